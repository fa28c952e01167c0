/*
 * Each mode carries a compact code that the constructor checks against COMPACT_MAXLENGTH.
 * skipRelated and verboseLogging split a mode into two flags: SKIP_AND_VERBOSE sets both, NORMAL
 * sets neither, and the other two set one each.
 */
package com.zalnodex.wf.attributes.shared.type;

import com.zalnodex.wf.attributes.shared.ManagedEnum;

/**
 * The MAM operation mode, controlling whether related operations are skipped and whether logging is verbose.
 */
public enum MamOpMode implements ManagedEnum {
	NORMAL("normal"), SKIP_RELATED("skip_related"), VERBOSE_LOG("verbose_log"), SKIP_AND_VERBOSE("skip_and_verb");

    public static final int COMPACT_MAXLENGTH = 16;

    private final String compact;

    private MamOpMode(String compact) {
        if (compact.length() > COMPACT_MAXLENGTH) throw new IllegalStateException("Compact value of mamOpMode." + name() + " exceeds maximum of "
                + COMPACT_MAXLENGTH + " characters; " + compact);
        this.compact = compact;
    }
    
    /**
     * equals on an enum is an identity test, so this is a plain constant comparison.
     */
    public boolean skipRelated() {
    	return equals(MamOpMode.SKIP_AND_VERBOSE) || equals(MamOpMode.SKIP_RELATED);
    }
    
    public boolean verboseLogging() {
    	return equals(MamOpMode.SKIP_AND_VERBOSE) || equals(MamOpMode.VERBOSE_LOG);
    }
    
    @Override
	public String compact() {
		return compact;
	}
}
