/*
 * Compiles JSP pages of the demo web application into servlet classes, loads them through a
 * URLClassLoader over the output folder and serves them for the user Ann, returning the HTML as a
 * string. run writes one page into a fresh web root, compiles it, derives the generated class name
 * from the file name and calls service; the first test does the same by hand for index.jsp and
 * error.jsp. Each page must compile without errors, then be instantiated and initialized with a
 * ServletConfig before service is called. service builds the request, response and dispatcher from
 * dynamic proxies whose handlers share maps of parameters and attributes.
 */
package com.melnotec.jsp.runtime;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.melnotec.jsp.JSPOutput;
import com.melnotec.jsp.demo.Counter;
import com.melnotec.jsp.demo.DemoWebApp;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.lang.reflect.Proxy;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.RequestDispatcher;
import javax.servlet.Servlet;
import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletRequest;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Runs generated pages through HttpJspSuper, JspFactoryImpl, PageContextImpl and JspWriterImpl.
 * The proxies below do the container's part: init with a config, service with a request and a
 * response, and a dispatcher for the error page.
 */
public class HttpJspSuperTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void generatedPageWritesTheExpectedHtml() throws Exception {
        // TemporaryFolder.newFolder fails when the folder already exists, so a test can make the
        // "webapp" and "classes" folders only once; this is also why run can be called only once
        // per test.
        File root = tmp.newFolder("webapp");
        DemoWebApp.write(root);
        File classes = tmp.newFolder("classes");
        // Both pages go into the same classes folder so the one loader below finds the page and
        // its error page; the asserts require no compile error message and no parse exception
        // list.
        for (String page : new String[] { "index.jsp", "error.jsp" }) {
            JSPOutput op = DemoWebApp.compile(root, page, classes, tmp.newFolder());
            assertNull(op.getCompilationErrorMsg());
            assertNull(op.getParseExceptionList());
        }
        // The test's own loader is the parent, so the generated classes can resolve the servlet
        // API and demo classes such as Counter.
        ClassLoader loader = new URLClassLoader(new URL[] { classes.toURI().toURL() }, getClass().getClassLoader());
        // The config answers getServletContext with a context proxy whose methods all return null,
        // false or zero.
        ServletConfig config = (ServletConfig) proxy(ServletConfig.class, "getServletContext",
            proxy(ServletContext.class));
        // Generated servlets live in com.melnotec.jsp.generated under the page name with _pmt_0
        // appended; newInstance needs their public no-argument constructor.
        Servlet index = (Servlet) loader.loadClass("com.melnotec.jsp.generated.index_pmt_0").newInstance();
        Servlet error = (Servlet) loader.loadClass("com.melnotec.jsp.generated.error_pmt_0").newInstance();
        index.init(config);
        error.init(config);

        // With no fail parameter the asserts expect the normal output: the heading, the count, the
        // user name, the squares 1, 4, 9 and the greet tag's text.
        String html = service(index, error, "Ann", null);
        assertTrue(html, html.contains("<h1>Demo</h1>"));
        assertTrue(html, html.contains("<p>Count: 7</p>"));
        assertTrue(html, html.contains("<p>User: Ann</p>"));
        assertTrue(html, html.contains("<i>1</i><i>4</i><i>9</i>"));
        assertTrue(html, html.contains("<p>Hello, Ann!</p>"));

