/*
 * Recursive descent: each grammar rule is one method that calls the next-tighter rule for its
 * operands. A single-token lookahead is held in token and tokenVal, and next() refills it. That
 * state, together with input, pos and identifiers, lives in instance fields for the length of one
 * parse() and is cleared in finally, so two parse() calls on one instance at once would clash.
 * condition(), numeric() and identifierOperand() reject literal operands of the wrong kind at
 * parse time; identifiers pass, since their type is known only at evaluation. Each distinct
 * identifier name maps to one Identifier, and these are collected and handed to the Selector.
 */
package com.melnotec.util.jms.selector;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.jms.InvalidSelectorException;

/**
 * Parser of JMS message selectors (the SQL-92 conditional expression subset
 * of the JMS specification). parse() turns a selector string into a Selector
 * whose result is an Operator tree, an Identifier or a Boolean. The token
 * values travel in ParserVal objects.
 * <pre>
 * expr      := and { OR and }
 * and       := not { AND not }
 * not       := NOT not | predicate
 * predicate := sum [ cmp sum | [NOT] BETWEEN sum AND sum | [NOT] IN ( string {, string} )
 *                  | [NOT] LIKE string [ESCAPE string] | IS [NOT] NULL ]
 * sum       := product { (+|-) product }
 * product   := unary { (*|/) unary }
 * unary     := (+|-) unary | literal | identifier | ( expr )
 * </pre>
 * One parser is shared by the consumers of a connection; callers synchronize on it.
 */
public class Parser {

    // token kinds
    private static final int EOF = 0;
    private static final int IDENTIFIER = 1;
    private static final int STRING = 2;
    private static final int LONG = 3;
    private static final int DOUBLE = 4;
    private static final int BOOLEAN = 5;
    private static final int OPERATOR = 6;
    private static final int KEYWORD = 7;

    /**
     * Holds the selector text, and pos is the index of the next unread character. Because the
     * current token has already been read, pos usually points just past it.
     */
    private String input;
    private int pos;
    /**
     * token holds the kind of the current lookahead token and tokenVal its value. sval carries
     * words, strings, operators and long literals (kept as text), dval carries doubles and obj
     * carries booleans. tokenVal is null at EOF.
     */
    private int token;
    private ParserVal tokenVal;
    /**
     * Maps each identifier name to its single Identifier node, so every occurrence of a name in
     * one selector shares one object and one value.
     */
    private HashMap identifiers;

    /**
     * Parses a selector. Null or blank selects every message.
     * @param selectorStr the selector
     * @return the Selector for it
     * @throws InvalidSelectorException (a SelectorException) if the selector is not valid
     */
    public Selector parse(String selectorStr) throws InvalidSelectorException {
        // A blank selector becomes a constant TRUE with no identifiers, and no tokens are read.
        if (selectorStr == null || selectorStr.trim().length() == 0)
            return new Selector(Boolean.TRUE, new HashMap(), "");
        input = selectorStr;
        pos = 0;
        identifiers = new HashMap();
        try {
            // Primes the lookahead. Every rule method expects token to hold its first token on
            // entry and leaves the token after its phrase current.
            next();
            Object result = expression();
            // Trailing text after a complete expression, as in a = 1 b, fails here instead of
            // being dropped.
            if (token != EOF)
                throw error("Unexpected '" + text() + "'");
            // A bare literal such as 5 or 'x' is rejected here. A bare Identifier, TRUE or FALSE
            // is allowed, since each can be boolean.
            if (!(result instanceof Operator) && !(result instanceof Identifier)
                    && !(result instanceof Boolean))
                throw error("Selector is not a conditional expression");
            return new Selector(result, identifiers, selectorStr);
        } finally {
            // This runs whether parsing succeeds or throws, so the instance keeps no reference to
            // the last selector's text or identifiers.
            input = null;
            tokenVal = null;
            identifiers = null;
        }
    }

    private Object expression() throws SelectorException {
        Object left = and();
        // Left-associative: a OR b OR c builds OR(OR(a,b),c). condition() checks both sides, so a
        // OR 5 fails.
        while (isKeyword("OR")) {
            condition(left);
            next();
            left = new Operator(Operator.OR, new Object[] { left, condition(and()) });
        }
        return left;
    }

    private Object and() throws SelectorException {
        Object left = not();
        // AND binds tighter than OR because expression() calls and() for each side, so a OR b AND
        // c groups as a OR (b AND c).
        while (isKeyword("AND")) {
            condition(left);
            next();
            left = new Operator(Operator.AND, new Object[] { left, condition(not()) });
        }
        return left;
    }

