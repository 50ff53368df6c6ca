package com.melnotec.services.command.jms;

import com.melnotec.services.admin.spi.admin.TraceAdminMBean;
import com.melnotec.services.command.Command;
import com.melnotec.services.command.IllegalArgumentTypeException;
import com.melnotec.services.framework.exception.ServiceStartException;
import com.melnotec.services.framework.exception.ServiceUnavailableException;
import com.melnotec.services.framework.kernel.ServerKernelImpl;
import com.melnotec.services.j2ee.spi.admin.J2EEServerMBean;
import com.melnotec.services.jms.MelnotecJMSException;
import com.melnotec.services.jms.spi.JMSService;
import com.melnotec.services.jms.spi.admin.ConnectionFactoryMBean;
import com.melnotec.services.jms.spi.admin.JMSServerMBean;
import com.melnotec.services.jms.spi.admin.QueueMBean;
import com.melnotec.util.logging.TraceManager;
import com.melnotec.util.text.TextUtility;
import com.melnotec.util.timing.TimerCalculator;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.TreeSet;

import javax.jms.JMSException;

/**
 * It is the helper class for all JMS commands. For each jms command there will be 
 * static method to do business logic.
 */
public class JMSCommandHelper {
	/** jms server mbean which is used by all jms commands to do their business logic */
	private static JMSServerMBean jmsServerMBean = null;
	/** J2EE server mbean which is useful to get admin mbeans like jmsServerMBean, traceAdmin */
	private static J2EEServerMBean j2eeServerMBean = null;
	/** collection for mapping the command names with the corresponding command class instances */
	private static Map commandNamesVsCommandInstances = new HashMap();

	/** resource type "queue" */
	static final String QUEUE = "queue";
	/** resource type "topic" */
	static final String TOPIC = "topic";
	/** resource type "tcf" topic connection factory*/
	static final String TCF = "tcf";
	/** resource type "qcf" queue connection factory */
	static final String QCF = "qcf";
	/** resource type "xatcf" XA topic Connection Factory */
	static final String XATCF = "xatcf";
	/** resource type "xaqcf" XA Queue connection factory */
	static final String XAQCF = "xaqcf";
	
	/** List type "factories" resource type may be tcf|qcf|xatcf|xaqcf */
	static final String FACTORIES = "factories";
	/** List type "destinations" resource type may be topic|queue */
	static final String DESTINATIONS = "destinations";
	/** List type "topics" resource type may be topic */
	static final String TOPICS = "topics";
	/** List type "queues" resource type may be queue*/
	static final String QUEUES = "queues";

	/** show type may be memory*/
	static final String MEMORY = "memory";
	/** show type may be client */
	static final String CLIENTS = "clients";

	/** valid types for resource */
	static List validTypes = new ArrayList();
	/** valid types for list command */
	static List validListTypes = new ArrayList();

	/** attribute used in trace */
	private static boolean loadedFlag = false;

	/** attribute used in trace */
	private static boolean debugLogMode = false;

	/** holds the last loaded trace properties*/
	private static Properties traceProperties = new Properties();
	
	static{
		// These lists only feed error and prompt text; add, delete and list match types
		// themselves, ignoring case, so a new type needs a branch there as well as an entry here.
		validTypes.add(QUEUE);
		validTypes.add(TOPIC);
		validTypes.add(XAQCF);
		validTypes.add(XATCF);
		validTypes.add(TCF);
		validTypes.add(QCF);
		
		validListTypes.add(FACTORIES);
		validListTypes.add(DESTINATIONS);
		validListTypes.add(TOPICS);
		validListTypes.add(QUEUES);
	}	
	
