package com.melnotec.util.pool;

import java.io.ByteArrayOutputStream;
import java.io.PrintWriter;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Vector;

/**
 * ObjectPool implements a simple pool mechanism which can create a pool
 * for any kind of object. The ObjectFactory interface has to be implemented
 * and passed as a parameter for ObjectPool constructor.
 */
public class ObjectPool {

    protected int poolID = -1;

    protected volatile long cumulativeCreates = 0;

    protected volatile long cumulativeGets = 0;

    /**
     * Any value of zero or less means no limit, because getObject only enforces a limit when it is
     * greater than zero.
     */
    private int limit = -1;

    private ObjectFactory factory = null;

    private volatile int createdCount = 0;

    /**
     * Holds only free objects. Objects handed out are counted in createdCount, not stored here.
     */
    private List vec = Collections.synchronizedList(new LinkedList());

    private Vector poolListeners = new Vector();

    private int poolListenersSize = 0;

    /**
     * Defaults to vec so that getObject waits and modifyPoolSize notifies on one monitor. After
     * setSyncObject, modifyPoolSize notifies both vec and the new sync object.
     */
    private Object sync = vec;

    private boolean beingModified = false;

    /** 
     * Used to create an ObjectPool with specified factory and the pool size.
     * @param factory The Object Factory for creaing an object
     * @param poolSize size of the pool 
     */
    public ObjectPool(ObjectFactory factory, int poolSize) {
        limit = poolSize;
        this.factory = factory;
    }

    /** 
     * To create an ObjectPool with specified size. the object factory must be set 
     * before calling {@link #getObject()}
     * @param poolSize size of the pool
     */
    public ObjectPool(int poolSize) {
        limit = poolSize;
    }

    /** 
     * To create an ObjectPool with specified factory and no size limit. 
     * @param factory The Object Factory for creaing an object
     */
    public ObjectPool(ObjectFactory factory) {
        limit = -1;
        this.factory = factory;
    }

    /** 
     * To create an ObjectPool with no size limit and without specifying an  
     * objectFactory. the object factory must be set 
     * before calling {@link #getObject()}
     */
    public ObjectPool() {
        limit = -1;
    }

    /**
     * Used to set the ObjectFactory for creaing an object
     * @param factory <code>ObjactFactory</code> to set 
     */
    public void setObjectFactory(ObjectFactory factory) {
        this.factory = factory;
    }

    /**
     * @param target - Object on which waiting and notification for free objects is done.
     */
    public void setSyncObject(Object target) {
        this.sync = target;
    }

    public int getPoolSize() {
        return limit;
    }

    public void setPoolSize(int maxPoolSize) {
        limit = maxPoolSize;
    }

    public int getPoolID() { return poolID; }

    public final void releaseObject(Object obj) {
        // Released objects go to the end and getObject takes index 0, so free objects are reused
        // oldest-first.
        vec.add(obj);
        if (poolListenersSize > 0) {
            Object[] listeners = poolListeners.toArray();
            for(int i=0; i<listeners.length; i++) {
                ((ObjectPoolListener)listeners[i]).objectReleased(poolID, obj, createdCount, limit);
            }
        }

        // The object is already in vec when one waiter is woken, so that thread finds it on its
        // next remove(0).
        synchronized(sync) {
            sync.notify();
        }
    }

    public void addPoolListener(ObjectPoolListener opl) {
        // Duplicates are ignored, so each listener is called at most once per event.
        if (!poolListeners.contains(opl)) {
            poolListeners.addElement(opl);
            poolListenersSize++;
        }
    }

    public void removePoolListener(ObjectPoolListener opl) {
        if (poolListeners.remove(opl)) {
            poolListenersSize--;
        }
    }

    public void objectDestroyed() {
        // Never drops below zero, even when called more often than objects were created.
        if (createdCount > 0) {
            createdCount--;
        }
    }

    public void removeFromPool(Object obj) {
        vec.remove(obj);
    }

    public Object getObject() throws Exception {
        return getObject(true);
    }

