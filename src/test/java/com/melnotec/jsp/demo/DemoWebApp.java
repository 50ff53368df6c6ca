/*
 * Writes the demo web application's files under a given root and compiles one page in-process
 * through ParserController. write lays down web.xml, which maps the /hello taglib URI to
 * WEB-INF/hello.tld; that TLD names GreetTag and RepeatTag. It then writes the pages. Tag and bean
 * class names are built from the classes themselves, so the generated text follows their real
 * names. compile reads pages from the root, so write must have run on that root first.
 */
package com.melnotec.jsp.demo;

import com.melnotec.jsp.JSPOutput;
import com.melnotec.jsp.core.ParserController;
import com.melnotec.jsp.core.ParserPropertiesImpl;
import com.melnotec.util.loader.ProtonURLClassLoader;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;

/**
 * A small web application for the JSP compiler and runtime tests: scriptlets, expressions, a
 * declaration, page imports, the include directive, useBean/setProperty/getProperty, a custom tag
 * from a TLD mapped in WEB-INF/web.xml, an error page, an XML-syntax page and a page with a syntax
 * error on line 4.
 */
public class DemoWebApp {

    /**
     * header.inc is left out because it is only pulled into index.jsp by the include directive.
     */
    public static final String[] PAGES = { "index.jsp", "error.jsp", "sub/xmlpage.jsp", "bad.jsp" };

