package com.melnotec.jsp.core;

import com.melnotec.jsp.api.JspGenerator;
import com.melnotec.jsp.generator.GeneratorWrapper;
import com.melnotec.jsp.handler.ServletFramework;
import com.melnotec.jsp.util.JspDataObject;
import com.melnotec.jsp.util.JspServletWriter;
import com.melnotec.jsp.util.JspUtil;
import com.melnotec.util.jsp.parser.JspParseException;
import com.melnotec.util.jsp.parser.Region;
import com.melnotec.util.messages.PLogger;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

/**
 * This class generates the java source for the Servlet by calling the different
 * generators for individual elements.
 */
class ServletGenerator {
    private ServletFramework source;

    private PLogger logger = PLogger.getLogger(ServletGenerator.class.getName());

    /**
     * Maps a relative JSP file name to a short id "F<n>".
     */
    private Properties jspFileIdentifier = new Properties();

    /**
     * Holds everything written to the .map file: the URL to the servlet class, region keys to
     * servlet lines, and ids to file names.
     */
    private Properties jspToServletLines = new Properties();

    private int declarationsStartLine;
    private int declarationsEndLine;
    private int serviceMethodStartLine;
    private int serviceMethodEndLine;
    private String servletClass = "";

    private int totalNumberOfLines = -1;
    private boolean generationCompleted = false;

    ServletGenerator(ServletFramework pages) {
        this.source = pages;
    }

    /**
     * @return a boolean indicating whether the generation is complete or not
     */
    public boolean isGenerationComplete() {
        return generationCompleted;
    }

    /**
     * Retrieves the total number of lines in the generated servlet. This method
     * can be used only after the generation is complete. If the number of lines
     * is accessed before calling generate (or before the generation completes),
     * then -1 is returned.
     */
    public int getTotalNumberOfLines() {
        return totalNumberOfLines;
    }
    
    /**
     * Must be set before generateServlet to a class name under com.melnotec.jsp.generated. It names
     * the .map file and is the value stored for the JSP URL.
     */
    public void setVarForLineNumberString(String servletClass) {
        this.servletClass = servletClass;
    }

    /**
     * Retrieves a region responsible for a particular line in the generated
     * servlet. Note: This method can be used only after the generation of the
     * servlet is complete. If this method is accessed before calling generate
     * (or before the generation completes), then null is returned.
     *
     * @param lineInServlet
     *          the line number in the generated servlet.
     * @return the region in the JSP file responsible for the line in servlet.
     */
    public Region getRegionOfJspFileResponsibleForLineInServlet(int lineInServlet) {
        Vector pages = null;
        if (!isGenerationComplete()) {
            logger.debug("The file has not been generated yet ");
        } else if (lineInServlet < 0) {
            logger.debug(" You cannot specify negative line numbers ");
        } else if (lineInServlet > totalNumberOfLines) {
            String message = " The total number of line generated was only " +
                totalNumberOfLines;
            logger.debug(message);
        } else if (lineInServlet <= declarationsStartLine) {
            String message = " The given line " + lineInServlet +
                " is in the class header";
            logger.debug(message);
        } else if (lineInServlet <= declarationsEndLine) {
            pages = source.getDeclarationGenerators();
        } else if (lineInServlet <= serviceMethodStartLine) {
            String message = " The given line " + lineInServlet +
                " is in the constuctor ";
            logger.debug(message);
        } else if (lineInServlet <= serviceMethodEndLine) {
            pages = source.getServiceMethodGenerators();
        }

        if (pages == null) {
            return null;
        }

        // The first generator that claims the line wins, in generation order.
        for (int i = 0; i < pages.size(); i++) {
            GeneratorWrapper gw = (GeneratorWrapper) pages.elementAt(i);
            if (gw.didYouGenerateLineNumber(lineInServlet)) {
                return gw.getRegionOfResponsibility();
            }
        }
        return null;

    }
    
