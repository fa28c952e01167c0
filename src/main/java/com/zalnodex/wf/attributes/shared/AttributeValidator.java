package com.zalnodex.wf.attributes.shared;

public interface AttributeValidator {

    /**
     * Validates the given value for the given attribute, optionally throwing an AttributeValidationException
     * if the constraints on the attribute are not met.
     */
    void validate(Attribute attribute, Object value);
}
