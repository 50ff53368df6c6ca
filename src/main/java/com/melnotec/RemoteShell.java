/*
 * A console shell that connects to a running server, authenticates the user and hands typed or
 * file-read command lines to the inherited command manager. Input reaches connect either from
 * main's arguments or from a "connect" line caught by interceptConnect. connect calls initialize,
 * which logs in through a freshly written login.cfg, looks up "root-server-mbean" over an RMI
 * naming context, registers the command handlers and then clears the credential fields. The
 * isConnected flag is shared state: the prompts and the intercept methods check it to decide
 * whether a line is handled here or passed on to the base shell.
 */
package com.melnotec;

import com.melnotec.services.command.Command;
import com.melnotec.services.command.CommandManager;
import com.melnotec.services.command.CommandOutput;
import com.melnotec.services.command.CommandThrowableHandler;
import com.melnotec.services.command.Resettable;
import com.melnotec.services.command.j2ee.J2EECommandHandler;
import com.melnotec.services.command.jms.JMSCommandHandler;
import com.melnotec.services.command.resource.ResourceCommandHandler;
import com.melnotec.services.command.security.SecurityCommandHandler;
import com.melnotec.services.command.utilities.Util;
import com.melnotec.services.framework.ServicesInfo;
import com.melnotec.services.j2ee.spi.admin.J2EEServerMBean;
import com.melnotec.util.collections.OrderedMap;
import com.melnotec.util.io.PasswordMasker;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.InterruptedIOException;
import java.io.PrintStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.UndeclaredThrowableException;
import java.net.ConnectException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.StringTokenizer;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.login.Configuration;
import javax.security.auth.login.LoginContext;
import javax.security.auth.login.LoginException;

/**
 * This class accepts connection parameters to connect to an 
 * already running server instance and
 * views it as a shell - like the resident command shells    : resource commands
 *                                                             embedded sql commands
 *                                                             jms commands
 *                                          
 * @see ResourceCommandHandler,JMSCommandHandler
 * @see J2EEServerMBean 
 *
 */
public class RemoteShell extends CommandManager { 	
	/**
	 * Set by initialize when a -file argument is given and by handleCommandLine(File). When true,
	 * connect does not enter the interactive loop. No shown code sets it back to false.
	 */
	private boolean fromFile = false;
	/**
	 * Remote server bean used to build every handler; it is null whenever the shell has
	 * disconnected or lost the server.
	 */
	J2EEServerMBean serverMBean = null;
	String serverName = null;
	/**
	 * Connection state that the prompts and every intercept method branch on; it is set by
	 * initialize and the bean constructor and cleared on disconnect, exit, shutdown or a
	 * server-down error.
	 */
	private boolean isConnected = false;
	/**
	 * Boolean.getBoolean is true only when the system property exists and equals "true", ignoring
	 * case.
	 */
	private static boolean DEBUG = Boolean.getBoolean("com.melnotec.remoteshell.debug");
	private static final String NOT_CONNECTED_PROMPT = "not_connected:>";
	
	//connection parameters - start
	private String ip;
	/**
	 * Port, user, password and realm are filled by initialize and cleared again at its end, so
	 * outside a connect attempt they are normally null.
	 */
	private String port;
	private String userName;
	private String password;
	private String realm;
	private String commandFile;
	
	/**
	 * These flags are matched with startsWith in getArgsMap, so a longer token such as "-ipv" is
	 * also read as -ip.
	 */
	private static final String IP = "-ip";
	private static final String NAMING_PORT = "-port";
	private static final String REALM = "-realm";
	private static final String USER_NAME = "-user";
	private static final String PASSWORD = "-password";
	private static final String COMMAND_FILE = "-file";
	private static final String COMMAND_FLAG = "-cmd";
	//connection parameters - end
	
	private static final String CALLBACK_HANDLER = "com.melnotec.security.util.ServerCallbackHandler";

	/**
	 * Context factory used both for the lookup in initialize and for the SQL handler's remote
	 * naming properties.
	 */
	private static final String MELNOTEC_CLIENT_CONTEXT_FACTORY = "com.melnotec.naming.client.MelnotecClientContextFactory";
	
	private static final String DISCONNECT = "disconnect";
	private static final String CONNECT = "connect";
	private static final String SHUTDOWN = "shutdown";
	
