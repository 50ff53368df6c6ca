package com.melnotec.util.pool;

import com.melnotec.util.messages.PLogger;
import com.melnotec.util.thread.MelnotecThreadManager;

import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.NoSuchElementException;
import java.util.Properties;
import java.util.Set;
import java.util.Stack;

/**
 * This is a Generic Shrinking Pool which makes use of an object factory to create
 * new objects.<br>
 *
 * It makes use of the PseudoObjectFactory class when a factory is not supplied
 * to the pool.<br>
 *
 * The default scheme for this pool as follows :<br>
 * minPoolSize:5 maxPoolSize:25 idleTimeout:5minutes <br>
 *
 * If the user does not give any settings for this pool then the pool makes use
 * of the PseudoObjectFactory to create new objects. <br>
 *
 * @see com.melnotec.util.pool.PseudoObjectFactory
 */
public class ShrinkingPool implements Pool
{

    //Parameter To hold the initial size of the pool.
    protected int initialSize = -1000;

    //Parameter To hold the maximum size of the pool.
    protected int maxPoolSize = -1000;

    //Parameter To hold the minimum size of the pool.
    protected int minPoolSize = -1000;

    //Idle Time out
    protected int idleTimeOut;

    //object request time out in seconds.
    protected int objRequestTimeOut;

    //pool management cycle time.
    protected int poolMgmtCycle;

    //minimum pool mgmt cycle time , set by pool configurator.
    protected int minPoolMgmtCycle = 1;

    /**
     * Refresh interval. If it is set to a value other than -1 then freepool
     * is checked for stale connections every <CODE> refreshInterval </CODE>
     */
    protected int refreshInterval;

    //Internal Implementation of the freePool and its status.
    protected java.util.Stack freePool;

    //Internal Implementation of the poolContainer and its status.
    protected java.util.List inUsePool;

    protected ObjectFactory factory = null;
    protected ObjectValidator validator = null;

    //Key of the pool... Only the pool configurator uses this
    protected String key;

    //Poolname
    protected String poolName="Shrinking Pool";

    //Set of listeners
    protected Set poolListeners=Collections.synchronizedSet(new HashSet());

    protected int poolListenersSize=0;

    //the Pool management thread
    protected PoolMgmtThread mgmtThread;

    /**
     * variables to carry some pool related Statistics. These are updated by
     * the getObject and release calls.
     */
    protected volatile int totalObjCount = 0;
    protected volatile long cumulativeGetRequests = 0;
    protected volatile long cumulativeDestroyedObjects = 0;
    protected volatile long cumulativeTimedOutRequests = 0;
    protected volatile long cumulativeWaitingRequests = 0;
    protected volatile long cumulativeRequestTime =0;
    protected volatile long cumulativeValidations=0;
    protected volatile long invalidValidations=0;

    //constants used in the externalizing and readin up properties.
    //for configuration.
    public static final String REQUESTS_COUNT = "REQUESTS_COUNT";
    public static final String ALGO = "ALGO";
    public static final String MIN_SIZE = "MIN_SIZE";
    public static final String MAX_SIZE = "MAX_SIZE";
    public static final String IDLE_TIME_OUT = "IDLE_TIME_OUT";
    public static final String OBJ_REQUEST_TIME_OUT = "OBJ_REQUEST_TIME_OUT";
    public static final String REFRESH_INTERVAL = "REFRESH_INTERVAL";
    public static final String INITIAL_SIZE = "INITIAL_SIZE";

    /**
     * lowActivityInterval,refreshInterval,poolMgmtCycle.
     */
    public static final String LOW_ACTIVITY_INTERVAL = "OBJ_REQUES T_TIME_OUT";
    public static final String POOL_MGMT_CYCLE = "POOL_MGMT_CYCLE";

    //constants containing default values
    protected static String _DEF_MIN_SIZE = "5";
    protected static String _DEF_MAX_SIZE = "25";
    protected static String _DEF_IDLE_TIME_OUT = "300"; //5min
    protected static String _DEF_OBJ_REQUEST_TIME_OUT = "10"; //10 secs
    protected static String _DEF_REFRESH_INTERVAL = "300";
    protected static String _DEF_INITIAL_SIZE = "1";
    protected static String _DEF_POOL_MGMT_CYCLE = "0";

    //default values of the pool parameters
    public static final int DEF_MIN_SIZE = 5;
    public static final int DEF_MAX_SIZE = 25;
    public static final int DEF_IDLE_TIME_OUT = 5 * 60; //5 minutes default
    public static final int DEF_OBJ_REQUEST_TIME_OUT = 10; //10 seconds
    public static final int DEF_REFRESH_INTERVAL = 300;
    public static final int DEF_INITIAL_SIZE = 1;

    protected long lastRefreshed=0; //in ms
    protected long lastIdleTimeOutChecked=0;

    //attributes
    protected boolean waitingThread;
    protected boolean active = true;
    protected boolean  poolDead=false;
    protected boolean lockFree=true;
    protected ThreadLocal acquired=new ThreadLocal();

    Object monitor = new Object();

	//PLogger.
	protected static PLogger pLogger =
		PLogger.getLogger(ShrinkingPool.class.getName());

	private Object poolLock = new Object();

    /**
     * Constructs a new Shrinking Pool with a Dummy ObjectFactory
     */
    public ShrinkingPool()
    {
        factory = new PseudoObjectFactory();
        init();
    }

    /**
     * Constructs a new Shrinking Pool with a PseudoObjectFactory and the given properties.
     */
    public ShrinkingPool(Properties p) throws InstantiationException
    {
        factory = new PseudoObjectFactory();
        init(p);
    }

    public ShrinkingPool(ObjectFactory factory)
    {
        this.factory = factory;
        init();
    }

    public ShrinkingPool(ObjectValidator validator)
    {
        factory = new PseudoObjectFactory();
        this.validator = validator;
        init();
    }

    public ShrinkingPool(String poolName, ObjectFactory factory,
        Properties p) throws InstantiationException
    {
        this.poolName = poolName+":Shrinking Pool";
        this.factory = factory;
        init(p);
    }

    public ShrinkingPool(ObjectFactory factory, Properties p)
        throws InstantiationException
    {
        this("", factory, p);
    }

    public ShrinkingPool(ObjectValidator validator, Properties p)
        throws InstantiationException
    {
        factory = new PseudoObjectFactory();
        this.validator = validator;
        init(p);
    }

    public ShrinkingPool(ObjectFactory factory, ObjectValidator validator)
    {
        this.factory = factory;
        this.validator = validator;
        init();
    }

    public ShrinkingPool(String poolName, ObjectFactory factory,
        Properties p, ObjectValidator validator)
        throws InstantiationException
    {
        this.poolName = poolName+":Shrinking Pool";
        this.factory = factory;
        this.validator = validator;
        init(p);
    }

    public ShrinkingPool(ObjectFactory factory, Properties p,
        ObjectValidator validator) throws InstantiationException
    {
        this("", factory, p, validator);
    }

