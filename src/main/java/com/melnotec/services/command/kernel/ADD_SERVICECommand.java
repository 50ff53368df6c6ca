/*
 * Adds a service at runtime through KernelCommandHelper.addService after collecting its settings
 * over several interactive rounds. getParameters and setArguments walk the same fixed order: name
 * and class together, config file, binaries location, required dependencies, optional
 * dependencies, then name/value properties. Each round is picked by the first field still null or
 * empty, so the two methods must stay in step. Three flags mark the repeating rounds as answered
 * even when the user entered nothing. execute turns blank config and binaries values into null
 * before the call.
 */
package com.melnotec.services.command.kernel;

import com.melnotec.services.command.Command;
import com.melnotec.services.command.CommandOutput;
import com.melnotec.services.command.CommandThrowableHandler;
import com.melnotec.services.command.ExitStatus;
import com.melnotec.services.command.Parameter;
import com.melnotec.services.command.Resettable;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.Set;

public class ADD_SERVICECommand implements Command, Resettable
{
	private final static String SERVICE_NAME = "serviceName";
	private final static String SERVICE_CLASS_NAME = "serviceClassName";
	private final static String CONFIG_FILE = "configFile";
	private final static String SERVICE_BINARIES = "serviceBinaryURL";
	private final static String SERVICE_DEPENDENCIES = "dependency";
	private final static String OPTIONAL_SERVICE_DEPENDENCIES = "optionalDependency";
	private final static String NAME = "propertyName";
	private final static String VALUE = "propertyValue";
	private String serviceName;
	private String serviceClassName;
	private String configFile;
	private String serviceBinariesLocation;
	/**
	 * Sets drop duplicate dependency names.
	 */
	private Set serviceDependencies = new HashSet();
	private Set optionalDependencies = new HashSet();
	private Properties properties = new Properties();
	/**
	 * Needed because an empty answer leaves its collection empty; without the flag the same prompt
	 * would repeat forever.
	 */
	private boolean depSet = false;
	private boolean optSet = false;
	private boolean propSet = false;
	
	/**
	 * Execute the command
	 * @return The output of the command
	 */
	public CommandOutput execute()
	{
		try
		{		
			// Blank answers, such as the "" default or "  ", become null before being passed on.
			if(configFile != null && configFile.trim().equals(""))
				configFile = null; 	
			if(serviceBinariesLocation != null && serviceBinariesLocation.trim().equals(""))
				serviceBinariesLocation = null;	
			KernelCommandHelper.addService(serviceName,serviceClassName,
				configFile,serviceBinariesLocation,
				serviceDependencies,optionalDependencies,properties);
			return new CommandOutput("\n Added service ["+serviceName+"] successfully",ExitStatus.OK);
		}	
		catch(Throwable e)
		{
			// Any failure, including one from addService, goes to the shared handler and yields an
			// error output.
			CommandThrowableHandler.handleCommandException(e);
			return new CommandOutput("\n Could not add service ["+serviceName+"]",ExitStatus.ERROR,e);
		}
	}

	/**
	 * Un-execute the command
	 * @return The output of the un-execution
	 */
	public CommandOutput unexecute()
	{
		// There is no undo; null is returned.
		return null;
	}
	
	/**
	 * Get the parameters from the command
	 * @return An array of parameter objects
	 */
	public Parameter[] getParameters()
	{
		// Both mandatory values are asked for together, and setArguments reads them in this order.
		if(serviceName == null && serviceClassName == null)
			return new Parameter[]{
				new Parameter(Parameter.MANDATORY_WITH_NO_DEFAULT,SERVICE_NAME),
				new Parameter(Parameter.MANDATORY_WITH_NO_DEFAULT,SERVICE_CLASS_NAME)
			};
		if(configFile == null)
			return new Parameter[]{
				new Parameter(Parameter.OPTIONAL_WITH_DEFAULT,CONFIG_FILE,"")
			};
		if(serviceBinariesLocation == null)
			return new Parameter[]{	
				new Parameter(Parameter.OPTIONAL_WITH_DEFAULT,SERVICE_BINARIES,"")	
			};
		if(serviceDependencies.isEmpty() && !depSet)
			return new Parameter[]{
				new Parameter(Parameter.REPEATING_WITH_USER_HALT,SERVICE_DEPENDENCIES)
			};
		if(optionalDependencies.isEmpty() && !optSet)
			return new Parameter[]{
				new Parameter(Parameter.REPEATING_WITH_USER_HALT,OPTIONAL_SERVICE_DEPENDENCIES)
			};	
		if(properties.isEmpty() && !propSet)
			return new Parameter[]{
				new Parameter(Parameter.REPEATING_WITH_USER_HALT,NAME+ "=" + VALUE)				
			};
		// An empty array signals that every round has been answered.
		return new Parameter[0];
	}
	
