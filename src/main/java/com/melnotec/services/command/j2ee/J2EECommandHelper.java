/*
 * Static helper that the shell's command objects call to act on a running server through a
 * J2EEServerMBean and the deploy-service MBean taken from it. setServerMBeans must run first,
 * because nearly every method dereferences serverMBean or depServMBean, and the deploy operations
 * throw a "Deploy service is not up" exception while depServMBean is null. Deploy and prepare
 * calls take one of two routes: when the kernel has a root MBean object name, the archive is
 * copied into a unique directory under the kernel temp dir and deployed by path; otherwise its
 * bytes are read and sent. Wildcard commands list the applications from getAllApplications, match
 * each name against a pattern and dispatch through perform by operation code. Static trace state
 * (loadedFlag, debugLogMode, traceProperties) links successive load, reload and unload calls, and
 * offline distribution unpacks a prepared archive into a node's archives directory.
 */
package com.melnotec.services.command.j2ee;

import com.melnotec.services.admin.base.CouldNotStartException;
import com.melnotec.services.admin.base.CouldNotStopException;
import com.melnotec.services.admin.base.J2EEApplicationMBean;
import com.melnotec.services.admin.base.StateManageable;
import com.melnotec.services.admin.spi.admin.TraceAdminMBean;
import com.melnotec.services.command.Command;
import com.melnotec.services.framework.SysPropData;
import com.melnotec.services.framework.SysPropsManager;
import com.melnotec.services.framework.kernel.ServerKernelImpl;
import com.melnotec.services.j2ee.J2eeDeploymentException;
import com.melnotec.services.j2ee.J2eePrepareException;
import com.melnotec.services.j2ee.spi.ApplicationObject;
import com.melnotec.services.j2ee.spi.DeployService;
import com.melnotec.services.j2ee.spi.DeployedApplications;
import com.melnotec.services.j2ee.spi.WARMetaInfo;
import com.melnotec.services.j2ee.spi.admin.DeployServiceMBean;
import com.melnotec.services.j2ee.spi.admin.J2EEServerMBean;
import com.melnotec.services.resource.spi.admin.ResourceAdapterModuleMBean;
import com.melnotec.services.security.spi.SecurityHelper;
import com.melnotec.util.constants.ApplicationNames;
import com.melnotec.util.io.FileUtility;
import com.melnotec.util.io.JAR;
import com.melnotec.util.logging.TraceManager;
import com.melnotec.util.messages.PLogger;
import com.melnotec.util.misc.FileNameRegularExpression;
import com.melnotec.util.misc.Padder;
import com.melnotec.util.text.TextUtility;
import com.melnotec.util.validator.AbstractResponse;
import com.melnotec.util.validator.ValidationException;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.PrintStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.net.URL;
import java.security.Principal;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.EmptyStackException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.TreeSet;

import javax.management.ObjectName;
import javax.naming.InitialContext;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.login.LoginContext;

/**
 * This is the utility class which does the actual operation on the server
 * and returns to the corresponding Command Objects keeping them free of 
 * operational logic. Being a utility method, all the methods are static.
 */

public class J2EECommandHelper {
	
	/**
	 * Null until setServerMBeans runs; getServerName is the only method that checks it, so the
	 * other methods reached before then throw NullPointerException.
	 */
	private static J2EEServerMBean serverMBean;
	private static final String SERVER_ENVIRONMENT = "com.melnotec.tools.deploy.melnotec.MelnotecServerEnvironment";
	/**
	 * Captured once when the class is initialised, so all prompts and messages go to the standard
	 * output of that moment, even if System.setOut is called later.
	 */
	private static final PrintStream out = System.out;
	/**
	 * Scratch slot that each of removeApplication, stopApp, startApplication, undeployApplication
	 * and validateAppStart overwrites with its own lookup before use; no method reads a value left
	 * here by another.
	 */
	private static J2EEApplicationMBean j2EEApplicationMBean;
	/**
	 * Always derived from serverMBean in setServerMBeans; the null checks across the class test
	 * this field to decide whether the deploy service is reachable.
	 */
	private static DeployServiceMBean depServMBean;
	/**
	 * Keys of the map built by getSecurityInfo; getWhoAmIStatus reads them back.
	 */
	private static final String NAME = "name";  //$NON-NLS-1$
	private static final String REALM = "realm";  //$NON-NLS-1$
	/**
	 * Loaded reflectively in authenticateUser, which needs a public constructor taking the user
	 * name and the password as two Strings.
	 */
	private static final String CALLBACK_HANDLER = "com.melnotec.security.util.ServerCallbackHandler";
	/**
	 * Command name to Command instance; getShellHelp and getCommandHelp read it, and
	 * setCommandNamesMap replaces it as a whole.
	 */
	private static Map commandNamesVsCommandInstances = new HashMap();
	private static PLogger logger = PLogger.getLogger("com.melnotec.services.command.j2ee.J2EECommandHelper");	
	
	/**
	 * Operation codes passed to performWildCardImplementation; perform turns them into calls and
	 * getOperationName into the verb printed on failure.
	 */
	static final int  START 				= 1;
	static final int  STOP 					= 2;
	static final int  UNDEPLOY 				= 3;
	static final int  REMOVE 				= 4;
	static final int  UNDEPLOY_CONNECTOR 	= 5;

	/**
	 * String flag values stored in the Properties that getStatusProperties builds for
	 * getServerDetails.
	 */
	static final String TRUE 			=	"true";
	static final String FALSE 			= 	"false";
	static final String EJB 			= 	"ejb";
	static final String RESOURCE 		= 	"resource";
	static final String APPLICATION 	= 	"application";
	static final String WEB 			= 	"web";
	static final String TRANSACTION 	= 	"transaction";
	static final String NAMING 			= 	"naming";
	static final String LB 				= 	"lb";
	static final String CLUSTER 		= 	"cluster";
	static final String WEB_SESSION 	= 	"session";
	static final String WEB_CONNECTION 	= 	"connection";
	static final String THREAD			=	"thread";
	static final String VERBOSE			=	"verbose";
		
	/**
	 * A principal name containing this marker carries the realm after it; getSecurityInfo skips 3
	 * characters, which is this marker's length.
	 */
	private static String SECURITY_SEPARATOR = "@__";

	/**
	 * True from a trace load until the matching unload; reload and unload throw when it is false.
	 */
	private static boolean loadedFlag = false;
	/**
	 * Debug logging mode saved at the first load after an unload and put back by unload, since
	 * every load forces debug logging on.
	 */
	private static boolean debugLogMode = false;
	/**
	 * The last property set handed to a load; reload applies this same set again.
	 */
	private static Properties traceProperties = new Properties();
	
	/**
	 * JNDI environment key and client context factory that distributeApplication uses to reach the
	 * remote server.
	 */
	private static final String INITIAL_CONTEXT_FACTORY_PARAM 	= "java.naming.factory.initial";  //$NON-NLS-1$
	private static final String INITIAL_CONTEXT_FACTORY_VALUE	= "com.melnotec.naming.client.MelnotecClientContextFactory";  //$NON-NLS-1$
	
	private static final String NAMING_PROVIDER_PARAM			= "java.naming.provider.url";  //$NON-NLS-1$
	/**
	 * Marker inside version directory names of the form <name>_V<n>; cleanArchives,
	 * getLatestVersionDir and VersionFilter depend on it, and the "+ 2" in getLatestVersionDir is
	 * its length.
	 */
	public static final String VERSION							= "_V";  //$NON-NLS-1$
	
	/**
	 * flags for passing to listSystemProperties
	 * */
	private static final String SYS_PROPS_MELNOTEC_FLAG	= "melnotec";
	/**
	 * With SYS_PROPS_MELNOTEC_FLAG, selects the listing mode in listSystemProperties; any other
	 * flag gets the full listing plus a note.
	 */
	private static final String SYS_PROPS_ALL_SETTABLE_FLAG	= "all";
	
	/**
	 * Private constructor: the class is used only through its static members.
	 */
	private J2EECommandHelper() {
	}
	
	public static J2EEServerMBean getServerMBean() {
		return serverMBean;
	}
	
	
	/**
	 * Must run before most other methods; it also caches the deploy service, so a null mBean
	 * throws here and leaves both fields unchanged.
	 */
	public static void setServerMBeans(J2EEServerMBean mBean) {
		serverMBean = mBean;
		depServMBean = serverMBean.getDeployService();		
	}
	
	/**
	 * Stores the caller's map reference, not a copy, so later changes the caller makes to it show
	 * up in the help output.
	 */
	public static void setCommandNamesMap(Map commandNamesVsCommandInstances) {
		J2EECommandHelper.commandNamesVsCommandInstances = commandNamesVsCommandInstances;
	}
	
