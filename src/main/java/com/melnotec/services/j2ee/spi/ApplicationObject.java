package com.melnotec.services.j2ee.spi;

import com.melnotec.services.j2ee.J2eePrepareException;
import com.melnotec.util.j2ee.xml.ApplicationModule;
import com.melnotec.util.j2ee.xml.DeployModule;
import com.melnotec.util.j2ee.xml.ORMapModule;

import java.io.IOException;
import java.io.Serializable;
import java.net.URL;

/**
 * This interface serves as a central way to represent an application
 */
public interface ApplicationObject extends Serializable {
    /**
     * Serialization reads serialVersionUID only from the class itself, so implementing classes
     * need their own.
     */
    public static final long serialVersionUID = -106709785205868422L;
    /**
     * The server version is split into major, minor and service pack parts. UNKNOWN_SERVER_VERSION
     * is -1, below any real part.
     */
    public static final int SERVER_MAJOR_VERSION  = 3;
    public static final int SERVER_MINOR_VERSION  = 5;
    public static final int SERVICE_PACK = 2;
    public static final int UNKNOWN_SERVER_VERSION = -1;
    /**
     * The *_XML names are bare descriptor names. The matching *_FILE names are entry paths inside
     * the archive and always use '/', as JARENTRY_SEPARATOR does, whatever the platform.
     */
    public static final String APPLICATION_XML = "application.xml";
    public static final String APPLICATION_XML_FILE = "META-INF/application.xml";
    public static final String EJB_JAR_XML = "ejb-jar.xml";
    public static final String EJB_JAR_XML_FILE = "META-INF/ejb-jar.xml";
    public static final String WEB_XML = "web.xml";
    public static final String WEB_XML_FILE = "WEB-INF/web.xml";
    public static final String RA_XML = "ra.xml";
    public static final String RA_XML_FILE = "META-INF/ra.xml";
    /**
     * Unlike the other *_FILE constants, these two carry no directory prefix and equal their bare
     * names.
     */
    public static final String MELNOTEC_J2EE_SERVER_XML = "melnotec-j2ee-server.xml";
    public static final String OR_MAP_XML= "melnotec-or-map.xml";
    public static final String MELNOTEC_J2EE_SERVER_XML_FILE = "melnotec-j2ee-server.xml";
    public static final String OR_MAP_XML_FILE= "melnotec-or-map.xml";
    /**
     * These are plain directory and file names, without separators.
     */
    public static final String APP_DIRS = "appDirs";
    public static final String UTIL_JAR_DIR = "utiljars";
    public static final String CLIENT_JAR = "client.jar";
    public static final String QUERIES = "queries.props";
    public static final String JARENTRY_SEPARATOR = "/";
    public static final String CLASSES = "classes";
    
    /**
     * The status values are plain strings, so compare them with equals.
     */
    public static final String STARTED = "Started";
    public static final String STOPPED = "Stopped";
    public static final String JAVA = "java";
    
    public static final String APPLICATION_PARENT_CLASSLOADER = "application-parent-classloader";
    public static final String APPLICATION_GROUP_CLASSLOADER = "application-group-classloader";
    public static final String SINGLE_CLASSLOADER_FOR_APPLICATION = "single-class-loader-for-application";
    public static final String FILE_CHANGE_NOTIFIER = "file-change-notifier";
    public static final String WATCHED_UTIL_JARS = "watched-util-jars";
    public static final String APPLICATION_STATUS_ARGUMENT = "app-status-argument";
    
	/**
	 * @return type of the application represented by this object.
	 */
	public int getApplicationType();
	
	/**
	 * @return name of the application represented by this object.
	 */
	public String getApplicationName();
	
	/**
	 * @return returns the original deployed application type
	 */
	public int getDeployedAppType();
    
    /**
     * Returns the J2ee application module represented by this object.
     * @return J2eee application module represented by this object.
     */
    public ApplicationModule getApplicationModule();
    
