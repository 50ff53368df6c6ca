package com.melnotec.util.jsp.parser;

import com.melnotec.util.java.parser.Content;
import com.melnotec.util.java.parser.JavaSourceString;
import com.melnotec.util.java.parser.LockException;
import com.melnotec.util.java.parser.ast.AST;
import com.melnotec.util.java.parser.ast.ASTNode;
import com.melnotec.util.java.parser.impl.DefaultScanner;
import com.melnotec.util.java.parser.impl.JavaParser;
import com.melnotec.util.java.parser.impl.RecoverableJavaParser;
import com.melnotec.util.jsp.parser.ast.JSPASTNodeConstants;
import com.melnotec.util.jsp.parser.handler.JSPTagHandler;
import com.melnotec.util.jsp.parser.impl.BaseJSPForestBuilder;
import com.melnotec.util.logging.Level;
import com.melnotec.util.logging.Tracer;
import com.melnotec.util.messages.PLogger;

import java.io.CharArrayWriter;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Stack;
import java.util.Vector;

/**
 * Base class for JSPReader. Provides support for functionality useful for
 * parsing jsp.
 * 
 */
public abstract class BaseJSPReader {

	protected BaseJSPForestBuilder forestBuilder = null;

	// ************************ Members **********************************************//
	// Debug mode.
	protected boolean debug = false;

	// Current Position Pointer.
	protected Cursor current;

	// The current Input stream in use by the JSPReader.
	protected char[] stream;
	// The name of the current stream.
	protected String streamname;
	// The master File from which the stream is created.
	protected File masterFile;

	// Used in wrapping a parse many files.
	protected Stack streamStack;

	// The Listener instance which gets the call back.
	protected ParseListener listener;

	// Vector containing all the tags to be registered.
	protected Vector tags = new Vector();

	// Static mapping of the tags.
	protected Hashtable handlers = new Hashtable();

	// Logger instance.
	private final static Tracer tracer =
		Tracer.getLogger(com.melnotec.util.jsp.parser.BaseJSPReader.class.getName());

	/**
		Handler for template text.
	 */
	protected JSPTagHandler templateTextHandler = null;

	// Currently included jsp files.
	protected List includeList = new ArrayList();

	// Cursor upto location where the tag has been parsed.
	// This, is assigned by the tag itself.
	protected Cursor parseComplete;

	// XML style tag ending - i.e. > or />
	public static final int XML_STYLE = 1;

	// JSP style tag ending - i.e. %>
	public static final int JSP_STYLE = 2;

	private ArrayList customList = new ArrayList();

	/**
	 *	 Logger instance.
	 */

	protected PLogger logger =
		PLogger.getLogger(com.melnotec.util.jsp.parser.BaseJSPReader.class.getName());

	/**
	 * System property names. If strict parsing is true, an attribute
	 * defined more than once raises an error; otherwise the last value is kept.
	 * Repeated values of the import attribute are always joined.
	 */
	public static final String STRICT_PARSING = "com.melnotec.jsp.strictParsing";
	public static final String LENIENT = "com.melnotec.jsp.tag.lenient";
	/**
	 * Both flags are read once per instance from system properties. Only "true", in any case,
	 * turns a flag on. lenient stays on unless set otherwise.
	 */
	private boolean strict =
		(new Boolean(System.getProperty(STRICT_PARSING, "false"))).booleanValue();
	private boolean lenient =
		(new Boolean(System.getProperty(LENIENT, "true"))).booleanValue();
	private boolean tokenizeImports = false;
	private boolean parsingPageDirectiveAttributes = false;

	public void setDebug(boolean status) {
		debug = status;
	}

	public boolean isInDebugMode() {
		return debug;
	}

	/**
	 * 
	 * This function removes all the tags that are registered with this instance. This basically includes all the default tags.
	 *  
	 *
	 */
	public void deleteAllTagHandlers() {
		// Custom prefixes and the template text handler are left as they are.
		tags = new Vector();
		handlers = new Hashtable();
	}

	/**
	 * This function is used to register a tag with the parser. The tag has a tagName and a tag Handler. The tagHandler handles the processing of the tag. The tag here refers to the uri, prefix of the tag.
	 * 
	 * 
	 * @param tagName String name of the tag to be registered.
	 * @param handler JSPTagHandler class which implements the handle function.
	 * @return true if the tag is registered or false if it already exists.
	 */
	public boolean addTagHandler(String tagName, JSPTagHandler handler) {
		if (tagName == null || handler == null) {
			return false;
		}
		if (tags.contains(tagName)) {
			return false;
		} else {
			int addIndex = tags.size();
			// A longer tag is placed before any registered tag it starts with.
			for (int i = 0; i < tags.size(); i++) {
				if (tagName.startsWith((String) tags.get(i))) {
					addIndex = i;
					break;
				}
			}
			// handleOrAdvance takes the first tag in list order that matches, so this ordering
			// lets the longer tag win. For example, with "<%" registered, "<%=" is placed before
			// it. A shorter tag added later goes to the end, after the longer ones.
			tags.add(addIndex, tagName);
			handlers.put(tagName, handler);
			return true;
		}
	}

