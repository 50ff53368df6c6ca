/*
 * A method call node that is both an Expression and a MethodInvocation; it adds a receiver
 * expression and the method Name to the inherited argument list.
 */
package com.melnotec.util.java.parser.ast;

public interface SimpleMethodInvocation extends Expression, MethodInvocation {

    public abstract Expression getExpression();

    public abstract void setExpression(Expression newExpression);

    public abstract Name getMethodName();

    public abstract void setMethodName(Name newName);
}