	/**
	 * Translates the status argument into the flag set given to serverMBean.getServerDetails.
	 * Null, empty or exactly "all" turns on ejb, web, resource, transaction, naming, lb, thread
	 * and application; otherwise only the first recognised prefix is turned on, with sub-arguments
	 * for ejb, resource and application. An unrecognised first word returns null, which getStatus
	 * reports as an illegal argument.
	 */
	private static Properties getStatusProperties(String arg) {
		Properties prop = new Properties();

		// was there an [arg] argument?
		prop.setProperty("ejb_container",FALSE);
		// Each listed flag starts as "false" so the server receives an explicit value; thread and
		// socket have no default here and stay absent unless a branch sets them.
		prop.setProperty("web_container",FALSE);
		prop.setProperty("resource_service",FALSE);
		prop.setProperty("trans_service",FALSE);
		prop.setProperty("naming_service",FALSE);
		prop.setProperty("load_balancing_service",FALSE);
		prop.setProperty("cluster_service",FALSE);
		prop.setProperty("session",FALSE);
		prop.setProperty("connection",FALSE);
		prop.setProperty("verbose", FALSE);
		prop.setProperty("application",FALSE);
		if(arg != null && !arg.equals("")) {	//$NON-NLS-1$
			// An exact "all" gives the same set as no argument, except that the "all" key itself
			// is not set.
			if( arg.equals("all") ) {
				prop.setProperty("ejb_container",TRUE);
				prop.setProperty("web_container",TRUE);
				prop.setProperty("resource_service",TRUE);
				prop.setProperty("trans_service",TRUE);
				prop.setProperty("naming_service",TRUE);
				prop.setProperty("load_balancing_service",TRUE);				
				prop.setProperty("thread",TRUE);
				prop.setProperty("application",TRUE);	
				return prop;
			}

			// was the argument something that we recognize?
			else {
				
				//check whether there is an "all" in the command
				
				if(arg.indexOf(" all")!=-1) {
					// " all" after a word sets the "all" key and rebuilds arg with single spacing
					// before "all"; e.g. "ejb   all" gives indexOf("all") = 6,
					// substring(0,5).trim() = "ejb", so arg becomes "ejb all", and the ejb branch
					// then records "all" as its sub-argument.
					prop.setProperty("all",TRUE);
					arg= arg.substring(0,arg.indexOf("all")-1).trim()+" "
						+ arg.substring(arg.indexOf("all"),arg.length()).trim();
					if(arg.trim().length()==0) return prop;
				}				

				// Prefix tests, so any word beginning with "ejb" selects this branch; whatever
				// follows the prefix, trimmed, becomes ejb-service-status-argument when not empty.
				if( arg.startsWith("ejb")) {	//$NON-NLS-1$
					prop.setProperty("ejb_container",TRUE);
					String serviceAddressArgument= arg.substring("ejb".length()).trim(); //$NON-NLS-1$
					if (!serviceAddressArgument.equals(""))		//$NON-NLS-1$
						prop.setProperty("ejb-service-status-argument",serviceAddressArgument);
				}
				else if( arg.startsWith("web")) { //$NON-NLS-1$
					prop.setProperty("web_container",TRUE);					
				}
				else if( arg.startsWith("resource")) { //$NON-NLS-1$
						prop.setProperty("resource_service",TRUE);
						String serviceAddressArgument= arg.substring("resource".length()).trim(); //$NON-NLS-1$
						if (!serviceAddressArgument.equals("")) {		//$NON-NLS-1$
							// Tokens after "resource": "verbose" sets the all key, "all" is
							// ignored, and any other token is stored, so the last one wins; e.g.
							// "resource p1 p2 verbose" stores "p2" and sets all.
							StringTokenizer tokenizer=new StringTokenizer(serviceAddressArgument);
							while(tokenizer.hasMoreTokens()) {
								String temp=tokenizer.nextToken();
								if(temp.equals("verbose"))						
									prop.setProperty("all",TRUE);
								else {
									if(!temp.equals("all"))
										prop.setProperty("resource-service-status-argument",temp);
								}
							}
						}					
				}
				else if( arg.startsWith("application")) {	//$NON-NLS-1$
					prop.setProperty("application",TRUE);
					String serviceAddressArgument= arg.substring("application".length()).trim();		
					// Same token rules as the resource branch, stored as app-status-argument; with
					// nothing after "application" the loop just does not run.
					StringTokenizer tokenizer=new StringTokenizer(serviceAddressArgument);
					while(tokenizer.hasMoreTokens()) {
						String temp=tokenizer.nextToken();
						if(temp.equals("verbose"))						
							prop.setProperty("all",TRUE);
						else {
							if(!temp.equals("all"))
								prop.setProperty("app-status-argument",temp);
						}
					}	
				}
				else if( arg.startsWith("transaction")) { //$NON-NLS-1$
					prop.setProperty("trans_service",TRUE);
					
				}
				else if ( arg.startsWith("thread"))  { //$NON-NLS-1$
					// thread is switched on only here or in the default sets, since it has no
					// initial "false".
					prop.setProperty("thread",TRUE);
				}
				else if( arg.startsWith("naming")) { //$NON-NLS-1$
					prop.setProperty("naming_service",TRUE);
				}
				else if( arg.startsWith("lb")) {	//$NON-NLS-1$
					prop.setProperty("load_balancing_service",TRUE);

				} 
				else if( arg.startsWith("cluster")) 	//$NON-NLS-1$
					prop.setProperty("cluster_service",TRUE);				
				else if( arg.startsWith("connection")) //$NON-NLS-1$
					prop.setProperty("connection",TRUE);				
				else if( arg.startsWith("session")) { //$NON-NLS-1$
					prop.setProperty("session",TRUE);
					// Verbose output for sessions is chosen only when "verbose" is the last word
					// of the argument.
					if(arg.trim().endsWith("verbose"))
						prop.setProperty("all",TRUE);
				}
				
				else if( arg.startsWith("socket")) //$NON-NLS-1$
					prop.setProperty("socket",TRUE);
				else if( arg.startsWith(VERBOSE))
					prop.setProperty(VERBOSE,TRUE);
				else
					return null;
			}
			return prop;
		}
		else {
			// No argument: the default set, the same flags as an exact "all".
			prop.setProperty("ejb_container",TRUE);
			prop.setProperty("web_container",TRUE);
			prop.setProperty("resource_service",TRUE);
			prop.setProperty("trans_service",TRUE);
			prop.setProperty("naming_service",TRUE);
			prop.setProperty("load_balancing_service",TRUE);
			prop.setProperty("thread",TRUE);
			prop.setProperty("application",TRUE);
		}
		return prop;
	}
	
	/**
	 * To get the Trace Handle
	 * */
	public static TraceAdminMBean getTraceHandle() {
		// May return null; the trace load methods test for that and fall back to the local
		// TraceManager.
		return serverMBean.getTraceAdmin();
	}
	
	/**
	 * To know the details of who started the shell.
	 * */
	
	public  static String getWhoAmIStatus() {
		// getSecurityInfo is called twice, and each call scans the current subject again; a
		// missing key is printed as "null" through string concatenation.
		StringBuffer buff = new StringBuffer();	
		buff.append("\n User             ["+ getSecurityInfo().get(NAME)+"]");	
		buff.append("\n Realm            ["+ getSecurityInfo().get(REALM)+"]");
		buff.append("\n Server Name      ["+serverMBean.getServerName()+"]");
		// A node type of "STANDALONE" is shown as "standalone"; any other value, e.g. "MASTER", is
		// shown as "cluster - MASTER".
		buff.append("\n Server Node Type ["+ ( serverMBean.getNodeType().equals("STANDALONE") ? "STANDALONE".toLowerCase() :(  "cluster - " + serverMBean.getNodeType()  ) ) +"]"); 	
		buff.append("\n Running on       ["+ serverMBean.getOsType() +"] - on a ["+ serverMBean.getHardwareType() +"] machine");		
		return buff.toString();	
	}
	
	/**
	 * Scans the principals of the current security subject: names without the separator go to
	 * NAME, so a later one overwrites an earlier one, and names with it give REALM. The loop stops
	 * early only when a realm principal is met while the map already holds both keys.
	 */
	private static Map getSecurityInfo() {
		Map map=new HashMap();
		
		Principal usersName = null;
		Set  pricipalSet = (Set)SecurityHelper.getCurrentSubject().getPrincipals();
		Iterator pricipalSetIterator = pricipalSet.iterator();	
		while (pricipalSetIterator.hasNext()){
			usersName = (Principal) pricipalSetIterator.next();	
			String temp= usersName.getName();
			if(temp.indexOf(SECURITY_SEPARATOR)==-1)
				map.put(NAME,temp);
			else	 {
				// Realm is the text after the marker; e.g. "admin@__default" yields "default".
				map.put(REALM,temp.substring(temp.indexOf(SECURITY_SEPARATOR)+3));
				if(map.size()>1)
					break;
			}
		}
		return map;
		
	}
	
