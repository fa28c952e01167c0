package com.zalnodex.wf.attributes.shared;

/**
 * The interface for API by which attribute values are manipulated.
 * 
 */
public interface AttributeManager extends AttributeMutator {

	/**
	 * Checks whether the implementation manages an attribute, which can be used for decisions about which tool can be used
	 * for setting or getting a particular attribute value.
	 * 
	 * @param attribute The attribute to be discovered
	 * @return True in case the attribute is managed by the implementation
	 */
	boolean managesAttribute(Attribute attribute);

	/**
	 * Set the given value for the given attribute.
	 * 
	 * @param attribute Attribute to set value for
	 * @param value Value to set
	 * @return this, for chaining
	 */
	@Override
	AttributeManager setAttribute(Attribute attribute, Object value);

	/**
	 * Get the value for the given attribute - or the local cache, if configured.
	 * 
	 * @param attribute Attribute to query for value
	 * @return Value for the attribute - or null if there is none
	 */
	public <T> T getAttribute(Attribute attribute);
}
