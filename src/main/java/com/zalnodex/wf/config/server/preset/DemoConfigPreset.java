/*
 * Builds a demonstration workflow configuration by filling the inherited preset builder with
 * attribute mappings, fields, forms, enum display texts, task lists, actions, sort orders and
 * graph edges. populate does all of the work: it first hands the preset to
 * OperationConfigPopulator, then defines the shared fields and the comment and approve forms, then
 * calls eight private builders, one per task list, and finally links the check and finish lists
 * with two edges. Fields, forms and task lists are named by string keys that later steps refer
 * back to, and each key is defined earlier in populate than any list, form or edge that names it.
 * The small private helpers hold the actions, sort orders and approval roles that several lists
 * share.
 */
package com.zalnodex.wf.config.server.preset;

import com.zalnodex.wf.attributes.shared.Attribute;
import com.zalnodex.wf.attributes.shared.type.ActivityFlowControl;
import com.zalnodex.wf.attributes.shared.type.AssetType;
import com.zalnodex.wf.attributes.shared.type.FilterCriteria.SortOrder;
import com.zalnodex.wf.attributes.shared.type.MediaStatus;
import com.zalnodex.wf.attributes.shared.type.ReportOutputType;
import com.zalnodex.wf.attributes.shared.type.TaskState;
import com.zalnodex.wf.attributes.shared.type.TranslatedString;
import com.zalnodex.wf.attributes.shared.type.UserAction;
import com.zalnodex.wf.config.shared.Action.TaskMultiplicity;
import com.zalnodex.wf.config.shared.AssetSubType;
import com.zalnodex.wf.config.shared.EmbedContext;
import com.zalnodex.wf.config.shared.ServerActivity;
import com.zalnodex.wf.config.shared.TaskList;
import com.zalnodex.wf.config.shared.UiActivity;

import java.util.Date;
import java.util.EnumSet;

/**
 * Preset whose whole content is produced by the inherited builder calls made from populate; the
 * class itself declares no fields and keeps no state of its own.
 */
public class DemoConfigPreset extends ConfigPreset {