	/**
	 * To know the status of the server.
	 * */
	public static String getStatus(String arg) throws Exception {
		// A null status property set means the argument was not recognised, so the server is never
		// asked.
		Properties prop = getStatusProperties(arg);
		if (prop == null) {
			return "\n\t Illegal Argument - Please check the argument passed\n\t Type 'help status' for supported arguments"; //$NON-NLS-1$
		}
		return (serverMBean.getServerDetails(prop));
	}
	
	
	/**
	 * To start the Deploy Tool and this is the only available mechanism to instantiate the DeployTool.
	 * */
	public static boolean loadDeployTool() {
		// instantiate the tool..
		Properties pra = new Properties();
		// The class name is written into Properties and read straight back, so rc is always this
		// literal.
		pra.setProperty("deploy_tool", "com.melnotec.tools.DeployTool");
		String rc = pra.getProperty("deploy_tool");
		try {
			out.println("\n Loading Server Environment"); //$NON-NLS-1$			
			// Two reflective steps: first a server environment object built with its
			// J2EEServerMBean constructor and the current serverMBean, then the DeployTool built
			// with the constructor that takes the ServerEnvironment interface and that object.
			Class clazz = Class.forName(J2EECommandHelper.SERVER_ENVIRONMENT);
			Class[] intClass = new Class[1];
			intClass[0] = Class.forName("com.melnotec.tools.deploy.spi.ServerEnvironment");
			Class serverMBeanClass	= J2EEServerMBean.class;
			Class[] mbeanClasses = new Class[1];
			mbeanClasses[0] = serverMBeanClass;
			Constructor con = clazz.getDeclaredConstructor(mbeanClasses);
			Object[] consArgs = new Object[1];
			consArgs[0] = serverMBean;
			Object obj = con.newInstance(consArgs);
			out.println("\n Starting DeployTool..."); //$NON-NLS-1$
			clazz = Class.forName(rc);
			con = clazz.getDeclaredConstructor(intClass);
			
			Object[] argsArray = new Object[1];
			argsArray[0] = obj;
			
			con.newInstance(argsArray);
			return true;
		}
		catch(InvocationTargetException ite) {
			// A cause whose message contains "already open" is reported as already loaded; every
			// failure, reported or not, returns false.
			if(ite.getTargetException().getMessage()!=null && ite.getTargetException().getMessage().indexOf("already open")!=-1)
				out.println("\n DeployTool already loaded"); //$NON-NLS-1$
			return false;
		}
		catch(Throwable e) {
			// Any other failure, including a missing class, is logged only at debug level, so the
			// shell just sees false.
			logger.debug("Error occurred while loading the DeployTool ", e); //$NON-NLS-1$
			return false;
		}
	}
	
	public static String getServerName() {
		// Works before any server is set, returning "not-connected".
		return (serverMBean != null) ? serverMBean.getServerName() : "not-connected";  //$NON-NLS-1$	
	}
	/**
	 * To know whether the application passed as an argument is started or not
	 * */
	public static boolean isStartedApp(String appName) throws Exception{
		// The name must be one of the keys from getAllApplications; callers such as
		// removeApplication check that first.
		if(depServMBean==null)
			throw new Exception("Deploy service is not up"); //$NON-NLS-1$
		
		boolean ret = false;
		
		Map appsMap = getAllApplications();
				
		DeployedApplicationInfo info= (DeployedApplicationInfo)appsMap.get(appName);
		ret = info.isStarted();
		return ret;
	}
	
	/**
	 *  To get all the deployed applications on the server.
	 *  */
	
	public static Map getDeployedApps() throws Exception{
		
		// Unlike getAllApplications, this covers every application type and maps each name to a
		// Boolean; only the STOPPED state counts as not started, so every other state reads as
		// started.
		if(depServMBean==null)
			throw new Exception("Deploy service is not up"); //$NON-NLS-1$
		
		Boolean isStarted;
		Map deployedAppsMap = new HashMap();
		J2EEApplicationMBean[] deployedApps=depServMBean.getApplications();
		
		for(int i=0; i<deployedApps.length; ++i) {	
			isStarted = new Boolean(true);
			String name = deployedApps[i].getDeploymentName();
			if( deployedApps[i].getState()==StateManageable.STOPPED ) 
				isStarted = new Boolean(false);
			deployedAppsMap.put(name,isStarted);
		}
		return deployedAppsMap;
	}
	
	/**
	 * To check whether the  input is deployed or not.
	 * */
	
	public static boolean isDeployedApp(String appName) throws Exception{
		
		// Based on getAllApplications, so entries it leaves out by type are reported as not
		// deployed.
		Map appsMap = getAllApplications();
		
		Set keySet = appsMap.keySet();
		return (keySet.contains(appName)) ? true : false;
				
	}
	
	/**
	 * To clean up the archives directory that are not currently deployed.
	 * */
	public static void cleanArchives() throws Exception{
		
		// Reads the archive directory and asks on the console, one directory at a time, whether to
		// delete version directories that no deployed application or registered name accounts for.
		if(depServMBean==null)
			throw new Exception(" Deploy service is not up  : cannot clean archives");  //$NON-NLS-1$
		out.println();
		boolean OPTION_NOT_DISPLAYED = true;
		String archiveDir ;
		BufferedReader bf = null;
		try {
			// The archive directory comes from the in-process kernel's DeployService; in a remote
			// shell this lookup fails and the method throws after printing a notice.
			DeployService d = (DeployService) ServerKernelImpl.getDefaultKernel().getServiceBus().getService("DeployService");
			archiveDir = d.getArchiveDir();
		}catch(Throwable e) {			
			out.println("This command is not available for the remote shell/Deploy Service not running ");
			throw new Exception("Could not clean up :"+e.getLocalizedMessage());
		}
		try {
			// the folders of archives/ that hold versions of an application (<name>/<name>_V<n>)
			bf = new BufferedReader(new InputStreamReader(System.in));
			List appDirs = new ArrayList();
			// A subdirectory counts as an application folder if it holds any entry named
			// <dir>_V..., e.g. "shop/shop_V2"; the null guards cover listFiles and list returning
			// null, and the contains check keeps each name once.
			File[] dirs = new File(archiveDir).listFiles();
			for (int i = 0; dirs != null && i < dirs.length; i++) {
				String[] versions = dirs[i].list();
				for (int j = 0; versions != null && j < versions.length; j++)
					if (versions[j].startsWith(dirs[i].getName() + VERSION) && !appDirs.contains(dirs[i].getName()))
						appDirs.add(dirs[i].getName());
			}
			Iterator itr = appDirs.iterator();
			while(itr.hasNext()) {

				String app = (String) itr.next();
				boolean bIsRunning = isDeployedApp(app);
				
				// Deletion is offered only for names that are neither deployed nor listed by
				// ApplicationNames.getAppNames().
				if( bIsRunning == false && !ApplicationNames.getAppNames().contains(app) ) {
					OPTION_NOT_DISPLAYED = false;
					out.println("The directory for "+app+ " does not represent a registered application");
					String answer ;
					out.print("would you like to delete this directory :[y]/n ?");
					answer = bf.readLine();
					// An empty line means yes, matching the [y] default; end of input (null) means
					// no.
					if(answer!=null && (answer.equalsIgnoreCase("y") || answer.equals(""))) {
						try{
						  out.println("Deleting Directory :"+app);
						  String completePath = archiveDir + File.separator+app;
					      // A failed delete is reported and the loop moves on to the next
					      // directory.
					      FileUtility.deleteRecursively(completePath);
					      out.println("Deleted Directory :"+app);
						}
						catch(IOException ioe) {
							out.println("Could not delete Directory [:"+app+"] "+"Please delete the directory manually");
						}
						
					}
				}
			}
			if(OPTION_NOT_DISPLAYED) {
				return;
			}
		}
		catch(Exception e) {
			// Every failure, including one from isDeployedApp, is rethrown as a plain Exception
			// carrying the original message.
			throw new Exception("Unable to clean up"+e.getMessage());
		}
	}
	/**
	 * This is the first state that the application enters.
	 * */
	public static void removeApplication(String appName) throws Exception {
		
		// Checks run in order: deploy service up, name deployed, application not running, MBean
		// found; only then is removal asked for, and a false result becomes an exception.
		if(depServMBean==null)
			throw new Exception(" Deploy service is not up : cannot remove application");
		//throw exception if the application name is not deployed.
		
		if(!getAllApplications().keySet().contains(appName))
			throw new Exception("Application ["+appName+"]"+"is not deployed");
		// Removal requires a stopped application; isStartedApp treats any state other than STOPPED
		// as started.
		if(isStartedApp(appName)) 
			throw new Exception("Application ["+ appName+"] "+ "running"+" : stop it first to remove");
			
		j2EEApplicationMBean=getApplicationBean(appName);
		if(j2EEApplicationMBean==null)
			throw new Exception("Unable to remove application ["+appName+"]");
				
		if(depServMBean.removeApplication(j2EEApplicationMBean))
			out.println("Successfully Removed Application ["+appName+"]");
		else throw new Exception("Unable to remove application ["+appName+"]");
	}
	
