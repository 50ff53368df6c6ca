package com.melnotec.util.java.javadoc.html;

import com.melnotec.util.java.javadoc.parser.CommentStringParser;
import com.melnotec.util.java.javadoc.parser.ParamTag;
import com.melnotec.util.java.javadoc.parser.Tag;

import java.io.PrintStream;

/**
 * HTML writer which writes <code>@param</code> block tags.
 * 
 */
public class ParamTagWriter extends BasicTagWriter {

    public ParamTagWriter() {
        super("@param", "Parameter", "Parameters");
    }

    /**
     * Writes a parameter tag
     * 
     * @param context
     * @param tag
     */
    protected void writeTag(final Context context, final Tag tag) {
        ParamTag paramTag = (ParamTag) tag;
        PrintStream stream = context.stream();

        indent(context);
        // Print parameter name in <code> tags
        stream.print("<code>");
        stream.print(paramTag.parameterName());

        stream.print("</code>&nbsp;-&nbsp;");

        context
                .generator()
                .tagsToHtml(
                        context,
                        CommentStringParser.getInlineTags(context.errorCollector(), paramTag.parameterComment()));
    }
}
