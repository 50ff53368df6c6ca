/*
 * Prints the text of each tag on its own line after passing it through
 * HTMLUtil.cleanUnsafeHtmlTags. Only tags named "Text" are accepted; any other tag throws
 * IllegalArgumentException, after the earlier tags have already been printed.
 */
package com.melnotec.util.java.javadoc.html;

import com.melnotec.util.java.javadoc.parser.Tag;

import java.io.PrintStream;

public class PlainTextWriter implements TagWriter {

    public void toHtml(final Context context, final Tag[] tags) {

        PrintStream stream = context.stream();

        for(int i=0; i<tags.length; i++) {
            Tag tag = tags[i];

            // Check method invariant
            if(!tag.name().equals("Text")) {
                throw new IllegalArgumentException("Unexpected tag type: " + tag.name());
            }

            // Print tag text
            stream.println(HTMLUtil.cleanUnsafeHtmlTags(tag.text()));
        }
    }
}