    /**
     * Returns the deploy module. The objects associated must be used to retrieve deployment descriptors info.
     * @return the deploy module.
     */
    public DeployModule getDeployModule();
    
    /**
     * Returns ejb jar meta-data
     * @return meta-data
     */
    public EJBJARMetaInfo[] getEJBJARMetaInfo();
    
    /**
     * Returns war meta-data
     * @return meta-data
     */
    public WARMetaInfo[] getWARMetaInfo();
    
    /**
     * Returns rar meta-data
     * @return meta-data
     */
    public RARMetaInfo[] getRARMetaInfo();
    
    /**
     * Binds the XML objects to the object.
     * @param context the context
     */
    public void setDeployContext(DeployContext context)throws J2eePrepareException;
    
    /**
	 * Returns the location of the client jar that corresponds to this application.
	 * Returns null if client jar is not present.
	 * @return location of the client jar that corresponds to this application
	 */
	public URL getClientJarLocation();
    
    /**
     * Returns the location in which the *.jars shared by the application is kept
     * @return location in which the *. jars shared by the application is kept
     */
    public String getUtilJarDirLocation();
    
    /**
     * Saves the changes in the deployment descriptors in the deployment directory.
     */
    public void saveDeployModule() throws IOException; 
    
	/**
	 * @return Returns the ormapmodule.
	 */
	public ORMapModule getORMapModule() throws IllegalArgumentException;
    
	/**
	 * This method returns the ClassLoaderInfo for the application.
	 * Depending on the Application type, J2eePrepareService can be asked to create the ClasssLoaders.
     * 
     * @return Returns the ClassLoaderInfo.
	 */
	public ClassLoaderInfo getClassLoaderInfo();
	
	/**
     * Registes an application config listeners whose callbacks will be invoked when the sever config changes. This method
     * should be called by applications only.
     * 
     * @param appName Name of the application
     * @param confName Name of the configuration parameter. For eg: <PRE>web.xml</PRE>
     * @param listener Listener
     *
     * @throws UnsupportedOperationException if this is not supported
     * @throws IllegalArgumentException in case of bad arguments
     */
    public void registerAppConfigListener(String appName, String confName, ApplicationConfigListener listener) 
        throws UnsupportedOperationException, IllegalArgumentException;
    
    /**
     * Unregisters an application config listener previously registered. This method
     * should be called by applications only.
     * 
     * @param appName Name of the application
     * @param confName Name of the configuration parameter. For eg: <PRE>web.xml</PRE>
     * @param listener Listener
     *
     * @throws UnsupportedOperationException if this is not supported
     * @throws IllegalArgumentException in case of bad arguments
     */
    public void unregisterAppConfigListener(String appName, String confName, ApplicationConfigListener listener)
        throws UnsupportedOperationException, IllegalArgumentException; 
    
    /**
     * Returns the location of the application. This will the work directory of the application.
     * @return location of the application
     */
    public String getAppLocation();
    
    /**
     * Returns the application version during the deployment.
     * @return the application version during the deployment
     */
    public int getVersion();
    
    /**
     * Returns location of generated code such as vendor SQL
     * @return location of generated code such as vendor SQL
     */
    public String getGeneratedCodeLocation();
    
    /**
     * Returns the location of the classes for the application
     * 
     * @return the location of the classes for the application
     */
    public String getClassesLocation();
    
    /**
     * Returns the deployment timestamp
     * 
     * @return the deployment time stamp
     */
    public long getDeploymentTimeStamp();
    
    /**
     * sets the deployment timestamp
     */
    public void setDeploymentTimeStamp(long deployDate);
    
    /**
     * Returns true if the code is generated for the application
     * 
     * @return true if the code is generated for the application. false otherwise
     */
    public boolean isCodeGenerated();
    
    /**
     * Sets the flag that isCodeGenerated reports.
     */
    public void setCodeGenerated(boolean isCodeGenerated);
}
