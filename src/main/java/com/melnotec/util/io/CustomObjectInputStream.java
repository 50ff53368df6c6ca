/*
 * Deserializes objects while resolving their classes through a supplied class loader, falling back
 * to default resolution when none is given.
 */
package com.melnotec.util.io;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;

public class CustomObjectInputStream extends ObjectInputStream {

	private ClassLoader loader;

	public CustomObjectInputStream(InputStream in, ClassLoader loader) throws IOException{
		super(in);
		this.loader = loader;
	}

	public CustomObjectInputStream(InputStream in) throws IOException{
		this(in, null);
	}

	protected Class resolveClass(ObjectStreamClass desc)
		throws IOException, ClassNotFoundException {
		
		if(loader == null){
			return super.resolveClass(desc);
		}	
		// Array descriptor names such as "[Ljava.lang.String;" go through Class.forName, since
		// loadClass does not accept that array form.
		if (desc.getName().startsWith("[")) {
			return Class.forName(desc.getName(), false /*should we re run static*/, loader);
		}

		return loader.loadClass(desc.getName()); // will now throw ClassNotFound if not in App's CL.
	}
}