	/**
	 * Static aliases of the standard streams; every message in this class goes to out.
	 */
	static PrintStream err = System.err;
	static PrintStream out = System.out;
	static InputStream in = System.in;
	
	/**
	 * Defaults for the five connection flags. connectInteractive asks for them in this map's
	 * iteration order, and getArgsMap uses its key set to decide where a -cmd string ends.
	 */
	private static Map parameters = new OrderedMap();
	
	static {
		// An empty answer during an interactive connect sends these values unchanged.
		parameters.put(IP, "localhost");
		parameters.put(NAMING_PORT, "9191");
		parameters.put(REALM, "system");
		parameters.put(USER_NAME, "root");
		parameters.put(PASSWORD, "melnotec");
	}

	private static final String STATUS = "status";
	/**
	 * Command from -cmd. When set, connect and main run it once and then end the JVM.
	 */
	private String singleCmd;
	
	/**
	 * Starts disconnected; main uses this and connects later from arguments or a "connect" line.
	 */
	public RemoteShell() {
	}
	
	/**
	 * Constructor that takes a J2EEServerMBean
	 * @param serverMBean
	 */
	public RemoteShell(J2EEServerMBean serverMBean) {
		// Treats the given bean as an established connection with no login. The handlers are
		// registered right away and the server status is printed.
		this.serverMBean = serverMBean;
		isConnected = true;
		this.serverName = serverMBean.getServerName();
		registerHandlers();
		out.println(Util.getStatusInfo(serverMBean));
	}
	
	/**
	 * registers handlers on successful connection to the server
	 */
	private void registerHandlers() {
		
		// Resource and JMS handlers are registered only for services the server reports as
		// enabled; the J2EE and security handlers are always registered, the J2EE one is the default.
		ServicesInfo servicesInfo = serverMBean.getServicesInfo();
			
		// The handlers are built inside one try block, so if any constructor or lookup fails, only
		// the handlers registered before the failure are kept and a single message is printed. The
		// SQL handler gets naming properties built from ip and port. That only works while those
		// fields are still set, which is why initialize calls this before
		// resetConnectionParameters. The J2EE handler is registered last and made the default.
		// interceptExit compares against this default to decide whether to disconnect.
		debug("registering");
		try {
			J2EECommandHandler j2eeCommandHandler = new J2EECommandHandler(serverMBean);
			ResourceCommandHandler resourceCommandHandler = null;
			JMSCommandHandler jmsCommandHandler = null;
			if (servicesInfo.getEnabledServiceNames().contains("ResourceService")) {
				 resourceCommandHandler =  new ResourceCommandHandler(serverMBean);
				registerCommandHandler(resourceCommandHandler);
			}
			if (servicesInfo.getEnabledServiceNames().contains("JMSService")) {
				jmsCommandHandler = new JMSCommandHandler(serverMBean);
				registerCommandHandler(jmsCommandHandler);
			}
			registerCommandHandler(new SecurityCommandHandler(serverMBean, serverMBean.getSecurityService()));
			Properties namingContext = new Properties();
			namingContext.setProperty("java.naming.provider.url","rmi://"+ip+":"+port);
			namingContext.setProperty("java.naming.factory.initial", MELNOTEC_CLIENT_CONTEXT_FACTORY);
			sqlCommandHandler.setRemoteConnectionProperties(namingContext);
			registerCommandHandler(j2eeCommandHandler);
			setDefaultCommandHandler(j2eeCommandHandler);
		} catch (Exception e) {
			debug(e);
			out.println("Unable to initialize command line environment");
		}
	}
	
	/**
	 * Method to be called to print debug messages
	 * set the system property com.melnotec.remoteshell.debug to turn debug on/off
	 * @param message
	 */
	private void debug(Object message) {
		// Prints only when the debug system property is on; the Throwable overload prints the
		// stack trace to out instead.
		if (DEBUG)
			out.println(message);
	}
	
	private void debug(Throwable e) {
		if (DEBUG)
			e.printStackTrace(out);
	}
	
	/**
	 * While disconnected, prints a fixed prompt in place of the base prompt. When connected, it
	 * prints the base prompt followed by a remote marker.
	 */
	protected void prompt() {
		if (!isConnected) {
			out.print("\n"+NOT_CONNECTED_PROMPT);
		} else {
			super.prompt();
			out.print("[Remotely Connected]");
		}
	}
	