    private Object not() throws SelectorException {
        // NOT recurses into itself, so NOT NOT a is accepted and nests two NOT nodes.
        if (isKeyword("NOT")) {
            next();
            return new Operator(Operator.NOT, new Object[] { condition(not()) });
        }
        return predicate();
    }

    private Object predicate() throws SelectorException {
        Object left = sum();
        // At most one comparison is taken: a = b = c parses a = b and returns, and the second = is
        // then rejected as trailing text in parse().
        if (token == OPERATOR) {
            int op = comparison(tokenVal.sval);
            if (op != 0) {
                next();
                Object right = sum();
                // Only literal operands are checked here. An Identifier compared with < is
                // accepted, and at evaluation a non-number makes the comparison null.
                if (left instanceof String || right instanceof String || left instanceof Boolean
                        || right instanceof Boolean) {
                    if (op != Operator.EQ && op != Operator.NE)
                        throw error("Only = and <> apply to strings and booleans");
                }
                return new Operator(op, new Object[] { left, right });
            }
            // An operator that is not a comparison, such as ')' or ',', ends the predicate and is
            // left for the caller.
            return left;
        }
        // NOT at this point applies only to BETWEEN, IN and LIKE; their result is wrapped in one
        // NOT node at the end.
        boolean negated = false;
        if (isKeyword("NOT")) {
            negated = true;
            next();
        }
        Object result;
        if (isKeyword("BETWEEN")) {
            next();
            // The bounds are parsed with sum(), not expression(), so the AND after the low bound
            // is read as BETWEEN's separator rather than as a logical AND.
            Object low = numeric(sum());
            expectKeyword("AND");
            Object high = numeric(sum());
            result = new Operator(Operator.BETWEEN, new Object[] { numeric(left), low, high });
        } else if (isKeyword("IN")) {
            next();
            identifierOperand(left, "IN");
            expectOperator("(");
            List values = new ArrayList();
            // At least one string is required, so IN () fails inside string().
            values.add(string());
            while (token == OPERATOR && tokenVal.sval.equals(",")) {
                next();
                values.add(string());
            }
            expectOperator(")");
            result = new Operator(Operator.IN, new Object[] { left, values });
        } else if (isKeyword("LIKE")) {
            next();
            identifierOperand(left, "LIKE");
            String pattern = string();
            RegularExpression regex;
            if (isKeyword("ESCAPE")) {
                next();
                String escape = string();
                // Both '' and 'ab' are rejected as escapes.
                if (escape.length() != 1)
                    throw error("Escape must be a single character: '" + escape + "'");
                regex = new RegularExpression(pattern, escape);
            } else {
                regex = new RegularExpression(pattern);
            }
            result = new Operator(Operator.LIKE, new Object[] { left, regex });
        } else if (!negated && isKeyword("IS")) {
            next();
            identifierOperand(left, "IS NULL");
            boolean notNull = false;
            if (isKeyword("NOT")) {
                notNull = true;
                next();
            }
            expectKeyword("NULL");
            result = new Operator(Operator.IS_NULL, new Object[] { left });
            if (notNull)
                result = new Operator(Operator.NOT, new Object[] { result });
            return result;
        } else {
            // A NOT with none of BETWEEN, IN or LIKE after it is an error. Otherwise the bare sum
            // is the whole predicate.
            if (negated)
                throw error("BETWEEN, IN or LIKE expected after NOT");
            return left;
        }
        return negated ? new Operator(Operator.NOT, new Object[] { result }) : result;
    }

    private Object sum() throws SelectorException {
        Object left = product();
        // Left-associative: 10 - 3 - 2 builds SUB(SUB(10,3),2), which gives 5.
        while (token == OPERATOR && (tokenVal.sval.equals("+") || tokenVal.sval.equals("-"))) {
            int op = tokenVal.sval.equals("+") ? Operator.ADD : Operator.SUB;
            next();
            left = new Operator(op, new Object[] { numeric(left), numeric(product()) });
        }
        return left;
    }

    private Object product() throws SelectorException {
        Object left = unary();
        // sum() calls product() for each term, so * and / bind tighter: 1 + 2 * 3 becomes ADD(1,
        // MUL(2,3)).
        while (token == OPERATOR && (tokenVal.sval.equals("*") || tokenVal.sval.equals("/"))) {
            int op = tokenVal.sval.equals("*") ? Operator.MUL : Operator.DIV;
            next();
            left = new Operator(op, new Object[] { numeric(left), numeric(unary()) });
        }
        return left;
    }