	/**
	 * Creates the given resource.
	 * @param type Type of resource - topic|queue|tcf|qcf|xatcf|xaqcf
	 * @param name Name of JNDI name of the HJMS resource
	 * @throws MelnotecJMSException exception
	 */
	public static void add(String type,String name) throws MelnotecJMSException { 				
		// jmsServerMBean stays null until setServerMBean runs, so every helper that uses it throws
		// NullPointerException before then. A null type also throws NullPointerException, not the
		// IllegalArgumentException below.
		if (type.equalsIgnoreCase(TOPIC)){			
			jmsServerMBean.createTopic(name);
		}  else if (type.equalsIgnoreCase(QUEUE)){
			jmsServerMBean.createQueue(name);
		} else if (type.equalsIgnoreCase(TCF)){
			jmsServerMBean.createTopicConnectionFactory(name);                                                    
		} else if (type.equalsIgnoreCase(QCF)){
			jmsServerMBean.createQueueConnectionFactory(name);
		} else if (type.equalsIgnoreCase(XATCF)){
			jmsServerMBean.createXATopicConnectionFactory(name);
		} else if (type.equalsIgnoreCase(XAQCF)){
			jmsServerMBean.createXAQueueConnectionFactory(name);
		} else {
			throw new IllegalArgumentException("Illegal type ["+type+"] : Valid types are "+ validTypes);
		}		
	}
	
	/**
	* get the status of the jms server
	* @return status of the jms server
	* @throws MelnotecJMSException - if unable to get status
	*/
	public static String getStatus() throws MelnotecJMSException{
		return jmsServerMBean.status();
	}
	
	/**
	 * Deletes the given resource if it is bound
	 * @param type Type of resource - topic|queue|tcf|qcf|xatcf|xaqcf
	 * @param name Name of JNDI name of the HJMS resource
	 * @throws MelnotecJMSException exception
	 */
	public static void delete(String type,String name)throws MelnotecJMSException{
		if (type.equalsIgnoreCase(TOPIC)){			
			jmsServerMBean.deleteTopic(name);
		}  else if (type.equalsIgnoreCase(QUEUE)){
			jmsServerMBean.deleteQueue(name);
		} else if (type.equalsIgnoreCase(TCF)){
			jmsServerMBean.deleteTopicConnectionFactory(name);                                                    
		} else if (type.equalsIgnoreCase(QCF)){
			jmsServerMBean.deleteQueueConnectionFactory(name);
		} else if (type.equalsIgnoreCase(XATCF)){
			jmsServerMBean.deleteXATopicConnectionFactory(name);
		} else if (type.equalsIgnoreCase(XAQCF)){
			jmsServerMBean.deleteXAQueueConnectionFactory(name);
		} else {
			throw new IllegalArgumentException("Illegal type ["+type+"] : Valid types are "+ validTypes);
		}
		
	}
	
	/**
	 * Not supported; does nothing.
	 * @param maxMessages max messages pending on queue
	 * @throws MelnotecJMSException exception
	 */
	public static void setMaximumUnacknowledgedMessages(int maxMessages)throws MelnotecJMSException {
	
	}
	/**
	 * Returns the useful information like free memory, maximum memory, clients
	 * @param what memory|clients
	 * @return information
	 * @throws MelnotecJMSException exception
	 */
	public static String show(String what)throws MelnotecJMSException {
		// Any value other than "memory", typos included, falls through to the client listing.
		if(what.equalsIgnoreCase(MEMORY)){
			// Division happens before the cast and truncates, e.g. 1536500 bytes gives 1500
			// KBytes.
			return "Free Memory : "+ (int)(jmsServerMBean.getFreeMemory()/1024) +" KBytes" + "\n"+
					"Max Memory : "+ (int)(jmsServerMBean.getMaxMemory()/1024) +" KBytes";
		}else{
			return showClientInfo();
		}
	}
	/**
	 * Gets the info of all connected clients.
	 * @return client info
	 */
	private static String showClientInfo() throws MelnotecJMSException{
		String[] clientInfo = jmsServerMBean.getClientInfo();
		// The count comes first, then one client per line; with no clients only "Total Clients :
		// 0" is returned.
		String clients = "Total Clients : "+ clientInfo.length;

		for(int i=0;i<clientInfo.length;i++){
			clients = clients + "\n" + clientInfo[i];
		}
		return clients;
	}
	
