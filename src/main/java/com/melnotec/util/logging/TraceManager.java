package com.melnotec.util.logging;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Properties;
import java.util.Set;
import java.util.StringTokenizer;

/**
 * This is the class which holds all the essential traceing functionality
 * behind. It is called a TraceManager, not a tracer! This is not for use by
 * clients of the tracing facility.
 *   
 */
public class TraceManager {

    /**
     * This should hold a DynLogTopic object specific to the current thread of execution
     */
    private static ThreadLocal thisThreadTopic = new ThreadLocal();
    
    /**
     * This is the currently loaded props
     */
    private static Properties currTraceProps = new Properties();
    
    
    /**
     * The last properties file that was loaded successfully.
     */
    public static String prevPropsFile;
    
    /**
     * Set to TRUE while a new manager is being installed. During that time publish queues records
     * instead of calling handlers, so the next manager's handlers receive them.
     */
    public static Boolean changingEnvironment = Boolean.FALSE;
    
    /**
     * The object that the creators of dynamic topics and setCurrentTraceManager synchronize on.
     */
    public static final Object environmentLock = new Object();
    
    /**
     * The primary trace manager, that will have to be used to publish traces
     */
    public static TraceManager currentTraceManager;
    /**
     * This is a registry to hold all mappings from Topic definitions to the dynamic
     * Topics. This is the place where topic bindings are established
     */
    private static HashMap DynTopicRegistry = new HashMap();
    
    /**
     * This is the HashMap which holds the mappings of all mandatory handlers.
     * Key is the Handler name, value is Propertes for that name.
     */
    private static HashMap preProcessMap = new HashMap();

    static {
    //------------------Initial Setup----------------------//
        currentTraceManager = getTraceManager();
    }
    
    /**
     * Starts at the off level and is replaced by the environment's least loggable level in the
     * constructor. Asynchronous logging is turned on only when this level is not off.
     */
    private Level myLowestLogLevel = Level.getOffLevel();
    
    private HashSet myAllHandlers = new HashSet(5);
    
    private Set defCtxHateHandlers = new HashSet(1);
    
    private Set mainThreadCtxHateHandlers = new HashSet(1);
    
    private boolean isAsynchLogging = false;
    
    private LoggerThread loggerThread;
    /**
     * This is the logEnvironnemt associated with this manger.
     */
    private LogEnvironment myLogEnv;
    
    private LogTopic myDefaultContextRoot;
    /**
     * This is the Queue which holds the traces to be logged.
     */
    private WaiterQueue myLogQueue = new WaiterQueue();
    
    /**
     * These are true only when the environment lists default or thread topic types. When false,
     * publish skips the thread-context lookup and logWithHandlers skips that context's
     * hate-handler filtering.
     */
    private boolean defaultContextCheck = false;
    private boolean threadContextCheck = false;
    
    /**
     * Should behave as singleton if used by PLogger.
     */
    private TraceManager() {
    	this(new LogEnvironment());
    }
    
    /**
     * @param env
     * 	using this definition we tell for which logging environment we are going to use, at this point
     * very many type of logging environment can exist.
     */
    private TraceManager(LogEnvironment env) {
        myLogEnv = env;
        myLowestLogLevel = myLogEnv.getLeastLoggableLevel();
        /* ---------------------------------------------------------------------------------
         * Set according to the loggabale case 
         */ 
        Set allCtxTypes = myLogEnv.getAllInterestedCtxTypes();
        Integer ctxType;
        Iterator ctxTypeIter = allCtxTypes.iterator();
        while(ctxTypeIter.hasNext()) {
            ctxType = (Integer) ctxTypeIter.next();
            if(ctxType.equals(LogEnvironment.DEFAULT_TOPIC)) {
                defaultContextCheck = true;
            }
            if(ctxType.equals(LogEnvironment.THREAD_TOPIC)) {
                threadContextCheck = true;
            }
        }
        //----------------------------------------------------------------------------------
        isAsynchLogging = ((myLogEnv.isAsynchronousLogging()) && !(myLowestLogLevel.equals(Level.getOffLevel())));
        // The logger thread is created here but not started. startAction starts it later and can
        // first hand it the previous manager's leftover queue.
        if (isAsynchLogging) {
        	loggerThread = new LoggerThread(myLogQueue, this);
        }
        myAllHandlers = myLogEnv.getAllHandlers();
        // The root topics (empty name) of the default and thread types supply the hate-handler
        // sets used when a record carries no context of that type.
        myDefaultContextRoot = myLogEnv.getTopic(LogEnvironment.DEFAULT_TOPIC, "");
        defCtxHateHandlers = myDefaultContextRoot.getAllHateHandlers();
        mainThreadCtxHateHandlers = 
            myLogEnv.getTopic(LogEnvironment.THREAD_TOPIC, "").
            getAllHateHandlers();
    }
    
