/*
 * Expression tree node for identifiers; jjtAccept dispatches to the visitor overload for this
 * type, passing data through unchanged.
 */
package com.zalnodex.wf.attributes.shared.expr;

public class Identifier extends SimpleNode {

    public Identifier(int id) {
        super(id);
    }

    public Identifier(Expression p, int id) {
        super(p, id);
    }

    @Override
    public Object jjtAccept(ExpressionVisitor visitor, Object data) throws VisitException {
        return visitor.visit(this, data);
    }
}
