package com.melnotec.util.pool;

/**
 * To listen to various configuration events of a pool.
 * The PoolListener is used to listen to an event like when an object is released to 
 * the pool, when an object is created etc. An Object implementing the PoolListener interface
 * can be added to a <code>Pool</code> through {@link Pool#addPoolListener(PoolListener)}
 *  
 * 
 */
public interface PoolListener {

    /**
     * To notify when an object is created for the pool.
     * 
     * @param obj - Object created for the pool.
     * @param size - total size of the pool
     */
    public void objectCreated(Object obj, int size);

    /**
     * To notify when an object is released to the pool.
     * 
     * @param obj - the object released to the pool.
     * @param size - the total size of the pool
     */
    public void objectReleased(Object obj, int size);
}
