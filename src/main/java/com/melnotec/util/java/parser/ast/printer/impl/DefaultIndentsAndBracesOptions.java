/*
 * Supplies fixed indent sizes, alignment flags and per-construct brace settings as constants, with
 * no state.
 */
package com.melnotec.util.java.parser.ast.printer.impl;

import com.melnotec.util.java.parser.ast.printer.IndentsAndBracesOptions;

public class DefaultIndentsAndBracesOptions implements IndentsAndBracesOptions {
    
    public int getIndent() {
        return 4;
    }
    
    /**
     * The continuation indent of 10 is more than twice the normal indent of 4.
     */
    public int getContinuationIndent() {
        return 10;
    }

    public boolean isAlignMultiLineParams() {
        return false;
    }

    public boolean isAlignMultiLineParamsInCallsKey() {
        return false;
    }

    /**
     * Every per-construct getter from here through getTryCatchFinally returns 1, so type, method
     * and statement forms all share one setting.
     */
    public int getTypeDeclaration() {
        return 1;
    }

    public int getMethodDeclaration() {
        return 1;
    }

    public int getIfElseSt() {
        return 1;
    }

    public int getWhileSt() {
        return 1;
    }

    public int getSynchSt() {
        return 1;
    }

    public int getDoWhileSt() {
        return 1;
    }

    public int getForSt() {
        return 1;
    }

    public int getSwitchCaseSt() {
        return 1;
    }

    public int getTryCatchFinally() {
        return 1;
    }

    /**
     * This is the only flag in the class that returns true.
     */
    public boolean isIndentCase() {
        return true;
    }
    
}