	// Initialisation routine.
	protected abstract void init();

	/**
	 * This function is used to initialise a stream to the file denoted by the fileName.
	 * This function inserts the file in the stream to be parsed.
	 * 
	 * @param fileName String name of the jsp file to be parsed.
	 * @throws JspParseException if any exception.
	 */
	public void insertFile(String fileName) throws JspParseException {
		insertFile(fileName, null);
	}

	/**
	 * This function is used to initialise a stream to the file denoted by the fileName. This function gets called by an application to insert an input stream into the parser. The specified charset will be used
	 * to convert bytes to characters. A relative file name is resolved against the folder of the master file.
	 * 
	 * @param filename String name of the jsp file to be parsed.
	 * @param charset the encoding to use in converting to characters.
	 * @throws JspParseException if the file cannot be read.
	 */
	public void insertFile(String filename, String charset)
		throws JspParseException {
		if (filename == null)
			return;
		String masterParentFolder = null;
		if (masterFile != null) {
			masterParentFolder = masterFile.getParent();
		}
		// Relative names resolve against the master file's folder. The first file read
		// successfully becomes the master.
		File file = new File(filename);
		if (masterParentFolder != null && !file.isAbsolute()) {

			file = new File(masterParentFolder, filename);
		}
		char[] fileStream = null;

		try {
			fileStream = Util.getFileAsCharArray(file, charset);
			if (masterFile == null) {
				masterFile = file;
			}
		} catch (IOException e) {
			String message = " Error reading file :" + filename;
			logger.logMessage(
				"WEB1100",
				message,
				tracer,
				e);
			// getCursor returns null here when no stream has been inserted yet.
			throw new JspParseException(getCursor(), message);
		}
		insertStream(fileStream, file.getAbsolutePath());

	}

	public String getStreamName() {
		return streamname;
	}

	// Inserts a stream.
	public void insertStream(char[] streamcontent, String streamId)
		throws JspParseException {
		// Null content or a null id is only logged, and the insertion still goes ahead.
		if (streamcontent == null) {
			String message =
				" cannot insert stream "
					+ streamId
					+ ": stream is null ";
			if (tracer.isLoggable(Level.SEVERE)) {
				tracer.log(Level.SEVERE, message);
			}
		}
		if (streamId == null) {
			String message = " cannot insert stream : identifier not specified  ";
			if (tracer.isLoggable(Level.SEVERE)) {
				tracer.log(Level.SEVERE, message);
			}
		}
		// This must run before stream and current are replaced, so that the pushed entry saves the
		// outer stream. It also sets streamname, which the new cursor below picks up.
		registerStream(streamId);
		stream = streamcontent;
		// Reinitialise the cursor.
		current = new Cursor(streamname);

	}

	public String getStreamName(int index) {
		if (streamStack == null)
			return null;
		else {
			JspStream olderStream = (JspStream) streamStack.elementAt(index);
			return olderStream.getStreamName();
		}
	}

	protected boolean popStream() {
		// The bottom entry holds the state from before the first insert and is never restored.
		// Once only the first inserted stream is left, this returns false.
		if (streamStack.size() > 1) {

			JspStream olderStream = (JspStream) streamStack.pop();
			olderStream.restore();
			return true;
		} else
			return false;
	}

	protected int registerStream(String streamId) {
		fileIncluded(streamId);
		if (streamStack == null) {
			streamStack = new Stack();
		}
		JspStream current = new JspStream();
		streamStack.push(current);
		streamname = streamId;
		// This returns the index of the pushed entry, which saves the stream that was active
		// before this insert. getStreamName(index) therefore names that earlier stream, and index
		// 0 gives null.
		return streamStack.size() - 1;
	}

	public void parseTill(String expr) throws JspParseException {
		// A null expr, or one starting with '<', is only searched at tag starts. Any other expr is
		// tested at every character.
		if (expr == null || expr.startsWith("<")) {
			parseTillTag(expr);
		} else {
			parseComplete = getCursor();
			while (hasMoreChars() && !matches(expr)) {
				handleOrAdvance();
			}
			handleTemplateText();
		}
	}
	/*Try to search for all occurrences of a < and not in middle of tags*/
	private void parseTillTag(String expr) throws JspParseException {
		parseComplete = getCursor();
		boolean processed = false;
		// Only positions holding '<' are tested, so expr and tags are only looked for at a tag
		// start. If expr is not found before the stream ends, the including stream is popped and
		// the search goes on there, with one recursion per popped stream. A null expr runs to the
		// end of the outermost stream.
		while (skipUntil('<') != null) {
			if (expr != null && matches(expr)) {
				processed = true;
				break;
			}
			handleOrAdvance();
		}
		handleTemplateText();
		if (!processed) {
			if (popStream())
				parseTillTag(expr);
		}
	}

