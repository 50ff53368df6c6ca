/*
 * Tracks, token by token, a linked stack of statement contexts that tells code completion what
 * kind of construct surrounds the scanner position. consumeToken routes each token to a handler
 * that does one of three things: push a new context with the previous context's control flags
 * cloned in, retype or extend the current context, or pop back to the context opened by the
 * matching bracket, brace or parenthesis token. Handlers branch on prevTok, so the same token
 * yields different contexts after a dot, after token 0 or after token 29. Parenthesis contexts
 * opened after tokens 0, 42 or 39 become method invocation contexts that record one context per
 * comma, which later yields the argument index and the source ranges of the call.
 */
package com.melnotec.util.java.parser.ast.completion;

import com.melnotec.util.java.parser.Content;
import com.melnotec.util.java.parser.util.Range;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.List;

/**
 * Keeps the stack in currContext. Every push goes through newContext or newMethodInvocationContext
 * and every pop through prevContext, so each context's prevContext link is the only record of
 * nesting.
 */
public class StatementCompletionScanner extends CompletionScanner {

    /**
     * Top of the stack; it becomes null only when a pop runs past the root context, which
     * consumeRParen reports as mismatched parentheses.
     */
    protected StatementCompletionContext currContext;

    /**
     * Starts with one local context so currContext is non-null before the first token; handlers
     * such as consumeDot, consumeThis and consumeIdentifier read currContext without a null check.
     */
    public StatementCompletionScanner(Content content, Range range, int position) {
        super(content, range, position);
        newContext(CompletionConstants.IN_THIS_CONTEXT_LOCAL);
    }

    /*
     * consumeToken() may push a new context onto the context stack and sets
     * control flags on it. getCompletionContext0() depends on 'prevTok', so
     * the results of consumeToken() are still visible here for the next token.
     */
    @Override
    protected CompletionContext getCompletionContext0() {

        if (currContext != null) {
            // an IN_EXPRESSION context stays open only while it is followed by a dot
            if (currContext.type == CompletionConstants.IN_EXPRESSION) {
                // Any token other than a dot after an IN_EXPRESSION context turns it into an invalid
                // one.
                if (prevTok != 101)
                    newContext(CompletionConstants.INVALID);
            }
        }
        // The returned context may be a freshly pushed INVALID one, still linked back to the
        // IN_EXPRESSION context it replaced.
        return currContext;
    }

    @Override
    protected void consumeToken(int token) {
        // Tokens 0, 3, 5, 8, 13, 19, 25, 27 and 36 all take the identifier path.
        switch (token) {
        case 0:
        case 3:
        case 5:
        case 8:
        case 13:
        case 19:
        case 25:
        case 27:
        case 36:
            consumeIdentifier();
            break;
        case 24:
            consumeInstanceOf();
            break;
        case 29:
            consumeNew();
            break;
        case 39:
            consumeSuper();
            break;
        case 42:
            consumeThis();
            break;
        case 44:
            consumeThrows();
            break;
        case 56:
            consumeStringLiteral();
            break;
        case 91:
            consumeLParen();
            break;
        case 92:
            consumeRParen();
            break;
        case 93:
            consumeLBrace();
            break;
        case 94:
            consumeRBrace();
            break;
        case 95:
            consumeLBracket();
            break;
        case 96:
            consumeRBracket();
            break;
        case 97:
            consumeSemiColon();
            break;
        case 100:
            consumeComma();
            break;
        case 101:
            consumeDot();
            break;
        default:
            // Every token without its own handler starts a fresh IN_THIS_CONTEXT_LOCAL context that
            // keeps the enclosing flags.
            newContext(CompletionConstants.IN_THIS_CONTEXT_LOCAL);
            break;
        }
    }

    /**
     * Outside a dot position a literal starts IN_EXPRESSION, so a following dot keeps that same
     * context in expression state through consumeDot.
     */
    private void consumeStringLiteral() {
        if (prevTok == 101) {
            // a string literal cannot follow a dot, so the context is invalid
            newContext(CompletionConstants.INVALID);
        } else {
            newContext(CompletionConstants.IN_EXPRESSION);
        }
    }

