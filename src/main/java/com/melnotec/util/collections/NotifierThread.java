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
		synchronized(list){
			this.event = e;
		}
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
				BoundaryEvent current;
				synchronized(list){
					while(event == null){
						list.wait();
					}
					current = event;
					event = null;
				}	

				// The event is taken and cleared under the lock, so one set while busy is delivered
				// on the next pass. Wakeups with no event wait again; with no listeners the event
				// is skipped.
				if (listeners != null){
					fireEvent(current);
				}
			}catch(InterruptedException e){
				break;
			}
		
		}
	}

	private void fireEvent(BoundaryEvent current){
		int size = listeners.size();
		for(int i=0; i<size; i++){
			((ListBoundaryEventListener)(listeners.get(i))).boundaryReached(current);
		}
	}
}