	//Returns cursor upto which the parsing of a file is complete. 
	// These calls should be made only after
	// handleOrAdvance has been called. Else an exception will be thrown .
	public Cursor getParseComplete() {
		Cursor newCursor;
		try {
			newCursor = (Cursor) parseComplete.clone();
		} catch (CloneNotSupportedException e) {
			if (forestBuilder == null) {
				logger.debug(e.toString());
			}
			newCursor = null;
		}
		return newCursor;
	}

	// Hands over the control to the handler of the tag at the cursor, if any.
	// Otherwise advances by one character.
	protected void handleOrAdvance() throws JspParseException {
		Object tagName = null;
		JSPTagHandler handler = null;
		for (int i = 0; i < tags.size(); i++) {
			tagName = tags.elementAt(i);
			if (matches((String) tagName)) {
				handler = (JSPTagHandler) handlers.get(tagName);
				break;
			}
		}
		// This is reached only when no registered tag matched. The custom prefixes can therefore
		// never hide a registered handler.
		if (handler == null) {

			// check for custom tags
			for (int i = 0; i < customList.size(); i++) {
				String prefix = (String) customList.get(i);
				// if the tagname is a custom tag
				// then raise error saying the tagname is invalid
				if (matches(prefix)) {

					// substring(1) drops the first character of the prefix, so "<x:" is reported
					// as "x:".
					throw new JspParseException(
						getCursor(),
						"The tag is not defined with prefix: "
							+ prefix.substring(1));
				}
			}

			// This is an unknown tag or predefined directive.
			// Proceed to next character.
			nextChar();
		} else {
			//gets the template text before the tag
			handleTemplateText();
			handler.handle(this, listener);
			parseComplete = getCursor();
		}
	}

	/* customList contains only the starts of names of tags, not uri's.
	 */
	public void addPrefix(String prefixTagName) {
		customList.add(prefixTagName);
	}

	protected void handleTemplateText() throws JspParseException {
		// templateTextHandler must be set before parsing, because it is called before every
		// handled tag and at the end of each parse.
		templateTextHandler.handle(this, listener);
		parseComplete = getCursor();
	}

	/**
	 * @return the stream
	 */
	public char[] getStream() {
		return stream;
	}

	/**
	 * This returns a copy, so callers cannot move the live cursor. Before any stream is inserted,
	 * current is null and null is returned.
	 */
	public Cursor getCursor() {
		Cursor newCursor = null;
		try {
			newCursor = (Cursor) current.clone();
		} catch (Exception e) {

			if (tracer.isLoggable(Level.INFO)) {
				tracer.log(Level.INFO, e);
			}
		}
		return newCursor;
	}

	/**
	 * A copy is stored, so later changes to the passed cursor do not move the reader.
	 */
	public void setCursor(Cursor cursor) {
		try {
			current = (Cursor) cursor.clone();
		} catch (Exception e) {
			if (forestBuilder == null) {
				logger.debug("Exception inside setCursor", e);
			}
		}
	}

	public int peekChar() {
		int result = -1;
		try {
			result = (int) stream[current.getIndex()];
		} catch (ArrayIndexOutOfBoundsException e) {
			return -1;
		}
		return result;
	}

	public int peekCharAtOffset(int offset) {
		try {
			// Any index outside the current stream, including one before its start, gives -1.
			// Other streams on the stack are not consulted.
			return (int) stream[current.getIndex() + offset];

		} catch (ArrayIndexOutOfBoundsException e) {
			return -1;
		}
	}

	public int nextChar() {
		if (!hasMoreChars())
			return -1;
		int result = (int) stream[current.getIndex()];
			current.increment((char) result);
		return result;
	}

	public boolean hasMoreChars() {
		// Reaching the end of an included stream resumes the including stream at its saved cursor,
		// so this call can switch streams. It is false only at the end of the outermost stream.
		// peekChar does not do this and returns -1 at the end of any stream.
		if (current.getIndex() >= stream.length)
			return popStream();
		else
			return true;
	}

	/*
	 * This is the utility routine invoked on regions. It returns all the chars
	 * inside the regions
	 */
	public char[] getChars(Region r) {
		if (r.getStart() != null && r.getEnd() != null) {
			return getChars(r.getStart(), r.getEnd());
		} else
			return null;
	}

	/**
	 * Cursors from different streams give null. The range excludes the end, and equal indexes give
	 * null rather than an empty array. Indexes 3 and 7 give the 4 characters at 3 to 6.
	 */
	public char[] getChars(Cursor start, Cursor end) {
		if (!start.getStreamName().equals(end.getStreamName()))
			return null;
		int startIndex = start.getIndex();
		int endIndex = end.getIndex();
		if (startIndex < 0 || startIndex > endIndex || endIndex > stream.length)
			throw new ArrayIndexOutOfBoundsException();

		if (startIndex == endIndex)
			return null;
		char chars[] = new char[endIndex - startIndex];
		System.arraycopy(stream, startIndex, chars, 0, chars.length);
		return chars;
	}
	public char[] getCharsBetween(Region r) {
		if (r.getStart() != null && r.getEnd() != null) {
			return getCharsBetween(r.getStart(), r.getEnd());
		} else
			return null;
	}
	/* Return all characters from the start cursor up to the end cursor; the current cursor is kept */
	public char[] getCharsBetween(Cursor start, Cursor end) {
		//Assuming as the start cursor is the tag start cursor(ie. '<'),its always gauranteed that the jsp file will not pop in between.
		//in case it comes up we need a backup of the stream.
		Cursor actual = getCursor();
		// This walks the live stream with nextChar from start until the cursor equals end, then
		// puts the caller's cursor back.
		setCursor(start);
		CharArrayWriter tagsPart = new CharArrayWriter();
		while (true) {
			if (end.equals(getCursor()))
				break;
			int i = nextChar();
			tagsPart.write((char) i);
		}
		tagsPart.close();
		setCursor(actual);
		return tagsPart.toCharArray();

	}

