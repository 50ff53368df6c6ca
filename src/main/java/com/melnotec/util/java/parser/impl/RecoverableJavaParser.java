/*
 * Parses Java source with the table-driven LR automaton inherited from JavaParser and, on a syntax
 * error, searches for a repair by running the tables again on copies of the state stack. parse
 * drives the automaton over a doubly linked list of Token objects that is scanned on demand, and
 * keeps three stacks so recovery can retry at three nearby tokens: the committed stack, the stack
 * before the last shift and the stack after it. recoverFromError scores candidate repairs by how
 * many tokens parseCheck can then shift. Primary repairs insert, delete, substitute or merge one
 * token or close a scope; secondary repairs drop stack states and skip tokens. applyRecovery
 * splices RecoveredToken objects carrying a ParseProblem into the list. Every parser action is
 * recorded as a ParseStackObject, and constructAST later replays those records in creation order
 * into the ASTBuilder.
 */
package com.melnotec.util.java.parser.impl;

import com.melnotec.util.java.parser.ASTBuilder;
import com.melnotec.util.java.parser.ScannerTokenException;
import com.melnotec.util.java.parser.util.IntStack;
import com.melnotec.util.java.parser.util.Range;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Adds backtracking error recovery on top of the generated JavaParser tables.
 */
public class RecoverableJavaParser extends JavaParser {
    public static final boolean RECOVERY_DEBUG = false;
    public static final boolean SCOPE_RECOVERY_DEBUG = false;
    public static final boolean ERROR_REPORT = false;
    /**
     * Upper bound for every recovery score: each candidate distance is clamped to it, and
     * parseCheck returns it when the trial parse reaches accept or has shifted this many tokens.
     */
    public static final int MAX_DISTANCE = 30;
    /**
     * A repair must let the trial parse get past this many tokens. Scores at or below it are
     * rejected, as in primaryPhase, or trigger a nested scope trial, as in scopeTrial.
     */
    public static final int MIN_DISTANCE = 3;
    /**
     * Size of the token window that recoverFromError skips before retrying secondary recovery.
     * secondaryPhase also adds it to the secondary deletion budget, so the first passing candidate
     * there always beats the seeded value.
     */
    public static final int TOKEN_LIST_SIZE = 32;
    /**
     * The recovery codes below are stored in Recovery.code, where -1 means no recovery was found.
     * ParseProblem.createRecoveryType maps them onto ASTBuilder.SyntaxProblem types, and any code
     * it does not list throws there.
     */
    public static final int SCOPE_RECOVERY = 100;
    public static final int DELETION_RECOVERY = 200;
    public static final int SECONDARY_RECOVERY = 300;
    public static final int INVALID_RECOVERY = 400;
    public static final int MERGE_RECOVERY = 500;
    public static final int SUBSTITUTION_RECOVERY = 600;
    public static final int INSERTION_RECOVERY = 700;
    public static final int BEFORE_RECOVERY = 800;
    public static final int MISPLACEMENT_RECOVERY = 900;
    /**
     * Stored in Recovery.phase and ParseProblem.recoveryPhase. processToken uses the phase to
     * decide how a recovered token's problem range is reported.
     */
    public static final int PRIMARY_PHASE = 110;
    public static final int SECONDARY_PHASE = 120;

    /**
     * Head of the token list that parse walks. Each entry point below replaces it with a
     * zero-length synthetic token at the scanner position. Its previous link is null, so
     * processToken never passes it to the builder.
     */
    protected Token firstToken = new Token(null, 1, 0, 0);
    /**
     * Optional chain of synthetic tokens that Token.next splices in just before the EOF token when
     * EOF is first scanned. parseBodyDeclarations and parseBlockStatements set it.
     */
    protected Token lastToken = null;

    public RecoverableJavaParser(DefaultScanner scanner) {
        super(scanner);
    }
    public RecoverableJavaParser(DefaultScanner scanner, JavaASTBuilder jb) {
        super(scanner, jb);
    }
    /**
     * This Method implements the Logic for parsing and backtracking
     * for the purpose of recovery.Also it contains code for AST building
     */
    public boolean parse() {
        // The local stacks form three configurations: the committed stateStack/parseStack, the
        // *_shifted copies right after the latest shift, and the *_shifted_saved copies holding
        // the previous committed stack. recoverFromError gets all three so a repair can be tried
        // before, at or after the token that preceded the error.
        Token t = firstToken;
        int act = 0; // temporary action encoding
        int start_state = 12260; // state at the top of stack before start
        IntStack stateStack = new IntStack(); // state stack
        IntStack saved_state_set = new IntStack(); // working copy of the state stack
        IntStack state_set_shifted = new IntStack(); // state stack after the last shift
        IntStack state_set_shifted_saved = new IntStack(); // state stack before the last shift
        IntStack Positions = new IntStack(); // token start of each state stack entry
        IntStack saved_parseStack = new IntStack(); // working copy of parse stack
        // The field itself is used here, not a copy, so the committed parse stack is still
        // available to constructAST after the loop and to any subclass.
        IntStack parseStack = this.parseStack;
        IntStack parseStack_shifted = new IntStack(); // parse stack after the last shift
        IntStack parseStack_shifted_saved = new IntStack(); // parse stack before the last shift
        Recovery recovery = null;
        ParseStackObject currentStackObject = null;

        // Seeds the stacks in step: one start state, one token position and one ParseStackObject
        // index. The three stacks are later read by the same index.
        stateStack.push(start_state);

        Positions.push(t.tokenStart());
        currentStackObject = newParseStackObject(start_state, t);
        parseStack.push(currentStackObject.index);

        try {
            do {
                // Each outer pass restarts from the committed stacks. The working copies take the
                // reductions caused by the current lookahead, so a failure leaves stateStack
                // untouched for recovery.
                saved_state_set.copy(stateStack);
                saved_parseStack.copy(parseStack);
                state_set_shifted.empty();

                parseStack_shifted.empty();
                int stateNo = saved_state_set.peek();
                currentStackObject = (ParseStackObject) parseObjectList.get(saved_parseStack
                        .peek());
                // Every table lookup creates a ParseStackObject, even one later discarded. This
                // keeps the index in parseObjectList equal to creation order, which constructAST
                // relies on when it sorts.
                act = tAction(stateNo, t.tokenType);
                currentStackObject = newParseStackObject(act, t);
                // Actions up to 436 are reductions, as the code treats them: rhs[act] is the rule
                // length and lhs[act] the nonterminal it produces.
                while (act <= 436) {
                    // The first reduction pops one state here plus rhs-1 in the loop, so the parse
                    // stack gives up rhs[act] records. Later reductions in the same chain come
                    // from a goto that was not pushed, so they pop only rhs-1. For example, a rule
                    // of length 3 first removes 3 records, and a following goto-reduce of length 2
                    // removes just 1.
                    saved_state_set.pop();
                    boolean first = true;
                    do {
                        saved_state_set.pop(rhs[act] - 1);
                        currentStackObject.addFromParseStack(saved_parseStack, (first ? rhs[act]
                                : rhs[act] - 1));
                        first = false;
                        int la = lhs[act];
                        stateNo = saved_state_set.peek();
                        act = ntAction(stateNo, la);
                        // is it a shift or reduce?
                        currentStackObject = newParseStackObject(act, t,
                                currentStackObject);
                    } while (act <= 436);

                    // The goto state is pushed with a record marked intermediate. That record only
                    // groups its children and is skipped by preOrderTraverse, so it is never
                    // replayed as a rule or token.
                    saved_state_set.push(act);
                    saved_parseStack.push(currentStackObject.index);
                    currentStackObject.intermediate = true;
                    act = tAction(act, t.tokenType);
                    currentStackObject = newParseStackObject(act, t);
                }

                // 16965 is the accept action, 16966 the error action
                if (act == 16965) {
                    // On accept the working copies become the committed stacks. Otherwise they are
                    // dropped and the committed stacks stay as they were.
                    stateStack.copy(saved_state_set);
                    parseStack.copy(saved_parseStack);
                }

                boolean consumed = false;

                // shift tokens until an accept or error action is reached
                while (act > 16966 || act < 16965) {
                    // The record created for this action is reused as the token's shift record, so
                    // the token and its action are replayed together.
                    currentStackObject.set(act, t);
                    consumed = false;
                    // A shift-reduce is encoded as 16966 plus the rule number. For example, 16978
                    // means shift the token, then reduce by rule 12.
                    if (act > 16966) {
                        consumed = true;
                        act -= 16966;
                        while (act <= 436) {
                            // The shifted token was never pushed, so each reduction here pops only
                            // rhs-1 states and records.
                            saved_state_set.pop(rhs[act] - 1);
                            currentStackObject.addFromParseStack(
                                    saved_parseStack, rhs[act] - 1);
                            int la = lhs[act];
                            stateNo = saved_state_set.peek();
                            act = ntAction(stateNo, la);
                            // is it a shift or reduce?
                            currentStackObject = newParseStackObject(act, t,
                                    currentStackObject);
                        }
                    }
                    if (consumed)
                        currentStackObject.intermediate = true;
                    // After pushing the new state, both stacks are snapshotted. These *_shifted
                    // copies are what the next commit installs and what primary and secondary
                    // recovery use as the alternative stack.
                    saved_state_set.push(act);
                    state_set_shifted.copy(saved_state_set);
                    saved_parseStack.push(currentStackObject.index);
                    parseStack_shifted.copy(saved_parseStack);

                    if (state_set_shifted.stackTop() > stateStack
                            .stackTop()) {
                        Positions
                                .push(
                                        Positions.peek(),
                                        state_set_shifted.stackTop()
                                                - stateStack.stackTop());
                        Positions.pop(state_set_shifted.stackTop()
                                - stateStack.stackTop());
                    }

                    // Advancing may scan new input and throw ScannerTokenException, which ends the
                    // whole parse in the catch below.
                    t = t.nextNonWSToken();
                    act = this.tAction(act, t.tokenType);// run the parser
                    currentStackObject = newParseStackObject(act, t);
                    // The same reduction chain as before the shift loop, applied for the new
                    // lookahead on the working copies only.
                    while (act <= 436) {
                        saved_state_set.pop();
                        boolean first = true;
                        do {
                            saved_state_set.pop(rhs[act] - 1);
                            currentStackObject.addFromParseStack(
                                    saved_parseStack, (first ? rhs[act]
                                            : rhs[act] - 1));
                            first = false;
                            int la = lhs[act];
                            stateNo = saved_state_set.peek();
                            act = ntAction(stateNo, la);
                            currentStackObject = newParseStackObject(act, t,
                                    currentStackObject);
                        } while (act <= 436);

                        saved_state_set.push(act);
                        saved_parseStack.push(currentStackObject.index);
                        currentStackObject.intermediate = true;
                        act = tAction(act, t.tokenType);
                        currentStackObject = newParseStackObject(act, t);
                    }

                    // Only a non-error lookahead commits the state after the last shift. The older
                    // commit moves into the *_shifted_saved copies, so the committed stack lags
                    // one token behind the working copy.
                    if (act == 16965) {
                        stateStack.copy(saved_state_set);
                        parseStack.copy(saved_parseStack);
                    } else if (act != 16966) {
                        state_set_shifted_saved.copy(stateStack);
                        stateStack.copy(state_set_shifted);
                        parseStack_shifted_saved.copy(parseStack);
                        parseStack.copy(parseStack_shifted);
                        // Drops the top position and tags the entries the committed stack gained
                        // with the start of the lookahead token, keeping Positions aligned with
                        // the state stack.
                        Positions.pop();

                        Positions.push(t.tokenStart(), stateStack.stackTop()
                                - Positions.stackTop());
                    }
                }
                // Recovery runs only on an error action. When it finds nothing, the loop stops
                // with act still the error action, so parse returns false but still builds the AST
                // from the last committed parse stack.
                if (act == 16966) {
                    recovery = recoverFromError(state_set_shifted_saved,
                            stateStack,
                            state_set_shifted,
                            Positions, t);
                    if (recovery.code < 0) {
                        break;
                    }
                    // action applied
                    Repair repair = applyRecovery(state_set_shifted_saved,
                            stateStack, state_set_shifted, Positions,
                            parseStack_shifted_saved, parseStack,
                            parseStack_shifted, t, act, recovery);
                    // The repair token becomes the lookahead. The next outer pass recomputes act
                    // from it, so repair.act only keeps the loop condition from seeing accept.
                    t = repair.token;
                    act = repair.act;
                }
            } while (act != 16965);
        } catch (ScannerTokenException e) {
            // A scanner failure ends the parse without building the AST. It is reported as a
            // SCANNER_ERROR_NO_RECOVERY problem covering the whole source.
            e.printStackTrace();
            // The anonymous problem reports the scanner's token position and length, plus the
            // exception message as a third parameter.
            consumeProblem(new ASTBuilder.SyntaxProblem() {

                public int getRecoveryType() {
                    return SCANNER_ERROR_NO_RECOVERY;
                }

                public int getErrorTokenStart() {
                    return e.getTokenPosition();
                }

                public int getErrorTokenLength() {
                    return e.getTokenLength();
                }

                public Range getErrorRange() {
                    return scanner.getSource().getContent().getRange();
                }

                public Object[] getParams() {
                    return new Object[] { new Integer(e.getTokenPosition()), new Integer(e.getTokenLength()), e.getMessage() };
                }
            });
            return false;

        }
        // Replays only what the committed parse stack reaches. Records left over from discarded
        // trials are never visited.
        constructAST(parseStack);
        return (act == 16965);
    }
    /**
     * Helper function for printing a token stream with Errors
     */
    private void printRecoveredTokenStream(Token t) {
        // Rewinds to the list head through previous links, then prints each token up to but not
        // including the last one. Deleted recovered tokens are skipped, inserted or substituted
        // ones are wrapped in <RT> markers with their grammar name, and all others are printed as
        // source text.
        System.out.println("Recovered Source =");
        for (; t.previous != null; t = t.previous) {
        }
        for (; t.next != null; t = t.next) {
            if (t instanceof RecoveredToken) {
                if (!((RecoveredToken) t).isDeleted) {
                    if (((RecoveredToken) t).isInserted
                            || ((RecoveredToken) t).isSubstituted) {
                        System.out.print("<RT>");
                        System.out.print(t.toString());
                        System.out.print("</RT>");
                    } else {
                        System.out.print(t.getSource());
                    }
                }
            }
            else
                System.out.print(t.getSource());
        }
        System.out
                .println("\n------------Recovered Source Ends-------------------");
    }

