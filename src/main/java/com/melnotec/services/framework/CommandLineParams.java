/*
 * Turns a command-line argument array into a Properties object and a list of rejected arguments,
 * all in the constructor. Each argument starting with "-" becomes a key. The argument after it
 * becomes the value unless it also starts with "-", in which case the key gets "true". Any other
 * argument is recorded as invalid.
 */
package com.melnotec.services.framework;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * 
 * This class parses all the command line arguments and forms into a property. 
 * This will help in getting the command line options into {@link java.util.Properties} for 
 * processing which otherwise is not possible with {@link java.util.Properties#load(java.io.InputStream)}
 * 
 */
public class CommandLineParams {
  public static final String VERBOSE = "verbose";
  public static final String REDIRECT = "redirect";
  public static final String ARG_PREFIX = "-";
  public static final String TRUE = "true";
  public static final String NO_SHELL = "noshell";
  public static final String USER = "user";
  public static final String PASSWORD = "password";
  public static final String REALM = "realm";
  public static final String PROMPT = "prompt";
  public static final String LOGIN = "login";
  public static final String TRACE_PROPS = "traceprops";
  public static final String CLEANUP_APPS = "cleanupapps";
  public static final String TEST_JDBC_RESOURCES = "testJDBCResources";
  public static final String NODE_DIR = "nodedir";
  public static final String UPLOAD_CONFIG = "uploadconfig";
  public static final String UPGRADE_LICENSE = "upgradelicense";
  public static final String NO_STATS = "nostats";	
  public static final String START_APPS = "startapps";
  public static final String NODE = "node";

  /**
   * Filled once by parseArgs; the getter returns this same object, not a copy.
   */
  private Properties cmdLineProps = new Properties();
  /**
   * Arguments without the "-" prefix, in the order they appeared.
   */
  private List invalidArgs = new ArrayList();

  public CommandLineParams(String[] args) {
    parseArgs(args);
  }

  private void parseArgs(String[] args) {
    for (int i = 0; i < args.length; i++) {
      String arg = args[i];
      String prop = null;
      String val = null;

      if (!arg.startsWith(ARG_PREFIX)) { // invalid arg if it does not begine with "-"
        invalidArgs.add(arg);
        continue;
      }
      try {
        // Key is the text after the first "-", so "--start" yields the key "-start".
        prop = arg.substring(arg.indexOf("-") + 1, arg.length());
        // Takes the next argument as the value; when the option is last, this indexing throws and
        // the catch below handles it.
        val = args[++i];
        if (!val.startsWith(ARG_PREFIX)) {
          cmdLineProps.setProperty(prop, val);
        } else {
          // Steps back so the next option is parsed on its own: "-verbose -user bob" gives
          // verbose=true, user=bob.
          --i;
          cmdLineProps.setProperty(prop, TRUE);
        }
      } catch (Throwable th) {
        prop = arg.substring(arg.indexOf("-") + 1, arg.length());
        cmdLineProps.setProperty(prop, TRUE);
      }
    }   
  }

  public Properties getCommandLineProperties() {
    return cmdLineProps;
  }

  public List getInvalidArgs() {
    return invalidArgs;
  }

  public static void main(String[] args) {
    CommandLineParams cmdLineParams = new CommandLineParams(args);
    Properties props = cmdLineParams.getCommandLineProperties();
    System.out.println("Props :" + props);
    System.out.println("Invalid Args :" + cmdLineParams.getInvalidArgs());
  }
}
