/*
 * Exposes the naming service to management. The list methods turn the service's recorded names
 * into arrays. bind, rebind and unbind delegate to the service and turn a NamingException into a
 * debug log entry and a false result.
 */
package com.melnotec.naming;

import com.melnotec.services.naming.spi.admin.NamingServiceMBean;
import com.melnotec.util.messages.PLogger;

import java.util.List;

import javax.naming.NamingException;

/**
 * The NamingServiceMBean of the naming service: the names bound through its typed bind methods,
 * and bind, rebind and unbind, which answer false where the naming tree refuses them.
 */
public class NamingServiceAdmin extends NamingAdminAdapter implements NamingServiceMBean {

    private static PLogger logger = PLogger.getLogger(NamingServiceAdmin.class.getName());

    private NamingServiceImpl service;

    NamingServiceAdmin(NamingServiceImpl service) {
        this.service = service;
    }

    /**
     * The service hands out fresh copies, so the array reflects the names at call time and
     * changing it does not touch the service.
     */
    private static String[] toArray(List names) {
        return (String[]) names.toArray(new String[names.size()]);
    }

    public String[] listEJBNames() {
        // These are the names recorded by bindRemoteEJBReference.
        return toArray(service.getBoundEJBNames());
    }

    public String[] listEJBJndiNames() {
        return toArray(service.getBoundEjbJndiNames());
    }

    public String[] listEJBLocalNames() {
        return toArray(service.getBoundEjbLocalNames());
    }

    public String[] listResourceNames() {
        return toArray(service.getBoundResourceNames());
    }

    public String[] listExternalNames() {
        return toArray(service.getBoundExternalNames());
    }

    public boolean unbind(String jndiName) {
        try {
            // True is returned only when the service finishes without a NamingException; runtime
            // exceptions are not caught and reach the caller.
            service.unbind(jndiName);
            return true;
        } catch (NamingException e) {
            logger.debug("could not unbind [" + jndiName + "]", e);
            return false;
        }
    }

    public boolean bind(String jndiName, Object object) {
        try {
            service.bind(jndiName, object);
            return true;
        } catch (NamingException e) {
            logger.debug("could not bind [" + jndiName + "]", e);
            return false;
        }
    }

    public boolean rebind(String jndiName, Object object) {
        try {
            service.rebind(jndiName, object);
            return true;
        } catch (NamingException e) {
            logger.debug("could not rebind [" + jndiName + "]", e);
            return false;
        }
    }
}