    /**
     * Hands the builder the whitespace and comment tokens that follow the last consumed real
     * token. currentToken is set first so getTokenStart and getTokenLength describe each one. It
     * stops at the first other token or at null.
     */
    protected void consumeCompilationUnit() {
        if (prevNonRecoveredToken != null) {
            Token nonWsToken = prevNonRecoveredToken.next();
            while (nonWsToken != null
                    && isWhitespaceCommentToken(nonWsToken.tokenType())) {
                currentToken = nonWsToken;
                consumeToken(nonWsToken.tokenType());
                nonWsToken = nonWsToken.next();
            }
        }
    }

    /**
     * Result of applying a Recovery: the action and token to continue with
     */
    protected class Repair {
        /**
         * Result of applyRecovery: the action for the loop condition and the token parsing resumes
         * at.
         */
        Repair(int act, Token t) {
            this.act = act;
            this.token = t;
        }

        int act;

        Token token;
    }
    protected Repair applyRecovery(IntStack state_set_shifted_saved,
            IntStack current_state_set, IntStack state_set_shifted,
            IntStack Positions, IntStack saved_parseStack,
            IntStack parseStack, IntStack parseStack_shifted, Token t, int act,
            Recovery recovery) {
        // For a scope repair, one or more synthetic closing tokens are linked in front of the
        // recovered token. Parsing resumes at the first closer, which carries the problem.
        if (recovery.code == SCOPE_RECOVERY) {
            ParseProblem parseProblem = new ParseProblem();
            parseProblem.populate(recovery);
            if (recovery.scopeClosers == null) {
                throw new IllegalStateException(
                        "recovery.scopeClosers is null in SCOPE_RECOVERY");
            }
            RecoveredToken rt = (RecoveredToken) recovery.scopeClosers.get(0);
            Token tLast = recovery.recoveredToken.previous();
            if (recovery.phase == PRIMARY_PHASE) {
                // When the repair was scored on the stack before the last shift, that stack is
                // restored. The closers are then linked after the token just before the one two
                // non-whitespace tokens back.
                if (recovery.recoveryOnPrevStack) {
                    current_state_set.copy(state_set_shifted_saved);
                    parseStack.copy(saved_parseStack);
                    tLast = t.previousNonWSToken().previousNonWSToken()
                            .previous();
                } else if (recovery.recoveryOnNextStack) {
                    state_set_shifted_saved.copy(current_state_set);
                    current_state_set.copy(state_set_shifted);
                    saved_parseStack.copy(parseStack);
                    parseStack.copy(parseStack_shifted);
                    Positions.push(t.tokenStart(),
                            current_state_set.stackTop()
                                    - Positions.stackTop());
                    Positions.setStackTop(current_state_set
                            .stackTop());
                    tLast = t.previous();
                } else {
                    tLast = t.previousNonWSToken().previous();
                }
                // Primary scope problems get an empty range. processPrimaryRecoveredToken then
                // reports them before the first token starting after that range's start, or just
                // before the closer.
                parseProblem.setErrorRange(Range.EMPTY_RANGE);
            } else if (recovery.phase == SECONDARY_PHASE) {
                if (recovery.recoveryOnNextStack) {
                    // A secondary scope repair found by the EOF search sets useStackTop, and the
                    // stack is cut to the recorded depth before the closers are parsed.
                    if (recovery.useStackTop) {
                        state_set_shifted.setStackTop(recovery.stackTop);
                        parseStack_shifted.setStackTop(recovery.stackTop);
                    }
                    state_set_shifted_saved.copy(current_state_set);
                    current_state_set.copy(state_set_shifted);
                    saved_parseStack.copy(parseStack);
                    parseStack.copy(parseStack_shifted);
                    Positions.push(t.tokenStart(),
                            current_state_set.stackTop()
                                    - Positions.stackTop());
                    Positions.setStackTop(current_state_set
                            .stackTop());
                    tLast = t.previous();
                } else {
                    if (recovery.useStackTop) {
                        int stackTop = recovery.stackTop;
                        current_state_set.setStackTop(stackTop);
                        Positions.setStackTop(stackTop);
                        parseStack.setStackTop(stackTop);
                    }
                    tLast = t.previousNonWSToken().previous();
                }
            }

            // Parsing resumes from whatever state is now on top, so the stack choice above decides
            // the context in which the closers are read.
            int act2 = current_state_set.peek();
            Token rtLast = null;
            int len = recovery.scopeClosers.size();
            // link the scope closing tokens in front of the recovered token
            for (int i = 0; i < len; i++) {
                Token scopeStart = (Token) recovery.scopeClosers.get(i);
                scopeStart.previous = tLast;
                tLast.next = scopeStart;
                tLast = scopeStart;
                rtLast = tLast;

                Token n;
                if ((i + 1) < len)
                    n = (Token) recovery.scopeClosers.get(i + 1);
                else
                    n = recovery.recoveredToken;
                n.previous = tLast;
                tLast.next = n;
            }

            // Only the first closer carries the problem, so it is reported once, when that closer
            // is replayed.
            rt.parseProblem = parseProblem;
            Repair new_act = new Repair(act2, rt);
            // The reporting hooks get the Repair and the adjusted Positions and parse stack after
            // all stack changes are made.
            if (recovery.phase == PRIMARY_PHASE) {
                primaryErrorReport(new_act, recovery, Positions,
                        parseStack);
            } else {
                secondaryErrorReport(new_act, recovery, Positions,
                        parseStack);
            }
            return new_act;
        } // end of SCOPE_RECOVERY
        else {
            // In the non-scope primary branch, the stack is chosen as in the scope branch but no
            // token is linked after tLast. The candidate token already points at its neighbours,
            // and only the neighbours' links are updated.
            if (recovery.phase == PRIMARY_PHASE) {

                if (recovery.recoveryOnPrevStack) {
                    current_state_set.copy(state_set_shifted_saved);
                    parseStack.copy(saved_parseStack);
                } else if (recovery.recoveryOnNextStack) {
                    state_set_shifted_saved.copy(current_state_set);
                    current_state_set.copy(state_set_shifted);
                    saved_parseStack.copy(parseStack);
                    parseStack.copy(parseStack_shifted);
                    Positions.push(t.tokenStart(),
                            current_state_set.stackTop()
                                    - Positions.stackTop());
                    Positions.setStackTop(current_state_set
                            .stackTop());
                }
                // Trial candidates were built with outward links only. Setting the neighbours'
                // links here is what actually puts the inserted, substituted, merged or deleted
                // token into the list.
                Token prev = recovery.recoveredToken.previous();
                if (prev != null)
                    prev.next = recovery.recoveredToken;

                Token nt = recovery.recoveredToken.next();
                if (nt != null)
                    nt.previous = recovery.recoveredToken;

                ParseProblem parseProblem1 = ((RecoveredToken) recovery.recoveredToken).parseProblem;
                Token rt = recovery.recoveredToken;
                // For a deletion, parsing resumes at the next real token. It is replaced by a
                // non-inserted copy that shares the deletion problem, so the problem is reported
                // when that copy is replayed.
                if (recovery.code == DELETION_RECOVERY) {
                    Token rt1 = recovery.recoveredToken.nextNonWSToken();
                    rt = new RecoveredToken(rt1);
                    ((RecoveredToken) rt).setIsInserted(false);
                    rt.previous.next = rt;
                    rt.next.previous = rt;
                    ((RecoveredToken) rt).parseProblem = ((RecoveredToken) recovery.recoveredToken).parseProblem;
                }
                int act2 = current_state_set.peek();

                // When a nonterminal was chosen, its goto and any following reductions run as in
                // parse, with a record for each step so the AST replay sees them.
                if (recovery.recoveredNTerm > 0) {
                    act2 = ntAction(act2, recovery.recoveredNTerm);
                    ParseStackObject newObject = newParseStackObject(act2,
                            rt);
                    while (act2 <= 436) {
                        current_state_set.pop(rhs[act2] - 1);
                        newObject.addFromParseStack(parseStack,
                                rhs[act2] - 1);
                        int la = lhs[act2];
                        act2 = ntAction(current_state_set.peek(), la);
                        newObject = newParseStackObject(act2,
                                rt, newObject);
                    }
                    current_state_set.push(act2);
                    parseStack.push(newObject.index);
                }

                // Keeps Positions the same height as the state stack. A growing stack gets the
                // recovered token's start, and a shrinking one, for example after a deletion, is
                // simply cut.
                int diff = current_state_set.stackTop()
                        - Positions.stackTop();
                // diff is -ve for deletion
                if (diff > 0) {
                    Positions.push(
                            rt.tokenStart(), diff);
                }
                Positions.setStackTop(current_state_set
                        .stackTop());

                // Insertion, deletion, merge and substitution problems override populate with an
                // empty body, so this call keeps the data their constructors set.
                parseProblem1.populate(recovery);
                Repair new_act = new Repair(act2, rt);
                primaryErrorReport(new_act, recovery, Positions,
                        parseStack);

                return new_act;

            } else if (recovery.phase == SECONDARY_PHASE) {
                // For Secondary Recovery
                ParseProblem parseProblem = new ParseProblem();
                parseProblem.populate(recovery);

                if (recovery.recoveryOnNextStack) {
                    if (recovery.useStackTop) {
                        int stackTop = recovery.stackTop;
                        state_set_shifted.setStackTop(stackTop);
                        parseStack_shifted.setStackTop(stackTop);
                    }

                    state_set_shifted_saved.copy(current_state_set);
                    current_state_set.copy(state_set_shifted);
                    saved_parseStack.copy(parseStack);
                    parseStack.copy(parseStack_shifted);
                    Positions.push(t.tokenStart(),
                            current_state_set.stackTop()
                                    - Positions.stackTop());
                    Positions.setStackTop(current_state_set
                            .stackTop());
                } else {
                    // A secondary repair can only shorten the committed stack. A recorded depth
                    // above the current top throws, and an equal depth leaves the stacks
                    // unchanged.
                    if (recovery.useStackTop) {
                        if (recovery.stackTop < current_state_set.stackTop()) {
                            int stackTop = recovery.stackTop;
                            current_state_set.setStackTop(stackTop);
                            Positions.setStackTop(stackTop);
                            parseStack.setStackTop(stackTop);
                        } else if (recovery.stackTop > current_state_set
                                .stackTop()) {
                            throw new IllegalArgumentException();
                        }

                    }
                }

                int act2 = current_state_set.peek(); // Find The current
                // action
                Token o = recovery.recoveredToken;

                // Replacing Goto if recoveredNTerm > 0 in secondary recovery
                if (recovery.recoveredNTerm > 0) {
                    act2 = ntAction(act2, recovery.recoveredNTerm);
                    ParseStackObject newObject = newParseStackObject(act2, o);
                    while (act2 <= 436) {
                        current_state_set.pop(rhs[act2] - 1);
                        newObject.addFromParseStack(parseStack,
                                rhs[act2] - 1);
                        int la = lhs[act2];
                        act2 = ntAction(current_state_set.peek(), la);
                        newObject = newParseStackObject(act2, o, newObject);
                    }
                    current_state_set.push(act2); // Replace the state
                    // that we were in
                    parseStack.push(newObject.index);
                }

                int diff = current_state_set.stackTop()
                        - Positions.stackTop();
                // diff is -ve for deletion
                if (diff > 0) {
                    Positions.push(o.tokenStart(), diff);
                }
                Positions.setStackTop(current_state_set
                        .stackTop());

                // The recovered token is replaced by a copy linked into its place. The copy
                // carries the problem, so the original stays free of it.
                Token n = new RecoveredToken(o);
                Token prev = n.previous;
                if (prev != null)
                    n.previous.next = n;
                Token next = n.next;
                if (next != null)
                    n.next.previous = n;
                ((RecoveredToken) n).parseProblem = parseProblem;

                Repair new_act = new Repair(act2, n);
                secondaryErrorReport(new_act, recovery,
                        Positions, parseStack);
                return new_act;
            }
        }
        // Reached only for a phase that is neither primary nor secondary; parsing then continues
        // with the given action and token.
        return new Repair(act, t);
    }

