/*
 * Expression tree node for a property value reference; jjtAccept dispatches to the matching
 * visitor overload, passing data along.
 */
package com.zalnodex.wf.attributes.shared.expr;

public class PropertyValueReference extends SimpleNode {

    public PropertyValueReference(int id) {
        super(id);
    }

    public PropertyValueReference(Expression p, int id) {
        super(p, id);
    }

    @Override
    public Object jjtAccept(ExpressionVisitor visitor, Object data) throws VisitException {
        return visitor.visit(this, data);
    }
}
