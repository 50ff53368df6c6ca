/*
 * Translates a jsp:useBean action into Java that finds or creates a bean in page, request, session
 * or application scope. The two entry points are handle, for text read by BaseJSPReader, and
 * startElement/endElement, for element events. Both check the attributes the same way and register
 * a UseBeanGenerator with the framework. That generator declares the variable, looks it up with
 * pageContext.getAttribute, creates and stores it when it is absent, and records its type in the
 * shared ClassHelper. For an action with a body, it leaves an if block open so the body runs only
 * on creation, and a UseBeanCloseGenerator closes that block.
 */
package com.melnotec.jsp.handler;

import com.melnotec.jsp.api.Framework;
import com.melnotec.jsp.api.JspServiceMethodGenerator;
import com.melnotec.jsp.util.ClassHelper;
import com.melnotec.jsp.util.JspServletWriter;
import com.melnotec.jsp.util.JspUtil;
import com.melnotec.util.jsp.parser.BaseJSPReader;
import com.melnotec.util.jsp.parser.Cursor;
import com.melnotec.util.jsp.parser.JspParseException;
import com.melnotec.util.jsp.parser.Region;
import com.melnotec.util.messages.PLogger;

import java.util.Hashtable;

/**
 *Handler for the jsp:useBean action.
 */
class JspUseBeanHandler extends JspTagHandlerBase {

	private static final String OPEN_USEBEAN = "<jsp:useBean";
	private static final String CLOSE_USEBEAN = "</jsp:useBean>";
	private ClassHelper classHelper = null;
	private PLogger logger = PLogger.getLogger(JspUseBeanHandler.class.getName());

	/**
	 * Closes the if (id_created) block that UseBeanGenerator leaves open for a body.
	 */
	class UseBeanCloseGenerator implements JspServiceMethodGenerator {
		Region region;

		public Region getRegionOfResponsibility() {
			return region;
		}

		UseBeanCloseGenerator(Region region) {
			this.region = region;
		}

		public void generate(JspServletWriter writer)
			throws JspParseException {

			writer.closeCurlyBraces();
		}
	}

	class UseBeanGenerator implements JspServiceMethodGenerator {
		/* Region of responsibility, that is all the text that is considered for
		* generating this code.
		*/
		Region region;
		//	attributes of UseBean Tag
		String scope;
		String id;
		String type;
		String clazz;
		String beanName;

		boolean hasBody = false;

		void setHasBody(boolean hasB) {
			hasBody = hasB;
		}

		/**
		 * Constructor for UseBeanGenerator.
		 *
			 */
		UseBeanGenerator(
			Region region,
			String scope,
			String id,
			String type,
			String clazz,
			String beanName) {

			this.region = region;
			this.scope = scope;
			this.id = id;
			this.type = type;
			this.clazz = clazz;
			this.beanName = beanName;
			// type falls back to class, so declarations and casts have a type; both handlers
			// reject an action that gives neither.
			if (this.type == null) {
				this.type = this.clazz;
			}
		}

		/**
		 * For id cart this is cart_created, the generated flag that records whether this code path
		 * created the bean.
		 */
		private String getFirstTimeVariable() {
			return id + "_created";
		}

		private String getScopeVariableName() {
			// Locale.ROOT keeps the upper-casing independent of the default locale, so request
			// gives PageContext.REQUEST_SCOPE.
			String constant = scope.toUpperCase(java.util.Locale.ROOT);
			return "PageContext." + constant + "_SCOPE";
		}

		private void declareBean(JspServletWriter writer) {
			writer.println(type + " " + id + " = null ;");
			if (hasBody) {
				writer.println("boolean " + getFirstTimeVariable() + " = false ;");
			}
		}

		private void locateBean(JspServletWriter writer) {
			// Emits, for example, cart = (Cart) pageContext.getAttribute(...,
			// PageContext.SESSION_SCOPE) with the id passed through JspUtil.quoteString, so a
			// missing attribute leaves the variable null.
			writer.println(id + " = (" + type + ")");
			writer.indentMore();
			writer.println(
				"pageContext.getAttribute("
					+ JspUtil.quoteString(id)
					+ " ,"
					+ getScopeVariableName()
					+ ") ;");
			writer.indentLess();
		}

