/*
 * A list of markers that is itself a copyable attribute value. Copying builds a new list holding a
 * new Marker, made by Marker's copy constructor, for each entry.
 */
package com.zalnodex.wf.attributes.shared.type;

import com.zalnodex.wf.attributes.shared.Complex;
import com.zalnodex.wf.attributes.shared.Copyable;

import java.util.ArrayList;

@Complex
public class MarkerList extends ArrayList<Marker> implements Copyable {

    private static final long serialVersionUID = 619389633832886889L;

    public MarkerList() {
    }

    public MarkerList(MarkerList src) {
        for (Marker entry : src) {
            add(new Marker(entry));
        }
    }

    @Override
    public Copyable copy() {
        return new MarkerList(this);
    }
}
