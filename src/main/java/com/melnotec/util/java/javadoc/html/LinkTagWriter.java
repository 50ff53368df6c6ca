package com.melnotec.util.java.javadoc.html;

import com.melnotec.util.java.javadoc.parser.SeeTag;
import com.melnotec.util.java.javadoc.parser.Tag;

import java.io.PrintStream;

/**
 * HTML writer which writes inline link tags.
 *
 */
public class LinkTagWriter extends BasicInlineTagWriter {

    /**  whether to use plain link or not */
    private boolean isPlain;
    
    public LinkTagWriter(final String name, final boolean isPlain) {
        super(name);
        this.isPlain = isPlain;
    }

    /**
     * Writes the tag.
     * @param context
     * @param tag
     */
    protected void writeTag(final Context context,
                            final Tag tag) {

        SeeTag seeTag = (SeeTag) tag;
        PrintStream stream = context.stream();

        int seeTagType = seeTag.seeTagType();

        // Types 1 and 2 carry plain text instead of a reference
        if(seeTagType == 1 || seeTagType == 2) {
            // Just print the text of this tag
            stream.print(HTMLUtil.cleanUnsafeHtmlTags(tag.text()));
        } else {

            String referencedMember = seeTag.referencedMemberName();
            if((referencedMember == null) || (referencedMember.trim().length() == 0)) {

                HTMLUtil.addHrefForClass(context,
                                    seeTag.referencedClassName(),
                                    seeTag.label(),
                                    isPlain);
            } else {
                HTMLUtil.addHrefForMember(context,
                                    seeTag.referencedClassName(),
                                    referencedMember,
                                    seeTag.label(),
                                    isPlain);
            }
        }
    }
}
