/*
 * Supplies fixed blank-line counts and line-break flags for printing, with no state, so every
 * instance answers alike. The counts are ints and the line-break settings are booleans, and
 * nothing in the class can change them.
 */
package com.melnotec.util.java.parser.ast.printer.impl;

import com.melnotec.util.java.parser.ast.printer.BlankLinesOptions;

public class DefaultBlankLinesOptions implements BlankLinesOptions {
    
    public int getBeforePackage() {
        return 0;
    }

    /**
     * Two blank lines follow the package line, while none come before it.
     */
    public int getAfterPackage() {
        return 2;
    }

    public int getBeforeImports() {
        return 1;
    }

    /**
     * The count after imports matches the count after the package, and both are larger than the
     * single line used around classes, fields and methods.
     */
    public int getAfterImports() {
        return 2;
    }

    public int getAroundClass() {
        return 1;
    }

    public int getAroundField() {
        return 1;
    }

    public int getAroundMethod() {
        return 1;
    }

    public int getAfterClassHeader() {
        return 0;
    }

    public boolean isElseOnNewLine() {
        return false;
    }

    public boolean isWhileOnNewLine() {
        return false;
    }

    public boolean isCatchOnNewLine() {
        return false;
    }

    public boolean isFinallyOnNewLine() {
        return false;
    }

    /**
     * The extends, implements and throws flags return true while the else, while, catch and
     * finally flags return false.
     */
    public boolean isImplementsOnNewLine() {
        return true;
    }

    public boolean isExtendsOnNewLine() {
        return true;
    }

    public boolean isThrowsOnNewLine() {
        return true;
    }

	public boolean isSplElseIf() {
		return true;
	}
}
