/*
 * Holds a stateful session stub together with its primary key and application name, so that the
 * stub can be rebuilt later. setStub takes the key and the name from the first stub it receives,
 * through KeyProvider, and keeps them from then on. constructNewStub runs _constructNewStub, under
 * lookupSubject through SecurityHelper.doAs when a subject is set, and turns any failure into a
 * RuntimeException. _constructNewStub looks up jndiName to work out the new ip, then asks the
 * session persistence manager to reactivate the session by its key, and installs the stub it
 * returns through setStub.
 */
package com.melnotec.naming.cluster.wrappers;

import com.melnotec.services.ejb.spi.KeyProvider;
import com.melnotec.services.ejb.spi.SessionPersistence;
import com.melnotec.services.framework.exception.ServiceUnavailableException;
import com.melnotec.services.framework.kernel.ServerKernelImpl;
import com.melnotec.services.naming.spi.NamingService;
import com.melnotec.services.security.spi.SecurityHelper;
import com.melnotec.util.messages.PLogger;
import com.melnotec.util.naming.StubWrapper;

import java.net.InetAddress;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;
import java.util.Hashtable;

import javax.naming.InitialContext;

public abstract class StatefullSessionWrapperBase
    extends RemoteWrapperBase{
		private static PLogger logger = PLogger.getLogger(StatefullSessionWrapperBase.class.getName());

    /**
     * Set only once, from the first stub passed to setStub, so every rebuild reactivates the same
     * session key.
     */
    protected Object pkObject;
  
    protected String appName;

    /*
     *  (non-Javadoc)
     * @see com.melnotec.util.naming.StubWrapper#setStub(java.rmi.Remote)
     */
    public void setStub(Remote stub) throws RemoteException {
    	super.setStub(stub);
        try {
            // A stub installed later by _constructNewStub does not overwrite the key or the name
            // already held.
            if (pkObject == null) {
                pkObject = ((KeyProvider) stub).getPrimaryKeyObject();
            }
            
            if(appName == null)
            {
            	appName =  ((KeyProvider)stub).getAppName();
            }
               
        } catch (RemoteException e) {
            
            throw e;
        }
    }

    protected void constructNewStub() {
    	logger.debug("trying to construct new stub");
    	
    	if (lookupSubject != null) {
    		try {
                    SecurityHelper.doAs(lookupSubject, new PrivilegedExceptionAction() {
                        public Object run() throws Exception {
                        	_constructNewStub();
                            return null;
                        }
                    });
                } catch (PrivilegedActionException e) {
                	Exception ex = e.getException();
                	throw new RuntimeException("Exception occured while contructing new stub");
                } 
        } else {
            try {
            	_constructNewStub();
            } catch (Exception e) {
            	logger.debug("error in constructing new stub:lookup subject is null", e);
            	throw new RuntimeException("Exception occured while contructing new stub");
            }
        }

    }
    
   protected void _constructNewStub() throws Exception
    {
    	
		Hashtable env = new Hashtable();		
		
		if (getIcProps() != null) {
			env.putAll(getIcProps());
		}

	    // The current ip goes into the lookup environment under the clearcache key; entries copied
	    // from getIcProps with that same key are replaced.
	    env.put("com.melnotec.naming.clearcache",ip);
	    
		InitialContext ctx = new InitialContext(env);
		try {
		Object obj = null;
		obj = ctx.lookup(jndiName);

		int portNumber = 0;
		
		// When the lookup yields a StubWrapper, only its ip is used; the stub itself comes from
		// the persistence manager below.
		if (obj instanceof StubWrapper) {
			logger.debug("_constructing new stub:obj is a stubwrapper");
			
			StubWrapper sw = (StubWrapper) obj;
			setIp(sw.getIp());
		} else {
			try {
				NamingService ns = null;

				ns = (NamingService) ServerKernelImpl.getDefaultKernel().getServiceBus().getService(
						"NamingService");

				portNumber = ns.getServicePort();

			} catch (ServiceUnavailableException sue) {
				logger.debug("could not get naming service.", sue);
				throw new Exception("could not get naming service");
			}

			String ipAddress = InetAddress.getLocalHost().getHostAddress();
			
			setIp( ipAddress + ":" + portNumber);
		}

		 SessionPersistence pm = (SessionPersistence) ctx.lookup("_MelnotecInternalBindings/_SessionPersistenceManager");
		 // Uses the current stub's class, so a stub must already be set. The name is cut at the
		 // last "_Stub": "AccountBean_Stub" gives "AccountBean". If the class name has no "_Stub",
		 // lastIndexOf returns -1 and substring throws StringIndexOutOfBoundsException.
		 String stubClassName = stub.getClass().getName();
		 String ejbName = stubClassName.substring(0, stubClassName.lastIndexOf("_Stub"));
		 // pkObject must be non-null here, because toString is called on it.
		 setStub(pm.activateRISession(pkObject.toString(), jndiName, ejbName,appName));
		} finally {
			// The context is closed even when a lookup or the activation throws.
			ctx.close();
		}

		
	}

	private static final long serialVersionUID = 1837504218878827842L;
}
