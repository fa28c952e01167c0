/*
 * Enumerates the server-side activities that a workflow configuration can name. Each constant may
 * carry @InputAttributes and @OutputAttributes lists of Attribute constants, and a few are marked
 * @Internal. The type holds no state or logic of its own. Attribute is imported statically, so
 * each bare name inside an annotation is an Attribute enum constant.
 */
package com.zalnodex.wf.config.shared;

import static com.zalnodex.wf.attributes.shared.Attribute.*;

/**
 * Constant order fixes each ordinal() value and the order that values() returns, so reordering or
 * inserting constants changes both.
 */
public enum ServerActivity implements Activity {
    @InputAttributes(ASSET_ACCESS)
    ADD_ASSET_ACL,

    @InputAttributes(TASK_STYLES)
    ADD_TASK_STYLES,

    @InputAttributes(ASSIGNED_GROUP)
    ASSIGN_TO_GROUP,

    @InputAttributes(ASSIGNED_USER)
    ASSIGN_TO_USER,

    @InputAttributes(NEW_PARENT_TASK_ID)
    CHANGE_PARENT_TASK,

    CLEAR_TASK_STYLES,

    CLOSE_TASK,

    COMMIT,

    CONDITIONAL_DELETE_ASSET,

    @InputAttributes(ASSET_TYPE) @OutputAttributes(ASSET_ID)
    CREATE_ASSET,

    @InputAttributes(TASK_STATE) @OutputAttributes(TASK_ID)
    CREATE_TASK,

    @InputAttributes({NEW_TASK_LIST_ID, NEW_TASK_STATE})
    CREATE_SUBTASK,

    /**
     * CREATE_BPMS_PROCESS_INSTANCE lists BPMS_INST as output, and UPDATE_BPMS_PROCESS_INSTANCE
     * further down takes that same attribute as input, together with BPMS_PROC and BPMS_VER.
     */
    @InputAttributes({BPMS_PROC, BPMS_VER}) @OutputAttributes(BPMS_INST)
    CREATE_BPMS_PROCESS_INSTANCE,

    DELETE_ASSET,

    DELETE_TASK,

    EDIT,

    @InputAttributes(ESCALATION_LEVEL)
    ESCALATE,

    @OutputAttributes({EXTENDED, EXTENDED_BY})
    EXTEND,

    FETCH_FROM_MAM,

    /** Given a task-list ID and two asset attributes (type and ID),
      * locates the task of that task-list for the asset and returns its ID. */
    @InputAttributes({TASK_LIST_ID, ASSET_TYPE, ASSET_ID})
    @OutputAttributes(TASK_ID)
    FIND_UNIQUE_TASK_FOR_ASSET,

    @InputAttributes(ACTIVITY_PARAM)
    JAVASCRIPT,

    KEEP,

    @InputAttributes({ASSET_ID, NEW_ASSET})
    LINK,

    MATCH,

    @InputAttributes(TASK_LIST_ID)
    MOVE_TO_ARCHIVE,

    PARSE_ATTACHMENTS,

    PROCESS_ATTACHMENTS,

    PICKUP,

    REJECT,

    REJECT_HIERARCHY,

    REMOVE,

    REMOVE_ASSET_ACL,

    RETURN,

    /**
     * RETIRE_ASSET and RETIRE_ASSET_OMS carry identical annotation lists, so the annotations alone
     * cannot tell them apart; only the constant itself does.
     */
    @InputAttributes({ASSET_SITE_ID, ASSET_TYPE, ACTIVITY_PARAM})
    @OutputAttributes(SITE_ACTIVITY_PARAM)
    RETIRE_ASSET,

    @InputAttributes({ASSET_SITE_ID, ASSET_TYPE, ACTIVITY_PARAM})
    @OutputAttributes(SITE_ACTIVITY_PARAM)
    RETIRE_ASSET_OMS,

    REVERT,

    @InputAttributes({REPORT_INPUT_FILE, REPORT_OUTPUT_TYPE})
    @OutputAttributes(REPORT_OUTPUT_FILE)
    REQUEST_REPORT,

    SAVE,

    @Internal
    SAVE_ASSET,

    @Internal
    SAVE_TASK,

    @InputAttributes(TASK_STATE)
    SET_TASK_STATE,

    @InputAttributes({XFER_DEST_TYPE, XFER_DEST_NAME})
    @OutputAttributes(XFER_IDSTR)
    CONFORM,

    @InputAttributes({XFER_DEST_TYPE, XFER_DEST_NAME, XFER_LANGUAGE})
    @OutputAttributes(XFER_IDSTR)
    FILE_TRANSFER,

    @InputAttributes({XFER_DEST_NAME, XFER_PROFILE, XFER_PRIORITY})
    @OutputAttributes(XFER_IDSTR)
    TRANSCODE,

    /**
     * SITE_ACTIVITY takes SITE_ACTIVITY_PARAM as input, which is the attribute that both retire
     * activities above list as output.
     */
    @InputAttributes({SITE_ACTIVITY_ID, SITE_ACTIVITY_PARAM})
    SITE_ACTIVITY,

    UNASSIGN,

    UNINGEST_ASSET,

    UNLINK,

    @InputAttributes({BPMS_PROC, BPMS_VER, BPMS_INST})
    UPDATE_BPMS_PROCESS_INSTANCE,

    /**
     * This activity verifies that the user may successfully access all
     * of the referenced assets.
     */
    @Internal
    VERIFY_SUBJECT,
}
