/*
 * Joins an attribute with its description and its stored schema, and answers questions that need
 * both. type() and isConfigured() read the description's value class. tableDetails() and
 * createTable() read the schema's table details and throw IllegalStateException when they are
 * absent. The nested Factory builds instances by taking the description from an injected producer
 * and the schema from the current Config's schema map. Because that lookup uses ensure(), it adds
 * an empty schema entry to the map when the attribute has none.
 */
package com.zalnodex.wf.config.shared;

import com.zalnodex.wf.attributes.shared.Attribute;
import com.zalnodex.wf.attributes.shared.AttributeDescription;
import com.zalnodex.wf.attributes.shared.type.GenericTable;

import javax.inject.Inject;
import javax.inject.Provider;

/**
 * Encapsulates the internal-architecture view of an attribute. This is basically a composite of a
 * description which describes the attribute within workflow, and a schema which describes how the
 * attribute is stored within workflow and, if relevant, with respect to mappings to MediaSite/Side-car.
 */
public class AugmentedSchema {

    //--------------------------------------------------------------------------------------------
    // Statics
    //--------------------------------------------------------------------------------------------

    public enum Type {
        /**
         * TABLE is chosen only when the description's value class is exactly GenericTable; every
         * other class maps to SCALAR.
         */
        SCALAR,
        TABLE
    }

    //--------------------------------------------------------------------------------------------
    // Fields
    //--------------------------------------------------------------------------------------------

    private Attribute attribute;
    private AttributeDescription description;
    /**
     * Held by reference, so changes made through it, such as to its MAM mappings, show up in the
     * Config's schema map it came from.
     */
    private AttributeSchema schema;

    //--------------------------------------------------------------------------------------------
    // Construction
    //--------------------------------------------------------------------------------------------

    public AugmentedSchema(Attribute attribute, AttributeDescription description, AttributeSchema schema) {
        // No argument is checked for null; a null description or schema only fails later, when a
        // method reads it.
        this.attribute = attribute;
        this.description = description;
        this.schema = schema;
    }

    //--------------------------------------------------------------------------------------------
    // Infrastructure
    //--------------------------------------------------------------------------------------------

    public AttributeDescription description() {
        return description;
    }

    public Type type() {

        // The == comparison matches only GenericTable itself, so a subclass of GenericTable would
        // be reported as SCALAR.
        Class<?> valueClass = description.valueClass();

        if (valueClass == GenericTable.class) return Type.TABLE;
        return Type.SCALAR;
    }

    public boolean isConfigured() {

        // Only table-valued attributes are checked: they require table details.

        Class<?> valueClass = description.valueClass();

        // A scalar attribute always counts as configured. A table attribute counts only once table
        // details are set, for example after the Factory has just added an empty schema it returns
        // false.
        if (valueClass == GenericTable.class) {
            if (schema.getTableDetails() == null) return false;
        }

        return true;
    }

    //--------------------------------------------------------------------------------------------
    // Access
    //--------------------------------------------------------------------------------------------

    public TableSchemaDetails tableDetails() {

        TableSchemaDetails tableDetails = schema.getTableDetails();

        if (tableDetails == null) {
            // Unlike isConfigured(), this throws regardless of value class, so scalar attributes
            // without table details also fail here.
            throw new IllegalStateException("Schema is missing table details; " + attribute.name());
        }

        return tableDetails;
    }

    public AttributeMamMapping.Map mamMappings() {
        return schema.getMamMappings();
    }

    public GenericTable createTable() {

        Class<?> valueClass = description.valueClass();

        // Checked first, so a scalar attribute fails on its value class even when table details
        // happen to be present.
        if (valueClass != GenericTable.class) {
            throw new IllegalStateException("Schema does not describe a table value class; " +
                                            attribute.name() + " " + valueClass.getName());
        }

        TableSchemaDetails tableDetails = schema.getTableDetails();

        if (tableDetails == null) {
            throw new IllegalStateException("Schema is missing table details; " +
                                            attribute.name() + " " + valueClass.getName());
        }

        // The new table takes its columns from the table details; each call builds a fresh,
        // separate table.
        return new GenericTable(tableDetails.columnNames());
    }

    //--------------------------------------------------------------------------------------------
    // Factory
    //--------------------------------------------------------------------------------------------

    public static class Factory {

        private AttributeDescription.Producer describer;
        /**
         * Fetched on every create() call, so each schema comes from whichever Config the provider
         * supplies at that moment.
         */
        private Provider<Config> configProvider;

        @Inject
        public Factory(AttributeDescription.Producer describer, Provider<Config> configProvider) {
            this.describer = describer;
            this.configProvider = configProvider;
        }

        public AugmentedSchema create(Attribute attribute) {
            // ensure() adds a new empty AttributeSchema to the config's schema map when the
            // attribute has no entry. Calling create() twice for the same attribute therefore
            // shares one schema object.
            return new AugmentedSchema(attribute,
                                       describer.describe(attribute),
                                       configProvider.get().getSchemaMap().ensure(attribute));
        }
    }
}
