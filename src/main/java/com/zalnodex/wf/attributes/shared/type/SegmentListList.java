/*
 * An ArrayList of SegmentList values whose copy constructor, used by copy(), adds a new
 * SegmentList built from each entry, so the copy holds deep copies in the same order.
 */
package com.zalnodex.wf.attributes.shared.type;

import com.zalnodex.wf.attributes.shared.Complex;
import com.zalnodex.wf.attributes.shared.Copyable;

import java.util.ArrayList;

/**
 * This is a List of SegmentList objects.
 */
@Complex
public class SegmentListList extends ArrayList<SegmentList> implements Copyable {

    private static final long serialVersionUID = 1474117292687697L;

    public SegmentListList() {
    }

    public SegmentListList(SegmentListList list) {
        for (SegmentList entry : list) {
            this.add(new SegmentList(entry));
        }
    }

    @Override
    public Copyable copy() {
        return new SegmentListList(this);
    }


}
