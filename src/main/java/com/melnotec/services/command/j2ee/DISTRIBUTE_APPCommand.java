/*
 * Distributes an application either online, to a running server reached by connection settings, or
 * offline, by unpacking it into an install directory and node directory. Interactive input is a
 * staged exchange: getParameters asks for the next unset stage (application, then the offline
 * flag, then that branch's fields), and setArguments(List) stores each reply in the same order, so
 * the two must be called alternately. setArguments(Properties) fills every field in one call
 * instead. execute picks the branch from the offline answer, and resetParameters clears all fields
 * so the instance can be reused.
 */
package com.melnotec.services.command.j2ee;

import com.melnotec.services.command.Command;
import com.melnotec.services.command.CommandOutput;
import com.melnotec.services.command.CommandThrowableHandler;
import com.melnotec.services.command.ExitStatus;
import com.melnotec.services.command.Parameter;
import com.melnotec.services.command.Resettable;

import java.util.List;
import java.util.Properties;

/**
 * Represents the distribute_app command for the j2ee shell
 * This command distributed an application from one server to another
 * We assume that the user has passed the correct parameters so no validation
 * is done. If the parameters are incorrect then the job itself will fail.
 */

public class DISTRIBUTE_APPCommand implements Command, Resettable
{
	/**
	 * These keys serve both as prompt names in getParameters and as property names read by
	 * setArguments(Properties), so renaming one changes both interfaces.
	 */
	private static final String APP_NAME 			= "application";
	private static final String SERVER_IP_ADDRESS 	= "ip";
	private static final String SERVER_PORT			= "port";				// Naming port		
	private static final String REALM_NAME			= "realm";
	private static final String USER				= "user";
	private static final String PASSWORD 			= "password";
	private static final String VIRTUAL_HOST_NAME 	= "vhost";
	private static final String OFFLINE 			= "offline";
	private static final String INSTALL_DIR			= "installdir";
	private static final String NODE_DIR			= "nodedir";
	
	/**
	 * Defaults offered only in the online-connection prompt; the offline branch has its own node
	 * directory default of "default".
	 */
	private static final String DEFAULT_SERVER_IP_ADDRESS 	= "localhost";
	private static final String DEFAULT_SERVER_PORT			= "9191";		// Naming port		
	private static final String DEFAULT_REALM_NAME			= "system";
	private static final String DEFAULT_USER				= "root";
	private static final String DEFAULT_VIRTUAL_HOST		= "default";
	private static final String DEFAULT_PASSWORD 			= "CHANGE_ME";
	
	private String serverIP;
	private String serverPort;		// Naming port
	private String realmName;
	private String user;
	private String password;
	private String appName;
	private String virtualHost;
	/**
	 * Raw answer to the offline prompt; only "y" or "true", in any case, selects offline
	 * distribution, so "yes", "n" or "false" all select online.
	 */
	private String dead;
	private String installDir;
	private String nodeDir;
	
	public CommandOutput execute() 
	{
		try 
		{			
			if( dead.equalsIgnoreCase( "y" ) || dead.equalsIgnoreCase( "true" ) )
			{
				J2EECommandHelper.distributeApplicationOffline( appName, installDir, nodeDir );				
			}
			else
			{
				// "*" is the default the password prompt offers, so accepting it is replaced here
				// by DEFAULT_PASSWORD; the field itself is overwritten, so a later execute without
				// reset sees the substituted value.
				if( password.equals("*") )
				{
					password = DEFAULT_PASSWORD;
				}		
		
				J2EECommandHelper.distributeApplication( appName, serverIP,
						serverPort, realmName, user, password, virtualHost );							
			}
				
			// Success is reported whenever the helper call returns without throwing; failures
			// surface only as thrown exceptions caught below.
			return new CommandOutput("\n Distributed application [" + appName + "]", ExitStatus.OK);
		}
		catch (Throwable t) 
		{
			CommandThrowableHandler.handleCommandException(t);
			// The help text is attached to the error output so the user sees the expected
			// parameters after a failed distribution.
			return new CommandOutput("\n Failed to distribute application [" + appName + "]", 
					ExitStatus.ERROR, getHelp(), t);
		}
	}

