/*
 * Holds a named, identifiable list of sort criteria. Each criterion is a FilterCriteria.SortOrder
 * built from an attribute, a direction and, optionally, a null-handling rule. Criteria are
 * appended through chained add calls and keep their insertion order, so the first one added is the
 * primary sort key. Equality compares id, label and entries, while copy produces a preset whose id
 * is derived from this one.
 */
package com.zalnodex.wf.config.shared;

import com.google.common.base.Objects;
import com.zalnodex.wf.attributes.shared.Attribute;
import com.zalnodex.wf.attributes.shared.Copyable;
import com.zalnodex.wf.attributes.shared.type.FilterCriteria;
import com.zalnodex.wf.attributes.shared.type.TranslatedString;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SortOrderPreset implements HasIdentity, Serializable, Copyable {

    private static final long serialVersionUID = 6350809248157078356L;

    private String id;

    private TranslatedString label;

    /**
     * This field is never reassigned, so getEntries always returns this same mutable list, and
     * changes made through that list alter the preset directly.
     */
    private ArrayList<FilterCriteria.SortOrder> entries = new ArrayList<FilterCriteria.SortOrder>();

    public SortOrderPreset() {
        super();
    }

    public SortOrderPreset( final String id, final TranslatedString label ) {
        setId( id );
        setLabel( label );
    }

    @Override
    public String getId() {
        return id;
    }

    public void setId( final String id ) {
        this.id = id;
    }

    public TranslatedString getLabel() {
        return label;
    }

    public void setLabel( final TranslatedString label ) {
        this.label = label;
    }

    @Override
    public String defaultDisplayText() {
        return TranslatedString.defaultOf( getLabel() );
    }

    /**
     * Returns this preset so that calls can be chained. For example, add(a, d1).add(b, d2) sorts
     * by a first and uses b only to break ties.
     */
    public SortOrderPreset add( final Attribute attribute, final FilterCriteria.SortOrder.Direction direction ) {
        entries.add( new FilterCriteria.SortOrder( attribute, direction ) );
        return this;
    }

    public SortOrderPreset add( final Attribute attribute, final FilterCriteria.SortOrder.Direction direction, final FilterCriteria.SortOrder.NullBehavior nullBehavior ) {
        entries.add( new FilterCriteria.SortOrder( attribute, direction, nullBehavior ) );
        return this;
    }

    public List< FilterCriteria.SortOrder > getEntries() {
        return entries;
    }

    @Override
    public boolean equals( final Object peer ) {
        // The runtime classes must match exactly, so an instance of a subclass never equals a
        // plain SortOrderPreset.
        if( peer == null || peer.getClass() != getClass() )
            return false;
        final SortOrderPreset p = (SortOrderPreset) peer;
        return Objects.equal( id, p.id ) &&
               Objects.equal( label, p.label ) &&
               Objects.equal( entries, p.entries );
    }

    @Override
    public int hashCode() {
        return Objects.hashCode( id, label, entries );
    }

    /** {@inheritDoc} */
    @Override
    public SortOrderPreset copy() {
        SortOrderPreset copy = new SortOrderPreset();
        // The id is derived through createUniqueId instead of being reused, so equality between
        // copy and source depends on what that call returns.
        copy.id = HasIdentity.Utilities.createUniqueId( id );
        copy.label = label == null ? null : label.copy();
        // addAll copies only references, so source and copy share the same SortOrder objects
        // inside separate lists.
        copy.entries.addAll( entries );
        return copy;
    }

}