	public static void stopApp(String appName) throws Exception{
		if(depServMBean==null)
			throw new Exception(" Deploy service is not up : cannot stop application");
		
		// The MBean is looked up before the running check, but it is used only once the name is
		// known to be started.
		j2EEApplicationMBean=getApplicationBean(appName);
		Map  applications = getAllApplications();
		DeployedApplicationInfo dinfo = (DeployedApplicationInfo)applications.get(appName);
		// An unknown name and a stopped application give the same "not running" error.
		if (dinfo == null || !dinfo.isStarted()) {
			throw new Exception("Application [" + appName + "]" + " not " + "running");
		}
		
		if(j2EEApplicationMBean != null) {
			j2EEApplicationMBean.stop();
		}  else {
			throw new Exception("Could not stop application [" + appName + "]");
		}
	}
	
	/**
	 * Does not check depServMBean, so it throws NullPointerException before setServerMBeans.
	 */
	public static J2EEApplicationMBean getApplicationBean(String appName) {	
		return depServMBean.getApplicationMBean(appName);		
	}

	public static ResourceAdapterModuleMBean[] getAllDeployedConnectors()  {
		return depServMBean.getDeployedRARModules();
	}
	
	public static void deployConnector(String url) throws J2eeDeploymentException{
		
		if(depServMBean==null)
			throw new J2eeDeploymentException(" Deploy service is not up : cannot deploy connector");
		try{		
		   depServMBean.deployConnector(url);
		}catch(J2eeDeploymentException e) {
			// Rewraps the deployment failure so its message names the URL.
			throw new J2eeDeploymentException("Could not deploy ["+url+"]"+":" +e.getLocalizedMessage());
		}
	}
	
	public static boolean undeployConnector(String url) throws Exception {
		if(depServMBean==null)
			throw new Exception("Deploy service is not up : cannot undeploy connector");

		// Returns the deploy service's result unchanged; false is not turned into an exception.
		return depServMBean.undeployConnector(url);
	}
	
	public static void startApplication(String appName,Properties props) throws Exception {
		
		if(depServMBean==null)
			throw new Exception("Deploy service is not up");
		// Any state other than RUNNING leads to a start; CouldNotStartException is thrown for a
		// missing or already running application, which performWildCardImplementation catches by
		// type.
		j2EEApplicationMBean = depServMBean.getApplicationMBean(appName);
		
		if ( j2EEApplicationMBean == null) {
			throw new CouldNotStartException("Application ["+appName+"]"+" is not deployed",new Exception("Application ["+appName+"]"+" is not deployed"));			
		} else if( j2EEApplicationMBean.getState() != StateManageable.RUNNING ) 
			depServMBean.startApplication(j2EEApplicationMBean,props);		
		else 
			throw new CouldNotStartException("Application ["+appName+"]"+" already "+"Started",new Exception());		
	}
	
	/**
	 * To get the application map corresponding to the applications deployed on the server.
	 * */
	public static Map getAllApplications() throws Exception {
		// Builds name to DeployedApplicationInfo (type code, deployment time, started flag) for a
		// fresh snapshot on every call; a name seen twice keeps the later entry, as HashMap.put
		// replaces it.
		if(depServMBean==null)
			throw new Exception("Deploy service is not up");
		Boolean isStarted;
		Map deployedAppsMap = new HashMap();
		J2EEApplicationMBean[] deployedApps=depServMBean.getApplications();
		
		for(int i=0; i<deployedApps.length; ++i) {
			isStarted = new Boolean(true);
			int type = deployedApps[i].getType();
			if(type!=7) {	//Not to show resource adapters
				String name = deployedApps[i].getDeploymentName();		
				long time = deployedApps[i].getDeploymentTime();
				// Only STOPPED counts as not started; every other state is recorded as started.
				if( deployedApps[i].getState()== StateManageable.STOPPED ) 
					isStarted = new Boolean(false);				
				deployedAppsMap.put(name,new DeployedApplicationInfo(type,time,isStarted.booleanValue()));
			}
		}
		return deployedAppsMap;
	}
	
	public static boolean undeployApplication(String appName) throws Exception {
		if(depServMBean==null)
			throw new Exception("Deploy service is not up");
		// Both lookups must succeed: the name must be in the filtered map and the deploy service
		// must still return an MBean for it.
		Map deployedApps = getAllApplications();	
		DeployedApplicationInfo info=(DeployedApplicationInfo) deployedApps.get(appName);
		if( info != null ) {		
			j2EEApplicationMBean = getApplicationBean(appName);
			if(j2EEApplicationMBean  != null) {
				return depServMBean.undeployApplication(j2EEApplicationMBean);		
			} else throw new Exception("Application ["+appName+"] is not available");
		} else throw new Exception("Application ["+appName+"] not deployed");	
	}
	
	public static void deployApplication(URL url,Properties props) throws J2eeDeploymentException{
		if(depServMBean==null)
			throw new J2eeDeploymentException("Deploy service is not up");
		// No file check here, since the URL is handed to the deploy service as it is.
		depServMBean.deployApplication(url,props);
	}
	
	/**
	 * Reads the whole archive into memory and sends it with only its bare file name, so the server
	 * never needs the client's path.
	 */
	public static AbstractResponse validateArchive(String file,Properties props) throws ValidationException,IOException,Exception{
		if(depServMBean==null)
			throw new Exception("Deploy service is not up");
		
		if( (new File(file)).exists() == false) {
			throw new IOException("Could not find file ["+file+"]");
		}
		
		// getBytesFromFile returns null only if the file is gone by the time it is read.
		byte[] jarBytes = getBytesFromFile(file);
		String fileName = (new File(file) ).getName();
		
		if( jarBytes != null) { 	
			return depServMBean.validateArchive(fileName,jarBytes,props);	
		} else throw new ValidationException("Could not read content from ["+file+"]");		
	}
	
	public static AbstractResponse validateAppStart(String appName,Properties props)
	throws ValidationException,Exception	{
		if(depServMBean==null)
			throw new Exception("Deploy service is not up");
		
		// Validation runs only for an application that is deployed and not RUNNING; both other
		// cases throw ValidationException.
		j2EEApplicationMBean = depServMBean.getApplicationMBean(appName);
		if ( j2EEApplicationMBean   == null)
			throw new ValidationException("Application ["+appName+"] "+ "is not deployed on the server."); 
		if( j2EEApplicationMBean.getState()  != StateManageable.RUNNING) 
			return depServMBean.validateAppStart(appName,props);
		else throw new ValidationException("Application ["+appName+"] "+"is already started \n" ); 	
	}
	
	public static boolean migrateConfiguration(String dirName,Properties props) throws J2eeDeploymentException {
		
		if(depServMBean==null)
			throw new J2eeDeploymentException("Deploy service is not up : cannot migrate any applications");
		// retVal is never changed, so the method returns true whenever migrateConfiguration throws
		// nothing.
		boolean retVal = true;
		depServMBean.migrateConfiguration(dirName,props);
		return retVal;
	}
	
