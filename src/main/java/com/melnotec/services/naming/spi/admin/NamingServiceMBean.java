package com.melnotec.services.naming.spi.admin;

import com.melnotec.services.admin.base.J2EEResource;

/**
     * This is the server managed proxy interface for the Naming Service in the
     * application server. This interface defines the functionality exposed
     * for naming objects.
     */

public interface NamingServiceMBean extends J2EEResource {

    /**
     * All the EJB names that are bound in the Naming Service.
     */
    public String[] listEJBNames();

        /**
     * All the jndi names of EJBs.
     */
    public String[] listEJBJndiNames();


    /**
     * Local Names of Ejb (available to webapps) in this application.
     */
    public String[] listEJBLocalNames();


    /**
     * All non-EJB Names that are in context java:comp/env/
     */
    public String[] listResourceNames();

    /**
     * All other entries
     */
    public String[] listExternalNames();


    /**
     * Low level functions.
     */

    /**
     * A method to unbind the given JNDI Name.
     */
    public boolean unbind(String jndiName);

    /**
     * A method to bind the given JNDI Name with the specified Object
     */
    public boolean bind(String jndiName, Object object);

    /**
     * A method to rebind the given JNDI Name to the specified Object
     */
    public boolean rebind(String jndiName, Object object);


}
