/*
 * Handles the getProperty action in both its scripting and XML forms: each path checks that the
 * name and property attributes are present, builds the source region, and registers a
 * service-method generator that emits a runtime lookup of the bean property through
 * JspRuntimeUtil. The handler keeps the class helper taken from the framework in a field, which
 * the inner generator reads when introspecting the bean's class.
 */
package com.melnotec.jsp.handler;

import com.melnotec.jsp.api.Framework;
import com.melnotec.jsp.api.JspServiceMethodGenerator;
import com.melnotec.jsp.util.ClassHelper;
import com.melnotec.jsp.util.JspServletWriter;
import com.melnotec.util.jsp.parser.BaseJSPReader;
import com.melnotec.util.jsp.parser.Cursor;
import com.melnotec.util.jsp.parser.JspParseException;
import com.melnotec.util.jsp.parser.Region;
import com.melnotec.util.messages.PLogger;

import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.util.Hashtable;

class JspGetPropertyHandler extends JspTagHandlerBase {

	/** getProperty begin tag */
	private static final String OPEN_GETPROP = "<jsp:getProperty";
	/**
	 * Assigned on each handle or endElement call; getPropDescriptorOfProp in the inner generator
	 * reads it, so it must be set before that method runs.
	 */
	private ClassHelper classHelper = null;
	private PLogger logger = PLogger.getLogger(JspGetPropertyHandler.class.getName());
	
		
	/** 
	 * The <code>JspGetPropertyHandler</code> tag scans the JSP file for 
	 * getProperty tags and generate the respective codes.
	 * 
	 * @param reader
	 * 		The JSP file reader
	 * @param framework
	 * 		The servlet framework.
	 * 
	 * @throws JspParseException
	 * 		If the name or property attribute is missing.
	 */
	public void handle(BaseJSPReader reader, ServletFramework framework) throws JspParseException{

		classHelper = framework.getClassHelper();
		// Captured before advancing so the region and any error location start at the opening of
		// the tag, not after the tag name.
		Cursor cursor = reader.getCursor();
		reader.advance(OPEN_GETPROP.length());
		// Attributes are parsed with XML-style quoting into a table keyed by attribute name; a
		// missing attribute yields null from get.
		Hashtable attrs = reader.parseTagAttributes(BaseJSPReader.XML_STYLE);
		
		String beanName = (String)attrs.get("name");
		String propName = (String)attrs.get("property"); 
		if (beanName == null) {
			String msg = "Attribute \"name\" not specified in getProperty action ";
			logger.logMessage("WEB1014", "name", "getProperty");
			throw new JspParseException(cursor,msg);
		}
		if (propName == null) {
			String msg = "Attribute \"property\" not specified in getProperty action ";
			logger.logMessage("WEB1014", "property", "getProperty");
			throw new JspParseException(cursor,msg);
		}
		
		// The region ends wherever attribute parsing left the reader, so it covers the whole start
		// tag.
		Region region = new Region(cursor, reader.getCursor());			
			
		logger.debug("The beanname is [{0}]  and property name [{1}] and Jsp Location  [{2}]",
				beanName,propName,region.toString());
		
		framework.addServiceMethodGenerator(new JspGetPropertyGenerator(region,beanName,
					propName));
		
	}
	public void endElement(Region endRegion)throws JspParseException{
		Region region = new Region(startLoc,endRegion);
		validate(region,true,false);
		// The XML path takes the helper and framework from handlersVariable, since endElement
		// receives no reader or framework argument.
		classHelper = handlersVariable.getClassHelper();
		Framework framework = handlersVariable.getFrameWork();
		
		String beanName = attrs.getValue("name");
		String propName = attrs.getValue("property"); 
		if (beanName == null) {
			String msg = "Attribute \"name\" not specified in getProperty action ";
			logger.logMessage("WEB1014", "name", "getProperty");
			throw new JspParseException(region,msg);
		}
		if (propName == null) {
			String msg = "Attribute \"property\" not specified in getProperty action ";
			logger.logMessage("WEB1014", "property", "getProperty");
			throw new JspParseException(region,msg);
		}
		
		logger.debug("The beanname is [{0}]  and property name [{1}] and Jsp Location  [{2}]",
				beanName,propName,region.toString());
		
		framework.addServiceMethodGenerator(new JspGetPropertyGenerator(region,beanName,
					propName));
		
	}
	
	class JspGetPropertyGenerator implements JspServiceMethodGenerator{
		Region region;
		String beanname,propname;
		
		public Region getRegionOfResponsibility(){ return region; }
		
		JspGetPropertyGenerator(Region region, String beanname, String propname){
			this.region = region;
			this.beanname = beanname;
			this.propname = propname;
		}

		/**
		 * For name user and property email this prints
		 * out.write(JspRuntimeUtil.invokePropertyMethodonBean("user","email", pageContext)); with
		 * both names placed inside string literals.
		 */
		public void generate(JspServletWriter out)throws JspParseException{
		    // The property is read at runtime through JspRuntimeUtil.
            out.println("out.write(" +
			    		"JspRuntimeUtil.invokePropertyMethodonBean(\"" + 
			    		beanname +
			    		"\"" + ",\"" + 
			    		propname +
			    		"\"" + ", pageContext));");
		}
		
		/**
		 * Resolves the bean's class through classHelper, introspects it with
		 * java.beans.Introspector, and returns the first property descriptor whose name equals
		 * propname ignoring case, or null when none matches; an unknown class, a null type or an
		 * introspection failure becomes a JspParseException on this region.
		 */
		private PropertyDescriptor getPropDescriptorOfProp()
			throws JspParseException{
			
			try {
					
				Class beanTypeb = null;
				try {
					beanTypeb = classHelper.getBeanType(beanname);
				} catch(ClassNotFoundException e){
					String msg = "Cannot get class of bean " + beanname +
							" in getProperty action:";
							logger.logMessage("WEB1100",msg);
					throw new JspParseException(region,msg+e);
				}
				if (beanTypeb == null) {

					String msg = "Cannot recognize the type of bean " + beanname +
							" in getProperty action ";
							logger.logMessage("WEB1100",msg);
					throw new JspParseException(region,msg);
				}
				BeanInfo beanInfo = Introspector.getBeanInfo(beanTypeb);
			
				if (beanInfo == null) {
					logger.debug("Cannot obtain beaninfo for introspecting bean "+
							"[{0}] in getProperty action ",beanname);
					throw new JspParseException(region,"Cannot obtain beaninfo for introspecting bean "+
							beanname + " in getProperty action ");
				}
				
				PropertyDescriptor pds[] = beanInfo.getPropertyDescriptors();
				// Matching ignores case, so property EMAIL finds a descriptor named email; the
				// first match in descriptor order wins.
				for(int i=0;i<pds.length;i++){
					if(pds[i].getName().equalsIgnoreCase(propname))
						return pds[i];
				}	
			} catch(IntrospectionException ie){
				String msg = "Error introspecting bean " + beanname +
						" in  getProperty action:" + ie;
						logger.debug(msg,ie);
			throw new JspParseException(region,msg);				
			}
			
			return null;
		}
	}
}
