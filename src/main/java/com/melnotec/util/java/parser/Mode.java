package com.melnotec.util.java.parser;

/**
 * A mode class.
 * <p>
 * An instance of this class represents a mode which can be returned by
 * {@link Parser#getMode()}. It can also be used to configure the parsing mode
 * by using {@link Parser#setMode(Mode)}.
 */
public class Mode {

    /** The complete parse mode. A parser set with this mode parses the input completely. */
    public static final Mode COMPLETE_PARSE = new Mode(Mode.COMPLETE_PARSE_INT);

    /**
     * The structure parse mode. A parser set with this mode parses only the structure of the input and skips the statements.
     */
    public static final Mode STRUCTURE_PARSE = new Mode(Mode.STRUCTURE_PARSE_INT);

    /**
     * The header parse mode. A parser set with this mode parses type declarations partially. It parses only annotations,
     * modifiers, the type name and the extends-implements section.
     */
    public static final Mode HEADER_PARSE = new Mode(Mode.HEADER_PARSE_INT);

    /** The complete parse mode int. Can be used to track the mode when a switch-case is used. */
    static final int COMPLETE_PARSE_INT = 1;

    /** The structure parse mode int. Can be used to track the mode when a switch-case is used. */
    static final int STRUCTURE_PARSE_INT = 2;

    /** The header parse mode int. Can be used to track the mode when a switch-case is used. */
    static final int HEADER_PARSE_INT = 3;

    /** The String representation of the modes. */
    static final String TO_STRING[] = { "COMPLETE_PARSE", "STRUCTURE_PARSE", "HEADER_PARSE" };

    /** The mode represented by the instance. */
    private int mode = -1;

    /**
     * Creator.
     * 
     * @param mode
     *            Can be created only within this class.
     */
    private Mode(int mode) {
	// Only 1 to 3 are accepted. The int constants are compile-time constants, so they already hold
	// their values here even though the Mode instances are declared first.
	if (mode < Mode.COMPLETE_PARSE_INT || mode > Mode.HEADER_PARSE_INT) {
	    throw new IllegalArgumentException("invalid mode value : " + mode);
	}
	this.mode = mode;
    }

    /**
     * {@inheritDoc}
     */
    public boolean equals(Object obj) {
	if (obj instanceof Mode) {
	    // Equality depends only on the int value.
	    return ((Mode) obj).mode == mode;
	}
	return false;
    }

    /**
     * {@inheritDoc}
     */
    public int hashCode() {
	// The hash is the int value, which keeps it consistent with equals.
	return mode;
    }

    /**
     * {@inheritDoc}
     */
    public String toString() {
	// mode values start at 1
	return TO_STRING[mode - 1];
    }

}
