/*
 * An ordered list of field references for a list area. Equality compares the lists, and copy
 * duplicates the list while sharing the Ref objects.
 */
package com.zalnodex.wf.config.shared;

import com.google.common.base.Objects;
import com.zalnodex.wf.attributes.shared.Copyable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ListSection implements Field.Parent, Serializable, Copyable {

    private static final long serialVersionUID = 356089677986907179L;
    private List<Ref<Field>> fields = new ArrayList<>();
    
    @Override
    public List<Ref<Field>> getFields() { return fields; }
    
    @Override
    public boolean equals( Object peer ) {

        // The exact class must match, so another Field.Parent type holding the same fields is not
        // equal. The lists are then compared element by element, with Ref equality based on the
        // id.
        if ( peer == null || peer.getClass() != this.getClass() ) {
            return false;
        }
        
        Field.Parent p = (Field.Parent) peer;
        return Objects.equal(this.getFields(), p.getFields());
    }

    @Override
    public int hashCode() { 
        return fields.hashCode(); 
    }

    @Override
    public ListSection copy() {
        ListSection copy = new ListSection();
        // A shallow copy: the list is new, and the Ref instances are shared.
        copy.fields = new ArrayList<>(fields);
        return copy;
    }
    
}