	/**
	 * Changes the max queue size as a flow control for a given queue
	 * @param queueName Name of the queue
	 * @param maxQueueSize Max queue size
	 * @throws MelnotecJMSException exception
	 */
	public static void setMaximumQueueSize(String queueName,int maxQueueSize)throws MelnotecJMSException{
		jmsServerMBean.setMaximumQueueSize(queueName, new Integer(maxQueueSize));
	}
	
	/**
	 * Sets the maximum number redelivery limit for a queue
	 * @param queueName queue name
	 * @param maxRedeliveryCount Max redelivery count
	 * @throws MelnotecJMSException exception
	 */
	public static void setRedeliveryLimit(String queueName,int maxRedeliveryCount)throws MelnotecJMSException{
		// getQueueMBean yields null for an unknown name; it is reported as MelnotecJMSException
		// instead of failing with NullPointerException.
		QueueMBean queue = jmsServerMBean.getQueueMBean(queueName);
		if (queue != null){
			queue.setRedeliveryLimit(maxRedeliveryCount);	
		} else {
			throw new MelnotecJMSException("Invalid queue name:"+queueName); 
		}
	}
	
	/**
	 * Sets the redelivery limit policy for a queue
	 * @param queueName queue name
	 * @param redeliveryLimitPolicy redelivery limit policy
	 * @throws MelnotecJMSException exception
	 */
	public static void setRedeliveryLimitPolicy(String queueName,int redeliveryLimitPolicy)throws MelnotecJMSException{
		QueueMBean queue = jmsServerMBean.getQueueMBean(queueName);	
		if (queue != null){
			queue.setRedeliveryLimitPolicy(redeliveryLimitPolicy);	
		} else {
			throw new MelnotecJMSException("Invalid queue name:"+queueName); 
		}
	}

	/**
	 * Sets the maximum number redelivery delay for a queue
	 * @param queueName queue name
	 * @param redeliveryDelayInMillis Max redelivery delay in milliseconds
	 * @throws MelnotecJMSException exception
	 */
	public static void setRedeliveryDelay(String queueName,long redeliveryDelayInMillis)throws MelnotecJMSException{
		QueueMBean queue = jmsServerMBean.getQueueMBean(queueName);
		if (queue != null){
			queue.setRedeliveryDelayInMillis(redeliveryDelayInMillis);	
		} else {
			throw new MelnotecJMSException("Invalid queue name:"+queueName); 
		}
	}
	
	/**
	 * purges the give queue
	 * @param type resource type
	 * @param name Name of resource
	 * @throws MelnotecJMSException exception
	 */
	public static void purge(String type,String name)throws MelnotecJMSException {
		// Only queues can be purged; "topic" or any other type is rejected.
		if (type.equalsIgnoreCase(QUEUE)){			
			QueueMBean queueMBean = jmsServerMBean.getQueueMBean(name);
			if (queueMBean == null){
				throw new MelnotecJMSException("Invalid queue name:"+name);
			}
			queueMBean.purge();
		} else {
			throw new IllegalArgumentException("Type ["+type+"] is not valid for purge");
		}
	}

	/** 
	 * Shuts down the jms server.
	 * @return true once it completed shutting down
	 * @throws MelnotecJMSException if the shutdown fails
	 */
	public static boolean shutdown()throws MelnotecJMSException{
		// The result is always true; failure surfaces only as the exception, which carries a fixed
		// message rather than the underlying one.
		boolean status = true;
		try{
			jmsServerMBean.shutdown();
		}catch (MelnotecJMSException pe){
			throw new MelnotecJMSException("JMS Server shutdown not successful");
		}
		return status;
	}

