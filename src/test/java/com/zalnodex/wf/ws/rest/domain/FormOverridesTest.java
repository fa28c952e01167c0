/*
 * Tests FormOverrides against the demo configuration that DemoConfigPreset builds through a Guice
 * injector with ConfigModule. Each test wraps the form "ing_edit" and a Result that receives the
 * rewritten field list. The first test checks how field removal, insertion and overrides reorder
 * that list. It also checks that the shared Config keeps its own form and table schema. Overrides
 * are checked by serializing them with the JacksonConfigMapperImpl mapper, and an unknown form,
 * field or column must fail.
 */
package com.zalnodex.wf.ws.rest.domain;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;
import com.google.inject.Guice;
import com.google.inject.Injector;
import com.zalnodex.wf.attributes.shared.Attribute;
import com.zalnodex.wf.attributes.shared.type.TranslatedString;
import com.zalnodex.wf.config.server.ConfigModule;
import com.zalnodex.wf.config.server.JacksonConfigMapperImpl;
import com.zalnodex.wf.config.server.preset.DemoConfigPreset;
import com.zalnodex.wf.config.shared.Config;
import com.zalnodex.wf.config.shared.TableSchemaDetails;

import java.util.List;

import org.junit.jupiter.api.Test;

class FormOverridesTest {

    /** A validation result that carries the overridden field list of the form. */
    static class Result implements FormOverrides.HasFormFields {
        private List<String> formFields;
        @Override public List<String> getFormFields() { return formFields; }
        @Override public void setFormFields(List<String> formFields) { this.formFields = formFields; }
    }

    /**
     * JUnit 5 creates a new test instance for each test method by default, so each test gets its
     * own injector and freshly built Config.
     */
    private final Injector injector = Guice.createInjector(new ConfigModule());
    private final Config config = injector.getInstance(DemoConfigPreset.class).build();

    @Test
    void overridesAFieldAndAddsAndRemovesFormFields() throws Exception {
        Result result = new Result();
        FormOverrides<Result> overrides = new FormOverrides<>(config, "ing_edit", result);

        // The calls chain: removeFormField and addFormFieldBefore answer the overrides,
        // overrideField answers a field builder, and done() on that builder returns to the
        // overrides.
        overrides.removeFormField("time_log")
            .addFormFieldBefore("f_number", "show_name")
            .overrideField("delivery_fmt").mandatory().label(new TranslatedString().set("en", "Format")).done()
            .overrideField("asset_id").readOnly();
        // done() on the overrides hands back the very Result given to the constructor, now holding
        // the field list.
        assertSame(result, overrides.done());

        // The expected list has eight names against the form's seven below: time_log is gone,
        // f_number sits before show_name, and asset_id, overridden last, comes at the end.
        assertEquals(List.of("delivery_fmt", "assoc_file_type", "f_number", "show_name", "rich_notes",
            "task_attachment", "comment_log", "asset_id"), result.getFormFields());
        // the configured form is left as it was
        assertEquals(7, config.getForms().stream().filter(f -> f.getId().equals("ing_edit")).findFirst().get().getFields().size());

        // The overrides serialize with a "fields" object keyed by field id, each entry holding
        // only the properties that were overridden.
        JsonNode json = injector.getInstance(JacksonConfigMapperImpl.class).mapper().valueToTree(overrides);
        JsonNode delivery = json.get("fields").get("delivery_fmt");
        assertTrue(delivery.get("mandatory").asBoolean());
        assertEquals("Format", delivery.get("label").get("en").asText());
        // An override entry carries no "field" property in its JSON.
        assertFalse(delivery.has("field"));
        assertTrue(json.get("fields").get("asset_id").get("readOnly").asBoolean());
    }

    @Test
    void tableOverrideWorksOnACopyOfTheColumns() throws Exception {
        FormOverrides<Result> overrides = new FormOverrides<>(config, "ing_edit", new Result());
        overrides.overrideField("media_rights").tableSchema().max(3).column("orgId").readonly().hidden();

        JsonNode table = injector.getInstance(JacksonConfigMapperImpl.class).mapper().valueToTree(overrides)
            .get("fields").get("media_rights").get("tableSchema");
        assertEquals(3, table.get("max").asInt());
        // The serialized schema has max 3 and a read-only first column, while the configured
        // schema checked below keeps max null and that column editable.
        assertTrue(table.get("columns").get(0).get("readOnly").asBoolean());

        TableSchemaDetails details = config.getSchemaMap().get(Attribute.MEDIA_RIGHTS).getTableDetails();
        TableSchemaDetails.ColumnDefinition original = details.getColumns().get(0);
        assertFalse(original.isReadOnly());
        assertNull(details.getMax());
        // A column name the table schema does not define is refused with IllegalArgumentException,
        // even on a second overrideField of the same field.
        assertThrows(IllegalArgumentException.class,
            () -> overrides.overrideField("media_rights").tableSchema().column("noSuchColumn"));
    }

    @Test
    void unknownFormOrFieldIsRefused() {
        // The constructor refuses a form id the config lacks, and overrideField refuses a field
        // id, both with NullPointerException.
        assertThrows(NullPointerException.class, () -> new FormOverrides<>(config, "no_form", new Result()));
        FormOverrides<Result> overrides = new FormOverrides<>(config, "ing_edit", new Result());
        assertThrows(NullPointerException.class, () -> overrides.overrideField("no_field"));
    }
}
