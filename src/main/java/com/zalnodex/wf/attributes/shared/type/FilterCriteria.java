/*
 * Holds query criteria as eight attribute maps, split into a filter group and a search group (each
 * with equalities, similarities, ranges and alternatives), plus an ordered list of sort orders.
 * Instances are filled through plain setters and duplicated by the copy constructor or copy().
 * Both copy paths duplicate each present map through its own copy() and give the sort orders a new
 * list. merge folds another instance's eight maps into this one. Equality and hashing cover all
 * nine fields, and a null field matches only another null field.
 */
package com.zalnodex.wf.attributes.shared.type;

import com.zalnodex.wf.attributes.shared.Attribute;
import com.zalnodex.wf.attributes.shared.AttributeMap;
import com.zalnodex.wf.attributes.shared.AttributeMultiMap;
import com.zalnodex.wf.attributes.shared.AttributeRangeMap;
import com.zalnodex.wf.attributes.shared.Complex;
import com.zalnodex.wf.attributes.shared.Copyable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@Complex
public class FilterCriteria implements Copyable {
    /**
     * Every field may be null, meaning that criterion is absent; the copy paths, equals and
     * hashCode all accept null fields.
     */
    private AttributeMap filterEqualities;
    private AttributeMap filterSimilarities;
    private AttributeRangeMap filterRanges;
    private AttributeMultiMap filterAlternatives;
    private AttributeMap searchEqualities;
    private AttributeMap searchSimilarities;
    private AttributeRangeMap searchRanges;
    private AttributeMultiMap searchAlternatives;
    private List<SortOrder> sortOrders;
    
    public FilterCriteria() {}
    
    /**
     * Null fields in src stay null here. Each present map is duplicated through its own copy(),
     * while sortOrders gets a new ArrayList holding the same SortOrder objects. A null src throws
     * NullPointerException on the first field access.
     */
    public FilterCriteria(FilterCriteria src) {
        if (src.filterEqualities != null) this.filterEqualities = src.filterEqualities.copy();
        if (src.filterSimilarities != null) this.filterSimilarities = src.filterSimilarities.copy();
        if (src.filterRanges != null) this.filterRanges = src.filterRanges.copy();
        if (src.filterAlternatives != null) this.filterAlternatives = src.filterAlternatives.copy();
        if (src.searchEqualities != null) this.searchEqualities = src.searchEqualities.copy();
        if (src.searchSimilarities != null) this.searchSimilarities = src.searchSimilarities.copy();
        if (src.searchRanges != null) this.searchRanges = src.searchRanges.copy();
        if (src.searchAlternatives != null) this.searchAlternatives = src.searchAlternatives.copy();
        if (src.sortOrders != null) this.sortOrders = new ArrayList<>(src.sortOrders);
    }
    
    /**
     * Getters return, and setters store, the object itself with no copy, so changes made through a
     * returned map alter this instance.
     */
    public AttributeMap getFilterEqualities() {
        return filterEqualities;
    }

    public void setFilterEqualities(AttributeMap filterEqualities) {
        this.filterEqualities = filterEqualities;
    }

    public AttributeMap getFilterSimilarities() {
        return filterSimilarities;
    }

    public void setFilterSimilarities(AttributeMap filterSimilarities) {
        this.filterSimilarities = filterSimilarities;
    }

    public AttributeRangeMap getFilterRanges() {
        return filterRanges;
    }

    public void setFilterRanges(AttributeRangeMap filterRanges) {
        this.filterRanges = filterRanges;
    }

    public AttributeMultiMap getFilterAlternatives() {
        return filterAlternatives;
    }

    public void setFilterAlternatives(AttributeMultiMap filterAlternatives) {
        this.filterAlternatives = filterAlternatives;
    }
    
    public AttributeMap getSearchEqualities() {
        return searchEqualities;
    }
    
    public void setSearchEqualities(AttributeMap searchEqualities) {
        this.searchEqualities = searchEqualities;
    }
    
    public AttributeMap getSearchSimilarities() {
        return searchSimilarities;
    }
    
    public void setSearchSimilarities(AttributeMap searchSimilarities) {
        this.searchSimilarities = searchSimilarities;
    }
    
