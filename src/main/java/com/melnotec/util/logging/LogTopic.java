package com.melnotec.util.logging;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * A node in a dotted-name tree for one context type. Names are absolute, such as "a.b.c", and the
 * root's name is empty. Each node records the handlers wanted (love) and denied (hate) at this
 * node, and a freeze aggregates them down the tree.
 */
public class LogTopic {
	/*
	 * Reference to associated contexttype for accessing Handler objects and contexttype values.
	 */
	private Integer myContextType;
	/*
	 * Complete Name, it is the fully qualified name for topic.
	 */
	private String myName;
	/*
	 * Parent, if null then it is indicated as root.
	 */
	public LogTopic myParent = null;

	/*
	 * Children, this pertains to all children under this node. If null then no children.
	 */
	public Set myChildren;

	/*
	 * flag indicating logger state on this topic. this is true if log method has to be executed
	 * for this topic, even if any one is phys logginghandler is enabled for logging.
	 */
	public boolean loggerState = false;

	/*
	 * Flag indicating this branch will have loggin frame. this indicates logging handler is be
	 * configured for anywhere below this topic.
	 */
	private boolean isMyBranchLogging = false;

	/*
	 * The following sets are recalculated on every freeze of the structure.
	 */
	/*
	 * All handlers that log for this topic, aggregated from the parents and this topic.
	 */
	private HashSet myAllLoveHandlers;

	/*
	 * All handlers denied for this topic, aggregated from the parents and this topic.
	 */
	private HashSet myAllHateHandlers;
	/*
	 * HashSet of handlers to be dealt for filters when searching all children for filter.
	 */
	private HashSet myLoveHandlers = new HashSet();
	/*
	 * HashSet of handlers denied at this filter.
	 */
	private HashSet myHateHandlers = new HashSet();
	/*
	 * Stores the least loggable level among all the handlers registered to the given node
	 * Gradual change as handlers are aquired.
	 */
	private Level myLeastLoggableLevel = Level.getOffLevel();

	private static char SEPARATOR = '.';

	/*
	 * CONSTRUCTORS
	 */

	/**
	 * Constructor used to create the root of the system.
	 */
	LogTopic(Integer type, String name) {
		myContextType = type;
		// Roots are built with "". A null name throws at trim.
		myName = name.trim();
	}

	/**
	 * Constructor used to create a new Node for every new topic
	 */
	LogTopic(
		LogicalHandler aHandler,
		Integer type,
		String name,
		boolean state) {
		myContextType = type;
		myName = name.trim();
		addToHandlerSet(aHandler, state);
	}

	/**
	 * Constructor used during nearrelatives logic wherein a new node is added and children of a
	 * node becomes new children too.
	 */
	private LogTopic(Entry entry) {
		myContextType = entry.getContextType();
		// Entry names are already trimmed by the Entry constructor.
		myName = entry.getName();
		addToHandlerSet(entry.getHandler(), entry.isInterested());
	}

	/*
	 * ACCESSORS & MUTATORS
	 */
	public String getName() {
		return myName;
	}
	
	public LogTopic getParent() {
		return myParent;
	}

	private void setParent(LogTopic parent) {
		myParent = parent;
	}

	public boolean isRoot() {
		boolean result = false;
		if (myParent == null) {
			result = true;
		}
		return result;
	}

	/**
	 * Used to set pre-existing Children of a Parent to the newly created parent.
	 */
	private void setChildren(Set aChildren) {
		if (myChildren == null) {
			myChildren = new HashSet();
		}
		Iterator iterator = aChildren.iterator();
		while (iterator.hasNext()) {
			LogTopic current = (LogTopic) iterator.next();
			makeChild(current);
		}
	}

	/**
	 * Sets the specified LogTopic as its child and itself as its parent.
	 */

	public void makeChild(LogTopic aChild) {
		aChild.setParent(this);
		// myChildren must already exist. Every caller creates it first.
		myChildren.add(aChild);
	}

	/**
	 * Delegates to the LogTopic(LogTopic.Entry entry).
	 * 
	 * @see LogTopic(LogTopic.Entry entry).
	 */
	public void makeChild(Entry anEntry) {
		LogTopic newEntry = new LogTopic(anEntry);
		makeChild(newEntry);
	}

	/**
	 * returns the relative name of the topic name. returned string is the remaining string. i.e.
	 * without subgroupoftopic this topic belongs under.
	 */
	private String getRelativeName() {
		// For example, parent "a.b" and this node "a.b.c.d" give "c.d". This node's name must
		// start with the parent's name and be longer, or charAt throws.
		String name = null;
		if (isRoot()) {
			name = myName;
		} else {
			LogTopic parent = getParent();
			String parentName = parent.getName();
			int parentlen = parentName.length();
			if (myName.charAt(parentlen) == SEPARATOR) {
				parentlen += 1;
			}
			name = myName.substring(parentlen);
		}
		return name;
	}

