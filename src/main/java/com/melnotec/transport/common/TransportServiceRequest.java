/*
 * Describes a service call sent over a transport: a name, a type, a Properties set and a data
 * object, plus the source name and protocol kept in fields inherited from AbstractServiceRequest.
 * Everything but the data is fixed once constructed; setServiceRequestData lets the payload be
 * replaced without building a new request. The Properties object is kept by reference.
 */
package com.melnotec.transport.common;

import com.melnotec.services.transport.spi.ServiceRequest;

import java.util.Properties;

public class TransportServiceRequest extends AbstractServiceRequest implements
		ServiceRequest {

	private Properties serviceRequestProperties;
	private Object serviceRequestData;
	private String serviceRequestName;
	private String serviceRequestType;

	public TransportServiceRequest(String serviceRequestName,
			String serviceRequestType, Properties serviceRequestProperties,
			Object serviceRequestData, String requestSourceName,
			short requestProtocol) {
		super();
		
		this.serviceRequestName = serviceRequestName;
		this.serviceRequestType = serviceRequestType;
		this.serviceRequestProperties = serviceRequestProperties;
		this.serviceRequestData = serviceRequestData;
		// These are assigned after super() returns, so the superclass constructor still sees them
		// unset, as null and 0.
		super.requestSourceName=requestSourceName;
		super.requestProtocol=requestProtocol;
	}

	/**
	 * Method getServiceRequestName.
	 * 
	 * @return String
	 * 
	 * @see com.melnotec.services.transport.spi.ServiceRequest#getServiceRequestName()
	 */
	public String getServiceRequestName() {

		return serviceRequestName;
	}

	/**
	 * Method getServiceRequestType.
	 * 
	 * @return String
	 * 
	 * @see com.melnotec.services.transport.spi.ServiceRequest#getServiceRequestType()
	 */
	public String getServiceRequestType() {
		return serviceRequestType;
	}

	/**
	 * Method getServiceRequestProperties.
	 * 
	 * @return Properties
	 * 
	 * @see com.melnotec.services.transport.spi.ServiceRequest#getServiceRequestProperties()
	 */
	public Properties getServiceRequestProperties() {
		return serviceRequestProperties;
	}

	/**
	 * Method getServiceRequestData.
	 * 
	 * @return Object
	 * 
	 * @see com.melnotec.services.transport.spi.ServiceRequest#getServiceRequestData()
	 */
	public Object getServiceRequestData() {
		return serviceRequestData;
	}
	
	public void setServiceRequestData(Object data){
		this.serviceRequestData=data;
	}
	
	/**
	 * Leaves out the data, source name and protocol; for name "ping", type "sync" and empty
	 * properties it gives "Name [ping] Type[sync] Properties[{}] " with a trailing space.
	 */
	public String toString(){
		StringBuffer sb=new StringBuffer();
		sb.append("Name [");
		sb.append(serviceRequestName);
		sb.append("]");
		
		sb.append(" Type[");
		sb.append(serviceRequestType);
		sb.append("]");
		
		sb.append(" Properties[");
		sb.append(serviceRequestProperties);
		sb.append("] ");
		
		return sb.toString();
	}

}
