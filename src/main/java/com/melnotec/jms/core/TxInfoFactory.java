package com.melnotec.jms.core;

import com.melnotec.util.pool.ObjectFactory;

/**
 * This class is an implementation of object factory
 * for TxInfo objects. Used by the ObjectPool class.
 */
public class TxInfoFactory implements ObjectFactory {
	
	/**
	 * Constructor TxInfoFactory.
	 */
	public TxInfoFactory(){
		super();
	}

	
	/**
	 * Always returns a new instance of the TxInfo object.
	 * @return TxInfo object
	 */
	public Object create() throws Exception{
		// Each call yields an empty TxInfo with no xid, status NO_TRANSACTION and no resources.
		return new TxInfo();		
	}
	
	/**
	 * Takes the TxInfo object to be destroyed. Nothing is done with it.
	 * @param extractedInfoObj the object to be destroyed
	 */
	public void destroyObject(Object extractedInfoObj) {
		
	}

}
