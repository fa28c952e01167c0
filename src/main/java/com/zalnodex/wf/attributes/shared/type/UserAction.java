package com.zalnodex.wf.attributes.shared.type;

import com.zalnodex.wf.attributes.shared.ManagedEnum;

public enum UserAction implements ManagedEnum {

	/** Task action to acknowledge task created or updated */
	ACKNOWLEDGE("acknowledge"),
	/** Task action to add media to a user's Adobe project */
	ADD_TO_ADOBE_PROJECT("addToAdobe"),
	/** Task action to approve a task (sign-off) */
	APPROVE("approve"),
	/** Task action to archive media */
	ARCHIVE("archive"),
	/** Task action to assign a task */
	ASSIGN("assign"),
	/** Task action to attach media to a task */
	ATTACH("attach"),
	/** Task action to cancel (ingest) job */
	CANCEL("cancel"),
	/** Task action to check-in media */
	CHECKIN("checkin"),
	/** Task action to clone media */
	CLONE("clone"),
	/** Task action to close a task */
	CLOSE("close"),
	/** Task action to comment on a task */
	COMMENT("comment"),
	/** Task action to commit changes */
	COMMIT("commit"),
	/** Task action to confirm */
	CONFIRM("confirm"),
	/** Task action to create */
	CREATE("create"),
	/** Task debug action for creating */
	DEBUG_CREATE("debug_create"),
	/** Task debug action for editing */
	DEBUG_EDIT("debug_edit"),
	/** Task action to display a discussion window */
	DISCUSSION("discussion"),
	/** Task action to edit media */
	EDIT("edit"),
	/** Auxiliary edit action A */
	EDIT_A("edit_a"),
	/** Auxiliary edit action B */
	EDIT_B("edit_b"),
	/** Task action to escalate */
	ESCALATE("escalate"),
	/** Task action to escalate, variant A */
	ESCALATE_A("escalate_a"),
	/** Task action to escalate, variant B */
	ESCALATE_B("escalate_b"),
	/** Task action to extend media retention */
	EXTEND("extend"),
	/** Task action to export to Excel */
	EXPORT_TO_EXCEL("export_to_excel"),
	/** Task action to mark a job as failed */
	FAIL("fail"),
	/** Task action to mark as failed, variant A */
	FAIL_A("fail_a"),
	/** Task action to mark as failed, variant B */
	FAIL_B("fail_b"),
	/** Filter action A */
	FILTER_A("filter_a"),
	/** Filter action B */
	FILTER_B("filter_b"),
	/** Filter action C */
	FILTER_C("filter_c"),
	/** Task action to mark a job as successfully finished */
	FINISH("finish"),
	/** Task action to import media into Adobe */
	IMPORT_INTO_ADOBE("impIntoAdobe"),
	/** Task action to keep media */
	KEEP("keep"),
	/** Task action to link media */
	LINK("link"),
	/** Task action to load media into a user's Adobe project */
	LOAD_IN_ADOBE("loadInAdobe"),
	/** Task action to match/accept suggested media */
	MATCH("match"),
	/** Task action to mark media */
	MARK("mark"),
	/** Task action to move media to archive */
	MOVE_TO_ARCHIVE("moveToArchive"),
	/** Task action to notify */
	NOTIFY("notify"),
	/** Task action to open a task/task-list */
	OPEN("open"),
	/** Task general pass action */
	PASS("pass"),
	/** Task action to pass, variant A */
	PASS_A("pass_a"),
	/** Task action to pass, variant B */
	PASS_B("pass_b"),
	/** Task action to prepare a clip for matching */
	PREPARE_MATCH("prepareMatch"),
	/** Task action to pickup a task */
	PICKUP("pickup"),
	/** Task action to play a file */
	PLAY("play"),
	/** Task action to reassign */
	REASSIGN("reassign"),
	/** Task action to reject */
	REJECT("reject"),
	/** Task action to remove an item from a task-list */
	REMOVE("remove"),
	/** Task action to request access to media */
	REQUEST("request"),
	/** Task action to resume a job */
	RESUME("resume"),
	/** Task action to retry */
	RETRY("retry"),
	/** Task action to return */
	RETURN("return"),
	/** Task action to revert the current step of a job */
	REVERT("revert"),
	/** Task action to take an item */
	RIO_TAKE("rioTake"),
	/** Task action to park an item */
	RIO_PARK("rioPark"),
	/** Task action to publish back the sequence */
	RIO_PUBLISH_SQ("publishSq"),
	/** Task action to publish back the file */
	RIO_PUBLISH_FILE("publishFile"),
	/** Task action to save an item in Adobe */
	SAVE_IN_ADOBE("saveInAdobe"),
	/** Special action */
	SPECIAL("special"),
	/** Special action A */
	SPECIAL_A("special_a"),
	/** Special action B */
	SPECIAL_B("special_b"),
	/** Special action C */
	SPECIAL_C("special_c"),
	/** Special action D */
	SPECIAL_D("special_d"),
	/** Task action to stage */
	STAGE("stage"),
	/** Task action to suspend */
	SUSPEND("suspend"),
	/** Task action to transfer tasks from one user to another */
	TRANSFER("transfer"),
	/** Task action to remove tasks from a user */
	UNASSIGN("unassign"),
	/** Task action to upload media */
	UPLOAD("upload"),
	/** Task action to transcode */
	TRANSCODE("transcode"),
	/** Invoker action to invoke the Adobe export */
	INVOKE_ADOBE_EXPORT("i:adobeExport"),
	/** Invoker action to invoke Apple Final Cut Pro */
	INVOKE_APPLE_FCP("i:appleFcp"),
	/** Invoker action to open the asset web page */
	INVOKE_ASSET_WEB_PAGE("i:assetWebPage"),
	INVOKE_ASSET_WEB_PAGE_FOLDER("i:assetWebFolder"),
	INVOKE_ASSET_WEB_PAGE_FILES("i:assetWebFiles"),
	INVOKE_ASSET_WEB_PAGE_LOGDATA("i:assetWebLogs"),
	INVOKE_ASSET_WEB_PAGE_METADATA("i:assetWebMeta"),
	INVOKE_ASSET_WEB_PAGE_RELATIONS("i:assetWebRels"),
	INVOKE_ASSET_WEB_PAGE_TASKS("i:assetWebTasks"),
	INVOKE_PRETIME("i:preTime"),
	INVOKE_TELESTREAM("i:telestream"),
	INVOKE_VIZ_CAPTURE("i:vizCapture"),
	INVOKE_VIZ_CAPTURE_OUTGEST("i:vizCapOutgest"),
	INVOKE_VIZ_CAPTURE_PLAYOUT("i:vizCapPlayout"),
	INVOKE_VIZ_EASYCUT("i:vizEasycut"),
	INVOKE_VIZ_MEDIALOGGER("i:vizMedialogger"),
	PEER_INVOKE_VIZ_MEDIALOGGER("p:medialogger"),
	INVOKE_VIZ_PRECUT("i:vizPrecut"),
	INVOKE_VIZ_PREVIEW("i:vizPreview"),
	INVOKE_VIZ_PRESEG("i:vizPreSeg"),
	INVOKE_VIZ_IMPORTER("i:vizImporter"),
	/** Peer invoker actions invoked as peer user */
	PEER_ADD_TO_ADOBE_PROJECT("p:" + ADD_TO_ADOBE_PROJECT.compact()),
	PEER_IMPORT_INTO_ADOBE("p:" + IMPORT_INTO_ADOBE.compact()),
	PEER_LOAD_IN_ADOBE("p:" + LOAD_IN_ADOBE.compact()),
	PEER_INVOKE_ASSET_WEB_PAGE("p:assetWebPage"),
	PEER_INVOKE_ASSET_WEB_PAGE_FOLDER("p:assetWebFolder"),
	PEER_INVOKE_ASSET_WEB_PAGE_FILES("p:assetWebFiles"),
	PEER_INVOKE_ASSET_WEB_PAGE_LOGDATA("p:assetWebLogs"),
	PEER_INVOKE_ASSET_WEB_PAGE_METADATA("p:assetWebMeta"),
	PEER_INVOKE_ASSET_WEB_PAGE_RELATIONS("p:assetWebRels"),
	PEER_INVOKE_ASSET_WEB_PAGE_TASKS("p:assetWebTasks"),
	PEER_INVOKE_VIZ_EASYCUT("p:vizEasycut"),
	PEER_INVOKE_VIZ_PRECUT("p:vizPrecut"),
	INVOKE_VLC("i:vlc"),
	/** Task action to display a report */
	REPORT("report"),
	/** Multi invoker action, mapped to the Viz Easycut invoker */
	MULTI_INVOKE_VIZ_EASYCUT("m:vizEasycut"),
	/** Action type to show Split View display */
	SPLIT_VIEW("split_view"),
	/** Action type to show Task History in dialog */
	TASK_HISTORY("task_history"),
	/** Task action to Print assets of a Task */
	PRINT("print"),
	/** Generic raw edit action to manually edit fields */
	RAW_EDIT("raw_edit"),
	;


