/*
 * Writes markup for elements that are passed through uninterpreted. startElement registers a
 * generator that prints the opening tag and its attributes as an out.write call. endElement
 * registers a generator for any collected body text and then one for the closing tag, so the body
 * lands between the two tags. handle does nothing, since all the work happens in the element
 * callbacks, and clone returns a new handler instead of copying state.
 */
package com.melnotec.jsp.handler;

import com.melnotec.jsp.api.Framework;
import com.melnotec.jsp.api.JspServiceMethodGenerator;
import com.melnotec.jsp.util.JspServletWriter;
import com.melnotec.jsp.util.JspUtil;
import com.melnotec.util.jsp.parser.BaseJSPReader;
import com.melnotec.util.jsp.parser.JspParseException;
import com.melnotec.util.jsp.parser.Region;
import com.melnotec.util.logging.Tracer;
import com.melnotec.util.messages.PLogger;

import org.xml.sax.Attributes;

/**
 * Support for uninterpreted tags under jsp tag library.
 * 
 */
class JspUnInterpretedHandler extends JspTagHandlerBase {
	private static final Tracer tracer =
		Tracer.getLogger(JspUnInterpretedHandler.class.getName());
	private PLogger logger = PLogger.getLogger(JspUnInterpretedHandler.class.getName());
	private static Framework framework;

	/**
	 * Same rule as in the template text handler: this is the escape text for a line break, chosen
	 * by com.melnotec.jsp.lineSeparator (LF or CR), with CRLF otherwise.
	 */
	static String separator = "\\r\\n";
	static {
		String lineSeparator = System.getProperty("com.melnotec.jsp.lineSeparator","CRLF").toUpperCase();
		if (lineSeparator.equals("LF")) {
			separator = "\\n";
		} else if (lineSeparator.equals("CR")) {
			separator = "\\r";
		}
	}

	/**
	 * Writes collected body text with the same escapes as the template text handler, but decides
	 * where to split by the size of the generated source rather than by input offset.
	 */
	class TemplateTextGenerator implements JspServiceMethodGenerator {
		Region region;
		char[] text;

		TemplateTextGenerator(Region region, char[] text) {
			this.region = region;
			this.text = text;
		}

		public Region getRegionOfResponsibility() {
			return region;
		}

		public void generate(JspServletWriter writer) throws JspParseException {
			int maxLineLen = 72 - writer.getIndentSize();
			StringBuffer strbuf = new StringBuffer(80);
			final String writeIndent = "out.write(";

			strbuf.append(writeIndent + "\"");
			String spaces = writer.getSpaces(writeIndent.length());
			// chunkLen adds up the lengths of flushed source lines, so it counts escapes, quotes
			// and leading spaces, not input characters. With indent 8 each line adds about 65, so
			// a statement is closed after roughly 490 lines.
			int chunkLen = 0;

			// The text is split into out.write calls of about 32000 characters each. Every
			// backslash is doubled, including one before 'u'.
			for (int i = 0; i < text.length; i++) {
				char ch = text[i];
				switch (ch) {
					case '\\' :
						{
							strbuf.append("\\\\");
							break;
						}

					case '"' :
						{
							strbuf.append("\\\"");
							break;
						}

					// Carriage returns are dropped; the newline that follows supplies the
					// separator.
					case '\r' :
						{
							break;
						}

					case '\n' :
						{
							strbuf.append(separator);
							break;
						}

					case '\t' :
						{
							strbuf.append("\\t");
							break;
						}

					default :
						{
							strbuf.append((char) ch);
							break;
						}
				}

				if (strbuf.length() > maxLineLen) {
					chunkLen += strbuf.length();
					// Past the limit the current statement is closed and a new out.write statement
					// is started; otherwise the literal continues on an aligned + line.
					if (chunkLen > 32000) {
						strbuf.append("\" );");
						writer.println(strbuf.toString());
						strbuf = new StringBuffer(80);
						strbuf.append(writeIndent + "\"");
						chunkLen = 0;
					} else {
						strbuf.append("\"");
						writer.println(strbuf.toString());
						strbuf = new StringBuffer(80);
						strbuf.append(spaces + "+\"");
					}
				}
			}

			strbuf.append("\" );");
			writer.println(strbuf.toString());
		}

	}

