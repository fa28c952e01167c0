/*
 * Evaluates expression strings against two tables that each Eval instance holds: one of named
 * objects and one of named functions. A string is wrapped in an Expression and walked by the inner
 * EvalVisitor. The visitor computes each node's value from its children and returns a plain Java
 * value such as a Boolean, Long, Double, String, Date or Object[], or whatever a reference or
 * function yields. References start at the objects map and descend through maps, attribute
 * managers, metadata, arrays and lists, while calls look names up in the functions map. The
 * visitor reads both maps live, so registrations made between evaluations take effect on the next
 * evaluate.
 */
package com.zalnodex.wf.attributes.shared.expr;

import com.google.inject.Inject;
import com.zalnodex.wf.attributes.shared.Attribute;
import com.zalnodex.wf.attributes.shared.AttributeManager;
import com.zalnodex.wf.attributes.shared.type.UnmanagedMetadata;

import java.time.Instant;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.inject.Named;

public class Eval {

  /**
   * Roots of every reference path: the first segment of a path is looked up here. Registering a
   * name again replaces the earlier object.
   */
  private Map<String, Object> objects = new HashMap<>();
  /**
   * Functions callable by name from expressions. The constructor seeds it with the defaults, and a
   * later registration under the same name replaces a default.
   */
  private Map<String, Function> functions = new HashMap<>();

  public Eval() {
    // Defaults go in first, so any registerFunction call made after construction can override
    // them.
    registerDefaultFunctions();
  }

  /**
   * One visitor serves every evaluation. It keeps no per-evaluation state and reads only this
   * instance's two maps.
   */
  private EvalVisitor v = new EvalVisitor();

  Object evaluate(Expression expression) throws ParseException, VisitException {
    // The null is the visitor's data argument. EvalVisitor passes it down unchanged and never
    // reads it.
    return expression.parse(v, null);
  }

  public Object evaluate(String expression) throws ParseException, VisitException {
    return evaluate(new Expression(expression));
  }

  public Eval registerObject(String name, Object object) {
    objects.put(name, object);
    return this;
  }

  /**
   * Copies each entry into the registry, overwriting names already present. A null map is ignored.
   */
  public Eval registerObjects(Map<String, Object> objects) {
    if (objects == null) {
      return this;
    }
    for (Map.Entry<String, Object> entry : objects.entrySet()) {
      this.objects.put(entry.getKey(), entry.getValue());
    }
    return this;
  }

  public Eval registerFunction(String name, Function implementation) {
    functions.put(name, implementation);
    return this;
  }

  /**
   * With optional injection, Guice calls this only when a map bound under that name exists. An
   * unbound map leaves the method uncalled instead of failing construction.
   */
  @Inject(optional = true)
  public void injectDefaultObjects(
    @Named("defaultScriptObjects")
    Map<String, Object> objects
  ) {
    registerObjects(objects);
  }

