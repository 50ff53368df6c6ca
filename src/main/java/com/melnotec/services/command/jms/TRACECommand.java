/*
 * Runs the shell's "trace" command, which loads, unloads or reloads tracing properties through
 * JMSCommandHelper. The caller alternates getParameters and setArguments, and which fields are
 * still null decides what each round asks for and reads. The first round takes the action. "load"
 * with a file name, "unload" and "reload" end there. A bare "load" switches to interactive mode,
 * where one round reads mode, level and output type and a second reads output file, packages and
 * save file. execute then either passes the action and file name as one string or builds a
 * Properties set, optionally stores it to a file and passes that; resetParameters lets the same
 * instance run again.
 */
package com.melnotec.services.command.jms;

import com.melnotec.services.command.Command;
import com.melnotec.services.command.CommandOutput;
import com.melnotec.services.command.CommandThrowableHandler;
import com.melnotec.services.command.ExitStatus;
import com.melnotec.services.command.IllegalArgumentTypeException;
import com.melnotec.services.command.Parameter;
import com.melnotec.services.command.Resettable;
import com.melnotec.util.logging.Level;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.StringTokenizer;

public class TRACECommand implements Command, Resettable
{
	/**
	 * LOAD, UNLOAD and RELOAD are the accepted action words, compared after lower-casing; the
	 * other constants are prompt names shown to the user.
	 */
	private final static String LOAD="load";
	private final static String UNLOAD = "unload";
	private final static String RELOAD = "reload";
	private final static String TRACE_ACTION="Action";
	private final static String ASYNCHRONOUS="asynch";
	private final static String LOG_LEVEL = "Logging Level";
	private final static String HANDLERS = "handlers";
	private final static String HANDLER = "handler";
	private final static String TYPE = "Type of logging";
	private final static String DETAILS = "Output File Name";
	private final static String CONTEXTTYPE_PACKAGES = "Target Packages";
	private final static String MELNOTEC_PACKAGE_PREFIX = "com.melnotec.";
	private final static String DEFAULT_LOG_LEVEL="info";
	private final static String DEFAULT_HANDLER_NAME = "pramatihandler";
	private final static String SAVE_FILE_NAME = "Save File Name";
	/**
	 * The list's toString, e.g. "[load, reload, unload]", is embedded in prompts and error
	 * messages.
	 */
	private static List validActions = new ArrayList();
	static
	{
		validActions.add(LOAD);
		validActions.add(RELOAD);
		validActions.add(UNLOAD);
	}
	/**
	 * Null means no argument round has happened yet, which makes getParameters ask for the action.
	 */
	private String traceAction;
	/**
	 * True only when "load" arrived with no file name after it.
	 */
	private boolean loadInteractive = false;
	private String traceFileName;
	private String contextTypePackages;
	
	/**
	 * Doubles as a stage marker: while null, the first interactive round has not been supplied.
	 */
	private String type;
	private String async;
	private String logLevel;
	private String outputFile;
	private String saveFile;
	/**
	 * Initialised here so that resetParameters can call clear() even before any load has run.
	 */
	private Properties traceProperties = new Properties();
	/**
	 * Execute the command
	 * @return The output of the command
	 */
	public CommandOutput execute()
	{
		try
		{
			// The action and the file name are joined by a space into a single argument.
			if(!loadInteractive)
				JMSCommandHelper.loadTraceProps(traceAction+" "+traceFileName);
			else
			{
				if(traceAction.equalsIgnoreCase(LOAD))
				{
					// Properties are built and saved before being handed over, so a save file
					// holds exactly the settings that get loaded.
					setTraceProperties();
					createSaveFile();
				}
				JMSCommandHelper.loadTraceProps(traceAction,traceProperties);
			}
		}
		catch(IllegalArgumentTypeException e)
		{
			// This exception type becomes a warning rather than an error; the message uses "re"
			// for reload and "un" for anything else.
			return new CommandOutput("\n Cannot "+(traceAction.equals(RELOAD)?"re":"un")+"load the trace properties : not loaded",
				ExitStatus.WARNING,e);	
		}	
		catch(Throwable e)
		{
			// Every other failure goes to the shared handler and returns an error carrying the
			// throwable.
			CommandThrowableHandler.handleCommandException(e);
			return new CommandOutput("\n Could not handle the trace properties",
				ExitStatus.ERROR,e);
		}
		
		// The verb is formed by appending "ed" to the action, e.g. "unload" gives "unloaded".
		return new CommandOutput("\n Successfully "+traceAction+"ed trace properties",
			ExitStatus.OK);
	}
	
