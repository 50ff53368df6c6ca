package com.melnotec.util.java.parser.ast.printer;

/**
 * Supplies blank line options for formatted code.
 */
public interface BlankLinesOptions {

    /**
     * The int getters give counts of blank lines. The boolean getters say whether the named
     * keyword starts a new line.
     */
    int getBeforePackage();

    int getAfterPackage();

    int getBeforeImports();

    int getAfterImports();

    int getAroundClass();
    
    int getAroundField();

    int getAroundMethod();

    int getAfterClassHeader();

    boolean isElseOnNewLine();

    boolean isWhileOnNewLine();

    boolean isCatchOnNewLine();

    boolean isFinallyOnNewLine();

    boolean isImplementsOnNewLine();

    boolean isExtendsOnNewLine();

    boolean isThrowsOnNewLine();
    
    /*On the same line, the space between 'else' keyword and the 'if' keyword.*/
    
    boolean isSplElseIf();

}
