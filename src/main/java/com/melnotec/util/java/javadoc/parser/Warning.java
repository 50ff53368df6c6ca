package com.melnotec.util.java.javadoc.parser;

/**
 * Constant error messages for the <code>CommentStringParser</code>.<p>
 */
public class Warning {

    /**
     * Tag has no arguments.
     */
    public static final Warning TAG_HAS_NO_ARGUMENTS = new Warning("Missing arguments.");

    /**
     * No trailing '}' in an inline tag.
     */
    public static final Warning INLINE_TAG_MISSING_CLOSING_BRACE = new Warning("Missing closing '}' character for an inline tag.");

    /**
     * No trailing '}' in a see tag.
     */
    public static final Warning SEE_TAG_MISSING_CLOSING_BRACE = new Warning("Missing closing '}' character for a see tag.");

    /**
     * An href that does not end with '>'.
     */

    public static final Warning URL_MISSING_CLOSING_BRACE = new Warning("Missing final '>'."); //see warning

    /**
     * If comment string starts with "\"" then there must also be a final "\"".
     */
    public static final Warning MISSING_CLOSE_QUOTE = new Warning("Missing closing quote.");

    /**
     * For unbalanced parentheses or a misplaced ','.
     */
    public static final Warning MALFORMED_TAG = new Warning("Incorrect tag format.");

    /**
     * A reference with parentheses but without '#'.
     */
    public static final Warning MISSING_REFERENCE = new Warning("Missing '#'.");

    /**
     * A character that the <code>CommentStringParser</code> class unexpectedly encountered.
     */
    public static final Warning ILLEGAL_CHARACTER = new Warning("Illegal Character.");

    private String message;
    /**
     * Private, so the constants below are the only instances and can be compared with ==.
     */
    private Warning(String m) {
        message = m;
    }

    /**
    * @return the warning message.
    */
    public String toString() {
        // This is the text ErrorCollector prints after "WARNING: ".
        return message;
    }
}
