package com.melnotec.jsp.handler;

import com.melnotec.jsp.api.JspServiceMethodGenerator;
import com.melnotec.jsp.util.JspServletWriter;
import com.melnotec.util.jsp.parser.BaseJSPReader;
import com.melnotec.util.jsp.parser.Cursor;
import com.melnotec.util.jsp.parser.JspParseException;
import com.melnotec.util.jsp.parser.Region;
import com.melnotec.util.messages.PLogger;

import java.util.Hashtable;

/**
 * Parses and handles the servlet tag,&lt;servlet &gt; only
 * The tag can have attributes code and name. We use the name or code
 * to include the servlet, through a RequestDispatcher for absolute paths.
 */

public class JspServletHandler extends JspTagHandlerBase {

  /**
   * "<servlet" has no closing ">" because attributes follow it.
   */
  private static final String OPEN_SERVLET_TAG = "<servlet", CLOSE_SERVLET_TAG =  "</servlet>";

  private String servletName = null;

  private PLogger logger = PLogger.getLogger(JspIncludeAndForwardHandler.class.getName());

  private final static String defaultFlushValue = "true";

  /**
   * Index 0 holds the name attribute and index 1 the code attribute, each normalised by
   * parseServletName.
   */
  private String[] nameCodeStr = new String[2];

  /**
   * Receives notification of the end of an element. Does nothing.
   *
   * @param region the Region of the end tag.
   * @exception JspParseException Any Exception wrapped in this class.
   */

  public void endElement(Region region) throws JspParseException {

  }

  private String[] getUrl(BaseJSPReader reader)throws JspParseException {

    // Only "name" and "code" are read; other attributes are ignored, and an absent one gives null.
    Hashtable hashTable = reader.parseTagAttributes(BaseJSPReader.XML_STYLE);
    String nameStr = (String)hashTable.get("name");
    String codeStr = (String)hashTable.get("code");

    nameCodeStr[0] = parseServletName(nameStr);
    nameCodeStr[1] = parseServletName(codeStr);

    return nameCodeStr;
  }
  
  /**
   * Strips a trailing ".class" and turns dots into slashes unless the value ends in ".jsp".
   * Example: "com.x.MyServlet.class" becomes "com/x/MyServlet", "/a/page.jsp" stays as it is, and
   * null stays null.
   */
  public String parseServletName(String serName){
    if(serName != null){
      if ( serName.endsWith(".class"))
        serName = serName.substring(0,serName.lastIndexOf(".class"));

      if (!serName.endsWith(".jsp"))
        serName =  serName.replace('.', '/');
    }else{
      return null;
    }
    
    return serName;
  }

  /**
   * Receives notification of a parsing event for a &lt;servlet&gt; tag
   * with name and code attributes, and adds a generator that includes
   * the servlet.
   *
   * @param reader The JspReader invoking this handler
   * @param fw The ServletFramework to which any generated services might
   *           be added
   *
   * @exception JspParseException If there is a problem parsing a tag. Any Exception is
   *                              wrapped in this class.
   */
  public void handle(BaseJSPReader reader, ServletFramework fw) throws JspParseException {
    Cursor tagStart = reader.getCursor();
    // This handler is registered for "<servlet"; any other text at the cursor is a parse error.
    if (reader.matches(OPEN_SERVLET_TAG)) {
      reader.advance(OPEN_SERVLET_TAG.length());
      String []servletName = getUrl(reader);
      // The region spans the open tag through its parsed attributes.
      Region reg = new Region(tagStart, reader.getCursor());
      JspServiceMethodGenerator generator = new JspSSIGenerator(reg, servletName);
      fw.addServiceMethodGenerator(generator);
    }else {
      String message = "JspIncludeAndForwardHandler is not capable of handling other tags ";
      logger.logMessage("WEB1100", tagStart.toString() + message);
      throw new JspParseException(tagStart,message);
    }
  }

  private boolean hasBody(BaseJSPReader reader) {
    return (( reader.peekCharAtOffset(-2) == (char)47 ) ? false : true);
  }

  class JspSSIGenerator implements JspServiceMethodGenerator {

    Region region;
    String []nameCode;
    private boolean hasBody;
    boolean HAS_PARAM;
    String url;

    JspSSIGenerator(Region region, String[] nameCode) {
      this.url = "";
      this.region = region;
      this.hasBody = false;
      this.nameCode = nameCode;
    }

    protected void setHasBody(boolean hasBody) {
      this.hasBody = hasBody;
    }

    public Region getRegionOfResponsibility() {
      return region;
    }

    public void generate(JspServletWriter writer) throws JspParseException {
      String servletName  = nameCode[0];                                                 
      String servletClass = nameCode[1];
      // Buffered page output is flushed so it comes before the included servlet's output.
      writer.println("out.flush();");
      // code wins over name. If both are null, only the flush is emitted.
      if (servletClass != null) {
        // Absolute paths go through a dispatcher from another context; relative ones go through
        // pageContext.include.
        if (servletClass.startsWith("/")) {
          writePrintln(writer,servletClass);
        }else {
          writer.println("pageContext.include(\"" + servletClass + "\");");
        }  
      }else if (servletName != null) {
        if (servletName.startsWith("/")) {
          writePrintln(writer,servletName);
        }else {
          writer.println("pageContext.include(\"" + servletName + "\");");
        }  
      }
    }

    /**
     * The first path segment selects the context and the rest is the dispatcher path. Example:
     * "/shop/cart/view" gives getContext("/shop/cart/view") and dispatcher "/cart/view"; with no
     * second slash, both use the whole value.
     */
    public void writePrintln(JspServletWriter writer, String val) {
      String cName = val;
      int cEnd = val.indexOf("/",1);
      if (cEnd != -1)
        cName = val.substring(cEnd);
      
      writer.println("{ RequestDispatcher rd = null;");
      writer.println("ServletContext ctx = application.getContext(\""+val+"\");");
      writer.println("if(ctx != null){");
      writer.println("rd = ctx.getRequestDispatcher(\""+cName+"\");");
      writer.println("}");
      // If no context matches, the whole value is dispatched from the root context.
      writer.println("else {");//try with root
      writer.println("ctx = application.getContext(\"/\");");
      writer.println("rd = ctx.getRequestDispatcher(\""+val+"\");");
      writer.println("}");
      // The include is skipped when no dispatcher was found.
      writer.println("if(rd != null )");
      writer.println("    rd.include(request, response); }");
    }
  }
}