    /**
     * Runs the entire build in a fixed order. Shared fields and forms come first, so the task-list
     * builders can name them by key. The edges come last because they name the vertices "check"
     * and "finish", which exist only after addCheckTaskList and addFinishTaskList have run.
     */
    @Override
    protected void populate() {
        // Runs before any demo definition, so anything it sets up on this preset is already in
        // place when the lines below add to it.
        OperationConfigPopulator.populate(this);

        // Binds OP_EXTIDSTR for metadata items to the asset.fNumber path. The f_number field
        // defined below is built on this same attribute, so the lists and forms that name f_number
        // use the value this mapping covers.
        mapAttribute(Attribute.OP_EXTIDSTR, AssetType.ITEM, AssetSubType.METADATA, "asset.fNumber");
        // Binds SERIES_TITLE for metadata items to asset.showName. The show_name field and the
        // "show" sort order in both sort-order helpers are built on this attribute.
        mapAttribute(Attribute.SERIES_TITLE, AssetType.ITEM, AssetSubType.METADATA, "asset.showName");
        // Describes MEDIA_RIGHTS as a four-column table read from asset.rights on items. Each
        // column has its own key, a bilingual label and a rights.* path. Only startDate and
        // endDate set valueClass(Date.class); the id and name columns leave it unset. The
        // media_rights field below exposes this attribute, and it appears only in the ingest
        // details section.
        describeTable(Attribute.MEDIA_RIGHTS)
                .mapping(AssetType.ITEM, "asset.rights")
                .column("orgId")
                    .label(new TranslatedString().set("en", "Org. Id").set("ja", "組織識別子"))
                    .mapping("rights.id")
                .column("orgName")
                    .label(new TranslatedString().set("en", "Organisation").set("ja", "組織"))
                    .mapping("rights.name")
                .column("startDate")
                    .valueClass(Date.class)
                    .label(new TranslatedString().set("en", "Start date").set("ja", "開始日"))
                    .mapping("rights.start")
                .column("endDate")
                    .valueClass(Date.class)
                    .label(new TranslatedString().set("en", "End date").set("ja", "終了日"))
                    .mapping("rights.end")
            ;

        // Field on STRING_FILTER_1 whose value list comes from userSiteCvl with the given
        // argument; the ingest filter section is the only place that names it.
        addField("hack", Attribute.STRING_FILTER_1)
            .label(new TranslatedString().set("en", "Hack"))
            .userSiteCvl("#DIR:hack")
            ;

        // Value list for OP_FMT built from two parts. prefixCvl opens a list holding one fixed
        // entry labelled "No transcode", and done() must close it before mamCvl is chained,
        // because mamCvl is called on what done() returns.
        addField("transcode_profile", Attribute.OP_FMT)
            .label(new TranslatedString().set("en", "Transcode Profile"))
            .prefixCvl()
            .add("", new TranslatedString().set("en", "No transcode"))
            .done()
            .mamCvl("match-xcode-profiles")
            ;

        // Approval field. It is the only field in the "approve" form and also appears in the
        // details sections of the story, rough, check and finish lists.
        addField("approval", Attribute.APPROVAL)
            .label(new TranslatedString().set("en", "Approval").set("ja", "承認"))
            ;

        // Asset id field. Shown in the details sections of the notification, ingest, story, rough
        // and finish lists.
        addField("asset_id", Attribute.ASSET_ID)
            .label(new TranslatedString().set("en", "Item Id").set("ja", "項目ID"))
            ;

        // searchLike is set on this and the other text-like fields (asset_title, episode_title,
        // show_name, assigned_user_filter). It also supplies the extra column on the finish side
        // of the parent-of edge.
        addField("asset_site_id", Attribute.ASSET_SITE_ID)
            .label(new TranslatedString().set("en", "Media Id").set("ja", "メディアIDの"))
            .searchLike()
            ;

        addField("asset_title", Attribute.ASSET_TITLE)
            .label(new TranslatedString().set("en", "Media title").set("ja", "メディアタイトル"))
            .searchLike()
            ;

        // Plain assignment field. It appears as a list column and search entry in several lists
        // and in the not_new form.
        addField("assigned_user", Attribute.ASSIGNED_USER)
            .label(new TranslatedString().set("en", "Assigned").set("ja", "割り当てられた"))
            ;

        // Second key on ASSIGNED_USER, with a different label and searchLike. Only the
        // notifications search section uses this key; the ingest, triage and approval lists put
        // assigned_user in their search sections instead.
        addField("assigned_user_filter", Attribute.ASSIGNED_USER)
                .label(new TranslatedString().set("en", "User").set("ja", "ユーザー"))
                .searchLike()
                ;

        addField("task_attachment", Attribute.TASK_ATTACHMENTS)
            .label(new TranslatedString().set("en", "Attachments").set("ja", "添付ファイル"))
            ;

        // formHeight enlarges this field inside forms. It is the only field of the "comment" form,
        // which backs the FINISH, PICKUP, REJECT, REVERT and CHECKIN actions.
        addField("comment_log", Attribute.COMMENT_LOG)
            .label(new TranslatedString().set("en", "Comments").set("ja", "注釈"))
            .formHeight("10em")
            ;

        addField("rich_notes", Attribute.INGEST_RICH_NOTES)
            .label(new TranslatedString().set("en", "Rich notes"))
            ;

        addField("time_log", Attribute.TIME_LOG)
            .label(new TranslatedString().set("en", "Worklog"))
            ;

        addField("episode_title", Attribute.EPISODE_TITLE)
            .label(new TranslatedString().set("en", "Episode").set("ja", "エピソード"))
            .searchLike()
            ;

        // shortLabel gives the compact text "Episode" beside the full "Episode number" label.
        // searchRange is set on this field and on season_no, media_created, media_expires,
        // requested and task_updated.
        addField("episode_no", Attribute.EPISODE_NUMBER)
            .label(new TranslatedString().set("en", "Episode number").set("ja", "エピソード数"))
            .shortLabel(new TranslatedString().set("en", "Episode").set("ja", "エピソード"))
            .searchRange()
            ;

        // Built on OP_EXTIDSTR, the attribute mapped to asset.fNumber at the top of populate. It
        // appears in the ingest and triage lists and forms and in the notification details.
        addField("f_number", Attribute.OP_EXTIDSTR)
            .label(new TranslatedString().set("en", "F-Number/File name").set("ja", "ファイル番号"))
            .shortLabel(new TranslatedString().set("en", "F-Number").set("ja", "ファイル番号"))
            ;

        // Access grant field. It appears in the triage, check and finish details and is the only
        // field in the chk_edit and fin_edit forms.
        addField("grant", Attribute.ASSET_ACCESS)
            .label(new TranslatedString().set("en", "Access granted").set("ja", "付与されたアクセス"))
            ;

        // Creation date field. It is used as a notification column, filter and detail, and it is
        // the field both edges carry on the edge itself.
        addField("media_created", Attribute.MEDIA_CREATED)
            .label(new TranslatedString().set("en", "Item created").set("ja", "アイテム作成"))
            .shortLabel(new TranslatedString().set("en", "Created").set("ja", "作成"))
            .searchRange()
            ;

        // Exposes the four-column MEDIA_RIGHTS table described above; the ingest details section
        // is the only place that uses it.
        addField("media_rights", Attribute.MEDIA_RIGHTS)
            .label(new TranslatedString().set("en", "Rights").set("ja", "ライツ"))
            ;

        addField("media_expires", Attribute.MEDIA_EXPIRES)
            .label(new TranslatedString().set("en", "Media expires").set("ja", "メディアが期限切れになる"))
            .searchRange()
            ;

        // The three medst_* fields each pair a long status label with a short one ("EDL", "MXF",
        // "XML"). They are built on separate MEDST_* attributes, and only the ingest list shows
        // all three.
        addField("medst_edl", Attribute.MEDST_EDL)
            .label(new TranslatedString().set("en", "EDL status").set("ja", "EDLの状態"))
            .shortLabel(new TranslatedString().set("en", "EDL").set("ja", "EDL"))
            ;

        addField("medst_hr", Attribute.MEDST_HR)
            .label(new TranslatedString().set("en", "MXF status").set("ja", "MXF状況"))
            .shortLabel(new TranslatedString().set("en", "MXF").set("ja", "MXF"))
            ;

        // Second key on MEDST_HR, labelled "Media status" and with no short label. Only the ingest
        // filter section uses it, while medst_hr supplies the list columns.
        addField("medst_hr_filter", Attribute.MEDST_HR)
                .label(new TranslatedString().set("en", "Media status").set("ja", "メディアステータス"))
                ;

        addField("medst_ext", Attribute.MEDST_EXT)
            .label(new TranslatedString().set("en", "XML Status").set("ja", "XMLのステータス"))
            .shortLabel(new TranslatedString().set("en", "XML").set("ja", "XML"))
            ;

        // Request id field on REQ_ID. The notification field not_no, defined later, is built on
        // the same attribute with its own label.
        addField("req_id", Attribute.REQ_ID)
            .label(new TranslatedString().set("en", "Request Id").set("ja", "リクエストID"))
            .shortLabel(new TranslatedString().set("en", "R Id").set("ja", "Rイド"))
            ;

        // Built on REQUESTED, the leading key of the "requested" sort order. It sits in the filter
        // section of every list except notifications and associated.
        addField("requested", Attribute.REQUESTED)
            .label(new TranslatedString().set("en", "Updated").set("ja", "更新した"))
            .searchRange()
            ;

        addField("season_no", Attribute.SEASON_NUMBER)
            .label(new TranslatedString().set("en", "Season number").set("ja", "シーズン番号"))
            .shortLabel(new TranslatedString().set("en", "Season").set("ja", "シーズン"))
            .searchRange()
            ;

        addField("show_name", Attribute.SERIES_TITLE)
            .label(new TranslatedString().set("en", "Show").set("ja", "ショー"))
            .searchLike()
            ;

        addField("task_id", Attribute.TASK_ID)
            .label(new TranslatedString().set("en", "Task").set("ja", "タスク"))
            ;

        addField("task_list_id", Attribute.TASK_LIST_ID)
                .label(new TranslatedString().set("en", "Task list").set("ja", "タスクリスト"))
                ;

        addField("task_state", Attribute.TASK_STATE)
            .label(new TranslatedString().set("en", "State").set("ja", "状態"))
            ;

        addField("task_updated", Attribute.TASK_UPDATED)
            .label(new TranslatedString().set("en", "Updated").set("ja", "更新した"))
            .searchRange()
            ;

        addField("task_updated_by", Attribute.TASK_UPDATED_BY)
            .label(new TranslatedString().set("en", "By").set("ja", "バイ"))
            ;

        // Version field built on AUX_STAT; only the story, rough and finish list sections show it.
        addField("version", Attribute.AUX_STAT)
            .label(new TranslatedString().set("en", "Version").set("ja", "バージョン"))
            ;

        addField("report_input_file", Attribute.REPORT_INPUT_FILE)
            .label(new TranslatedString().set("en", "Report input file").set("ja", "入力ファイルを報告"))
            ;

        // The only field here marked readOnly. It appears solely in the ing_report_result form.
        addField("report_output_file", Attribute.REPORT_OUTPUT_FILE)
                .label(new TranslatedString().set("en", "Report output file").set("ja", "レポート出力ファイル"))
                .readOnly()
                ;

        // Report output type field. Its values are ReportOutputType constants, whose display texts
        // are set further down.
        addField("report_output_type", Attribute.REPORT_OUTPUT_TYPE)
                .label(new TranslatedString().set("en", "Report output type").set("ja", "レポート出力タイプ"))
                ;

        addField("report_start_date", Attribute.REPORT_START_DATE)
            .label(new TranslatedString().set("en", "Report start date").set("ja", "レポートの開始日"))
            ;

        addField("report_end_date", Attribute.REPORT_END_DATE)
            .label(new TranslatedString().set("en", "Report end date").set("ja", "レポートの終了日"))
            ;

        // Form holding only comment_log and no title. Five action chains reuse it: FINISH, PICKUP,
        // REJECT, REVERT and CHECKIN. PICKUP and REJECT give it a dialog title through DLG_TITLE
        // on the activity instead.
        addForm("comment")
            .add("comment_log")
            ;

        // Titled form with the approval field; addApproveAction is its only user.
        addForm("approve")
            .title(new TranslatedString().set("en", "Approval").set("ja", "承認"))
            .add("approval")
            ;

        // Gives TaskState constants their display texts. For example, FINISHED is shown as
        // "Closed" and APPROVAL_PART as "Approved". ACTIVE and OPEN also carry a Swedish ("sv")
        // entry, while the others have English and Japanese only.
        enumTranslations().get(TaskState.class)
            .set(TaskState.ACTIVE, new TranslatedString().set("en", "Active").set("ja", "アクティブ").set("sv", "Aktiv"))
            .set(TaskState.APPROVAL_PART, new TranslatedString().set("en", "Approved").set("ja", "承認された"))
            .set(TaskState.FINISHED, new TranslatedString().set("en", "Closed").set("ja", "閉じた"))
            .set(TaskState.ERROR, new TranslatedString().set("en", "Error").set("ja", "エラー"))
            .set(TaskState.INGEST_DONE, new TranslatedString().set("en", "Ingest done").set("ja", "インジェスト行わ"))
            .set(TaskState.OPEN, new TranslatedString().set("en", "Open").set("ja", "オープン").set("sv", "Öppen"))
            .set(TaskState.PENDING, new TranslatedString().set("en", "Pending").set("ja", "ペンディング"))
            .set(TaskState.INGEST_DONE, new TranslatedString().set("en", "Ingest done").set("ja", "インジェスト行わ"))
            .set(TaskState.REJECTED, new TranslatedString().set("en", "Rejected").set("ja", "拒否された"))
            ;

        // Display texts for MediaStatus constants; MISSING has only an English entry.
        enumTranslations().get(MediaStatus.class)
            .set(MediaStatus.ACTIVE, new TranslatedString().set("en", "Active").set("ja", "アクティブ"))
            .set(MediaStatus.READY, new TranslatedString().set("en", "Ready").set("ja", "レディー"))
            .set(MediaStatus.ERROR, new TranslatedString().set("en", "Error").set("ja", "エラー"))
            .set(MediaStatus.MISSING, new TranslatedString().set("en", "Missing"))
            ;

        // Display texts for ReportOutputType constants; CSV is the only one with a Japanese entry.
        enumTranslations().get(ReportOutputType.class)
                .set(ReportOutputType.CSV, new TranslatedString().set("en", "Comma-separated values").set("ja", "カンマ区切り値"))
                .set(ReportOutputType.EXCEL, new TranslatedString().set("en", "Excel"))
                .set(ReportOutputType.HTML, new TranslatedString().set("en", "HTML"))
                .set(ReportOutputType.PDF, new TranslatedString().set("en", "PDF"))
                ;

        // Display texts for the user actions used by the lists below. For example, FINISH is shown
        // as "Complete". The four INVOKE_ constants carry only an English entry.
        enumTranslations().get(UserAction.class)
            .set(UserAction.APPROVE, new TranslatedString().set("en", "Approve").set("ja", "承認する"))
            .set(UserAction.CHECKIN, new TranslatedString().set("en", "Check-In").set("ja", "チェックインの際、"))
            .set(UserAction.CONFIRM, new TranslatedString().set("en", "Confirm").set("ja", "確認する"))
            .set(UserAction.CREATE, new TranslatedString().set("en", "Create").set("ja", "作る"))
            .set(UserAction.EDIT, new TranslatedString().set("en", "Edit").set("ja", "編集"))
            .set(UserAction.FINISH, new TranslatedString().set("en", "Complete").set("ja", "完全な"))
            .set(UserAction.PICKUP, new TranslatedString().set("en", "Pickup").set("ja", "ピックアップ"))
            .set(UserAction.REJECT, new TranslatedString().set("en", "Reject").set("ja", "拒絶する"))
            .set(UserAction.REVERT, new TranslatedString().set("en", "Revert").set("ja", "戻す"))
            .set(UserAction.REPORT, new TranslatedString().set("en", "Report").set("ja", "レポート"))
            .set(UserAction.UPLOAD, new TranslatedString().set("en", "Upload").set("ja", "アップロード"))
            .set(UserAction.INVOKE_ASSET_WEB_PAGE, new TranslatedString().set("en", "Item Page"))
            .set(UserAction.INVOKE_VIZ_CAPTURE, new TranslatedString().set("en", "Viz Capture"))
            .set(UserAction.INVOKE_VIZ_MEDIALOGGER, new TranslatedString().set("en", "Viz Medialogger"))
            .set(UserAction.INVOKE_VIZ_PRECUT, new TranslatedString().set("en", "Viz PreCut"))
            ;

        // Each call adds one task list together with the forms and actions it needs. The
        // notifications, ingest and triage builders also define fields that only their own list
        // uses. check and finish must be added before the edges below, which name them as
        // vertices.
        addAssociatedTaskList();
        addNotificationsTaskList();
        addIngestTaskList();
        addTriageTaskList();
        addStoryTaskList();
        addRoughTaskList();
        addCheckTaskList();
        addFinishTaskList();

        // Edge from the check list to the finish list. Each vertex builder is closed with done()
        // before the next call. The finish side adds asset_site_id, and media_created is attached
        // to the edge itself.
        addEdge("parent-of")
                .label(new TranslatedString().set("en", "Parent of"))
            .fromVertex("check").done()
            .toVertex("finish").addField("asset_site_id").done()
            .addField("media_created")
            ;

        // Mirrors parent-of in the other direction, from finish to check. Its check side shows
        // asset_title instead, and it carries the same edge-level media_created field.
        addEdge("child-of")
                .label(new TranslatedString().set("en", "Child of"))
            .fromVertex("finish").done()
            .toVertex("check").addField("asset_title").done()
            .addField("media_created")
            ;
    }

