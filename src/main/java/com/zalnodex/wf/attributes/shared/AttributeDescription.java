package com.zalnodex.wf.attributes.shared;

/**
 * An AttributeDescription describes static information about an {@link Attribute}
 * 
 * Available information covers:
 * - Description of the attributes semantic
 * - Value class and variety of allowed values
 * - Applicability of the attribute
 * 
 */
public interface AttributeDescription {

	/**
	 * A producer of {@link AttributeDescription} instances for given attribute
	 */
	public static interface Producer {
		public AttributeDescription describe(Attribute attribute);
	}

	/**
	 * A description of the purpose of the attribute.
	 */
	public String purpose();

	/**
	 * An informative hint as to the value class of the informational attribute
	 */
	public Class<?> valueClass();

	/**
	 * An informative hint as to permissible values of the attribute
	 */
	public Variety variety();

	/**
	 * A flag indicating whether attribute values are of a complex variety and adhering tho their value class must thus be interpreted as a JSON
	 * representation of that class.
	 */
	boolean isComplex();

	/**
	 * Indicates attributes that are internal and should not be shown to users.
	 */
	boolean isInternal();

	/**
	 * Indicates the scope to which the attribute value applies.
	 */
	Scope scope();

	/**
	 * For some attributes, a range of permitted values is implied.
	 * 
	 * @return Lower boundary constraint or null if it has no such constraint
	 */
	Long minConstraint();

	/**
	 * For some attributes, a range of permitted values is implied.
	 * 
	 * @return Upper boundary constraint or null if it has no such constraint
	 */
	Long maxConstraint();

	/**
	 * Some attributes may impose further contraints by limiting the format of values, given as a regular expression.
	 * 
	 * @return Pattern constraint in form of a regular expression, or null if it has no such constraint
	 */
	String patternConstraint();
}