	public CommandOutput unexecute() 
	{
		return null;
	}

	public Parameter[] getParameters() 
	{
		// Stage order matters: the application name must be set before the offline question, and
		// the offline answer before either branch's fields are asked for.
		if( appName == null )
		{
			return new Parameter[] { new Parameter( Parameter.MANDATORY_WITH_NO_DEFAULT, APP_NAME,
					"The name of a deployed application or the path to an already created PAR file", false) };
		}		
		
		if( dead == null )
		{
			return new Parameter[] { new Parameter( Parameter.MANDATORY_WITH_NO_DEFAULT, OFFLINE,
					"Offline distribution will distribute the app to a server node which is currently not up.\n" +
					"\tOnline distribution will distribute the app to a running server instance. Enter y/n.", false) };
		}
		
		if( dead.equalsIgnoreCase( "y" ) || dead.equalsIgnoreCase( "true" ) )
		{
			// installDir alone marks the offline stage as done, since setArguments(List) sets it
			// together with nodeDir; once set, an empty array ends prompting.
			if( installDir == null )
			{
				return new Parameter[] { new Parameter( Parameter.MANDATORY_WITH_NO_DEFAULT, INSTALL_DIR,
							"The installation directory of the offline server to which you're distributing. E.g. C:\\PServer\\server", false),
							new Parameter( Parameter.MANDATORY_WITH_DEFAULT, NODE_DIR, false, "default", "The node directory name" ) 
						};
			} 
			else
			{
				return new Parameter[] {};
			}
		}
		else
		{
			// serverIP marks the whole online stage as done, because the six connection values
			// arrive together in one list.
			if( serverIP == null )
			{
				return new Parameter[] {new Parameter(Parameter.MANDATORY_WITH_DEFAULT, SERVER_IP_ADDRESS, DEFAULT_SERVER_IP_ADDRESS),
						new Parameter(Parameter.MANDATORY_WITH_DEFAULT, SERVER_PORT, DEFAULT_SERVER_PORT),
						new Parameter(Parameter.MANDATORY_WITH_DEFAULT, REALM_NAME, DEFAULT_REALM_NAME),
						new Parameter(Parameter.MANDATORY_WITH_DEFAULT, USER, DEFAULT_USER),
						new Parameter(Parameter.MANDATORY_WITH_DEFAULT, PASSWORD, true, "*"),
						new Parameter(Parameter.MANDATORY_WITH_DEFAULT, VIRTUAL_HOST_NAME, DEFAULT_VIRTUAL_HOST) };
			}
			else
			{
				return new Parameter[] {};
			}
		}					
	}

	public void setArguments( Properties p ) 
	{
		// Every value is read directly, so an absent key leaves its field null, except the virtual
		// host, which falls back to DEFAULT_VIRTUAL_HOST.
		if (p == null)
		{
			throw new IllegalArgumentException("Insufficient arguments passed");
		}
		appName = p.getProperty( APP_NAME );
		dead = p.getProperty( OFFLINE );
		serverIP    	= p.getProperty(SERVER_IP_ADDRESS);
		serverPort	    = p.getProperty(SERVER_PORT);
		realmName 		= p.getProperty(REALM_NAME);
		user = p.getProperty(USER);
		password = p.getProperty(PASSWORD);
		virtualHost = p.getProperty( VIRTUAL_HOST_NAME, DEFAULT_VIRTUAL_HOST );
		installDir = p.getProperty( INSTALL_DIR );
		nodeDir = p.getProperty( NODE_DIR );
	}

