/*
 * Describes an icon by a string name, one of seven fixed colours and an optional translated text.
 * It also supplies a Map keyed by string whose copy duplicates every value. Copying works field by
 * field: the icon String and the color enum are shared, while the text is copied.
 */
package com.zalnodex.wf.config.shared;

import com.zalnodex.wf.attributes.shared.Copyable;
import com.zalnodex.wf.attributes.shared.type.TranslatedString;

import java.io.Serializable;
import java.util.HashMap;

public class StyledIcon implements Serializable, Copyable {

    private static final long serialVersionUID = 1033884054174639805L;

    public StyledIcon copy() {
        StyledIcon copy = new StyledIcon();
        copy.icon = icon;
        copy.color = color;
        // A null text stays null in the copy, and copy() is called only on a non-null text.
        copy.text = text == null ? null : text.copy();
        return copy;
    }

    private String icon;

    private Color color;

    private TranslatedString text;

    public String getIcon() {
        return icon;
    }

    public void setIcon( String icon ) {
        this.icon = icon;
    }

    public Color getColor() {
        return color;
    }

    public void setColor( Color color ) {
        this.color = color;
    }

    public TranslatedString getText() {
        return text;
    }

    public void setText( TranslatedString text ) {
        this.text = text;
    }

    public enum Color {
        BLUE,
        GREY,
        GREEN,
        ORANGE,
        PURPLE,
        RED,
        YELLOW
    }

    public static class Map extends HashMap< String, StyledIcon > implements Copyable {
        public Map copy() {
            Map copy = new Map();
            for( java.util.Map.Entry< String, StyledIcon > entry : entrySet() )
                copy.put( entry.getKey(), entry.getValue().copy() );
            return copy;
        }
    }
}
