/*
 * Parse-tree node for an and-sequence, with no fields beyond those in SimpleNode.
 */
package com.zalnodex.wf.attributes.shared.expr;

public class AndExpressionSequence extends SimpleNode {
  public AndExpressionSequence(int id) {
    super(id);
  }

  public AndExpressionSequence(Expression p, int id) {
    super(p, id);
  }


  /** Accept the visitor. **/
  public Object jjtAccept(ExpressionVisitor visitor, Object data) throws VisitException {
    // Resolves to the visitor overload that takes AndExpressionSequence.
    return visitor.visit(this, data);
  }
}