    private void init()
    {
        if (PLogger.isDebugLoggable())
        {
                pLogger.debug("Pool being initialized with default values");
        }

        idleTimeOut = Integer.parseInt(_DEF_IDLE_TIME_OUT);
        minPoolSize = Integer.parseInt(_DEF_MIN_SIZE);
        maxPoolSize = Integer.parseInt(_DEF_MAX_SIZE);
        objRequestTimeOut =Integer.parseInt(_DEF_OBJ_REQUEST_TIME_OUT);
        refreshInterval =Integer.parseInt(_DEF_REFRESH_INTERVAL);
        initialSize =Integer.parseInt(_DEF_INITIAL_SIZE);

        inUsePool = new LinkedList();
        freePool = new Stack();
        // The management thread is a minimum-priority daemon, so it never keeps the JVM alive.
        // Calling setPoolMgmtCycle before start is harmless because enable only notifies a thread
        // already in its wait state. With the defaults, refresh 300 and idle 300, the cycle is
        // 300.
        mgmtThread = new PoolMgmtThread(this);
        mgmtThread.setPriority(Thread.MIN_PRIORITY);
        mgmtThread.setDaemon(true);
        this.setPoolMgmtCycle(calPoolMgmtCycle());
        mgmtThread.start();
	 	MelnotecThreadManager.getThreadManager().registerThread(mgmtThread,poolName);

        if (PLogger.isDebugLoggable())
        {
                pLogger.debug("Pool made with default values");
        }

        return;
    }

    private void init(java.util.Properties properties) throws InstantiationException
    {
        if (PLogger.isDebugLoggable())
        {
                pLogger.debug("Pool being initialized with the given properties");
        }

        String idleTOi = ((properties.getProperty(IDLE_TIME_OUT) == null)
            ? _DEF_IDLE_TIME_OUT : properties.getProperty(IDLE_TIME_OUT));
        String minPI = properties.getProperty(MIN_SIZE);
        String maxPI = properties.getProperty(MAX_SIZE);

        String objRequestTimeOutS =
            ((properties.getProperty(OBJ_REQUEST_TIME_OUT) == null)
            ? _DEF_OBJ_REQUEST_TIME_OUT
            : properties.getProperty(OBJ_REQUEST_TIME_OUT));

        String refreshIntervalS =
            ((properties.getProperty(REFRESH_INTERVAL) == null)
            ? _DEF_REFRESH_INTERVAL
            : properties.getProperty(REFRESH_INTERVAL));

        // Unset sizes stay at -1000. MIN_SIZE alone also becomes initialSize, and maxPoolSize
        // becomes 0, meaning unbounded. INITIAL_SIZE alone also becomes the minimum. MAX_SIZE
        // alone gives minimum and initial size 0. None of them gives 1, 5 and 25. For example
        // MIN_SIZE=3 alone gives initial 3, min 3, max 0.
        String initI = properties.getProperty(INITIAL_SIZE);

	//get intitialSize
        if (initI!=null)
        initialSize = Integer.parseInt(initI);

      	//if only minPoolSize is specified
        if (minPI != null) {
            minPoolSize = Integer.parseInt(minPI);
            if (initialSize == -1000)
                initialSize = minPoolSize;
        } else {
            //if only initialSize is specified
            if (initialSize != -1000) {
                minPoolSize = initialSize;
            }
        }

	//if only maxPoolSize is specified
        if (maxPI != null) {
            maxPoolSize = Integer.parseInt(maxPI);
            if (minPoolSize == -1000) {
                minPoolSize = 0;
                initialSize = 0;
            }
        } else {
            //if only minPoolSize or only initialSize or both min and initial is specified
            if (minPoolSize != -1000) {
                maxPoolSize = 0;
            }
        }


	//if none of the values are specified.
        if (minPoolSize == -1000) {
            initialSize = Integer.parseInt(_DEF_INITIAL_SIZE);
            minPoolSize = Integer.parseInt(_DEF_MIN_SIZE);
            maxPoolSize = Integer.parseInt(_DEF_MAX_SIZE);
        }

	//exception is thrown when this constraits are not met.
        if ((maxPoolSize>0)&&(minPoolSize > maxPoolSize)) {
            throw new InstantiationException(
                "maxPoolSize cannot be lesser than minPoolSize");
        }

        // initialSize may not exceed minPoolSize; INITIAL_SIZE=4 with MIN_SIZE=2 throws.
        if ((minPoolSize>=0)&&(initialSize > minPoolSize)) {
            throw new InstantiationException(
                "initialPoolSize cannot be greater than minPoolSize");
        }

        idleTimeOut = Integer.parseInt(idleTOi);
        objRequestTimeOut = Integer.parseInt(objRequestTimeOutS);
        refreshInterval = Integer.parseInt(refreshIntervalS);

        // Unlike the no-argument path, setPoolMgmtCycle is not called here. The thread, not yet
        // started, reads this value when it first waits.
        this.poolMgmtCycle = ((properties.getProperty(POOL_MGMT_CYCLE) == null)
            ? calPoolMgmtCycle()
            : Integer.parseInt(properties.getProperty(POOL_MGMT_CYCLE)));

        inUsePool = new LinkedList();
        freePool = new Stack();
        mgmtThread = new PoolMgmtThread(this);
        mgmtThread.setPriority(Thread.MIN_PRIORITY);
        mgmtThread.setDaemon(true);
        mgmtThread.start();
	    MelnotecThreadManager.getThreadManager().registerThread(mgmtThread,poolName);

        if (PLogger.isDebugLoggable())
        {
	   		pLogger.debug("Pool made"+this);
        }

        return;
    }

    /**
     * Gets an object from the pool, waiting up to the object request time out.
     */
    public Object getObject() throws PoolException
    {
        return this.getObject(true,objRequestTimeOut);
    }

    public Object getObject(boolean waitFlag)
        throws PoolException
    {
        return getObject(waitFlag,objRequestTimeOut);
    }

    public Object getObject(int waitTime)
        throws PoolException
    {
        return this.getObject(true,waitTime);
    }

    public Object getObject(long waitTime)
        throws PoolException
    {
        // The cast binds before the division, so milliseconds become whole seconds. 2500 gives 2,
        // and anything under 1000 gives 0, which fails at once instead of waiting.
        return this.getObject(true,(int)waitTime/1000);
    }

    /**
     * When waitFlag is false or waitTime is 0 the call fails at once if no object
     * is available. Otherwise it waits waitTime seconds (without limit if negative).
     */
    public Object getObject(boolean waitFlag,int waitTime)
        throws PoolException
    {
        if (PLogger.isDebugLoggable())
        {
                pLogger.debug("A request to get object from the pool with poolKey ["+"{0}"+"] has been made",key);
        }

        cumulativeGetRequests++;

        if (!active)
        	throw new PoolException ("Unable to supply an Object as the pool has become inactive");

        long requestTime = getCurrentTime();

        synchronized(this) {

           /**
            * If some threads are in the wait phase then this thread will
            * automatically go into waiting mode.
            */
            if (!waitingThread)
            {
                if (PLogger.isDebugLoggable())
                {
                        pLogger.debug("trying to get object from the pool");
                }

                Object poolObj = null;

                //if there is an object in the free pool
                if (!freePool.isEmpty()) {
                    //get an object from the free pool
                    poolObj = refreshIfDue(getObjectFromPool());

                    //then add the requested object to the in - use pool
                    addToUsePool(poolObj);

                    //add up the time taken by this request
                    cumulativeRequestTime=cumulativeRequestTime+(getCurrentTime()-requestTime);
                    return poolObj;
                }

                /**
                * If all the objects are in use
                * and the pool may still grow
                * then create a new object
                */
                if ((totalObjCount<maxPoolSize) || (maxPoolSize<1))
                {
                    try {

                        poolObj = createObject();

                    } catch (PoolException pe) {

                    	//rethrow the exception
                    	throw pe;

                    }

                    //then add the requested object to the use pool
                    addToUsePool(poolObj);

                    if (PLogger.isDebugLoggable())
                    {
                            pLogger.debug("free pool is empty:creating a new object");
                    }

                    cumulativeRequestTime=cumulativeRequestTime+(getCurrentTime()-requestTime);
                    return poolObj;
                }
            }

            //wait for an object
            if ((waitFlag) && (waitTime != 0)) {
                waitForObject(waitTime);
                return getObjectNow(requestTime);

            } else {
                //if the client does not want to wait
                throw new PoolException(
                    "Unble to supply an Object as the pool is in full use. Number of Objects in use " +
                    inUsePool.size());
            }
        }
    }