  /**
   * Each default receives its arguments as a list in call order. Too few arguments throw
   * IndexOutOfBoundsException, which the visitor wraps in a VisitException naming the function.
   * Calling this again puts the defaults back over any replacements with the same names.
   */
  public Eval registerDefaultFunctions() {
    registerFunction("startsWith", new Function() {
      @Override
      public Object apply(List<Object> parameters) {
        // String.valueOf turns null into the text null, so startsWith of a null value and "nu" is
        // true.
        String haystack = String.valueOf(parameters.get(0));
        String needle = String.valueOf(parameters.get(1));
        return haystack.startsWith(needle);
      }
    });
    registerFunction("startsWithIC", new Function() {
      @Override
      public Object apply(List<Object> parameters) {
        // Both sides are lowered with the default locale before the test, so startsWithIC("Abc",
        // "aB") is true.
        String haystack = String.valueOf(parameters.get(0)).toLowerCase();
        String needle = String.valueOf(parameters.get(1)).toLowerCase();
        return haystack.startsWith(needle);
      }
    });
    registerFunction("endsWith", new Function() {
      @Override
      public Object apply(List<Object> parameters) {
        String haystack = String.valueOf(parameters.get(0));
        String needle = String.valueOf(parameters.get(1));
        return haystack.endsWith(needle);
      }
    });
    registerFunction("endsWithIC", new Function() {
      @Override
      public Object apply(List<Object> parameters) {
        String haystack = String.valueOf(parameters.get(0)).toLowerCase();
        String needle = String.valueOf(parameters.get(1)).toLowerCase();
        return haystack.endsWith(needle);
      }
    });
    registerFunction("contains", new Function() {
      @Override
      public Object apply(List<Object> parameters) {
        String haystack = String.valueOf(parameters.get(0));
        String needle = String.valueOf(parameters.get(1));
        return haystack.contains(needle);
      }
    });
    registerFunction("containsIC", new Function() {
      @Override
      public Object apply(List<Object> parameters) {
        String haystack = String.valueOf(parameters.get(0)).toLowerCase();
        String needle = String.valueOf(parameters.get(1)).toLowerCase();
        return haystack.contains(needle);
      }
    });
    registerFunction("inList", new Function() {
      @Override
      public Object apply(List<Object> parameters) {
        Object haystack = parameters.get(0);
        Object needle = parameters.get(1);
        // A null on either side answers false instead of throwing.
        if (haystack == null || needle == null) {
          return Boolean.FALSE;
        }
        // Arrays, including the Object[] an array literal evaluates to, are viewed as lists so
        // that one Collection path handles both.
        if (haystack instanceof Object[]) {
          haystack = Arrays.asList((Object[])haystack);
        }
        if (needle instanceof Object[]) {
          needle = Arrays.asList((Object[])needle);
        }
        if (haystack instanceof Collection) {
          if (needle instanceof Collection) {
            Collection<Object> haystackColl = (Collection)haystack;
            Collection<Object> needleColl = (Collection)needle;
            // With a collection needle the answer is whether any needle element is present,
            // because removing the needle elements from a copy shrinks it only on overlap.
            // Example: haystack [1,2,3] and needle [3,4] leave [1,2], whose size 2 differs from 3,
            // so the result is true. An empty needle gives false.
            List<Object> temp = new ArrayList<>(haystackColl);
            temp.removeAll(needleColl);
            return haystackColl.size() != temp.size();
          } else {
            Collection<Object> haystackColl = (Collection)haystack;
            // Membership uses equals, so an element must match in type as well as value: an
            // Integer 1 does not equal a Long 1.
            return haystackColl.contains(needle);
          }
        } else {
          // A scalar haystack is rejected, and the visitor reports it as an error running the
          // function.
          throw new IllegalArgumentException("Unexpected type for haystack for 'inList'; " + haystack.getClass().getName());
        }
      }
    });

    registerFunction("isEmpty", (params) -> {
      // Null counts as empty. Any other value that is neither a collection nor an array, a string
      // included, is rejected.
      if (params.get(0) == null) {
        return true;
      }
      Object obj = params.get(0);
      if (obj instanceof Object[]) {
        obj = Arrays.asList((Object[])obj);
      }
      if (obj instanceof Collection) {
        return ((Collection)obj).isEmpty();
      }
      throw new IllegalArgumentException("Unexpected parameter type for size function ; " + obj.getClass().getName());
    });

    registerFunction("size", (params) -> {
      Object obj = params.get(0);
      // Unlike isEmpty, a null argument yields null instead of a count.
      if (obj == null) {
        return null;
      }
      if (obj instanceof Object[]) {
        obj = Arrays.asList((Object[])obj);
      }
      if (obj instanceof Collection) {
        return ((Collection)obj).size();
      }
      throw new IllegalArgumentException("Unexpected parameter type for size function ; " + obj.getClass().getName());
    });

    registerFunction("now", new Function() {
      @Override
      public Object apply(List<Object> parameters) {
        // The current time is read on each call, so two calls in one expression can differ.
        return new Date();
      }
    });

    registerFunction("toLower", new Function() {
      @Override
      public Object apply(List<Object> parameters) {
        // Non-string arguments, null included, pass through unchanged.
        Object a = parameters.get(0);
        if (a instanceof String) {
          return ((String)a).toLowerCase();
        } else {
          return a;
        }
      }
    });

    registerFunction("toUpper", new Function() {
      @Override
      public Object apply(List<Object> parameters) {
        Object a = parameters.get(0);
        if (a instanceof String) {
          return ((String)a).toUpperCase();
        } else {
          return a;
        }
      }
    });

    registerFunction("isOdd", (params) -> {
      Object obj = params.get(0);
      if (obj == null) {
        return null;
      } else if(obj instanceof Integer){
        // Testing against zero keeps negatives right: -3 % 2 is -1, which is not 0, so -3 counts
        // as odd.
        return ((Integer)obj).intValue() %2 != 0;
      } else if(obj instanceof Long){
        return ((Long)obj).longValue() %2 != 0;
      } else if(obj instanceof String){
        return Long.parseLong(((String)obj)) %2 != 0;

      }
      throw new IllegalArgumentException("Unexpected parameter type for isOdd function ; " + obj.getClass().getName());
    });

    registerFunction("isEven", (params) -> {
      Object obj = params.get(0);
      // As in isOdd, null yields null and the same three types are accepted.
      if (obj == null) {
        return null;
      } else if(obj instanceof Integer){
        return ((Integer)obj).intValue() %2 == 0;
      } else if(obj instanceof Long){
        return ((Long)obj).longValue() %2 == 0;
      } else if(obj instanceof String){
        return Long.parseLong(((String)obj)) %2 == 0;

      }
      throw new IllegalArgumentException("Unexpected parameter type for isOdd function ; " + obj.getClass().getName());
    });

    return this;
  }