	/**
	 * This method is used to add a new topic in the tree and/or to
	 * establish near relatives between topics.The node passed in is added to its parents and the
	 * nodes are mapped/changed accordingly. Following are the cases that needs to be handled. a)
	 * find the closest valid parent. I.e. easy access to first part of the name. say for e.g. when
	 * aTopicName = "p.q.r" then valid topic at this level is "p.q" if it exists else "p" or null
	 * is invalid. Now, the nodes under this parent are examined. o) Same Name, in this case new
	 * node is not to be addded, since this topic is alreay present.just merge. i) Second part is
	 * completely embedded in one of children, in this case this children can be treated as
	 * parent-of-near-relative. ii) Single or More children needs to be added under this node as
	 * children of new node that will be created for topicname.
	 */
	void attachToNearRelatives(Entry newEntry) {
		// The child set is created lazily, on the first insertion.
		if (myChildren == null) {
			myChildren = new HashSet();
		}

		if (myChildren.isEmpty()) {
			makeChild(newEntry);
			return;
		}
		boolean checkInternalDirectory = false;
		Iterator iterator = myChildren.iterator();
		// these are children for parent
		Set childrenForChildren = new HashSet();
		// if not root then remove the constant part
		String newEntryName = newEntry.getName();
		String newEntryTrailName;
		// For example, this node "a" and entry "a.b.c" give trail "b.c". The entry name must start
		// with this name plus a separator, which holds for every recursive call.
		if (isRoot()) {
			newEntryTrailName = newEntryName;
		} else {
			// skip this topic's name and the separator after it
			newEntryTrailName =
				newEntryName.substring(myName.trim().length() + 1);
		}

		int newEntryLen = newEntryTrailName.length();

		// if no separator is found then search stops here otherwise runs
		// through 1...n-1 iterations
		if (newEntryTrailName.indexOf(SEPARATOR) == -1) {
			checkInternalDirectory = false;
		} else {
			checkInternalDirectory = true;
		}
		while (iterator.hasNext()) {
			LogTopic currentTopic = (LogTopic) iterator.next();
			// remember stored topicname is absolute
			String topicName = currentTopic.getRelativeName();
			int strLen = topicName.length();

			// With trail "b": child "b" merges, and child "b.x" is adopted by a new "b" node.
			// Trail "b.c" under child "b" recurses. Child "bc" matches neither, because the
			// character after the prefix must be a separator.
			if (topicName.startsWith(newEntryTrailName)) {
				if (topicName.length() == newEntryLen) {
					// this case handles of same name by overriding previos
					// handlerlist
					currentTopic.addToHandlerSet(
						newEntry.getHandler(),
						newEntry.isInterested());
					return;
				}
				// this case handles when one of the children needs to be
				// adopted by the new node -- should it is explicitly.
				else if (topicName.charAt(newEntryLen) == SEPARATOR) {
					// Once a child is to be adopted, the entry becomes a parent here, so
					// descending into another child is turned off.
					checkInternalDirectory = false;
					childrenForChildren.add(currentTopic);
					continue;
				}
			} else if (
				checkInternalDirectory
					&& newEntryTrailName.startsWith(topicName)) {
				if (newEntryTrailName.charAt(strLen) == SEPARATOR) {
					// The entry belongs below this child, which repeats the search with its own
					// name stripped.
					currentTopic.attachToNearRelatives(newEntry);
					return;
				}
			}
		}

		// if no subchildren select then just  add the child, else
		// disconnect and adopt the child
		if (childrenForChildren.isEmpty()) {
			makeChild(newEntry);
		} else {
			// attempt to protect the removal / addition from concurrent access
			synchronized (this) {
				// The new node is attached first, and the adopted children are then detached from
				// this node and re-parented under it. Only this node is locked.
				LogTopic parentDerivative = new LogTopic(newEntry);
				makeChild(parentDerivative);
				myChildren.removeAll(childrenForChildren);
				parentDerivative.setChildren(childrenForChildren);
			}
		}
	}

	/**
	 * Takes the query parameter and checks with the existing children names
	 * we got to return the valid parent that closely matches with the given param.
	 * Only the root answers; any other topic returns null.
	 * e.g. for abc.def.ghi, it goes in the following lines
	 * 		1) if abc is not found then the root is returned 
	 * 		2) else if abc.def not found then abc is returned 
	 * 		3) else if abc.def.ghi not found then abc.def is returned	
	 */
	public LogTopic getClosestTopic(String aTopicNamespace) {
		// Returns the deepest existing topic whose name is a prefix of the query at separator
		// boundaries. A null query, or one equal to the root name, returns the root.
		if (! isRoot()) {
			return null;
		} else if (aTopicNamespace == null) {
			// then we expect the default logger to be whatever current is.
			return this;
		} else {
			String topicNamespace = aTopicNamespace.trim();
			if (myName.equals(topicNamespace)) {
				return this;
			} else {
				// search from root
				return searchForClosestParent(topicNamespace);
			}
		}
	}