    /**
     * Runs after waitForObject, still holding the lock on this, whether the wait timed out, was
     * notified or was interrupted. The active check comes first because shutdown(true) wakes every
     * waiter with notifyAll. waitingThread is cleared only when the last waiting request has left.
     */
    private Object getObjectNow(long requestTime)
        throws PoolException
    {
        Object newConn = null;

        if (!active)
        {
			throw new PoolException ("Unable to supply an Object as the pool has become inactive");
        }

        if (PLogger.isDebugLoggable())
        {
                pLogger.debug("getObject() method entered from wait");
        }
		/**
		 * either we have slept for waitTime
		 * or we have been waked up.
		 */

        //check for a available object in the pool
        newConn = null;
        if (!freePool.isEmpty()) {
			newConn = refreshIfDue(getObjectFromPool());

            addToUsePool(newConn);
            cumulativeRequestTime=cumulativeRequestTime+(getCurrentTime()-requestTime);
            if(cumulativeWaitingRequests==0)
                waitingThread = false;
            return newConn;

        } else if ((totalObjCount < maxPoolSize) || (maxPoolSize < 1)) {

        	try {
            	newConn = createObject();
           	} catch (PoolException pe) {
           		cumulativeRequestTime=cumulativeRequestTime+(getCurrentTime()-requestTime);
           		if(cumulativeWaitingRequests==0)
            		waitingThread = false;
                throw pe;
            }

            addToUsePool(newConn);

            pLogger.debug("free pool is empty:creating a new object");
            cumulativeRequestTime=cumulativeRequestTime+(getCurrentTime()-requestTime);
            if(cumulativeWaitingRequests==0)
                waitingThread = false;

            return newConn;

		} else {

			//this could be because of the time out that occured.
        	cumulativeTimedOutRequests++;
        	cumulativeRequestTime=cumulativeRequestTime+(getCurrentTime()-requestTime);
            if(cumulativeWaitingRequests==0)
            {
                waitingThread = false;
            }

			//object request timed out
			//throw a PoolException
			throw new PoolException (
				"Unble to supply an Object and the object request timed out. Number of Objects in use " +
				inUsePool.size());
		}
    }

    /**
     * Must be called holding the lock on this; wait releases it so release and discard can get in.
     * Listeners are told the current object count before the thread blocks.
     */
    private void waitForObject(int waitTime)
    {
        waitingThread = true;
        cumulativeWaitingRequests++;

        if (PLogger.isDebugLoggable())
        {
            pLogger.debug("waitForObject:request in wait condition with waitTime=["+"{0}"+"]"+waitTime);
        }

        Iterator x = poolListeners.iterator();
        ShrinkingPoolListener poolListener;
        while(x.hasNext())
        {
            poolListener = (ShrinkingPoolListener) x.next();
            poolListener.waitingForObject(totalObjCount);
        }

        try {
        	if (waitTime < 0) {
           		wait();
        	} else {
           		wait((waitTime * 1000) + 1); // in ms
    		}
        } catch (InterruptedException ie) {
        	return;
        } finally {
        	// Decremented in finally so the waiting count drops on every exit path. getObjectNow
        	// relies on this when it clears waitingThread.
        	cumulativeWaitingRequests--;
        }
    }

    /**
     * returns an object to the free pool; false if the object was not in use.
     */
    public boolean release(Object poolObj)
    {
        if (PLogger.isDebugLoggable())
        {
                pLogger.debug("release: object=["+"{0}"+"] released back to pool",poolObj);
        }

        boolean released;

        synchronized (this) {
           	//remove it from the use pool.
            if ((released = removeFromUsePool(poolObj)) == true) {
            	addToFreePool(poolObj);
                // After destroyPool marks the pool inactive it waits on poolLock for in-use
                // objects to come back. This wakes it so it destroys the returned object and
                // re-checks the in-use count.
                if(!active){
                    synchronized(this.poolLock)
                    {
                        poolLock.notifyAll();
                    }
                }
            } else {
                return false; //return back
            }

            //wake up a thread that is waiting for obj
            this.notify();

        }

        // Listeners run after the lock on this is released.
        Iterator x = poolListeners.iterator();
        ShrinkingPoolListener poolListener;
        while(x.hasNext())
        {
            poolListener = (ShrinkingPoolListener) x.next();
            poolListener.objectReleased(poolObj,this.totalObjCount);
        }

        return released;

    }

    /**
     * Only objects currently handed out count; an object sitting in the free pool gives false.
     */
    public boolean belongsToPool(Object v)
    {
        if (v == null)
        {
            throw new NullPointerException("object to be checked is null");
        }

        return (inUsePool.contains(v));
    }

    public boolean discard(Object poolObj)
    {
        boolean discarded;

        synchronized (this) {
            if (PLogger.isDebugLoggable()) {
                pLogger.debug("discard: object=["+"{0}"+"] being discarded",poolObj);
			}
            //remove it from the use pool.
            discarded = removeFromUsePool(poolObj);
        }

        //destroy the object outside the locks
        if(discarded)
        {
        	destroyObject(poolObj);
        }

        if(!active)
        {
           synchronized(this.poolLock)
            {
                poolLock.notifyAll();
            }
        }

        // The discarded object no longer counts toward maxPoolSize, so one waiting request may now
        // create a new one.
        synchronized(this)
        {
            this.notify();
        }

        // Asks the management thread to refill toward initialSize. This only has an effect when
        // the management cycle is positive.
        if (totalObjCount<initialSize)
        {
           notifyPoolMgmtThread();
        }

        return discarded;
    }

    private void notifyPoolMgmtThread()
    {
         if(this.poolMgmtCycle>0)
         this.mgmtThread.enable();

         return;
    }

    /**
     * Blocks until every in-use object has been released or discarded. Free objects are destroyed
     * as they appear, and release and discard signal poolLock while the pool is inactive. If an
     * in-use object is never returned, this method does not return.
     */
    public void destroyPool()
    {
        if (PLogger.isDebugLoggable())
        {
            pLogger.debug("A call to destroy the pool has been made");
        }

        //set that the pool is now inactive
        active = false;

        synchronized(this.poolLock)
        {
            while(true)
            {
                if (freePool.size()>0)
                {
                    Entry entry =(Entry) freePool.pop();
                    // Goes straight to the factory, so totalObjCount and
                    // cumulativeDestroyedObjects are not changed here.
                    factory.destroyObject(entry.getObject());
                }
                else
                {
                    //wait until the objects in use are given back
                    if (this.inUseSize()>0)
                    {
                       try
                       {
                        this.poolLock.wait();
                       }
                       catch(InterruptedException ex)
                       {}
                    }

                    if((this.inUseSize()==0)&&(freePool.size()==0))
                        break;
                }
            }

        }
    }

    public void shutdown()
    {
        shutdown(false);
    }

