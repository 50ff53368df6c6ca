/*
 * Serves one host's node administration to remote callers over RMI. The constructor resolves the
 * install directory, builds the node configurator and server admin on its templates and nodes
 * directories, and records the JVM settings that started nodes inherit. listen exports the object
 * and starts a thread that hands the serialized stub to each client that sends the ping; close
 * ends that loop and unexports. The remote methods delegate to NodeConfigurator or ServerAdmin,
 * and _start also exports the returned status so the caller can follow the node's process. listen
 * must run before clients can get the stub, and close relies on the socket that listen sets.
 */
package com.melnotec.services.framework.config.node;

import com.melnotec.services.framework.NodeService;
import com.melnotec.services.framework.exception.ConfigException;
import com.melnotec.util.j2ee.RequestStatus;
import com.melnotec.util.j2ee.ServerAdmin;
import com.melnotec.util.j2ee.ServiceException;
import com.melnotec.util.messages.PLogger;
import com.melnotec.util.xml.XMLUtil;
import com.melnotec.util.xml.XmlDocumentGenerator;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.lang.management.ManagementFactory;
import java.net.ServerSocket;
import java.net.Socket;
import java.rmi.RemoteException;
import java.rmi.server.RemoteObject;
import java.rmi.server.RemoteStub;
import java.rmi.server.UnicastRemoteObject;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import org.w3c.dom.Element;

/**
 * The remote admin service of a host: it creates, lists, starts and deletes the nodes of its
 * install directory (NodeConfigurator, util.j2ee.ServerAdmin) for the kernel shells of other
 * hosts. On RemoteAdminService.RS_PORT a client sends "ping", gets the serialized stub of this
 * object and answers "done" (see RemoteAdminServiceImpl.getRemoteAdmin).
 */
public class RemoteAdminImpl implements RemoteAdmin, Runnable {

    private static PLogger logger = PLogger.getLogger(RemoteAdminImpl.class.getName());

    private String installDir;

    private NodeConfigurator nodeService;

    private ServerAdmin serverAdmin;

    private ServerSocket serverSocket;

    private RemoteStub stub;

    public RemoteAdminImpl(String installDir) throws IOException {
        // The canonical form makes the derived templates and nodes paths, and the files written
        // below, absolute, with . and .. resolved.
        this.installDir = new File(installDir).getCanonicalPath();
        nodeService = new NodeConfigurator(this.installDir, this.installDir + File.separator + "templates");
        serverAdmin = new ServerAdmin(this.installDir, this.installDir + File.separator + "nodes", true);
        // Runs on every construction; an IOException while reading or writing the config files
        // fails the constructor.
        writeEnvProps();
    }

    /**
     * The nodes started here run with this JVM's java, class path and JVM arguments, unless
     * config/env.props of the install directory names others.
     */
    private void writeEnvProps() throws IOException {
        File env = new File(installDir, "config" + File.separator + "env.props");
        Properties props = new Properties();
        if (env.exists()) {
            InputStream in = new FileInputStream(env);
            try {
                props.load(in);
            } finally {
                in.close();
            }
        }
        // If env.props already names a non-empty java_home, neither env.props nor jvm.args is
        // rewritten; if the value is absent or empty, both are regenerated from this JVM.
        if (props.getProperty("java_home", "").length() > 0)
            return;
        props.setProperty("java_home", System.getProperty("java.home"));
        StringBuffer cp = new StringBuffer();
        // Each class path entry is made absolute so that a node started from another working
        // directory finds the same files; for example "lib/a.jar:b" run from /opt/x becomes
        // "/opt/x/lib/a.jar:/opt/x/b" on Unix.
        String[] entries = System.getProperty("java.class.path").split(File.pathSeparator);
        for (int i = 0; i < entries.length; i++)
            cp.append(i == 0 ? "" : File.pathSeparator).append(new File(entries[i]).getAbsolutePath());
        props.setProperty("classpath", cp.toString());
        StringBuffer args = new StringBuffer();
        for (Iterator i = ManagementFactory.getRuntimeMXBean().getInputArguments().iterator(); i.hasNext();) {
            String arg = (String) i.next();
            // A --patch-module value ends in a path, which patchModule makes absolute for the same
            // reason.
            if (arg.startsWith("--patch-module"))
                arg = patchModule(arg);
            // Each argument goes on its own line in quotes. Backslashes are doubled before quotes
            // are escaped, so the backslash added for a quote is not doubled again; for example
            // -Dx=a"b is written as "-Dx=a\"b".
            args.append('"').append(arg.replace("\\", "\\\\").replace("\"", "\\\"")).append("\"\n");
        }
        File argFile = new File(installDir, "config" + File.separator + "jvm.args");
        // env.props and jvm.args share the config directory, so creating env's parent also lets
        // argFile be opened.
        env.getParentFile().mkdirs();
        OutputStream out = new FileOutputStream(argFile);
        try {
            out.write(args.toString().getBytes("UTF-8"));
        } finally {
            out.close();
        }
        // The @ prefix is the java launcher's argument-file form, so the options are read from
        // jvm.args instead of being held inline.
        props.setProperty("jvmoptions", "@" + argFile.getAbsolutePath());
        out = new FileOutputStream(env);
        try {
            props.store(out, "java of the nodes the remote admin service starts");
        } finally {
            out.close();
        }
    }