    private Object unary() throws SelectorException {
        // Signs nest, so --5 gives NEG(NEG(5)). A leading + is dropped once its operand passes
        // numeric(). A negative literal is therefore a NEG node, not a negative Long.
        if (token == OPERATOR && (tokenVal.sval.equals("+") || tokenVal.sval.equals("-"))) {
            boolean minus = tokenVal.sval.equals("-");
            next();
            Object operand = numeric(unary());
            return minus ? new Operator(Operator.NEG, new Object[] { operand }) : operand;
        }
        Object value;
        switch (token) {
        case LONG:
            // number() has already parsed this text once, so this call cannot throw.
            value = new Long(Long.parseLong(tokenVal.sval));
            break;
        case DOUBLE:
            value = new Double(tokenVal.dval);
            break;
        case STRING:
            value = tokenVal.sval;
            break;
        case BOOLEAN:
            value = tokenVal.obj;
            break;
        case IDENTIFIER:
            // Reusing the existing Identifier means names are matched case-sensitively and each
            // appears once in identifiers.
            value = identifiers.get(tokenVal.sval);
            if (value == null) {
                value = new Identifier(tokenVal.sval);
                identifiers.put(tokenVal.sval, value);
            }
            break;
        case OPERATOR:
            if (tokenVal.sval.equals("(")) {
                next();
                value = expression();
                // The ')' stays the current token after this check, and the shared next() below
                // consumes it.
                if (token != OPERATOR || !tokenVal.sval.equals(")"))
                    throw error("')' expected");
                break;
            }
            throw error("Unexpected '" + text() + "'");
        case EOF:
            throw error("Unexpected end of selector");
        default:
            throw error("Unexpected '" + text() + "'");
        }
        // Each successful case leaves its own token current, so this one call steps past the
        // literal, identifier or closing parenthesis.
        next();
        return value;
    }

    /** Operands of AND, OR and NOT must be able to yield a boolean. */
    private Object condition(Object operand) throws SelectorException {
        // Identifiers and Operators pass, including arithmetic nodes such as a + 1. At evaluation
        // a non-boolean operand makes AND, OR and NOT give null.
        if (operand instanceof String || operand instanceof Number)
            throw error("Conditional expression expected instead of " + operand);
        return operand;
    }

    /** Operands of arithmetic and BETWEEN must be able to yield a number. */
    private Object numeric(Object operand) throws SelectorException {
        // Operators pass here, so (a = 1) + 2 is accepted. At evaluation its Boolean makes the sum
        // null.
        if (operand instanceof String || operand instanceof Boolean)
            throw error("Arithmetic expression expected instead of " + operand);
        return operand;
    }

    /**
     * IN, LIKE and IS NULL need an identifier on their left, so 'a' LIKE 'a%' and 1 IS NULL are
     * rejected.
     */
    private void identifierOperand(Object operand, String what) throws SelectorException {
        if (!(operand instanceof Identifier))
            throw error(what + " needs an identifier on its left");
    }

    private String string() throws SelectorException {
        if (token != STRING)
            throw error("String literal expected");
        String s = tokenVal.sval;
        next();
        return s;
    }

    private void expectKeyword(String keyword) throws SelectorException {
        if (!isKeyword(keyword))
            throw error(keyword + " expected");
        next();
    }

    private void expectOperator(String op) throws SelectorException {
        if (token != OPERATOR || !tokenVal.sval.equals(op))
            throw error("'" + op + "' expected");
        next();
    }

    private boolean isKeyword(String keyword) {
        return token == KEYWORD && tokenVal.sval.equals(keyword);
    }

    /**
     * Returns 0 for anything else. 0 is not an Operator code, so predicate() reads it as no
     * comparison.
     */
    private static int comparison(String op) {
        if (op.equals("="))
            return Operator.EQ;
        if (op.equals("<>"))
            return Operator.NE;
        if (op.equals("<"))
            return Operator.LT;
        if (op.equals("<="))
            return Operator.LE;
        if (op.equals(">"))
            return Operator.GT;
        if (op.equals(">="))
            return Operator.GE;
        return 0;
    }

    private String text() {
        if (token == EOF)
            return "end of selector";
        // Booleans carry no sval, so their obj is printed instead.
        return (tokenVal.sval != null) ? tokenVal.sval : String.valueOf(tokenVal.obj);
    }

    private SelectorException error(String message) {
        // pos is where scanning stopped, usually just after the offending token rather than at its
        // start.
        return new SelectorException(message + " at position " + pos + " in selector: " + input);
    }

