/*
 * Contract for writers that render a group of parsed tags as HTML to the context's stream.
 */
package com.melnotec.util.java.javadoc.html;

import com.melnotec.util.java.javadoc.parser.Tag;

public interface TagWriter {

    public void toHtml(final Context context, final Tag[] tags);

}