    public Object getObject(boolean waitForObject) throws Exception {

        Object obj = null;

        // Counted before the factory check, so calls that throw are also included in the request
        // total.
        cumulativeGets++;
        if (factory == null) {
            throw new Exception("Object factory not set. Class: "+this);
        }

        while(true) {
            try {
                // An empty list makes remove(0) throw. The catch then decides whether to wait,
                // return null or create a new object.
                return vec.remove(0);
            } catch(Exception e) {
                if (beingModified) {
                    synchronized(sync) {
                        if (beingModified) sync.wait();
                    }
                } else if ((limit > 0) && (createdCount >= limit)) {

                    // Reached only when the pool is at its limit; every listener is told before
                    // this thread waits or returns.
                    if (poolListenersSize > 0) {
                        Object[] listeners = poolListeners.toArray();
                        for(int i=0; i<listeners.length; i++) {
                            ((ObjectPoolListener)listeners[i]).waitingForObject(poolID, createdCount, limit);
                        }
                    }

                    // wait...
                    if (waitForObject) {
                        synchronized(sync) {
                            if (vec.isEmpty()) {
                                sync.wait();
                            }
                        }
                    } else {
                        // Non-waiting callers get null at the limit, the same result as a factory
                        // that returns null.
                        return null;
                    }
                } else {
                    synchronized(vec) {
                        if ((limit > 0) && (createdCount >= limit)) {
                            continue;
                        }
                        obj = factory.create();
                        if (obj == null) {
                            return null;
                        }
                    
                        // Counted only after a non-null create, so a null result or a thrown exception
                        // leaves createdCount unchanged.
                        createdCount++;

                        cumulativeCreates++;
                        return obj;
                    }
                }
            }
        }
    }
    
    public int getCurrentSize() {
        return vec.size();
    }
    
    public int getCreatedObjectCount() {
        return createdCount;
    }

    public String toString() {
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        PrintWriter pw = new PrintWriter(bo);
        
        pw.println("Pool limit              = "+limit);
        pw.println("Pool created count      = "+createdCount);
        pw.println("Free objects in pool    = "+vec.size());
        pw.println("Pool usage              = "+cumulativeCreates
                                             +" creations for "+cumulativeGets+" requests");
        pw.close();
        
        return bo.toString();
    }

    /**
     * Changes the pool limit. When shrinking, free objects are destroyed as far as
     * needed; if not enough are free, the limit is kept higher by the shortfall.
     * @return the resulting pool limit
     */
    public int modifyPoolSize(int newLimit) {
        // While this is set, callers that find vec empty wait on sync instead of creating objects.
        beingModified = true;
        try {
            if (newLimit >= limit) {
                limit = newLimit;
                return newLimit;
            }

            synchronized(vec) {
                int diff = limit - newLimit;

                // True only when fewer than diff slots are unused; otherwise the limit drops
                // without destroying anything.
                if ((createdCount + diff) > limit) {
                    // Example: limit 10, newLimit 6, createdCount 8 gives diff 4 and shrink 2.
                    // With 1 free object, 1 is destroyed and the limit becomes 7.
                    int shrink = diff - (limit - createdCount);
                    int size = vec.size();
                    int toDestroy;

                    if (shrink <= size) {
                        limit = newLimit;
                        toDestroy = shrink;
                    } else {
                        toDestroy = size;
                        limit = newLimit + (shrink - size);
                    }

                    // Destroys the oldest free objects first, and counts each as destroyed.
                    for(int j=0; j<toDestroy; j++) {
                        factory.destroyObject(vec.remove(0));
                        objectDestroyed();
                    }

                    // Wakes threads waiting on vec, which is the same monitor as sync unless
                    // setSyncObject replaced it.
                    vec.notifyAll();
                    return limit;
                }

                limit = newLimit;
                vec.notify();
                return newLimit;
            }
        } finally {
            // Cleared in finally, so a throwing destroyObject does not leave later getObject
            // callers stuck waiting.
            beingModified = false;
            synchronized(sync) {
                sync.notifyAll();
            }
        }
    }
    
    public boolean closeConnections() {
        int size = vec.size();
        // Returns false without destroying anything while any created object is still handed out.
        if (createdCount > size) {
            return false;
        } else {
            for(int i=0; i<size; i++) {
                factory.destroyObject(vec.remove(0));
                objectDestroyed();
            }
        }
        return true;
    }
}