	public boolean matches(String str) {
		// This reads ahead with nextChar and then restores the cursor, so the position is
		// unchanged on return.
		Cursor current = getCursor();
		// Strictly assume, the suffix matches
		boolean result = true;
		int charint = 0;
		for (int i = 0; i < str.length(); i++) {
			charint = nextChar();
			if (charint == -1 || (char) charint != str.charAt(i)) {
				result = false;
				break;
			}
		}
		setCursor(current);
		return result;
	}

	public boolean matchesIgnoreCase(String str) {
		Cursor current = getCursor();
		// Strictly assume, the suffix matches
		boolean result = true;
		int charint = 0;
		for (int i = 0; i < str.length(); i++) {
			charint = nextChar();
			if (charint == -1
				|| Character.toLowerCase((char) charint) != str.charAt(i)) {
				result = false;
				break;
			}
		}
		setCursor(current);
		return result;
	}

	public Cursor skipUntil(char ch) {
		int currentInt = peekChar();
		while (currentInt != -1) {
			char currentChar = (char) currentInt;
			if (currentChar == ch) {
				return getCursor();
			} else
				nextChar();
			currentInt = peekChar();

		}
		return null;
	}

	public Cursor skipUntilIgnoreCase(char ch) {
		int currentInt = peekChar();
		while (currentInt != -1) {
			char currentChar =
				Character.toLowerCase((char) currentInt);
			if (currentChar == ch) {
				return getCursor();
			} else
				nextChar();
			currentInt = peekChar();

		}
		return null;
	}

	// After this call the current character cursor will be pointing to given
	// string.
	// If string was found, the cursor is returned. Else, null.
	public Cursor skipUntil(String expr) {
		if (expr == null || expr.equals(""))
			return null;

		Cursor firstLetterCursor = null;
		Object ch = null;

		// Jump to each occurrence of the first letter and check the rest.
		ch = expr.charAt(0);
		while ((firstLetterCursor = skipUntil(((Character) ch).charValue())) != null) {
			if (matches(expr)) {
				break;
			} else {

				// This steps past an occurrence that did not match, so the same first letter is
				// not found again. On success the cursor is left at the start of expr.
				if (nextChar() == -1) {
					firstLetterCursor = null;
					break;
				}
			}
		}
		return firstLetterCursor;
	}

	// After this call the current character cursor will be pointing to given
	// string.
	// If string was found, the cursor is returned. Else, null.
	public Cursor skipUntilIgnoreCase(String expr) {
		if (expr == null || expr.equals(""))
			return null;

		Cursor firstLetterCursor = null;
		Object ch = null;

		// Jump to each occurrence of the first letter and check the rest.
		ch = expr.charAt(0);
		while ((firstLetterCursor =
			skipUntilIgnoreCase(
				((Character) ch).charValue())) != null) {
			if (matchesIgnoreCase(expr)) {
				break;
			} else {
				if (nextChar() == -1) {

					firstLetterCursor = null;
					break;
				}
			}
		}
		return firstLetterCursor;
	}

	// Returns true if the current character is a space or control character,
	// or if the end of the stream is reached.
	public boolean isSpace() {
		boolean retValue = false;
		// peekChar gives -1 at the end of the stream, and that also counts as a space.
		if (peekChar() <= ' ') {
			retValue = true;
		}
		return retValue;
	}

	//Skip subsequent white spaces .      
	public int skipSpaces() {
		int n = 0;
		int startOffset = getCursor().getIndex();
		int spaceCount = 0;
		// At the end of the stream isSpace stays true, so the loop ends on the -1 from nextChar.
		while (isSpace() && n != -1) {
			n = nextChar();
			++spaceCount;
		}
		// The run is reported to the forest builder with its start index and length.
		if (spaceCount > 0 && forestBuilder != null) {
			forestBuilder.consumeWhiteSpace(startOffset, spaceCount);
		}

		return spaceCount;
	}

	public void advance(int n) {
		while (n-- > 0)
			nextChar();
	}

