/*
 * Turns a <jsp:params> element into two pieces of generated service-method code. The start
 * generator declares a fresh Hashtable and a one-element String array. The end generator passes
 * that Hashtable to addVolatileParameters on the request wrapper. startElement and endElement
 * register these generators for the XML form, and their order in the framework fixes the order in
 * the output, so the declaration comes before the call that uses it. handle covers the standard
 * syntax and only checks that a closing tag follows, then moves the reader past it.
 */
package com.melnotec.jsp.handler;

import com.melnotec.jsp.api.Framework;
import com.melnotec.jsp.api.JspServiceMethodGenerator;
import com.melnotec.jsp.util.JspServletWriter;
import com.melnotec.util.jsp.parser.BaseJSPReader;
import com.melnotec.util.jsp.parser.Cursor;
import com.melnotec.util.jsp.parser.JspParseException;
import com.melnotec.util.jsp.parser.Region;
import com.melnotec.util.messages.PLogger;

/**
 * Parses and handles the &lt;jsp:params&gt; tag. Generates the code that
 * collects the nested parameters and adds them to the request.
 */

class JspParamsHandler extends JspTagHandlerBase {

  private static final String OPEN_PARAMS_TAG = "<jsp:params>";

  private static final String CLOSE_PARAMS_TAG = "</jsp:params>";

  private PLogger logger = PLogger.getLogger(JspParamsHandler.class.getName());

  public void startElement() throws JspParseException { 
    JspServiceMethodGenerator generator = 
      new JspParamsStartGenerator(startLoc);
    handlersVariable.getFrameWork().addServiceMethodGenerator(generator);
  }

  public void endElement(Region region) throws JspParseException {
    Framework framework = handlersVariable.getFrameWork();
    // The end generator's region spans from the opening tag's start to the end tag, so it covers
    // the whole element.
    Region reg = new Region(startLoc, region);
    JspServiceMethodGenerator generator = 
      new JspParamsEndGenerator(reg);
    framework.addServiceMethodGenerator(generator);
  }

  public void handle(BaseJSPReader reader, ServletFramework fw) throws JspParseException {
    Cursor cursor = reader.getCursor();
    reader.advance(OPEN_PARAMS_TAG.length());
    // This region covers just the opening tag and is used only to locate the error if the closing
    // tag is missing.
    Region reg = new Region(cursor, reader.getCursor());
    reader.parseTill(CLOSE_PARAMS_TAG);

    // If parsing does not leave the reader at the closing tag, the element is unterminated and
    // parsing stops with an error.
    if(!reader.matches(CLOSE_PARAMS_TAG)) {
      String message = "No matching closing tag for action :<jsp:params>";
      logger.logMessage("WEB1012", OPEN_PARAMS_TAG);
      throw new JspParseException(reg, message);
    }
    reader.advance(CLOSE_PARAMS_TAG.length());
  }

  class JspParamsEndGenerator implements JspServiceMethodGenerator {
    Region region;
    Cursor start;

    public Region getRegionOfResponsibility() {
      return region;
    }

    JspParamsEndGenerator(Region region, Cursor start) {
      this.region = region;
      this.start = start;
    }

    JspParamsEndGenerator(Region region) {
      this.region = region;
    }

    public void generate(JspServletWriter writer) throws JspParseException {
      /* 
       * the new param vars are added here. 
       */
      writer.println("__melnotecHttpServletRequest.addVolatileParameters(__melnotec_new_param_attribs);");
    }
  }

  class JspParamsStartGenerator implements JspServiceMethodGenerator {
    Region region;
    Cursor start;

    public Region getRegionOfResponsibility() {
      return region;
    }

    JspParamsStartGenerator(Region region, Cursor start) {
      this.region = region;
      this.start = start;
    }

    JspParamsStartGenerator(Region region) {
      this.region = region;
    }

    public void generate(JspServletWriter writer) throws JspParseException {
      writer.println("Hashtable __melnotec_new_param_attribs = new Hashtable();");
      writer.println("String[] __melnotec_str_array = new String[1];");
    }
  }
}
