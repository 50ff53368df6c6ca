/*
 * A HashMap that builds a MapModifiedEvent after clear, put, remove or putAll, but only while at
 * least one Listener is registered. With notifyInSameThread the caller's thread calls each
 * listener from a snapshot of the list. Otherwise the constructor starts a Notifier thread given
 * the same events and listeners lists, and fireEvent appends to events and wakes one waiter. The
 * listener list is guarded by this map's monitor.
 */
package com.melnotec.util.collections;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ObservableHashMap extends HashMap{

	private List listeners = new ArrayList(5);
	private List events;
	private boolean notifyInSameThread;
	
	public ObservableHashMap(boolean notifyInSameThread){
		super();
		init(notifyInSameThread);
	}
	
	public ObservableHashMap(boolean notifyInSameThread, int initCapacity){
		super(initCapacity);
		init(notifyInSameThread);
	}
	
	public ObservableHashMap(boolean notifyInSameThread, int initCapacity, float loadFactor){
		super(initCapacity, loadFactor);
		init(notifyInSameThread);
	}
	
	public ObservableHashMap(boolean notifyInSameThread, Map m){	
		super(m);
		init(notifyInSameThread);
	}

	public synchronized void addListener(Listener listener){
		listeners.add(listener);
	}

	public synchronized void removeListener(Listener listener){
		listeners.remove(listener);
	}	
	
	public synchronized void removeListeners(){
		listeners.clear();
	}	

	private void init(boolean notifyInSameThread){
		this.notifyInSameThread = notifyInSameThread;
		if (!notifyInSameThread){
			events = new ArrayList();
			new Notifier(events, listeners).start();
		}
	}

	public void clear(){
		super.clear();
		if (anyListener()){
			fireEvent(new MapModifiedEvent(this, MapModifiedEvent.EVENT_CLEARED));
		}
	}

	public Object put(Object key, Object value){		
		// The event is fired even when the key already held an equal value.
		Object result = super.put(key, value);
		if (anyListener()){
			fireEvent(new MapModifiedEvent(this, MapModifiedEvent.EVENT_KEY_PUT, key));
		}
		
		return result;
	}

	public Object remove(Object key){
		Object result = super.remove(key);
		if (anyListener()){
			fireEvent(new MapModifiedEvent(this, MapModifiedEvent.EVENT_KEY_REMOVED, key));
		}
		
		return result;
	}
	
	public void putAll(Map map){
		super.putAll(map);
		
		// The event carries the argument's keySet view, not a copy of the keys.
		Set keySet = map.keySet();
		if (anyListener()){
			fireEvent(new MapModifiedEvent(this, MapModifiedEvent.EVENT_KEYS_PUT, keySet));
		}
	}

	boolean anyListener(){
		return listeners.size() > 0;
	}

	void fireEvent(EventObject e){
		if (notifyInSameThread){
			Object[] current;
			synchronized(this){
				// Copying under the lock lets listeners be added or removed during delivery
				// without disturbing the loop.
				current = listeners.toArray();
			}
			for(int i=0; i<current.length; i++){
				((Listener)current[i]).handleEvent(e);	
			}
		}else{
			synchronized(events){
				events.add(e);
				events.notify();
			}
		}
	}
}
