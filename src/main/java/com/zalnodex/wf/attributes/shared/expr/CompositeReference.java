/*
 * Parse-tree node for a composite reference, with no fields beyond those in SimpleNode.
 */
package com.zalnodex.wf.attributes.shared.expr;

public class CompositeReference extends SimpleNode {
  public CompositeReference(int id) {
    super(id);
  }

  public CompositeReference(Expression p, int id) {
    super(p, id);
  }


  /** Accept the visitor. **/
  public Object jjtAccept(ExpressionVisitor visitor, Object data) throws VisitException {
    // Resolves to the visitor overload that takes CompositeReference.
    return visitor.visit(this, data);
  }
}
