/*
 * Renders a throws-style block tag as a link to the exception class, followed by its description
 * when there is one. The tag name comes from the caller, and the heading is always Throws.
 */
package com.melnotec.util.java.javadoc.html;

import com.melnotec.util.java.javadoc.parser.CommentStringParser;
import com.melnotec.util.java.javadoc.parser.Tag;
import com.melnotec.util.java.javadoc.parser.ThrowsTag;

import java.io.PrintStream;

/**
 * HTML writer which writes <code>@throws</code> block tags.
 * 
 */
public class ThrowsTagWriter extends BasicTagWriter {

    public ThrowsTagWriter(final String name) {
        super(name, "Throws");
    }

    /**
     * Writes a throws tag
     * 
     * @param context
     * @param tag
     */
    protected void writeTag(final Context context, final Tag tag) {
        ThrowsTag throwsTag = (ThrowsTag) tag;
        PrintStream stream = context.stream();
        indent(context);

        // The exception name is resolved from the context's target type; if it cannot be resolved,
        // it is printed in red instead of as a link.
        HTMLUtil.addHrefForClass(context, throwsTag.exceptionName());

        String comment = throwsTag.exceptionComment();

        // A null or blank comment skips both the dash separator and the description, so no
        // trailing dash is printed.
        if(comment != null && comment.trim().length() > 0) {
            stream.print("&nbsp;-&nbsp;");
            context.generator().tagsToHtml(context,
                    CommentStringParser.getInlineTags(context.errorCollector(), comment));
        }
    }
}
