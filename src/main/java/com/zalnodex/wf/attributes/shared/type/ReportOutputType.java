package com.zalnodex.wf.attributes.shared.type;

import com.zalnodex.wf.attributes.shared.ManagedEnum;

/**
 * Export output format types
 */
public enum ReportOutputType implements ManagedEnum {
    CSV("c", "csv"),
    EXCEL("e", "xlsx"),
    HTML("h", "html"),
    PDF("p", "pdf");

    /**
     * The maximum length limit of the compact string representation of this enumeration. Use {@link
     * #compact()} if you want an alternative, e.g. smaller, string representation for network transport or storage.
     */
    public static final int COMPACT_MAXLENGTH = 1;

    private final String compact;
    private final String extension;


    /**
     * Create a new enumeration value with a compact value. This compact value may be used instead of the full name,
     * e.g. for network transport or storage. Note that this is kept per enumeration value in this class, so it cannot
     * be altered and has to be unique per value, of course.
     *
     * @param compact the compact value, must not be {@code null}
     * @param extension the file extension of this output type
     */
    ReportOutputType(String compact, String extension) {
        if (compact.length() > COMPACT_MAXLENGTH)
            throw new IllegalStateException(
                    "Compact value of ReportOutputType." + name() + " exceeds maximum of " + COMPACT_MAXLENGTH +
                            " characters; " + compact);
        this.compact = compact;
        this.extension = extension;
    }


    @Override
    public String compact() {
        return compact;
    }

    public String extension() {
        return extension;
    }

}