	private void createSaveFile()
	{
		// A save file is optional; a null or empty name skips saving.
		if(saveFile == null || saveFile.equals(""))
			return ;
		try
		{
			File file = new File(saveFile);
			if(!file.exists())
				file.createNewFile();
			// Opening the stream truncates any existing content, so the file holds only the
			// current settings.
			FileOutputStream outStream = new FileOutputStream(file);
			try
			{
				// Written in standard Properties text format with no header comment, since the
				// comment argument is null.
				traceProperties.store(outStream,null);
			}
			finally
			{
				// Closing in finally releases the file even when store fails.
				outStream.close();
			}
		}
		catch(Throwable e)
		{
			// Save failures are printed and swallowed, so the load itself still goes ahead.
			System.out.println("\n Unable to create the save file ["+saveFile+"]:"+e.getMessage());
		}
	}
	
	/**
	 * Un-execute the command
	 * @return The output of the un-execution
	 */
	public CommandOutput unexecute()
	{
		return null;
	}
	
	private void setTraceProperties()
	{
		// A fresh object per load keeps keys from an earlier run from lingering.
		traceProperties = new Properties();
		traceProperties.setProperty(HANDLERS,DEFAULT_HANDLER_NAME);
		// Properties rejects null values, so async, logLevel and type (from the first round) and
		// the packages (from the second) must all be set before execute. Handler keys take the
		// form handler.pramatihandler.<suffix>, e.g. handler.pramatihandler.type=console.
		traceProperties.setProperty(ASYNCHRONOUS,async);
		traceProperties.setProperty("loglevel",logLevel);
		traceProperties.setProperty(HANDLER+'.'+DEFAULT_HANDLER_NAME+'.'+"type",type);
		// outputFile is only assigned for the "file" type, so console output gets no details key.
		if(outputFile != null)		
		traceProperties.setProperty(HANDLER+'.'+DEFAULT_HANDLER_NAME+'.'+"details",outputFile);	
		traceProperties.setProperty(HANDLER+'.'+DEFAULT_HANDLER_NAME+'.'+"contexttype.packages",getPackages());	
	}
	
	/**
	 * Converts the entered package list to the handler format, with each package followed by
	 * ",true;" and the "com.melnotec." prefix removed. For example, "com.melnotec.web,ejb" gives
	 * "web,true;ejb,true;", and "all" gives ".,true".
	 */
	private String getPackages()
	{
		StringBuffer buffer = new StringBuffer();
		// The value "all,false" switches tracing off for every package.
		if(contextTypePackages.equals("all,false"))
			return ".,false;";
		if(contextTypePackages.equals("all"))
				return ".,true";
		// Tokens are not trimmed, so "com.melnotec.web, ejb" gives "web,true; ejb,true;" with the
		// space kept.
		StringTokenizer tokenizer = new StringTokenizer(contextTypePackages,",");
		while(tokenizer.hasMoreTokens())
		{
			String packageName = tokenizer.nextToken();			
			// Only a leading prefix is removed; the prefix inside a name is left alone.
			if(packageName.startsWith(MELNOTEC_PACKAGE_PREFIX))
				packageName = packageName.substring(MELNOTEC_PACKAGE_PREFIX.length());
			buffer.append(packageName).append(",true;");
		}
		return buffer.toString();
	}
	
