/*
 * Declares the string keys of deployment properties as constants, together with TRUE, and a second
 * group of keys for a map of application-prepare information. Only the string values matter to a
 * Properties or Map lookup, so a key's value, not its constant name, must match what is stored.
 */
package com.melnotec.services.j2ee.spi;

	/**
	 * container for deploy properties
	 */

	public interface DeployProperties {	    
	    public static final String COMPILE_IN_PROCESS = "compile-in-process";
	    public static final String KEEP_GENERATED = "keep-generated";
	    public static final String CONFIG_PATH = "config-path";
	    public static final String VENDOR_NAME = "vendor";
	    public static final String VHOST_NAME = "vhost";
	    public static final String CONTEXT_ROOT = "context";
	    public static final String TOMCAT = "tomcat";
	    public static final String APACHE = "apache";	    	    	      	    
	    public static final String AUTO_DEPOY_DIR = "auto-deploy-dir";
	    /**
	     * The unit, minutes, is stated only in the key name; nothing here checks the value.
	     */
	    public static final String POLL_INTERVAL_MINUTES = "poll-interval-minutes";
	    public static final String AUTO_DEPLOY_DEFAULT_DATA_SOURCE = "auto-deploy-default-data-source";
	    public static final String AUTO_DEPLOY_DEFAULT_MAIL_RESOURCE = "auto-deploy-default-mail-resource";
	    public static final String APP_ARCHIVE_VALIDATION = "app-archive-validation";
        public static final String DTD_VALIDATION = "dtd-validation";
        public static final String APP_START_VALIDATION = "app-start-validation";  
        public static final String EXTRACT_MANIFEST_JARS = "extract-manifest-jars";   
        public static final String DB_TABLE_CHECK = "db-table-check";   
        /**
         * Key string is used exactly as declared; lookups should go through this constant rather
         * than a retyped spelling.
         */
        public static final String DB_TABLE_MAPPING_CHECK = "db-table-mappping-check";      
        public static final String ENABLE_PROXIES_FOR_EJB = "enable-proxies-for-ejb";
        public static final String ENABLE_VERSIONS = "enable-versions";        
        public static final String DISABLE_VERSION = "disable-versions";        
        public static final String DELETE_PREVIOUS_VERSIONS = "delete-previous-versions";
        public static final String DELETE_VERSION = "delete-version";        
        public static final String REFRESH_CACHE = "refresh-cache";        
        public static final String FORCE_DEPLOY = "force-deploy";        
        public static final String SMART_DEPLOY = "smart-deploy";        
        public static final String USE_COMPILER = "use-compiler";        
        public static final String USE_VERSION = "use-version";        
        /**
         * Constant name and key differ: the entry is looked up as "retain-files".
         */
        public static final String RETAIN_FILES_ON_DEPLOY_FAILURE = "retain-files";
        public static final String PRE_COMPILE_JSPS = "pre-compile-jsps";
        /**
         * Not a key but the literal value "true", given a constant beside the flag keys.
         */
        public static final String TRUE = "true";                  
        public static final String CLASS_FILE_SERVER = "class-file-server";
        public static final String MERGE_MODULE_XMLS = "merge-module-xmls";        
        
        // keys to Map containing App prepare specific information
        public static final String APPLICATION = "application";
        public static final String WEB_MODULE = "web-module";
        public static final String UTILJARS = "utiljars";
        public static final String CLASSES_DIR = "classes";
        public static final String RE_PREPARE = "re-prepare";
        public static final String RETAIN_COMPILED_JSPS = "retain-compiled-jsps";
	}
