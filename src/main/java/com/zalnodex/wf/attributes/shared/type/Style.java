package com.zalnodex.wf.attributes.shared.type;

import com.zalnodex.wf.attributes.shared.ManagedEnum;

/*
 * Note: The order here is significant when a key must be generated for sets of these values,
 *       since the ordinal is used as a bit position.
 */

public enum Style implements ManagedEnum {

    COLOR_BLUE,
    COLOR_GREY,
    COLOR_GREEN,
    COLOR_ORANGE,
    COLOR_PURPLE,
    COLOR_RED,
    COLOR_YELLOW,
    STYLE_BOLD,
    STYLE_ITALIC,
    STYLE_UNDERLINE,
    STYLE_STRIKETHROUGH,
    SIZE_SMALL,
    SIZE_LARGE,
    INVERT_COLOR;

    public String category() {
        return name( ).split("_", 2)[0];
    }

    public String distinguishingName( ) {
        return name( ).split("_", 2)[1];
    }

    public boolean isColor( ) {
        return category( ).equals("COLOR");
    }

    public boolean isStyle( ) {
        return category( ).equals("STYLE");
    }

    public boolean isSize( ) { return category( ).equals("SIZE"); }

    @Override
    public String compact() {
        return name();
    }

}