    /**
     * force=true -> discard all inUsePool, freePool, timerThread and quit
     * force=false -> wait until the inUsePool is empty, and then destroy all resourses
     */
    public void shutdown(boolean force)
    {
        if (PLogger.isDebugLoggable())
        {
            pLogger.debug("pool being shutdown() with force=" + force);
        }

        mgmtThread.disable();

        // set that the pool is now inactive
        active = false;

        // wake the management thread so it sees the pool inactive and exits
        synchronized (mgmtThread)
        {
            mgmtThread.notifyAll();
        }

        if (force)
        {
            // Waiting getObject calls wake up, see the pool inactive and throw a PoolException.
            synchronized(this)
            {
                //to informing waiting threads about the pool crash
                notifyAll();
            }

            Object poolObj;

            synchronized(this)
            {
            if (PLogger.isDebugLoggable())
                pLogger.debug("inUsePool objects are being destroyed");
            while (inUsePool.size()>0)
            {
                poolObj=inUsePool.remove(0);
                if(poolObj!=null)
                    destroyObject(poolObj);
            }

            if (PLogger.isDebugLoggable())
                pLogger.debug("freePool objects are being destroyed");
            while(freePool.size()>0)
            {
                poolObj=getObjectFromPool();
                destroyObject(poolObj);
            }
            }

        }
        else
            destroyPool();

    }

    /**
     * it will check the validness of the object. If no object validator
	 * had been set the it assumes that it is true.
	 */
    public boolean isValid(Object conn)
    {
		if ( validator != null)
			return validator.isValid(conn);
		else
        	return true;
    }

    /**
     * creates a new object through the factory and throws a PoolException
     * if that fails.
     * createObject() doesnt lock on this. Hence n objects
     * could be getting created at a time.
     */
    protected Object createObject() throws PoolException
    {

		/**
	 	 * create one new connection
		 * increment obj count
		 */
        Object conn = null;

        try {
           conn = factory.create();
        } catch (Exception e) {

            // A creation failure while fewer than initialSize objects exist marks the pool dead.
            // Listeners are told only on the change to dead, not on every failure.
            if((totalObjCount<this.initialSize)&&(poolDead==false))
            {
              //i have to notify that the pool is now dead
               poolDead=true;
               Iterator x = poolListeners.iterator();
               while(x.hasNext())
                {
                    try
                    {
                        ShrinkingPoolListener poolListener =(ShrinkingPoolListener) x.next();
                        poolListener.poolDead(totalObjCount);
                    }
                    catch(Throwable any)
                    {
                        if (PLogger.isDebugLoggable())
                        {
                            pLogger.debug("exception in the poolDead()of the ShriningPoolListener",any);
                        }
                    }
                 }
              }

            throw new PoolException("ObjectFactory ["+factory+"] could not create a new Object : " + e.getMessage());
        }


        totalObjCount++;

        // The pool counts as alive again once totalObjCount reaches initialSize, and listeners get
        // poolAlive once for that change. Exceptions from listeners are only logged, so they
        // cannot stop a created object from being returned.
        if ((totalObjCount>=initialSize)&&(poolDead==true))
        {
            //notify poolListerens that the pool is back
            //alive..
            poolDead=false;
            Iterator x = poolListeners.iterator();

            while(x.hasNext())
            {
                try{
                        ShrinkingPoolListener poolListener = (ShrinkingPoolListener) x.next();
                        poolListener.poolAlive(totalObjCount);
                   }
                   catch(Throwable at)
                   {
                        if (PLogger.isDebugLoggable())
                        {
                            pLogger.debug("exception while calling  poolDead() on ShrinkingPoolListeners",at);
                        }
                    }
            }
        }

        return conn;

    }

    private void destroyObject (Object conn)
    {

        if (PLogger.isDebugLoggable())
        {
            pLogger.debug("destroyObject: object=["+"{0}"+"] being destroyed",conn);
        }

        synchronized (this) {
            totalObjCount--;
            cumulativeDestroyedObjects++;
        }
        factory.destroyObject(conn);
    }

	/**
	 * A pool dropped while still active is shut down with force, destroying both in-use and free
	 * objects.
	 */
	public void finalize() {
        if (active)
		{
           shutdown(true);
		}
    }

    //this operation assumes that the pool has to be locked before calling this
    private void addToUsePool(Object pcb)
    {
        inUsePool.add(pcb);
    }

    //this operation assumes that the pool has to be locked before calling this
    private boolean removeFromUsePool(Object pcb)
    {
        return inUsePool.remove(pcb);
    }

    // this operation assumes that the pool has to be locked before calling this
    private void addToFreePool(Object con)
    {
    	// The timestamp records when the object entered the free pool; checkForIdleTimeOuts
    	// measures idleness from it.
    	Entry entry = new Entry(con, getCurrentTime());
        freePool.push(entry);
    }

    //this operation assumes that the pool has to be locked before calling this
    private Object getObjectFromPool()
    {
    	return ((Entry) freePool.pop()).getObject();
    }

    /**
     * A refreshInterval of -1 skips validation here. When a check is due, an invalid free object
     * is destroyed and replaced by a new one before it is handed out. The caller holds the lock
     * on the pool.
     */
    private Object refreshIfDue(Object poolObj) throws PoolException
    {
        if (refreshInterval > -1) { //Check for refresh interval
            if ( (System.currentTimeMillis() - lastRefreshed) > refreshInterval * 1000L) {
                lastRefreshed = System.currentTimeMillis();
                if (!isValid(poolObj)) {
                    //destroy the invalid object
                    destroyObject(poolObj);

                    //create a new one
                    //may throw a PoolException
                    poolObj = createObject();
                }
            }
        }
        return poolObj;
    }

    /**
     * Sets the Minimum size of the pool. This method is called when the pool
     * is recovered from an error condition.
     */
    public void setPoolToMin()
    {
	checkIfPoolIsOfMinPoolSize();
    }

    public boolean isPoolDead()
    {
    	return poolDead;
    }

    private synchronized void checkIfPoolIsOfMinPoolSize()
    {
        if ((minPoolSize>0)&&(totalObjCount < minPoolSize))
        {
             int toCreate = minPoolSize - totalObjCount;

             int i = 0;

             while (i < toCreate)
             {
                 try
                 {
                     addToFreePool(createObject());
                 }
                 catch (PoolException pc)
                 {
                    if (PLogger.isDebugLoggable())
                    {
                       pLogger.debug("checkIfPoolIsOfMinPoolSize():Not able to create objects",pc);
                    }
                 }
                 i++;
             }

        }

    }

    public synchronized void checkIfPoolIsOfInitialPoolSize()
    {
        if ((initialSize>0)&&(totalObjCount < initialSize))
        {
             int toCreate = initialSize - totalObjCount;

             int i = 0;

             while (i < toCreate)
             {
                 try
                 {
                     addToFreePool(createObject());
                 }
                 catch (PoolException pc)
                 {
                    if (PLogger.isDebugLoggable())
                    {
                       pLogger.debug("checkIfPoolIsOfInitialPoolSize():Not able to create objects",pc);
                    }
                 }
                 i++;
             }

        }

    }

    // removes count no of conns from a free pool.
    private synchronized void shrinkPool(int count)
    {
        beforeShrink();
        int size = count;
        
        while(size>0) {
        
            try {
            
                Object conn = this.getObjectFromPool();
                factory.destroyObject(conn);
                cumulativeDestroyedObjects++;
                totalObjCount--;
                size--;

            } catch(NoSuchElementException nse) {
                break;                               
            }
        }
        
        afterShrink();
    }

