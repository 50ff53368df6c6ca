/*
 * Maps string IDs to objects in a primary HashMap and a backup map, and mints new IDs from nodeId
 * followed by the decimal text of a SecureRandom long, drawing again while the ID is already
 * taken. The primary map has no synchronization of its own; the backup is a synchronized map, or
 * the very same primary map when sameStore is true.
 */
package com.melnotec.util.collections;

import java.security.SecureRandom;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.Set;

public class IndexedHashStore  {
	
	int objectID = 0;
	
	Random random = new SecureRandom();
	
	Map store = null;
		
	Map backUpStore = null;
	
	String nodeId =null;

	int randomCount = 0;	

	public IndexedHashStore(int rowCount, float colCount, String nodeId, boolean sameStore)
	{
		store = new HashMap(10000,(float)0.75);
		// Here rowCount and colCount become the backup map's initial capacity and load factor.
		if(sameStore)
			backUpStore = store;
		else
			backUpStore = Collections.synchronizedMap(new HashMap(rowCount,colCount));
		this.nodeId = nodeId;
	}
		
	//LOOKUPS
	public Object getObject(String key)	{
		return store.get(key);
	}
	
	public int getStoreSize() {
		return store.size();
	}
	

	public Object getBackUpObject(String key) {
		return backUpStore.get(key);
	}	
	
	public String addNewObject(Object obj)	{
		String objectID = null;
		// Example: nodeId "n1" and a drawn long of -42 give "n1-42".
		do{
			objectID = new StringBuffer().append(nodeId).append(getNewObjectId()).toString();
		}while(store.containsKey(objectID));
		store.put(objectID,obj);
		
		return objectID;
	}

	public Object putObject(String key, Object value) {
		Object temp = store.get(key);
		// Put-if-absent: an existing non-null value wins and is returned instead of the new one.
		if(temp!=null) return temp;
		store.put(key,value);
		return value;
	}
	public Object putBackUpObject(String key, Object value) {
		Object temp = backUpStore.get(key);
		if(temp!=null) return temp;
		backUpStore.put(key,value);
		return value;
	}

	public void removeObject(String key) {
		store.remove(key);
	}
	
	public void removeBackUpObject(String key) {
		backUpStore.remove(key);
	}	
	
	private synchronized String getNewObjectId()
	{
		
		return new Long(random.nextLong()).toString(); 
	}

	public String getNewSessionId()	
	{
			
		String sessionId = null;
		
	
			// Unlike addNewObject, the ID is only checked against the store, not reserved in it.
			do
			{
				sessionId = new StringBuffer().append(nodeId).append(getNewObjectId()).toString();
			}
			while(store.get(sessionId) != null); //while the object exists
		return sessionId;
		
	}
	
	public Collection values(){
		return store.values();
	}
	public Collection backUpValues(){
		return backUpStore.values();
	}
	public Set getKeySet(){
		return store.keySet();
	}
}
