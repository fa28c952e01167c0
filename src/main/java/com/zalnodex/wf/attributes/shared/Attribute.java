/*
 * Lists every attribute key the workflow code can name, one enum constant per key, spanning task,
 * asset, request, media, transfer, report and per-user setting data. Each constant keeps its
 * metadata in annotations rather than fields: Declare supplies a purpose text, a value class and
 * usually a scope, sometimes a variety or an internal flag, and a few constants add Jakarta
 * Validation bounds. The enum offers no accessor for any of that metadata, so code that needs it
 * has to read the annotations on the constant's field. The enum's own code only derives two name
 * forms: compact() returns the enum name unchanged, and lowerCaseName() returns a lower-case copy
 * computed once when each constant is built.
 */
package com.zalnodex.wf.attributes.shared;

import com.zalnodex.wf.attributes.shared.type.ActivityClosedAllowed;
import com.zalnodex.wf.attributes.shared.type.ActivityFlowControl;
import com.zalnodex.wf.attributes.shared.type.Approval;
import com.zalnodex.wf.attributes.shared.type.AspectRatio;
import com.zalnodex.wf.attributes.shared.type.AssetAccess;
import com.zalnodex.wf.attributes.shared.type.AssetAvailability;
import com.zalnodex.wf.attributes.shared.type.AssetType;
import com.zalnodex.wf.attributes.shared.type.AttachmentList;
import com.zalnodex.wf.attributes.shared.type.AttributeMapList;
import com.zalnodex.wf.attributes.shared.type.AudioTrackList;
import com.zalnodex.wf.attributes.shared.type.BpmsSignal;
import com.zalnodex.wf.attributes.shared.type.CommentLog;
import com.zalnodex.wf.attributes.shared.type.ComputedMap;
import com.zalnodex.wf.attributes.shared.type.DeleteMedia;
import com.zalnodex.wf.attributes.shared.type.FilterCriteria;
import com.zalnodex.wf.attributes.shared.type.GenericTable;
import com.zalnodex.wf.attributes.shared.type.InvokerUrls;
import com.zalnodex.wf.attributes.shared.type.MamOpMode;
import com.zalnodex.wf.attributes.shared.type.ManagedFolder;
import com.zalnodex.wf.attributes.shared.type.MediaStatus;
import com.zalnodex.wf.attributes.shared.type.NotificationEvent;
import com.zalnodex.wf.attributes.shared.type.QCRequestOptions;
import com.zalnodex.wf.attributes.shared.type.QcStatus;
import com.zalnodex.wf.attributes.shared.type.RememberedForms;
import com.zalnodex.wf.attributes.shared.type.ReportOutputType;
import com.zalnodex.wf.attributes.shared.type.RevisionState;
import com.zalnodex.wf.attributes.shared.type.RichText;
import com.zalnodex.wf.attributes.shared.type.SearchView;
import com.zalnodex.wf.attributes.shared.type.SegmentList;
import com.zalnodex.wf.attributes.shared.type.StringList;
import com.zalnodex.wf.attributes.shared.type.StyleMap;
import com.zalnodex.wf.attributes.shared.type.TaskState;
import com.zalnodex.wf.attributes.shared.type.TimeLog;
import com.zalnodex.wf.attributes.shared.type.TranslatedString;
import com.zalnodex.wf.attributes.shared.type.TxStatus;
import com.zalnodex.wf.attributes.shared.type.UnmanagedMetadata;
import com.zalnodex.wf.attributes.shared.type.UserAction;
import com.zalnodex.wf.attributes.shared.type.ValueList;

import jakarta.validation.constraints.Max;
import jakarta.validation.constraints.Min;
import jakarta.validation.constraints.Pattern;
import jakarta.validation.constraints.Size;

import java.util.Date;
import java.util.Locale;

/**
 * The set of possible attributes.
 */
public enum Attribute implements ManagedEnum {

    /**
     * The ACTIVITY_ keys are all VOLATILE. The error code is an Integer and the message below is a
     * separate String key, so a code can be present without a message and the other way round.
     */
    @Declare(purpose = "Activity error code", valueClass = Integer.class, scope = Scope.VOLATILE)
    ACTIVITY_ERROR_CODE,

    @Declare(purpose = "Activity error message", valueClass = String.class, scope = Scope.VOLATILE)
    ACTIVITY_ERROR_MSG,

    /**
     * Typed with its own ActivityFlowControl class rather than a Boolean, so whatever outcomes
     * that class defines are the only values this key is declared for.
     */
    @Declare(purpose = "Controls the activity execution flow, allowing for early termination",
            valueClass = ActivityFlowControl.class, scope = Scope.VOLATILE)
    ACTIVITY_FLOW_CONTROL,

    @Declare(purpose = "Extra arguments to server activity code",
            valueClass = String.class, scope = Scope.VOLATILE)
    ACTIVITY_PARAM,

    /**
     * Sits after ACTIVITY_PARAM instead of in alphabetical place. Position matters only for
     * ordinal(), values() order and compareTo(), which all follow declaration order; lookups by
     * name through valueOf() are unaffected.
     */
    @Declare(purpose = "argument to server activity if activity can run on closed tasks",
            valueClass = ActivityClosedAllowed.class, scope = Scope.VOLATILE)
    ACTIVITY_CLOSED_ALLOWED,

    @Declare(purpose = "Name of advertiser", valueClass = String.class, scope = Scope.DETAIL)
    ADVERTISER,

    @Declare(purpose = "Name of aggregator", valueClass = String.class, scope = Scope.DETAIL)
    AGGREGATOR,

    @Declare(purpose = "Airable duration in free form", valueClass = String.class, scope = Scope.DETAIL)
    AIR_DURATION,

    /**
     * The APP_ keys follow the same shape as the AUX_, OP_ and REQ_ groups: an external id string,
     * a Boolean flag, a Long numeric id, then source, status, type and value. Scopes differ
     * between the groups, for example APP_EXTIDSTR is LIST while AUX_EXTIDSTR, OP_EXTIDSTR and
     * REQ_EXTIDSTR are FILTER, so a change to one group does not carry over to the others.
     */
    @Declare(purpose = "String identifier related to approval", valueClass = String.class, scope = Scope.LIST)
    APP_EXTIDSTR,

    @Declare(purpose = "Flag related to approval", valueClass = Boolean.class, scope = Scope.LIST)
    APP_FLAG,

    @Declare(purpose = "Numeric identifier related to approval", valueClass = Long.class, scope = Scope.LIST)
    APP_ID,

    @Declare(purpose = "Approval notes", valueClass = String.class, scope = Scope.DETAIL)
    APP_NOTES,

    @Declare(purpose = "Approval source", valueClass = String.class, scope = Scope.FILTER)
    APP_SRC,

    @Declare(purpose = "Approval status", valueClass = String.class, scope = Scope.FILTER)
    APP_STAT,

    @Declare(purpose = "Approval type", valueClass = String.class, scope = Scope.FILTER)
    APP_TYPE,

    @Declare(purpose = "Approval value parameter", valueClass = String.class, scope = Scope.LIST)
    APP_VAL,

    /**
     * One of exactly two constants that set internal to true, the other being PASSWORD_HASH; every
     * other constant leaves internal at the Declare default.
     */
    @Declare(purpose = "Approval states for a configured set of roles", valueClass = Approval.class, scope = Scope.DETAIL, internal = true)
    APPROVAL,

    @Declare(purpose = "Archive notes", valueClass = String.class, scope = Scope.DETAIL)
    ARCHIVE_NOTES,

    /**
     * Plain and rich-text notes are separate keys: ARCHIVE_NOTES holds a String and this one a
     * RichText. The same pairing repeats for compliance, edit, ingest, QC preview, QC, the three
     * QC sub-statuses, request and segmentation notes. Nothing in this enum links a pair, so
     * writing one key leaves its twin as it was.
     */
    @Declare(purpose = "Archive notes using rich text", valueClass = RichText.class, scope = Scope.DETAIL)
    ARCHIVE_RICH_NOTES,

    @Declare(purpose = "Archive policy", valueClass = String.class, scope = Scope.DETAIL)
    ARCHIVE_POLICY,

    /**
     * Typed with the AspectRatio class and LIST scope, whereas CONT_ASPECT_RATIO further down is a
     * plain String in DETAIL scope; the two keys are independent and can hold different values for
     * the same asset.
     */
    @Declare(purpose = "Aspect ratio", valueClass = AspectRatio.class, scope = Scope.LIST)
    ASPECT_RATIO,

    @Declare(purpose = "Control lists for access to the asset", valueClass = AssetAccess.class, scope = Scope.DETAIL)
    ASSET_ACCESS,

    /**
     * Availability is VOLATILE while the deletion time in ASSET_DELETED is LIST scoped, so the two
     * keys describing whether the asset still exists are held under different scopes.
     */
    @Declare(purpose = "Availability status for the asset - does it still exist in the MAM?", valueClass = AssetAvailability.class, scope = Scope.VOLATILE)
    ASSET_AVAILABILITY,

    @Declare(purpose = "If set, describes the date and time when the asset was deleted in the MAM system", valueClass = java.util.Date.class, scope = Scope.LIST)
    ASSET_DELETED,

    /**
     * Millisecond durations stored in an Integer top out at 2,147,483,647 ms, about 596 hours or
     * 24.8 days; a one-hour asset is 3,600,000 ms, well inside that. The same cap applies to
     * ASSET_SOM, ASSET_EOM, EVENT_DURATION and DURATION_DETAILS_1 to 8, whereas OP_DURATION and
     * OP_SOM use Long.
     */
    @Declare(purpose = "Duration of the asset, expressed in milliseconds", valueClass = Integer.class, variety = Variety.DURATION_MS, scope = Scope.LIST)
    ASSET_DURATION,

    /**
     * Start and end of message are separate millisecond offsets in separate keys; a point ten
     * hours in is 36,000,000 ms. Since both are Integers, the cap of about 24.8 days noted for
     * ASSET_DURATION applies to each.
     */
    @Declare(purpose = "Asset, end of message expressed in milliseconds", valueClass = Integer.class, variety = Variety.DURATION_MS, scope = Scope.DETAIL)
    ASSET_EOM,

    /**
     * Width and height are separate Integer keys with no declared bounds; a 1920 by 1080 asset
     * sets this to 1920 and ASSET_HEIGHT to 1080. REQ_WIDTH and REQ_HEIGHT hold a requested size
     * under their own keys.
     */
    @Declare(purpose = "Width of the asset", valueClass = Integer.class, scope = Scope.DETAIL)
    ASSET_WIDTH,

    @Declare(purpose = "Height of the asset", valueClass = Integer.class, scope = Scope.DETAIL)
    ASSET_HEIGHT,

    /**
     * Together with ASSET_STORAGE_ORIGINAL and ASSET_SYSTEM_ID this forms a run of VOLATILE asset
     * keys, unlike the neighbouring descriptive asset keys, which are DETAIL, LIST or FILTER.
     */
    @Declare(purpose = "Holds the internal mam represenation of the asset (if mapped)", valueClass = String.class, scope = Scope.VOLATILE)
    ASSET_MAM_REPRESENTATION,

    @Declare(purpose = "Original storage id of the item", valueClass = String.class, scope = Scope.VOLATILE)
    ASSET_STORAGE_ORIGINAL,

    @Declare(purpose = "Identifies the system which manages the asset", valueClass = String.class, scope = Scope.VOLATILE)
    ASSET_SYSTEM_ID,

