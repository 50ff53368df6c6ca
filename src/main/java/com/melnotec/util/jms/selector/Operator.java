/*
 * A selector tree is evaluated by recursing through value(), which reads an Identifier's current
 * value field, calls apply() on a nested Operator and passes literals through unchanged. The op
 * code fixed at construction picks a case in apply(). arithmetic() and compare() then keep a
 * Long-with-Long pair exact and widen any other numeric pair to double. Identifier values are read
 * on each call, so one tree can be evaluated again once its identifiers' value fields change.
 */
package com.melnotec.util.jms.selector;

import java.io.Serializable;
import java.util.List;

/**
 * One node of a parsed selector: an operator and its operands. An operand is
 * an Identifier (its value for the message being matched), another Operator
 * (evaluated first) or a literal (Long, Double, String, Boolean, a List of
 * strings for IN, a RegularExpression for LIKE).
 * Evaluation follows SQL's three-valued logic: an unknown result is null.
 */
public class Operator implements Serializable {

    /**
     * These codes select the case in apply(), and arithmetic() switches on them again for ADD to
     * DIV. A code with no case reaches the IllegalStateException at the end of apply().
     */
    static final int OR = 1;
    static final int AND = 2;
    static final int NOT = 3;
    static final int EQ = 4;
    static final int NE = 5;
    static final int LT = 6;
    static final int LE = 7;
    static final int GT = 8;
    static final int GE = 9;
    static final int ADD = 10;
    static final int SUB = 11;
    static final int MUL = 12;
    static final int DIV = 13;
    static final int NEG = 14;
    static final int BETWEEN = 15;
    static final int IN = 16;
    static final int LIKE = 17;
    static final int IS_NULL = 18;

    /**
     * The operand count depends on op: one for NOT, NEG and IS_NULL, three for BETWEEN, two
     * otherwise. For IN and LIKE the second operand is a List or a RegularExpression, used as is
     * rather than through value().
     */
    private int op;
    private Object[] operands;

    Operator(int op, Object[] operands) {
        this.op = op;
        this.operands = operands;
    }

