/*
 * Turns jsp:include and jsp:forward actions into service-method generators, either from element
 * callbacks (startElement then endElement, which share the page/flush array) or by reading JSP
 * syntax directly in handle. For an action with a body, a generator that declares a parameter map
 * is registered first, the body's jsp:param generators add puts to it, then the dispatch generator
 * appends those entries to the URL's query string, and a closing generator follows. The
 * framework's include/forward count names the map and its helper variables. It is incremented only
 * when a bodied action ends, so each bodied action gets its own suffix, while bodiless actions
 * reuse the current value and declare nothing.
 */
package com.melnotec.jsp.handler;

import com.melnotec.jsp.api.Framework;
import com.melnotec.jsp.api.JspServiceMethodGenerator;
import com.melnotec.jsp.util.JspServletWriter;
import com.melnotec.jsp.util.JspUtil;
import com.melnotec.util.jsp.parser.BaseJSPReader;
import com.melnotec.util.jsp.parser.Cursor;
import com.melnotec.util.jsp.parser.JspParseException;
import com.melnotec.util.jsp.parser.Region;
import com.melnotec.util.messages.PLogger;

import java.util.Hashtable;

class JspIncludeAndForwardHandler extends JspTagHandlerBase{

	private static final String OPEN_INCLUDE_TAG = "<jsp:include";
	private static final String CLOSE_INCLUDE_TAG = "</jsp:include>";
	private static final String OPEN_FORWARD_TAG = "<jsp:forward";
	private static final String CLOSE_FORWARD_TAG = "</jsp:forward>";
	/**
	 * Holds the page expression at index 0 and the flush text at index 1. startElement fills it
	 * and endElement reads it, so the two must be called in that order for the same element.
	 */
	private String[] pageFlushStr;
	private static final String defaultFlushValue = "true";
	
	private PLogger logger = PLogger.getLogger(JspIncludeAndForwardHandler.class.getName());
	
	public void startElement() throws JspParseException {
		
		pageFlushStr = new String[2];
		
		pageFlushStr[0] = attrs.getValue("page");
		pageFlushStr[1] = attrs.getValue("flush");
		
		if(pageFlushStr[1] == null)
			pageFlushStr[1] = defaultFlushValue;
		
		Framework frameWork = (Framework)handlersVariable.getFrameWork(); 
			
		// Because flush has already been filled in, only page needs checking here. An element with
		// page alone, or page plus flush, passes; a third attribute or a missing page fails.
		if ((attrs.getLength() > 2) || (pageFlushStr[0] == null)){  // at most two ..
			String msg = "Illegal attributes for action. \"page\" and \"flush\" are the only possible attributes ";
			logger.logMessage("WEB1019", "jsp:include/forward", "page", "flush");	
			throw new JspParseException(startLoc,msg);
		}
		
	    // Converts the XML-syntax page value: "%=expr%" yields the raw Java expression between the
	    // markers, and anything else is quoted as a constant. For example, "  %=base%  " is
	    // trimmed and becomes "base".
	    pageFlushStr[0] = interpretForXml(startLoc.getStart(),pageFlushStr[0]);
	    logger.debug("The pageValue in JspIncludeAndForwardHandler  [{0}]  Location of tag is  [{1}]",
			pageFlushStr[0], startLoc);
	    
	    int includeForwardCount = frameWork.getIncludeForwardCount();
	    
	    // A bodied action registers its map declaration now, before its jsp:param children are
	    // handled, so their puts are emitted after the map exists. A bodiless action registers
	    // nothing until endElement.
	    if(hasBody()){
	    	frameWork.addServiceMethodGenerator(
	    			new JspIncludeAndForwardBodyStartGenerator(startLoc,pageFlushStr[0],includeForwardCount)); 
	    }
	    
	}

