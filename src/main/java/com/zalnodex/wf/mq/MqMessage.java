/*
 * Holds one broker message: a string-keyed property map, either text or byte content (never both),
 * a content type, and a flag that marks text content as large. Its helpers arrive through method
 * injection, so a message is built by the injector. The normalizer converts typed property values
 * to and from strings. The mapper turns text content into attribute maps, pairs or segment lists,
 * chosen by the content type. The injected Mq does the actual send. Setters return this, so calls
 * can be chained before send or sendVolatile.
 */
package com.zalnodex.wf.mq;

import com.zalnodex.wf.attributes.server.AttributeMapMapper;
import com.zalnodex.wf.attributes.shared.AttributeMap;
import com.zalnodex.wf.attributes.shared.ValueNormalizer;
import com.zalnodex.wf.attributes.shared.type.SegmentList;
import com.zalnodex.wf.mq.common.ContentTypes;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import javax.inject.Inject;

public class MqMessage {

    /**
     * Default character threshold for large text content: 32 * 1024 * 1024 = 33554432.
     */
    public static final int LARGE_THRESHOLD = 32 * 1024 * 1024;

    public static final String PROP_MESSAGE_URL = "ZalnodexMessageURL";
    public static final String PROP_ORIGIN_DATE = "ZalnodexOriginDate";
    public static final String PROP_ORIGIN_DESTINATION = "ZalnodexOriginDestination";
    public static final String PROP_MQ_MESSAGE_TYPE = "ZalnodexMqMessageType";

    public static final String PROP_MESSAGE_ROUTING_KEY = "ZalnodexMessageRoutingKey";
    public static final String PROP_MESSAGE_EXCHANGE_NAME = "ZalnodexMessageExchangeName";

    private Mq mq;
    private ValueNormalizer normalizer;
    private AttributeMapMapper mapper;
    private boolean large = false;
    private final Map<String, String> properties = new HashMap<String, String>();
    private String content;
    private byte[] byteContent = null;
    private MqContentType type;
    /**
     * Stays 0 until injectHelpers runs, so setContent called before injection marks any non-empty
     * text as large.
     */
    private int largeThreshold;

    @Inject
    public void injectHelpers(Mq mq, ValueNormalizer normalizer, AttributeMapMapper mapper) {
        this.mq = mq;
        this.normalizer = normalizer;
        this.mapper = mapper;
        this.largeThreshold = MqMessage.LARGE_THRESHOLD;

        // MQ_LARGE_SIZE_KB overrides the default in kilobytes, so 512 gives 524288; a non-numeric
        // value makes Integer.parseInt throw NumberFormatException.
        if (System.getenv("MQ_LARGE_SIZE_KB") != null) {
            this.largeThreshold = 1024 * Integer.parseInt(System.getenv("MQ_LARGE_SIZE_KB"));
        }

    }

    /**
     * Returns the live key view of the property map, not a copy as getProperties does.
     */
    public Set<String> propertyNames() {
        return properties.keySet();
    }

    public String get(String name) {
        return properties.get(name);
    }

    /**
     * Passes null to the normalizer when the property is absent.
     */
    public <T> T get(String name, Class<T> valueClass) {
        return normalizer.convertFromString(properties.get(name), valueClass);
    }

    /**
     * A null value is ignored rather than removing an existing entry, so the map never holds null
     * values.
     */
    public MqMessage set(String name, String value) {
        if (value != null) {
            properties.put(name, value);
        }
        return this;
    }

    /**
     * Stores non-null values in the normalizer's string form, which get(name, valueClass) converts
     * back; a String argument binds to the overload above at compile time.
     */
    public MqMessage set(String name, Object value) {
        if (value != null) {
            properties.put(name, normalizer.convertToString(value));
        }
        return this;
    }

    /**
     * Replaces every existing property and drops entries whose value is null; a null map throws
     * NullPointerException at keySet.
     */
    public MqMessage setProperties(Map<String, String> properties) {
        this.properties.clear();
        for (String key : properties.keySet()) {
            String value = properties.get(key);
            if (value != null) {
                this.properties.put(key, value);
            }
        }
        return this;
    }

    public Map<String, String> getProperties() {
        return new HashMap<String, String>(properties);
    }

    public String getContent() {
        return content;
    }

