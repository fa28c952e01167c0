package com.zalnodex.wf.config.shared;

import com.zalnodex.wf.attributes.shared.type.AssetType;

import java.io.Serializable;
import java.util.HashMap;

/**
 * Defines a mapping of a side-car media attribute to a Workflow media attribute. Note that the MAM mapping
 * does not define types (scalar versus table); it is for configuring the names/identifiers only.
 */
public class AttributeMamMapping implements Serializable {

    private static final long serialVersionUID = 1637308881599583652L;

    private AssetType assetType;
    private AssetSubType assetSubType;
    private String qualifier;
    private boolean readOnly = false;

    public AssetType getAssetType() {
        return assetType;
    }

    public void setAssetType(AssetType assetType) {
        this.assetType = assetType;
    }

    public AssetSubType getAssetSubType() {
        return assetSubType;
    }

    public void setAssetSubType(AssetSubType assetSubType) {
        this.assetSubType = assetSubType;
    }

    public String getQualifier() {
        return qualifier;
    }

    public void setQualifier(String qualifier) {
        this.qualifier = qualifier;
    }

    public boolean isReadOnly() {
        return readOnly;
    }

    public void setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
    }

    //--------------------------------------------------------------------------------------------
    // Nested types
    //--------------------------------------------------------------------------------------------

    /**
     * A mapping of asset-type to mapping details.
     */
    public static class Map extends HashMap<AssetType, AttributeMamMapping> {

        private static final long serialVersionUID = -6386101792747352874L;

        /**
         * Gets the mapping for the given asset-type, creating a new (empty) one if a value doesn't already exist
         * in the map.
         *
         * @param assetType the asset type for the mapping to retrieve.
         * @return the existing or newly-added element with that asset type.
         */
        public AttributeMamMapping ensure(AssetType assetType) {

            AttributeMamMapping mapping = this.get(assetType);

            if (mapping == null) {
                mapping = new AttributeMamMapping();
                this.put(assetType, mapping);
            }

            return mapping;
        }
    }
}
