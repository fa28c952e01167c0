/*
 * Exercises ConfigPreset. The demo preset and AuthoringTestPreset must build and pass validation,
 * and copies of actions, task lists and graph edges must keep what was set on the original. Script
 * strings must be quoted with escapes, and validation must reject a set of faulty configurations
 * with telling messages. Every preset comes from one injector over ConfigModule, either fetched
 * from it or, for inline anonymous presets, filled by injectMembers before build.
 */
package com.zalnodex.wf.config.server.preset;

import static com.zalnodex.wf.config.server.preset.AuthoringTestPreset.en;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.inject.Guice;
import com.google.inject.Injector;
import com.zalnodex.wf.attributes.shared.Attribute;
import com.zalnodex.wf.attributes.shared.type.FilterCriteria.SortOrder.Direction;
import com.zalnodex.wf.attributes.shared.type.UserAction;
import com.zalnodex.wf.config.server.ConfigModule;
import com.zalnodex.wf.config.shared.Action;
import com.zalnodex.wf.config.shared.Computed;
import com.zalnodex.wf.config.shared.Config;
import com.zalnodex.wf.config.shared.DetailsCategory;
import com.zalnodex.wf.config.shared.Divider;
import com.zalnodex.wf.config.shared.Graph;
import com.zalnodex.wf.config.shared.Relation;
import com.zalnodex.wf.config.shared.TaskList;

import java.util.function.Consumer;

import org.junit.jupiter.api.Test;

class ConfigPresetTest {

    private final Injector injector = Guice.createInjector(new ConfigModule());

    @Test
    void demoPresetBuildsAndValidates() {
        Config config = injector.getInstance(DemoConfigPreset.class).build();

        // In the demo preset a null id resolves to the "ingest" task list.
        assertEquals("ingest", config.lookupTaskList(null).getId());
        assertEquals(Attribute.INGEST_RICH_NOTES, config.lookupField("rich_notes").getAttribute());
        assertTrue(config.getForms().stream().anyMatch(f -> f.getId().equals("ing_edit")));
        assertTrue(config.lookupTaskList("story").actionsBySource(Action.Source.TASK).stream()
                .anyMatch(a -> a.getUserAction() == UserAction.APPROVE));
    }

    @Test
    void copiesKeepIconsReportSectionsAndEdges() {
        TaskList tl = injector.getInstance(DemoConfigPreset.class).build().lookupTaskList("story");
        Action action = tl.actionsBySource(Action.Source.TASK).get(0);
        // The icon is set on the built action after build, so copy must carry changes made later,
        // not only what the preset set.
        action.setIcon("star");
        assertEquals("star", action.copy().getIcon());

        // Adds the list section's first field to the report section so that the copied report
        // section has a non-empty list to compare.
        tl.getReportSection().getFields().add(tl.getListSection().getFields().get(0));
        assertEquals(tl.getReportSection().getFields(), tl.copy().getReportSection().getFields());

        Graph.Edge edge = new Graph.Edge();
        edge.setId("e1");
        // assertEquals on the two lists compares elements with equals, so the copied EdgeSortOrder
        // must equal the original's source, attribute and direction.
        edge.getSortOrders().add(new Graph.EdgeSortOrder(Graph.AttributeSource.EDGE, Attribute.ASSET_TITLE, Direction.ASC));
        Graph.Edge copy = edge.copy();
        assertEquals("e1", copy.getId());
        assertEquals(edge.getSortOrders(), copy.getSortOrders());
    }

    @Test
    void scriptStringsEscapeQuotesAndBackslashes() {
        // jsq fills each {} in order with a single-quoted argument: it's becomes 'it\'s', a\b
        // becomes 'a\\b', and a newline is appended; the Java literals double every backslash.
        assertEquals("show('it\\'s', 'a\\\\b')\n",
                injector.getInstance(DemoConfigPreset.class).jsq("show({}, {})", "it's", "a\\b"));
    }

