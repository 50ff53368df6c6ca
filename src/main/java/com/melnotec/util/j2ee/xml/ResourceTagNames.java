package com.melnotec.util.j2ee.xml;

/**
 * Constants for XML tag names for various tags under the root node 'resources'
 *  
 */

public interface ResourceTagNames {

	/** Root node name OR resources.xml **/
	public final String RESOURCE_MODULE = "resources";
	
	/** data source tag name **/	
	public final String DATA_SOURCE = "data-source";
	
	/** XA data source tag name **/
	public final String XA_DATA_SOURCE = "xa-data-source";
	
	/** mail source tag name **/
	public final String MAIL_SOURCE = "mail-source";
	
	/** Class of the XA data source **/
	public final String CLASS = "class";
	
	/** Name of the resource **/
	public final String NAME = "name";
	
	/** URL of the data source **/
	public final String URL = "url";
	
	/** Driver of the data source **/
	public final String DRIVER = "driver";
	
	/** user name for DS & mail source **/
	public final String USER = "user";	
	
	/** password for DS & mail source **/
	public final String PASSWORD = "password";	
	
	/** pool size for DS **/
	public final String POOL_SIZE = "pool-size";
	
	/** Type of the data source  - e.g. JDBC1.0 **/
	public final String TYPE = "type";
	
	/** constant representing JDBC1.0 type **/
	public final String JDBC10_TYPE = "JDBC1.0";
	
	/** mail source tag **/
	public final String DEFAULT_STORE = "default-store";
	
	/**
	 * Each child of this name under a mail source holds a protocol with its user and host. These
	 * become mail.<protocol>.user and mail.<protocol>.host session properties.
	 */
	public final String DEFAULTS = "defaults";
	
	/**
	 * addMailSource always stores smtp here. The session transport protocol is set to smtp
	 * regardless of this value.
	 */
	public final String DEFAULT_TRANSPORT = "default-transport";
	
	public final String AUTH = "auth";
	
	/** From ID for mail store **/
	public final String FROM = "from";
	
	/** Host name of the mail server **/
	public final String HOST = "host";
	
	/** Protocol of mail store **/
	public final String PROTOCOL = "protocol";

	/** Debug switch for java mail **/
	public final String DEBUG = "debug";

	/** Property node **/
	public final String PROPERTY = "property";
	
	/** property name node **/
	public final String PROPERTY_NAME = "property-name";
	
	/** property value node **/
	public final String PROPERTY_VALUE = "property-value";
	
	/** property type node **/
	public final String PROPERTY_TYPE = "property-type";
	/** Container or Bean Managed **/
	public final String AUTHOR = "author";
	
	/** Description node **/
	public final String DESCRIPTION = "description";
    
    /** encoding-algo node */
    public final String ENCODING_ALGO = "encoding-algo";


}