	// Parses attributes of any tag.
	// Param contains the description of type of ending.
	// Currently it can be one of the following:
	// XML_STYLE: The typical xml ending.
	// JSP_STYLE: The %> ending.
	public Hashtable parseTagAttributes(int type) throws JspParseException {
		Hashtable havt = new Hashtable();
		boolean more = true;
		Cursor cursor = null;

		switch (type) {
			case XML_STYLE :
				// The loop only ends by returning at the tag end or by an exception, because more
				// is never cleared. With no forest builder, an error is also logged before it is
				// thrown.
				while (more) {
					skipSpaces();

					int c = peekChar();
					if (c == '>') {
						cursor = getCursor();
						nextChar();
						if (forestBuilder != null) {
							forestBuilder.consumeToken(
								JSPASTNodeConstants.JSP_ACTION_END,
								cursor.getIndex(),
								">".length());
						}
						return havt;
					} else if (c == '/') {
						if (matches("/>")) {
							cursor = getCursor();
							advance(2);
							if (forestBuilder != null) {
								forestBuilder.consumeToken(
									JSPASTNodeConstants.JSP_ACTION_EMPTY_END,
									cursor.getIndex(),
									"/>".length());
							}
							return havt;
						} else {
							nextChar();
							continue;
						}
					} else if (c == -1) {
						cursor = getCursor();
						if (forestBuilder == null) {
							String msg  = "unterminated tag attribute list"; 
							logger.logMessage(
								"WEB1100",cursor.toString()+msg,tracer);
							throw new JspParseException(
								cursor,msg);
						}
						throw new JspParseException(
							cursor,
							"Un-Terminated Attribute List");
						
					}

					// Starting point of attribute.
					if (forestBuilder != null) {
						forestBuilder.consumeAttributeStart(getCursor().getIndex());
					}
					parseAttribValuePair(havt);

				}
				break;
			case JSP_STYLE :
				while (more) {
					skipSpaces();

					int c = peekChar();
					if (c == '%') {
						cursor = getCursor();
						if (matches("%>")) {
							advance(2);
							if (forestBuilder != null) {
								forestBuilder.consumeToken(
									JSPASTNodeConstants.JSP_DIRECTIVE_END,
									cursor.getIndex(),
									"%>".length());
							}
							return havt;
						} else {
							nextChar();
							continue;
						}
					} else if (c == -1) {
						cursor = getCursor();
						if (forestBuilder == null) {
							String msg  = "unterminated tag attribute list"; 
							logger.logMessage(
									"WEB1100",cursor.toString()+msg,tracer);
							throw new JspParseException(
									cursor,msg);
						}
						throw new JspParseException(
							cursor,
							"Un-Terminated Attribute List");
					}

					// Starting point of attribute.
					if (forestBuilder != null) {
						forestBuilder.consumeAttributeStart(getCursor().getIndex());
					}
					parseAttribValuePair(havt);

				}
				break;

		}
		return havt;
	}

	protected void parseAttribValuePair(Map tagMap) throws JspParseException {
		String name = parseToken(false);

		if (peekChar() != '=') {
			Cursor cursor = getCursor();
			if (forestBuilder == null) {
				String msg  = " no value defined for attribute :" + name + " "; 
				logger.logMessage("WEB1016", name, tracer);
				throw new JspParseException(cursor,msg);
			}
			throw new JspParseException("Missing Attribute Equals Character");
		}
		Cursor cursor = getCursor();
		nextChar();
		if (forestBuilder != null) {

			forestBuilder.consumeToken(
				JSPASTNodeConstants.JSP_ATTRIBUTE_EQUALS,
				 cursor.getIndex(),
				"=".length());
		}
		String value = parseToken(true);
		// put returns the earlier value and has already stored the new one, so without strict
		// parsing the last value stands. Repeated import values are joined newest first:
		// import="a" followed by import="b" gives "b,a". In strict mode the exception is raised
		// after the map already holds the new value.
		Object oldValue = tagMap.put(name, value);
		if (oldValue != null) {
			// Repeated import attributes are joined.
			if (name.trim().equals("import")) {
				value = value.trim() + "," + ((String) oldValue).trim();
				tagMap.put(name, value);
			}
			else if (strict) {
				String msg =
					"Multiple values defined for attribute '"
						+ name
						+ "': "
						+ "Old value: "
						+ oldValue
						+ ", New value: "
						+ value;
				logger.logMessage("WEB1048", name);
				throw new JspParseException(getCursor(), msg);
			}

		}

	}
	
