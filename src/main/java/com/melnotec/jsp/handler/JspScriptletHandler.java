/*
 * Turns scriptlet code into generators that copy it verbatim into the service method. handle reads
 * the standard "<% ... %>" form straight from the reader, while endElement takes the body text
 * collected for the XML form. Both wrap the text in a ScriptletGenerator, which prints it after
 * removeJspQuotes and ends the line.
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

/**
 * Parses and handles the scriptlet tag,&lt;%  %&gt; only
 */

class JspScriptletHandler extends JspTagHandlerBase {


  private static final String OPEN_SCRIPTLET  = "<%";
  private static final String CLOSE_SCRIPTLET = "%>";
  private static final Tracer tracer = Tracer.getLogger(JspScriptletHandler.class.getName());

  private PLogger logger = PLogger.getLogger(JspScriptletHandler.class.getName());
  
   public void handle(BaseJSPReader reader, ServletFramework fw) throws JspParseException {
	 
   	Cursor cursor;
    char[] data;
    reader.advance(OPEN_SCRIPTLET.length());
    // The cursor is taken after skipping "<%", so the region and the copied text exclude both
    // delimiters: "<% x++; %>" yields " x++; ".
    cursor = reader.getCursor();
    Cursor tmp = reader.skipUntil(CLOSE_SCRIPTLET);

    // A null result means no "%>" was found, and the error points at the start of the scriptlet
    // body.
    if (tmp == null) {
      String message = "Unterminated scriptlet(<%) tag ";
      logger.logMessage("WEB1012",OPEN_SCRIPTLET);
      throw new JspParseException(cursor,message);
    }

    Region region = new Region(cursor, tmp);
    try {
	  	data = reader.getChars(region);
      // When getChars returns null no generator is added, yet the closing delimiter is still
      // skipped.
      if (data != null) {
        fw.addServiceMethodGenerator(new ScriptletGenerator(region, data));
        logger.debug(" In scriptlet handler coming data is  [{0}]",new String(data));
      }
    }
	  catch (Exception e) {
      String message =  "Exception parsing scriptlet " + e;
      logger.logMessage("WEB1013","scriptlet");
      throw new JspParseException(region, message); 
    }
    reader.advance(CLOSE_SCRIPTLET.length());
  }

  class ScriptletGenerator implements JspServiceMethodGenerator, Debuggable {
    Region region;
    char[] text;

    ScriptletGenerator(Region region, char[] text) { 
      this.region = region; 
      this.text = text; 
    }

    public Region getRegionOfResponsibility() {
      return region;
    }

    public void generate(JspServletWriter writer) throws JspParseException {
      writer.print(JspUtil.removeJspQuotes(text));
      // The trailing newline keeps the scriptlet code apart from whatever the next generator
      // prints.
      writer.println();
    }
  }

  /**
   * Adds a scriptlet generator for the collected body text.
   */
  
  public void endElement(Region region) throws JspParseException {
    validate(region,false,true);
    Framework framework = handlersVariable.getFrameWork();
    // The generator's region runs from the element's start location to its end tag.
    Region reg = new Region(startLoc, region);
    try {
      if(text != null ) {
        int len = text.length();
        char c[] = new char[len];
        text.getChars(0, len , c, 0);
        ScriptletGenerator generator = new ScriptletGenerator(reg,c);
        framework.addServiceMethodGenerator(generator);
        logger.debug(" In scriptlet handler coming data is  [{0}]",new String(c));
        // Clearing the text means a repeated endElement without new body text adds no second
        // generator.
        text = null;
     }
    } catch(Exception e) {
       String message = "Exception parsing template text " + e;
       logger.logMessage("WEB1013","scriptlet");
       throw new JspParseException(reg, message);   
    }
  }
}