	/**
	 * A directory is deployed in place by path. A file is copied into a fresh temp directory and
	 * deployed from there when the kernel has a root MBean object name; otherwise its bytes are
	 * sent with its name.
	 */
	public static void deployApplication(String file,Properties props) throws J2eeDeploymentException, IOException
	{	
		if(depServMBean==null)
			throw new J2eeDeploymentException("Deploy service is not up : cannot deploy any applications");	
		if ((new File(file)).exists() == false) {
			throw new IOException("Could not find file ["+file+"]");
		}
		
		File fileItem = new File(file);
		if(fileItem.isDirectory()) {
			depServMBean.deployApplicationSync(file,props);
		} else { //copy the file to a temporary directory and deploy the copy
			if(ServerKernelImpl.getDefaultKernel().getRootMBeanObjectName() != null) {
				// Unique folder per call; e.g. temp dir "/tmp", file "a.ear" and millis 1000 give
				// "/tmp/a.ear1000", holding "/tmp/a.ear1000/a.ear".
				String destDir = ServerKernelImpl.getDefaultKernel().getTempDir() + File.separator + fileItem.getName() + System.currentTimeMillis();
				File dir = new File(destDir);
				if(! dir.exists()) {
					dir.mkdirs();
				}
				String destFile = destDir + File.separator + fileItem.getName();
				FileUtility.copyFile(file,destFile);
				try {
					depServMBean.deployApplicationSync(destFile,props);
				} catch(Exception e) {
					// J2eeDeploymentException and IOException pass through unchanged; any other
					// exception is wrapped so the declared throws clause holds.
					if (e instanceof J2eeDeploymentException)
						throw (J2eeDeploymentException) e;
					else if (e instanceof IOException)
						throw (IOException) e;
					else
						throw new J2eeDeploymentException("Could not deploy ["+file+"]"+":" +e.getLocalizedMessage());
				} finally {
					try {
						// The temp copy is always removed, and cleanup errors are swallowed so
						// they cannot replace the deployment's own outcome.
						FileUtility.deleteRecursively(dir);
					} catch(Exception e) {}
				}
			}   else {
				// Remote path: the archive travels as bytes plus its file name.
				byte[] jarBytes = getBytesFromFile(file);
				String fileName = (new File(file)).getName();
				if( fileName  == null) {
					throw new IOException("Could not get the archive name from ["+file+"]");
				}
				if( jarBytes != null) { 	
					  depServMBean.deployApplicationSync(fileName,jarBytes,props);					
				} else throw new J2eeDeploymentException("Could not read from the directory [" + file + "]");		
			}
		}
		
	}
	
	private static byte[] getBytesFromFile(String fileName) throws IOException {		
		// Returns null for a missing file so callers can choose their own exception type.
		if( (new File(fileName) ).exists() == false)
			return null;
		FileInputStream fis =	new FileInputStream(fileName);
		try {
			// The buffer is sized from available() and filled by a single read call, and the
			// stream is closed in every case.
			byte[] jarBytes = new byte[fis.available()]  ;
			fis.read(jarBytes);		
			return jarBytes;		
		} finally {
			fis.close();
		}
	}
	
	protected static boolean getDebugLoggingMode() {		
		// Log-manager wrappers used by the trace methods to save, force and restore debug logging.
		return serverMBean.getLogManager().getDebugLoggingMode();
		
	}
	protected static void setVerbose(boolean flag) {		
		serverMBean.getLogManager().setVerbose(flag);
	}
	protected static  void setDebugLoggingMode(boolean flag) {
		serverMBean.getLogManager().setDebugLoggingMode(flag);		
	}
	
	/**
	 * The first token picks the option: "load" and "reload" match in any case, "unload" only
	 * exactly; "load" also needs a file name token. Load records the debug mode if nothing was
	 * loaded, applies the file, and turns debug logging on; unload applies an empty set and
	 * restores the recorded mode; reload applies the stored set again. E.g. "load t.props",
	 * "reload", "unload" leaves debug mode as it was before the load.
	 */
	public static void loadTraceProps(String command)throws Exception{
		TraceAdminMBean traceAdmin = getTraceHandle();
		StringTokenizer token = new StringTokenizer(command);
		Properties props = new Properties();
		String option = token.nextToken();
		InputStream input = null;
		if(option.equalsIgnoreCase("load")) {			
			// The mode is saved only on the first load, so a second load cannot overwrite the
			// original with the forced "true".
			if(!loadedFlag)
				debugLogMode = getDebugLoggingMode();
			loadedFlag = true;
			String fileName = token.nextToken();
			try {
				File traceFile = new File(fileName);
				input = new FileInputStream(traceFile);
				props.load(input);
				// Stored before the server applies it, so a later reload uses whatever was stored
				// here.
				traceProperties = props;
				// Prefers the server's trace admin and falls back to the local TraceManager when
				// none is available; either returning false aborts with an exception.
				if(traceAdmin!=null) {
					if(!traceAdmin.loadTraceProperties(props)) throw new Exception("Unable to load the trace properties");
				}
				else {
					if(!TraceManager.loadTraceProps(props)) throw new Exception("Unable to load the trace properties");
				}
				// Debug logging is forced on after every successful load.
				setDebugLoggingMode(true);
			}
			finally {
				try {
					if(input!=null)
					input.close();
				}
				catch(Throwable throwable){
				}
			}
		}
		else if(option.equals("unload")) {
			if(loadedFlag) {
				if(traceAdmin!=null) {
					// Unloading means applying an empty property set; loadedFlag clears only once
					// that succeeds.
					if(!traceAdmin.loadTraceProperties(new Properties())) throw new Exception("Unable to unload the trace properties");
					loadedFlag=false;
				}
				else {
					if(!TraceManager.loadTraceProps(new Properties())) throw new Exception("Unable to unload the trace properties");
					loadedFlag=false;
				}
				// Puts back the mode saved by the first load.
				setDebugLoggingMode(debugLogMode);
			}
			else throw new IllegalArgumentTypeException("No explicit trace load command given before");				
		}
		else if(option.equalsIgnoreCase("reload")) {
			if(loadedFlag) {
				if(traceAdmin!=null) {
					// Reapplies the stored set only after a load; otherwise
					// IllegalArgumentTypeException.
					if(!traceAdmin.loadTraceProperties(traceProperties)) throw new Exception("Unable to reload the trace properties ");
				}
				else {
					if(!TraceManager.loadTraceProps(traceProperties)) throw new Exception("Unable to reload the trace properties ");
				}
			}
			else throw new IllegalArgumentTypeException("No explicit trace load command given before");
		}
		else {
			throw new Exception("Invalid Trace option ["+option+"]");
		}
		
	}
	
	/**
	 * Same state rules as the string form, but the Properties are given directly and command must
	 * match exactly; a command that is none of the three does nothing and throws nothing.
	 */
	public static void loadTraceProps(String command,Properties propertiesObject)throws Exception{
		TraceAdminMBean traceAdmin = getTraceHandle();
		if(command.equals("load")) {
			if(!loadedFlag)
				debugLogMode = getDebugLoggingMode();
			loadedFlag = true;
			traceProperties = propertiesObject;
			if(traceAdmin!=null) {
				if(!traceAdmin.loadTraceProperties(propertiesObject)) throw new Exception("Unable to load the trace properties");
			}
			else {
				if(!TraceManager.loadTraceProps(propertiesObject)) throw new Exception("Unable to load the trace properties");
			}
			setDebugLoggingMode(true);
		}
		if(command.equals("reload")) {
			if(loadedFlag) {
				if(traceAdmin!=null) {
					if(!traceAdmin.loadTraceProperties(traceProperties)) throw new Exception("Unable to reload the trace properties");
				}
				else {					
					if(!TraceManager.loadTraceProps(traceProperties)) throw new Exception("Unable to reload the trace properties");					
				}			
			}
			else throw new IllegalArgumentTypeException("No explicit trace load command given before");
		}			
		if(command.equals("unload")) {
			if(loadedFlag) {
				if(traceAdmin!=null) {
					if(!traceAdmin.loadTraceProperties(new Properties())) throw new Exception("Unable to unload the trace properties");
					loadedFlag=false;
				}
				else {
					if(!TraceManager.loadTraceProps(new Properties())) throw new Exception("Unable to unload the trace properties");
					loadedFlag=false;
				}
				setDebugLoggingMode(debugLogMode);
			}
			else throw new IllegalArgumentTypeException("No explicit trace load command given before");
		}
	}
	
	/**
	 * Returns true only when stop() returns without throwing.
	 */
	public static boolean shutdownServer() throws CouldNotStopException {
		serverMBean.stop();
		return true;
	}
	
	public static void shutdownServer(int timeOut) {
		// Passes the time-out value straight to the server MBean.
		serverMBean.stop(timeOut);
	}
	/**
	 * Same two routes as deployApplication(String, Properties), but for prepare: a temp copy when
	 * the kernel has a root MBean object name, otherwise the bytes with the file's name; the file
	 * must not be a directory on the byte route.
	 */
	public static void prepareApplication(String file,Properties props) throws J2eePrepareException, IOException {
		
		if (depServMBean == null)
			throw new J2eePrepareException("Deploy service is not up : Cannot prepare any applications");
		
		// Just copy the file 
		if(ServerKernelImpl.getDefaultKernel().getRootMBeanObjectName() != null) {
			File fileToBeCopied = new File(file);
			String destDir = ServerKernelImpl.getDefaultKernel().getTempDir() + File.separator + fileToBeCopied.getName() + System.currentTimeMillis();
				File dir = new File(destDir);
				if(! dir.exists()) {
					dir.mkdirs();
				}
				String destFile = destDir + File.separator + fileToBeCopied.getName();
				FileUtility.copyFile(file,destFile);
				try {
					depServMBean.prepareApplicationSync(destFile,props);
				} finally {
					try {
						FileUtility.deleteRecursively(dir);
					} catch(Exception e) {}
				}
				return;
		}
		String fileName = null;
		byte[] jarBytes = null;
		try {
			 // Name is the text after the last platform separator; e.g. "dir/app.ear" with "/"
			 // gives "app.ear".
			 fileName = file.substring(file.lastIndexOf(File.separator)+1 ); 			
			jarBytes = getBytesFromFile(file);
		} catch( Exception e ) {
			logger.debug("Error reading from archive:[{0}]",file,e);
			throw new J2eePrepareException ("Unable to read from archive" + e.getLocalizedMessage());
		} 
		if( jarBytes != null) {
		  		depServMBean.prepareApplicationSync(fileName,jarBytes,props);		                          
		} else throw new J2eePrepareException("Could not read from the directory [" + file + "]");		
	}