	//	Parses attributes of a custom tag.
	// Param contains the description of type of ending.
	// Currently it can be one of the following:
	// XML_STYLE: The typical xml ending.
	// JSP_STYLE: The %> ending.
	// The attributes are returned in order of appearance.
	public List parseTagAttributesForCustomTag(int type) throws JspParseException {
		List customTagList = new LinkedList();
		boolean more = true;
		Cursor cursor = null;

		switch (type) {
			case XML_STYLE :
				while (more) {
					skipSpaces();

					int c = peekChar();
					if (c == '>') {
						nextChar();
						return customTagList;
					} else if (c == '/') {
						if (matches("/>")) {
							advance(2);
							return customTagList;
						} else {
							nextChar();
							continue;
						}
					} else if (c == -1) {
						if (forestBuilder == null) {
							cursor = getCursor();
							String msg  = "unterminated tag attribute list"; 
							logger.logMessage("WEB1100",cursor.toString()+msg,tracer);
							throw new JspParseException(
								cursor,msg);
						}

						throw new JspParseException(
							getCursor(),
							"Un-Terminated Attribute List");
					}					
					parseAttribValuePairForCustomTag(customTagList);
				}
				break;
			case JSP_STYLE :
				while (more) {
					skipSpaces();
					int c = peekChar();
					if (c == '%') {
						if (matches("%>")) {
							advance(2);
							return customTagList;
						} else {
							nextChar();
							continue;
						}
					} else if (c == -1) {
						cursor = getCursor();
						String msg  = "unterminated tag attribute list"; 
						logger.logMessage("WEB1100",cursor.toString()+msg,tracer);
						throw new JspParseException(
							cursor,msg);
					} 

					parseAttribValuePairForCustomTag(customTagList);
				}
				break;

		}
		return customTagList;
	}

  
  /**
   * This property is true iff we are parsing page directive attributes.
   * During parsing of page directive attributes,if this flag 
   * is on, then the tokens of the import attribute are analysed.
   * @param isParsingPageDirective true iff we are parsing page directive attributes
   */
  public void setParsingPageDirectiveAttributes(boolean isParsingPageDirective) {
	parsingPageDirectiveAttributes = isParsingPageDirective;
  }

	/* Similar to parseAttribValuePair, but
	 * should be called only for custom tags
	 */

	private void parseAttribValuePairForCustomTag(List customTagList) throws JspParseException {
		String name = parseToken(false);

		if (peekChar() != '=') {
			Cursor cursor = getCursor();
			if (forestBuilder == null) {
				String msg  = "unterminated tag attribute list"; 
				logger.logMessage("WEB1100",cursor.toString()+msg,tracer);
				throw new JspParseException(
						cursor,msg);
			}
			throw new JspParseException("Missing Attribute Equals Character");
		}
		nextChar();
		String value = parseToken(true);
		// Entries are kept in order of appearance, and a repeated name is kept as a separate
		// entry.
		customTagList.add(new MapEntry(name, value));
	}
 
	protected String parseToken(boolean quoted)
		throws JspParseException {
		StringBuffer buf = new StringBuffer();
		buf.setLength(0);
		skipSpaces();
		int c = peekChar();
		// An unquoted token runs up to a space, the end of the stream, '=', '>' or a quote. A
		// backslash before '"', '\'', '%' or '>' is dropped and the next character kept, so a\>b
		// reads as a>b.
		if (!quoted) {
			Cursor tokenStartCursor = getCursor();
			while (!isDelimiter()) {
				c = nextChar();
				if (c == '\\') {
					char nc = (char) peekChar();
					if (nc == '"' || nc == '\'' || nc == '%' || nc == '>') {
						c = nextChar();
					}
				}				
				buf.append((char) c);
			}
			if (forestBuilder != null) {
				// This marks the next quoted value for splitting into import names. The flag is
				// cleared once that value is consumed.
				if (buf.toString().equals("import")
					&& parsingPageDirectiveAttributes) {
					tokenizeImports = true;
				}
				forestBuilder.consumeToken(JSPASTNodeConstants.JSP_ATTRIBUTE_NAME, tokenStartCursor.getIndex(), (buf.length()));

			}
			
		} else {
			// A quoted value must open with ' or ". The same character closes it, and that closing
			// character is consumed but not kept.
			if (c != '"' && c != '\'') {
				Cursor cursor = getCursor();
				if (forestBuilder == null) {
					String msg  = " attribute values must be quoted ";
					logger.logMessage("WEB1100",cursor.toString()+msg,tracer);
					throw new JspParseException(cursor,msg);
				}
				throw new JspParseException("Missing attribute value end Delimiter");
			}

			Cursor quoteStart = getCursor();
			int quoteChar = nextChar();
			if (forestBuilder != null) {
				forestBuilder.consumeToken(JSPASTNodeConstants.JSP_ATTRIBUTE_VALUE_START_DELIMITER, quoteStart.getIndex(), 1);
			}
			Cursor valueStart = getCursor();
			// Inside the expression, \" becomes " only when lenient parsing is on, which is the
			// default. The closing %> is kept in the value.
			if (matches("<%=")) {
				// Request-time expression: copy up to the closing %>, then up to the quote.
				for (c = nextChar(); c != -1; c = nextChar()) {
					if (lenient && c == '\\' && peekChar() == '"') {
						c = nextChar();
					}
					buf.append((char) c);
					if (c == '%' && peekChar() == '>') {
						buf.append((char) nextChar());
						break;
					}
				}
				for (c = nextChar(); c != -1 && c != quoteChar; c = nextChar()) {
					buf.append((char) c);
				}
			} else {
				// A backslash escapes the next character, except before 'u'.
				for (c = nextChar(); c != -1 && c != quoteChar; c = nextChar()) {
					if (c == '\\' && peekChar() != 'u') {
						c = nextChar();
					}
					buf.append((char) c);
				}
			}
			// c is -1 only when the stream ended before the closing quote.
			if(c == -1){
				Cursor end = getCursor();
				if (forestBuilder == null) {
					String msg  = "unterminated quotes";
					logger.logMessage("WEB1100",end.toString()+msg,tracer);
					throw new JspParseException(end,msg);
				}
				throw new JspParseException("Missing attribute value end Delimiter");
			}

			int valueLength = getCursor().getIndex() - 1 - valueStart.getIndex();
			if (forestBuilder != null) {
				if (tokenizeImports) {
					tokenizeToNamesAndAddToAST(buf.toString(), valueStart.getIndex());
					tokenizeImports = false;
				} else {
					forestBuilder.consumeToken(
						JSPASTNodeConstants.JSP_ATTRIBUTE_VALUE,
						valueStart.getIndex(),
						 valueLength);
				}
			}

			if (forestBuilder != null) {
				forestBuilder.consumeToken(
					JSPASTNodeConstants.JSP_ATTRIBUTE_VALUE_END_DELIMITER,
					valueStart.getIndex()+ valueLength, (1));
			}

			if (forestBuilder != null) {
				forestBuilder.doneWithCurrentParent();
			}
		}

		// Trailing spaces are consumed so the caller sees the next attribute or the tag end.
		skipSpaces();
		return buf.toString();
	}