	/**
	 * Set the arguments to the command by name; not used by this command
	 */
	public void setArguments(Properties args)
	{
	}
	
	/**
	 * Set the arguments to the command in an ordered list.
	 */
	public void setArguments(List args)
	{
		if(args == null)
			throw new IllegalArgumentException(" Cannot set null arguments");
		if(serviceName == null && serviceClassName == null)
		{		
			// Only the first two elements are used; any extras are ignored.
			if(args.size()<2)
				throw new IllegalArgumentException(" Insufficient arguments passed");
			serviceName = (String)args.get(0);
			serviceClassName = (String)args.get(1);
		}
		else if(configFile == null)
			configFile = (String)args.get(0);
		else if(serviceBinariesLocation == null)
			serviceBinariesLocation = (String)args.get(0);
		else if(serviceDependencies.isEmpty() && !depSet)
		{
			// An empty list leaves the set empty, but the flag still marks the round as done.
			serviceDependencies.addAll(args);
			depSet = true;			
		}	
		else if(optionalDependencies.isEmpty() && !optSet)
		{
			optionalDependencies.addAll(args);
			optSet = true;
		}
		else if(properties.isEmpty() && !propSet)
		{
			// An odd count is rejected before anything is stored, e.g. [a,1,b] fails while
			// [a,1,b,2] gives a=1 and b=2.
			if(args.size() % 2 != 0)
				throw new IllegalArgumentException(" Properties for starting service are not specified properly");
			Iterator iter = args.iterator();
			// Each pass takes two elements, a name and then its value; a repeated name keeps its
			// last value.
			while(iter.hasNext()) { properties.setProperty((String) iter.next(), (String) iter.next()); }
			propSet = true;
		}
	}
	
	/**
	 * Get any help string associated with the command
	 * @return A string containing help and usage information
	 */
	public String getHelp()
	{
		StringBuffer buffer = new StringBuffer();
		buffer
			.append("\n Adds a service at runtime")
			.append("\n Usage : add_service <enter>")			
			.append("\n This is an interactive command")
			.append("\n Required parameters are the name of the service,")
			.append("\n The implementation class name of the service,")
			.append("\n The config-file name if any - should be in the config dir,")			
			.append("\n The location of the service binaries,")
			.append("\n Any dependencies on other services,")
			.append("\n and service properties if any")
			.append("\n You can press <enter> to stop entering")
			.append("\n dependencies, property names and values");
		return buffer.toString();
	}

	/**
	 * Get the short name identifying the command
	 * @return The name of the command
	 */
	public String getIdentifier()
	{
		return "add_service";
	}

	/**
	 * Get a short description of the command.
	 * @return A short description the command
	 */
	public String getCommandDescription()
	{
		return "Adds a service at runtime";
	}
	
	/**
	 * Reset the interactive parameters for the command 
	 * so that it can be executed again
	 */
	public void resetParameters()
	{
		serviceName = null;
		serviceClassName = null;
		serviceBinariesLocation = null;
		configFile = null;
		// New collections replace the old ones, so objects passed to addService in an earlier run
		// are not cleared.
		serviceDependencies = new HashSet();
		optionalDependencies = new HashSet();
		properties = new Properties();
		depSet = false;
		optSet = false;
		propSet = false;
	}


}
