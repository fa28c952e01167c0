/*
 * Holds an identified, ordered list of Segment objects together with an optional AttributeMap. The
 * entries list is created lazily by getEntries(), which both the builder and the copy constructor
 * go through, so neither meets a null list. copy() makes a deep copy: each segment is copied
 * through Segment.copy() and the attribute map through its own copy(). SegmentListBuilder collects
 * segments in call order, building any SegmentBuilder it receives on the spot.
 */
package com.zalnodex.wf.attributes.shared.type;

import com.zalnodex.wf.attributes.shared.AttributeMap;
import com.zalnodex.wf.attributes.shared.Complex;
import com.zalnodex.wf.attributes.shared.Copyable;

import java.util.ArrayList;
import java.util.List;

/**
 * This is a List of Segments. The list has an identifier.
 */
@Complex
public class SegmentList implements Copyable {
    private String id;
    /**
     * Stays null until getEntries() or setEntries() assigns it; equals and hashCode read the field
     * directly.
     */
    private List<Segment> entries = null;
    private AttributeMap attributeMap = null;

    public SegmentList() {
    }

    public static SegmentListBuilder create() {
        return new SegmentListBuilder();
    }

    @Override
    public Copyable copy() {
        return new SegmentList(this);
    }

    public SegmentList(SegmentList segmentList) {
        this.id = segmentList.getId();
        this.entries = new ArrayList<Segment>();
        // Reads the source through getEntries(), so a source whose list was never created yields
        // an empty list here instead of a NullPointerException.
        for (Segment segment : segmentList.getEntries()) {
            this.entries.add((Segment) segment.copy());
        }
        // A null attribute map stays null in the copy.
        if (segmentList.getAttributeMap() != null) {
            this.attributeMap = segmentList.getAttributeMap().copy();
        }

    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public List<Segment> getEntries() {
        if (entries == null) {
            this.entries = new ArrayList<Segment>();
        }
        return entries;
    }

    /**
     * Stores the given list itself, so later changes by the caller show up in this SegmentList.
     */
    public void setEntries(List<Segment> entries) {
        this.entries = entries;
    }

    public AttributeMap getAttributeMap() {
        return attributeMap;
    }

    public void setAttributeMap(AttributeMap attributeMap) {
        this.attributeMap = attributeMap;
    }


    public static class SegmentListBuilder {
        private SegmentList list = new SegmentList();

        public SegmentListBuilder id(String id) {
            list.setId(id);
            return this;
        }

        public SegmentListBuilder attributeMap(AttributeMap map) {
            list.setAttributeMap(map);
            return this;
        }

        public SegmentListBuilder segment(Segment segment) {
            list.getEntries().add(segment);
            return this;
        }

        /**
         * Calls build() at once, so a builder missing number, in or duration throws
         * IllegalStateException here.
         */
        public SegmentListBuilder segment(Segment.SegmentBuilder segment) {
            list.getEntries().add(segment.build());
            return this;
        }

        /**
         * Returns the builder's single instance; calling build() twice gives the same object.
         */
        public SegmentList build() {
            return list;
        }
    }


    @Override
    public int hashCode() {
        int result = 17;

        result = 31 * result + (this.id == null ? 0 : this.id.hashCode());
        result = 31 * result + (this.entries == null ? 0 : this.entries.hashCode());
        result = 31 * result + (this.attributeMap == null ? 0 : this.attributeMap.hashCode());

        return result;
    }


    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null) return false;
        if (obj.getClass() != this.getClass()) return false;

        final SegmentList test = (SegmentList) obj;
        return ((this.id == test.id) || (this.id != null && this.id.equals(test.id)))
                && ((this.entries == test.entries) || (this.entries != null && this.entries.equals(test.entries)))
                && ((this.attributeMap == test.attributeMap) || (this.attributeMap != null && this.attributeMap.equals(
                test.attributeMap)));
    }


    @Override
    public String toString() {
        return "SegmentList [id=" + id + ", entries=" + entries + ", attributeMap=" + attributeMap + "]";
    }


}