    @Test
    void presetUsingEachAuthoringCallBuildsAndValidates() {
        Config config = injector.getInstance(AuthoringTestPreset.class).build();
        TaskList tl = config.lookupTaskList("tl");

        assertEquals("Late", config.getAlertTypes().get(0).defaultDisplayText());

        DetailsCategory category = tl.getDetailsSection().getCategories().get(0);
        assertEquals("staff", category.getViewGroup());
        assertEquals("true", category.getActivationExpression());
        // assertSame requires that the category's entry resolve through get() to the very Field
        // registered under "user", not a copy.
        assertSame(config.lookupField("user"), category.getFields().get(0).get());
        // categories count among the task list's field parents
        assertTrue(tl.associatedFields().contains(config.lookupField("user")));

        Relation relation = tl.getRelations().get(0);
        assertEquals("user == user", relation.getExpression());
        assertEquals("title", relation.getFields().get(0).getId());
        assertEquals(Attribute.ASSET_TITLE, relation.getSortOrders().get(0).getAttribute());

        assertEquals("compact", tl.getCardView().getDesign());
        assertEquals("title", tl.getCardView().getFields().get(0).getId());
        assertEquals(160, tl.getImageDimensions().getWidth());
        assertEquals(90, tl.getImageDimensions().getHeight());

        // clientExpression sets the operation to CLIENT_EXPRESSION and stores the expression text
        // as its parameter.
        Computed computed = config.lookupField("sum").getComputed();
        assertEquals(Computed.Operation.CLIENT_EXPRESSION, computed.getOperation());
        assertEquals("1 + 1", computed.getParameter());

        Divider divider = config.lookupField("user").getDividers().get(0);
        assertEquals("[a-z]+", divider.getPattern());
        // The two trailing true arguments of patternDivider come back as excludes and activated.
        assertTrue(divider.isExcludes() && divider.isActivated());
    }

    @Test
    void validationRejectsComputedMisuseAndMissingListFields() {
        // Each case builds an inline preset and expects build to fail with an AssertionError whose
        // message names the broken rule; the first case is a COMPUTED field with no computed
        // settings.
        AssertionError noComputed = assertThrows(AssertionError.class, () -> build(p -> {
            p.addField("c", Attribute.COMPUTED);
            p.updateFieldList(p.addTaskList("tl").getListSection()).add("c");
        }));
        assertTrue(noComputed.getMessage().contains("no 'computed'"));

        AssertionError strayComputed = assertThrows(AssertionError.class, () -> build(p -> {
            // The second case is a serverExpression on a field whose attribute is not COMPUTED.
            p.addField("t", Attribute.ASSET_TITLE).serverExpression("x");
            p.updateFieldList(p.addTaskList("tl").getListSection()).add("t");
        }));
        assertTrue(strayComputed.getMessage().contains("not Attribute.COMPUTED"));

        AssertionError noParameter = assertThrows(AssertionError.class, () -> build(p -> {
            // The third case is a computed field given an empty parameter, which validation
            // reports as missing.
            p.addField("c", Attribute.COMPUTED).unmanagedMetadataValue("");
            p.updateFieldList(p.addTaskList("tl").getListSection()).add("c");
        }));
        assertTrue(noParameter.getMessage().contains("missing parameter"));

        // The fourth case is a task list with a details category but an empty list section, which
        // fails on that alone.
        AssertionError noListFields = assertThrows(AssertionError.class, () -> build(p -> {
            p.addField("t", Attribute.ASSET_TITLE);
            p.appendDetailsCategory(p.addTaskList("tl"), en("Only")).add("t");
        }));
        assertTrue(noListFields.getMessage().contains("missing list fields"));
    }

    /**
     * The lambda fills an anonymous ConfigPreset; the injector does not create that subclass, so
     * injectMembers must run before build to set its injected members.
     */
    private Config build(Consumer<ConfigPreset> populator) {
        ConfigPreset preset = new ConfigPreset() {
            @Override
            protected void populate() {
                populator.accept(this);
            }
        };
        injector.injectMembers(preset);
        return preset.build();
    }
}
