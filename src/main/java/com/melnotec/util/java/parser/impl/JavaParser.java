/*
 * Turns Java source into a stream of builder callbacks by running a table-driven shift-reduce
 * loop. The static block loads the parse tables once per class, and all instances share them. Each
 * parse call pushes the start state and the goal's state, then looks up an action for the top
 * state and the lookahead again and again until it accepts or fails. Whitespace and comments are
 * held in pending while the parser scans ahead. They are flushed to the builder just before the
 * next shifted token, or before the compilation-unit reduction, so the builder sees everything in
 * source order. parseWrapped swaps in a scanner that adds zero-length tokens, so a fragment can be
 * parsed through a larger construct's goal.
 */
package com.melnotec.util.java.parser.impl;

import com.melnotec.util.java.parser.ASTBuilder;
import com.melnotec.util.java.parser.Mode;
import com.melnotec.util.java.parser.Parser;
import com.melnotec.util.java.parser.Scanner;
import com.melnotec.util.java.parser.ScannerTokenException;
import com.melnotec.util.java.parser.util.IntStack;

/**
 * LALR(1) parser for Java 1.4 driven by the tables TableReader loads.
 * <p>
 * Actions: 1 to 436 reduce that rule, 16965 accepts, 16966 is an error, and values in between
 * are states (the start state is 12260). A state's row starts at lhs[state]; the entry for symbol
 * s sits at index lhs[state] + s, is valid when check_table there holds the state, and its action
 * is rhs[437 + index]. asb[state] starts the list in asr of the terminals the state accepts, and
 * nasb[nonterminal] the list in nasr of the terminals that can start it; both lists end at 0.
 * nasb[state] gives the symbol shifted to reach a state. Terminal codes are those of
 * DefaultScanner; nonterminals are numbered 171 and up.
 * <p>
 * Each parse entry point starts with a goal terminal that selects the construct. Goal terminals
 * are not passed to the AST builder; every other shifted token is, after the whitespace and
 * comment tokens in front of it, and every reduction is passed as a rule.
 */
public class JavaParser implements Parser {

    /**
     * Rule numbers run from 1 up to this value, so any action at or below it is a reduce rather
     * than a state.
     */
    protected static final int NUM_RULES = 436;
    protected static final int ACCEPT_ACTION = 16965;
    protected static final int ERROR_ACTION = 16966;
    protected static final int START_STATE = 12260;
    /**
     * rhs holds each rule's right-hand side length at the rule's own index, so the packed action
     * entries are stored after those first NUM_RULES + 1 slots.
     */
    private static final int ACTION_OFFSET = NUM_RULES + 1;
    /**
     * Reducing this rule first flushes the trivia still pending, before the builder is told of the
     * rule.
     */
    private static final int COMPILATION_UNIT_RULE = 37;

    /**
     * The tables are static and filled once, when the class loads. In parse, lhs and rhs are also
     * read with a rule number, giving that rule's left-hand side symbol and its length.
     */
    protected static char[] lhs;
    protected static char[] rhs;
    protected static char[] check_table;
    protected static char[] symbol_index;
    protected static char[] asr;
    protected static char[] asb;
    protected static char[] nasr;
    protected static char[] nasb;

    static {
        // A failure to load the tables is rethrown as ExceptionInInitializerError, so the class
        // fails to initialize and no parser can be built.
        try {
            TableReader.read();
        } catch (Exception e) {
            throw new ExceptionInInitializerError(e);
        }
        lhs = TableReader.lhs;
        rhs = TableReader.rhs;
        check_table = TableReader.check_table;
        symbol_index = TableReader.symbol_index;
        asr = TableReader.asr;
        asb = TableReader.asb;
        nasr = TableReader.nasr;
        nasb = TableReader.nasb;
    }