    WaiterQueue getQueue() {
    	return myLogQueue;
    }
    
    
    LogTopic getDefaultContextRoot() {
        return myDefaultContextRoot;
    }
    
    Level getLeastLoggableLevel() {
        return myLowestLogLevel;
    }
    
    /**
     * Always resolves against the current manager's environment, so the result can differ after a
     * props load.
     */
    public static LogTopic getLogTopic(Integer type, String name) {
        return currentTraceManager.myLogEnv.getTopic(type, name);
    }
    
    
    /**
     * Used time by time to get a handle to the dynamic topic, reference of which would be maintained
     * by a Tracer obj
     * @param type
     * 	the type of the topic requested 
     * @param name
     * 	the name of the topic requested
     * @return
     * 	returns the dynamic topic -- it can be understood as the mutable LogTopic through which
     * we can interact with the logging environment.
     */
    public static DynLogTopic findDynTopic(Integer type, String name) {
        // A fresh key is built for each lookup. Equality is on type and name, so separate key
        // objects find the same entry.
        RegistryObject registryKey = new RegistryObject(type, name);
        synchronized (DynTopicRegistry) {
            return (DynLogTopic) DynTopicRegistry.get(registryKey);
        }
    }
    
    private static DynLogTopic findDynTopic(RegistryObject registryKey) {
        return (DynLogTopic) DynTopicRegistry.get(registryKey);
    }
    /**
     * Registers a dynamic topic under the given type and name.
     */
    public static void registerDynTopic(
        Integer type,
        String name,
        DynLogTopic topic) {
        RegistryObject registryKey = new RegistryObject(type, name);
        synchronized (DynTopicRegistry) {
            DynTopicRegistry.put(registryKey, topic);
        }
    }
    /**
     * If this is getting used by Tracer or PLogger, it is as good as public for them.
     */
    static DynLogTopic findOrCreateDynTopic(Integer type, String name) {
        // On first request for a type and name, a topic bound to the current environment's
        // LogTopic is created and registered. Later calls return the registered instance.
        DynLogTopic topic;
        synchronized(environmentLock) {
            topic = findDynTopic(type, name);
            if(topic == null) {
                LogTopic logTopic;
                logTopic = getLogTopic(type, name);
                topic = new DynLogTopicImpl(logTopic, name);
                registerDynTopic(type, name, topic);
            }
        }
        return topic;
    }
    
    /**
     * Interrupts the logger thread, then waits on the Thread object until the thread has ended. A
     * terminating thread notifies waiters on itself, which ends the wait. Interrupts of the caller
     * are swallowed, so this returns only once the thread is dead.
     */
    private void stopAction() {
    	if (loggerThread != null && loggerThread.isAlive()) {
    		loggerThread.interrupt();
    		synchronized (loggerThread) {
    			while (true) {
    				try {
    					if (loggerThread.isAlive()) {
    						loggerThread.wait();
    					}
    					break;
    				} catch (InterruptedException e) { }
    			}
			}
    	}
    }
    
    /**
     * An asynchronous manager always starts its own thread and hands it the previous manager's
     * leftovers. A synchronous manager starts a thread over the same queue only when leftovers
     * exist, so they are still delivered.
     */
    private void startAction(LinkedList previousQueue) {
    	if (isAsynchLogging) {
    		if (! previousQueue.isEmpty()) {
    			loggerThread.setPrevQueue(previousQueue);
    		}
    		loggerThread.start();
    	} else {
    		if (! previousQueue.isEmpty()) {
    			loggerThread = new LoggerThread(myLogQueue, false, this);
    			loggerThread.setPrevQueue(previousQueue);
    			loggerThread.start();
    		}
    	}
    }
    
