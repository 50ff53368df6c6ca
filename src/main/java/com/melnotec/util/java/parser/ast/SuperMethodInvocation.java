/*
 * A method call through super that adds an optional qualifier and the method Name to the inherited
 * argument operations, and is also an Expression.
 */
package com.melnotec.util.java.parser.ast;

public interface SuperMethodInvocation extends Expression, MethodInvocation {

    public abstract Name getOptionalQualifier();

    public abstract void setOptionalQualifier(Name newQualifier);

    public abstract Name getMethodName();

    public abstract void setMethodName(Name newName);
}