    public static void write(File root) throws IOException {
        // The /hello URI mapped here is what index.jsp's taglib directive and xmlpage.jsp's
        // urn:jsptld:/hello namespace refer to.
        write(root, "WEB-INF/web.xml", "<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?>\n"
            + "<!DOCTYPE web-app PUBLIC \"-//Sun Microsystems, Inc.//DTD Web Application 2.3//EN\""
            + " \"http://java.sun.com/dtd/web-app_2_3.dtd\">\n"
            + "<web-app><taglib><taglib-uri>/hello</taglib-uri>"
            + "<taglib-location>/WEB-INF/hello.tld</taglib-location></taglib></web-app>\n");
        // greet has an empty body and a required who attribute that takes runtime expressions;
        // repeat has a JSP body, a required times, an optional mark, and an Integer variable round
        // visible only inside its body.
        write(root, "WEB-INF/hello.tld", "<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?>\n"
            + "<!DOCTYPE taglib PUBLIC \"-//Sun Microsystems, Inc.//DTD JSP Tag Library 1.2//EN\""
            + " \"http://java.sun.com/dtd/web-jsptaglibrary_1_2.dtd\">\n"
            + "<taglib><tlib-version>1.0</tlib-version><jsp-version>1.2</jsp-version><short-name>hello</short-name>"
            + "<tag><name>greet</name><tag-class>" + GreetTag.class.getName() + "</tag-class><body-content>empty</body-content>"
            + "<attribute><name>who</name><required>true</required><rtexprvalue>true</rtexprvalue></attribute></tag>"
            + "<tag><name>repeat</name><tag-class>" + RepeatTag.class.getName() + "</tag-class><body-content>JSP</body-content>"
            + "<variable><name-given>round</name-given><variable-class>java.lang.Integer</variable-class><scope>NESTED</scope></variable>"
            + "<attribute><name>times</name><required>true</required><rtexprvalue>true</rtexprvalue></attribute>"
            + "<attribute><name>mark</name></attribute></tag>"
            + "</taglib>\n");
        // A fail request parameter throws an IllegalStateException that errorPage sends to
        // error.jsp. The loop writes square(1..3), that is 1, 4 and 9. Without a user parameter,
        // setProperty leaves name at Counter's empty default. The Java escapes put
        // backslash-quotes around user so the greet attribute value is not cut short.
        write(root, "index.jsp", "<%@ page import=\"java.util.Date, " + Counter.class.getName() + "\" errorPage=\"error.jsp\" %>\n"
            + "<%@ taglib uri=\"/hello\" prefix=\"h\" %>\n"
            + "<%! private int square(int n) { return n * n; } %>\n"
            + "<html><body><%@ include file=\"header.inc\" %>\n"
            + "<jsp:useBean id=\"counter\" class=\"" + Counter.class.getName() + "\" scope=\"page\"/>\n"
            + "<jsp:setProperty name=\"counter\" property=\"count\" value=\"7\"/>\n"
            + "<jsp:setProperty name=\"counter\" property=\"name\" param=\"user\"/>\n"
            + "<p>Count: <jsp:getProperty name=\"counter\" property=\"count\"/></p>\n"
            + "<p>User: <jsp:getProperty name=\"counter\" property=\"name\"/></p>\n"
            + "<% for (int i = 1; i <= 3; i++) { %><i><%= square(i) %></i><% } %>\n"
            + "<p><h:greet who=\"<%= request.getParameter(\\\"user\\\") %>\"/></p>\n"
            + "<% if (request.getParameter(\"fail\") != null) throw new IllegalStateException(\"asked to fail\"); %>\n"
            + "</body></html>\n");
        write(root, "header.inc", "<h1>Demo</h1>\n");
        // isErrorPage makes the implicit exception object available to the expression.
        write(root, "error.jsp", "<%@ page isErrorPage=\"true\" %>\n"
            + "<html><body><p>Error: <%= exception.getMessage() %></p></body></html>\n");
        // Under sub/ the generated class name carries the directory. jsp:root binds prefix h
        // through the urn:jsptld: form. Template text sits in CDATA inside jsp:text so its markup
        // is not parsed as XML. twice(21) prints 42 and l.size() prints 1.
        write(root, "sub/xmlpage.jsp", "<jsp:root xmlns:jsp=\"http://java.sun.com/JSP/Page\" xmlns:h=\"urn:jsptld:/hello\" version=\"1.2\">\n"
            + "<jsp:directive.page import=\"java.util.List\"/>\n"
            + "<jsp:declaration>int twice(int n) { return 2 * n; }</jsp:declaration>\n"
            + "<jsp:text><![CDATA[<html><body><p>Twice: ]]></jsp:text><jsp:expression>twice(21)</jsp:expression>\n"
            + "<jsp:scriptlet>List l = new java.util.ArrayList(); l.add(\"x\");</jsp:scriptlet>\n"
            + "<jsp:text><![CDATA[</p><p>Size: ]]></jsp:text><jsp:expression>l.size()</jsp:expression>\n"
            + "<jsp:text><![CDATA[</p>]]></jsp:text><div><p><h:greet who=\"xml\"/></p></div>\n"
            + "<jsp:text><![CDATA[</body></html>]]></jsp:text>\n"
            + "</jsp:root>\n");
        write(root, "bad.jsp", "<html><body>\n<p>ok line</p>\n<jsp:useBean id=\"b\" class=\"" + Counter.class.getName() + "\"/>\n"
            + "<% int x = 1;\n</body></html>\n");
    }

    /**
     * Translates and compiles one page the way the command line compiler does, with the generated
     * sources kept in srcDir.
     */
    public static JSPOutput compile(File root, String page, File outDir, File srcDir) throws Exception {
        ProtonURLClassLoader loader = new ProtonURLClassLoader("");
        ParserPropertiesImpl props = new ParserPropertiesImpl(root.getAbsolutePath(), loader,
            outDir.getAbsolutePath(), srcDir.getAbsolutePath(), null, true, false, 0, true);
        // The page is resolved against root, so it is a root-relative path such as
        // sub/xmlpage.jsp.
        return new ParserController().generate(new File(root, page), props);
    }

    private static void write(File root, String name, String text) throws IOException {
        File f = new File(root, name);
        // Creates WEB-INF and sub as needed; the result is ignored, so an existing directory is no
        // problem.
        f.getParentFile().mkdirs();
        // FileWriter uses the platform charset while web.xml and the TLD declare ISO-8859-1; every
        // text written here is ASCII, where both agree.
        Writer w = new FileWriter(f);
        try {
            w.write(text);
        } finally {
            // Closing in finally releases the file even when the write throws.
            w.close();
        }
    }
}
