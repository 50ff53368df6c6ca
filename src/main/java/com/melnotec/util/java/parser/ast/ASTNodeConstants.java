/*
 * Integer kinds for syntax tree nodes, all from 10000 up, so none collides with the operator codes
 * in ParserConstants, which stay below 103. ASTNode extends this interface, and node code compares
 * getNodeType results against these values, as ASTNodeUtilities does with JAVATOKEN.
 */
package com.melnotec.util.java.parser.ast;

public interface ASTNodeConstants {

    /**
     * INVALID holds the base value 10000; every real node kind uses a larger value.
     */
    public static final int INVALID = 10000;
    public static final int ANONYMOUSCLASSBODYDECLARATION = 10001;
    public static final int ARRAYACCESS = 10002;
    public static final int ARRAYCREATION = 10003;
    public static final int ARRAYINITIALIZER = 10004;
    public static final int ASSERTSTATEMENT = 10005;
    public static final int ASSIGNMENTEXPRESSION = 10006;
    public static final int BLOCK = 10007;
    /**
     * Values are not contiguous: 10008 is skipped here, and 10021, 10024, 10045 and 10047 are also
     * absent further down, so a new kind needs a value checked against the whole list.
     */
    public static final int BOOLEANLITERAL = 10009;
    public static final int BREAKSTATEMENT = 10010;
    public static final int CASTEXPRESSION = 10011;
    public static final int CATCHCLAUSE = 10012;
    public static final int CHARACTERLITERAL = 10013;
    public static final int CLASSINSTANCECREATION = 10014;
    public static final int COMMENT = 10015;
    public static final int CONDITIONALEXPRESSION = 10016;
    public static final int CONSTRUCTORINVOCATIONSTATEMENT = 10017;
    public static final int CONTINUESTATEMENT = 10018;
    public static final int DOSTATEMENT = 10019;
    public static final int EMPTYSTATEMENT = 10020;
    public static final int EXPRESSIONSTATEMENT = 10022;
    public static final int FIELDACCESS = 10023;
    public static final int FORSTATEMENT = 10025;
    public static final int IFSTATEMENT = 10026;
    public static final int IMPORTDECLARATION = 10027;
    public static final int INFIXEXPRESSION = 10028;
    public static final int INITIALIZER = 10029;
    public static final int INSTANCEEXPRESSION = 10030;
    public static final int JAVADOC = 10031;
    public static final int LABELEDSTATEMENT = 10032;
    public static final int METHODDECLARATION = 10033;
    public static final int METHODINVOCATION = 10034;
    public static final int NAME = 10035;
    public static final int NULLLITERAL = 10036;
    public static final int NUMERICLITERAL = 10037;
    public static final int PACKAGEDECLARATION = 10038;
    public static final int PARENTHESIZEDEXPRESSION = 10039;
    public static final int POSTFIXEXPRESSION = 10040;
    public static final int PREFIXEXPRESSION = 10041;
    public static final int RETURNSTATEMENT = 10042;
    public static final int SIMPLEMETHODINVOCATION = 10043;
    public static final int SINGLEVARIABLEDECLARATION = 10044;
    public static final int STRINGLITERAL = 10046;
    public static final int SUPERFIELDACCESS = 10048;
    public static final int SUPERMETHODINVOCATION = 10049;
    public static final int SWITCHCASE = 10050;
    public static final int SWITCHSTATEMENT = 10051;
    public static final int SYNCHRONIZEDSTATEMENT = 10052;
    public static final int THISEXPRESSION = 10053;
    public static final int THROWSTATEMENT = 10054;
    public static final int TOPLEVEL = 10055;
    public static final int TRYSTATEMENT = 10056;
    public static final int TYPE = 10057;
    public static final int TYPEDECLARATION = 10058;
    public static final int TYPEDECLARATIONSTATEMENT = 10059;
    public static final int TYPELITERAL = 10060;
    public static final int VARIABLEDECLARATION = 10061;
    public static final int VARIABLEDECLARATIONEXPRESSION = 10062;
    public static final int VARIABLEDECLARATIONFRAGMENT = 10063;
    public static final int VARIABLEDECLARATIONSTATEMENT = 10064;
    public static final int WHILESTATEMENT = 10065;
    /**
     * The names above run in alphabetical order; from SUPEREXPRESSION at 10066 on, the kinds
     * follow no such order.
     */
    public static final int SUPEREXPRESSION = 10066;
    /**
     * Marks leaf nodes that hold a single scanner token; ASTNodeUtilities walks back through the
     * tree until it reaches a node of this kind.
     */
    public static final int JAVATOKEN = 10067;
    public static final int WHITESPACE = 10068;
    public static final int ASTPROBLEM = 10069;
    /**
     * Highest value in use; all values from 10000 to here are distinct.
     */
    public static final int FIELDDECLARATION = 10070;

}
