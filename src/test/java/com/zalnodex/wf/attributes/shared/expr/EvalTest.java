/*
 * Evaluates expressions through Eval, and so through the parser built from Expression.jjt: operators
 * and their precedence, path lookups, functions, and the parse and visit errors.
 */
package com.zalnodex.wf.attributes.shared.expr;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.zalnodex.wf.attributes.shared.Attribute;
import com.zalnodex.wf.attributes.shared.AttributeMap;
import com.zalnodex.wf.attributes.shared.type.TaskState;
import com.zalnodex.wf.attributes.shared.type.UnmanagedMetadata;

import java.util.Date;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

class EvalTest {

  /**
   * One Eval per test instance; JUnit makes a new instance for each test, so objects and functions
   * registered in one test are not seen in another.
   */
  private final Eval eval = new Eval();

  private Object ev(String expression) throws Exception {
    return eval.evaluate(expression);
  }

  @Test
  void operatorsKeepPrecedenceAndTypes() throws Exception {
    // 1 + 2 * 3 is 7, and 7 > 6 is true, so * binds tighter than + and comparison binds looser
    // than arithmetic.
    assertEquals(true, ev("1 + 2 * 3 > 6"));
    // Integer literals evaluate to Long, which is why the expected values carry an L.
    assertEquals(9L, ev("(1 + 2) * 3"));
    // Subtraction groups from the left: (10 - 2) - 3 = 5, not 10 - (2 - 3) = 11.
    assertEquals(5L, ev("10 - 2 - 3"));
    // Long division truncates, so 7 / 2 gives 3; one Double operand gives 3.5.
    assertEquals(3L, ev("7 / 2"));
    assertEquals(3.5, ev("7 / 2.0"));
    // -7 % 2 gives -1, so the sign follows the dividend, as with Java's %.
    assertEquals(-1L, ev("-7 % 2"));
    assertEquals(-6L, ev("-2 * 3"));
    assertEquals(31L, ev("0x1F"));
    // A literal with an exponent evaluates to a Double.
    assertEquals(1500.0, ev("1.5e3"));
    // + with a string operand concatenates, so 'a' + 1 gives "a1".
    assertEquals("a1", ev("'a' + 1"));
    // Single- and double-quoted strings both accept backslash escapes for quotes and a newline.
    assertEquals("it's \"x\"\n", ev("'it\\'s' + \" \\\"x\\\"\\n\""));
    assertEquals(false, ev("!(1 < 2)"));
    // == binds looser than <, so this reads (1 < 2) == (2 < 3).
    assertEquals(true, ev("1 < 2 == 2 < 3"));
    // 1 == 1.0 is true, so a Long and a Double compare by numeric value.
    assertEquals(true, ev("1 == 1.0 && 2 != 3 && 3 >= 3 && 2 <= 1 + 1"));
    assertEquals(true, ev("1 > 2 || 'b' > 'a'"));
    assertEquals(false, ev("1 > 2 || !true"));
    // The ternary groups from the right: false ? 1 : (true ? 3 : 4) gives 3.
    assertEquals(3L, ev("false ? 1 : true ? 3 : 4"));
    assertEquals("yes", ev("1 < 2 ? 'yes' : 'no'"));
    assertEquals(null, ev("null"));
  }

