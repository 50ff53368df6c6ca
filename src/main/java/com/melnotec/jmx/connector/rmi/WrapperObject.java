package com.melnotec.jmx.connector.rmi;

import java.io.Serializable;
import java.util.Hashtable;

/**
 * Stands in for a client's handback object on the server, so the handback itself need not be
 * serializable: only an id travels, and when the notification comes back to the client's
 * ListenerWrapper the id gives the handback object again.
 */
class WrapperObject implements Serializable {

	/** Handback objects of this VM by id, while a listener registration uses them. */
	private static Hashtable wrappedObjects = new Hashtable();
	private static long nextId = 0;

	private Long id;

	/** Listener registrations made with this wrapper in the VM that wrapped it */
	transient int uses;

	WrapperObject(Object wrappedObject) {
		synchronized (WrapperObject.class) {
			id = new Long(nextId++);
		}
		wrappedObjects.put(id, wrappedObject);
	}

	/**
	 * @return the handback object, or null when called in a VM other than the one that wrapped it
	 */
	Object getWrappedObject() {
		return wrappedObjects.get(id);
	}

	void hold(Object wrappedObject) {
		wrappedObjects.put(id, wrappedObject);
	}

	/** Drops the handback object once no listener registration uses it. */
	void release() {
		wrappedObjects.remove(id);
	}
}
