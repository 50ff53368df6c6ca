package com.melnotec.services.transport.spi;

import com.melnotec.services.transport.exception.TransportException;

import java.io.Serializable;
import java.lang.reflect.InvocationTargetException;

/**
 * One transport connection. It sends and receives bytes or objects, invokes, closes, and holds
 * configuration for each layer.
 */
public interface Transport 
{

    /**
     * Sends the data on the communication channel over which the instance was opened.
     *
     */
    public void sendData(byte[] data, int delayInMillis) throws TransportException;
    
    /**
     * Sends a Serializable object on the virtual connection.
     * @param data The serializable object.
     * @param delayInMillis The delay in milliseconds.
     * 
     */
    public void sendData(Serializable data, int delayInMillis) throws TransportException;
    
    /**
     * Waits for recieving a Serializable object over the transport connection.
     * @param delayInMillis The delay in milliseconds.
     * @return The recieved serializable object.
     * 
     */
    public Serializable receive(int delayInMillis)
    	throws TransportException;
    
    
    /**
     * Byte-array counterpart of receive, taking the same delay argument.
     */
    public byte[] recieveInBytes(int delayInMillis) 
    	throws TransportException;
    
    /**
     * Recieves the oldest data if available.
     * @return The recieved serializable objects.
     */
    public Serializable[] recieveAll() throws TransportException;
    
	public void setTransportDataProcessor(
		TransportDataProcessor dataProcessor);
	
	public void registerTransportEventListner(
		TransportEventListener listener, 
		TransportEventFilter eventFilter);
	
	
	 /**
	  * Declares InvocationTargetException apart from TransportException, so callers can tell a
	  * failed invocation from a failed transport.
	  */
	 public Serializable invoke(Serializable args) throws InvocationTargetException,
		 TransportException;
		 
	    /**
	     * Closes the virtual connection.
	     *
	     */
	    public void close() throws TransportException;
	    
	    /**
	     * Gets the Interceptor Stack for this Transport
	     */
	    public InterceptorStack getInterceptorStack();
	    
	    public TransportInfo getTransportInfo();
	    
	/**
	 * getConfiguration returns void, so its result has to reach the caller through the passed
	 * config; set and merge take the same arguments.
	 */
	public void getConfiguration( Layer layer , Configuration config );
		
		public void setConfiguration( Layer layer , Configuration config );
		
		public void mergeConfiguration( Layer layer , Configuration config );
}
