/*
 * Constant media type strings for REST content negotiation. Most are built from one vendor prefix,
 * a resource name and a version suffix that comes from a single API level, so all vendor types
 * move to a new version together. Collection variants add "-collection" before the version. Each
 * value is a concatenation of constants, which makes it a compile-time constant that annotations
 * can use.
 */
package com.zalnodex.wf.ws.rest.domain;

/**
 * List of REST media types/denominated content types.
 *
 * <p>Constants that start with an underscore aren't suitable for REST annotations.</p>
 *
 */
public final class MediaTypes
{
    /**
     * These two invoker types are literal strings that skip the vendor prefix and the API level.
     * The second one is the same as plain application/xml.
     */
    public static final String PRETIME_INVOKER = "application/pretime+xml";

    public static final String TELESTREAM_INVOKER = "application/xml";

    /**
     * Changing this number changes the version suffix of every vendor type below, in both single
     * and collection forms.
     */
    private static final int CURRENT_API_LEVEL = 1;

    private static final String _P = "application/vnd.zalnodex.";
    /**
     * With level 1 this is "-v1+json", so ATTRIBUTEMAP becomes
     * "application/vnd.zalnodex.attributemap-v1+json".
     */
    private static final String _I = "-v" + CURRENT_API_LEVEL + "+json";
    /**
     * Built from _I, so for example ATTRIBUTEMAP_COLLECTION becomes
     * "application/vnd.zalnodex.attributemap-collection-v1+json".
     */
    private static final String _C = "-collection" + _I;

    public static final String ATTRIBUTEMAP = _P + "attributemap" + _I;

    public static final String ATTRIBUTEMAP_COLLECTION = _P + "attributemap" + _C;

    public static final String TRANSLATEDSTRING = _P + "translatedstring" + _I;

    public static final String MARKER_COLLECTION = _P + "marker" + _C;

    public static final String FILEFORMATINFO = _P + "fileformatinfo" + _I;

    public static final String STRING_COLLECTION = _P + "string" + _C;

    public static final String EXCEPTION = _P + "exception" + _I;

    public static final String SEGMENTLIST = _P + "segmentlist" + _I;

    public static final String SEGMENTLIST_COLLECTION = _P + "segmentlist" + _C;

    public static final String SNAPSHOT = _P + "snapshot" + _I;

    public static final String SNAPSHOT_COLLECTION = _P + "snapshot" + _C;

    public static final String FILTERCRITERIA = _P + "filtercriteria" + _I;

    public static final String FILTEREXPRESSION = _P + "filterexpression" + _I;

    public static final String CONFIG = _P + "config" + _I;

    public static final String TECHREPORT = _P + "techreport" + _I;

    public static final String SYSTEMINFO = _P + "systeminfo" + _I;

    public static final String CLIENTINFO = _P + "clientinfo" + _I;

    // Requests
    public static final String CONFORMREQUEST = _P + "conformrequest" + _I;

    public static final String IMPORTREQUEST = _P + "importrequest" + _I;

    public static final String TRANSCODEREQUEST = _P + "transcoderequest" + _I;

    public static final String TRANSFERREQUEST = _P + "transferrequest" + _I;

    public static final String MOVEMEDIAREQUEST = _P + "movemediarequest" + _I;

    public static final String JOB = _P + "job" + _I;

    public static final String JOBREQUEST = _P + "jobrequest" + _I;

    public static final String UNMANAGEDMETADATA = _P + "unmanagedmetadata" + _I;

    public static final String REPORT_FIELD_COLLECTION = _P + "reportfield" + _C;


    public static final String REPORT_ROW_COLLECTION = _P + "reportrow" + _C;

}
