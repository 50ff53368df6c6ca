/*
 * Turns JSP expressions into service-method generators, either by scanning the scripting form in
 * handle or from the XML element body collected before endElement. Each generator keeps the
 * expression's region and characters and writes a statement that prints the expression's value to
 * out.
 */
package com.melnotec.jsp.handler;

import com.melnotec.jsp.api.Debuggable;
import com.melnotec.jsp.api.Framework;
import com.melnotec.jsp.api.JspServiceMethodGenerator;
import com.melnotec.jsp.util.JspServletWriter;
import com.melnotec.jsp.util.JspUtil;
import com.melnotec.util.jsp.parser.BaseJSPReader;
import com.melnotec.util.jsp.parser.Cursor;
import com.melnotec.util.jsp.parser.JspParseException;
import com.melnotec.util.jsp.parser.Region;
import com.melnotec.util.logging.Tracer;
import com.melnotec.util.messages.PLogger;

class JspExpressionHandler extends JspTagHandlerBase {

	/** expression begin tag */
	private static final String OPEN_EXPRESSION = "<%=";

	/** expression end tag */
	private static final String CLOSE_EXPRESSION = "%>";

	private static final Tracer tracer = Tracer.getLogger(JspExpressionHandler.class.getName());
	
	private PLogger logger =  PLogger.getLogger(JspExpressionHandler.class.getName());

	/** 
	 * The <code>ExpressionHandler</code> tag scans the JSP for expressions.
	 * 
	 * @param reader
	 * 		The JSP file reader
	 * @param framework
	 * 		The servlet framework.
	 * 
	 * @throws JspParseException
	 */	
	public void handle(BaseJSPReader reader, ServletFramework framework) throws JspParseException{
		
		reader.advance(OPEN_EXPRESSION.length());
 		Cursor beginExp = reader.getCursor();
 		// Null means the input ended before the closing delimiter; otherwise the reader sits at
 		// the delimiter, so the region holds only the expression between the two.
 		Cursor endExp = reader.skipUntil(CLOSE_EXPRESSION);
 		if (endExp == null)
			throw new JspParseException(reader.getParseComplete(),"Unterminated expression" +
					"(" + OPEN_EXPRESSION + ") tag ");
 		
 		Region region = new Region(beginExp, endExp);

 		// Failures while reading or registering are rethrown as a JspParseException on the region.
 		try {		
 			char[] chars = reader.getChars(region);
 			if(chars != null)
 				framework.addServiceMethodGenerator(new ExpressionGenerator(region, chars));
 			logger.debug("The expression is [{0}] Region  [{1}]",new String(chars),region);
 		}
 		catch (Exception e) { 			
 			String msg_err = "Exception parsing expression handler ";
 			logger.logMessage("WEB1013", "Expression tag"); 			
 			throw new JspParseException(region,msg_err+e);
 		}
 		
 		// Moves past the closing delimiter so scanning continues after the tag.
 		reader.advance(CLOSE_EXPRESSION.length());
	}
	
	public void endElement(Region endRegion)throws JspParseException{
		Framework framework = handlersVariable.getFrameWork();
		Region region = new Region(startLoc,endRegion);
		validate(region,false,true);
		try {		
	 		// A null body registers nothing; otherwise the characters are copied out and text is
	 		// cleared so the body is not reused.
	 		if(text != null){
	 			int len = text.length();
				char[] chars = new char[len];
				text.getChars(0,len,chars,0);
	 			framework.addServiceMethodGenerator(new ExpressionGenerator(region, chars));
				text = null;
	 		}
 		}
 		catch (Exception e) { 			
 			String msg_err = "Exception parsing expression handler ";
 			logger.logMessage("WEB1013", "Expression tag"); 			
 			throw new JspParseException(region,msg_err+e);
 		}
     }
	
	class ExpressionGenerator implements JspServiceMethodGenerator, Debuggable {
		Region region;
		char[] text;
		
		ExpressionGenerator(Region region, char[] text){
			this.region = region;
			this.text = text;
		}
		
		public Region getRegionOfResponsibility() {
			return region;
		}
		
		/**
		 * For the body " x + 1 ", if removeJspQuotes leaves it unchanged, the emitted line is
		 * out.print( x + 1 );.
		 */
		public void generate(JspServletWriter out) throws JspParseException {
			out.print("out.print(");
			out.print(JspUtil.removeJspQuotes(text));
			out.print(");");
			out.println();
		}
	}
}
