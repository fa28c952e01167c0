/*
 * Enumerates the kinds of asset the program handles, each mapped to a compact() code of two or
 * three characters. The constructor enforces only the three-character limit and does not check
 * that codes are distinct, so a new constant needs a manual check for clashes.
 */
package com.zalnodex.wf.attributes.shared.type;

import com.zalnodex.wf.attributes.shared.ManagedEnum;

public enum AssetType implements ManagedEnum
{
    COLLECTION ("col"),
    EPISODE    ("epi"),
    ITEM       ("itm"),
    SUBITEM    ("sit"),
    LOG_TRACK  ("ltr"),
    LOG_TRACK_ITEM ("lti"),
    PACKAGE    ("pkg"),
    SEASON     ("sea"),
    SERIES     ("ser"),
    SEGMENT_LIST("seg"),
    REVISION   ("rev"),
    RUNDOWN    ("rdn"),
    RUNDOWN_ROW("rdr"),
    PLAYLIST    ("pls"),
    PLAYLIST_ROW ("plr"),
    PLAYLIST_EVENT("ple"),
    FILE       ("fil"),
    DIRECTORY  ("dir"),
    DIRECTORY_ENTRY  ("die"),
    USER       ("usr"),
    GROUP      ("grp"),
    EDITORIAL_OBJECT("eo"),
    MEDIA_RESOURCE("mr"),
    PUBLICATION_EVENT("pe"),
    INGEST_EVENT("ing"),
    ESSENCE("es");
    
    
    public static final int COMPACT_MAXLENGTH = 3;
    private final String compact;
    
    
    private AssetType(String compact)
    {
        // An over-long code throws during class initialisation.
        if (compact.length() > COMPACT_MAXLENGTH)
            throw new IllegalStateException("Compact value of " + AssetType.class.getSimpleName() + "." + name() + " exceeds maximum of " + COMPACT_MAXLENGTH + " characters; " + compact);
        
        this.compact = compact;
    }
    
    
    @Override
    public String compact()
    {
        return compact;
    }
}
