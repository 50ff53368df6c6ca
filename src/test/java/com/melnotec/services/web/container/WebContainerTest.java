/*
 * Starts one node for the whole class, cut down to its naming, deploy and web container services,
 * and checks the container over real HTTP requests made by get. A class-wide temporary folder
 * holds the install and every application or archive the tests build. A JVM-wide cookie manager
 * carries the session cookie between requests, so session counters grow. Tests either write files
 * straight into the public doc root or deploy folders, wars and an ear through the DeployService
 * MBean, then compare status and body. The restart test stops and starts the node, so web and the
 * deploy service are looked up again after each start.
 */
package com.melnotec.services.web.container;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.melnotec.TestNode;
import com.melnotec.services.admin.base.J2EEApplicationMBean;
import com.melnotec.services.j2ee.spi.admin.DeployServiceMBean;
import com.melnotec.util.messages.PLogger;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.Properties;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Starts a copy of the default node in-process with the naming service and the web container on
 * free ports and asks the container over HTTP, as curl would.
 */
public class WebContainerTest {

    /**
     * Lives for the whole class, so the install survives node restarts inside a test.
     */
    @ClassRule
    public static TemporaryFolder tmp = new TemporaryFolder();

    private static TestNode node;

    private static WebServiceImpl web;

    private static File docRoot;

    /**
     * Cuts one service element out of the config text, from its opening tag to the first
     * "</service>" after it; 10 is that tag's length. A name missing from the text makes substring
     * throw.
     */
    private static String service(String xml, String name) {
        String entry = xml.substring(xml.indexOf("<service name=\"" + name + "\""));
        return entry.substring(0, entry.indexOf("</service>") + 10);
    }

    @BeforeClass
    public static void startServer() throws Exception {
        node = new TestNode(tmp.newFolder("install"), "default") {
            // the naming, deploy and web services of the default node, on free ports
            protected String config(String xml) {
                // Keeps the text before "<services>" and after "</services>" (11 characters), with
                // only the three chosen services between.
                return xml.substring(0, xml.indexOf("<services>")) + "<services>" + service(xml, "NamingService")
                        + service(xml, "DeployService") + service(xml, "WebContainer") + "</services>"
                        + xml.substring(xml.indexOf("</services>") + 11);
            }
        };
        // HttpURLConnection consults the default cookie handler, so the session cookie goes back
        // on the next request; stopServer resets it to null.
        CookieHandler.setDefault(new CookieManager());
        startKernel();
        // Taken once; the tests use this same folder after restarts too.
        docRoot = new File(WebContainerTest.web.getPublicDocRoot("default"));
    }

    private static void startKernel() throws Exception {
        node.start();
        // Looked up after every start, so web is the service of the kernel now running.
        web = (WebServiceImpl) node.kernel().getServiceBus().getService("WebContainer");
    }

    @AfterClass
    public static void stopServer() {
        CookieHandler.setDefault(null);
        node.stop();
    }

