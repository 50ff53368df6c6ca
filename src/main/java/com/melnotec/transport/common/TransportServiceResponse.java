/*
 * Carries the result of a service request back to its caller. Name, type and the request being
 * answered are fixed in the constructor, while status, data and any execution error are filled in
 * afterwards through setters. Until those are called the status reads false and the data and error
 * read null, so a reader cannot tell an unset status from one explicitly set to false.
 */
package com.melnotec.transport.common;

import com.melnotec.services.transport.spi.ServiceRequest;
import com.melnotec.services.transport.spi.ServiceResponse;

public class TransportServiceResponse implements ServiceResponse {

	private String serviceResponseName;
	private String serviceResponseType;
	private boolean serviceResponseStatus;
	private Object serviceResponseData;
	/**
	 * The request this response answers, returned unchanged by getRequestForResponse.
	 */
	private ServiceRequest requestForResponse;
	private Throwable serviceExecutionError;

	public TransportServiceResponse(String serviceResponseName,
			String serviceResponseType, ServiceRequest requestForResponse) {
		super();
		this.serviceResponseName = serviceResponseName;
		this.serviceResponseType = serviceResponseType;
		this.requestForResponse = requestForResponse;
	}

	/**
	 * Method getServiceResponseName.
	 * 
	 * @return String
	 * 
	 * @see com.melnotec.services.transport.spi.ServiceResponse#getServiceResponseName()
	 */
	public String getServiceResponseName() {
		return serviceResponseName;
	}

	/**
	 * Method getServiceResponseType.
	 * 
	 * @return String
	 * 
	 * @see com.melnotec.services.transport.spi.ServiceResponse#getServiceResponseType()
	 */
	public String getServiceResponseType() {

		return serviceResponseType;
	}

	/**
	 * Method getServiceResponseStatus.
	 * 
	 * @return boolean
	 * 
	 * @see com.melnotec.services.transport.spi.ServiceResponse#getServiceResponseStatus()
	 */
	public boolean getServiceResponseStatus() {

		return this.serviceResponseStatus;
	}

	public void setServiceResponseStatus(boolean status) {

		this.serviceResponseStatus = status;
	}

	/**
	 * Method getServiceResponseData.
	 * 
	 * @return Object
	 * 
	 * @see com.melnotec.services.transport.spi.ServiceResponse#getServiceResponseData()
	 */
	public Object getServiceResponseData() {

		return this.serviceResponseData;
	}

	/**
	 * Any object, including null, is stored as given; nothing checks it against the response type.
	 */
	public void setServiceResponseData(Object responseData) {

		this.serviceResponseData = responseData;
	}

	/**
	 * Method getRequestForResponse.
	 * 
	 * @return ServiceRequest
	 * 
	 * @see com.melnotec.services.transport.spi.ServiceResponse#getRequestForResponse()
	 */
	public ServiceRequest getRequestForResponse() {

		return this.requestForResponse;
	}

	/**
	 * Method getServiceExecutionError.
	 * 
	 * @return Throwable
	 * 
	 * @see com.melnotec.services.transport.spi.ServiceResponse#getServiceExecutionError()
	 */
	public Throwable getServiceExecutionError() {
		return serviceExecutionError;
	}

	/**
	 * Recording an error leaves the status untouched; the two are set independently, so a caller
	 * wanting both must also call setServiceResponseStatus.
	 */
	public void setServiceExecutionError(Throwable exception) {
		this.serviceExecutionError = exception;
	}

}
