/*
 * A small preset, for tests, that makes each authoring call on the alert type, details category,
 * relation, card view, representative image, computed field and divider, on one task list "tl".
 */
package com.zalnodex.wf.config.server.preset;

import com.zalnodex.wf.attributes.shared.Attribute;
import com.zalnodex.wf.attributes.shared.type.TranslatedString;
import com.zalnodex.wf.config.shared.TaskList;

public class AuthoringTestPreset extends ConfigPreset {

    public static TranslatedString en(String text) {
        return new TranslatedString().set("en", text);
    }

    @Override
    protected void populate() {
        addAlertType("late", en("Late"));
        addField("title", Attribute.ASSET_TITLE).label(en("Title"));
        addField("user", Attribute.ASSIGNED_USER).label(en("User"))
            .patternDivider(en("Part"), "[a-z]+", true, true);
        addField("sum", Attribute.COMPUTED).label(en("Sum")).clientExpression("1 + 1");

        TaskList tl = addTaskList("tl");
        tl.setTitle(en("List"));
        updateFieldList(tl.getListSection()).add("title", "sum");
        appendDetailsCategory(tl, en("Who")).add("user").viewGroup("staff").activation("true");
        appendRelation(tl, en("Same user"), "user == user").sortAsc(Attribute.ASSET_TITLE).add("title");
        enableCardView(tl, "compact").add("title");
        enableRepresentativeImage(tl, 160, 90);
    }
}