    /**
     * Hidden list keyed "associated". Only its list section is filled, with four task columns.
     * This code adds no title, forms, actions or sort orders for it.
     */
    private void addAssociatedTaskList() {
        final TaskList tl = addHiddenTaskList("associated");
        updateFieldList(tl.getListSection())
                .add("task_list_id")
                .add("task_id")
                .add("task_state")
                .add("assigned_user")
                ;
    }

    /**
     * Builds the notification list "defnot". It defines six not_* fields, all on attributes that
     * other fields also use, then fills its four sections. It adds three sort orders of its own,
     * the not_new form, CREATE and CONFIRM actions and two invokers.
     */
    private void addNotificationsTaskList() {
        final TaskList tl = addTaskList("defnot");
        tl.setTitle(new TranslatedString().set("en", "Notifications").set("ja", "お知らせメール"));

        // Built on OP_TYPE, the same attribute as the ingest field assoc_file_type. The "created"
        // and "notification" sort orders below key on OP_TYPE.
        addField("not_action", Attribute.OP_TYPE)
                .label(new TranslatedString().set("en", "Source action").set("ja", "ソースアクション"))
                ;

        // Reuses COMMENT_LOG under a different label. It is shown in the details section and in
        // the not_new form.
        addField("not_details", Attribute.COMMENT_LOG)
                .label(new TranslatedString().set("en", "Details").set("ja", "細部"))
                ;

        // not_from_tl and not_from_user are built on the AUX_TYPE and AUX_VAL attributes; both
        // appear only in this list's details section.
        addField("not_from_tl", Attribute.AUX_TYPE)
                .label(new TranslatedString().set("en", "Source task list").set("ja", "元タスクリスト"))
                ;

        addField("not_from_user", Attribute.AUX_VAL)
                .label(new TranslatedString().set("en", "From user").set("ja", "利用者から"))
                ;

        addField("not_no", Attribute.REQ_ID)
                .label(new TranslatedString().set("en", "Notification #").set("ja", "通知＃"))
                ;

        // Fixed value list on OP_VAL with 18 entries, one per notification kind plus "other". The
        // keys are what get stored, and the labels are what is shown. Only ingestComplete carries
        // a Japanese label. done() closes the list and returns to the field builder.
        addField("not_type", Attribute.OP_VAL)
                .label(new TranslatedString().set("en", "Notification").set("ja", "通知"))
                .staticCvl()
                    .add("ingestComplete", new TranslatedString().set("en", "Ingest done").set("ja", "インジェスト行わ"))
                    .add("ingestReject", new TranslatedString().set("en", "Ingest rejected"))
                    .add("triageComplete", new TranslatedString().set("en", "Triage done"))
                    .add("triageReject", new TranslatedString().set("en", "Triage rejected"))
                    .add("storyNew", new TranslatedString().set("en", "Story cut received"))
                    .add("storyApprove", new TranslatedString().set("en", "Story cut approved"))
                    .add("storyReject", new TranslatedString().set("en", "Story cut rejected"))
                    .add("roughNew", new TranslatedString().set("en", "Rough cut received"))
                    .add("roughProducerApprove", new TranslatedString().set("en", "Rough cut approved by producer"))
                    .add("roughProducerReject", new TranslatedString().set("en", "Rough cut rejected by producer"))
                    .add("roughApprove", new TranslatedString().set("en", "Rough cut approved"))
                    .add("roughReject", new TranslatedString().set("en", "Rough cut rejected"))
                    .add("checkNew", new TranslatedString().set("en", "Finished checked in"))
                    .add("finappProducerApprove", new TranslatedString().set("en", "Finished promo approved by producer"))
                    .add("finappProducerReject", new TranslatedString().set("en", "Finished promo rejected by producer"))
                    .add("finappApprove", new TranslatedString().set("en", "Finished promo approved"))
                    .add("finappReject", new TranslatedString().set("en", "Finished promo rejected"))
                    .add("other", new TranslatedString().set("en", "Other"))
                .done()
                ;

        // Five list columns, ending with the notification kind and asset title.
        updateFieldList(tl.getListSection())
            .add("task_state")
            .add("assigned_user")
            .add("media_created")
            .add("not_type")
            .add("asset_title")
            ;

        // The details section adds the notification source fields, asset_id and f_number on top of
        // the list columns.
        updateFieldList(tl.getDetailsSection())
            .add("media_created")
            .add("not_details")
            .add("not_action")
            .add("not_type")
            .add("not_from_tl")
            .add("not_from_user")
            .add("asset_id")
            .add("f_number")
            ;

        // Filters by creation date and by the not_type value list.
        updateFieldList(tl.getFilterSection())
            .add("media_created")
            .add("not_type")
            ;

        // Uses assigned_user_filter rather than assigned_user, so search here uses the searchLike
        // variant of the user field.
        updateFieldList(tl.getSearchSection())
            .add("assigned_user_filter")
            ;

        // Keys apply in the order given, each ascending. Example: two notifications with the same
        // REQUESTED value are then ordered by OP_TYPE, and if that also matches, by ASSIGNED_USER.
        appendSortOrder(tl, "created", new TranslatedString().set("en", "Created").set("ja", "作成"))
                .add(Attribute.REQUESTED, SortOrder.Direction.ASC)
                .add(Attribute.OP_TYPE, SortOrder.Direction.ASC)
                .add(Attribute.ASSIGNED_USER, SortOrder.Direction.ASC)
        ;

        // Groups by OP_TYPE first, then orders by REQUESTED, then by asset title.
        appendSortOrder(tl, "notification", new TranslatedString().set("en", "Notification").set("ja", "通知"))
                .add(Attribute.OP_TYPE, SortOrder.Direction.ASC)
                .add(Attribute.REQUESTED, SortOrder.Direction.ASC)
                .add(Attribute.ASSET_TITLE, SortOrder.Direction.ASC)
                ;

        // Same four keys and order as the "user" order in addStandardSortOrders, defined here
        // again for this list.
        appendSortOrder(tl, "user", new TranslatedString().set("en", "User").set("ja", "ユーザー"))
                .add(Attribute.ASSIGNED_USER, SortOrder.Direction.ASC)
                .add(Attribute.ASSET_TITLE, SortOrder.Direction.ASC)
                .add(Attribute.ASSET_SITE_ID, SortOrder.Direction.ASC)
                .add(Attribute.REQUESTED, SortOrder.Direction.ASC)
                ;

        // Three-field form used by the CREATE action below.
        addForm("not_new")
                .title(new TranslatedString().set("en", "Test Notification").set("ja", "テスト通知"))
                .add("not_type")
                .add("assigned_user")
                .add("not_details")
                ;

        // set is chained on what addServer returns, so TASK_STATE OPEN belongs to the CREATE_TASK
        // step rather than to the form. The chain runs form, then server create, then
        // HIGHLIGHT_TASK.
        appendTaskAction(tl, UserAction.CREATE)
                .addUi(UiActivity.FORM).set(Attribute.FORM_ID, "not_new")
                .addServer(ServerActivity.CREATE_TASK)
                    .set(Attribute.TASK_STATE, TaskState.OPEN)
                .addUi(UiActivity.HIGHLIGHT_TASK)
                ;

        // Tied to OPEN tasks and allows several tasks at once. It adds only a CLOSE_TASK server
        // step, so no form is shown before closing.
        appendTaskAction(tl, UserAction.CONFIRM, TaskMultiplicity.ONE_OR_MORE, EnumSet.of(TaskState.OPEN))
                .addServer(ServerActivity.CLOSE_TASK)
                ;

        // Appends two invoker actions; all seven visible lists except associated end with such
        // invokers.
        appendInvoker(tl, UserAction.INVOKE_VIZ_PRECUT);
        appendInvoker(tl, UserAction.INVOKE_ASSET_WEB_PAGE);
    }

