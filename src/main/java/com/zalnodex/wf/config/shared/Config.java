package com.zalnodex.wf.config.shared;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Defines the workflow configuration. This aggregates other configuration objects (lists of stuff)
 * and provides the root-level methods for attaining high-level configuration elements.
 * <p/>
 * Do not try to attempt to "cache" anything here: everything held in fields of this class is
 * serialized, so state that is not serializable must not be stored here.
 */

public class Config implements Serializable {

    private static final long serialVersionUID = -4329705655115905582L;

    private List<TaskList> taskLists = new ArrayList<>();
    private List<Field> fields = new ArrayList<>();
    private List<Form> forms = new ArrayList<>();
    private List<AlertType> alertTypes = new ArrayList<>();
    private EnumTranslations enumTranslations = new EnumTranslations();
    private AttributeSchema.Map schemaMap = new AttributeSchema.Map();
    private Graph graph = new Graph();

    public List<TaskList> getTaskLists() {
        return taskLists;
    }

    public List<Field> getFields() {
        return fields;
    }

    public List<Form> getForms() {
        return forms;
    }

    public List<AlertType> getAlertTypes() {
        return alertTypes;
    }

    public EnumTranslations getEnumTranslations() {
        return enumTranslations;
    }

    protected void setEnumTranslations(EnumTranslations enumTranslations) {
        this.enumTranslations = enumTranslations;
    }

    public AttributeSchema.Map getSchemaMap() {
        return schemaMap;
    }

    public void setSchemaMap(AttributeSchema.Map schemaMap) {
        this.schemaMap = schemaMap;
    }

    public Graph getGraph() {
        return graph;
    }

    public void setGraph(Graph graph) {
        this.graph = graph;
    }

    public TaskList lookupTaskList(String taskListId) {

        TaskList taskList = null;

        // Without an id, prefer the primary task list, falling back to the first one.
        if (taskListId == null) {
            taskList = taskLists.isEmpty() ? null : taskLists.get(0);

            for (TaskList tl : taskLists) {
                if (tl.getNavigationMode() == TaskList.NavigationMode.PRIMARY) {
                    taskList = tl; break;
                }
            }

            return taskList;
        }

        return HasIdentity.Utilities.lookup(taskListId, taskLists);
    }

    public Field lookupField(String fieldId) {
        return HasIdentity.Utilities.lookup(fieldId, fields);
    }
}
