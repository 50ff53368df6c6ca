package com.melnotec.jsp.util;

import com.melnotec.util.jsp.parser.Util;
import com.melnotec.util.messages.PLogger;

import java.io.CharArrayWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * Util class which has common util methods for this package.
 */
public class JspUtil extends Util {

	public static final String DEFAULT_SERVLETPACKAGENAME =
		"com.melnotec.jsp.generated";
	public static final String DEFAULT_SUPERCLASSNAME = "HttpJspSuper";

	public static final String DEFAULT_LANGUAGE = "java";
	public static final boolean DEFAULT_AUTOFLUSH = true;
	public static final boolean DEFAULT_ISERRORPAGE = false;
	public static final boolean DEFAULT_ISTHREADSAFE = true;
	public static final boolean DEFAULT_SESSIONREQUIRED = true;
	public static final int DEFAULT_BUFFERSIZE = 8192;

	public static final String DEFAULT_INFO = "Jsp 1.1 servlet ";
	public static final String DEFAULT_SERVLETCONTENTTYPE = "text/html";
	public static final String DEFAULT_ERRORPAGE = "/ProtonErrorPage.jsp";
	private static final String OPEN_EXPR_XML = "%=";
	private static final String CLOSE_EXPR_XML = "%";
	private static final String OPEN_EXPR = "<%=";
	private static final String CLOSE_EXPR = "%>";

	public static final String PACKAGE_DECL = "package ";

	public static final String COPYRIGHT_INFO =
		"/*\n"
			+ "* Example Server for J2EE Version 1.0\n"
			+ "*\n"
			+ "* Copyright (c) 1999, 2000 Example Vendor. All Rights Reserved.\n"
			+ "*\n"
			+ "* This software is the confidential and proprietary information of Example\n"
			+ "* This software is the confidential and proprietary information of Example\n"
			+ " * Vendor. You shall not disclose such Confidential Information and shall\n"
			+ "* use it only in accordance with the terms of the source code license agreement\n"
			+ "* you entered into with Example Vendor.\n"
			+ "*/ ";
	public static final String INFOMETH_DECL =
		"public String getServletInfo() {";

	public static final String RETURN = "return";

	public static final String MELNOTEC_JSP_RELATIVE_URL_METHOD_DECL =
		"public String _getMelnotecJspRelativeURL(){ \n return _melnotecJspRelativeURL; \n }";

	public static final String MELNOTEC_JSP_RELATIVE_URL_VAR_DECL =
		"public final String _melnotecJspRelativeURL=";

	public static final String HEADER_TEMPLATE = "ServiceHeader.temp";
	public static final String FOOTER_TEMPLATE = "ServiceFooter.temp";

	public static final char SEMICOLON_CHAR = 59;
	public static final char CURLYBRACE_END_CHAR = 125;
	public static final char CURLYBRACE_START_CHAR = 123;
	public static final String EXTENDS = "extends";
	public static final String DEFAULT_INTF_IMPLEMENTED =
		"com.melnotec.jsp.runtime.GeneratedServlet";

	public static final String IMPLEMENTS = "implements";
	public static final String CLASS_DECL = "public class";
	public static final char PUBLIC_KEYWORD[] =
		{ 'p', 'u', 'b', 'l', 'i', 'c' };

	public static final char SUPER_DEFINITION[] =
		{ '(', ')', ' ', '{', ' ', 's', 'u', 'p', 'e', 'r', '(' };
	public static final char BRACKET_END = ')';
	public static final int ROOT_TAG_NAME[] =
		{ 106, 115, 112, 58, 114, 111, 111, 116 };

	public static final String JSP_EXTN = ".jsp";
	public static final String JAVA_EXTN = ".java";
	public static final String WEB_TEMPLATE_DIR = "web/templates/";

	public static final String IMPORT_DECL = "import";

	public static final String SPACE_STRING = " ";
	public static final String SEMICOLON_STRING = ";";
	public static final String UNDERSCORE_STRING = "_";