	/**
	 * Get the parameters from the command
	 * @return An array of parameter objects
	 */
	public Parameter[] getParameters()
	{
		if(traceAction == null)
			return new Parameter[]{new Parameter(Parameter.MANDATORY_WITH_NO_DEFAULT,TRACE_ACTION,"Action can be "+validActions,false)};
		// Only an interactive load has further prompts; every other case falls through to the
		// empty array.
		if(traceAction.equals(LOAD)&&loadInteractive)
		{
			// These three prompts are listed in the order setArguments reads them: mode, level,
			// type.
			if(type == null)
				return new Parameter[]{
					new Parameter(Parameter.OPTIONAL_WITH_DEFAULT,ASYNCHRONOUS,false,"true","Asynchronous mode or not"),
					new Parameter(Parameter.OPTIONAL_WITH_DEFAULT,LOG_LEVEL,DEFAULT_LOG_LEVEL,"Valid values are "+Level.getLevels().toString()),
					new Parameter(Parameter.OPTIONAL_WITH_DEFAULT,TYPE,"console","Type can be file or console - where the output should go")
				};
			if(contextTypePackages == null)
			{
				// File output adds a mandatory file-name prompt first, matching setArguments,
				// which reads outputFile ahead of the packages only for the "file" type.
				if(type.equals("file"))
					return new Parameter[]{
						new Parameter(Parameter.MANDATORY_WITH_NO_DEFAULT,DETAILS,"The file name where the trace output will go - will be created in the server logs directory",false),
						new Parameter(Parameter.OPTIONAL_WITH_DEFAULT,CONTEXTTYPE_PACKAGES,false,"all",getPackagesHelp()),
						new Parameter(Parameter.OPTIONAL_WITH_NO_DEFAULT,SAVE_FILE_NAME,"Optional file name where you can save these settings for future use",false)	
						};
						else
							return new Parameter[]{
								new Parameter(Parameter.OPTIONAL_WITH_DEFAULT,CONTEXTTYPE_PACKAGES,false,"all",getPackagesHelp()),
								new Parameter(Parameter.OPTIONAL_WITH_NO_DEFAULT,SAVE_FILE_NAME,"Optional file name where you can save these settings for future use",false)
							};
			}
		}
		// An empty array tells the caller that no more input is needed.
		return new Parameter[]{};
	}
	
	private String getPackagesHelp()
	{
		StringBuffer buffer = new StringBuffer();
		buffer.append("Enter a comma separated list of packages for which tracing will be turned on\n")
			  .append("\t E.g. web,ejb,resource\n")
			  .append("\t You can also enter . to turn on tracing for all packages\n");
		return buffer.toString();
	}
	
