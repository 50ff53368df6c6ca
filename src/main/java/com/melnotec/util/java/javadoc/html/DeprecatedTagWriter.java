package com.melnotec.util.java.javadoc.html;

import com.melnotec.util.java.javadoc.parser.CommentStringParser;
import com.melnotec.util.java.javadoc.parser.Tag;

import java.io.PrintStream;

/**
 * Writes the deprecated javadoc tag and any value it may
 * have associated with this tag.
 */


public
class DeprecatedTagWriter
	implements TagWriter
{
/**
 * All tags in the group share one bold label and one italic block. Their texts follow each other
 * with no separator.
 */
public
void toHtml(Context context, Tag[] tags)
{
	PrintStream stream = context.stream();

	stream.print("<b>Deprecated.</b><em>");

	for (int i=0;i < tags.length;i++) {
		Tag dt = tags[i];

		// it would be fairly wasteful to convert to string and then parse it again
		Tag[] inlineTags = CommentStringParser.getInlineTags(
															 context.errorCollector(),
															 dt.text());
														
		context.generator().tagsToHtml(context, inlineTags);
	}

	// Closes the italic block and opens a paragraph for whatever follows.
	stream.print("</em><p>");

}

}
