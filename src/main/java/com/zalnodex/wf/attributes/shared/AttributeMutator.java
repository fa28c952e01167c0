package com.zalnodex.wf.attributes.shared;

/** The minimal interface for API by which attribute values are manipulated. */
public interface AttributeMutator {

	/**
	 * Set the given value for the given attribute.
	 * 
	 * @param attribute Attribute to set value for
	 * @param value Value to set
	 * @return this, for chaining
	 */
	AttributeMutator setAttribute(Attribute attribute, Object value);
}