	public static final int COMPACT_MAXLENGTH = 16;

	private final String compact;


	UserAction(String compact) {
		if (compact.length() > COMPACT_MAXLENGTH) {
			throw new IllegalStateException("Compact value of UserAction." + this.name() + " exceeds maximum of " + COMPACT_MAXLENGTH + " characters; " + compact);
		}
		this.compact = compact;
	}

	/** Answer the Invoker corresponding to this UserAction, if any. */
	public Invoker getCorrespondingInvoker() {
		final Invoker invoker;
		switch (this) {
		case INVOKE_APPLE_FCP:
			invoker = Invoker.APPLE_FCP;
			break;
		case PEER_INVOKE_ASSET_WEB_PAGE:
		case INVOKE_ASSET_WEB_PAGE:
			invoker = Invoker.ASSET_WEB_PAGE;
			break;
		case PEER_INVOKE_ASSET_WEB_PAGE_FOLDER:
		case INVOKE_ASSET_WEB_PAGE_FOLDER:
			invoker = Invoker.ASSET_WEB_PAGE_FOLDER;
			break;
		case PEER_INVOKE_ASSET_WEB_PAGE_FILES:
		case INVOKE_ASSET_WEB_PAGE_FILES:
			invoker = Invoker.ASSET_WEB_PAGE_FILES;
			break;
		case PEER_INVOKE_ASSET_WEB_PAGE_LOGDATA:
		case INVOKE_ASSET_WEB_PAGE_LOGDATA:
			invoker = Invoker.ASSET_WEB_PAGE_LOGDATA;
			break;
		case PEER_INVOKE_ASSET_WEB_PAGE_METADATA:
		case INVOKE_ASSET_WEB_PAGE_METADATA:
			invoker = Invoker.ASSET_WEB_PAGE_METADATA;
			break;
		case PEER_INVOKE_ASSET_WEB_PAGE_RELATIONS:
		case INVOKE_ASSET_WEB_PAGE_RELATIONS:
			invoker = Invoker.ASSET_WEB_PAGE_RELATIONS;
			break;
		case PEER_INVOKE_ASSET_WEB_PAGE_TASKS:
		case INVOKE_ASSET_WEB_PAGE_TASKS:
			invoker = Invoker.ASSET_WEB_PAGE_TASKS;
			break;
		case INVOKE_PRETIME:
			invoker = Invoker.PRETIME;
			break;
		case INVOKE_TELESTREAM:
			invoker = Invoker.TELESTREAM;
			break;
		case INVOKE_VIZ_CAPTURE:
			invoker = Invoker.VIZ_CAPTURE;
			break;
		case INVOKE_VIZ_CAPTURE_OUTGEST:
			invoker = Invoker.VIZ_CAPTURE_OUTGEST;
			break;
		case INVOKE_VIZ_CAPTURE_PLAYOUT:
			invoker = Invoker.VIZ_CAPTURE_PLAYOUT;
			break;
		case PEER_INVOKE_VIZ_EASYCUT:
		case INVOKE_VIZ_EASYCUT:
		case MULTI_INVOKE_VIZ_EASYCUT:
			invoker = Invoker.VIZ_EASYCUT;
			break;
		case PEER_INVOKE_VIZ_MEDIALOGGER:
		case INVOKE_VIZ_MEDIALOGGER:
			invoker = Invoker.VIZ_MEDIALOGGER;
			break;
		case PEER_INVOKE_VIZ_PRECUT:
		case INVOKE_VIZ_PRECUT:
			invoker = Invoker.VIZ_PRECUT;
			break;
		case INVOKE_VIZ_PREVIEW:
			invoker = Invoker.VIZ_PREVIEW;
			break;
		case INVOKE_VIZ_PRESEG:
			invoker = Invoker.VIZ_PRESEG;
			break;
		case INVOKE_VIZ_IMPORTER:
			invoker = Invoker.VIZ_IMPORTER;
			break;
		case INVOKE_VLC:
			invoker = Invoker.VLC;
			break;
		default:
			invoker = null;
			break;
		}

		return invoker;
	}

	/** Answer true if this UserAction is invoker-related, false otherwise */
	public boolean isInvokerAction() {
		return (getCorrespondingInvoker() != null);
	}

	/** Answer true if this UserAction is peer-invoker-related, false otherwise */
	public boolean isPeerInvokerAction() {
		return isInvokerAction() && compact.startsWith("p:");
	}

	/** Answer true if this UserAction is a multi-invoker action, false otherwise */
	public boolean isMultiInvokerAction() {
		return isInvokerAction() && compact.startsWith("m:");
	}

	/** Answer true if this UserAction is an asset web page invoker action, false otherwise */
	public boolean isWebPageAction() {
		return isInvokerAction() && compact.contains("assetWeb");
	}

	@Override
	public String compact() {
		return compact;
	}
}
