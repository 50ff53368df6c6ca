package com.melnotec.services.j2ee.spi;

import com.melnotec.util.io.URLUtility;
import com.melnotec.util.j2ee.xml.WebModule;
import com.melnotec.util.messages.PLogger;
import com.sun.xml.tree.XmlDocument;

import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.xml.sax.SAXException;

/**
 * WAR meta-info implementation
 */
public class DefaultWARMetaInfo extends AbstractMetaInfo implements WARMetaInfo {
	
	private static final long serialVersionUID = 560053612225557289L;
	
	/**
	 * This field must have no initializer. initModule sets it from the superclass constructor, and
	 * an initializer would run afterwards and overwrite it.
	 */
	private transient WebModule webModule;
    
	/**
	 * This initializer runs only after the superclass constructor returns, so initModule and
	 * setName cannot use the logger. It is not rerun on deserialization.
	 */
	private transient PLogger logger = PLogger.getLogger(getClass().getName());
	
	private  String generatedClassesPath;
    
	private  String webContentSourcePath;
    
	/**
	 * Stored as an absolute path string; readObject rewrites its separators for this platform.
	 */
	private  String webContentServeLocation;
	
	private transient URL[] classpath;
	
	private String contextRoot;
	
	
    public DefaultWARMetaInfo(String moduleName, String workingDir, String xmlLocation) throws IOException, SAXException {
        super(moduleName, workingDir, xmlLocation);        
    }
    
    public DefaultWARMetaInfo(String moduleName, String workingDir, String xmlLocation, boolean validateDTD) throws IOException, SAXException {
        super(moduleName, workingDir, xmlLocation, validateDTD);        
    }
	
	
	/**
	 * @see com.melnotec.services.j2ee.spi.AbstractMetaInfo#setName(java.lang.String)
	 */
	public void setName(String moduleName) {
        this.moduleName = moduleName;
        webModule.setModuleName(moduleName);
		
	}
    
	/**
	 * returns the module meta data.
	 */
	public WebModule getWebModule() {
		return webModule;
	}
	
	/**
	 * Runs from the superclass constructor while moduleName is still null. setName fills the name
	 * in right afterwards.
	 */
	protected void initModule(XmlDocument xml) {
		WebModule webModule = new WebModule(xml);
		/**
		 * This will over-ride module name inside xml desc with exact name
		 * as in deployment directory.
		 */
		webModule.setModuleName(moduleName);
		this.webModule = webModule;
	}
	
	/**
	 * again parse the file if requested and return the webmodule
	 */
	public WebModule getWebModule(boolean refresh) {		
		if (refresh ) {
		    try{
    			XmlDocument xmlDoc = null;
                // The path is tried as given, then under workingDir, because xmlPath may be
                // absolute or relative.
                File file = new File(xmlPath);
                if (file.exists()) {
                    xmlDoc = getXmlDocument(xmlPath);
                } else {
                    xmlDoc = getXmlDocument(getAbsoluteLocation(xmlPath));
                }
                if (xmlDoc != null) {
                    initModule(xmlDoc);
                }
			}catch(Exception e){
				// A failed reread keeps the earlier module instead of clearing it.
				logger.logMessage("J2EE9999V", "Could not refresh web.xml,using the previous web module",e);
				
				return webModule;
			}
		}
		return webModule;
	}
	
	/**
	 * Sets the context root of this web module. A null value can be passed if this is better resolved at deployment time
	 * @param contextRoot
	 */
	public void setContextRoot(String contextRoot){
		this.contextRoot = contextRoot;
	}
	
