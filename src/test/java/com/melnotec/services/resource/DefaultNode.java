package com.melnotec.services.resource;

import com.melnotec.TestNode;
import com.melnotec.admin.J2EEServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Hashtable;
import java.util.concurrent.TimeUnit;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;

/**
 * The default node of install/ on a copy in a temporary directory (its naming service on a free
 * loopback port, the jms node's destinations and factories in its jms-config.xml), started in
 * this VM as J2eeServer starts it; RemoteShell runs against it in a child JVM.
 */
public class DefaultNode extends TestNode {

	public DefaultNode(File dir) throws Exception {
		super(dir, "default");
		Files.copy(dir.toPath().resolve("nodes/jms/config/jms-config.xml"), dir.toPath().resolve(
				"nodes/default/config/jms-config.xml"), StandardCopyOption.REPLACE_EXISTING);
	}

	public void start() throws Exception {
		super.start();
		J2EEServer.register(kernel, false);
	}

	/** The naming context an application in the server gets. */
	public Context localContext() throws NamingException {
		Hashtable env = new Hashtable();
		env.put(Context.INITIAL_CONTEXT_FACTORY, "com.melnotec.naming.MelnotecLocalContextFactory");
		return new InitialContext(env);
	}

	/** Runs RemoteShell against the node in a child JVM, typing the given lines, and returns what it printed. */
	public String remoteShell(String input) throws Exception {
		Process p = remoteShell(install, input, new String[] { "-ip", "127.0.0.1", "-port", String.valueOf(port),
				"-realm", "system", "-user", "root", "-password", "melnotec" });
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		p.getInputStream().transferTo(out);
		if (!p.waitFor(60, TimeUnit.SECONDS))
			p.destroy();
		return out.toString();
	}
}