    /** GETs the path; answers the status, a blank line and the body. */
    static String get(String path) throws IOException {
        // The port is read on each call, so requests follow the port of the current start.
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + web.getHttpPort() + path).openConnection();
        // Statuses of 400 and up carry their body on the error stream, which can be null; then the
        // body stays empty, e.g. "404\n".
        InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        if (in != null)
            in.transferTo(body);
        return c.getResponseCode() + "\n" + body.toString("UTF-8");
    }

    @Test
    public void explodedPageIsRecompiledWhenItOrItsIncludeChangesAndABrokenPageAnswers500() throws Exception {
        File app = new File(tmp.newFolder(), "edit");
        DemoWar.write(app);
        // page.jsp includes part.inc at translation time, and 6 * 7 prints 42.
        DemoWar.write(app, "page.jsp", "<p><%= 6 * 7 %> <%@ include file=\"part.inc\" %></p>");
        DemoWar.write(app, "part.inc", "first");
        deployService().deployApplicationSync(app.getPath(), new Properties());
        assertEquals("200\n<p>42 first</p>", get("/edit/page.jsp"));
        // the page as the container serves it, in the public doc root's folder of the context
        File served = new File(docRoot, "edit");
        // Waiting over a second gives each rewrite a later modification time, even where file
        // times are kept to the second.
        Thread.sleep(1100);
        DemoWar.write(served, "part.inc", "second");
        // Only the include changed, yet the page must show its new text.
        assertEquals("200\n<p>42 second</p>", get("/edit/page.jsp"));
        Thread.sleep(1100);
        DemoWar.write(served, "page.jsp", "<p>new text</p>");
        assertEquals("200\n<p>new text</p>", get("/edit/page.jsp"));
        Thread.sleep(1100);
        // A syntax error must answer 500 with a message that points at page.jsp:1.
        DemoWar.write(served, "page.jsp", "<p><% int x = ; %></p>");
        String answer = get("/edit/page.jsp");
        assertTrue(answer, answer.startsWith("500\nThe page /edit/page.jsp could not be compiled:"));
        assertTrue(answer, answer.contains("page.jsp:1"));
    }

    @Test
    public void jspParamReachesTheIncludedAndTheForwardedPage() throws Exception {
        // Written straight into the public doc root, so no deploy is needed.
        DemoWar.write(docRoot, "param/inc.jsp", "[a=<%= request.getParameter(\"a\") %> b=<%= request.getParameter(\"b\") %>]");
        DemoWar.write(docRoot, "param/outer.jsp", "<jsp:include page=\"inc.jsp\" flush=\"true\"><jsp:param name=\"a\" value=\"x y\"/>"
                + "<jsp:param name=\"b\" value=\"<%= \\\"1&2\\\" %>\"/></jsp:include> a=<%= request.getParameter(\"a\") %>");
        DemoWar.write(docRoot, "param/fwd.jsp", "<jsp:forward page=\"inc.jsp?b=q\"><jsp:param name=\"a\" value=\"fw\"/></jsp:forward>");
        // Inside the include, a is x y and b the expression's 1&2; after it returns, the outer
        // page sees its own a=orig again.
        assertEquals("200\n[a=x y b=1&2] a=orig", get("/param/outer.jsp?a=orig"));
        // Both the query b=q in the forward's page and the jsp:param a=fw reach the forwarded
        // page.
        assertEquals("200\n[a=fw b=q]", get("/param/fwd.jsp"));
    }

    @Test
    public void docRootServesNoWebModuleFolderTheContainerDoesNotKnowYetNorAnyWebInf() throws Exception {
        // as the deploy service lays a module out before the container knows it: while the node
        // starts, or while the war is copied
        DemoWar.write(docRoot, "early/WEB-INF/web.xml", "<web-app/>");
        // A folder with its own WEB-INF, unknown to the container, must not be served as plain
        // files.
        DemoWar.write(docRoot, "early/page.jsp", "<%= 6 * 7 %>");
        DemoWar.write(docRoot, "WEB-INF/secret.txt", "secret");
        assertTrue(get("/early/page.jsp").startsWith("404\n"));
        assertTrue(get("/early/WEB-INF/web.xml").startsWith("404\n"));
        assertTrue(get("/WEB-INF/secret.txt").startsWith("404\n"));
    }

    @Test
    public void sniffingLogsEachRequestAndStatusPrintsTheFigures() throws Exception {
        DemoWar.write(docRoot, "sniff.txt", "sniffed");
        // what the server's LogManager and startrequestsniff do
        new File(node.nodeDir(), "logs").mkdirs();
        PLogger.setLogsDir(new File(node.nodeDir(), "logs").getPath());
        PLogger.initRequestTracing(true, false, null);
        try {
            assertEquals("200\nsniffed", get("/sniff.txt"));
            // replaceAll drops everything after the first newline, so only the status is compared.
            assertEquals("404\n", get("/sniff-missing.txt").replaceAll("(?s)\n.*", "\n"));
        } finally {
            // Sniffing is stopped even when an assertion fails, so later tests are not logged.
            PLogger.stopRequestSniffing();
        }
        get("/sniff.txt?after=stop");
        String log = new String(Files.readAllBytes(new File(node.nodeDir(), "logs/sniff.log").toPath()), "UTF-8");
        assertTrue(log, log.contains("URI =/sniff.txt\nDetails =GET /sniff.txt HTTP/1.1"));
        assertTrue(log, log.contains("URI =/sniff.txt\nDetails =200 text/plain"));
        assertTrue(log, log.contains("URI =/sniff-missing.txt\nDetails =404"));
        assertTrue(log, !log.contains("after=stop"));

        StringWriter out = new StringWriter();
        web.printStatus(new PrintWriter(out), new Properties());
        web.printSessionStatus(new PrintWriter(out), new Properties());
        web.printSocketStatus(new PrintWriter(out));
        assertTrue(out.toString(), out.toString().contains("HTTP Port        [" + web.getHttpPort() + "]"));
        // The status must list the root context as the public doc root, running, with a figure
        // that starts with a nonzero digit.
        assertTrue(out.toString(), out.toString().matches("(?s).*\n /  +\\(public doc root\\) +running +[1-9].*"));
        assertTrue(out.toString(), out.toString().matches("(?s).*Active Sessions  \\[\\d+\\].*"));
        assertTrue(out.toString(), out.toString().matches("(?s).*Total Accepted   \\[[1-9].*"));
    }

    /**
     * Fetched from the bus on every call, so it stays valid across restarts.
     */
    private static DeployServiceMBean deployService() throws Exception {
        return (DeployServiceMBean) node.kernel().getServiceBus().getService("DeployService");
    }

    /**
     * The archive's file name sets the context root the tests expect: demo.war is served at /demo.
     */
    private static File demoWar(String name) throws IOException {
        File dir = tmp.newFolder();
        DemoWar.write(dir);
        return DemoWar.zip(dir, new File(tmp.newFolder(), name));
    }

    @Test
    public void deployedWarAnswersItsServletPagesAndStaticFile() throws Exception {
        deployService().deployApplicationSync(demoWar("demo.war").getPath(), new Properties());
        assertEquals("200\ncount=7 Hello, tag! visits=1", get("/demo/index.jsp"));
        // The second visit counts 2 because the cookie manager sent the session cookie back.
        assertEquals("200\ncount=7 Hello, tag! visits=2", get("/demo/index.jsp"));
        assertEquals("200\nhello from the servlet me", get("/demo/hello?who=me"));
        // The exception reaches error.jsp, whose answer has status 200.
        assertEquals("200\ncaught boom", get("/demo/boom.jsp"));
        assertEquals("200\n[a=in]", get("/demo/outer.jsp"));
        assertEquals("200\n[a=fw]", get("/demo/fwd.jsp"));
        assertEquals("200\n<p>static</p>", get("/demo/static.html"));
        assertTrue(web.isApplicationRunning("demo.war"));
        assertEquals("[/demo]", web.getContextRootForAppliaction("demo.war").toString());
        // The seven requests above each count as a hit.
        assertTrue(web.getHitCount("demo") >= 7);
        StringWriter out = new StringWriter();
        web.printSessionStatus(new PrintWriter(out), true);
        assertTrue(out.toString(), out.toString().matches("(?s).*\n /demo +1 +1\n     session .*"));
    }

    @Test
    public void stoppedApplicationAnswers404UntilStartedAgainAndUndeployedIsGone() throws Exception {
        DeployServiceMBean ds = deployService();
        // Prepared but not started: its pages and its WEB-INF must answer 404.
        ds.prepareApplicationSync(demoWar("calc.war").getPath(), new Properties());
        assertTrue(get("/calc/index.jsp"), get("/calc/index.jsp").startsWith("404\n"));
        assertTrue(get("/calc/WEB-INF/web.xml").startsWith("404\n"));
        ds.deployApplicationSync(demoWar("life.war").getPath(), new Properties());
        assertEquals("200\n<p>static</p>", get("/life/static.html"));
        J2EEApplicationMBean app = ds.getApplicationMBean("life.war");
        // Stopping the application hides it again without removing it.
        app.stop();
        assertTrue(get("/life/static.html"), get("/life/static.html").startsWith("404\n"));
        assertTrue(get("/life/WEB-INF/web.xml").startsWith("404\n"));
        // the node restarts: the stopped and the prepared application stay hidden until started
        node.stop();
        startKernel();
        assertTrue(get("/life/index.jsp"), get("/life/index.jsp").startsWith("404\n"));
        assertTrue(get("/calc/WEB-INF/web.xml").startsWith("404\n"));
        // The node was restarted, so the deploy service and the application MBean are fetched
        // again.
        ds = deployService();
        app = ds.getApplicationMBean("life.war");
        ds.startApplication(app, new Properties());
        assertEquals("200\n<p>static</p>", get("/life/static.html"));
        // the node restarts: the started application starts with it
        node.stop();
        startKernel();
        assertEquals("200\n<p>static</p>", get("/life/static.html"));
        ds = deployService();
        app = ds.getApplicationMBean("life.war");
        // undeployApplication returns true once the application is removed.
        assertTrue(ds.undeployApplication(app));
        assertTrue(get("/life/static.html").startsWith("404\n"));
        assertTrue(!web.isApplicationDeployed("life.war"));
    }

    @Test
    public void earServesItsWebModuleUnderItsContextRoot() throws Exception {
        File ear = tmp.newFolder();
        // The war is copied into the ear folder under the name application.xml gives as web-uri.
        Files.copy(demoWar("shop.war").toPath(), new File(ear, "shop.war").toPath());
        DemoWar.write(ear, "META-INF/application.xml", "<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?>\n"
            + "<!DOCTYPE application PUBLIC \"-//Sun Microsystems, Inc.//DTD J2EE Application 1.3//EN\""
            + " \"http://java.sun.com/dtd/application_1_3.dtd\">\n<application><display-name>store</display-name>"
            + "<module><web><web-uri>shop.war</web-uri><context-root>/store</context-root></web></module></application>\n");
        // application.xml sets context root /store, which replaces the /shop the war's own name
        // would give.
        deployService().deployApplicationSync(DemoWar.zip(ear, new File(tmp.newFolder(), "store.ear")).getPath(), new Properties());
        assertEquals("200\nhello from the servlet ear", get("/store/hello?who=ear"));
        assertEquals("200\ncount=7 Hello, tag! visits=1", get("/store/index.jsp"));
    }

    @Test
    public void pointnrunServesAnExplodedTomcatApplication() throws Exception {
        File tomcat = tmp.newFolder("tomcat");
        File app = new File(tomcat, "webapps/petstore");
        DemoWar.write(app);
        Properties props = new Properties();
        // The vendor and config-path properties point the deploy service at the tomcat folder that
        // holds webapps/petstore.
        props.setProperty("vendor", "tomcat");
        props.setProperty("config-path", tomcat.getPath());
        deployService().deployApplication(app.toURI().toURL(), props);
        // The application is served under its folder name, /petstore.
        assertEquals("200\nhello from the servlet run", get("/petstore/hello?who=run"));
        assertEquals("200\n[a=fw]", get("/petstore/fwd.jsp"));
    }
}
