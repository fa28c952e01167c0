package com.zalnodex.wf.attributes.shared.type;

import com.zalnodex.wf.attributes.shared.ManagedEnum;

/**
 * The QC status of an asset.
 * <p>
 * The {@code COMPACT_MAXLENGTH} reflects the length of the internal field in the asset collection that stores the compact form of this enum.
 */
public enum QcStatus implements ManagedEnum {

    /**
     * The asset failed QC validation.
     */
    FAIL("F"),
    /**
     * The asset passed QC validation.
     */
    PASS("P"),
    /**
     * The asset has not yet been QC validated.
     */
    TBD("-"),
    /**
     * The asset has manually passed quality control
     */
    PASS_MANUAL("M"),
    /**
     * QC was not necessary
     */
    SKIPPED("S"),
    /**
     * The asset passed QC validation but has warnings
     */
    WARNING("W"),
    /**
     * The asset requires human review of the video
     */
    EDIT("E");

    /**
     * The size required to store the compact value for the QcStatus enum type.
     */
    public static final int COMPACT_MAXLENGTH = 1;

    /*
     * Compact code
     */
    private final String compact;

    /**
     * Construct the QcStatus enum value
     * 
     * @param compact the compact code
     */
    private QcStatus(String compact) {
        if (compact.length() > COMPACT_MAXLENGTH) {
            throw new IllegalStateException("Compact value of " + QcStatus.class.getSimpleName() + '.' + name() + " exceeds maximum of " + COMPACT_MAXLENGTH
                    + " characters; " + compact);
        }
        this.compact = compact;
    }

    /**
     * Return the compact string form of this value.
     * 
     * @return the compact
     */
    @Override
    public String compact() {
        return compact;
    }
}
