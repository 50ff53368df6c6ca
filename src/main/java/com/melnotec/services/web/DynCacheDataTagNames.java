/*
 * Holds string constants naming the elements and attributes of the dynamic-caching configuration,
 * plus a few fixed value strings. As an interface with only constants, it is read by qualified
 * reference or by implementing it.
 */
package com.melnotec.services.web;

public interface DynCacheDataTagNames {

	public static final String APPLICATION_BASED_INVALIDATION_RULE = 
										 "application-based-invalidation-rule"; 

	public static final String APPLICATION_BASED_INVALIDATION_RULE_REF = 
										 "application-based-invalidation-rule-ref"; 
	
	public static final String AVOID_CACHE_RULE = "avoid-cache-rule"; 

	public static final String CACHE_RULE = "cache-rule"; 

	public static final String COOKIE = "cookie"; 
	
	public static final String CUSTOM_INVALIDATOR = "custom-invalidator";

	public static final String DYNAMIC_CACHING = "dynamic-caching" ; 
	
	public static final String INPUT_MAPPING = "input-mapping" ; 
	
	public static final String INPUT_PARAMETER = "input-parameter" ; 
	
	public static final String MAX_CACHE_SIZE_MB = "max-cache-size-mb";
	
	public static final String MAX_CACHEABLE_FILE_SIZE_KB = "max-cacheable-file-size-kb"; 
	
	/**
	 * The value is the full word description, not an abbreviation like the constant's name.
	 */
	public static final String DESC = "description"; 
				
	public static final String PROPERTY = "property"; 

	public static final String VICTIM_SELECTION = "victim-selection"; 
	
	public static final String VIRTUAL_HOST = "virtual-host"; 
	
	public static final String NAME = "name" ; 
					
	public static final String REQUEST_URI = "request-uri" ; 
					
	public static final String CLASS_NAME = "class-name" ; 
	
	/**
	 * Spelled as one word with no hyphen, unlike most multiword names here, so the configuration
	 * must use exactly that string.
	 */
	public static final String CONTEXTROOT = "contextroot" ;
					
	public static final String ENABLED = "enabled" ; 
	
	public static final String EXISTS = "exists" ; 
	
	public static final String EXPIRY = "expiry" ; 
	
	public static final String INCLUDE_AS_KEY = "include-as-key" ; 
	
	public static final String INPUT_PARAMS_IN_KEY = "input-params-in-key" ; 
	
	public static final String HTTP_METHOD = "http-method" ; 
	
	public static final String POLL_INTERVAL = "poll-interval" ;
	
	public static final String SOURCE_INPUT_PARAM = "source-input-param" ; 
	
	public static final String TARGET_INPUT_PARAM = "target-input-param" ; 
		
	public static final String SOURCE_COOKIE = "source-cookie" ; 
	
	public static final String TARGET_COOKIE = "target-cookie" ; 
				
	public static final String SOURCE_REQUEST_HEADER = "source-request-header" ; 
	
	public static final String TARGET_REQUEST_HEADER = "target-request-header" ;
	
	public static final String REQUEST_HEADER = "request-header" ; 
	
	public static final String VALUE = "value"; 
	
	/**
	 * This constant and LFU are readable phrases with spaces and capitals, not hyphenated tag
	 * names, so a match must use the spelled-out text exactly.
	 */
	public static final String LRU = "Least Recently Used" ;
	
	public static final String LFU = "Least Frequently Used" ; 
								 
	/**
	 * This constant, DISALLOWED and OPTIONAL are lowercase value words rather than element names.
	 */
	public static final String MANDATORY = "mandatory" ; 
	
	public static final String DISALLOWED = "disallowed" ; 
	
	public static final String OPTIONAL = "optional" ; 
		
	/**
	 * ALL and SPECIFIED are also value words, not element names.
	 */
	public static final String ALL = "all" ; 
	
	public static final String SPECIFIED = "specified" ; 
	
	/**
	 * A name-like token with underscores, not a path; contrast it with the literal slash path
	 * defined next.
	 */
	public static final String MELNOTEC_DEFAULT_CTX_ROOT = "melnotec_default_ctx_root" ; 
	
	/**
	 * The default context root for a WAR application is the root path, a single slash.
	 */
	public static final String MELNOTEC_DEFAULT_WAR_APP_CTX_ROOT = "/" ; 
	
	public static final String STATIC_CACHE_RULE = "static-cache-rule" ; 

}