	/**
	 * List information about bound resources
	 * @param what factories | destinations | topics | queues
	 * @return String
	 * @throws IllegalArgumentException for an unknown type
	 */
	public static String list(String what) throws MelnotecJMSException,JMSException {
		if (what.equalsIgnoreCase(TOPICS)){			
			return listTopics();
		} else if (what.equalsIgnoreCase(QUEUES)){			
			return listQueues();
		} else if (what.equalsIgnoreCase(DESTINATIONS)){			
			return listDestinations();
		} else if (what.equalsIgnoreCase(FACTORIES)){			
			return listFactories();
		} else {
			throw new IllegalArgumentException("Illegal type ["+what+"] : Valid types are "+ validListTypes);
		}
	}
	
	/**
	 * To list bound destinations
	 * @return String
	 * @throws MelnotecJMSException
	 * @throws JMSException
	 */
	private static String listDestinations() throws MelnotecJMSException,JMSException {
 		return "Bound Topics: " + format(jmsServerMBean.getTopics()) + "\nBound Queues: " +
		format(jmsServerMBean.getQueues());
	}	
	
	/**
	 * To list the topics
	 * @return String 
	 * @throws MelnotecJMSException
	 * @throws JMSException
	 */
	private static String listTopics() throws MelnotecJMSException, JMSException {
		return "Bound Topics: " + format(jmsServerMBean.getTopics());
	}
	
	/**
	 * To list the queues
	 * @return String 
	 * @throws MelnotecJMSException
	 * @throws JMSException
	 */
	private static String listQueues() throws MelnotecJMSException, JMSException{
		return "Bound Queues: " + format(jmsServerMBean.getQueues());
	}
	
	/**
	 * To list all factories
	 * @return String 
	 * @throws MelnotecJMSException
	 * @throws JMSException
	 */
	private static String listFactories()throws MelnotecJMSException,JMSException{ 
		return "Topic Connection Factories: " + 
			format(jmsServerMBean.getTopicConnectionFactories()) + "\nQueue Connection Factories: " +
			format(jmsServerMBean.getQueueConnectionFactories()) + "\nXA Topic Connection Factories: " +
			format(jmsServerMBean.getXATopicConnectionFactories())+ "\nXA Queue Connection Factories: " +
			format(jmsServerMBean.getXAQueueConnectionFactories());
	}
	
	/**
	 * Formats the list of strings as a comma separated string
	 * @param items Items to be formatted
	 * @return String 
	 * @throws MelnotecJMSException
	 * @throws JMSException
	 */
	private static String format(List items) throws MelnotecJMSException, JMSException{
		// An empty list gives "", and ["a","b","c"] gives "a, b, c". Every element must be a
		// String or the cast throws ClassCastException.
		String result = "";
		int size = items.size();

		if (size == 0){
			return result;
		}

		// Always true here, since size 0 has already returned.
		if (size >=1){			
			result = result + (String)items.get(0);
		}
		
		for(int i=1;i<size;i++){
			result = result +  ", " + ((String)items.get(i));			
		}
		return result;
	}

	public static String statusFactories()throws MelnotecJMSException,JMSException{
		// Statuses are appended with no separator; an empty array gives "".
		ConnectionFactoryMBean[] factories = jmsServerMBean.getConnectionFactories();
		StringBuffer sb = new StringBuffer();
		for(int i=0;i<factories.length;i++){
			sb.append(factories[i].getStatus());	
		}		
		return sb.toString();
	}

	/**
	 * @return Returns the j2eeServerMBean.
	 */
	public static J2EEServerMBean getJ2eeServerMBean() {
		return j2eeServerMBean;
	}

