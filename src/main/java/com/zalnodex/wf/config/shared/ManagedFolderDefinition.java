/*
 * Configures a managed folder attached to an attribute. It holds a value list for file categories
 * and the ordered file properties to show. The copy constructor backs copy(), producing a separate
 * Cvl and list. The nested Map keeps one definition per attribute and creates it on first request.
 */
package com.zalnodex.wf.config.shared;

import com.zalnodex.wf.attributes.shared.Attribute;
import com.zalnodex.wf.attributes.shared.Copyable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ManagedFolderDefinition implements Serializable, Copyable {

    private static final long serialVersionUID = -3936473484516101020L;

    public enum ManagedFileField {
        CREATED,
        TYPE, RELATIVE_PATH, FILENAME, 
        SIZE, MIME_TYPE, CATEGORY, 
        COMMENT,
        CODEC, PICTURE_HEIGHT, PICTURE_WIDTH
    }

    private Cvl categoryCvl = new Cvl();
    /**
     * A List rather than a Set, so the order is kept and the same property can appear more than
     * once.
     */
    private List<ManagedFileField> fileFields = new ArrayList<ManagedFileField>();

    public ManagedFolderDefinition() {
    }

    public ManagedFolderDefinition(ManagedFolderDefinition src) {
        // Copies the category list through Cvl.copy, so the source's categoryCvl must be non-null.
        this.setCategoryCvl(src.getCategoryCvl().copy());
        // Appends into the list that the field initialiser already created. The enum constants
        // themselves need no copying.
        this.getFileFields().addAll(src.getFileFields());
    }

    @Override
    public ManagedFolderDefinition copy() {
        return new ManagedFolderDefinition(this);
    }

    public Cvl getCategoryCvl() { return categoryCvl; }

    public void setCategoryCvl(Cvl categoryCvl) { this.categoryCvl = categoryCvl; }

    public List<ManagedFileField> getFileFields() { return fileFields; }

    /**
     * Hash map of managed folder definitions, keyed by the attribute they are attached to.
     */
    public static class Map extends HashMap<Attribute, ManagedFolderDefinition> {

        private static final long serialVersionUID = 5797677029893623672L;

        /**
         * Look up the referenced managed folder definition, create and store one if missing, and return.
         *
         * @param attribute for which to find or create a managed definition list
         * @return the existing or new managed folder definition
         */
        public ManagedFolderDefinition ensure(Attribute attribute) {
            // Keys are matched by Attribute's equals and hashCode. A key mapped to null is treated
            // as missing and is replaced with a new definition.
            ManagedFolderDefinition def = this.get(attribute);
            if (def == null) {
                def = new ManagedFolderDefinition();
                this.put(attribute, def);
            }
            return def;
        }

    }
}