    /**
     * The ASSET_IDENTITY variety is set on exactly four keys: ASSET_ID, ASSET_PARENT_ID,
     * ASSET_GRANDPARENT_ID and ASSET_PEER_ID, all String and all FILTER. ASSET_SITE_ID has its own
     * ASSET_SITE_IDENTITY variety, while the parent, peer and package site ids carry no variety at
     * all.
     */
    @Declare(purpose = "The primary id of the associated asset", valueClass = String.class, variety = Variety.ASSET_IDENTITY, scope = Scope.FILTER)
    ASSET_ID,

    /**
     * Declares no scope, so it takes whatever default the scope element of Declare defines. Under
     * the standard meaning of these Jakarta constraints a value must be 1 to 3 characters and
     * wholly match [a-z]+: 'en' and 'eng' pass, 'EN' fails the pattern, 'engl' fails the size, an
     * empty string fails both, and null passes both because these constraints treat null as valid.
     */
    @Declare(purpose = "Code describing the main language of the asset content", valueClass = String.class)
    @Size(min = 1, max = 3)
    @Pattern(regexp = "[a-z]+")
    ASSET_LANGUAGE,

    @Declare(purpose = "Id of a container package", valueClass = String.class, scope = Scope.DETAIL)
    ASSET_PACKAGE_ID,

    @Declare(purpose = "Site id of a container package", valueClass = String.class, scope = Scope.DETAIL)
    ASSET_PACKAGE_SITE_ID,

    /**
     * Holds a single parent as a String in FILTER scope, while ASSET_PARENT_IDS below holds
     * several as a StringList in VOLATILE scope. Both share the same purpose text, so only the
     * value class and scope tell them apart.
     */
    @Declare(purpose = "Primary identifier of parent asset", valueClass = String.class, variety = Variety.ASSET_IDENTITY, scope = Scope.FILTER)
    ASSET_PARENT_ID,

    @Declare(purpose = "Primary identifier of parent asset", valueClass = StringList.class, scope = Scope.VOLATILE)
    ASSET_PARENT_IDS,

    @Declare(purpose = "Primary site identifier of parent asset", valueClass = String.class, scope = Scope.DETAIL)
    ASSET_PARENT_SITE_ID,

    @Declare(purpose = "Primary identifier of grandparent asset", valueClass = String.class, variety = Variety.ASSET_IDENTITY, scope = Scope.FILTER)
    ASSET_GRANDPARENT_ID,

    @Declare(purpose = "Globally unqiue asset identifier. This is an extra identifier, not the primary key to the asset", valueClass = String.class, scope = Scope.DETAIL)
    ASSET_GUID,

    @Declare(purpose = "Additional key number used to identify an asset", valueClass = String.class, scope = Scope.DETAIL)
    ASSET_KEY_NUMBER,

    /**
     * Peer data is split over three keys: this id, ASSET_PEER_SITE_ID and ASSET_PEER_TYPE. The
     * peer type uses AssetType like ASSET_TYPE, so peer and main asset types draw their values
     * from the same class.
     */
    @Declare(purpose = "Identifier of a peer asset sharing the same type; typically a source or destination asset", valueClass = String.class, variety = Variety.ASSET_IDENTITY, scope = Scope.FILTER)
    ASSET_PEER_ID,

    @Declare(purpose = "Peer asset site identifier / file name", valueClass = String.class, scope = Scope.FILTER)
    ASSET_PEER_SITE_ID,

    @Declare(purpose = "The type of the peer asset", valueClass = AssetType.class, scope = Scope.FILTER)
    ASSET_PEER_TYPE,

    @Declare(purpose = "Asset site identifier / file name", valueClass = String.class, variety = Variety.ASSET_SITE_IDENTITY, scope = Scope.FILTER)
    ASSET_SITE_ID,

    @Declare(purpose = "Asset, start of message expressed in milliseconds", valueClass = Integer.class, variety = Variety.DURATION_MS, scope = Scope.DETAIL)
    ASSET_SOM,

    @Declare(purpose = "The main title of the associated asset", valueClass = String.class, scope = Scope.FILTER)
    ASSET_TITLE,

    /**
     * The main type is typed AssetType, while ASSET_SUBTYPE below is a free String, so subtype
     * values are not limited to what that class defines. XFER_DEST_ASSET_TYPE uses AssetType as
     * well.
     */
    @Declare(purpose = "The main type of the associated asset", valueClass = AssetType.class, scope = Scope.FILTER)
    ASSET_TYPE,

    @Declare(purpose = "The secondary type (if applicable) of the associated asset", valueClass = String.class, scope = Scope.FILTER)
    ASSET_SUBTYPE,

    @Declare(purpose = "Current state of the asset", valueClass = String.class, scope = Scope.DETAIL)
    ASSET_STATE,

    @Declare(purpose = "Last update of asset", valueClass = java.util.Date.class, scope = Scope.DETAIL)
    ASSET_UPDATED,

    @Declare(purpose = "Last asset update user", valueClass = String.class, scope = Scope.DETAIL)
    ASSET_UPDATED_BY,

    @Declare(purpose = "The name of the group currently assigned to perform the task", valueClass = String.class, scope = Scope.LIST)
    @Size(min = 1, max = 128)
    ASSIGNED_GROUP,

    @Declare(purpose = "The name of the user currently assigned to perform the task", valueClass = String.class, scope = Scope.FILTER)
    @Size(min = 1, max = 128)
    ASSIGNED_USER,

    @Declare(purpose = "Audio format", valueClass = String.class, scope = Scope.DETAIL)
    AUDIO_FMT,

    /**
     * As a Boolean this key has three states: TRUE, FALSE and absent or null. The purpose text
     * ties the blocking only to true; MAM_UPDATES_BLOCKED follows the same pattern for MAM
     * commits.
     */
    @Declare(purpose = "If true, audit trail will not be maintained for changes", valueClass = Boolean.class, scope = Scope.VOLATILE)
    AUDIT_UPDATES_BLOCKED,

    /**
     * The track list and the track count in AUDIO_TRACK_NUMBER are independent keys; nothing here
     * keeps the count equal to the size of the list, so a writer must set both if they are to
     * agree.
     */
    @Declare(purpose = "Audio tracks description", valueClass = AudioTrackList.class, scope = Scope.DETAIL)
    AUDIO_TRACKS,

    @Declare(purpose = "Number of audio tracks", valueClass = Integer.class, scope = Scope.DETAIL)
    AUDIO_TRACK_NUMBER,

    /**
     * A Double keeps fractional readings, so a value such as 23.5 is stored with its fraction,
     * which an Integer key could not hold.
     */
    @Declare(purpose = "Total audio loudness level", valueClass = Double.class, scope = Scope.DETAIL)
    AUDIO_LOUDNESS,

    @Declare(purpose = "Id in automation system", valueClass = String.class, scope = Scope.LIST)
    AUTOMATION_ID,

    @Declare(purpose = "Auxiliary category", valueClass = String.class, scope = Scope.DETAIL)
    AUX_CATEGORY,

    @Declare(purpose = "Storage of auxiliary string id", valueClass = String.class, scope = Scope.FILTER)
    AUX_EXTIDSTR,

    @Declare(purpose = "Flag related to auxiliary data", valueClass = Boolean.class, scope = Scope.LIST)
    AUX_FLAG,

    @Declare(purpose = "Storage of auxiliary numeric id", valueClass = Long.class, scope = Scope.LIST)
    AUX_ID,

    @Declare(purpose = "Source of auxiliary data", valueClass = String.class, scope = Scope.FILTER)
    AUX_SRC,

    @Declare(purpose = "Auxiliary data status", valueClass = String.class, scope = Scope.FILTER)
    AUX_STAT,

    @Declare(purpose = "Auxiliary data type", valueClass = String.class, scope = Scope.FILTER)
    AUX_TYPE,

    @Declare(purpose = "Auxiliary URL, used to pass URL to external system", valueClass = String.class, scope = Scope.VOLATILE)
    AUX_URL,

    @Declare(purpose = "Auxiliary data value", valueClass = String.class, scope = Scope.FILTER)
    AUX_VAL,

    @Declare(purpose = "BPMS instance identifier", valueClass = String.class, scope = Scope.DETAIL)
    BPMS_INST,

    @Declare(purpose = "BPMS process name", valueClass = String.class, scope = Scope.DETAIL)
    BPMS_PROC,

    @Declare(purpose = "BPMS process version", valueClass = String.class, scope = Scope.DETAIL)
    BPMS_VER,

    @Declare(purpose = "BPMS signal to send", valueClass = BpmsSignal.class, scope = Scope.VOLATILE)
    BPMS_SIGNAL,

    /**
     * AttributeSet is not imported, so it resolves to a type in this same package.
     * CORRELATION_ATTRIBUTES uses the same value class for message-service operations, so the two
     * correlation keys hold the same kind of value and are kept apart only by key.
     */
    @Declare(purpose = "BPMS correlation attribute used to find which process instance to signal", valueClass = AttributeSet.class, scope = Scope.VOLATILE)
    BPMS_CORRELATION_ATTRIBUTES,

    @Declare(purpose = "Cancel notes", valueClass = String.class, scope = Scope.DETAIL)
    CANCEL_NOTES,

    /**
     * The singular channel is a String in FILTER scope; CHANNELS and CHANNEL_GROUPS are StringList
     * values in DETAIL scope, so several channels are held as list entries rather than in this
     * key.
     */
    @Declare(purpose = "Channel used, or that asset belongs to", valueClass = String.class, scope = Scope.FILTER)
    CHANNEL,

    @Declare(purpose = "List of channels", valueClass = StringList.class, scope = Scope.DETAIL)
    CHANNELS,

    @Declare(purpose = "list of channel groups", valueClass = StringList.class, scope = Scope.DETAIL)
    CHANNEL_GROUPS,

    @Declare(purpose = "Checksum", valueClass = String.class, scope = Scope.DETAIL)
    CHECKSUM,

    /**
     * AttributeMapList backs exactly three keys: CHILDREN and MATCHBOX_CONTENTS as VOLATILE, and
     * SUBS as DETAIL.
     */
    @Declare(purpose = "Children for this asset, only used in some messages", valueClass = AttributeMapList.class, scope = Scope.VOLATILE)
    CHILDREN,

    @Declare(purpose = "Name of client related to the task", valueClass = String.class, scope = Scope.DETAIL)
    CLIENT,

    /**
     * The closure time is FILTER scoped while the closing user in CLOSED_BY is DETAIL; they are
     * written independently, so one can be set without the other.
     */
    @Declare(purpose = "Time and day of task closure, i.e. when a closed state was assigned to the task", valueClass = java.util.Date.class, scope = Scope.FILTER)
    CLOSED,

    @Declare(purpose = "Name of user closing the task", valueClass = String.class, scope = Scope.DETAIL)
    CLOSED_BY,

    @Declare(purpose = "Communication id 1", valueClass = String.class, scope = Scope.DETAIL)
    COMM_ID_1,

    @Declare(purpose = "Communication id 2", valueClass = String.class, scope = Scope.DETAIL)
    COMM_ID_2,

    @Declare(purpose = "Communication id 3", valueClass = String.class, scope = Scope.DETAIL)
    COMM_ID_3,

    /**
     * CommentLog backs exactly three keys, all DETAIL: COMMENT_LOG, ESC_NOTES and USER_LOG.
     */
    @Declare(purpose = "Chat style log for comments", valueClass = CommentLog.class, scope = Scope.DETAIL)
    COMMENT_LOG,

