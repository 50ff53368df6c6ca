package com.melnotec.util.loader;

import com.melnotec.util.messages.PLogger;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Properties;

/**
 * 
 * 
 * This is the default implementation of the TransformerChain interface.
 * TransformerChain holds all the transformer classes written as extensions to
 * generate the original byte code. 
 * The sequence of loading transformers is like this.
 * 1) If the transformer chain is enabled, check if the path in 
 *    'com.melnotec.util.loader.transformerpropertieslocation' is set. 
 *    If set, it tries to load transformers present in the properties file.
 * 2) If 'com.melnotec.util.loader.transformerpropertieslocation' is not set, it tries to load
 *    transformers which are configured in the given properties.
 * 
 * 
 */


public class DefaultTransformerChain implements TransformerChain {
	
	public static final String ENABLE_TRANSFORMING 
					  = "com.melnotec.util.loader.enabletransformation";
	
	public static final String TRANFORMER_PROPERTIES_LOCATION 
					  = "com.melnotec.util.loader.transformerpropertieslocation";
	
	/**
	 * a boolean value set from the system property ENABLE_TRANSFORMING,
	 * false by default.
	 */
	private boolean enableTransformation;
	
	/**
	 * the location of the properties file from where to load 
	 * all the transformers, set from the system property
	 * TRANFORMER_PROPERTIES_LOCATION.
	 * 
	 */ 
	private String transformationPropertiesLocation;
	
	/**
	 * singleton logger object used for logging
	 */
	private static PLogger logger =
		PLogger.getLogger(DefaultTransformerChain.class.getName());

	public DefaultTransformerChain() {
		// Read once per instance. Only "true", in any case, enables transformation.
		this.enableTransformation =
			Boolean.valueOf(System.getProperty(ENABLE_TRANSFORMING,
					"false")).booleanValue();
		this.transformationPropertiesLocation =
			System.getProperty(TRANFORMER_PROPERTIES_LOCATION);
	}
	
	/**
	 * This is actual implementation of the method defined in TransformerChain
	 * interface. This returns the array of all contained transfomers. The
	 * sequence for loading the transfomer is like this. 1) If the transformer
	 * chain is enabled, check if the path in
	 * 'com.melnotec.util.loader.transformerpropertieslocation' is set. If set,
	 * it tries to load transformers present in the properties file. 2) If
	 * 'com.melnotec.util.loader.transformerpropertieslocation' is not set, it
	 * tries to load transformers which are configured in the given properties.
	 * Transformers that cannot be loaded or instantiated are skipped.
	 */
	public Transformer[] getAllTranformers(
		ClassLoader loader,
		Properties properties) {
		Properties prop = null;
		// When transformation is disabled, the given properties are ignored and no transformers
		// are returned.
		if (enableTransformation) {
			// An empty location counts as unset. A set location whose file is missing yields null
			// and an empty array, with no fallback to the given properties.
			if (transformationPropertiesLocation != null
				&& !transformationPropertiesLocation.equals("")) {
				prop = loadProperties(loader, transformationPropertiesLocation);
			} else {
				prop = properties;
			}
		}
		if (prop == null) {
			return new Transformer[0];
		}
		try {
			// Only values are used and keys are ignored. Properties is a Hashtable, so transformer
			// order follows hash iteration, not file order. A non-String value ends in the outer
			// catch.
			Collection transformersList = prop.values();
			List trasnformers = new LinkedList();
			if (transformersList.size() == 0) {
				return new Transformer[0];
			}
			Iterator it = transformersList.iterator();
			while (it.hasNext()) {
				String trasnformerName = (String) it.next();
				// Load or instantiation failures skip only this entry.
				try{
				Class transformerClass = loader.loadClass(trasnformerName);
				trasnformers.add(transformerClass.newInstance());
				}catch (Throwable th) {
					//DO Nothing Ignore
				}
			}
			// An instance that is not a Transformer makes toArray throw ArrayStoreException. The
			// outer catch then returns an empty array for the whole chain.
			Transformer[] trans = (Transformer[]) trasnformers.
					toArray(new Transformer[0]);
			return trans;
		} catch (Throwable th) {
			logger.debug(th);
			logger.logMessage(th.getMessage());
			return new Transformer[0];
		}
	}
	
	/**
	 * This is a utility method used to load the properties from the given 
	 * location. Returns null if the file does not exist or cannot be read.
	 * 
	 * @return Properties.
	 */
	private Properties loadProperties(ClassLoader loader, String propertieslocation) {
		// Resolved as a filesystem path, relative to the working directory, not as a resource.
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
