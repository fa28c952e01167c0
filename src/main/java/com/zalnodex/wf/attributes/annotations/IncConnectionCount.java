/*
 * A method annotation with one required string value, kept at runtime so it can be read through
 * reflection.
 */
package com.zalnodex.wf.attributes.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(value = { ElementType.METHOD })
@Retention(RetentionPolicy.RUNTIME)
public @interface IncConnectionCount {
    String value();
}
