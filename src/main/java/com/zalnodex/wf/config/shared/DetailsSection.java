/*
 * The details area of a task list: an ordered list of field references, followed by labelled
 * categories that each hold fields of their own. addCategory appends a new category and returns
 * it. Equality compares the field lists and the categories, and copy duplicates both lists, the
 * categories through their own copy, while sharing the Ref objects.
 */
package com.zalnodex.wf.config.shared;

import com.google.common.base.Objects;
import com.zalnodex.wf.attributes.shared.Copyable;
import com.zalnodex.wf.attributes.shared.type.TranslatedString;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DetailsSection implements Field.Parent, Serializable, Copyable {

    private static final long serialVersionUID = 2085716701303750211L;

    private List<Ref<Field>> fields = new ArrayList<>();
    private List<DetailsCategory> categories = new ArrayList<>();

    @Override
    public List<Ref<Field>> getFields() { return fields; }

    public List<DetailsCategory> getCategories() {
        return categories;
    }

    /**
     * Appends a new, empty category with the given label and returns it.
     */
    public DetailsCategory addCategory( TranslatedString label ) {
        DetailsCategory category = new DetailsCategory();
        category.setLabel( label );
        categories.add( category );
        return category;
    }

    @Override
    public boolean equals( Object peer ) {
        if ( peer == null || peer.getClass() != this.getClass() ) {
            return false;
        }
        DetailsSection p = (DetailsSection) peer;
        return Objects.equal( this.fields, p.fields ) &&
               Objects.equal( this.categories, p.categories );
    }

    @Override
    public int hashCode() {
        return Objects.hashCode( fields, categories );
    }

    @Override
    public DetailsSection copy() {
        DetailsSection copy = new DetailsSection();
        copy.fields = new ArrayList<>( fields );
        Copyable.Utilities.copyContents( categories, copy.categories );
        return copy;
    }

}
