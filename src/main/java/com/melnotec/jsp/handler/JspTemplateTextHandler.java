/*
 * Turns runs of JSP template text into Java statements for the generated service method. handle
 * reads the text between the reader's last completed parse position and its cursor, turns "<\%"
 * back into "<%" and registers a TemplateTextGenerator. endElement does the same for text buffered
 * during element parsing, and includeFileAttr does it for contents it is given. At generation time
 * each generator writes its characters as out.write calls made of escaped string literals,
 * splitting long text into separate statements and long lines into literals joined with +.
 */
package com.melnotec.jsp.handler;

import com.melnotec.jsp.api.Framework;
import com.melnotec.jsp.api.JspServiceMethodGenerator;
import com.melnotec.jsp.util.JspServletWriter;
import com.melnotec.util.jsp.parser.BaseJSPReader;
import com.melnotec.util.jsp.parser.Cursor;
import com.melnotec.util.jsp.parser.JspParseException;
import com.melnotec.util.jsp.parser.Region;
import com.melnotec.util.messages.PLogger;

class JspTemplateTextHandler extends JspTagHandlerBase {
	private PLogger logger = PLogger.getLogger(JspTemplateTextHandler.class.getName());
	/**
	 * Holds the escape text written into generated Java source, not a real line break. Setting
	 * com.melnotec.jsp.lineSeparator to LF or CR, in any case, picks that escape; any other value
	 * keeps CRLF.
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
	 * Holds one block of template text with its source region and writes it out when the service
	 * method is generated.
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
			// Emit the text in chunks of at most 32000 characters.

			if (text.length < 32000) {

				splitText(writer, 0, text.length);

				return;
			}

			// For 70000 characters the loop writes two full chunks of 32000, and the residual 6000
			// from offset 64000 go in a last call; each chunk becomes its own out.write statement.
			int numChunks = text.length / 32000;

			int numResidual = text.length % 32000;

			int startOffset = 0;

			while (numChunks > 0) {

				splitText(writer, startOffset, startOffset + 32000);
				startOffset += 32000;
				--numChunks;
			}

			splitText(writer, startOffset, startOffset + numResidual);
		}

		/**
		 * Writes text from startOffset up to endOffset as a single out.write statement. Once the
		 * escaped line grows past 72 minus the writer's indent, the literal is closed and
		 * continued on a new line, aligned under the opening quote and joined with +.
		 */
		private void splitText(JspServletWriter writer, int startOffset, int endOffset) {

			int maxLineLen = 72 - writer.getIndentSize();
			StringBuffer strbuf = new StringBuffer(80);

			final String writeIndent = "out.write(";

			strbuf.append(writeIndent + "\"");
			String spaces = writer.getSpaces(writeIndent.length());

			for (int i = startOffset; i < endOffset; i++) {

				char ch = text[i];
				switch (ch) {

					case '\\' : {
						// a backslash is always doubled, also before a u, so it is never read as a unicode escape
						strbuf.append("\\\\");
						break;
					}

					case '"' : {
						strbuf.append("\\\"");
						break;
					}

					// Carriage returns are dropped, so a CRLF pair in the page yields one
					// separator escape, supplied by the newline that follows.
					case '\r' : {
						break;
					}

					case '\n' : {

						strbuf.append(separator);
						break;
					}
					
					case '\t' : {
						
						strbuf.append("\\t");
						break;
					}

					default : {
						strbuf.append((char) ch);
						break;
					}

				}

				// The check runs after each append, so a line can pass the limit by up to one
				// escape; for example, with indent 8 the limit is 64 and a newline escape can take
				// a 64-character line to 68.
				if (strbuf.length() > maxLineLen) {
					strbuf.append("\"");
					writer.println(strbuf.toString());
					strbuf = new StringBuffer(80);

					strbuf.append(spaces + "+\"");
				}

			}

			strbuf.append("\" );");
			writer.println(strbuf.toString());
		}

	}

	public void endElement(Region endLoc) throws JspParseException {
		Region fullRegion = new Region(startLoc, endLoc);
		validate(fullRegion,false,true);
		Framework frameWork = handlersVariable.getFrameWork();

		try {
			if (text != null) {
				int len = text.length();
				char[] contents = new char[len];
				text.getChars(0, len, contents, 0);
				frameWork.addServiceMethodGenerator(
					new TemplateTextGenerator(fullRegion, contents));
				// Cleared after registering so that a later endElement on this handler does not
				// register the same text again.
				text = null;
			}
		} catch (Exception e) {
			// Any failure is logged and rethrown as a JspParseException tied to the whole element
			// region.
			logger.logMessage("WEB1013","template text",e);
			throw new JspParseException(fullRegion, "Exception parsing template text " + e);
		}

	}
	/**
	 * Registers contents unchanged under the given region, without the "<\%" unquoting that handle
	 * applies.
	 */
	void includeFileAttr(Region endLoc, char[] contents) throws JspParseException {
		Framework frameWork = handlersVariable.getFrameWork();
		try {
				frameWork.addServiceMethodGenerator(
					new TemplateTextGenerator(endLoc, contents));
		} catch (Exception e) {
			logger.logMessage("WEB1013","template text",e);
			throw new JspParseException(endLoc,"Exception parsing template text " + e);
		}
		}

	/**
	 * @see JspTagHandler#handle(BaseJSPReader, ServletFramework)
	 */
	public void handle(BaseJSPReader reader, ServletFramework servletState)
	throws JspParseException {

		Cursor startLoc = reader.getParseComplete();
		Cursor endLoc = reader.getCursor();

		Region region = new Region(startLoc, endLoc);

		try {
			char[] contents = reader.getChars(region);

			// Nothing is registered when the reader yields null for the region.
			if (contents != null) {
				// A literal "<%" is quoted as "<\%" in template text.
				contents = new String(contents).replace("<\\%", "<%").toCharArray();
				servletState.addServiceMethodGenerator(
					new TemplateTextGenerator(region, contents));
			}
		} catch (Exception e) {
			logger.logMessage("WEB1013","template text",e);
			throw new JspParseException(region, "Exception parsing template text " + e);
		}
	}
}
