package com.melnotec.util.java.javadoc.parser;

/**
 * Tag named as "serialField" in javadoc comment directly above
 * ObjectStreamField declaration in an serializable class.
 */
public class SerialFieldTag extends Tag {

    /**
     * Constructor for the "serialField" javadoc tag.
     */
    public SerialFieldTag(ErrorCollector e, String name, String text) {
        super(e, name, text);
        parseSerialFieldString();
    }

    /**
     * Return the kind of this tag.
     *@return the string "@serialField"
     */
    public String kind() {
        return "@serialField";
    }

    /**
     * Get the description, if any for this field.
     * @return the description, or the empty string if there is none.
     */
    public String getDescription() {
        return description;
    }

    /**
     * Get the name of the field.
     * @return the field name.
     */
    public String getFieldName() {
        return fieldName;
    }

    /**
     * Get the type of the field.
     * @return the field type.
     */
    public String getFieldType() {
        return fieldType;
    }

    /**
     * Parse this tag and fill in the external fields fieldName, fieldType and description.
     */
    private void parseSerialFieldString() {
        // Expects "name type description", for example "f1 String my field1" gives "f1", "String"
        // and "my field1".
        int len = text.length();
        int cur = 0;
        int beg = 0;

        // skip leading white space

        while (cur < len && Character.isWhitespace(text.charAt(cur)))
            cur++;

        // first a name 
        beg = cur;
        // Text that is empty or only whitespace has no name, so the fields stay null.
        if (cur >= len)
            return;
        if (Character.isJavaIdentifierStart(text.charAt(cur))) {
            cur++;
        } else {
            // This overload passes the bad char and the text, not the tag name.
            errors.warning(
                Warning.ILLEGAL_CHARACTER,
                "" + text.charAt(cur),
                text);
            // An early return leaves fieldName, fieldType and description null.
            return;
        }

        while (cur < len && Character.isJavaIdentifierPart(text.charAt(cur)))
            cur++;

        // The name must end at whitespace or at the end of the text, so "f1, String" warns at ','.
        if (cur < len && !Character.isWhitespace(text.charAt(cur))) {
            errors.warning(
                Warning.ILLEGAL_CHARACTER,
                "" + text.charAt(cur),
                text);
            return;
        }

        fieldName = text.substring(beg, cur);

        // skip space
        while (cur < len && Character.isWhitespace(text.charAt(cur)))
            cur++;

        // now a type
        beg = cur;

        // Any run of non-whitespace is accepted as the type, such as "java.util.Map".
        while (cur < len && (!Character.isWhitespace(text.charAt(cur))))
            cur++;

        if (cur < len && !Character.isWhitespace(text.charAt(cur))) {
            errors.warning(
                Warning.ILLEGAL_CHARACTER,
                "" + text.charAt(cur),
                text);
            return;
        }

        // If the text has only a name, the type and the description are both "".
        fieldType = text.substring(beg, cur);

        // skip space
        while (cur < len && Character.isWhitespace(text.charAt(cur)))
            cur++;

        // The description keeps any trailing whitespace.
        description = text.substring(cur);
    };

    private String fieldName;
    private String fieldType;
    private String description;

}
