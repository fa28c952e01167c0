/*
 * An unchecked exception for a failed attribute constraint. It carries the failure type, the
 * constraint and the offending value as strings, and optionally the attribute. The message is
 * built once at construction by generateMessage from those same values, so the getters and the
 * message always agree.
 */
package com.zalnodex.wf.attributes.shared;

public class AttributeValidationException extends RuntimeException {

    public static enum FailureType {
        TOO_SHORT,      // String value is too short
        TOO_LONG,       // String value is too long
        TOO_LOW,        // Numeric value is too low
        TOO_HIGH,       // Numeric value is too high
        PATTERN_MISMATCH, // String value does not match provided regular expression pattern
        MANDATORY,    // Value is missing or is the empty string
    }

    private static final long serialVersionUID = -3258965697800292002L;

    private final FailureType type;
    private final String constraint;
    private final String value;
    private final Attribute attr;

    public AttributeValidationException(final FailureType type, String constraint, String value, Attribute attr) {
        super(generateMessage(type, constraint, value, attr));
        this.type = type;
        this.constraint = constraint;
        this.value = value;
        this.attr = attr;
    }

    /**
     * Leaves attr null, so the message names no attribute.
     */
    public AttributeValidationException(final FailureType type, String constraint, String value) {
        super(generateMessage(type, constraint, value, null));
        this.type = type;
        this.constraint = constraint;
        this.value = value;
        this.attr = null;
    }

    private static String generateMessage(FailureType type, String constraint, String value, Attribute attr) {
        // MANDATORY ignores the value, constraint and attribute and always uses this fixed text.
        if (type == FailureType.MANDATORY) {
            return "A non-empty value is required.";
        }
        StringBuilder sb = new StringBuilder();
        sb.append("Value '");
        sb.append(value);
        sb.append("' ");
        if (attr != null) {
            sb.append(" for attribute ").append(attr.name()).append(" ");
        }
        // Example with no attribute: TOO_HIGH with constraint "100" and value "250" gives "Value
        // '250' is too high; expected at most 100."
        switch (type) {
        case PATTERN_MISMATCH:
            // The regular expression held in constraint is left out of the message.
            sb.append("is not formatted correctly.");
            break;
        case TOO_HIGH:
            sb.append("is too high; expected at most ");
            sb.append(constraint);
            sb.append('.');
            break;
        case TOO_LOW:
            sb.append("is too low; expected at least ");
            sb.append(constraint);
            sb.append('.');
            break;
        // TOO_LONG and TOO_SHORT add "characters" because their constraint is a length; TOO_HIGH
        // and TOO_LOW bound a number.
        case TOO_LONG:
            sb.append("is too long; expected at most ");
            sb.append(constraint);
            sb.append(" characters.");
            break;
        case TOO_SHORT:
            sb.append("is too short; expected at least ");
            sb.append(constraint);
            sb.append(" characters.");
            break;
        default:
            //Add nothing
            break;
        }
        return sb.toString();
    }

    public FailureType getType() {
        return type;
    }

    public String getConstraint() {
        return constraint;
    }

    public String getValue() {
        return value;
    }

    public Attribute getAttribute() {
        return attr;
    }
}
