/*
 * Converts attribute maps, range maps, multi maps, style maps and related values to and from JSON
 * through a Jackson ObjectMapper built on first use. The nested Module registers custom
 * serializers and deserializers: attributes become lower-case names, Longs are written as strings,
 * Dates as UTC instants with milliseconds, and internal attributes are left out unless allowed.
 * injectHelpers must run before the first mapper() call, because the module copies the providers
 * and the describer at that moment. One AtomicBoolean is shared by this class and its module, so
 * allowInternalAttributes changes output even after the mapper exists.
 */
package com.zalnodex.wf.attributes.server;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.JsonToken;
import com.fasterxml.jackson.core.JsonTokenId;
import com.fasterxml.jackson.core.TreeNode;
import com.fasterxml.jackson.core.Version;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;
import com.fasterxml.jackson.databind.JsonSerializer;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.cfg.MutableConfigOverride;
import com.fasterxml.jackson.databind.json.JsonMapper;
import com.fasterxml.jackson.databind.module.SimpleDeserializers;
import com.fasterxml.jackson.databind.module.SimpleModule;
import com.fasterxml.jackson.databind.module.SimpleSerializers;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.fasterxml.jackson.databind.util.StdDateFormat;
import com.fasterxml.jackson.datatype.guava.GuavaModule;
import com.fasterxml.jackson.datatype.jdk8.Jdk8Module;
import com.fasterxml.jackson.datatype.jsr310.JavaTimeModule;
import com.zalnodex.wf.attributes.shared.Attribute;
import com.zalnodex.wf.attributes.shared.AttributeDescription;
import com.zalnodex.wf.attributes.shared.AttributeMap;
import com.zalnodex.wf.attributes.shared.AttributeMultiMap;
import com.zalnodex.wf.attributes.shared.AttributeRangeMap;
import com.zalnodex.wf.attributes.shared.DateUtil;
import com.zalnodex.wf.attributes.shared.Variety;
import com.zalnodex.wf.attributes.shared.type.StyleMap;
import com.zalnodex.wf.attributes.shared.type.StyleSet;
import com.zalnodex.wf.attributes.shared.type.UnmanagedMetadata;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeFormatterBuilder;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.regex.Pattern;

import javax.inject.Inject;
import javax.inject.Provider;

public class JacksonAttributeMapMapperImpl implements AttributeMapMapper {

    /**
     * appendInstant(3) prints UTC with exactly three fractional digits, e.g. 1500 ms after the
     * epoch formats as 1970-01-01T00:00:01.500Z.
     */
    private static final DateTimeFormatter instantFormatter = new DateTimeFormatterBuilder().appendInstant(3).toFormatter();

    /**
     * Null until mapper() builds it; after that the cached instance is reused.
     */
    protected ObjectMapper mapper;

    /**
     * These four fields are filled by injectHelpers and passed on to the Module when the mapper is
     * built.
     */
    private Provider<AttributeMap> mapProvider;
    private Provider<AttributeRangeMap> rangeMapProvider;
    private Provider<AttributeMultiMap> multiMapProvider;
    private AttributeDescription.Producer describer;
    /**
     * Passed to the Module by reference rather than as a value, so later calls to
     * allowInternalAttributes are seen by the AttributeMap serializer.
     */
    private AtomicBoolean allowInternalAttributes = new AtomicBoolean(false);

    /**
     * Method injection; it must run before the first mapper() call, otherwise the module is given
     * null helpers and fails when a deserializer or serializer calls them.
     */
    @Inject
    public void injectHelpers(Provider<AttributeMap> mapProvider, Provider<AttributeRangeMap> rangeMapProvider, Provider<AttributeMultiMap> multiMapProvider, AttributeDescription.Producer describer) {
        this.mapProvider = mapProvider;
        this.rangeMapProvider = rangeMapProvider;
        this.multiMapProvider = multiMapProvider;
        this.describer = describer;
    }