    private void beforeShrink()
    {

        Iterator x = poolListeners.iterator();
        ShrinkingPoolListener poolListener;
        while(x.hasNext())
        {
            poolListener = (ShrinkingPoolListener) x.next();
            poolListener.beforeShrink(totalObjCount);
        }
    }

    private void afterShrink()
    {
        Iterator x = poolListeners.iterator();
        ShrinkingPoolListener poolListener;
        while(x.hasNext())
        {
            poolListener = (ShrinkingPoolListener) x.next();
            poolListener.afterShrink(totalObjCount);
        }

    }

    private long getCurrentTime()
    {
    	return System.currentTimeMillis();
    }

    /**
     * destroys the free objects that have been idle longer than the idle time out,
     * without going below the minimum pool size.
     */
    public synchronized void checkForIdleTimeOuts()
    {

        Object connObject = null;
        long lastUsedTime = 0;

        if (!freePool.isEmpty())
        {
            Entry entry = null;
            // Walks from the top of the stack down so that removing entry i does not shift the
            // indexes still to be visited. With idleTimeOut 300, entries free for more than 300000
            // ms are removed.
            for (int i = freePool.size() - 1; i > -1; i--)
            {
               entry =(Entry) freePool.get(i);
               connObject = entry.getObject();
               lastUsedTime = entry.getTime();

               if ((idleTimeOut > -1)&&(getCurrentTime() - lastUsedTime) > (idleTimeOut * 1000))
               {
                 //if the nos in freeSize below minpoolsize return immedietaly.
                 if (totalObjCount <=minPoolSize)
                 {
                    for (;i > -1; i--)
                	{
		                addToFreePool(getObjectFromPool());
                	}
                    return;
                 }

                 if (PLogger.isDebugLoggable())
                         {
                        pLogger.debug("removing idle timed out object=["+"{0}"+"]",connObject);
                         }

                 freePool.remove(i);
                 destroyObject(connObject);
              }
            }
        }
    }

    /**
     * checking for freePool
     */
    public synchronized void refresh()
    {
      if ( validator != null)
      {
       	Object connObject=null;
       	Object connectionObject = null;

		if (!freePool.isEmpty())
        {
			connectionObject=null;
            // Mode 1 checks only the entry at index 0, the bottom of the stack, and takes its
            // result for the whole free pool. Mode 3 scans from the top and, at the first invalid
            // entry, destroys it with every entry below it. Any other mode checks each entry and
            // removes each invalid one on its own.
            switch (validator.getModeOfValidation())
            {
                case 1:
                {
                	this.cumulativeValidations++;
                	connectionObject = ((Entry) freePool.get(0)).getObject();
                	if (!isValid(connectionObject))
            		{
                        Iterator x = poolListeners.iterator();
                        ShrinkingPoolListener poolListener;
                        while(x.hasNext())
                        {
                            poolListener = (ShrinkingPoolListener) x.next();
                            poolListener.invalidDetected(connectionObject);
                        }
                        if (PLogger.isDebugLoggable())
                        {
                             pLogger.debug("invalid object: removing all the values from the pool");
                         }
                      // this could be an invalid object.so destroy all connObjects from the pool

                       this.invalidValidations++;
                	   removeObjects(freePool.size());
                    }
                    else
                    {
                        if (PLogger.isDebugLoggable())
                        {
                            pLogger.debug(" an object checked is a valid object, hence the whole pool is assumed to be valid");

                        }
                    }
                    break;
                }

                case 3:
                {
                	for (int i = freePool.size() - 1; i > -1; i--)
                    {
                		cumulativeValidations++;
                		connectionObject = ((Entry) freePool.get(i)).getObject();

                    	if	(!isValid(connectionObject))
                    	{
                            Iterator x = poolListeners.iterator();
                            ShrinkingPoolListener poolListener;
                            while(x.hasNext())
                            {
                                poolListener = (ShrinkingPoolListener) x.next();
                                poolListener.invalidDetected(connectionObject);
                            }
                        	if (PLogger.isDebugLoggable())
                            {
                                pLogger.debug("invalid object:removing the rest of the objects from the pool");

                            }

                      //this could be an invalid object.so destroy all connObjects from the pool
                            this.invalidValidations++;
                    		// removeObjects takes from index 0, so i + 1 removals destroy exactly
                    		// entries 0 to i. With 6 free entries and the first invalid one at
                    		// index 3, 4 are removed and the top 2 stay.
                    		removeObjects(i + 1);
                    		break;
                    	}
                    }
                     break;
                }
                default:
                {
                	for (int i = freePool.size() - 1; i > -1; i--)
                    {
                		this.cumulativeValidations++;
                		connObject = ((Entry) freePool.get(i)).getObject();

                        if(!isValid(connObject))
                        {
                            Iterator x = poolListeners.iterator();
                            ShrinkingPoolListener poolListener;
                            while(x.hasNext())
                            {
                                poolListener = (ShrinkingPoolListener) x.next();
                                poolListener.invalidDetected(connObject);
                            }
                        	if (PLogger.isDebugLoggable())
                            {
                                                 pLogger.debug(" invlaid object:removing an invalid object from the pool");

                            }
                            this.invalidValidations++;
                      		destroyObject(((Entry) freePool.remove(i)).getObject());
                        }
					}
                }
            }

       }
      }
    }

   /**
    * will be call at fixed intervals
    */

    private void cleanUp()
    {

        if(active==false)
        {
          //when the pool is shutdown the poolMgmtThread has to be took
          //care off
          return;
        }

        long timeNow=System.currentTimeMillis();

        if(idleTimeOut>-1)
        {
           // The idle check runs at most once per idleTimeOut seconds, however short the
           // management cycle is.
           if((timeNow-lastIdleTimeOutChecked)>=idleTimeOut*1000)
           {
                lastIdleTimeOutChecked= timeNow;
                this.checkForIdleTimeOuts();

           }
        }


       if((this.refreshInterval>0)&&(timeNow+poolMgmtCycle-lastRefreshed)>=refreshInterval*1000)
       {
             lastRefreshed=timeNow;
             this.refresh();
       }

       // Refills the free pool whenever the count has dropped below initialSize, for example after
       // discards or failed creations.
       this.checkIfPoolIsOfInitialPoolSize();

    }

    /**
     * removes some objects from the free pool.
     */
    private void removeObjects(int lengthToRemove)
    {
        for (int i = 0; i < lengthToRemove; i++)
        {
            destroyObject(((Entry) freePool.remove(0)).getObject());
        }
    }

    /**
     * The created total is reported as current objects plus destroyed ones.
     */
    public PoolStatus getStatus()
    {

        long temp=idleTimeOut;

    	return new PoolStatus(minPoolSize,maxPoolSize,this.getAverageWait(),temp,
										this.totalObjCount,this.freePool.size(),
										this.inUsePool.size(),
										cumulativeDestroyedObjects,
										this.totalObjCount+
										this.cumulativeDestroyedObjects,
										key,

										(int)cumulativeWaitingRequests,cumulativeValidations,invalidValidations,
										this.cumulativeGetRequests);
    }