		private void createBean(JspServletWriter writer) {
			/*
				write the code for UseBeanGeneration..

			*/

			writer.println("if (" + id + " ==null) {");
			writer.indentMore();
			if (hasBody) {
				writer.println(getFirstTimeVariable() + " =true;");
			}

			generateBean(writer);

			writer.println(
				"pageContext.setAttribute("
					+ JspUtil.quoteString(id)
					+ " ,"
					+ id
					+ " ,"
					+ getScopeVariableName()
					+ ");");
			writer.closeCurlyBraces();
		}

		private void generateBean(JspServletWriter writer) {
			writer.println(id + " = (" + type + ") ");
			writer.indentMore();

			// With class the bean is loaded through the generated class's own class loader and
			// newInstance; otherwise beanName goes to java.beans.Beans.instantiate.
			if (clazz != null) {
				writer.println(
					"((this.getClass().getClassLoader()).loadClass("
						+ JspUtil.quoteString(clazz)
						+ ").newInstance());");
			} else if (beanName != null) {
				// A request-time value such as <%= name %> is trimmed, stripped of the leading <%=
				// and the trailing %>, and trimmed again, leaving name as a Java expression; any
				// other value is emitted as a quoted string.
				if (isRequestTimeAttribute(beanName)) {
					beanName = beanName.trim();
					beanName = beanName.substring(3, beanName.length() - 2).trim();
					writer.println(genBeansInstantiate(beanName));
				} else {
					writer.println(genBeansInstantiate(JspUtil.quoteString(beanName)));
				}
			}
			writer.indentLess();

		}

		private String genBeansInstantiate(String evaluatedBeanName) {
			String bulkCode =
				"java.beans.Beans.instantiate((this.getClass().getClassLoader()), " + evaluatedBeanName + ");";

			return bulkCode;
		}

		//synchronized
		private void synchScope(JspServletWriter writer) {
			// The scope word itself becomes the lock expression, for example synchronized
			// (session) {, so lookup and creation happen under one lock on that object.
			writer.println("synchronized (" + scope + ") {");
			writer.indentMore();
		}

		private void desynchScope(JspServletWriter writer) {

			writer.indentLess();
			writer.println("}");

		}

		/**
		 * When there is a body this opens if (cart_created) { after the scope block. The block
		 * stays open until UseBeanCloseGenerator writes its brace, so the body runs only for a
		 * newly created bean.
		 */
		private void generateFirstTime(JspServletWriter writer) {

			if (hasBody) {
				writer.println("if (" + getFirstTimeVariable() + ") {");
				writer.indentMore();
			}

		}

		/**
		 * Method getRegionOfResponsibility.
		 * @return Region
		 */

		public Region getRegionOfResponsibility() {
			return region;
		}

		/** 
		 * Method generate.
		 * @param writer
		 * @throws JspParseException
		 * @see JspServiceMethodGenerator#generate(JspServletWriter)
		 */
		public void generate(JspServletWriter writer) throws JspParseException {

			logger.debug("INSIDE THE JSPUSEBEAN ID  [{0}]  TYPE  [{1}] ", id, type);

			// The type is recorded under the id before any code is written; classHelper is set by
			// handle or startElement, which must have run first.
			classHelper.putBeanType(id, type);

			// declare the bean name 
			declareBean(writer);

			// synchronize if it is not in page
			if (!scope.equalsIgnoreCase("page"))
				synchScope(writer);

			//locate bean in the scope
			locateBean(writer);

			// if it is null and we have the class name or beanname
			//then create UseBean.
			if (beanName == null && clazz == null) {
				if (beanName == null && clazz == null) {
					// just see if the return value is null ....
					handleOnlyType(writer);
				}
			} else {
				//create the bean anyway...
				createBean(writer);
			}

			// desynch
			if (!scope.equalsIgnoreCase("page"))
				desynchScope(writer);

			// any firstTime here...
			generateFirstTime(writer);

		}