    /**
     * Builds the mapper once and caches it. Our module is added first, then Guava, Jdk8 and
     * java.time support. NON_ABSENT as the default inclusion drops null properties and empty
     * Optionals, while the Map and UnmanagedMetadata overrides keep null entries for those types.
     */
    public ObjectMapper mapper() {
        if (mapper == null) {
            Module module = new Module(allowInternalAttributes);
            module.injectHelpers(mapProvider, rangeMapProvider, multiMapProvider, describer);
            mapper = JsonMapper.builder(new JsonFactory())
                    .addModule(module)
                    .addModule(new GuavaModule())
                    .addModule(new Jdk8Module())
                    .addModule(new JavaTimeModule())
                    .configure(SerializationFeature.WRITE_DATES_AS_TIMESTAMPS, true)
                    .defaultDateFormat(new StdDateFormat())
                    .defaultPropertyInclusion(JsonInclude.Value.construct(JsonInclude.Include.NON_ABSENT, JsonInclude.Include.NON_ABSENT))
                    .withConfigOverride(Map.class, this::overrideAlwaysNulls)
                    .withConfigOverride(UnmanagedMetadata.class, this::overrideAlwaysNulls)
                    .build();
        }
        return mapper;
    }

    /**
     * ALWAYS for both value and content inclusion, so a map such as {"a": null} keeps its null
     * entry instead of losing it under the NON_ABSENT default.
     */
    private MutableConfigOverride overrideAlwaysNulls(MutableConfigOverride o) {
        return o.setInclude(JsonInclude.Value.construct(JsonInclude.Include.ALWAYS, JsonInclude.Include.ALWAYS));
    }

    /**
     * Only writes the shared flag; the AttributeMap serializer reads it on every map, so the
     * mapper does not need to be rebuilt.
     */
    @Override
    public void allowInternalAttributes(boolean allow) {
        allowInternalAttributes.set(allow);
    }

    /**
     * Jackson module holding every custom serializer and deserializer; it needs the same helpers
     * as the outer class, which mapper() copies in before registering it.
     */
    public static class Module extends SimpleModule {

        private static final long serialVersionUID = -7369252792176327872L;

        private Provider<AttributeMap> mapProvider;
        private Provider<AttributeRangeMap> rangeMapProvider;
        private Provider<AttributeMultiMap> multiMapProvider;
        private AttributeDescription.Producer describer;
        private AtomicBoolean allowInternalAttributes;

        /**
         * Keeps the caller's AtomicBoolean itself, so the caller and the module see the same
         * value.
         */
        public Module(AtomicBoolean allowInternalAttributes) {
            // The module name and version are what Jackson reports for this registered module.
            super("wf-attributes-attributemap", new Version(2, 2, 0, "SNAPSHOT", "com.zalnodex.wf", "wf-attributes"));
            this.allowInternalAttributes = allowInternalAttributes;
        }

        @Inject
        public void injectHelpers(Provider<AttributeMap> mapProvider, Provider<AttributeRangeMap> rangeMapProvider, Provider<AttributeMultiMap> multiMapProvider, AttributeDescription.Producer describer) {
            this.mapProvider = mapProvider;
            this.rangeMapProvider = rangeMapProvider;
            this.multiMapProvider = multiMapProvider;
            this.describer = describer;
        }