    /**
     * Empty hooks that run after each applied recovery; subclasses can override them to observe
     * repairs.
     */
    protected void primaryErrorReport(Repair act, Recovery recovery,
            IntStack saved_state_set_recovery, IntStack saved_parseStack) {
    }

    protected void secondaryErrorReport(Repair act, Recovery recovery,
            IntStack saved_state_set_recovery, IntStack saved_parseStack) {
    }

    /**
     * Entry point for recovery in case of error
     */
    protected Recovery recoverFromError(IntStack state_set_shifted_saved,
            IntStack current_state_set, IntStack alternative_state_set,
            IntStack Positions, Token t) {
        // Tries primary repairs at the error, then secondary ones. If both fail, it jumps ahead by
        // TOKEN_LIST_SIZE non-whitespace tokens and retries secondary recovery there, repeating
        // until one succeeds. If EOF appears within the window, it gives up and returns a negative
        // code.
        Recovery firstPhaseRecovery = primaryPhase(state_set_shifted_saved,
                current_state_set, alternative_state_set, Positions, t,
                new Recovery(t));
        if (firstPhaseRecovery.code < 0) {
            firstPhaseRecovery = secondaryPhase(state_set_shifted_saved,
                    current_state_set, alternative_state_set, Positions, t,
                    firstPhaseRecovery);
        }

        // if secondaryRecovery is negative skip tokens and
        // Loop to error token or EOF and repeat the following three steps
        if (firstPhaseRecovery.code < 0) {

            do {
                Token tNext = t;
                for (int i = 0; i < TOKEN_LIST_SIZE; i++) {
                    tNext = tNext.nextNonWSToken();
                    // The window stops early at EOF. A partial window that reaches EOF ends the
                    // search without a final retry.
                    if (tNext.tokenType == 158)
                        break; // EOF token
                }

                if (tNext.tokenType == 158) {
                    break;
                }

                t = tNext;

                firstPhaseRecovery = secondaryPhase(state_set_shifted_saved,
                        current_state_set, alternative_state_set, Positions, t,
                        firstPhaseRecovery);
            } while (firstPhaseRecovery.code < 0);
        }
        return firstPhaseRecovery;
    }

    /**
     * Entry point for Primary Recovery
     */
    protected Recovery primaryPhase(IntStack state_set_shifted_saved,
            IntStack current_state_set, IntStack alternative_state_set,
            IntStack Positions, Token t, Recovery recovery) {
        // Scores primary repairs on up to three stacks: the after-shift stack at the error token
        // (initDistance 3), the committed stack at the previous token (2), and the stack before
        // that at the token two back (1). The initDistance offsets let the scores be compared, and
        // the winner's origin is stored in the two flags.
        boolean recoveryOnPrevStack = false;
        boolean recoveryOnNextStack = false;
        if (!alternative_state_set.isEmpty()) {
            recovery.initDistance = 3;
            recovery.errorToken = t;
            recoveryOnNextStack = true;
            recovery = primaryRecovery(alternative_state_set, t, recovery);
        }

        Recovery recovery1 = new Recovery(t.previousNonWSToken());
        recovery1.initDistance = 2;
        Recovery perviousRecoveredToken = primaryRecovery(current_state_set, t
                .previousNonWSToken(), recovery1);
        // A later candidate replaces the current one only if it exists when the current does not,
        // or if it scores strictly higher. Ties therefore favour the after-shift stack, then the
        // committed one.
        if ((perviousRecoveredToken.code != -1 && recovery.code == -1)
                || perviousRecoveredToken.distance > recovery.distance) {
            recoveryOnNextStack = false;
            recovery.copy(perviousRecoveredToken);
        }
        // The before-shift stack is tried only when its stackTop is at least 0.
        if (state_set_shifted_saved.stackTop() >= 0) {
            recovery1.clear();
            recovery1.initDistance = 1;
            recovery1.errorToken = t.previousNonWSToken().previousNonWSToken();
            recovery1 = primaryRecovery(state_set_shifted_saved, recovery1.errorToken, recovery1);
            if ((recovery1.code != -1 && recovery.code == -1)
                    || recovery1.distance > recovery.distance) {
                recoveryOnPrevStack = true;
                recoveryOnNextStack = false;
                recovery.copy(recovery1);
            }
        }

        // A primary recovery is rejected if a secondary recovery
        // scores better.
        if (alternative_state_set.stackTop() > 0) {
            recovery1.clear();
            recovery1.initDistance = 3;
            recovery1.distance = recovery.distance;
            recovery1.errorToken = t;
            secondaryCheck(alternative_state_set, t, recovery1);
            // Since there is secondary issue do not allow it.
            if (recovery1.code > 0) {
                recovery.code = -1;
                return recovery;
            }
        } else {
            recovery1.clear();
            recovery1.initDistance = 2;
            recovery1.distance = recovery.distance;
            recovery1.errorToken = t.previousNonWSToken();
            secondaryCheck(current_state_set, t.previousNonWSToken(),
                    recovery1);
            // Since there is secondary issue do not allow it.
            if (recovery1.code > 0) {
                recovery.code = -1;
                return recovery;
            }
        }

        // Removes the initDistance offset so scores from different stacks share one scale. For
        // example, a deletion whose parseCheck gives 4 on the committed stack scores 4+2+1=7,
        // becomes 7-2+1=6, and then 5 after the bonus below.
        recovery.distance = recovery.distance - recovery.initDistance + 1;

        // distance score benefit MERGE INVALID_RECOVERY DELETE_RECOVERY
        // SUBSTITUTION
        if (recovery.code == INVALID_RECOVERY
                || recovery.code == DELETION_RECOVERY
                || recovery.code == SUBSTITUTION_RECOVERY
                || recovery.code == MERGE_RECOVERY) {
            // Repairs that replace or drop an existing token lose one point, so an insertion with
            // the same reach is preferred.
            recovery.distance--;
        }

        // An insertion with no real token before it is reported as BEFORE_RECOVERY, which
        // createRecoveryType still maps to token insertion.
        if (recovery.code == INSERTION_RECOVERY
                && recovery.recoveredToken.previousNonWSToken() == null) {
            recovery.code = BEFORE_RECOVERY;
        }

        // Repairs that let the trial parse get fewer than MIN_DISTANCE tokens further are
        // rejected.
        if (recovery.distance < MIN_DISTANCE) {
            recovery.code = -1;
        }

        recovery.recoveryOnNextStack = recoveryOnNextStack;
        recovery.recoveryOnPrevStack = recoveryOnPrevStack;
        return recovery;
    }

    /**
     * Runs the candidate repairs in a fixed order on one stack. Each step replaces the Recovery
     * only with a strictly higher distance, so on a tie the earlier kind (scope, merge, deletion,
     * insertion, substitution) wins.
     */
    protected Recovery primaryRecovery(IntStack stack, Token t,
            Recovery recovery) {
        // Tries scope, merge, deletion, insertion and substitution
        // recoveries and keeps the one with the best distance.

        recovery.tokenDistance = recovery.initDistance;

        recovery = scopeTrial(stack, t, recovery);

        recovery = mergeRecovery(stack, t, recovery);
        recovery = deletionRecovery(stack, recovery, t);

        int stack_top = stack.peek();

        // Clone the stack before running parser
        IntStack test_stack = new IntStack(stack);

        // ########### Parser code
        int act = tAction(stack_top, t.tokenType);
        // Applies the reductions the current token causes on a copy, so stack_top ends as the
        // state in which the token would be shifted or rejected. The insertion candidates are
        // taken from that state.
        while (act <= 436) {
            // process actions that do not consume lookahead symbol
            test_stack.pop();
            do {
                test_stack.pop(rhs[act] - 1);
                int la = lhs[act];
                act = ntAction(test_stack.peek(), la);
            } while (act <= 436); // no consuming actions
            stack_top = act;
            test_stack.push(act);
            act = tAction(act, t.tokenType);
        }
        // ############# Parser Code End

        // count the terminals acceptable in the reached state and in the
        // original state (the list ends at 0, the error symbol or EOF)
        int insertions = 0;
        // Counts the terminals listed for the reached state and, when it differs, for the original
        // state. The same lists are then copied, so the array is sized exactly.
        int prev_act = stack.peek();
        int shift = asi(stack_top);
        while (asr[shift] != 0 && asr[shift] != 307
                && asr[shift] != 158) {
            insertions++;
            shift++;
        }

        if (prev_act != stack_top) {
            shift = asi(prev_act);
            while (asr[shift] != 0 && asr[shift] != 307
                    && asr[shift] != 158) {
                insertions++;
                shift++;
            }
        }

        // Fills the array from the end. If the reached state lists [a, b] and the original lists
        // [c], then ta becomes [b, a, c], and on equal scores the earliest entry wins.
        int ta[] = new int[insertions];
        int i = insertions;
        if (prev_act != stack_top) {
            shift = asi(prev_act);
            while (asr[shift] != 0 && asr[shift] != 307
                    && asr[shift] != 158) {
                ta[--i] = asr[shift++];
            }
        }
        shift = asi(stack_top);
        while (asr[shift] != 0 && asr[shift] != 307
                && asr[shift] != 158) {
            ta[--i] = asr[shift++];
        }
        recovery = insertionRecovery(t, ta, stack, recovery);
        recovery = substitutionRecovery(ta, t, stack, recovery);
        return recovery;
    }

