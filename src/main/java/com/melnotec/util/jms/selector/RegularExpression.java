package com.melnotec.util.jms.selector;

import com.melnotec.util.misc.FileNameRegularExpression;

/**
 * The Class RegularExpression 
 * extending FileNameRegularExpression single ch '_' && other wild '%'     
 */

public class RegularExpression extends FileNameRegularExpression {

    /**
     * @param pattern
     * @throws SelectorException 
     */
    public RegularExpression(String pattern) throws SelectorException {
        super(pattern, '%', '_');
    }
    /**
	 * Constructor for RegularExpression.
	 * @param pattern
	 * @param s
	 * @throws SelectorException
	 */
	public RegularExpression(String pattern, String s) throws SelectorException {
		// The escape string must be one character; any other length, or none, is rejected before
		// the superclass is built.
		super(pattern, escapeChar(s), '%', '_');
	}

	private static char escapeChar(String s) throws SelectorException {
		if (s == null || s.length() != 1)
			throw new SelectorException("Escape Char Invalid " + s);
		return s.charAt(0);
	}

}
