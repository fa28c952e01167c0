/*
 * Base for presets that build a standalone configuration: it maps attributes to table columns per
 * asset type and creates one asset-navigation task list per asset type under a fixed id. Each
 * mapXCol helper forwards to the inherited mapAttribute with its asset type and the COLUMN
 * sub-type, passing the destination attribute's name. Each Symmetric variant maps an attribute
 * onto its own name. taskListIdByAssetType is the single lookup from asset type to task-list id;
 * addAssetTaskList uses it, and because it is public and static it can be called without an
 * instance.
 */
package com.zalnodex.wf.config.server.preset;

import com.zalnodex.wf.attributes.shared.Attribute;
import com.zalnodex.wf.attributes.shared.type.AssetType;
import com.zalnodex.wf.config.shared.AssetSubType;
import com.zalnodex.wf.config.shared.TaskList;

public abstract class StandaloneConfigPreset extends ConfigPreset {

    /**
     * Ids of the per-asset-type task lists; taskListIdByAssetType returns each of them for exactly
     * one asset type.
     */
    public static final String ITEM_TASKLIST = "s_asset_itm";
    public static final String EPISODE_TASKLIST = "s_asset_epi";
    public static final String SEASON_TASKLIST = "s_asset_sea";
    public static final String SERIES_TASKLIST = "s_asset_ser";
    public static final String EDITORIAL_OBJECT_TASKLIST = "s_asset_eo";
    public static final String MEDIA_RESOURCE_TASKLIST = "s_asset_mr";
    public static final String ESSENCE_TASKLIST = "s_asset_es";
    public static final String PUBLICATION_EVENT_TASKLIST = "s_asset_pe";
    public static final String USER_TASKLIST = "s_asset_usr";
    public static final String GROUP_TASKLIST = "s_asset_grp";

    /**
     * Records attr for AssetType.ITEM under the column named by dest, so mapItemCol(A, B) uses B's
     * name as the column.
     */
    protected void mapItemCol(Attribute attr, Attribute dest) {
        mapAttribute(attr, AssetType.ITEM, AssetSubType.COLUMN, dest.name());
    }

    /**
     * Shorthand for the case where the source attribute and the column share the attribute's own
     * name.
     */
    protected void mapItemColSymmetric(Attribute attr) {
        mapItemCol(attr, attr);
    }

    protected void mapEpisodeCol(Attribute attr, Attribute dest) {
        mapAttribute(attr, AssetType.EPISODE, AssetSubType.COLUMN, dest.name());
    }

    protected void mapEpisodeColSymmetric(Attribute attr) {
        mapEpisodeCol(attr, attr);
    }

    protected void mapSeasonCol(Attribute attr, Attribute dest) {
        mapAttribute(attr, AssetType.SEASON, AssetSubType.COLUMN, dest.name());
    }

    protected void mapSeasonColSymmetric(Attribute attr) {
        mapSeasonCol(attr, attr);
    }

    protected void mapEditorialObjectCol(Attribute attr, Attribute dest) {
        mapAttribute(attr, AssetType.EDITORIAL_OBJECT, AssetSubType.COLUMN, dest.name());
    }

    protected void mapEditorialObjectColSymmetric(Attribute attr) {
        mapEditorialObjectCol(attr, attr);
    }

    protected void mapMediaResourceCol(Attribute attr, Attribute dest) {
        mapAttribute(attr, AssetType.MEDIA_RESOURCE, AssetSubType.COLUMN, dest.name());
    }

    protected void mapMediaResourceColSymmetric(Attribute attr) {
        mapMediaResourceCol(attr, attr);
    }

    protected void mapEssenceCol(Attribute attr, Attribute dest) {
        mapAttribute(attr, AssetType.ESSENCE, AssetSubType.COLUMN, dest.name());
    }

    protected void mapEssenceColSymmetric(Attribute attr) {
        mapEssenceCol(attr, attr);
    }

    protected void mapPublicationEventCol(Attribute attr, Attribute dest) {
        mapAttribute(attr, AssetType.PUBLICATION_EVENT, AssetSubType.COLUMN, dest.name());
    }

    protected void mapPublicationEventColSymmetric(Attribute attr) {
        mapPublicationEventCol(attr, attr);
    }

    protected void mapUserCol(Attribute attr, Attribute dest) {
        mapAttribute(attr, AssetType.USER, AssetSubType.COLUMN, dest.name());
    }

    protected void mapUserColSymmetric(Attribute attr) {
        mapUserCol(attr, attr);
    }

    protected void mapGroupCol(Attribute attr, Attribute dest) {
        mapAttribute(attr, AssetType.GROUP, AssetSubType.COLUMN, dest.name());
    }

    protected void mapGroupColSymmetric(Attribute attr) {
        mapGroupCol(attr, attr);
    }

    /**
     * Covers ten asset types; any other value throws IllegalArgumentException. A null argument
     * fails with NullPointerException when the switch runs.
     */
    public static String taskListIdByAssetType(AssetType assetType) {
        switch (assetType) {
            case ITEM:
                return ITEM_TASKLIST;
            case EPISODE:
                return EPISODE_TASKLIST;
            case SEASON:
                return SEASON_TASKLIST;
            case SERIES:
                return SERIES_TASKLIST;
            case EDITORIAL_OBJECT:
                return EDITORIAL_OBJECT_TASKLIST;
            case MEDIA_RESOURCE:
                return MEDIA_RESOURCE_TASKLIST;
            case ESSENCE:
                return ESSENCE_TASKLIST;
            case PUBLICATION_EVENT:
                return PUBLICATION_EVENT_TASKLIST;
            case USER:
                return USER_TASKLIST;
            case GROUP:
                return GROUP_TASKLIST;
            default:
                throw new IllegalArgumentException("Currently unsupported asset type " + assetType);
        }
    }

    /**
     * For an asset type that taskListIdByAssetType does not cover, this throws before anything is
     * added to the config.
     */
    protected TaskList addAssetTaskList(AssetType assetType) {
        return addAssetTaskList(taskListIdByAssetType(assetType));
    }

    /**
     * Builds the list with the given id and ASSET navigation mode and appends it to the inherited
     * config's task lists. Nothing here checks for duplicates, so adding the same id twice yields
     * two lists.
     */
    protected TaskList addAssetTaskList(String id) {
        TaskList taskList = new TaskList();
        taskList.setId(id);
        taskList.setNavigationMode(TaskList.NavigationMode.ASSET);
        config.getTaskLists().add(taskList);
        return taskList;
    }
}
