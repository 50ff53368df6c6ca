package com.melnotec.util.java.javadoc.html;

import com.melnotec.util.java.javadoc.parser.SeeTag;
import com.melnotec.util.java.javadoc.parser.Tag;

import java.io.PrintStream;

/**
 * HTML writer which writes <code>@see</code> block tags.
 */
public class SeeTagWriter extends BasicTagWriter {

    public SeeTagWriter() {
        super("@see", "See Also");
    }

    /**
     * Writes the tag.
     * @param context
     * @param tag
     */
    protected void writeTag(final Context context, final Tag tag) {
        indent(context);

        SeeTag seeTag = (SeeTag) tag;
        PrintStream stream = context.stream();
        int seeType = seeTag.seeTagType();

        // Types 1 and 2 carry plain text instead of a reference
        if(seeType == 1 || seeType == 2) {
            // Just print the text of this tag...

            stream.print(HTMLUtil.cleanUnsafeHtmlTags(tag.text()));
        } else {
            String referencedMember = seeTag.referencedMemberName();
            String label            = seeTag.label();

            // Create plain tags only if user does not supply label or just
            // supplies blanks as label
            boolean isPlain = false;
            if(label == null || label.trim().length() == 0) {
                isPlain = true;
            }

            if((referencedMember == null) || (referencedMember.trim().length() == 0)) {
                HTMLUtil.addHrefForClass(context, seeTag.referencedClassName(), label, isPlain);
            } else {
                HTMLUtil.addHrefForMember(context,
                                           seeTag.referencedClassName(),
                                           referencedMember,
                                           label,
                                           isPlain);
            }
        }

    }
}
