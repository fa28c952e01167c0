/*
 * Models one numbered part of a media item, either a break or a logical segment, with an id, a
 * title, and in-point and duration Timecode values. Instances are filled either through setters or
 * through the fluent SegmentBuilder from create(), whose build() checks that number, in and
 * duration were given and fills in SEGMENT as the default type. The copy constructor, used by
 * copy(), builds new Timecode objects for in and duration. equals and hashCode cover all six
 * fields, so segments compare by value.
 */
package com.zalnodex.wf.attributes.shared.type;

import com.zalnodex.wf.attributes.shared.Complex;
import com.zalnodex.wf.attributes.shared.Copyable;
import com.zalnodex.wf.attributes.shared.ManagedEnum;

/**
 * A segment is either a break or an area of a media which is logically grouped
 */
@Complex
public class Segment implements Copyable {
    private String id;
    /**
     * -1 marks the number as not yet set; SegmentBuilder.build() rejects a segment that still
     * holds it, so -1 cannot serve as a real number through the builder.
     */
    private int number = -1;
    private String title;
    private Timecode duration, in;
    private Type type;

    public String getId() {
        return id;
    }


    /**
     * Kind of segment, kept as a one-character compact code: BREAK as "B", SEGMENT as "S".
     */
    public static enum Type implements ManagedEnum {

        BREAK("B"),
        SEGMENT("S");

        /**
         * The maximum length limit of the compact string representation of this enumeration. Use {@link
         * #compact()} if you want an alternative, e.g. smaller, string representation for network transport or
         * storage.
         */
        public static final int COMPACT_MAXLENGTH = 1;

        private final String compact;


        /**
         * Create a new enumeration value with a compact value. This compact value may be used instead of the full
         * name,
         * e.g. for network transport or storage. Note that this is kept per enumeration value in this class, so it
         * cannot
         * be altered and has to be unique per value, of course.
         *
         * @param compact the compact value, must not be {@code null}
         */
        Type(String compact) {
            // Runs once per constant while the enum initializes, so a code longer than
            // COMPACT_MAXLENGTH makes initialization of the enum fail instead of failing later at
            // storage time.
            if (compact.length() > COMPACT_MAXLENGTH)
                throw new IllegalStateException(
                        "Compact value of " + ManagedEnum.class.getSimpleName() + "." + name() + " exceeds maximum " +
                                "of " +
                                COMPACT_MAXLENGTH + " characters; " + compact);
            this.compact = compact;
        }


        @Override
        public String compact() {
            return compact;
        }


    }

    public Segment() {
    }

    /**
     * Copies id, number, title and type directly and passes duration and in through new
     * Timecode(...), giving the copy its own Timecode instances.
     */
    public Segment(Segment segment) {
        this.id = segment.getId();
        this.number = segment.getNumber();
        this.title = segment.getTitle();
        this.duration = new Timecode(segment.getDuration());
        this.in = new Timecode(segment.getIn());
        this.type = segment.type;

    }

    /**
     * Entry point for the fluent builder; see SegmentBuilder.build() for the fields that must be
     * set.
     */
    public static SegmentBuilder create() {
        return new SegmentBuilder();
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Timecode getDuration() {
        return duration;
    }

    public void setDuration(Timecode duration) {
        this.duration = duration;
    }

    public Timecode getIn() {
        return in;
    }

    public void setIn(Timecode in) {
        this.in = in;
    }

    public Type getType() {
        return type;
    }

    public void setType(Type type) {
        this.type = type;
    }


    @Override
    public Copyable copy() {
        return new Segment(this);
    }


    /**
     * Mixes every field with the usual 17/31 scheme, counting null fields as 0, so it agrees with
     * equals.
     */
    @Override
    public int hashCode() {
        int result = 17;

        result = 31 * result + (this.id == null ? 0 : this.id.hashCode());
        result = 31 * result + this.number;
        result = 31 * result + (this.title == null ? 0 : this.title.hashCode());
        result = 31 * result + (this.duration == null ? 0 : this.duration.hashCode());
        result = 31 * result + (this.in == null ? 0 : this.in.hashCode());
        result = 31 * result + (this.type == null ? 0 : this.type.hashCode());

        return result;
    }


    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null) return false;
        // Exact class match, so a subclass instance never equals a plain Segment even with the
        // same field values.
        if (obj.getClass() != this.getClass()) return false;

        final Segment test = (Segment) obj;
        return ((this.id == test.id) || (this.id != null && this.id.equals(test.id)))
                && (this.number == test.number)
                && ((this.title == test.title) || (this.title != null && this.title.equals(test.title)))
                && ((this.duration == test.duration) || (this.duration != null && this.duration.equals(test.duration)))
                && ((this.in == test.in) || (this.in != null && this.in.equals(test.in)))
                && (this.type == test.type || this.type != null && this.type.equals(test.type));
    }

    /**
     * Fills one Segment through its setters; build() returns that same instance, so builder calls
     * made after build() also change the returned segment.
     */
    public static class SegmentBuilder {
        private Segment segment = null;

        public SegmentBuilder() {
            segment = new Segment();
        }

        public SegmentBuilder id(String val) {
            segment.setId(val);
            return this;
        }

        public SegmentBuilder number(int val) {
            segment.setNumber(val);
            return this;
        }

        public SegmentBuilder title(String val) {
            segment.setTitle(val);
            return this;
        }

        public SegmentBuilder in(Timecode val) {
            segment.setIn(val);
            return this;
        }

        public SegmentBuilder duration(Timecode val) {
            segment.setDuration(val);
            return this;
        }

        public SegmentBuilder type(Type val) {
            segment.setType(val);
            return this;
        }

        /**
         * Checks run in order number, in, duration, so the first missing field names the
         * exception; a missing type is not an error and becomes SEGMENT. For example,
         * create().number(1).in(t).build() fails with "Duration not set".
         */
        public Segment build() {
            if (segment.getNumber() == -1) {
                throw new IllegalStateException("Number not set");
            }
            if (segment.getType() == null) {
                segment.setType(Type.SEGMENT);
            }
            if (segment.getIn() == null) {
                throw new IllegalStateException("In not set");
            }
            if (segment.getDuration() == null) {
                throw new IllegalStateException("Duration not set");
            }
            return segment;
        }
    }


    @Override
    public String toString() {
        return "Segment [id=" + id + ", number=" + number + ", title=" + title + ", duration=" + duration + ", in="
                + in + ", type=" + type + "]";
    }



}
