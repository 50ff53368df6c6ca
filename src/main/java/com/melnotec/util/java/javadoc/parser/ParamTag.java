package com.melnotec.util.java.javadoc.parser;

/**
 * Tag which is named as "param" :<code>paramName [commentString]</code>
 */
public class ParamTag extends Tag {
    private final String parameterName;
    private final String parameterComment;

    /**
     * 
     * The constructor for the "param" javadoc tag. 
     * 
     */
    /*package*/
    ParamTag(ErrorCollector e, String name, String text) {
        super(e, name, text);
        // The split is at the first whitespace run, so "x  the value" gives name "x" and comment
        // "the value". If the text starts with whitespace, the name comes out as "".
        String[] rslt = this.divideAtWhite();
        parameterName = rslt[0];
        parameterComment = rslt[1];
    }

    /**
    * Get the parameter name part of "param" javadoc tag.
    * 
    * @return the parameter name (without any leading or trailing whitespace), or
    * "" if there is no parameter name.
    */
    public String parameterName() {
        return parameterName;
    }

    /**
     * Get the parameter comment part of the "param" javadoc tag.
     * 
     * @return the parameter comment (whitespace preserved), or "" if there
     * is no parameter comment.
     */
    public String parameterComment() {
        return parameterComment;
    }

    /**
     * Return the string "@param".
     * 
     * @return the string "@param".
     */
    public String kind() {
        return "@param";
    }

    /**
     * Provide the string representation of this <code>ParamTag</code> object
     * as the tag name and the tag text separated by ':'.
     */
    public String toString() {
        // Uses the full unsplit text, not the name and comment parts.
        return new StringBuffer().append(name).append(":").append(text).toString();
    }
    
    /**
     * Inline tags are parsed in the parameter comment portion.
     */
    public Tag[] inlineTags() {
        // Only the comment part is scanned, so braces in the parameter name are not treated as
        // inline tags.
        return CommentStringParser.getInlineTags(errors, parameterComment());
    }
}
