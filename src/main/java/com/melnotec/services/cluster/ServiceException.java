package com.melnotec.services.cluster;

import com.melnotec.util.exception.NestedException;

/**
 * Thrown by the cluster service and its load balancers when a request cannot be served, for
 * example when no node of the cluster is present.
 */
public class ServiceException extends NestedException {

	public ServiceException(String msg){
		super(msg);
	}

}