    /**
     * Symbol names by symbol number: terminals as written, nonterminals by rule name.
     */
    protected static final String[] name = {
        null, "G_CU", "G_MBODY", "G_TYPE", "abstract", "Identifier", "assert", "boolean",
        "break", "%", "G_MDECL", "byte", "case", "catch", "char", "continue",
        "default", "do", "double", "else", "extends", "false", "final", "finally",
        "float", "for", "if", "implements", "import", "instanceof", "int", "interface",
        "long", "G_CBODY", "native", "new", "null", "package", "private", "protected",
        "public", "return", "short", "static", "strictfp", "super", "switch", "synchronized",
        "this", "throw", "throws", "transient", "true", "try", "void", "volatile",
        "while", "IntegerLiteral", "LongLiteral", "FloatingPointLiteral", "DoubleLiteral", "CharacterLiteral", "StringLiteral", "++",
        "--", "==", "<=", ">=", ">", "!=", "<<", ">>",
        "G_BLOCK", ">>>", "+=", "-=", "*=", "/=", "&=", "G_FIELD",
        "G_IMPORT", "G_PACKAGE", "|=", "^=", "%=", "<<=", ">>=", ">>>=",
        "||", "&&", "+", "-", "!", "^", "&", "}",
        "*", "|", "~", "/", "<", "(", ")", "[",
        "]", ";", "?", ":", ",", ".", "{", "=",
        null, null, null, null, null, null, null, null,
        null, null, null, null, null, null, null, null,
        null, null, null, null, null, null, null, null,
        null, null, null, null, null, null, null, null,
        null, null, null, null, null, null, null, null,
        null, null, null, null, null, null, "EOF", null,
        null, null, null, null, null, "class", null, null,
        null, null, null, "Goal", "Literal", "Type", "PrimitiveType", "ReferenceType",
        "ArrayType", "VoidType", "Name", "CompilationUnit", "PackageDeclarationopt", "ImportDeclarationsopt", "ImportDeclarations", "TypeDeclarationsopt",
        "TypeDeclarations", "PackageDeclaration", "ImportDeclaration", "TypeDeclaration", "Modifiersopt", "Modifiers", "Modifier", "ClassDeclaration",
        "Superopt", "Interfacesopt", "NameList", "ClassBody", "ClassBodyDeclarationsopt", "ClassBodyDeclarations", "ClassBodyDeclaration", "MemberMethod",
        "FieldDeclaration", "VariableDeclarators", "VariableDeclarator", "VariableDeclaratorId", "VariableInitializer", "MethodDeclaration", "MethodHeader", "MethodDeclarator",
        "FormalParameterListopt", "FormalParameterList", "FormalParameter", "Throwsopt", "MethodBody", "ConstructorDeclaration", "ConstructorBody", "ExplicitConstructorInvocation",
        "InterfaceDeclaration", "ExtendsInterfacesopt", "ArrayInitializer", "VariableInitializersopt", "VariableInitializers", "Block", "BlockStatementsopt", "BlockStatements",
        "BlockStatement", "LocalVariableDeclaration", "Statement", "StatementNoShortIf", "StatementWithoutTrailingSubstatement", "StatementExpression", "SwitchCasesopt", "SwitchCases",
        "SwitchCase", "ForInitopt", "ForUpdateopt", "StatementExpressionList", "Catchesopt", "Catches", "CatchClause", "Primary",
        "PrimaryNoNewArray", "ClassInstanceCreationExpression", "ArgumentListopt", "ArgumentList", "ArrayCreationExpression", "DimExprs", "DimExpr", "Dimsopt",
        "Dims", "FieldAccess", "MethodInvocation", "ArrayAccess", "PostfixExpression", "PostIncrementExpression", "PostDecrementExpression", "UnaryExpression",
        "PreIncrementExpression", "PreDecrementExpression", "UnaryExpressionNotPlusMinus", "CastExpression", "MultiplicativeExpression", "AdditiveExpression", "ShiftExpression", "RelationalExpression",
        "EqualityExpression", "AndExpression", "ExclusiveOrExpression", "InclusiveOrExpression", "ConditionalAndExpression", "ConditionalOrExpression", "ConditionalExpression", "AssignmentExpression",
        "Assignment", "LeftHandSide", "AssignmentOperator", "Expression", "Expressionopt", "$Pad", null, null,
        null, null, null, null, null, null, null, null,
        null, null, null, null, null, null, null, null,
        null, null, null, null, null, null, null, null,
        null, null, null, null, null, null, null, null,
        null, null, null, null, null, null, null, null,
        null, null, null, null, null, null, null, null,
        null, null, null, null, null, null, null, null,
        null, null, null, null, null, null, null, null,
        null, null, null, null, null, null, null, null,
        null, null, null, null, null, null, null, null,
        null, null, null, null, null, null, null, null,
        null, null, null, null, null, null, null, null,
        null, null, null, null, null, null, null, null,
        null, null, null, null, null, null, null, null,
        null, null, null, null, null, null, null, null,
        null, null, null, null, null, null, null, null,
        null, null, null, null, null, null, null, null,
        null, null, null, null, null, null, null, null,
        null, null, null, null, null, null, null, null,
        null, null, null, null, null,
    };