    /**
     * For each entry of the nasr list for the nonterminal, tries two repairs. INVALID skips the
     * recovered token and parses from the next one after a goto on the entry. INSERTION does the
     * goto before the recovered token and also wins ties against INVALID.
     */
    private Recovery insertionNTRecovery(IntStack stack, Recovery recovery,
            Token recoveredToken, int recoveredNTerm) {
        Token t = recoveredToken.nextNonWSToken();
        int shift = nasi(recoveredNTerm);

        while (nasr[shift] != 0) {
            char insertToken = nasr[shift];

            int distance0 = parseCheck(stack, t, insertToken);
            // The +1 matches deletionRecovery, since the skipped token counts toward the score.
            distance0 = distance0 + recovery.initDistance + 1;

            if (distance0 > MAX_DISTANCE)
                distance0 = MAX_DISTANCE;

            if (recovery.code == -1 || // recovery not found
                    distance0 > recovery.distance) {
                recovery.clear();

                recovery.phase = PRIMARY_PHASE;
                recovery.misspellIndex = 0;

                recovery.distance = distance0;
                recovery.recoveredNTerm = insertToken;
                recovery.recoveredToken = t;
                recovery.deletions = 1;
                recovery.code = INVALID_RECOVERY;
            }

            int distance1 = parseCheck(stack, recoveredToken, insertToken);
            distance1 = distance1 + recovery.initDistance;

            if (distance1 > MAX_DISTANCE)
                distance1 = MAX_DISTANCE;

            if (recovery.code == -1 || // recovery not found
                    distance1 > recovery.distance || // the best recovery so far
                    (distance1 == recovery.distance && recovery.code == INVALID_RECOVERY)) {

                recovery.clear();

                recovery.phase = PRIMARY_PHASE;
                recovery.misspellIndex = 0;
                recovery.distance = distance1;
                recovery.recoveredNTerm = insertToken;
                recovery.recoveredToken = recoveredToken;
                recovery.deletions = 1;
                recovery.code = INSERTION_RECOVERY;
            }
            shift++;
        }
        return recovery;
    }

    private Recovery insertionRecovery(Token t, int ta[], IntStack stack,
            Recovery recovery) {
        int misspellIndex = 0;

        if (afterEOL(t))
            misspellIndex = 10;

        for (int i = 0; i < ta.length; i++) {
            int insertedToken = ta[i];
            // The candidate token sits between t's predecessor and t but is not yet linked into
            // the list; applyRecovery links it if this candidate wins.
            RecoveredToken tt = new RecoveredToken(t.previous(), insertedToken,
                    0, 0);
            tt.next = t;

            // parseCheck counts the inserted token itself as one shifted token, and the -1 removes
            // it, so only real input counts toward the score.
            int distance = parseCheck(stack, tt, -1) + recovery.initDistance
                    - 1;
            if (distance > MAX_DISTANCE)
                distance = MAX_DISTANCE;
            if (recovery.code == -1 || // recovery not found
                    distance > recovery.distance) {
                recovery.clear();
                recovery.phase = PRIMARY_PHASE;
                recovery.misspellIndex = misspellIndex;
                recovery.recoveredToken = tt;
                tt.parseProblem = new InsertionParseProblem(tt, t);
                recovery.recoveredNTerm = 0;
                recovery.deletions = 0;
                recovery.distance = distance;
                recovery.code = INSERTION_RECOVERY;
            }
        }
        return recovery;
    }

    /**
     * Each candidate takes the current token's place: its previous is the current token's
     * predecessor and its next is the current token's successor. It is marked substituted rather
     * than inserted, so consumeToken later treats the original as the last real token.
     */
    private Recovery substitutionRecovery(int ta[], Token currentToken,
            IntStack stack, Recovery recovery) {
        int misspellIndex;
        Token t = currentToken.next();
        boolean bolAfterEOL = afterEOL(t);
        for (int i = 0; i < ta.length; i++) {
            int insertedToken = ta[i];
            RecoveredToken tt = new RecoveredToken(currentToken.previous(),
                    insertedToken, 0, 0);
            tt.next = t;

            tt.isSubstituted = true;
            tt.setIsInserted(false);
            if (bolAfterEOL)
                misspellIndex = 10;
            else
                misspellIndex = misspellIndex(tt, currentToken);

            // No -1 here, unlike insertion, because the substitute takes the place of a token that
            // was in the input.
            int distance = parseCheck(stack, tt, -1) + recovery.initDistance;
            if (distance > MAX_DISTANCE)
                distance = MAX_DISTANCE;
            if (recovery.code == -1 || // recovery not found
                    distance > recovery.distance) {
                recovery.clear();
                // reset all the older values

                recovery.phase = PRIMARY_PHASE;
                recovery.misspellIndex = misspellIndex;
                recovery.recoveredToken = tt;
                tt.parseProblem = new SubstitutionParseProblem(currentToken, tt);
                recovery.distance = distance;
                recovery.recoveredNTerm = 0;
                recovery.deletions = 0;
                recovery.code = SUBSTITUTION_RECOVERY;
            }
        }
        return recovery;
    }

    private Recovery deletionRecovery(IntStack stack, Recovery recovery,
            Token currentToken) {
        // Scores dropping the current token by parsing from the next real token. The +1 credits
        // the skipped token.
        Token rt = currentToken.nextNonWSToken();
        boolean isEOL = afterEOL(rt);

        int misspellIndex = 0;
        if (isEOL)
            misspellIndex = 10;

        int distance = parseCheck(stack, rt, -1) + recovery.initDistance
                + 1;
        if (distance > MAX_DISTANCE)
            distance = MAX_DISTANCE;

        if (recovery.code == -1 || // recovery not found
                distance > recovery.distance) {
            recovery.clear();

            recovery.phase = PRIMARY_PHASE;
            recovery.misspellIndex = misspellIndex;
            // The deleted copy replaces the current token when applyRecovery links it.
            // nextNonWSToken then steps over it because it is flagged deleted.
            RecoveredToken tt = new RecoveredToken(currentToken);
            tt.setIsInserted(false);
            tt.setIsDeleted(true);
            tt.parseProblem = new DeletionParseProblem(tt);
            recovery.recoveredToken = tt;
            recovery.recoveredNTerm = 0;
            recovery.deletions = 1;
            recovery.code = DELETION_RECOVERY;
            recovery.distance = distance;

        }
        return recovery;
    }

    /**
     * checks if a merge is possible or not
     */
    private Recovery mergeRecovery(IntStack stack, Token t, Recovery recovery) {
        // Check for merge recovery
        int act = stack.peek();
        // A merge is tried only if mergeCandidate finds a terminal whose name is spelled by the
        // current token and the next one together.
        RecoveredToken mergedToken = mergeCandidate(act, t);
        if (mergedToken != null) {
            int distance = parseCheck(stack, mergedToken, -1)
                    + recovery.initDistance + 1;
            if (distance > MAX_DISTANCE)
                distance = MAX_DISTANCE;
            if (recovery.code == -1 || // recovery not found
                    distance > recovery.distance) {
                recovery.clear();
                recovery.phase = PRIMARY_PHASE;
                recovery.misspellIndex = 10;
                recovery.recoveredToken = mergedToken;
                recovery.distance = distance;
                recovery.recoveredNTerm = 0;
                recovery.deletions = 1;
                recovery.code = MERGE_RECOVERY;
            }
        }
        return recovery;
    }
    /**
     * returns the merge candidate for a given token and state
     * @param act state whose acceptable terminals are checked
     * @param t current token
     * @return candidate for RecoveredMergedToken else null
     */
    protected RecoveredToken mergeCandidate(int act, Token t) {
        // No merge when either token is EOF or either one is already a recovered token, which
        // keeps repairs from stacking.
        if (t.tokenType() == 158 || t.nextNonWSToken() == null
                || t.nextNonWSToken().tokenType() == 158)
            return null;
        if (t instanceof RecoveredToken
                || t.nextNonWSToken() instanceof RecoveredToken)
            return null;
        String str1 = t.getSource();
        String str2 = t.nextNonWSToken().getSource();
        // The comparison ignores case. For example, source "inst" followed by "anceof" matches a
        // terminal named "instanceof" if the state lists one.
        String mergedString = (str1 + str2).toLowerCase();
        int codRange = asi(act);
        // This list is scanned up to the 0 terminator only, unlike the insertion lists in
        // primaryRecovery.
        while (asr[codRange] != 0) {
            String name = JavaParser.name[JavaParser.symbol_index[asr[codRange]]];
            if (name.toLowerCase().equals(mergedString)) {
                // The merged token spans from the first token's predecessor to the token after the
                // second, so linking it removes both originals from the list.
                RecoveredToken tt = new RecoveredToken(t.previous,
                        asr[codRange], 0, 0);
                tt.next = t.nextNonWSToken().next();
                tt.parseProblem = new MergeParseProblem(t, t.nextNonWSToken(),
                        tt);
                return tt;
            }
            codRange++;
        }
        return null;
    }

    /**
     * Hook returning 0; subclasses can rate how close a substitute is to the replaced token.
     */
    protected int misspellIndex(Token t, Token currentToken) {
        return 0;
    }

    /**
     * Hook returning false. When a subclass returns true, insertion, substitution and deletion
     * candidates get misspellIndex 10.
     */
    protected boolean afterEOL(Token t) {
        return false;
    }

    /**
     * Allocates the visited-state list for one scope search, sized to the stack height so each
     * recursion level can record one top state.
     */
    protected Recovery scopeTrial(IntStack stack, Token t, Recovery recovery) {
        int[] nodeArray = new int[stack.stackTop() + 1];
        Arrays.fill(nodeArray, 0);
        return scopeTrial(stack, t, recovery, nodeArray, 0);
    }