  /**
   * Computes a value for each node kind by evaluating children left to right and returning the
   * result to the parent. The data argument is carried along but never used.
   */
  private class EvalVisitor implements ExpressionVisitor, ExpressionConstants {

    @Override
    public Object visit(SimpleNode node, Object data) throws VisitException {
      // Every concrete node kind has its own overload here, so reaching the generic one is
      // reported as an internal error.
      throw new VisitException("System error; unexpected SimpleNode", node);
    }

    private boolean fitsLong(Object a) {
      // Only Integer and Long count as integral. Short, Byte, Float, BigDecimal and the like fail
      // both tests, so arithmetic and comparisons treat them as non-numbers.
      return a != null && ((a instanceof Integer) || (a instanceof Long));
    }

    private boolean fitsDouble(Object a) {
      return a != null && (a instanceof Double || fitsLong(a));
    }

    private boolean bothFitLong(Object a, Object b) {
      return fitsLong(a) && fitsLong(b);
    }

    private boolean bothFitDouble(Object a, Object b) {
      return fitsDouble(a) && fitsDouble(b);
    }

    @Override
    public Object visit(Literal node, Object data) throws VisitException {
      return node.value;
    }

    @Override
    public Object visit(CompleteExpression node, Object data) throws VisitException {
      // The root holds exactly one child, the whole expression.
      return node.jjtGetChild(0).jjtAccept(this, data);
    }

    @Override
    public Object visit(OrExpressionSequence node, Object data) throws VisitException {
      // Short-circuits at the first child yielding Boolean.TRUE, leaving later children
      // unevaluated. The identity test matches the canonical constant that autoboxing produces.
      // Any other result, null or a string included, counts as not true, and an empty or all-false
      // sequence gives FALSE.
      for (int i = 0; i < node.jjtGetNumChildren(); i++) {
        Object a = node.jjtGetChild(i).jjtAccept(this, data);
        if (a == Boolean.TRUE) {
          return Boolean.TRUE;
        }
      }
      return Boolean.FALSE;
    }

    @Override
    public Object visit(AndExpressionSequence node, Object data) throws VisitException {
      // Stops at the first Boolean.FALSE. A non-Boolean child does not stop the loop, so a string
      // and-ed with true gives TRUE, and an empty sequence gives TRUE.
      for (int i = 0; i < node.jjtGetNumChildren(); i++) {
        Object a = node.jjtGetChild(i).jjtAccept(this, data);
        if (a == Boolean.FALSE) {
          return Boolean.FALSE;
        }
      }
      return Boolean.TRUE;
    }



    @Override
    public Object visit(Operator node, Object data) throws VisitException {
      // Operator nodes carry their code as an Integer, which callers unbox with an int cast.
      return node.value;
    }