        /**
         * Called by Jackson once, during registration. It fills one serializer table and one
         * deserializer table, then adds both to the context at the end.
         */
        @Override
        public void setupModule(com.fasterxml.jackson.databind.Module.SetupContext context) {

            SimpleSerializers serializers = new SimpleSerializers();
            SimpleDeserializers deserializers = new SimpleDeserializers();

            // Attribute

            serializers.addSerializer(Attribute.class, new JsonSerializer<Attribute>() {
                @Override
                public void serialize(Attribute value, JsonGenerator jgen, SerializerProvider provider) throws IOException {
                    // Writes the name in lower case; the deserializer below reverses this by
                    // upper-casing.
                    jgen.writeString(value.lowerCaseName());
                }
            });
            deserializers.addDeserializer(Attribute.class, new JsonDeserializer<Attribute>() {
                @Override
                public Attribute deserialize(JsonParser jp, DeserializationContext ctxt) throws IOException {
                    // Upper-cases with Locale.ROOT so the default locale cannot change letters,
                    // e.g. a Turkish locale would turn "i" into a dotted capital I.
                    return Attribute.valueOf(jp.getText().toUpperCase(Locale.ROOT));
                }
            });

            // Long

            // Longs are always written as strings.
            serializers.addSerializer(Long.class, ToStringSerializer.instance);

            // Date

            serializers.addSerializer(Date.class, new JsonSerializer<Date>() {

                @Override
                public void serialize(Date value, JsonGenerator jgen, SerializerProvider provider) throws IOException {
                    // Writes a JSON null for a null Date instead of failing on toInstant().
                    if (value == null) {
                        jgen.writeNull();
                    } else {
                        // e.g. new Date(0) is written as "1970-01-01T00:00:00.000Z".
                        jgen.writeString(instantFormatter.format(value.toInstant()));
                    }
                }

            });

            deserializers.addDeserializer(Date.class, new JsonDeserializer<Date>() {

                @Override
                public Date deserialize(JsonParser jp, DeserializationContext ctxt) throws IOException {
                    // The text of the current token; only a null result returns null.
                    String dateStr = jp.getText();
                    if (dateStr == null) return null;
                    // The shortest zoned form, "2011-06-17T10:20:44Z", is exactly 20 characters,
                    // so text with a T and at least that length goes to ZonedDateTime.parse, which
                    // needs a zone or offset. Shorter text such as "2011-06-17" goes to DateUtil.
                    if (dateStr.contains("T") && dateStr.length() >= 20) {
                        // We want to try parsing a string like "2011-06-17T10:20:44.123Z" as ISO-8601.
                        return Date.from(ZonedDateTime.parse(dateStr).toInstant());
                    } else {
                        return DateUtil.parseDateString(dateStr);
                    }
                }

            });

            // ISO-8601 timestamps in UTC ("Z" suffix), optionally with fractional seconds
            final Pattern zuluDatePattern = Pattern.compile("\\d\\d\\d\\d-\\d\\d-\\d\\dT\\d\\d:\\d\\d:\\d\\d(\\.\\d+)?Z");

            // Replaces Jackson's handling of values declared as Object: booleans stay Boolean,
            // decimals become Double, every integer becomes Long even when small, and strings that
            // match zuluDatePattern become Date. For example "2020-01-02T03:04:05.6Z" becomes a
            // Date, while "2020-01-02T03:04:05+01:00" stays a String because it has no Z.
            deserializers.addDeserializer(Object.class, new JsonDeserializer<Object>() {

                @Override
                public Object deserialize(JsonParser jp, DeserializationContext ctxt) throws IOException {
                    JsonToken token = jp.getCurrentToken();

                    if (token.isBoolean()) {
                        return jp.getBooleanValue();
                    }

                    if (token.id() == JsonTokenId.ID_NUMBER_FLOAT) {
                        return jp.getDoubleValue();
                    }

                    if (token.id() == JsonTokenId.ID_NUMBER_INT) {
                        // getLongValue throws for an integer outside the long range, so such a
                        // value fails rather than being widened.
                        return jp.getLongValue();
                    }

                    // Arrays and objects are read as a List and a Map through the parser's codec,
                    // which consumes the whole structure, including its end token.
                    if (token.id() == JsonTokenId.ID_START_ARRAY) {
                        return jp.readValueAs(List.class);
                    }

                    if (token.id() == JsonTokenId.ID_START_OBJECT) {
                        return jp.readValueAs(Map.class);
                    }

                    if (token.isStructStart()) {
                        throw new JsonParseException(jp, "Currently not supporting parsing of nested Map<?, Object> values");
                    }

                    if (token.isScalarValue()) {
                        String scalarValue = jp.getText();
                        if (scalarValue == null) {
                            return null;
                        } else {
                            // The pattern has to match the whole string, so text with other
                            // characters around the timestamp stays a String.
                            if (zuluDatePattern.matcher(scalarValue).matches()) {
                                return Date.from(Instant.parse(scalarValue));
                            } else {
                                return scalarValue;
                            }
                        }
                    }

                    // Reached by any token that none of the checks above handles.
                    throw new JsonParseException(jp, "Unexpected token type " + token.id());
                }
            });

            // AttributeDescription

            serializers.addSerializer(AttributeDescription.class, new JsonSerializer<AttributeDescription>() {

                // Write-only; there is no matching deserializer. Variety and the three constraints
                // are left out when null, so readers must treat those fields as optional.
                @Override
                public void serialize(AttributeDescription desc, JsonGenerator jgen, SerializerProvider serializers) throws IOException {
                    if (desc == null) {
                        jgen.writeNull();
                    } else {
                        jgen.writeStartObject();
                        jgen.writeStringField("purpose", desc.purpose());
                        // getCanonicalName gives the dotted source name, e.g. "java.lang.String",
                        // or "java.lang.String[]" for an array.
                        jgen.writeStringField("valueClass", desc.valueClass().getCanonicalName());
                        if (desc.variety() != null) {
                            jgen.writeStringField("variety", desc.variety().name());
                        }
                        jgen.writeBooleanField("isComplex", desc.isComplex());
                        jgen.writeBooleanField("isInternal", desc.isInternal());
                        jgen.writeStringField("scope", desc.scope().name());
                        if (desc.minConstraint() != null) {
                            // Written through longValue(), so the output is always a whole number.
                            jgen.writeNumberField("minConstraint", desc.minConstraint().longValue());
                        }
                        if (desc.maxConstraint() != null) {
                            jgen.writeNumberField("maxConstraint", desc.maxConstraint().longValue());
                        }
                        if (desc.patternConstraint() != null) {
                            jgen.writeStringField("patternConstraint", desc.patternConstraint());
                        }
                        jgen.writeEndObject();
                    }
                }

            });

            // We're not reading AttributeDescription instances.

            // AttributeMap

            serializers.addSerializer(AttributeMap.class, new JsonSerializer<AttributeMap>() {

                // Writes one field per attribute that has a value, named by its lower-case name.
                // Internal attributes are skipped unless the shared flag is set.
                @Override
                public void serialize(final AttributeMap map, JsonGenerator jgen, SerializerProvider provider) throws IOException {
                    if (map == null) {
                        jgen.writeNull();
                    } else {
                        jgen.writeStartObject();
                        // Copying into a TreeSet orders the fields by the attributes' natural
                        // order, so the output does not depend on how the map iterates.
                        final SortedSet<Attribute> sorted = new TreeSet<>(map.getAttributeSet());
                        for (Attribute attribute: sorted) {
                            AttributeDescription description = describer.describe(attribute);
                            if (!description.isInternal() || allowInternalAttributes.get()) {
                                String name = attribute.lowerCaseName();
                                // The stored text of a JSON-variety attribute is parsed and
                                // embedded as a nested JSON value, not a quoted string. For
                                // example, the stored text {"a":1} is written as "name": {"a":1}.
                                // If that text is not valid JSON, the parse throws and
                                // serialization stops.
                                if (description.variety() == Variety.JSON) {
                                    // If it's a JSON variety, it should be valid JSON; parse it
                                    // and insert directly into the main JSON object.
                                    String json = map.getAttributeAsString(attribute);
                                    if (json != null) {
                                        // A JsonFactory taken from an ObjectMapper has that mapper
                                        // as its codec, which readValueAsTree needs. Using a plain
                                        // mapper means the tree is read without this module's
                                        // handlers.
                                        try (JsonParser parser = new ObjectMapper().getFactory().createParser(json)) {
                                            TreeNode tree = parser.readValueAsTree();
                                            jgen.writeFieldName(name);
                                            jgen.writeTree(tree);
                                        }
                                    } else {
                                        // Without a string form, fall back to writing the value as an object.
                                        Object value = map.getAttribute(attribute);
                                        // writeObjectField goes through the outer mapper, so these
                                        // values use this module's serializers, e.g. Longs as
                                        // strings and Dates as instants.
                                        jgen.writeObjectField(name, value);
                                    }
                                } else {
                                    Object value = map.getAttribute(attribute);
                                    jgen.writeObjectField(name, value);
                                }
                            }
                        }
                        jgen.writeEndObject();
                    }
                }

            });


            // Entered with the parser on START_OBJECT; each nextToken either moves to the next
            // field name or to END_OBJECT, which ends the loop. "_key" fills TASK_ID, and other
            // names starting with "@" or "_" are skipped.
            deserializers.addDeserializer(AttributeMap.class, new JsonDeserializer<AttributeMap>() {

                @Override
                public AttributeMap deserialize(JsonParser jp, DeserializationContext ctxt) throws IOException, JsonProcessingException {
                    AttributeMap map = mapProvider.get();
                    while (jp.nextToken() != JsonToken.END_OBJECT) {
                        String name = jp.getCurrentName();
                        if (name.equals("_key")) {
                            // nextValue moves from the field name to its value before the value is
                            // read.
                            jp.nextValue();
                            try {
                                String str = jp.readValueAs(String.class);
                                // A value such as "42" becomes 42L. Text that does not parse as a
                                // number throws NumberFormatException, which is caught below, so
                                // TASK_ID is left unset.
                                map.setAttribute(Attribute.TASK_ID, Long.valueOf(str), false);
                            } catch (NumberFormatException e) {
                                // ignore
                            }
                        } else if (!name.startsWith("@") && !name.startsWith("_")) {
                            // Any other name must match an attribute once upper-cased. Its
                            // description then decides how the value is read.
                            Attribute attribute = Attribute.valueOf(name.toUpperCase(Locale.ROOT));
                            AttributeDescription description = describer.describe(attribute);
                            Class<?> valueClass = description.valueClass();
                            jp.nextValue();
                            // Mirrors the serializer: the nested JSON value is written back as
                            // compact text, so {"x": [1, 2]} is stored as the string {"x":[1,2]}.
                            if (description.variety() == Variety.JSON) {
                                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                                try (JsonGenerator generator = new ObjectMapper().getFactory().createGenerator(baos)) {
                                    TreeNode tree = jp.readValueAsTree();
                                    generator.writeTree(tree);
                                }
                                // A generator writing to an OutputStream encodes in UTF-8 by
                                // default, so the bytes are decoded the same way here.
                                String value = baos.toString(java.nio.charset.StandardCharsets.UTF_8);
                                map.setAttribute(attribute, value, false);
                            } else {
                                // Read as the attribute's declared value class through the outer
                                // mapper, using Jackson's handler for that class.
                                Object value = jp.readValueAs(valueClass);
                                map.setAttribute(attribute, value, false);
                            }
                        } else {
                            // skip arrays and objects, and silently ignore
                            JsonToken start = jp.nextToken();
                            if (start == JsonToken.START_ARRAY || start == JsonToken.START_OBJECT) {
                                jp.skipChildren();
                            }
                        }
                    }
                    return map;
                }

            });

            // StyleMap

            serializers.addSerializer(StyleMap.class, new JsonSerializer<StyleMap>() {

                // Sorted like AttributeMap; each StyleSet is written through the outer mapper.
                @Override
                public void serialize(StyleMap map, JsonGenerator jgen, SerializerProvider provider) throws IOException {
                    if (map == null) {
                        jgen.writeNull();
                    } else {
                        jgen.writeStartObject();
                        final SortedSet<Attribute> sorted = new TreeSet<>(map.keySet());
                        for (Attribute attribute: sorted) {
                            String name = attribute.lowerCaseName();
                            StyleSet set = map.get(attribute);
                            jgen.writeObjectField(name, set);
                        }
                        jgen.writeEndObject();
                    }
                }

            });

            // Builds the StyleMap directly rather than through a provider. Every field name has to
            // map to an attribute, because no "@" or "_" names are skipped here.
            deserializers.addDeserializer(StyleMap.class, new JsonDeserializer<StyleMap>() {

                @Override
                public StyleMap deserialize(JsonParser jp, DeserializationContext ctxt) throws IOException {
                    StyleMap map = new StyleMap();
                    while (jp.nextToken() != JsonToken.END_OBJECT) {
                        String name = jp.getCurrentName();
                        Attribute attribute = Attribute.valueOf(name.toUpperCase(Locale.ROOT));
                        jp.nextValue();
                        StyleSet value = jp.readValueAs(StyleSet.class);
                        map.put(attribute, value);
                    }
                    return map;
                }

            });

            // AttributeRangeMap

            serializers.addSerializer(AttributeRangeMap.class, new JsonSerializer<AttributeRangeMap>() {

                // Each attribute becomes an array of [start, end], with a third element true only
                // when nulls are included. For example, a Long range from 5 to 10 that includes
                // nulls is written as ["5","10",true], since Longs are written as strings.
                @Override
                public void serialize(AttributeRangeMap map, JsonGenerator jgen, SerializerProvider provider) throws IOException {
                    if (map == null) {
                        jgen.writeNull();
                    } else {
                        jgen.writeStartObject();
                        final SortedSet<Attribute> sorted = new TreeSet<>(map.getAttributeSet());
                        for (Attribute attribute: sorted) {
                            String name = attribute.lowerCaseName();
                            AttributeRangeMap.Range range = map.getAttributeRange(attribute);
                            Object start = range.getStart();
                            Object end = range.getEnd();
                            boolean includeNulls = range.getIncludeNulls();
                            jgen.writeArrayFieldStart(name);
                            jgen.writeObject(start);
                            jgen.writeObject(end);
                            if (includeNulls) {
                                jgen.writeBoolean(true);
                            }
                            jgen.writeEndArray();
                        }
                        jgen.writeEndObject();
                    }
                }

            });

            // Reads the array form written above. Start and end are read as the attribute's
            // declared value class. The asserts on the bracket tokens only run when assertions are
            // enabled.
            deserializers.addDeserializer(AttributeRangeMap.class, new JsonDeserializer<AttributeRangeMap>() {

                @Override
                public AttributeRangeMap deserialize(JsonParser jp, DeserializationContext ctxt) throws IOException {
                    AttributeRangeMap map = rangeMapProvider.get();
                    while (jp.nextToken() != JsonToken.END_OBJECT) {
                        String name = jp.getCurrentName();
                        Attribute attribute = Attribute.valueOf(name.toUpperCase(Locale.ROOT));
                        AttributeDescription description = describer.describe(attribute);
                        Class<?> valueClass = description.valueClass();
                        JsonToken startArray = jp.nextToken(); assert startArray == JsonToken.START_ARRAY;
                        jp.nextToken();
                        Object start = jp.readValueAs(valueClass);
                        jp.nextToken();
                        Object end = jp.readValueAs(valueClass);
                        // The third slot is optional. Any token other than true, e.g. false,
                        // leaves includeNulls false, but the closing bracket is still read
                        // afterwards.
                        JsonToken possibleIncludeNulls = jp.nextToken();
                        boolean includeNulls = false;
                        if (possibleIncludeNulls != JsonToken.END_ARRAY) {
                            if (possibleIncludeNulls == JsonToken.VALUE_TRUE) {
                                includeNulls = true;
                            }
                            JsonToken endArray = jp.nextToken(); assert endArray == JsonToken.END_ARRAY;
                        }
                        map.setAttributeRange(attribute, start, end, includeNulls);
                    }
                    return map;
                }

            });


            // AttributeMultiMap

            serializers.addSerializer(AttributeMultiMap.class, new JsonSerializer<AttributeMultiMap>() {

                // The field name is the attribute name with a "+" prefix for INCLUSIVE and a "-"
                // prefix for any other inclusivity. For example, an exclusion of the Longs 1 and 2
                // is written as "-name": ["1","2"].
                @Override
                public void serialize(AttributeMultiMap map, JsonGenerator jgen, SerializerProvider provider) throws IOException {
                    if (map == null) {
                        jgen.writeNull();
                    } else {
                        jgen.writeStartObject();
                        final SortedSet<Attribute> sorted = new TreeSet<>(map.getAttributeSet());
                        for (Attribute attribute: sorted) {
                            Set<Object> set = map.getAttributeValues(attribute);
                            AttributeMultiMap.Inclusivity type = map.getAttributeInclusivity(attribute);
                            String name = (type == AttributeMultiMap.Inclusivity.INCLUSIVE ? "+" : "-") + attribute.lowerCaseName();
                            jgen.writeObjectField(name, set);
                        }
                        jgen.writeEndObject();
                    }
                }

            });

            // Reads the first character of each field name as the sign: only "+" means inclusion,
            // and anything else means exclusion. An empty name makes substring(0, 1) throw. Each
            // element of the array is read as the attribute's value class and added one at a time.
            deserializers.addDeserializer(AttributeMultiMap.class, new JsonDeserializer<AttributeMultiMap>() {

                @Override
                public AttributeMultiMap deserialize(JsonParser jp, DeserializationContext ctxt) throws IOException {
                    AttributeMultiMap map = multiMapProvider.get();
                    while (jp.nextToken() != JsonToken.END_OBJECT) {
                        String plusMinus = jp.getCurrentName().substring(0, 1);
                        boolean inclusive = "+".equals(plusMinus);
                        String attributeName = jp.getCurrentName().substring(1).toUpperCase(Locale.ROOT);
                        Attribute attribute = Attribute.valueOf(attributeName);
                        AttributeDescription description = describer.describe(attribute);
                        Class<?> valueClass = description.valueClass();
                        JsonToken startArray = jp.nextToken(); assert startArray == JsonToken.START_ARRAY;
                        while (jp.nextToken() != JsonToken.END_ARRAY) {
                            Object value = jp.readValueAs(valueClass);
                            if (inclusive) {
                                map.addAsInclusion(attribute, value);
                            } else {
                                map.addAsExclusion(attribute, value);
                            }
                        }
                    }
                    return map;
                }

            });

            // Register all the custom handlers with the context, now that they're all configured.

            context.addSerializers(serializers);
            // Registered only after every handler is in place; a table added earlier would not yet
            // hold the handlers added after it.
            context.addDeserializers(deserializers);
        }
    }