    /**
     * Builds the "ingest" list. It is the only list created with addPrimaryTaskList, and the only
     * one given an asset constraint and attachment limits. It defines two ingest-only fields and
     * five forms. It is also the only list with external actions, UPLOAD, REPORT and DISCUSSION.
     */
    private void addIngestTaskList() {
        final TaskList tl = addPrimaryTaskList("ingest");
        // UNIQUE is set on no other list in this preset.
        tl.setAssetConstraint(TaskList.AssetConstraint.UNIQUE);
        tl.setTitle(new TranslatedString().set("en", "Ingest").set("ja", "インジェスト"));
        // Caps attachments at 10 files per the list's attachment constraints.
        tl.getAttachmentConstraints().setMaxFiles(10);
        // 50L<<20L is 50 × 1,048,576 = 52,428,800 bytes, the total attachment size allowed
        // together with the 10-file cap above.
        tl.getAttachmentConstraints().setMaxTotalBytes(50L<<20L);

        // Value list on OP_TYPE with four entries. defaultValue uses the same literal as the key
        // of the entry labelled "None", so that entry is the default. done() returns to the field
        // builder.
        addField("assoc_file_type", Attribute.OP_TYPE)
                .label(new TranslatedString().set("en", "Associated file type").set("ja", "関連するファイルタイプ"))
                .shortLabel(new TranslatedString().set("en", "Assoc File").set("ja", "関連ファイル"))
                .staticCvl()
                    .defaultValue("")
                    .add("", new TranslatedString().set("en", "None"))
                    .add("XML", new TranslatedString().set("en", "XML").set("ja", "XML"))
                    .add("EDL", new TranslatedString().set("en", "EDL").set("ja", "EDL"))
                    .add("Other", new TranslatedString().set("en", "Other"))
                    .done()
                ;

        // Built on OP_STAT, with embed(EmbedContext.FULL) and a three-entry list whose default is
        // "mxf_op1a". Both CREATE chains below preset OP_STAT to "tape" through ASSIGN_VALUES,
        // which matches the "tape" key of this list.
        addField("delivery_fmt", Attribute.OP_STAT)
                .embed(EmbedContext.FULL)
                .label(new TranslatedString().set("en", "Delivery Format").set("ja", "配信形式"))
                .staticCvl()
                    .defaultValue("mxf_op1a")
                    .add("tape", new TranslatedString().set("en", "Tape"))
                    .add("mxf_op1a", new TranslatedString().set("en", "MXF OP1a"))
                    .add("mxf_opatom", new TranslatedString().set("en", "MXF OP-Atom"))
                    .done()
                ;

        // Ten list columns, including all three medst_* status fields; no other list shows
        // medst_ext or medst_edl.
        updateFieldList(tl.getListSection())
            .add("task_state")
            .add("assigned_user")
            .add("delivery_fmt")
            .add("f_number")
            .add("requested")
            .add("assoc_file_type")
            .add("show_name")
            .add("medst_hr")
            .add("medst_ext")
            .add("medst_edl")
            ;

        // Thirteen detail fields. This section is the only one to show media_rights, rich_notes,
        // task_attachment and time_log together.
        updateFieldList(tl.getDetailsSection())
            .add("delivery_fmt")
            .add("f_number")
            .add("assoc_file_type")
            .add("show_name")
            .add("requested")
            .add("req_id")
            .add("asset_id")
            .add("media_created")
            .add("rich_notes")
            .add("media_rights")
            .add("comment_log")
            .add("task_attachment")
            .add("time_log")
            ;

        // Uses the separate medst_hr_filter and hack keys alongside requested, delivery format and
        // state.
        updateFieldList(tl.getFilterSection())
            .add("requested")
            .add("delivery_fmt")
            .add("medst_hr_filter")
            .add("hack")
            .add("task_state")
            ;

        updateFieldList(tl.getSearchSection())
                .add("assigned_user")
                .add("f_number")
        ;

        // Adds the five shared sort orders; triage uses the same helper.
        addStandardSortOrders(tl);

        // Two-field form used by the appendTaskAction CREATE chain.
        addForm("ing_new")
            .title(new TranslatedString().set("en", "Test Ingest").set("ja", "テストインジェスト"))
            .add("delivery_fmt")
            .add("f_number")
            ;

        // Same two fields as ing_new, plus separate OK and break button texts. breakPolicy
        // BREAK_AFTER_SERVER_ACTIVITIES ties the break option to the server activities that follow
        // this form in the create_with_upload chain.
        addForm("ing_new_upload")
            .title(new TranslatedString().set("en", "Test Ingest (with optional upload)").set("ja","（オプションのアップロードに）テストジェスト"))
            .okText(new TranslatedString().set("en", "Submit and Attach File(s)").set("ja", "提出し、添付ファイル（複数可）"))
            .breakText(new TranslatedString().set("en", "Submit"))
            .breakPolicy(ActivityFlowControl.BREAK_AFTER_SERVER_ACTIVITIES)
            .add("delivery_fmt")
            .add("f_number")
            ;

        // Seven-field edit form. The external EDIT and the task EDIT actions both use it.
        addForm("ing_edit")
            .title(new TranslatedString().set("en", "Edit Ingest").set("ja", "編集インジェスト"))
            .add("delivery_fmt")
            .add("assoc_file_type")
            .add("show_name")
            .add("rich_notes")
            .add("task_attachment")
            .add("time_log")
            .add("comment_log")
            ;

        // Three-field report request form, used by the REPORT action.
        addForm("ing_report")
            .title(new TranslatedString().set("en", "Request Ingest Report").set("ja", "リクエストジェストレポート"))
            .add("report_input_file")
            .add("report_start_date")
            .add("report_end_date")
            ;

        // Holds only the read-only report_output_file field.
        addForm("ing_report_result")
            .title(new TranslatedString().set("en", "Ingest Report Requested").set("ja", "インジェストリクエストされたレポート"))
            .add("report_output_file")
            ;

        // PICKUP is added here and in triage only.
        addPickupAction(tl);

        // explicitId gives this action its own id, while the list also has a second CREATE action
        // further down. The chain runs in this order: preset ASSET_TYPE and OP_STAT, show
        // ing_new_upload, create the task as PENDING, then UPLOAD and SAVE. This way the upload
        // happens after the task exists.
        appendExternalAction(tl, UserAction.CREATE)
            .explicitId("create_with_upload")
            .addUi(UiActivity.ASSIGN_VALUES)
                .set(Attribute.ASSET_TYPE, AssetType.ITEM)
                .set(Attribute.OP_STAT, "tape")
            .addUi(UiActivity.FORM).set(Attribute.FORM_ID, "ing_new_upload")
            .addServer(ServerActivity.CREATE_TASK)
                .set(Attribute.TASK_STATE, TaskState.PENDING)
            .addUi(UiActivity.UPLOAD)
            .addServer(ServerActivity.SAVE)
            ;

        // External EDIT for exactly one task. It passes null instead of a state set and uses the
        // same form and EDIT server step as the task EDIT below.
        appendExternalAction(tl, UserAction.EDIT, TaskMultiplicity.EXACTLY_ONE, null)
            .addUi(UiActivity.FORM).set(Attribute.FORM_ID, "ing_edit")
            .addServer(ServerActivity.EDIT)
                ;

        // Same value presets and PENDING state as create_with_upload. It differs in using the
        // ing_new form and in ending with HIGHLIGHT_TASK instead of UPLOAD and SAVE.
        appendTaskAction(tl, UserAction.CREATE)
            .addUi(UiActivity.ASSIGN_VALUES)
                .set(Attribute.ASSET_TYPE, AssetType.ITEM)
                .set(Attribute.OP_STAT, "tape")
            .addUi(UiActivity.FORM).set(Attribute.FORM_ID, "ing_new")
            .addServer(ServerActivity.CREATE_TASK)
                .set(Attribute.TASK_STATE, TaskState.PENDING)
            .addUi(UiActivity.HIGHLIGHT_TASK)
                ;

        // One task at a time, in OPEN, ACTIVE or INGEST_DONE. The UPLOAD step is followed by SAVE
        // on the server.
        appendTaskAction(tl, UserAction.UPLOAD, TaskMultiplicity.EXACTLY_ONE,
                EnumSet.of(TaskState.OPEN, TaskState.ACTIVE, TaskState.INGEST_DONE))
            .addUi(UiActivity.UPLOAD)
            .addServer(ServerActivity.SAVE)
                ;

        // The same five-state set is used for EDIT in triage, story, rough and finish, and for
        // REJECT and REVERT; check narrows EDIT to OPEN.
        appendTaskAction(tl, UserAction.EDIT, TaskMultiplicity.ONE_OR_MORE,
                EnumSet.of(TaskState.OPEN, TaskState.ACTIVE, TaskState.ERROR,
                        TaskState.INGEST_DONE, TaskState.APPROVAL_PART))
            .addUi(UiActivity.FORM).set(Attribute.FORM_ID, "ing_edit")
            .addServer(ServerActivity.EDIT)
          ;

        // Shared close, reject and revert chains; triage adds the same three, and check adds only
        // FINISH.
        addFinishAction(tl);
        addRejectRevertAction(tl);

        // Embedded with EmbedContext.FULL like delivery_fmt, for exactly one task, with null in
        // place of a state set. It has only UI steps: the ing_report form, then the
        // report-invoking activity.
        appendTaskAction(tl, UserAction.REPORT, TaskMultiplicity.EXACTLY_ONE, null)
            .embed(EmbedContext.FULL)
            .addUi(UiActivity.FORM).set(Attribute.FORM_ID, "ing_report")
            .addUi(UiActivity.INVOKE_BIRT)
            ;

        // DISCUSSION appears on this list only, with a single UI activity and no server step.
        appendTaskAction(tl, UserAction.DISCUSSION, TaskMultiplicity.EXACTLY_ONE, null)
                .addUi(UiActivity.DISCUSSION)
        ;

        // Ingest and triage are the two lists given three invokers; the others get two.
        appendInvoker(tl, UserAction.INVOKE_VIZ_PRECUT);
        appendInvoker(tl, UserAction.INVOKE_ASSET_WEB_PAGE);
        appendInvoker(tl, UserAction.INVOKE_VIZ_CAPTURE);
    }