    /**
     * For each rule: the AST node type it builds (0 for none, 20033 for a constructor), then
     * triples of first and last right-hand side position and the node type those symbols are
     * wrapped in first.
     */
    static final int[][] RULE_INFO = {
        {0}, {0}, {0}, {0}, {0}, {0},
        {0}, {0}, {0}, {0}, {10037}, {10037},
        {10037}, {10037}, {10009}, {10009}, {10013}, {10046},
        {10036}, {10057}, {10057}, {10035}, {10035}, {10035},
        {10035}, {10035}, {10035}, {10035}, {10035}, {0},
        {0}, {0}, {0}, {10035}, {10035}, {10035, 2, 2, 10035},
        {10055}, {0}, {0}, {0}, {0}, {0},
        {0}, {0}, {0}, {0}, {0}, {10038},
        {10027}, {10027}, {0}, {0}, {0}, {0},
        {0}, {0}, {0}, {0}, {0}, {0},
        {0}, {0}, {0}, {0}, {0}, {0},
        {0}, {0}, {10058, 2, 2, 10035}, {0}, {0}, {0},
        {0}, {0}, {0}, {0}, {0}, {0},
        {0}, {0}, {0}, {0}, {0}, {0},
        {10029}, {10029}, {0}, {0}, {0}, {10070},
        {0}, {0}, {10063}, {10063}, {10035}, {0},
        {0}, {0}, {10033}, {0}, {0, 1, 1, 10057}, {0, 0, 0, 10035},
        {0}, {0}, {0}, {0}, {0}, {10044},
        {10044}, {0}, {0}, {0}, {0}, {20033, 1, 1, 10035},
        {10007}, {10007}, {10017}, {10017}, {10017}, {10017},
        {10058, 2, 2, 10035}, {0}, {0}, {10004}, {10004}, {0},
        {0}, {0}, {0}, {10007}, {0}, {0},
        {0}, {0}, {10064}, {0}, {10059}, {10061},
        {10061}, {0}, {10032, 0, 0, 10035}, {10026}, {10026}, {10065},
        {10025}, {0}, {10032, 0, 0, 10035}, {10026}, {10065}, {10025},
        {0}, {10020}, {10022}, {10051}, {10019}, {10010},
        {10010, 1, 1, 10035}, {10018}, {10018, 1, 1, 10035}, {10042}, {10052}, {10054},
        {10056}, {10056}, {10005}, {10005}, {0}, {0},
        {0}, {0}, {0}, {0}, {0}, {0},
        {0}, {0}, {0}, {10050}, {10050}, {0},
        {0}, {10062}, {0}, {0}, {0}, {0},
        {0}, {0}, {0}, {0}, {10012}, {0},
        {0}, {0}, {10053}, {10039}, {0}, {0},
        {0}, {0}, {10053}, {10060, 0, 0, 10057}, {10060, 0, 1, 10057}, {10060, 0, 0, 10057},
        {10060, 0, 1, 10057}, {10060, 0, 0, 10057}, {10014}, {10014, 5, 5, 10001}, {10014, 3, 3, 10035}, {10014, 3, 3, 10035, 7, 7, 10001},
        {10014, 3, 3, 10035}, {10014, 3, 3, 10035, 7, 7, 10001}, {0}, {0}, {0}, {0},
        {10003, 1, 1, 10057}, {10003, 1, 1, 10057}, {10003, 1, 1, 10057}, {10003, 1, 1, 10057}, {0}, {0},
        {0}, {0}, {0}, {0}, {0}, {10023, 2, 2, 10035},
        {10048, 2, 2, 10035}, {10048, 4, 4, 10035}, {10043, 0, 0, 10035}, {10043, 2, 2, 10035}, {10043, 2, 2, 10035}, {10049, 2, 2, 10035},
        {10049, 4, 4, 10035}, {10002}, {10002}, {0}, {0}, {0},
        {0}, {10040}, {10040}, {0}, {0}, {10041},
        {10041}, {0}, {10041}, {10041}, {0}, {10041},
        {10041}, {0}, {10011, 1, 2, 10057}, {10011, 1, 1, 10057}, {10011, 1, 2, 10057}, {0},
        {10028}, {10028}, {10028}, {0}, {10028}, {10028},
        {0}, {10028}, {10028}, {10028}, {0}, {10028},
        {10028}, {10028}, {10028}, {10030, 2, 2, 10057}, {0}, {10028},
        {10028}, {0}, {10028}, {0}, {10028}, {0},
        {10028}, {0}, {10028}, {0}, {10028}, {0},
        {10016}, {0}, {0}, {10006}, {0}, {0},
        {0}, {0}, {0}, {0}, {0}, {0},
        {0}, {0}, {0}, {0}, {0}, {0},
        {0}, {0}, {0}, {0},
    };