    /**
     * After a dot, super joins the current qualified chain by moving its end to this token;
     * otherwise it opens its own context. Either way the type becomes IN_SUPER_EXPRESSION, which
     * consumeDot leaves untouched.
     */
    private void consumeSuper() {
        if (prevTok == 101) {
            currContext.end = getCurrentScannerOffset();
        } else {
            newContext(CompletionConstants.IN_EXPRESSION);
        }

        currContext.type = CompletionConstants.IN_SUPER_EXPRESSION;

    }

    /**
     * Same scheme as consumeSuper: after a dot the chain is extended in place, otherwise a new
     * context is pushed, and the type ends as IN_THIS_EXPRESSION.
     */
    protected void consumeThis() {
        if (prevTok == 101) {
            currContext.end = getCurrentScannerOffset();
        } else {
            newContext(CompletionConstants.IN_EXPRESSION);
        }
        currContext.type = CompletionConstants.IN_THIS_EXPRESSION;
    }

    /**
     * A semicolon clears every flag the fresh context cloned, since a BitSet xor with itself
     * leaves no bit set, so TYPE_CONTROL_FLAG or ARGUMENT_LIST_CONTROL_FLAG never carry into the
     * next statement. Nothing is popped, so the stack keeps growing across statements.
     */
    protected void consumeSemiColon() {
        newContext(CompletionConstants.IN_THIS_CONTEXT_LOCAL);
        currContext.controlFlags.xor(currContext.controlFlags);
    }

    /**
     * oldCxt is the context current just before the comma, i.e. the last context of the argument
     * that the comma ends; it is handed to the call so getParamIndex can count it.
     */
    protected void consumeComma() {
        StatementCompletionContext oldCxt = currContext;

        newContext(CompletionConstants.IN_THIS_CONTEXT_LOCAL);
        // The new context inherits methodInvocationContext from oldCxt, or takes oldCxt itself
        // when the comma follows the opening parenthesis directly, so the lookup finds the
        // innermost open call.
        MethodInvocationContext methodInvocationContext = currContext.getMethodInvocationContext();
        if (methodInvocationContext != null) {
            // this is the context for the last element of the above context
            methodInvocationContext.addCommaContext(oldCxt);
        }
    }

    // i.e x.y.name[1]
    protected void consumeRBracket() {
        // remove all contexts opened after the matching bracket from the stack
        prevContext(95);
        // prevContext(95) stops on the context the opening bracket pushed; this pop goes one
        // further, to the context before the bracket (the one for name in x.y.name[1]), whose end
        // is then stretched over the closing bracket.
        prevContext();
        currContext.end = getCurrentScannerOffset();
    }

    protected void consumeRBrace() {
        prevContext(93);
        // The loop stops on the context opened by the brace. This second pop removes that context
        // too, so the context before it becomes current and is marked INVALID.
        prevContext();
        currContext.type = CompletionConstants.INVALID;
        currContext.end = getCurrentScannerOffset();
    }

    /**
     * The pushed context records the brace token as tok, which is what consumeRBrace's
     * prevContext(93) searches for.
     */
    protected void consumeLBrace() {
        // start new context
        newContext(CompletionConstants.IN_THIS_CONTEXT_LOCAL);
        // reset the initial flags
        currContext.controlFlags.xor(currContext.controlFlags);
    }

    /**
     * Pops to the context the matching parenthesis pushed, then also drops it when it belongs to a
     * call, so the callee side becomes current again.
     */
    protected void consumeRParen() {
        // we'll check for null in the following statement
        prevContext(91);

        // A plain grouping parenthesis context stays current, so for (a + b) that context simply
        // has its end extended past the closing parenthesis.
        if (currContext instanceof MethodInvocationContext)
            prevContext();

        if (currContext != null) {
            // Closing the parenthesis clears the type flag on the context that becomes current again.
            if (currContext.controlFlags.get(CompletionConstants.TYPE_CONTROL_FLAG)) {
                currContext.controlFlags.clear(CompletionConstants.TYPE_CONTROL_FLAG);
            }
            // Extending end lets getExpressionRange of the context that is now current cover
            // everything through the closing parenthesis.
            currContext.end = getCurrentScannerOffset();
        } else {
            throw new IllegalStateException("Mismatched parentheses");
        }
    }

