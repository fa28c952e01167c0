/*
 * Lists transmission states, each with a short code of at most COMPACT_MAXLENGTH characters, which
 * compact() returns.
 */
package com.zalnodex.wf.attributes.shared.type;

import com.zalnodex.wf.attributes.shared.ManagedEnum;

/**
 * The transmission status of a media item.
 */
public enum TxStatus implements ManagedEnum {

	COMPLETE("C"),
	NEVER("N"),
	NOT_READY("P"),
	READY("R"),
	TBD("-");

	/** The maximum length of values for this enum's compact form */
	public static final int COMPACT_MAXLENGTH = 4;

	private final String compact;
	private TxStatus(String compact) {
		// Runs while the enum initializes, so an overlong code stops TxStatus from loading at all.
		if (compact.length() > COMPACT_MAXLENGTH) {
			throw new IllegalStateException("Compact value of TxStatus." + this.name() + " exceeds maximum of " + COMPACT_MAXLENGTH + " characters; " + compact);
		}
		this.compact = compact;
	}

	@Override
	public String compact() {
		return compact;
	}

}