    /** --patch-module java.base=dir with dir made absolute. */
    private static String patchModule(String arg) {
        // The path is taken after the last '=', so "--patch-module=java.base=patches" becomes
        // "--patch-module=java.base=/cwd/patches"; an argument without '=' is returned unchanged.
        int eq = arg.lastIndexOf('=');
        return eq < 0 ? arg : arg.substring(0, eq + 1) + new File(arg.substring(eq + 1)).getAbsolutePath();
    }

    /**
     * Exports this object and serves its stub on the given socket until it is closed.
     */
    public void listen(ServerSocket socket) throws RemoteException {
        // Exporting on port 0 lets RMI pick the port; the stub is kept so that run sends the same
        // stub to every client.
        stub = (RemoteStub) RemoteObject.toStub(UnicastRemoteObject.exportObject(this, 0));
        serverSocket = socket;
        // Requests are served on this separate thread, so listen returns at once.
        Thread t = new Thread(this, "RemoteAdminService-" + socket.getLocalPort());
        t.start();
    }

    public void close() throws IOException {
        // Closing the socket makes the blocked accept in run fail, and the loop then ends at its
        // isClosed check; unexporting with true removes the object even while calls are in
        // progress.
        serverSocket.close();
        UnicastRemoteObject.unexportObject(this, true);
    }

    public void run() {
        while (!serverSocket.isClosed()) {
            Socket s;
            try {
                s = serverSocket.accept();
            } catch (IOException e) {
                // Accept failures are retried; once the socket is closed, the while condition
                // stops the loop.
                continue;
            }
            try {
                // The 10 second timeout bounds each read, so a silent client cannot hold the
                // single serving thread for long; clients are served one at a time.
                s.setSoTimeout(10000);
                byte[] ping = new byte[RemoteAdminService.PING.length()];
                InputStream in = s.getInputStream();
                // read can return fewer bytes than asked for, so the loop continues until the full
                // ping length has arrived; a result below zero means the peer closed early.
                for (int n = 0, r; n < ping.length; n += r)
                    if ((r = in.read(ping, n, ping.length - n)) < 0)
                        throw new IOException("connection closed before " + RemoteAdminService.PING);
                // Only the exact ping text gets the stub; any other bytes end in an IOException,
                // which is logged, and the connection is closed.
                if (!RemoteAdminService.PING.equals(new String(ping, "US-ASCII")))
                    throw new IOException("not a " + RemoteAdminService.PING + " [" + new String(ping, "US-ASCII") + "]");
                ObjectOutputStream out = new ObjectOutputStream(s.getOutputStream());
                out.writeObject(stub);
                out.flush();
                // the client answers done once it holds the stub
                in.read(new byte[RemoteAdminService.DONE.length()]);
            } catch (IOException e) {
                // Failures of a single connection, timeouts included, are only logged at debug
                // level, so the accept loop continues.
                logger.debug("remote admin request failed", e);
            } finally {
                try {
                    s.close();
                } catch (IOException e) {
                }
            }
        }
    }

