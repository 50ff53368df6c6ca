/*
 * Stops the JMS server through JMSCommandHelper, unless the server config node type is J2EE, in
 * which case shutdown is refused with a WARNING. After a successful shutdown the JVM exits if the
 * node runs neither EJB nor web; otherwise a success message is returned. Arguments are accepted
 * and ignored, and there are no parameters to ask for.
 */
package com.melnotec.services.command.jms;

import com.melnotec.services.command.Command;
import com.melnotec.services.command.CommandOutput;
import com.melnotec.services.command.CommandThrowableHandler;
import com.melnotec.services.command.ExitStatus;
import com.melnotec.services.command.Parameter;
import com.melnotec.services.framework.kernel.ServerKernelImpl;

import java.util.List;
import java.util.Properties;

public class SHUTDOWNCommand implements Command {

	public CommandOutput execute() {
		try {
			
			// Checked before any shutdown call, so a J2EE node's JMS server is never stopped by
			// this command.
			if (JMSCommandHelper.getJ2eeServerMBean().getServerConfigNodeType().equals("J2EE"))
			{
				return new CommandOutput("Embedded JMS shutdown is disabled.", ExitStatus.WARNING);
			}
			
			if (JMSCommandHelper.shutdown())
			{
			 	// a standalone JMS node has nothing else to run, so the process exits
			 	if(!ServerKernelImpl.getDefaultKernel().getNodeInfo().isEjb() && !ServerKernelImpl.getDefaultKernel().getNodeInfo().isWeb())
			 	{
			 		System.exit(0);
			 	}
				// Reached only when the node also runs EJB or web, so the process stays up.
				return new CommandOutput("JMS Server Shutdown complete.",ExitStatus.OK);
			}
			
			else
				return new CommandOutput(
				"Unable to Shutdown JMS Server.", ExitStatus.WARNING);
		} catch (Throwable e) {
			CommandThrowableHandler.handleCommandException(e);
			return new CommandOutput(
				"Failed to shutdown JMS Server.\n"+ e.getMessage(),
				ExitStatus.ERROR,
				e);
		}
	}

	public CommandOutput unexecute() {
		return new CommandOutput(
			"Undo not supported.",
			ExitStatus.WARNING,
			getHelp());
	}

	public void setArguments(Properties props) {
		if (props == null)
			return;
	}

	public void setArguments(List args) {
		if (args.size() == 0)
			return;
	}

	public String getHelp() {
		return "Usage: shutdown\n\tShuts down the JMS server currently connected to";
	}

	public java.lang.String getIdentifier() {
		return "shutdown";
	}

	public Parameter[] getParameters() {
		return new Parameter[0];
	}

	public String getCommandDescription() {
		return "Shuts down the JMS Server";
	}
}
