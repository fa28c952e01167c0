package com.zalnodex.wf.attributes.shared.type;

import com.zalnodex.wf.attributes.shared.ManagedEnum;

/**
 * Representation of the media status of assets on disk. The {@code COMPACT_MAXLENGTH} reflects the length of the internal field in the asset collection that stores the
 * compact form of this enum.
 */
public enum MediaStatus implements ManagedEnum {

    /**
     * Missing
     */
    MISSING("X"),
    /**
     * Error
     */
    ERROR("E"),
    /**
     * Archived
     */
    READY("C"),
    /**
     * Active
     */
    ACTIVE("A"),
    /**
     * Nearline
     */
    NEARLINE("N"),
    /**
     * Vaulted
     */
    VAULTED("V"),
    /**
     * Deleted
     */
    DELETED("D");
    /**
     * The size required to store the compact value for the MediaStatus enum type.
     */
    public static final int COMPACT_MAXLENGTH = 1;

    /*
     * Compact code
     */
    private final String compact;

    /**
     * Construct the MediaStatus enum value
     * 
     * @param compact the compact code
     */
    private MediaStatus(String compact) {
        if (compact.length() > COMPACT_MAXLENGTH) {
            throw new IllegalStateException("Compact value of " + MediaStatus.class.getSimpleName() + '.' + name() + " exceeds maximum of " + COMPACT_MAXLENGTH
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
