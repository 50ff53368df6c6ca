/*
 * Both constructors only pass their arguments on to NestedException.
 */
package com.melnotec.services.cluster;

import com.melnotec.util.exception.NestedException;

public class SyncException extends NestedException {
	
	public SyncException(){
		super();
	}
	
	public SyncException(String msg){
		super(msg);
	}

}