	public void endElement(Region region) throws JspParseException {
		 
		Region r = new Region(startLoc,region);
		
		Framework frameWork = (Framework)handlersVariable.getFrameWork(); 
		
		// The count is read again rather than kept from startElement. jsp:param handling only
		// reads the count, so for a body of params this is the same suffix the body-start
		// generator used.
		int includeForwardCount = frameWork.getIncludeForwardCount(); 
		
		if(hasBody()){
			
			// Any element other than jsp:include that reaches here is generated as a forward. The
			// dispatch generator is added after the params' puts and before the closing generator.
			if(namespacerawName[1].equals("jsp:include")){
				frameWork.addServiceMethodGenerator(new JspIncludeGenerator(r,pageFlushStr,includeForwardCount,true));
			}else{
				frameWork.addServiceMethodGenerator(new JspForwardGenerator(r,pageFlushStr[0],includeForwardCount,true));
			}
			
			frameWork.addServiceMethodGenerator(
					new JspIncludeAndForwardBodyEndGenerator(r,pageFlushStr[0],includeForwardCount));
			
			// Bumping the count after the closing generator gives the next bodied action a new map
			// name, for example __melnotec_new_param_attribs0 and then
			// __melnotec_new_param_attribs1. This avoids declaring the same variable twice in one
			// generated method.
			frameWork.setIncludeForwardCount(includeForwardCount+1);
			
		}else{
			
			if(namespacerawName[1].equals("jsp:include")){
				frameWork.addServiceMethodGenerator(new JspIncludeGenerator(r,pageFlushStr,includeForwardCount,false));
			}else{
				frameWork.addServiceMethodGenerator(new JspForwardGenerator(r,pageFlushStr[0],includeForwardCount,false));
			}
			
		}
		
		
	}

	/**
	 * Parses the attributes after the tag name for the JSP-syntax path and returns {page
	 * expression, flush}. page is required and at most two attributes are allowed. flush, if
	 * given, must be exactly "true" or "false", so "yes" or "TRUE" is rejected; if absent it
	 * defaults to "true".
	 */
	private String[] getUrl(BaseJSPReader reader) throws JspParseException {
		
		Hashtable h = reader.parseTagAttributes(BaseJSPReader.XML_STYLE);
		String pageURL = (String) h.get("page"); 
		String flush   = (String) h.get("flush");
		
		if((h.size() > 2) || (pageURL == null)){
			String msg = "Illegal attributes for action  ."+
						 "\"page\" and \"flush\"=\"true\" are the only possible attribute ";
			logger.logMessage("WEB1019", "jsp:include/jsp:forward tags", "page", "flush");
			throw new JspParseException(reader.getCursor(),msg);
		}
		if((flush != null)&&(!(flush.equals("true")))&&(!(flush.equals("false")))){
			String msg = "Illegal value of flush attribute " + flush + ". Its value can be true/false only";
			logger.logMessage("WEB1007", "flush", "jsp:include/jsp:forward tags");
			throw new JspParseException(reader.getCursor(),msg);
		}
		Cursor c        =  reader.getCursor();
		String[] pageFlushStr = new String[2];
		pageFlushStr[0] = interpret(c,pageURL);
		pageFlushStr[1] = (flush == null)?"true":flush;
		return pageFlushStr;
	}
	
	/**
	 * Converts a JSP-syntax page value: a trimmed "<%=expr%>" yields expr via substring(3,
	 * length-2), so "<%= p %>" gives " p ". An opening "<%=" without a closing "%>" is a parse
	 * error, and anything else is quoted as a constant.
	 */
	private String interpret(Cursor cursor, String value) throws JspParseException {
		String newValue = null;
		String trimmedValue = value.trim();
		if(trimmedValue.startsWith("<%=")){
			if(trimmedValue.endsWith("%>")){
				newValue = trimmedValue.substring(3,trimmedValue.length() - 2);
			}else{
				String msg = " Illegal declaration of request-time attribute value " + value; 
				logger.logMessage("WEB1018", value, "jsp:include/forward ");
				throw new JspParseException(cursor,msg);
			}
		}else{
			newValue = JspUtil.quoteString(trimmedValue);
		}
		return newValue;
	}
	
