/*
 * An expression node for the null literal that exposes its token text.
 */
package com.melnotec.util.java.parser.ast;

public interface NullLiteral extends Expression {
    
    public abstract String getTokenValue();
}
