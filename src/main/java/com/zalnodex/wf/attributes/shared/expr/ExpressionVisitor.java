/*
 * The contract for walking an expression tree: one visit overload per node kind. Each overload
 * receives the node and a caller-supplied data object, and either returns any value or throws
 * VisitException. Eval's inner visitor implements it to compute results, and
 * ExpressionDefaultVisitor implements it to walk children while passing data through. Adding a
 * node kind means adding an overload here and in both implementations.
 */
package com.zalnodex.wf.attributes.shared.expr;

public interface ExpressionVisitor {

  /**
   * Fallback for a node typed only as SimpleNode.
   */
  Object visit(SimpleNode node, Object data) throws VisitException;

  Object visit(CompleteExpression node, Object data) throws VisitException;

  Object visit(Literal node, Object data) throws VisitException;

  Object visit(CompositeReference node, Object data) throws VisitException;

  Object visit(FunctionCallParameters node, Object data) throws VisitException;

  Object visit(PropertyValueReference node, Object data) throws VisitException;

  Object visit(PropertyIdentifierReference node, Object data) throws VisitException;

  Object visit(Identifier node, Object data) throws VisitException;

  Object visit(ConditionalExpression node, Object data) throws VisitException;

  Object visit(OrExpressionSequence node, Object data) throws VisitException;

  Object visit(AndExpressionSequence node, Object data) throws VisitException;

  Object visit(Operator node, Object data) throws VisitException;

  Object visit(ComparisonExpressionSequence node, Object data) throws VisitException;

  Object visit(AdditiveExpressionSequence node, Object data) throws VisitException;

  Object visit(MultiplicativeExpressionSequence node, Object data) throws VisitException;

  Object visit(UnaryExpression node, Object data) throws VisitException;

  Object visit(ArrayLiteral node, Object data) throws VisitException;

  Object visit(Elision node, Object data) throws VisitException;
}
