package com.zalnodex.wf.attributes.shared;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Declare {

    /**
     * The nominal purpose of the attribute.
     */
    String purpose();

    /**
     * The declared class of the values to be stored in the attribute.
     */
    Class<?> valueClass();

    /**
     * The variety of the attribute.
     */
    Variety variety() default Variety.NONE;

    /**
     * Where and how the value is presented.
     */
    Scope scope() default Scope.DETAIL;

    /**
     * Whether or not this is restricted to internal use only.
     */
    boolean internal() default false;
}
