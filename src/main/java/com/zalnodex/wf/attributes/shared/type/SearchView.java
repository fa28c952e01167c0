/*
 * A saved search: a name and the filter criteria it applies. Instances copy themselves through the
 * copy constructor, which copies the criteria too, and equals and hashCode use both fields.
 */
package com.zalnodex.wf.attributes.shared.type;

import com.zalnodex.wf.attributes.shared.Complex;
import com.zalnodex.wf.attributes.shared.Copyable;

import java.util.Objects;

@Complex
public class SearchView implements Copyable {

    private String name;
    private FilterCriteria criteria;

    public SearchView() {
    }

    public SearchView(SearchView src) {
        setName(src.getName());
        if (src.getCriteria() != null) setCriteria(src.getCriteria().copy());
    }

    @Override
    public SearchView copy() {
        return new SearchView(this);
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public FilterCriteria getCriteria() {
        return criteria;
    }

    public void setCriteria(FilterCriteria criteria) {
        this.criteria = criteria;
    }

    @Override
    public int hashCode() {
        return Objects.hash(name, criteria);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null || obj.getClass() != getClass()) return false;
        SearchView other = (SearchView) obj;
        return Objects.equals(name, other.name) && Objects.equals(criteria, other.criteria);
    }
}
