package com.melnotec.util.rmi;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.rmi.Remote;
import java.rmi.server.RemoteCall;

/**
 * This interface has to be implemented by an implimentation which 
 * wants to add its own context data to remote calls.
 *  
 * 
 * ContextPropagationListener 
 *
 */
public interface ContextPropagationListener
{
	
	/**
	 * This method is called by the UnicastRef2 when it wants to marshall the Custom Call Data.
	 * @param out - Object OutputStream to which the custom data to be marshalled. 
	 * @throws IOException
	 */
	public void marshalCustomCallData(ObjectOutput out) throws IOException;
	
	public void unmarshalCustomCallData(ObjectInput in) throws IOException, ClassNotFoundException;
	/**
	 * This method is called by the UnicastRef2 when it wants to marshall the Custom Call Data.
	 * 
	 * @return - Returns true it wants to include the custom data. 
	 * @throws IOException
	 */
	public boolean handleMarshalCustomCallData() throws IOException;
	
	public void postDispatch(Remote obj, RemoteCall call)throws IOException ;
	
	/**
	 * @return - Returns the Header mask unique to the Implementation.
	 */
	public byte getHeaderMask();
}
