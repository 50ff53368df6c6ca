/*
 * Maps integer exit codes to fixed human-readable messages. Each code constant is also the index
 * of its message in the exitValues array, and getExitMessage looks a code up by that index. The
 * constants run without gaps from 0 to 38, and the array holds 39 entries in the same order, so
 * the pairing rests entirely on position. A code outside the array's range yields a generic
 * fallback message instead of an exception.
 */
package com.melnotec.services.framework.kernel;

/**
 * This class contains different error codes and their corresponding messages.
 */
public class ExitValues {
    
    /**
     * Each value doubles as an array index, so the codes must stay contiguous from 0. Renumbering
     * one constant without moving its message makes getExitMessage return another code's text.
     */
    public static final int NORMAL_SERVER_EXIT = 0;
    public static final int INETADDR_GET_LOCAL_HOST_FAILED = 1;
    public static final int CLUSTER_SERVICE_START_FAILED= 2;
    public static final int SECURITY_SERVICE_START_FAILED= 3;
    public static final int USER_NOT_IN_ADMIN_ROLE = 4;
    public static final int AUTHENTICATION_FAILED = 5;
    public static final int EXCEPTION_DURING_AUTHENTICATION = 6;
    public static final int NAMING_SERVICE_BIND_FAILED = 7;
    public static final int SERVER_GOT_AN_ABRUPT_SHUTDOWN_CALL = 8;
    public static final int INIT_LOG_MANAGER_FAILED = 9;
    public static final int TRANSACTION_SERVICE_START_FAILED = 10;
    public static final int WEB_CONTAINER_START_FAILED = 11;
    public static final int RESOURCE_SERVICE_START_FAILED = 12;
    public static final int WEB_PORT_NOT_FREE = 13;
    public static final int USERNAME_OR_PASSWD_NOT_SPECIFIED = 14;
    public static final int LICENSE_NOT_FOUND = 15;
    public static final int NAMING_SERVICE_PORT_IN_USE = 16;
    public static final int NAMING_SERVICE_START_FAILED = 17;
    public static final int FILE_SERVER_START_FAILED = 18;
    public static final int INSUFFICIENT_PERMISSIONS_TO_START_SERVER_ERROR = 19;
    public static final int INSUFFICIENT_PERMISSIONS_TO_STOP_SERVER_ERROR = 20;
    public static final int COULD_NOT_FIND_CONFIG_FILE = 21;
    public static final int DEFAULT_NODE_CREATE_FAILURE = 22;
    public static final int NODE_CREATE_FAILURE = 23;
    public static final int WEB_PORT_NOT_SPECIFIED = 24;
    public static final int ADMIN_SERVICE_START_FAILED = 25;
    public static final int REALM_NONEXISTENT = 26;
    public static final int USER_ACCOUNT_EXPIRED = 27;
    public static final int VERSION_FILE_MISMATCH = 28;
    public static final int MESSSAGES_LOAD_FAILED = 29;
    /**
     * UNKNOWN_ERROR has its own entry at index 30, separate from the fallback text returned for
     * codes that have no entry.
     */
    public static final int UNKNOWN_ERROR = 30;
    public static final int SERVER_MBEAN_REGISTER_FAILED = 31;
    public static final int TEMP_DIR_CREATE_FAILED = 32;
    public static final int SERVER_CONFIG_READ_FAILED = 33;
    public static final int COULD_NOT_START_SERVICE = 34;
    public static final int MBEAN_AGENT_START_FAILED = 35;
    public static final int WEB_SERVER_HELPER_SERVICE_FAILED = 36;
    public static final int UNKNOWN_WEB_SERVER_ERROR = 37 ;
    /**
     * To add a code, give it the next number, 39, and append its message as the last array
     * element. Inserting anywhere else shifts every later message onto the wrong code.
     */
    public static final int PASSWORD_DECRYPTION_ERROR = 38 ;
    
    /**
     * Returned by getExitMessage for any code below 0 or at or above the array length.
     */
    private static final String UNKNOWN_VALUE= "Internal Server Error,Please refer to logs for details"; 
    