	/**
	 * XML-syntax counterpart of interpret, where an expression is written "%=expr%". substring(2,
	 * length-1) strips the markers, and a value that starts with "%=" but does not end with "%" is
	 * rejected.
	 */
	private String interpretForXml(Cursor cursor, String value) throws JspParseException {
		
		String newValue = null;
		String trimmedValue = value.trim();
		if(trimmedValue.startsWith("%=")){
			if(trimmedValue.endsWith("%")){
				newValue = trimmedValue.substring(2,trimmedValue.length() - 1);
			}else{
				String msg = " Illegal declaration of request-time attribute value " + value; 
				logger.logMessage("WEB1018", value, "jsp:include/forward ");
				throw new JspParseException(cursor,msg);
			}
		}else{
			newValue = JspUtil.quoteString(trimmedValue);
		}
		return newValue;
	}
	
	
	/**
	 * Expects the reader at the '<' of the action. For each form it consumes the opening tag and
	 * attributes. A self-closing tag gets a single dispatch generator; otherwise it registers the
	 * map declaration, consumes the body up to the closing tag, registers the dispatch and closing
	 * generators, and bumps the count. Any other tag raises JspParseException.
	 */
	public void handle(BaseJSPReader reader, ServletFramework framework)throws JspParseException{

		Cursor start = reader.getCursor(); 
				
		if(reader.matches(OPEN_INCLUDE_TAG)){
			
			reader.advance(OPEN_INCLUDE_TAG.length());
			
			String[] pageFlushStr = getUrl(reader);
				
			// The region covers only the opening tag, from '<' to the end of the attributes, and
			// every generator of this action reports it.
			Region region = new Region(start,reader.getCursor());
			
			int includeForwardCount = framework.getIncludeForwardCount();
			
			if(hasBody(reader)){
				
				// Registered before the body is parsed, so the map declaration precedes any
				// jsp:param put that refers to it.
				framework.addServiceMethodGenerator(
							new JspIncludeAndForwardBodyStartGenerator(region,pageFlushStr[0],includeForwardCount));
				
				// Now eat the body.
				reader.parseTill(CLOSE_INCLUDE_TAG);
				// The closing tag must be at the cursor once the body is consumed; otherwise the
				// action is reported as unclosed.
				if(reader.matches(CLOSE_INCLUDE_TAG)){
					reader.advance(CLOSE_INCLUDE_TAG.length());
	
					framework.addServiceMethodGenerator(new JspIncludeGenerator(region,pageFlushStr,includeForwardCount,true));
					framework.addServiceMethodGenerator(new JspIncludeAndForwardBodyEndGenerator(region,pageFlushStr[0],includeForwardCount));				
					framework.setIncludeForwardCount(includeForwardCount + 1);
				}else{
					String msg = "No matching closing tag for action :" + OPEN_INCLUDE_TAG;
					logger.logMessage("WEB1012", OPEN_INCLUDE_TAG);
					throw new JspParseException(region,msg);
				}
			}else{
				framework.addServiceMethodGenerator(new JspIncludeGenerator(region,pageFlushStr,includeForwardCount,false));
			}
		}else if(reader.matches(OPEN_FORWARD_TAG)){
			
			// Same steps as the include branch, with JspForwardGenerator as the dispatch.
			reader.advance(OPEN_FORWARD_TAG.length());

			String[] pageFlushStr = getUrl(reader);
			
			Region region = new Region(start,reader.getCursor());
			
			int includeForwardCount = framework.getIncludeForwardCount();
			
			if(hasBody(reader)){
				
				framework.addServiceMethodGenerator(
						new JspIncludeAndForwardBodyStartGenerator(region,pageFlushStr[0],includeForwardCount));
				
				// eat the body of jsp:forward
				reader.parseTill(CLOSE_FORWARD_TAG);
				if(reader.matches(CLOSE_FORWARD_TAG)){
					reader.advance(CLOSE_FORWARD_TAG.length());

					framework.addServiceMethodGenerator(new JspForwardGenerator(region,pageFlushStr[0],includeForwardCount,true));
					framework.addServiceMethodGenerator(new JspIncludeAndForwardBodyEndGenerator(region,pageFlushStr[0],includeForwardCount));				
					framework.setIncludeForwardCount(includeForwardCount + 1);
	
				}else{
					String msg = "No matching closing tag for action :" + OPEN_FORWARD_TAG;
					logger.logMessage("WEB1012", OPEN_FORWARD_TAG);
					throw new JspParseException(region,msg);
				}
			}else{
				framework.addServiceMethodGenerator(new JspForwardGenerator(region,pageFlushStr[0],includeForwardCount,false));
			}
		}else{
			String msg = "JspIncludeAndForwardHandler is not capable of handling other tags ";
			logger.logMessage("WEB1100",start.toString() + msg);
			throw new JspParseException(start,msg);
		}
	}

	
	
