package com.melnotec.services.web.container;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.melnotec.J2eeServer;
import com.melnotec.services.framework.kernel.ServerKernelImpl;
import com.melnotec.util.messages.MessageDetails;
import com.melnotec.util.messages.PLogger;
import com.sun.xml.tree.XmlDocument;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.UncheckedIOException;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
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

    @ClassRule
    public static TemporaryFolder tmp = new TemporaryFolder();

    private static final File INSTALL = new File(System.getProperty("basedir", "."), "install");

    private static ServerKernelImpl kernel;

    private static WebServiceImpl web;

    private static File node;

    private static File docRoot;

    private static int freePort() throws IOException {
        ServerSocket s = new ServerSocket(0);
        int port = s.getLocalPort();
        s.close();
        return port;
    }

    @BeforeClass
    public static void startServer() throws Exception {
        for (int i = 0; i < J2eeServer.MESSAGE_FILES.length; i++) {
            InputStream in = new FileInputStream(new File(INSTALL, "messages/" + J2eeServer.MESSAGE_FILES[i]));
            try {
                MessageDetails.setup(XmlDocument.createXmlDocument(in, false));
            } finally {
                in.close();
            }
        }
        final Path from = INSTALL.toPath();
        final Path to = tmp.newFolder("install").toPath();
        Files.walk(from).forEach(p -> {
            try {
                Files.copy(p, to.resolve(from.relativize(p).toString()), StandardCopyOption.REPLACE_EXISTING);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        });
        node = to.resolve("nodes/default").toFile();
        File config = new File(node, "config/server-config.xml");
        String xml = new String(Files.readAllBytes(config.toPath()), "UTF-8");
        String web = xml.substring(xml.indexOf("<service name=\"WebContainer\""));
        web = web.substring(0, web.indexOf("</service>") + 10).replaceFirst("value=\"8080\"", "value=\"" + freePort() + "\"");
        xml = xml.substring(0, xml.indexOf("<services>")) + "<services><service name=\"NamingService\" enabled=\"true\""
                + " class-name=\"com.melnotec.naming.NamingServiceImpl\"><property name=\"namingport\" value=\"" + freePort()
                + "\"/></service>" + web + "</services>" + xml.substring(xml.indexOf("</services>") + 11);
        Files.write(config.toPath(), xml.getBytes("UTF-8"));
        Properties props = new Properties();
        props.setProperty("installDir", to.toString());
        props.setProperty("node", "default");
        props.setProperty("lib", to.resolve("lib").toString());
        props.setProperty("messages", to.resolve("messages").toString());
        props.setProperty("nodes", node.getPath());
        props.setProperty("config", node + File.separator + "config");
        props.setProperty("logs", node + File.separator + "logs");
        props.setProperty("config-url", config.getPath());
        kernel = (ServerKernelImpl) ServerKernelImpl.getDefaultKernel();
        kernel.initialize(props);
        kernel.setServerName("default");
        kernel.start();
        WebContainerTest.web = (WebServiceImpl) kernel.getServiceBus().getService("WebContainer");
        docRoot = new File(WebContainerTest.web.getPublicDocRoot("default"));
    }

    @AfterClass
    public static void stopServer() {
        kernel.stop();
    }

    private static void write(File dir, String name, String text) throws IOException {
        File f = new File(dir, name);
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), text.getBytes("UTF-8"));
    }

    /** GETs the path; answers the status, a blank line and the body. */
    static String get(String path) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + web.getHttpPort() + path).openConnection();
        InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        if (in != null)
            in.transferTo(body);
        return c.getResponseCode() + "\n" + body.toString("UTF-8");
    }

    @Test
    public void pageIsRecompiledWhenItOrItsIncludeChangesAndABrokenPageAnswers500() throws Exception {
        write(docRoot, "change/page.jsp", "<p><%= 6 * 7 %> <%@ include file=\"part.inc\" %></p>");
        write(docRoot, "change/part.inc", "first");
        assertEquals("200\n<p>42 first</p>", get("/change/page.jsp"));
        Thread.sleep(1100);
        write(docRoot, "change/part.inc", "second");
        assertEquals("200\n<p>42 second</p>", get("/change/page.jsp"));
        Thread.sleep(1100);
        write(docRoot, "change/page.jsp", "<p>new text</p>");
        assertEquals("200\n<p>new text</p>", get("/change/page.jsp"));
        Thread.sleep(1100);
        write(docRoot, "change/page.jsp", "<p><% int x = ; %></p>");
        String answer = get("/change/page.jsp");
        assertTrue(answer, answer.startsWith("500\nThe page /change/page.jsp could not be compiled:"));
        assertTrue(answer, answer.contains("page.jsp:1"));
    }

    @Test
    public void jspParamReachesTheIncludedAndTheForwardedPage() throws Exception {
        write(docRoot, "param/inc.jsp", "[a=<%= request.getParameter(\"a\") %> b=<%= request.getParameter(\"b\") %>]");
        write(docRoot, "param/outer.jsp", "<jsp:include page=\"inc.jsp\" flush=\"true\"><jsp:param name=\"a\" value=\"x y\"/>"
                + "<jsp:param name=\"b\" value=\"<%= \\\"1&2\\\" %>\"/></jsp:include> a=<%= request.getParameter(\"a\") %>");
        write(docRoot, "param/fwd.jsp", "<jsp:forward page=\"inc.jsp?b=q\"><jsp:param name=\"a\" value=\"fw\"/></jsp:forward>");
        assertEquals("200\n[a=x y b=1&2] a=orig", get("/param/outer.jsp?a=orig"));
        assertEquals("200\n[a=fw b=q]", get("/param/fwd.jsp"));
    }

    @Test
    public void sniffingLogsEachRequestAndStatusPrintsTheFigures() throws Exception {
        write(docRoot, "sniff.txt", "sniffed");
        // what the server's LogManager and startrequestsniff do
        new File(node, "logs").mkdirs();
        PLogger.setLogsDir(new File(node, "logs").getPath());
        PLogger.initRequestTracing(true, false, null);
        try {
            assertEquals("200\nsniffed", get("/sniff.txt"));
            assertEquals("404\n", get("/sniff-missing.txt").replaceAll("(?s)\n.*", "\n"));
        } finally {
            PLogger.stopRequestSniffing();
        }
        get("/sniff.txt?after=stop");
        String log = new String(Files.readAllBytes(new File(node, "logs/sniff.log").toPath()), "UTF-8");
        assertTrue(log, log.contains("URI =/sniff.txt\nDetails =GET /sniff.txt HTTP/1.1"));
        assertTrue(log, log.contains("URI =/sniff.txt\nDetails =200 text/plain"));
        assertTrue(log, log.contains("URI =/sniff-missing.txt\nDetails =404"));
        assertTrue(log, !log.contains("after=stop"));

        StringWriter out = new StringWriter();
        web.printStatus(new PrintWriter(out), new Properties());
        web.printSessionStatus(new PrintWriter(out), new Properties());
        web.printSocketStatus(new PrintWriter(out));
        assertTrue(out.toString(), out.toString().contains("HTTP Port        [" + web.getHttpPort() + "]"));
        assertTrue(out.toString(), out.toString().matches("(?s).*\n /  +\\(public doc root\\) +running +[1-9].*"));
        assertTrue(out.toString(), out.toString().contains("Active Sessions  [0]"));
        assertTrue(out.toString(), out.toString().matches("(?s).*Total Accepted   \\[[1-9].*"));
    }
}