    /**
     * Builds the "triage" list. It defines one OP_FLAG field, uses the standard sort orders,
     * creates tasks as OPEN, and shares the pickup, finish and reject/revert helpers with ingest.
     */
    private void addTriageTaskList() {
        final TaskList tl = addTaskList("triage");
        tl.setTitle(new TranslatedString().set("en", "Triage").set("ja", "トリアージ"));

        // Boolean-style field on OP_FLAG. It appears in the details section and in both triage
        // forms.
        addField("to_interplay", Attribute.OP_FLAG)
            .label(new TranslatedString().set("en", "Send to Interplay").set("ja", "Interplayのへ送る"))
            ;

        // Seven columns, including media_expires, which no other list section shows.
        updateFieldList(tl.getListSection())
            .add("task_state")
            .add("assigned_user")
            .add("f_number")
            .add("show_name")
            .add("requested")
            .add("media_expires")
            .add("medst_hr")
        ;

        // The details add episode and season data, the OP_FLAG field, grant and media_expires.
        updateFieldList(tl.getDetailsSection())
            .add("task_state")
            .add("f_number")
            .add("episode_no")
            .add("episode_title")
            .add("season_no")
            .add("show_name")
            .add("requested")
            .add("to_interplay")
            .add("grant")
            .add("media_expires")
            .add("comment_log")
        ;

        updateFieldList(tl.getFilterSection())
            .add("requested")
            .add("task_state")
        ;

        // Searches by user, f_number and show_name.
        updateFieldList(tl.getSearchSection())
                .add("assigned_user")
                .add("f_number")
                .add("show_name")
                ;

        // Same five sort orders as ingest.
        addStandardSortOrders(tl);

        // tri_new and tri_edit hold the same two fields and differ only in title and use.
        addForm("tri_new")
            .title(new TranslatedString().set("en", "Request Triage").set("ja", "要求トリアージ"))
            .add("f_number")
            .add("to_interplay")
            ;

        addForm("tri_edit")
            .title(new TranslatedString().set("en", "Edit Triage").set("ja", "編集トリアージ"))
            .add("f_number")
            .add("to_interplay")
            ;

        // Unlike ingest, triage creates tasks as OPEN, the one state PICKUP accepts.
        appendTaskAction(tl, UserAction.CREATE)
            .addUi(UiActivity.FORM).set(Attribute.FORM_ID, "tri_new")
            .addServer(ServerActivity.CREATE_TASK)
                .set(Attribute.TASK_STATE, TaskState.OPEN)
            .addUi(UiActivity.HIGHLIGHT_TASK)
            ;

        // Five-state EDIT through the tri_edit form.
        appendTaskAction(tl, UserAction.EDIT, TaskMultiplicity.ONE_OR_MORE,
                EnumSet.of(TaskState.OPEN, TaskState.ACTIVE, TaskState.ERROR,
                        TaskState.INGEST_DONE, TaskState.APPROVAL_PART))
            .addUi(UiActivity.FORM).set(Attribute.FORM_ID, "tri_edit")
            .addServer(ServerActivity.EDIT)
                ;

        // Example flow with these helpers: CREATE sets OPEN; PICKUP moves OPEN to ACTIVE; FINISH
        // accepts ACTIVE and closes the task; REVERT from any of the five states sets OPEN again.
        addPickupAction(tl);
        addFinishAction(tl);
        addRejectRevertAction(tl);

        appendInvoker(tl, UserAction.INVOKE_VIZ_PRECUT);
        appendInvoker(tl, UserAction.INVOKE_ASSET_WEB_PAGE);
        appendInvoker(tl, UserAction.INVOKE_VIZ_MEDIALOGGER);
    }