	/**
	 * @precondition string has our root name in it.
	 */
	private LogTopic searchForClosestParent(String topicNamespace) {
		// A node without children is the closest match.
		if (myChildren == null || myChildren.isEmpty()) {
			return this;
		} else {
			String searchString = null;
			if (isRoot()) {
				searchString = topicNamespace;
			} else {
				int len = myName.trim().length();
				if (len == -1) {
					return this;
				} else {
					// as per specification, string has topNode context in it. so
					// we just need to get to children from root.
					searchString = topicNamespace.substring(len + 1);
				}
			}

			int searchLen = searchString.length();
			int strLen;

			// search among the children
			Iterator searchNeededIter = myChildren.iterator();
			while (searchNeededIter.hasNext()) {
				LogTopic currNode = (LogTopic) searchNeededIter.next();
				String currName = currNode.getRelativeName();
				strLen = currName.length();
				// search
				if (currName.startsWith(searchString)) {
					// exact match
					if (currName.length() == searchLen) {
						return currNode;
					} else {
						// A child lies below the searched name, for example search "b" and child
						// "b.c". No node "b" exists, so this node is returned.
						if (currName.charAt(searchLen) == SEPARATOR) {
							return this;
						}
					}
				} else {
					if (searchString.startsWith(currName)) {

						// when the charAt(searchStringlength) leads to '.'
						// and then we have to recursively go down the specified
						// child for similar search results.
						if (searchString.charAt(strLen) == SEPARATOR) {
							// The query continues below this child, for example "b.c.d" under
							// "b.c". The full name is passed and the child strips its own name.
							return currNode.searchForClosestParent(
								topicNamespace);
						}
					}
				}
			}
			// if no match found then return the current node.
			return this;
		}
	}
	
	void addToHandlerSet(LogicalHandler handler, boolean aTogState) {

		// The first setting for a handler wins at this node. A handler already denied is never
		// added as wanted, and one already wanted is never added as denied.
		if (aTogState) {
			if (!myHateHandlers.contains(handler)) {
				myLoveHandlers.add(handler);
			}
		} else {
			if (!myLoveHandlers.contains(handler)) {
				myHateHandlers.add(handler);
			}
		}

	}

	boolean flushFromRoot(Set allhandlers) {
		// Only the root starts a freeze. Children are reached through freezeState, so each child
		// reads its parent's freshly computed sets.
		if (!isRoot()) {
			return false;
		}
		// remove theintersection
		myLoveHandlers.removeAll(myHateHandlers);
		/*
		 * this is the responsibility of the root to aggregate all so that child doesn't have to
		 * go to the parent during log.
		 */
		myAllLoveHandlers = (HashSet) ((HashSet) allhandlers).clone();
		myAllLoveHandlers.removeAll(myHateHandlers);
		myAllLoveHandlers.addAll(myLoveHandlers);

		myAllHateHandlers = (HashSet) myHateHandlers.clone();
		// change the logger state as soon as loggable handlers set changes.
		setLoggingState(! myAllLoveHandlers.isEmpty());
		// This must follow the assignment of myAllLoveHandlers, which it reads.
		setLeastLoggableLevel();

		// The branch logs if this node or any descendant logs. Every child is visited without
		// short-circuit, so every node is recomputed.
		isMyBranchLogging = isLogging();
		if (myChildren != null && !myChildren.isEmpty()) {
			for (Iterator iterator = myChildren.iterator();
				iterator.hasNext();
				) {
				LogTopic currentChild = (LogTopic) iterator.next();
				if (currentChild.freezeState()) {
					isMyBranchLogging = true;
				}
			}
			return isMyBranchLogging;
		} else {
			return isMyBranchLogging;
		}
	}

	/**
	 * Recalculates the handler sets and logging state of this node from its parent, then
	 * recurses into the children. Returns true if this branch is logging.
	 */

