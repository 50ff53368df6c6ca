package com.melnotec.util.jsp.parser.html;

import com.melnotec.util.java.parser.util.Range;

/**
 * A range in a HTML source file that is associated with an HTML element
 * of interest.
 * An element of interest is an element of following form:
 * <pre><code>
 * 1. <a ... href="URI">
 *      ...
 *    </a>
 * 
 * 2. Sample meta element:
 *    <META HTTP-EQUIV="Refresh" 
 *     CONTENT="1;URL=http://www.w3schools.com/index.html">
 * 
 * </code></pre>
 */
public class HTMLElementRange implements Comparable {

    /** The type constant for an anchor element range */
    public static final int ANCHOR_ELEMENT_RANGE = 0;

    /** The type constant for a form element range */
    public static final int FORM_ELEMENT_RANGE = 1;

    /** The type constant for a frame element range */
    public static final int FRAME_ELEMENT_RANGE = 2;
    
    /** The type constant for a meta element range */
    public static final int META_ELEMENT_RANGE = 3;

    /** The main range of this element */
    private Range range;

    /** 
     * Further ranges associated with this element that hold info of
     * interest; may be null.
     */
    private Range[] associatedRanges;

    /** The type of this element with the values from the type constants */
    private int type;

    /**
     * Constructor
     * @param range - the main range, must not be null
     * @param associatedRanges - further ranges that have info of interest 
     * @param type - type of the element
     */
    public HTMLElementRange(Range range, Range[] associatedRanges, int type) {
        // The main range is required because compareTo dereferences it. The associated ranges and
        // the type are stored without any check.
        if (range == null) {
            throw new IllegalArgumentException("Range cannot be null.");
        }
        this.range = range;
        // The array is kept by reference, not copied, so later changes made by the caller show
        // through getAssociatedRanges.
        this.associatedRanges = associatedRanges;
        // The type is not checked against the four type constants.
        this.type = type;
    }

    /**
     * Accessor
     * @return Returns the range.
     */
    public Range getRange() {
        return this.range;
    }

    /**
     * Accessor
     * @param range The range to set.
     */
    public void setRange(Range range) {
        this.range = range;
    }

    /**
     * Accessor
     * @return Returns the associatedRanges.
     */
    public Range[] getAssociatedRanges() {
        // Returns the stored array itself, which is null for the form, frame and meta elements
        // built by the handlers.
        return this.associatedRanges;
    }


    /**
     * Accessor
     * @return Returns the type.
     */
    public int getType() {
        return this.type;
    }

    /**
     * Comparison is delegated to the ranges of the two elements.
     * @param other - the other HTMLElementRange to compare this one with
     * @return - the result of comparing the ranges, or -1 if other is not
     *  an HTMLElementRange
     */
    public int compareTo(Object other) {
        // Elements are ordered only by their main range. Type and associated ranges play no part,
        // so two elements with equal main ranges compare as 0.
        if (other instanceof HTMLElementRange) {
            Range range = ((HTMLElementRange) other).getRange();

            return this.range.compareTo(range);
        }
        // Any other kind of object makes this element compare as the smaller one.
        return -1;
    }
}