	/**
	 * Returns the context root in which this web module would be deployed to.
	 * @return context root
	 */
	public String getContextRoot(){
		return contextRoot;
	}
	
	
	/**
	 * Returns the URL from which all the web-resources should be served for this web-module,
	 * or null if it is not set or could not be resolved.
	 */
	public URL getWebContentServeLocation(){
	    Object retval = null;
	    if (webContentServeLocation == null) {
	        retval = null;
	    } else {
	        try {
	            // If the stored path no longer exists as given, it is joined onto workingDir
	            // instead.
	            if (!new File(webContentServeLocation).exists()) {
	                String absoluteLocation = getAbsoluteLocation(webContentServeLocation);
	                retval = new File(absoluteLocation).toURL();
	            } else {
	                retval = new File(webContentServeLocation).toURL();
	            }
	        } catch (IOException e) {
	            logger.logMessage("J2EE9999", "Error while getting web content serve location" , e);
	        }
	    }
	    // Returns null when no location was set or the URL could not be built.
	    return (URL)retval;
	}
	public void setWebContentServeLocation(URL serveURL){
		// The URL path becomes an absolute file path, resolved against the process working
		// directory when relative.
		this.webContentServeLocation = URLUtility.toFile(serveURL).getAbsolutePath();
	}
	
    public void setGeneratedClassesPath(URL generatedCodePath){
        this.generatedClassesPath = URLUtility.toFile(generatedCodePath).getAbsolutePath();
    }
    
    /**
     * Return the location of the generated classes
     */
     public URL getGeneratedClassesPath() {
         // generatedClassesPath must have been set through setGeneratedClassesPath before this is
         // called.
         URL url = null;
         try {
             url = new File(generatedClassesPath).toURL(); 
         } catch (MalformedURLException e) {
             logger.debug(e);
             // should not happen
         }
        return url;
    }     
    
    
	/**
	 * This sets the classpath for this module. 
	 * @param clsPath
	 */
	public void setClassPath(URL[] clsPath){
		classpath = clsPath;
	}
	
    public URL[] getClassPath() {
    	if (classpath == null) {
    		// Built once and cached. WEB-INF/classes always comes first, even if it is absent; for
    		// example, workingDir "/work/app" gives "/work/app/WEB-INF/classes".
    		String classesLocation = workingDir + File.separator + "WEB-INF/classes";
    		String libLocation = workingDir + File.separator + "WEB-INF/lib";
    		
    	    List al = new ArrayList();
    	    try {
    	        al.add(new File(classesLocation).toURL());
    	    } catch (MalformedURLException e) {
    	        logger.logEvent("Error While adding URL "+classesLocation);
            }
    	    File libDir = new File(libLocation);
    	    if (libDir.isDirectory()) {
    	    	String [] files = libDir.list();
    	        for (int i = 0; i < files.length; i++) {
    	            // Only .jar and .zip files directly in WEB-INF/lib are added, in the order
    	            // File.list returns them.
    	            if (files[i].endsWith(".jar") ||
    	            		files[i].endsWith(".zip")) {
    	                String absPath = libDir.getAbsolutePath()+File.separator+files[i];
    	                try {
    	                    al.add(new File(absPath).toURL());
    	                } catch (MalformedURLException e) {
                            logger.logEvent("Error While adding URL "+absPath);
                        }
    	            }
    	        }
    	    }
    	    classpath = (URL[])al.toArray(new URL[0]);    	
    	}
        return classpath;
    }

    /**
     * Sets the source web-content location. This may be used by the deployment service to copy to the serving location.
     * @param serveURL
     */    
	public void setWebContentSourcePath(URL serveURL){
		this.webContentSourcePath = URLUtility.toFile(serveURL).getAbsolutePath();
	}
    
    public URL getWebContentSourcePath() {
        URL url = null;
        try {
            url = new File(webContentSourcePath).toURL();
        } catch (MalformedURLException e) {
            logger.debug(e);
        }
       return url;
    }
    
    /**
     * Sets up the state of the object while reading from the object input stream.
     *
     * @param in the stream to read data from in order to restore the object
     * @exception IOException if I/O errors occur
     * @exception ClassNotFoundException if the class for an object being restored
     * can't be found.
     */
     private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException{
         in.defaultReadObject();          
         // Only webContentServeLocation is converted to this platform's separator.
         // generatedClassesPath and webContentSourcePath are kept as written.
         if (webContentServeLocation != null) {
             webContentServeLocation = webContentServeLocation.replace('\\', File.separatorChar);
             webContentServeLocation = webContentServeLocation.replace('/', File.separatorChar);
         }
     }
}
