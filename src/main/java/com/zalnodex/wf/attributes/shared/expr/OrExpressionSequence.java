/*
 * Expression tree node for an or-sequence; jjtAccept hands this exact node type and the caller's
 * data to the visitor.
 */
package com.zalnodex.wf.attributes.shared.expr;

public class OrExpressionSequence extends SimpleNode {

    public OrExpressionSequence(int id) {
        super(id);
    }

    public OrExpressionSequence(Expression p, int id) {
        super(p, id);
    }

    @Override
    public Object jjtAccept(ExpressionVisitor visitor, Object data) throws VisitException {
        return visitor.visit(this, data);
    }
}