    @Declare(purpose = "Time and day of the task deadline", valueClass = java.util.Date.class, scope = Scope.FILTER)
    COMPLETE_BY_DATE,

    @Declare(purpose = "Compliance notes", valueClass = String.class, scope = Scope.DETAIL)
    COMPLIANCE_NOTES,

    @Declare(purpose = "Compliance notes using rich text", valueClass = RichText.class, scope = Scope.DETAIL)
    COMPLIANCE_RICH_NOTES,

    /**
     * Holds values for server-computed fields in a ComputedMap under VOLATILE scope, kept apart
     * from the fields those values belong to.
     */
    @Declare(purpose = "Contains values for fields with configured server side compute operations", valueClass = ComputedMap.class, scope = Scope.VOLATILE)
    COMPUTED,

    @Declare(purpose = "Consumer advice notes", valueClass = String.class, scope = Scope.DETAIL)
    CONS_ADV_NOTES,

    @Declare(purpose = "Content aspect", valueClass = String.class, scope = Scope.DETAIL)
    CONT_ASPECT_RATIO,

    @Declare(purpose = "Content category; eg. news, docu", valueClass = String.class, scope = Scope.FILTER)
    CONT_CATEGORY,

    @Declare(purpose = "Content classification; eq. PG13, M", valueClass = String.class, scope = Scope.DETAIL)
    CONT_CLASSIFICATION,

    @Declare(purpose = "Content description", valueClass = String.class, scope = Scope.LIST)
    CONT_DESC,

    @Declare(purpose = "Content format; eg. 1080p50", valueClass = String.class, scope = Scope.FILTER)
    CONT_FMT,

    @Declare(purpose = "Content type; eg. feed, prom", valueClass = String.class, scope = Scope.FILTER)
    CONT_MAT_TYPE,

    @Declare(purpose = "Content owner", valueClass = String.class, scope = Scope.DETAIL)
    CONT_OWNER,

    /**
     * Restricted material and restricted access are two separate Boolean keys, so either can be
     * true while the other is false or unset.
     */
    @Declare(purpose = "Restricted material", valueClass = Boolean.class, scope = Scope.DETAIL)
    CONT_RESTRICTED_MATERIAL,

    @Declare(purpose = "Restricted access to content", valueClass = Boolean.class, scope = Scope.DETAIL)
    CONT_RESTRICTED_ACCESS,

    /**
     * Contact slot names are not uniform: the first contact uses CONTACT_PHONE1 to CONTACT_PHONE3
     * with the digit after PHONE, while the second and third use CONTACT2_PHONE and CONTACT3_PHONE
     * with the digit after CONTACT. valueOf() needs the exact spelling, so
     * valueOf("CONTACT_PHONE_1") or valueOf("CONTACT1_PHONE") throws IllegalArgumentException.
     */
    @Declare(purpose = "Contact email", valueClass = String.class, scope = Scope.DETAIL)
    CONTACT_EMAIL,

    @Declare(purpose = "Contact person", valueClass = String.class, scope = Scope.DETAIL)
    CONTACT_PERSON,

    @Declare(purpose = "Contact phone 1", valueClass = String.class, scope = Scope.DETAIL)
    CONTACT_PHONE1,

    @Declare(purpose = "Contact phone 2", valueClass = String.class, scope = Scope.DETAIL)
    CONTACT_PHONE2,

    @Declare(purpose = "Contact phone 3", valueClass = String.class, scope = Scope.DETAIL)
    CONTACT_PHONE3,

    @Declare(purpose = "Contact 2 email", valueClass = String.class, scope = Scope.DETAIL)
    CONTACT2_EMAIL,

    @Declare(purpose = "Contact 2 person", valueClass = String.class, scope = Scope.DETAIL)
    CONTACT2_PERSON,

    @Declare(purpose = "Contact 2 phone", valueClass = String.class, scope = Scope.DETAIL)
    CONTACT2_PHONE,

    @Declare(purpose = "Contact 3 email", valueClass = String.class, scope = Scope.DETAIL)
    CONTACT3_EMAIL,

    @Declare(purpose = "Contact 3 person", valueClass = String.class, scope = Scope.DETAIL)
    CONTACT3_PERSON,

    @Declare(purpose = "Contact 3 phone", valueClass = String.class, scope = Scope.DETAIL)
    CONTACT3_PHONE,

    /**
     * Date.class here and java.util.Date.class elsewhere in the enum name the same class through
     * the import, so the two spellings are interchangeable.
     */
    @Declare(purpose = "Contract created date", valueClass = Date.class, scope = Scope.DETAIL)
    CONTRACT_CREATED,

    @Declare(purpose = "Contributor", valueClass = String.class, scope = Scope.DETAIL)
    CONTRIBUTOR,

    @Declare(purpose = "List of Contributors", valueClass = StringList.class, scope = Scope.DETAIL)
    CONTRIBUTORS,

    @Declare(purpose = "Correlation attributes, used by message services for task operations", valueClass = AttributeSet.class, scope = Scope.VOLATILE)
    CORRELATION_ATTRIBUTES,

    /**
     * Shares UserAction with LAST_USER_ACTION; the current action is VOLATILE, while the last one
     * is FILTER scoped.
     */
    @Declare(purpose = "Current user action performed on the task", valueClass = UserAction.class, scope = Scope.VOLATILE)
    CURRENT_USER_ACTION,

    /**
     * Generic slots come in fixed counts per type and scope: two FILTER dates, three DETAIL dates,
     * two FILTER strings, three DETAIL strings, three string lists, three integers, six doubles,
     * eight durations, four JSON strings and ten tables. Needing one more slot of a kind means
     * adding a constant here.
     */
    @Declare(purpose = "Generic Filter Scope Date 1", valueClass = java.util.Date.class, scope = Scope.FILTER)
    DATE_FILTER_1,

    @Declare(purpose = "Generic Filter Scope Date 2", valueClass = java.util.Date.class, scope = Scope.FILTER)
    DATE_FILTER_2,

    @Declare(purpose = "Generic Details Scope Date 1", valueClass = java.util.Date.class, scope = Scope.DETAIL)
    DATE_DETAILS_1,

    @Declare(purpose = "Generic Details Scope Date 2", valueClass = java.util.Date.class, scope = Scope.DETAIL)
    DATE_DETAILS_2,

    @Declare(purpose = "Generic Details Scope Date 3", valueClass = java.util.Date.class, scope = Scope.DETAIL)
    DATE_DETAILS_3,

    @Declare(purpose = "Delete media option", valueClass = DeleteMedia.class, scope = Scope.VOLATILE)
    DELETE_MEDIA,

    @Declare(purpose = "Name of distributor", valueClass = String.class, scope = Scope.DETAIL)
    DIST_NAME,

    /**
     * The static message and the dialog title are TranslatedString values, while
     * DLG_DYNAMIC_MESSAGE is a plain String, so only the dynamic text is held without translation
     * data.
     */
    @Declare(purpose = "Statically configured message to be displayed in a dialog", valueClass = TranslatedString.class, scope = Scope.VOLATILE)
    DLG_STATIC_MESSAGE,

    @Declare(purpose = "Dynamically generated message to be displayed in a dialog", valueClass = String.class, scope = Scope.VOLATILE)
    DLG_DYNAMIC_MESSAGE,

    @Declare(purpose = "Title of message dialog", valueClass = TranslatedString.class, scope = Scope.VOLATILE)
    DLG_TITLE,

    /**
     * Eight numbered duration slots, all Integer milliseconds with the DURATION_MS variety and
     * therefore the same cap of about 24.8 days; 90 seconds is stored as 90,000.
     */
    @Declare(purpose = "Duration 1, expressed in milliseconds", valueClass = Integer.class, variety = Variety.DURATION_MS, scope = Scope.DETAIL)
    DURATION_DETAILS_1,

    @Declare(purpose = "Duration 2, expressed in milliseconds", valueClass = Integer.class, variety = Variety.DURATION_MS, scope = Scope.DETAIL)
    DURATION_DETAILS_2,

    @Declare(purpose = "Duration 3, expressed in milliseconds", valueClass = Integer.class, variety = Variety.DURATION_MS, scope = Scope.DETAIL)
    DURATION_DETAILS_3,

    @Declare(purpose = "Duration 4, expressed in milliseconds", valueClass = Integer.class, variety = Variety.DURATION_MS, scope = Scope.DETAIL)
    DURATION_DETAILS_4,

    @Declare(purpose = "Duration 5, expressed in milliseconds", valueClass = Integer.class, variety = Variety.DURATION_MS, scope = Scope.DETAIL)
    DURATION_DETAILS_5,

    @Declare(purpose = "Duration 6, expressed in milliseconds", valueClass = Integer.class, variety = Variety.DURATION_MS, scope = Scope.DETAIL)
    DURATION_DETAILS_6,

    @Declare(purpose = "Duration 7, expressed in milliseconds", valueClass = Integer.class, variety = Variety.DURATION_MS, scope = Scope.DETAIL)
    DURATION_DETAILS_7,

    @Declare(purpose = "Duration 8, expressed in milliseconds", valueClass = Integer.class, variety = Variety.DURATION_MS, scope = Scope.DETAIL)
    DURATION_DETAILS_8,

    @Declare(purpose = "Edit notes", valueClass = String.class, scope = Scope.DETAIL)
    EDIT_NOTES,

    /**
     * Six numbered Double slots, all DETAIL; unlike the date and string slots, there is no
     * FILTER-scoped double slot.
     */
    @Declare(purpose = "Generic Details Scope Double 1", valueClass = Double.class, scope = Scope.DETAIL)
    DOUBLE_DETAILS_1,

    @Declare(purpose = "Generic Details Scope Double 2", valueClass = Double.class, scope = Scope.DETAIL)
    DOUBLE_DETAILS_2,

    @Declare(purpose = "Generic Details Scope Double 3", valueClass = Double.class, scope = Scope.DETAIL)
    DOUBLE_DETAILS_3,

    @Declare(purpose = "Generic Details Scope Double 4", valueClass = Double.class, scope = Scope.DETAIL)
    DOUBLE_DETAILS_4,

    @Declare(purpose = "Generic Details Scope Double 5", valueClass = Double.class, scope = Scope.DETAIL)
    DOUBLE_DETAILS_5,

    @Declare(purpose = "Generic Details Scope Double 6", valueClass = Double.class, scope = Scope.DETAIL)
    DOUBLE_DETAILS_6,

    @Declare(purpose = "Edit notes using rich text", valueClass = RichText.class, scope = Scope.DETAIL)
    EDIT_RICH_NOTES,

    @Declare(purpose = "Error messages", valueClass = String.class, scope = Scope.DETAIL)
    ERROR_MSG,

    @Declare(purpose = "Date of last error", valueClass = java.util.Date.class, scope = Scope.DETAIL)
    ERROR_DATE,

    @Declare(purpose = "Episode description", valueClass = String.class, scope = Scope.DETAIL)
    EPISODE_DESC,

    @Declare(purpose = "Episode number", valueClass = Integer.class, scope = Scope.FILTER)
    EPISODE_NUMBER,

    @Declare(purpose = "Episode title", valueClass = String.class, scope = Scope.FILTER)
    EPISODE_TITLE,

    @Declare(purpose = "Chat style log for escalation notes", valueClass = CommentLog.class, scope = Scope.DETAIL)
    ESC_NOTES,

