/*
 * Turns one custom JSP tag occurrence into Java source for the generated servlet. There are two
 * parse paths: startElement with endElement, fed by parser events, and handle, which reads the tag
 * straight from a BaseJSPReader. Each path validates the attributes against the tag library module
 * and asks the TagExtraInfo for scripting variables. Each then registers declaration generators
 * and start and end service-method generators with the framework. The generators write code later,
 * when generate is called: the start generator opens the try, creates the tag, calls the setters
 * and doStartTag, and the end generator closes the body loop and emits doEndTag, catch/finally and
 * release. Nesting works through the framework's current parent tag name, which each tag saves,
 * replaces with its own variable name and restores afterwards.
 */
package com.melnotec.jsp.handler;

import com.melnotec.jsp.api.Framework;
import com.melnotec.jsp.api.JspServiceMethodDeclGenerator;
import com.melnotec.jsp.api.JspServiceMethodGenerator;
import com.melnotec.jsp.generator.GeneratorWrapper;
import com.melnotec.jsp.util.ClassHelper;
import com.melnotec.jsp.util.JspServletWriter;
import com.melnotec.jsp.util.JspUtil;
import com.melnotec.jsp.util.MelnotecTagLibraryInfo;
import com.melnotec.jsp.util.MelnotecVariableInfo;
import com.melnotec.util.j2ee.xml.TaglibModule;
import com.melnotec.util.jsp.parser.BaseJSPReader;
import com.melnotec.util.jsp.parser.Cursor;
import com.melnotec.util.jsp.parser.JspParseException;
import com.melnotec.util.jsp.parser.MapEntry;
import com.melnotec.util.jsp.parser.Region;
import com.melnotec.util.messages.PLogger;

import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import javax.servlet.jsp.tagext.BodyTag;
import javax.servlet.jsp.tagext.IterationTag;
import javax.servlet.jsp.tagext.TagData;
import javax.servlet.jsp.tagext.TagExtraInfo;
import javax.servlet.jsp.tagext.TagInfo;
import javax.servlet.jsp.tagext.TryCatchFinally;
import javax.servlet.jsp.tagext.VariableInfo;

/**
 * clone does not copy fields: it builds a fresh handler from the same library info and tag text,
 * so per-occurrence state such as attributes, flags and the chosen variable name starts empty.
 */
public class CustomTagHandler extends JspTagHandlerBase implements Cloneable {
	TaglibModule tlModule = null;
	MelnotecTagLibraryInfo tagLibraryInfo;
	/**
	 * Opening tag text including the leading '<' and the prefix, e.g. "<c:out". tagName,
	 * closingTag and the generated variable names are all derived from it.
	 */
	String tag = null;
	String tagName;
	String closingTag = null;
	String teiClassName = null;
	String className = null;
	/**
	 * Both flags start true and stay so until checkIfBodyTag sets them from the loaded tag class;
	 * the generators read them only when they run.
	 */
	boolean isBodyTag = true;
	boolean isTryCatchFinally = false;
	boolean isIterationTag = true;
	/**
	 * new Boolean(String) is true only for "true", ignoring case. When true, the tag variable is
	 * declared where it is constructed, typed as narrowly as generateConstructor allows; when
	 * false, CustomTagDeclGenerator declares it up front and the constructor line only assigns it.
	 */
	boolean jspOptimization = new Boolean(System.getProperty("com.melnotec.optimize.jspcompile", "true")).booleanValue();
	/**
	 * A name taken from the front of this list is reused instead of drawing a new one; the start
	 * generator then wraps construction in a null check rather than declaring a new variable.
	 */
	List releasedTagVariableNames = new ArrayList(4);
	private String parentTagVariableName = null;
	public static final String TAG_RET_VAL_VAR_NAME = "_melnotec_tag_ret_val";
	private VariableInfo[] variableInfo = null;
	private String tagVariableName = null;
	private List tagAttribs = null;
	/**
	 * Static class-name cache built lazily by getClazz, shared by all handlers.
	 */
	private static Hashtable clazzes;
	/**
	 * Per tag class, the PropertyDescriptor array from bean introspection, shared by all handlers
	 * so each class is introspected once.
	 */
	private static Map beanMap = Collections.synchronizedMap(new HashMap(10));
	TagData tagData;
	ClassHelper classHelper;

	private PLogger logger = PLogger.getLogger(CustomTagHandler.class.getName());
	/**
	 * Suffix counter for the temporary variables written by generateSetAttribs; static, so numbers
	 * are unique across tags until it wraps.
	 */
	static volatile int attribCount = 0;
	/**
	 * Suffix counter for generated tag variable names; see getNextTagVariableName.
	 */
	static volatile int tagVariableNumber = 0;

	/**
	 * For tag "<c:out", tagName becomes "out" (text after the first colon), closingTag "</c:out>",
	 * and the tag and TEI class names are looked up in the TLD module under "out".
	 */
	CustomTagHandler(MelnotecTagLibraryInfo tagLibraryInfo, String tag) {
		this.tag = tag;
		this.tagLibraryInfo = tagLibraryInfo;
		tlModule = tagLibraryInfo.getTagLibModule();
		closingTag = getClosingTag();

		tagName = tag.substring(tag.indexOf(":") + 1);
		className = tlModule.getTagClassName(tagName);
		teiClassName = tlModule.getTeiClassName(tagName);
	}

	/**
	 * Event-driven path: collects attributes, validates them, declares scripting variables, picks
	 * the tag variable, makes this tag the current parent and registers the start generator.
	 * endElement must follow to register the end generator and restore the parent.
	 */
	public void startElement() throws com.melnotec.util.jsp.parser.JspParseException {
		logger.debug("Tag Name [{0}]  ClassName of tag [{1}]  TEI class Name [{2}]", tagName, className, teiClassName);
		boolean generateConstructor;
		int i = 0;
		Region startLoc = this.startLoc;
		int length = attrs.getLength();
		Hashtable attribEntries = new Hashtable(10);
		List attribPairs = new LinkedList();
		Framework frameWork = handlersVariable.getFrameWork();
		// Attribute pairs keep document order, so the setters are later emitted in the same order
		// as in the page.
		for (; i < length; i++) {
			String qName = attrs.getQName(i);
			String value = attrs.getValue(i);
			attribPairs.add(new MapEntry(qName, value));
		}
		logger.debug("Before creating the attribute List");
		// getAttribs throws on an unknown, missing-required or illegal request-time attribute and
		// returns the values already converted to Java source text.
		List attribs = getAttribs(attribPairs, startLoc);
		tagAttribs = attribs;
		logger.debug("After creating the attribute List");

		// Stored in the field because checkIfBodyTag and the start generator's setter code load
		// the tag class through it.
		classHelper = handlersVariable.getClassHelper();

		logger.debug("Before getting the tagData");
		// Must run before the start generator is built: that generator copies the handler's
		// tagData field when it is constructed.
		tagData = this.getTagData(attribs);
		logger.debug("After getting the tagData");
		try {
			variableInfo = getVariableInfo(classHelper, teiClassName, tagData);
			// Only non-NESTED variables marked for declaration are declared among the service
			// method declarations; NESTED ones are declared inside the tag's try block by
			// generateSetParent.
			for (int k = 0; k < variableInfo.length; k++) {
				if (variableInfo[k].getScope() != VariableInfo.NESTED
						&& variableInfo[k].getDeclare()) {
					// The name is resolved through the attributes first, so two tags that declare
					// the same resulting variable name produce only one declaration.
					if (noDuplicateVariable(getAttributeValue(attribs,
							variableInfo[k]), handlersVariable
							.getFrameWork().getServiceMethodDeclGenerators())) {
						JspScriptingVariableDeclGenerator scriptingVarDecl = new JspScriptingVariableDeclGenerator(
								startLoc, variableInfo[k], attribs);
						handlersVariable.getFrameWork()
								.addServiceMethodDeclGenerator(
										scriptingVarDecl);
					}
				}
			}
		} catch (Exception e) {
			// Any failure here, including a class that cannot be loaded or an invalid
			// TagExtraInfo, is reported as a parse error at the tag's start region, with "Could
			// not load " and the class name prefixed to the cause.
			String eMessage = "Could not load ";
			eMessage += className;
			logger.logMessage("WEB1015", className, e.getMessage());
			throw new JspParseException(startLoc, eMessage + e.getMessage());
		}
		try {
			// Loads the tag class and records which tag interfaces it implements; a load failure
			// falls into the catch below.
			checkIfBodyTag(classHelper);
			// A body is rejected only when the TLD body content is "empty", compared ignoring
			// case.
			if (hasBody
					&& tlModule.getTagBodyContent(tagName).equalsIgnoreCase(
							"empty")) {
				String eMessage = "Tag " + tagName + " can not have a body.";
				logger.logMessage("WEB1020", tagName);
				throw new JspParseException(startLoc, eMessage);
			}
			// A reused name already has a declaration, so no new CustomTagDeclGenerator is added
			// for it.
			if (releasedTagVariableNames.size() != 0) {
				this.tagVariableName = (String) releasedTagVariableNames
						.remove(0);
				generateConstructor = false;
			} else {
				this.tagVariableName = getNextTagVariableName();
				// The framework is passed so the declaration generator can write the shared int
				// return-value variable once per framework.
				frameWork.addServiceMethodDeclGenerator(new CustomTagDeclGenerator(
						startLoc, tagVariableName, frameWork));
				generateConstructor = true;
			}
			// The previous parent is kept for endElement and handed to the start generator for
			// setParent; until endElement runs, nested tags see this tag's variable as their
			// parent.
			parentTagVariableName = frameWork.getCurrentCustomTagParentName();
			frameWork.setCurrentCustomTagParentName(tagVariableName);
			CustomTagStartGenerator tagStartGenerator = new CustomTagStartGenerator(
					startLoc, attribs, generateConstructor, tagVariableName,
					parentTagVariableName, variableInfo);
			// hasBody and text are inherited fields set from the parsed element.
			if (hasBody) {
				tagStartGenerator.setHasBody(true);
				// Only non-blank body text is embedded; whitespace-only text is dropped. A body
				// that starts with a child element has no text yet.
				String bodyTag = text == null ? "" : new String(text);
				if (!bodyTag.trim().equals("")) {
					tagStartGenerator.setBody(JspUtil.escapeJava(bodyTag));
				}
				
			}

			// Registered only after setBody so the body text is part of the generator when it
			// runs.
			frameWork.addServiceMethodGenerator(tagStartGenerator);
		} catch (Exception e) {
			String eMessage = "Could not load ";
			eMessage += className;
			logger.logMessage("WEB1015", className, e.getMessage());
			throw new JspParseException(startLoc, eMessage + e.getMessage());
		}
	}

