/*
 * Expression tree node for operators; jjtAccept dispatches to the visitor overload for this type
 * with the given data.
 */
package com.zalnodex.wf.attributes.shared.expr;

public class Operator extends SimpleNode {

    public Operator(int id) {
        super(id);
    }

    public Operator(Expression p, int id) {
        super(p, id);
    }

    @Override
    public Object jjtAccept(ExpressionVisitor visitor, Object data) throws VisitException {
        return visitor.visit(this, data);
    }
}
