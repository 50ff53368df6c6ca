/*
 * Describes a service request by name, type, a Properties bag and an arbitrary data object, and
 * defines request kinds for starting, opening and stopping a server, accepting clients, and
 * opening and closing transports. Most kinds are a pair of constants: a short hyphenated
 * identifier and a longer readable phrase under the same name with a _NAME suffix.
 */
package com.melnotec.services.transport.spi;

import java.util.Properties;

public interface ServiceRequest 
{
	
	public static final String SERVER_START_REQUEST 
	= "Server-Start-Request";
	public static final String SERVER_START_REQUEST_NAME 
	= "Request For Server Socket Connection";
	
	public static final String SERVER_OPEN_REQUEST 
	= "Server-Open-Request";
	public static final String SERVER_OPEN_REQUEST_NAME 
	= "Request For opening the server socket";
	
	public static final String SERVER_STOP_REQUEST 
	= "Server-Stop-Request";
	public static final String SERVER_STOP_REQUEST_NAME 
	= "Request For Closing Server Socket";
	
	/**
	 * Not to be confused with CLIENT_CONNECTION_ACCEPTED_REQUEST, whose identifier uses the same
	 * words in another order.
	 */
	public static final String ACCEPT_CLIENT_CONNECTION_REQUEST 
	= "Accept-Client-Request";
	public static final String ACCEPT_CLIENT_CONNECTION_REQUEST_NAME 
	= "Request For accepting client connection";
	
	public static final String CLIENT_CONNECTION_ACCEPTED_REQUEST 
	= "Client-Request-Accept";
	public static final String CLIENT_CONNECTION_ACCEPTED_REQUEST_NAME 
	= "Request of connection from client accepted"; 
	
	public static final String TRANSPORT_INITIATION_REQUEST 
	= "Transport-Request";
	public static final String TRANSPORT_INITIATION_REQUEST_NAME 
	= "Request for transport to the server from the client";
	
	public static final String TRANSPORT_ACCEPTANCE_REQUEST 
	= "Transport-Acceptance-Request";
	public static final String TRANSPORT_ACCEPTANCE_REQUEST_NAME 
	= "Request for the transport accepted"; 
	
	/**
	 * The identifier text says Connection rather than Transport, matching
	 * TRANSPORT_TERMINATION_RESPONSE in ServiceResponse.
	 */
	public static final String TRANSPORT_TERMINATION_REQUEST 
	= "Connection-Termination-Request"; 
	public static final String TRANSPORT_TERMINATION_REQUEST_NAME 
	= "Request for closing the connection to the server"; 
	
	public static final String ACCEPT_TRANSPORT_TERMINATION_REQUEST 
	= "Accept-Request-For-Connection-Termination"; 
	public static final String ACCEPT_TRANSPORT_TERMINATION_REQUEST_NAME 
	= "Accept the request to close the transport"; 
	
	/**
	 * Unlike the paired constants above, this lower-case key has no readable _NAME partner.
	 */
	public static final String ACCEPT_TIME_OUT 
	= "accept-time-out"; 
	
	public String getServiceRequestName();
	
	public String getServiceRequestType();
	
	public Properties getServiceRequestProperties();
	
	public Object getServiceRequestData();
}