	/**
	 * To deregister a client
	 * @param clientID ClientID
	 * @throws MelnotecJMSException exception
	 */
	public static void deregister(String clientID)throws MelnotecJMSException{
		// A null or empty ID is rejected here, before reaching the server.
		if ((clientID == null)||(clientID.length()<=0)){
			throw new IllegalArgumentException("ClientID :"+clientID+" is not valid");
		}
		
		jmsServerMBean.deregisterConnection(clientID);		
	}

	/**
	 * @return Returns the traceHandle.
	 */
	public static TraceAdminMBean getTraceHandle() {
		// This may be null; the trace loaders then fall back to TraceManager.
		return j2eeServerMBean.getTraceAdmin();
	}
	
	/**
	* To retrieve debug logging
	*/
	protected static boolean getDebugLoggingMode(){
		return j2eeServerMBean.getLogManager().getDebugLoggingMode();
	}

	/**
	* To sets the debug logging mode
	*/
	protected static void setDebugLoggingMode(boolean value) {
		j2eeServerMBean.getLogManager().setDebugLoggingMode(value);
	}
	
	/**
	 * Helper method to operate on trace based on the values of intopt.
	 * Allowed values for intopt are load|unload|reload files 
	 *
	 * @param intopt	load|unload|reload
	 * @throws Exception	Unable to load trace properties
	 */
	public static void loadTraceProps(String intopt) throws Exception {
		TraceAdminMBean traceHandle = getTraceHandle();
		
		// Tokens are split on whitespace: the option first, then the file path for load. A missing
		// token throws NoSuchElementException. "load", "reload" and "unload" all ignore case.
		StringTokenizer st =new StringTokenizer(intopt);
		Properties traceProps = new Properties();
		String option = st.nextToken();
		InputStream fis = null;
		
		if(option.equalsIgnoreCase("load")){
			// The flag and the saved mode are set before the file is read, so unload is allowed
			// even if this load then fails. The mode must be captured before it is forced to true
			// below, or unload could not restore it; a second load without an unload keeps the
			// mode the first one captured.
			if(!loadedFlag)
				debugLogMode = getDebugLoggingMode();
			loadedFlag = true;
			String loadfile = st.nextToken();
			try{
				fis = new FileInputStream(new File(loadfile));
				traceProps.load(fis);
				// Stored before the trace load is checked, so a later reload reuses these
				// properties even if this load reported failure.
				traceProperties = traceProps;
				
				if(traceHandle != null){
					if(traceHandle.loadTraceProperties(traceProps) == false){
						throw new Exception("Unable to load the trace properties");
					}
				}else{
					if (TraceManager.loadTraceProps(traceProps) == false){
						throw new Exception("Unable to load the trace properties");
					}
				}
				
				/**
				 * Force log manager to debug level
				 */
				setDebugLoggingMode(true);
			}finally{
				// Close failures are swallowed so they cannot hide an exception thrown by the load
				// above.
				try{
					if(fis != null){
						fis.close();
					}
				}catch(Throwable t){
					// failures on close are ignored
				}
			}
		}else
		if(option.equalsIgnoreCase("unload")){
			// Unloading means loading an empty Properties. The flag is cleared only when that
			// succeeds, so a failed unload can be retried.
			if(loadedFlag == false){
				throw new IllegalArgumentTypeException("No explicit trace load command given before");
			}
			if(traceHandle != null){
				if(traceHandle.loadTraceProperties(new Properties()) == false){
					throw new Exception("Unable to unload the trace properties");
				}else{
					loadedFlag = false;
				}
			}else{
				if(TraceManager.loadTraceProps(new Properties()) == false){
					throw new Exception("Unable to unload the trace properties");
				}else{
					loadedFlag = false;
				}
			}
		
			// Restores the mode saved by the last load.
			setDebugLoggingMode(debugLogMode);
		}else if(option.equalsIgnoreCase("reload")){
			if(loadedFlag == false){
				throw new IllegalArgumentTypeException("No explicit trace load command given before");
			}
			// Reloads through the trace admin handle when it exists, else through TraceManager.
			if(traceHandle != null){
				if(traceHandle.loadTraceProperties(traceProperties) == false){
					throw new Exception("Unable to reload the trace properties ");
				}
			}else{
				if(TraceManager.loadTraceProps(traceProperties) == false){
					throw new Exception("Unable to reload the trace properties ");
				}
			}
		}else{
			throw new Exception("Invalid Trace option ["+option+"]");
		}
	}