	/**
	 * Returns false when a scripting-variable declaration generator with the same resolved name is
	 * already registered. Wrapped generators are unwrapped first, and any other kind of generator
	 * is ignored; a null vector means nothing is declared yet, so the result is true.
	 */
	public boolean noDuplicateVariable(String varName, Vector v) {
		boolean result = true;
		if (v == null)
			return result;
		for (int i = 0; i < v.size(); i++) {
			Object obj = v.get(i);
			if (obj instanceof GeneratorWrapper)
				obj = ((GeneratorWrapper) obj).getGenerator();
			if (obj instanceof CustomTagHandler.JspScriptingVariableDeclGenerator) {
				JspScriptingVariableDeclGenerator varDeclGen = (JspScriptingVariableDeclGenerator) obj;
				if (getAttributeValue(varDeclGen.attributeList, varDeclGen.variableInfo).equals(varName))
					return false;
			}
		}
		return result;
	}

	/**
	 * The end generator is registered only for tags with a body; a bodiless tag's start generator
	 * already writes the whole lifecycle. Restoring the saved parent lets following sibling tags
	 * get the right parent.
	 */
	public void endElement(Region endLoc)
			throws com.melnotec.util.jsp.parser.JspParseException {

		Framework frameWork = handlersVariable.getFrameWork();
		if (hasBody) {
			CustomTagEndGenerator customTagEndGenerator = new CustomTagEndGenerator(
					endLoc, tagVariableName, variableInfo, tagAttribs);
			
			frameWork.addServiceMethodGenerator(customTagEndGenerator);
		}
		// Runs for tags with and without a body so the parent name seen by later tags never stays
		// pointing at this tag.
		frameWork.setCurrentCustomTagParentName(parentTagVariableName);
	}

	/**
	 * Reader-driven path: the cursor starts at the opening tag. The method consumes the start tag,
	 * the body if there is one, and the closing tag, registering the generators in output order.
	 */
	public void handle(BaseJSPReader inputReader, ServletFramework frameWork)
			throws com.melnotec.util.jsp.parser.JspParseException {
		CustomTagEndGenerator customTagEndGenerator;
		
		classHelper = frameWork.getClassHelper();
		List attribs = null;
		boolean generateConstructor;
		String tagVariableName;
		char[] tagBody = null;
		// The start cursor anchors the error regions and the start generator's region.
		Cursor startCursor = inputReader.getCursor();
		// Skips the tag text itself, e.g. 6 characters for "<c:out", so attribute parsing begins
		// right after the name.
		inputReader.advance(tag.length());
		// The error region has no end yet because the end of the start tag is known only after the
		// attributes are parsed.
		attribs = getAttribs(inputReader.parseTagAttributesForCustomTag(1),
				new Region(startCursor, null));
		tagData = this.getTagData(attribs);
		// The region spans from the tag start to the position after the attributes.
		Region startLoc = new Region(startCursor, inputReader.getCursor());
		try {
			variableInfo = getVariableInfo(frameWork.getClassHelper(),
					teiClassName, tagData);
			for (int k = 0; k < variableInfo.length; k++) {
				if (variableInfo[k].getScope() != VariableInfo.NESTED
						&& variableInfo[k].getDeclare()) {
					if (noDuplicateVariable(getAttributeValue(attribs,
							variableInfo[k]), frameWork
							.getServiceMethodDeclGenerators())) {
						JspScriptingVariableDeclGenerator scriptingVarDecl = new JspScriptingVariableDeclGenerator(
								startLoc, variableInfo[k], attribs);
						frameWork.addServiceMethodDeclGenerator(scriptingVarDecl);
					}
				}
			}
		} catch (Exception e) {
			String eMessage = "Could not load ";
			eMessage += className;
			logger.logMessage("WEB1015", className, e.getMessage());
			throw new JspParseException(startCursor, eMessage + e.getMessage());
		}
		try {
			checkIfBodyTag(frameWork.getClassHelper());
		} catch (Exception e) {
			String eMessage = "Could not load ";
			eMessage += className;
			logger.logMessage("WEB1015", className, e.getMessage());
			throw new JspParseException(startCursor, eMessage + e.getMessage());
		}
		// Same name selection as startElement. A reused name gets no new declaration generator.
		if (releasedTagVariableNames.size() != 0) {
			tagVariableName = (String) releasedTagVariableNames.remove(0);
			generateConstructor = false;
		} else {
			tagVariableName = getNextTagVariableName();
			CustomTagDeclGenerator tagDeclGen = null;
			// With a null framework this declaration generator never writes the shared
			// return-value variable; it writes at most the tag variable declaration.
			tagDeclGen = new CustomTagDeclGenerator(new Region(startCursor,startCursor),tagVariableName, null);
			frameWork.addServiceMethodDeclGenerator(tagDeclGen);
			generateConstructor = true;
		}
		// Created before the body is parsed; its region is filled in once the closing tag is
		// found.
		customTagEndGenerator = new CustomTagEndGenerator(null,tagVariableName,variableInfo, attribs);
		// Kept in a local so it can be restored at the end; while the body is parsed, nested tags
		// see this tag's variable as their parent.
		String localParentTagVariableName = frameWork
				.getCurrentCustomTagParentName();
		frameWork.setCurrentCustomTagParentName(tagVariableName);

		CustomTagStartGenerator tagStartGenerator = new CustomTagStartGenerator(
				startLoc, attribs, generateConstructor, tagVariableName,
				localParentTagVariableName, variableInfo);

		// Decided from the characters just before the cursor; a start tag ending in "/>" has no
		// body.
		if (hasBody(inputReader)) {
			if (tlModule.getTagBodyContent(tagName).equalsIgnoreCase("empty")) {
				String eMessage = "Tag " + tagName + " can not have a body.";
				logger.logMessage("WEB1020", tagName);
				throw new JspParseException(new Region(startCursor,startCursor), eMessage);
			}
			tagStartGenerator.setHasBody(true);
			// Added before the body is read so its code precedes whatever the body produces.
			frameWork.addServiceMethodGenerator(tagStartGenerator);
			// For "tagdependent" the body is not parsed; the raw characters up to the closing tag
			// become the start generator's body text.
			if (tlModule.getTagBodyContent(tagName).equalsIgnoreCase(
					"tagdependent")) {
				Cursor bodyStart = inputReader.getCursor();
				// skipUntil yields null when the closing tag never appears, which is reported as a
				// missing closing tag.
				Cursor bodyEnd = inputReader.skipUntil(closingTag);
				if (bodyEnd == null) {
					String eMessage = "No matching closing tag for tag :"
							+ closingTag;
					throw new JspParseException(startCursor, eMessage);
				}
				tagBody = inputReader.getChars(bodyStart, bodyEnd);
				// The raw tagdependent body is embedded in a Java string literal. Line breaks
				// become the escapes \n and \r to keep the literal on one line, and quotes and
				// backslashes are escaped; all other characters are copied unchanged.
				tagStartGenerator.setBody(JspUtil.escapeJava(new String(tagBody)));

			} else {
				// Any other body content is parsed until the closing tag.
				inputReader.parseTill(closingTag);
			}
			// Both branches must leave the reader at the closing tag; otherwise the tag is
			// reported as unclosed.
			if (!inputReader.matches(closingTag)) {
				String eMessage = "No matching closing tag for tag :"
						+ closingTag;
				logger.logMessage("WEB1012", closingTag);
				throw new JspParseException(startCursor, eMessage);
			}
			// The closing tag's span becomes the end generator's region of responsibility.
			Cursor closingTagStart = inputReader.getCursor();
			inputReader.advance(closingTag.length());
			
			customTagEndGenerator.setRegion(new Region(closingTagStart,inputReader.getCursor()));
			
			frameWork.addServiceMethodGenerator(customTagEndGenerator);

		} else {
			// A tag without a body needs only the start generator, which emits the full sequence
			// through release.
			frameWork.addServiceMethodGenerator(tagStartGenerator);
		}
		// Restores the parent name saved before the body was processed.
		frameWork.setCurrentCustomTagParentName(localParentTagVariableName);
	}