    @Declare(purpose = "Escalation level of the task, anything >0 means escalated to manager", valueClass = Integer.class, scope = Scope.FILTER)
    @Min(0L)
    @Max(100L)
    ESCALATION_LEVEL,

    @Declare(purpose = "Requested duration in free form", valueClass = String.class, scope = Scope.DETAIL)
    EST_DURATION,

    @Declare(purpose = "Date of an event, typically portraid within the associated asset", valueClass = java.util.Date.class, scope = Scope.FILTER)
    EVENT_DATE,

    @Declare(purpose = "Duration of an event, in milliseconds", valueClass = Integer.class, variety = Variety.DURATION_MS, scope = Scope.DETAIL)
    EVENT_DURATION,

    @Declare(purpose = "Time and date of the last extension (if any)", valueClass = java.util.Date.class, scope = Scope.DETAIL)
    EXTENDED,

    @Declare(purpose = "Name of user responsible for the last extension (if any)", valueClass = String.class, scope = Scope.DETAIL)
    EXTENDED_BY,

    @Deprecated
    @Declare(purpose = "Expression used to make highly configurable read-only fields", valueClass = String.class, variety = Variety.EXPRESSION, scope = Scope.VOLATILE)
    EXPRESSION,

    @Declare(purpose = "Describes when feedback was last received", valueClass = Date.class, scope = Scope.DETAIL)
    FEEDBACK_RECEIVED,

    @Declare(purpose = "Describes when feedback was last requested", valueClass = Date.class, scope = Scope.DETAIL)
    FEEDBACK_REQUESTED,

    @Declare(purpose = "Name of the file", valueClass = String.class, scope = Scope.DETAIL)
    FILE_NAME,

    @Declare(purpose = "File contents", valueClass = String.class, scope = Scope.DETAIL)
    FILE_CONTENTS,

    @Declare(purpose = "Full local file path (or remote URI)", valueClass = String.class, scope = Scope.DETAIL)
    FILE_PATH,

    @Declare(purpose = "File extension", valueClass = String.class, scope = Scope.DETAIL)
    FILE_EXTENSION,

    /**
     * GenericTable is the value class for FILE_METADATA, MEDIA_RIGHTS, TABLE1 to TABLE10,
     * TEMP_TABLE_1, TEMP_TABLE_2 and TIMECODED_TEXT; TIMECODED_TEXT is the only one of them with a
     * variety.
     */
    @Declare(purpose = "File metadata", valueClass = GenericTable.class, scope = Scope.DETAIL)
    FILE_METADATA,

    @Declare(purpose = "File metadata schemas", valueClass = String.class, scope = Scope.DETAIL)
    FILE_DM_SCHEMES,

    @Declare(purpose = "The basename of the directory path (ie. the last part)", valueClass = String.class, scope = Scope.DETAIL)
    FOLDER_NAME,

    @Declare(purpose = "Identifier of a form", valueClass = String.class, scope = Scope.VOLATILE)
    FORM_ID,

    @Declare(purpose = "User notification in data entry form; typically from validator", valueClass = String.class, scope = Scope.VOLATILE)
    FORM_MSG_NOTE,

    @Declare(purpose = "User error message in data entry form; typically from validator", valueClass = String.class, scope = Scope.VOLATILE)
    FORM_MSG_ERROR,

    @Declare(purpose = "Content genre", valueClass = String.class, scope = Scope.DETAIL)
    GENRE,

    /**
     * Counted in seconds, unlike the DURATION_MS keys: two minutes is 120 here but would be
     * 120,000 in a millisecond key.
     */
    @Declare(purpose = "Grace period (seconds) for an operation", valueClass = Integer.class, scope = Scope.VOLATILE)
    GRACE_PERIOD,

    /**
     * Task identifiers are Long throughout: TASK_ID, PARENT_TASK_ID, this one, TASK_PEER_ID and
     * the NEW_ parent and grandparent targets. Task list ids and asset ids are Strings, so a task
     * id cannot stand in for either without conversion.
     */
    @Declare(purpose = "Identifier of grandparent task", valueClass = Long.class, scope = Scope.FILTER)
    GRANDPARENT_TASK_ID,

    @Declare(purpose = "List of groups", valueClass = StringList.class, scope = Scope.DETAIL)
    GROUPS,

    @Declare(purpose = "House ID", valueClass = String.class, scope = Scope.FILTER)
    HOUSE_ID,

    @Declare(purpose = "Image URL (image representative of asset)", valueClass = String.class, scope = Scope.DETAIL)
    IMAGE_URL,

    @Declare(purpose = "Index URL", valueClass = String.class, scope = Scope.DETAIL)
    INDEX_URL,

    @Declare(purpose = "Ingest notes", valueClass = String.class, scope = Scope.DETAIL)
    INGEST_NOTES,

    @Declare(purpose = "Ingest notes using rich text", valueClass = RichText.class, scope = Scope.DETAIL)
    INGEST_RICH_NOTES,

    @Declare(purpose = "Invokers used", valueClass = InvokerUrls.class, scope = Scope.VOLATILE)
    INVOKER_URLS,

    @Declare(purpose = "Generic integer 1, details", valueClass = Integer.class, scope = Scope.DETAIL)
    INT_DETAILS_1,

    @Declare(purpose = "Generic integer 2, details", valueClass = Integer.class, scope = Scope.DETAIL)
    INT_DETAILS_2,

    @Declare(purpose = "Generic integer 3, details", valueClass = Integer.class, scope = Scope.DETAIL)
    INT_DETAILS_3,

    /**
     * JOB_START1 to 3 pair with JOB_STOP1 to 3 by digit. These names have no underscore before the
     * digit, unlike DATE_DETAILS_1, so lowerCaseName() yields job_start1 and
     * valueOf("JOB_START_1") fails.
     */
    @Declare(purpose = "Job start timestamp 1", valueClass = java.util.Date.class, scope = Scope.DETAIL)
    JOB_START1,

    @Declare(purpose = "Job start timestamp 2", valueClass = java.util.Date.class, scope = Scope.DETAIL)
    JOB_START2,

    @Declare(purpose = "Job start timestamp 3", valueClass = java.util.Date.class, scope = Scope.DETAIL)
    JOB_START3,

    @Declare(purpose = "Job stop timestamp 1", valueClass = java.util.Date.class, scope = Scope.DETAIL)
    JOB_STOP1,

    @Declare(purpose = "Job stop timestamp 2", valueClass = java.util.Date.class, scope = Scope.DETAIL)
    JOB_STOP2,

    @Declare(purpose = "Job stop timestamp 3", valueClass = java.util.Date.class, scope = Scope.DETAIL)
    JOB_STOP3,

    /**
     * The JSON variety marks String keys that hold JSON text: JSON_1 to JSON_4 in DETAIL scope,
     * and SETTING_DASHBOARD and SETTING_JSON in SETTING scope. The value class stays String, so
     * the JSON is carried as text rather than as a parsed object.
     */
    @Declare(purpose = "General purpose storage of JSON", valueClass = String.class, variety = Variety.JSON, scope = Scope.DETAIL)
    JSON_1,

    @Declare(purpose = "General purpose storage of JSON", valueClass = String.class, variety = Variety.JSON, scope = Scope.DETAIL)
    JSON_2,

    @Declare(purpose = "General purpose storage of JSON", valueClass = String.class, variety = Variety.JSON, scope = Scope.DETAIL)
    JSON_3,

    @Declare(purpose = "General purpose storage of JSON", valueClass = String.class, variety = Variety.JSON, scope = Scope.DETAIL)
    JSON_4,

    @Declare(purpose = "Last user action performed on the task", valueClass = UserAction.class, scope = Scope.FILTER)
    LAST_USER_ACTION,

    @Declare(purpose = "License cost remarks", valueClass = String.class, scope = Scope.DETAIL)
    LICENSE_COST_REMARKS,

    @Declare(purpose = "License details", valueClass = String.class, scope = Scope.DETAIL)
    LICENSE_DETAILS,

    /**
     * The start of a license period is FILTER scoped while LICENSE_END is DETAIL, so the two ends
     * of the same period sit in different scopes.
     */
    @Declare(purpose = "Start of license period", valueClass = java.util.Date.class, scope = Scope.FILTER)
    LICENSE_START,

    @Declare(purpose = "End of license period", valueClass = java.util.Date.class, scope = Scope.DETAIL)
    LICENSE_END,

    @Declare(purpose = "License notes", valueClass = String.class, scope = Scope.DETAIL)
    LICENSE_NOTES,

    @Declare(purpose = "License type of use", valueClass = String.class, scope = Scope.DETAIL)
    LICENSE_TYPE_OF_USE,

    @Declare(purpose = "Location of physical entity", valueClass = String.class, scope = Scope.FILTER)
    LOCATION,

    @Declare(purpose = "Is lowres required", valueClass = Boolean.class, scope = Scope.DETAIL)
    LOWRES_REQUIRED,

    @Declare(purpose = "List of assets bookmarked by the user in the MAM", valueClass = StringList.class, scope = Scope.VOLATILE)
    MAM_BOOKMARKS,

    @Declare(purpose = "If true, changes will not be commited to the MAM during server activities", valueClass = Boolean.class, scope = Scope.VOLATILE)
    MAM_UPDATES_BLOCKED,

    /**
     * Three numbered folder slots share one purpose text and the ManagedFolder class; they differ
     * only by key.
     */
    @Declare(purpose = "Holds managed files associated the task", valueClass = ManagedFolder.class, scope = Scope.DETAIL)
    MANAGED_FOLDER_1,

    @Declare(purpose = "Holds managed files associated the task", valueClass = ManagedFolder.class, scope = Scope.DETAIL)
    MANAGED_FOLDER_2,

    @Declare(purpose = "Holds managed files associated the task", valueClass = ManagedFolder.class, scope = Scope.DETAIL)
    MANAGED_FOLDER_3,

    @Declare(purpose = "Control the behaviour of specific MAM operations", valueClass = MamOpMode.class, scope = Scope.VOLATILE)
    MAM_OP_MODE,

    /**
     * All MAIL_ keys are VOLATILE. Sender and recipient are single Strings, while MAIL_ATTACHMENTS
     * is a StringList with one file path per entry.
     */
    @Declare(purpose = "Form to use as basis for e-mail body", valueClass = String.class, scope = Scope.VOLATILE)
    MAIL_FORM_ID,

    @Declare(purpose = "Sender e-mail address", valueClass = String.class, scope = Scope.VOLATILE)
    MAIL_FROM,

    @Declare(purpose = "Language for use in e-mail; affects form translation", valueClass = String.class, scope = Scope.VOLATILE)
    MAIL_LANGUAGE,

    @Declare(purpose = "Recipient e-mail address", valueClass = String.class, scope = Scope.VOLATILE)
    MAIL_TO,

    @Declare(purpose = "File paths to be attached to e-mail", valueClass = StringList.class, scope = Scope.VOLATILE)
    MAIL_ATTACHMENTS,

    @Declare(purpose = "Current contents of the matchbox in the user interface", valueClass = AttributeMapList.class, scope = Scope.VOLATILE)
    MATCHBOX_CONTENTS,

    @Declare(purpose = "Time and day of media creation", valueClass = java.util.Date.class, scope = Scope.FILTER)
    MEDIA_CREATED,

