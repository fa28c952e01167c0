/*
 * The card based view of a task list: a named card design and the ordered field references shown
 * on each card. It is an alternative to the list and details sections, used when a task list has
 * one. Equality compares the design and the field lists.
 */
package com.zalnodex.wf.config.shared;

import com.google.common.base.Objects;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CardView implements Field.Parent, Serializable {

    private static final long serialVersionUID = 2406617918218779992L;

    private String design;
    private List<Ref<Field>> fields = new ArrayList<>();

    public String getDesign() {
        return design;
    }

    public void setDesign( String design ) {
        this.design = design;
    }

    @Override
    public List<Ref<Field>> getFields() { return fields; }

    @Override
    public boolean equals( Object peer ) {
        if ( peer == null || peer.getClass() != this.getClass() ) {
            return false;
        }
        CardView p = (CardView) peer;
        return Objects.equal( this.design, p.design ) &&
               Objects.equal( this.fields, p.fields );
    }

    @Override
    public int hashCode() {
        return Objects.hashCode( design, fields );
    }

}
