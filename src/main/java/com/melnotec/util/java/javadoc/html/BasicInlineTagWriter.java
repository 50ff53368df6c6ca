package com.melnotec.util.java.javadoc.html;

import com.melnotec.util.java.javadoc.parser.Tag;

/**
 * Used for writing out tags that are associated with value
 * only. These tags are inline tags that are embedded in other
 * java doc tags; only the text of each tag is written.
 */


public
class BasicInlineTagWriter
	extends BasicTagWriter
{
	public
BasicInlineTagWriter(String tagName)
{
	super(tagName);
}
	
	
/**
 * No header, footer or separator. Inline tags print only their raw text, and adjacent ones run
 * together.
 */
protected
void writeHeader(Context context, Tag[] tags)
{
}

protected
void writeFooter(Context context)
{
}

protected
void writeTagSeparator(Context context)
{		
		
}

protected
void writeTag(Context context, Tag tag)
{
	context.stream().print(tag.text());
}

}