	/**
	 * Builds the TagData given to TagExtraInfo from the already converted attribute values. For
	 * example, the literal "\"5\"" is stored as 5, and the expression text user.getName() is
	 * stored as TagData.REQUEST_TIME_VALUE.
	 */
	private static TagData getTagData(List entityAttrib) {
		Iterator i = entityAttrib.iterator();
		String entityKey = null;
		String entityValue = null;
		Hashtable taglibdata = new Hashtable();
		while (i.hasNext()) {
			MapEntry attribEntry = (MapEntry) i.next();
			entityKey = attribEntry.getKey();
			entityValue = (String) attribEntry.getValue();
			// A quoted value is a literal; anything else is a request-time value.
			if (entityValue.charAt(0) == '"'
					&& entityValue.charAt(entityValue.length() - 1) == '"') {
				taglibdata.put(entityKey, entityValue.substring(1, entityValue
						.length() - 1));
			} else {
				taglibdata.put(entityKey, TagData.REQUEST_TIME_VALUE);
			}

		}
		// Keys are attribute names; for a repeated name the later value replaces the earlier one
		// in the table.
		return new TagData(taglibdata);
	}

	/**
	 * Validates attributes against the TLD and converts each value with interpret, keeping input
	 * order. Any failure throws a JspParseException at errorRegion. A repeated attribute name is
	 * kept twice in the result, since the set only records that a name was seen.
	 */
	private List getAttribs(List in, Region errorRegion)
			throws JspParseException {
		List out = new LinkedList();
		String attributeName;
		String attributeValue;
		Set addedAttributes = new HashSet();
		Iterator i = in.iterator();
		// An attribute missing from this list fails at once, before any later attribute is
		// checked.
		List legalAttributeNames = tlModule.getAttributeNames(tagName);
		while (i.hasNext()) {
			MapEntry attribEntry = (MapEntry) i.next();
			attributeName = attribEntry.getKey();
			attributeValue = (String) attribEntry.getValue();
			if (!legalAttributeNames.contains(attributeName)) {
				String eMessage = "Attribute " + attributeName + " in tag "
						+ tagName + " not in tld.";
				logger.logMessage("WEB1021", attributeName, tagName);
				throw new JspParseException(errorRegion, eMessage);
			}
			String attributesRTExprValue = tlModule.getAttributeRtExprValue(
					tagName, attributeName);
			// Only the exact values "false" and "no" forbid request-time expressions; any other
			// value, including a different case, allows them.
			if (attributesRTExprValue.equals("false")
					|| attributesRTExprValue.equals("no")) {
				if (attributeValue.trim().startsWith("<%=")) {
					String eMessage = "Attribute " + attributeName
							+ " in tag " + tagName
							+ " is not declared as an request time value.";
					logger.logMessage("WEB1022", attributeName, tagName);
					throw new JspParseException(errorRegion, eMessage);
				}
			}
			// Recorded so the required-attribute check below can tell which names were supplied.
			addedAttributes.add(attributeName);
			out.add(new MapEntry(attributeName, interpret(errorRegion,
					attributeValue)));
		}
		// Runs after all supplied attributes pass, so the first missing required attribute in TLD
		// order is the one reported.
		Iterator tagAttributes = tlModule.getRequiredAttributeNames(tagName)
				.iterator();
		while (tagAttributes.hasNext()) {
			String requiredAttributeName = (String) tagAttributes.next();
			if (!addedAttributes.contains(requiredAttributeName)) {
				String eMessage = "Attribute " + requiredAttributeName
						+ " in tag " + tagName
						+ " is a required attribute, not present in the tag";
				logger.logMessage("WEB1023", requiredAttributeName, tagName);
				throw new JspParseException(errorRegion, eMessage);
			}
		}
		return out;
	}

	/**
	 * For a MelnotecVariableInfo named by a runtime attribute, the variable name is that
	 * attribute's value. The attribute is matched case-insensitively, and a value starting with a
	 * quote loses its first and last character. For example, varName "id" with id="\"row\""
	 * resolves to row. In every other case the declared varName is returned.
	 */
	public String getAttributeValue(List listattribs, VariableInfo variableInfo) {
		String attributeValue;
		attributeValue = variableInfo.getVarName();
		if (!(variableInfo instanceof MelnotecVariableInfo))
			return attributeValue;
		MelnotecVariableInfo melnotecVariableInfo = (MelnotecVariableInfo) variableInfo;
		if (!melnotecVariableInfo.isVAriableRuntimeAttr())
			return attributeValue;
		MapEntry attribEntryTemp;
		Iterator k = listattribs.iterator();
		while (k.hasNext()) {
			attribEntryTemp = (MapEntry) k.next();
			if (((String) attribEntryTemp.getKey())
					.equalsIgnoreCase(attributeValue)) {
				String value = (String) attribEntryTemp.getValue();
				if (value.startsWith("\"") || value.startsWith("'"))
					value = value.substring(1, value.length() - 1);
				attributeValue = value;
				// The first matching attribute wins; later attributes with the same name are not
				// looked at.
				break;
			}
		}
		return attributeValue;

	}

	/**
	 * Turns an attribute value into Java source text. "<%= expr %>" yields the text between the
	 * delimiters with its inner spaces kept, e.g. " user.getName() ". "%=expr%" yields expr. Any
	 * other value is trimmed and passed to JspUtil.quoteString. An opening delimiter without its
	 * closing one throws.
	 */
	private String interpret(Region errorRegion, String attributeValue)
			throws JspParseException {
		String trimmedValue = attributeValue.trim();
		if (trimmedValue.startsWith("<%=")) {
			if (trimmedValue.endsWith("%>")) {
				return trimmedValue.substring(3, trimmedValue.length() - 2);
			} else {
				String eMessage = " Illegal declaration of request-time attribute value "
						+ attributeValue;
				logger.logMessage("WEB1018", attributeValue, tagName);
				throw new JspParseException(errorRegion, eMessage);
			}
		} else if (trimmedValue.startsWith("%=")) {
			if (trimmedValue.endsWith("%")) {
				return trimmedValue.substring(2, trimmedValue.length() - 1);
			} else {
				String eMessage = " Illegal declaration of request-time attribute value "
						+ attributeValue;
				logger.logMessage("WEB1018", attributeValue, tagName);
				throw new JspParseException(errorRegion, eMessage);
			}
		} else
			return JspUtil.quoteString(trimmedValue);
	}

