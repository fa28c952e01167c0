/*
 * A kind of alert known to the configuration, addressed by its id and shown with its label. The
 * Config holds the list of alert types that a preset declares. Equality compares id and label.
 */
package com.zalnodex.wf.config.shared;

import com.google.common.base.Objects;
import com.zalnodex.wf.attributes.shared.type.TranslatedString;

import java.io.Serializable;

public class AlertType implements HasIdentity, Serializable {

    private static final long serialVersionUID = -7124242713173643145L;

    private String id;
    private TranslatedString label;

    public AlertType() {
    }

    @Override
    public String getId() {
        return id;
    }

    public void setId( String id ) {
        this.id = id;
    }

    public TranslatedString getLabel() {
        return label;
    }

    public void setLabel( TranslatedString label ) {
        this.label = label;
    }

    @Override
    public String defaultDisplayText() {
        return TranslatedString.defaultOf( getLabel() );
    }

    @Override
    public boolean equals( Object peer ) {
        if ( peer == null || peer.getClass() != this.getClass() ) {
            return false;
        }
        AlertType that = (AlertType) peer;
        return Objects.equal( this.id, that.id ) &&
               Objects.equal( this.label, that.label );
    }

    @Override
    public int hashCode() {
        return Objects.hashCode( id, label );
    }

}