    /**
     * Builds the "story" list. It adds the eight approval roles, the four approval sort orders,
     * two title-only forms, CREATE, EDIT and APPROVE actions and two invokers. rough and finish
     * follow the same layout.
     */
    private void addStoryTaskList() {
        final TaskList tl = addTaskList("story");
        tl.setTitle(new TranslatedString().set("en", "Story Cut Approval").set("ja", "ストーリーカット承認"));

        // Adds the eight shared approval roles.
        addApprovalRoles(tl);

        // Nine columns, shared in the same order with rough and finish.
        updateFieldList(tl.getListSection())
            .add("task_state")
            .add("asset_title")
            .add("show_name")
            .add("season_no")
            .add("episode_no")
            .add("requested")
            .add("version")
            .add("asset_site_id")
            .add("medst_hr")
        ;

        // The details include approval and comment_log beside the episode data.
        updateFieldList(tl.getDetailsSection())
            .add("episode_no")
            .add("episode_title")
            .add("season_no")
            .add("show_name")
            .add("requested")
            .add("approval")
            .add("asset_id")
            .add("comment_log")
        ;

        updateFieldList(tl.getFilterSection())
            .add("requested")
            .add("task_state")
        ;

        // Searches by user, title, show, season and episode.
        updateFieldList(tl.getSearchSection())
                .add("assigned_user")
                .add("asset_title")
                .add("show_name")
                .add("season_no")
                .add("episode_no")
                ;

        // Adds the four approval sort orders in place of the standard five.
        addApprovalSortOrders(tl);

        // Title-only form; no fields are added to sto_new or sto_edit.
        addForm("sto_new")
            .title(new TranslatedString().set("en", "Request Story Cut Approval").set("ja", "ストーリーカット承認を要求"))
            ;

        addForm("sto_edit")
            .title(new TranslatedString().set("en", "Edit Story Cut Approval").set("ja", "編集ストーリーカット承認"))
            ;

        // Creates the task as OPEN. OPEN is not in APPROVE's state set, which accepts only ERROR
        // and APPROVAL_PART.
        appendTaskAction(tl, UserAction.CREATE)
            .addUi(UiActivity.FORM).set(Attribute.FORM_ID, "sto_new")
            .addServer(ServerActivity.CREATE_TASK)
              .set(Attribute.TASK_STATE, TaskState.OPEN)
            .addUi(UiActivity.HIGHLIGHT_TASK)
              ;

        // Five-state EDIT through sto_edit.
        appendTaskAction(tl, UserAction.EDIT, TaskMultiplicity.ONE_OR_MORE,
                EnumSet.of(TaskState.OPEN, TaskState.ACTIVE, TaskState.ERROR,
                        TaskState.INGEST_DONE, TaskState.APPROVAL_PART))
            .addUi(UiActivity.FORM).set(Attribute.FORM_ID, "sto_edit")
            .addServer(ServerActivity.EDIT)
                ;

        // APPROVE uses the approve form and a SAVE step.
        addApproveAction(tl);

        appendInvoker(tl, UserAction.INVOKE_VIZ_PRECUT);
        appendInvoker(tl, UserAction.INVOKE_ASSET_WEB_PAGE);
    }

    /**
     * Builds the "rough" list with the same structure as story. It differs only in its key, titles
     * and the rou_* form keys.
     */
    private void addRoughTaskList() {
        final TaskList tl = addTaskList("rough");
        tl.setTitle(new TranslatedString().set("en", "Rough Cut Approval").set("ja", "荒削り承認"));

        // Same eight approval roles as story, check and finish.
        addApprovalRoles(tl);

        updateFieldList(tl.getListSection())
            .add("task_state")
            .add("asset_title")
            .add("show_name")
            .add("season_no")
            .add("episode_no")
            .add("requested")
            .add("version")
            .add("asset_site_id")
            .add("medst_hr")
        ;

        updateFieldList(tl.getDetailsSection())
            .add("episode_no")
            .add("episode_title")
            .add("season_no")
            .add("show_name")
            .add("requested")
            .add("approval")
            .add("asset_id")
            .add("comment_log")
        ;

        updateFieldList(tl.getFilterSection())
            .add("requested")
            .add("task_state")
        ;

        updateFieldList(tl.getSearchSection())
                .add("assigned_user")
                .add("asset_title")
                .add("show_name")
                .add("season_no")
                .add("episode_no")
                ;

        // Approval sort orders, as in story.
        addApprovalSortOrders(tl);

        // Title-only forms, as in story.
        addForm("rou_new")
            .title(new TranslatedString().set("en", "Request Rough Cut Approval").set("ja", "ラフカットの承認を要求する"))
            ;

        addForm("rou_edit")
            .title(new TranslatedString().set("en", "Edit Rough Cut Approval").set("ja", "編集ラフカット承認"))
            ;

        // Creates the task as OPEN.
        appendTaskAction(tl, UserAction.CREATE)
            .addUi(UiActivity.FORM).set(Attribute.FORM_ID, "rou_new")
            .addServer(ServerActivity.CREATE_TASK)
              .set(Attribute.TASK_STATE, TaskState.OPEN)
            .addUi(UiActivity.HIGHLIGHT_TASK)
              ;

        // Five-state EDIT through rou_edit.
        appendTaskAction(tl, UserAction.EDIT, TaskMultiplicity.ONE_OR_MORE,
                EnumSet.of(TaskState.OPEN, TaskState.ACTIVE, TaskState.ERROR,
                        TaskState.INGEST_DONE, TaskState.APPROVAL_PART))
            .addUi(UiActivity.FORM).set(Attribute.FORM_ID, "rou_edit")
            .addServer(ServerActivity.EDIT)
                ;

        // APPROVE, as in story.
        addApproveAction(tl);

        appendInvoker(tl, UserAction.INVOKE_VIZ_PRECUT);
        appendInvoker(tl, UserAction.INVOKE_ASSET_WEB_PAGE);
    }