    /**
     * Recursion stops when the top state was already tried at an outer level, which prevents
     * endless nested closing.
     */
    protected Recovery scopeTrial(IntStack stack, Token t, Recovery recovery,
            int[] nodeArray, int index) {
        for (int i = 0; i < index; i++) {
            if (nodeArray[i] == stack.peek()) {
                return recovery;
            }
        }
        nodeArray[index++] = stack.peek();
        // try each entry of the scope tables
        for (int i = 0; i < 62; i++) {
            IntStack tempStateStack = new IntStack(stack);
            int stateNo = tempStateStack.peek();
            int name = javadef.scope_la[i];
            Token rt = new RecoveredToken(t.previous(), name, 0, 0);
            rt.next = t;
            int act = tAction(stateNo, rt.tokenType);
            while (act <= 436) {
                // process all reductions
                tempStateStack.pop();
                do {
                    tempStateStack.pop(rhs[act] - 1);
                    int la = lhs[act];
                    stateNo = tempStateStack.peek();
                    act = ntAction(stateNo, la);
                } while (act <= 436);

                // If the reductions would make the stack grow, the whole search ends and returns
                // the best repair found so far.
                if (tempStateStack.stackSizeNeedsToIncrease())
                    return recovery;

                tempStateStack.push(act);
                act = tAction(act, rt.tokenType);
            }

            if (act == 16966) // error
                continue;

            // now look in this configuration for the states listed in
            // a
            // prefix
            // of the scope right side.
            int k = 0;
            int sp = tempStateStack.stackTop() + 1;
            int scope_right_side = javadef.scope_prefix[i];

            // Walks down from the top, checking that the symbols of the stacked states match the
            // entry's right-hand-side prefix, stopping at the first mismatch.
            for (k = sp - 1; k >= 1; k--) {
                if (in_symbol(tempStateStack.peekAt(k)) != javadef.scope_rhs[scope_right_side])
                    break;
                scope_right_side++;
            }

            // check if all prefix symbols are in the stack.
            if (javadef.scope_rhs[scope_right_side] == 0 && k > 1) { // YES
                sp = k;
                int state_indx = javadef.scope_state_set[i];
                while (tempStateStack.peekAt(sp) != javadef.scope_state[state_indx]
                        && javadef.scope_state[state_indx] != 0)
                    state_indx++;
                if (javadef.scope_state[state_indx] != 0) { // no stack
                                                           // error
                    // remove the entire right hand side since the
                    // error token and the inserted token represent
                    // this construct.
                    int k1;
                    int temp = recovery.distance;
                    // Cuts the stack back to where the construct began. parseCheck then does a
                    // goto on the scope's nonterminal and counts how far t can be parsed.
                    tempStateStack.pop(tempStateStack.stackTop() - sp);
                    int tokenIndex = recovery.tokenDistance
                            + parseCheck(tempStateStack, t,
                                    javadef.scope_lhs[i]);
                    if (tokenIndex > MAX_DISTANCE)
                        tokenIndex = MAX_DISTANCE;

                    // If closing this scope lets fewer than two tokens through, for example when
                    // parseCheck returns 1, so 1+1 is below 3, the search tries to close an
                    // enclosing scope as well.
                    if ((tokenIndex - recovery.tokenDistance + 1) < MIN_DISTANCE) {
                        int termAction;
                        stateNo = tempStateStack.peek();
                        termAction = ntAction(stateNo,
                                javadef.scope_lhs[i]);
                        while (termAction <= 436) {
                            tempStateStack.pop(rhs[termAction] - 1);
                            stateNo = tempStateStack.peek();
                            termAction = ntAction(stateNo,
                                    lhs[termAction]);
                        }
                        k1 = termAction;
                        // The top is swapped for the goto state k1 during the nested trial, and
                        // the saved value is put back afterwards so later entries see the original
                        // stack.
                        int popped = tempStateStack.pop(-1);
                        tempStateStack.pop();
                        tempStateStack.push(k1);
                        // try to close an enclosing scope as well
                        Recovery nestedRecovery = new Recovery(t);
                        nestedRecovery.distance = recovery.distance;
                        nestedRecovery.tokenDistance = recovery.tokenDistance;
                        nestedRecovery = scopeTrial(tempStateStack, t,
                                nestedRecovery, nodeArray, index);
                        tempStateStack.pop();
                        tempStateStack.push(popped);
                        if (nestedRecovery.code == SCOPE_RECOVERY) {
                            recovery.copy(nestedRecovery);
                            // A successful nested repair gets this closer prepended, so the
                            // closers are listed innermost first and linked in that order.
                            recovery.scopeClosers.add(0, rt);
                            recovery.recoveredToken = t;
                        }
                    } else if (tokenIndex > recovery.distance) {
                        recovery.clear();
                        recovery.distance = tokenIndex;
                        recovery.phase = PRIMARY_PHASE;
                        recovery.code = SCOPE_RECOVERY;
                        recovery.recoveredToken = t;
                        if (recovery.scopeClosers == null) {
                            recovery.scopeClosers = new ArrayList();
                        }
                        recovery.scopeClosers.add(0, rt);
                    }

                    // At EOF, when no entry improved the distance, the distance is set to
                    // MAX_DISTANCE, which triggers the return below.
                    if (t.tokenType() == 158 && recovery.distance == temp) {
                        recovery.distance = MAX_DISTANCE;
                    }
                    if (recovery.distance > temp)
                        return recovery;
                }
            }
        }
        return recovery;
    }

    /**
     * Checks whether a secondary repair would beat the given distance. It drops states one at a
     * time and retries parsing from t at each depth. If no depth works, it falls back to a scope
     * trial at the next token.
     */
    protected Recovery secondaryCheck(IntStack stateStack, Token t,
            Recovery recovery) {
        IntStack temp_stack = new IntStack(stateStack);
        while (!temp_stack.isEmpty()) {
            int k = parseCheck(temp_stack, t, -1) + recovery.initDistance;
            // Bound the score with MAX_DISTANCE
            if (k > MAX_DISTANCE)
                k = MAX_DISTANCE;
            // The depth counts only when the trial parse passes at least MIN_DISTANCE tokens and
            // the offset score beats the distance the caller seeded. For example, with
            // initDistance 2, a parseCheck of 3 gives k=5 and 5-2+1=4>3.
            if (k - recovery.initDistance + 1 > MIN_DISTANCE
                    && k > recovery.distance) {
                recovery.phase = SECONDARY_PHASE;
                recovery.code = DELETION_RECOVERY;
                return recovery;
            }
            temp_stack.pop();
        }

        recovery.tokenDistance = recovery.initDistance + 1;
        return scopeTrial(stateStack, t.nextNonWSToken(), recovery);
    }

    /**
     * Entry point returns the recoveryScore for secondaryPhase
     */
    protected Recovery secondaryPhase(IntStack state_set_shifted_saved1,
            IntStack current_state_set, IntStack state_set_shifted,
            IntStack Positions, Token t, Recovery recovery) {

        // Searches for a secondary repair, looking for misplacement and deletion candidates on the
        // after-shift stack first, then on the committed stack. A scope trial near the result may
        // replace it, and as a last resort a scope is closed at EOF.
        recovery.clear();
        recovery.tokenDistance = 0;
        Token last_token = null;
        Recovery mergeRecovery = new Recovery(t);
        mergeRecovery.tokenDistance = 0;

        // Initialize insertion to maximum amount of tokens to check.
        int insertion = MAX_DISTANCE;
        Token temp = t;
        // Walks temp to EOF, decrementing insertion once for each token in between, then adds one
        // back. For example, with two tokens before EOF, insertion goes 30, 29, 28 and ends at 29.
        while ((temp = temp.nextNonWSToken()).tokenType != 158
                && insertion < TOKEN_LIST_SIZE)
            insertion--;
        insertion++;
        recovery.distance = 0;
        mergeRecovery.distance = 0;
        // Seeds the deletion budgets from the stack height. Because the secondary budget adds
        // TOKEN_LIST_SIZE, distance minus deletions starts far below zero and the first passing
        // candidate is accepted.
        if (state_set_shifted.stackTop() > 0) {
            mergeRecovery.deletions = state_set_shifted.stackTop();
            recovery.deletions = state_set_shifted.stackTop()
                    + TOKEN_LIST_SIZE;
            recovery.initDistance = 3;
            mergeRecovery.initDistance = 3;
            mergeRecovery = misplacementRecovery(state_set_shifted, Positions,
                    t, (insertion - 1), mergeRecovery, true);
            // Repairs found on the after-shift stack get one extra point.
            if (mergeRecovery.code >= 0)
                mergeRecovery.distance = mergeRecovery.distance + 1;

            recovery = secondaryRecovery(state_set_shifted, Positions, t,
                    (insertion - 1), recovery, true);
            if (recovery.code >= 0)
                recovery.distance = recovery.distance + 1;

        } else {
            mergeRecovery.deletions = current_state_set.stackTop();
            recovery.deletions = current_state_set.stackTop()
                    + TOKEN_LIST_SIZE;
        }

        recovery.initDistance = 2;
        mergeRecovery.initDistance = 2;
        mergeRecovery = misplacementRecovery(current_state_set, Positions, t
                .previousNonWSToken(), insertion, mergeRecovery, false);
        recovery = secondaryRecovery(current_state_set, Positions, t
                .previousNonWSToken(), insertion, recovery, false);
        // A misplacement replaces the deletion repair only if it clears MIN_DISTANCE and either
        // needs no more deletions or has at least as good a distance minus deletions.
        if (mergeRecovery.code >= 0
                && mergeRecovery.distance > MIN_DISTANCE
                && (mergeRecovery.deletions <= recovery.deletions || (mergeRecovery.distance - mergeRecovery.deletions) >= (recovery.distance - recovery.deletions)))
            recovery.copy(mergeRecovery);
        IntStack tempStack = null;
        // The scope trials continue from the stack and token the chosen repair used. On the
        // after-shift stack, one token is already consumed, so the insertion limit drops by one.
        if (recovery.code != -1) {
            if (recovery.recoveryOnNextStack) {
                tempStack = state_set_shifted;
                insertion--; // something has been shifted
            } else {
                tempStack = current_state_set;
                t = t.previousNonWSToken();
            }
        } else
            t = t.previousNonWSToken();

        // check whether closing a scope near the recovered token scores better
        if (recovery.code == MISPLACEMENT_RECOVERY
                || recovery.code == SECONDARY_RECOVERY
                || recovery.code == DELETION_RECOVERY) {

            Recovery temp_recovery = new Recovery(recovery.errorToken);
            temp_recovery.distance = 0;
            Token tt = t;
            int indx = recovery.initDistance + recovery.tokenDistance;
            // Tries closing a scope at each of the next initDistance+tokenDistance tokens. A
            // result is taken if its distance, less the tokens skipped, beats the current distance
            // minus deletions. An EOF-capped score counts as insertion.
            for (int i = 0; i < indx; i++) {
                temp_recovery.recoveredToken = tt;
                temp_recovery.tokenDistance = i;
                temp_recovery = scopeTrial(tempStack, tt, temp_recovery);
                int dist = temp_recovery.distance;
                if (dist == MAX_DISTANCE) {
                    dist = insertion;
                }
                if ((dist - (i - 1) > MIN_DISTANCE)
                        && ((dist - (i - 1)) > (recovery.distance - recovery.deletions))) {
                    temp_recovery.recoveryOnNextStack = recovery.recoveryOnNextStack;
                    temp_recovery.recoveryOnPrevStack = recovery.recoveryOnPrevStack;
                    recovery.copy(temp_recovery);
                    recovery.phase = SECONDARY_PHASE;
                    recovery.stackTop = -2;
                    recovery.useStackTop = false;
                }
                tt = tt.nextNonWSToken();
            }
        }
        // temp was left on EOF by the count above. When nothing else worked, the committed stack
        // is cut one state at a time until closing a scope at EOF gives a positive distance.
        if (recovery.code < 0) {
            if (temp.tokenType == 158) {
                tempStack = new IntStack(current_state_set);
                Recovery recovery1 = new Recovery(recovery.errorToken);
                recovery1.tokenDistance = insertion;
                recovery1.distance = 0;
                while (!tempStack.isEmpty()) {

                    recovery1 = scopeTrial(tempStack, temp, recovery1);
                    if (recovery1.distance > 0) {
                        recovery.copy(recovery1);

                        recovery.phase = SECONDARY_PHASE;
                        recovery.stackTop = tempStack.stackTop();
                        recovery.useStackTop = true;
                        recovery.recoveryOnNextStack = false;
                        recovery.recoveryOnPrevStack = false;
                        break;
                    } else
                        tempStack.pop();
                }

            }
        }

        return recovery;
    }
    /**
     * Compute recoveryScore of Misplacement Recovery and store it is in
     * the Recovery Object
     */
    protected Recovery misplacementRecovery(IntStack stack,
            IntStack positions, Token t, int limit, Recovery recovery, boolean recoveryOnNextStack) {
        // Walks the given stack downward, mutating it, and restores its height at the end because
        // callers pass their live stacks. At each depth it checks whether t can be parsed,
        // charging one deletion whenever the stack entry starts before the previously seen
        // position.
        Token prev = t.previousNonWSToken();
        if (prev == null) return recovery;
        int temp_position = prev.tokenStart();
        int deletions = 0;
        int temp_top = stack.stackTop();
        while (!stack.isEmpty()) {
            if (positions.peekAt(stack.stackTop()) < temp_position)
                deletions++;
            temp_position = positions.peekAt(stack.stackTop());
            int k = parseCheck(stack, t, -1) + recovery.initDistance;
            // An accepting or capped trial scores the caller's limit, so a parse that reaches the
            // end does not outrank its true distance to EOF.
            if (k == MAX_DISTANCE)
                k = limit;
            // Every depth is checked with no early exit, so a deeper state replaces a shallower
            // one only with a strictly better distance minus deletions.
            if ((k > MIN_DISTANCE) && (k - deletions) > (recovery.distance - recovery.deletions)) {
                recovery.phase = SECONDARY_PHASE;
                recovery.code = MISPLACEMENT_RECOVERY;
                recovery.stackTop = stack.stackTop();
                recovery.useStackTop = true;
                recovery.distance = k;
                recovery.deletions = deletions;
                recovery.recoveryOnNextStack = recoveryOnNextStack;
                recovery.recoveredToken = t;
            }
            stack.pop();
        }
        stack.setStackTop(temp_top);
        return recovery;
    }
    /**
     * Secondary Phase method
     * @return Recovery Object
     */
    protected Recovery secondaryRecovery(IntStack stack,
            IntStack positions, Token t, int limit, Recovery recovery, boolean recoveryOnNextStack) {

        // Like misplacement, but each depth also tries resuming up to limit-MIN_DISTANCE tokens
        // later, skipping indx tokens. The loops stop once the deletions counted exceed the budget
        // in recovery.deletions.
        IntStack tempstack = null;
        int deletions = 0;
        // With a limit below MIN_DISTANCE, no resumption point could pass the threshold, so the
        // search is skipped.
        if ((limit - MIN_DISTANCE) < 0) return recovery;
        tempstack = new IntStack(stack);
        int temp_position = t.previousNonWSToken().tokenStart();
        while ((!tempstack.isEmpty()) && (recovery.deletions >= deletions)) {
            if (positions.peekAt(tempstack.stackTop()) < temp_position)
                deletions++;
            temp_position = positions.peekAt(tempstack.stackTop());
            Token temp = t;
            int k;
            for (int indx = 0; (indx < (limit - MIN_DISTANCE))
                    && ((recovery.deletions) >= (deletions + indx - 1)); indx++) {
                k = parseCheck(tempstack, temp, -1);
                k = k + recovery.initDistance + indx;
                if (k == MAX_DISTANCE) {
                    k = limit;
                }
                if ((k - (recovery.initDistance + indx) + 1 > MIN_DISTANCE)) {
                    // Cost of the candidate. With initDistance 2, one dropped state and indx 0,
                    // temp_score is 1+2+0-1=2; a parseCheck of 6 then gives k=8, and its net value
                    // 8-2=6 is compared.
                    int temp_score = deletions + recovery.initDistance + indx - 1;
                    if (recovery.code == -1 || // recovery not found
                            (temp_score < recovery.deletions) ||
                            ((k - temp_score) > (recovery.distance - recovery.deletions))) {
                        recovery.clear();
                        recovery.phase = SECONDARY_PHASE;
                        recovery.code = DELETION_RECOVERY;
                        recovery.deletions = temp_score;
                        recovery.distance = k;
                        recovery.stackTop = tempstack.stackTop();
                        recovery.useStackTop = true;
                        recovery.recoveredToken = temp;
                        // The -1 tells applyRecovery to skip the nonterminal goto for this repair.
                        recovery.recoveredNTerm = -1;
                        recovery.tokenDistance = indx;
                        recovery.recoveryOnNextStack = recoveryOnNextStack;
                    }
                }
                temp = temp.nextNonWSToken();
            }
            tempstack.pop();
        }
        return recovery;
    }