	/**
	 * getCommandInput uses this to ask for a field. For example, while disconnected, "    -ip
	 * [localhost]" prints "not_connected:>    -ip [localhost]#".
	 */
	protected void prompt(String cmdBuf) {
		if (!isConnected) {
			out.print("\n"+NOT_CONNECTED_PROMPT+cmdBuf+"#");
		} else {
			super.prompt(cmdBuf);
		}
	}
	
	/**
	 * Intercepts "status" command and returns true if
	 * not connected to any server instance
	 * @param cmdBuffer
	 * @return true if this command has been fully processed by this method
	 */
	public boolean interceptStatus(String cmdBuffer) {
		// Prefix match on the trimmed line, so "status" and "statusx" are both caught. When
		// connected it returns false so the base shell reports the real server status.
		if (cmdBuffer.trim().startsWith(STATUS)) {
			if (!isConnected) {
				out.println("\n Current status : not connected to any server\n ");
				return true;
			} else {
				return false;
			}
		}
		return false;
	}
	
	/**
	 * Intercepts "exit"/"bye": exits the shell if not connected,
	 * otherwise disconnects when in the base shell.
	 * It also resets all the connection parameters
	 * @param cmdBuffer
	 * @return true if this command has been fully processed by this method
	 */
	public boolean interceptExit(String cmdBuffer) {
		
		// If connected and in the default handler, this drops the connection and returns true so
		// the shell keeps running. In a sub-shell, the base shell handles the exit, which leaves
		// that shell. If not connected, System.exit ends the whole JVM.
		if (cmdBuffer.trim().startsWith("exit") || 
				cmdBuffer.trim().startsWith("bye")) {
			if (isConnected) {
				if (currentCommandHandler.
						getIdentifier().equals(defaultCommandHandler.getIdentifier())) {
					isConnected = false;
					serverMBean = null;
					cleanUp();
					return true;
				} else {
					return super.interceptExit(cmdBuffer);
				}
			} else {
				System.exit(0);
			}
		}
		return false;
	}
	
        
        /**
         * This method executes the command passed to it
         */
        protected void executeCommand(Command cmd) {
			// A null command returns at once, but the finally block still runs; resetCommandParams
			// accepts null.
			try {
				if (cmd == null)
					return;
				CommandOutput commandOutput = cmd.execute();
				// A null output prints an error banner and skips handleExit.
				if (commandOutput == null) {
					out.println("\n.....................................................................");
					out.println("\t\t Error encountered in command output.\n");
					out.println("\t\t Terminating command execution.");
					out.println("\n......................................................................");
					return;
				}
			    handleExit(commandOutput.getExitStatus(), commandOutput);
			} catch (Exception e) {
				debug(e);
				out.println("\n Could not execute command : "+cmd.getIdentifier());
				// After a server-down error the shell counts as disconnected. interceptDisconnect
				// then rejects every later line except connect and help.
				if (CommandThrowableHandler.isServerDown(e)) {
					isConnected = false;
					out.println("\n Cannot connect : The remote server is probably down\n ");
					out.println(" Please try to reconnect by typing 'connect'\n");
				}
			} finally {
				// Runs after success or failure so a Resettable command starts its next run
				// without leftover parameters.
				resetCommandParams(cmd);
			}
	}
	
	/**
	 * Intercepts disconnect and disconnects from the server
	 * giving control to the base shell
	 * 
	 * Also intercepts commands if not already connected
	 * @param cmdBuffer
	 * @return true if this command has been fully processed by this method
	 */
	public boolean interceptDisconnect(String cmdBuffer) {
		
		
		// Unlike the status, exit and help checks, this one does not trim, so a line must begin
		// exactly with "connect" or "help" to get through while disconnected. Any other line is
		// swallowed. A disconnect typed inside the "sqlsh" handler is left for that handler.
		if (!isConnected && !cmdBuffer.startsWith(CONNECT) && !cmdBuffer.startsWith("help")) {
			out.println("\nNot connected to a server instance : ignoring command ["+cmdBuffer+"]");
			out.println("Please type connect <enter> to connect to a server interactively\n");
			return true;
		} else if (cmdBuffer.startsWith(DISCONNECT) && !"sqlsh".equals(currentCommandHandler.getIdentifier())) {
			// sqlsh's own disconnect closes its database connection
			cleanUp();
			serverMBean = null;
			isConnected = false;
			return true;
		}
		return false;
	}
	