        // With fail set to "1" the asserts expect the error page's text, reached through the
        // dispatcher proxy, and none of the normal count output.
        html = service(index, error, "Ann", "1");
        assertTrue(html, html.contains("<p>Error: asked to fail</p>"));
        assertTrue(html, !html.contains("Count: 7"));
    }

    @Test
    public void tagsBeansAndQuotesOfAPageAuthor() throws Exception {
        // In Java source "<\\%" is the JSP text <\% and "%\\>" is %\>; the last line expects them
        // to come out as <% and %>. The first repeat writes its mark before each round, giving
        // *0*1; the second one's body throws, RepeatTag.doCatch writes "caught inner" and the page
        // goes on with " after".
        String html = run("tags.jsp", "<%@ taglib uri=\"/hello\" prefix=\"h\" %>\n"
            + "<jsp:useBean id=\"c\" class=\"" + Counter.class.getName() + "\"/>\n"
            + "<jsp:setProperty name=\"c\" property=\"active\" value=\"true\"/>\n"
            + "<p>Active: <jsp:getProperty name=\"c\" property=\"active\"/></p>\n"
            + "<p><h:repeat times=\"2\" mark=\"*\"><%= round %></h:repeat></p>\n"
            + "<p><h:repeat times=\"<%= 1 %>\" mark=\"#\">x<% if (true) throw new IllegalStateException(\"inner\"); %></h:repeat> after</p>\n"
            + "<p><\\% <%= \"%\\>\" %></p>\n");
        assertTrue(html, html.contains("<p>Active: true</p>"));
        assertTrue(html, html.contains("<p>*0*1</p>"));
        assertTrue(html, html.contains("<p>caught inner after</p>"));
        assertTrue(html, html.contains("<p><% %></p>"));
    }

    /** A page without a buffer may flush its writer. */
    @Test
    public void unbufferedPageFlushes() throws Exception {
        // The page flushes out between a and b; the assert expects both, in order, with nothing
        // between them.
        String html = run("flush.jsp", "<%@ page buffer=\"none\" %>a<% out.flush(); %>b\n");
        assertTrue(html, html.contains("ab"));
    }

    /** Template text keeps a backslash before a u, as in a Windows path. */
    @Test
    public void templateTextKeepsBackslashes() throws Exception {
        String html = run("path.jsp", "<p>C:\\users\\ann</p>\n");
        assertTrue(html, html.contains("<p>C:\\users\\ann</p>"));
    }

    /** The text of a tag body in an XML page is written on every pass. */
    @Test
    public void xmlPageRepeatsTheBodyText() throws Exception {
        // XML syntax binds the tag library through the urn:jsptld:/hello namespace; the body mixes
        // text and an expression, and the text must be repeated with round 0 and then 1.
        String html = run("rx.jsp", "<jsp:root xmlns:jsp=\"http://java.sun.com/JSP/Page\" xmlns:h=\"urn:jsptld:/hello\" version=\"1.2\">\n"
            + "<h:repeat times=\"2\" mark=\"*\">x <jsp:expression>round</jsp:expression></h:repeat>\n"
            + "</jsp:root>\n");
        assertTrue(html, html.contains("*x 0*x 1"));
    }

    /** Two setProperty actions with a param in one XML page. */
    @Test
    public void xmlPageSetsTwoPropertiesFromParams() throws Exception {
        // Both setProperty actions copy the user parameter, Ann, into the bean's name property,
        // which the page then prints with an expression.
        String html = run("sx.jsp", "<jsp:root xmlns:jsp=\"http://java.sun.com/JSP/Page\" version=\"1.2\">\n"
            + "<jsp:useBean id=\"c\" class=\"" + Counter.class.getName() + "\"/>\n"
            + "<jsp:setProperty name=\"c\" property=\"name\" param=\"user\"/>\n"
            + "<jsp:setProperty name=\"c\" property=\"name\" param=\"user\"/>\n"
            + "<jsp:expression>c.getName()</jsp:expression>\n"
            + "</jsp:root>\n");
        assertTrue(html, html.contains("Ann"));
    }

    /** Writes the page into the demo web application, compiles it and serves it for the user Ann. */
    private String run(String name, String text) throws Exception {
        File root = tmp.newFolder("webapp");
        DemoWebApp.write(root);
        Writer w = new FileWriter(new File(root, name));
        w.write(text);
        w.close();
        File classes = tmp.newFolder("classes");
        JSPOutput op = DemoWebApp.compile(root, name, classes, tmp.newFolder());
        assertNull(op.getCompilationErrorMsg());
        assertNull(op.getParseExceptionList());
        ClassLoader loader = new URLClassLoader(new URL[] { classes.toURI().toURL() }, getClass().getClassLoader());
        // For example tags.jsp becomes com.melnotec.jsp.generated.tags_pmt_0; replace swaps every
        // ".jsp" in the name.
        Servlet page = (Servlet) loader.loadClass("com.melnotec.jsp.generated." + name.replace(".jsp", "_pmt_0")).newInstance();
        page.init((ServletConfig) proxy(ServletConfig.class, "getServletContext", proxy(ServletContext.class)));
        // No error page is passed: should one of these pages dispatch to error.jsp, the dispatcher
        // proxy would throw a NullPointerException.
        return service(page, null, "Ann", null);
    }

    /**
     * Serves one request with the parameters user and fail, sharing one response between the page
     * and its error page so both write into body, and returns everything written.
     */
    private static String service(Servlet page, final Servlet errorPage, String user, String fail) throws Exception {
        final StringWriter body = new StringWriter();
        final PrintWriter writer = new PrintWriter(body);
        final Map<String, Object> attributes = new HashMap<String, Object>();
        final Map<String, String> params = new HashMap<String, String>();
        params.put("user", user);
        // A null fail is stored as null, so getParameter("fail") returns null as it would for a
        // parameter not sent.
        params.put("fail", fail);
        final HttpServletResponse response = (HttpServletResponse) proxy(HttpServletResponse.class, "getWriter", writer);
        // Any dispatcher call, forward or include, runs the error page with the request it is
        // given and the same response.
        final RequestDispatcher toErrorPage = (RequestDispatcher) Proxy.newProxyInstance(
            HttpJspSuperTest.class.getClassLoader(), new Class[] { RequestDispatcher.class },
            (p, m, a) -> { errorPage.service((ServletRequest) a[0], response); return null; });
        HttpServletRequest request = (HttpServletRequest) Proxy.newProxyInstance(
            HttpJspSuperTest.class.getClassLoader(), new Class[] { HttpServletRequest.class }, (p, m, a) -> {
                switch (m.getName()) {
                case "getParameter": return params.get(a[0]);
                case "getAttribute": return attributes.get(a[0]);
                // The proxy ignores the returned value for void methods, so setAttribute and
                // removeAttribute can return whatever the map's put and remove give.
                case "setAttribute": return attributes.put((String) a[0], a[1]);
                case "removeAttribute": return attributes.remove(a[0]);
                // Only the path error.jsp has a dispatcher; every other path gets null.
                case "getRequestDispatcher": return "error.jsp".equals(a[0]) ? toErrorPage : null;
                default: return defaultValue(m.getReturnType());
                }
            });
        page.service(request, response);
        writer.flush();
        return body.toString();
    }

    /**
     * Builds a proxy from name and value pairs such as "getServletContext", context: a method
     * whose name is in the map returns that value whatever its arguments, others return
     * defaultValue. The pairs must come in even numbers, and a repeated name keeps its last value.
     */
    private static Object proxy(Class<?> type, Object... answers) {
        final Map<String, Object> map = new HashMap<String, Object>();
        for (int i = 0; i < answers.length; i += 2) {
            map.put((String) answers[i], answers[i + 1]);
        }
        return Proxy.newProxyInstance(HttpJspSuperTest.class.getClassLoader(), new Class[] { type },
            (p, m, a) -> map.containsKey(m.getName()) ? map.get(m.getName()) : defaultValue(m.getReturnType()));
    }

    /**
     * A proxied method with a primitive return type cannot return null, so boolean, int and long
     * get false or zero; every other type gets null.
     */
    private static Object defaultValue(Class<?> type) {
        if (type == boolean.class) return Boolean.FALSE;
        if (type == int.class) return Integer.valueOf(0);
        if (type == long.class) return Long.valueOf(0);
        return null;
    }
}