    /**
     * Cached per thread, so the lookup by thread name happens once. Renaming the thread afterwards
     * does not change its topic.
     */
    private DynLogTopic getCurrentThreadContext() {
        if(thisThreadTopic.get() == null) {
            Thread thread = Thread.currentThread();
            DynLogTopic dynTopic = TraceManager.findOrCreateDynTopic(LogEnvironment.THREAD_TOPIC, thread.getName());
            thisThreadTopic.set(dynTopic);
        }
        return (DynLogTopic)(thisThreadTopic.get());
    }
    
    /**
     * Records are queued when logging is asynchronous, or while a manager switch is in progress.
     * Otherwise handlers run on the caller's thread.
     */
    public void publish(PLogRecord logRecord) {
        if(threadContextCheck) {
	        logRecord.setThreadContext(getCurrentThreadContext());
	    }
        if (isAsynchLogging) {
        	myLogQueue.addLast(logRecord);
        } else {
        	boolean check = changingEnvironment.booleanValue(); 
        	if(check) {
        		myLogQueue.addLast(logRecord);
        	} else {
        		logWithHandlers(logRecord);
        	}
        }
    }
    
    /**
     * This is something which is accessed by the LoggerThread and hence should be package-private
     * @param logRecord the log record instance which needs to be logged 
     */
    void logWithHandlers(PLogRecord logRecord) {
    	LogTopic  contextTopic; 
    	LogicalHandler handler;
    	Set handlersToLog;
    	Iterator handlerIter;
		contextTopic = logRecord.getTraceContext().getLogTopic();
		//---------------- getting cloned handlerMap one by one and then for each logging the records----------
		handlersToLog = (Set) myAllHandlers.clone();
		if(contextTopic.getAllHateHandlers() != null) {
			handlersToLog.removeAll(contextTopic.getAllHateHandlers());
		}
		if(defaultContextCheck) {
			DynLogTopic defaultContext = logRecord.getDefaultContext();
			if (defaultContext != null) {
				handlersToLog.removeAll(defaultContext.getLogTopic().getAllHateHandlers());
			} else {
				handlersToLog.removeAll(defCtxHateHandlers);
			}
		}
		if(threadContextCheck) {
			DynLogTopic threadContext = logRecord.getThreadContext();
			if (threadContext != null) {
				handlersToLog.removeAll(threadContext.getLogTopic().getAllHateHandlers());
			} else {
				// With no thread context on the record, the root thread topic's hate set applies.
				handlersToLog.removeAll(mainThreadCtxHateHandlers);
			}
		}
		handlerIter = handlersToLog.iterator();
		while (handlerIter.hasNext()) {
			handler = (LogicalHandler) handlerIter.next();
			handler.publish(logRecord);
		}
    }
    
    boolean isTMLoggable(Level level, LogTopic logTopic) {
    	return isTMLoggable(level, logTopic, myDefaultContextRoot);
    }
    //added as along with logrecord after done with publsihing we can have default context root bound for it.
    boolean isTMLoggable(Level level, LogTopic logTopic, LogTopic defCtxRoot) {
    	Set handlersToLog;
    	Iterator handlerIter;
    	LogicalHandler handler;
    	boolean isTMLoggable = false;
    	
    	handlersToLog = (Set) myAllHandlers.clone();
    	handlersToLog.removeAll(logTopic.getAllHateHandlers());
    	handlersToLog.removeAll(defCtxRoot.getAllHateHandlers());
    	handlerIter = handlersToLog.iterator();
    	while(handlerIter.hasNext()) {
    		handler = (LogicalHandler) handlerIter.next();
    		if(!level.isLessSevere(handler.getLoggingLevel())) {
    			isTMLoggable = true;
    			break;
    		}
    	}
    	return isTMLoggable;
    }
    
