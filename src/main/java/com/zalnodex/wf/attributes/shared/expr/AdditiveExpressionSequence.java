/*
 * Expression parse-tree node for an additive sequence. It adds no state and defers construction to
 * SimpleNode.
 */
package com.zalnodex.wf.attributes.shared.expr;

public class AdditiveExpressionSequence extends SimpleNode {
  public AdditiveExpressionSequence(int id) {
    super(id);
  }

  public AdditiveExpressionSequence(Expression p, int id) {
    super(p, id);
  }


  /** Accept the visitor. **/
  public Object jjtAccept(ExpressionVisitor visitor, Object data) throws VisitException {
    // Passing this selects the visit overload for this node type.
    return visitor.visit(this, data);
  }
}