	/**
	 * Relies on the reader sitting just past the '>' of the start tag, so offset -2 is the '/' of
	 * "/>" for a self-closing tag.
	 */
	private boolean hasBody(BaseJSPReader inputReader) {
		if (inputReader.peekCharAtOffset(-2) == '/') {
			return false;
		}
		return true;
	}

	/**
	 * Drops the leading '<' and wraps the rest, e.g. "<c:out" becomes "</c:out>".
	 */
	private String getClosingTag() {
		return "</" + tag.substring(1) + ">";
	}

	private String getNextTagVariableName() {
		// The wrap check runs before the increment, so numbers 0..10000 are used first and then
		// 1..10000 on each later pass. For example, tag "<c:out" gives "_melnotec_tag_var_c_out0".
		// The counter is static and shared by all handlers.
		if (tagVariableNumber > 10000)
			tagVariableNumber = 1;
		// Colons and hyphens are not legal in Java identifiers, so "<my-lib:do-it" becomes
		// "my_lib_do_it" before the prefix and counter are added.
		String varName = tag.substring(1);
		varName = varName.replace(':', '_');
		varName = varName.replace('-', '_');

		return "_melnotec_tag_var_"
				+ varName + tagVariableNumber++;
	}

	/**
	 * Loads the tag class named in the TLD through the given helper. The three flags decide which
	 * lifecycle calls and loops the generators emit; a class that cannot be loaded throws to the
	 * caller.
	 */
	private void checkIfBodyTag(ClassHelper classLoaderHelper) throws Exception {
		Class actualTagClass = classLoaderHelper.getClazz(className);
		isBodyTag = BodyTag.class.isAssignableFrom(actualTagClass);
		isIterationTag = IterationTag.class.isAssignableFrom(actualTagClass);
		isTryCatchFinally = TryCatchFinally.class.isAssignableFrom(actualTagClass);
		if (hasBody) {
		}
		return;
	}

	/**
	 * Always returns a non-null array: no TagExtraInfo or a null result gives an empty array.
	 * TagData rejected by isValid throws a JspParseException. The tag is looked up by the text
	 * after the first colon, as in the constructor.
	 */
	private VariableInfo[] getVariableInfo(ClassHelper classLoaderHelper,
			String className, TagData data) throws Exception {
		int colonIndex = tag.indexOf(":");
		String shortTagName = tag.substring(colonIndex + 1);
		TagInfo tagInfo = tagLibraryInfo.getTag(shortTagName);
		TagExtraInfo info = tagInfo.getTagExtraInfo();
		if (info == null) {
			return new VariableInfo[0];
		}
		if (!info.isValid(data)) {
			String eMessage = "TagExtraInfo is not valid";
			logger.logMessage("WEB1100", eMessage);
			throw new JspParseException(eMessage);
		}
		VariableInfo vInfo[] = info.getVariableInfo(data);
		if (vInfo == null) {
			vInfo = new VariableInfo[0];
		}
		return vInfo;
	}

	/**
	 * The new handler re-reads the tag and TEI class names from the library module through the
	 * constructor.
	 */
	public Object clone() throws CloneNotSupportedException {
		return new CustomTagHandler(tagLibraryInfo, tag);
	}

	/**
	 * Writes one declaration such as "java.lang.String row = null;" for an AT_BEGIN or AT_END
	 * scripting variable. The name is resolved through getAttributeValue when generate runs.
	 * noDuplicateVariable reads its variableInfo and attributeList fields directly.
	 */
	class JspScriptingVariableDeclGenerator implements
			JspServiceMethodDeclGenerator {
		Region region = null;
		VariableInfo variableInfo;
		List attributeList;

		public JspScriptingVariableDeclGenerator(Region region,
				VariableInfo variableInfo, List attributeList) {
			this.region = region;
			this.variableInfo = variableInfo;
			this.attributeList = attributeList;
		}

		public Region getRegionOfResponsibility() {
			return region;
		}

		/**
		 * The marker comment line is part of the generated source, not this class's code.
		 */
		public void generate(JspServletWriter writer)
				throws JspParseException {
			writer
					.println("//************* JspScriptingVariableDeclGenerator **********");
			String variableName = getAttributeValue(attributeList,
					variableInfo);
			writer
					.println(variableInfo.getClassName() + " "
							+ variableName
							+ " = null;// declaring the AT_BEGIN and AT_END vars here.");
		}
	}

	/**
	 * Declaration-side generator for one tag variable. The framework's tag-declared flag keeps the
	 * shared int return variable to a single declaration per framework, however many tags there
	 * are.
	 */
	class CustomTagDeclGenerator implements JspServiceMethodDeclGenerator {
		Region region = null;
		String tagVariableName = null;
		Framework framework = null;

		CustomTagDeclGenerator(Region region, String tagVariableName,
				Framework frameWork) {
			this.region = region;
			this.tagVariableName = tagVariableName;
			this.framework = frameWork;
		}

		public Region getRegionOfResponsibility() {
			return region;
		}

		public void generate(JspServletWriter writer)
				throws JspParseException {
			// A null framework, as passed by handle, skips the return-variable declaration
			// entirely.
			if (this.framework != null && !this.framework.isTagDeclared()) {
				writer.println("int " + TAG_RET_VAL_VAR_NAME + ";");
				this.framework.setTagDeclared(true);
			}
			// With optimization on, the typed declaration is written by generateConstructor
			// instead, so writing one here too would declare the name twice.
			if (!jspOptimization) {
				writer.println(className + " " + tagVariableName + " = null;");
			}
		}
	}

	/**
	 * Closes the blocks that CustomTagStartGenerator left open for a tag with a body and emits the
	 * rest of the lifecycle: the body loop test, doEndTag, variable synchronization, catch, and a
	 * finally that releases the tag. It is registered only for tags with a body.
	 */
	class CustomTagEndGenerator implements JspServiceMethodGenerator {

		Region region = null;
		String tagVariableName = null;
		VariableInfo[] variableInfo = null;
		List attribList = null;

		/**
		 * This constructor leaves attribList null, so variable names come straight from
		 * VariableInfo.
		 */
		CustomTagEndGenerator(Region startLoc, String tagVariableName,
				VariableInfo[] variableInfo) {
			this.region = startLoc;
			this.tagVariableName = tagVariableName;
			this.variableInfo = variableInfo;
		}

		CustomTagEndGenerator(Region startLoc, String tagVariableName,
				VariableInfo[] variableInfo, List attribs) {
			this.region = startLoc;
			this.tagVariableName = tagVariableName;
			this.variableInfo = variableInfo;
			this.attribList = attribs;
		}
		
		
		/**
		 * Used by handle once the closing tag's position is known.
		 */
		public void setRegion(Region region){
			this.region = region;
		}

		public Region getRegionOfResponsibility() {
			return region;
		}