    private void generateJspToServletMap() {
        if (!isGenerationComplete()) return;
        // The JSP's relative URL maps to the servlet class name. The same table later receives the
        // region keys and the reverse ids.
        jspToServletLines.setProperty(source.getJspRelativeURL(), servletClass);
        fillJspToServletMap(source.getDeclarationGenerators());
        fillJspToServletMap(source.getServiceMethodGenerators());
    }
    
    private void fillJspToServletMap(Vector v) {
        // A null or empty list adds nothing, and only debuggable generators are mapped.
        if (v == null || v.size() <= 0) return;
        for (int i = 0; i < v.size(); i++) {
            GeneratorWrapper gw = (GeneratorWrapper) v.elementAt(i);
            if (gw.isDebuggable()) {
                Region r = gw.getRegionOfResponsibility();
                // The recorded servlet line is one past the generator's start line.
                int lineInServlet = gw.getStartLineNum() + 1;
                int lineInFile = r.getEnd().getLine();
                int lineInStartFile = r.getStart().getLine();
                int prefixLength = source.getJspConfig().getWarRoot().length();
                // Assumes the stream name begins with the war root. The root and one leading
                // separator are removed to give a path relative to it.
                String name = r.getStart().getStreamName().substring(prefixLength); 
                if (name.startsWith(File.separator)) name = name.substring(1);
                String value = jspFileIdentifier.getProperty(name);
                if (value == null) {
                    // Ids are handed out in first-seen order: F0, F1 and so on, one per distinct
                    // file name.
                    value = "F" + jspFileIdentifier.size();
                    jspFileIdentifier.setProperty(name, value);
                }                
                // Keys take the form id#(startLine,endLine) and the value is the servlet line,
                // e.g. F0#(3,5)=42. If two regions share the same file and lines, only the last
                // servlet line is kept.
                jspToServletLines.setProperty(value + 
                                          "#("+ lineInStartFile + "," + lineInFile + ")", 
                                          lineInServlet + "");
            }
        }
    }
    
    public Properties getJspToServletMap() {
        return jspToServletLines;
    }

    /**
     * Writes the java source of the servlet using the writer passed. This
     * writes the package name, import statements, constructor, servlet info
     * (getServletInfo() method) and the service method.
     */
    public void generateServlet(JspServletWriter writer) throws JspParseException {
        if (writer == null) {
            logger.debug(" ServletWriter is null ");
        }
        String sclsName = source.getServletClassName();
        if (sclsName == null) {
            logger.debug(" No class name specified for servlet ");
        }
       

        // Section bounds are taken from writer.getLineNum() between these steps. Reordering the
        // calls would shift the ranges used by getRegionOfJspFileResponsibleForLineInServlet.
        generateClassHeader(writer);

        //        Starting line Number for the declarations and expressions
        declarationsStartLine = writer.getLineNum();

        generateDeclarations(writer);

        //      Ending line Number for the declarations and expressions
        declarationsEndLine = writer.getLineNum();

        // The constructor, getServletInfo and the relative-URL members land between
        // declarationsEndLine and serviceMethodStartLine, so line lookups there return null.
        generateConstructorAndInfoMethod(writer);

        generateDefaultIntfMethods(writer);

        //      Starting line Number for service method
        serviceMethodStartLine = writer.getLineNum();

        generateServiceMethod(writer);

        //      Ending line Number for service method
        serviceMethodEndLine = writer.getLineNum();

        generateClassFooter(writer);
        // Until the footer is done these stay -1 and false.
        totalNumberOfLines = writer.getLineNum();
        generationCompleted = true;
    }

    private void generateClassHeader(JspServletWriter writer) {
        // package name statement
        generatePackageStatement(writer);

        writer.println();

        // import statements
        generateImportStatements(writer);

        // class name statement
        generateClassNameStatement(writer);
    }

    private void generateDeclarations(JspServletWriter writer)
        throws JspParseException {
        // //////// DECLARATIONS AND EXPRESSIONS ////////////
        Vector covers = source.getDeclarationGenerators();
        for (int i = 0; i < covers.size(); i++) {
            JspGenerator generator = (JspGenerator) covers.elementAt(i);
            generator.generate(writer);
        }
        // //////// DECLARATIONS AND EXPRESSIONS ENDS ////////////
    }