    @Override
    public Object visit(ComparisonExpressionSequence node, Object data) throws VisitException {
      // Children alternate operand, operator, operand, so n children hold (n-1)/2 pairs; 5
      // children give 2. Each pair's Boolean result replaces a and becomes the left operand of the
      // next pair.
      Object a = node.jjtGetChild(0).jjtAccept(this, data);
      for (int i = 0; i < (node.jjtGetNumChildren() - 1) / 2; i++) {
        int op = (int)node.jjtGetChild(1 + i * 2).jjtAccept(this, data);
        Object b = node.jjtGetChild(2 + i * 2).jjtAccept(this, data);

        if (a == null) {
          // A null operand allows only equality and inequality, and the result returns at once,
          // skipping any remaining pairs. null == null is true, while ordering against null
          // throws.
          if (op == EQ) {
            return b == null ? true : false;
          } else if (op == NE) {
            return b != null ? true : false;
          } else {
            throw new VisitException("Invalid comparison with null value", node.jjtGetChild(i * 2));
          }
        }

        if (b == null) {
          if (op == EQ) {
            return false;
          } else if (op == NE) {
            return true;
          } else {
            throw new VisitException("Invalid comparison with null value", node.jjtGetChild(2 + i * 2));
          }
        }

        int c;
        // The kind of ordering depends on the operand types. Integral pairs compare as long and
        // other numeric pairs as double, so 1 == 1.0 is true. Dates compare by time, and a Date
        // against a string parses the string as an instant. Everything else compares by the text
        // of both sides, so "2" < "10" is false.
        if (bothFitDouble(a, b)) {
          if (bothFitLong(a, b)) {
            c = Long.compare(((Number)a).longValue(), ((Number)b).longValue());
          } else {
            c = Double.compare(((Number)a).doubleValue(), ((Number)b).doubleValue());
          }
        } else if ((a instanceof Date) && (b instanceof Date)) {
          c = ((Date)a).compareTo((Date)b);
        } else if ((a instanceof Date) && (b instanceof String)) {
          c = ((Date)a).compareTo(strToDate(b, node));
        } else if ((a instanceof String) && (b instanceof Date)) {
          c = strToDate(a, node).compareTo((Date)b);
        } else {
          c = String.valueOf(a).compareTo(String.valueOf(b));
        }



        // c carries only the sign of the comparison. Each operator maps it to a Boolean, and
        // autoboxing makes that the canonical constant the Or and And checks depend on.
        switch (op) {
          case EQ: // ==
            a = (c == 0);
            break;
          case NE: // !=
            a = (c != 0);
            break;
          case LT: // <
            a = (c < 0);
            break;
          case LE: // <=
            a = (c <= 0);
            break;
          case GT: // >
            a = (c > 0);
            break;
          case GE: // >=
            a = (c >= 0);
            break;
          default:
            throw new VisitException("Unexpected operator; code = " + op, node);
        }
      }
      return a;
    }


    /**
     * Accepts only what Instant.parse accepts, an ISO-8601 instant string. Any failure, a
     * malformed string included, becomes a VisitException on the comparison node.
     */
    private Date strToDate(Object str, Node node) throws VisitException {
      try {
        return Date.from(Instant.parse(str.toString()));
      } catch (Exception e) {
        throw new VisitException("Invalid date literal; " + str, node);
      }
    }