    /**
     * Builds the "check" list. It adds approval roles and approval sort orders. Its EDIT is
     * limited to OPEN tasks, and it has FINISH plus a CHECKIN action that closes OPEN tasks
     * directly.
     */
    private void addCheckTaskList() {
        final TaskList tl = addTaskList("check");
        tl.setTitle(new TranslatedString().set("en", "Finish Check-In").set("ja", "チェックインを完了"));

        // Same eight approval roles.
        addApprovalRoles(tl);

        // Five columns, fewer than the other approval lists; there are no title, season, episode
        // or version columns.
        updateFieldList(tl.getListSection())
            .add("task_state")
            .add("show_name")
            .add("requested")
            .add("asset_site_id")
            .add("medst_hr")
        ;

        // The details include asset_title, grant and approval.
        updateFieldList(tl.getDetailsSection())
            .add("episode_no")
            .add("episode_title")
            .add("season_no")
            .add("show_name")
            .add("requested")
            .add("asset_title")
            .add("grant")
            .add("approval")
            .add("comment_log")
        ;

        updateFieldList(tl.getFilterSection())
            .add("requested")
            .add("task_state")
        ;

        // Search omits asset_title, unlike story, rough and finish.
        updateFieldList(tl.getSearchSection())
                .add("assigned_user")
                .add("show_name")
                .add("season_no")
                .add("episode_no")
                ;

        // Approval sort orders.
        addApprovalSortOrders(tl);

        // Title-only create form.
        addForm("chk_new")
            .title(new TranslatedString().set("en", "Request Finish Check-In").set("ja", "リクエスト完了チェックイン"))
            ;

        // The edit form holds only the grant field.
        addForm("chk_edit")
            .title(new TranslatedString().set("en", "Edit Finish Check-In").set("ja", "編集完了チェックイン"))
            .add("grant")
            ;

        // Creates the task as OPEN.
        appendTaskAction(tl, UserAction.CREATE)
            .addUi(UiActivity.FORM).set(Attribute.FORM_ID, "chk_new")
            .addServer(ServerActivity.CREATE_TASK)
              .set(Attribute.TASK_STATE, TaskState.OPEN)
            .addUi(UiActivity.HIGHLIGHT_TASK)
              ;

        // EDIT is tied to OPEN alone, narrower than the five-state EDIT of the other lists.
        appendTaskAction(tl, UserAction.EDIT, TaskMultiplicity.ONE_OR_MORE,
                EnumSet.of(TaskState.OPEN))
            .addUi(UiActivity.FORM).set(Attribute.FORM_ID, "chk_edit")
            .addServer(ServerActivity.EDIT)
                ;

        // FINISH closes ACTIVE, ERROR, INGEST_DONE or APPROVAL_PART tasks.
        addFinishAction(tl);

        // CHECKIN covers OPEN, the state FINISH leaves out, and closes through the comment form.
        appendTaskAction(tl, UserAction.CHECKIN, TaskMultiplicity.ONE_OR_MORE,
                EnumSet.of(TaskState.OPEN))
            .addUi(UiActivity.FORM).set(Attribute.FORM_ID, "comment")
            .addServer(ServerActivity.CLOSE_TASK)
            ;

        appendInvoker(tl, UserAction.INVOKE_VIZ_PRECUT);
        appendInvoker(tl, UserAction.INVOKE_ASSET_WEB_PAGE);
    }

    /**
     * Builds the "finish" list, laid out like story and rough. Its edit form carries grant, and it
     * is the target of parent-of and the source of child-of.
     */
    private void addFinishTaskList() {
        final TaskList tl = addTaskList("finish");
        tl.setTitle(new TranslatedString().set("en", "Finish Approval").set("ja", "仕上げの承認"));

        // Same eight approval roles.
        addApprovalRoles(tl);

        updateFieldList(tl.getListSection())
            .add("task_state")
            .add("asset_title")
            .add("show_name")
            .add("season_no")
            .add("episode_no")
            .add("requested")
            .add("version")
            .add("asset_site_id")
            .add("medst_hr")
        ;

        // The details place approval before requested and include grant.
        updateFieldList(tl.getDetailsSection())
            .add("episode_no")
            .add("episode_title")
            .add("season_no")
            .add("show_name")
            .add("approval")
            .add("requested")
            .add("grant")
            .add("asset_id")
            .add("comment_log")
        ;

        updateFieldList(tl.getFilterSection())
            .add("requested")
            .add("task_state")
        ;

        updateFieldList(tl.getSearchSection())
                .add("assigned_user")
                .add("asset_title")
                .add("show_name")
                .add("season_no")
                .add("episode_no")
                ;

        // Approval sort orders.
        addApprovalSortOrders(tl);

        addForm("fin_new")
                .title(new TranslatedString().set("en", "Request Finish Approval").set("ja", "[完了承認を要求"))
        ;

        // The edit form holds only the grant field, like chk_edit.
        addForm("fin_edit")
                .title(new TranslatedString().set("en", "Edit Finish Approval").set("ja", "編集終了承認"))
                .add("grant")
        ;

        // Creates the task as OPEN.
        appendTaskAction(tl, UserAction.CREATE)
                .addUi(UiActivity.FORM).set(Attribute.FORM_ID, "fin_new")
                .addServer(ServerActivity.CREATE_TASK)
                .set(Attribute.TASK_STATE, TaskState.OPEN)
                .addUi(UiActivity.HIGHLIGHT_TASK)
        ;

        // Five-state EDIT through fin_edit.
        appendTaskAction(tl, UserAction.EDIT, TaskMultiplicity.ONE_OR_MORE,
                EnumSet.of(TaskState.OPEN, TaskState.ACTIVE, TaskState.ERROR,
                        TaskState.INGEST_DONE, TaskState.APPROVAL_PART))
                .addUi(UiActivity.FORM).set(Attribute.FORM_ID, "fin_edit")
                .addServer(ServerActivity.EDIT)
        ;

        // APPROVE, as in story and rough.
        addApproveAction(tl);

        appendInvoker(tl, UserAction.INVOKE_VIZ_PRECUT);
        appendInvoker(tl, UserAction.INVOKE_ASSET_WEB_PAGE);
    }

    /**
     * Shared by ingest, triage and check. The state set leaves out OPEN, so a task created as OPEN
     * needs a state change first, such as PICKUP setting ACTIVE. The comment form precedes
     * CLOSE_TASK.
     */
    private void addFinishAction(final TaskList tl) {
        appendTaskAction(tl, UserAction.FINISH, TaskMultiplicity.ONE_OR_MORE,
                EnumSet.of(TaskState.ACTIVE, TaskState.ERROR, TaskState.INGEST_DONE,
                        TaskState.APPROVAL_PART))
            .addUi(UiActivity.FORM).set(Attribute.FORM_ID, "comment")
            .addServer(ServerActivity.CLOSE_TASK)
            ;
    }

