package com.melnotec.util.collections;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.List;

/**
 * Drains the event queue of an ObservableHashMap in queued mode and hands every event to the
 * map's listeners. ObservableHashMap.fireEvent appends to the queue under its lock and notifies.
 */
class Notifier extends Thread{

	private List events;
	private List listeners;

	public Notifier(List events, List listeners){
		this.events = events;
		this.listeners = listeners;
		// Nothing stops this thread, so it must not keep the VM alive.
		setDaemon(true);
	}

	public void run(){
		while(true){
			List pending;
			try{
				synchronized(events){
					while(events.isEmpty()){
						events.wait();
					}
					pending = new ArrayList(events);
					events.clear();
				}
			}catch(InterruptedException e){
				break;
			}

			for(int i=0; i<pending.size(); i++){
				fireEvent((EventObject)pending.get(i));
			}
		}
	}

	private void fireEvent(EventObject e){
		Object[] current = listeners.toArray();
		for(int i=0; i<current.length; i++){
			((Listener)current[i]).handleEvent(e);
		}
	}
}