	/**
	 * Tokenize the import tokens into a set of separate package.class form tokens and add them to the ast.
	 *  
	 * @param inputString the input string which contains the tokens to be tokenized to package.class format and add to ast.
	 * @param quoteStartOffset the offset in the source where the input string is starting.
	 */
	private void tokenizeToNamesAndAddToAST(String inputString, int quoteStartOffset) {
		forestBuilder.consumeImportStart(quoteStartOffset);
		// An empty value still opens and closes an import node.
		if (inputString.equals("")) {
			forestBuilder.doneWithCurrentParent();
			return;
		}
		String importRemainder = inputString;
		// A value with no comma is handled as a single name.
		if (importRemainder.indexOf(",") == -1) {

			tokenizeAndAddSinglePackageDotClassForm(
				importRemainder,
				quoteStartOffset);
		} else {

			tokenizeAndAddMultiplePackageDotClassForms(
				importRemainder,
				quoteStartOffset);
		}
		forestBuilder.doneWithCurrentParent();
	}
	/**
	 * This requires at least one comma. Each piece is added at its running offset, followed by a
	 * one-character token for its comma, so offsets stay aligned with the source. For "a.B, c.D"
	 * starting at 10, "a.B" is at 10, the comma at 13 and " c.D" at 14. When the loop exits,
	 * pckName and the remainder hold the last two pieces.
	 */
	private void tokenizeAndAddMultiplePackageDotClassForms(
		String importRemainder,
		int quoteOffset) {
		//first form the individual import "packagename.classname"
		//eg. for the input "com.pram,foo.pk" the names before and after each comma are formed in turn
		String importRemainder2 = importRemainder;
		String importRemainder3 = importRemainder2;
		String pckName =
			importRemainder3.substring(0, importRemainder3.indexOf(","));

		importRemainder3 =
			importRemainder3.substring(
				importRemainder3.indexOf(",") + 1);
		int pckStartOffset = quoteOffset;
		while (importRemainder3.indexOf(",") != -1) {

			tokenizeAndAddSinglePackageDotClassForm(
				pckName,
				pckStartOffset);
			pckStartOffset += pckName.length();
			forestBuilder.consumeToken(
				JSPASTNodeConstants.COMMA_DELIMITER,
				pckStartOffset,
				1);
			pckStartOffset++;

			pckName =
				importRemainder3.substring(
					0,
					importRemainder3.indexOf(","));
			importRemainder3 =
				importRemainder3.substring(
					importRemainder3.indexOf(",") + 1);

		}
		tokenizeAndAddSinglePackageDotClassForm(
			pckName,
			pckStartOffset);
		pckStartOffset += pckName.length();
		forestBuilder.consumeToken(
			JSPASTNodeConstants.COMMA_DELIMITER,
			pckStartOffset,
			1);
		pckStartOffset++;
		tokenizeAndAddSinglePackageDotClassForm(
			importRemainder3,
			pckStartOffset);
	}
	private void tokenizeAndAddSinglePackageDotClassForm(
		String pckName,
		int pckNameStart) {

		// Empty pieces add nothing, and blank ones become whitespace.
		if (pckName.length() == 0) {
			return;
		} else if (pckName.trim().length() == 0) {
			forestBuilder.consumeWhiteSpace(
				pckNameStart,
				pckName.length());
			return;
		}

		AST ast = null;

		JavaParser parser;

		JavaSourceString jss;

		String importString;
		
		boolean beginsWithSpace = false;
		// The name text follows "import" unchanged. Its own leading whitespace serves as the
		// separator; otherwise one space is added. beginsWithSpace tells consumeImportAST whether
		// the separator came from the source.
		if (Character.isWhitespace(pckName.charAt(0))) {
			importString = "import" + pckName + ";";
			jss = new JavaSourceString(importString);
			beginsWithSpace = true;
		} else {
			importString = "import " + pckName + ";";
			jss = new JavaSourceString(importString);
		}
		DefaultScanner scanner = new DefaultScanner(jss);
		parser = new JavaParser(scanner);

		boolean success = parser.parseImportDeclaration();
		if (!success) {
			// The strict parser is tried first. On failure, the same scanner is rewound and
			// RecoverableJavaParser reads it again.
			scanner.reset();
			parser = new RecoverableJavaParser(scanner);
			success = parser.parseImportDeclaration();

		}
		ast = parser.getASTBuilder().getAST();

		// Unparsable text is reported as one problem over the trimmed name, with leading and
		// trailing whitespace consumed separately. For example, "  a..b " at 20 gives whitespace
		// at 20 for 2, the problem at 22 for 4, and whitespace at 26 for 1. The blank check above
		// guarantees a non-whitespace character, so both scans stop inside the array.
		if (!success || ast == null || ast.getRoot() == null) {
			 int countFront = 0;
			 int countEnd = 0;
			 char[] orignalString = pckName.toCharArray();

		for (int i=0; Character.isWhitespace(orignalString[i]);i++) {
		   countFront++;
		  }

		int posCount = orignalString.length - 1;
		while (Character.isWhitespace(orignalString[posCount])) {
		    countEnd++;
		    posCount--;     
		  }


			if(countFront !=0) {
              forestBuilder.consumeWhiteSpace(
              		pckNameStart,  countFront );
		 	}
        	pckNameStart = pckNameStart + countFront;	
        	pckName = pckName.
        		substring(countFront, 
        		 pckName.length() - countEnd);
            
			forestBuilder.consumeProblem(
				50,
				pckNameStart,
				 pckName.length(),
				 new Object[] {"Improper import."});
			pckNameStart = pckNameStart + pckName.length();
			
			if(countEnd !=0) {
                    forestBuilder.consumeWhiteSpace(
                        pckNameStart,countEnd );
          }
                    
			return;
		}
		consumeImportAST(
			ast,
			beginsWithSpace,
			pckNameStart);

	}