    /**
     * Evaluates the node against the values the identifiers hold now.
     * @return Boolean, Long, Double or String; null when the result is unknown
     */
    public Object apply() {
        switch (op) {
        // TRUE on either side wins even when the other side is unknown. FALSE needs both sides to
        // be booleans, so FALSE OR null gives null. The right side is evaluated only when the left
        // is not TRUE.
        case OR: {
            Object a = value(operands[0]);
            if (Boolean.TRUE.equals(a))
                return Boolean.TRUE;
            Object b = value(operands[1]);
            if (Boolean.TRUE.equals(b))
                return Boolean.TRUE;
            if (!(a instanceof Boolean) || !(b instanceof Boolean))
                return null;
            return Boolean.FALSE;
        }
        // FALSE on either side wins, while TRUE AND null gives null. The right side is skipped
        // once the left is FALSE.
        case AND: {
            Object a = value(operands[0]);
            if (Boolean.FALSE.equals(a))
                return Boolean.FALSE;
            Object b = value(operands[1]);
            if (Boolean.FALSE.equals(b))
                return Boolean.FALSE;
            if (!(a instanceof Boolean) || !(b instanceof Boolean))
                return null;
            return Boolean.TRUE;
        }
        case NOT: {
            Object a = value(operands[0]);
            if (!(a instanceof Boolean))
                return null;
            return Boolean.valueOf(!((Boolean) a).booleanValue());
        }
        case EQ:
        case NE: {
            Object a = value(operands[0]);
            Object b = value(operands[1]);
            if (a == null || b == null)
                return null;
            Boolean eq;
            // Numbers compare by value across Long and Double, so 1 = 1.0 is TRUE. Other values
            // must share a class, so a String against a Boolean is unknown rather than FALSE.
            if (a instanceof Number && b instanceof Number)
                eq = Boolean.valueOf(compare((Number) a, (Number) b) == 0);
            else if (a.getClass() == b.getClass())
                eq = Boolean.valueOf(a.equals(b));
            else
                return null;
            // eq cannot be null here because the mismatched-class case has already returned.
            return (op == EQ) ? eq : Boolean.valueOf(!eq.booleanValue());
        }
        case LT:
        case LE:
        case GT:
        case GE: {
            Object a = value(operands[0]);
            Object b = value(operands[1]);
            if (!(a instanceof Number) || !(b instanceof Number))
                return null;
            int c = compare((Number) a, (Number) b);
            switch (op) {
            case LT:
                return Boolean.valueOf(c < 0);
            case LE:
                return Boolean.valueOf(c <= 0);
            case GT:
                return Boolean.valueOf(c > 0);
            default:
                return Boolean.valueOf(c >= 0);
            }
        }
        case ADD:
        case SUB:
        case MUL:
        case DIV: {
            Object a = value(operands[0]);
            Object b = value(operands[1]);
            if (!(a instanceof Number) || !(b instanceof Number))
                return null;
            return arithmetic((Number) a, (Number) b);
        }
        // Anything but a Long or Double, including an unknown operand, makes the negation unknown.
        case NEG: {
            Object a = value(operands[0]);
            if (a instanceof Long)
                return new Long(-((Long) a).longValue());
            if (a instanceof Double)
                return new Double(-((Double) a).doubleValue());
            return null;
        }
        // Both bounds are inclusive: 5 BETWEEN 5 AND 7 is TRUE. An unknown value or bound gives
        // null.
        case BETWEEN: {
            Object a = value(operands[0]);
            Object low = value(operands[1]);
            Object high = value(operands[2]);
            if (!(a instanceof Number) || !(low instanceof Number) || !(high instanceof Number))
                return null;
            return Boolean.valueOf(compare((Number) a, (Number) low) >= 0
                    && compare((Number) a, (Number) high) <= 0);
        }
        case IN: {
            Object a = value(operands[0]);
            if (!(a instanceof String))
                return null;
            // List.contains uses equals, so the match is exact and case-sensitive.
            return Boolean.valueOf(((List) operands[1]).contains(a));
        }
        case LIKE: {
            Object a = value(operands[0]);
            if (!(a instanceof String))
                return null;
            return Boolean.valueOf(((RegularExpression) operands[1]).match((String) a));
        }
        // This is the one case whose result is never null; a nested operator that yields null also
        // counts as null here.
        case IS_NULL:
            return Boolean.valueOf(value(operands[0]) == null);
        }
        throw new IllegalStateException("Unknown operator " + op);
    }

    /**
     * Long with Long stays integral: 7 / 2 gives Long 3, while 7 / 2.0 gives Double 3.5. Floating
     * division by zero yields infinity or NaN rather than null.
     */
    private Object arithmetic(Number a, Number b) {
        if (a instanceof Long && b instanceof Long) {
            long x = a.longValue();
            long y = b.longValue();
            switch (op) {
            case ADD:
                return new Long(x + y);
            case SUB:
                return new Long(x - y);
            case MUL:
                return new Long(x * y);
            default:
                // integer division by zero has no value
                return (y == 0) ? null : new Long(x / y);
            }
        }
        double x = a.doubleValue();
        double y = b.doubleValue();
        switch (op) {
        case ADD:
            return new Double(x + y);
        case SUB:
            return new Double(x - y);
        case MUL:
            return new Double(x * y);
        default:
            return new Double(x / y);
        }
    }

    /**
     * Two Longs are compared exactly, which avoids losing precision above 2^53. Mixed pairs go
     * through Double.compare, which puts NaN above every other value and ranks 0.0 above -0.0.
     */
    private static int compare(Number a, Number b) {
        if (a instanceof Long && b instanceof Long) {
            long x = a.longValue();
            long y = b.longValue();
            return (x < y) ? -1 : ((x == y) ? 0 : 1);
        }
        return Double.compare(a.doubleValue(), b.doubleValue());
    }

    /**
     * A literal null operand comes back as null, so it counts as unknown.
     */
    private static Object value(Object operand) {
        if (operand instanceof Identifier)
            return ((Identifier) operand).value;
        if (operand instanceof Operator)
            return ((Operator) operand).apply();
        return operand;
    }
}
