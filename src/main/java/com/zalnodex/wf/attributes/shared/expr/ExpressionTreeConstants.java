/*
 * Integer ids for each kind of tree node, with a parallel array of display names. Each id is the
 * index of its name in jjtNodeName: JJTOPERATOR is 11 and jjtNodeName[11] is "Operator". The ids
 * and names must therefore change together when kinds are added or reordered.
 */
package com.zalnodex.wf.attributes.shared.expr;

public interface ExpressionTreeConstants
{
  public int JJTCOMPLETEEXPRESSION = 0;
  public int JJTLITERAL = 1;
  /**
   * Id 2 names the void kind, which has no visit overload in ExpressionVisitor.
   */
  public int JJTVOID = 2;
  public int JJTCOMPOSITEREFERENCE = 3;
  public int JJTFUNCTIONCALLPARAMETERS = 4;
  public int JJTPROPERTYVALUEREFERENCE = 5;
  public int JJTPROPERTYIDENTIFIERREFERENCE = 6;
  public int JJTIDENTIFIER = 7;
  public int JJTCONDITIONALEXPRESSION = 8;
  public int JJTOREXPRESSIONSEQUENCE = 9;
  public int JJTANDEXPRESSIONSEQUENCE = 10;
  public int JJTOPERATOR = 11;
  public int JJTCOMPARISONEXPRESSIONSEQUENCE = 12;
  public int JJTADDITIVEEXPRESSIONSEQUENCE = 13;
  public int JJTMULTIPLICATIVEEXPRESSIONSEQUENCE = 14;
  public int JJTUNARYEXPRESSION = 15;
  public int JJTARRAYLITERAL = 16;
  public int JJTELISION = 17;


  public String[] jjtNodeName = {
    "CompleteExpression",
    "Literal",
    "void",
    "CompositeReference",
    "FunctionCallParameters",
    "PropertyValueReference",
    "PropertyIdentifierReference",
    "Identifier",
    "ConditionalExpression",
    "OrExpressionSequence",
    "AndExpressionSequence",
    "Operator",
    "ComparisonExpressionSequence",
    "AdditiveExpressionSequence",
    "MultiplicativeExpressionSequence",
    "UnaryExpression",
    "ArrayLiteral",
    "Elision",
  };
}
