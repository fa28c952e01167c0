/*
 * A base visitor whose every overload walks the node's children with this same visitor and returns
 * the caller's data unchanged. Whatever the children return is discarded. A subclass overrides
 * only the node kinds it needs. To keep descending below an overridden node it calls defaultVisit
 * itself; otherwise the walk stops there.
 */
package com.zalnodex.wf.attributes.shared.expr;

public class ExpressionDefaultVisitor implements ExpressionVisitor {

  public Object defaultVisit(SimpleNode node, Object data) throws VisitException {
    // Children are visited before returning, so the traversal is depth-first. The data object is
    // the only channel for results, which suits visitors that collect into it.
    node.childrenAccept(this, data);
    return data;
  }

  @Override
  public Object visit(SimpleNode node, Object data) throws VisitException {
    // The generic overload also walks children instead of failing, unlike the evaluating visitor
    // in Eval.
    return defaultVisit(node, data);
  }

  @Override
  public Object visit(CompleteExpression node, Object data) throws VisitException {
    return defaultVisit(node, data);
  }

  @Override
  public Object visit(Literal node, Object data) throws VisitException {
    return defaultVisit(node, data);
  }

  @Override
  public Object visit(CompositeReference node, Object data) throws VisitException {
    return defaultVisit(node, data);
  }

  @Override
  public Object visit(FunctionCallParameters node, Object data) throws VisitException {
    return defaultVisit(node, data);
  }

  @Override
  public Object visit(PropertyValueReference node, Object data) throws VisitException {
    return defaultVisit(node, data);
  }

  @Override
  public Object visit(PropertyIdentifierReference node, Object data) throws VisitException {
    return defaultVisit(node, data);
  }

  @Override
  public Object visit(Identifier node, Object data) throws VisitException {
    return defaultVisit(node, data);
  }

  @Override
  public Object visit(ConditionalExpression node, Object data) throws VisitException {
    return defaultVisit(node, data);
  }

  @Override
  public Object visit(OrExpressionSequence node, Object data) throws VisitException {
    return defaultVisit(node, data);
  }

  @Override
  public Object visit(AndExpressionSequence node, Object data) throws VisitException {
    return defaultVisit(node, data);
  }

  @Override
  public Object visit(Operator node, Object data) throws VisitException {
    return defaultVisit(node, data);
  }

  @Override
  public Object visit(ComparisonExpressionSequence node, Object data) throws VisitException {
    return defaultVisit(node, data);
  }

  @Override
  public Object visit(AdditiveExpressionSequence node, Object data) throws VisitException {
    return defaultVisit(node, data);
  }

  @Override
  public Object visit(MultiplicativeExpressionSequence node, Object data) throws VisitException {
    return defaultVisit(node, data);
  }

  @Override
  public Object visit(UnaryExpression node, Object data) throws VisitException {
    return defaultVisit(node, data);
  }

  @Override
  public Object visit(ArrayLiteral node, Object data) throws VisitException {
    return defaultVisit(node, data);
  }

  @Override
  public Object visit(Elision node, Object data) throws VisitException {
    return defaultVisit(node, data);
  }

}
