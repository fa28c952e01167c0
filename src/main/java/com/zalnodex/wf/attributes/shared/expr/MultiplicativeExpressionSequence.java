/*
 * Expression tree node for a multiplicative sequence; jjtAccept calls the visitor overload for
 * this class, passing data through.
 */
package com.zalnodex.wf.attributes.shared.expr;

public class MultiplicativeExpressionSequence extends SimpleNode {

    public MultiplicativeExpressionSequence(int id) {
        super(id);
    }

    public MultiplicativeExpressionSequence(Expression p, int id) {
        super(p, id);
    }

    @Override
    public Object jjtAccept(ExpressionVisitor visitor, Object data) throws VisitException {
        return visitor.visit(this, data);
    }
}