		/**
		 * Must run after the start generator and after the body's generated code, since each
		 * closeCurlyBraces here matches a block the start generator opened.
		 */
		public void generate(JspServletWriter writer)
				throws JspParseException {
			writer.println("//************* CustomTagEndGenerator **********");
			// For a BodyTag the first brace closes the do block opened after doInitBody, and the
			// finally closes the try around it, so popBody runs even if the body throws.
			if (isBodyTag) {
				writer.closeCurlyBraces();

				// In the JSP API BodyTag.EVAL_BODY_BUFFERED and IterationTag.EVAL_BODY_AGAIN both
				// have the value 2, so this loop repeats on the same return value as the
				// IterationTag loop below.
				writer
						.println("while("
								+ tagVariableName
								+ ".doAfterBody() == javax.servlet.jsp.tagext.BodyTag.EVAL_BODY_BUFFERED);");

				// popBody runs only when pushBody ran, which restores the out that was current
				// before the body, also when the body throws.
				writer.println("}finally{");
				writer.println("if(" + tagVariableName + "_pushBody)");

				writer.println("out = pageContext.popBody();");
				writer.println("}");

				// Re-reads AT_BEGIN and NESTED variables from the page context after the body loop
				// ends, since the tag may have changed them in its last doAfterBody.
				if (variableInfo != null)
					for (int k = 0; k < variableInfo.length; k++)
						if (variableInfo[k].getScope() != VariableInfo.AT_END) {

							String variableName = null;
							// attribList can be null, and then names come
							// straight from VariableInfo without an attribute lookup.
							if (attribList != null)
								variableName = getAttributeValue(attribList,
										variableInfo[k]);
							else
								variableName = variableInfo[k].getVarName();

							writer
									.println(variableName
											+ " = ("
											+ variableInfo[k].getClassName()
											+ ") pageContext.findAttribute("
											+ JspUtil
													.quoteString(variableName)
											+ "); //AT_BEGIN & NESTED after last doAfterTag()");
						}
			} else if (isIterationTag) {
				writer.closeCurlyBraces();
				writer.println("while(" + tagVariableName
						+ ".doAfterBody() == javax.servlet.jsp.tagext.IterationTag.EVAL_BODY_AGAIN);");
			}
			// Closes the block guarded by the doStartTag result check; the start generator opens
			// it for every kind of tag with a body.
			writer.closeCurlyBraces();

			// The generated return sits inside the try opened by generateSetParent, so the finally
			// below still runs doFinally and release before the page stops.
			writer
					.println("if("
							+ tagVariableName
							+ ".doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE)");
			writer.indentMore();
			writer.println("return;");
			writer.indentLess();
			// After doEndTag only AT_BEGIN and AT_END variables are visible past the tag, so
			// NESTED ones are skipped.
			if (variableInfo != null)
				for (int k = 0; k < variableInfo.length; k++)
					if (variableInfo[k].getScope() != VariableInfo.NESTED) {

						String variableName = null;
						if (attribList != null)
							variableName = getAttributeValue(attribList,
									variableInfo[k]);
						else
							variableName = variableInfo[k].getVarName();

						writer
								.println(variableName
										+ " = ("
										+ variableInfo[k].getClassName()
										+ ") pageContext.findAttribute("
										+ JspUtil.quoteString(variableName)
										+ "); // AT_BEGIN & AT_END after doEndTag()");
					}

			// The catch and finally written next close the try that generateSetParent opened;
			// doCatch and doFinally are emitted only for TryCatchFinally tags.
			writer.indentLess();
			if (isTryCatchFinally) {
				writer.println("}catch(Throwable t){");
				writer.indentMore();
				writer.println(tagVariableName + ".doCatch(t);");
				writer.indentLess();
			}
			writer.println("}finally{");
			writer.indentMore();

			if (isTryCatchFinally)
				writer.println(tagVariableName + ".doFinally();");

			// The null test is part of the generated code.
			writer
					.println("if(" + tagVariableName + " != null) "
							+ tagVariableName + ".release();");
			writer.closeCurlyBraces();
		}
	}

	/**
	 * Emits the opening half of a tag's code. It writes construction or a null check, the try with
	 * setParent, the attribute setters, and doStartTag. With a body it stops inside the open body
	 * blocks and leaves the rest to CustomTagEndGenerator. Without a body it writes the complete
	 * lifecycle through release.
	 */
	class CustomTagStartGenerator implements JspServiceMethodGenerator {
		Region region;
		List attribs;
		boolean generateConstructor = false;
		boolean hasBody = false;
		String tagVariableName = null;
		String parentTagVariableName = null;
		JspServletWriter writer = null;
		VariableInfo[] variableInfo = null;
		String body = null;
		boolean isPrimitiveType = false;
		char propObjectType;
		// The handler's tagData belongs to the last tag parsed by the time generate runs.
		TagData tagData = CustomTagHandler.this.tagData;

		/**
		 * hasBody and body are set afterwards through their setters, before the framework runs
		 * generate.
		 */
		CustomTagStartGenerator(Region startLoc, List attribs,
				boolean generateConstructor, String tagVariableName,
				String parentTagVariableName, VariableInfo[] variableInfo) {
			this.region = startLoc;
			this.attribs = attribs;
			this.generateConstructor = generateConstructor;
			this.tagVariableName = tagVariableName;
			this.parentTagVariableName = parentTagVariableName;
			this.variableInfo = variableInfo;
		}

		void setHasBody(boolean hasBody) {
			this.hasBody = hasBody;
		}

		void setBody(String body) {
			this.body = body;
		}

		public Region getRegionOfResponsibility() {
			return region;
		}

