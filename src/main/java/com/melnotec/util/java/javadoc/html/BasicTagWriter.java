/*
 * Writes a run of same-named tags as a bold label, singular or plural by count, followed by a
 * blockquote with each tag's text. toHtml calls writeHeader, then writeTag and writeTagSeparator
 * for each tag, then writeFooter. Subclasses override these hooks to change the layout. writeTag
 * reparses a tag's text into inline tags and hands them back to context.generator().tagsToHtml, so
 * the output is built recursively.
 */
package com.melnotec.util.java.javadoc.html;

import com.melnotec.util.java.javadoc.parser.CommentStringParser;
import com.melnotec.util.java.javadoc.parser.Tag;

import java.io.PrintStream;

public
class BasicTagWriter
	implements TagWriter
{
	private String tagName;
	private String tagDisplayName;
	private String tagPluralDisplayName;

public
BasicTagWriter(String tagName)
{
	// The display name drops the first character, so "@version" is shown as "version".
	this(tagName, generateDisplayName(tagName));
}

public
BasicTagWriter(String tagName, String tagDisplayName)
{
	this(tagName, tagDisplayName, tagDisplayName);
}

public
BasicTagWriter(String tagName, 
			   String tagDisplayName,
			   String tagPluralDisplayName)
{
	this.tagName =tagName;
	this.tagDisplayName = tagDisplayName;
	this.tagPluralDisplayName = tagPluralDisplayName;
}

	// this is the one that does all the work
public
void toHtml(Context context, Tag[] tags)
{
	writeHeader(context, tags);

	if (tags.length > 0) {
		for (int i=0;i < tags.length;i++) {
			writeTag(context, tags[i]);

			// Separators go only between tags: three tags give two <br> lines.
			if (i+1 < tags.length) writeTagSeparator(context);

		}
	}

	writeFooter(context);

}

protected
void writeTagSeparator(Context context)
{		
	context.stream().println("<br>");		
}

protected
void writeTag(Context context, Tag tag)
{
	indent(context);

	// it would be fairly wasteful to convert to string and then parse it again
	Tag[] inlineTags = CommentStringParser.getInlineTags(
														 context.errorCollector(),
														 tag.text());

	context.generator().tagsToHtml(context, inlineTags);

}

/**
 * Empty hook called before each tag's text; subclasses can override it to indent.
 */
protected
void indent(Context context)
{
}

protected
void writeHeader(Context context, Tag[] tags)
{
	PrintStream stream = context.stream();

	stream.print("<b>");

	// With the author registration, one tag prints "Author" and two print "Authors".
	if (tags.length == 1) {
		stream.print(this.tagDisplayName);
	} else {
		stream.print(this.tagPluralDisplayName);
	}

	stream.println(":</b> <blockquote>");
}

protected
void writeFooter(Context context)
{
	PrintStream stream = context.stream();

	stream.println("</blockquote>");
}
	
private static 
String generateDisplayName(String tagName)
{
	// An empty tagName would throw here.
	return tagName.substring(1);
}
	
}