    /**
     * Unlike the DURATION_MS keys, this deprecated duration is a String, so a value such as
     * 00:30:00 stays text instead of 1,800,000 ms as an Integer millisecond key like
     * ASSET_DURATION would hold it.
     */
    @Deprecated
    @Declare(purpose = "DEPRECATED: Media duration", valueClass = String.class, scope = Scope.VOLATILE)
    MEDIA_DURATION,

    @Declare(purpose = "Time and day of media expiration", valueClass = java.util.Date.class, scope = Scope.FILTER)
    MEDIA_EXPIRES,

    /**
     * Bytes are held in a Long because an Integer stops at 2,147,483,647, about 2 GiB; a
     * 5,000,000,000-byte file fits here. XFER_BYTES is the only other SIZE_BYTES key and is also a
     * Long.
     */
    @Declare(purpose = "Size of media file", valueClass = Long.class, variety = Variety.SIZE_BYTES, scope = Scope.DETAIL)
    MEDIA_FILE_SIZE,

    /**
     * A Double keeps fractional rates such as 29.97 or 23.976; OP_FRAME_RATE uses the same type.
     */
    @Declare(purpose = "Media frame rate", valueClass = Double.class, scope = Scope.DETAIL)
    MEDIA_FRAME_RATE,

    @Declare(purpose = "Identifier of the primary media object", valueClass = String.class, scope = Scope.FILTER)
    MEDIA_ID,

    @Declare(purpose = "Media item comments", valueClass = String.class, scope = Scope.DETAIL)
    MEDIA_ITEM_COMMENTS,
    
    @Declare(purpose = "Original filename of media", valueClass = String.class, scope = Scope.LIST)
    MEDIA_ORIGINAL_FILENAME,

    @Declare(purpose = "Profile used when creating the media file", valueClass = String.class, scope = Scope.DETAIL)
    MEDIA_PROFILE,

    @Declare(purpose = "Media licensing rights", valueClass = GenericTable.class, scope = Scope.DETAIL)
    MEDIA_RIGHTS,

    @Declare(purpose = "Primary media type for this asset", valueClass = String.class, scope = Scope.DETAIL)
    MEDIA_TYPE,

    @Declare(purpose = "Media ingest timestamp", valueClass = java.util.Date.class, scope = Scope.DETAIL)
    MEDIA_INGESTED,

    @Declare(purpose = "The bitrate for the media", valueClass = Integer.class, scope = Scope.DETAIL)
    MEDIA_BITRATE,

    /**
     * All MEDST_ keys use MediaStatus but differ in scope: AD, CAP, CAPEX, EDL, EXT, LR, LRCAP and
     * TXT are LIST; AUD, IMG and PLAYOUT are DETAIL; HR alone is FILTER.
     */
    @Declare(purpose = "Media status for audio description", valueClass = MediaStatus.class, scope = Scope.LIST)
    MEDST_AD,

    @Declare(purpose = "Media status for additional audio", valueClass = MediaStatus.class, scope = Scope.DETAIL)
    MEDST_AUD,

    @Declare(purpose = "Media status for caption", valueClass = MediaStatus.class, scope = Scope.LIST)
    MEDST_CAP,

    @Declare(purpose = "Media status for extracted caption", valueClass = MediaStatus.class, scope = Scope.LIST)
    MEDST_CAPEX,

    @Declare(purpose = "Media status for edit decision list", valueClass = MediaStatus.class, scope = Scope.LIST)
    MEDST_EDL,

    @Declare(purpose = "Media status for extracted essence", valueClass = MediaStatus.class, scope = Scope.LIST)
    MEDST_EXT,

    @Declare(purpose = "Media status for highres essence (video/audio/image)", valueClass = MediaStatus.class, scope = Scope.FILTER)
    MEDST_HR,

    @Declare(purpose = "Media status for additional image", valueClass = MediaStatus.class, scope = Scope.DETAIL)
    MEDST_IMG,

    @Declare(purpose = "Media status for lowres", valueClass = MediaStatus.class, scope = Scope.LIST)
    MEDST_LR,

    @Declare(purpose = "Media status for lowres caption", valueClass = MediaStatus.class, scope = Scope.LIST)
    MEDST_LRCAP,

    @Declare(purpose = "Media status for highres on playout servers", valueClass = MediaStatus.class, scope = Scope.DETAIL)
    MEDST_PLAYOUT,

    @Declare(purpose = "Media status for associated text", valueClass = MediaStatus.class, scope = Scope.LIST)
    MEDST_TXT,

    @Declare(purpose = "Metadata form used for this Asset", valueClass = String.class, scope = Scope.VOLATILE)
    METADATA_FORM,

    @Declare(purpose = "Primary id of the associated media object", valueClass = String.class, scope = Scope.DETAIL)
    MOB_ID,

    /**
     * The NEW_ keys are VOLATILE and describe an asset or task about to be created or moved.
     * NEW_TASK_STATE shares TaskState with TASK_STATE, so a planned state uses the same values as
     * a current one.
     */
    @Declare(purpose = "Asset is new, or is about to become created", valueClass = Boolean.class, scope = Scope.VOLATILE)
    NEW_ASSET,

    @Declare(purpose = "Site id of asset that is about to become created", valueClass = String.class, scope = Scope.VOLATILE)
    NEW_ASSET_SITE_ID,

    @Declare(purpose = "Id of task list that is to become created", valueClass = String.class, scope = Scope.VOLATILE)
    NEW_TASK_LIST_ID,

    @Declare(purpose = "State of task that is to become created", valueClass = TaskState.class, scope = Scope.VOLATILE)
    NEW_TASK_STATE,

    @Declare(purpose = "Target grandparent task when changing parent", valueClass = Long.class, scope = Scope.VOLATILE)
    NEW_GRANDPARENT_TASK_ID,

    @Declare(purpose = "Target parent task when changing parent", valueClass = Long.class, scope = Scope.VOLATILE)
    NEW_PARENT_TASK_ID,

    @Declare(purpose = "Send notifications", valueClass = Boolean.class, scope = Scope.DETAIL)
    NOTIFY,

    /**
     * The event is typed with the NotificationEvent class, while the site-specific event in
     * NOTIFICATION_SITE_EVENT_ID is a free String, so site event names are not limited to that
     * class.
     */
    @Declare(purpose = "Workflow name for event notification", valueClass = NotificationEvent.class, scope = Scope.VOLATILE)
    NOTIFICATION_EVENT_ID,

    @Declare(purpose = "Site specific workflow name for event notification", valueClass = String.class, scope = Scope.VOLATILE)
    NOTIFICATION_SITE_EVENT_ID,

    @Declare(purpose = "Override recipients with this list", valueClass = StringList.class, scope = Scope.VOLATILE)
    NOTIFICATION_EVENT_OVERRIDE_RECIPIENTS,

    @Declare(purpose = "Notification settings", valueClass = StringList.class, scope = Scope.DETAIL)
    NOTIFICATION_SETTINGS,

    @Declare(purpose = "Date related to task operation", valueClass = java.util.Date.class, scope = Scope.FILTER)
    OP_DATE,

    /**
     * Unlike ASSET_DURATION, this millisecond duration is a Long and has no DURATION_MS variety,
     * so it can exceed the Integer cap of about 24.8 days: a 30-day run is 2,592,000,000 ms and
     * fits only in a Long. OP_SOM is likewise a Long.
     */
    @Declare(purpose = "Duration related to operation, expressed in milliseconds", valueClass = Long.class, scope = Scope.DETAIL)
    OP_DURATION,

    @Declare(purpose = "String identifier related to task operation", valueClass = String.class, scope = Scope.FILTER)
    OP_EXTIDSTR,

    @Declare(purpose = "Prefered file name for operation", valueClass = String.class, scope = Scope.DETAIL)
    OP_FILENAME,

    @Declare(purpose = "Flag related to task operation", valueClass = Boolean.class, scope = Scope.LIST)
    OP_FLAG,

    @Declare(purpose = "Frame rate related to operation", valueClass = Double.class, scope = Scope.DETAIL)
    OP_FRAME_RATE,

    @Declare(purpose = "Hostname related to task operation", valueClass = String.class, scope = Scope.VOLATILE)
    OP_HOSTNAME,

    /**
     * Numeric operation ids are Long and LIST scoped, while the string form OP_EXTIDSTR is FILTER
     * scoped, so the two identifiers of one operation are kept under different scopes.
     */
    @Declare(purpose = "Numeric identifier related to task operation", valueClass = Long.class, scope = Scope.LIST)
    OP_ID,

    @Declare(purpose = "Task operation source", valueClass = String.class, scope = Scope.FILTER)
    OP_SRC,

    @Declare(purpose = "Start timecode related to operation, expressed in milliseconds", valueClass = Long.class, scope = Scope.DETAIL)
    OP_SOM,

    @Declare(purpose = "Task operation status such as result of ingest", valueClass = String.class, scope = Scope.FILTER)
    OP_STAT,

    @Declare(purpose = "Task operation type such as type of ingest", valueClass = String.class, scope = Scope.FILTER)
    OP_TYPE,

    @Declare(purpose = "Task operation value parameter such as ingest channel", valueClass = String.class, scope = Scope.LIST)
    OP_VAL,

    @Declare(purpose = "Task operation parameter for format", valueClass = String.class, scope = Scope.LIST)
    OP_FMT,

    @Declare(purpose = "Owner organization", valueClass = String.class, scope = Scope.FILTER)
    OWNER_ORG,

    @Declare(purpose = "Owner department", valueClass = String.class, scope = Scope.FILTER)
    OWNER_DEP,

    @Declare(purpose = "Owner user", valueClass = String.class, scope = Scope.FILTER)
    OWNER_USER,

    /**
     * Declared among the OWNER_ and PARENT_ keys rather than with the other M keys; only ordinal()
     * and values() order depend on this position.
     */
    @Declare(purpose = "Package/collection member ids or urls", valueClass = StringList.class, scope = Scope.DETAIL)
    MEMBER_IDS,

    @Declare(purpose = "Identifier of parent task", valueClass = Long.class, scope = Scope.FILTER)
    PARENT_TASK_ID,

    @Declare(purpose = "House id of parent asset", valueClass = String.class, scope = Scope.DETAIL)
    PARENT_HOUSE_ID,

    /**
     * Pairs with PASSWORD_HASH: the plain text is a VOLATILE key, while the hash is a DETAIL key
     * marked internal.
     */
    @Declare(purpose = "Password passed in plain text", valueClass = String.class, scope = Scope.VOLATILE)
    PASSWORD_PLAIN,

    @Declare(purpose = "Password hash suitable for storage", valueClass = String.class, scope = Scope.DETAIL, internal = true)
    PASSWORD_HASH,

    @Declare(purpose = "Provider Id", valueClass = String.class, scope = Scope.LIST)
    PROVIDER_ID,

    @Declare(purpose = "Provider Name", valueClass = String.class, scope = Scope.LIST)
    PROVIDER_NAME,

    @Declare(purpose = "Provider details", valueClass = String.class, scope = Scope.DETAIL)
    PROVIDER_DETAILS,

    @Declare(purpose = "Provider Contact", valueClass = String.class, scope = Scope.DETAIL)
    PROVIDER_CONTACT,

    @Declare(purpose = "Proxy URL (low resolution video representative of asset)", valueClass = String.class, scope = Scope.DETAIL)
    PROXY_URL,

    @Declare(purpose = "protected from purge", valueClass = Boolean.class, scope = Scope.DETAIL)
    PURGE_PROTECTED,

