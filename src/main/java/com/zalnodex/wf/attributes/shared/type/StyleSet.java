/*
 * A set of Style values that keeps at most one color and at most one size when filled through add,
 * addAll or fromNormalizedString, and round-trips to a hex bit mask. The overridden add first
 * clears the category of the incoming color or size.
 */
package com.zalnodex.wf.attributes.shared.type;

import com.zalnodex.wf.attributes.shared.Complex;
import com.zalnodex.wf.attributes.shared.Copyable;

import java.util.Collection;
import java.util.HashSet;

@Complex
public class StyleSet extends HashSet<Style> implements Copyable {

    private static final long serialVersionUID = 4045575564555115542L;

    public StyleSet() {
    }

    public StyleSet(StyleSet src) {
        super(src);
    }

    public static StyleSet of(Style... styles) {
        StyleSet set = new StyleSet();
        for (Style style : styles) {
            set.add(style);
        }
        return set;
    }

    @Override
    public StyleSet copy() {
        return new StyleSet(this);
    }

    /**
     * Transform this set into a normalized hex string representation (lower case)
     *
     * @return a normalized string representation as hex string
     */
    public String toNormalizedString() {
        long bits = 0;
        for (Style style : this) {
            // Each style sets the bit at its ordinal, and a set holds no duplicates, so the sum
            // equals a bitwise OR: {COLOR_GREEN (2), STYLE_BOLD (7)} gives 4 + 128 = 132, written
            // "84"; an empty set gives "0".
            bits += (1 << style.ordinal());
        }
        return Long.toHexString(bits);
    }

    /**
     * Create a styleset from its normalized string representation (lower case)
     *
     * @param hex the normalized string representation as hex string
     * @return the style set it represented
     */
    public static StyleSet fromNormalizedString(String hex) {
        StyleSet set = new StyleSet();
        long bits = Long.parseLong(hex, 16);
        for (Style style : Style.values()) {
            if ((bits & (1 << style.ordinal())) > 0) {
                // Goes through add, so a mask with two color bits keeps only the higher-ordinal
                // color: "21" sets bits 0 and 5, adding COLOR_BLUE then COLOR_RED, which leaves
                // {COLOR_RED}.
                set.add(style);
            }
        }
        return set;
    }

    @Override
    public boolean add(Style style) {
        // Clearing first makes add return true even when the same color or size was already
        // present, because it was just removed.
        if (style.isColor()) {
            removeAllColors();
        } else if (style.isSize()) {
            removeAllSizes();
        }
        return super.add(style);
    }

    @Override
    public boolean addAll(Collection<? extends Style> styles) {
        boolean changed = false;
        for (Style style : styles) {
            changed |= add(style);
        }
        return changed;
    }

    public void removeAllColors() {
        remove(Style.COLOR_BLUE);
        remove(Style.COLOR_GREY);
        remove(Style.COLOR_GREEN);
        remove(Style.COLOR_ORANGE);
        remove(Style.COLOR_PURPLE);
        remove(Style.COLOR_RED);
        remove(Style.COLOR_YELLOW);
    }

    public void removeAllSizes() {
        remove(Style.SIZE_LARGE);
        remove(Style.SIZE_SMALL);
    }

}