    /**
     * Runs the automaton on a copy of the stack, starting at the given token, and returns how many
     * tokens it shifts before an error. It returns MAX_DISTANCE on accept or after MAX_DISTANCE
     * shifts, and the count so far if the stack would need to grow.
     */
    protected int parseCheck(IntStack stateStack,
            Token recoveredToken, int ntAction) {
        IntStack testStack = new IntStack(stateStack);
        int action = testStack.peek();
        int stateNo;
        int codeTokenIndex = 0;
        Token loopToken = recoveredToken;
        // With a nonterminal, the goto and its reductions are applied first, as if that construct
        // had been inserted before the token.
        if (ntAction > 0) { // INSERTION
            action = testStack.peek();
            action = ntAction(action, ntAction);
            while (action <= 436) {
                // process reductions
                testStack.pop(rhs[action] - 1);
                stateNo = testStack.peek();
                action = ntAction(stateNo, lhs[action]);
            }
        } else { // DELETION INSERTION
            // Otherwise the top is popped so the loop's first push puts the same state back,
            // keeping one push per iteration.
            testStack.pop();
        }

        while (!testStack.stackSizeNeedsToIncrease()) {
            testStack.push(action);

            action = this.tAction(action, loopToken.tokenType);// run
            // the parser for only one token
            if (action <= 436) { // reduce
                testStack.pop();
            } else { // shift
                // An error returns the number of tokens shifted so far. For example, three shifts
                // then an error give 3.
                if (action >= 16965 && action <= 16966) { // accept or error
                    if (action == 16965)
                        return MAX_DISTANCE;
                    return codeTokenIndex;
                }
                if (codeTokenIndex == MAX_DISTANCE) {
                    return MAX_DISTANCE;
                }
                codeTokenIndex++;

                loopToken = loopToken.nextNonWSToken();
                if (action <= 16966) { // plain shift
                    continue;
                }
                // A shift-reduce continues into the reductions without pushing, since the shifted
                // token counts as one of the rule's symbols.
                action -= 16966; // shift-reduce
            }
            // do all reduce transitions
            do {
                testStack.pop(rhs[action] - 1);
                stateNo = testStack.peek();
                action = ntAction(stateNo, lhs[action]);
            } while (action <= 436);
        }
        return codeTokenIndex;
    }



    /**
     * This class is used maintain recover score and or actions
     */
    protected class Recovery {
        /**
         * PRIMARY_PHASE or SECONDARY_PHASE; clear resets it to 0.
         */
        int phase;

        /**
         * Overall score for a recovery action. How better the recovery action
         * would provide a parse through
         */
        int distance = 0;

        /**
         * Different types of recovery possible
         */
        int code = -1;//NO Recovery

        /**
         * <br>-2 is no on StackTop Action, value indicates stack top to do recovery on
         */
        int stackTop = -2;

        /**
         * True is stackTop action is to be done
         */
        boolean useStackTop = false;

        /**
         * Deletions required to get through to recover at
         * recoveredToken or stackTop
         */
        int deletions;

        /**
         * nonterminal to be inserted to recover
         */
        int recoveredNTerm = -1;

        /**
         * token at which recovery needs to happen
         */
        Token recoveredToken = null;

        /**
         * Offset added to parse counts in scope trials and the number of tokens skipped in a
         * secondary deletion. clear does not reset it, so it survives within one search.
         */
        int tokenDistance = -1;

        /**
         * 10 for merges and for candidates after an end-of-line hint; otherwise the misspellIndex
         * hook value or 0.
         */
        int misspellIndex = 0;

        /**
         * Token the error was found at. clear keeps it, and ParseProblem.populate reports it, for
         * a primary scope repair as the token before it.
         */
        Token errorToken = null;

        /**
         * Which stack the score came from: 3 for after-shift, 2 for committed, 1 for before-shift.
         * It is added to raw counts and later subtracted by primaryPhase. clear keeps it.
         */
        int initDistance = 0;

        /**
         * Closing tokens for a scope repair, innermost first. It is null for all other codes.
         */
        List scopeClosers = null;

        /**
         * Set on the winning Recovery so applyRecovery knows which configuration to install before
         * applying it.
         */
        boolean recoveryOnNextStack = false;
        boolean recoveryOnPrevStack = false;

        public Recovery() {}

        public Recovery(Token t) {
            this.errorToken = t;
        }

        public String toString() {
            return "" + code + " " + distance + " " + stackTop + " "
                    + deletions + " " + recoveredToken + " "
                    + ((recoveredToken != null) ? recoveredToken.tokenRange()
                            .toString() : "");
        }

        /**
         * Copies every field. Closers are copied into this object's own list rather than shared,
         * so later changes to the source list do not affect it.
         */
        public void copy(Recovery rt) {

            this.distance = rt.distance;
            this.phase = rt.phase;
            this.code = rt.code;
            this.stackTop = rt.stackTop;
            this.useStackTop = rt.useStackTop;
            this.deletions = rt.deletions;
            this.recoveredNTerm = rt.recoveredNTerm;
            this.recoveredToken = rt.recoveredToken;
            this.tokenDistance = rt.tokenDistance;
            this.misspellIndex = rt.misspellIndex;
            this.errorToken = rt.errorToken;
            this.initDistance = rt.initDistance;
            this.recoveryOnNextStack = rt.recoveryOnNextStack;
            this.recoveryOnPrevStack = rt.recoveryOnPrevStack;
            if (rt.scopeClosers == null) {
                this.scopeClosers = rt.scopeClosers;
            } else {
                if (this.scopeClosers == null) {
                    this.scopeClosers = new ArrayList();
                } else {
                    this.scopeClosers.clear();
                }
                this.scopeClosers.addAll(rt.scopeClosers);
            }
        }

        /**
         * Resets the result fields but keeps errorToken, initDistance and tokenDistance, so a
         * search can reuse the object across candidates with the same context.
         */
        public void clear() {
            distance = 0;
            this.phase = 0;
            code = -1;
            stackTop = -2;
            useStackTop = false;
            deletions = 0;
            recoveredNTerm = -1;
            recoveredToken = null;
            misspellIndex = 0;
            scopeClosers = null;
            recoveryOnNextStack = false;
            recoveryOnPrevStack = false;
        }
    }
    /**
     * Node of the doubly linked token list. Tokens read from the scanner carry real positions,
     * while synthetic and inserted ones usually have start 0 or the scanner position and length 0.
     */
    protected class Token {
        Token previous = null;

        Token next = null;

        int tokenType = -1;

        int tokenStart = -1;

        int tokenLength = -1;

        Token(Token tk, int tt, int ts, int tl) {
            this.previous = tk;
            this.tokenType = tt;
            this.tokenStart = ts;
            this.tokenLength = tl;
        }

        Token previous() {
            return this.previous;
        }

        /**
         * Skips whitespace, comments and deleted recovered tokens. It returns null when it walks
         * past the list head.
         */
        Token previousNonWSToken() {
            Token tk = this;
            while ((tk = tk.previous()) != null
                    && isWhitespaceCommentDeletedToken(tk))
                ;
            return tk;
        }

        /**
         * With true, deleted recovered tokens are returned and only whitespace and comments are
         * skipped.
         */
        Token previousNonWSToken(boolean includeDeletedToken) {
            if (!includeDeletedToken)
                return previousNonWSToken();
            Token tk = this;
            while ((tk = tk.previous()) != null
                    && isWhitespaceCommentToken(tk.tokenType()))
                ;
            return tk;
        }

        private boolean isWhitespaceCommentDeletedToken(Token tk) {
            if (isWhitespaceCommentToken(tk.tokenType()))
                return true;
            boolean isDeleted = false;
            if (tk instanceof RecoveredToken) {
                isDeleted = ((RecoveredToken) tk).isDeleted;
            }
            return isDeleted;
        }

