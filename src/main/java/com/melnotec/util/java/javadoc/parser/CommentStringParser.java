package com.melnotec.util.java.javadoc.parser;

import java.util.ArrayList;
import java.util.List;

/**
 * Parses the text of a doc comment, as delivered by <code>Scanner.scanDocComment()</code>,
 * into a <code>Comment</code>: the body text before the first block tag, and one
 * <code>Tag</code> per block tag ("@name text" starting a line). The body and tag texts are
 * split into plain "Text" tags and inline tags ("{@name text}") by <code>getInlineTags</code>.
 */
public class CommentStringParser {

    private CommentStringParser() {
    }

    /**
     * @param commentString the doc comment text without the comment delimiters and leading asterisks
     * @return the <code>Comment</code> holding the body text and the block tags
     */
    public static Comment parse(String commentString) {
        ErrorCollector errors = new ErrorCollector();
        List tags = new ArrayList();
        String body = null;
        int len = commentString.length();
        int start = 0; // start of the current section: the body or "@name"
        int pos = 0;
        boolean lineStart = true;
        int braces = 0;
        while (pos < len) {
            char ch = commentString.charAt(pos);
            if (ch == '\n') {
                lineStart = true;
            } else if (lineStart && ch == '@' && braces == 0) {
                if (body == null) {
                    body = commentString.substring(0, pos);
                } else {
                    tags.add(makeTag(errors, commentString.substring(start, pos)));
                }
                start = pos;
                lineStart = false;
            } else if (!Character.isWhitespace(ch)) {
                lineStart = false;
                if (ch == '{') {
                    braces++;
                } else if (ch == '}' && braces > 0) {
                    braces--;
                }
            }
            pos++;
        }
        if (body == null) {
            body = commentString;
        } else {
            tags.add(makeTag(errors, commentString.substring(start)));
        }
        return new Comment(commentString, body.trim(), (Tag[]) tags.toArray(new Tag[tags.size()]), errors);
    }

    /**
     * Makes the tag for a section that starts with "@name".
     */
    private static Tag makeTag(ErrorCollector errors, String section) {
        int i = 1;
        while (i < section.length() && !Character.isWhitespace(section.charAt(i))) {
            i++;
        }
        String name = section.substring(0, i);
        String text = section.substring(i).trim();
        return createTag(errors, name, text);
    }

    private static Tag createTag(ErrorCollector errors, String name, String text) {
        if (text.length() == 0 && (name.equals("@param") || name.equals("@throws")
                || name.equals("@exception") || name.equals("@see")
                || name.equals("@serialField") || name.equals("@link")
                || name.equals("@linkPlain"))) {
            errors.warning(Warning.TAG_HAS_NO_ARGUMENTS, name);
        }
        if (name.equals("@param")) {
            return new ParamTag(errors, name, text);
        } else if (name.equals("@throws") || name.equals("@exception")) {
            return new ThrowsTag(errors, name, text);
        } else if (name.equals("@see") || name.equals("@link") || name.equals("@linkPlain")) {
            return new SeeTag(errors, name, text);
        } else if (name.equals("@serialField")) {
            return new SerialFieldTag(errors, name, text);
        }
        return new Tag(errors, name, text);
    }

    /**
     * Splits text into plain text tags (named <code>Tag.PLAIN_TEXT_TAG</code>) and inline tags,
     * in order. An inline tag without its closing '}' is reported and kept as plain text.
     *
     * @param errors collects the warnings
     * @param text the text to split; null gives no tags
     * @return the tags in the order they appear
     */
    public static Tag[] getInlineTags(ErrorCollector errors, String text) {
        List tags = new ArrayList();
        if (text == null) {
            return new Tag[0];
        }
        int len = text.length();
        int textStart = 0;
        int pos = 0;
        while (pos < len) {
            if (text.charAt(pos) == '{' && pos + 1 < len && text.charAt(pos + 1) == '@') {
                int end = findClosingBrace(text, pos + 1);
                if (end < 0) {
                    errors.warning(Warning.INLINE_TAG_MISSING_CLOSING_BRACE, text.substring(pos));
                    break;
                }
                if (pos > textStart) {
                    tags.add(new Tag(errors, Tag.PLAIN_TEXT_TAG, text.substring(textStart, pos)));
                }
                String inline = text.substring(pos + 1, end);
                int i = 1;
                while (i < inline.length() && !Character.isWhitespace(inline.charAt(i))) {
                    i++;
                }
                String name = inline.substring(0, i);
                if (name.equals("@linkplain")) {
                    name = "@linkPlain";
                }
                tags.add(createTag(errors, name, inline.substring(i).trim()));
                pos = end + 1;
                textStart = pos;
            } else {
                pos++;
            }
        }
        if (textStart < len) {
            tags.add(new Tag(errors, Tag.PLAIN_TEXT_TAG, text.substring(textStart)));
        }
        return (Tag[]) tags.toArray(new Tag[tags.size()]);
    }

    /**
     * Index of the '}' closing an inline tag opened before from, skipping nested braces, or -1.
     */
    private static int findClosingBrace(String text, int from) {
        int depth = 0;
        for (int i = from; i < text.length(); i++) {
            char ch = text.charAt(i);
            if (ch == '{') {
                depth++;
            } else if (ch == '}') {
                if (depth == 0) {
                    return i;
                }
                depth--;
            }
        }
        return -1;
    }
}