	public void setArguments(List args) 
	{
		int i = 0;
		int s = args.size();
		// An empty list is rejected at every stage, even when the current stage is already
		// complete and would otherwise ignore its input.
		if (i == s)
		{
			throw new IllegalArgumentException("Insufficient arguments passed");
		}
		// Each call fills only the first unset stage, always reading from index 0; for example
		// ["myApp"] sets appName, then ["n"] sets dead, then ["host", "9191", "system", "root",
		// "*", "default"] fills the six online fields.
		if( appName == null )
		{
			appName	= (String) args.get(i++);
		}
		else if( dead == null )
		{
			dead = (String) args.get(i++);
		}
		else if( dead.equalsIgnoreCase( "y" ) || dead.equalsIgnoreCase( "true" ) )
		{
			// When the offline stage is already filled, further lists are ignored rather than
			// overwriting the directories.
			if( installDir != null )
			{
				return;
			}
			if (i == s)
			{
				throw new IllegalArgumentException("Insufficient arguments passed");
			}
			installDir 	= (String) args.get(i++);
			if (i == s)
			{
				throw new IllegalArgumentException("Insufficient arguments passed");
			}
			nodeDir = (String) args.get(i++);
		}
		else
		{			
			// When the online stage is already filled, further lists are ignored rather than
			// overwriting the connection settings.
			if( serverIP != null )
			{
				return;
			}
			
			if (i == s)
			{
				throw new IllegalArgumentException("Insufficient arguments passed");
			}
			// Values are taken positionally, and a list that runs short throws after the earlier
			// fields are already assigned; for example a four-item list sets serverIP, serverPort,
			// realmName and user and then fails before the password.
			serverIP 		= (String) args.get(i++);
			if (i == s)
			{
				throw new IllegalArgumentException("Insufficient arguments passed");
			}
			serverPort 	    = (String) args.get(i++);
			if (i == s)
			{
				throw new IllegalArgumentException("Insufficient arguments passed");
			}
			realmName 		= (String) args.get(i++);
			if (i == s)
			{
				throw new IllegalArgumentException("Insufficient arguments passed");
			}
			user = (String) args.get(i++);
			if (i == s)
			{
				throw new IllegalArgumentException("Insufficient arguments passed");
			}
			password 		= (String) args.get(i++);
			if (i == s)
			{
				throw new IllegalArgumentException("Insufficient arguments passed");
			}
			virtualHost	= (String) args.get(i++);
		}					
	}

	public String getHelp() 
	{
		StringBuffer sb = new StringBuffer();
		sb.append("\n Usage: distribute_app <Enter> for interactive mode")
			.append("\n This will distribute the specified application on the remote server specified")
			.append("\n An intermediate PAR (prepared archive) file is created during")
			.append("\n distribution. You can also specify the path to a PAR file as the application name")			
			.append("\n\n There are two modes of distributing an application - online and offline")			
			.append("\n Online distribution - ")
			.append("\n\t Online distribution allows you to distribute the application on a running")
			.append("\n\t server instance. You'll be prompted for the connection parameters to connect")
			.append("\n\t to the remote server instance in this case.")
			.append("\n Offline distribution - ")
			.append("\n\t Offline distribution allows you to unpack the application to a server node")
			.append("\n\t which is currently not running. You'll be prompted for the server installation")
			.append("\n\t directory and the node on which you want to distribute.")
			.append("\n\n In both online and offline distribution the application name can be that of")
			.append("\n a deployed application on the current server or the full path to an already prepared")
			.append("\n archive.")
			.append("\n\n To use the non interactive mode for online distribution, use")
			.append("\n\n distribute_app -application <appName> -offline false -ip <ip address> -port <naming port>")
			.append("\n -realm <realm> -user <user> -password CHANGE_ME -vhost <virtual host>")
			.append("\n\n To use the non interactive mode for offline distribution, use")
			.append("\n\n distribute_app -application <appName> -offline true -installdir <server install dir> -nodedir <node dir>")
			.append("\n\n Please make sure that all the parameters are specified as described above")
			.append("\n Note : A prepared archive can be created separately with the make_par command")
			;		
		return sb.toString();
	}

	public String getIdentifier() 
	{
		return "distribute_app";
	}

	public String getCommandDescription() 
	{
		return "Distributes an application from one server to another";
	}
	
	/**
	 * Reset the parameters, so that new parameters can be set by user.
	 */
	public void resetParameters() 
	{
		// Clearing appName and dead returns getParameters to its first prompt, restarting the
		// staged input from the beginning.
		serverIP 		= 
		serverPort	    =
		realmName 		=
		user = 
		password =
		appName = 
		virtualHost = 
		dead = 
		installDir =
		nodeDir = null;
	}
}