    /**
     * Scope recovery tables, one entry per grammar rule that ends in a closing ")", "]" or "}"
     * whose opening bracket is earlier in the rule. scope_la is the closer, scope_lhs the rule's
     * left-hand side, scope_prefix indexes the symbols before the closer in scope_rhs (last symbol
     * first, ending at 0), and scope_state_set indexes the states in scope_state (ending at 0) in
     * which the rule can start. The remaining entries have an empty state list and never apply.
     */
    protected static final class javadef {
        static final char[] scope_la = {
            95, 104, 102, 104, 95, 95, 95, 95, 95, 95, 102, 102, 102, 102, 104, 104,
            104, 102, 102, 102, 102, 102, 104, 104, 105, 105, 105, 105, 105, 105, 105, 105,
            105, 105, 105, 105, 105, 105, 105, 105, 105, 105, 105, 105, 105, 105, 105, 105,
            105, 105, 105, 105, 105, 105, 105, 105, 105, 105, 105, 105, 105, 105,
        };
        static final char[] scope_prefix = {
            1, 4, 7, 11, 14, 18, 21, 24, 28, 31, 38, 41, 46, 53, 60, 63,
            65, 68, 72, 78, 84, 90, 98, 102, 0, 0, 0, 0, 0, 0, 0, 0,
            0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
            0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
        };
        static final char[] scope_rhs = {
            0, 196, 110, 0, 103, 203, 0, 208, 101, 5, 0, 103, 207, 0, 222, 215,
            110, 0, 222, 110, 0, 219, 110, 0, 108, 220, 110, 0, 222, 110, 0, 230,
            110, 102, 275, 101, 46, 0, 275, 101, 0, 242, 101, 178, 35, 0, 242, 101,
            5, 35, 109, 239, 0, 242, 101, 5, 35, 109, 178, 0, 275, 103, 0, 103,
            0, 103, 248, 0, 242, 101, 5, 0, 242, 101, 5, 109, 178, 0, 242, 101,
            5, 109, 239, 0, 242, 101, 5, 109, 45, 0, 242, 101, 5, 109, 45, 109,
            178, 0, 275, 103, 178, 0, 275, 103, 240, 0,
        };
        static final char[] scope_lhs = {
            195, 203, 207, 207, 214, 214, 218, 218, 221, 228, 240, 241, 241, 241, 246, 248,
            248, 250, 250, 250, 250, 250, 251, 251, 171, 171, 171, 171, 171, 171, 171, 171,
            171, 171, 171, 171, 171, 171, 171, 171, 171, 171, 171, 171, 171, 171, 171, 171,
            171, 171, 171, 171, 171, 171, 171, 171, 171, 171, 171, 171, 171, 171,
        };
        static final char[] scope_state_set = {
            1, 7, 15, 15, 19, 19, 22, 22, 28, 56, 75, 75, 75, 75, 166, 171,
            171, 75, 75, 75, 75, 75, 75, 75, 0, 0, 0, 0, 0, 0, 0, 0,
            0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
            0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
        };
        static final char[] scope_state = {
            0, 865, 876, 882, 961, 963, 0, 535, 668, 691, 757, 858, 909, 985, 0, 695,
            696, 985, 0, 439, 946, 0, 747, 750, 755, 824, 923, 0, 438, 443, 540, 555,
            558, 560, 577, 648, 679, 682, 840, 842, 844, 846, 915, 930, 931, 940, 953, 960,
            977, 990, 992, 993, 994, 1005, 1008, 0, 438, 540, 558, 560, 648, 679, 682, 840,
            846, 930, 931, 977, 990, 992, 993, 994, 1005, 1008, 0, 437, 438, 447, 448, 449,
            450, 451, 452, 509, 510, 537, 540, 548, 553, 558, 560, 596, 597, 598, 599, 600,
            601, 602, 603, 604, 605, 606, 617, 620, 621, 622, 625, 629, 633, 634, 635, 636,
            638, 639, 640, 648, 669, 670, 673, 674, 677, 679, 682, 698, 743, 748, 755, 758,
            787, 788, 803, 804, 805, 806, 808, 814, 824, 828, 837, 838, 839, 840, 846, 872,
            875, 901, 902, 919, 923, 929, 930, 931, 932, 933, 934, 938, 977, 990, 991, 992,
            993, 994, 1004, 1005, 1008, 0, 643, 644, 746, 749, 0, 479, 487, 524, 530, 587,
            590, 591, 643, 644, 666, 667, 683, 737, 746, 749, 0,
        };
    }