	/**
	 * If connected, resets the connection state and leaves
	 * the command to the base shell
	 */
	public boolean interceptShutdown(String cmdBuffer) {
		
		// Clears the connection state before the command runs but always returns false, so the
		// base shell still sends the shutdown command.
		if (cmdBuffer.startsWith(SHUTDOWN)) {
			if (isConnected) {
				isConnected = false;
				cleanUp();
			}
		} 
		return false;
	}
	
	/**
	 * Resets all the connection parameters 
	 */
	private void cleanUp() {
		// Clears only the credential fields; callers reset isConnected and serverMBean themselves.
		realm = null;
		userName = null;
		ip = null;
		port = null;
		password = null;
	}
	
	/**
	 * Displays help information for the remote shell
	 */
	private static void displayRemoteShellHelp() {
		// Static so main can print it before any connection exists.
		StringBuffer buffer = new StringBuffer();
		buffer.append("\n\n ------------------------Remote Shell Command Help-----------------------------------")
		.append("\n "+CONNECT+" <enter>          : connects to a remote server interactively")
		.append("\n "+CONNECT+" "+COMMAND_FILE+" <filename> : connects to a remote server from the parameters in the file")
		.append("\n                          : The file format should be like - ")
		.append("\n                          : "+CONNECT+" -ip <ip> -port <port> -realm <realm> -user <user> -password <password>")
		.append("\n "+DISCONNECT+"               : disconnects from a remote server")
		.append("\n exit/bye                 : if not connected, exits the remote shell")
		.append("\n                          : if connected and in the base shell exits from remote shell")
		.append("\n                          : if connected and in another shell (ressh/jmssh) exits")
		.append("\n                          : from that shell")
		.append("\n "+STATUS+"                   : shows the current connection status of the server")
		.append("\n "+SHUTDOWN+"                 : shuts down the server if connected")
		.append("\n\n ------------------------------------------------------------------------------------")
		.append("\n\n Note:typing help inside a shell when connected will print help for that shell")
		.append("\n\n ------------------------------------------------------------------------------------")
		.append("\n use java com.melnotec.RemoteShell -ip <ip> -port <port> -realm <realm> -user <user> -password <password>")
		.append("\n                                                                         for the non-interactive connect")
		.append("\n You can also append -cmd <command string> at the end of the above to connect non interactively, ")
		.append("\n execute the command specified by <command string> and exit");
		
		out.println(buffer.toString());
	}
	
	/**
	 * Intercepts help command and prints remote shell help
	 * @param cmdLine
	 * @return true if this command has been fully processed by this method
	 */
	public boolean interceptHelp(String cmdLine) {
		
		// While disconnected this prints the remote shell help. When connected it returns false so
		// the current shell prints its own help.
		if (cmdLine.trim().startsWith("help")) {
			if (!isConnected) {
				displayRemoteShellHelp();
				return true;
			} else {
				return false;
			}
		}
		return false;
	}
	
	/**
	 * Scans the command line and differentiates between
	 * an interactive connect and a command line connect
	 * 
	 * Handles interactive connections and command line options
	 * for making a connection
	 * @param cmdBuffer
	 * @return true if this command has been fully processed by this method
	 */
	public boolean interceptConnect(String cmdBuffer) {
		try {
			// Only acts while disconnected. "connect" alone asks for each value. "connect -file f"
			// reads lines from f. Any other form passes the remaining tokens on as arguments, for
			// example "connect -ip h -port 1" becomes ["-ip","h","-port","1"].
			if (!isConnected && cmdBuffer.startsWith(CONNECT)) {
				StringTokenizer tokenizer = new StringTokenizer(cmdBuffer);
				tokenizer.nextToken();
				if (!tokenizer.hasMoreTokens()) {
					connectInteractive();
					return true;
				} else {
					String nextToken = tokenizer.nextToken();
					if (!nextToken.equals(COMMAND_FILE)) {
						int i=0;
						// countTokens excludes the token already taken into nextToken, hence the
						// +1 slot filled first.
						String[] commandLineArgs = new String[tokenizer.countTokens()+1];
						commandLineArgs[i++] = nextToken;
						while (tokenizer.hasMoreTokens()) {
							commandLineArgs[i++] = tokenizer.nextToken();
						}
						connect(commandLineArgs);
						return true;
					} else {
						if (!tokenizer.hasMoreTokens()) {
							out.println("Please use connect -file <filename>");
							return true;
						} else {
							// Each line of the file goes back through handleCommandLine, so a
							// "connect -ip ..." line in it comes back into this method as a normal
							// connect.
							File file = new File(tokenizer.nextToken());
							handleCommandLine(file);
							return true;
						}
					}
				}
			}
		} catch (Exception e) {
			// After an exception the method falls through to return false, leaving the line to the
			// other handlers.
			out.println(" Error occurred :"+e.getLocalizedMessage());
		}
		return false;
	}
	