	/**
	 * Helper method to operate on trace based on the values of intopt.
	 * Allowed values for intopt are load|unload|reload command. 
	 * 
	 * Use this command for setting trace through admin client
	 *
	 * @param intopt	load|unload|reload
	 * @param properties	trace properties 
	 * @throws Exception	Unable to load trace properties
	 */
	public static void loadTraceProps(String intopt, Properties properties) throws Exception {
		// Options here must match exactly in case. The three checks are independent ifs, and an
		// unrecognised option does nothing and throws nothing.
		TraceAdminMBean traceHandle = getTraceHandle();
		if(intopt.equals("load")){
			if(!loadedFlag)
				debugLogMode = getDebugLoggingMode();
			loadedFlag = true;
			// The caller's object is kept as given; reload passes this same instance again.
			traceProperties = properties;
			if(traceHandle != null){
				if(traceHandle.loadTraceProperties(properties) == false){
					throw new Exception("Unable to load the trace properties");
				}
			}else{
				if (TraceManager.loadTraceProps(properties) == false){
					throw new Exception("Unable to load the trace properties");
				}
			}
			// Forced after the prior mode was saved above, so unload can restore it.
			setDebugLoggingMode(true);
		}
		if(intopt.equals("reload")){
			if(loadedFlag == false){
				throw new IllegalArgumentTypeException("No explicit trace load command given before");
			}
			if(traceHandle != null){
				if(traceHandle.loadTraceProperties(traceProperties) == false){
					throw new Exception("Unable to reload the trace properties");
				}
			}else{
				if(TraceManager.loadTraceProps(traceProperties) == false){
					throw new Exception("Unable to reload the trace properties");
				}
			}
		}
		if(intopt.equals("unload")){
			if(loadedFlag == false){
				throw new IllegalArgumentTypeException("No explicit trace load command given before");
			}
			if(traceHandle != null){
				if(traceHandle.loadTraceProperties(new Properties()) == false){
					throw new Exception("Unable to unload the trace properties");
				}else{
					loadedFlag = false;
				}
			}else{
				if(TraceManager.loadTraceProps(new Properties()) == false){
					throw new Exception("Unable to unload the trace properties");
				}else{
					loadedFlag = false;
				}
			}
			setDebugLoggingMode(debugLogMode);
		}
	}
	
	/**
	 * To run java classes thru reflection API
	 * @param className class that needs to be reflected
	 * @param arguments for the given class.
	 * @throws Exception if the class or its main method cannot be run
	 */
	public static void runJava(String className,List arguments)throws Exception{
		// getDeclaredMethod finds only a main declared by this class itself, not an inherited one.
		// The null receiver requires it to be static.
		Class clazz = Class.forName(className);
		String[] argsArray = new String[arguments.size()];
		for(int i=0;i<arguments.size();i++){
			argsArray[i] = (String)arguments.get(i);
		}
		Method mainMethod = clazz.getDeclaredMethod("main",argsArray.getClass());
		// The array is wrapped in Object[] so it arrives as the single String[] parameter rather
		// than being spread as separate arguments. Exceptions thrown by main arrive wrapped in
		// InvocationTargetException.
		mainMethod.invoke(null,new Object[]{argsArray});
	}

	/**
    * @return Returns the commandNamesVsCommandInstances.
    */
	public static Map getCommandNamesVsCommandInstances() {
		return commandNamesVsCommandInstances;
	}

