/*
 * A labelled set of related tasks shown with a task list's task: the expression selects the
 * related tasks, the field references name the columns shown for them, and the sort orders rank
 * them. The field and sort order lists have no setters and are edited in place.
 */
package com.zalnodex.wf.config.shared;

import com.zalnodex.wf.attributes.shared.type.FilterCriteria;
import com.zalnodex.wf.attributes.shared.type.TranslatedString;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Relation implements Serializable {

    private static final long serialVersionUID = -7703659898853195525L;

    private TranslatedString label;
    private String expression;
    private List<Ref<Field>> fields = new ArrayList<>();
    private List<FilterCriteria.SortOrder> sortOrders = new ArrayList<>();

    public TranslatedString getLabel() {
        return label;
    }

    public void setLabel( TranslatedString label ) {
        this.label = label;
    }

    public String getExpression() {
        return expression;
    }

    public void setExpression( String expression ) {
        this.expression = expression;
    }

    public List<Ref<Field>> getFields() {
        return fields;
    }

    public List<FilterCriteria.SortOrder> getSortOrders() {
        return sortOrders;
    }

}