    public String toString()
    {
        StringBuffer status = new StringBuffer();
        status.append("\n"+"Initial Size            = " + initialSize+"\n");
        status.append("Maximum Size            = " + maxPoolSize+"\n");
        status.append("Minimum Size            = " + minPoolSize+"\n");
        status.append("Current pool size       = " + totalObjCount+"\n");
        status.append("Free objects in pool    = " + freePool.size()+"\n");
        status.append("Objects in use          = " + inUsePool.size()+"\n");
        status.append("Pool usage:" +
            "CummulativeObjectCount     = " + (totalObjCount + cumulativeDestroyedObjects)+"\n");
        status.append("Total number of requests= " + this.cumulativeGetRequests+" requests"+"\n");

        status.append("Cumulative objects destroyed = " + this.cumulativeDestroyedObjects+"\n");
        status.append("TimedOut Requests      = " + this.cumulativeTimedOutRequests+"\n");

        status.append("Idle Time Out         =" + this.idleTimeOut + " seconds"+"\n");
        status.append("Object Request Time Out=" + this.objRequestTimeOut + " seconds"+"\n");
        status.append(" Refresh Interval=" + this.refreshInterval + "seconds "+"\n");
        status.append(" Pool Mgmt Cycle =" + this.poolMgmtCycle + "\n");
        return status.toString();
    }

    /**
     * Returns a properties object for this pool.
     */
	public Properties getPoolProperties()
    {
	  Properties props = new Properties();

      props.setProperty(this.MIN_SIZE,""+minPoolSize);
      props.setProperty(this.MAX_SIZE,""+maxPoolSize);
      props.setProperty(this.INITIAL_SIZE,""+initialSize);
      props.setProperty(this.IDLE_TIME_OUT,""+idleTimeOut);
      props.setProperty(this.REFRESH_INTERVAL,""+refreshInterval);
      props.setProperty(this.OBJ_REQUEST_TIME_OUT,""+objRequestTimeOut);
	  props.setProperty(this.POOL_MGMT_CYCLE,""+this.poolMgmtCycle);
      return props;
    }

    /**
     * gets a PoolSpecific property
     */
	public String getPoolProperty(String propertyName)
    {
      if (propertyName.equals(this.MIN_SIZE))
      {
        return ""+minPoolSize;
      }
      else if (propertyName.equals(this.MAX_SIZE))
      {
        return ""+maxPoolSize;
      }
      else if (propertyName.equals(this.IDLE_TIME_OUT))
      {
        return ""+idleTimeOut;
      }
      else if (propertyName.equals(this.OBJ_REQUEST_TIME_OUT))
      {
        return ""+objRequestTimeOut;
      }
      else if (propertyName.equals(this.POOL_MGMT_CYCLE))
      {
        return ""+this.poolMgmtCycle;
      }
      else if (propertyName.equals(this.REFRESH_INTERVAL))
      {
        return ""+this.refreshInterval;
      }
      else if (propertyName.equals(this.INITIAL_SIZE))
      {
        return ""+initialSize;
      }
      else
      {
        throw new IllegalArgumentException(
            "This is not a property of the pool");
      }
    }

    /**
     * returns the initial size of the pool
     */
	public int getInitialSize()
	{
		return this.initialSize;
	}

	public int getMinPoolSize()
	{
		return this.minPoolSize;
	}

    /**
     * returns the maximum size of the pool
     */
	public int getMaxPoolSize()
	{
		return this.maxPoolSize;
	}

    /**
     * returns the idle Time out in seconds.
     */
	public int getIdleTimeOut()
	{
		return this.idleTimeOut;
	}

    /**
     * returns the connection (read object) Request Time out.
     */
	public int getConnRequestTimeOut()
	{
		return this.objRequestTimeOut;
	}

    /**
     * returns the number of objects that have been created for the pool.
     */
	public long getCumulativeObjCount()
	{
		return this.cumulativeDestroyedObjects+this.totalObjCount;
	}

    /**
     * returns the number of objects that have been destroyed by the pool.
     */
	public long getCumulativeDestroyedObjects()
	{
		return this.cumulativeDestroyedObjects;
	}

    /**
     * returns the number of times the getObject() has been called.
     */
	public long getcumulativeGetRequests()
	{
		return this.cumulativeGetRequests;
	}

	public long getcumulativeRequestTime()
	{
		return this.cumulativeRequestTime;
	}

    /**
     * returns the average number of milliseconds the request has to wait.
     * depends on the number of requests made and the total time
     * taken by such requests.
     */
	public long getAverageWait()
    {
		// Returns 0 when no request has been made, which also avoids dividing by zero.
		if(cumulativeGetRequests==0)
		return 0;

		return cumulativeRequestTime/cumulativeGetRequests;
    }

	public int getRefreshInterval()
    {
		return this.refreshInterval;
	}

	public  long getValidations()
    {
    	return this.cumulativeValidations;
    }

    public long getInvalidValidations()
    {
    	return this.invalidValidations;
    }

    public int size()
    {
    	return this.totalObjCount;
    }

    public int freeSize()
    {
    	return this.freePool.size();
    }

    public int inUseSize()
    {
    	return this.inUsePool.size();
    }

    public long getTotalObjectsCreated()
    {
    	return this.cumulativeDestroyedObjects+this.totalObjCount;
    }

    public long getTotalObjectsDestroyed()
    {
    	return this.cumulativeDestroyedObjects;
    }

    public long getWaitingThreadCount()
    {
    	return this.cumulativeWaitingRequests;
    }

    public int getPoolMgmtCycle()
    {
    	return this.poolMgmtCycle;
    }

    public String key()
    {
    	return this.key;
    }


    /**
     * sets the pool properties
     */
	public void setPoolProperties(java.util.Properties properties)
        throws IllegalArgumentException
    {
	if (PLogger.isDebugLoggable())
        {
            pLogger.debug("Pool properties are being changed");
        }

	// A new minimum must be at least the current initialSize and no larger than the new or current
	// maximum. Values are assigned directly, so unlike setMaxPoolSize no objects are destroyed and
	// no waiter is woken.
	String min = properties.getProperty(MIN_SIZE);
	String max = properties.getProperty(MAX_SIZE);

	int minSize = -1000;
	int maxSize =-1000;

	if (min!=null)
	minSize = Integer.parseInt(min);

	if (max!=null)
	maxSize = Integer.parseInt(max);

	if (minSize != -1000)
	{
		if (minSize < initialSize)
		{
        	throw new IllegalArgumentException(
            	"minPoolSize cannot be lesser than initialPoolSize. Current intialPoolSize="+initialSize+" requested minPoolSize="+minSize);
		}
		if (maxSize == -1000)
		{
        		if (minSize > maxPoolSize)

            		throw new IllegalArgumentException(
						  "minPoolSize cannot be greater than maxPoolSize. Current maxPoolSize="+maxPoolSize+" requested minPoolSize="+minSize);

		}

	}

	if (maxSize != -1000)
	{
		if (minSize == -1000)
		{
            		if (minPoolSize>maxSize)
				throw new IllegalArgumentException(
							 "maxPoolSize should not be lesser than minPoolSize. Current minPoolSize="+minPoolSize+" requested maxPoolSize="+maxSize);
		}
		else
		{
        		if (minSize > maxSize)
				throw new IllegalArgumentException(
							   "minPoolSize cannot be greater than maxPoolSize. Requested maxPoolSize="+maxSize+" requested minPoolSize="+minSize);

	    	}

	}

	if (minSize != -1000)
    		minPoolSize = minSize;

	if (maxSize != -1000)
    		maxPoolSize = maxSize;

        String objRequestTOS =  properties.getProperty(OBJ_REQUEST_TIME_OUT);
        String refreshIS =  properties.getProperty(REFRESH_INTERVAL);

        String poolEMC = properties.getProperty(POOL_MGMT_CYCLE);

        String idleTOI = properties.getProperty(IDLE_TIME_OUT);


       if (objRequestTOS != null)
        	objRequestTimeOut = Integer.parseInt(objRequestTOS);

        if (refreshIS != null)
        	refreshInterval = Integer.parseInt(refreshIS);

	 if (poolEMC != null)
		this.setPoolMgmtCycle(Integer.parseInt(poolEMC));

	 if (idleTOI != null)
		this.idleTimeOut = Integer.parseInt(idleTOI);

    }