    /**
     * These goal codes match entries in the name table: 1, 2, 3, 10, 33, 72, 79, 80 and 81 are
     * named there G_CU, G_MBODY, G_TYPE, G_MDECL, G_CBODY, G_BLOCK, G_FIELD, G_IMPORT and
     * G_PACKAGE.
     */
    private static final int GOAL_COMPILATION_UNIT = 1;
    private static final int GOAL_METHOD_BODY = 2;
    private static final int GOAL_TYPE_DECLARATION = 3;
    private static final int GOAL_EXPRESSION = 9;
    private static final int GOAL_METHOD_DECLARATION = 10;
    private static final int GOAL_CONSTRUCTOR_BODY = 33;
    private static final int GOAL_BLOCK_STATEMENT = 72;
    private static final int GOAL_FIELD_DECLARATION = 79;
    private static final int GOAL_IMPORT_DECLARATION = 80;
    private static final int GOAL_PACKAGE_DECLARATION = 81;

    /**
     * Not final: parseWrapped replaces it with a wrapping scanner for one parse and then restores
     * it, and nextToken always reads through this field.
     */
    protected DefaultScanner scanner;
    protected JavaASTBuilder astBuilder;
    protected IntStack parseStack = new IntStack();
    private Mode mode = Mode.COMPLETE_PARSE;

    /**
     * Whitespace and comment tokens scanned ahead of the lookahead: type, start and length each.
     */
    private IntStack pending = new IntStack();
    /**
     * Position of the token being passed to the builder. consumeToken reads these through the
     * getters, so they must be set before each call.
     */
    private int tokenStart;
    private int tokenLength;

    public JavaParser(DefaultScanner scanner) {
        this(scanner, new DefaultASTBuilder());
    }

    /**
     * A null builder is allowed; consumeRule and consumeToken then skip their callbacks, and
     * parsing only reports success or failure.
     */
    public JavaParser(DefaultScanner scanner, JavaASTBuilder astBuilder) {
        this.scanner = scanner;
        this.astBuilder = astBuilder;
        if (astBuilder != null) {
            astBuilder.setSource(scanner.getSource());
        }
    }

    /**
     * All rows share one packed array, so check_table records which state owns each slot. For
     * example, with lhs[state] = 100 and symbol 5 the slot is 105: if check_table[105] equals the
     * state the action is rhs[542]; otherwise, as for a slot past the end, the result is
     * ERROR_ACTION.
     */
    protected int tAction(int state, int symbol) {
        int index = lhs[state] + symbol;
        if (index < check_table.length && check_table[index] == state) {
            return rhs[ACTION_OFFSET + index];
        }
        return ERROR_ACTION;
    }

    /**
     * Gotos on nonterminals use the same packed lookup as terminal actions.
     */
    protected int ntAction(int state, int symbol) {
        return tAction(state, symbol);
    }

    protected int asi(int state) {
        return asb[state];
    }

    protected int nasi(int nonTerminal) {
        return nasb[nonTerminal];
    }

