/*
 * Removes a named service at runtime by passing its name and any collected name/value properties
 * to KernelCommandHelper.removeService. The command framework asks getParameters what to prompt
 * for, and setArguments(List) fills the service name and properties. execute then reports success
 * or error as CommandOutput, and resetParameters clears the state so the instance can be reused.
 */
package com.melnotec.services.command.kernel;

import com.melnotec.services.command.Command;
import com.melnotec.services.command.CommandOutput;
import com.melnotec.services.command.CommandThrowableHandler;
import com.melnotec.services.command.ExitStatus;
import com.melnotec.services.command.Parameter;
import com.melnotec.services.command.Resettable;

import java.util.Iterator;
import java.util.List;
import java.util.Properties;

/**
 * <code>REMOVE_SERVICECommand</code> class is used to remove a service at runtime
 */
public class REMOVE_SERVICECommand implements Command,Resettable {
	
	private String serviceName;
	/**
	 * Collects every name/value pair across setArguments calls until resetParameters clears it.
	 */
	private Properties properties = new Properties();
	private static final String SERVICE_NAME = "serviceName";
	private static final String NAME = "propertyName";
	private static final String VALUE = "propertyValue";
	/**
	 * Constructor
	 */
	public REMOVE_SERVICECommand() {
		super();
	}
	/**
	 * @see com.melnotec.services.command.Command#execute()
	 */
	public CommandOutput execute() {
		// Any Throwable goes to the shared handler and becomes an ERROR output that carries the
		// message and the cause.
		try {
			KernelCommandHelper.removeService(serviceName,properties);			
			return new CommandOutput("\n Removed service [" + serviceName + "] successfully",
					ExitStatus.OK);
		} catch (Throwable t) {
			CommandThrowableHandler.handleCommandException(t);
			return new CommandOutput("\n Unable to remove service [" + serviceName + "] :"
					+ t.getLocalizedMessage(),ExitStatus.ERROR,t);
		}
	}
	/**
	 * @see com.melnotec.services.command.Command#unexecute()
	 */
	public CommandOutput unexecute() {
		// Removal cannot be undone, so null is returned.
		return null;
	}
	/**
	 * @see com.melnotec.services.command.Command#getParameters()
	 */
	public Parameter[] getParameters() {
		// While no service name is set, asks for a mandatory name followed by repeating name=value
		// pairs that the user ends with enter. Once a name is set, nothing more is requested.
		if(serviceName == null)
			return new Parameter[]{new Parameter(Parameter.MANDATORY_WITH_NO_DEFAULT,SERVICE_NAME),
								new Parameter(Parameter.REPEATING_WITH_USER_HALT,NAME+"="+VALUE)};
		else
			return new Parameter[0];
	}
	/**
	 * @see com.melnotec.services.command.Command#setArguments(java.util.Properties)
	 */
	public void setArguments(Properties arguments) {
	}
	/**
	 * @see com.melnotec.services.command.Command#setArguments(java.util.List)
	 */
	public void setArguments(List arguments) {
		if(arguments == null)
			throw new IllegalArgumentException(" Cannot set null arguments");
		// The first element is taken as the service name and removed from the caller's list; an
		// empty list makes remove throw.
		serviceName = (String)arguments.remove(0);
		// The rest must alternate name and value. For example, [svc, a, 1, b, 2] gives the service
		// svc with a=1 and b=2, while an odd count is rejected.
		if(arguments.size()%2 != 0)
			throw new IllegalArgumentException(" Properties for starting service are not specified properly");
		Iterator iterator = arguments.iterator();
		while(iterator.hasNext()){
			String name = (String)iterator.next();
			String value = (String)iterator.next();
			properties.setProperty(name,value);
		}
	}
	/**
	 * @see com.melnotec.services.command.Command#getHelp()
	 */
	public String getHelp() {
		StringBuffer buffer = new StringBuffer();
		buffer.append("\n Removes a service at runtime")
		.append("\n Usage : remove_service <enter>")
		.append("\n This is an interactive command")
		.append("\n Required parameters are the name of the service")
		.append("\n and service properties if any")
		.append("\n You can press <enter> to stop entering")
		.append("\n property names and values");
		return buffer.toString();
	}
	/**
	 * @see com.melnotec.services.command.Command#getIdentifier()
	 */
	public String getIdentifier() {
		return "remove_service";
	}
	public String getCommandDescription() {
		return "Removes a service at runtime";
	}
	/**
	 * @see com.melnotec.services.command.Resettable#resetParameters()
	 */
	public void resetParameters() {
		// Clears both the name and the properties, so getParameters prompts again and no pairs
		// from earlier carry over.
		serviceName = null;
		properties.clear();
	}
}