    public AttributeRangeMap getSearchRanges() {
        return searchRanges;
    }
    
    public void setSearchRanges(AttributeRangeMap searchRanges) {
        this.searchRanges = searchRanges;
    }
    
    public AttributeMultiMap getSearchAlternatives() {
        return searchAlternatives;
    }
    
    public void setSearchAlternatives(AttributeMultiMap searchAlternatives) {
        this.searchAlternatives = searchAlternatives;
    }

    public List<SortOrder> getSortOrders() {
        return sortOrders;
    }

    public void setSortOrders(List<SortOrder> sortOrders) {
        this.sortOrders = sortOrders;
    }

    /**
     * One sort key: an attribute, a direction and an optional null placement. The setters are
     * protected, so callers outside the package and subclasses cannot change a SortOrder after
     * construction, and copies of FilterCriteria can share these instances.
     */
    public static class SortOrder {
        public enum Direction {
            ASC, DESC
        }
        public enum NullBehavior {
            ALWAYS_FIRST, ALWAYS_LAST, INVERTED
        }
        
        private Attribute attribute;
        private Direction direction;
        private NullBehavior nullBehavior;
        
        protected SortOrder() { }
        
        /**
         * nullBehavior stays null with this constructor, and equals treats that as different from
         * any explicit NullBehavior.
         */
        public SortOrder(Attribute attribute, Direction direction) {
            setAttribute(attribute);
            setDirection(direction);
        }
        
        public SortOrder(Attribute attribute, Direction direction, NullBehavior nullBehavior) {
            this(attribute, direction);
            setNullBehavior(nullBehavior);
        }

        public Attribute getAttribute() {
            return attribute;
        }

        protected void setAttribute(Attribute attribute) {
            this.attribute = attribute;
        }

        public Direction getDirection() {
            return direction;
        }

        protected void setDirection(Direction direction) {
            this.direction = direction;
        }

        public NullBehavior getNullBehavior() {
            return nullBehavior;
        }

        protected void setNullBehavior(NullBehavior nullBehavior) {
            this.nullBehavior = nullBehavior;
        }

        @Override
        public String toString() {
            // Leaves out nullBehavior, so two orders that differ only there print the same text
            // yet are not equal.
            return attribute + ":" + direction;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj)
                return true;
            if (obj == null || obj.getClass() != this.getClass())
                return false;
            SortOrder test = (SortOrder) obj;
            // Each field is compared null-safely: two nulls match, a single null does not. The
            // getClass() test means a subclass instance never equals a plain SortOrder.
            return (this.attribute == test.attribute || (this.attribute != null && this.attribute.equals(test.attribute)))
                    && (this.direction == test.direction || (this.direction != null && this.direction.equals(test.direction)))
                    && (this.nullBehavior == test.nullBehavior || (this.nullBehavior != null && this.nullBehavior.equals(test.nullBehavior)));
        }

