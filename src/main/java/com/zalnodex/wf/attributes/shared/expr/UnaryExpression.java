package com.zalnodex.wf.attributes.shared.expr;

/**
 * Expression tree node for unary expressions; jjtAccept routes this node and the caller's data to
 * the visitor overload for it.
 */
public class UnaryExpression extends SimpleNode {

	public UnaryExpression(int id) {
		super(id);
	}

    public UnaryExpression(Expression p, int id) {
        super(p, id);
    }
    
    @Override
    public Object jjtAccept(ExpressionVisitor visitor, Object data) throws VisitException {
        return visitor.visit(this, data);
    }
}
