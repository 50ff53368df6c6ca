package com.melnotec.jms;

import com.melnotec.J2eeServer;
import com.melnotec.services.framework.kernel.ServerKernelImpl;
import com.melnotec.util.messages.MessageDetails;
import com.sun.xml.tree.XmlDocument;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.Hashtable;
import java.util.Properties;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;

/**
 * The standalone JMS node of install/ (nodes/jms) on a copy in a temporary directory, its naming
 * service on a free loopback port; started in-process by the server kernel as JMSServer starts it,
 * and looked up by clients through MelnotecClientContextFactory.
 */
public class JMSNode {

    private static final File INSTALL = new File(System.getProperty("basedir", "."), "install");

    public final File install;

    public final int port;

    private ServerKernelImpl kernel;

    /** Copies install/ into dir and sets the naming port of the jms node to a free one. */
    public JMSNode(File dir) throws IOException {
        final Path from = INSTALL.toPath();
        for (Path p : (Iterable<Path>) Files.walk(from)::iterator)
            Files.copy(p, dir.toPath().resolve(from.relativize(p).toString()), StandardCopyOption.REPLACE_EXISTING);
        install = dir;
        ServerSocket s = new ServerSocket(0);
        port = s.getLocalPort();
        s.close();
        Path config = dir.toPath().resolve("nodes/jms/config/server-config.xml");
        String xml = new String(Files.readAllBytes(config), "UTF-8");
        xml = xml.replaceFirst("name=\"namingport\" value=\"\\d+\"", "name=\"namingport\" value=\"" + port + "\"");
        Files.write(config, xml.getBytes("UTF-8"));
    }

    /** Starts the node's services in this VM, as J2eeServer does for "-node jms". */
    public void start() throws Exception {
        for (int i = 0; i < J2eeServer.MESSAGE_FILES.length; i++) {
            InputStream in = new FileInputStream(new File(install, "messages/" + J2eeServer.MESSAGE_FILES[i]));
            try {
                MessageDetails.setup(XmlDocument.createXmlDocument(in, false));
            } finally {
                in.close();
            }
        }
        String node = new File(install, "nodes/jms").getPath();
        Properties props = new Properties();
        props.setProperty("installDir", install.getPath());
        props.setProperty("node", "jms");
        props.setProperty("lib", new File(install, "lib").getPath());
        props.setProperty("messages", new File(install, "messages").getPath());
        props.setProperty("nodes", node);
        props.setProperty("config", node + File.separator + "config");
        props.setProperty("logs", node + File.separator + "logs");
        props.setProperty("config-url", node + File.separator + "config" + File.separator + "server-config.xml");
        kernel = (ServerKernelImpl) ServerKernelImpl.getDefaultKernel();
        kernel.initialize(props);
        kernel.setServerName("jms");
        kernel.start();
    }

    public void stop() {
        kernel.stop();
    }

    /** A client's naming context of the node. */
    public Context context() throws NamingException {
        Hashtable env = new Hashtable();
        env.put(Context.INITIAL_CONTEXT_FACTORY, "com.melnotec.naming.client.MelnotecClientContextFactory");
        env.put(Context.PROVIDER_URL, "rmi://127.0.0.1:" + port);
        return new InitialContext(env);
    }
}
