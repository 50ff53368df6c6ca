package com.melnotec.services.j2ee;

import com.melnotec.TestNode;
import com.melnotec.admin.J2EEServer;
import com.melnotec.services.command.j2ee.J2EECommandHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

/**
 * The default node of install/ on a copy in a temporary directory, its naming service on a free
 * loopback port and its services (the DeployService and the EJB container stand-in among them)
 * started in-process by the kernel, with the root server MBean registered as J2eeServer does. A
 * test web deployer stands in for the web container.
 */
public class DeployNode extends TestNode {

    public J2EEServer server;

    public DeployNode(File dir) throws IOException {
        super(dir, "default");
    }

    protected String config(String xml) {
        // the test's web deployer takes the web modules, not a web container the node may name
        xml = xml.replaceAll("(<service name=\"WebContainer\" enabled=)\"true\"", "$1\"false\"");
        return xml.replace("</services>", "<service name=\"TestWebDeployer\" enabled=\"true\" class-name=\""
                + TestWebDeployer.class.getName() + "\"><requires always=\"DeployService\"/></service></services>");
    }

    public File archives() {
        return new File(nodeDir(), "archives");
    }

    /** Starts the node's services in this VM and gives the j2ee shell commands its root MBean. */
    public void start() throws Exception {
        super.start();
        server = J2EEServer.register(kernel, false);
        J2EECommandHelper.setServerMBeans(server);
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
        byte[] ejb = Files.readAllBytes(ejbJar(new File(dir, "in-ear-ejb.jar"), "EarBean").toPath());
        byte[] web = Files.readAllBytes(war(new File(dir, "in-ear-web.war")).toPath());
        return jar(file, new Object[] { "META-INF/application.xml", String.format(APPLICATION_XML, "ejb.jar", "web.war", ctx),
                "ejb.jar", ejb, "web.war", web });
    }
}