	/**
	 * Takes all the parameter input required to make a connection 
	 * interactively from the console
	 */
	private void connectInteractive() {
		
		String param = null;
		List connectArgs = new ArrayList();
		try {
			out.println("\nPlease provide the required details to connect to a server : Pressing enter will pass the default values shown in []");
			out.println("\nYou can enter 'q' to cancel the operation at any point:");
			out.println();
			String value = null;
			for(Iterator iterator = parameters.keySet().iterator();iterator.hasNext();) {
				param  = (String) iterator.next();
				
				// Asks again while the read yields null. A password key uses the masked reader and
				// shows stars in place of the default.
				do {
					if (param.indexOf(PASSWORD)!=-1) {
						value = getCommandInput("    "+param+" [******]");
					} else {
						value = getCommandInput("    "+param+" ["+parameters.get(param)+"]");
					}
				} while (value == null);
				
				// An empty answer sends the default and "q" aborts without connecting. Answers are
				// stored as flag and value pairs so getArgsMap parses them exactly like
				// command-line arguments.
				if (value.equals("") ) {
					out.println("\nAccepting default value for "+param);
					connectArgs.add(param);
					connectArgs.add(parameters.get(param));
				} else if (value.equals("q")) {
					return;
				} else {
					connectArgs.add(param);
					connectArgs.add(value);
				}
			}
			if (!connectArgs.isEmpty()) {
				// connect then enters interactive, which replaces the reader and runs a new read
				// loop inside the current one.
				connect((String[]) connectArgs.toArray(new String[0]));
			}
		} catch (IOException e) {
			out.println(" Error occurred :"+e.getLocalizedMessage());
		} catch (Exception e) {
			out.println(" Error occurred :"+e.getLocalizedMessage());
		}
	}
	
	private String getCommandInput(String parameter) throws IOException {
		
			// Any prompt text containing "-password" is read through PasswordMasker on the shared
			// reader; all other fields are echoed and read with readLine.
			if (parameter.indexOf(PASSWORD) != -1) { 
				out.println();
				PasswordMasker pm = new PasswordMasker(reader,out,NOT_CONNECTED_PROMPT+parameter+"#");
				return pm.getPassword();
			} else {
				prompt(parameter);
				return reader.readLine();
			}
	}
	
	/**
	 * Parses the arguments that have been passed in from
	 * the commandline and returns the connection parameters
	 * @param argsVector
	 * @return Map of command line arguments
	 */
	private static Map getArgsMap(String[] argsVector) {
		
		// Each flag takes the next element through ++i. A flag in the last position therefore
		// throws ArrayIndexOutOfBoundsException, which connect and main report as an invalid
		// parameter set. Tokens that match no flag are skipped.
		Map argsMap = new HashMap();
		for (int i=0; i < argsVector.length;i++) {
			if (argsVector[i].startsWith(IP)) {
				argsMap.put(IP,argsVector[++i]);
			} else if (argsVector[i].startsWith(NAMING_PORT)) {
				argsMap.put(NAMING_PORT,argsVector[++i]);
			} else if (argsVector[i].startsWith(USER_NAME)) {
				argsMap.put(USER_NAME,argsVector[++i]);
			} else if (argsVector[i].startsWith(PASSWORD)) {
				argsMap.put(PASSWORD,argsVector[++i]);
			} else if (argsVector[i].startsWith(REALM)) {
				argsMap.put(REALM,argsVector[++i]);
			} else if (argsVector[i].startsWith(COMMAND_FILE)) {
				argsMap.put(COMMAND_FILE,argsVector[++i]);
			} else if (argsVector[i].startsWith(COMMAND_FLAG)) {
				StringBuffer cmd = new StringBuffer();
				// Joins the elements after -cmd with single spaces. For example,
				// ["-ip","h","-cmd","status","all"] gives "status all": i moves from 2 to 4 and
				// stops at the last index. The loop also stops once the element just appended is a
				// known connection flag or -file.
				while ((i < (argsVector.length - 1)) &&
						 !parameters.keySet().contains(argsVector[i]) && 
						 !(argsVector[i].equals(COMMAND_FILE))) {
					cmd.append(new StringBuffer().append(argsVector[++i]).append(" ").toString());
				}
				argsMap.put(COMMAND_FLAG,cmd.toString().trim());
			}
		}
		return argsMap;
	}
	
