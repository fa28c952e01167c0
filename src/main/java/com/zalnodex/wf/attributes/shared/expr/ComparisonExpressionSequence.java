/*
 * Parse-tree node for a comparison sequence. It holds nothing beyond what SimpleNode provides.
 */
package com.zalnodex.wf.attributes.shared.expr;

public class ComparisonExpressionSequence extends SimpleNode {
  public ComparisonExpressionSequence(int id) {
    super(id);
  }

  public ComparisonExpressionSequence(Expression p, int id) {
    super(p, id);
  }


  /** Accept the visitor. **/
  public Object jjtAccept(ExpressionVisitor visitor, Object data) throws VisitException {
    // Resolves to the visitor overload that takes ComparisonExpressionSequence, and returns its
    // result.
    return visitor.visit(this, data);
  }
}