		/**
		 * Keeps the writer in a field because generateConstructor, checkNull and generateSetParent
		 * write through it. Any exception from the setter code is rethrown as a JspParseException
		 * at this generator's region.
		 */
		public void generate(JspServletWriter writer)
				throws com.melnotec.util.jsp.parser.JspParseException {
			this.writer = writer;
			// Only a freshly drawn variable name gets unconditional construction; a reused name is
			// constructed only if it is still null.
			if (generateConstructor) {
				generateConstructor(attribs.isEmpty());
			} else {
				checkNull();
			}
			// Opens the try that the generated finally with release later closes; it must come
			// before the setters so that a failing setter still leads to release.
			generateSetParent();
			try {
				generateSetAttribs(attribs);
				writer.println("//************* CustomTagStartGenerator **********");
				// Six cases follow: with or without a body, crossed with BodyTag, IterationTag or
				// plain Tag. Each checks isBodyTag before isIterationTag.
				if (hasBody) {
					// The result goes into the shared int declared by CustomTagDeclGenerator so
					// the following if-tests can read it.
					writer.println(TAG_RET_VAL_VAR_NAME + " = "
							+ tagVariableName + ".doStartTag();");
					if (isBodyTag) {
						writer.println("//HAS BODY + BODY TAG");
						writer
								.println("if("
										+ TAG_RET_VAL_VAR_NAME
										+ " == javax.servlet.jsp.tagext.BodyTag.EVAL_BODY_BUFFERED || "
										+ TAG_RET_VAL_VAR_NAME
										+ " == javax.servlet.jsp.tagext.BodyTag.EVAL_BODY_INCLUDE)");
						writer.indent();
						writer.openCurlyBraces();
						// Declared inside the guarded block so the end generator's finally, which
						// closes within that block, can test it.
						writer.println("boolean " + tagVariableName
								+ "_pushBody =false;");
						writer
								.println("if("
										+ TAG_RET_VAL_VAR_NAME
										+ " == javax.servlet.jsp.tagext.BodyTag.EVAL_BODY_BUFFERED)");
						writer.indent();
						writer.openCurlyBraces();
						writer.println(tagVariableName + "_pushBody =true;");
						writer.println("out = pageContext.pushBody();");
						writer.println(tagVariableName
								+ ".setBodyContent((BodyContent)out);");
						writer.println(tagVariableName + ".doInitBody();");
						writer.closeCurlyBraces();
						// The end generator pops the body in the finally of this try, so an
						// exception in the body leaves out as it was before the tag.
						writer.println("try{");
						// This do block and the try and if blocks around it are left open;
						// CustomTagEndGenerator writes the matching while and the finally with
						// popBody.
						writer.println("do");
						writer.indent();
						writer.openCurlyBraces();
						// Synchronization runs at the top of each pass, so the body sees variables
						// the tag set in doInitBody or the previous doAfterBody.
						if (variableInfo != null) {
							for (int k = 0; k < variableInfo.length; k++) {
								if (variableInfo[k].getScope() != VariableInfo.AT_END) {
									String variableName = getAttributeValue(
											attribs, variableInfo[k]);
									writer
											.println(variableName
													+ " = ("
													+ variableInfo[k]
															.getClassName()
													+ ") pageContext.findAttribute("
													+ JspUtil
															.quoteString(variableName)
													+ "); // AT_BEGIN & NESTED after doInitBody() & doAfterBody()");

								}
							}
						}

						// body is set only for a tagdependent body in handle or non-blank text in
						// startElement, already escaped for a Java string literal.
						if (body != null) {
							writer.println("out.write(\"" + body + "\");");
						}
						// Returns with the if, try and do blocks still open for the end generator.
						return;

					} else if (isIterationTag) {
						// A tag that is not a BodyTag cannot buffer its body, so the generated
						// code throws at run time if doStartTag asks for it.
						writer.println("// ITERATION TAG + HAS BODY");
						writer
								.println("if("
										+ TAG_RET_VAL_VAR_NAME
										+ " == javax.servlet.jsp.tagext.BodyTag.EVAL_BODY_BUFFERED)");
						writer.indent();
						writer.openCurlyBraces();
						writer
								.println("throw new RuntimeException("
										+ "\"A tag that does not implement BodyTag can not return EVAL_BODY_BUFFERED from its "
										+ " doStartTag() method.\");");
						writer.closeCurlyBraces();
						writer
								.println("if("
										+ TAG_RET_VAL_VAR_NAME
										+ " == javax.servlet.jsp.tagext.Tag.EVAL_BODY_INCLUDE)");
						writer.indent();
						// This block and the do block opened next stay open; the end generator
						// writes the IterationTag while and closes both.
						writer.openCurlyBraces();

						// The variables are synchronized at the top of every pass of the loop.
						writer.println("do");
						writer.indent();
						writer.openCurlyBraces();
						if (variableInfo != null) {
							for (int k = 0; k < variableInfo.length; k++) {
								if (variableInfo[k].getScope() != VariableInfo.AT_END) {
									String variableName = getAttributeValue(
											attribs, variableInfo[k]);
									writer
											.println(variableName
													+ " = ("
													+ variableInfo[k]
															.getClassName()
													+ ") pageContext.findAttribute("
													+ JspUtil
															.quoteString(variableName)
													+ "); // AT_BEGIN & NESTED after doStartTag()");

								}
							}
						}

						if (body != null) {
							writer.println("out.write(\"" + body + "\");");
						}
						// Leaves the EVAL_BODY_INCLUDE block and the do block open for the end
						// generator.
						return;
					} else {
						// A plain Tag has no doAfterBody, so no loop is opened; the body runs at
						// most once inside the EVAL_BODY_INCLUDE block.
						writer.println("// SIMPLE TAG + HAS BODY");
						writer
								.println("if("
										+ TAG_RET_VAL_VAR_NAME
										+ " == javax.servlet.jsp.tagext.BodyTag.EVAL_BODY_BUFFERED)");
						writer.indent();
						writer.openCurlyBraces();
						writer
								.println("throw new RuntimeException("
										+ "\"A tag that does not implement BodyTag can not return EVAL_BODY_BUFFERED from its "
										+ " doStartTag() method.\");");
						writer.closeCurlyBraces();
						writer
								.println("if("
										+ TAG_RET_VAL_VAR_NAME
										+ " == javax.servlet.jsp.tagext.Tag.EVAL_BODY_INCLUDE)");
						writer.indent();
						writer.openCurlyBraces();
						if (variableInfo != null) {
							for (int k = 0; k < variableInfo.length; k++) {
								if (variableInfo[k].getScope() != VariableInfo.AT_END) {
									String variableName = getAttributeValue(
											attribs, variableInfo[k]);
									writer
											.println(variableName
													+ " = ("
													+ variableInfo[k]
															.getClassName()
													+ ") pageContext.findAttribute("
													+ JspUtil
															.quoteString(variableName)
													+ "); // AT_BEGIN & NESTED after doStartTag()");

								}
							}
						}
						if (body != null) {
							writer.println("out.write(\"" + body + "\");");
						}

						// Only the EVAL_BODY_INCLUDE block stays open; the end generator skips
						// both loop branches and closes it with its single brace.
						return;
					}
				} else if (isBodyTag) { // HAS BODY FALSE BODY TAG
					// Without a body the whole BodyTag sequence is written here: push when
					// buffered, a doAfterBody loop over the empty body, pop, doEndTag, then catch,
					// finally and release.
					writer.println("// BODY TAG WITHOUT BODY");
					writer.println(TAG_RET_VAL_VAR_NAME + " = "
							+ tagVariableName + ".doStartTag();");
					writer
							.println("if("
									+ TAG_RET_VAL_VAR_NAME
									+ " == javax.servlet.jsp.tagext.BodyTag.EVAL_BODY_BUFFERED || "
									+ TAG_RET_VAL_VAR_NAME
									+ " == javax.servlet.jsp.tagext.BodyTag.EVAL_BODY_INCLUDE)");
					writer.indent();
					writer.openCurlyBraces();
					writer.println("boolean " + tagVariableName
							+ "_pushBody =false;");
					writer
							.println("if("
									+ TAG_RET_VAL_VAR_NAME
									+ " == javax.servlet.jsp.tagext.BodyTag.EVAL_BODY_BUFFERED)");
					writer.indent();
					writer.openCurlyBraces();

					writer.println(tagVariableName + "_pushBody =true;");
					writer.println("out = pageContext.pushBody();");

					writer.println(tagVariableName
							+ ".setBodyContent((BodyContent)out);");

					writer.println(tagVariableName + ".doInitBody();");
					writer.closeCurlyBraces();
					// The loop has no body content, only synchronization and doAfterBody, and
					// repeats while doAfterBody returns EVAL_BODY_AGAIN.
					writer.println("do");
					writer.indent();
					writer.openCurlyBraces();
					if (variableInfo != null)
						for (int k = 0; k < variableInfo.length; k++)
							if (variableInfo[k].getScope() != VariableInfo.AT_END) {
								String variableName = getAttributeValue(attribs,
										variableInfo[k]);
								writer
										.println(variableName
												+ " = ("
												+ variableInfo[k]
														.getClassName()
												+ ") pageContext.findAttribute("
												+ JspUtil
														.quoteString(variableName)
												+ "); // AT_BEGIN & NESTED after doInitBody() & doAfterBody()");
							}
					writer
							.println(TAG_RET_VAL_VAR_NAME + " = "
									+ tagVariableName + ".doAfterBody();");
					writer.closeCurlyBraces();
					writer
							.println("while("
									+ TAG_RET_VAL_VAR_NAME
									+ " == javax.servlet.jsp.tagext.IterationTag.EVAL_BODY_AGAIN);");
					// The pop happens only if the matching push ran, so out is back to the writer
					// that was current before the tag.
					writer.println("if(" + tagVariableName + "_pushBody)");
					writer.println("\tout = pageContext.popBody();");
					if (variableInfo != null) {
						for (int k = 0; k < variableInfo.length; k++)
							if (variableInfo[k].getScope() != VariableInfo.AT_END) {
								String variableName = getAttributeValue(attribs,
										variableInfo[k]);
								writer
										.println(variableName
												+ " = ("
												+ variableInfo[k]
														.getClassName()
												+ ") pageContext.findAttribute("
												+ JspUtil
														.quoteString(variableName)
												+ "); // AT_BEGIN & NESTED after last doAfterBody()");
							}
					}
					// Closes the block guarded by the BUFFERED-or-INCLUDE test.
					writer.closeCurlyBraces();
					// As in the end generator, the return runs inside the try, so the finally
					// still releases the tag.
					writer
							.println("if("
									+ tagVariableName
									+ ".doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE)");
					writer.indentMore();
					writer.println("return;");
					writer.indentLess();

					if (variableInfo != null) {
						for (int k = 0; k < variableInfo.length; k++)
							if (variableInfo[k].getScope() != VariableInfo.NESTED) {
								String variableName = getAttributeValue(attribs,
										variableInfo[k]);
								writer
										.println(variableName
												+ " = ("
												+ variableInfo[k]
														.getClassName()
												+ ") pageContext.findAttribute("
												+ JspUtil
														.quoteString(variableName)
												+ "); // AT_BEGIN & AT_END after doEndTag()");
							}
					}

					// The catch and finally close the try opened by generateSetParent.
					writer.indentLess();
					if (isTryCatchFinally) {
						writer.println("}catch(Throwable t){");
						writer.indentMore();
						writer.println(tagVariableName + ".doCatch(t);");
						writer.indentLess();
					}
					writer.println("}finally{");
					writer.indentMore();

					if (isTryCatchFinally)
						writer.println(tagVariableName + ".doFinally();");

					writer.println("if(" + tagVariableName + " != null) "
							+ tagVariableName + ".release();");

					writer.closeCurlyBraces();

					return;
				} else if (isIterationTag) {// HAS BODY FALSE ITERATION
											// TAG
					writer.println("//ITERATION TAG + NO BODY");
					writer.println(TAG_RET_VAL_VAR_NAME + " = "
							+ tagVariableName + ".doStartTag();");
					if (variableInfo != null)
						for (int k = 0; k < variableInfo.length; k++)
							if (variableInfo[k].getScope() != VariableInfo.AT_END) {
								String variableName = getAttributeValue(attribs,
										variableInfo[k]);
								writer
										.println(variableName
												+ " = ("
												+ variableInfo[k]
														.getClassName()
												+ ") pageContext.findAttribute("
												+ JspUtil
														.quoteString(variableName)
												+ "); // AT_BEGIN & NESTED after doStartTag()");

							}
					// "do" followed by a single statement and "while" forms a valid Java do-while
					// without braces. It runs only when doStartTag evaluates the (empty) body.
					writer.println("if(" + TAG_RET_VAL_VAR_NAME
							+ " == javax.servlet.jsp.tagext.Tag.EVAL_BODY_INCLUDE)");
					writer.println("do");

					writer
							.println(TAG_RET_VAL_VAR_NAME + " = "
									+ tagVariableName + ".doAfterBody();");
					writer
							.println("while("
									+ TAG_RET_VAL_VAR_NAME
									+ " == javax.servlet.jsp.tagext.IterationTag.EVAL_BODY_AGAIN);");
					// doEndTag is called whether or not the body loop ran.
					writer
							.println("if("
									+ tagVariableName
									+ ".doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE)");
					writer.indentMore();
					writer.println("return;");
					writer.indentLess();
					if (variableInfo != null) {
						for (int k = 0; k < variableInfo.length; k++)
							if (variableInfo[k].getScope() != VariableInfo.NESTED) {
								String variableName = getAttributeValue(attribs,
										variableInfo[k]);
								writer
										.println(variableName
												+ " = ("
												+ variableInfo[k]
														.getClassName()
												+ ") pageContext.findAttribute("
												+ JspUtil
														.quoteString(variableName)
												+ "); // AT_BEGIN & AT_END after doEndTag()");
							}
					}

					writer.indentLess();
					if (isTryCatchFinally) {
						writer.println("}catch(Throwable t){");
						writer.indentMore();
						writer.println(tagVariableName + ".doCatch(t);");
						writer.indentLess();
					}
					writer.println("}finally{");
					writer.indentMore();
					if (isTryCatchFinally)
						writer.println(tagVariableName + ".doFinally();");
					writer.println("if(" + tagVariableName + " != null) "
							+ tagVariableName + ".release();");
					writer.closeCurlyBraces();
					return;
				} else {// HAS BODY FALSE SIMPLE TAG
					// The doStartTag result is not stored because no body or loop depends on it;
					// only doEndTag's result matters.
					writer.println("// SIMPLE TAG + NO BODY");
					writer.println(tagVariableName + ".doStartTag();");
					if (variableInfo != null)
						for (int k = 0; k < variableInfo.length; k++)
							if (variableInfo[k].getScope() != VariableInfo.AT_END) {
								String variableName = getAttributeValue(attribs,
										variableInfo[k]);
								writer
										.println(variableName
												+ " = ("
												+ variableInfo[k]
														.getClassName()
												+ ") pageContext.findAttribute("
												+ JspUtil
														.quoteString(variableName)
												+ "); // AT_BEGIN & NESTED after doStartTag()");

							}
					// SKIP_PAGE returns from the generated method, and the finally still runs.
					writer
							.println("if("
									+ tagVariableName
									+ ".doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE)");
					writer.indentMore();
					writer.println("return;");
					writer.indentLess();
					if (variableInfo != null) {
						for (int k = 0; k < variableInfo.length; k++)
							if (variableInfo[k].getScope() != VariableInfo.NESTED) {
								String variableName = getAttributeValue(attribs,
										variableInfo[k]);
								writer
										.println(variableName
												+ " = ("
												+ variableInfo[k]
														.getClassName()
												+ ") pageContext.findAttribute("
												+ JspUtil
														.quoteString(variableName)
												+ "); // AT_BEGIN & AT_END after doEndTag()");
							}
					}

					writer.indentLess();
					if (isTryCatchFinally) {
						writer.println("}catch(Throwable t){");
						writer.indentMore();
						writer.println(tagVariableName + ".doCatch(t);");
						writer.indentLess();
					}
					writer.println("}finally{");
					writer.indentMore();
					if (isTryCatchFinally)
						writer.println(tagVariableName + ".doFinally();");
					writer
							.println("if(" + tagVariableName + " != null) "
									+ tagVariableName + ".release();");
					writer.closeCurlyBraces();
					return;
				}
			} catch (Exception e) {
				logger.logMessage("WEB1100", e.getMessage());
				throw new JspParseException(region, e.getMessage());
			}
		}

