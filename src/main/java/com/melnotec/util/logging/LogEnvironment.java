package com.melnotec.util.logging;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Holds one topic tree per context type, the handler registry and the level thresholds built
 * during configuration. configurationDone freezes the trees.
 */
public class LogEnvironment {
	/**
	 * Context types are Integer keys compared with equals, so another Integer with the same value
	 * finds the same entry.
	 */
	public static Integer DEFAULT_TOPIC = new Integer(0);
	public static Integer CLASS_TOPIC = new Integer(1);
	public static Integer THREAD_TOPIC = new Integer(2);

	// descriptions of the context types, shared by all instances
	private static HashMap ctxTypeDesc = new HashMap();
	static {
		ctxTypeDesc.put(DEFAULT_TOPIC, "default");
		ctxTypeDesc.put(CLASS_TOPIC, "packages");
		ctxTypeDesc.put(THREAD_TOPIC, "thread");
	}
	public List allContextTypes = new ArrayList(3);
	/*
	 * Tree of topics, maps a root node with the context type
	 */

	public Hashtable contextTypeRoots = new Hashtable();
	// Set containing the context types that has some one interested, at the end of construction
	private Set myAllIntCtxTypes = new HashSet(0);
	// Level applied for those handlers without level specified.
	private Level myDefaultLevel;
	// Least loggable level among all the handlers
	private Level myLowestLogLevel = Level.getOffLevel();
	// Hashset containing references to the handlers
	private HashSet myAllHandlers = new HashSet(5);
	// Maps a context type to the list of default context names.
	private Map myContextTypeSubscribedByDefault = new HashMap(3);
	/*
	 * Maps a context type to the list of toggle states of its default context names.
	 */
	private Map myContextTypeInterestedByDefault = new HashMap(3);
	/*
	 * Flag indication asynch loggin is enabled or not.
	 */
	private boolean isAsynchLogging = true;

	/**
	 * by default we tend to have thread context, class context, and default context defined.
	 */
	public LogEnvironment() {
		// All three built-in types are registered before setNoLogging. The default and lowest
		// levels therefore start at OFF until handler levels are applied.
		addContextType(DEFAULT_TOPIC);
		addContextType(CLASS_TOPIC);
		addContextType(THREAD_TOPIC);
		setNoLogging();
	}

	/**
	 * Adds the entry to the topic tree of its context type. The entry is merged into an
	 * existing topic if that topic has the same context name.
	 * 
	 * <pre>
	 * 1) It doesn't create any new LogTopic if an entry duplicates
	 *  2) if new topic then 
	 *      a) find the parent (nearest parent among existing) under which 
	 *          this topic has to be made as childelse same (if duplicate)
	 *      b) find the node whose parent changes to newly created topic
	 * </pre>
	 */
	public void addToTopics(LogTopic.Entry entry) {
		// The entry's context type must be registered. Otherwise getRoot returns null and the name
		// check below throws.
		Integer contextType = entry.getContextType();
		LogTopic root = getRoot(contextType);
		// Roots are created with an empty name, so only an entry with an empty name merges into
		// the root. All other entries are placed into the tree.
		if (root.getName().equals(entry.getName())) {
			root.addToHandlerSet(entry.getHandler(), entry.isInterested());
		} else {
			root.attachToNearRelatives(entry);
		}
	}

	/**
	 * registers the given ContextType supplied by handler
	 */

	public void addContextType(Integer contextType) {
		// Registering a type again is ignored, and its existing tree is kept.
		if (allContextTypes.contains(contextType)) {
			return;
		}
		LogTopic newRoot = new LogTopic(contextType, "");
		allContextTypes.add(contextType);
		contextTypeRoots.put(contextType, newRoot);
	}

	/**
	 * returns the List of integer representing Context Types that are supplied by the Handler.
	 */

	public List getRegisteredContextTypes() {
		// This returns the list itself, so changes made by callers change the registered types.
		return allContextTypes;
	}

	/**
	 * Returns true if the argument is registered as valid context type
	 */

	public boolean isRegisteredContextType(Integer contextType) {
		return allContextTypes.contains(contextType);
	}

	private LogTopic getRoot(Integer aContextType) {
		return (LogTopic) contextTypeRoots.get(aContextType);
	}

	/**
	 * Must be called to indicate that handler, topic, filter structure is frozen for a context
	 * type. it freezes logger values as well such as isLogging that enables the logging.
	 */
	public void freezeStructure(Set handlers) {
		// Each root recomputes its aggregated handler sets top-down. The given handlers form the
		// starting set, from which handlers denied at the root are removed.
		Collection allRoots = contextTypeRoots.values();

		Iterator rootIterator = allRoots.iterator();

		while (rootIterator.hasNext()) {
			LogTopic root = (LogTopic) rootIterator.next();
			root.flushFromRoot(handlers);
		}
	}

	public LogTopic getTopic(Integer contextType, String aTopicName) {
		
	   // check if this context type is registered, else return null
        if (! allContextTypes.contains(contextType)) {
            // Returning here keeps getRoot from yielding null for an unregistered type.
            return null;
        }   
		LogTopic root = getRoot(contextType);
		return root.getClosestTopic(aTopicName);
	}

	public LogTopic getTopic(String topicName) {
		return getTopic(LogEnvironment.DEFAULT_TOPIC, topicName);
	}

	public void printAllContexts() {
		Collection allRoots = contextTypeRoots.values();
		// debug for printing all possible trees
		if (allRoots.isEmpty()) {
			System.out.println("There aren't any roots in tree");
			return;
		}
		System.out.println("Printing Tree ");
		System.out.println("******************************************");
		Iterator rootIterator = allRoots.iterator();
		while (rootIterator.hasNext()) {
			LogTopic root = (LogTopic) rootIterator.next();
			System.out.println("------------------------------------------");
			root.printContextsUnder();
			System.out.println("------------------------------------------");
		}
		System.out.println("******************************************");
	}

