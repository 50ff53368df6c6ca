package com.melnotec.util.io;

import com.melnotec.util.logging.Level;
import com.melnotec.util.logging.Tracer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.rmi.RemoteException;

import javax.ejb.EJBHome;
import javax.ejb.EJBObject;

/**
 * Deep-copies RMI arguments and return values through serialization.
 */
public class Cloner {
	//Initialize the logger.
	static private Tracer tracer = Tracer.getLogger(Cloner.class.getName());
	private static String ENABLE_PASS_BY_REFERENCE = "com.melnotec.rmi.enablepassbyreference";
	/**
	 * This flag is static, so it applies to every caller in the process.
	 */
	static private boolean passByReference = false;
	
	public Cloner() {
	}
	
	public static void setPassByReference(boolean flag){
		passByReference = flag;
	}

	/**
	 * Use Java Serialization for completely cloning an java object. This
	 * utility is specifically tuned for cloning arguements and return values
	 * in RMI calls.
	 *
	 * @param   o an java object to be cloned.
	 * @return  a cloned object, deep copy.
	 *
	 * If pass by reference is enabled through setPassByReference, cloning
	 * does not occur and the object itself is returned.
	 */
	public static Object clone(Object object, ClassLoader classLoader) throws RemoteException {
		// if reference passing is enabled just return the object.
		if(passByReference){
			return object;
		}
		// Null and EJB home or remote references are passed through uncopied.
		if (object == null ||
			object instanceof EJBHome || object instanceof EJBObject) {
			return object;
		}

		try {
			if (object instanceof Serializable) {
				ByteArrayOutputStream chanSegg = new ByteArrayOutputStream();
				ObjectOutputStream os = new ObjectOutputStream_(chanSegg);
				try {
					os.writeObject(object);
					os.flush();
				} catch (IllegalArgumentException iae) {
					return object;
				} finally {
					os.close();
				}
				 
				 ByteArrayInputStream chan = new ByteArrayInputStream(chanSegg.toByteArray());
				 ObjectInputStream_ is = new ObjectInputStream_(chan,classLoader);

				 return is.readObject();
			   }
		} catch (Exception e) {			
			tracer.log(Level.SEVERE, Cloner.class.getName(), "clone", "Error cloning " + object + '.', e);
		}
		
		// Reached for objects that are not Serializable and after any copy failure logged above.
		throw new IllegalArgumentException("95001: Non-serializable object in remote call.:"+object.getClass().getName());
	}
}
