/*
 * An expression node for super that carries a Name qualifier.
 */
package com.melnotec.util.java.parser.ast;

public interface SuperExpression extends Expression {

    public abstract Name getQualifier();

    public abstract void setQualifier(Name name);
}
