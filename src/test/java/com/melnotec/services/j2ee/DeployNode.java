package com.melnotec.services.j2ee;

import com.melnotec.J2eeServer;
import com.melnotec.admin.J2EEServer;
import com.melnotec.services.command.j2ee.J2EECommandHelper;
import com.melnotec.services.framework.kernel.ServerKernelImpl;
import com.melnotec.util.messages.MessageDetails;
import com.sun.xml.tree.XmlDocument;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.Properties;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

/**
 * The default node of install/ on a copy in a temporary directory, its naming service on a free
 * loopback port and its services (the DeployService and the EJB container stand-in among them)
 * started in-process by the kernel, with the root server MBean registered as J2eeServer does. A
 * test web deployer stands in for the web container.
 */
public class DeployNode {

    private static final File INSTALL = new File(System.getProperty("basedir", "."), "install");

    public final File install;

    public final int port;

    public String node = "default";

    public J2EEServer server;

    private ServerKernelImpl kernel;

    public DeployNode(File dir) throws IOException {
        final Path from = INSTALL.toPath();
        for (Path p : (Iterable<Path>) Files.walk(from)::iterator)
            Files.copy(p, dir.toPath().resolve(from.relativize(p).toString()), StandardCopyOption.REPLACE_EXISTING);
        install = dir;
        ServerSocket s = new ServerSocket(0);
        port = s.getLocalPort();
        s.close();
        Path config = dir.toPath().resolve("nodes/default/config/server-config.xml");
        String xml = new String(Files.readAllBytes(config), "UTF-8");
        xml = xml.replaceFirst("name=\"namingport\" value=\"\\d+\"", "name=\"namingport\" value=\"" + port + "\"");
        // the test's web deployer takes the web modules, not a web container the node may name
        xml = xml.replaceAll("(<service name=\"WebContainer\" enabled=)\"true\"", "$1\"false\"");
        xml = xml.replace("</services>", "<service name=\"TestWebDeployer\" enabled=\"true\" class-name=\""
                + TestWebDeployer.class.getName() + "\"><requires always=\"DeployService\"/></service></services>");
        Files.write(config, xml.getBytes("UTF-8"));
    }

    public File nodeDir() {
        return new File(install, "nodes/" + node);
    }

    public File archives() {
        return new File(nodeDir(), "archives");
    }

    /** Starts the node's services in this VM and gives the j2ee shell commands its root MBean. */
    public void start() throws Exception {
        for (int i = 0; i < J2eeServer.MESSAGE_FILES.length; i++) {
            InputStream in = new FileInputStream(new File(install, "messages/" + J2eeServer.MESSAGE_FILES[i]));
            try {
                MessageDetails.setup(XmlDocument.createXmlDocument(in, false));
            } finally {
                in.close();
            }
        }
        String dir = nodeDir().getPath();
        Properties props = new Properties();
        props.setProperty("installDir", install.getPath());
        props.setProperty("node", node);
        props.setProperty("lib", new File(install, "lib").getPath());
        props.setProperty("messages", new File(install, "messages").getPath());
        props.setProperty("nodes", dir);
        props.setProperty("config", dir + File.separator + "config");
        props.setProperty("logs", dir + File.separator + "logs");
        props.setProperty("config-url", dir + File.separator + "config" + File.separator + "server-config.xml");
        kernel = (ServerKernelImpl) ServerKernelImpl.getDefaultKernel();
        kernel.initialize(props);
        kernel.setServerName(node);
        kernel.start();
        server = J2EEServer.register(kernel, false);
        J2EECommandHelper.setServerMBeans(server);
    }

    public void stop() {
        kernel.stop();
    }

    public DeployServiceImpl service() throws Exception {
        return (DeployServiceImpl) kernel.getServiceBus().getService("DeployService");
    }

    /** Writes a jar of the given entry names and contents (String or byte[]). */
    public static File jar(File file, Object[] entries) throws IOException {
        JarOutputStream out = new JarOutputStream(new FileOutputStream(file));
        try {
            for (int i = 0; i < entries.length; i += 2) {
                out.putNextEntry(new JarEntry((String) entries[i]));
                Object data = entries[i + 1];
                out.write(data instanceof byte[] ? (byte[]) data : ((String) data).getBytes("UTF-8"));
                out.closeEntry();
            }
        } finally {
            out.close();
        }
        return file;
    }

    public static final String EJB_JAR_XML = "<?xml version=\"1.0\"?>\n<!DOCTYPE ejb-jar PUBLIC "
            + "\"-//Sun Microsystems, Inc.//DTD Enterprise JavaBeans 2.0//EN\" \"http://java.sun.com/dtd/ejb-jar_2_0.dtd\">\n"
            + "<ejb-jar><enterprise-beans><session><ejb-name>%s</ejb-name><home>%s</home><remote>%s</remote>"
            + "<ejb-class>%s</ejb-class><session-type>Stateless</session-type>"
            + "<transaction-type>Container</transaction-type></session></enterprise-beans></ejb-jar>";

    public static final String WEB_XML = "<?xml version=\"1.0\"?>\n<!DOCTYPE web-app PUBLIC "
            + "\"-//Sun Microsystems, Inc.//DTD Web Application 2.3//EN\" \"http://java.sun.com/dtd/web-app_2_3.dtd\">\n"
            + "<web-app><display-name>test</display-name></web-app>";

    public static final String APPLICATION_XML = "<?xml version=\"1.0\"?>\n<!DOCTYPE application PUBLIC "
            + "\"-//Sun Microsystems, Inc.//DTD J2EE Application 1.3//EN\" \"http://java.sun.com/dtd/application_1_3.dtd\">\n"
            + "<application><display-name>app</display-name><module><ejb>%s</ejb></module>"
            + "<module><web><web-uri>%s</web-uri><context-root>/%s</context-root></web></module></application>";

    /** An EJB jar with one stateless session bean whose classes are the test's own. */
    public static File ejbJar(File file, String bean) throws IOException {
        return jar(file, new Object[] { "META-INF/ejb-jar.xml", String.format(EJB_JAR_XML, bean,
                "javax.ejb.EJBHome", "javax.ejb.EJBObject", TestWebDeployer.class.getName()) });
    }

    public static File war(File file) throws IOException {
        return jar(file, new Object[] { "WEB-INF/web.xml", WEB_XML, "index.html", "<html>hello</html>" });
    }

    public static File ear(File file, String ctx) throws IOException {
        File dir = file.getParentFile();
        byte[] ejb = bytes(ejbJar(new File(dir, "in-ear-ejb.jar"), "EarBean"));
        byte[] web = bytes(war(new File(dir, "in-ear-web.war")));
        return jar(file, new Object[] { "META-INF/application.xml", String.format(APPLICATION_XML, "ejb.jar", "web.war", ctx),
                "ejb.jar", ejb, "web.war", web });
    }

    static byte[] bytes(File f) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        InputStream in = new FileInputStream(f);
        try {
            in.transferTo(out);
        } finally {
            in.close();
        }
        return out.toByteArray();
    }
}