    /**
     * Output is pretty-printed. Any failure, checked or not, is rethrown as an unchecked
     * IllegalStateException that keeps the cause.
     */
    @Override
    public String serialize(Object map) {
        try {
            return mapper().writerWithDefaultPrettyPrinter().writeValueAsString(map);
        } catch (Exception e) {
            throw new IllegalStateException("Failed to serialize object to JSON", e);
        }
    }

    /**
     * Uses the AttributeMap deserializer registered by the module.
     */
    @Override
    public AttributeMap deserialize(String string) {
        return deserialize(AttributeMap.class, string);
    }

    /**
     * Failures are rethrown as IllegalArgumentException, and the message includes the whole input
     * string.
     */
    @Override
    public <T> T deserialize(Class<T> clazz, String string) {
        try {
            return mapper().readValue(string, clazz);
        } catch (Exception e) {
            throw new IllegalArgumentException("Failed to deserialize JSON string; " + string, e);
        }
    }

    /**
     * For generic targets that a Class cannot express, e.g. new
     * TypeReference<List<AttributeMap>>(){}.
     */
    @Override
    public <T> T deserialize(TypeReference<T> valueTypeRef, String string) {
        try {
            return mapper().readValue(string, valueTypeRef);
        } catch (Exception e) {
            throw new IllegalArgumentException("Failed to deserialize JSON string; " + string, e);
        }
    }

}
