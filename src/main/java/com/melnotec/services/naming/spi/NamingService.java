package com.melnotec.services.naming.spi;

import com.melnotec.services.framework.ManageableService;

import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.naming.NamingException;

/**
 * The service definition for the naming service.
 * Naming service provides functionality for
 * management of JNDI references.
 */
public interface NamingService extends ManageableService {

     /**
           * Key to get remote ejb ref.
       */
      public static final String REMOTE_EJB_REF_PREFIX
          = "__remoteEjbRef";

      /**
       * Name held as it stands; nothing in this interface builds names from it.
       */
      public static final String EJB_ENV_BASE = "__melnotecEjbEnvBase";

   /**
    * Context lookup string for any <env-entry>,
    * <resource-ref> or <ejb-link> entries.
    */
    public static final String ENV_CONTEXT   = "java:comp/env/";
    /**
     * Unlike ENV_CONTEXT this has no trailing slash, so a separator must be added before appending
     * a child name.
     */
    public static final   String COMP_CONTEXT             = "java:comp";
    /**
     * Sits directly under java:comp, not under java:comp/env/, so it cannot be reached by
     * prefixing ENV_CONTEXT.
     */
    public static final   String USER_TRANSACTION_CONTEXT
                                                       = "java:comp/UserTransaction";
    /**
     * Spelled TRANSACTION_MAANGER_CONTEXT as it stands; renaming the constant breaks every
     * reference to it, while the string value itself is spelled correctly.
     */
    public static final   String TRANSACTION_MAANGER_CONTEXT
                                                       = "java:comp/TransactionManager";


      /**
       * Lower-case key string; readers of this key must match the exact spelling, since no alias
       * is defined.
       */
      public static final String NAMING_PORT   = "namingport";

        /**
         * Hyphenated key strings, unlike NAMING_PORT; the exact spelling matters to any lookup by
         * key.
         */
        public static final String STRICT_COMPLIANCE = "strict-compliance";
        public static final String USE_LOCAL_CONTEXT_FACTORY = "use-local-context-factory";
    /**
    * Set the mode of the server.
    * @param type
    */
    public void setServerMode(byte type);

    /**
     * Bind a reference built from the given class, factory and address.
     */
    public void bindReference(String name,
                            String classType,
                            String factory, String factoryLocation,
                            String addrip, Properties addr)
                throws NamingException;


    /**
     * Bind the name providing the information of remote ejb.
     *
     */
    public void bindRemoteEJBReference(String name, String homeClass,
                            String factory, String loc,
                            String addrip)
                throws NamingException;


    /**
     * The value arrives as a String next to its classType; the factory, factoryLocation and addrip
     * arguments follow the same order as in bindReference, so callers can pass them the same way.
     */
    public void bindEnvEntry(String name, String classType, String value,
            String factory, String factoryLocation, String addrip)
            throws NamingException;

    /**
     * Keyed by ejbName, while bindEjbLocalHome takes a contextName; the two methods name their
     * target differently and should not be assumed to share a key.
     */
    public void bindLocalHome(String ejbName, Object localHome)
        throws NamingException;

    /**
    * Bind the name to the given object in naming repository.
    *
    */
    public void bindResource(String name, Object object)
                 throws NamingException;

    /**
    * Bind the name to the given object in naming repository.
    */
    public void bindExternal(String name, Object object)
                 throws NamingException;

    /**
     * Bind the name to the given object
     * EJB Remote Home Object - an instance of EJB Home
     * Resource - an instance of a resource like a DataSource
     * External - an instance of some external object ..
     */
    public void bind(String name, Object obj) throws NamingException;

    /**
    * Rebind the name to the given object.
    */
    public void rebind(String name, Object obj) throws NamingException;

    /**
    * Unbind the name from the naming repository.
    */
    public void unbind(String name) throws NamingException;

    /**
    * Lookup an entry using name.
    */
    public Object lookup(String name) throws NamingException;

    /**
    * Unbind all the names that are part of the application.
    */
    public void unbindApplication(String appName)
        throws NamingException;

    /**
    * Unbind all the Jndi Names given in the list
    */
    public void unbindJndiNames(
            List jndiNames) throws NamingException;

    /**
    * All the bound names in the naming repository.
    */
    public String[] listAllBindings();

    /**
    * Clear all the local Cache.
    */
    public void clearLocalCache();

    /**
    * Get the Port this service is servicing requests
    */
    public int getServicePort();

    /**
     * Get all Ejb Names.
     */
    public List getBoundEJBNames();

    /**
     * Get List of resources
     */
    public List getBoundResourceNames();


    /**
     * External Objects Names
     */
    public List getBoundExternalNames();

    /**
     * Get List of remote ejb names
     */
    public List getBoundEjbJndiNames();


    /**
     * Get List of Ejb names which have only local interface.
     */
    public List getBoundEjbLocalNames();


    /**
     * Bind a remote home of an ejb in a context.
     *
     * @param contextName - name of the context.
     * @param ejbRemoteHome - remote home of the ejb.
     * @throws NamingException
     */
    public void bindEjbRemoteHome(String contextName,
                                         Object ejbRemoteHome)
        throws NamingException;

    /**
     * Bind a local home of an ejb.
     *
     * @param contextName - name of the context.
     * @param ejbLocalHome - local home of the ejb.
     * @throws NamingException
     */
    public void bindEjbLocalHome(String contextName,
                                        Object ejbLocalHome)
        throws NamingException;

    /**
     * Get an ejb local home.
     *
     * @param localJndiName - local jndi name of the ejb.
     * @throws NamingException
     */
    public Object getEjbLocalHome(String localJndiName)
        throws NamingException;



    /**
     * Get name and object bindings for a given module.
     *
     * @param applicationName - name of the application.
     * @param moduleName - name of the module.
     * @return map of string keys to objects.
     */
    public Map getBindingsForModule(String applicationName,
            String moduleName);

}