	/**
	 * Only "*" counts as a wildcard here; a pattern using only "?" reports false.
	 */
	public static boolean chkForWildcardCharacter(String Expr) {
		return Expr.indexOf("*") > -1 ? true : false ;		
	}
	
	/**
	 * Applies one operation code to every application whose name matches the pattern. It returns
	 * false when nothing is deployed, the pattern is invalid or nothing matches; otherwise true
	 * only if every matching operation succeeded. Each failure is printed and logged, and the loop
	 * goes on to the next application.
	 */
	public static boolean performWildCardImplementation(String operation, int type, Properties props) throws Exception
	{		
		boolean ret = false;
		boolean returnValue = true;
		Map  applications = getAllApplications();
		if(applications == null || applications.size() == 0) {
			out.println("\n No applications deployed on [" + getServerName()  + "]");
			return ret;
		}
		
		// A second fresh call to getAllApplications supplies the names to iterate.
		Set deployedApps = getAllApplications().keySet();
		Iterator iterator = deployedApps.iterator();
		boolean isExpressionValid = false;
		String appName = null;
		while(iterator.hasNext())
		{
			try
			{
				appName = (String)iterator.next();
				FileNameRegularExpression expr = null;
				try {
					// The expression is built again for each application; an EmptyStackException
					// from its constructor marks the pattern invalid and ends the whole call.
					expr = new FileNameRegularExpression(operation);
				}
				catch(EmptyStackException e)
				{
					out.println("\n Invalid Expression ["+ operation+"]"+ ": cannot process " );
					return ret;
				}
				
				if(expr.match(appName))
				{
					isExpressionValid = true;
					perform(appName ,type , props);
				}
			}
			catch(CouldNotStartException cse){
				logger.debug("Unable to start application [{0}]",appName ,cse);
				out.println("\n Unable to " + getOperationName(type) + " " + appName + ":" + cse.getLocalizedMessage() + '\n');
				returnValue = false;				
			}
			catch(CouldNotStopException cste){
				logger.debug("Unable to stop application [{0}]",appName ,cste);
				out.println("\n Unable to " + getOperationName(type) + " " + appName + ":" + cste.getLocalizedMessage() + '\n');
				returnValue = false;				
			}						
			catch(ApplnNotAvailableException ane) {
				logger.debug("Unable to get application [{0}]",appName ,ane);
				out.println("\n Unable to " + getOperationName(type) + " " + appName + ":" + ane.getLocalizedMessage() + '\n');
				returnValue = false;				
			} 
			catch(UndeployException ue) {
				logger.debug("Unable to undeploy application [{0}]",appName ,ue);
				out.println("\n Unable to " + getOperationName(type) + " " + appName + ":" + ue.getLocalizedMessage() +'\n');
				returnValue = false;				
			} catch (Exception e) {
				logger.debug("Error in executing command on application [{0}]",appName ,e);
				out.println("\n Unable to " + getOperationName(type) + " " + appName + ":" + e.getLocalizedMessage()  +'\n');
				returnValue = false;				
			}
		}
		if(!isExpressionValid)
		{
			out.println("\n No applications found matching expression [" + operation + "]");
			return ret;
		}
		return returnValue;
	}

	private static String getOperationName(int type) {
		// Verb for failure messages; an unknown code gives "handle".
		switch(type) {
			case J2EECommandHelper.START : return "start";  //$NON-NLS-1$
			case J2EECommandHelper.STOP : return "stop";  //$NON-NLS-1$
			case J2EECommandHelper.UNDEPLOY : return "undeploy";  //$NON-NLS-1$
			case J2EECommandHelper.REMOVE : return "remove";  //$NON-NLS-1$
			case J2EECommandHelper.UNDEPLOY_CONNECTOR : return "undeploy connector";  //$NON-NLS-1$
			default : return "handle"; //$NON-NLS-1$
		}
	}


	private  static void perform(String appName, int type, Properties props)throws CouldNotStartException, CouldNotStopException, ApplnNotAvailableException, UndeployException, Exception {
		// UNDEPLOY_CONNECTOR runs undeployApplication, the same as UNDEPLOY; an unknown code does
		// nothing and reports no error.
		switch(type){
			case J2EECommandHelper.START : startApplication(appName , props);
											break;
			case J2EECommandHelper.STOP : stopApp(appName);
										   break;
			case J2EECommandHelper.UNDEPLOY : undeployApplication(appName); 
											  break;
			case J2EECommandHelper.REMOVE : removeApplication(appName); 
										 	break;
			case J2EECommandHelper.UNDEPLOY_CONNECTOR	: undeployApplication(appName);										
		}

	} 

	public static String getShellHelp() {
		// Lists every registered command sorted without regard to case; names that differ only in
		// case collapse into one entry, since the comparator returns 0 for them and TreeSet keeps
		// the first.
		if ((commandNamesVsCommandInstances == null) || (commandNamesVsCommandInstances.isEmpty())) {
			return "\n No commands are available\n";
		} else {
			StringBuffer displayAll = new StringBuffer();
			displayAll.append("\n");
			displayAll.append("\n ------------------------Command Help for J2EE Shell--------------------------- \n");
			displayAll.append("");
			displayAll.append("");
			TreeSet sortedSet = new TreeSet(new Comparator() {
	            public int compare(Object o1, Object o2)
	            {
	                return ((String)o1).compareToIgnoreCase((String)o2);
	            }});
			sortedSet.addAll(commandNamesVsCommandInstances.keySet());
			Iterator it = sortedSet.iterator();
			while (it.hasNext()) {
				String aKey = (String) it.next();
				Command aCommand = (Command) commandNamesVsCommandInstances.get(aKey);
				String descr = aCommand.getCommandDescription();
				// Name padded to 20 and description to 60 columns; a null description is replaced
				// with a fixed notice.
				displayAll.append(TextUtility.leftAlign("\n "+aKey, 20)).append("\t").append("-").append(TextUtility.leftAlign(descr != null ? descr : "Command description not available", 60));
			}
			displayAll.append("\n\n Type help <command name> to get detailed help on the command");
			displayAll.append("\n\n Note : Regular expressions are allowed in the archive name");
			displayAll.append("\n");
			displayAll.append("\n Examples for Regular Expressions :");
			displayAll.append("\n -------------------------------------------------------------------------------");
			displayAll.append("\n Regular expressions like *,?,*.ear etc are allowed for the following operations:");
			displayAll.append("\n start / stop / undeploy / remove");
			displayAll.append("\n E.g. [start/stop/undeploy/remove] *.ear , *.*, b*n*.ear , *.jar ,pets**e.ear");
			displayAll.append("\n -------------------------------------------------------------------------------");
			displayAll.append("\n");

			return displayAll.toString();
		}
	}

	public static String getCommandHelp(String aCommand) {

		// Exact, case-sensitive lookup; any exception from getHelp, including a null map entry,
		// becomes the "unable to find help" text.
		if (!commandNamesVsCommandInstances.containsKey(aCommand)) {
			return "\n Command ["+aCommand+"] is not available"+'\n';
		} else {
			try {
				Command commandObject = (Command)commandNamesVsCommandInstances.get(aCommand);
				return commandObject.getHelp();
			} catch (Exception e) {
				return "\n Unable to find help for command [" + aCommand +"]";
			}
		}
			
	}
	
	public static void generatePreparedArchive(String arg) throws Exception {
			
		if(depServMBean==null)
			throw new Exception(" Deploy service is not up : cannot generate prepared archive");		
		// The prepared archive that makePreparedArchive returns is discarded here.
		serverMBean.getDeployService().makePreparedArchive(arg, new Properties());
		
	}
	
