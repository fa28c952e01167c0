/*
 * Maps Config objects to and from JSON with Jackson, building on the attribute-map mapper it
 * extends. The nested Module adds mix-ins and custom serializers and deserializers for Ref and for
 * the two Attribute-keyed maps. mapper() registers that module once, on the ObjectMapper the
 * superclass builds. deserializeConfig parses the JSON and then points each field reference in
 * task lists and forms at the matching Field object, so callers get a Config whose references are
 * already resolved.
 */
package com.zalnodex.wf.config.server;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.JsonToken;
import com.fasterxml.jackson.core.Version;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;
import com.fasterxml.jackson.databind.JsonSerializer;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.module.SimpleDeserializers;
import com.fasterxml.jackson.databind.module.SimpleModule;
import com.fasterxml.jackson.databind.module.SimpleSerializers;
import com.zalnodex.wf.attributes.server.JacksonAttributeMapMapperImpl;
import com.zalnodex.wf.attributes.shared.Attribute;
import com.zalnodex.wf.config.shared.AttributeSchema;
import com.zalnodex.wf.config.shared.Config;
import com.zalnodex.wf.config.shared.Cvl;
import com.zalnodex.wf.config.shared.Field;
import com.zalnodex.wf.config.shared.Form;
import com.zalnodex.wf.config.shared.ManagedFolderDefinition;
import com.zalnodex.wf.config.shared.Ref;
import com.zalnodex.wf.config.shared.TaskList;

import java.io.IOException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.SortedSet;
import java.util.TreeSet;

public class JacksonConfigMapperImpl extends JacksonAttributeMapMapperImpl implements ConfigMapper {

	@SuppressWarnings({ "unused", "serial" })
	public static class Module extends SimpleModule {
		private static final long serialVersionUID = -4755891100719491224L;
		
		public Module() {
			super(
				"wf-config", 
				new Version(2, 2, 0, "SNAPSHOT", "com.zalnodex.wf", "wf-config")
			);
		}

		@Override
		public void setupModule(SetupContext context) {
			// Mix-ins add annotations without changing the shared classes: Cvl.Entry's id getter
			// is left out of its JSON, and Form reads JSON that carries properties it does not
			// know.
			context.setMixInAnnotations(Cvl.Entry.class, CvlEntryMixIn.class);
			context.setMixInAnnotations(Form.class, IgnoreUnknownMixIn.class);

			SimpleSerializers serializers = new SimpleSerializers();
			SimpleDeserializers deserializers = new SimpleDeserializers();
			
			// A Ref is written as a bare JSON string of its id, so the object it points to is
			// never embedded in the output.
			serializers.addSerializer(
				Ref.class, 
				new JsonSerializer<Ref>() {
					@Override
					public void serialize(Ref value, JsonGenerator jgen, SerializerProvider provider) throws IOException, JsonProcessingException {
						jgen.writeString(value.getId().toString());
					}
				}
			);
			deserializers.addDeserializer(
				Ref.class, 
				new JsonDeserializer<Ref>() {
					@Override
					public Ref deserialize(JsonParser jp, DeserializationContext ctxt) throws IOException, JsonProcessingException {
						// Reads the current token's text, which reverses the serializer above; the
						// Ref stays unresolved until deserializeConfig links it.
						return new Ref(jp.getText());
					}
				}
			);
			
			serializers.addSerializer(
				AttributeSchema.Map.class, 
				new JsonSerializer<AttributeSchema.Map>() {
					@SuppressWarnings("rawtypes")
					@Override
					public void serialize(AttributeSchema.Map map, JsonGenerator jgen, SerializerProvider provider) throws IOException, JsonProcessingException {
						if (map == null) {
							jgen.writeNull();
						} else {
							jgen.writeStartObject();
							// Keys are copied into a TreeSet so the output follows Attribute's
							// natural ordering rather than the map's iteration order, which keeps
							// the JSON stable between runs.
							SortedSet<Attribute> sorted = new TreeSet<Attribute>(map.keySet());
							for (Attribute attribute : sorted) {
								// Keys are written in lower case, so TASK_TITLE becomes
								// task_title; the deserializer turns them back to upper case.
								String name = attribute.name().toLowerCase(Locale.ROOT);
								AttributeSchema schema = map.get(attribute);
								jgen.writeObjectField(name, schema);
							}
							jgen.writeEndObject();
						}
					}
				}
			);
			deserializers.addDeserializer(
				AttributeSchema.Map.class, 
				new JsonDeserializer<AttributeSchema.Map>() {
					@SuppressWarnings("rawtypes")
					@Override
					public AttributeSchema.Map deserialize(JsonParser jp, DeserializationContext ctxt) throws IOException, JsonProcessingException {
						AttributeSchema.Map map = new AttributeSchema.Map();
						// Expects the parser to be on START_OBJECT; each nextToken lands on a
						// FIELD_NAME until the closing brace, so an empty object gives an empty
						// map.
						while (jp.nextToken() != JsonToken.END_OBJECT) {

							String name = jp.getCurrentName();
							// A key that names no Attribute makes valueOf throw
							// IllegalArgumentException, which aborts the whole read.
							Attribute attribute = Attribute.valueOf(name.toUpperCase(Locale.ROOT));

							// Moves from the field name to its value, so readValueAs consumes
							// exactly that value and the next loop step finds the next name.
							jp.nextValue();
							AttributeSchema value = jp.readValueAs(AttributeSchema.class);
							map.put(attribute, value);
						}
						return map;
					}
				}
			);
			// Uses the same sorted, lower-case key scheme as the schema map, so the map
			// round-trips through the matching deserializer below.
			serializers.addSerializer(
				ManagedFolderDefinition.Map.class, 
				new JsonSerializer<ManagedFolderDefinition.Map>() {
					@Override
					public void serialize(ManagedFolderDefinition.Map map, JsonGenerator jgen, SerializerProvider provider) throws IOException, JsonProcessingException {
						if (map == null) {
							jgen.writeNull();
						} else {
							jgen.writeStartObject();
							SortedSet<Attribute> sorted = new TreeSet<Attribute>(map.keySet());
							for (Attribute attribute : sorted) {
								String name = attribute.name().toLowerCase(Locale.ROOT);
								ManagedFolderDefinition def = map.get(attribute);
								jgen.writeObjectField(name, def);
							}
							jgen.writeEndObject();
						}
					}
				}
			);
			deserializers.addDeserializer(
				ManagedFolderDefinition.Map.class, 
				new JsonDeserializer<ManagedFolderDefinition.Map>() {
					@Override
					public ManagedFolderDefinition.Map deserialize(JsonParser jp, DeserializationContext ctxt) throws IOException, JsonProcessingException {
						ManagedFolderDefinition.Map map = new ManagedFolderDefinition.Map();
						while (jp.nextToken() != JsonToken.END_OBJECT) {

							String name = jp.getCurrentName();
							Attribute attribute = Attribute.valueOf(name.toUpperCase(Locale.ROOT));

							jp.nextValue();
							ManagedFolderDefinition value = jp.readValueAs(ManagedFolderDefinition.class);
							map.put(attribute, value);
						}
						return map;
					}
				}
			);
			
			context.addSerializers(serializers);
			context.addDeserializers(deserializers);
		}
	}
		