	void setNoLogging() {
		// Both levels start at OFF. The lowest level is only ever lowered afterwards, in
		// setHandlerLoggingLevel.
		setDefaultLoggingLevel(Level.getOffLevel());
		setLowestLogLevel(Level.getOffLevel());
	}

	/**
	 * @param defaultLevel level to use as default; Level.ALL is used when null
	 */

	void setDefaultLoggingLevel(Level defaultLevel) {
		if (defaultLevel == null) {
			defaultLevel = Level.ALL;
		}
		myDefaultLevel = defaultLevel;
	}

	/**
	 * Sets the lowest loggable Level amoung the handlers registered.
	 */

	private void setLowestLogLevel(Level lowestLogLevel) {
		myLowestLogLevel = lowestLogLevel;
	}

	void setAsynchLogging(boolean value) {
		isAsynchLogging = value;
	}

	/**
	 * Adds the specified handler to the global list of handler references.
	 */

	void addGlobalHandler(LogicalHandler handler) {
		myAllHandlers.add(handler);
	}

	/**
	 * Applies the level to the handler and updates the lowest loggable level among all the
	 * handlers. If no level is specified then myDefaultLevel is used.
	 * 
	 * @param handler - reference to the configured handler.
	 * @param level - level for the handler, may be null.
	 */

	void setHandlerLoggingLevel(LogicalHandler handler, Level level) {
		// Use the default logging level if level is null.
		if (level == null) {
			// If no default was set after setNoLogging, this is OFF.
			level = myDefaultLevel;
		}
		// Apply that level to the handler.
		handler.setLoggingLevel(level);
		// Calculate the least loggable level if the new level is less severe.
		if (level.isLessSevere(myLowestLogLevel)) {
			setLowestLogLevel(level);
		}
	}

	/**
	 * Stores the default context names and their toggle states for a context type.
	 * 
	 * @param contextType
	 * @param names
	 * @param toggleStates
	 */
	void addInterestedContextsByDefault(
		Integer contextType,
		List names,
		List toggleStates) {
		// The list objects themselves are stored. Their positions pair each name with its toggle
		// state.
		myContextTypeSubscribedByDefault.put(contextType, names);
		myContextTypeInterestedByDefault.put(contextType, toggleStates);
	}

	/**
	 * returns a List of default context names for a given context type, or null if none were
	 * stored for it.
	 */

	List getSubscribedContextsByDefault(Integer contextType) {
		return (List) myContextTypeSubscribedByDefault.get(contextType);
	}

	/**
	 * Adds the handler to the topics of the given contexts together with the default contexts
	 * of the context type.
	 * 
	 * @param handler
	 * @param contextType
	 * @param contextNames
	 * @param toggleStates
	 */

	void addInterestedContexts(
		LogicalHandler handler,
		Integer contextType,
		List contextNames,
		List toggleStates) {
		// append the default names and toggle states
		contextNames.addAll(
			(List) myContextTypeSubscribedByDefault.get(contextType));
		// The defaults for this context type must have been stored. They are appended to the
		// caller's own lists, after the explicit names.
		toggleStates.addAll(
			(List) myContextTypeInterestedByDefault.get(contextType));
		// create a TopicEntry for each name and add it to the tree
		Iterator nameIter = contextNames.iterator();
		// Names and states are paired by position. toggleStates must be at least as long as
		// contextNames, or next() throws NoSuchElementException.
		Iterator toggleIter = toggleStates.iterator();
		while (nameIter.hasNext()) {
			String name = (String) nameIter.next();
			boolean state = ((Boolean) toggleIter.next()).booleanValue();
			LogTopic.Entry entry =
				new LogTopic.Entry(handler, contextType, name, state);
			this.addToTopics(entry);
		}
	}

	/**
	 * Explicitly sets logicalhandler to specified list of context types passed in the argument.
	 * 
	 * @param aHandler - reference to the handler configured explicitly.
	 * @param interestedContextTypes
	 */
	void setCtxTypesForHandler(
		LogicalHandler aHandler,
		List interestedContextTypes) {
		// This only takes effect if the handler has no contexts yet, because explicitly configured
		// contexts are kept.
		aHandler.setInterestedContexts(interestedContextTypes);
	}

	void setAllInterestedContextTypes(Set ctxTypes) {
		myAllIntCtxTypes = ctxTypes;
	}

	/**
	 * Returns true by default unless specified otherwise.
	 */
	public boolean isAsynchronousLogging() {
		return isAsynchLogging;
	}

	/**
	 * returns the loigable threshold for the logging calls. If the logcall is less severe than
	 * returned value then the call is ignored.
	 */
	public Level getLeastLoggableLevel() {
		// This is the minimum over all levels applied through setHandlerLoggingLevel, and it stays
		// OFF if none were applied.
		return myLowestLogLevel;
	}

	/**
	 * returns Set of all Id's that define context for handler logging. If no type is specified
	 * then 0 size set is returned.
	 */
	public Set getAllInterestedCtxTypes() {
		return myAllIntCtxTypes;
	}

	/**
	 * @return Returns the allHandlers.
	 */
	public HashSet getAllHandlers() {
		return myAllHandlers;
	}

	void configurationDone() {
		// Every registered handler forms the root's base set, so a handler logs under every topic
		// unless that topic or an ancestor denies it.
		freezeStructure(myAllHandlers);
	}

	public static String translateContextType(Integer type) {
		return (String) ctxTypeDesc.get(type);
	}

}
