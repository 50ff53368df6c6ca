/*
 * Minimal ObjectFactory that makes plain PoolObject instances and destroys them by closing them; a
 * creation failure is logged at debug level and rethrown as a generic Exception.
 */
package com.melnotec.util.pool;

import com.melnotec.util.messages.PLogger;

/**
 * To handle the creation and destruction of Pooled resources.
 */
public class PseudoObjectFactory implements ObjectFactory {

    private static PLogger pLogger = PLogger.getLogger(PseudoObjectFactory.class.getName());
    
    /**
     * @see com.melnotec.util.pool.ObjectFactory#create()
     */
    public Object create() throws Exception {
        PoolObject poolObject = null;
        try{
            poolObject = new PoolObject();
        } catch(Exception e){
            pLogger.debug("Exception occured while creating an instance of PoolObject", e);
            throw new Exception("Exception occured while creating an instance of PoolObject");
        }
        return poolObject;
    }

    /**
     * @see com.melnotec.util.pool.ObjectFactory#destroyObject(java.lang.Object)
     */
    public void destroyObject(Object obj) {
        // The cast throws ClassCastException for any object that is not a PoolObject, and a null
        // argument fails at close.
        PoolObject poolObject = (PoolObject)obj;
        poolObject.close();
    }

}