    public void printAllContexts() {
        myLogEnv.printAllContexts();
    }
    
    /**
     * This would be called only after the environment change otherwise we will have to synchronize
     * it for each traceManager creation, which we want to avoid.
     * 
     *
     */
    private static void changeDynTopicBindings(LogEnvironment env) {
        /*
         * Now go thru the DynTopic tree and bind all them to new
         * topics 
         */
        HashSet iterationSet = new HashSet(DynTopicRegistry.entrySet());
        java.util.Map.Entry currentEntry;
        RegistryObject registryKey;
	    LogTopic topic;
        for (Iterator iter = iterationSet.iterator();
            iter.hasNext();
            ) {
            currentEntry = (java.util.Map.Entry) iter.next();
            registryKey = (RegistryObject) currentEntry.getKey();
	        // Each registered topic is re-resolved in the new environment by the type and name
	        // kept in its key. Holders of the DynLogTopic see the new binding without a new
	        // lookup.
	        topic = env.getTopic(
			    registryKey.type,
			    registryKey.name);
            ((DynLogTopic) currentEntry.getValue()).setLogTopic(topic);
        }
    }
    
    /**
     * A failing handler is reported and the remaining handlers are still initialised. Returns
     * false if any init threw.
     */
    private boolean initHandlers() {
    	boolean initStatus = true;
    	HashSet hSet;
    	Iterator hIter;
    	LogicalHandler handler;

    	hSet = myAllHandlers;
    	hIter = hSet.iterator();
    	while(hIter.hasNext()) {
    		handler = (LogicalHandler) hIter.next();
    		try {
    			handler.init();
    		} catch (Exception e) {
    			initStatus &= false;
    			Debug.printErr(
    					"Handler:"
    					+ handler
    					+ " not working."
    					+ "Nothing would be printed into this handler, "
    					+ e.getLocalizedMessage());
    		}
    	}
    	
    	return initStatus;
    }
    
    private void cleanUpHandlers() {
    	HashSet hSet;
    	Iterator hIter;
		LogicalHandler handler;
		
		hSet = myAllHandlers;
		hIter = hSet.iterator();
		while(hIter.hasNext()) {
			handler = (LogicalHandler) hIter.next();
			handler.cleanUp();
		}
    }
    
    /**
     * The order matters. The old logger thread is stopped first, so nothing else drains the old
     * queue. The flag then makes publish queue records while topics are rebound and new handlers
     * initialised. Old handlers are cleaned up only after the switch. Finally, the old queue is
     * handed to the new manager, so records queued meanwhile reach the new handlers.
     */
    private static void setCurrentTraceManager(TraceManager tManager) {
        if(currentTraceManager != null) {
            currentTraceManager.stopAction();
        }
        LinkedList previousQueue;
        TraceManager previousTraceManager = currentTraceManager;
        changingEnvironment = Boolean.TRUE;
        synchronized (environmentLock) {
            currentTraceManager = tManager;
	        changeDynTopicBindings(currentTraceManager.myLogEnv);
	        /*
	         * At this point the state of the whole tracing mechanism
	         * would have changed.
	         */
	        currentTraceManager.initHandlers();
	        changingEnvironment = Boolean.FALSE;
        }
        previousTraceManager.cleanUpHandlers();
        previousQueue = new LinkedList();
        if(previousTraceManager != null) {
            previousQueue = previousTraceManager.getQueue();
        }
        currentTraceManager.startAction(previousQueue);
    }
    
    /**
     * Function which would be called by PLogger when a trace manager is asked from it.
     * @return
     * 	returns the Trace manager which is currently active.
     */
    public synchronized static TraceManager getTraceManager() {
        if(currentTraceManager == null) {
            currentTraceManager = new TraceManager();
        }
        return currentTraceManager;
    }
    
    /*
     * All the functions starting from this point onwards are provided for the use by Manager agent
     */
    
