/*
 * Lists the semantic varieties of an attribute's data type. Each constant except NONE carries a
 * runtime ValueClass annotation naming the Java type its values take. Enum constants are fields,
 * so that type can be read back through reflection on the constant's field.
 */
package com.zalnodex.wf.attributes.shared;

import com.zalnodex.wf.attributes.shared.type.GenericTable;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Variety provides a way to capture non-essential semantic variations on an attribute's data type. For example, an
 * attribute data type of {@link String} may be used for a JSON-encoded String, or an {@link Integer} value may indicate
 * a duration in milliseconds, and so on. A {@link Variety} value applies only a subset of attributes for which it is
 * useful to indicate these variations, typically.
 */
public enum Variety {

    /**
     * NONE carries no ValueClass, so a reflective lookup of the annotation on this field returns
     * null.
     */
    NONE,                                           // No specific variety applicable

    @ValueClass(String.class)
    ASSET_IDENTITY,                                 // A String specifying asset identity

    @ValueClass(String.class)
    ASSET_SITE_IDENTITY,                            // A String specifying asset identity prefixed with asset site

    @ValueClass(Integer.class)
    DURATION_MS,                                    // An Integer specifying a duration in milliseconds

    @ValueClass(Long.class)
    SIZE_BYTES,                                     // A Long integer specifying the size, in bytes, of a data stream

    @ValueClass(String.class)
    JSON,                                           // A String containing JSON-encoded data

    @ValueClass(GenericTable.class)
    TIMECODED_TEXT,                                 // A timecoded textual element

    @ValueClass(String.class)
    EXPRESSION,                                     // An expression

    /**
     * The semicolon ends the constant list, and the nested annotation type follows it.
     */
    @ValueClass(Integer.class)
    PERCENT;                                        // A Integer value used to represent a percentage

    /**
     * A marker annotation used to indicate the form of data that will be used for an attribute value with the
     * tagged variety.
     */
    @Documented
    @Retention(RetentionPolicy.RUNTIME)
    @Target({ElementType.FIELD})
    public static @interface ValueClass {

        // The single element is named value, so uses can write @ValueClass(Long.class) without
        // naming the element.
        Class<?> value ();

    }

}