        /**
         * Extends the list on demand from the scanner. EOF is its own successor, so walks forward
         * never step past it.
         */
        Token next() throws ScannerTokenException {
            if (tokenType() == 158)
                return this;
            if (next == null) {

                int tokenItem = scanner.getNextToken();
                next = new Token(this, tokenItem, scanner
                        .getCurrentTokenStart(), scanner
                        .getCurrentTokenLength());
                // To handle EOF token: splice the trailing tokens in before it
                if ((next.tokenType() == 158)
                        && (lastToken != null)) {
                    // When EOF is first scanned and lastToken is set, the lastToken chain is
                    // placed between this token and EOF, each member taking EOF's start position,
                    // and that chain becomes this token's successor.
                    lastToken.previous = this;
                    lastToken.tokenStart = scanner.getCurrentTokenStart();
                    Token t = lastToken;
                    while (t.next != null) {
                        t = t.next;
                        t.tokenStart = scanner.getCurrentTokenStart();
                    }
                    t.next = next;
                    next.previous = t;
                    next = lastToken;
                }
            }
            return next;
        }

        /**
         * Stops at the first token that is not whitespace, a comment or a deleted recovered token;
         * at EOF it returns EOF.
         */
        Token nextNonWSToken() {
            Token tk = this;
            do {
                tk = tk.next();
            } while (isWhitespaceCommentDeletedToken(tk));
            return tk;
        }

        /**
         * With true, only whitespace and comments are skipped, so deleted recovered tokens are
         * returned.
         */
        Token nextNonWSToken(boolean includeWhiteSpace) {
            if (!includeWhiteSpace)
                return nextNonWSToken();
            Token tk = this;
            while ((tk = tk.next()) != null
                    && isWhitespaceCommentToken(tk.tokenType()))
                ;
            return tk;
        }

        int tokenType() {
            return tokenType;
        }

        int tokenStart() {
            return tokenStart;
        }

        /**
         * EOF always reports length 0 whatever the scanner gave, so ranges and source text never
         * extend past the end.
         */
        int tokenLength() {
            return (tokenType == 158) ? 0 : tokenLength;
        }

        Range tokenRange() {
            return new Range(tokenStart, tokenLength());
        }

        public String toString() {
            if (isWhitespaceCommentToken(tokenType)) {
                return "{{(WhiteSpace)}}";
            }
            return JavaParser.name[JavaParser.symbol_index[tokenType]];
        }

        /**
         * Reads the token's text from the scanner source; inserted tokens with length 0 give an
         * empty string.
         */
        public String getSource() {
            char[] chars = scanner.getSource().getContent().getChars();
            return new String(chars, tokenStart, tokenLength());
        }