		/**
		 * Used when only type is given: no creation code is written, just a runtime
		 * InstantiationException if the scope holds no bean under the id.
		 */
		private void handleOnlyType(JspServletWriter writer) {
			// no class no beans name so we are looking for a null bean here....
			writer.println("if (" + id + " == null) {");
			writer.indentMore();
			writer.println(
				"throw new java.lang.InstantiationException(\"jsp:UseBean - No attribute of "
					+ id
					+ " is in the specified scope "
					+ getScopeVariableName()
					+ " and neither beanName nor class have been specified.\");");
			writer.indentLess();
			writer.println("}");
		}

	}

	/** 
	 * Method handle.
	 * @param reader
	 * @param servletState
	 * @see JspTagHandler#handle(BaseJSPReader, ServletFramework)
	 */
	public void handle(BaseJSPReader reader, ServletFramework servletState)
		throws JspParseException {

		classHelper = servletState.getClassHelper();

		// startLoc is taken before advancing past <jsp:useBean, so the region built after
		// attribute parsing covers the whole opening tag.
		Cursor startLoc = reader.getCursor();

		reader.advance(OPEN_USEBEAN.length());
		Hashtable attrBind = reader.parseTagAttributes(BaseJSPReader.XML_STYLE);

		String id = (String) attrBind.get("id");
		String clazz = (String) attrBind.get("class");
		String scope = (String) attrBind.get("scope");
		String type = (String) attrBind.get("type");
		String beanName = (String) attrBind.get("beanName");

		// before doing anything check for values...
		if (id == null) {
			logger.logMessage("WEB1009","id","useBean");
			throw new JspParseException(
				startLoc,
				"No id specified in usebean action ");
		}

		// The accepted combinations are class alone, type alone, class with type, or type with
		// beanName. class with beanName is rejected, and beanName alone fails the class-or-type
		// check.
		if (clazz == null && type == null) {
			logger.logMessage("WEB1010","class","type","useBean");
			throw new JspParseException(
				startLoc,
				" Either class or type have to be specified in the useBean action ");
		}

		if (clazz != null && beanName != null) {
			logger.logMessage("WEB1011","class","beanName","useBean");
			throw new JspParseException(
				startLoc,
				" Both class and beanName can not be specified in the useBean action ");
		}

		// A missing scope means page. session is allowed only when the page requires a session,
		// and any value other than page, request or application is rejected.
		if (scope == null) {
			scope = "page";
		} else if (scope.equals("session")) {
			if (!servletState.isSessionRequired()) {
				String msg = "Scope of the bean declared as session but a page directive prohibits use of session ";
				logger.logMessage("WEB1100",msg);
				throw new JspParseException(startLoc, msg);
			}
		} else if (
			!scope.equals("page")
				&& !scope.equals("application")
				&& !scope.equals("request")) {
				logger.logMessage("WEB1007"," attribute scope in","useBean action: " + scope);
					throw new JspParseException(
						startLoc,
						"Illegal value for attribute scope in useBean action: "
							+ scope);
			}
		logger.debug("Inside useBeanHandler tag the values are " +
			" id " + " [{0}] clazz" + " [{1}] " + " scope " + " [{2}] "
			+ " type " + " [{3}] " + " beanName" + " [{4}]",
			new Object[] { id, clazz, scope, type, beanName });
		Cursor endLoc = reader.getCursor();
		Region region = new Region(startLoc, endLoc);

		UseBeanGenerator useBeanGen =
			new UseBeanGenerator(region, scope, id, type, clazz, beanName);

		if (hasBody(reader)) {
			// it has a body..
			useBeanGen.setHasBody(true);

			logger.debug("The usebean action has a body");

			//make sure that the use closing tag is matched..
			servletState.addServiceMethodGenerator(useBeanGen);
			// The open generator is registered before parseTill reads toward the closing tag, and
			// the close generator after it, so the if block opened for the body is closed at
			// </jsp:useBean>.
			reader.parseTill(CLOSE_USEBEAN);

			if (reader.matches(CLOSE_USEBEAN)) {
				Cursor startClose = reader.getCursor();
				reader.advance(CLOSE_USEBEAN.length());
				Cursor endClose = reader.getCursor();
				Region closeRegion = new Region(startClose, endClose);
				UseBeanCloseGenerator useBeanCloseGen =
					new UseBeanCloseGenerator(closeRegion);
				servletState.addServiceMethodGenerator(useBeanCloseGen);
			} else {
				logger.logMessage("WEB1100", OPEN_USEBEAN);
				throw new JspParseException(
					startLoc,
					"No matching closing tag for action :" + OPEN_USEBEAN);
			}
		} else {
			// no body so just add the useBeanGeneration
			servletState.addServiceMethodGenerator(useBeanGen);
		}
	}

