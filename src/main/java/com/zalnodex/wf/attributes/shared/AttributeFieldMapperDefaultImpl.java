/*
 * Fallback field mapper whose every lookup throws, so AttributeMap's field-id methods fail.
 */
package com.zalnodex.wf.attributes.shared;

public class AttributeFieldMapperDefaultImpl implements AttributeFieldMapper {
	@Override
	public Attribute getAttribute(String fieldId) {
		throw new UnsupportedOperationException("No explicit AttributeFieldMapper bound");
	}
}
