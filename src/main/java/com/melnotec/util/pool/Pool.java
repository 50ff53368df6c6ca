package com.melnotec.util.pool;

import java.util.Properties;

/**
 * The Pool Specification
 */

public interface Pool {

    /**
     * Provides an Object from the pool. The pool defines an object in own
     * perspective. For example, if we are creating a pool of Socket objects,
     * the object is returned after some initialization. If we are creating a
     * pool of DBConnection objects, then the object is a reserved DBConnection
     * instance.
     * 
     * @return Object - object that could be used by clients
     * @throws PoolException - if pool is not initialized properly
     */
    public Object getObject() throws PoolException;

    /**
     * Provides an Object from the pool waiting for t millis if no object is
     * available. The pool defines an object in own perspective. For example,
     * if we are creating a pool of Socket objects, the object is returned
     * after some initialization. If we are creating a pool of DBConnection
     * objects, then the object is a reserved DBConnection instance.
     * 
     * @return Object - object that could be used by clients
     * @throws PoolException - if pool is not initialized properly
     */
    public Object getObject(long t) throws PoolException;

    /**
     * Used by the Client to release an object to the pool. The release should
     * have a notification mechanism, if there is any other
     * client/ObjectFactory/Thread waiting for this object release.
     * 
     * @param object - object to be released
     * @return boolean - if released successfully
     */
    public boolean release(Object object);

    /**
     * A Pool can have a set of properties associated with itself. For example,
     * if we are creating a ServerConnection pool, then the pool has a set of
     * properties like "pool.maxSize", "pool.minSize", etc. A user can specify
     * a property - value pair.
     * 
     * @param name - name of the property
     * @param value - value for the property
     */
    public void setPoolProperty(String name, String value);

    /**
     * To retrieve the value for a property of this pool. Pool has a set of
     * attributes related to the pool. Users have the possibility of specifying
     * values for the attributes.
     * 
     * @param propertyName - name of property for which value is requested
     * @return String - value for the property of type <strong>String</strong>
     */
    public String getPoolProperty(String propertyName);

    /**
     * The set of all properties for a Pool. A pool would have a set of
     * properties. If it is only the default values, then all the properties
     * contain default values.
     * 
     * @return Properties - set of all properties
     */
    public Properties getPoolProperties();

    /**
     * Properties could be set to a pool as a grouped object.
     * 
     * @param properties - A collection of properties to be configured to
     *        the pool.
     */
    public void setPoolProperties(Properties properties);

    /**
     * An implemented pool should have a provision for triggering events as
     * necessary. A PoolListener could be added to a Pool to listen on the
     * events from a pool.
     * 
     * @param listener -
     *            PoolListener to be added
     */
    public void addPoolListener(PoolListener listener);

    /**
     * A PoolListener to be removed should be specified
     * 
     * @param listener -
     *            PoolListener to be removed
     */
    public void removePoolListener(PoolListener listener);
    
    /**
     * Unlike getObject, this declares no PoolException, so implementations must handle failures
     * while destroying objects themselves. The PoolListener taken by addPoolListener is the
     * two-method listener; ShrinkingPoolListener extends it, so it can be registered too.
     */
    public void destroyPool();

}