    @Declare(purpose = "Is presentation material", valueClass = Boolean.class, scope = Scope.DETAIL)
    PRESENTATION_FLAG,

    @Declare(purpose = "Total price", valueClass = String.class, scope = Scope.DETAIL)
    PRICE_TOTAL,

    @Declare(purpose = "Priority; site specific numeric range", valueClass = Integer.class, scope = Scope.FILTER)
    PRIORITY,

    @Declare(purpose = "Production Number", valueClass = String.class, scope = Scope.FILTER)
    PRODUCTION_NUMBER,

    @Declare(purpose = "Reject notes", valueClass = String.class, scope = Scope.DETAIL)
    REJECT_NOTES,

    /**
     * Its value class is this enum itself, so the value names another attribute, for example
     * TASK_CREATED or CLOSED, instead of holding a date. The Date bounds are held separately in
     * REPORT_START_DATE and REPORT_END_DATE.
     */
    @Declare(purpose = "Report date attribute", valueClass = Attribute.class, scope = Scope.VOLATILE)
    REPORT_DATE_ATTRIBUTE,

    @Declare(purpose = "Report end date", valueClass = java.util.Date.class, scope = Scope.VOLATILE)
    REPORT_END_DATE,

    @Declare(purpose = "Report input (definition) file name", valueClass = String.class, scope = Scope.VOLATILE)
    REPORT_INPUT_FILE,

    @Declare(purpose = "Report output file name", valueClass = String.class, scope = Scope.VOLATILE)
    REPORT_OUTPUT_FILE,

    @Declare(purpose = "Report output file type (pdf)", valueClass = ReportOutputType.class, scope = Scope.VOLATILE)
    REPORT_OUTPUT_TYPE,

    @Declare(purpose = "Report start date", valueClass = java.util.Date.class, scope = Scope.VOLATILE)
    REPORT_START_DATE,

    /**
     * Declared between the REPORT_ and QC_ keys, outside alphabetical place; lookups by name are
     * unaffected.
     */
    @Declare(purpose = "List of roles", valueClass = StringList.class, scope = Scope.DETAIL)
    ROLES,

    @Declare(purpose = "QC auto close task", valueClass = Boolean.class, scope = Scope.DETAIL)
    QC_AUTO_CLOSE,

    @Declare(purpose = "QC priority", valueClass = Integer.class, scope = Scope.DETAIL)
    QC_PRIORITY,

    @Declare(purpose = "QC profile", valueClass = String.class, scope = Scope.DETAIL)
    QC_PROFILE,

    @Declare(purpose = "QC report", valueClass = String.class, scope = Scope.DETAIL)
    QC_REPORT,

    @Declare(purpose = "Is QC required", valueClass = Boolean.class, scope = Scope.LIST)
    QC_REQUIRED,

    @Declare(purpose = "Can multiple QCs happen in parallel", valueClass = Boolean.class, scope = Scope.DETAIL)
    QC_PARALLEL_ALLOWED,

    /**
     * QcStatus types five keys: QC_PREVIEW_STATUS and QC_STATUS in FILTER scope, and QC_SUBSTATUS1
     * to 3 in LIST scope, so all of them draw their values from one class.
     */
    @Declare(purpose = "QC Preview status", valueClass = QcStatus.class, scope = Scope.FILTER)
    QC_PREVIEW_STATUS,

    @Declare(purpose = "QC Preview notes", valueClass = String.class, scope = Scope.DETAIL)
    QC_PREVIEW_NOTES,

    @Declare(purpose = "QC Preview notes using rich text", valueClass = RichText.class, scope = Scope.DETAIL)
    QC_PREVIEW_RICH_NOTES,

    @Declare(purpose = "QC Preview result", valueClass = String.class, scope = Scope.DETAIL)
    QC_PREVIEW_RESULT,

    @Declare(purpose = "QC request options, typically passed to a MAM", valueClass = QCRequestOptions.class, scope = Scope.VOLATILE)
    QC_REQUEST_OPTIONS,

    @Declare(purpose = "QC result", valueClass = String.class, scope = Scope.DETAIL)
    QC_RESULT,

    @Declare(purpose = "QC notes", valueClass = String.class, scope = Scope.DETAIL)
    QC_NOTES,

    @Declare(purpose = "QC notes using rich text", valueClass = RichText.class, scope = Scope.DETAIL)
    QC_RICH_NOTES,

    @Declare(purpose = "QC fail notes", valueClass = String.class, scope = Scope.DETAIL)
    QC_FAIL_NOTES,

    @Declare(purpose = "QC status", valueClass = QcStatus.class, scope = Scope.FILTER)
    QC_STATUS,

    @Declare(purpose = "QC sub status 1", valueClass = QcStatus.class, scope = Scope.LIST)
    QC_SUBSTATUS1,

    @Declare(purpose = "QC sub status 2", valueClass = QcStatus.class, scope = Scope.LIST)
    QC_SUBSTATUS2,

    @Declare(purpose = "QC sub status 3", valueClass = QcStatus.class, scope = Scope.LIST)
    QC_SUBSTATUS3,

    @Declare(purpose = "QC sub status 1 notes", valueClass = String.class, scope = Scope.DETAIL)
    QC_SUBSTATUS1_NOTES,

    @Declare(purpose = "QC sub status 1 notes using rich text", valueClass = RichText.class, scope = Scope.DETAIL)
    QC_SUBSTATUS1_RICH_NOTES,

    @Declare(purpose = "QC sub status 2 notes", valueClass = String.class, scope = Scope.DETAIL)
    QC_SUBSTATUS2_NOTES,

    @Declare(purpose = "QC sub status 2 notes using rich text", valueClass = RichText.class, scope = Scope.DETAIL)
    QC_SUBSTATUS2_RICH_NOTES,

    @Declare(purpose = "QC sub status 3 notes", valueClass = String.class, scope = Scope.DETAIL)
    QC_SUBSTATUS3_NOTES,

    @Declare(purpose = "QC sub status 3 notes using rich text", valueClass = RichText.class, scope = Scope.DETAIL)
    QC_SUBSTATUS3_RICH_NOTES,

    @Declare(purpose = "Received by", valueClass = String.class, scope = Scope.DETAIL)
    RECEIVED_BY,

    @Declare(purpose = "Identifier of a revision of the primary asset", valueClass = String.class, scope = Scope.LIST)
    REVISION_ID,

    @Declare(purpose = "Revision number", valueClass = Integer.class, scope = Scope.FILTER)
    REVISION_NUMBER,

    @Declare(purpose = "Segment list identifier of associated revision", valueClass = String.class, scope = Scope.LIST)
    REVISION_SEGMENT_LIST_ID,

    /**
     * Typed with RevisionState, while the revision id, segment list id and title around it are
     * Strings and REVISION_NUMBER is an Integer.
     */
    @Declare(purpose = "State of the associated revision", valueClass = RevisionState.class, scope = Scope.FILTER)
    REVISION_STATE,

    @Declare(purpose = "Title of the associated revision", valueClass = String.class, scope = Scope.FILTER)
    REVISION_TITLE,

    @Declare(purpose = "Request user", valueClass = String.class, scope = Scope.FILTER)
    REQ_BY,

    @Declare(purpose = "Request external id string such as work order id", valueClass = String.class, scope = Scope.FILTER)
    REQ_EXTIDSTR,

    /**
     * Only the first request flag is FILTER scoped; REQ_FLAG2 to REQ_FLAG4 are DETAIL.
     */
    @Declare(purpose = "Flag related to the task request", valueClass = Boolean.class, scope = Scope.FILTER)
    REQ_FLAG,

    @Declare(purpose = "Flag 2 related to the task request", valueClass = Boolean.class, scope = Scope.DETAIL)
    REQ_FLAG2,

    @Declare(purpose = "Flag 3 related to the task request", valueClass = Boolean.class, scope = Scope.DETAIL)
    REQ_FLAG3,

    @Declare(purpose = "Flag 4 related to the task request", valueClass = Boolean.class, scope = Scope.DETAIL)
    REQ_FLAG4,

    @Declare(purpose = "Requested/required format", valueClass = String.class, scope = Scope.DETAIL)
    REQ_FMT,

    @Declare(purpose = "Requested Width", valueClass = Integer.class, scope = Scope.DETAIL)
    REQ_WIDTH,

    @Declare(purpose = "Requested Height", valueClass = Integer.class, scope = Scope.DETAIL)
    REQ_HEIGHT,

    @Declare(purpose = "Requested Keywords", valueClass = String.class, scope = Scope.DETAIL)
    REQ_KEYWORDS,

    @Declare(purpose = "Requested Template", valueClass = String.class, scope = Scope.DETAIL)
    REQ_TEMPLATE,

    @Declare(purpose = "Requested Template Conceps", valueClass = String.class, scope = Scope.DETAIL)
    REQ_TEMPLATE_CONCEPT,

    @Declare(purpose = "Numeric identifier related to request", valueClass = Long.class, scope = Scope.LIST)
    @Min(0L)
    REQ_ID,

    @Declare(purpose = "Number related to request", valueClass = Integer.class, scope = Scope.DETAIL)
    REQ_NUMBER,

    @Declare(purpose = "Request notes", valueClass = String.class, scope = Scope.DETAIL)
    REQ_NOTES,

    @Declare(purpose = "Request notes using rich text", valueClass = RichText.class, scope = Scope.DETAIL)
    REQ_RICH_NOTES,

    @Declare(purpose = "Also notify (list of additional users/email addresses)", valueClass = String.class, scope = Scope.DETAIL)
    REQ_ALSO_NOTIFY,

    @Declare(purpose = "Request origin", valueClass = String.class, scope = Scope.FILTER)
    REQ_ORIG,

    @Declare(purpose = "Request Reference", valueClass = String.class, scope = Scope.DETAIL)
    REQ_REFERENCE,

    @Declare(purpose = "Request status", valueClass = String.class, scope = Scope.FILTER)
    REQ_STAT,

    @Declare(purpose = "Request type", valueClass = String.class, scope = Scope.FILTER)
    REQ_TYPE,

    @Declare(purpose = "Request value", valueClass = String.class, scope = Scope.LIST)
    REQ_VAL,

    /**
     * Four numbered String slots for request data, all DETAIL; like the other numbered slots,
     * adding a fifth means adding a constant.
     */
    @Declare(purpose = "Request auxilary 1", valueClass = String.class, scope = Scope.DETAIL)
    REQ_AUX1,

    @Declare(purpose = "Request auxilary 2", valueClass = String.class, scope = Scope.DETAIL)
    REQ_AUX2,

    @Declare(purpose = "Request auxilary 3", valueClass = String.class, scope = Scope.DETAIL)
    REQ_AUX3,

    @Declare(purpose = "Request auxilary 4", valueClass = String.class, scope = Scope.DETAIL)
    REQ_AUX4,

    @Declare(purpose = "Time and day of the task request", valueClass = java.util.Date.class, scope = Scope.LIST)
    REQUESTED,

    @Declare(purpose = "Rights expiration date", valueClass = java.util.Date.class, scope = Scope.DETAIL)
    RIGHTS_EXPIRE,

    @Declare(purpose = "Rights code", valueClass = String.class, scope = Scope.DETAIL)
    RIGHTS_CODE,

    @Declare(purpose = "Rights summary", valueClass = String.class, scope = Scope.DETAIL)
    RIGHTS_SUMMARY,

