/*
 * Lists what happens to a file asset's media when the asset is deleted, each choice paired with a
 * short lowercase compact string that compact() returns instead of the constant name, so stored or
 * compared values use those strings. The constructor checks each compact string against a length
 * limit.
 */
package com.zalnodex.wf.attributes.shared.type;

import com.zalnodex.wf.attributes.shared.ManagedEnum;

/**
 * Represents possible disposition of media associated with a file Asset when it is deleted. Can be set with the
 * deleteMedia attribute.
 */
public enum DeleteMedia implements ManagedEnum {

	/** Files remains as is, will not be un-ingested, merely not be referred to anymore **/ 
	KEEP("keep"),
	
	/** Files are deleted, but media tracking is not removed */
	UNINGEST("uningest"),
	
	/** Files are deleted, and media tracking is removed */
	DELETE("delete"),

	/** Primary files are deleted, files are converted to Extracts and media tracking is removed */
	DELETE_PRIMARY_MEDIA("delete_primary"),

	/** The delete status should be set to the current time. Other services will
	 * execute the actual deletion.
	 */
	SET_DELETE_TS("set_delete_ts"),
	
	/** Files should be moved to the Scratch partition prior to reaching life
	 * cycle stage DELETED and no further processing will be done on the record.
	 */
	MOVE_TO_SCRATCH("move_to_scratch");
	;
	
    /**
     * Upper bound on compact string length, checked for every constant as the enum is initialized.
     */
    public static final int COMPACT_MAXLENGTH = 16;

	private final String compact;

	/**
	 * A compact value over 16 characters throws here during enum initialization, so the whole enum
	 * fails to load; "move_to_scratch" has 15 characters and passes.
	 */
	private DeleteMedia(String compact) {
		if (compact.length() > COMPACT_MAXLENGTH)
            throw new IllegalStateException("Compact value of deleteMedia." + name()
                    + " exceeds maximum of " + COMPACT_MAXLENGTH + " characters; " + compact);
		
		this.compact = compact;
	}
	
	@Override
    public String compact() {
        return compact;
    }

}