    private void generateDefaultIntfMethods(JspServletWriter writer) {
        // public final String _melnotecJspRelativeURL="<relativePath>";
        // public String _getMelnotecJspRelativeURL() {
        //   return _melnotecJspRelativeURL;
        // }
        writer.println("public final String _melnotecJspRelativeURL=\"" +
            source.getJspRelativeURL() + "\";");
        writer.indent();
        writer.print("public String _getMelnotecJspRelativeURL()");
        writer.openCurlyBraces();
        writer.println("return _melnotecJspRelativeURL;");
        writer.closeCurlyBraces();
    }

    /**
     * generates the constructor for the servlet and the getServletInfo()
     * method. The constructor passes the errorpageURL and other flags that are
     * set by the page directive to the super class.
     */
    private void generateConstructorAndInfoMethod(JspServletWriter writer) {
        generateConstructor(writer);

        generateServletInfoMethod(writer);
    }

    /**
     * generates the service method.
     */
    private void generateServiceMethod(JspServletWriter writer)
        throws JspParseException {
        generateServiceMethodHeader(writer);

        // /// STATEMENTS and EXPRESSIONS TAG INSIDE PAGE BODY ///////////
        Vector pages = source.getServiceMethodGenerators();
        for (int i = 0; i < pages.size(); i++) {
            JspGenerator current = (JspGenerator) pages.elementAt(i);
            current.generate(writer);
        }
        // /////// -------------TAG BODY ENDS --------------------------
        generateServiceMethodFooter(writer);
    }

    /**
     * generate the footer of class: writes the line number map file and the
     * __lineNumberString field, then closes the opened curly braces.
     */
    private void generateClassFooter(JspServletWriter writer) {
        // Calls indentLess until it reports no level left, putting the footer at the outermost
        // level whatever the generators left open.
        while (writer.indentLess() > 0) {}
        writer.println();
        writer.println();
        try {
            // Set here, before the map is built, because generateJspToServletMap does nothing
            // while generation is incomplete.
            generationCompleted = true;
            generateJspToServletMap();
            // Removes "com.melnotec.jsp.generated" and the following dot, so
            // com.melnotec.jsp.generated.a.Foo gives a.Foo.map. A shorter servletClass makes
            // substring throw. The catch below logs it, and then neither the .map file nor
            // __lineNumberString is written, but the class is still closed.
            String fileName = servletClass.substring("com.melnotec.jsp.generated".length() + 1);
            File file = new File(source.getJspConfig().getParam("gen_java_dir"), 
                                 fileName + ".map");
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            
            // Adds the reverse entries, id to file name (for example F0=x.jsp), so the stored map
            // can be read in both directions.
            Enumeration eNum = jspFileIdentifier.propertyNames();
            while (eNum.hasMoreElements()) {
                String key = (String) eNum.nextElement();
                String value = jspFileIdentifier.getProperty(key);
                jspToServletLines.setProperty(value, key);
            }            
            // The same stored properties text goes to the .map file and, escaped again by
            // generate, into the __lineNumberString literal.
            jspToServletLines.store(bos, null);
            String line = bos.toString();
            FileOutputStream fos = new FileOutputStream(file);
            try {
                fos.write(bos.toByteArray());
            } finally {
                fos.close();
            }
            writer.print("public static final String __lineNumberString = \" ");
            generate(writer, line);
            writer.println();
        } catch (Exception e) {
            logger.logMessage("WEB1100", e.getMessage(), e);
        }
        // close the class
        writer.closeCurlyBraces();
        writer.println();
    }

    private void generatePackageStatement(JspServletWriter writer) {
        String packageName = source.getServletPackageName();
        // An empty line is written when there is no package, so the header has the same line count
        // either way.
        if ((packageName == null) || (packageName.equals(""))) {
            writer.println();
        } else {
            writer.println("package " + packageName + " ;");
        }
    }