	/**
	 * This copies the children that stand for the name text into the builder's current parent. It
	 * skips the leading children and the final one, which were added to form the declaration.
	 * Offsets are relative to the parent and laid end to end by child length.
	 */
	private void consumeImportAST(AST ast, boolean beginsWithSpace, int startOffset) {
		if (forestBuilder == null) {
			return;
		}
		int offsetBeforeRemainder = -1;
		// Skip the leading "import" tokens of the parsed declaration.
		int startingAfter = 2;
		// One fewer child is skipped when the separator after the keyword came from the source.
		if (beginsWithSpace) {
			startingAfter = 1;
		}
		try {
			try {
				// The write lock is released in the finally block even when a LockException is
				// caught.
				ast = ast.synchASTWithWriteLock();

				List children = ast.getRoot().getChildren();

				ASTNode currentParent = forestBuilder.getCurrentParent();
				int parentStartOffset = currentParent.getStartOffset();
				int relativeOffset = 0;

				for (int i = startingAfter; i < children.size() - 1; i++) {
					ASTNode child = (ASTNode) children.get(i);

					currentParent.addChildBefore(child, null);
					child.setStartOffsetRelativeToParent(
						startOffset - parentStartOffset + relativeOffset);
					relativeOffset = relativeOffset + child.getLength();

				}

			} catch (LockException e) {
				e.printStackTrace();
			}
		} finally {
			try {
				ast.releaseWriteLock();
			} catch (Content.ContentEditingException e) {
				e.printStackTrace();
			}
		}

	}

	protected boolean isDelimiter() {
		if (isSpace()) {
			return true;
		}
		int c = peekChar();
		if (c == '=' || c == '>' || c == '\'' || c == '\"') {
			return true;
		} else {
			return false;
		}

	}

	// This is used by the tag handlers. When a include file is parsed, this
	// call is made.
	// It is used to maintain an include list which is useful for identifying
	// number of related files for a Jsp
	public void fileIncluded(String name) {
		// Names are added in insertion order and duplicates are kept. registerStream adds every
		// inserted stream, so the first entry is the master stream.
		includeList.add(name);
	}

	public List getIncludeList() {
		return includeList;
	}

	protected class JspStream {
		Cursor savedCursor;
		char[] savedStream;
		String savedStreamName;

		String getStreamName() {
			return savedStreamName;
		}
		Cursor getCursor() {
			return savedCursor;
		}
		JspStream() {
			// The snapshot is taken of the stream that is active when the entry is pushed, that
			// is, before insertStream replaces it. Popping an entry therefore returns to the
			// stream that was being read before the matching insert. The first entry holds the
			// state from before any stream existed.
			savedCursor = current;
			savedStream = stream;
			savedStreamName = streamname;
		}
		void restore() {
			current = savedCursor;
			stream = savedStream;
			streamname = savedStreamName;
		}
	}

}
