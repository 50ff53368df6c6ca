/*
 * An expression node for reading a field, made of a target expression and the field's Name; each
 * can be replaced through its setter.
 */
package com.melnotec.util.java.parser.ast;

public interface FieldAccess extends Expression {

    public abstract Expression getExpression();

    public abstract void setExpression(Expression newExpression);

    public abstract Name getFieldName();

    public abstract void setFieldName(Name newFieldName);
}
