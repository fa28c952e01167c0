/*
 * Expression tree node for function call parameters; jjtAccept hands this exact node type and the
 * caller's data to the visitor.
 */
package com.zalnodex.wf.attributes.shared.expr;

public class FunctionCallParameters extends SimpleNode {

    public FunctionCallParameters(int id) {
        super(id);
    }

    public FunctionCallParameters(Expression p, int id) {
        super(p, id);
    }

    @Override
    public Object jjtAccept(ExpressionVisitor visitor, Object data) throws VisitException {
        return visitor.visit(this, data);
    }
}
