/*
 * Holds one time-coded note on a media item: an id, a title, an in point, a duration, a numeric
 * type with a derived text label, and a media id. The label in typeStr is written only by setType,
 * so the copy constructor and the builder both go through setType to keep the label in step with
 * the number. MarkerBuilder fills a fresh Marker through the setters, and build() refuses to
 * return it until the required fields are set. The copy constructor backs copy().
 */
package com.zalnodex.wf.attributes.shared.type;

import com.zalnodex.wf.attributes.shared.Complex;
import com.zalnodex.wf.attributes.shared.Copyable;

@Complex
public class Marker implements Copyable {
    private String id;
    private String title;
    private Timecode duration;
    private Timecode in;
    private Integer type;
    /**
     * Derived from type by setType and never set directly, so it has no setter and is left out of
     * equals and hashCode.
     */
    private String typeStr;
    private String mediaId;

    public String getId() {
        return id;
    }

    /**
     * Default constructor
     */
    public Marker() {
    }

    /**
     * Copy constructor
     * 
     * @param other The marker to copy
     */
    public Marker(Marker other) {
        this.id = other.getId();
        this.title = other.getTitle();
        // Each timecode is passed through Timecode's constructor, so the copy gets its own
        // Timecode instances instead of sharing the source's.
        this.duration = new Timecode(other.getDuration());
        this.in = new Timecode(other.getIn());
        // The type goes through setType so that typeStr is recomputed. A null type is skipped
        // because setType takes a primitive int and unboxing null would throw, so both type and
        // typeStr stay null.
        if (other.type != null) {
            setType(other.type);
        }
        setMediaId(other.getMediaId());

    }

    /**
     * Combines the same six fields that equals compares, so equal markers hash alike. typeStr is
     * left out because it follows from type.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 17;

        result = prime * result + ((id == null) ? 0 : id.hashCode());
        result = prime * result + ((title == null) ? 0 : title.hashCode());
        result = prime * result + ((duration == null) ? 0 : duration.hashCode());
        result = prime * result + ((in == null) ? 0 : in.hashCode());
        result = prime * result + ((type == null) ? 0 : type.hashCode());
        result = prime * result + ((mediaId == null) ? 0 : mediaId.hashCode());

        return result;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        // An instanceof check rather than a class check, so a subclass instance can compare equal
        // to a plain Marker.
        if (!(o instanceof Marker)) {
            return false;
        }
        Marker marker = (Marker) o;
        // Each field matches when both references are identical, which covers both being null, or
        // when the first is non-null and equals the second.
        return (id == marker.id || (id != null && id.equals(marker.id))) && (title == marker.title || (title != null && title.equals(marker.title)))
                && (duration == marker.duration || (duration != null && duration.equals(marker.duration))) && (in == marker.in || (in != null && in.equals(marker.in)))
                && (type == marker.type || (type != null && type.equals(marker.type)))
                && (mediaId == marker.mediaId || (mediaId != null && mediaId.equals(marker.mediaId)));

    }

    public static MarkerBuilder create() {
        return new MarkerBuilder();
    }

    public void setId(String id) {
        this.id = id;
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

    public void setIn(Timecode start) {
        this.in = start;
    }

    public Integer getType() {
        return type;
    }

    /**
     * Takes a primitive, so a null Integer fails at the call site. For example, setType(4) stores
     * 4 and sets "Mark in". A value outside 0 to 7, such as 9, is stored but leaves typeStr at its
     * previous value, which is null on a fresh marker.
     */
    public void setType(int type) {
        this.type = type;

        switch (type) {
        case 0:
            this.typeStr = "Edit Note";
            break;
        case 1:
            this.typeStr = "Classifier Note";
            break;
        case 2:
            this.typeStr = "Programmer Note";
            break;
        case 3:
            this.typeStr = "Technical Note";
            break;
        case 4:
            this.typeStr = "Mark in";
            break;
        case 5:
            this.typeStr = "Mark out";
            break;
        case 6:
            this.typeStr = "Previewer note";
            break;
        case 7:
            this.typeStr = "Spare";
            break;
        }

    }

    @Override
    public Copyable copy() {
        return new Marker(this);
    }

    public String getMediaId() {
        return mediaId;
    }

    public void setMediaId(String mediaId) {
        this.mediaId = mediaId;
    }

    public String getTypeStr() {
        return typeStr;
    }

    public static class MarkerBuilder {
        private Marker marker = null;

        public MarkerBuilder() {
            this.marker = new Marker();
        }

        public MarkerBuilder id(String val) {
            marker.setId(val);
            return this;
        }

        public MarkerBuilder title(String val) {
            marker.setTitle(val);
            return this;
        }

        public MarkerBuilder in(Timecode val) {
            marker.setIn(val);
            return this;
        }

        public MarkerBuilder duration(Timecode val) {
            marker.setDuration(val);
            return this;
        }

        /**
         * val is unboxed to call setType(int), so a null throws NullPointerException here rather
         * than in build().
         */
        public MarkerBuilder type(Integer val) {
            marker.setType(val);
            return this;
        }

        public MarkerBuilder mediaId(String val) {
            marker.setMediaId(val);
            return this;
        }

        /**
         * id and mediaId are optional. The returned object is the builder's own marker, so later
         * calls on the same builder change a marker that has already been built.
         */
        public Marker build() {
            if (marker.getTitle() == null) {
                throw new IllegalStateException("Title not set");
            }
            if (marker.getType() == null) {
                throw new IllegalStateException("Type not set");
            }
            if (marker.getIn() == null) {
                throw new IllegalStateException("In not set");
            }
            if (marker.getDuration() == null) {
                throw new IllegalStateException("Duration not set");
            }
            return marker;
        }
    }
}