    /**
     * sets a pool specific property.
     */
	public void setPoolProperty(String propertyName,String propertyValue)
        throws IllegalArgumentException
    {
	if (propertyName.equals(this.MIN_SIZE))
	{
        	this.setMinPoolSize(Integer.parseInt(propertyValue));
	}
	else if (propertyName.equals(this.MAX_SIZE))
      	{
        	this.setMaxPoolSize(Integer.parseInt(propertyValue));
	}
	else if (propertyName.equals(this.IDLE_TIME_OUT))
	{
        	this.setIdleTimeOut(Integer.parseInt(propertyValue));
	}
	else if (propertyName.equals(this.OBJ_REQUEST_TIME_OUT))
	{
       		this.setObjRequestTimeOut(Integer.parseInt(propertyValue));
	}
	else if (propertyName.equals(this.POOL_MGMT_CYCLE))
	{
       		this.setPoolMgmtCycle(Integer.parseInt(propertyValue));
	}
	else if (propertyName.equals(this.REFRESH_INTERVAL))
	{
       		this.setRefreshInterval(Integer.parseInt(propertyValue));
		}
	else
	{
        	throw new IllegalArgumentException("This is not a property of the pool");
	}
    }

    /**
     * sets the object validation algo
     */
	public void setObjectValidator(ObjectValidator validator)
    {
    	this.validator = validator;
    }

    /**
     * sets the initial pool size
     * @param initialSize int
     * @throws IllegalArgumentException if it has been set greater than the minPoolSize.
     */
 	public void setInitialPoolSize(int initialSize)
    {

		if (initialSize>minPoolSize)
		{
        	throw new IllegalArgumentException(
        		"initialPoolSize cannot be greater than minPoolSize. Current minPoolSize="+minPoolSize+" requested initialPoolSize="+initialSize);
        }
			this.initialSize=initialSize;
    }

    /**
     * sets the minimumPool size
     * @param minPoolSize int
     * @throws IllegalArgumentException if if has been set greater than the maxpoolsize
	 * or if it has been set lesser than the initialPoolSize.
     */
	public void setMinPoolSize(int minPoolSize) throws IllegalArgumentException
    {
        if ((maxPoolSize>0)&&(minPoolSize > maxPoolSize))
        {
            throw new IllegalArgumentException(
            "minPoolSize cannot be greater than maxPoolSize. Current maxPoolSize="+maxPoolSize+" requested minPoolSize="+minPoolSize);
        }

        if (initialSize>minPoolSize)
        {
        	throw new IllegalArgumentException(
            "minPoolSize cannot be lesser than initialPoolSize. Current intialPoolSize="+initialSize+" requested minPoolSize="+minPoolSize);
        }
        this.minPoolSize = minPoolSize;
    }

    /**
     * sets the key of the pool
     */
    public void setKey(String key)
    {
       this.key = key;
    }

    /**
     * Synchronized so waiting requests can be woken with notify under the same lock they wait on.
     */
    public synchronized int setMaxPoolSize(int maxPoolSize) throws IllegalArgumentException
    {
	/*
            when maxSize>currenttotal+waitlist, change maxsize , if any waitlist conns, conn creatin/info started
            when maxsize<currenttotal , some conns discarded from idle
	    when maxsize<currenttotal+waitlist, change maxsize, notifyall
	*/

	//check for any errrors
        if ((maxPoolSize > 0)&&(minPoolSize > maxPoolSize))
        {
            throw new IllegalArgumentException(
	    		"maxPoolSize should not be lesser than minPoolSize. Current minPoolSize="+minPoolSize+" requested maxPoolSize="+maxPoolSize);
        }

	// Objects in use cannot be destroyed, so a limit below the in-use count is refused.
	if ((maxPoolSize > 0)&&(inUseSize() > maxPoolSize))
        {
                    throw new IllegalArgumentException("The objects in use are more than the requested maxPoolSize. Cannot set the max pool size to the requested value. Current objects in use= "+inUseSize()+" requested maxPoolSize="+maxPoolSize);
        }

        if (PLogger.isDebugLoggable())
        {
            pLogger.debug("setMaxPoolSize method entered with requested Max PoolSize being="+maxPoolSize);
        }

	int freeSize = freePool.size();

	// Removing the limit lets every waiter create an object, so all are woken.
	if (maxPoolSize < 1)
	{
		this.maxPoolSize=maxPoolSize;
		this.notifyAll();
	}
        else if (maxPoolSize >= totalObjCount)
        {
            	int availableSpace = maxPoolSize - totalObjCount;
		long count=0;

		this.maxPoolSize=maxPoolSize;

                // Wakes no more waiters than there is room for. With maxPoolSize 10, 7 objects and
                // 5 waiting, notify is called 3 times.
                if (availableSpace > this.cumulativeWaitingRequests)
                {
                    count=this.cumulativeWaitingRequests;
                }
		else
		{
                    count=availableSpace;
                }

		for (int i = 0; i < count; i++)
		{
                    this.notify();
		}
        }
	else
	{
	//kill freesize conns

		int toDestroy = totalObjCount - maxPoolSize;

		toDestroy = (toDestroy < freeSize) ? toDestroy : freeSize;

            shrinkPool(toDestroy);

            this.maxPoolSize = totalObjCount;

        }

	return this.maxPoolSize;
    }

    /**
     * sets the idleTimeOut
     */
    public void setIdleTimeOut(int idleTimeout)
    {
		this.idleTimeOut = idleTimeout;
        setPoolMgmtCycle(calPoolMgmtCycle());
    }

    /**
     * initialSize is also the level below which a creation failure marks the pool dead and the
     * level cleanUp refills to. This setter does not check it against minPoolSize.
     */
    public void setDeadPoolSize(int deadSize)
    {
        this.initialSize=deadSize;
	return;
    }

    /**
     * to disble the idle time out
     */
    public void diasableIdleTimeOut()
    {
		this.idleTimeOut = -1;
        setPoolMgmtCycle(calPoolMgmtCycle());
    }

    /**
     * Unlike setIdleTimeOut, this leaves poolMgmtCycle as it is.
     */
    public void setLowActivityInterval(int intervalInSeconds)
    {
        this.idleTimeOut = intervalInSeconds;
        return;
    }

    /**
     * sets the Refresh Interval for the pool. This is the interval by which the free pool is checked for
     * validness of the objects.
     * @param intervalInSeconds
     */
    public void setRefreshInterval(int intervalInSeconds)
    {
    	this.refreshInterval=intervalInSeconds;
        setPoolMgmtCycle(calPoolMgmtCycle());
    }

    /**
     * disables the checking of the free pool for validness of the objects.
     */
    public void disableRefeshInterval()
    {
    	this.refreshInterval=-1;
        setPoolMgmtCycle(calPoolMgmtCycle());
    }