    /**
     * This will completely remove the existing configuration and change to the 
     * new configuration as specified by the trace props.
     * @param traceProps
     * @return always true
     */
    public synchronized static boolean loadTraceProps(Properties traceProps) {
        // Builds a fresh environment from the props and adds mandatory handlers the props don't
        // already name, then swaps managers. currTraceProps is updated after the swap, so a reload
        // repeats this exact configuration.
        LogEnvironment targetEnv = new LogEnvironment();
        Configurator configurator = new Configurator(targetEnv, traceProps);
        configurator.readConfiguration();
        readMandatoryHandlerConfig(configurator, targetEnv);
        targetEnv.configurationDone();
        TraceManager tManager = new TraceManager(targetEnv);
        setCurrentTraceManager(tManager);
        currTraceProps = traceProps;
        return true;
    }
    
    public synchronized static boolean loadTraceProps(String prevPropsFile) {
        // Returns false for a missing file or a read error, leaving the current manager in place.
        // prevPropsFile is recorded only after a successful load, and "trace reload" uses it.
        File propsFile = new File(prevPropsFile);
	    if(!propsFile.exists()) {
	        return false;
	    }
	    Properties traceProps;
	    try (FileInputStream propsStream = new FileInputStream(propsFile)) {
	        traceProps = new Properties();
	        traceProps.load(propsStream);
	        boolean status = loadTraceProps(traceProps);
	        if(status) {
	            TraceManager.prevPropsFile = prevPropsFile;
	        }
	        return status;
	    } catch(IOException ioExp) {
	        return false;
	    }
    }
    
    /**
     * To reload a set of props into an existing Trace Manager does not work as the environment 
     * too had changed. Hence, we essentially will load and set the tracemanager again.
     */
    private static boolean reloadTraceProps() {
        //TODO :Optimization Could be made
        return loadTraceProps(currTraceProps);
    }
    
    /**
     * A basic utility for the current trace props in effect.
     */
    public static Properties getCurrentTraceProps() {
        return currTraceProps;
    }
    
    /**
     * This is the function which would be used for putting any Handlers, for which there would not have any information in the tracing mechnisms
     * @param handlerName : This is the name of the Handler, without the prefix BuiltInHandlers
     * @param handlerProps : This is Properties Object having all the Information 
     * @return  : always true
     */
    public synchronized static boolean addMandatoryHandler(String handlerName, Properties handlerProps) {
    	// A second registration under the same name replaces the stored props. The current props
    	// are reloaded at once, so the handler takes effect immediately.
    	if(preProcessMap.keySet().contains(handlerName.trim())) {
    		// TODO: We have to write the Exception Stuff here. Handler is already Their
    	}
    	preProcessMap.put(handlerName, handlerProps);
    	reloadTraceProps();
    	return true;
    }

    private static void readMandatoryHandlerConfig(Configurator configurator, LogEnvironment targetEnv) {
    	// A mandatory handler whose key also names a handler configured in the props is reported
    	// and not added, so the props file's definition is kept.
    	Set handSet = targetEnv.getAllHandlers();
    	Iterator handIter = handSet.iterator();
    	Set userGiven = new HashSet();
    	LogicalHandler lHand;
    	
    	while (handIter.hasNext()) {
    		lHand = (LogicalHandler) handIter.next();
    		userGiven.add(lHand.getKey());
    	}
    	
    	Set preReqSet = new HashSet(preProcessMap.keySet());
    	Set commonHandles = new HashSet(preReqSet);
    	commonHandles.retainAll(userGiven);
    	if (! commonHandles.isEmpty()) {
    		// TODO: Needs to be included as a Log Event.
    		Debug.printErr(new StringBuffer("Some of the mandatory handlers exist in traceproperties loaded. ") 
    				.append("Hence can't load them. These are").append(commonHandles).toString());
    	}
    	// preReqSet is a copy of the key set of preProcessMap, so this removal leaves those
    	// mandatory handlers in the map for all later loads.
    	preReqSet.removeAll(userGiven);

    	Iterator pIter = preReqSet.iterator();
    	String preReqHandler;
    	while (pIter.hasNext()) {
    		preReqHandler = (String) pIter.next();
    		configurator.readHandlerConfig(preReqHandler, targetEnv, (Properties)preProcessMap.get(preReqHandler));
    	}
    }
    