    @Declare(purpose = "Rights URI (pointer to authorative reference)", valueClass = String.class, scope = Scope.DETAIL)
    RIGHTS_URI,

    @Declare(purpose = "Search view", valueClass = SearchView.class, scope = Scope.VOLATILE)
    SEARCH_VIEW,

    /**
     * Same 1 to 3 length rule as ASSET_LANGUAGE but without a pattern, so 'Z1' and 'ABC' pass,
     * 'ABCD' and the empty string fail, and letter case is not restricted.
     */
    @Declare(purpose = "Security zone", valueClass = String.class, scope = Scope.FILTER)
    @Size(min = 1, max = 3)
    SECURITY_ZONE,

    @Declare(purpose = "Segmentation notes", valueClass = String.class, scope = Scope.DETAIL)
    SEGMENTATION_NOTES,

    @Declare(purpose = "Segmentation notes using rich text", valueClass = RichText.class, scope = Scope.DETAIL)
    SEGMENTATION_RICH_NOTES,

    @Declare(purpose = "Segmentation data", valueClass = String.class, scope = Scope.DETAIL)
    SEGMENTATION_DATA,

    @Declare(purpose = "Segmentation list", valueClass = SegmentList.class, scope = Scope.DETAIL)
    SEGMENTATION_LIST,

    @Declare(purpose = "Second segmentation list", valueClass = SegmentList.class, scope = Scope.DETAIL)
    SEGMENTATION_LIST_2,

    /**
     * Season and episode numbers are Integers, while SERIES_YEAR is a String, so a year is carried
     * as text.
     */
    @Declare(purpose = "Season number", valueClass = Integer.class, scope = Scope.FILTER)
    SEASON_NUMBER,

    @Declare(purpose = "Series description", valueClass = String.class, scope = Scope.DETAIL)
    SERIES_DESC,

    @Declare(purpose = "Series title", valueClass = String.class, scope = Scope.FILTER)
    SERIES_TITLE,

    @Declare(purpose = "Series year", valueClass = String.class, scope = Scope.DETAIL)
    SERIES_YEAR,

    @Declare(purpose = "Name of show", valueClass = String.class, scope = Scope.FILTER)
    SHOW,

    /**
     * The nine SETTING_ constants are the only ones with SETTING scope; every other key uses
     * VOLATILE, DETAIL, LIST or FILTER, or leaves scope to the default as ASSET_LANGUAGE does.
     */
    @Declare(purpose = "Auto update GUI on new tasks", valueClass = Boolean.class, scope = Scope.SETTING)
    SETTING_AUTO_UPDATE,

    @Declare(purpose = "Dashboard user settings", valueClass = String.class, variety = Variety.JSON, scope = Scope.SETTING)
    SETTING_DASHBOARD,

    @Declare(purpose = "Closed tasks are included in list", valueClass = Boolean.class, scope = Scope.SETTING)
    SETTING_INCLUDE_CLOSED,

    @Declare(purpose = "User settings managed by the Tasks UI v3+", valueClass = String.class, variety = Variety.JSON, scope = Scope.SETTING)
    SETTING_JSON,

    @Declare(purpose = "Play an alert sound when new tasks are created", valueClass = Boolean.class, scope = Scope.SETTING)
    SETTING_SOUND_ON_CREATE,

    /**
     * FilterCriteria.Map is a type nested in FilterCriteria, not java.util.Map; a class literal
     * takes no type arguments either way.
     */
    @Declare(purpose = "Filter, search, and sorting criteria remembered per task list", valueClass = FilterCriteria.Map.class, scope = Scope.SETTING)
    SETTING_REMEMBERED_CRITERIA,

    @Declare(purpose = "Remembered forms", valueClass = RememberedForms.class, scope = Scope.SETTING)
    SETTING_REMEMBERED_FORMS,

    @Declare(purpose = "Rows per page to show in task list", valueClass = Integer.class, scope = Scope.SETTING)
    SETTING_ROWS_PER_PAGE,

    /**
     * Typed ValueList, unlike UNMANAGED_METADATA and TASK_UNMANAGED_METADATA, which use the
     * UnmanagedMetadata class.
     */
    @Declare(purpose = "Unmanaged settings; possibly held for an external system", valueClass = ValueList.class, scope = Scope.SETTING)
    SETTING_UNMANAGED,

    @Declare(purpose = "Identifier of site activity code", valueClass = String.class, scope = Scope.VOLATILE)
    SITE_ACTIVITY_ID,

    @Declare(purpose = "Arguments to site activity code", valueClass = String.class, scope = Scope.VOLATILE)
    SITE_ACTIVITY_PARAM,

    @Declare(purpose = "Description of source media", valueClass = String.class, scope = Scope.DETAIL)
    SOURCE_DESC,

    @Declare(purpose = "Identifiers of source media", valueClass = StringList.class, scope = Scope.DETAIL)
    SOURCE_IDS,

    @Declare(purpose = "Source media external id", valueClass = String.class, scope = Scope.DETAIL)
    SOURCE_EXTIDSTR,

    @Declare(purpose = "House id of source material", valueClass = String.class, scope = Scope.DETAIL)
    SOURCE_HOUSE_ID,

    /**
     * Split view comes in three keys: this Boolean and SPLIT_PEER_VIEW are VOLATILE, while the URL
     * in SPLIT_VIEW_URL is DETAIL.
     */
    @Declare(purpose = "Split view, adds arrow button to task list UI", valueClass = Boolean.class, scope = Scope.VOLATILE)
    SPLIT_VIEW,

    @Declare(purpose = "Split view URL, allows for showing external asset page in split view while in standalone mode", valueClass = String.class, scope = Scope.DETAIL)
    SPLIT_VIEW_URL,

    @Declare(purpose = "Split view, adds arrow button to task list UI for peer asset", valueClass = Boolean.class, scope = Scope.VOLATILE)
    SPLIT_PEER_VIEW,

    @Declare(purpose = "Timestamp used to denote the start of something", valueClass = java.util.Date.class, scope = Scope.FILTER)
    STARTED,

    @Declare(purpose = "Generic Filter Scope String 1", valueClass = String.class, scope = Scope.FILTER)
    STRING_FILTER_1,

    @Declare(purpose = "Generic Filter Scope String 2", valueClass = String.class, scope = Scope.FILTER)
    STRING_FILTER_2,

    @Declare(purpose = "Generic Details Scope String 1", valueClass = String.class, scope = Scope.DETAIL)
    STRING_DETAILS_1,

    @Declare(purpose = "Generic Details Scope String 2", valueClass = String.class, scope = Scope.DETAIL)
    STRING_DETAILS_2,

    @Declare(purpose = "Generic Details Scope String 3", valueClass = String.class, scope = Scope.DETAIL)
    STRING_DETAILS_3,

    @Declare(purpose = "Generic Details Scope StringList 1", valueClass = StringList.class, scope = Scope.DETAIL)
    STRINGLIST_DETAILS_1,

    @Declare(purpose = "Generic Details Scope StringList 2", valueClass = StringList.class, scope = Scope.DETAIL)
    STRINGLIST_DETAILS_2,

    @Declare(purpose = "Generic Details Scope StringList 3", valueClass = StringList.class, scope = Scope.DETAIL)
    STRINGLIST_DETAILS_3,

    @Declare(purpose = "Sub-maps for this asset, used for optimized storage of hierarchies", valueClass = AttributeMapList.class, scope = Scope.DETAIL)
    SUBS,

    @Declare(purpose = "Synopsis", valueClass = String.class, scope = Scope.DETAIL)
    SYNOPSIS,

    /**
     * TABLE1 to TABLE10 put the digit directly after TABLE, while the temporary ones are
     * TEMP_TABLE_1 and TEMP_TABLE_2; lowerCaseName() gives table10 and temp_table_1, so code
     * building these names by concatenation must follow each spelling.
     */
    @Declare(purpose = "Hierarchical data", valueClass = GenericTable.class, scope = Scope.DETAIL)
    TABLE1,

    @Declare(purpose = "Hierarchical data", valueClass = GenericTable.class, scope = Scope.DETAIL)
    TABLE2,

    @Declare(purpose = "Hierarchical data", valueClass = GenericTable.class, scope = Scope.DETAIL)
    TABLE3,

    @Declare(purpose = "Hierarchical data", valueClass = GenericTable.class, scope = Scope.DETAIL)
    TABLE4,

    @Declare(purpose = "Hierarchical data", valueClass = GenericTable.class, scope = Scope.DETAIL)
    TABLE5,

    @Declare(purpose = "Hierarchical data", valueClass = GenericTable.class, scope = Scope.DETAIL)
    TABLE6,

    @Declare(purpose = "Hierarchical data", valueClass = GenericTable.class, scope = Scope.DETAIL)
    TABLE7,

    @Declare(purpose = "Hierarchical data", valueClass = GenericTable.class, scope = Scope.DETAIL)
    TABLE8,

    @Declare(purpose = "Hierarchical data", valueClass = GenericTable.class, scope = Scope.DETAIL)
    TABLE9,

    @Declare(purpose = "Hierarchical data", valueClass = GenericTable.class, scope = Scope.DETAIL)
    TABLE10,

    @Declare(purpose = "Tarriff for license", valueClass = String.class, scope = Scope.DETAIL)
    TARIFF_LICENSE,

    @Declare(purpose = "Tarriff for handling", valueClass = String.class, scope = Scope.DETAIL)
    TARIFF_HANDLING,

    @Declare(purpose = "Time and day of task creation", valueClass = java.util.Date.class, scope = Scope.FILTER)
    TASK_CREATED,

    @Declare(purpose = "Name of user that created the task", valueClass = String.class, scope = Scope.FILTER)
    TASK_CREATED_BY,

    /**
     * The task id is a LIST key, while the task list id below is a FILTER-scoped String.
     */
    @Declare(purpose = "Task identifier", valueClass = Long.class, scope = Scope.LIST)
    TASK_ID,

    @Declare(purpose = "Identifier of the task list", valueClass = String.class, scope = Scope.FILTER)
    TASK_LIST_ID,

    @Declare(purpose = "Identifier of peer task; typically a source or target", valueClass = Long.class, scope = Scope.LIST)
    TASK_PEER_ID,

    @Declare(purpose = "File attachment descriptors", valueClass = AttachmentList.class, scope = Scope.DETAIL)
    TASK_ATTACHMENTS,

    @Declare(purpose = "Holds the revision identifier for tasks retrieved from audit history", valueClass = Long.class, scope = Scope.VOLATILE)
    TASK_AUDIT_REVISION,

    @Declare(purpose = "Current state of the task", valueClass = TaskState.class, scope = Scope.FILTER)
    TASK_STATE,

    @Declare(purpose = "Attribute rendering styles", valueClass = StyleMap.class, scope = Scope.LIST)
    TASK_STYLES,

    @Declare(purpose = "Thread, method, file, and line number of code requesting update", valueClass = String.class, scope = Scope.DETAIL)
    TASK_UPDATE_ORIGIN,

    @Declare(purpose = "Time and day of last task update", valueClass = java.util.Date.class, scope = Scope.LIST)
    TASK_UPDATED,

    /**
     * The exclusivity with TASK_UPDATED_BY_SYSTEM exists only as purpose text; both are separate
     * LIST keys, and nothing in this enum stops both from being set.
     */
    @Declare(purpose = "Name of user that last updated the task; mutually exclusive with TASK_UPDATED_BY_SYSTEM", valueClass = String.class, scope = Scope.LIST)
    TASK_UPDATED_BY,

