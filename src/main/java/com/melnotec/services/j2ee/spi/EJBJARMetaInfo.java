package com.melnotec.services.j2ee.spi;

import com.melnotec.util.j2ee.xml.EjbModule;

import java.io.Serializable;
import java.net.URL;
import java.util.Properties;

	/**
	 * Information of an EJB module.          
	 */
public interface EJBJARMetaInfo extends Serializable {
	
	/**
	 * Interface fields are implicitly public static final, so this is a shared constant seen
	 * through every implementation.
	 */
	public final long serialVersionUID = -119419067563757L;

    public String getName();			
    
	/**
	 * Returns the XML document of this EJB module.
     * will return cached module if available else creates a new one and caches.
	*/public EjbModule getEJBModule();
    
    /**
     * Will return a copy of the module if refresh is true else returns the cached module.
     * @param refresh
     */
    public EjbModule getEJBModule(boolean refresh);
	
	public Properties getQueryProps();
    
    /** Returns the classpath for this ejb module **/ 
    public URL[] getClasspath();        			 
}
