/*
 * Shows one service's configuration text. getParameters asks for a service name while none is
 * held, setArguments takes the first reply, and execute returns the result of
 * KernelCommandHelper.getServiceConfig and clears the name afterwards.
 */
package com.melnotec.services.command.kernel;

import com.melnotec.services.command.Command;
import com.melnotec.services.command.CommandOutput;
import com.melnotec.services.command.CommandThrowableHandler;
import com.melnotec.services.command.ExitStatus;
import com.melnotec.services.command.Parameter;

import java.util.List;
import java.util.Properties;

public class GET_CONFIGCommand implements Command {
	private static final String SERVICE_NAME = "serviceName";
	private String serviceName;

	public CommandOutput execute() {
		try {
			return new CommandOutput(
				KernelCommandHelper.getServiceConfig(serviceName),
				ExitStatus.OK);
		} catch (Throwable e) {
			CommandThrowableHandler.handleCommandException(e);
			return new CommandOutput(
				"\n Unable to display configuration for [" + serviceName + "]",
				ExitStatus.ERROR,
				e);
		} finally {
			// Runs on success and on error alike, so every run starts again with the name prompt.
			serviceName = null;
		}
	}

	public CommandOutput unexecute() {
		return null;
	}

	public Parameter[] getParameters() {
		if (serviceName == null)
			return new Parameter[] { new Parameter(
				Parameter.MANDATORY_WITH_NO_DEFAULT,
				SERVICE_NAME)};
		else
			return new Parameter[0];
	}

	public void setArguments(Properties arguments) {
	}

	public void setArguments(List arguments) {
		// Needs at least one reply; only the first is used and any others are ignored.
		if (arguments.size() == 0)
			throw new IllegalArgumentException("Insufficient arguments passed");
		serviceName = (String) arguments.get(0);
	}

	public String getHelp() {
		StringBuffer buffer = new StringBuffer();
		buffer
			.append("\n Usage : get_config <service_name>")
			.append(
				"\n Displays information about the specified service")
			.append("\n To obtain a list of the various services,")
			.append("\n type 'service_status'")
			.append("\n E.g. get_config MyService");
		return buffer.toString();
	}

	public String getIdentifier() {
		return "get_config";
	}

	public String getCommandDescription() {
		return "Displays information about the specified service";
	}
}
