/*
 * Parse-tree node for a complete expression, which only passes its constructor arguments to
 * SimpleNode.
 */
package com.zalnodex.wf.attributes.shared.expr;

public class CompleteExpression extends SimpleNode {
  public CompleteExpression(int id) {
    super(id);
  }

  public CompleteExpression(Expression p, int id) {
    super(p, id);
  }


  /** Accept the visitor. **/
  public Object jjtAccept(ExpressionVisitor visitor, Object data) throws VisitException {
    // Passing this routes to the CompleteExpression overload of visit.
    return visitor.visit(this, data);
  }
}