    /**
     * Used by ingest and triage. It accepts only OPEN tasks and reuses the comment form, with
     * DLG_TITLE set on that activity. The PICKUP server step sets TASK_STATE to ACTIVE, one of the
     * states FINISH accepts.
     */
    private void addPickupAction(final TaskList tl) {
        appendTaskAction(tl, UserAction.PICKUP, TaskMultiplicity.ONE_OR_MORE, EnumSet.of(TaskState.OPEN))
            .addUi(UiActivity.FORM).set(Attribute.FORM_ID, "comment")
                .set(Attribute.DLG_TITLE, new TranslatedString().set("en", "Pick up task"))
            .addServer(ServerActivity.PICKUP)
                .set(Attribute.TASK_STATE, TaskState.ACTIVE)
            ;
    }

    /**
     * Shared by story, rough and finish. It accepts ERROR or APPROVAL_PART, shows the approve
     * form, and saves with SAVE, whereas FINISH and CHECKIN use CLOSE_TASK.
     */
    private void addApproveAction(final TaskList tl) {
        appendTaskAction(tl, UserAction.APPROVE, TaskMultiplicity.ONE_OR_MORE,
                EnumSet.of(TaskState.ERROR, TaskState.APPROVAL_PART))
            .addUi(UiActivity.FORM).set(Attribute.FORM_ID, "approve")
            .addServer(ServerActivity.SAVE)
            ;
    }

    /**
     * Both chains use the same five-state set and the comment form. REJECT sets its own dialog
     * title on the form activity and ends in the REJECT server step.
     */
    private void addRejectRevertAction(final TaskList tl) {
        appendTaskAction(tl, UserAction.REJECT, TaskMultiplicity.ONE_OR_MORE,
                EnumSet.of(TaskState.OPEN, TaskState.ACTIVE, TaskState.ERROR,
                        TaskState.INGEST_DONE, TaskState.APPROVAL_PART))
            .addUi(UiActivity.FORM).set(Attribute.FORM_ID, "comment")
                .set(Attribute.DLG_TITLE, new TranslatedString().set("en", "Reject task"))
            .addServer(ServerActivity.REJECT)
            ;

        // REVERT sets TASK_STATE OPEN on its server step. A reverted task is back in the only
        // state PICKUP accepts and the only state the check list's EDIT and CHECKIN accept.
        appendTaskAction(tl, UserAction.REVERT, TaskMultiplicity.ONE_OR_MORE,
                EnumSet.of(TaskState.OPEN, TaskState.ACTIVE, TaskState.ERROR,
                        TaskState.INGEST_DONE, TaskState.APPROVAL_PART))
            .addUi(UiActivity.FORM).set(Attribute.FORM_ID, "comment")
            .addServer(ServerActivity.REVERT).set(Attribute.TASK_STATE, TaskState.OPEN)
            ;
    }

    /**
     * Adds five named sort orders, used by ingest and triage. In each, the first key decides the
     * order and each later key breaks ties. Example: in "state", tasks in the same TaskState are
     * ordered by REQUESTED, then by ASSET_SITE_ID.
     */
    private void addStandardSortOrders(final TaskList tl) {
        appendSortOrder(tl, "requested", new TranslatedString().set("en", "Requested").set("ja", "要求された"))
            .add(Attribute.REQUESTED, SortOrder.Direction.ASC)
            .add(Attribute.ASSET_TITLE, SortOrder.Direction.ASC)
            .add(Attribute.ASSET_SITE_ID, SortOrder.Direction.ASC)
            ;

        appendSortOrder(tl, "user", new TranslatedString().set("en", "User").set("ja", "ユーザー"))
            .add(Attribute.ASSIGNED_USER, SortOrder.Direction.ASC)
            .add(Attribute.ASSET_TITLE, SortOrder.Direction.ASC)
            .add(Attribute.ASSET_SITE_ID, SortOrder.Direction.ASC)
            .add(Attribute.REQUESTED, SortOrder.Direction.ASC)
            ;

        appendSortOrder(tl, "state", new TranslatedString().set("en", "State").set("ja", "状態"))
            .add(Attribute.TASK_STATE, SortOrder.Direction.ASC)
            .add(Attribute.REQUESTED, SortOrder.Direction.ASC)
            .add(Attribute.ASSET_SITE_ID, SortOrder.Direction.ASC)
            ;

        // Orders by ASSET_SITE_ID, then by REQUESTED.
        appendSortOrder(tl, "f_number", new TranslatedString().set("en", "F-Number/Filename").set("ja", "ファイル番号"))
            .add(Attribute.ASSET_SITE_ID, SortOrder.Direction.ASC)
            .add(Attribute.REQUESTED, SortOrder.Direction.ASC)
            ;

        // Keys on SERIES_TITLE, the attribute behind show_name and mapped to asset.showName.
        appendSortOrder(tl, "show", new TranslatedString().set("en", "Show").set("ja", "ショー"))
            .add(Attribute.SERIES_TITLE, SortOrder.Direction.ASC)
            .add(Attribute.REQUESTED, SortOrder.Direction.ASC)
            .add(Attribute.ASSET_SITE_ID, SortOrder.Direction.ASC)
            ;
    }

    /**
     * Adds four sort orders, used by story, rough, check and finish. "requested", "show" and
     * "state" repeat the key lists of the standard helper, and there is no "f_number" order here.
     */
    private void addApprovalSortOrders(final TaskList tl) {
        appendSortOrder(tl, "requested", new TranslatedString().set("en", "Requested").set("ja", "要求された"))
            .add(Attribute.REQUESTED, SortOrder.Direction.ASC)
            .add(Attribute.ASSET_TITLE, SortOrder.Direction.ASC)
            .add(Attribute.ASSET_SITE_ID, SortOrder.Direction.ASC)
            ;

        appendSortOrder(tl, "show", new TranslatedString().set("en", "Show").set("ja", "ショー"))
            .add(Attribute.SERIES_TITLE, SortOrder.Direction.ASC)
            .add(Attribute.REQUESTED, SortOrder.Direction.ASC)
            .add(Attribute.ASSET_SITE_ID, SortOrder.Direction.ASC)
            ;

            appendSortOrder(tl, "title", new TranslatedString().set("en", "User").set("ja", "ユーザー"))
            .add(Attribute.ASSIGNED_USER, SortOrder.Direction.ASC)
            .add(Attribute.ASSET_TITLE, SortOrder.Direction.ASC)
            .add(Attribute.ASSET_SITE_ID, SortOrder.Direction.ASC)
            .add(Attribute.REQUESTED, SortOrder.Direction.ASC)
            ;

        appendSortOrder(tl, "state", new TranslatedString().set("en", "State").set("ja", "状態"))
            .add(Attribute.TASK_STATE, SortOrder.Direction.ASC)
            .add(Attribute.REQUESTED, SortOrder.Direction.ASC)
            .add(Attribute.ASSET_SITE_ID, SortOrder.Direction.ASC)
            ;
    }

    /**
     * Adds eight approval roles, each a key with an English-only label. Called by story, rough,
     * check and finish.
     */
    private void addApprovalRoles(final TaskList tl) {
        appendApprovalRole(tl, "producer", new TranslatedString().set("en", "Producer"));
        appendApprovalRole(tl, "managingProducer", new TranslatedString().set("en", "Managing Producer"));
        appendApprovalRole(tl, "editor", new TranslatedString().set("en", "Editor"));
        appendApprovalRole(tl, "legal", new TranslatedString().set("en", "Legal"));
        appendApprovalRole(tl, "stdPract", new TranslatedString().set("en", "S&P"));
        appendApprovalRole(tl, "music", new TranslatedString().set("en", "Music"));
        appendApprovalRole(tl, "acquisition", new TranslatedString().set("en", "Acquisition"));
        appendApprovalRole(tl, "executive", new TranslatedString().set("en", "Executive"));
    }
}
