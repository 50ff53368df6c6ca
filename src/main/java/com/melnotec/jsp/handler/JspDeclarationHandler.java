/*
 * Turns JSP declarations into declaration generators registered with the framework, either by
 * scanning the scripting form in handle or from the XML element body collected before endElement.
 * Each generator keeps the declaration's source region and characters and, when generating, prints
 * them after JspUtil.removeJspQuotes followed by a newline.
 */
package com.melnotec.jsp.handler;

import com.melnotec.jsp.api.Debuggable;
import com.melnotec.jsp.api.Framework;
import com.melnotec.jsp.api.JspDeclarationGenerator;
import com.melnotec.jsp.util.JspServletWriter;
import com.melnotec.jsp.util.JspUtil;
import com.melnotec.util.jsp.parser.BaseJSPReader;
import com.melnotec.util.jsp.parser.Cursor;
import com.melnotec.util.jsp.parser.JspParseException;
import com.melnotec.util.jsp.parser.Region;
import com.melnotec.util.messages.PLogger;

class JspDeclarationHandler extends JspTagHandlerBase{

	/** declaration begin tag */
	private static final String OPEN_DECLARATION = "<%!";

	/** declaration end tag */
	private static final String CLOSE_DECLARATION = "%>";

	private PLogger logger = PLogger.getLogger(JspDeclarationHandler.class.getName());
	

	/** 
	 * The <code>DeclarationHandler</code> tag scans the jsp file for declaration 
	 * tags and generate the respective codes.
	 * 
	 * @param reader
	 * 		The JSP file reader
	 * @param framework
	 * 		The servlet framework.
	 * 
	 * @throws JspParseException
	 */	
	public void handle(BaseJSPReader reader, ServletFramework framework) throws JspParseException{
		
		reader.advance(OPEN_DECLARATION.length());
 		Cursor beginDeclaration = reader.getCursor();
 		// skipUntil yields null when the input ends before the closing delimiter; otherwise the
 		// reader is left at the delimiter, so the region covers only the text between the two
 		// delimiters.
 		Cursor endDeclaration = reader.skipUntil(CLOSE_DECLARATION);
 		if (endDeclaration == null)
			throw new JspParseException(reader.getParseComplete(),"Unterminated declaration" +
					"(" + OPEN_DECLARATION + ") tag ");
 		 		
 		Region region = new Region(beginDeclaration, endDeclaration);
 		
 		// Any failure reading the region or registering the generator is rethrown as a
 		// JspParseException located at the region.
 		try {		
 			char[] chars = reader.getChars(region);
 			if(chars != null)
 				framework.addDeclarationGenerator(new DeclarationGenerator(region, chars));
 			logger.debug("The declaration statement is  [{0}]  Region  [{1}]",new String(chars),region);
 		}
 		catch (Exception e) { 			
 			String msg_err = " Exception parsing declaration handler ";
 			logger.logMessage("WEB0035", region,e.getMessage());
 			throw new JspParseException(region,msg_err+e);
 		}
 		// Leaves the reader just past the closing delimiter so the caller resumes scanning after
 		// the tag.
 		reader.advance(CLOSE_DECLARATION.length()); 		
	}

	public void endElement(Region endRegion) throws JspParseException{
		Framework framework = handlersVariable.getFrameWork();
		// The XML form's region runs from the start element's location to the end element's
		// region.
		Region region = new Region(startLoc,endRegion);
		validate(region,false,true);
		try {		
	 		if(text != null){
	 			int len = text.length();
				// The body is copied into its own char array for the generator, and text is
				// cleared afterwards so the same body is not registered twice.
				char[] chars = new char[len];
				text.getChars(0,len,chars,0);
	 			framework.addDeclarationGenerator(new DeclarationGenerator(region, chars));
				text = null;
	 		}
	 			
 			logger.debug("The declaration statement is [{0}]  Region  [{1}]",text,region);
 		}
 		catch (Exception e) { 			
 			String msg_err = " Exception parsing declaration handler ";
 			logger.logMessage("WEB0035", region,e.getMessage());
 			throw new JspParseException(region,msg_err+e);
 		}
	} 	
			
	class DeclarationGenerator implements JspDeclarationGenerator, Debuggable {
		
		Region region;
		char[] text;
		
		DeclarationGenerator(Region region,char[] text){
			this.region = region;
			this.text = text;
		}
		public Region getRegionOfResponsibility(){ return region; }
		
		public void generate(JspServletWriter out) throws JspParseException{
			out.print(JspUtil.removeJspQuotes(text));
			out.println();
		}
	}
}