    /**
     * Serves both additive and multiplicative sequences. They use the same operand, operator,
     * operand layout as comparisons and fold strictly left to right, so a - b - c is (a - b) - c.
     */
    public Object visitAdditiveOrMultiplicativeExpressionSequence(SimpleNode node, Object data) throws VisitException {
      Object a = node.jjtGetChild(0).jjtAccept(this, data);
      for (int i = 0; i < (node.jjtGetNumChildren() - 1) / 2; i++) {
        int op = (int)node.jjtGetChild(1 + i * 2).jjtAccept(this, data);
        Object b = node.jjtGetChild(2 + i * 2).jjtAccept(this, data);
        switch (op) {
          case PLUS: // +
            // Integral pairs stay long, and the sum wraps on overflow as Java long addition does.
            // Any numeric pair that includes a Double is added as double.
            if (bothFitDouble(a,b)) {
              if (bothFitLong(a, b)) {
                a = ((Number)a).longValue() + ((Number)b).longValue();
              } else {
                a = ((Number)a).doubleValue() + ((Number)b).doubleValue();
              }
            } else {
              // A non-numeric side turns + into concatenation of both texts, so "a" + 1 gives "a1"
              // and a null side gives the text null.
              a = "" + a + b;
            }
            break;
          case MINUS: // -
            if (bothFitDouble(a, b)) {
              if (bothFitLong(a, b)) {
                a = ((Number)a).longValue() - ((Number)b).longValue();
              } else {
                a = ((Number)a).doubleValue() - ((Number)b).doubleValue();
              }
            } else {
              throw new VisitException("Substraction is not valid for strings " + a + " and " + b, node);
            }
            break;
          case STAR: // *
            if (bothFitDouble(a, b)) {
              if (bothFitLong(a, b)) {
                a = ((Number)a).longValue() * ((Number)b).longValue();
              } else {
                a = ((Number)a).doubleValue() * ((Number)b).doubleValue();
              }
            } else {
              throw new VisitException("Multiplication is not valid for strings " + a + " and " + b, node);
            }
            break;
          case SLASH: // /
            if (bothFitDouble(a, b)) {
              // Long division truncates toward zero, so 7 / 2 is 3 while 7 / 2.0 is 3.5. A long
              // zero divisor throws ArithmeticException, while a double zero gives infinity or
              // NaN.
              if (bothFitLong(a, b)) {
                a = ((Number)a).longValue() / ((Number)b).longValue();
              } else {
                a = ((Number)a).doubleValue() / ((Number)b).doubleValue();
              }
            } else {
              throw new VisitException("Division is not valid for strings " + a + " and " + b, node);
            }
            break;
          case REM: // %
            if (bothFitDouble(a, b)) {
              if (bothFitLong(a, b)) {
                // The remainder takes the sign of the dividend, so -7 % 2 is -1.
                a = ((Number)a).longValue() % ((Number)b).longValue();
              } else {
                a = ((Number)a).doubleValue() % ((Number)b).doubleValue();
              }
            } else {
              throw new VisitException("Remainder is not valid for strings " + a + " and " + b, node);
            }
            break;
          default:
            throw new VisitException("Unexpected operator; code = " + op, node);
        }
      }
      return a;
    }

    @Override
    public Object visit(AdditiveExpressionSequence node, Object data) throws VisitException {
      return visitAdditiveOrMultiplicativeExpressionSequence(node, data);
    }

    @Override
    public Object visit(MultiplicativeExpressionSequence node, Object data) throws VisitException {
      return visitAdditiveOrMultiplicativeExpressionSequence(node, data);
    }

    @Override
    public Object visit(UnaryExpression node, Object data) throws VisitException {
      // Child 0 is the operator and child 1 the operand.
      int op = (int)node.jjtGetChild(0).jjtAccept(this, data);
      Object a = node.jjtGetChild(1).jjtAccept(this, data);
      switch (op) {
        case PLUS: // unary +
          return a;
        case BANG: // boolean negation
          // Only the canonical Boolean constants are negated. Null or any other value throws.
          if (a == Boolean.TRUE) {
            return false;
          } else if (a == Boolean.FALSE) {
            return true;
          } else {
            throw new RuntimeException("Boolean negation is not valid for string " + a);
          }
        case MINUS: // unary -
          if (fitsDouble(a)) {
            if (fitsLong(a)) {
              // Integral values stay long, so negating an Integer yields a Long.
              return -((Number)a).longValue();
            } else {
              return -((Number)a).doubleValue();
            }
          } else {
            throw new VisitException("Numerical negation is not valid for string " + a, node);
          }
        default:
          throw new VisitException("Unexpected operator; code = " + op, node);
      }
    }

