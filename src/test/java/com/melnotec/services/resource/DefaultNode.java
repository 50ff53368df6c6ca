package com.melnotec.services.resource;

import com.melnotec.J2eeServer;
import com.melnotec.admin.J2EEServer;
import com.melnotec.services.framework.kernel.ServerKernelImpl;
import com.melnotec.util.messages.MessageDetails;
import com.sun.xml.tree.XmlDocument;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.lang.management.ManagementFactory;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.TimeUnit;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;

/**
 * The default node of install/ on a copy in a temporary directory (its naming service on a free
 * loopback port, the jms node's destinations and factories in its jms-config.xml), started in
 * this VM as J2eeServer starts it; RemoteShell runs against it in a child JVM.
 */
public class DefaultNode {

	private static final File INSTALL = new File(System.getProperty("basedir", "."), "install");

	public final File install;

	public final int port;

	private ServerKernelImpl kernel;

	public DefaultNode(File dir) throws Exception {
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
		Files.write(config, xml.getBytes("UTF-8"));
		Files.copy(dir.toPath().resolve("nodes/jms/config/jms-config.xml"), dir.toPath().resolve(
				"nodes/default/config/jms-config.xml"), StandardCopyOption.REPLACE_EXISTING);
	}

	public void start() throws Exception {
		for (int i = 0; i < J2eeServer.MESSAGE_FILES.length; i++) {
			InputStream in = new FileInputStream(new File(install, "messages/" + J2eeServer.MESSAGE_FILES[i]));
			try {
				MessageDetails.setup(XmlDocument.createXmlDocument(in, false));
			} finally {
				in.close();
			}
		}
		String node = new File(install, "nodes/default").getPath();
		Properties props = new Properties();
		props.setProperty("installDir", install.getPath());
		props.setProperty("node", "default");
		props.setProperty("lib", new File(install, "lib").getPath());
		props.setProperty("messages", new File(install, "messages").getPath());
		props.setProperty("nodes", node);
		props.setProperty("config", node + File.separator + "config");
		props.setProperty("logs", node + File.separator + "logs");
		props.setProperty("config-url", node + File.separator + "config" + File.separator + "server-config.xml");
		kernel = (ServerKernelImpl) ServerKernelImpl.getDefaultKernel();
		kernel.initialize(props);
		kernel.setServerName("default");
		kernel.start();
		J2EEServer.register(kernel, false);
	}

	public void stop() {
		kernel.stop();
	}

	public ServerKernelImpl kernel() {
		return kernel;
	}

	/** The naming context an application in the server gets. */
	public Context localContext() throws NamingException {
		Hashtable env = new Hashtable();
		env.put(Context.INITIAL_CONTEXT_FACTORY, "com.melnotec.naming.MelnotecLocalContextFactory");
		return new InitialContext(env);
	}

	/** Runs RemoteShell against the node in a child JVM, typing the given lines, and returns what it printed. */
	public String remoteShell(String input) throws Exception {
		List cmd = new ArrayList();
		cmd.add(new File(System.getProperty("java.home"), "bin/java").getPath());
		cmd.addAll(ManagementFactory.getRuntimeMXBean().getInputArguments());
		cmd.add("-cp");
		cmd.add(System.getProperty("java.class.path"));
		cmd.add("com.melnotec.RemoteShell");
		String[] args = { "-ip", "127.0.0.1", "-port", String.valueOf(port), "-realm", "system", "-user", "root",
				"-password", "melnotec" };
		for (int i = 0; i < args.length; i++)
			cmd.add(args[i]);
		Process p = new ProcessBuilder(cmd).directory(install).redirectErrorStream(true).start();
		p.getOutputStream().write(input.getBytes());
		p.getOutputStream().close();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		p.getInputStream().transferTo(out);
		if (!p.waitFor(60, TimeUnit.SECONDS))
			p.destroy();
		return out.toString();
	}
}
