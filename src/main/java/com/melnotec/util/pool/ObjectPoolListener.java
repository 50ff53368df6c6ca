package com.melnotec.util.pool;

/*
 * Listener for the ObjectPool. The applications should implement the interfaces to 
 * get the notifications regarding the various events occuring in the pool.  
 *
 *
 */
public interface ObjectPoolListener {

    /**
     * Used to notify that the object has been created by the Object Factory.
     * 
     * @param poolID - id of the pool.
     * @param obj - the created object.
     * @param count - count of objects created by the pool.
     * @param limit - the pool limit.
     */
    public void objectCreated(int poolID, Object obj, int count, int limit);

    /**
     * ObjectPool calls only objectReleased and waitingForObject. In those calls, count is its
     * createdCount and limit is its pool limit, -1 when unlimited.
     */
    public void objectAvailable(int poolID, Object obj, int count, int limit);

    public void objectReleased(int poolID, Object obj, int count, int limit);

    public void waitingForObject(int poolID, int count, int limit);
}
