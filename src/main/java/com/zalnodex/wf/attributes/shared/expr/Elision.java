/*
 * Parse-tree node for an elision, with no fields beyond those in SimpleNode.
 */
package com.zalnodex.wf.attributes.shared.expr;

public class Elision extends SimpleNode {
  public Elision(int id) {
    super(id);
  }

  public Elision(Expression p, int id) {
    super(p, id);
  }


  /** Accept the visitor. **/
  public Object jjtAccept(ExpressionVisitor visitor, Object data) throws VisitException {
    // Resolves to the visitor overload that takes Elision.
    return visitor.visit(this, data);
  }
}