    @Declare(purpose = "Name of system that last updated the task; mutually exclusive with TASK_UPDATED_BY", valueClass = String.class, scope = Scope.LIST)
    TASK_UPDATED_BY_SYSTEM,

    @Declare(purpose = "Unmanaged Metadata for Task", valueClass = UnmanagedMetadata.class, scope = Scope.DETAIL)
    TASK_UNMANAGED_METADATA,

    /**
     * Every TEMP_ key is VOLATILE, whatever its value class: two Booleans, one RichText, two
     * Strings, one StringList and two GenericTables.
     */
    @Declare(purpose = "Temporary boolean; typically used with form validator or site activity logic", valueClass = Boolean.class, scope = Scope.VOLATILE)
    TEMP_BOOLEAN_1,

    @Declare(purpose = "Temporary boolean; typically used with form validator or site activity logic", valueClass = Boolean.class, scope = Scope.VOLATILE)
    TEMP_BOOLEAN_2,

    @Declare(purpose = "Temporary rich text; typically used to embed some HTML for display in a form", valueClass = RichText.class, scope = Scope.VOLATILE)
    TEMP_RICH_NOTES_1,

    @Declare(purpose = "Temporary string; typically used with form validator or site activity logic", valueClass = String.class, scope = Scope.VOLATILE)
    TEMP_STRING_1,

    @Declare(purpose = "Temporary string; typically used with form validator or site activity logic", valueClass = String.class, scope = Scope.VOLATILE)
    TEMP_STRING_2,

    @Declare(purpose = "Temporary string list; typically used with form validator or site activity logic", valueClass = StringList.class, scope = Scope.VOLATILE)
    TEMP_STRING_LIST_1,

    @Declare(purpose = "Temporary generic table; typically used with form validator or site activity logic", valueClass = GenericTable.class, scope = Scope.VOLATILE)
    TEMP_TABLE_1,

    @Declare(purpose = "Temporary generic table; typically used with form validator or site activity logic", valueClass = GenericTable.class, scope = Scope.VOLATILE)
    TEMP_TABLE_2,

    @Declare(purpose = "A log over user time spent on a task", valueClass = TimeLog.class, scope = Scope.DETAIL)
    TIME_LOG,

    @Declare(purpose = "Text lines with timecode", valueClass = GenericTable.class, variety = Variety.TIMECODED_TEXT, scope = Scope.DETAIL)
    TIMECODED_TEXT,

    /**
     * Child and grandchild counts sit in separate LIST keys beside UNCLOSED_CHILD_TASKS and
     * UNCLOSED_GRANDCHILD_TASKS. With five children of which two are closed, this key is 5 and the
     * unclosed count is 3, so while both are kept current the unclosed count never exceeds the
     * total.
     */
    @Declare(purpose = "Number of child tasks", valueClass = Integer.class, scope = Scope.LIST)
    TOTAL_CHILD_TASKS,

    @Declare(purpose = "Number of grandchild tasks", valueClass = Integer.class, scope = Scope.LIST)
    TOTAL_GRANDCHILD_TASKS,

    /**
     * The TX_ keys pair a date with a channel: TX_FIRST with TX_FIRSTCH and TX_NEXT with
     * TX_NEXTCH, all four FILTER scoped, while TX_END, TX_READY and TX_DELIVER are DETAIL.
     */
    @Declare(purpose = "TX approval status", valueClass = TxStatus.class, scope = Scope.FILTER)
    TX_STATUS,

    @Declare(purpose = "Time and day of the original publication", valueClass = java.util.Date.class, scope = Scope.FILTER)
    TX_FIRST,

    @Declare(purpose = "Channel in which the original publication took place", valueClass = String.class, scope = Scope.FILTER)
    TX_FIRSTCH,

    @Declare(purpose = "Time and day of next scheduled publication", valueClass = java.util.Date.class, scope = Scope.FILTER)
    TX_NEXT,

    @Declare(purpose = "TX Ready", valueClass = Boolean.class, scope = Scope.DETAIL)
    TX_READY,
    
    @Declare(purpose = "Delivered to TX", valueClass = Boolean.class, scope = Scope.DETAIL)
    TX_DELIVER,
        
    @Declare(purpose = "Channel for the next publication ", valueClass = String.class, scope = Scope.FILTER)
    TX_NEXTCH,

    @Declare(purpose = "Time and day when the event ended", valueClass = java.util.Date.class, scope = Scope.DETAIL)
    TX_END,

    @Declare(purpose = "Number of child tasks not closed", valueClass = Integer.class, scope = Scope.LIST)
    UNCLOSED_CHILD_TASKS,

    @Declare(purpose = "Number of grandchild tasks not closed", valueClass = Integer.class, scope = Scope.LIST)
    UNCLOSED_GRANDCHILD_TASKS,

    @Declare(purpose = "Unmanaged Metadata", valueClass = UnmanagedMetadata.class, scope = Scope.DETAIL)
    UNMANAGED_METADATA,

    @Declare(purpose = "Chat style log for user comments", valueClass = CommentLog.class, scope = Scope.DETAIL)
    USER_LOG,

    /**
     * VOLATILE String, so the client address is held as text in whatever notation the writer
     * supplies.
     */
    @Declare(purpose = "Ip address of the client", valueClass = String.class, scope = Scope.VOLATILE)
    USER_REMOTE_ADDRESS,

    @Declare(purpose = "Visual bug descriptor/identifier", valueClass = String.class, scope = Scope.DETAIL)
    VISUAL_BUG,

    @Declare(purpose = "Visual bug included", valueClass = Boolean.class, scope = Scope.DETAIL)
    VISUAL_BUG_FLAG,
    
    @Declare(purpose = "Visual Timecode Position", valueClass = String.class, scope = Scope.DETAIL)
    VISUAL_TIMECODE_POSITION,
    
    @Declare(purpose = "Visual Timecode color", valueClass = String.class, scope = Scope.DETAIL)
    VISUAL_TIMECODE_COLOR,

    /**
     * Version data splits over String keys for description, id, title and qualifier and an Integer
     * VERSION_NUMBER; the qualifier alone is FILTER scoped.
     */
    @Declare(purpose = "Version description", valueClass = String.class, scope = Scope.DETAIL)
    VERSION_DESC,

    @Declare(purpose = "Version id", valueClass = String.class, scope = Scope.DETAIL)
    VERSION_ID,

    @Declare(purpose = "Version title", valueClass = String.class, scope = Scope.DETAIL)
    VERSION_TITLE,

    @Declare(purpose = "Version number/type", valueClass = String.class, scope = Scope.FILTER)
    VERSION_QUALIFIER,

    @Declare(purpose = "Version number", valueClass = Integer.class, scope = Scope.DETAIL)
    VERSION_NUMBER,

    /**
     * XFER_ keys mix scopes: destination asset, destination type and name, filename, language,
     * priority, profile and system are VOLATILE; ETA, the numeric id, job state, percent, bytes,
     * title and warning are DETAIL; and XFER_IDSTR alone is FILTER.
     */
    @Declare(purpose = "Identifier of asset to associate destination copy with; typically used for conforms", valueClass = String.class, scope = Scope.VOLATILE)
    XFER_DEST_ASSET_ID,

    @Declare(purpose = "Type of asset to associate destination copy with; typically used for conforms", valueClass = AssetType.class, scope = Scope.VOLATILE)
    XFER_DEST_ASSET_TYPE,

    @Declare(purpose = "File transfer destination type; MAM specific usage of the string", valueClass = String.class, scope = Scope.VOLATILE)
    XFER_DEST_TYPE,

    @Declare(purpose = "File transfer destination; MAM specific usage of the string", valueClass = String.class, scope = Scope.VOLATILE)
    XFER_DEST_NAME,

    @Declare(purpose = "File transfer ETA", valueClass = java.util.Date.class, scope = Scope.DETAIL)
    XFER_ETA,

    /**
     * The deprecated numeric id is a Long, so it cannot hold an identifier containing letters;
     * XFER_IDSTR holds such ids as a String. This constant stays in values() and still resolves
     * through valueOf().
     */
    @Deprecated
    @Declare(purpose = "Numeric file transfer id; replaced by XFER_IDSTR", valueClass = Long.class, scope = Scope.DETAIL)
    XFER_ID,

    @Declare(purpose = "MAM specific job return value; typically uniquely identifies the transfer/conform/transcode job", valueClass = String.class, scope = Scope.FILTER)
    XFER_IDSTR,

    @Declare(purpose = "Transfer/job state", valueClass = String.class, scope = Scope.DETAIL)
    XFER_JOB_STATE,

    @Declare(purpose = "Prefered file name for transfer destination file", valueClass = String.class, scope = Scope.VOLATILE)
    XFER_FILENAME,

    @Declare(purpose = "Language associated with transfer destination; typically used for subtitle export", valueClass = String.class, scope = Scope.VOLATILE)
    XFER_LANGUAGE,

    /**
     * The only key with the PERCENT variety; as an Integer it holds whole percentages, so 37.5
     * percent has to be stored as 37 or 38.
     */
    @Declare(purpose = "File transfer percent complete", valueClass = Integer.class, variety = Variety.PERCENT, scope = Scope.DETAIL)
    XFER_PERCENT,

    @Declare(purpose = "Number of bytes transfered", valueClass = Long.class, variety = Variety.SIZE_BYTES, scope = Scope.DETAIL)
    XFER_BYTES,

    /**
     * Kept apart from the task PRIORITY key: this one is VOLATILE and ranked with 1 highest, while
     * PRIORITY is FILTER scoped with a site-specific range, so the two numbers are not comparable.
     */
    @Declare(purpose = "File transfer priority, (1-10000, 1 is highest priority)", valueClass = Integer.class, scope = Scope.VOLATILE)
    XFER_PRIORITY,

    @Declare(purpose = "File transfer/export profile, used to specify a transformation", valueClass = String.class, scope = Scope.VOLATILE)
    XFER_PROFILE,

    @Declare(purpose = "Transfer system/cluster, used to make the xfer/transcodes use a specific system/cluster", valueClass = String.class, scope = Scope.VOLATILE)
    XFER_SYSTEM,

    @Declare(purpose = "File transfer title/descriptive name", valueClass = String.class, scope = Scope.DETAIL)
    XFER_TITLE,

    @Declare(purpose = "File transfer warning message", valueClass = String.class, scope = Scope.DETAIL)
    XFER_WARNING,
    /**
     * The semicolon ends the constant list and is required because methods and a field follow. The
     * comma after XFER_WARNING is allowed by the language, so a new last constant can be added
     * without touching that line.
     */
    ;

    /**
     * Return the name in lower case.
     *
     * @return The lower case name.
     */
    public String lowerCaseName() {
        // Returns the string cached in the field when the constant was built, so every call on one
        // constant gives the same instance without lowercasing again; for XFER_IDSTR it is
        // xfer_idstr.
        return lowerCaseName;
    }

    /**
     * Get compacted attribute id. Identity function by default.
     * @return Compacted attribute id.
     */
    @Override
    public String compact() {
        // Returns the exact upper-case constant name, for example ASSET_PEER_SITE_ID, so
        // Attribute.valueOf(a.compact()) returns a for every constant. The form from
        // lowerCaseName() would not round-trip, since valueOf() is case-sensitive.
        return name();
    }

    private final String lowerCaseName = name().toLowerCase(Locale.ROOT);

}
