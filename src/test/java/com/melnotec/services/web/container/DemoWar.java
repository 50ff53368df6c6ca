/*
 * Writes a small web application into a folder, and zips a folder into an archive, for the web
 * container tests. write(File) lays out a web.xml and a TLD that name the servlet and tag by their
 * class names, several JSPs and a static page. It then copies the compiled HelloServlet, Counter
 * and GreetTag classes from the test class path into WEB-INF/classes. zip stores each file of a
 * folder under its path relative to that folder. That way a written folder becomes a .war, and a
 * folder holding such a war plus META-INF/application.xml becomes an .ear.
 */
package com.melnotec.services.web.container;

import com.melnotec.jsp.demo.Counter;
import com.melnotec.jsp.demo.GreetTag;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * A web application for the container's tests: a servlet mapped in web.xml, a page with a bean,
 * a custom tag of its own TLD and a session counter, a page that throws into its error page, an
 * include and a forward with jsp:param, and a static file; its classes in WEB-INF/classes.
 */
public class DemoWar {

    /** The servlet mapped at /hello. */
    public static class HelloServlet extends HttpServlet {
        /**
         * The greeting comes from the init parameter in web.xml and who from the query: ?who=me
         * answers "hello from the servlet me"; with no who it prints null.
         */
        protected void doGet(HttpServletRequest request, HttpServletResponse response) throws IOException {
            response.setContentType("text/plain");
            response.getWriter().print("hello " + getInitParameter("greeting") + " " + request.getParameter("who"));
        }
    }

    /**
     * Parent folders are made for each file, so root need not exist; because of the class copies,
     * call this once per folder.
     */
    public static void write(File root) throws IOException {
        // Maps HelloServlet at /hello with greeting "from the servlet", and maps taglib URI /demo
        // to WEB-INF/demo.tld.
        write(root, "WEB-INF/web.xml", "<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?>\n"
            + "<!DOCTYPE web-app PUBLIC \"-//Sun Microsystems, Inc.//DTD Web Application 2.3//EN\""
            + " \"http://java.sun.com/dtd/web-app_2_3.dtd\">\n<web-app><display-name>demo</display-name>"
            + "<servlet><servlet-name>hello</servlet-name><servlet-class>" + HelloServlet.class.getName() + "</servlet-class>"
            + "<init-param><param-name>greeting</param-name><param-value>from the servlet</param-value></init-param></servlet>"
            + "<servlet-mapping><servlet-name>hello</servlet-name><url-pattern>/hello</url-pattern></servlet-mapping>"
            + "<taglib><taglib-uri>/demo</taglib-uri><taglib-location>/WEB-INF/demo.tld</taglib-location></taglib></web-app>\n");
        // Declares tag greet with an empty body and one required who attribute that may take
        // expressions.
        write(root, "WEB-INF/demo.tld", "<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?>\n"
            + "<!DOCTYPE taglib PUBLIC \"-//Sun Microsystems, Inc.//DTD JSP Tag Library 1.2//EN\""
            + " \"http://java.sun.com/dtd/web-jsptaglibrary_1_2.dtd\">\n"
            + "<taglib><tlib-version>1.0</tlib-version><jsp-version>1.2</jsp-version><short-name>demo</short-name>"
            + "<tag><name>greet</name><tag-class>" + GreetTag.class.getName() + "</tag-class><body-content>empty</body-content>"
            + "<attribute><name>who</name><required>true</required><rtexprvalue>true</rtexprvalue></attribute></tag></taglib>\n");
        // Sets the bean's count to 7 and prints it, the greet tag and a per-session visit counter.
        // The first request of a session prints visits=1, and the next prints 2 if the session
        // cookie comes back.
        write(root, "index.jsp", "<%@ taglib uri=\"/demo\" prefix=\"d\" %><%@ page errorPage=\"error.jsp\" %>"
            + "<jsp:useBean id=\"counter\" class=\"" + Counter.class.getName() + "\"/>"
            + "<jsp:setProperty name=\"counter\" property=\"count\" value=\"7\"/>"
            + "<% Integer visits = (Integer) session.getAttribute(\"visits\");"
            + " visits = new Integer(visits == null ? 1 : visits.intValue() + 1); session.setAttribute(\"visits\", visits); %>"
            + "count=<jsp:getProperty name=\"counter\" property=\"count\"/> <d:greet who=\"tag\"/> visits=<%= visits %>");
        // Wrapping the throw in if (true) keeps javac from rejecting the code generated after it
        // as unreachable.
        write(root, "boom.jsp", "<%@ page errorPage=\"error.jsp\" %><% if (true) throw new IllegalStateException(\"boom\"); %>");
        // isErrorPage exposes the exception object, so a request for boom.jsp answers "caught
        // boom".
        write(root, "error.jsp", "<%@ page isErrorPage=\"true\" %>caught <%= exception.getMessage() %>");
        write(root, "inc.jsp", "[a=<%= request.getParameter(\"a\") %>]");
        // outer.jsp and fwd.jsp both render inc.jsp, giving [a=in] and [a=fw].
        write(root, "outer.jsp", "<jsp:include page=\"inc.jsp\" flush=\"true\"><jsp:param name=\"a\" value=\"in\"/></jsp:include>");
        write(root, "fwd.jsp", "<jsp:forward page=\"inc.jsp\"><jsp:param name=\"a\" value=\"fw\"/></jsp:forward>");
        write(root, "static.html", "<p>static</p>");
        Class[] classes = { HelloServlet.class, Counter.class, GreetTag.class };
        for (int i = 0; i < classes.length; i++) {
            // getName of a nested class keeps the $, so the servlet is stored as
            // DemoWar$HelloServlet.class under its package path.
            String name = classes[i].getName().replace('.', '/') + ".class";
            InputStream in = DemoWar.class.getClassLoader().getResourceAsStream(name);
            File f = new File(root, "WEB-INF/classes/" + name);
            f.getParentFile().mkdirs();
            // Files.copy without options throws if the file exists, which is why a folder can be
            // written only once.
            Files.copy(in, f.toPath());
            in.close();
        }
    }

    /** Zips the folder into an archive (a .war or an .ear). */
    public static File zip(File dir, File archive) throws IOException {
        ZipOutputStream out = new ZipOutputStream(new FileOutputStream(archive));
        final Path base = dir.toPath();
        // The cast turns the stream's iterator into an Iterable for the for-each loop; the walk
        // includes base and all subfolders.
        for (Path p : (Iterable<Path>) Files.walk(base)::iterator) {
            // Only files become entries, so empty folders are not stored.
            if (Files.isDirectory(p))
                continue;
            // Entry names use '/' whatever the platform separator is, as zip entry names require.
            out.putNextEntry(new ZipEntry(base.relativize(p).toString().replace(File.separatorChar, '/')));
            Files.copy(p, out);
            out.closeEntry();
        }
        out.close();
        return archive;
    }

    /**
     * Overwrites any existing file. The XML headers declare ISO-8859-1, but the texts written here
     * are ASCII, whose bytes are the same in UTF-8.
     */
    static void write(File root, String name, String text) throws IOException {
        File f = new File(root, name);
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), text.getBytes("UTF-8"));
    }
}