    /**
     * The bracket token becomes this context's tok so consumeRBracket's prevContext(95) can stop
     * here.
     */
    protected void consumeLBracket() {
        newContext(CompletionConstants.IN_THIS_CONTEXT_LOCAL);
        // reset the initial flags
        currContext.controlFlags.xor(currContext.controlFlags);
    }

    /**
     * Chooses the parenthesis context from prevTok: token 7 gives a catch declaration type context
     * with only TYPE_CONTROL_FLAG set, tokens 0, 42 and 39 give a method invocation, and anything
     * else gives a plain grouping context. Each kind starts with cleared flags and records the
     * parenthesis token for consumeRParen.
     */
    protected void consumeLParen() {
        if (prevTok == 7) {
            newContext(CompletionConstants.IN_CATCH_DECL_TYPE);
            // reset the initial flags
            currContext.controlFlags.xor(currContext.controlFlags);
            currContext.controlFlags.set(CompletionConstants.TYPE_CONTROL_FLAG);
        } else {
            if (prevTok == 0 || prevTok == 42
                    || prevTok == 39) {
                // This must be a method Invocation
                newMethodInvocationContext(CompletionConstants.IN_THIS_CONTEXT_LOCAL);
                // reset the initial flags
                currContext.controlFlags.xor(currContext.controlFlags);
                // This flag is then cloned into each context pushed inside the argument list until
                // a semicolon, brace, bracket or nested parenthesis clears the flags.
                currContext.controlFlags.set(CompletionConstants.ARGUMENT_LIST_CONTROL_FLAG);
            } else {
                newContext(CompletionConstants.IN_THIS_CONTEXT_LOCAL);
                // reset the initial flags
                currContext.controlFlags.xor(currContext.controlFlags);
            }
        }
    }

    /**
     * After a dot the current chain is retyped IN_QUALIFIED_NEW instead of pushing a new context.
     * The TYPE flag set here is cloned into the contexts that follow, and
     * newMethodInvocationContext checks it.
     */
    protected void consumeNew() {
        if (prevTok == 101) {
            currContext.type = CompletionConstants.IN_QUALIFIED_NEW;

        } else {
            newContext(CompletionConstants.IN_NEW);
        }
        currContext.controlFlags.set(CompletionConstants.TYPE_CONTROL_FLAG);
    }

    /**
     * Each type position handler pushes a context whose type names the construct and sets
     * TYPE_CONTROL_FLAG, and for package, implements, extends and throws also a list flag. Flags
     * from the enclosing context are cloned first, so these are added to them.
     */
    protected void consumeImport() {
        newContext(CompletionConstants.IN_IMPORT_NAME);
        currContext.controlFlags.set(CompletionConstants.TYPE_CONTROL_FLAG);
    }

    protected void consumePackage() {
        newContext(CompletionConstants.IN_PACKAGE_NAME);
        currContext.controlFlags.set(CompletionConstants.TYPE_CONTROL_FLAG);
        currContext.controlFlags.set(CompletionConstants.PACKAGE_NAME_CONTROL_FLAG);
    }

    protected void consumeImplements() {
        newContext(CompletionConstants.IN_IMPLEMENTS_LIST);
        currContext.controlFlags.set(CompletionConstants.TYPE_CONTROL_FLAG);
        currContext.controlFlags.set(CompletionConstants.IMPLEMENTS_LIST_CONTROL_FLAG);
    }

    protected void consumeExtends() {
        newContext(CompletionConstants.IN_EXTENDS_LIST);
        currContext.controlFlags.set(CompletionConstants.TYPE_CONTROL_FLAG);
        currContext.controlFlags.set(CompletionConstants.EXTENDS_LIST_CONROL_FLAG);
    }

    protected void consumeInstanceOf() {
        newContext(CompletionConstants.IN_INSTANCEOF_TYPE);
        currContext.controlFlags.set(CompletionConstants.TYPE_CONTROL_FLAG);
    }

