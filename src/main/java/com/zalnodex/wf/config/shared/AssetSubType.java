package com.zalnodex.wf.config.shared;

/**
 * An identifier that classifies different kinds of attribute schema details.
 * 
 * @threading  This class is immutable and thread-safe.
 */
public enum AssetSubType {
	
	/**
	 * Identifies attribute schema details used in column display.
	 */
	COLUMN,
	
	/**
	 * Identifies attribute schema details used in metadata editors.
	 */
	METADATA,
	
	/**
	 * Identifies attribute schema details used for 'eval' of attribute values.
	 */
	EVAL

}
