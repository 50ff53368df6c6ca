package com.melnotec.util.io;

import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.OutputStream;

import javax.ejb.EJBHome;
import javax.ejb.EJBObject;

/**
 * Class that replaces incoming <code>Object</code> with another.
 */
public class ObjectOutputStream_ extends ObjectOutputStream {

	/**
	 * Creates an ObjectOutputStream_ that writes to the specified OutputStream.
	 * Replacing of the object is enabled.
	 * 
	 * @param out The OutputStream to wrap.
	 * @throws Exception 
	 */
	public ObjectOutputStream_(OutputStream out) throws Exception {
		super(out);
		// Without this the stream never calls replaceObject.
		enableReplaceObject(true);
	}
	/**
	 * Substitutes input object with another object. If the incoming object is
	 * an EJBHome or EJBObject, an exception is thrown.
	 * 
	 * @param obj The object to be substituted
	 * @return The substituted object.
	 * @throws IOException
	 */
	protected Object replaceObject(Object obj) throws IOException {
		// An unchecked IllegalArgumentException aborts the write; all other objects pass through
		// unchanged.
		if (obj instanceof EJBHome || obj instanceof EJBObject)
			throw new IllegalArgumentException("Can't serialize, this is Remote");			
		return obj;	
	}

}