	/**
	 * Set the arguments to the command in an ordered list.
	 */
	public void setArguments(List args)
	{
		int index = 0;
		int size =  args.size();
		// An empty list is rejected in every round.
		if(index==size)
			throw new IllegalArgumentException("Insufficient arguments provided");
		if(traceAction == null)
		{
			// Lower-casing makes "LOAD" or "Load" equally valid.
			traceAction = ((String)args.get(index++)).toLowerCase();
			if(!validActions.contains(traceAction))
				throw new IllegalArgumentException("Invalid action ["+traceAction+"] : \n Valid actions are "+validActions);
			if(traceAction.equals(LOAD))
			{
				// "load" with nothing after it enters interactive mode; returning leaves the later
				// rounds to fill the remaining fields.
				if(index == size)
				{
					loadInteractive = true;
					return ;
				}
				else
				{
					loadInteractive = false;	
					traceFileName = (String)args.get(index++);
				}
			}
		}
		else 
			if(traceAction.equals(LOAD))
			{
				if(loadInteractive)
				{
					// In the first interactive round the values are positional. The level is
					// checked against Level.getLevels() and the type must be file or console; the
					// async value is stored unchecked.
					if(type == null)
					{
						index = 0;
						size =  args.size();
						if(index==size)
							throw new IllegalArgumentException("Insufficient arguments provided for interactive mode");
						async = (String)args.get(index++);
						if(index==size)
							throw new IllegalArgumentException("Insufficient arguments provided for interactive mode");
						logLevel = ((String)args.get(index++)).toLowerCase();
						if(!Level.getLevels().contains(logLevel))
							throw new IllegalArgumentException("Invalid value for logging level.\n Valid values are "+Level.getLevels());
						if(index==size)
							throw new IllegalArgumentException("Insufficient arguments provided for interactive mode");
						type = ((String)args.get(index++)).toLowerCase();
						if(!(type.equals("file") || type.equals("console")))
							throw new IllegalArgumentException("Invalid value for logging type.\n Valid values are file and console");
					}
					else
					{
						index = 0;
						size =  args.size();
						if(index==size)
							throw new IllegalArgumentException("Insufficient arguments provided for interactive mode");
						// Without the "file" type, the list is just packages followed by an
						// optional save file.
						if(type.equals("file"))
							outputFile = (String)args.get(index++);										
						if(index==size)
							throw new IllegalArgumentException("Insufficient arguments provided for interactive mode");
						contextTypePackages = (String)args.get(index++);
						// A list ending after the packages leaves saveFile null, so nothing is
						// saved.
						if(index == size)
							return ;
						saveFile = (String)args.get(index++);
					}
				}
				else
				{
					// For a file-based load, a later round simply replaces the file name; later
					// rounds for unload or reload change nothing.
					if(args.size() == 0)
						throw new IllegalArgumentException("Insufficient arguments provided :\n Please provide a trace file name");
					traceFileName = (String)args.get(0);
				}
			}
	}

	/**
	 * Set the arguments to the command by name; not used by this command
	 */
	public void setArguments(Properties args)
	{
	}
	
	/**
	 * Get any help string associated with the command
	 * @return A string containing help and usage information
	 */
	public String getHelp()
	{	
		StringBuffer buffer = new StringBuffer();
		buffer
			.append("Usage: trace action [fileName]")
		    .append("\n\t Example: trace unload")
			.append("\n\t unload the tracing properties from the file currently in use. ")
		    .append("\n\t Example: trace load filePath")
			.append("\n\t load the tracing properties from the given file. ")
		    .append("\n\t Example: trace reload")
			.append("\n\t reloads the tracing properties previously loaded. ")
			.append("\n\t Typing trace load will prompt you for the following properties")
			.append("\n\t Asynchronous mode   : [optional] default is [true]")
			.append("\n\t Logging Level       : [optional] default is [info]")
			.append("\n\t Type of logging     : [optional] default is console. Valid values are console / file")
			.append("\n\t                     : this will go into the server logs directory")
			.append("\n\t Target Packages     : [optional] default is all. The packages for which you want to turn on tracing")
			.append("\n\t                     : as a comma separated list. Default is off for all packages")
			.append("\n\t                     : E.g.,   web,ejb,resource")
			.append("\n\t Save File Name      : [optional] name of a trace file where the settings will be saved")
			.append("\n\t                     : for future use. Press enter to skip");
		return buffer.toString();
	}

	/**
	 * Get the short name identifying the command
	 * @return The name of the command
	 */
	public String getIdentifier()
	{
		// The word the user types to invoke this command.
		return "trace";
	}

	/**
	 * Get a short description of the command.
	 * @return A short description the command
	 */
	public String getCommandDescription()
	{
		return "Loads/Unloads/Reloads trace properties";
	}

	/**
	 * Reset any parameters so that the command can be executed again
	 */
	public void resetParameters()
	{
		// With the action back to null, the next setArguments treats its first element as a new
		// action.
		traceAction = null;
		loadInteractive = false;
		traceFileName = null;
		contextTypePackages = null;
		type = null;
		async = null;
		logLevel = null;
		outputFile = null;
		traceProperties.clear();
		saveFile = null;
	}


}
