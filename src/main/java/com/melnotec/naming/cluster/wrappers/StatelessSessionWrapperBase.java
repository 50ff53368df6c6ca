/*
 * Rebuilds a stateless session stub by looking up the home object bound under jndiName and calling
 * its no-argument create method through reflection. constructNewStub runs _constructNewStub, under
 * lookupSubject through SecurityHelper.doAs when a subject is set, logs any failure, and throws it
 * as a RuntimeException. If create returns a StubWrapper, its stub and ip are copied. Otherwise
 * the raw remote object is turned into a stub, and ip becomes the local host address plus the
 * naming service port.
 */
package com.melnotec.naming.cluster.wrappers;

import com.melnotec.services.framework.exception.ServiceUnavailableException;
import com.melnotec.services.framework.kernel.ServerKernelImpl;
import com.melnotec.services.naming.spi.NamingService;
import com.melnotec.services.security.spi.SecurityHelper;
import com.melnotec.util.messages.PLogger;
import com.melnotec.util.naming.StubWrapper;

import java.lang.reflect.Method;
import java.net.InetAddress;
import java.rmi.Remote;
import java.rmi.server.RemoteObject;
import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;
import java.util.Hashtable;

import javax.naming.InitialContext;

public abstract class StatelessSessionWrapperBase extends RemoteWrapperBase {
    private static PLogger logger = PLogger.getLogger(StatelessSessionWrapperBase.class.getName());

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
                    // The cause is logged here because the RuntimeException thrown next does not
                    // carry it.
                    logger.debug("error in constructing new stub:", ex);
            		throw new RuntimeException(
    				"Exception occured while contructing new stub");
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

	    // The current ip goes into the environment under the clearcache key and replaces any entry
	    // with that key taken from getIcProps.
	    env.put("com.melnotec.naming.clearcache",ip);
	    
		InitialContext ctx = new InitialContext(env);
		try {
		Object home = null;
			home = ctx.lookup(jndiName);

		// getDeclaredMethod finds only a public-or-not create declared on the home's own class
		// with no parameters, not one that is only inherited. An exception thrown inside create
		// comes back wrapped in InvocationTargetException.
		Method create = home.getClass().getDeclaredMethod("create");
		Object obj = create.invoke(home);

		int portNumber = 0;
		
		if (obj instanceof StubWrapper) {
			logger.debug("_constructing new stub:obj is a stubwrapper");
			
			StubWrapper sw = (StubWrapper) obj;
			setStub(sw.getStub());
			setIp(sw.getIp());
		} else {
			// RemoteObject.toStub needs obj to be an exported Remote; otherwise it throws
			// NoSuchObjectException. The stub is set before the naming service is consulted, so a
			// failure below leaves the new stub with the old ip.
			setStub(RemoteObject.toStub((Remote) obj));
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
			setIp(ipAddress + ":" + portNumber);

		}
		} finally {
			ctx.close();
		}

	}

	private static final long serialVersionUID = -7475760496880319591L;
}
