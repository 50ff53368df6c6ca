package com.melnotec.transport.common;

import com.melnotec.services.transport.spi.ServiceRequest;

import java.util.Properties;

/**
 * 
 * This is the base implementation of {@link ServiceRequest}. The
 * {@link ServiceRequest} implementation should extend from this class. All
 * common operations like setting the source name, proctocl and etc.. can be
 * performed by the {@link AbstractServiceRequest}
 * 
 * @see ServiceRequest
 */
public abstract class AbstractServiceRequest implements ServiceRequest {

	protected String requestSourceName;
	protected short requestProtocol;

	public AbstractServiceRequest() {

	}

	public String getRequestSourceName() {
		return requestSourceName;
	}

	public short getRequestProtocol() {
		return requestProtocol;
	}

	public void setRequestSourceName(String requestSourceName) {
		this.requestSourceName = requestSourceName;
	}

	public void setRequestProtocol(short requestProtocol) {
		this.requestProtocol = requestProtocol;
	}

	public abstract Object getServiceRequestData();

	public abstract Properties getServiceRequestProperties();

	public abstract String getServiceRequestType();

	public abstract String getServiceRequestName();
}
