package com.melnotec;

import com.melnotec.services.framework.kernel.ServerKernelImpl;
import com.melnotec.util.messages.MessageDetails;
import com.sun.xml.tree.XmlDocument;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.management.ManagementFactory;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * A node of install/ on a copy in a temporary directory, its naming service on a free loopback
 * port, started in this VM by the server kernel as J2eeServer starts it.
 */
public class TestNode {

    private static final File INSTALL = new File(System.getProperty("basedir", "."), "install");

    public final File install;

    public final int port;

    public String node;

    protected ServerKernelImpl kernel;

    /** Copies install/ into dir and sets the naming port of the node to a free one. */
    public TestNode(File dir, String node) throws IOException {
        final Path from = INSTALL.toPath();
        for (Path p : (Iterable<Path>) Files.walk(from)::iterator)
            Files.copy(p, dir.toPath().resolve(from.relativize(p).toString()), StandardCopyOption.REPLACE_EXISTING);
        install = dir;
        this.node = node;
        port = freePort();
        Path config = new File(nodeDir(), "config/server-config.xml").toPath();
        String xml = new String(Files.readAllBytes(config), "UTF-8");
        xml = xml.replaceFirst("name=\"namingport\" value=\"\\d+\"", "name=\"namingport\" value=\"" + port + "\"");
        // a web container the node runs takes any free port
        xml = xml.replaceFirst("name=\"http-port\" value=\"\\d+\"", "name=\"http-port\" value=\"0\"");
        Files.write(config, config(xml).getBytes("UTF-8"));
    }

    /** The node's server-config.xml (its naming and HTTP ports already free ones) as the test runs it. */
    protected String config(String xml) {
        return xml;
    }

    public static int freePort() throws IOException {
        ServerSocket s = new ServerSocket(0);
        int port = s.getLocalPort();
        s.close();
        return port;
    }

    public File nodeDir() {
        return new File(install, "nodes/" + node);
    }

    /** Starts the node's services in this VM, as J2eeServer does for "-node" and the node's name. */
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
    }

    public void stop() {
        kernel.stop();
        // a closed server socket stays bound until its acceptor thread wakes from accept: wait for the naming port
        for (long end = System.currentTimeMillis() + 1000; System.currentTimeMillis() < end; ) {
            try {
                new ServerSocket(port).close();
                return;
            } catch (IOException e) {
                Thread.onSpinWait();
            }
        }
    }

    public ServerKernelImpl kernel() {
        return kernel;
    }

    /** Starts com.melnotec.RemoteShell in a child JVM in dir with the given arguments and types the input. */
    public static Process remoteShell(File dir, String input, String[] args) throws IOException {
        List cmd = new ArrayList();
        cmd.add(new File(System.getProperty("java.home"), "bin/java").getPath());
        cmd.addAll(ManagementFactory.getRuntimeMXBean().getInputArguments());
        cmd.add("-cp");
        cmd.add(System.getProperty("java.class.path"));
        cmd.add("com.melnotec.RemoteShell");
        for (int i = 0; i < args.length; i++)
            cmd.add(args[i]);
        Process p = new ProcessBuilder(cmd).directory(dir).redirectErrorStream(true).start();
        p.getOutputStream().write(input.getBytes());
        p.getOutputStream().close();
        return p;
    }
}
