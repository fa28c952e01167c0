/*
 * An ordered list of field references for a search area. Equality compares the lists, and copy
 * duplicates the list while sharing the Ref objects.
 */
package com.zalnodex.wf.config.shared;

import com.google.common.base.Objects;
import com.zalnodex.wf.attributes.shared.Copyable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SearchSection implements Field.Parent, Serializable, Copyable {

    private static final long serialVersionUID = 4860729957029663527L;

    private List<Ref<Field>> fields = new ArrayList<>();
    
    @Override
    public List<Ref<Field>> getFields() { return fields; }
    
    @Override
    public boolean equals( Object peer ) {

        // The exact class must match, so a FilterSection with the same fields is not equal. The
        // lists are then compared element by element.
        if ( peer == null || peer.getClass() != this.getClass() ) {
            return false;
        }
        
        Field.Parent p = (Field.Parent) peer;
        return Objects.equal(this.getFields(), p.getFields());
    }

    @Override
    public int hashCode() { return fields.hashCode(); }

	@Override
	public SearchSection copy() {
		SearchSection copy = new SearchSection();
		// A shallow copy: the list is new, and the Ref objects are shared with the original.
		copy.fields = new ArrayList<>(fields);
		return copy;
	}
    
}
