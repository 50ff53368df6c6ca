package com.melnotec.util.java.javadoc.parser;

/**
 * Tag which is named as "throws" that associates it with a specific
 * exception object.
 * The <code>Tag</code> object parsed out of a "throws" tag to have the following form: <p>
 * <code>classname comment string</code>
 * 
 */
public class ThrowsTag extends Tag {
    private final String exceptionName;

    private final String exceptionComment;

    /**
     * A constructor for the "throws" javadoc tag.
     * 
     * Construct a <code>ThrowsTag</code> object with the "throws" tag name and its text.
     * 
     * @param e The <code>ErrorCollector</code> which collects the errors for this "throws" javadoc tag
     * @param name The name of the javadoc tag which is a "throws" (TagName)
     * @param text The comment string for the tag, parsed from java-doc 
     */
    /*package*/
    ThrowsTag(ErrorCollector e, String name, String text) {
        super(e, name, text);
        // Same split as for @param: "IOException if the read fails" gives the name "IOException"
        // and the comment "if the read fails". The name is not checked.
        String[] rslt = this.divideAtWhite();
        exceptionName = rslt[0];
        exceptionComment = rslt[1];
    }

    /**
     * Get the name of the exception.
     *  @return the name of the exception (without any leading or trailing whitespace), 
     * or an empty string if there is none specified.
     */
    public String exceptionName() {
        return exceptionName;
    }

    /**
     * Get the exception comment.
     * 
     * @return the comment part of the "throws" tag, or a empty string if there is none.
     */
    public String exceptionComment() {
        return exceptionComment;
    }

    /**
     * Return the string "@throws".
     * 
     * @return the string "@throws".
     */
    public String kind() {
        // Fixed regardless of the name passed to the constructor.
        return "@throws";
    }

    /**
     * Inline tags are always parsed in the comment portion.
     */
    public Tag[] inlineTags() {
        // Only the comment part is scanned, not the exception name.
        return CommentStringParser.getInlineTags(errors, exceptionComment());
    }
}
