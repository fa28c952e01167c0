/*
 * An ordered list of field references for a filter area. Equality compares the lists, and copy
 * duplicates the list while sharing the Ref objects.
 */
package com.zalnodex.wf.config.shared;

import com.google.common.base.Objects;
import com.zalnodex.wf.attributes.shared.Copyable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class FilterSection implements Field.Parent, Serializable, Copyable {

    private static final long serialVersionUID = -1126027125109461981L;

    private List<Ref<Field>> fields = new ArrayList<>();
    
    @Override
    public List<Ref<Field>> getFields() { return fields; }
    
    @Override
    public boolean equals( Object peer ) {

        // The exact class must match, so a ListSection with the same fields is not equal to a
        // FilterSection. Objects.equal then compares the lists element by element, and Ref
        // equality uses the id only.
        if ( peer == null || peer.getClass() != this.getClass() ) {
            return false;
        }
        
        Field.Parent p = (Field.Parent) peer;
        return Objects.equal(this.getFields(), p.getFields());
    }

    @Override
    public int hashCode() { return fields.hashCode(); }
    
    @Override
    public FilterSection copy() {
    	FilterSection copy = new FilterSection();
    	// A shallow copy: the list is new, but the Ref instances are shared with the original.
    	copy.fields = new ArrayList<Ref<Field>>(fields);
    	return copy;
    }

}
