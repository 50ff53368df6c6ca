/*
 * Describes one change to an ObservableHashMap: type is one of the four string constants, and key
 * holds the affected key, the set of keys put, or null after a clear.
 */
package com.melnotec.util.collections;

import java.util.EventObject;

public class MapModifiedEvent extends EventObject {

	public static final String EVENT_CLEARED = "cleared";
	public static final String EVENT_KEY_REMOVED = "keyRemoved";
	public static final String EVENT_KEY_PUT = "keyPut";
	public static final String EVENT_KEYS_PUT = "keysPut";

	private String type;
	private Object key;
	
	MapModifiedEvent(Object source, String type){
		super(source);
		this.type = type;
	}
	
	MapModifiedEvent(Object source, String type, Object key){
		super(source);
		this.type = type;
		this.key = key;
	}
	
	public String getType(){
		return this.type;
	}
	
	public Object getKey(){
		return this.key;
	}
}
