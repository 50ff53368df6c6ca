/*
 * Holds the element and attribute names that the resource handler uses to find, create and fill
 * entries in the resources section of a configuration document; it has only string constants.
 */
package com.melnotec.services.framework.config.node;

public class ResourceConfigTagNames {

    /**
     * Plural names are the section elements under resources and singular names the entries inside
     * them; CONNECTION_FACTORY is also the key for a datasource's factory.
     */
    public static final String CONNECTION_FACTORY = "connection-factory";
    public static final String CONNECTION_FACTORIES = "connection-factories";
    public static final String DATASOURCES = "datasources";
    public static final String DATASOURCE = "datasource";
    public static final String JMS_ADAPTERS = "jms-adapters";
    public static final String JMS_ADAPTER = "jms-adapter";
    /**
     * The six default names below are the children copied one by one into default-resources.
     */
    public static final String DEFAULT_RESOURCES = "default-resources";
    public static final String DEFAULT_DATASOURCE = "default-datasource";
    public static final String DEFAULT_CONNECTION_FACTORY = "default-connection-factory";
    public static final String DEFAULT_DATASOURCE_CLUSTER = "default-datasource-cluster";
    public static final String DEFAULT_MAIL_RESOURCE = "default-mail-resource";	
    public static final String DEFAULT_URL_RESOURCE = "default-url-resource";
    public static final String DEFAULT_JMS_ADAPTER = "default-jms-adapter";
    /**
     * NAME to AUTHORIZED_BY and USER to TX_ISOLATION also serve as keys read from the input
     * property sets.
     */
    public static final String NAME = "name";
    public static final String DESCRIPTION = "description";
    public static final String CLASSNAME = "classname";
    public static final String CLASSPATH = "classpath";
    public static final String URL = "url";
    public static final String AUTHORIZED_BY = "authorized-by";
    public static final String LOGIN_PARAMETERS = "login-parameters";
    public static final String RESOURCES = "resources";
    public static final String USER = "user";
    public static final String PASSWORD = "password";
    public static final String MASK_PASSWORD = "mask-password";
    public static final String TX_PARTICIPATION = "transaction-participation";
    public static final String TX_ISOLATION = "transaction-isolation";
   
}
