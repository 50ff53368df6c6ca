package com.melnotec.util.java.javadoc.html;

import com.melnotec.util.java.javadoc.parser.Comment;
import com.melnotec.util.java.javadoc.parser.CommentStringParser;
import com.melnotec.util.java.javadoc.parser.ErrorCollector;
import com.melnotec.util.java.javadoc.parser.Scanner;
import com.melnotec.util.java.javadoc.parser.Tag;
import com.melnotec.util.java.parser.StringBufferContent;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

/**
 * The purpose of this class is to create a pretty basic HTML display
 * of a JavaDoc comment and associated values.
 */


public
class BasicHTMLGenerator
{
	private static final String HEADER = 
		"<html><body bgcolor=\"#ffffe7\">";
	private static final String FOOTER = 
		"</body></html>";
	private static final boolean DEBUG = false;

	public static final String PREVIOUS_URL_PARAM = "prev";
	public static final String NEXT_URL_PARAM = "next";

	/**
	 * A Map of instances of TagWriters, keyed by the name of the tag
	 * that they interpret.
	 */
	private Map tagWriters;
	private TagComparator tagComparator;

	private BasicHeaderGenerator basicHeaderGenerator;

	public
BasicHTMLGenerator()
{
	// The map must exist before registerWriters fills it.
	this.tagWriters = new HashMap();
	registerWriters();

	this.tagComparator = new TagComparator();

	this.basicHeaderGenerator = new BasicHeaderGenerator();
}
	
private
void registerWriters()
{	
	// Keys must equal Tag.name() exactly. A name with no entry falls back to a new BasicTagWriter
	// in tagToHtml.
	this.tagWriters.put("Text", new PlainTextWriter());

	this.tagWriters.put("@see", new SeeTagWriter());

	this.tagWriters.put("@since" , new BasicTagWriter("@since", "Since"));

	this.tagWriters.put("@deprecated", new DeprecatedTagWriter());

	this.tagWriters.put("@param", new ParamTagWriter());

	this.tagWriters.put("@return", new BasicTagWriter("@return", "Returns"));

	// Both names need a writer. TagComparator groups @exception with @throws, and the whole group
	// goes to the writer registered for its first tag's name.
	this.tagWriters.put("@throws", new ThrowsTagWriter("@throws"));
	this.tagWriters.put("@exception", new ThrowsTagWriter("@exception"));

	this.tagWriters.put("@serial", new BasicTagWriter("@serial", 
													  "Serialized field"));

	this.tagWriters.put("@serialData", new BasicTagWriter("@serialData",
														  "Serial Data")); 
	this.tagWriters.put("@serialField", new SerialFieldTagWriter());

	this.tagWriters.put("@author", new BasicTagWriter("@author",
													  "Author", "Authors"));

	// The one-argument form displays the name without its first character, so "@version" shows as
	// "version".
	this.tagWriters.put("@version", new BasicTagWriter("@version"));

	this.tagWriters.put("@docRoot", new NullTagWriter());

	this.tagWriters.put("@inheritDoc", new BasicInlineTagWriter("@inheritDoc"));

	this.tagWriters.put("@link", new LinkTagWriter("@link", false));

	this.tagWriters.put("@linkPlain", new LinkTagWriter("@linkPlain", true));

	this.tagWriters.put("@value", new BasicInlineTagWriter("@value"));

}

	/**
	 * Generates an HTML page for the java doc of the given invocation context.
	 * 
	 * @param context
	 * @return the HTML, or null if the context is null
	 */
	public
String generateHTML(InvocationContext context)
{
	// A null context gives null, not an empty page.
	if (context == null) return null;

	// get the java doc for this javatypemember object
	String javaDoc = context.javaDoc();
	debug(javaDoc);

	// create a new buffer to hold the html code
	ByteArrayOutputStream byteStream = new ByteArrayOutputStream(512);
	// Text is encoded with the platform default charset. The new String below decodes with the
	// same default, so the round trip matches.
	PrintStream printStream = new PrintStream(byteStream);

	// make a context object that will contain all the information
	// needed for recursive generation of HTML
	Context htmlContext = new Context(this,
									  new ErrorCollector(),
									  printStream,
									  context);

	printStream.println(HEADER);

	this.basicHeaderGenerator.generateHeader(htmlContext);

	// A null or empty comment still yields a page with the header table.
	if (javaDoc != null && javaDoc.length() != 0) {
		Comment comment = CommentStringParser.parse(
				new Scanner(new StringBufferContent(javaDoc)).scanDocComment());
		toHtml(htmlContext, comment);
	}

	printStream.println(FOOTER);

	// Flush so every printed character has reached byteStream before toByteArray.
	printStream.flush();

	String html = new String(byteStream.toByteArray());
	debug(html);

	return html;
}

private
void debug(
		   String msg)
{
}
	
