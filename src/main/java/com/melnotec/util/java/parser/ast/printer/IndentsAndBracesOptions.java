/*
 * Indentation sizes, alignment flags and per-construct int settings.
 */
package com.melnotec.util.java.parser.ast.printer;

/**
 * Supplies indents and braces options for formatted code.
 */

public interface IndentsAndBracesOptions {

    /**
     * Three distinct style codes, 1 to 3; as interface fields they are implicitly public static
     * final.
     */
    int SUN_STYLE = 1;
    int C_STYLE = 2;
    int GNU_STYLE = 3;

    int getIndent();

    int getContinuationIndent();

    boolean isAlignMultiLineParams();

    boolean isAlignMultiLineParamsInCallsKey();

    int getTypeDeclaration();

    int getMethodDeclaration();

    int getIfElseSt();

    int getWhileSt();

    int getSynchSt();

    int getDoWhileSt();

    int getForSt();

    int getSwitchCaseSt();

    int getTryCatchFinally();

    boolean isIndentCase();

}