	private boolean freezeState() {
		// derive the aggregated sets from the parent and apply this node's handlers
		myLoveHandlers.removeAll(myHateHandlers);
		// The parent must already be frozen. The clones keep changes from flowing back into the
		// parent. For example, with parent love {A,B}, this node hating B and loving C, the result
		// here is love {A,C}.
		myAllLoveHandlers = (HashSet) myParent.getAllLoveHandlers().clone();
		myAllHateHandlers = (HashSet) myParent.getAllHateHandlers().clone();
		myAllLoveHandlers.removeAll(myHateHandlers);
		myAllLoveHandlers.addAll(myLoveHandlers);
		// A handler wanted here is removed from the inherited denials, so a node can re-enable a
		// handler that an ancestor denied.
		myAllHateHandlers.removeAll(myLoveHandlers);
		myAllHateHandlers.addAll(myHateHandlers);
		// change the logger state as soon as loggable handlers set changes.
		setLoggingState(! myAllLoveHandlers.isEmpty());
		// The level starts at OFF and is only lowered, so refreezing never raises it.
		setLeastLoggableLevel();

		isMyBranchLogging = isLogging();
		if (myChildren != null && !myChildren.isEmpty()) {
			for (Iterator iterator = myChildren.iterator();
				iterator.hasNext();
				) {
				LogTopic currentChild = (LogTopic) iterator.next();
				if (currentChild.freezeState()) {
					isMyBranchLogging = true;
				}
			}
			return isMyBranchLogging;
		} else {
			return isMyBranchLogging;
		}
	}
	HashSet getAllLoveHandlers() {
		return myAllLoveHandlers;
	}
	HashSet getAllHateHandlers() {
		return myAllHateHandlers;
	}
	/**
	 * Gets the State of this logger, which means whether any handler logs for this topic.
	 */
	public boolean isLogging() {
		return loggerState;
	}

	private void setLoggingState(boolean state) {
		loggerState = state;
	}

	/**
	 * Indicates whether this topic or any topic below it is logging. The value is calculated
	 * when the structure is frozen.
	 */
	public boolean isBranchLogging() {
		return isMyBranchLogging;
	}

	public Level getLeastLoggableLevel() {
		return myLeastLoggableLevel;
	}

	/**
	 * This method will go through hashset of handlers to lower the least loggable level. The
	 * level stays unchanged if the hashset contains no handlers.
	 */
	private void setLeastLoggableLevel() {
		Iterator iter = myAllLoveHandlers.iterator();
		while (iter.hasNext()) {
			LogicalHandler handler = (LogicalHandler) iter.next();
			Level level = handler.getLoggingLevel();
			if (level.isLessSevere(myLeastLoggableLevel)) {
				myLeastLoggableLevel = level;
			}
		}
	}

	void printContextsUnder() {
		StringBuffer buffer = new StringBuffer();
		buffer.append("[").append(this.toString()).append("] ->").append("[");

		// A leaf prints an empty child list.
		if (myChildren == null) {
			System.out.println(buffer.append("]"));
			return;
		}

		Iterator childIterator = myChildren.iterator();
		while (childIterator.hasNext()) {
			LogTopic current = (LogTopic) childIterator.next();
			buffer.append(":").append(current.toString()).append(":");
		}
		buffer.append("]");
		System.out.println(buffer);
		childIterator = myChildren.iterator();
		while (childIterator.hasNext()) {
			LogTopic current = (LogTopic) childIterator.next();
			current.printContextsUnder();
		}

	}

	public String toString() {
		StringBuffer buffer = new StringBuffer(myName);
		buffer.append(",").append(LogEnvironment.translateContextType(myContextType)).append(",");
		buffer.append("H(").append(myHateHandlers.toString()).append("),");
		buffer.append("L(").append(myLoveHandlers.toString()).append("),");
		buffer.append("AH(").append(myAllHateHandlers).append("),");
		buffer.append("AL(").append(myAllLoveHandlers).append("),");
		buffer.append("isLogging ->").append(isLogging()).append(",");
		buffer.append("LeastLoggableLevel ->").append(
			getLeastLoggableLevel());
		return buffer.toString();
	}

	/**
	 * Inner class, represents a Logger Entry, which in reference to this naming hierarchy
	 * contains a handler in LoggingHandler, ContextType in the CtxType and ContextName in
	 * CtxName.
	 */
	public static class Entry {

		/**
		 * Pairs one handler with one name, context type and toggle state. A null name throws at
		 * trim.
		 */
		LogicalHandler myHandler;
		String myContextName;
		boolean toggleState;
		Integer myContextType;

		public Entry(
			LogicalHandler aHandler,
			Integer aContextType,
			String aContextName,
			boolean aToggleState) {
			myHandler = aHandler;
			myContextName = aContextName.trim();
			myContextType = aContextType;
			toggleState = aToggleState;
		}

		LogicalHandler getHandler() {
			return myHandler;
		}

		String getName() {
			return myContextName;
		}

		Integer getContextType() {
			return myContextType;
		}

		boolean isInterested() {
			return toggleState;
		}

		public String toString() {
			StringBuffer buffer = new StringBuffer("[");
			buffer.append(myContextName).append(",");
			buffer.append(myHandler.toString()).append(",");
			buffer.append(LogEnvironment.translateContextType(myContextType)).append(",");
			buffer.append(toggleState).append("]");
			return buffer.toString();
		}
	}
}