	// handles the inline tags first, then the formal tags
private
void toHtml(Context context, Comment comment)
{
	//this may get slicker to treat this as a type of tag as well. That would 
	//be how our customization would happen
	Tag[] inlineTags = comment.getInlineTags();
	// The paragraph tag is written only when there is something to put in it.
	if (inlineTags.length > 0) {
		context.stream().print("<p>");
		tagsToHtml(context, inlineTags);
	}

	//---- get all the tags in the tags
	Tag[] tags = comment.getTags();
	if (tags.length > 0) {
		context.stream().print("<p>");
		//---- now sort the tags by type so that we can group them all together
		// into tag groups.
		tagsToHtml(context, sort(tags));
	}

}

/**
 * Writes the tags as HTML, handing each run of consecutive tags
 * of the same kind to the matching TagWriter.
 * 
 * @param context
 * @param tags
 */
public
void tagsToHtml(Context context, Tag[] tags)
{

	// Emits one group per run of consecutive tags that compare equal under tagComparator. Unsorted
	// input splits a name into several groups. Example: [@param, @param, @return] is written as
	// [0,2) then [2,3). An empty array writes nothing.
	int startCount = 0;

	Tag grpedTag = null;
	
	for (int i=0;i < tags.length;i++) {
		Tag tag = tags[i];

		if (grpedTag == null) grpedTag = tag;

		// A run ends at the first tag that differs; its range is [startCount, i).
		if (this.tagComparator.compare(tag, grpedTag) != 0
			&& startCount != i) {

			//grab all the consecutive tags that are the same type
			tagToHtml(context, grpedTag.name(), tags, i, startCount);

			startCount = i;

			grpedTag = tag;
		}
	}

	// Writes the last run. This is false only for an empty array, where grpedTag is still null.
	if (startCount < tags.length) {
		tagToHtml(context, grpedTag.name(), tags, tags.length, startCount);
	}

}

/**
 * Tries to find a TagWriter for a specific tag,
 * if it cannot find one then it resorts to using the BasicTagWriter
 * 
 * @param context
 * @param tagName
 * @param tags
 * @param end
 * @param start
 */
private
void tagToHtml(
			   Context context, 
			   String tagName, 
			   Tag[] tags, 
			   int end, 
			   int start)
{
	// end is exclusive and start inclusive; note that end comes first in the parameter list.
	Tag[] partitionedTags = new Tag[end-start];

	System.arraycopy(tags, start, partitionedTags, 0, end-start);

	TagWriter writer = (TagWriter) this.tagWriters.get(tagName);

	if (writer == null) {
		writer = new BasicTagWriter(tagName);
	}

	// uses one of the TagWriters to format the tags
	writer.toHtml(context, partitionedTags);
}

/**
 * Returns a sorted array of tags. The tags array passed
 * in is returned as well. So the orignial tags array has
 * changed.
 * 
 * 
 * @param tags an array of tags
 * @return the sorted tags array
 */
private
Tag[] sort(Tag[] tags)
{
	// Arrays.sort on objects is stable, so tags with the same name keep their source order. This
	// includes a mix of @throws and @exception.
	Arrays.sort(tags, this.tagComparator);
	return tags;
}

	/*----------------------------- Inner Classes Below ----------------------*/
private
class TagComparator
	implements Comparator
{
/**
 * compares two tags based on their name.
 * 
 * @param o1
 * @param o2
 * @return = 0 implies tags are of the same type
 */
public
int compare(Object o1, Object o2)
{
	String name1 = getName(o1);
	String name2 = getName(o2);

	// Plain case-sensitive String order, e.g. "@serial" sorts before "@serialData".
	return name1.compareTo(name2);

}

private 
String getName(Object o)
{
	String name = ((Tag) o).name();
	// @exception is grouped together with @throws
	if (name.equals("@exception")) {
		name = "@throws";
	}
	return name;
}

}
}