        /**
         * Equal when type, start and stored length all match, regardless of links, so distinct
         * list nodes can compare equal.
         */
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (!(obj instanceof Token)) {
                return false;
            }
            Token t = (Token) obj;
            if (tokenLength != t.tokenLength) {
                return false;
            }
            if (tokenStart != t.tokenStart) {
                return false;
            }
            if (tokenType != t.tokenType) {
                return false;
            }
            return true;
        }
    }
    /**
     * Token created by recovery. Flags tell the builder whether it was inserted (the default),
     * deleted or substituted, and parseProblem holds what is reported when it is replayed.
     */
    protected class RecoveredToken extends Token {
        boolean isInserted = true;

        boolean isDeleted = false;

        boolean isSubstituted = false;

        ParseProblem parseProblem = null;

        RecoveredToken(Token tk, int tt, int ts, int tl) {
            super(tk, tt, ts, tl);
        }

        /**
         * Copies the type, position and both links of tk. Calling tk.next() may scan input.
         * Neighbours still point to tk until applyRecovery relinks them.
         */
        RecoveredToken(Token tk) {
            super(tk.previous, tk.tokenType(), tk.tokenStart(), tk.tokenLength());
            this.next = tk.next();
        }

        void setIsInserted(boolean isInserted) {
            this.isInserted = isInserted;
        }

        void setIsDeleted(boolean isDeleted) {
            this.isDeleted = isDeleted;
        }

        boolean isInserted() {
            return this.isInserted;
        }

        boolean isDeleted() {
            return this.isDeleted;
        }
    }
    /**
     * Problem handed to the ASTBuilder. errorToken and params must be set before the getters are
     * called, and recoveryPhase decides which processToken path reports it.
     */
    private static class ParseProblem implements ASTBuilder.SyntaxProblem {
        public ParseProblem() {
        }

        int recoveryType;
        Token errorToken;

        Range errorRange;

        List params;

        /**
         * Subclasses never set this, so it stays 0 and their problems go through
         * processPrimaryRecoveredToken.
         */
        public int recoveryPhase;

        public int getRecoveryType() {
            return recoveryType;
        }

        public Range getErrorRange() {
            return errorRange;
        }

        public Object[] getParams() {
            return params.toArray();
        }

        public int getErrorTokenStart() {
            return errorToken.tokenStart();
        }

        public int getErrorTokenLength() {
            return errorToken.tokenLength();
        }

        /**
         * A secondary deletion is reported as SyntaxProblem.DELETION_RECOVERY, like a misplacement.
         * Codes without a mapping, including -1, throw.
         */
        public static int createRecoveryType(Recovery recovery) {
            if ((recovery.phase == SECONDARY_PHASE)
                    && (recovery.code == RecoverableJavaParser.DELETION_RECOVERY))
                return ASTBuilder.SyntaxProblem.DELETION_RECOVERY;
            switch (recovery.code) {
                case RecoverableJavaParser.DELETION_RECOVERY:
                    return ASTBuilder.SyntaxProblem.TOKEN_DELETION_RECOVERY;
                case RecoverableJavaParser.INSERTION_RECOVERY:
                case INVALID_RECOVERY:
                case BEFORE_RECOVERY:
                    return ASTBuilder.SyntaxProblem.TOKEN_INSERTION_RECOVERY;
                case RecoverableJavaParser.SUBSTITUTION_RECOVERY:
                    return ASTBuilder.SyntaxProblem.SUBSTITUTION_RECOVERY;
                case RecoverableJavaParser.MERGE_RECOVERY:
                    return ASTBuilder.SyntaxProblem.MERGE_RECOVERY;
                case MISPLACEMENT_RECOVERY:
                case SECONDARY_RECOVERY:
                    return ASTBuilder.SyntaxProblem.DELETION_RECOVERY;
                case SCOPE_RECOVERY:
                    return ASTBuilder.SyntaxProblem.INSERTION_RECOVERY;
                default:
                    throw new IllegalStateException("Invalid recovery code");
            }
        }

        /**
         * Fills the type, phase and error token from a Recovery. For a scope repair it adds, for
         * each closer, its token type followed by its grammar name.
         */
        public void populate(Recovery recovery) {
            this.recoveryType = createRecoveryType(recovery);
            this.recoveryPhase = recovery.phase;
            this.errorToken = recovery.errorToken;
            this.params = new ArrayList();
            if (recovery.code == SCOPE_RECOVERY) {
                if (this.recoveryPhase == PRIMARY_PHASE)
                    this.errorToken = this.errorToken.previousNonWSToken();
                for (int k = 0, len = recovery.scopeClosers.size(); k < len; k++) {
                    Token scopeStart = (Token) recovery.scopeClosers.get(k);
                    params.add(new Integer(scopeStart.tokenType()));
                    params.add(scopeStart.toString());
                }
            }
        }

        /**
         * Spans from the start of t1 to the end of t2. For example, t1 at 10 and t2 at 20 with
         * length 3 give a Range of start 10 and length 13.
         */
        public void setErrorRange(Token t1, Token t2) {
            this.errorRange = new Range(t1.tokenStart(), t2.tokenStart()
                    + t2.tokenLength() - t1.tokenStart());
        }

        public void setErrorRange(Range r) {
            this.errorRange = r;
        }
    }
    private class InsertionParseProblem extends ParseProblem {
        /**
         * Reports the inserted token's type and name. The error token is the real token before the
         * insertion point, and the empty range lets processPrimaryRecoveredToken report it before
         * the insertion.
         */
        public InsertionParseProblem(RecoveredToken rt, Token t) {
            super();
            recoveryType = ASTBuilder.SyntaxProblem.TOKEN_INSERTION_RECOVERY;
            params = new ArrayList(2);
            params.add(new Integer(rt.tokenType()));
            params.add(rt.toString());

            this.errorToken = t.previousNonWSToken();
            errorRange = Range.EMPTY_RANGE;
        }

        /**
         * Left empty so applyRecovery's populate call keeps the constructor's values.
         */
        public void populate(Recovery recovery) {
        }
    }

    private class DeletionParseProblem extends ParseProblem {
        /**
         * Reports the deleted token's type and name, with the deleted token itself as the error
         * token. consumeToken later records that token as the last real one.
         */
        public DeletionParseProblem(RecoveredToken rt) {
            super();
            recoveryType = ASTBuilder.SyntaxProblem.TOKEN_DELETION_RECOVERY;
            params = new ArrayList(2);
            params.add(new Integer(rt.tokenType()));
            params.add(rt.toString());
            this.errorToken = rt;

            errorRange = rt.tokenRange();

        }

        public void populate(Recovery recovery) {
        }
    }


    private class MergeParseProblem extends ParseProblem {
        /**
         * Reports both source tokens and the merged terminal, in that order, with a range built
         * from the two token ranges through Range.add.
         */
        public MergeParseProblem(Token t1, Token t2, RecoveredToken rt) {
            super();
            recoveryType = ASTBuilder.SyntaxProblem.MERGE_RECOVERY;
            params = new ArrayList(6);
            params.add(new Integer(t1.tokenType()));
            params.add(t1.toString());
            params.add(new Integer(t2.tokenType()));
            params.add(t2.toString());
            params.add(new Integer(rt.tokenType()));
            params.add(rt.toString());

            this.errorToken = t1;
            errorRange = new Range(t1.tokenRange().add(t2.tokenRange()));
        }

        public void populate(Recovery recovery) {
        }
    }

    private class SubstitutionParseProblem extends ParseProblem {
        /**
         * Reports the original token and its replacement. The error token is the original, which
         * consumeToken records as the last real token.
         */
        public SubstitutionParseProblem(Token t, RecoveredToken rt) {
            super();
            recoveryType = ASTBuilder.SyntaxProblem.SUBSTITUTION_RECOVERY;
            params = new ArrayList(4);
            params.add(new Integer(t.tokenType()));
            params.add(t.toString());
            params.add(new Integer(rt.tokenType()));
            params.add(rt.toString());
            this.errorToken = t;
            errorRange = errorToken.tokenRange();
        }

        public void populate(Recovery recovery) {
        }
    }

    /**
     * One recorded parser action. act is a rule up to 436, accept or error, a shift, or a
     * shift-reduce above 16966, and token is the lookahead when it was recorded. Children are the
     * records it reduced.
     */
    private class ParseStackObject implements Comparable {
        int act;

        Token token;
        /**
         * Index of this object on the parse stack that keeps track of the
         * Identifiers of collection of ParseStackObjects.
         */
        int index;

        /**
         * Set on goto-state records that only group children; preOrderTraverse leaves them out of
         * the replay.
         */
        boolean intermediate = false;

        List parseObjects = null;

        ParseStackObject(int index) {
            this.index = index;
        }

        void set(int act, Token token) {
            this.act = act;
            this.token = token;
        }

        void add(ParseStackObject pObject) {
            if (this.parseObjects == null) {
                this.parseObjects = new ArrayList(3);
            }
            this.parseObjects.add(pObject);
        }

        /**
         * Pops the given number of indices off the parse stack and appends their records top
         * first, so children are in reverse order until constructAST sorts them.
         */
        void addFromParseStack(IntStack pStack, int number) {
            if (this.parseObjects == null && number > 0) {
                this.parseObjects = new ArrayList(3);
            }
            for (int k = 0; k < number; k++) {
                int i = pStack.pop();
                Object o = parseObjectList.get(i);
                this.parseObjects.add(o);
            }
        }

        /**
         * Orders by index, which is creation order, so sorting replays actions in the order the
         * parser performed them.
         */
        public int compareTo(Object o) {
            if (o instanceof ParseStackObject) {
                ParseStackObject pobject = (ParseStackObject) o;
                return this.index - pobject.index;
            }
            return -1;
        }

        public String toString() {
            return this.index + " " + this.act + " " + this.token + " "
                    + ((this.token == null) ? "" : token.tokenRange().toString());
        }

        public void setIndex(int index) {
            this.index = index;
        }
    }

    /**
     * Holds indices into parseObjectList, one per state stack entry, so reductions can collect
     * child records by popping.
     */
    IntStack parseStack = new IntStack(); // parseStack is maintained
    // corresponding to the state stack
    // parseStack maintains the IDs of
    // various ParseStackObjects
    List parseObjectList = new ArrayList(getScanner().getSource()
            .getContent().getChars().length / 7); // initial capacity
    // estimated from the source length

    ParseStackObject newParseStackObject() {
        // The new index equals the list size before adding, so each record's index is its position
        // in parseObjectList.
        ParseStackObject object = new ParseStackObject(this.parseObjectList
                .size());
        this.parseObjectList.add(object);
        return object;
    }

    ParseStackObject newParseStackObject(int act, Token token) {
        ParseStackObject object = newParseStackObject();
        object.set(act, token);
        return object;
    }

    /**
     * Wraps the previous record as the only child, building the nested chain for goto-reductions.
     */
    ParseStackObject newParseStackObject(int act, Token token,
            ParseStackObject childStackObject) {
        ParseStackObject object = newParseStackObject();
        object.set(act, token);
        object.add(childStackObject);
        return object;
    }
    /**
     * Replays the recorded parse actions in order to build the AST.
     * @param stack
     */
    private void constructAST(IntStack stack) {
        // Takes the top record, collects all non-intermediate records below it with children
        // before parents, and sorts them by index. The builder therefore receives tokens and rules
        // in the order they were parsed.
        int indx = stack.pop();
        List l = preOrderTraverse((ParseStackObject) this.parseObjectList
                .get(indx));
        Collections.sort(l);
        Iterator it = l.iterator();
        while (it.hasNext()) {
            ParseStackObject parseStackObject = (ParseStackObject) it.next();
            process(parseStackObject);
        }
    }

    private void process(ParseStackObject parseStackObject) {
        // Rules go to consumeRule and shifts to processToken. A shift-reduce passes the token
        // first and then its rule, while accept and error records produce nothing.
        if (parseStackObject.act <= 436) {
            consumeRule(parseStackObject.act);
        } else if (parseStackObject.act <= 16966
                && parseStackObject.act >= 16965) {
            // do nothing it is accept or error
        } else {
            processToken(parseStackObject.token);
            if (parseStackObject.act > 16966) {
                int a = parseStackObject.act - 16966;
                consumeRule(a);
            }
        }
    }
    /**
     * Takes All the white space comments
     *
     * @param t
     * @throws ScannerTokenException
     */
    private void processToken(Token t) {
        // The first token has no predecessor and is the synthetic start token, so it is never
        // consumed.
        if (t.previous() == null) {
            ; // nothing I should do here
        } else {
            if (t instanceof RecoveredToken) {
                ParseProblem pb = ((RecoveredToken) t).parseProblem;
                if (pb != null) {
                    if (pb.recoveryPhase == SECONDARY_PHASE) {
                        processSecondaryRecoveredToken((RecoveredToken) t);
                    } else {
                        processPrimaryRecoveredToken((RecoveredToken) t);
                    }
                    return;
                }
            }
            // Passes the whitespace and comments between the previous real token and t before t
            // itself, so the builder sees every token in source order.
            Token tk = t.previousNonWSToken().next();
            while (tk != t) {
                this.currentToken = tk;
                consumeToken(tk);
                tk = tk.next();
            }
            this.currentToken = tk;
            consumeToken(this.currentToken);
        }
        // Set after the recovered-token paths too, so the next secondary range starts from this
        // token.
        this.prevNonRecoveredToken = t;
    }

    private void processPrimaryRecoveredToken(RecoveredToken rt) {
        ParseProblem problem = rt.parseProblem;
        // Replays the tokens between the previous real token and rt. The problem is reported just
        // before the first one starting after the error range's start, or before rt if none does.
        Token tk = rt.previousNonWSToken().next();
        while (tk != rt) {
            this.currentToken = tk;
            if (problem != null) {
                if (problem.getErrorRange().getStart() < tk.tokenStart()) {
                    consumeProblem(problem);
                    problem = null;
                }
            }
            consumeToken(tk);
            tk = tk.next();
        }
        if (problem != null) {
            consumeProblem(problem);
            problem = null;
        }

        this.currentToken = tk;
        consumeToken(this.currentToken);
    }

    private void processSecondaryRecoveredToken(RecoveredToken rt) {
        ParseProblem problem = rt.parseProblem;
        // Reports the problem before the first token that starts at or after the end of the last
        // real token. Its range covers the gap, so for a previous token at 10 with length 5 and a
        // current token at 22, the range is start 15 with length 7.
        Token tk = rt.previousNonWSToken().next();

        int prevTokenEnd = 0;
        while (tk != rt) {
            this.currentToken = tk;

            prevTokenEnd = 0;
            if (this.prevNonRecoveredToken != null) {
                prevTokenEnd = prevNonRecoveredToken.tokenStart()
                        + prevNonRecoveredToken.tokenLength();
            }

            if (problem != null) {
                if (prevTokenEnd <= this.currentToken.tokenStart()) {
                    problem.setErrorRange(new Range(prevTokenEnd,
                           this.currentToken.tokenStart() - prevTokenEnd));
                    consumeProblem(problem);
                    problem = null;
                }
            }
            consumeToken(tk);
            tk = tk.next();
        }
        this.currentToken = tk;

        prevTokenEnd = 0;

        if (this.prevNonRecoveredToken != null) {
            prevTokenEnd = prevNonRecoveredToken.tokenStart()
                    + prevNonRecoveredToken.tokenLength();
        }
        if (problem != null) {

            // Inserted tokens at start 0 are skipped so the range ends at the next real position,
            // not at offset 0.
            Token prevToken = this.currentToken;

            // skip inserted tokens without a source position
            while ((prevToken instanceof RecoveredToken)
                    && (prevToken.previous != null)
                    && (prevToken.tokenStart == 0)) {
                prevToken = prevToken.next();
            }

            problem.setErrorRange(new Range(prevTokenEnd, prevToken
                    .tokenStart()
                    - prevTokenEnd));
            consumeProblem(problem);
            problem = null;
        }
        consumeToken(this.currentToken);
    }

    /**
     * Will consume any token
     * @param t
     */
    protected void consumeToken(Token t) {
        // Deleted tokens never reach the builder; the deleted original becomes the last real
        // token.
        if (t instanceof RecoveredToken && ((RecoveredToken) t).isDeleted) {
            this.prevNonRecoveredToken = ((RecoveredToken) t).parseProblem.errorToken;
            return;
        }
        // Inserted tokens are passed on but do not change the last real token. Substituted ones
        // make the replaced original the last real token.
        consumeToken(t.tokenType());
        if (t instanceof RecoveredToken) {
            if (((RecoveredToken) t).isInserted) {
                return;
            }
            if (((RecoveredToken) t).isSubstituted) {
                this.prevNonRecoveredToken = ((RecoveredToken) t).parseProblem.errorToken;
                return;
            }
        }
        this.prevNonRecoveredToken = t;
    }

    /**
     * Forwards the converted type with the current token's start and length, so currentToken must
     * be set before each call.
     */
    protected void consumeToken(int tokenType) {
        if (astBuilder != null)
            astBuilder.consumeToken(convertToken(tokenType), getTokenStart(), getTokenLength());
    }

    protected void consumeProblem(ASTBuilder.SyntaxProblem problem) {
        if (astBuilder != null)
            astBuilder.consumeProblem(problem);
    }


    /**
     * Token whose start and length consumeToken(int) reports.
     */
    private Token currentToken = null;
    /**
     * Last token taken as real input, used as the left edge of secondary error ranges and by
     * consumeCompilationUnit.
     */
    private Token prevNonRecoveredToken = null;

    protected int getTokenStart() {
        return this.currentToken.tokenStart();
    }

    protected int getTokenLength() {
        return this.currentToken.tokenLength();
    }

    private List preOrderTraverse(ParseStackObject object) {
        ArrayList list = new ArrayList();
        preOrderTraverse(object, list);
        return list;
    }

    /**
     * Visits children before the node itself, so a rule always follows the records it reduced.
     */
    private void preOrderTraverse(ParseStackObject object, List parseObjects) {
        if (object.parseObjects != null) {
            Iterator it = object.parseObjects.iterator();
            while (it.hasNext()) {
                ParseStackObject o = (ParseStackObject) it.next();
                preOrderTraverse(o, parseObjects);
            }
        }
        if (!object.intermediate) {
            parseObjects.add(object);
        }
    }

    public boolean parseMethodDeclaration() {
        // Each entry point places a zero-length synthetic token of a fixed type at the current
        // scanner position as the first token. That token selects which grammar construct parse
        // expects.
        this.firstToken = new Token(null, 10, this.scanner
                .getCurrentTokenStart(), 0);
        return this.parse();
    }
    public boolean parseTypeDeclaration() {
        this.firstToken = new Token(null, 3, this.scanner
                .getCurrentTokenStart(), 0);
        return this.parse();
    }
    public boolean parseExpression() {
        this.firstToken = new Token(null, 9, this.scanner
                .getCurrentTokenStart(), 0);
        return this.parse();
    }
    public boolean parseBlockStatement() {
        this.firstToken = new Token(null, 72, this.scanner
                .getCurrentTokenStart(), 0);
        return this.parse();
    }
    public boolean parseMethodBody() {
        Token first = new Token(null, 2, this.scanner
                .getCurrentTokenStart(), 0);
        this.firstToken = first;

        return this.parse();
    }
    public boolean parseConstructorBody() {
        this.firstToken = new Token(null, 33, this.scanner
                .getCurrentTokenStart(), 0);
        return this.parse();
    }
    public boolean parseFieldDeclaration() {
        this.firstToken = new Token(null, 79, this.scanner
                .getCurrentTokenStart(), 0);
        return this.parse();
    }
    public boolean parseImportDeclaration() {
        this.firstToken = new Token(null, 80, this.scanner
                .getCurrentTokenStart(), 0);
        return this.parse();
    }
    public boolean parsePackageDeclaration() {
        this.firstToken = new Token(null, 81, this.scanner
                .getCurrentTokenStart(), 0);
        return this.parse();
    }
    public boolean parseBodyDeclarations() {
        this.firstToken = new Token(null, 3, this.scanner
                .getCurrentTokenStart(), 0);
        // Builds a four-token synthetic prefix and a synthetic closing token that Token.next
        // splices in before EOF, so the declarations are parsed inside that wrapper.
        Token t2 = new Token(this.firstToken, 165, this.scanner
                .getCurrentTokenStart(), 0);
        this.firstToken.next = t2;
        Token t3 = new Token(t2, 5, this.scanner.getCurrentTokenStart(), 0);
        t3.previous.next = t3;
        Token t4 = new Token(t3, 110, this.scanner.getCurrentTokenStart(), 0);
        t4.previous.next = t4;
        this.lastToken = new Token(null, 95, 0, 0);
        return this.parse();
    }
    /**
     * Parses a sequence of block statements
     * @return Boolean Value depending on the parse
     */
    public boolean parseBlockStatements() {
        // Prefixes two synthetic tokens and adds a synthetic closing token before EOF, so a
        // sequence of statements parses as one wrapped construct.
        Token first = new Token(null, 72, this.scanner
                .getCurrentTokenStart(), 0);
        this.firstToken = first;

        Token second = new Token(first, 110, this.scanner.getCurrentTokenStart(), 0);
        second.previous.next = second;
        this.lastToken = new Token(null, 95, 0, 0);
        return this.parse();
    }

    public boolean parseBlock() {
        // Uses the block-statement entry point.
        return this.parseBlockStatement();
    }

}
