/*
 * Renders an @serialField block tag as a field link, a type link and the description, separated by
 * dashes and placed after the indent from BasicTagWriter.
 */
package com.melnotec.util.java.javadoc.html;

import com.melnotec.util.java.javadoc.parser.CommentStringParser;
import com.melnotec.util.java.javadoc.parser.SerialFieldTag;
import com.melnotec.util.java.javadoc.parser.Tag;

import java.io.PrintStream;

/**
 * HTML writer which writes <code>@serialField</code> block tags.
 */
public class SerialFieldTagWriter extends BasicTagWriter {

    public SerialFieldTagWriter() {
        super("@serialField",
              "Serial Field",
        "Serial Fields");
    }

    /**
     * Writes a serial field tag
     * @param context
     * @param tag
     */
    protected void writeTag(final Context context,
                            final Tag tag) {

        SerialFieldTag serialFieldTag = (SerialFieldTag)tag;
        PrintStream stream = context.stream();

        // The field link that follows passes a null class name, so HTMLUtil resolves the field
        // against the context's target type; an unresolvable field name is printed in red instead
        // of as a link.
        indent(context);

        // - field name - field type - comment
        HTMLUtil.addHrefForMember(context, null, serialFieldTag.getFieldName());
        stream.print("&nbsp;-&nbsp;");
        HTMLUtil.addHrefForClass(context, serialFieldTag.getFieldType());
        stream.print("&nbsp;-&nbsp;");

        // The description is parsed into inline tags, with errors going to the context's
        // collector, and rendered by the generator, so links inside it are resolved as well.
        context.generator().tagsToHtml(context,
            CommentStringParser.getInlineTags(context.errorCollector(),
                                              serialFieldTag.getDescription()));
    }
}
