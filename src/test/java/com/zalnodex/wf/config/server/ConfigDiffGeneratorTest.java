/*
 * Checks ConfigDiffGenerator on two demo configs built fresh from the preset. Equal configs give
 * no entries, and four edits to the target give four entries in a fixed order. describe turns each
 * entry into a line of text, so the whole list can be compared in one assert.
 */
package com.zalnodex.wf.config.server;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.inject.Guice;
import com.google.inject.Injector;
import com.zalnodex.wf.attributes.shared.Attribute;
import com.zalnodex.wf.attributes.shared.type.TranslatedString;
import com.zalnodex.wf.config.server.preset.DemoConfigPreset;
import com.zalnodex.wf.config.shared.Config;
import com.zalnodex.wf.config.shared.ConfigDiff;
import com.zalnodex.wf.config.shared.Field;
import com.zalnodex.wf.config.shared.TaskList;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

class ConfigDiffGeneratorTest {

    private final Injector injector = Guice.createInjector(new ConfigModule());

    /**
     * Each call builds a new Config, so edits to one do not affect the other.
     */
    private Config demo() {
        return injector.getInstance(DemoConfigPreset.class).build();
    }

    @Test
    void reportsFieldAndTaskListDifferencesAndNoneForEqualConfigs() {
        ConfigDiffGenerator generator = new ConfigDiffGenerator();
        assertTrue(generator.diff(demo(), demo()).getEntries().isEmpty());

        Config from = demo();
        Config to = demo();
        // f_number is not mandatory in the demo preset, as the expected "false->true" shows.
        to.lookupField("f_number").setMandatory(true);
        Field added = new Field();
        added.setId("extra");
        added.setAttribute(Attribute.ASSET_TITLE);
        to.getFields().add(added);
        TaskList ingest = to.lookupTaskList("ingest");
        ingest.setTitle(new TranslatedString().set("en", "Intake"));
        // Removing 'hack' from the ingest filter section is reported with ingest as the entry's
        // parent task list.
        ingest.getFilterSection().getFields().removeIf(r -> r.getId().equals("hack"));

        List<String> entries = generator.diff(from, to).getEntries().stream()
            .map(ConfigDiffGeneratorTest::describe).collect(Collectors.toList());

        // The generator has to emit exactly this order: task-list changes before field changes,
        // and among fields the addition before the modification.
        assertEquals(List.of(
            "MODIFY TASK_LIST ingest title",
            "REMOVE TL_FILTER_SECTION ingest/hack",
            "ADD FIELD extra",
            "MODIFY FIELD f_number mandatory false->true"), entries);
    }

    private static String describe(ConfigDiff.Entry e) {
        // Entries that belong to a task list are shown as parent/id, for example ingest/hack.
        String id = e.getParentTaskList() == null ? e.getEntityId() : e.getParentTaskList() + "/" + e.getEntityId();
        String text = e.getChangeType() + " " + e.getEntityType() + " " + id;
        if (e.getPropertyName() != null) text += " " + e.getPropertyName();
        // For title, a TranslatedString, the from and to values are left out, so only the property
        // name is compared.
        if (e.getPropertyName() != null && !e.getPropertyName().equals("title")) text += " " + e.getPropertyFromValue() + "->" + e.getPropertyToValue();
        return text;
    }
}