	abstract class CvlEntryMixIn {
		@JsonIgnore
		abstract String getId();
	}
	
	@JsonIgnoreProperties(ignoreUnknown=true)
	abstract class IgnoreUnknownMixIn {
	}

	/**
	 * Builds the mapper once, lazily, under the instance lock. It relies on super.mapper() to
	 * create the inherited mapper field with the Attribute.Map mappings, and only then registers
	 * this module on top, so later calls return the same configured instance.
	 */
	@Override
	public synchronized ObjectMapper mapper() {
		if (mapper == null) {
			super.mapper();	// For Attribute.Map mappings
			mapper.registerModule(new Module());
		}
		return mapper;
	}

	@Override
	public String serializeConfig(Config config) {
		try {
			// Writes pretty-printed JSON; any failure is rethrown unchecked as
			// IllegalStateException.
			return mapper().writerWithDefaultPrettyPrinter().writeValueAsString(config);
		} catch (Exception e) {
			throw new IllegalStateException("Failed to serialize Config object", e);
		}
	}

	@Override
	public Config deserializeConfig(String string) {
		try {
			Config config = mapper().readValue(string, Config.class);

			// Indexes fields by id; when two fields share an id, the later one in the list wins.
			Map<String,Field> fieldMap = new HashMap<String,Field>();
			for (Field f : config.getFields()) {
				fieldMap.put(f.getId(), f);
			}

			for (TaskList t : config.getTaskLists()) {
				for (Field.Parent p : t.associatedFieldParents()) {
					for (Ref<Field> r : p.getFields()) {
						// A reference whose id matches no field resolves to null rather than
						// failing.
						r.setResolvedObject(fieldMap.get(r.getId()));
					}
				}
			}

			for (Form f : config.getForms()) {
				for (Ref<Field> r : f.getFields()) {
					r.setResolvedObject(fieldMap.get(r.getId()));
				}
			}

			return config;
		} catch (Exception e) {
			// Any failure, in parsing or in resolving, is wrapped with the full input text in its
			// message.
			throw new IllegalArgumentException("Failed to deserialize string; "+string, e );
		}
	}
}
