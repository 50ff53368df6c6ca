/*
 * A field access through super, made of an optional qualifier Name and the field Name, both
 * settable.
 */
package com.melnotec.util.java.parser.ast;

public interface SuperFieldAccess extends Expression {

    public abstract Name getOptionalQualifier();

    public abstract void setOptionalQualifier(Name newQualifier);

    public abstract Name getFieldName();

    public abstract void setFieldName(Name newName);

}
