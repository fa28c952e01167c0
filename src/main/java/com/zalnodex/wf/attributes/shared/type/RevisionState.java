package com.zalnodex.wf.attributes.shared.type;

import com.zalnodex.wf.attributes.shared.ManagedEnum;

public enum RevisionState implements ManagedEnum {
    OPEN("O"),
    LOCKED("L"),
    DISABLED("D");

    /**
     * The maximum length limit of the compact string representation of this enumeration. Use {@link
     * #compact()} if you want an alternative, e.g. smaller, string representation for network transport or storage.
     */
    public static final int COMPACT_MAXLENGTH = 1;

    private final String compact;


    /**
     * Create a new enumeration value with a compact value. This compact value may be used instead of the full name,
     * e.g. for network transport or storage. Note that this is kept per enumeration value in this class, so it cannot
     * be altered and has to be unique per value, of course.
     *
     * @param compact the compact value, must not be {@code null}
     */
    RevisionState(String compact) {
        if (compact.length() > COMPACT_MAXLENGTH)
            throw new IllegalStateException(
                    "Compact value of RevisionState." + name() + " exceeds maximum of " + COMPACT_MAXLENGTH +
                            " characters; " + compact);
        this.compact = compact;
    }


    @Override
    public String compact() {
        return compact;
    }
}
