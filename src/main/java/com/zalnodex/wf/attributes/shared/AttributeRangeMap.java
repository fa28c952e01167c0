/*
 * Keeps one range per Attribute in an EnumMap, each with a start value, an end value and an
 * includeNulls flag. Writes go through setAttributeRange. It validates both ends with the injected
 * AttributeValidator when one is set, then turns empty strings into null. The field-id variants
 * first map a field name to an Attribute through the AttributeFieldMapper. getStartManager and
 * getEndManager each expose one side of every range as an AttributeManager that edits this same
 * map, while copy and merge build new maps or combine two of them.
 */
package com.zalnodex.wf.attributes.shared;

import java.io.Serializable;
import java.util.Collection;
import java.util.EnumMap;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import javax.inject.Inject;

public class AttributeRangeMap implements Serializable, Copyable {

    private static final long serialVersionUID = 5154885890834671622L;

    /**
     * Fields are assigned only in the constructor, so one Range object can be shared between maps
     * by putAll and merge without changes leaking from one map to another.
     */
    public static class Range {

        private Object start;
        private Object end;
        private boolean includeNulls;

        private Range(Object start, Object end, Boolean includeNulls) {
            this.start = start;
            this.end   = end;
            // A null Boolean counts as false. Boxing a primitive true always yields the
            // Boolean.TRUE instance, so a primitive true passed by the callers here compares equal
            // by reference.
            this.includeNulls = includeNulls == Boolean.TRUE;
        }

        /**
         * Cast start to expected type
         */
        @SuppressWarnings("unchecked")
        public <T> T getStart() {
            // The cast is unchecked: a wrong T only fails with ClassCastException where the caller
            // assigns the result.
            return (T) start;
        }

        public <T> T getStart(Class<T> valueType) {
            return getStart();
        }

        /**
         * Cast end to expected type
         */
        @SuppressWarnings("unchecked")
        public <T> T getEnd() {
            return (T) end;
        }

        public <T> T getEnd(Class<T> valueType) {
            return getEnd();
        }

        public boolean getIncludeNulls() {
            return includeNulls;
        }

        @Override
        public int hashCode() {
            // Uses the same three fields that equals compares, so equal ranges hash alike; a null
            // end contributes 0.
            int result = 17;
            result = 31 * result + (start != null ? start.hashCode() : 0);
            result = 31 * result + (end != null ? end.hashCode() : 0);
            result = 31 * result + (includeNulls ? 1 : 0);
            return result;
        }

        @Override
        public boolean equals(Object o) {
            if (o == this) {
                return true;
            }
            if (!(o instanceof Range)) {
                return false;
            }
            Range test = (Range) o;
            return Objects.equals(start, test.start) &&
                    Objects.equals(end, test.end) &&
                    includeNulls == test.includeNulls;
        }
    }

    /**
     * EnumMap iterates in Attribute ordinal order and rejects a null Attribute key with
     * NullPointerException.
     */
    private Map<Attribute, Range>   internal = new EnumMap<>(Attribute.class);
    /**
     * Both helpers are transient, and field initializers do not run during Java deserialization.
     * After deserialization they are null until injectHelpers is called again.
     */
    protected transient AttributeValidator      validator = null;
    private transient AttributeFieldMapper attributeFieldMapper = new AttributeFieldMapperDefaultImpl();

    @Inject
    public void injectHelpers(AttributeValidator validator, AttributeFieldMapper attributeFieldMapper) {
        this.validator = validator;
        this.attributeFieldMapper = attributeFieldMapper;
    }

    public boolean hasInjectedHelpers() {
        // Looks only at the validator, so this is false whenever a null validator was injected,
        // even if a mapper was given.
        return validator != null;
    }