	/**
	 * Looks two characters back from the cursor; a / there, as in />, marks an action with no
	 * body.
	 */
	private boolean hasBody(BaseJSPReader reader) {
		return !(reader.peekCharAtOffset(-2) == '/');
	}

	/**
	* return true if val is of the form <%= ... %>
	*/
	private static boolean isRequestTimeAttribute(String val) {
		// Surrounding whitespace is ignored, so " <%= x %> " counts; generateBean trims the same
		// way before cutting off the markers.
		String value = val.trim();
		if (value.startsWith("<%=") && value.endsWith("%>")) {
			return true;
		}
		return false;
	}

	/**
	 * Runs the same checks as handle, but the attributes come from the element's Attributes and
	 * the session rule from the framework's page generator. The body flag comes from the base
	 * class's hasBody().
	 */
	public void startElement() throws JspParseException {

		classHelper = handlersVariable.getClassHelper();
		boolean hasBody = hasBody();
		Framework frameWork = handlersVariable.getFrameWork();
		String id = attrs.getValue("id");
		String clazz = attrs.getValue("class");
		String scope = attrs.getValue("scope");
		String type = attrs.getValue("type");
		String beanName = attrs.getValue("beanName");

		if (id == null) {
			logger.logMessage("WEB1009","id","useBean");
			throw new JspParseException(startLoc, "No id specified in usebean action ");
		}

		if (clazz == null && type == null) {
			logger.logMessage("WEB1010","class","type","useBean");
			throw new JspParseException(startLoc," Either class or type have to be specified in the useBean action ");
		}

		if (clazz != null && beanName != null) {
			logger.logMessage("WEB1011","class","beanName","useBean");
			throw new JspParseException(startLoc, " Both class and beanName can not be specified in the useBean action ");
		}

		if (scope == null) {
			scope = "page";
		} else if (scope.equals("session")) {
			if (!frameWork.getstdMethPageGen().getSessionRequired()) {
				String msg = "Scope of the bean declared as session but apage directive prohibits use of session ";
				logger.logMessage("WEB1100",msg);
				throw new JspParseException(startLoc, msg);
			}
		} else if (
			!scope.equals("page")
				&& !scope.equals("application")
				&& !scope.equals("request")) {
				logger.logMessage("WEB1007"," attribute scope in","useBean action: " + scope);
					throw new JspParseException(startLoc,
						"Illegal value for attribute scope in useBean action: "
							+ scope);
			}
		UseBeanGenerator useBeanGen =
			new UseBeanGenerator(startLoc, scope, id, type, clazz, beanName);

		useBeanGen.setHasBody(hasBody);
		// The generator is registered at the start tag; endElement adds the matching close
		// generator only when there is a body.
		frameWork.addServiceMethodGenerator(useBeanGen);

	}

	public void endElement(Region endLoc)
		throws JspParseException { /* handles the closing tag **/
		Region fullRegion = new Region(startLoc, endLoc);
		validate(fullRegion,true,false);
		// The close generator is added only with a body, matching generateFirstTime, which opens
		// the if block only in that case.
		if(hasBody()) {
			logger.debug("The usebean tag has body");
			UseBeanCloseGenerator useBeanCloseGen =
			new UseBeanCloseGenerator(fullRegion);
			handlersVariable.getFrameWork().addServiceMethodGenerator(useBeanCloseGen);
		}
	}
}
