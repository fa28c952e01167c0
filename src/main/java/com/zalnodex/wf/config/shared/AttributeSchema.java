package com.zalnodex.wf.config.shared;

import com.zalnodex.wf.attributes.shared.Attribute;

import java.io.Serializable;
import java.util.HashMap;

/**
 * Encapsulates the "schema" (for want of a better term) data for a single attribute. This
 * includes how to describe -- within the Wf environment -- the attribute, and how the attribute maps,
 * if at all, to a MediaSite/Side-car value.
 */
public class AttributeSchema implements Serializable {

    private static final long serialVersionUID = 4201634573974498254L;

    private AttributeMamMapping.Map mamMappings = new AttributeMamMapping.Map();
    private TableSchemaDetails tableDetails;

    public AttributeMamMapping.Map getMamMappings() {
        return mamMappings;
    }

    public void setMamMappings(AttributeMamMapping.Map mamMappings) {
        this.mamMappings = mamMappings;
    }

    public TableSchemaDetails getTableDetails() {
        return tableDetails;
    }

    public void setTableDetails(TableSchemaDetails tableDetails) {
        this.tableDetails = tableDetails;
    }

    /**
     * A mapping of attributes to their schema description.
     */
    public static class Map extends HashMap<Attribute, AttributeSchema> {

        private static final long serialVersionUID = -6386101792747352874L;

        /**
         * Gets the mapping for the given attribute, creating a new (empty) one if a value doesn't already exist
         * in the map.
         *
         * @param attribute the attribute for which a schema profile should be obtained.
         * @return the existing or newly-added element with that attribute.
         */
        public AttributeSchema ensure(Attribute attribute) {

            AttributeSchema schema = this.get(attribute);

            if (schema == null) {
                schema = new AttributeSchema();
                this.put(attribute, schema);
            }

            return schema;
        }
    }
}
