package com.melnotec.util.java.javadoc.parser;

/**
 * class <code>Tag</code> represents just a basic tag in a comment.
 */
public class Tag {

    /*package*/
    Tag(ErrorCollector e, String n, String s) {
        errors = e;
        name = n;
        text = s;
    }

    /**
     * @return The tag name, like "@see" for example
     */
    public String name() {
        return name;
    }

    /**
     * Get kind of <code>Tag</code>. For a basic tag the kind is the same as the name.
     */
    public String kind() {
        // Subclasses return a fixed "@..." string here, while name() keeps the name that was
        // passed in.
        return name;
    }

    /**
    * @return the After the specific information is parsed out of a <code>Tag</code> the small piece of text that is left.
    */
    public String text() {
        return text;
    }

    /**
     * Divide the <code>Tag</code> body into smaller bodies. e.g.
     * to parse the tag body in tag <code>@see a.b.c.PairDisplayerGUI#processTagstring comment string</code>
     * in the following manner:
     * 
     *  @see a.b.c.PairDisplayerGUI#processTagstring comment string
     * |  Split 1  ||                   Split 2                    |
     * 
     * @return The split java-doc string portion.
     */
    String[] divideAtWhite() {
        // Examples: "a.b#c  some text" gives {"a.b#c", "some text"}, and text with no whitespace
        // gives {text, ""}. Leading whitespace gives {"", rest}.
        int len = text.length();
        String[] result = new String[2];
        result[0] = text; // return all of text if nothing matches
        result[1] = "";

        for (int i = 0; i < len; i++) {
            if (Character.isWhitespace(text.charAt(i))) {
                result[0] = text.substring(0, i);
                // Shares i with the outer loop, so only the first whitespace run splits. If only
                // whitespace follows, result[1] stays "".
                for (; i < len; i++) {
                    if (!Character.isWhitespace(text.charAt(i))) {
                        result[1] = text.substring(i, len);
                        return result;
                    }
                }
            }
        }

        return result;
    }

    /**
     * Provide the string representation of this Tag object.
     */
    public String toString() {
        return new StringBuffer().append(name).append(":").append(text).toString();
    }

    /**
     * Inline tags are always parsed in Text portion when <code>Tag.inlineTags()</code> is called. 
     */
    public Tag[] inlineTags() {
        return CommentStringParser.getInlineTags(errors, text);
    }

    /**
     * Set only by the constructor; subclasses parse text in their own constructors.
     */
    protected final String name;
    protected final String text;
    protected final ErrorCollector errors;

    /**
     * Name given to all tag kinds containing plain text.
     */
    public static final String PLAIN_TEXT_TAG = "Text";

};
