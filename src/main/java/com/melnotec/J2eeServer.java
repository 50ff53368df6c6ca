package com.melnotec;

import com.melnotec.admin.J2EEServer;
import com.melnotec.services.framework.CommandLineParams;
import com.melnotec.services.framework.Server;
import com.melnotec.services.framework.SysPropsManager;
import com.melnotec.services.framework.config.xml.XMLLogInfo;
import com.melnotec.services.framework.exception.KernelException;
import com.melnotec.services.framework.kernel.ExitValues;
import com.melnotec.services.framework.kernel.LogManagerImpl;
import com.melnotec.services.framework.kernel.ServerKernelImpl;
import com.melnotec.util.messages.MessageDetails;
import com.melnotec.util.messages.PLogger;
import com.sun.xml.tree.XmlDocument;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.Properties;
import java.util.concurrent.CountDownLatch;

/**
 * Starts a server node: reads the command line, loads the message catalogues
 * and the node's system properties, starts logging and the server kernel, and
 * stops the kernel when the JVM shuts down.
 * <p>
 * The install directory is taken from the system property install.root, else
 * the current directory. Arguments: -node &lt;name&gt; (default "default"),
 * -nodedir &lt;dir&gt;, -user, -password, -realm, -login, -verbose, -noshell,
 * -uploadconfig.
 */
public class J2eeServer {

    public static final String[] MESSAGE_FILES = { "j2ee-messages.xml", "security-messages.xml" };

    public static void main(String[] args) {
        CommandLineParams params = new CommandLineParams(args);
        if (!params.getInvalidArgs().isEmpty()) {
            System.err.println("Invalid arguments " + params.getInvalidArgs());
            System.err.println("Usage: J2eeServer [-node <name>] [-nodedir <dir>] [-user <user> -password <password>"
                    + " -realm <realm>] [-login] [-verbose] [-noshell] [-uploadconfig]");
            System.exit(ExitValues.UNKNOWN_ERROR);
        }
        Properties props = params.getCommandLineProperties();

        String installDir = new File(System.getProperty(Server.INSTALL_ROOT,
                System.getProperty(Server.USER_DIR))).getAbsolutePath();
        String node = props.getProperty(CommandLineParams.NODE, Server.DEFAULT);
        String nodeDir = props.getProperty(CommandLineParams.NODE_DIR,
                installDir + File.separator + "nodes" + File.separator + node);
        String configDir = nodeDir + File.separator + "config";

        props.setProperty(Server.INSTALL_DIR, installDir);
        props.setProperty("node", node);
        props.setProperty("lib", installDir + File.separator + Server.LIB_DIR);
        props.setProperty("messages", installDir + File.separator + "messages");
        props.setProperty("nodes", nodeDir);
        props.setProperty("config", configDir);
        props.setProperty("logs", nodeDir + File.separator + "logs");
        props.setProperty("config-url", configDir + File.separator + Server.SERVER_CONFIG_FILE);

        try {
            for (int i = 0; i < MESSAGE_FILES.length; i++) {
                InputStream in = new FileInputStream(new File(props.getProperty("messages"), MESSAGE_FILES[i]));
                try {
                    MessageDetails.setup(XmlDocument.createXmlDocument(in, false));
                } finally {
                    in.close();
                }
            }
        } catch (Exception e) {
            exit(ExitValues.MESSSAGES_LOAD_FAILED, e);
        }

        SysPropsManager.applyStartupProps(configDir);
        PLogger.setVerbose(CommandLineParams.TRUE.equals(props.getProperty(CommandLineParams.VERBOSE)));

        // An unknown node (or one without its server-config.xml) is told as such, not as a log failure.
        if (!new File(props.getProperty("config-url")).isFile())
            exit(ExitValues.COULD_NOT_FIND_CONFIG_FILE, new FileNotFoundException(props.getProperty("config-url")));

        final LogManagerImpl logManager = new LogManagerImpl();
        final ServerKernelImpl kernel = (ServerKernelImpl) ServerKernelImpl.getDefaultKernel();
        try {
            String loggingConfig = configDir + File.separator + Server.LOGGING_CONFIG_FILE;
            InputStream in = new FileInputStream(loggingConfig);
            try {
                logManager.init(nodeDir, new XMLLogInfo(XmlDocument.createXmlDocument(in, false), loggingConfig), props);
                if (CommandLineParams.TRUE.equals(props.getProperty(CommandLineParams.REDIRECT)))
                    logManager.reDirectStreams();
            } finally {
                in.close();
            }
        } catch (Exception e) {
            exit(ExitValues.INIT_LOG_MANAGER_FAILED, e);
        }

        // Messages reach the server log (and the console) only inside startTracking/stopTracking:
        // the start-up and the shutdown are each written as one record.
        PLogger.startTracking();
        try {
            kernel.initialize(props);
            kernel.setServerName(node);
            kernel.setLogmanager(logManager);
            kernel.start();
            J2EEServer.register(kernel, !CommandLineParams.TRUE.equals(props.getProperty(CommandLineParams.NO_SHELL)));
        } catch (KernelException e) {
            PLogger.setActionFailure();
            PLogger.stopTracking(true);
            exit(e.getExitValue(), e);
        } catch (RuntimeException e) {
            PLogger.setActionFailure();
            PLogger.stopTracking(true);
            exit(ExitValues.UNKNOWN_ERROR, e);
        }
        PLogger.stopTracking(true);

        Runtime.getRuntime().addShutdownHook(new Thread("ServerShutdown") {
            public void run() {
                PLogger.startTracking();
                kernel.stop();
                PLogger.stopTracking(true);
                logManager.stopLogging();
            }
        });
        System.out.println("Server [" + node + "] started");

        // The server runs until the JVM is shut down.
        try {
            new CountDownLatch(1).await();
        } catch (InterruptedException e) {
        }
    }

    private static void exit(int exitValue, Exception e) {
        System.err.println(ExitValues.getExitMessage(exitValue) + " : " + e.getMessage());
        // Writes out the records still queued for the server log.
        PLogger.stopLogging();
        System.exit(exitValue);
    }
}