        @Override
        public int hashCode() {
            int hash = 7;
            // Uses the same 7/31 fold as FilterCriteria.hashCode, over exactly the three fields
            // equals compares, which keeps the two consistent.
            hash = 31 * hash + (null == this.attribute ? 0 : this.attribute.hashCode());
            hash = 31 * hash + (null == this.direction ? 0 : this.direction.hashCode());
            hash = 31 * hash + (null == this.nullBehavior ? 0 : this.nullBehavior.hashCode());
            return hash;
        }
        
        
    }
    
    /**
     * A String-keyed HashMap of criteria that adds no behaviour beyond giving the map a named
     * type.
     */
    public static class Map extends HashMap<String, FilterCriteria> {
        private static final long serialVersionUID = 2946982373189322087L;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null || obj.getClass() != this.getClass())
            return false;
        FilterCriteria test = (FilterCriteria) obj;
        // Every field goes through eq, so an empty map and a null map are unequal even though
        // neither holds any criteria.
        return eq(this.filterEqualities, test.filterEqualities) && eq(this.filterSimilarities, test.filterSimilarities) && (eq(this.filterRanges, test.filterRanges)) && (eq(this.filterAlternatives, test.filterAlternatives))
                && eq(this.searchEqualities, test.searchEqualities) && eq(this.searchSimilarities, test.searchSimilarities) && (eq(this.searchRanges, test.searchRanges)) && (eq(this.searchAlternatives, test.searchAlternatives))
                && eq(this.sortOrders, test.sortOrders);
    }

    @Override
    public int hashCode() {
        int hash = 7;
        // Each step computes 31 * hash + fieldHash, with 0 for a null field, starting from 7. For
        // example, with only filterEqualities set to a map whose hash is h, the result is (7 * 31
        // + h) * 31^8 in int arithmetic, which wraps on overflow without error.
        hash = 31 * hash + (null == this.filterEqualities ? 0 : this.filterEqualities.hashCode());
        hash = 31 * hash + (null == this.filterSimilarities ? 0 : this.filterSimilarities.hashCode());
        hash = 31 * hash + (null == this.filterRanges ? 0 : this.filterRanges.hashCode());
        hash = 31 * hash + (null == this.filterAlternatives ? 0 : this.filterAlternatives.hashCode());
        hash = 31 * hash + (null == this.searchEqualities ? 0 : this.searchEqualities.hashCode());
        hash = 31 * hash + (null == this.searchSimilarities ? 0 : this.searchSimilarities.hashCode());
        hash = 31 * hash + (null == this.searchRanges ? 0 : this.searchRanges.hashCode());
        hash = 31 * hash + (null == this.searchAlternatives ? 0 : this.searchAlternatives.hashCode());
        hash = 31 * hash + (null == this.sortOrders ? 0 : this.sortOrders.hashCode());
        return hash;
    }

    /**
     * Returns true when both are null and false when only one is; otherwise it delegates to
     * a.equals(b).
     */
    private static boolean eq(Object a, Object b) {
        if (a == null && b == null)
            return true;
        if (a == null || b == null)
            return false;
        return a.equals(b);
    }

    @Override
    @SuppressWarnings("null")
    public FilterCriteria copy() {
        // Builds the same result as the copy constructor, field by field, so a newly added field
        // has to be handled in both places.
        FilterCriteria result = new FilterCriteria();
        if (this.filterEqualities != null) result.filterEqualities = filterEqualities.copy();
        if (this.filterSimilarities != null) result.filterSimilarities = filterSimilarities.copy();
        if (this.filterRanges != null) result.filterRanges = filterRanges.copy();
        if (this.filterAlternatives != null) result.filterAlternatives = filterAlternatives.copy();
        if (this.searchEqualities != null) result.searchEqualities = searchEqualities.copy();
        if (this.searchSimilarities != null) result.searchSimilarities = searchSimilarities.copy();
        if (this.searchRanges != null) result.searchRanges = searchRanges.copy();
        if (this.searchAlternatives != null) result.searchAlternatives = searchAlternatives.copy();
        if (this.sortOrders != null) result.sortOrders = new ArrayList<>(sortOrders);
        return result;
    }
    
    /**
     * Combines each of the eight maps with the matching map of src through that type's static
     * merge helper and stores whatever the helper returns. sortOrders is never read from src and
     * never changed, so this instance keeps its own ordering. A null src throws
     * NullPointerException.
     */
    public void merge(FilterCriteria src) {
        this.filterEqualities = AttributeMap.merge(this.filterEqualities, src.filterEqualities);
        this.filterSimilarities = AttributeMap.merge(this.filterSimilarities, src.filterSimilarities);
        this.filterRanges = AttributeRangeMap.merge(this.filterRanges, src.filterRanges);
        this.filterAlternatives = AttributeMultiMap.merge(this.filterAlternatives, src.filterAlternatives);
        this.searchEqualities = AttributeMap.merge(this.searchEqualities, src.searchEqualities);
        this.searchSimilarities = AttributeMap.merge(this.searchSimilarities, src.searchSimilarities);
        this.searchRanges = AttributeRangeMap.merge(this.searchRanges, src.searchRanges);
        this.searchAlternatives = AttributeMultiMap.merge(this.searchAlternatives, src.searchAlternatives);
    }
}
