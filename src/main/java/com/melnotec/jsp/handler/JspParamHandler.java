/*
 * Turns each jsp:param into a generator that writes one put() into the parameter map of the
 * enclosing jsp:include or jsp:forward. It is reached either through startElement then endElement,
 * which share the name and value fields, or through handle reading JSP syntax. Both paths hand the
 * generator a Hashtable keyed "name" and "value" plus the framework's current include/forward
 * count. The count is only read here; the enclosing action declared its map under this count and
 * increments it only after its body ends, so the put targets that map.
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

import java.util.Enumeration;
import java.util.Hashtable;

class JspParamHandler extends JspTagHandlerBase {

	private static final String OPEN_PARAM = "<jsp:param";
	private String name;
	private String value;
	private static final String keyName = "name";
	private static final String keyValue = "value";
	 
	private PLogger logger = PLogger.getLogger(JspParamHandler.class.getName());
				
				
	public void startElement() throws JspParseException {
		
		// Exactly two attributes are required, and then both must be name and value. A pair such
		// as name plus id passes the count but fails the null check below.
		if (attrs.getLength() != 2) {
			String msg = "<param> tag can have only two attributes";
			logger.logMessage("WEB1017","param","2");
			throw new JspParseException(startLoc, msg);
		}else{
			name = attrs.getValue(keyName);
			value= attrs.getValue(keyValue);
			if((name == null)||(value == null)){
				String msg = "<param> Non null value for name and value attributes";
				logger.logMessage("WEB1016","name or value","param");
				throw new JspParseException(startLoc, msg);
			}
			logger.debug("In <param> tag attribute value for name  [{0}] and value is  [{1}]", name, value);
		}
	}

	public void endElement(Region region) throws JspParseException {
		Region r = new Region(startLoc,region);
		
		validate(r, true, false);
		
		Framework frameWork = (Framework)handlersVariable.getFrameWork();
		int includeForwardCount = frameWork.getIncludeForwardCount();
		
		// The Hashtable uses the keys generate reads, so both parsing paths share one generator.
		// The earlier null check matters here too, because Hashtable rejects null values.
		Hashtable h = new Hashtable(2);
		h.put(keyName, name);
		h.put(keyValue, value);
		JspParamGenerator g=new JspParamGenerator(r , h,r.getStart(),includeForwardCount);				
		frameWork.addServiceMethodGenerator(g);
		
	}

	public void handle(BaseJSPReader reader,ServletFramework framework)throws JspParseException{
		Cursor start = reader.getCursor();
		
		/* Skip past the opening "<jsp:param" before reading the attributes */
		reader.advance(OPEN_PARAM.length());

		Hashtable h = reader.parseTagAttributes(BaseJSPReader.XML_STYLE);
		if (h.size() != 2) {
			String msg = "<param> tag can have only two attributes";
			logger.logMessage("WEB1017","param","2");
			throw new JspParseException(start, msg);
		}
		Enumeration keys = h.keys();
		// With exactly two distinct keys, requiring each to be name or value means both are
		// present. For example, {name, id} fails when id is reached.
		while(keys.hasMoreElements()){
			String key = (String)keys.nextElement();
			if(!((key.equals(keyName))|| (key.equals(keyValue)))){
				String msg = "<param> Non null value for name and value attributes";
				logger.logMessage("WEB1016","name or value","param");
				throw new JspParseException(start, msg);
			}
		}
		Region region = new Region(start,reader.getCursor());
		int includeForwardCount = framework.getIncludeForwardCount();
		// start is the cursor at '<', kept as the location for parse errors raised later in
		// generate.
		JspParamGenerator g=new JspParamGenerator(region , h ,start,includeForwardCount);				
		framework.addServiceMethodGenerator(g);

	}

	/**
	 *  JspParamGenerator
	 * 
	 * Writes the put() of one <jsp:param> name/value pair into the parameter map
	 * of the enclosing include or forward.
	 */ 
	
	
	class JspParamGenerator implements JspServiceMethodGenerator {

		Hashtable params;
		Region region;
		Cursor start;
		
		int includeForwardCount;
		
		public Region getRegionOfResponsibility() {
			return region;
		}
		
		JspParamGenerator(Region region, Hashtable h , Cursor start,int includeForwardCount){
			this.params = h;
			this.region = region;
			this.start = start;
			this.includeForwardCount = includeForwardCount;
		}
		
		JspParamGenerator(Region region,int includeForwardCount){ 
			this.region = region;
			this.includeForwardCount = includeForwardCount;
		}
		
		public void generate(JspServletWriter writer) throws JspParseException {
			String paramName = (String)params.get(JspParamHandler.keyName);
			String paramValue = (String)params.get(JspParamHandler.keyValue);
			// Both name and value go through interpret, so the name can also be an expression.
			// With count 0, name="x" and value="<%= a %>", the emitted line puts the quoted
			// constant for x with " a " into __melnotec_new_param_attribs0.
			paramValue = interpret(paramValue);
			String pName = interpret(paramName);
			writer.println("__melnotec_new_param_attribs"+includeForwardCount + ".put("+pName+" , "+ paramValue+ ");");
		}
		
		
		
		private String interpret(String value) throws JspParseException {
			/* <param> tag can have both 
			 * value="<%=some_expression%>" or "some_string_constant"
			 * 
			 * => need to interpret it here and generate code appropriately
			 */
			
			String newValue = null;
			String trimmedValue = value.trim();
			
			/*
			 *  Request-time values are <%= %> in JSP syntax and %= % in XML syntax.
			 * */	
				
			
			if( ( trimmedValue.startsWith("%=") && trimmedValue.endsWith("%")) ) {
				newValue = trimmedValue.substring(2,trimmedValue.length() - 1);
		
			}else if( trimmedValue.startsWith("<%=") ){
				
				if(trimmedValue.endsWith("%>")){
					newValue = trimmedValue.substring(3,trimmedValue.length() - 2);
				}else{
					String msg = " Illegal declaration of request-time attribute value " + value; 
					logger.logMessage("WEB1018", value, "param");
					throw new JspParseException(start,msg);
				}
			}else{
				newValue = JspUtil.quoteString(trimmedValue);
			}
			return newValue;
		}
	}
}
