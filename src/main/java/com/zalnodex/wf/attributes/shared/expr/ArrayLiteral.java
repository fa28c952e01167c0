/*
 * Parse-tree node for an array literal, which only passes its constructor arguments to SimpleNode.
 */
package com.zalnodex.wf.attributes.shared.expr;

public class ArrayLiteral extends SimpleNode {
  public ArrayLiteral(int id) {
    super(id);
  }

  public ArrayLiteral(Expression p, int id) {
    super(p, id);
  }


  /** Accept the visitor. **/
  public Object jjtAccept(ExpressionVisitor visitor, Object data) throws VisitException {
    // Passing this routes to the ArrayLiteral overload of visit.
    return visitor.visit(this, data);
  }
}