    protected void consumeThrows() {
        newContext(CompletionConstants.IN_THROWS_LIST);
        currContext.controlFlags.set(CompletionConstants.TYPE_CONTROL_FLAG);
        currContext.controlFlags.set(CompletionConstants.THROWS_LIST_CONTROL_FLAG);
    }

    /**
     * Picks the context from prevTok. After token 0 a second name is INVALID only when the current
     * context is already a declaration name. After token 29 the name starts a typed expression. In
     * all other cases a fresh declaration name context is pushed.
     */
    protected void consumeIdentifier() {
        if (prevTok == 0) {
            if (currContext.type == CompletionConstants.IN_VARIABLE_DECLARATION_NAME) {
                // setting invalid context, as identifier cannot appear after
                // identifier
                newContext(CompletionConstants.INVALID);
            } else {
                newContext(CompletionConstants.IN_VARIABLE_DECLARATION_NAME);
            }

        } else if (prevTok == 101) {
            // For x.y.z the identifiers after each dot extend one context in place, so its range
            // runs from x to z.
            currContext.type = CompletionConstants.IN_VARIABLE_DECLARATION_NAME;
            currContext.end = getCurrentScannerOffset();
        } else if (prevTok == 29) {
            // identifier occurs after new
            newContext(CompletionConstants.IN_EXPRESSION);
            currContext.controlFlags.set(CompletionConstants.TYPE_CONTROL_FLAG);
        } else {
            newContext(CompletionConstants.IN_VARIABLE_DECLARATION_NAME);
        }
    }

    /**
     * Retypes without pushing, so the next identifier's prevTok == 101 branch extends this same
     * context.
     */
    protected void consumeDot() {

        // IN_SUPER_EXPRESSION and IN_THIS_EXPRESSION keep their type across a following dot. Every
        // other context becomes IN_EXPRESSION.
        if (currContext.type != CompletionConstants.IN_SUPER_EXPRESSION && currContext.type != CompletionConstants.IN_THIS_EXPRESSION) {

            currContext.type = CompletionConstants.IN_EXPRESSION;
        }
    }

    /**
     * Trace for new Foo( : new pushes IN_NEW with TYPE set, Foo pushes IN_EXPRESSION with TYPE
     * set, and the parenthesis then links the call to the IN_NEW context. The call takes its flags
     * from that context, and consumeLParen clears them afterwards.
     */
    protected void newMethodInvocationContext(int type) {
        int start = scanner.getCurrentTokenStart();

        // skip the context left over by the new keyword
        StatementCompletionContext prevContext = currContext;
        // When the type flag is set, the new invocation links past the current context, so closing its
        // parenthesis never returns to that context.
        if (currContext.controlFlags.get(CompletionConstants.TYPE_CONTROL_FLAG))
            prevContext = currContext.prevContext;
        // start and end cover only the parenthesis token; getMethodInvocationRange later joins
        // this with the callee context's range.
        currContext = new MethodInvocationContext(prevContext, start, start + scanner.getCurrentTokenLength(), currTok);
        currContext.type = type;

        if (prevContext != null) {
            // push old value
            currContext.controlFlags = (BitSet) prevContext.controlFlags.clone();
        }
    }

    /**
     * Pushes a context spanning the current token and recording currTok. Each context holds its
     * own flag copy, so a change made to it leaves the context below unchanged, and a pop brings
     * the old flags back.
     */
    protected void newContext(int type) {
        int start = scanner.getCurrentTokenStart();

        CompletionContext prevContext = currContext;
        currContext = new StatementCompletionContext(currContext, start, start + scanner.getCurrentTokenLength(), currTok);
        currContext.type = type;

        if (prevContext != null) {
            // push old value
            currContext.controlFlags = (BitSet) prevContext.controlFlags.clone();
        }
    }

    /**
     * Pops one level; popping the root leaves currContext null.
     */
    protected void prevContext() {
        currContext = currContext.prevContext;
    }

    /**
     * Pops until a context opened by tok is current; if there is no such context it ends with
     * currContext null.
     */
    protected void prevContext(int tok) {
        while (currContext != null && currContext.tok != tok) {
            prevContext();
        }
    }