    /** Reads the next token into token and tokenVal. */
    private void next() throws SelectorException {
        int length = input.length();
        while (pos < length && Character.isWhitespace(input.charAt(pos)))
            pos++;
        if (pos >= length) {
            token = EOF;
            tokenVal = null;
            return;
        }
        char c = input.charAt(pos);
        // Words follow Java identifier rules, so $ and _ may start them. TRUE, FALSE and the
        // keywords match in any case, but an identifier keeps its exact spelling.
        if (Character.isJavaIdentifierStart(c)) {
            int start = pos;
            while (pos < length && Character.isJavaIdentifierPart(input.charAt(pos)))
                pos++;
            String word = input.substring(start, pos);
            String upper = word.toUpperCase();
            if (upper.equals("TRUE") || upper.equals("FALSE")) {
                token = BOOLEAN;
                // The (Object) cast selects the Object overload of ParserVal, whose value unary()
                // reads from obj.
                tokenVal = new ParserVal((Object) Boolean.valueOf(upper.equals("TRUE")));
            } else if (upper.equals("NOT") || upper.equals("AND") || upper.equals("OR")
                    || upper.equals("BETWEEN") || upper.equals("LIKE") || upper.equals("IN")
                    || upper.equals("IS") || upper.equals("NULL") || upper.equals("ESCAPE")) {
                token = KEYWORD;
                tokenVal = new ParserVal(upper);
            } else {
                token = IDENTIFIER;
                tokenVal = new ParserVal(word);
            }
            return;
        }
        // A digit, or a dot followed by a digit as in .5, starts a number. A lone dot falls
        // through to the invalid-character error.
        if (Character.isDigit(c) || (c == '.' && pos + 1 < length && Character.isDigit(input.charAt(pos + 1)))) {
            number();
            return;
        }
        if (c == '\'') {
            StringBuffer sb = new StringBuffer();
            pos++;
            while (true) {
                // An opening quote with no closing one fails here instead of consuming the rest of
                // the input.
                if (pos >= length)
                    throw error("Unterminated string literal");
                char ch = input.charAt(pos++);
                if (ch == '\'') {
                    // '' stands for one quote inside the literal
                    if (pos < length && input.charAt(pos) == '\'') {
                        sb.append('\'');
                        pos++;
                    } else {
                        break;
                    }
                } else {
                    sb.append(ch);
                }
            }
            token = STRING;
            tokenVal = new ParserVal(sb.toString());
            return;
        }
        String op;
        // Two-character operators are tried first so that <= is not split into < and =. Characters
        // such as ! fall through to the error.
        if (input.startsWith("<>", pos) || input.startsWith("<=", pos) || input.startsWith(">=", pos))
            op = input.substring(pos, pos + 2);
        else if ("=<>+-*/(),".indexOf(c) >= 0)
            op = String.valueOf(c);
        else
            throw error("Invalid character '" + c + "'");
        pos += op.length();
        token = OPERATOR;
        tokenVal = new ParserVal(op);
    }

    /** An exact (long) or approximate (double) numeric literal. */
    private void number() throws SelectorException {
        int length = input.length();
        int start = pos;
        boolean approximate = false;
        while (pos < length && Character.isDigit(input.charAt(pos)))
            pos++;
        // A fraction or an exponent makes the literal a double, so 1.5, 2e3 and 1. all give DOUBLE
        // while 42 gives LONG.
        if (pos < length && input.charAt(pos) == '.') {
            approximate = true;
            pos++;
            while (pos < length && Character.isDigit(input.charAt(pos)))
                pos++;
        }
        if (pos < length && (input.charAt(pos) == 'e' || input.charAt(pos) == 'E')) {
            approximate = true;
            pos++;
            // An exponent with no digits, as in 1e, leaves the text 1e, which Double.parseDouble
            // rejects and the catch reports.
            if (pos < length && (input.charAt(pos) == '+' || input.charAt(pos) == '-'))
                pos++;
            while (pos < length && Character.isDigit(input.charAt(pos)))
                pos++;
        }
        String literal = input.substring(start, pos);
        try {
            if (approximate) {
                // The suffix is skipped after literal has been cut, so 1.5f parses as 1.5; an L
                // after a long literal is skipped the same way.
                if (pos < length && "fFdD".indexOf(input.charAt(pos)) >= 0)
                    pos++;
                token = DOUBLE;
                tokenVal = new ParserVal(Double.parseDouble(literal));
            } else {
                if (pos < length && (input.charAt(pos) == 'l' || input.charAt(pos) == 'L'))
                    pos++;
                // This only checks the range, so a value such as 99999999999999999999 is reported.
                // The text itself is what travels on to unary().
                Long.parseLong(literal);
                token = LONG;
                tokenVal = new ParserVal(literal);
            }
        } catch (NumberFormatException e) {
            throw error("Invalid number '" + literal + "'");
        }
        // A letter or digit right after the number, as in 12abc, makes the run up to it (12a)
        // invalid instead of starting a separate identifier.
        if (pos < length && Character.isJavaIdentifierPart(input.charAt(pos)))
            throw error("Invalid number '" + input.substring(start, pos + 1) + "'");
    }
}
