package com.zalnodex.wf.attributes.shared;

import com.google.inject.ImplementedBy;

/**
 * Relates logical field identifiers to attributes. Unless another implementation is bound, the default implementation is used, which does not
 * support any lookup.
 * 
 */
@ImplementedBy(AttributeFieldMapperDefaultImpl.class)
public interface AttributeFieldMapper {

	/**
	 * Retrieves the attribute associated with given logical field identifier.
	 * 
	 * @param fieldId The logical identifier of a field
	 * @return The attribute that holds values for such fields
	 */
	public Attribute getAttribute(String fieldId);
}
