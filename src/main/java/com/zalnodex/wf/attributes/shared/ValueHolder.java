/*
 * Wraps one arbitrary value so Jackson can write it and read it back with its type. Serializer
 * writes null, Integer, Boolean and String as plain JSON values, and anything else as a
 * two-element array of class name followed by value. Deserializer reverses this, using the class
 * name to choose the type for the second element. Equality and hashing follow the wrapped value.
 */
package com.zalnodex.wf.attributes.shared;

import com.fasterxml.jackson.core.JacksonException;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.deser.std.StdDeserializer;
import com.fasterxml.jackson.databind.ser.std.StdSerializer;
import com.fasterxml.jackson.databind.util.ClassUtil;

import java.io.IOException;
import java.util.Objects;

/**
 * Wrapper for a generic value. Values that are not null, Integer, Boolean or String are serialized
 * to JSON as an array of their class name followed by the value itself.
 */
@JsonSerialize(using = ValueHolder.Serializer.class)
@JsonDeserialize(using = ValueHolder.Deserializer.class)
public final class ValueHolder {

    private final Object value;

    public ValueHolder(Object value) {
        this.value = value;
    }

    public Object value() {
        return value;
    }

    /**
     * Cast our value to the given class.
     */
    @SuppressWarnings({ "unchecked", "unused" })
    public <T> T cast(Class<T> valueClass) {
        // Nothing is checked against valueClass; a mismatch surfaces as ClassCastException where
        // the result is assigned.
        T result = (T)value;
        return result;
    }

    /**
     * Cast our value.
     */
    @SuppressWarnings("unchecked")
    public <T> T cast() {
        T result = (T)value;
        return result;
    }

    @Override
    public String toString() {
        return "ValueHolder[" + value + "]";
    }

    @Override
    public boolean equals(Object peer) {
        if (peer == null) {
            return false;
        }
        if (!(peer instanceof ValueHolder)) {
            return false;
        }
        Object peerValue = ((ValueHolder)peer).value();
        return Objects.equals(this.value, peerValue);
    }

    @Override
    public int hashCode() {
        // null hashes to -1, and equal values give equal hashes, as equals requires.
        return value == null ? -1 : value.hashCode();
    }

    // ===== Jackson Serializers ===============================================


    public static class Serializer extends StdSerializer<ValueHolder> {

        protected Serializer() {
            super(ValueHolder.class);
        }

        @Override
        public void serialize(ValueHolder holder, JsonGenerator gen, SerializerProvider serializers) throws IOException {

            if (holder.value == null) {
                gen.writeNull();

            } else if (holder.value instanceof Integer) {
                gen.writeNumber(((Integer)holder.value).intValue());

            } else if (holder.value instanceof Boolean) {
                gen.writeBoolean(((Boolean)holder.value).booleanValue());

            } else if (holder.value instanceof String) {
                gen.writeString((String)holder.value);

            } else {
                gen.writeStartArray();
                String className = holder.value.getClass().getName();
                // Collection classes are written under an interface name, so reading back uses
                // Jackson's default implementation for it. For example, java.util.ArrayList
                // becomes java.util.List and java.util.HashMap becomes java.util.Map, while
                // java.util.HashSet keeps its own name. List is tested first, so a name containing
                // both words becomes java.util.List.
                if (className.startsWith("java.util.") || className.startsWith("com.google.common.collect.")) {
                    if (className.contains("List")) {
                        className = "java.util.List";
                    } else if (className.contains("Map")) {
                        className = "java.util.Map";
                    }
                }
                gen.writeString(className);
                // Written with Jackson's normal rules for the value's runtime class.
                gen.writeObject(holder.value);
                gen.writeEndArray();
            }
        }
    }

    public static class Deserializer extends StdDeserializer<ValueHolder> {

        public Deserializer() {
            super(ValueHolder.class);
        }

        @Override
        public ValueHolder deserialize(JsonParser p, DeserializationContext ctxt) throws IOException, JacksonException {

            JsonToken token = p.currentToken();

            if (token == JsonToken.VALUE_NULL) {
                return new ValueHolder(null);
            }

            if (token.isNumeric()) {
                // Every number here is read back as an Integer. Long, Double and other number
                // types were not Integer when written, so the serializer used the array form and
                // they return through the START_ARRAY branch with their class.
                return new ValueHolder(p.getValueAsInt());
            }

            if (token.isBoolean()) {
                return new ValueHolder(p.getValueAsBoolean());
            }

            if (token == JsonToken.VALUE_STRING) {
                return new ValueHolder(p.getValueAsString());
            }

            if (token == JsonToken.START_ARRAY) {
                // nextTextValue moves to the first element and returns its text, or null when that
                // element is not a string.
                String className = p.nextTextValue();
                try {
                    Class<?> valueClass = ctxt.findClass(className);
                    // Advances to the value token so readValue starts on it.
                    p.nextToken();
                    Object value = ctxt.readValue(p, valueClass);
                    // The array must close right after the value; a third element is reported as
                    // unexpected.
                    if (p.nextToken() != JsonToken.END_ARRAY) {
                        return (ValueHolder)ctxt.handleUnexpectedToken(ValueHolder.class, p);
                    }
                    return new ValueHolder(value);
                }
                catch (Exception e) {
                    // Any failure, including an unknown class name, goes to Jackson's problem
                    // handling, which throws unless a configured handler supplies a value.
                    return (ValueHolder)ctxt.handleInstantiationProblem(ValueHolder.class, className, ClassUtil.getRootCause(e));
                }
            }

            // Any other token, such as the start of an object, is reported through
            // handleUnexpectedToken.
            return (ValueHolder)ctxt.handleUnexpectedToken(ValueHolder.class, p);
        }
    }
}