	/**
	 * Writes the opening tag with its attributes as one out.write statement.
	 */
	class UninterpretedTagBeginGenerator implements JspServiceMethodGenerator {

		private static final String singleQuote = "'";
		/**
		 * Escaped because attribute values are written inside a Java string literal. A value that
		 * contains a double quote is wrapped in single quotes instead, and the value itself is
		 * escaped for the literal.
		 */
		private static final String doubleQuote = "\\\"";

		private String tag;
		private Attributes attrs;
		public UninterpretedTagBeginGenerator(String tag, Attributes attrs) {
			this.tag = tag;
			this.attrs = attrs;
		}

		public void generate(JspServletWriter writer) {
			writer.indent();
			writer.print("out.write(\"");

			StringBuffer buf = new StringBuffer();
			buf.append("<").append(tag);
			// check for null
			if (attrs != null) {
				buf.append(" ");
				int length = attrs.getLength();
				// Each attribute gets two spaces after the single space already added. For
				// example, tag div with class=x prints out.write("<div   class=\"x\">");
				for (int i = 0; i < length; i++) {

					String quoteChar = doubleQuote;

					String attName = attrs.getQName(i);
					String value = attrs.getValue(i);
					if (value.indexOf('"') != -1) {
						quoteChar = singleQuote;

					}
					buf.append("  ").append(attName).append("=").append(quoteChar);
					buf.append(JspUtil.escapeJava(value)).append(quoteChar);

				}
				buf.append(">");
			} else {
				// With no Attributes object only > follows the tag name; with an empty one the tag
				// ends in a space before >.
				buf.append(">");
			}

			writer.print(buf.toString());
			// print adds no line break, so the statement's own \n ends the line.
			writer.print("\");\n");
		}

		public Region getRegionOfResponsibility() {
			return null;
		}
	}

	/**
	 * Writes the closing tag as one out.write statement, for example out.write("</div>"); for div.
	 */
	class UninterpretedTagEndGenerator implements JspServiceMethodGenerator {
		private String tag;
		public UninterpretedTagEndGenerator(String tag) {
			this.tag = tag;
		}
		public void generate(JspServletWriter writer) {
			StringBuffer buf = new StringBuffer();
			writer.indent();
			writer.print("out.write(\"");
			buf.append("</").append(tag).append(">");
			writer.print(buf.toString());
			writer.print("\");\n");
		}
		public Region getRegionOfResponsibility() {
			return null;
		}
	}

	/**
	 * Returns a fresh handler, as plain elements nest in one another.
	 */
	public Object clone() throws CloneNotSupportedException {
		return new JspUnInterpretedHandler();
	}

	/**
	 * @see JspTagHandler#handle(BaseJSPReader, ServletFramework)
	 */
	public void handle(BaseJSPReader reader, ServletFramework servletState) {
	}

	/*
	 * @see JspTagHandlerBase#startElement()
	 */
	public void startElement() throws JspParseException {
		Framework frameWork = handlersVariable.getFrameWork();
		// Both the begin and end generators use namespacerawName[1] as the tag name written to the
		// output.
		logger.debug("The Name of uninterpretedTag is [{0}]", namespacerawName[1]);
		UninterpretedTagBeginGenerator uit = new UninterpretedTagBeginGenerator(namespacerawName[1], attrs);
		frameWork.addServiceMethodGenerator(uit);
	}

	/* @see JspTagHandlerBase#endElement(Region)
	*/
	public void endElement(Region endLoc) throws JspParseException {
		Framework frameWork = handlersVariable.getFrameWork();
		Region fullRegion = new Region(startLoc, endLoc);
		// Body text, if any was collected, is registered before the closing-tag generator so that
		// it is written inside the element.
		if (text != null) {
			int len = text.length();
			char[] contents = new char[len];
			text.getChars(0, len, contents, 0);

			frameWork.addServiceMethodGenerator(
				new TemplateTextGenerator(fullRegion, contents));
		}
		UninterpretedTagEndGenerator uit =
			new UninterpretedTagEndGenerator(namespacerawName[1]);
		frameWork.addServiceMethodGenerator(uit);
	}
}