    /**
     * One stack entry: the offsets it covers, the token that opened it, and the innermost call it
     * sits in.
     */
    class StatementCompletionContext extends CompletionContext {
        StatementCompletionContext prevContext;
        int start;
        int end;
        /**
         * Token current when the context was pushed; prevContext(int) matches on it.
         */
        int tok;
        /**
         * Innermost enclosing call, or null outside any call.
         */
        MethodInvocationContext methodInvocationContext;

        public StatementCompletionContext(StatementCompletionContext prevContext, int start, int end, int tok) {
            this.prevContext = prevContext;
            this.start = start;
            this.end = end;
            this.tok = tok;

            // inherit the enclosing method invocation from the previous context
            if (prevContext != null) {
                // A context pushed directly on a call belongs to that call and deeper ones copy
                // their parent's link, so after a closing parenthesis pops a call, new contexts
                // point to the outer call again.
                if (prevContext instanceof MethodInvocationContext)
                    this.methodInvocationContext = ((MethodInvocationContext) prevContext);
                else
                    this.methodInvocationContext = prevContext.methodInvocationContext;
            }

        }

        /**
         * Debug text: the source covered by the context, its start offset and its type.
         */
        public String toString() {
            return scanner.getSource().getContent().getContentWithRange(new Range(start, end - start)) + " " + start + " "
                    + this.type;
        }

        /**
         * Null when either bound is -1; otherwise start 10 and end 13 give a Range at offset 10
         * with length 3.
         */
        Range getExpressionRange() {
            if (start == -1 || end == -1)
                return null;
            return new Range(start, end - start);
        }

        Range getMethodInvocationExpressionRange() {
            if (methodInvocationContext == null)
                return null;
            return methodInvocationContext.getMethodInvocationExpressionRange();
        }

        Range getMethodInvocationRange() {
            if (methodInvocationContext == null)
                return null;
            return methodInvocationContext.getMethodInvocationRange();
        }

        /**
         * Outside any call this returns 0, the same value as for the first argument of a call.
         */
        int getParamIndex() {
            if (methodInvocationContext == null) {
                return 0;
            }
            return methodInvocationContext.getParamIndex();
        }

        MethodInvocationContext getMethodInvocationContext() {
            return methodInvocationContext;
        }

        void setMethodInvocationContext(MethodInvocationContext methodInvocationContext) {
            this.methodInvocationContext = methodInvocationContext;
        }
    }

    /**
     * Context for an argument list. Its prevContext is the callee context, which for new Foo( is
     * the context before Foo, and commaContexts grows by one entry per comma.
     */
    protected class MethodInvocationContext extends StatementCompletionContext {
        /**
         * Holds StatementCompletionContext entries, created on the first comma.
         */
        List commaContexts;

        public MethodInvocationContext(StatementCompletionContext prevContext, int start, int end, int tok) {
            super(prevContext, start, end, tok);
        }

        void addCommaContext(StatementCompletionContext newContext) {
            if (commaContexts == null)
                commaContexts = new ArrayList();
            commaContexts.add(newContext);

        }

        /**
         * Range of the context this call links back to, such as the one for foo in foo(a).
         */
        Range getMethodInvocationExpressionRange() {
            return new Range(prevContext.getExpressionRange());
        }

        /**
         * With no commas, joins the callee range with this context's own range via Range.add.
         * Otherwise it joins the callee range with the range of the context that ended the last
         * complete argument, e.g. b in f(a, b, ; it returns null when that context has no valid
         * range.
         */
        Range getMethodInvocationRange() {
            if (commaContexts == null || commaContexts.size() == 0) {
                return new Range(prevContext.getExpressionRange()).add(getExpressionRange());
            } else {
                Range lastParameterRange = ((StatementCompletionContext) commaContexts.get(commaContexts.size() - 1)).getExpressionRange();
                if (lastParameterRange == null)
                    return null;
                return new Range(prevContext.getExpressionRange()).add(lastParameterRange);
            }

        }

        /**
         * Counts commas: for f(a, b, this gives 2, the zero-based index of the argument after the
         * last comma.
         */
        int getParamIndex() {
            if (commaContexts == null)
                return 0;
            return commaContexts.size();
        }
    }

}