    /**
     * Reads nasb with a state as index, whereas nasi reads it with a nonterminal.
     */
    protected int in_symbol(int state) {
        return nasb[state];
    }

    /**
     * These three token kinds are never shifted; nextToken sets them aside in pending instead.
     */
    protected boolean isWhitespaceCommentToken(int tokenType) {
        return tokenType == DefaultScanner.WHITESPACE || tokenType == DefaultScanner.JAVADOC
                || tokenType == DefaultScanner.COMMENT;
    }

    /**
     * Maps the scanner's code to the code the builder's consumeToken expects.
     */
    protected int convertToken(int tokenType) {
        return scanner.convertToken(tokenType);
    }

    protected void consumeRule(int rule) {
        // Flushing before the builder call keeps source order: the trailing trivia arrive ahead of
        // the reduction that closes the compilation unit.
        if (rule == COMPILATION_UNIT_RULE) {
            consumeCompilationUnit();
        }
        if (astBuilder != null) {
            // rhs[rule] is the rule's length. RULE_INFO is zero-based while rule numbers start at
            // 1, hence rule - 1.
            astBuilder.consumeRule(rule, rhs[rule], RULE_INFO[rule - 1]);
        }
    }

    protected void consumeToken(int tokenType) {
        if (astBuilder != null) {
            astBuilder.consumeToken(convertToken(tokenType), getTokenStart(), getTokenLength());
        }
    }

    protected int getTokenStart() {
        return tokenStart;
    }

    protected int getTokenLength() {
        return tokenLength;
    }

    /**
     * Passes on the whitespace and comment tokens between the last token and the end of file, so
     * the compilation unit covers them.
     */
    protected void consumeCompilationUnit() {
        // Entries are triples of type, start and length, and the loop stops at the last complete
        // triple. tokenStart and tokenLength are overwritten, so consumeToken reports each trivia
        // token at its own position.
        for (int i = 0; i + 2 <= pending.stackTop(); i += 3) {
            tokenStart = pending.peekAt(i + 1);
            tokenLength = pending.peekAt(i + 2);
            consumeToken(pending.peekAt(i));
        }
        // Emptied so the same trivia are never passed on twice.
        pending.empty();
    }

    /**
     * Scans the next token, keeping whitespace and comments in front of it in pending.
     */
    private int nextToken(int[] position) {
        while (true) {
            int token = scanner.getNextToken();
            if (isWhitespaceCommentToken(token)) {
                pending.push(token);
                pending.push(scanner.getCurrentTokenStart());
                pending.push(scanner.getCurrentTokenLength());
                continue;
            }
            // The lookahead's start and length go out through position because flushing pending
            // trivia overwrites tokenStart and tokenLength before the lookahead is shifted.
            position[0] = scanner.getCurrentTokenStart();
            position[1] = scanner.getCurrentTokenLength();
            return token;
        }
    }

