/*
 * Maps each Attribute to a StyleSet and converts the whole map to and from a compact
 * comma-separated text form. The copy constructor copies every StyleSet but keeps the same
 * Attribute keys.
 */
package com.zalnodex.wf.attributes.shared.type;

import com.zalnodex.wf.attributes.shared.Attribute;
import com.zalnodex.wf.attributes.shared.Complex;
import com.zalnodex.wf.attributes.shared.Copyable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

@Complex
public class StyleMap extends HashMap<Attribute, StyleSet> implements Copyable {

    private static final long serialVersionUID = 4601706042310499723L;


    public StyleMap() {
    }

    public StyleMap(StyleMap src) {
        for (Map.Entry<Attribute, StyleSet> set : src.entrySet()) {
            put(set.getKey(), new StyleSet(set.getValue()));
        }
    }

    @Override
    public StyleMap copy() {
        return new StyleMap(this);
    }

    public String toNormalizedString() {
        Set<Attribute> unsorted = keySet();
        Attribute[] sorted = new Attribute[unsorted.size()];
        new ArrayList<Attribute>(keySet()).toArray(sorted);
        // Sorting the keys makes the string independent of HashMap iteration order, so equal maps
        // produce equal strings.
        Arrays.sort(sorted);

        StringBuilder sb = new StringBuilder();
        boolean isFirst = true;

        for (Attribute attribute : sorted) {
            if (isFirst) {
                isFirst = false;
            } else {
                sb.append(',');
            }
            // Each entry is the lowercased key name, a colon and the set's hex bits; a set holding
            // only STYLE_BOLD (bit 7) gives name:80.
            sb.append(attribute.name().toLowerCase());
            sb.append(':');
            sb.append(get(attribute).toNormalizedString());
        }

        return sb.toString();
    }

    public static StyleMap fromNormalizedString(String str) {
        StyleMap map = new StyleMap();

        // Null or empty input gives an empty map.
        if ((str == null) || ("".equals(str))) {
            return map;
        }

        for (String entry : str.split(",")) {
            // Each entry must contain a colon, otherwise parts[1] throws
            // ArrayIndexOutOfBoundsException; the name is uppercased again before valueOf.
            String[] parts = entry.split(":", 2);
            StyleSet set = StyleSet.fromNormalizedString(parts[1]);
            map.put(Attribute.valueOf(parts[0].toUpperCase()), set);
        }

        return map;
    }

}
