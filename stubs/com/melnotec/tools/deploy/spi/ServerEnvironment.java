// Stand-in for the deploy tool's view of a server, part of the separate deploy tool GUI program that is
// not in this source tree: what the window shows of the server it is connected to.
package com.melnotec.tools.deploy.spi;

public interface ServerEnvironment {

	/** The name of the server the tool is connected to. */
	String getServerName();

	/** One line for each deployed application: its name, type and state. */
	String[] getApplications();
}
