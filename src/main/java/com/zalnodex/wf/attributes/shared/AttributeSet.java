/*
 * A HashSet of Attribute with factories that build one from single attributes or from several
 * collections, where duplicates collapse. toString joins the attribute names with commas.
 */
package com.zalnodex.wf.attributes.shared;

import java.util.Collection;
import java.util.HashSet;
import java.util.stream.Collectors;
import java.util.stream.Stream;

@Complex
public class AttributeSet extends HashSet<Attribute> {

    private static final long serialVersionUID = -3632447419837248224L;

    public static AttributeSet of(Attribute... attributes) {
        return Stream.of(attributes).collect(Collectors.toCollection(AttributeSet::new));
    }

    @SafeVarargs
    public static AttributeSet union(Collection<Attribute>... attributes) {
        return Stream.of(attributes).flatMap(Collection::stream).collect(Collectors.toCollection(AttributeSet::new));
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        // Names follow HashSet iteration order, not enum order, and an empty set gives an empty
        // string.
        for (Attribute attribute : this) {
            if(sb.length() > 0)
                sb.append(',');
            sb.append(attribute.name());
        }
        return sb.toString();
    }
}