	/**
	 * Looks two characters back from the cursor. After attribute parsing the cursor sits just past
	 * the tag's '>', so this sees the character before '>'.
	 */
	private boolean hasBody(BaseJSPReader reader) {
		// a tag ending in "/>" has no body
	   return !(reader.peekCharAtOffset(-2) == '/');
	}


	/**
	 * Emits code that appends the collected jsp:param names and values, URL-encoded, to the query
	 * string of the page's URL, which the container's dispatcher merges into the request's
	 * parameters for the include or forward. Returns the variable that holds the URL.
	 */
	static String generateParamQuery(JspServletWriter writer, String url, int count) {
		// Variable names derive from count, which matches the map declared by the body-start
		// generator and keeps the variables of several actions apart in one method.
		String var = "__melnotec_param_url" + count;
		writer.println("String " + var + " = " + url + ";");
		writer.println("for (java.util.Iterator params" + count + " = __melnotec_new_param_attribs" + count + ".entrySet().iterator(); params" + count + ".hasNext();) {");
		writer.indentMore();
		writer.println("java.util.Map.Entry param" + count + " = (java.util.Map.Entry) params" + count + ".next();");
		// '?' goes before the first parameter unless the URL already has one; after that, '&' is
		// used. With url "a.jsp" and entries x=1 and y=2 the result is "a.jsp?x=1&y=2", in the
		// map's iteration order. A URL of "a.jsp?z=0" gets "&x=1" appended.
		writer.println(var + " += (" + var + ".indexOf('?') < 0 ? \"?\" : \"&\") + java.net.URLEncoder.encode((String) param" + count
				+ ".getKey(), \"UTF-8\") + \"=\" + java.net.URLEncoder.encode((String) param" + count + ".getValue(), \"UTF-8\");");
		writer.closeCurlyBraces();
		return var;
	}
	
	/**
	 * Emits the empty per-action map that the body's jsp:param puts fill.
	 */
	class JspIncludeAndForwardBodyStartGenerator implements JspServiceMethodGenerator {
		private boolean hasBody = false;
		String url = "";
		Region region;
		/**
		 * Suffix for the generated map name; it must equal the value used by the jsp:param and
		 * dispatch generators of the same action.
		 */
		int includeForwardCount ;
		
		JspIncludeAndForwardBodyStartGenerator(Region r, String url,int includeForwardCount){
		   this.region = r;
		   this.url = url;
		   this.includeForwardCount = includeForwardCount;
		}
		
		protected void setHasBody(boolean state){
		   this.hasBody = state; 	
		}

		public Region getRegionOfResponsibility() {
			return this.region;
		}