    /**
     * A minimal configuration: synchronous, severe level, one console handler.
     */
    public static Properties getOnConsoleWhenSevereProps() {
    	Properties props = new Properties();
    	props.setProperty("asynch","false");
    	props.setProperty("loglevel","severe");
    	props.setProperty("handlers", "melnotec_loner");
    	props.setProperty("handler.melnotec_loner.type", "console");
    	props.setProperty("handler.melnotec_loner.contexttype.default",".,true;mandatory,false");
    	return props;
    }
    
	/**
	 * Executes a trace command (load, reload or unload), appending any
	 * usage or error message to the result buffer.
	 */
	public static boolean execute(final StringTokenizer st, StringBuffer result) {
		String usage = 
	    " Only three commands allowed for PureTracer as of now:\n"
	    + "   trace load <fileName> \n"
	    + "   trace reload \n"
	    + "   trace unload \n";
		String unableToLoad =
		"Unable to transition to new properties. Probabaly non-existent file passed as argument \n";
		// A leading "trace" word is optional, so "trace load a.props" and "load a.props" both
		// load. Wrong token counts append usage and return false. "unload" loads empty Properties,
		// and loadTraceProps always returns true for that.
		if(st.countTokens() == 0) {
			result.append(usage);
			return false;
		}
		String command = st.nextToken().trim();
		if(command.equals("trace")) {
			// A leading "trace" word is allowed before the command
			if(!st.hasMoreTokens()) {
				result.append(usage);
				return false;
			}
			command = st.nextToken().trim();
		}
		if(command.equals("load")) {
			if(st.countTokens() != 1) {
				result.append(usage);
				return false;
			}
			String fileName = st.nextToken().trim();
			if(!loadTraceProps(fileName)) {
				result.append(unableToLoad);
				return false;
			}
		} else if(command.equals("reload")) {
			if(st.countTokens() != 0) {
				result.append(usage);
				return false;
			}
			if(prevPropsFile == null) {
				result.append(" No explicit load command given before\n");
				return false;
			}
			if(!loadTraceProps(prevPropsFile)) {
				result.append(unableToLoad);
				result.append("File probably deleted since last time\n");
				return false;
			}
		} else if(command.equals("unload")) {
			if(st.countTokens() != 0) {
				result.append(usage);
				return false;
			}
			return loadTraceProps(new Properties());
		} else {
			result.append(usage);
			return false;
		}
		return true;
	}
	
	public static void main(String[] args) {
        if (args.length < 1) {
            System.out.println("Usage : java TraceManager"
            		+ "<PropertiesFileName>");
            return;
        }
        TraceManager.loadTraceProps(args[0]);
        TraceManager.getTraceManager().printAllContexts();
	}
	
	/**
	 * It is used to give an output directory
	 * for those handlers which will have to write into a file.
	 * @param directory
	 */
	public static void setTraceOutputDir(final String directory) {
		traceOutputDir = directory;
	} 
	
	/**
	 * Null until setTraceOutputDir is called.
	 */
	static public String traceOutputDir;

	public static String getTraceOutputDir() {
		return traceOutputDir;
	}
	
	/**
	 * Key of the dynamic topic registry. type and name must be non-null, because hashCode and
	 * equals dereference them.
	 */
	static class RegistryObject {
	    RegistryObject(Integer aType, String aName) {
	        type = aType;
	        name = aName;
	    }
	    Integer type;
	    String name;
	    int hashcode;
	    {
	        hashcode = 0;
	    }
	    public int hashCode() {
	        // Only the name is hashed. Keys with the same name but different types share a bucket
	        // and are told apart by equals. Zero means "not yet computed", so a name hashing to 0
	        // is rehashed on each call.
	        if(hashcode == 0) {
	            hashcode = name.hashCode();
	        }
	        return hashcode;
	    }
	    
	    public boolean equals(Object obj) {
	        if(this == obj)
	            return true;
	        if(obj instanceof RegistryObject) {
	            RegistryObject ctxTypeObject = (RegistryObject) obj;
	            return (
	            this.type.equals(ctxTypeObject.type)
	            && this.name.equals(ctxTypeObject.name) );
	        }
	        return false;
	    }
	}
	
}
