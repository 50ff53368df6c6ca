package com.melnotec.util.jsp.parser.html;

/**
 * Constants associated with HTML tags
 */
public interface HTMLTagConstants {
    /** The anchor tag */
    public static final String HTML_ANCHOR_ELEMENT_START = "<a";

    /** The META element tag */
    public static final String HTML_META_ELEMENT_START = "<meta";

    /** The form tag */
    public static final String HTML_FORM_ELEMENT_START = "<form";

    /** The frame tag */
    public static final String HTML_FRAME_ELEMENT_START = "<frame";

    /** The HTML comment start indicator */
    public static final String HTML_COMMENT_START = "<!--";

    /** The HTML comment end indicator */
    public static final String HTML_COMMENT_END = "-->";

    /** Length of the anchor tag */
    public static final int HTML_ANCHOR_ELEMENT_START_LENGTH = HTML_ANCHOR_ELEMENT_START
            .length();

    /** Length of the META element tag */
    public static final int HTML_META_ELEMENT_START_LENGTH = HTML_META_ELEMENT_START
            .length();

    /** Length of the form tag */
    public static final int HTML_FORM_ELEMENT_START_LENGTH = HTML_FORM_ELEMENT_START
            .length();

    /** Length of the frame tag */
    public static final int HTML_FRAME_ELEMENT_START_LENGTH = HTML_FRAME_ELEMENT_START
            .length();

    /** Length of the HTML comment start indicator */
    public static final int HTML_COMMENT_START_LENGTH = HTML_COMMENT_START
            .length();

    /** Length of the HTML comment end indicator */
    public static final int HTML_COMMENT_END_LENGTH = HTML_COMMENT_END.length();

    /** Attributes of interest for anchor element */
    public static final String ANCHOR_ELEMENT_ATTRIBS_OF_INTEREST[] = { "href" };

    /** Attributes of interest for META element */
    public static final String META_ELEMENT_ATTRIBS_OF_INTEREST[] = {
            "http-equiv", "content" };

    /** Attributes of interest for form element */
    public static final String FORM_ELEMENT_ATTRIBS_OF_INTEREST[] = { "action" };

    /** Attributes of interest for frame element */
    public static final String FRAME_ELEMENT_ATTRIBS_OF_INTEREST[] = { "src" };
}
