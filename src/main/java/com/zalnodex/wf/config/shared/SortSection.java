/*
 * Groups the sort order presets offered to the user with a PresetSelection mode, which defaults to
 * SINGLE_PRESET. Equality and hashing cover both the preset list and the mode. copy duplicates
 * each preset rather than sharing it.
 */
package com.zalnodex.wf.config.shared;

import com.google.common.base.Objects;
import com.zalnodex.wf.attributes.shared.Copyable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SortSection implements Serializable, Copyable {

    private static final long serialVersionUID = -6101364612574043561L;

    public enum PresetSelection {
        SINGLE_PRESET,
        MULTI_SORT
    }

    /**
     * There is no setter for this list, so callers edit the presets in place through the list that
     * getOrders returns.
     */
    private List< SortOrderPreset > orders = new ArrayList<>();

    private PresetSelection selection = PresetSelection.SINGLE_PRESET;

    public List< SortOrderPreset > getOrders() {
        return orders;
    }

    @Override
    public boolean equals( final Object peer ) {
        if( peer == null || peer.getClass() != getClass() )
            return false;
        final SortSection p = (SortSection) peer;
        return Objects.equal( orders, p.orders ) &&
                Objects.equal( selection, p.selection );
    }

    @Override
    public int hashCode() {
        return Objects.hashCode( orders, selection );
    }

    public PresetSelection getSelection() {
        return selection;
    }

    public void setSelection( PresetSelection selection ) {
        this.selection = selection;
    }

    /** {@inheritDoc} */
    @Override
    public SortSection copy() {
        SortSection copy = new SortSection();
        // The copy's own list is filled through copyContents, so later additions or removals on
        // either section's list do not affect the other.
        Copyable.Utilities.copyContents( orders, copy.orders );
        copy.selection = selection;
        return copy;
    }

}
