package com.melnotec.util.loader;

import com.melnotec.util.messages.PLogger;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collection;
import java.util.Iterator;
import java.util.Properties;

/**
 * Default implementation for the interface TransformerChainFactory.
 * 
 * 
 * This returns DefaultTransformerChain to contain the list of all the 
 * transformers. The default instance of transformer chain is loaded from
 * 1) If the transformer chain is enabled, check if the path in
 * 'com.melnotec.util.loader.chainpropertieslocation' is set, and do load all 
 * the instances of transformer chain from the location supplied. Then really
 * in case of multiple instances, we take the first instance to create and 
 * contain transformers.
 * 2) If 'com.melnotec.util.loader.chainpropertieslocation' is not set, it tries 
 * to load the transformer chain configured in the given properties.
 * 3) When the given properties does not have any list of transfomer chain we
 * send default transformer chain.
 */ 
public class DefaultTransformerChainFactory implements TransformerChainFactory {
	
	/**
	 * constants used for getting the values from system property.
	 */
	public static final String ENABLE_CHAINING 
					   = "com.melnotec.util.loader.enabletransformationchaining";
	public static final String TRANFORMER_CHAIN_PROPERTIES_LOCATION
					   = "com.melnotec.util.loader.chainpropertieslocation";
	
	
	/**
	 * Singletton logger with which all the logging is done.
	 */
	private static PLogger logger
			 = PLogger.getLogger(DefaultTransformerChainFactory.class.getName());
	
	/**
	 * boolean value set from the system property ENABLE_CHAINING.
	 */
	private boolean enableChaining;
	
	/**
	 * The property file location which is set from the system property 
	 * TRANFORMER_CHAIN_PROPERTIES_LOCATION usded to load all the list of 
	 * transformer chain.
	 */
	private String propertiesFileLocation;

	public DefaultTransformerChainFactory() {
		// Read once per instance. Only "true", in any case, enables chaining.
		enableChaining
			= Boolean.valueOf(System.getProperty(ENABLE_CHAINING,
					"false")).booleanValue();
		propertiesFileLocation = System.getProperty(TRANFORMER_CHAIN_PROPERTIES_LOCATION);
	}
	
	
	/**
	 * This is actual implementation of the method defined in TransformerChainFactory
	 * interface. This returns the transformer chain to use. The
	 * sequence for loading the chain is like this. 
	 * 1) If the transformer chain is enabled, check if the path in
	 * 'com.melnotec.util.loader.chainpropertieslocation' is set, and do load all 
	 * the instances of transformer chain from the location supplied. Then really
	 * in case of multiple instances, we take the first instance to create and 
	 * contain transformers.
	 * 2) If 'com.melnotec.util.loader.chainpropertieslocation' is not set, it tries 
	 * to load the transformer chain configured in the given properties.
	 * 3) When the given properties does not have any list of transfomer chain, or
	 * the chain cannot be created, we send default transformer chain.
	 */ 
	public TransformerChain getTransformerChain(ClassLoader loader, Properties properties) {
		Properties prop = null;
		 // When chaining is disabled, the given properties are ignored.
		 if (enableChaining) {
			 // An empty location counts as unset. A missing or unreadable file gives the default
			 // chain, not the given properties.
			 if (propertiesFileLocation != null && !propertiesFileLocation.equals("")) {
				 prop = loadProperties(loader, propertiesFileLocation);
			 } else {
				 prop = properties;
			 }
		 }
		 if (prop == null) {
			 return new DefaultTransformerChain();
		 }
		 try {
			 Collection coll = prop.values();
			 // An empty properties set also falls back to the default chain.
			 if (coll.size() == 0) {
				 return new DefaultTransformerChain();
			 }
			 Iterator it = coll.iterator();
			 // With several entries, the chosen class is whichever value the Hashtable iterator
			 // yields first, not the first line of the file. The rest are ignored.
			 Object obj = it.next();
			 // A non-String value, a load failure, or a class that is not a TransformerChain all
			 // reach the catch and give the default chain.
			 Class cls = loader.loadClass((String)obj);
			 return (TransformerChain)cls.newInstance();
		 }catch (Throwable th) {
			 logger.debug(th);
			 logger.logMessage(th.getMessage());
			 return new DefaultTransformerChain();
		 }
	}

	/**
	 * This is a utility method used to load the properties from the given 
	 * location. Returns null if the file does not exist or cannot be read.
	 * 
	 * @return Properties.
	 */
	private Properties loadProperties(ClassLoader loader, String propertieslocation) {
		// Resolved as a filesystem path relative to the working directory.
		File file = new File(propertieslocation);
		InputStream is = null;
		try {
			if (file.exists()) {
				is = new FileInputStream(file);
				Properties prop = new Properties();
				prop.load(is);
				return prop;
			} else {
				return null;
			}
		} catch (IOException io) {
			return null;
		}finally {
			if (is != null) {
				try {
					is.close();
				} catch (Exception e) {
					//Do Nothing
				}
			}
		}
	}
}