	/**
	 * Logs the user in to the realm of the server at host:port, as the remote shell does; the
	 * caller logs out.
	 */
	private static LoginContext authenticateUser(String host,String port,String user,String password, String realmName) throws Exception {
		System.setProperty("com.melnotec.realm","realm://"+host+":"+port+"/"+realmName);
		// login.cfg lives in the working directory and is deleted and rewritten on every call; the
		// result of writeDefaultConfig is not checked.
		File f = new File("login.cfg");
		if(f.exists()) {
			f.delete();
		}
		writeDefaultConfig(host, port, realmName);
		System.setProperty("java.security.auth.login.config", "login.cfg");
		// Refreshing makes JAAS read the file just written instead of a previously cached
		// configuration.
		javax.security.auth.login.Configuration.getConfiguration().refresh();
		Class clazz = Class.forName(CALLBACK_HANDLER);
		Constructor con = clazz.getConstructor(new Class[] { String.class, String.class });
		
		CallbackHandler handler = (CallbackHandler) con.newInstance(new Object[]{user,password});
		// "login" must match the entry name written by writeDefaultConfig; the caller must log the
		// returned context out.
		LoginContext context = new LoginContext("login",handler);
		context.login();
		return context;
	}
	
	/**
	 * Writes a single JAAS entry named "login" holding the realm URL; returns false on any
	 * IOException, including one from close.
	 */
	private static boolean writeDefaultConfig(String host,String port,String realmName) {
		FileOutputStream out = null;
		PrintStream stream = null;
		try {
			File f = new File("login.cfg");
			f.createNewFile();
			out = new FileOutputStream(f);
			stream = new PrintStream(out);
			// The realm URL in the file has the same form as the one in the system property set by
			// authenticateUser.
			stream.print("login { \ncom.melnotec.security.client.ClientLoginModule required com.melnotec.realm=\"realm://"+host+":"+port +"/"+realmName+"\";\n};");
		}
		catch(IOException ie) {
			return false;
		}
		finally {
			try {
				// The file stream is closed first and the PrintStream after it.
				if(out!=null)
				out.close();
				if(stream!=null)
				stream.close();
			}
			catch(IOException ie) {
				return false;
			}
		}
		return true;
	}
	
	public static void setSystemProperty(String name,String val){
		// Forwarded to the server MBean without validation.
		serverMBean.setSystemProperty(name,val);
	}
	
	/**
	 * Lists the server's system properties: the SYS_PROPS_MELNOTEC_FLAG flag keeps only names
	 * matching its pattern, SYS_PROPS_ALL_SETTABLE_FLAG lists settable names without values, and
	 * other flags give the full listing plus a note. The SYS_PROPS_MELNOTEC_FLAG flag is tested
	 * first, so it wins when both are given; an empty or null property set returns its notice
	 * whatever the flags.
	 */
	public static String listSystemProperties(Set flags) {
		Properties serverSysProperties = serverMBean.getSystemProperties();
		String propName;
		if(serverSysProperties == null || serverSysProperties.isEmpty()) {
			return "\n\t No system properties are defined on the server";
		}else{
			StringBuffer strBuff=new StringBuffer();
			/* show the flags either all or melnotec,
			 * if no constraints on flag, then all defined system properties are shown.
			 * */
			if(flags!=null){
				if(flags.contains(SYS_PROPS_MELNOTEC_FLAG)){
					// flag is melnotec, show only the properties whose names contain "melnotec"
					String melnotecSeqParamKey=null;
					FileNameRegularExpression expr=null;
					strBuff.append("\n\t-----Server specific system properties defined on the server-----\n");
					for(Iterator iter = ( serverSysProperties.keySet() ).iterator();iter.hasNext();){	
                    	boolean flg=false;
						melnotecSeqParamKey=(String)iter.next();
						// The wildcard pattern is built on each pass and keeps only keys that
						// contain the text between the stars.
						expr= new FileNameRegularExpression("*melnotec*");
						flg=expr.match(melnotecSeqParamKey);
						if(flg)
							strBuff
							.append("\n\n\t")
							.append(melnotecSeqParamKey)
							.append("   :   ").append(Padder.padRight(20,serverSysProperties.getProperty(melnotecSeqParamKey))) // padding
							;
					}	
				}else if(flags.contains(SYS_PROPS_ALL_SETTABLE_FLAG)){
					strBuff.append("\n\t-----All server specific system properties which can be set-----\n");
					strBuff.append("\n\t-----Note : Some of these properties might not have been set-----\n");
					TreeSet sortedSet = new TreeSet(new Comparator() {
			            public int compare(Object o1, Object o2)
			            {
			                return ((String)o1).compareToIgnoreCase((String)o2);
			            }});
					// Names come from SysPropsManager, not from the server's current values, so
					// unset properties appear too.
					sortedSet.addAll(SysPropsManager.getAllServerSystemPropertiesNames());
					Iterator it = sortedSet.iterator();		
					while(it.hasNext()){
						propName=(String)it.next();
						strBuff.append("\n\n\t")
						.append(propName);
					}					
				}else{
					strBuff.append("\n\t-----System properties defined on the server-----\n");
					// Iteration follows the Properties key set, so the order is not sorted.
					for(Iterator iter = ( serverSysProperties.keySet() ).iterator();iter.hasNext();){	
						propName=(String)iter.next();
					strBuff
						.append("\n\n\t")
						.append(propName)
							.append("   :   ").append(Padder.padRight(20,serverSysProperties.getProperty(propName))) // padding
							;						
					}
					strBuff.append("\n\n\t-----Ignoring invalid flag(s) ").append(flags)
					.append(" - Valid flags are ").append(SYS_PROPS_ALL_SETTABLE_FLAG).append(" and ").append(SYS_PROPS_MELNOTEC_FLAG)
					.append("-----\n");
				}
			}else{//flag is null
				strBuff.append("\n\t-----System properties defined on the server-----\n");
				for(Iterator iter = ( serverSysProperties.keySet() ).iterator();iter.hasNext();){	
					propName=(String)iter.next();
				strBuff
					.append("\n\n\t")
					.append(propName)
						.append("   :   ").append(Padder.padRight(20,serverSysProperties.getProperty(propName))) // padding
						;						
				}
			}
			strBuff.append("\n\t-------------------------------------------------\n\n");
			return strBuff.toString();
		}
	}
	
	public static void distributeApplication(String parName,String host,String port,String realmName,String userName,String password, String vHostName) throws Exception{
		if(depServMBean == null )
			throw new Exception(" Deploy service is not up : cannot distribute application");
		byte[]  parData;
		Properties props = new Properties();
		
		props.put(INITIAL_CONTEXT_FACTORY_PARAM,INITIAL_CONTEXT_FACTORY_VALUE);
		String providerString = "rmi://"+host+":"+port;
		props.put(NAMING_PROVIDER_PARAM,providerString);
		props.put("com.melnotec.force.standalone.ctx","true");
		out.println("\n Attempting to connect to server instance...Please wait");
		LoginContext login = authenticateUser(host, port, userName, password, realmName);
		try {
			InitialContext context = new InitialContext(props);
			J2EEServerMBean remoteServerMBean = (J2EEServerMBean) context.lookup("root-server-mbean");
			out.println("\n Connected to ["+ host + ":" + port + "]" + " as [" + userName + "]");
			out.println("\n Preparing application ["+ parName +"] for distribution");
			// Only ".par" or ".PAR" endings are read as ready-made archives; anything else is
			// prepared locally with the given vhost-name.
			if(parName.endsWith(".par") || parName.endsWith(".PAR")) { 
				parData = getBytesFromFile(parName);
			} else { 
				  	Properties prop = new Properties();
				   prop.setProperty("vhost-name",vHostName);		   
				   parData = serverMBean.getDeployService().makePreparedArchive(parName,prop);
			}
			out.println("\n Distributing application ["+parName+"]");
			remoteServerMBean.getDeployService().distributeApplication(parName,parData);
		} finally {
			login.logout();
		}
	}
	
	
	/* 
	*  To deploy offline the PAR passed as the argument to Melnotec Directories 
	* */
	   
