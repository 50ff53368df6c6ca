package com.melnotec.util.pool;

/**
 * Applications implementing this interface would be able to add a list of <code>ObjectFactory</code>.
 * The <code>ObjectFactory</code> when added is used to create the objects and resources when its time 
 * to manage it. i.e use the ObjectFactory have an object. At the same time it should have the 
 * resposibility of destroying the object when the managed object is removed/not used.
 * 
 *
 */
public interface ObjectFactoryManager extends ObjectFactory {


    /**
     * To add the ObjectFactory.
     * 
     * @param factory - ObjectFactory to be added.
     */
    public void addObjectFactory(ObjectFactory factory);
    

    /**
     * To remove an ObjectFactory. 
     * 
     * @param factoryToBeRemoved - ObjectFactory to be removed.
     */
    public void removeObjectFactory(ObjectFactory factoryToBeRemoved);
    
}
