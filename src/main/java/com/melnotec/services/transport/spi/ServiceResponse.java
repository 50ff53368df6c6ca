/*
 * Describes the outcome of a service request: name, type, a boolean status, result data, the
 * request it answers and any execution error as a Throwable. The constants pair response
 * identifiers with readable _NAME phrases, mostly mirroring the request kinds in ServiceRequest.
 */
package com.melnotec.services.transport.spi;

public interface ServiceResponse 
{
	public static final String SERVER_START_RESPONSE = "Server-Start-Response";
	public static final String SERVER_START_RESPONSE_NAME = "Response For Server Socket Connection Request";
	
	/**
	 * Unlike the other identifiers, this value is a phrase that embeds the Server-Open-Request
	 * identifier.
	 */
	public static final String SERVER_OPEN_RESPONSE = "Response for Server-Open-Request";
	public static final String SERVER_OPEN_RESPONSE_NAME = "Response For opening the server socket";
	
	public static final String SERVER_STOP_RESPONSE = "Server-Stop-Response";
	public static final String SERVER_STOP_RESPONSE_NAME = "Response For Closing Server Socket";
	
	public static final String ACCEPT_CLIENT_CONNECTION_RESPONSE = "Accept-Client-Response";
	public static final String ACCEPT_CLIENT_CONNECTION_RESPONSE_NAME = "Response For accepting client connection";
	
	/**
	 * Not to be confused with ACCEPT_CLIENT_CONNECTION_RESPONSE; the two identifiers share words
	 * in another order.
	 */
	public static final String CLIENT_CONNECTION_ACCEPTED_RESPONSE 
	= "Client-Request-Accept-Response";
	public static final String CLIENT_CONNECTION_ACCEPTED_RESPONSE_NAME 
	= "Response of connection from client accepted"; 
	
	public static final String TRANSPORT_ACCEPTED_RESPONSE 
	= "Transport-Request-Accepted";
	public static final String TRANSPORT_ACCEPTED_RESPONSE_NAME 
	= "Request for transport accepted.";

	/**
	 * The identifier reads Connection-Initiation-Response, while the matching request identifier
	 * in ServiceRequest is Transport-Request.
	 */
	public static final String TRANSPORT_INITIATION_RESPONSE 
	= "Connection-Initiation-Response";
	public static final String TRANSPORT_INITIATION_RESPONSE_NAME 
	= "Response for connection to the server from the client";
	
	public static final String TRANSPORT_TERMINATION_RESPONSE 
	= "Connection-Termination-Response";
	public static final String TRANSPORT_TERMINATION_RESPONSE_NAME 
	= "Response for closing the connection to the server";
	
	public String getServiceResponseName();
	
	public String getServiceResponseType();
	
	public boolean getServiceResponseStatus();
	
	public Object getServiceResponseData();
	
	public ServiceRequest getRequestForResponse();
	
	public Throwable getServiceExecutionError();
	
}
