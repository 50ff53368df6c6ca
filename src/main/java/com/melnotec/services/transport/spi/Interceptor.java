package com.melnotec.services.transport.spi;

import java.io.Serializable;
import java.util.Properties;

/**
 * Transforms outgoing data with encode and incoming data with decode, in object form or byte form;
 * decode of a form should undo encode of the same form.
 */
public interface Interceptor {

	/**
	 * This can be used for searching and modifying this interceptor.
	 * The name should be unique. 
	 * @return Name given this interceptor.
	 */
	public  String getName();
	
	/**
	 * Each interceptor has a type, which can be used to search and modify this object
	 * To give more than one interceptor with the same type, the getName() can be used for differntiation
	 * @return
	 */
	public String getType();
	
	/**
	 * The object and byte forms are separate paths; encoding in one form is undone only by
	 * decoding in that same form.
	 */
	public Serializable encode(Serializable data);
    
    public byte[] encode(byte[] data);
    
    public Serializable decode(Serializable data);
    
    public byte[] decode(byte[] data);
    
    /**
     * Used to get the properties of this interceptor
     * @return
     */
    public Properties getProperties();
    
    /**
     * @param propName Name of the properties
     * @param propValue value of the properties
     */
    public void setProperty(String propName, String propValue);
    
    /**
     * Used to set all the properties for this interceptor
     * @param property
     */
    public void setProperties(Properties property);
}
