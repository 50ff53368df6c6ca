/*
 * A LinkedList whose add methods are synchronized and wake a thread blocked in waitIfEmpty;
 * TraceManager queues log records with addLast. The threadsWaiting flag limits notifyAll to the
 * times a waiter has set it.
 */
package com.melnotec.util.logging;

import java.util.Collection;
import java.util.LinkedList;

/*
 * Class which can be used as a Queue
 */
public class WaiterQueue extends LinkedList {
    
    private boolean threadsWaiting;
    {
        threadsWaiting = false;
    }
    
    public WaiterQueue(){
        super();
    }
    
    public WaiterQueue(Collection c) {
        super(c);
    }
    
    public synchronized void waitIfEmpty() throws InterruptedException {
        // This waits at most once and does not loop, so a caller must check isEmpty again after it
        // returns.
        if(isEmpty()) {
            threadsWaiting = true;
            wait();
        }
    }
    
    public synchronized void add(int index, Object element) {
        // notifyAll runs before the element is added, but the lock is held through both steps, so
        // a woken thread cannot resume until the add is done.
        wakeThreadsIfNeeded();
        super.add(index, element);
    }
    
    public synchronized boolean add(Object obj) {
        wakeThreadsIfNeeded();
        return super.add(obj);
    }

    
    public synchronized boolean addAll(int index, Collection c)	{
        wakeThreadsIfNeeded();
        return super.addAll(index, c);
    }
    
    public synchronized boolean addAll(Collection c) {
        wakeThreadsIfNeeded();
        return super.addAll(c);
    }
    
    public synchronized void addFirst(Object o) {
        wakeThreadsIfNeeded();
        super.addFirst(o);
    }
    
    public synchronized void addLast(Object o) {
        if(threadsWaiting) {
            notifyAll();
            threadsWaiting = false;
        }
        super.addLast(o);
    }
    
    public synchronized Object removeLast() {
        return super.removeLast();
    }
   
    private void wakeThreadsIfNeeded() {
        if(threadsWaiting) {
            notifyAll();
            threadsWaiting = false;
        }
    }
}
