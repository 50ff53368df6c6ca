package com.melnotec.util.java.javadoc.parser;

/**
 * Tag named "see" in javadoc comment.
 */
public class SeeTag extends Tag {

    /**
     * Constructor for the "see" javadoc tag.
     * 
     * @param e The <code>ErrorCollector</code> which collects the errors for this "see" javadoc tag
     * @param name The name of the javadoc tag which is a "see" (TagName)
     * @param text The javadoc text for the "see" tag
     */
    public SeeTag(ErrorCollector e, String name, String text) {
        super(e, name, text);
        // Parsing happens once here; the results do not change afterwards.
        parseSeeString();
    }

    /**
     * Get the name of the class part within the javadoc "see" tag, if there is one.
     * Get the classname part of the "see" javadoc tag. For example, X.Y in case of "<code>@see X.Y</code>".
     * 
     * @return the name of the referenced class, or "" if there is none.
     */
    public String referencedClassName() {
        return where;
    }

    /**
     * Get the name of the member part within the "see" tag, if there is one.
     * "b" is the member name for "@see a#b", for example.
     * 
     * @return the name of the referenced member, or null if there is none.
     */
    public String referencedMemberName() {
        return what;
    }

    /**
     * Return the kind of this tag. Returns the string "@see".
     * 
     * @return the string "@see".
     */
    public String kind() {
        return "@see";
    }

    /**
     * Return the label specified following the text in the "see" tag.
     * For example, "foo" is the label in "@see String#length() foo" 
     * 
     * @return the label; or the empty string if there is none.
     */
    public String label() {
        return label;
    }

    /** 
     * Return the type of see tag.
     * 
     * @return one of QUOTED_TEXT_TYPE HREF_TYPE or JAVA_TYPE
     */
    public int seeTagType() {
        return type;
    }

    /**
     * 
     * Fill in the seeTagType, the where and what strings for the "see" tag.
     * Fill in the "label" string, so long as the "see" javadoc tag is not improperly 
     * formatted or and there are no errors. 
     */
    private void parseSeeString() {
        int len = text.length();
        // With empty text, where and what stay null, the type stays JAVA_TYPE and the label stays
        // "".
        if (len == 0) {
            // empty text: nothing to parse and no warning
            return;
        }
        switch (text.charAt(0)) {
            case '\"' :
                // A lone '"' is both first and last char, so len == 1 is checked too. The type is
                // set even when the quote is missing, and where and what stay null.
                if (len == 1 || text.charAt(len - 1) != '\"') {
                    errors.warning(Warning.MISSING_CLOSE_QUOTE, name, text);
                }
                type = QUOTED_TEXT_TYPE;
                break;
            case '<' :
                // The type is set to HREF_TYPE whether or not the '>' is present.
                if (text.charAt(len - 1) != '>') {
                    errors.warning(Warning.URL_MISSING_CLOSING_BRACE, name, text);
                }
                type = HREF_TYPE;
                break;
            default :

                // The reference ends at the first space, tab or newline outside parentheses, so
                // "String#indexOf(int, int) label" keeps "(int, int)" in the reference.
                int balance = 0; // paren nesting level
                int hash = 0;
                int sep = 0;
                for (int i = 0; i < len; i++) {
                    char ch = text.charAt(i);
                    switch (ch) {
                        case '(' :
                            balance++;
                            break;
                        case ')' :
                            balance--;
                            break;
                        case '[' :
                        case ']' :
                        case '.' :
                        case '#' :
                            break;
                        case ' ' :
                        case '\t' :
                        case '\n' :
                            if (balance == 0) {
                                // end-of-ref - rest must be label
                                sep = i;
                                // Setting i to len ends the loop after this pass.
                                i = len; // jump out
                            }
                            break;
                        case ',' :
                            // A ',' outside parentheses, or after an unmatched ')', is malformed;
                            // inside parentheses it is allowed.
                            if (balance <= 0) {

                                errors.warning(
                                    Warning.MALFORMED_TAG,
                                    name,
                                    text);
                                // An early return leaves where and what null and the label "".
                                return;
                            }
                            break;
                        // Any other char must be a Java identifier part, so a '"' or '<' after the
                        // first char stops parsing.
                        default :
                            // assume java chars
                            if (!Character.isJavaIdentifierPart(ch)) {
                                errors.warning(
                                    Warning.ILLEGAL_CHARACTER,
                                    name,
                                    "" + ch,
                                    text);
                                return;
                            }
                    }
                }
                // A ')' with no '(' or an unclosed '(' is rejected here.
                if (balance != 0) {
                    errors.warning(Warning.MALFORMED_TAG, name, text);
                    return;
                }

                // ok now we can divide and conquer

                String ref;

                // sep is 0 when no separator was found or the text starts with whitespace; either
                // way the whole text is the reference. hash is still 0 here. For "String#length()
                // foo", sep is 15, so the reference is "String#length()" and the label is "foo".
                if (sep > 0) {
                    ref = text.substring(hash, sep);
                    // label should exist
                    String s = text.substring(sep + 1);
                    // skip leading white space of the label

                    for (int i = 0; i < s.length(); i++) {
                        char ch = s.charAt(i);
                        if (ch != ' '
                            && ch != '\t'
                            && ch != '\n') {
                            // If only whitespace follows the separator, the label stays "".
                            label = s.substring(i);
                            break;
                        }
                    }
                } else {
                    ref = text;
                    label = "";
                }
                // Splits at the first '#': "String#equals" gives "String" and "equals", and "#m"
                // gives "" and "m".
                if ((hash = ref.indexOf('#'))
                    >= 0) {
                    where = ref.substring(0, hash);
                    what = ref.substring(hash + 1);
                } else {
                    // Parentheses without a '#' warn, then the whole reference becomes the member
                    // name and the class name is "".
                    if (ref.indexOf('(')
                        >= 0) {
                        errors.warning(
                            Warning.MISSING_REFERENCE,
                            name,
                            text);
                        where = "";
                        what = ref;
                    } else {
                        where = ref;
                        // A plain class reference has a null member name.
                        what = null;
                    }
                }
                break;
        }
    };

    private String where;
    private String what;
    private int type = JAVA_TYPE;
    private String label = "";
    /**
     * Values returned by seeTagType; JAVA_TYPE is the default.
     */
    public static final int QUOTED_TEXT_TYPE = 1;
    public static final int HREF_TYPE = 2;
    public static final int JAVA_TYPE = 3;
}