	/**
	 * handles an interactive session from the user
	 * through the basic command manager
	 *
	 */
	public void interactive() {
		// Each call wraps System.in in a new reader and password masker. Lines are read until end
		// of input, blank lines are skipped and every other line goes to handleCommandLine.
		reader = new BufferedReader(new InputStreamReader(System.in));
		masker = new PasswordMasker(reader,out,"");
		prompt();
		try {
			String buffer = reader.readLine();
			while (buffer != null) {
				if (!buffer.trim().equals("")) {
					handleCommandLine(buffer);
				}
				prompt();
				buffer = reader.readLine();
			}
		} catch (InterruptedIOException e) {
			out.println(" Failed to connect :"+e.getLocalizedMessage());
		} catch (IOException e) {
			out.println(" Error occurred : "+e.getLocalizedMessage());
		}
	}
	
	/**
	 * This method connects to a server instance with the
	 * command line arguments that are passed in as a parameter
	 * @param args
	 */
	public void connect(String[] args) {
		// Even when initialize reports missing details, control continues here and enters the
		// interactive loop in the disconnected state.
		try {
			initialize(getArgsMap(args));
			if (singleCmd != null) {
				out.println(" Executing command...");
				handleCommandLine(singleCmd);
				out.println("\n Exiting from Remote Shell");
				// A single -cmd run ends the JVM, so no interactive session follows.
				System.exit(0);
			}
			if (!fromFile) {
				interactive();
			} else if (commandFile != null) {
				handleCommandLine(new File(commandFile));
			}
		} catch (ArrayIndexOutOfBoundsException e) {
			out.println("Invalid parameter set : failed to connect ");
		} catch (IOException e) {
			out.println("Error in reading from file :"+e.getLocalizedMessage());
		}
	}
	