    /**
     * Parses from the scanner's position with the given goal terminal. On a syntax or scanner
     * error the parse stops and false is returned; the builder keeps what was built so far.
     */
    protected boolean parse(int goal) {
        // A fresh state stack per call, so a parse that stopped on an error leaves nothing behind
        // for the next one.
        IntStack stack = new IntStack();
        int[] position = new int[2];
        // Trivia left from an earlier parse are dropped so they are not passed on with this
        // parse's first token.
        pending.empty();
        stack.push(START_STATE);
        // The goal terminal is shifted straight from the start state without reaching the builder.
        // From here the rest of the input must form the construct it selects.
        stack.push(tAction(START_STATE, goal));
        try {
            // The catch also covers the scan made after each shift, not just this first one.
            int token = nextToken(position);
            while (true) {
                int act = tAction(stack.peek(), token);
                // Reduce: the builder is told before the stack changes. Then one state per
                // right-hand side symbol is popped, and the goto for the left-hand side is pushed
                // from the state now on top. For a rule of length 3 on [start, goal, a, b, c], the
                // pop leaves the goal's state on top and the goto is taken from it.
                if (act <= NUM_RULES) {
                    consumeRule(act);
                    stack.pop(rhs[act]);
                    stack.push(ntAction(stack.peek(), lhs[act]));
                } else if (act == ACCEPT_ACTION) {
                    return true;
                } else if (act == ERROR_ACTION) {
                    // The builder keeps whatever tokens and rules it has already received.
                    return false;
                } else {
                    // Shift: pending trivia go first, so the builder sees them before the token
                    // they precede. Then comes the token with its saved position, and then the
                    // next lookahead is read.
                    consumeCompilationUnit();
                    tokenStart = position[0];
                    tokenLength = position[1];
                    consumeToken(token);
                    stack.push(act);
                    token = nextToken(position);
                }
            }
        } catch (ScannerTokenException e) {
            return false;
        }
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    public Mode getMode() {
        return mode;
    }

    public boolean parse() {
        return parse(GOAL_COMPILATION_UNIT);
    }

    public boolean parseTypeDeclaration() {
        return parse(GOAL_TYPE_DECLARATION);
    }

    public boolean parseMethodDeclaration() {
        return parse(GOAL_METHOD_DECLARATION);
    }

    public boolean parseExpression() {
        return parse(GOAL_EXPRESSION);
    }

    public boolean parseBlockStatement() {
        return parse(GOAL_BLOCK_STATEMENT);
    }

    public boolean parseMethodBody() {
        return parse(GOAL_METHOD_BODY);
    }

    public boolean parseConstructorBody() {
        return parse(GOAL_CONSTRUCTOR_BODY);
    }

    public boolean parseFieldDeclaration() {
        return parse(GOAL_FIELD_DECLARATION);
    }

    public boolean parseImportDeclaration() {
        return parse(GOAL_IMPORT_DECLARATION);
    }

    public boolean parsePackageDeclaration() {
        return parse(GOAL_PACKAGE_DECLARATION);
    }

    /**
     * Parses a sequence of block statements as the statements of one block.
     */
    public boolean parseBlockStatements() {
        // In the name table, 110 is "{" and 95 is "}", so the input is read as the inside of a
        // braced block.
        return parseWrapped(GOAL_BLOCK_STATEMENT, new int[] { 110 }, 95);
    }

    /**
     * Parses class body declarations as the body of a class, the class header being zero-length
     * tokens at the start.
     */
    public boolean parseBodyDeclarations() {
        // In the name table, 165, 5 and 110 are "class", Identifier and "{", and 95 is "}". For
        // input "int x;" the parser sees class, Identifier, {, int, Identifier, ;, } and then the
        // end.
        return parseWrapped(GOAL_TYPE_DECLARATION, new int[] { 165, 5, 110 }, 95);
    }

    public boolean parseBlock() {
        return parseBlockStatement();
    }

    /**
     * Parses with zero-length tokens put in front of the input and one put before its end.
     */
    private boolean parseWrapped(int goal, final int[] leading, final int trailing) {
        // start is read before the swap, so every leading token sits where the inner scanner stood
        // when parseWrapped was called.
        final DefaultScanner inner = scanner;
        final int start = scanner.getCurrentTokenStart();
        DefaultScanner wrapper = new DefaultScanner(true, true, true, scanner.getSource()) {
            int index = 0;
            boolean ended = false;

            public int getNextToken() {
                // Leading tokens come first, one per call, each starting and ending at start and
                // so zero-length.
                if (index < leading.length) {
                    startPosition = currentPosition = start;
                    return leading[index++];
                }
                if (ended) {
                    // Once the trailing token has been returned, every further call reports 158,
                    // the code the name table calls EOF.
                    return 158;
                }
                // Any other token, trivia included, passes through with the inner scanner's
                // position copied in, so the parser's position queries see the real text.
                int token = inner.getNextToken();
                startPosition = inner.getCurrentTokenStart();
                currentPosition = startPosition + inner.getCurrentTokenLength();
                // On the inner EOF the trailing token is returned in its place, zero-length at the
                // EOF position; EOF itself is reported on the next call.
                if (token == 158) {
                    ended = true;
                    currentPosition = startPosition;
                    return trailing;
                }
                return token;
            }
        };
        // The swap is undone in finally, so the original scanner is back even if parse throws.
        DefaultScanner saved = scanner;
        scanner = wrapper;
        try {
            return parse(goal);
        } finally {
            scanner = saved;
        }
    }

    public Scanner getScanner() {
        return scanner;
    }

    public ASTBuilder getASTBuilder() {
        return astBuilder;
    }
}
