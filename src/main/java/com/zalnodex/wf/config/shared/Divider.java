/*
 * An additional label for the part of a field's value that its pattern matches, for example one
 * segment of a mixdown split into a sequence. excludes and activated are plain flags that default
 * to false.
 */
package com.zalnodex.wf.config.shared;

import com.zalnodex.wf.attributes.shared.type.TranslatedString;

import java.io.Serializable;

public class Divider implements Serializable {

    private static final long serialVersionUID = -7326115186171991230L;

    private TranslatedString label;
    private String pattern;
    private boolean excludes;
    private boolean activated;

    public TranslatedString getLabel() {
        return label;
    }

    public void setLabel( TranslatedString label ) {
        this.label = label;
    }

    /**
     * A regular expression selecting the part of the value this divider labels.
     */
    public String getPattern() {
        return pattern;
    }

    public void setPattern( String pattern ) {
        this.pattern = pattern;
    }

    public boolean isExcludes() {
        return excludes;
    }

    public void setExcludes( boolean excludes ) {
        this.excludes = excludes;
    }

    public boolean isActivated() {
        return activated;
    }

    public void setActivated( boolean activated ) {
        this.activated = activated;
    }

}