    public boolean configure(String type, String nodeName, String belongsToCluster, Map props) throws RemoteException, ConfigException {
        // For a cluster, the node kind comes from props under NODE_TYPE; for any other type, the
        // type itself is the node kind.
        String nodeType = NodeService.CLUSTER.equals(type) ? (String) props.get(NodeService.NODE_TYPE) : type;
        nodeService.createNode(nodeName, nodeType, props);
        // ServerAdmin starts a node with the settings of its config/env.props, here those of the install directory
        File env = new File(installDir, "nodes" + File.separator + nodeName + File.separator + "config" + File.separator + "env.props");
        try {
            // createNewFile leaves an existing env.props untouched and otherwise creates an empty
            // one; an IOException becomes the declared ConfigException.
            env.createNewFile();
        } catch (IOException e) {
            throw new ConfigException("Could not write [" + env + "] : " + e.getMessage());
        }
        logger.logMessage("J2EE9999V", "Created node [" + nodeName + "] of type [" + nodeType + "]");
        return true;
    }

    public boolean deleteConfigured(String type, String nodeName) throws RemoteException, ConfigException {
        nodeService.deleteConfigured(type, nodeName);
        return true;
    }

    public RequestStatusDelegate _start(String type, String nodeName, Map props) throws RemoteException, ConfigException {
        RequestStatus status;
        try {
            // Every node is started as StandAloneServer, whatever type is passed; a null props
            // becomes an empty map.
            status = serverAdmin.start("StandAloneServer", nodeName, props == null ? new HashMap() : props);
        } catch (ServiceException e) {
            throw new ConfigException("Could not start node [" + nodeName + "] : " + e.getMessage());
        }
        logger.logMessage("J2EE9999V", "Started node [" + nodeName + "]");
        // The status is exported so that the caller gets a remote reference following the node's
        // process, wrapped in the delegate that is returned.
        return new ProcessRequestStatusDelegate((RemoteStub) RemoteObject.toStub(UnicastRemoteObject.exportObject(status, 0)));
    }

    public void uploadConfig(String clusterName, String node, String ipAddress, Map props) throws RemoteException, ConfigException {
        nodeService.uploadConfig(clusterName, node, ipAddress, props);
    }

    public List listAll(String type) throws RemoteException {
        return nodeService.listAllConfiguredNodes(type);
    }

    /**
     * The login of the nodes this host creates: the user and realm of the template's
     * default-login-info.
     */
    public Map getLoginInfo() throws RemoteException {
        Map info = new HashMap();
        try {
            // The login comes from the template's server-config.xml, not from any created node.
            InputStream in = new FileInputStream(new File(installDir, "templates" + File.separator + "server-config.xml"));
            try {
                Element login = XMLUtil.getFirstNodeUnder(XmlDocumentGenerator.getXMLDocument(in, false).getDocumentElement(),
                        "default-login-info");
                info.put("username", login.getAttribute("username"));
                info.put("realm", login.getAttribute("realm"));
            } finally {
                in.close();
            }
        } catch (Exception e) {
            // Any exception while opening, parsing or reading the element is reported to the
            // caller as a RemoteException.
            throw new RemoteException("Could not read the login information : " + e.getMessage());
        }
        return info;
    }

    public Map listDetails(String type, String nodeName, List configInfoNames) throws RemoteException {
        return nodeService.listDetails(type, nodeName, configInfoNames);
    }

    public Map listNodeDetails(String type, Set nodeNames, List configInfoNames) throws RemoteException {
        Map details = new HashMap();
        // Calls listDetails once per name and keys each result by node name, so an empty set gives
        // an empty map.
        for (Iterator i = nodeNames.iterator(); i.hasNext();) {
            String name = (String) i.next();
            details.put(name, nodeService.listDetails(type, name, configInfoNames));
        }
        return details;
    }
}
