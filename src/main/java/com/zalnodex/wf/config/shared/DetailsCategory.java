/*
 * A labelled group of field references inside a task list's details section. A category may be
 * limited to the members of a view group, and shown only while its activation expression holds.
 * Equality compares all four properties, and copy duplicates the field list while sharing the Ref
 * objects.
 */
package com.zalnodex.wf.config.shared;

import com.google.common.base.Objects;
import com.zalnodex.wf.attributes.shared.Copyable;
import com.zalnodex.wf.attributes.shared.type.TranslatedString;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DetailsCategory implements Field.Parent, Serializable, Copyable {

    private static final long serialVersionUID = 8617989575282575424L;

    private TranslatedString label;
    private List<Ref<Field>> fields = new ArrayList<>();
    private String viewGroup;
    private String activationExpression;

    public TranslatedString getLabel() {
        return label;
    }

    public void setLabel( TranslatedString label ) {
        this.label = label;
    }

    @Override
    public List<Ref<Field>> getFields() { return fields; }

    /**
     * The name of the group whose members see this category, or null for everyone.
     */
    public String getViewGroup() {
        return viewGroup;
    }

    public void setViewGroup( String viewGroup ) {
        this.viewGroup = viewGroup;
    }

    /**
     * The expression that decides whether this category is shown, or null to always show it.
     */
    public String getActivationExpression() {
        return activationExpression;
    }

    public void setActivationExpression( String activationExpression ) {
        this.activationExpression = activationExpression;
    }

    @Override
    public boolean equals( Object peer ) {
        if ( peer == null || peer.getClass() != this.getClass() ) {
            return false;
        }
        DetailsCategory p = (DetailsCategory) peer;
        return Objects.equal( this.label, p.label ) &&
               Objects.equal( this.fields, p.fields ) &&
               Objects.equal( this.viewGroup, p.viewGroup ) &&
               Objects.equal( this.activationExpression, p.activationExpression );
    }

    @Override
    public int hashCode() {
        return Objects.hashCode( label, fields, viewGroup, activationExpression );
    }

    @Override
    public DetailsCategory copy() {
        DetailsCategory copy = new DetailsCategory();
        copy.label = label == null ? null : label.copy();
        copy.fields = new ArrayList<>( fields );
        copy.viewGroup = viewGroup;
        copy.activationExpression = activationExpression;
        return copy;
    }

}
