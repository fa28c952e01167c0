/*
 * An ordered list of field references for a report area. Equality compares the lists, and copy
 * duplicates the list while sharing the Ref objects.
 */
package com.zalnodex.wf.config.shared;

import com.google.common.base.Objects;
import com.zalnodex.wf.attributes.shared.Copyable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ReportSection implements Field.Parent, Serializable, Copyable {

    private static final long serialVersionUID = 5144383179346987298L;
    private List<Ref<Field>> fields = new ArrayList<>();
    
    @Override
    public List<Ref<Field>> getFields() { return fields; }
    
    @Override
    public boolean equals( Object peer ) {

        // The exact class must match, so a SearchSection with the same fields is not equal. The
        // lists are then compared element by element, using Ref equality by id.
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
	public ReportSection copy() {
		ReportSection copy = new ReportSection();
		// A shallow copy: the list is new, and the Ref objects are shared.
		copy.fields = new ArrayList<>(fields);
		return copy;
	}

}