	private static PLogger logger =
		PLogger.getLogger(JspUtil.class.getName());

	public static final String STANDARD_IMPORTS[] = {
		"javax.servlet.*",
		"javax.servlet.http.*",
		"javax.servlet.jsp.*",
		"javax.servlet.jsp.tagext.*",
		"java.io.IOException",
		"com.melnotec.jsp.runtime.*",
		"com.melnotec.web.servlet.core.*" };
	public static String[] DEFAULT_JSP_IMPORTS;

	/**
	 * Replaces each three-character run of '%', a backslash and '>' (the quoted "%>" of a
	 * scripting element) with "%>". All other characters are copied unchanged, and empty input
	 * gives an empty array.
	 */
	public static char[] removeJspQuotes(char[] input) {
		CharArrayWriter charArrayWriter = new CharArrayWriter(input.length);
		for (int i = 0; i < input.length; i++) {
			// The i + 2 bound keeps the look-ahead inside the array, so a partial run at the end
			// is copied as is.
			if (input[i] == '%'
				&& i + 2 < input.length
				&& input[i + 1] == '\\'
				&& input[i + 2] == '>') {

				charArrayWriter.write('%');
				charArrayWriter.write('>');
				// Together with the loop increment this skips all three matched characters.
				i = i + 2;

			} else
				charArrayWriter.write(input[i]);
		}

		return charArrayWriter.toCharArray();
	}

	/**
	 * Wraps the text in double quotes for use as a Java string literal. Only backslash and double
	 * quote are escaped, so a"b becomes "a\"b".
	 */
	public static String quoteString(String in) {
		// Null yields the bare text null, so the emitted code holds a null literal rather than a
		// quoted string.
		if (in == null) {
			return "null";
		}
		StringBuffer out = new StringBuffer(in.length() + 5);
		out.append('"');
		for (int i = 0; i < in.length(); i++) {
			char c = in.charAt(i);
			if (c == '\\' || c == '"') {
				out.append('\\');
			}
			out.append(c);
		}
		out.append('"');
		return out.toString();
	}