    @Override
    public int hashCode() {
        // Only the range entries take part in hashing and equality; the helpers are ignored.
        return internal.hashCode();
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof AttributeRangeMap)) {
            return false;
        }
        AttributeRangeMap test = (AttributeRangeMap) o;
        return Objects.equals(internal, test.internal);
    }

    /**
     * Sets the specified Attribute.
     */
    public AttributeRangeMap setAttributeRange(Attribute attribute, Object start, Object end) {
        return setAttributeRange(attribute, start, end, false);
    }

    public AttributeRangeMap setAttributeRange(Attribute attribute, Object start, Object end, boolean includeNulls) {

        // Validation sees the raw values, so an empty string is checked before it is stored as
        // null. Example: start "" and end "Z" store Range(null, "Z", includeNulls), replacing any
        // earlier range for the attribute.
        if (validator != null) {
            validator.validate(attribute, start);
            validator.validate(attribute, end);
        }

        if ("".equals(start)) {
            start = null;
        }
        if ("".equals(end)) {
            end = null;
        }

        Range range = new Range(start, end, includeNulls);

        internal.put(attribute, range);

        return this;
    }

    /**
     * Sets the attribute using a field name, converting the field name to an Attribute using AttributeFieldMapper, and delegating to setAttributeRange().
     */
    public AttributeRangeMap setAttributeRangeByFieldId(String fieldId, Object start, Object end) {
        return setAttributeRange(attributeFieldMapper.getAttribute(fieldId), start, end, false);
    }

    public AttributeRangeMap setAttributeRangeByFieldId(String fieldId, Object start, Object end, boolean includeNulls) {
        return setAttributeRange(attributeFieldMapper.getAttribute(fieldId), start, end, includeNulls);
    }

    /**
     * Obtains the specified attribute.
     */
    public Range getAttributeRange(Attribute attribute) {
        return internal.get(attribute);
    }

    /**
     * Gets the attribute using the field name, converting the field name to an Attribute using AttributeFieldMapper, and delegating to getAttributeRange().
     */
    public Range getAttributeRangebyFieldId(String fieldId) {
        return getAttributeRange(attributeFieldMapper.getAttribute(fieldId));
    }

    /**
     * Merge all the overrides of the supplied AttributeRangeMap into our own.
     * @param other a non-null map object to use to supply the overrides.
     */
    public void putAll(AttributeRangeMap other) {
        // Copies Range references, not copies, and skips validation; for an attribute present in
        // both maps, the entry from other replaces ours.
        internal.putAll(other.internal);
    }

    /**
     * Removes all values associated with the specified attribute.
     */
    public void remove(Attribute attribute) {
        internal.remove(attribute);
    }

    public void clear() {
        internal.clear();
    }

    public boolean containsAttribute(Attribute attribute) {
        return internal.containsKey(attribute);
    }

    public Set<Attribute> getAttributeSet() {
        // Returns a live view: removing an attribute from it removes that range from this map.
        return internal.keySet();
    }

    @Override
    public AttributeRangeMap copy() {
        // Passing the live key set works because the loop in copy writes only into the new map.
        return copy(getAttributeSet());
    }

    /**
     * Returns an independent copy of this AttributeRangeMap for a supplied list of attributes.
     */
    public AttributeRangeMap copy(Collection<Attribute> attributes) {
        AttributeRangeMap result = new AttributeRangeMap();
        // The copy shares these helper instances. When a validator is present, the
        // setAttributeRange calls below therefore re-run validation on every copied value.
        result.injectHelpers(validator, attributeFieldMapper);
        for(Attribute attribute : attributes) {
            Range range = internal.get(attribute);
            if(range == null)
                continue;
            Object startValue = range.getStart();
            // Copyable ends get their own copy; other values, such as strings or boxed numbers,
            // are shared by reference.
            if (startValue instanceof Copyable) {
                startValue = ((Copyable) startValue).copy();
            }
            Object endValue = range.getEnd();
            if (endValue instanceof Copyable) {
                endValue = ((Copyable) endValue).copy();
            }
            result.setAttributeRange(attribute, startValue, endValue, range.getIncludeNulls());
        }
        return result;
    }

    public AttributeManager getStartManager() {
        // Each call makes a new manager that reads and writes this map's ranges directly.
        return new RangePartAttributeManager(true);
    }

    public AttributeManager getEndManager() {
        return new RangePartAttributeManager(false);
    }

    /**
     * Represents an element that contains an AttributeRangeMap.
     */
    public interface Parent {
        AttributeRangeMap getAttributes();
    }

    // ====== Inner Classes ================

    private class RangePartAttributeManager implements AttributeManager {

        /**
         * true edits range starts; false edits range ends.
         */
        private boolean managesStart;

        private RangePartAttributeManager(boolean managesStart) {
            this.managesStart = managesStart;
        }

        @Override
        public boolean managesAttribute(Attribute attribute) {
            // Claims every attribute.
            return true;
        }

        @Override
        public AttributeManager setAttribute(Attribute attribute, Object value) {
            // Only the single value is validated. Unlike setAttributeRange, an empty string is
            // stored as given.
            if (validator != null) {
                validator.validate(attribute, value);
            }
            Range range = internal.get(attribute);
            if (managesStart) {
                // A range created from one side alone gets includeNulls true, while an existing
                // range keeps its flag. Example: setting start X on an absent entry gives Range(X,
                // null, true); a later end Y gives Range(X, Y, true).
                if (range == null) {
                    range = new Range(value, null, true);
                } else {
                    range = new Range(value, range.getEnd(), range.getIncludeNulls());
                }
            } else {
                if (range == null) {
                    range = new Range(null, value, true);
                } else {
                    range = new Range(range.getStart(), value, range.getIncludeNulls());
                }
            }
            // Ranges are replaced rather than mutated, so a Range still held by another map stays
            // as it was.
            internal.put(attribute, range);
            return this;
        }

        @Override
        public <T> T getAttribute(Attribute attribute) {
            Range range = internal.get(attribute);
            if (range == null) {
                return null;
            }
            return managesStart ? range.getStart() : range.getEnd();
        }
    }

// ======= Utilities =========================================================

        public static AttributeRangeMap merge(AttributeRangeMap original, AttributeRangeMap overrides) {

            // Either of the arguments may be null, and the result may be null

            if (overrides == null) {
                // With no overrides, original is returned unchanged, and it may be null.
                return original;
            }
            if (original == null) {
                // A null original yields a copy, so later changes to the result leave overrides
                // untouched.
                return overrides.copy();
            } else {
                // Otherwise original itself is changed in place and returned.
                original.putAll(overrides);
                return original;
            }
        }
}
