/*
 * Round-trips Config objects through the injected ConfigMapper's JSON and compares the result.
 * Ref<Field> links in task-list sections, forms and details categories must resolve, after
 * reading, to the very Field instances of the read-back config, not to copies. The authoring test
 * preset covers alert types, details categories, relations, card views, image dimensions, computed
 * fields and dividers. One test renames a property in the JSON to check that an unknown property
 * is refused.
 */
package com.zalnodex.wf.config.server;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.inject.Guice;
import com.google.inject.Injector;
import com.zalnodex.wf.attributes.shared.Attribute;
import com.zalnodex.wf.config.server.preset.AuthoringTestPreset;
import com.zalnodex.wf.config.server.preset.DemoConfigPreset;
import com.zalnodex.wf.config.shared.Computed;
import com.zalnodex.wf.config.shared.Config;
import com.zalnodex.wf.config.shared.DetailsCategory;
import com.zalnodex.wf.config.shared.Field;
import com.zalnodex.wf.config.shared.Form;
import com.zalnodex.wf.config.shared.HasIdentity;
import com.zalnodex.wf.config.shared.Ref;
import com.zalnodex.wf.config.shared.Relation;
import com.zalnodex.wf.config.shared.TaskList;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

class JacksonConfigMapperImplTest {

    private final Injector injector = Guice.createInjector(new ConfigModule());
    private final ConfigMapper mapper = injector.getInstance(ConfigMapper.class);

    @Test
    void demoConfigRoundTripsWithRefsResolved() {
        Config config = injector.getInstance(DemoConfigPreset.class).build();
        Config back = mapper.deserializeConfig(mapper.serializeConfig(config));

        // The three top-level lists are compared through identityList, not by comparing the lists
        // directly.
        assertEquals(HasIdentity.Utilities.identityList(config.getTaskLists()), HasIdentity.Utilities.identityList(back.getTaskLists()));
        assertEquals(HasIdentity.Utilities.identityList(config.getFields()), HasIdentity.Utilities.identityList(back.getFields()));
        assertEquals(HasIdentity.Utilities.identityList(config.getForms()), HasIdentity.Utilities.identityList(back.getForms()));

        TaskList ingest = back.lookupTaskList("ingest");
        assertEquals(config.lookupTaskList("ingest").getDetailsSection(), ingest.getDetailsSection());
        // refs of the task list's sections and of the forms point at the read-back fields
        for (Field.Parent parent : ingest.associatedFieldParents()) {
            for (Ref<Field> ref : parent.getFields()) {
                // assertSame requires each ref to resolve to the object lookupField returns, so
                // after reading, refs are bound to the fields of the read-back config.
                assertSame(back.lookupField(ref.getId()), ref.get());
            }
        }
        for (Form form : back.getForms()) {
            for (Ref<Field> ref : form.getFields()) {
                assertSame(back.lookupField(ref.getId()), ref.get());
            }
        }
        assertEquals(config.lookupTaskList("ingest").getFilterCriteria(), ingest.getFilterCriteria());
        assertEquals(config.getSchemaMap().keySet(), back.getSchemaMap().keySet());
    }

    @Test
    void tableColumnDisplayModeReadsBack() {
        DemoConfigPreset preset = injector.getInstance(DemoConfigPreset.class);
        Config config = preset.build();
        // describeTable is called after build(), yet the change must appear in the serialized
        // config, so the preset's table description is shared with the config it built.
        preset.describeTable(Attribute.MEDIA_RIGHTS).column("orgId").displayMode(Field.DisplayMode.SHORT);
        Config back = mapper.deserializeConfig(mapper.serializeConfig(config));

        assertEquals(Field.DisplayMode.SHORT,
            back.getSchemaMap().get(Attribute.MEDIA_RIGHTS).getTableDetails().ensureColumn("orgId").getDispoDisplayMode());
    }

    @Test
    void newConfigClassesRoundTrip() {
        Config config = injector.getInstance(AuthoringTestPreset.class).build();
        Config back = mapper.deserializeConfig(mapper.serializeConfig(config));
        TaskList tl = back.lookupTaskList("tl");

        assertEquals(config.getAlertTypes(), back.getAlertTypes());

        // The first details category keeps its label "Who", and its first field ref resolves to
        // the read-back "user" field.
        DetailsCategory category = tl.getDetailsSection().getCategories().get(0);
        assertEquals(config.lookupTaskList("tl").getDetailsSection().getCategories().get(0), category);
        assertEquals("Who", category.getLabel().get("en"));
        assertSame(back.lookupField("user"), category.getFields().get(0).get());

        // Relations are compared property by property: label, expression, fields and sort orders.
        Relation relation = tl.getRelations().get(0);
        Relation original = config.lookupTaskList("tl").getRelations().get(0);
        assertEquals(original.getLabel(), relation.getLabel());
        assertEquals(original.getExpression(), relation.getExpression());
        assertEquals(original.getFields(), relation.getFields());
        assertEquals(original.getSortOrders(), relation.getSortOrders());

        assertEquals(config.lookupTaskList("tl").getCardView(), tl.getCardView());
        assertEquals(160, tl.getImageDimensions().getWidth());
        assertEquals(90, tl.getImageDimensions().getHeight());

        Computed computed = back.lookupField("sum").getComputed();
        assertEquals(Computed.Operation.CLIENT_EXPRESSION, computed.getOperation());
        assertEquals("1 + 1", computed.getParameter());

        // Each divider is flattened to label + pattern + excludes + activated, so
        // "Part[a-z]+truetrue" means label "Part", pattern "[a-z]+" and both flags true.
        List<String> divider = back.lookupField("user").getDividers().stream()
            .map(d -> d.getLabel().get("en") + d.getPattern() + d.isExcludes() + d.isActivated())
            .collect(Collectors.toList());
        assertEquals(List.of("Part[a-z]+truetrue"), divider);
    }

    @Test
    void unknownPropertyIsRejected() {
        String json = mapper.serializeConfig(injector.getInstance(AuthoringTestPreset.class).build());
        // Only the first quoted "design" in the JSON is renamed to "layout".
        String tampered = json.replaceFirst("\"design\"", "\"layout\"");

        // deserializeConfig reports the failure as an IllegalArgumentException, and the message of
        // its cause names the unknown property.
        IllegalArgumentException e = assertThrows(IllegalArgumentException.class, () -> mapper.deserializeConfig(tampered));
        assertTrue(e.getCause().getMessage().contains("layout"));
    }
}