		/**
		 * With optimization off, the tag is only assigned, because CustomTagDeclGenerator declared
		 * it with the class type. With it on, the line declares a local, e.g. "BodyTag  x = new
		 * pkg.MyTag();" when there are no attributes and no TryCatchFinally. Otherwise it uses the
		 * class type, which setters, doCatch and doFinally need.
		 */
		public void generateConstructor(boolean noAttrib) {
			if (!jspOptimization) {
				writer.println(tagVariableName + " = new " + className + "();");
				writer.println(tagVariableName
						+ ".setPageContext(pageContext);");
				return;
			} else {
				String data = "";
				// Without attributes and TryCatchFinally the variable is typed
				// by the tag interface, otherwise by the tag class itself.
				String typeOfTag = noAttrib
						&& isTryCatchFinally == false ? "Tag" : className;

				// BodyTag is tested first because it extends IterationTag, so a body tag gets the
				// type that has setBodyContent and doInitBody.
				if (noAttrib && !isTryCatchFinally) {
					typeOfTag = "Tag";
					if (isBodyTag)
						typeOfTag = "BodyTag";
					else if (isIterationTag)
						typeOfTag = "IterationTag";
				}

				writer.println(typeOfTag + "  " + tagVariableName + " = new "
						+ className + "();");
				writer.println(tagVariableName
						+ ".setPageContext(pageContext);");
			}
		}

		/**
		 * Used for reused variable names: the generated code creates the tag only if the variable
		 * is still null, in a block closed right after.
		 */
		public void checkNull() {
			writer.println("if(" + tagVariableName + " == null){");
			writer.indentMore();
			generateConstructor(attribs.isEmpty());
			writer.closeCurlyBraces();
		}

		/**
		 * Opens the generated try and leaves it open. NESTED variables are declared inside it so
		 * their scope is the tag's code. When the parent name is null, string concatenation writes
		 * "setParent(null);".
		 */
		public void generateSetParent() {
			writer.println("try{");
			writer.indentMore();
			if (variableInfo != null) {
				String variableName;
				for (int k = 0; k < variableInfo.length; k++) {
					if (variableInfo[k].getScope() == VariableInfo.NESTED) {
						variableName = getAttributeValue(attribs,
								variableInfo[k]);
						// Declare this variable
						writer.println(variableInfo[k].getClassName()
								+ " "
								+ variableName
								+ " = null;"
								+ "// DECLARING NESTED");
					}
				}
			}
			writer
					.println(tagVariableName + ".setParent("
							+ parentTagVariableName + ");");
		}

