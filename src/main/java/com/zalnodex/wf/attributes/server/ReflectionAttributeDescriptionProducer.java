/*
 * Builds an AttributeDescription for each Attribute enum constant from the annotations on that
 * constant's field, and caches it per constant. describe looks up the field by the constant's name
 * and reads @Declare for the purpose, value class, variety, scope and internal flag. It folds the
 * jakarta.validation @Size, @Min, @Max and @Pattern values into min, max and pattern constraints,
 * and wraps everything in an anonymous implementation that returns the captured values. Later
 * calls for the same constant return the cached instance.
 */
package com.zalnodex.wf.attributes.server;

import com.zalnodex.wf.attributes.shared.Attribute;
import com.zalnodex.wf.attributes.shared.AttributeDescription;
import com.zalnodex.wf.attributes.shared.Complex;
import com.zalnodex.wf.attributes.shared.Declare;
import com.zalnodex.wf.attributes.shared.Scope;
import com.zalnodex.wf.attributes.shared.Variety;

import jakarta.validation.constraints.Max;
import jakarta.validation.constraints.Min;
import jakarta.validation.constraints.Pattern;
import jakarta.validation.constraints.Size;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.annotation.concurrent.ThreadSafe;

/**
 * Attribute description producer which reads the descriptions from the annotations
 * on the Attribute enum constants.
 */
@ThreadSafe
public class ReflectionAttributeDescriptionProducer implements AttributeDescription.Producer
{
    /**
     * Static, so all producer instances share one cache; ConcurrentHashMap lets concurrent
     * describe calls read and write it without extra locking.
     */
    private static final Map<Attribute, AttributeDescription> cache = new ConcurrentHashMap<>();

    @Override
    public AttributeDescription describe(Attribute attribute)
    {
        // Given our attribute field names are the same as the Attribute enum names, we can use
        // reflection to read out annotations
        AttributeDescription cached = cache.get(attribute);

        // Two threads asking for the same uncached constant may both build a description; the
        // later put replaces the earlier one with one holding the same values.
        if (cached != null) return cached;

        try
        {
            // Enum constants are public static fields of their enum, named as name() returns, so
            // this finds the constant's own field and its annotations.
            Field field = Attribute.class.getField(attribute.name());

            Size sz = field.getAnnotation(Size.class);
            Min minc = field.getAnnotation(Min.class);
            Max maxc = field.getAnnotation(Max.class);
            Pattern patt = field.getAnnotation(Pattern.class);
            Declare decl = field.getAnnotation(Declare.class);

            Long szmin = (sz != null) ? Long.valueOf(sz.min()) : null;
            Long szmax = (sz != null) ? Long.valueOf(sz.max()) : null;
            Long minmin = (minc != null) ? Long.valueOf(minc.value()) : null;
            Long maxmax = (maxc != null) ? Long.valueOf(maxc.value()) : null;
            // @Min and @Max take precedence over the bounds of @Size: with @Size(min=1, max=10)
            // and @Max(5), the description reports min 1 and max 5. A bound with no annotation
            // stays null.
            final Long min = (minmin != null) ? minmin : szmin;
            final Long max = (maxmax != null) ? maxmax : szmax;

            String regexp = patt != null ? patt.regexp() : null;

            // Every constant must carry @Declare; without it decl is null and this line throws
            // NullPointerException.
            final String purpose = decl.purpose();
            final Class<?> valueClass = decl.valueClass();
            final Variety variety = decl.variety();
            final Scope scope = decl.scope();
            final boolean internal = decl.internal();

            // The attribute counts as complex exactly when its value class is annotated with
            // @Complex.
            Complex cplx = valueClass.getAnnotation(Complex.class);
            final boolean isComplex = cplx != null;

            AttributeDescription result = new AttributeDescription()
            {
                @Override
                public String purpose()
                {
                    return purpose;
                }

                @Override
                public Class<?> valueClass()
                {
                    return valueClass;
                }

                @Override
                public Variety variety()
                {
                    return variety;
                }

                @Override
                public boolean isComplex()
                {
                    return isComplex;
                }

                @Override
                public boolean isInternal()
                {
                    return internal;
                }

                @Override
                public Scope scope()
                {
                    return scope;
                }

                @Override
                public Long minConstraint()
                {
                    return min;
                }

                @Override
                public Long maxConstraint()
                {
                    return max;
                }

                @Override
                public String patternConstraint()
                {
                    return regexp;
                }
            };

            ReflectionAttributeDescriptionProducer.cache.put(attribute, result);

            return result;
        }
        catch (NoSuchFieldException e)
        {
            // describe declares no checked exceptions, so the reflective lookup failure is
            // rethrown unchecked.
            throw new RuntimeException("Enum broken", e);
        }
    }
}
