package com.melnotec.util.j2ee;

import com.melnotec.util.j2ee.xml.ApplicationModule;
import com.melnotec.util.j2ee.xml.DeployModule;
import com.melnotec.util.j2ee.xml.ORMapModule;
import com.melnotec.util.loader.ProtonURLClassLoader;

import java.io.IOException;
import java.util.Map;

/**
 * using an ApplicationObject, Meta information of the application 
 * can be obtained.
 * 
 */
public interface ApplicationObject {
    
    /* 
     * file names etc.
     */
    public static final String APPLICATION_XML      = "application.xml";
    /**
     * The *_FILE constants are archive-relative paths of the bare names above. EJB and connector
     * descriptors sit under META-INF, and the web descriptor sits under WEB-INF.
     */
    public static final String APPLICATION_XML_FILE = "META-INF/application.xml";
    public static final String EJB_JAR_XML          = "ejb-jar.xml";
    public static final String EJB_JAR_XML_FILE     = "META-INF/ejb-jar.xml";
    public static final String WEB_XML              = "web.xml";
    public static final String WEB_XML_FILE         = "WEB-INF/web.xml";
    public static final String RA_XML               = "ra.xml";
    public static final String RA_XML_FILE          = "META-INF/ra.xml";
    public static final String MELNOTEC_J2EE_SERVER_XML = "melnotec-j2ee-server.xml";
    public static final String OR_MAP_XML = "melnotec-or-map.xml";
    /**
     * Archive extensions include the leading dot, so they can be matched directly against the end
     * of a file name.
     */
    public final static String EAR =".ear";
    public final static String JAR=".jar";
    public final static String WAR=".war";
    public final static String RAR=".rar";


    /**
     * State names are plain strings, so compare them with equals rather than ==.
     */
    public final static String STARTED = "started";
    public final static String STOPPED = "stopped";
    public final static String APP_DIRS = "appDirs";

    
    /**
     * returns ear/jar/war/rar.
     */
    public String getApplicationType();
    
    /**
     * Returns the application's current state as a string.
     */
    public String getState();
    
    /**
     * returns the name of the application.
     */
    public String getApplicationName();
    
    /**
    * Returns the <code>ApplicationModule</code> representing the
    * content of application.xml
    *
    * @return ApplicationModule
    */
    public ApplicationModule getApplicationModule();
	
    /**
    * Returns the <code>DeployModule</code> representing the content
    * of melnotec-j2ee-server.xml
    *
    * @return DeployModule
    */
    public DeployModule getDeployModule();
 	
    /**
    * Saves the DeployModule into melnotec-j2ee-server.xml
    * @exception IOException
    */
    public void saveDeployModule() throws IOException;
    
     /**
    * Returns the <code>OR Map module</code> representing
    * the content of ORMapping file 
    *
    * @return ORMapModule
    */
    public ORMapModule getORMapModule() throws IllegalArgumentException;
	
    /**
    * returns an instance of Map which contains all the <code>EJBModule</code>objects
    * in the application.
    * @return Map or null
    */
    public Map getEJBModules();
	
    /**
    * returns an instance of Map which contains all the <code>WebModule</code>objects
    * in the application.
    * @return Map or null
    */
    public Map getWebModules();

    /**
    * Returns the <code>RARModules</code> of the application.
    *
    * @return Map
    * @exception IllegalArgumentException
    */
    public Map getRARModules() throws IllegalArgumentException;

    
    /**
     * Links this object to a previous ApplicationObject, so objects can form a chain. The
     * interface does not require that the chain ends or is free of cycles.
     */
    public void setPreviousApplicationObject(ApplicationObject applicationObject);
	
    public ApplicationObject getPreviousApplicationObject();
	
    /**
    * returns the <code>ProtonURLClassLoader</code> of the application.
    * 
    * @return ProtonURLClassLoader
    */
    public ProtonURLClassLoader getAppClassLoader();
    
    /**
    * location of the application.
    *
    * @return String
    */
    public String getAppLocation();
    
    /**
    * class path entries specified in the MANIFEST.MF
    * 
    * @return String
    */
    public String getManifestClassPath();
    
    /**
     * returns the location of the application
     * archive when it is extracted
     * @return String
     */
    public String getExtractLocation() throws IllegalStateException;
}