	public static void distributeApplicationOffline(String application,String melnotecHome,String nodeName) throws Exception { 
		   
		byte[] parBytes;
		// A ready-made archive needs no deploy service; building one does, hence the null check
		// only on that branch.
		if(application.endsWith(".par") || application.endsWith(".PAR")) {
			parBytes = getBytesFromFile(application);
		} else {
			if(depServMBean == null) {
				throw new Exception(" Deploy service is not up : cannot create prepared archive");		
			}
			parBytes = serverMBean.getDeployService().makePreparedArchive(application,new Properties());
		}
		// outside the server (the remote shell) the kernel has no temp dir: the JVM's serves
		String tempDir = ServerKernelImpl.getDefaultKernel().getTempDir();
		// e.g. temp dir "/tmp", application "shop" and millis 1000 give "/tmp/shop1000"; outside
		// the server the JVM's temp dir is used instead.
		String desPath = (tempDir != null ? tempDir : System.getProperty("java.io.tmpdir")) + File.separator + application + System.currentTimeMillis();
		File dirFile = new File(desPath);
		if(!dirFile.exists()){
			dirFile.mkdirs();
		}  
		try {
			// The file is always named application + ".par", so "shop.par" is written as
			// "shop.par.par".
			File tempFile = new File(desPath,application+".par");
			tempFile.createNewFile();
			FileOutputStream fos = new FileOutputStream(tempFile);
			try {
				fos.write(parBytes);
			} finally {
				fos.close();
			}
			extractOffline(tempFile, application, melnotecHome, nodeName);
		} finally {
			// The temp directory is removed even when extraction fails.
			FileUtility.deleteRecursively(dirFile);
		}
	}

	/**
	 * Requires <home>/nodes/<node> to exist, unpacks the archive into its archives/<application>
	 * folder, then reads application.ser from the highest version directory. For each web module,
	 * content under its ctxRoot folder is copied to archives/public_html/<context root>, and the
	 * source folder is deleted.
	 */
	private static void extractOffline(File tempFile, String application, String melnotecHome, String nodeName) throws Exception {
		File nodeDir =new File(melnotecHome+File.separator+"nodes"+File.separator+nodeName);
		if(!nodeDir.exists()) {
			throw new Exception("Non existent install / node directory specified for distribution");
		}
		File archivesDir = new File(nodeDir.getAbsolutePath()+File.separator+"archives");
		File applicationDir = new File(archivesDir+File.separator+application);
		if(!applicationDir.exists())
			applicationDir.mkdirs();

		JAR.extractJar(tempFile.getAbsolutePath(),applicationDir.getAbsolutePath());
		// The version is chosen only after extraction, so the newly unpacked version counts as
		// well.
		ApplicationObject ob = readApplicationObject(getLatestVersionDir(archivesDir.getAbsolutePath(),application));
		Map contextVsName = null;
		// After extracting the application copy the context roots into the public_html directory
		if(ob.getWARMetaInfo() != null) {
			// EAR layouts nest each web module one level deeper, which getDirToCopy reflects.
			boolean isEAR = (ob.getApplicationType() == DeployedApplications.EAR);
			contextVsName = getContextRootVsNameMap(ob);
			if(contextVsName.size() != 0) {
				Set keySet = contextVsName.keySet();
				Iterator itr = keySet.iterator();
				while(itr.hasNext()) {					
					String aContext = (String) itr.next();
					String desDir = archivesDir.getAbsolutePath() + File.separator + "public_html" + File.separator + aContext;
					String path = getDirToCopy(isEAR,(String)contextVsName.get(aContext),application,archivesDir.getAbsolutePath(),aContext);
					(new File(desDir)).mkdirs();
					FileUtility.copyFilesInDir(path, desDir);
					FileUtility.deleteRecursively(path);
				}
			}
		}
   }
   
   
   	/**
   	 * Picks the version directory with the highest number after "_V"; e.g. shop_V1 and shop_V3
   	 * give shop_V3. Names with a non-numeric suffix are skipped, and because max starts at 0, only
   	 * versions above 0 are chosen, with null when none qualifies.
   	 */
   	private static File getLatestVersionDir(String parentDir,String appName) {
		int max = 0;
		String verInt;
		File latestVersionDir = null;
		File[] versionedDir = new File(parentDir + File.separator + appName).listFiles(new VersionFilter());
		for (int i = 0; i < versionedDir.length; i++) {
			String fileName = versionedDir[i].getName();
			try {
				verInt = fileName.substring(fileName.indexOf(VERSION) + 2, fileName.length());
				int verIntInt = new Integer(verInt).intValue();
				if (( verIntInt ) > max) {
					max = verIntInt;
					latestVersionDir = versionedDir[i];
				}
			} catch (Exception npe) {
			}
		}	
		return latestVersionDir;
	}
	
	/**
	 * Context root to module name; two modules with the same root leave only the later one.
	 */
	private static Map getContextRootVsNameMap(ApplicationObject obj) {
		Map retVal = new HashMap();
		WARMetaInfo[] info = obj.getWARMetaInfo();
		for(int i = 0; i < info.length; i++) {
			WARMetaInfo wmi = info[i];
			retVal.put(wmi.getContextRoot(),wmi.getName());
		}
		return retVal;	
	}
	private static String getDirToCopy(boolean isEar,String moduleName,String appName, String baseDir,String ctxRoot) {
		// e.g. EAR, module "web.war", app "shop", root "store" gives
		// <base>/shop/web.war/ctxRoot/store; the non-EAR form drops the module level.
		if(isEar)
			return baseDir+File.separator + appName + File.separator + moduleName + File.separator + "ctxRoot" + File.separator + ctxRoot  ;
		else
			return baseDir+File.separator + appName + File.separator + "ctxRoot" + File.separator + ctxRoot  ;			
	}
	 
	
	/**
	 * Deserialises the ApplicationObject stored as application.ser inside directory f; both
	 * streams are closed even when reading fails.
	 */
	public static ApplicationObject readApplicationObject(File f) throws Exception{
		FileInputStream fis = new FileInputStream(f +File.separator+"application.ser");
		try {
			ObjectInputStream ois = new ObjectInputStream(fis);
			try {
				return (ApplicationObject) ois.readObject();
			} finally {
				ois.close();
			}
		} finally {
			fis.close();
		}
	
	}
	   

	public static void deployApplicationGroup(List list ) throws J2eeDeploymentException {
		
		if(depServMBean == null) {
			throw new J2eeDeploymentException(" Deploy service is not up : cannot deploy applicationgroup");
		}
					
		// Deploys the listed applications as a group with empty properties.
		depServMBean.deployApplicationGroup(list,new Properties());
		
	}
	
	public static void deployApplicationGroup(String appToAddToGroup,List list ) throws J2eeDeploymentException {
			
		if(depServMBean == null) {
			throw new J2eeDeploymentException(" Deploy service is not up : cannot deploy applicationgroup");
		}
		// The application that joins the group must already be deployed, or an exception is thrown
		// before the deploy call.
		ObjectName appName = depServMBean.getApplicationMBeanObjectName(appToAddToGroup) ;
		if(appName  == null) {
			throw new J2eeDeploymentException(" Application [" + appToAddToGroup + "] not deployed");
		}			
		depServMBean.deployApplicationGroup(appName,list,new Properties());
			
	}
	   	
	static  class VersionFilter implements FileFilter {
		/**
		 * Accepts only directories whose name contains "_V" after the first character and that
		 * hold application.ser; e.g. "shop_V2" with that file passes, and "_V2" never does.
		 */
		public boolean accept(File f) {
			boolean retVal = true;
			if(!f.isDirectory()) {
				retVal = false;
			}
			else if(f.getName().indexOf(VERSION) > 0) {
							
				retVal = (new File(f + File.separator + "application.ser")).exists();
	 
			} else
				retVal = false;
			return retVal;
		}

	}

	/**
	 * Immutable snapshot of one application built by getAllApplications; it does not follow later
	 * state changes.
	 */
	public static  class  DeployedApplicationInfo {
		private  int type;
		private long timeStamp;
		private boolean started;

		public DeployedApplicationInfo(int type,long time,boolean started) {
			this.type = type;
			this.timeStamp = time;
			this.started = started;
		}
		public String getType() {			
			// The stored integer code is turned into text by DeployedApplications.toString on
			// every call.
			return DeployedApplications.toString(type);
		}

		public long getTimeStamp() {
			return timeStamp;
		}
		public boolean isStarted() {
			return started;
		}
	}
	
	public static boolean upgradeLicense(String licenseKey) {
		// Delegates the key to the server MBean and returns its result.
		return serverMBean.upgradeLicense(licenseKey);
	}
	
	public static String getLicenseDetails() {
		return serverMBean.getLicenseDetails();		
	}
	
	/* System Properties handling Logic */
	   
	    public static SysPropData getSystemPropertyData(String sysProp)	{
	        // Read from SysPropsManager locally, not from the server MBean.
	        return SysPropsManager.getSysPropData(sysProp);
	    }
	        
	    public static String getSystemProperty(String propName){
	    	return serverMBean.getSystemProperty(propName);
	    }


	public static void startRequestSniffing(boolean startFlag,String sniffingFile) throws IOException {		
		// Both sniffing calls delegate to the server's log manager, and their IOException
		// propagates to the caller.
		serverMBean.getLogManager().startRequestSniffing(startFlag,sniffingFile);
	}
	public static void stopRequestSniffing() throws IOException{
		serverMBean.getLogManager().stopRequestSniffing();
	}
}
