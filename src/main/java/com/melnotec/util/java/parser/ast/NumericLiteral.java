package com.melnotec.util.java.parser.ast;

import com.melnotec.util.java.parser.util.TypeName;

public interface NumericLiteral extends Expression {

    public abstract String getLiteralValue();

    /**
     * Type codes for getType and setType. The values are not contiguous, so compare against these
     * constants rather than a numeric range.
     */
    public final static int INVALID_NUMERIC_LITERAL = 104;

    public final static int DOUBLE_LITERAL = 54;

    public final static int INTEGER_LITERAL = 51;

    public final static int FLOAT_LITERAL = 53;

    public final static int LONG_LITERAL = 52;

    /** Sets the type of the numeric literal and also its literal value */
    public abstract void setType(int type, String value);

    public abstract int getType();

    public abstract void setType(int type);

    /**
     * @return TypeNames of the literal as defined in
     *         com.melnotec.util.java.parser.util.TypeName
     */
    public abstract TypeName getTypeName();

    /**
     * @return corresponding wrapper object of the primitive type, and returns a
     *         string for an invalid numeric literal
     */
    public abstract Object getNumericLiteralValue();
}
