/*
 * Parse-tree node for a conditional expression, which only passes its constructor arguments to
 * SimpleNode.
 */
package com.zalnodex.wf.attributes.shared.expr;

public class ConditionalExpression extends SimpleNode {
  public ConditionalExpression(int id) {
    super(id);
  }

  public ConditionalExpression(Expression p, int id) {
    super(p, id);
  }


  /** Accept the visitor. **/
  public Object jjtAccept(ExpressionVisitor visitor, Object data) throws VisitException {
    // Passing this routes to the ConditionalExpression overload of visit.
    return visitor.visit(this, data);
  }
}
