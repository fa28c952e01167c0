/*
 * Expression tree node for a property identifier reference; jjtAccept calls the visitor overload
 * for this class with the data.
 */
package com.zalnodex.wf.attributes.shared.expr;

public class PropertyIdentifierReference extends SimpleNode {

    public PropertyIdentifierReference(int id) {
        super(id);
    }

    public PropertyIdentifierReference(Expression p, int id) {
        super(p, id);
    }

    @Override
    public Object jjtAccept(ExpressionVisitor visitor, Object data) throws VisitException {
        return visitor.visit(this, data);
    }
}