	/**
	 * The text escaped for the inside of a Java string literal: backslash, double quote, carriage
	 * return and line feed, so a"b and a line break become a\"b\n, with no surrounding quotes.
	 */
	public static String escapeJava(String s) {
		StringBuffer sb = new StringBuffer(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
				case '\\' : sb.append("\\\\"); break;
				case '"' : sb.append("\\\""); break;
				case '\r' : sb.append("\\r"); break;
				case '\n' : sb.append("\\n"); break;
				default : sb.append(c); break;
			}
		}
		return sb.toString();
	}

	public static char[] getFileAsCharArray(File file)
		throws IOException {
		return getFileAsCharArray(file, null);
	}

	/**
	 * Reads the whole file into memory, decoding it with the given charset name.
	 */
	public static char[] getFileAsCharArray(
		File file,
		String encoding)
		throws IOException {

		InputStreamReader reader = null;
		CharArrayWriter writer = null;
		FileInputStream stream = null;
		String charsetName = encoding;
		// If not given, try system default encoding.  This will
		// fail ungracefully if encoding used is not supported for
		// reading by the JVM.
		if (charsetName == null) {
			// "8859_1" is used only when the file.encoding property itself is unset.
			charsetName =
				System.getProperty("file.encoding", "8859_1");
		}
		writer = new CharArrayWriter(1024);
		try {
			stream = new FileInputStream(file);
			reader =
				new InputStreamReader(
					stream,
					charsetName);
			char[] buffer = new char[1024];
			int i = 0;
			while ((i = reader.read(buffer)) != -1)
				writer.write(buffer, 0, i);
		} catch (IOException e) {
			throw e;
		} finally {
			// The writer is closed here only if the reader was opened. A close failure is logged
			// and does not discard the characters already read.
			if (reader != null) {
				try {
					reader.close();
					writer.close();
				} catch (Exception e) {

					logger.debug(
						"Inside getFileAsCharArray",
						e);
				}
			} else if (stream != null) {
				try {
					stream.close();
				} catch (Exception e) {

					logger.debug(
						"Inside getFileAsCharArray",
						e);
				}
			}
		}
		return writer.toCharArray();
	}

	/**
	 * This method will return the appropriate method of type <String returntype>( String ) to convert a String
	 *  to the class. For example for java.lang.String, empty String is returned. For the primitive types and
	 *  their wrappers some static method is returned; for any other class null is returned.
	 * @param _class
	 * @return String
	 */
	public static String getStaticMethodNameToConvertStringToClass(
		Class _class) {

		// Primitive types get a parse method that yields the primitive, and wrappers get a valueOf
		// method that yields the object. A null _class throws NullPointerException.
		if (_class.equals(String.class)) {

			// An empty name means the String value is used without any conversion call.
			return "";
		} else if (_class.equals(int.class)) {
			return "Integer.parseInt";
		} else if (_class.equals(Integer.class)) {

			return "Integer.valueOf";
		} else if (_class.equals(double.class)) {
			return "Double.parseDouble";
		} else if (_class.equals(Double.class)) {

			return "Double.valueOf";
		} else if (_class.equals(long.class)) {
			return "Long.parseLong";
		} else if (_class.equals(Long.class)) {

			return "Long.valueOf";
		} else if (_class.equals(short.class)) {
			return "Short.parseShort";
		} else if (_class.equals(Short.class)) {

			return "Short.valueOf";
		} else if (_class.equals(byte.class)) {
			return "Byte.parseByte";
		} else if (_class.equals(Byte.class)) {

			return "Byte.valueOf";
		} else if (_class.equals(float.class)) {
			return "Float.parseFloat";
		} else if (_class.equals(Float.class)) {

			return "Float.valueOf";
		} else if (_class.equals(boolean.class)) {
			return "Boolean.parseBoolean";
		} else if (_class.equals(Boolean.class)) {

			return "Boolean.valueOf";
		} else if (_class.equals(char.class)) {
			// char and Character use helpers in JspRuntimeUtil because Character has no parse
			// method taking a String.
			return "com.melnotec.jsp.runtime.JspRuntimeUtil.getChar";
		} else if (_class.equals(Character.class)) {

			return "com.melnotec.jsp.runtime.JspRuntimeUtil.getCharacter";
		}
		return null;
	}

	/**
	 * Returns the name of the dummy variable used in the generated servlet
	 * when the request is forwarded.
	 *
	 * @return the variable name
	 */
	public static String getForwardDummyVariableName() {
		return "_melnotec_already_forwarded_dummy";
	}

	/**
	 * Takes in the <code>inputString</code> and returns the filtered string free of <code>'\r'</code> and <code>'\n'</code> characters.
	 * If there were any <code>'\n'</code> and <code>'\r'</code> characters in original string, they are ignored
	 * 
	 * @param inputString The original string 
	 * @return String new string in which all <code>'\r'</code> and <code>'\n'</code> characters are removed.
	 */
	public static String filterNewLines(String inputString) {

		// A null inputString throws NullPointerException. Only '\r' and '\n' are dropped; tabs and
		// other whitespace stay.
		StringBuffer finalString = new StringBuffer();
		char[] charArray = inputString.toCharArray();

		for (int i = 0; i < charArray.length; i++) {
			if (!(charArray[i] == '\r' || charArray[i] == '\n'))
				finalString.append(charArray[i]);

		}

		return finalString.toString();

	}

	/**
	 * Removes the leading three and trailing two characters (the expression
	 * delimiters) from the trimmed value and trims the result.
	 *
	 * @param value
	 * @return String
	 */
	public static String stripExpression(String value) {
		// Only positions are used and the delimiters are never checked, so " <%= x %> " becomes
		// "x". A trimmed value shorter than five characters throws
		// StringIndexOutOfBoundsException.
		value = value.trim();
		return value.substring(3, value.length() - 2).trim();
	}
}