  @Test
  void pathsReadMapsListsArraysAndAttributeMaps() throws Exception {
    AttributeMap task = new AttributeMap();
    task.setAttribute(Attribute.TASK_STATE, TaskState.OPEN);
    // TASK_STATE is read by its attribute name; 'priority' is found among the unmanaged metadata
    // entries, and 'other' gives null.
    task.setAttribute(Attribute.UNMANAGED_METADATA, UnmanagedMetadata.of("priority", "high"));
    eval.registerObject("task", task)
        .registerObject("m", Map.of("a", Map.of("b", 4L), "list", List.of("x", "y"), "rows", List.of(Map.of("b", 7L))))
        .registerObject("arr", new Object[] {"p", "q"})
        .registerObject("s", "text");

    // The enum value compares equal to the string 'OPEN'.
    assertEquals(true, ev("task.TASK_STATE == 'OPEN'"));
    assertEquals("high", ev("task.priority"));
    assertEquals(null, ev("task.other"));
    // Map values are Longs, so m.a.b + 1 is 4L + 1 = 5L.
    assertEquals(5L, ev("m.a.b + 1"));
    // A bracket with a string key reads the same entry as a dot step.
    assertEquals(4L, ev("m['a']['b']"));
    assertEquals("y", ev("m.list[1]"));
    assertEquals(7L, ev("m.rows[0].b"));
    // The index is itself an expression: 2 - 1 selects "q".
    assertEquals("q", ev("arr[2 - 1]"));
    assertEquals("text", ev("s"));
    // A missing map key gives null, while reading a property of null throws, as the visit-error
    // test shows.
    assertEquals(null, ev("m.none"));
    // An array literal evaluates to an Object[], and each element keeps its own type.
    assertArrayEquals(new Object[] {1L, "a", 2.5}, (Object[]) ev("[1, 'a', 2.5]"));
  }

  @Test
  void defaultAndRegisteredFunctions() throws Exception {
    eval.registerObject("name", "Report.PDF")
        .registerFunction("twice", args -> (Long) args.get(0) * 2);

    // The IC variants ignore case, so '.pdf' matches the end of 'Report.PDF'.
    assertEquals(true, ev("startsWith(name, 'Rep') && endsWithIC(name, '.pdf')"));
    assertEquals(true, ev("contains(toLower(name), 'port') && !containsIC(name, 'x')"));
    // With a list as its second argument, inList is true here because 2 appears in both lists.
    assertEquals(true, ev("inList([1, 2, 3], 2) && !inList([1, 2], 3) && inList([1, 2], [3, 2])"));
    // isEmpty treats null as empty.
    assertEquals(true, ev("isEmpty([]) && !isEmpty([1]) && isEmpty(null)"));
    // size returns an Integer, not a Long like the arithmetic results.
    assertEquals(3, ev("size([1, 2, 3])"));
    assertEquals("REPORT.PDF", ev("toUpper(name)"));
    assertEquals(true, ev("isOdd(3) && isEven(-4)"));
    assertInstanceOf(Date.class, ev("now()"));
    // A Date from now() can be compared with an ISO date string.
    assertEquals(true, ev("now() > '2000-01-01T00:00:00Z'"));
    assertEquals(42L, ev("twice(20 + 1)"));
  }

  @Test
  void syntaxErrorsAreParseExceptions() {
    // Each string is malformed in a different way: a trailing operator, an unclosed parenthesis,
    // two operands side by side, an empty argument, an unknown operator, an unclosed array, a
    // dangling dot and a ternary with no else. The string is also the failure message.
    for (String bad : new String[] {"1 +", "(1", "a b", "f(1,)", "1 === 1", "[1, 2", "a.", "1 ? 2"}) {
      assertThrows(ParseException.class, () -> ev(bad), bad);
    }
  }

  @Test
  void visitErrorsNameLineAndColumn() {
    eval.registerObject("m", Map.of("a", 1L));

    assertEquals("Unsupported function nope at line 2, column 3",
        assertThrows(VisitException.class, () -> ev("1 +\n  nope(1)")).getMessage());
    // An unregistered name reads as null, and the error points at the dot, column 8 of
    // "missing.x".
    assertEquals("Unable to read 'x' of null at line 1, column 8",
        assertThrows(VisitException.class, () -> ev("missing.x")).getMessage());
    // Column 4 is the opening parenthesis of "m.a()"; a call after a path step is refused.
    assertEquals("Method calls not allowed at line 1, column 4",
        assertThrows(VisitException.class, () -> ev("m.a()")).getMessage());
    // A function's own error is wrapped into the message, which also gives the position of the
    // call's first character.
    assertEquals("Error running function size; Unexpected parameter type for size function ; java.lang.String at line 1, column 1",
        assertThrows(VisitException.class, () -> ev("size('x')")).getMessage());
    // Unlike +, the - operator is not defined on a string.
    assertThrows(VisitException.class, () -> ev("'a' - 1"));
  }
}
