package com.melnotec.util.java.javadoc.html;

import com.melnotec.util.java.javadoc.parser.Tag;

public class NullTagWriter implements TagWriter {

    public void toHtml(final Context context, final Tag[] tags) {
        // Don't write anything at all out ...
    }
}