		// Generates the setter calls for the tag attributes.
		public void generateSetAttribs(List attribs)
				throws ClassNotFoundException, JspParseException,
				IntrospectionException {
			// Emits one setter call per attribute in document order. Request-time values are
			// passed as expression text. Literals are converted according to the bean property
			// type found by ObjectType and primitiveCheck.
			Iterator i = attribs.iterator();

			while (i.hasNext()) {
				// The name is built before the wrap check, so at attribCount 10001 this attribute
				// uses suffix 10001 and the counter then restarts at 1.
				String dummyPrimitive = "_melnotec_attrib_name" + attribCount;
				if (attribCount > 10000)
					attribCount = 0;
				attribCount++;
				MapEntry attribEntry = (MapEntry) i.next();
				String key = attribEntry.getKey();
				String value = (String) attribEntry.getValue();
				// Done before either branch, so the expression or literal text written into the
				// setter call is the filtered one.
				value = JspUtil.filterNewLines(value);
				// TagData marks every non-literal value with the REQUEST_TIME_VALUE sentinel, so
				// such values go straight into the setter, e.g. attribute value with expression "
				// n " gives setValue( n );.
				if (tagData.getAttribute(key) != null
						&& tagData.getAttribute(key).equals(
								TagData.REQUEST_TIME_VALUE)) {
					// The setter name capitalizes only the first character with the ROOT locale,
					// e.g. "maxRows" gives setMaxRows, so the result does not depend on the
					// default locale.
					writer.println(tagVariableName + ".set"
							+ key.substring(0, 1).toUpperCase(java.util.Locale.ROOT)
							+ key.substring(1) + "(" + value + ");");
				} else {
					// checking to see if the attribute object is primitive or
					// not
					ObjectType(key, classHelper.getClassLoader().loadClass(
							className));
					// This helps us to set the properties in the case of
					// non-primitive attributes to the corresponding
					// "set*properties* ("*value*");"
					String restofTheKey = key.substring(0, 1).toUpperCase(java.util.Locale.ROOT)
							+ key.substring(1);
					// Any property type that primitiveCheck marks primitive lands here. The literal
					// loses its first and last character and is written as source text, so "5" for
					// an int property becomes setCount(5). A char property takes the literal's first
					// character.
					if (isPrimitiveType) {
						if (propObjectType == 'c')
							value = value + ".charAt(0)";
						else if (value.startsWith("\""))
							value = value.substring(1, (value.length() - 1));
						writer
								.println(tagVariableName + ".set"
										+ restofTheKey + "(" + value + ");");
					}// Wrapper types and File are handled here
					else {
						// For wrapper, String and File properties, a temporary named from
						// attribCount holds the converted literal. For example, Integer
						// _melnotec_attrib_name7 = new Integer("5"); is followed by a set call that
						// passes _melnotec_attrib_name7.
						switch (propObjectType) {
						// 'S' also covers Object properties, as primitiveCheck maps Object to 'S';
						// the literal passes through StringConvert.valueOf.
						case 'S':

							writer.println("String " + dummyPrimitive + " ="
									+ "  StringConvert.valueOf(" + value + ");");

							break;
						case 'B':
							writer.println("Boolean " + dummyPrimitive
									+ " =" + " new Boolean(" + value + ");");

							break;
						case 'C':
							// Like the char case above, only the literal's first character is
							// used.
							writer.println("Character " + dummyPrimitive
									+ " =" + " new Character(" + value + ".charAt(0));");

							break;
						case 'I':
							writer.println("Integer " + dummyPrimitive
									+ " =" + " new Integer(" + value + ");");
							break;

						case 'F':
							writer.println("Float " + dummyPrimitive
									+ " =" + " new Float(" + value + ");");
							break;
						case 'L':
							writer.println("Long " + dummyPrimitive + " ="
									+ " new Long(" + value + ");");
							break;
						case 'D':
							writer.println("Double " + dummyPrimitive
									+ " =" + " new Double(" + value + ");");
							break;
						case 'O':
							writer.println("Short " + dummyPrimitive + " ="
									+ " new Short(" + value + ");");
							break;
						case 'T':
							writer.println("Byte " + dummyPrimitive + " ="
									+ " new Byte(" + value + ");");

							break;
						case 'Z':
							// The literal is used as a path to construct a java.io.File.
							writer.println("File " + dummyPrimitive + " ="
									+ " new File(" + value + ");");
							break;

						// Any letter without a case here stops generation with a JspParseException
						// at this generator's region.
						default:
							throw new JspParseException(region,
									"Check the parameters defined  ");
						}
						writer.println(tagVariableName + ".set"
								+ restofTheKey + "(" + dummyPrimitive + ");");
					}
				}
				// Only isPrimitiveType is reset; propObjectType keeps the last letter
				// primitiveCheck set until it runs again.
				isPrimitiveType = false; // SetDefaults to false

			}
		}

		/**
		 * Looks up the bean property of the tag class that matches the given
		 * attribute name and records its type via primitiveCheck.
		 * 
		 * @param attributeName name of the tag attribute
		 * @param aclazz the tag class
		 */
		private void ObjectType(String attributeName, Class aclazz)
				throws IntrospectionException, JspParseException {
			// Double-checked lookup: the unlocked get avoids contention once cached, and the
			// second get under the lock keeps two threads from introspecting the same class twice.
			Object cacheObjectLookUp = beanMap.get(aclazz);
			if (cacheObjectLookUp == null) {
				synchronized (beanMap) {
					cacheObjectLookUp = beanMap.get(aclazz);
					if (cacheObjectLookUp == null) {
						cacheObjectLookUp = Introspector.getBeanInfo(aclazz)
								.getPropertyDescriptors();
						beanMap.put(aclazz, cacheObjectLookUp);
					}
				}
			}
			PropertyDescriptor[] aclass = (PropertyDescriptor[]) cacheObjectLookUp;
			// Every descriptor is compared by exact, case-sensitive name; if none matches,
			// primitiveCheck is not called and the previous type state stays.
			for (int var = 0; var < aclass.length; var++) {
				logger
						.debug(
								"the NAMES ARE [{0}]  ATTRIBUTENAME  [{1}]",
								aclass[var].getName(),
								attributeName);
				if (aclass[var].getName().equals(attributeName)) {
					primitiveCheck(aclass[var].getPropertyType());
				}
			}
		}

		/**
		 * Sets propObjectType for wrapper, String and File property types;
		 * any other type is treated as primitive.
		 * 
		 * @param propertyType type of the bean property
		 */
		private void primitiveCheck(Class propertyType)
				throws JspParseException {
			// Only the listed wrapper types, String (also used for Object) and File get a letter.
			// Every other type, primitive or not, sets isPrimitiveType, with 'c' for char.
			try {
				if (propertyType.equals(getClazz("java.lang.String")) || propertyType.equals(Object.class))
					propObjectType = 'S';
				else if (propertyType.equals(getClazz("java.lang.Boolean")))
					propObjectType = 'B';
				else if (propertyType.equals(getClazz("java.lang.Byte")))
					propObjectType = 'T';
				else if (propertyType.equals(getClazz("java.lang.Character")))
					propObjectType = 'C';
				else if (propertyType.equals(getClazz("java.lang.Integer")))
					propObjectType = 'I';
				else if (propertyType.equals(getClazz("java.lang.Float")))
					propObjectType = 'F';
				else if (propertyType.equals(getClazz("java.lang.Long")))
					propObjectType = 'L';
				else if (propertyType.equals(getClazz("java.lang.Double")))
					propObjectType = 'D';
				else if (propertyType.equals(getClazz("java.lang.Short")))
					propObjectType = 'O';
				else if (propertyType.equals(getClazz("java.io.File")))
					propObjectType = 'Z';
				else {
					isPrimitiveType = true;
					propObjectType = propertyType.equals(Character.TYPE) ? 'c' : 'P';
				}
			} catch (Exception nc) {
				logger.logMessage("WEB1100", nc.getMessage());
				throw new JspParseException(nc.getMessage());
			}
		}

		/**
		 * Returns the class for the given name from the cache, loading and
		 * caching it on first use.
		 */
		private Class getClazz(String key) throws ClassNotFoundException {
			// The first call creates the table; later calls load and add any missing name. Classes
			// are loaded with Class.forName, not the tag's class loader, which is enough for the
			// java.lang and java.io names used here.
			if (null != clazzes) {
				Hashtable ht = clazzes;
				if (ht.get(key) == null) {
					Class aClass = Class.forName(key);
					ht.put(key, aClass);
					return aClass;
				}
				return (Class) ht.get(key);
			} else {
				Hashtable ht = new Hashtable();
				Class aClass = Class.forName(key);
				ht.put(key, aClass);
				clazzes = ht;
				return aClass;
			}
		}
	}
}