    /**
     * Position i holds the message for code i, and the trailing comments name the constant each
     * entry belongs to. Several messages end in a space, and getExitMessage returns them as they
     * are.
     */
    public static final String [] exitValues = {
        
        "Normal Shutdown. Server received a shutdown call. ",        // for NORMAL_SERVER_EXIT
        "Could not get LocalHost IP. ",                              // for INETADDR_GET_LOCAL_HOST_FAILED
        "Could not start Cluster Service . ",                        // for CLUSTER_SERVICE_START_FAILED
        "Could not start Security Service. ",                        // for SECURITY_SERVICE_START_FAILED
        "User not in the role - Administrator. Only Administrator can start the server.",   // for USER_NOT_IN_ADMIN_ROLE
        "Authentication failed for user.",                           // for AUTHENTICATION_FAILED
        "Could not perform authentication for user. ",               // for EXCEPTION_DURING_AUTHENTICATION
        "Could not bind server to Naming Service. ",                 // for NAMING_SERVICE_BIND_FAILED
        "Server JVM abrupted. Some tasks might be unfinished. ",     // for SERVER_GOT_AN_ABRUPT_SHUTDOWN_CALL
        "Log Manager could not be initialized. ",                    // for INIT_LOG_MANAGER_FAILED
        "Could not start Transaction Service. ",                     // for TRANSACTION_SERVICE_START_FAILED
        "Could not start WebContainer. ",                            // for WEB_CONTAINER_START_FAILED
        "Could not start Resource Service",                          // for RESOURCE_SERVICE_START_FAILED
        "Web Port is not free. ",                                    // for WEB_PORT_NOT_FREE
        "Authentication failed - Please supply user name and password. ", // for USERNAME_OR_PASSWD_NOT_SPECIFIED
        "Invalid License.",                                          // for LICENSE_NOT_FOUND
        "Naming Service Port not free. ",                            // for NAMING_SERVICE_PORT_IN_USE
        "Could not start Naming Service. ",                          // for NAMING_SERVICE_START_FAILED
        "Could not start Class File Server. ",                       // for FILE_SERVER_START_FAILED
        "Insufficient permissions to start server. ",                // for INSUFFICIENT_PERMISSIONS_TO_START_SERVER_ERROR
        "Insufficient permissions to stop server. ",                 // for INSUFFICIENT_PERMISSIONS_TO_STOP_SERVER_ERROR
        "Could not find config file for the server node. ",          // for COULD_NOT_FIND_CONFIG_FILE
        "Unable to create a default node. ",                         // for DEFAULT_NODE_CREATE_FAILURE               
        "Unable to create server node.",                             // for NODE_CREATE_FAILURE
        "Web Server port not specified. ",                           // for WEB_PORT_NOT_SPECIFIED
        "Unable to start admin service. ",                           // for ADMIN_SERVICE_START_FAILED
        "The specified Realm doesn't exist",                         // for REALM_NONEXISTENT
        "The user account has expired",                              // for USER_ACCOUNT_EXPIRED
        "There is a change in the Version Properties File",          // for VERSION_FILE_MISMATCH
        "Could not load messages for server ",                       // for MESSSAGES_LOAD_FAILED
        "Unknown error while starting the server",                   //  for UNKNOWN_ERROR
        "Could not initialize/register J2EE Server M Bean",          //  for SERVER_MBEAN_REGISTER_FAILED
        "Could not create the temp directories",                     //  for TEMP_DIR_CREATE_FAILED
        "Error reading the server configuration file",               //  for SERVER_CONFIG_READ_FAILED
        "Could not start configured service",                        // for COULD_NOT_START_SERVICE
        "Could not start M Bean Server Agent",                       // for MBEAN_AGENT_START_FAILED
        "Web Service Helper failed to start",                        // for WEB_SERVER_HELPER_SERVICE_FAILED
        "Unknown error during Web Server start",                     // for UNKNOWN_WEB_SERVER_ERROR
        "Unable to retrieve the admin password from server-config.xml" // for PASSWORD_DECRYPTION_ERROR
        
    };
    
    /**
     * Returns the message corresponding to the exit code given.
     * @param code
     * @return String
     */
    public static String getExitMessage(int code) { 
        // Starts from the fallback so that only an in-range code replaces it.
        String value= UNKNOWN_VALUE;
        // Both bounds are checked. getExitMessage(-1) and getExitMessage(39) return the fallback
        // instead of throwing ArrayIndexOutOfBoundsException, while getExitMessage(13) returns the
        // WEB_PORT_NOT_FREE message.
        if(code>=0 && code< exitValues.length) {
            value= exitValues[code];
        }
        return value;
    }

}
