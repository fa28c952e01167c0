/*
 * Defines a fixed set of constants, each carrying a short compact string that compact() returns.
 * The constructor checks that string against a length cap before storing it.
 */
package com.zalnodex.wf.attributes.shared.type;

import com.zalnodex.wf.attributes.shared.ManagedEnum;

public enum Invoker implements ManagedEnum {
    APPLE_FCP("appleFcp"), // Apple Final Cut Pro
    ASSET_WEB_PAGE("assetWebPage"), // Asset Details display
    ASSET_WEB_PAGE_FOLDER("assetWebFolder"), // Asset Details folder view
    ASSET_WEB_PAGE_FILES("assetWebFiles"), // Asset Details files view
    ASSET_WEB_PAGE_LOGDATA("assetWebLogs"), // Asset Details log data view
    ASSET_WEB_PAGE_METADATA("assetWebMeta"), // Asset Details metadata view
    ASSET_WEB_PAGE_RELATIONS("assetWebRels"), // Asset Details relations view
    ASSET_WEB_PAGE_TASKS("assetWebTasks"), // Asset Details tasks view
    BPMS_VIEW("bpmsView"),
    PRETIME("PreTime"),
    TELESTREAM("telestream"),
    VIZ_CAPTURE("vizCapture"), // Viz Capture
    VIZ_CAPTURE_OUTGEST("vizCapOutgest"), // Viz Capture (outgest)
    VIZ_CAPTURE_PLAYOUT("vizCapPlayout"), // Viz Capture (playout)
    VIZ_EASYCUT("vizEasycut"), // Viz Easycut
    VIZ_IMPORTER("vizImporter"), // Viz Importer
    VIZ_MEDIALOGGER("vizMedialogger"), // Viz Medialogger
    VIZ_PRECUT("vizPrecut"), // Viz Precut
    VIZ_PREVIEW("vizPreview"), // Viz Preview
    VIZ_PRESEG("vizPreseg"), // Viz pre-segmentation
    VIZ_SHOTCUT("vizShotcut"), // Viz Shotcut
    VLC("vlc"); // VLC media player

    /**
     * Upper bound on compact codes. A longer code throws IllegalStateException from the
     * constructor while the enum class is being initialized, so the whole type then fails to load
     * with ExceptionInInitializerError.
     */
    public static final int COMPACT_MAXLENGTH = 14;

    private final String compact;

    private Invoker(String compact) {
        if (compact.length() > COMPACT_MAXLENGTH) throw new IllegalStateException("Compact value of Invoker." + name() + " exceeds maximum of "
                + COMPACT_MAXLENGTH + " characters; " + compact);
        this.compact = compact;
    }

    @Override
    public String compact() {
        return compact;
    }

}
