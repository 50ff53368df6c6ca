package com.melnotec.util.java.parser.ast;

public interface StringLiteral extends Expression {

    /** return: string literal value including string delimiter (") as in the source */
    public abstract String getLiteralValue();

    /**
     * Pass the value with its quotes, to match what getLiteralValue returns.
     */
    public abstract void setLiteralValue(String lit);
}
