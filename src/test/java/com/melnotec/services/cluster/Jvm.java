package com.melnotec.services.cluster;

import static org.junit.Assert.assertEquals;

import com.melnotec.services.cluster.spi.ClusterRemoteInterface;
import com.melnotec.services.cluster.spi.NodeData;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.management.ManagementFactory;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import javax.naming.Context;
import javax.naming.InitialContext;

/**
 * A program of the tree in its own JVM, with this JVM's flags and class path, its output kept;
 * and the install layout copied to a temporary directory with free ports.
 */
public class Jvm {

    public final Process process;

    private final StringBuffer out = new StringBuffer();

    /** Starts main with -Dinstall.root=install; stdin, when given, is typed into the program. */
    public Jvm(File install, String main, String stdin, String... args) throws IOException {
        List cmd = new ArrayList();
        cmd.add(System.getProperty("java.home") + File.separator + "bin" + File.separator + "java");
        cmd.addAll(ManagementFactory.getRuntimeMXBean().getInputArguments());
        cmd.add("-cp");
        cmd.add(System.getProperty("java.class.path"));
        cmd.add("-Dinstall.root=" + install.getAbsolutePath());
        cmd.add(main);
        cmd.addAll(Arrays.asList(args));
        process = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        final InputStream in = process.getInputStream();
        Thread reader = new Thread() {
            public void run() {
                byte[] b = new byte[4096];
                try {
                    for (int n; (n = in.read(b)) > 0;)
                        out.append(new String(b, 0, n));
                } catch (IOException e) {
                }
            }
        };
        reader.setDaemon(true);
        reader.start();
        OutputStream typed = process.getOutputStream();
        if (stdin != null) {
            typed.write(stdin.getBytes());
            typed.flush();
        }
    }

    public String output() {
        return out.toString();
    }

    /** Waits until the output holds text; false after the timeout or when the JVM ended. */
    public boolean waitFor(String text, long millis) throws InterruptedException {
        for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; Thread.sleep(200)) {
            if (out.indexOf(text) >= 0)
                return true;
            if (!process.isAlive()) {
                Thread.sleep(300);
                return out.indexOf(text) >= 0;
            }
        }
        return false;
    }

    /** Waits until the port accepts a connection. */
    public boolean waitForPort(int port, long millis) throws InterruptedException {
        for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end && process.isAlive(); Thread.sleep(200)) {
            try (Socket s = new Socket("127.0.0.1", port)) {
                return true;
            } catch (IOException e) {
            }
        }
        return false;
    }

    public void kill() throws InterruptedException {
        process.destroyForcibly();
        process.waitFor();
    }

    /**
     * The names of the alive nodes of the type (1 ejb, 8 jms-cluster) that the node with the naming
     * port reports, as its clients get them, once they are the expected ones.
     */
    public static Set waitForAlive(int port, int type, String[] expected) throws Exception {
        Hashtable env = new Hashtable();
        env.put(Context.INITIAL_CONTEXT_FACTORY, "com.melnotec.naming.client.MelnotecClientContextFactory");
        env.put(Context.PROVIDER_URL, "rmi://127.0.0.1:" + port);
        env.put("com.melnotec.naming.cacheLookups", "false");
        env.put("com.melnotec.force.standalone.ctx", "true");
        Set names = null;
        for (long end = System.currentTimeMillis() + 30000; System.currentTimeMillis() < end; Thread.sleep(300)) {
            names = new TreeSet();
            try {
                ClusterRemoteInterface cluster = (ClusterRemoteInterface) new InitialContext(env).lookup("_MelnotecInternalBindings/_ClusterService");
                for (Iterator i = cluster.getAliveNodesOfType(type, false).iterator(); i.hasNext();)
                    names.add(((NodeData) i.next()).getNodeName());
            } catch (Exception e) {
                names.add(e.toString());
            }
            if (names.equals(new TreeSet(Arrays.asList(expected))))
                break;
        }
        assertEquals(new TreeSet(Arrays.asList(expected)), names);
        return names;
    }

    public static int freePort() throws IOException {
        ServerSocket s = new ServerSocket(0);
        int port = s.getLocalPort();
        s.close();
        return port;
    }

    /** install/ copied into dir, the default node's naming and http ports set to free ones. */
    public static File copyInstall(File dir) throws IOException {
        Path from = new File(System.getProperty("basedir", "."), "install").toPath();
        for (Path p : (Iterable<Path>) Files.walk(from)::iterator)
            Files.copy(p, dir.toPath().resolve(from.relativize(p).toString()), StandardCopyOption.REPLACE_EXISTING);
        Path config = dir.toPath().resolve("nodes/default/config/server-config.xml");
        String xml = new String(Files.readAllBytes(config), "UTF-8");
        Files.write(config, xml.replaceFirst("name=\"namingport\" value=\"\\d+\"", "name=\"namingport\" value=\"" + freePort() + "\"")
                .replaceFirst("name=\"http-port\" value=\"\\d+\"", "name=\"http-port\" value=\"" + freePort() + "\"").getBytes("UTF-8"));
        return dir;
    }
}