	private void initialize(Map argsMap) {
		
		// The file argument is read before the credential check, so fromFile is set even when the
		// connection details are incomplete.
		commandFile = (String) argsMap.get(COMMAND_FILE);
		if (commandFile != null)
			fromFile = true;
		debug("initializing arguments");
		//initializing parameters
		boolean initialized = true;
		ip = (String) argsMap.get(IP);
		if (ip == null)
			initialized = false;
		port = (String) argsMap.get(NAMING_PORT);
		if (port == null)
			initialized = false;
		realm = (String) argsMap.get(REALM);
		if (realm == null)
			initialized = false;
		userName = (String) argsMap.get(USER_NAME);
		if (userName == null)
			initialized = false;
		password = (String) argsMap.get(PASSWORD);
		if (password == null)
			initialized = false;
		
		if (!initialized) {
			out.println(" Insufficient details provided to connect to the server");
			out.println(" See help for details on how to connect");
			return;
		}
		
		singleCmd  = (String) argsMap.get(COMMAND_FLAG);
		
		Properties environment = new Properties();
		environment.put(Context.INITIAL_CONTEXT_FACTORY, MELNOTEC_CLIENT_CONTEXT_FACTORY);
		environment.put(Context.PROVIDER_URL, "rmi://"+ip+":"+port);
		environment.put("com.melnotec.force.standalone.ctx", "true");
		debug("<RemoteShell> trying to authenticate and look up");
		try {
			out.println("\n Attempting to connect to remote server instance...Please wait\n");
			debug("<RemoteShell> Connecting to "+ 
						"ip:"+ip+
						" port:"+port+
						" realm:"+realm+
						" userName:"+userName);
			// Login runs before the naming context is built, so bad credentials end the attempt
			// before any lookup.
			authenticateUser();
			debug("<RemoteShell> authenticated ["+userName+"] successfully");
			Context namingContext = new InitialContext(environment);
			debug("<RemoteShell> looking up for root-server-mbean");
			serverMBean = (J2EEServerMBean) namingContext.lookup("root-server-mbean");
			// Set before registerHandlers, whose own failures are caught inside it, so a lookup
			// that succeeds leaves the shell connected even if some handlers could not be built.
			isConnected = true;
			debug("<RemoteShell> root-server-mbean looked up for successfully");
			this.serverName = serverMBean.getServerName();
			registerHandlers();
			debug("<RemoteShell> Registered command handlers");
			out.println("\n Connected to ["+ip+":"+port+"] as ["+userName+"@"+realm+"]\n");
		} catch (LoginException e) {
			debug(e);
			String message = e.getMessage();
			if (message != null) {
				// Login failures that wrap an unknown host are detected by the class name in the
				// message. A LoginException with a null message prints nothing.
				if (message.indexOf(UnknownHostException.class.getName())!=-1) {
					out.println(" Unable to connect : Invalid host ["+ip+"] or port ["+port+"]");
					out.println(" Please try again with correct parameters");
				} else {
					out.println(" Unable to connect : Error is -");
					out.println(" "+message);
					out.println(" Please check the following -");
					out.println(" 1. There is a live server instance at the address:port you are trying to connect to");
					out.println(" 2. The connection and authentication information provided are correct");
				}
			}
		} catch(Exception e) {
			debug(e);
			out.println("\n Failed to connect to server : "+e.getLocalizedMessage());
		}
		// Runs after success and after a caught failure, and after registerHandlers has already
		// used ip and port.
		resetConnectionParameters();
	}
	
	/**
	 * resets the connection parameters after establishing a
	 * a connection
	 */
	private void resetConnectionParameters() {
		
		ip = null;
		port = null;
		realm = null;
		userName = null;
		password = null;
	}
	
	/**
	 * Processes commands that have been read and passed in from 
	 * a file 
	 * @param commandFile
	 * @throws IOException
	 */
	private void handleCommandLine(File commandFile ) throws IOException {
		
		// Every line, blank or not, is passed to handleCommandLine(String). An
		// UndeclaredThrowableException is reported and marks the shell disconnected, and the bean
		// is also dropped when the wrapped cause is a ConnectException; reading then continues
		// with the next line. Other exceptions propagate, and the finally block closes the reader
		// either way.
		fromFile = true;
		BufferedReader bufferedReader = new BufferedReader(new FileReader(commandFile));
		String cmd = null;
		try {
		while (true) {
			cmd = bufferedReader.readLine();
			if (cmd != null) {
				try {
					handleCommandLine(cmd);
				} catch (UndeclaredThrowableException ute) {
					Throwable throwable = ute.getUndeclaredThrowable();
					out.println(" Exception occurred : "+ute.getLocalizedMessage());
					if (throwable != null) {
						if (throwable instanceof ConnectException) {
							out.println("Connection lost to server ");
							serverMBean = null;
						}
					} else {
						out.println("Exception occurred :"+ute.getLocalizedMessage());
					}
					isConnected = false;
				} 
			} else {
				return;
			}
		}
		} finally {
			bufferedReader.close();
		}
		
	}
	
	private void resetCommandParams(Command cmd) {
		// Only Resettable commands keep parameters between runs.
		if ((cmd!=null) && (cmd instanceof Resettable))
			((Resettable) cmd).resetParameters();
	}
	
