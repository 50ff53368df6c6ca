package com.melnotec.util.io;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;

/**
 * ObjectInputStream with Classloader.
 */
public class ObjectInputStream_ extends ObjectInputStream {
	
	private ClassLoader loader;
	
	public ObjectInputStream_(ByteArrayInputStream in, ClassLoader l) throws Exception {
		super(in);
		loader = l;		
	}

	public ObjectInputStream_(FileInputStream in, ClassLoader l) throws Exception {
		super(in);
		loader = l;		
	}
	
	public ObjectInputStream_(FileInputStream in) throws Exception {		
		this(in, null);
	}
	
	/**
	 * With a loader, every class (arrays too) is resolved through that loader; without one, the
	 * default resolution applies.
	 */
	protected Class resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
		if ( loader == null ){
			return super.resolveClass(desc);
		}else {
			return Class.forName(desc.getName(), false, loader);
		}
	}

}
