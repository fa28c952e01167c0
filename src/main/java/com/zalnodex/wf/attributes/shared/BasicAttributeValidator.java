/*
 * Checks a value against the AttributeDescription produced for its attribute. A non-null value
 * must first match the declared class exactly. Strings then get length bounds and a pattern, and
 * numbers get numeric bounds.
 */
package com.zalnodex.wf.attributes.shared;

import javax.inject.Inject;

public class BasicAttributeValidator implements AttributeValidator {

    private AttributeDescription.Producer describer;

    /**
     * Without a describer, validate accepts every value.
     */
    public BasicAttributeValidator() {
        super();
    }

    @Inject
    public BasicAttributeValidator(AttributeDescription.Producer describer) {
        this.describer = describer;
    }

    @Override
    public void validate(Attribute attribute, Object value) {
        if(describer == null)
            return;
        AttributeDescription d = describer.describe(attribute);
        Class<?> valueClass = d.valueClass();
        if (value == null) {
            return;
        }
        // Classes must match exactly, so a subclass, or an Integer given for a Long attribute,
        // throws ClassCastException.
        if(valueClass != value.getClass()) {
            throw new ClassCastException("Attribute " + attribute.name() + " expected value of type " + valueClass.toString() + ", got " + value.getClass().toString());
        }
        Long min = d.minConstraint();
        Long max = d.maxConstraint();
        if (valueClass == String.class) {
            String strValue = (String) value;
            // Allow empty string
            if (strValue.length() == 0) {
                return;
            }
            // Parameter substitution placeholders are not validated
            if (strValue.startsWith("${") && strValue.endsWith("}")) {
                return;
            }
            // Bounds are inclusive and count UTF-16 chars: with min 3, "ab" fails and "abc"
            // passes.
            if (min != null && strValue.length() < min) {
                throw new AttributeValidationException(AttributeValidationException.FailureType.TOO_SHORT, String.valueOf(min), strValue, attribute);
            }
            if (max != null && strValue.length() > max) {
                throw new AttributeValidationException(AttributeValidationException.FailureType.TOO_LONG, String.valueOf(max), strValue, attribute);
            }
            String regexp = d.patternConstraint();
            // matches requires the whole string to fit the pattern, not just a substring.
            if (regexp != null && !strValue.matches(regexp)) {
                throw new AttributeValidationException(AttributeValidationException.FailureType.PATTERN_MISMATCH, regexp, strValue, attribute);
            }
        } else if (Number.class.isAssignableFrom(valueClass)) {
            // longValue truncates any fraction before comparison, so 9.7 is checked as 9 and
            // passes a max of 9.
            long longValue = ((Number) value).longValue();
            String strValue = String.valueOf(longValue);
            if (min != null && longValue < min) {
                throw new AttributeValidationException(AttributeValidationException.FailureType.TOO_LOW, String.valueOf(min), strValue, attribute);
            }
            if (max != null && longValue > max) {
                throw new AttributeValidationException(AttributeValidationException.FailureType.TOO_HIGH, String.valueOf(max), strValue, attribute);
            }
        }
    }

}