	/**
	 * Authenticates a user if the correct credentials are 
	 * supplied
	 * @return true if successfully authenticated
	 * @throws Exception
	 */
	private boolean authenticateUser() throws Exception {
		
		// Deletes and rewrites login.cfg in the working directory from the current ip, port and
		// realm. It then points the JAAS config property at that file and refreshes the
		// Configuration so the new file is read instead of one from an earlier connect.
		System.setProperty("com.melnotec.realm","-realm://"+ip+":"+port+"/"+realm);
		File loginFile = new File("login.cfg");
		if (loginFile.exists()) {
			loginFile.delete();
		}
		if (!writeDefaultConfig(ip,port))
			throw new IOException("Unable to write login.cfg");
		System.setProperty("java.security.auth.login.config"
			,"login.cfg");
		
		Configuration.getConfiguration().refresh();
		
		// the callback handler is loaded reflectively
		Class serverCallBackHandler = Class.forName(CALLBACK_HANDLER);
		Constructor constructor = 
			serverCallBackHandler.getConstructor(new Class[]{String.class,String.class});
		CallbackHandler callBackHandler =  (CallbackHandler) constructor.newInstance(new Object[]{userName,password});
		
		// "login" must match the entry name written by writeDefaultConfig. A failed login throws,
		// so the method only ever returns true.
		LoginContext loginContext = new LoginContext("login",callBackHandler);
		loginContext.login();	
		return true;
	}
	
	/**
	 * Writes the default login config file used for authentication
	 * @param ip
	 * @param port
	 * @return true if the config file was written
	 */
	private boolean writeDefaultConfig(String ip,String port) {
		PrintStream ps = null;
		FileOutputStream fos = null;
		try {
			File conf = new File("login.cfg");
			conf.createNewFile();
			fos = new FileOutputStream(conf);
			ps = new PrintStream(fos);
			ps.print("login { \n" +
					"com.melnotec.security.client.ClientLoginModule required com.melnotec.realm=\"realm://"+ip+":"+port+"/"+realm+"\";\n" +
				"};");
		} catch (IOException e) {
			return false;
		} finally {
			try {
				if (fos != null)
					fos.close();
				if (ps != null)
					ps.close();
			} catch (IOException e) {
				return false;
			}
		}
		return true;
	}
	
	
	/**
	 * The main entry point for this class
	 * @param argsVector
	 */
	public static void main(String[] argsVector) {
		
		// With two or more arguments and "-file" first, main runs the file's lines in a fresh
		// disconnected shell. With two or more other arguments, it connects from them, runs -cmd
		// or -file and exits. With fewer than two, it prints help and starts the interactive loop.
		RemoteShell remoteShell = new RemoteShell();
		if (argsVector.length >= 2) {
			if (argsVector[0].equals("-file")) {
				out.println(" <RemoteShell> processing file "+argsVector[1]);
				File file = new File(argsVector[1]);
					try {
						remoteShell.handleCommandLine(file);
					} catch (IOException e) {
						out.println("Error in reading from file :"+e.getLocalizedMessage());
					} catch (ArrayIndexOutOfBoundsException e) {
						out.println("Failed to connect : Invalid parameter(s) set");
						System.exit(0);
					}
			} else {
				out.println(" <RemoteShell> connecting to server");
				try {
					remoteShell.initialize(getArgsMap(argsVector));
					if (remoteShell.singleCmd != null) {
						out.println(" Executing command...");
						remoteShell.handleCommandLine(remoteShell.singleCmd);
						out.println("\n Exiting from Remote Shell");
						System.exit(0);
					}
					// A -file given with connection arguments is run after connecting and the JVM
					// then exits.
					if (remoteShell.commandFile != null) {
						remoteShell.handleCommandLine(new File(remoteShell.commandFile));
						System.exit(0);
					}
				} catch (ArrayIndexOutOfBoundsException e) {
					out.println("Invalid parameter(s) set - Please check the parameters you've provided");
					System.exit(0);
				} catch (IOException e) {
					out.println("Error in reading from file :"+e.getLocalizedMessage());
					System.exit(0);
				}
				// Also reached when initialize found the details insufficient, leaving an
				// interactive shell that is not connected.
				remoteShell.interactive();
			}
		} else {
			try {
				displayRemoteShellHelp();
				remoteShell.interactive();
			} catch (UndeclaredThrowableException ute) {
				// Only an exception that escapes the interactive loop lands here; main then ends
				// with the shell marked disconnected.
				Throwable throwable = ute.getUndeclaredThrowable();
				if (throwable != null) {
					if (throwable instanceof ConnectException) {
						out.println("Connection lost to server ");
						remoteShell.serverMBean = null;
					}
				} else {
					out.println("Error occurred :"+ute.getLocalizedMessage());
				}
				remoteShell.isConnected = false;
			} catch (Throwable throwable) {
				out.println(" Error occurred : "+throwable.getLocalizedMessage());
				remoteShell.isConnected = false;
			}
		}
	}
}
