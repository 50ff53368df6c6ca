package com.melnotec.jms.core;

import com.melnotec.util.pool.ObjectPool;

/**
 * This class is the wrapper for the ObjectPool class
 * for TxInfo objects. This has been declared as a
 * Singleton to prevent any duplicate initializations.
 */
public class TxInfoPool extends ObjectPool{
	// The reference pointer for this Singleton object.
	private static TxInfoPool me = null;
	
	
	/**
	 * Constructor TxInfoPool.
	 */
	private TxInfoPool() {
		super();
		// Every pooled object therefore comes from TxInfoFactory.create().
		this.setObjectFactory(new TxInfoFactory());
	}
	
	/**
	 * This static method returns the reference to the 
	 * only pool object of type TxInfoPool used.
	 * @return TxInfoPool object.
	 */
	public static synchronized TxInfoPool getTxInfoPool(){
		// Built on the first call, then the same instance is returned for as long as the class is
		// loaded.
		if (me == null){
			me = new TxInfoPool();
		}
		return me;
	}
}
