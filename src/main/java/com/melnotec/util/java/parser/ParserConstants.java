/*
 * Extends the token codes inherited from JavaTokens with integer codes for this, super, an
 * invalid-constructor-types case and each Java unary, binary, assignment, increment and decrement
 * operator, so code implementing this interface sees them as plain constants.
 */
package com.melnotec.util.java.parser;

import com.melnotec.util.java.JavaTokens;

public interface ParserConstants extends JavaTokens {

	
	/**
	 * Codes 10 to 12 sit apart from the operator codes below, which run from 24 for instanceof up
	 * to 102; no two constants declared in this interface share a value.
	 */
	public static final int INVALID_CONSTRUCTOR_TYPES = 10;
    public static final int THIS = 11;
    public static final int SUPER = 12;
    
    public static final int PLUS = 79;
    public static final int MINUS = 80;
    public static final int TWIDDLE = 87;
    public static final int NOT = 81;
    public static final int MULTIPLY = 85;
    public static final int DIVIDE = 88;
    public static final int REMAINDER = 82;
    public static final int LEFT_SHIFT = 63;
    public static final int RIGHT_SHIFT = 64;
    public static final int UNSIGNED_RIGHT_SHIFT = 65;
    public static final int LESS = 90;
    public static final int GREATER = 89;
    public static final int LESS_EQUAL = 60;
    public static final int GREATER_EQUAL = 61;
    public static final int INSTANCEOF = 24;
    public static final int EQUAL_EQUAL = 59;
    public static final int NOT_EQUAL = 62;
    public static final int AND = 84;
    public static final int XOR = 83;
    public static final int OR = 86;
    public static final int AND_AND = 78;
    public static final int OR_OR = 77;
    public static final int QUESTIONCOLON = 98;
    public static final int EQUAL = 102;

    /**
     * Compound assignment codes fill 66 through 76 with no gaps, one per operator, though they are
     * declared here in another order.
     */
    public static final int AND_EQUAL = 70;
    public static final int OR_EQUAL = 71;
    public static final int XOR_EQUAL = 72;
    public static final int LEFT_SHIFT_EQUAL = 74;
    public static final int RIGHT_SHIFT_EQUAL = 75;
    public static final int UNSIGNED_RIGHT_SHIFT_EQUAL = 76;
    public static final int MULTIPLY_EQUAL = 68;
    public static final int DIVIDE_EQUAL = 69;
    public static final int PLUS_EQUAL = 66;
    public static final int MINUS_EQUAL = 67;
    public static final int REMAINDER_EQUAL = 73;
    
    /**
     * Increment and decrement take 57 and 58, just below the comparison codes 59 to 62 and the
     * shift codes 63 to 65.
     */
    public static final int PLUS_PLUS = 57;
    public static final int MINUS_MINUS = 58;

}
