/*
 * Expression tree node for literals; jjtAccept routes this node and the data argument to the
 * matching visitor overload.
 */
package com.zalnodex.wf.attributes.shared.expr;

public class Literal extends SimpleNode {

    public Literal(int id) {
        super(id);
    }

    public Literal(Expression p, int id) {
        super(p, id);
    }

    @Override
    public Object jjtAccept(ExpressionVisitor visitor, Object data) throws VisitException {
        return visitor.visit(this, data);
    }
}