    /**
     * sets the object request time out in seconds.
     * @param timeoutInSeconds int
     */
    public void setObjRequestTimeOut(int timeoutInSeconds)
    {
		this.objRequestTimeOut = timeoutInSeconds;
    }

    /**
     * disables the object request time out; requests then wait until an object
     * becomes free.
     */
    public void disableObjRequestTimeOut()
    {
    	    this.objRequestTimeOut = -1;
    }

	/**
	 * Milliseconds are cut to whole seconds; under 1000 gives 0, which makes getObject() fail at
	 * once when nothing is free.
	 */
	public void setWaitForMilliSecs (long time)
	{
        	this.objRequestTimeOut = (int)(time/1000);
	   	return;
	}

    /**
     * sets the pool management cycle.
     * @param interval int
     */
    public void setPoolMgmtCycle(int interval)
    {
        // Only a change from 0 or less to a positive value wakes the thread, because only then is
        // it in an untimed wait. A change between two positive values takes effect after the
        // current timed wait ends.
        int mgmtCycle = this.poolMgmtCycle;
        this.poolMgmtCycle = interval;
        if ((interval > 0) && (mgmtCycle <= 0))
            mgmtThread.enable();
        return;
    }


	public void disablePoolMgmtCycle ()
	{
	      this.setPoolMgmtCycle(0);
	}

    /**
     * Picks the shorter of the positive refreshInterval and idleTimeOut so the thread wakes often
     * enough for both. Refresh 300 and idle 120 give 120. Refresh 300 and idle -1 give 300. Both
     * below 1 give 0, which parks the thread, except that an idleTimeOut of exactly 0 gives
     * minPoolMgmtCycle.
     */
    private int calPoolMgmtCycle()
    {
        if(refreshInterval<1){
            if(idleTimeOut<1)
            {
                if(idleTimeOut==0)
                return this.minPoolMgmtCycle;
                else
                return 0;

            }
            else
            return this.idleTimeOut;
        }else{

            if(idleTimeOut<1)
            return this.refreshInterval;
            else
            {
                if(idleTimeOut<this.refreshInterval)
                return this.idleTimeOut;
                else
                return this.refreshInterval;
            }
        }
    }

    public void addPoolListener(PoolListener poolListener)
    {
        poolListeners.add(poolListener);
        this.poolListenersSize=poolListeners.size();
    }

    public void removePoolListener(PoolListener poolListener)
    {
        poolListeners.remove(poolListener);
        this.poolListenersSize=poolListeners.size();
    }

    /**
     * Checks a property set without building a pool, and only sizes of 0 or more are compared.
     * INITIAL_SIZE=3 with MIN_SIZE=2 throws. With MIN_SIZE absent, INITIAL_SIZE=3 with MAX_SIZE=2
     * throws.
     */
    public static void validate(Properties properties)
        throws IllegalArgumentException
    {
        String minSI = properties.getProperty(MIN_SIZE);
        String maxSI = properties.getProperty(MAX_SIZE);
	String initPoolSI = properties.getProperty(INITIAL_SIZE);
	int initPoolS = -1000;
	int minSize = -1000;

        int maxSize = -1000;

	if (initPoolSI!=null)
	initPoolS = Integer.parseInt(initPoolSI);

	//get minSize
	if (minSI!=null)
        minSize = Integer.parseInt(minSI);

        //get maxSize
        if (maxSI!=null)
        maxSize = Integer.parseInt(maxSI);


        if (minSize>-1)
        {
        	if ((initPoolS > minSize))
        	{
			throw new IllegalArgumentException(
           				"minPoolSize cannot be lesser than initialPoolSize");
        	}
        }

        //minsize is specified i need not check for max
        if (maxSize>-1)
        {
            if (minSize != -1000)
            {
            	if (minSize>maxSize)
            	{
                    throw new IllegalArgumentException(
                    	"minPoolSize cannot be greater than maxPoolSize");
            	}
            }
            else
            {
            	if ((initPoolS>maxSize))
            	{
                    throw new IllegalArgumentException(
                    	"maxPoolSize cannot be lesser than initialPoolSize");
            	}
            }

        }

    }

	public ObjectFactory getObjectFactory() {
		return factory;
	}

	/**
	 * Pairs a free object with the time it was put into the free pool.
	 */
	public class Entry
    {
		public Object poolObject;
		public long timeStamp;

		public Entry(Object obj, long time)
        {
			poolObject = obj;
			timeStamp  = time;
            return;
		}

		public long getTime()   { return timeStamp;  }
		public Object getObject(){ return poolObject; }

    }

	//Code for the Pool Management Thread
	//Make it starve when the thread cycle is 0 seconds.
	static class PoolMgmtThread extends Thread
    {

        private ShrinkingPool pool;
        private boolean inWaitState;

        PoolMgmtThread(ShrinkingPool p)
        {
            this.pool = p;
            inWaitState = false;
        }

        /**
         * Only sets the cycle to 0. The thread finishes its current timed wait and then waits
         * until enable is called.
         */
        public void disable()
        {
            if (PLogger.isDebugLoggable())
            {
                pLogger.debug("Pool mgmt thread is being disable");
            }
            pool.setPoolMgmtCycle(0);
            return;
        }

        public void enable()
        {
            if (PLogger.isDebugLoggable())
            {
                pLogger.debug("Pool mgmt thread enable");
            }
            // Notifies only when the thread reports that it is waiting.
            synchronized (this)
            {
                if (inWaitState)
                    this.notifyAll();
            }
        }

        public void run()
        {
            if (PLogger.isDebugLoggable())
            {
                pLogger.debug("run():Pool mgmt thread had started");
            }
            // The first pass runs as soon as the thread starts, so the free pool is filled up to
            // initialSize on this thread, not in the constructor. lastIdleTimeOutChecked and
            // lastRefreshed start at 0, so both checks are due on that first pass.
            pool.cleanUp();
            _run();
            // unregister
            MelnotecThreadManager.getThreadManager().unregisterThread(this,pool.poolName);
        }

        /**
         * Synchronized on this thread object so the waits here and the notifyAll in enable share
         * one monitor. A positive cycle sleeps that many seconds between cleanUp passes; 300 gives
         * wait(300000). A cycle of 0 or less waits until enable is called. Any Throwable is caught
         * so one failing pass does not end the loop, which runs while pool.active is true.
         */
        private synchronized void _run()
        {
            while (pool.active == true)
            {
        try {
                //if the thread cycle is > 0 then we will sleep unitl sometime
                    if (pool.poolMgmtCycle > 0)
                    {
                        try
                        {
                            inWaitState = true;
                            wait(pool.poolMgmtCycle * 1000);
			    inWaitState = false;
                        }
                        catch (InterruptedException ie)
                        {
                            if (PLogger.isDebugLoggable())
                            {
                                pLogger.debug("PoolManagement Thread is interrupted",ie);
                            }
                        }

                        // Re-read after waking because disable or setPoolMgmtCycle(0) may have set
                        // the cycle to 0 during the wait; then no cleanUp pass runs.
                        if(pool.poolMgmtCycle>0)
                        pool.cleanUp();
                    }

                  else
                    {
                        try
                        {
                            inWaitState = true;
                            wait();
			    inWaitState = false;
                        }
                        catch (InterruptedException ie)
                        {
                            if (PLogger.isDebugLoggable())
                            {
                                pLogger.debug("PoolManagement Thread is interrupted ",ie);
                            }
                        }
                    }
        } catch (Throwable t) { inWaitState = false; }
            }
        }
    }

}