    private void generateImportStatements(JspServletWriter writer) {
        String[] implicitImports = JspUtil.STANDARD_IMPORTS;
        for (int i = 0; i < implicitImports.length; i++) {
            writeImportLine(implicitImports[i], writer);
        }
        Vector imports = source.getImports();
        for (int i = 0; i < imports.size(); i++)
            writeImportLine((String) imports.elementAt(i), writer);

        // Default imports come after the standard and page imports, and only when they are enabled
        // and non-null.
        if (!JspDataObject.isDefaultJspImportsEnabled())
            return;
        if (JspUtil.DEFAULT_JSP_IMPORTS == null)
            return;
        implicitImports = JspUtil.DEFAULT_JSP_IMPORTS;
        for (int i = 0; i < implicitImports.length; i++) {
            writeImportLine(implicitImports[i], writer);
        }
    }

    private void writeImportLine(String importStmt, JspServletWriter writer) {
        String expr = importStmt.trim();
        writer.println("import " + expr + ";");
    }

    private void generateClassNameStatement(JspServletWriter writer) {
        writer.println();
        writer.println();
        writer.println("public class " + source.getServletClassName() +
            " extends " + source.getSuperClassName() + " " +
            source.getImplementorsAsString());
        writer.openCurlyBraces();
    }

    private void generateConstructor(JspServletWriter writer) {
        getPositionForMethodStart(writer);

        // Only the exact superclass name "HttpJspSuper" gets the super(...) constructor. Any other
        // superclass gets a field holding the page settings and a no-argument super() call.
        if ((source.getSuperClassName()).equals("HttpJspSuper")) {
            generateOurConstructor(writer);
        } else {
            generateAppSpecificConstructor(writer);
        }
    }

    private void generateOurConstructor(JspServletWriter writer) {
        writer.indent();

        // push errorpageurl, sessionrequired, buffer size, autoflush and
        // content type values into the superclass

        writer.print("public " + source.getServletClassName() + "() ");
        writer.openCurlyBraces();

        // Argument order is error page, session flag, buffer size, autoflush, content type.
        // Continuation lines are padded to the width of "super(".
        String temp = "super(";
        // write error page URL
        String errorPageURL = source.getErrorPage();
        String errorPageURL1;
        // A missing error page is emitted as the literal null, not as a quoted string.
        if (errorPageURL != null)
            errorPageURL1 = JspUtil.quoteString(errorPageURL);
        else
            errorPageURL1 = "null";
        writer.println(temp + errorPageURL1 + " ,");
        // write info parameters
        writer.println(writer.getSpaces(temp.length()) +
            String.valueOf(source.isSessionRequired()) + " ,");
        writer.println(writer.getSpaces(temp.length()) +
            String.valueOf(source.getBufferSize()) + " ,");
        writer.println(writer.getSpaces(temp.length()) +
            String.valueOf(source.isAutoFlush()) + " ,");
        //write content type 
        writer.println(writer.getSpaces(temp.length()) +
            JspUtil.quoteString(source.getServletContentType()) + " );");

        writer.closeCurlyBraces();
    }

    /*
     * Assumes that there was an app specific superclass specified in the Page
     * directive
     */
    private void generateAppSpecificConstructor(JspServletWriter writer) {
        writer.indent();
        // The service method reads the page settings from _melnotec_jsp_super_info_object, so this
        // name must match. In the HttpJspSuper branch the name has to resolve through the
        // superclass.
        String temp1 = "HttpJspSuperInfoObject _melnotec_jsp_super_info_object " +
            "= new HttpJspSuperInfoObject(";
        String errorPageURL = source.getErrorPage();
        String errorPage1;
        if (errorPageURL != null)
            errorPage1 = JspUtil.quoteString(errorPageURL);
        else
            errorPage1 = "null";
        writer.print(temp1 + errorPage1 + " ,");
        // write info parameters
        writer.print(writer.getSpaces(temp1.length()) +
            String.valueOf(source.isSessionRequired()) + " ,");
        writer.print(writer.getSpaces(temp1.length()) +
            String.valueOf(source.getBufferSize()) + " ,");
        writer.print(writer.getSpaces(temp1.length()) +
            String.valueOf(source.isAutoFlush()) + " ,");
        //write content type 
        writer.println(writer.getSpaces(temp1.length()) +
            JspUtil.quoteString(source.getServletContentType()) + " );");

        writer.indent();
        writer.print("public " + source.getServletClassName() + "() ");
        writer.openCurlyBraces();
        writer.println("super();");
        writer.closeCurlyBraces();
    }

