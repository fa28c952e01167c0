/*
 * Records the differences between two configuration trees as an ordered list of change entries.
 * Each Entry is built fluently: every setter-style method assigns one field and returns the same
 * Entry, so calls can be chained before the entry is appended to the list. Entries hold
 * identifiers and property values as plain strings, so the diff stays serializable and does not
 * hold on to the configuration objects themselves.
 */
package com.zalnodex.wf.config.shared;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Defines a diff between two configuration object trees.
 */
public class ConfigDiff implements Serializable {

    private static final long serialVersionUID = 752167542876435492L;

    /**
     * The getter returns this live list, so callers add entries to it directly and it keeps their
     * insertion order.
     */
    private List<Entry> entries = new ArrayList<>();

    public List<Entry> getEntries() {
        return entries;
    }

    //--------------------------------------------------------------------------------------------
    // Entry
    //--------------------------------------------------------------------------------------------

    public enum ChangeType { ADD, REMOVE, MODIFY }

    /**
     * Names the kind of configuration element an entry concerns; entityId then identifies the
     * particular element of that kind.
     */
    public enum EntityType {
        TASK_LIST,
        TL_LIST_SECTION,
        TL_HEADER_SECTION,
        TL_DETAILS_SECTION,
        TL_FILTER_SECTION,
        TL_SEARCH_SECTION,
        TL_SORT_SECTION,
        TL_FILTER_CRITERIA,
        TL_TASK_ACTION,
        TL_MEDIA_ACTION,
        TL_EXTERNAL_ACTION,
        FIELD,
        FORM,
        ENUM_TRANSLATION,
        SCHEMA_MAP
    }

    /**
     * A single change between two configurations: the kind of change, the affected entity and,
     * for modifications, the property with its old and new values.
     */
    public static class Entry implements Serializable {

        private static final long serialVersionUID = -4827468928786309981L;

        private ChangeType changeType;

        /**
         * Kept as a String alongside entityId, so an entry refers to its task list without holding
         * a reference to a TaskList object.
         */
        private String parentTaskList;

        private EntityType entityType;
        private String entityId;

        private String propertyName;
        /**
         * Both values are strings, so callers must convert typed property values to text before
         * recording them; either one may stay null.
         */
        private String propertyFromValue;
        private String propertyToValue;

        //----------------------------------------------------------------------------------------
        // Fluent builders
        //----------------------------------------------------------------------------------------

        public Entry changeType(ChangeType changeType) {
            // Nothing here checks that the fields agree, for example that only MODIFY entries set
            // property values; callers are responsible for that. A chain such as
            // changeType(MODIFY).entityType(FIELD).entityId("f1").propertyName("label") gives one
            // entry.
            this.changeType = changeType;
            return this;
        }

        public Entry parentTaskList(String parentTaskList) {
            this.parentTaskList = parentTaskList;
            return this;
        }

        public Entry entityType(EntityType entityType) {
            this.entityType = entityType;
            return this;
        }

        public Entry entityId(String entityId) {
            this.entityId = entityId;
            return this;
        }

        public Entry propertyName(String propertyName) {
            this.propertyName = propertyName;
            return this;
        }

        public Entry propertyFromValue(String propertyFromValue) {
            this.propertyFromValue = propertyFromValue;
            return this;
        }

        public Entry propertyToValue(String propertyToValue) {
            this.propertyToValue = propertyToValue;
            return this;
        }

        //----------------------------------------------------------------------------------------
        // Accessors
        //----------------------------------------------------------------------------------------

        public ChangeType getChangeType() {
            // Each accessor returns null for any field the builder chain never set.
            return changeType;
        }

        public String getParentTaskList() {
            return parentTaskList;
        }

        public EntityType getEntityType() {
            return entityType;
        }

        public String getEntityId() {
            return entityId;
        }

        public String getPropertyName() {
            return propertyName;
        }

        public String getPropertyFromValue() {
            return propertyFromValue;
        }

        public String getPropertyToValue() {
            return propertyToValue;
        }
    }

}