	/**
	 * @param commandNamesVsCommandInstances The commandNamesVsCommandInstances to set.
	 */
	public static void setCommandNamesVsCommandInstances(Map commandNamesVsCommandInstances) {
		// getShellHelp tolerates a null map, but getCommandHelp calls containsKey on it and would
		// throw NullPointerException.
		JMSCommandHelper.commandNamesVsCommandInstances = commandNamesVsCommandInstances;
	}
	
	/**
	* @return Timer status
	*/
	public static String getTimerStatus(){
		return TimerCalculator.getStatus();
	}
	

	/**
	 * To activate the JMS service
	 * @return message indicating success
	 * @throws ServiceStartException if the service cannot be started
	 * @throws ServiceUnavailableException if the service is not available
	 */
	public static String _activate()throws ServiceStartException,ServiceUnavailableException{		
		// The service is looked up by the name "JMSService" and cast, so a different service under
		// that name throws ClassCastException.
		JMSService svc = (JMSService)ServerKernelImpl.getDefaultKernel().getServiceBus().getService("JMSService");
		svc.activate();
		return "JMS Service started";
	}
	/**
	 * @param serverMBean The j2eeServerMBean to set.
	 */
	public static void setServerMBean(J2EEServerMBean serverMBean) {
		JMSCommandHelper.j2eeServerMBean = serverMBean;
		// Must run before any helper that uses jmsServerMBean; a null argument throws
		// NullPointerException here.
		jmsServerMBean = JMSCommandHelper.j2eeServerMBean.getJMSServerMBean();
	}
	
	/**
	 * Gets the help for the command identified by the passed command name.
	 * @param commandName Name of the command for which help needs to  be obtained.
	 * @return String containing the help for the passed command name.
	 */
	public static String getCommandHelp(String commandName)
	{		
		// An unknown name, and any exception from getHelp, become a message instead of an
		// exception.
		if(!commandNamesVsCommandInstances.containsKey(commandName))
			return "\n Command ["+commandName+"] is not available\n";
		
		try					
		{
			return ((Command)commandNamesVsCommandInstances.get(commandName)).getHelp() ;
		}
		catch (Exception e)
		{
			return "\n Cannot find help for command ["+commandName+"]" ;
		}		
	}
	
	/**
	 * Build and return the help for commands available in the shell
	 * @return String containing the help for commands.
	 */
	public static String getShellHelp()
	{
		if (commandNamesVsCommandInstances == null || commandNamesVsCommandInstances.isEmpty())
		{
			return "\n No commands are available\n";
		}
		
		StringBuffer commandHelpString = new StringBuffer() ;
		
		commandHelpString.append("\n") ;
		commandHelpString.append("\n\t---------------Command Help for JMS Shell--------------    \n") ;		
		commandHelpString.append("") ;		
		commandHelpString.append("") ;
		
		// Names are sorted ignoring case. Names that differ only by case compare equal, so the
		// TreeSet keeps just one of them.
		TreeSet tree = new TreeSet(new Comparator()
				{
					public int compare(Object o1, Object o2)
					{
						return ((String)o1).compareToIgnoreCase((String)o2);
					}
				});
		
		tree.addAll(commandNamesVsCommandInstances.keySet());
		
		Iterator tempIt = tree.iterator() ;
		while (tempIt.hasNext())
		{
			String commandId = (String)tempIt.next() ;
			String commandDescription = ((Command)commandNamesVsCommandInstances.get(commandId)).getCommandDescription() ;
			// The width of 21 includes the leading newline and space. A null description is
			// replaced so the column is still filled.
			commandHelpString.append(TextUtility.leftAlign("\n "+commandId,21) + "\t-" + TextUtility.leftAlign(commandDescription !=null ?commandDescription:"Command description not available",46));
		}
		
		commandHelpString.append("\n") ;
		commandHelpString.append("\n Type help <command name> to get detailed help on the command");
		
		return commandHelpString.toString();
	}
}
