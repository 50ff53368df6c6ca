/*
 * A blocking priority queue: put files each object in a list kept under its Priority in a TreeMap,
 * and get removes the oldest object from the highest priority, waiting while nothing is queued.
 * Every method locks the map itself, which is also the monitor that get waits on and put notifies,
 * so the counters and the lists change only under that lock.
 */
package com.melnotec.services.transport.spi;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.SortedMap;
import java.util.TreeMap;

public class Buffer {

	/**
	 * Keys compare by priority level, so Priority objects with equal levels share one list, and
	 * lastKey gives the highest level.
	 */
	SortedMap priorityQueueMap = new TreeMap(PriorityComparator.getPriorityComaparator());

	private int getCalled = 0;
	private int putCalled = 0;
	private int waits = 0;
	
	public Object get() {
		List list = null;
		Object key = null; 
		
		synchronized (priorityQueueMap) {
			getCalled++;
			try {
				// On an empty map lastKey throws NoSuchElementException, which leads to the wait
				// below.
				key = priorityQueueMap.lastKey();
				list = (List) priorityQueueMap.get(key);
			} catch (NoSuchElementException nse) {
				try {
					// wait releases the map lock; once a put notifies, get starts over from the
					// beginning.
					priorityQueueMap.wait();
					waits++;
					return get();
				} catch (InterruptedException ie) {
					Thread.currentThread().interrupt();
					return null;
				}
			}
			
			// A drained list stays in the map until this point, where it is removed lazily and the
			// next highest key is tried, until one has an element.
			if(list.size() == 0){
				try {
					while(list.size() == 0){
						priorityQueueMap.remove(key);
						key = priorityQueueMap.lastKey();
						list = (List)priorityQueueMap.get(key);
					}
				} catch (NoSuchElementException nse) {
					try {
						priorityQueueMap.wait();
						waits++;
						return get();
					} catch (InterruptedException ie) {
						// ATTENTION return null or exception
						return null;
					}
				}
			}
			// Taking index 0 keeps arrival order within one level; put(a, NORM), put(b, MAX),
			// put(c, NORM) are returned as b, a, c.
			return list.remove(0);
		}
	}

	public void put(Object object, Priority priority) {
		Object element = null;
		synchronized (priorityQueueMap) {
			putCalled++;
			List list = (List) priorityQueueMap.get(priority);
			// An empty list still in the map is reused rather than replaced.
			if (list == null || list.size() == 0) {
				if(list == null){
					list = Collections.synchronizedList(new ArrayList());
				}
				list.add(object);
				priorityQueueMap.put(priority, list);
				// notify wakes a single waiting get for the single object added.
				priorityQueueMap.notify();
			} else {
				list.add(object);
				priorityQueueMap.notify();
			}
		}
	}
	
	public String toString(){
		int sizeOfList = 0;
		synchronized (priorityQueueMap) {
			for(Iterator iterator  = priorityQueueMap.keySet().iterator(); iterator.hasNext();){
				Priority key = (Priority)iterator.next();
				System.out.println(key);
				// The total also counts empty lists still held in the map.
				sizeOfList = sizeOfList + ((List)priorityQueueMap.get(key)).size();
			}
		}
		StringBuffer buffer = new StringBuffer();
		buffer.append(String.valueOf(sizeOfList));
		buffer.append("] ");
		buffer.append("Get Called[");
		buffer.append(getCalled);
		buffer.append("] ");
		buffer.append("Put Called[");
		buffer.append(putCalled);
		buffer.append("] ");
		buffer.append("waits[").append(waits).append("]");
		return buffer.toString();
	}
}