		public void generate(JspServletWriter writer)
				throws JspParseException {
			
			writer.println("// <param> tag operations strting.....");
			// Declares, then assigns, a fresh HashMap named with the count, for example
			// __melnotec_new_param_attribs2 when the count is 2.
			writer.println("java.util.Map __melnotec_new_param_attribs"+ includeForwardCount+"= null;");
			writer.println("__melnotec_new_param_attribs"+includeForwardCount + " = new java.util.HashMap();");
		}

		
		
	}

	/**
	 * Closes the action's parameters: they travel in the dispatched URL's query string, so they do
	 * not outlive the include or forward.
	 */
	class JspIncludeAndForwardBodyEndGenerator implements JspServiceMethodGenerator {
		private boolean hasBody = false;
		String url = "";
		Region region;
		int includeForwardCount ;
		
		JspIncludeAndForwardBodyEndGenerator(Region r, String url,int includeForwardCount){
		   this.region = r;
		   this.url = url;
		   this.includeForwardCount = includeForwardCount;
		}
		
		protected void setHasBody(boolean state){
		   this.hasBody = state; 	
		}
		
		public void generate(JspServletWriter writer) throws JspParseException {
			writer.println("// the parameters lasted only for the dispatch");
		}

		public Region getRegionOfResponsibility() {
			return this.region;
		}
		
	}

	class JspForwardGenerator implements JspServiceMethodGenerator {

		String url = "";
		Region region;
		int includeForwardCount;
		/**
		 * True when the action had a body, so a parameter map was declared; only then may generate
		 * refer to it.
		 */
		boolean HAS_PARAM;
		
		JspForwardGenerator(Region r,String url,int includeForwardCount,boolean HAS_PARAM){
		   this.region = r;
		   this.url = url;

		   this.includeForwardCount = includeForwardCount;
		   this.HAS_PARAM = HAS_PARAM;
		}
		
		public Region getRegionOfResponsibility() {
			return this.region;
		}

		/**
		 * With params, appends them to the forwarded URL's query string. Each value must be a
		 * String at run time, or the generated cast fails.
		 */
		public void generate(JspServletWriter writer) throws JspParseException {
			
			// target is either the variable holding the URL with its query string appended or,
			// without params, the page expression itself.
			String target = HAS_PARAM ? generateParamQuery(writer, url, includeForwardCount) : url;
			
			// Buffered page output is cleared before the forward is emitted.
			writer.println("out.clearBuffer();");
			
			writer.println("pageContext.forward("+target+");");
			
			// A conditional return ends the service method after the forward so the rest of the
			// page does not run. A bare return would make any statement emitted after it
			// unreachable, which Java rejects.
			writer.println("if ("+JspUtil.getForwardDummyVariableName()+") return ;");
			
		}
	}

	class JspIncludeGenerator implements JspServiceMethodGenerator {
		private boolean hasBody=false;
		String url = "";
		/**
		 * Note : Need not use flush attribute in code generation.
		 * */
		
		String flush = "";
		
		Region region;
		int includeForwardCount;
		/**
		 * True when the action had a body, so a parameter map exists for generate to read.
		 */
		boolean HAS_PARAM;
		
		JspIncludeGenerator(Region r,String[] pageFlushStr,int includeForwardCount,boolean HAS_PARAM){
		   this.region = r;
		   this.url = pageFlushStr[0];
		   this.flush = pageFlushStr[1]; 
		   this.includeForwardCount = includeForwardCount;
		   this.HAS_PARAM = HAS_PARAM;
		}
		
		protected void setHasBody(boolean state){
		   this.hasBody = state; 	
		}
		
		public Region getRegionOfResponsibility() {
			return this.region;
		}

		/**
		 * Same params as the forward generator; an include keeps the buffer and lets the rest of
		 * the page run.
		 */
		public void generate(JspServletWriter writer) throws JspParseException {
			
			String target = HAS_PARAM ? generateParamQuery(writer, url, includeForwardCount) : url;
			
			writer.println("pageContext.include("+target+");");
			
		}
		
	}
}
