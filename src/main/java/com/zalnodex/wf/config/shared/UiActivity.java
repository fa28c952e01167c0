package com.zalnodex.wf.config.shared;

import com.zalnodex.wf.attributes.shared.Attribute;

/**
 * Activies that will be interpreted by the zalnodex Ui
 *
 */
public enum UiActivity implements Activity {
    ASSIGN_VALUES,
    @Interactive BPMS_VIEW,
    @Interactive @InputAttributes({ Attribute.DLG_TITLE, Attribute.DLG_STATIC_MESSAGE }) DIALOG,
    @Interactive @InputAttributes(Attribute.FORM_ID) FORM,
    @Interactive TASK_HISTORY,
    @Interactive PRINT,
    HIGHLIGHT_TASK,
    REFRESH_TASKLIST,
    INVOKE,
    PEER_INVOKE,
    @Interactive ATTACH ,
    @Interactive UPLOAD,
    ADD_TO_ADOBE_PROJECT,
    ADD_PEER_TO_ADOBE_PROJECT,
    INVOKE_ADOBE_EXPORT,
    INVOKE_BIRT,
    INVOKE_EXCEL_EXPORT,
    INVOKE_ACCURATE_PLAYER,
	@InputAttributes({ Attribute.TASK_LIST_ID, Attribute.ACTIVITY_PARAM }) FILTER_RELATED,
	@InputAttributes({ Attribute.TASK_LIST_ID }) FILTER_CHILDREN,
    DISCUSSION,
    SPLIT_VIEW,
    RIO_TAKE,
    RIO_PARK,
    RIO_PUBLISH_SQ,
    RIO_PUBLISH_FILE,
    MATCHBOX_ADD_ENTRIES,
    MATCHBOX_GET_ENTRY,
    MATCHBOX_REMOVE_ENTRY,
    MATCHBOX_CONTENTS,
    GET_MAM_BOOKMARKS,

    /** Navigate to the bookmark given by value of parameter {@link Attribute#ACTIVITY_PARAM}. */
    @InputAttributes({ Attribute.ACTIVITY_PARAM }) NAVIGATE,

    /**
     * Navigate to the saved search named by the value of parameters
     * {@link Attribute#ACTIVITY_PARAM}
     */
    GET_SEARCH_VIEW,

    TEMPORARY_SEARCH_VIEW,

    /** Add a table subset */
    @InputAttributes({  Attribute.ACTIVITY_PARAM }) TABLE_SUBSET,

    RAW_EDIT,

    @OutputAttributes({ Attribute.REQ_KEYWORDS, Attribute.REQ_TEMPLATE, Attribute.REQ_TEMPLATE_CONCEPT, Attribute.REQ_WIDTH, Attribute.REQ_HEIGHT }) OMS_HOST_VALUES,
    OMS_NOTIFY_CREATE;

}
