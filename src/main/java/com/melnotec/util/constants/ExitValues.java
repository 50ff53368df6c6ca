/*
 * Maps server exit codes to readable messages. Each int constant doubles as an index into the
 * exitValues array, and getExitMessage looks up the message by that index. Because the array is
 * positional, its entries must stay in the same order as the constants and grow in step with them;
 * a new constant 36, for example, needs a 37th message appended at the end. Codes outside the
 * array get a generic message instead of an exception.
 */
package com.melnotec.util.constants;

/**
 * This class comprises of the exit values and messages which
 * are associated with these values for the AppServer.
 * 
 */
public class ExitValues {
	
	/**
	 * 0 is the normal shutdown code and matches the first message in the array.
	 */
	public static final int SERVER_GOT_A_EXIT_CALL                  = 0;
	public static final int COULD_NOT_EXECUTE_COMMAND               = 1;
	public static final int INETADDR_GET_LOCAL_HOST_FAILED          = 2;
	public static final int CLUSTER_SERVICE_START_FAILED            = 3;
	public static final int SECURITY_SERVICE_STARTUP_FAILED         = 4;
	public static final int USER_NOT_IN_ADMIN_ROLE                  = 5;
	public static final int AUTHENTICATION_FAILED                   = 6;
	public static final int EXCEPTION_DURING_AUTHENTICATION         = 7;
	public static final int NAMING_SERVICE_BIND_FAILED              = 8;
	public static final int SERVER_GOT_AN_ABRUPT_SHUTDOWN_CALL      = 9;
	public static final int FAULTY_COMMAND_LINE_ARGS                = 10;
	public static final int CREATE_FILES_FAILED                     = 11;
	public static final int INIT_LOG_FILES_FAILED                   = 12;
	public static final int TRANSACTION_SERVICE_START_FAILED        = 13;
	public static final int WEB_CONTAINER_STARTUP_FAILED            = 14;
	public static final int RESOURCE_SERVICE_STARTUP_FAILED         = 15;
	public static final int WEB_PORT_NOT_FREE                       = 16;
	public static final int USERNAME_OR_PASSWD_NOT_SPECIFIED        = 17;
	public static final int LICENSE_NOT_FOUND                       = 18;
	public static final int NAMING_SERVICE_PORT_IN_USE              = 19;
	public static final int NAMING_SERVICE_START_FAILED             = 20;
	public static final int FILE_SERVER_START_FAILED                = 21;
	public static final int LOCK_SERVER_UNEXPECTED_ERROR            = 22;
	public static final int INSUFFICIENT_PERMISSIONS_TO_START_SERVER_ERROR 	= 23;
	public static final int INSUFFICIENT_PERMISSIONS_TO_STOP_SERVER_ERROR 	= 24;
	/**
	 * From here on, the codes still map by position; e.g. 26 selects the message saying both
	 * containers are disabled.
	 */
	public static final int COULD_NOT_FIND_CONFIG_FILE				= 25;
	public static final int BOTH_CONTAINERS_DISABLED				= 26;
	public static final int DEFAULT_CONFIG_FILE_CREATE_FAILURE		= 27;
	/**
	 * The values run consecutively from 0 with no gaps, and the index lookup in getExitMessage
	 * relies on this.
	 */
	public static final int EXPORT_OBJECT_FOR_SERVER_FAILED			=28;  
	public static final int WEB_PORT_NOT_SPECIFIED		= 29;
	public static final int ADMIN_SERVICE_START_FAILED		        = 30;
	public static final int BINDING_SERVER_NOT_STARTED              = 31;	
	public static final int SERVER_ALREADY_BOUND                    = 32;
	public static final int REALM_NONEXISTENT                       = 33;
	public static final int USER_ACCOUNT_EXPIRED                    = 34;
	/**
	 * 35 is the highest code, so exitValues must hold 36 messages for every constant to resolve.
	 */
	public static final int VERSION_FILE_MISMATCH 					= 35;
		
		
	// Messages indexed by exit value
	public static final String exitValues[] = {
	 												"Normal Shutdown. Server received a shutdown call. ", 
													"Could not execute the command to start. ",
			 										"Could not get LocalHost IP. ", 
													"Could not initialize Cluster Service . ",
			 										"Could not start Security Service. ",
													"User not in the role - Administrator. Only Administrator can start the server.",
													"Authentication failed for user.",
													"Could not perform authentication for user. ",
													"Could not bind server to Naming Service. ",
													"Server JVM abrupted. Some tasks might be unfinished. ",
													"Invalid command line arguments. ",
													"Could not create necessary files.",
													"Log info could not be initialized. ",
													"Could not start Transaction Service. ",
													"Could not start WebContainer. ",
													"Could not start Resource Service",
													"Web Port is not free. ",
													"Authentication failed - Please supply user name and password. ",
													"Invalid License.",
													"Naming Service Port not free. ",
													"Could not start Naming Service. ",
													"Could not start Class File Server. ",
													"Unexpected Error in Lock Server. ",
													"Insufficient permissions to start server. ",
													"Insufficient permissions to stop server. ",
													"Could not find config file. ",
													"Both EJB and WEB containers are disabled. At least one of them should be enabled. ",
													"Unable to create an xml file with default configuration.",
													"ExportObject for server failed. ",
													"Web Server port not specified. ",
													"Unable to start admin service. ",
													"Could not setup Naming Service for binding administered objects. ",
													"Server is already bound to the naming service. ",
													"The specified Realm doesn't exist",
													"The user account has expired",
													"There is a change in the Version Properties File"};

	/**
	 * Returned for any code that has no message, such as -1 or 36.
	 */
	private static final String UNKNOWN_VALUE = "Internal Server Error,Please refer to logs for details";
	
	/**
	 * This method is used to get the exit message for the given exit value
	 * @param exitValue value of the exit code
	 * @return message String message for the exit value
	 */
	public static String getExitMessage(int exitValue) {
		// The empty initial value is always replaced by one of the two branches below.
		String message       = "";
		// The lower bound rejects negative codes and the upper bound rejects codes past the end of
		// the array; e.g. getExitMessage(16) gives "Web Port is not free. ", while
		// getExitMessage(40) gives UNKNOWN_VALUE instead of throwing
		// ArrayIndexOutOfBoundsException.
		if (exitValue >= 0 && exitValue < exitValues.length) {
			message = exitValues[exitValue];
		} else {
			message = UNKNOWN_VALUE;
		}
		return message;
    }
}