    public AttributeMap getSubject() {
        // A null type throws NullPointerException here and in the other extractors; for attribute
        // pairs only the after map is returned.
        if (type.equals(ContentTypes.ATTRIBUTES)) {
            return mapper.deserialize(getContent());
        } else if (type.equals(ContentTypes.ATTRIBUTE_PAIRS)) {
            return getSubjectPair().getAfter();
        }
        throw new UnsupportedOperationException("Not able to extract a subject from messages of type " + type.type());
    }

    /**
     * For pairs, the before map is overlaid with after, so a key in both takes the after value:
     * before {a=1,b=2} and after {b=3} give {a=1,b=3}. Each getSubjectPair call deserializes the
     * content again.
     */
    public AttributeMap getFullSubject() {
        if (type.equals(ContentTypes.ATTRIBUTES)) {
            return mapper.deserialize(getContent());
        } else if (type.equals(ContentTypes.ATTRIBUTE_PAIRS)) {
            AttributeMap after = getSubjectPair().getAfter();
            AttributeMap before = getSubjectPair().getBefore();
            before.putAll(after);
            return before;
        }
        throw new UnsupportedOperationException("Not able to extract a subject from messages of type " + type.type());
    }

    public SegmentList getSegmentList() {
        if (type.equals(ContentTypes.SEGMENTS)) {
            return mapper.deserialize(SegmentList.class, getContent());
        }
        throw new UnsupportedOperationException("Not able to extract a SegmentList from messages of type " + type.type());
    }

    public AttributeMapPair getSubjectPair() {
        if (type.equals(ContentTypes.ATTRIBUTE_PAIRS)) {
            return mapper.deserialize(AttributeMapPair.class, getContent());
        }
        throw new UnsupportedOperationException("Not able to extract a subject pair from messages of type " + type.type());
    }

    /**
     * Text and byte content exclude each other, so byte content must still be null here.
     */
    public MqMessage setContent(String content) {
        if (byteContent != null) {
            throw new UnsupportedOperationException("Already set byte content on thie message, cannot have text and byte content");
        }
        this.content = content;
        
        if (content == null) {
            setLarge(false);
        } else {
            // The flag is recomputed on every call from the character count and needs a count
            // strictly above the threshold: with the default, 33554432 chars is not large and
            // 33554433 is.
            setLarge(content.length() > this.largeThreshold);
        }
        return this;
    }

    /**
     * Does not touch the large flag, which setContent alone derives.
     */
    public MqMessage setByteContent(byte[] byteContent) {
        if (content != null) {
            throw new UnsupportedOperationException("Already set text content on thie message, cannot have text and byte content");
        }
        this.byteContent = byteContent;
        return this;
    }

    public byte[] getByteContent() {
        return byteContent;
    }

    public boolean hasByteContent() {
        return byteContent != null;
    }

    public MqContentType getType() {
        return type;
    }

    public MqMessage setType(MqContentType type) {
        this.type = type;
        return this;
    }

    public boolean isLarge() {
        return large;
    }

    public MqMessage setLarge(boolean large) {
        this.large = large;
        return this;
    }

    /**
     * Hands this message to the injected Mq; unlike sendVolatile, it declares MqException.
     */
    public void send(MqDestination destination) throws MqException {
        mq.send(destination, this);
    }

    public void sendVolatile(MqDestination destination) {
        mq.sendVolatile(destination, this);
    }

    @Override
    public String toString() {
        // Produces [type {k=v, ...}content]; property order follows HashMap iteration, and byte
        // content is not shown.
        StringBuilder sb = new StringBuilder();
        sb.append('[');
        if (type != null) {
            sb.append(type);
            sb.append(' ');
        }
        sb.append('{');
        boolean first = true;
        for (String name : properties.keySet()) {
            if (first)
                first = false;
            else
                sb.append(", ");
            sb.append(name);
            sb.append("=");
            sb.append(properties.get(name));
        }
        sb.append('}');
        if (content != null)
            sb.append(content);
        sb.append(']');
        return sb.toString();
    }

    /**
     * Pair of before and after attribute maps, used as the target type when getSubjectPair
     * deserializes ATTRIBUTE_PAIRS content.
     */
    public static class AttributeMapPair {
        private AttributeMap before;
        private AttributeMap after;

        public AttributeMapPair() {
        }

        public AttributeMapPair(AttributeMap before, AttributeMap after) {
            super();
            setBefore(before);
            setAfter(after);
        }

        public AttributeMap getBefore() {
            return before;
        }

        public void setBefore(AttributeMap before) {
            this.before = before;
        }

        public AttributeMap getAfter() {
            return after;
        }

        public void setAfter(AttributeMap after) {
            this.after = after;
        }
    }

}
