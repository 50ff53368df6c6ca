package com.melnotec.util.collections;

import java.util.List;

class NotifierThread extends Thread{
		
	BoundLinkedList list;
	BoundaryEvent event = null;
	List listeners = null;

	public NotifierThread(BoundLinkedList list){
		this.list = list;
	}

	public void setBoundaryEvent(BoundaryEvent e){
		this.event = e;
	}

	public void setListeners(List listeners){
		this.listeners = listeners;
	}

	/**
	 * Waits on the list's monitor, which BoundLinkedList.fireEvent signals with notifyAll. An
	 * interrupt from stopNotification ends the loop.
	 */
	public void run(){
		while(true){
			try{
				synchronized(list){
					list.wait();
				}	

				// The event is read after the lock is released, so the last one set is delivered.
				// Wakeups with no event or no listeners are skipped.
				if (event != null && listeners != null){
					fireEvent();
				}
			}catch(InterruptedException e){
				break;
			}
		
		}
	}

	private void fireEvent(){
		int size = listeners.size();
		for(int i=0; i<size; i++){
			((ListBoundaryEventListener)(listeners.get(i))).boundaryReached(event);
		}
	}
}