    @Override
    public Object visit(CompositeReference node, Object data) throws VisitException {
      // A name followed by a parameter list is a function call. The arguments are all evaluated
      // before the lookup, so an argument error surfaces before an unknown-function error.
      if (node.jjtGetNumChildren() == 2 && node.jjtGetChild(1) instanceof FunctionCallParameters) {
        String id = String.valueOf(((Identifier)node.jjtGetChild(0)).value);
        List<Object> params = (List)node.jjtGetChild(1).jjtAccept(this, data);
        Function func = functions.get(id);
        if (func == null) {
          throw new VisitException("Unsupported function " + id, node.jjtGetChild(0));
        } else {
          try {
            return func.apply(params);
          } catch (Throwable t) {
            throw new VisitException("Error running function " + id + "; " + t.getMessage(), node.jjtGetChild(0), t);
          }
        }
      } else {
        // Otherwise the children form a path walked down from the objects map, one level per
        // segment. With objects {a: {b: 1}} the path a.b yields 1. A missing key yields null,
        // which the next segment rejects.
        Object obj = objects;
        for (int i = 0; i < node.jjtGetNumChildren(); i++) {
          SimpleNode objNode = (SimpleNode)node.jjtGetChild(i);
          if (objNode instanceof FunctionCallParameters) {
            throw new VisitException("Method calls not allowed", objNode);
          }
          // A segment node with no stored value is evaluated, and its result's text becomes the
          // key.
          String objName = String.valueOf(objNode.value == null ? objNode.jjtAccept(this, data) : objNode.value);
          if (obj == null) {
            throw new VisitException("Unable to read '" + objName + "' of null", objNode);
          }
          if (objName == null) {
            throw new VisitException("Unable to read null of " + obj.getClass().getSimpleName(), objNode);
          }
          if (obj instanceof AttributeManager) {
            AttributeManager map = (AttributeManager)obj;
            // A segment with no lowercase letters names an Attribute fetched from the manager. Any
            // other name is looked up in the manager's unmanaged metadata, giving null when there
            // is none.
            if (objName.toUpperCase(Locale.ROOT).equals(objName)) {
              Attribute attr = Attribute.valueOf(objName);
              obj = map.getAttribute(attr);
            } else {
              UnmanagedMetadata md = map.getAttribute(Attribute.UNMANAGED_METADATA);
              obj = md == null ? null : md.get(objName);
            }
          } else if (obj instanceof Map<?,?>) {
            Map<String, Object> map = (Map<String, Object>)obj;
            obj = map.get(objName);
          } else if (obj instanceof UnmanagedMetadata) {
            obj = ((UnmanagedMetadata)obj).get(objName);
          } else if (obj instanceof Object[] || obj instanceof List) {
            try {
              // The segment must parse as an int. An index outside the bounds throws the array or
              // list exception, which this catch does not convert.
              int index = Integer.parseInt(objName);
              if (obj instanceof Object[]) {
                obj = ((Object[]) obj)[index];
              } else {
                List<Object> list = (List<Object>) obj;
                obj = list.get(index);
              }
            } catch (NumberFormatException nfe) {
              throw new VisitException("Invalid array index " + objName, node);
            }
          } else {
            // No other object type can be descended into.
            throw new VisitException("Unsupported object type " + obj.getClass().getSimpleName(), node);
          }
        }
        return obj;
      }
    }

    @Override
    public Object visit(Identifier node, Object data) {
      return node.value;
    }

    @Override
    public Object visit(FunctionCallParameters node, Object data) throws VisitException {
      // Arguments are evaluated in order into a new list, which is the shape Function.apply
      // receives.
      List<Object> list = new ArrayList<>();
      for (int i = 0; i < node.jjtGetNumChildren(); i++) {
        list.add(node.jjtGetChild(i).jjtAccept(this, data));
      }
      return list;
    }

    @Override
    public Object visit(PropertyValueReference node, Object data) throws VisitException {
      return node.jjtGetChild(0).jjtAccept(this, data);
    }

    @Override
    public Object visit(PropertyIdentifierReference node, Object data) throws VisitException {
      return node.jjtGetChild(0).jjtAccept(this, data);
    }

    @Override
    public Object visit(ConditionalExpression node, Object data) throws VisitException {
      // A single child is a plain expression. Three children are condition, then-branch and
      // else-branch, and only the chosen branch is evaluated.
      if (node.jjtGetNumChildren() == 1) {
        return node.jjtGetChild(0).jjtAccept(this, data);
      } else {
        // The condition must be a Boolean: unboxing null throws NullPointerException, and any
        // other type throws ClassCastException.
        boolean useFirst = (boolean)node.jjtGetChild(0).jjtAccept(this, data);
        return useFirst
          ? node.jjtGetChild(1).jjtAccept(this, data)
          : node.jjtGetChild(2).jjtAccept(this, data);
      }
    }

    @Override
    public Object visit(ArrayLiteral node, Object data) throws VisitException {
      List<Object> list = new ArrayList<>();
      for (int i = 0; i < node.jjtGetNumChildren(); i++) {
        list.add(node.jjtGetChild(i).jjtAccept(this, data));
      }
      // Array literals yield Object[], which inList, isEmpty and size turn back into lists.
      return list.toArray();
    }

    @Override
    public Object visit(Elision node, Object data) throws VisitException {
      return node.jjtGetChild(0).jjtAccept(this, data);
    }

  }

}