    private void generateServletInfoMethod(JspServletWriter writer) {
        // only if present
        if (source.isInfoSet()) {
            getPositionForMethodStart(writer);
            writer.indent();
            writer.print("public String getServletInfo() ");
            writer.openCurlyBraces();
            writer.println(" return " + JspUtil.quoteString(source.getInfo()) +
                " ;");
            writer.closeCurlyBraces();
        }
    }

    /**
     * Each method starts after a blank line at exactly one indent level, independent of the
     * nesting left by earlier output.
     */
    private void getPositionForMethodStart(JspServletWriter writer) {
        writer.println();
        while (writer.indentLess() > 0) {}
        writer.indentMore();
        writer.println();
    }

    private void generateServiceMethodHeader(JspServletWriter writer)
        throws JspParseException {
        // //////////// WRITE THE SERVICE METHOD HEADER //////////////////
        getPositionForMethodStart(writer);
        String serviceMethodDetails = "public void " +
            source.getServiceMethodName() + "(";
        writer.println(serviceMethodDetails + "HttpServletRequest request ,");
        writer.println(writer.getSpaces(serviceMethodDetails.length()) +
            "HttpServletResponse response)");
        writer.indentMore();
        writer.println("throws ServletException ," + "IOException {");
        // //////////// SERVICE METHOD HEADER ENDS //////////////////
        writer.println();
        writer.println("boolean " + JspUtil.getForwardDummyVariableName() +
            " = true;");
        writer.println("boolean _pmt_sessionRequired = " +
            "_melnotec_jsp_super_info_object.getSessionRequired();");
        writer.println("boolean _pmt_autoflush = " +
            "_melnotec_jsp_super_info_object.getAutoFlush();");
        writer.println("int _pmt_buffsize = " +
            "_melnotec_jsp_super_info_object.getBufferSize();");
        writer.println("String _pmt_errorpageurl = " +
            "_melnotec_jsp_super_info_object.getErrorPageURL();");
        writer.println("String _pmt_contentType = "+
            "_melnotec_jsp_super_info_object.getContentType();");
        writer.println("JspFactory _pmt_factory =JspFactory.getDefaultFactory();");
        writer.println("PageContext pageContext="+
            "_pmt_factory.getPageContext(this, request, response, "+
            "_pmt_errorpageurl, _pmt_sessionRequired, _pmt_buffsize, _pmt_autoflush);");
        writer.println("if (_pmt_contentType!=null) ");
        writer.indentMore();
        writer.println("if (pageContext instanceof PageContextImpl)");
        writer.indentMore();
        writer.println("((PageContextImpl)pageContext).setContentType(_pmt_contentType);");
        writer.indentLess();writer.indentLess();
        // exception is declared only for error pages and is taken from the
        // javax.servlet.jsp.jspException request attribute.
        if (source.getIsErrorPage())
            writer.println("Throwable exception =(Throwable)request.getAttribute(" +
                JspUtil.quoteString("javax.servlet.jsp.jspException") + ");");

        writer.println("ServletContext application = null; ");
        writer.println("ServletConfig config = null ;");
      writer.println("JspWriter out  = null;");
      writer.println("Object page =this ;");
      
      // Both the declaration and the later assignment of session depend on isSessionRequired and
      // must stay in step.
      if (source.isSessionRequired()) writer.println("HttpSession session= null ;");
        writer.println();

        // //////////// THE CODE FOR DECLARATION TAGS ///////////////

        // /// Generate the declSIB tags
        Vector v = source.getServiceMethodDeclGenerators();
        // _melnotec_tag_ret_val is declared once, and only when declaration generators exist,
        // before any of them run.
        if (v.size() > 0) writer.println("int _melnotec_tag_ret_val;");
        for (int i = 0; i < v.size(); i++) {
            JspGenerator gen = (JspGenerator) v.elementAt(i);
            gen.generate(writer);
        }

        // ///END //// /////////////THE CODE FOR DECLARATION TAGS ///////////
        writer.println();

        writer.indent();
        // This try block is left open. generateServiceMethodFooter writes its catch and finally
        // clauses and closes the method.
        writer.print("try ");
        writer.openCurlyBraces();
        writer.println();
        writer.println("application = pageContext.getServletContext() ;");
        writer.println("config = pageContext.getServletConfig() ;");
        writer.println("out = pageContext.getOut() ;");
        if (source.isSessionRequired()) writer.println("session = pageContext.getSession();");
        writer.println();
    }

