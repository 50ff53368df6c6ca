/*
 * Resolution result for a name. It carries a kind code, the called class, static and type flags,
 * and the field Symbol that ResolutionUtil.getSymbol reads for name nodes.
 */
package com.melnotec.util.java.parser.ast.resolution;

import com.melnotec.util.java.parser.ast.Symbol;
import com.melnotec.util.java.parser.util.TypeName;

public interface NameResolution extends TypeResolution {
    /**
     * The kind codes are distinct and spaced ten apart, from 10 up to 60.
     */
    public static final int PACKAGE_NAME = 10;
    public static final int TYPE_NAME = 20;
    public static final int EXPRESSION_NAME = 30;
    public static final int METHOD_NAME = 40;
    public static final int ERROR_NAME = 50;
    public static final int SIMPLE_NAME = 60;

    public boolean isFieldAccess();

    public Symbol getSymbolIfFieldAccess();

    public int getType();

    public TypeName getCalledClass();

    public boolean isStaticAccess();

    public boolean isType();
}
