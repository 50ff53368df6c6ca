package com.melnotec.util.pool;

/**
 * To create and destroy objects for a Pool.
 */
public interface ObjectFactory {

    /**
     * Create is used by the pool to instantiate/create the objects. The
     * objects could be system resources like DBConnection or Objects like
     * Socket. User should know what kind of objects are handled by the
     * <code>ObjectFactory</code>
     *
     * @return Object
     * @throws Exception
     */
    public Object create() throws Exception;


    /**
     * Used to handle the removal of a particular object from the pool.
     * To remove an object from the pool, release all the resources held by the Object.
     *
     * @param obj - object to be destroyed
     */
    public void destroyObject(Object obj);
}