    private void generateServiceMethodFooter(JspServletWriter writer) {
        getPositionForMethodStart(writer);
        writer.indentMore();
        // Exception is caught before Throwable. The reverse order would not compile in the
        // generated source.
        writer.println("} catch (Exception anye) { ");
        writer.indentMore();
        writer.println("out.clearBuffer();");
        writer.println("pageContext.handlePageException(anye);");
        writer.indentLess();
        writer.println("} catch (Throwable t) { ");
        writer.indentMore();
        writer.println("out.clearBuffer();");
        writer.println("pageContext.handlePageException(t);");
        writer.indentLess();writer.println("} finally {");
        writer.indentMore();
        writer.println("out.close();");
        // The page context is released in finally on every path.
        writer.println("_pmt_factory.releasePageContext(pageContext);");
        writer.indentLess();writer.println("}");
        writer.closeCurlyBraces();
    }

    /**
     * Writes the given text as the body of an escaped Java string literal,
     * split into continued lines once a line grows too long.
     */
    public void generate(JspServletWriter writer, String value) {
        // The limit is 72 columns minus the current indent. With an indent of 4, maxLength is 68.
        int maxLength = 72 - writer.getIndentSize();
        byte b[] = value.getBytes();

        StringBuffer s = new StringBuffer(80);

        String str = "out.write(";
        String spaces = writer.getSpaces(str.length());

        for (int i = 0; i < b.length; i++) {
            switch (b[i]) {
            case 92: // BACKSLASH
                // a backslash followed by 'u' and a digit is kept as a unicode escape

                if (i < (b.length - 1)) {
                    if (b[i + 1] != 'u') {
                        s.append("\\\\");
                    } else {
                        if (i < (b.length - 2) && b[i + 1] == 'u' &&
                            b[i + 2] > '/' && b[i + 2] < ':') {
                            s.append("\\");
                        } else {
                            s.append("\\\\");
                        }
                    }
                } else {
                    s.append("\\\\");
                }
                break;
            // Carriage returns are dropped and every line feed becomes \r\n, so "a\r\nb" and
            // "a\nb" both come out as a\r\nb.
            case 13:
                break;
            case 10:
                s.append("\\r\\n");
                break;
            case 34:
                s.append("\\\"");
                break;
            case 9:
                s.append("\\t");
                break;
            default:
                s.append((char) b[i]);

            }
            // The length is checked after each escape is added, so a line can run up to four
            // characters past maxLength. The literal is then closed, and a new line starts with
            // the width of "out.write(" (10 spaces) and +".
            if (s.length() > maxLength) {
                s.append("\"");
                writer.println(s.toString());
                s = new StringBuffer(80);
                s.append(spaces + "+\"");
            }
        }
        // This closing quote and semicolon end the statement that the caller opened with print.
        s.append("\";");
        writer.println(s.toString());
    }
}
