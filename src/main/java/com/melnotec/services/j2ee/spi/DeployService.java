package com.melnotec.services.j2ee.spi;

import com.melnotec.services.framework.ConfigurableService;
import com.melnotec.services.framework.ManageableService;
import com.melnotec.services.framework.exception.ConfigException;
import com.melnotec.services.j2ee.J2eeDeploymentException;
import com.melnotec.services.j2ee.J2eePrepareException;
import com.melnotec.services.j2ee.J2eeStartException;
import com.melnotec.util.j2ee.DeploymentProgressListener;
import com.melnotec.util.validator.AbstractResponse;
import com.melnotec.util.validator.ValidationException;

import java.net.URL;
import java.util.List;
import java.util.Properties;

	/**
	 * This is the service interface for deploying j2ee module archives (i.e. ear,
	 * war, jar, rar).
	 */

	public interface DeployService extends ConfigurableService, ManageableService {

    /**
     * relative path to the location where archives of all deployed
     * applications are kept after removing .ear or .jar extensions.
     */
     public static final String ARCHIVE_DIR = "archives";

    /**
     * relative path to the location where archives of all prepared but
     * not yet deployed applications are kept.
     */
     public static final String PREPARED_ARCHIVE_DIR = "parchives";

    /**
     * relative path to the location where applications for which application directories
     * are to be kept are deployed.
     */
     public static final String APP_DIRS = "appdirs";

    /**
     * relative path to the location where applications which are to started
     * are to be deployed.
     */
     public static final String STARTAPPS = "startapps";

    /**
     * The archive directory in use by this service. ARCHIVE_DIR above holds the relative name
     * "archives" described for that location.
     */
    public String getArchiveDir();

	/**
	 * Registers a <code> DeployHandler </code> for a particluar deployment
	 * type e.g. XML, JAR etc.
	 * 
	 * @param handler -
     *            <code> DeployHandler </code> which can handle a
	 *            particular deployment type
	 */
	void registerDeployHandler(DeployHandler handler);

	/**
	 * Registers a <code> Deployer </code> for a particluar application type
	 * e.g. EAR, XML, JAR etc.
	 * 
	 * @param deployer -
     *            <code> Deployer </code> which can deploy a particular
	 *            application type
	 */
	void registerDeployer(Deployer deployer, int appType);

	/**
	 * Returns all the deployed <code> ApplicationObject </code> instances in
	 * this server instance
	 * 
	 * @return ApplicationObject[] - Array of <code>
	 *         ApplicationObject </code> instances.
	 */
	public ApplicationObject[] getAllApplicationObjects();

	/**
	 * Looks up one deployed application object by name. getAllApplicationObjects returns the full
	 * set.
	 */
	public ApplicationObject getApplicationObject(String appName);

	/**
	 * Returns application working directory for the application from location where it was deployed
	 * @param appName Application name
	 * @param appVersion Application version
	 * @return String the location of application
	 */	
	public String getApplicationWorkingDir(String appName, int appVersion);
    
	/**
	 * Returns all the currently deployed application info.
	 * 
	 * @return DeployedAppInfo[] array of deployed application info instances.
	 */
	public DeployedAppInfo[] getAllApplications();

	/**
	 * Returns application info for the given application.
	 * 
	 * @param appName
	 * @return DeployedAppInfo application info instance for the given
	 *         application name.
	 */
	public DeployedAppInfo getApplication(String appName);
	
	/**
	 * Returns all the application info for the applications of the given type.
	 * 
	 * @param appType Application Type 
	 * @return DeployedAppInfo[] array of deployed application info instances.
	 */
	public DeployedAppInfo[] getAllApplications(int appType);	

	/**
	 * Prepares the deployment archive denoted by the URL for deployment. A
	 * preparation process can comprise of one or more stages.
	 * 
	 * @param deploymentArchive -
     *            URL representing the deployment archive
	 * @param deployProps -
     *            Deployment time properties for the application
	 * @param pl - Progress listener to generate progress messages                       
	 * @throws J2eePrepareException
	 */		
	void prepareApplication(URL deploymentArchive, Properties deployProps, DeploymentProgressListener pl)
			throws J2eePrepareException;
    

	/**
	 * Prepares the deployment application object(byte form) for deployment. A
	 * preparation process can comprise of one or more stages.
	 * 
	 * @param appName - Application Name
	 * @param appObject - Serialized Application object(byte form) to be deployed                 
	 * @param deployProps -Deployment time properties for the application
	 * @param pl - Progress listener to generate progress messages   
	 * @throws J2eePrepareException
	 */	
	public void prepareApplication(String appName, byte[] appObject, Properties deployProps,
			DeploymentProgressListener pl) throws J2eePrepareException;
    

	/**
	 * Deploys application inside the archive denoted by the URL. Arranges for
	 * the deployment of all the contained J2EE modules. It adds necessary
	 * generated classes to the application module as well
	 * 
	 * @param deploymentArchive -
     *            URL representing the deployment archive
	 * @param deployProps -
     *            Deployment time properties for the application
	 * @param pl - Progress listener to generate progress messages   
	 * @throws J2eeDeploymentException
	 */		
	public void deployApplication(URL deploymentArchive, Properties deployProps,
			DeploymentProgressListener pl) throws J2eeDeploymentException;
    
	/**
	 * Deploys a group of applications inside the archives denoted by the URL
	 * list.
	 * 
	 * @param urls
	 * @param deployProps -
     *            Deployment time properties for the application
	 * @param pl - Progress listener to generate progress messages   
	 * @throws J2eeDeploymentException
	 */
	public void deployApplicationGroup(List urls, Properties deployProps,
			DeploymentProgressListener pl) throws J2eeDeploymentException;

    /**
     * Deploys a group of applications inside the archives denoted by the URL
     * list.
     */
    public void deployApplicationGroup(String groupName, List urls, Properties deployProps,
        DeploymentProgressListener pl) throws J2eeDeploymentException;
  
    /**
     * Deploys the given serialized application object. Arranges for
     * the deployment of all the contained J2EE modules.
     * 
     * @param appName - Application Name
     * @param appObject - Serialized Application object(byte form) to be deployed  
     * @param deployProps - Deployment time properties for the application
     * @param pl - Progress listener to generate progress messages   
     * @throws J2eeDeploymentException
     */  
    public void deployApplication(String appName, byte[] appObject, Properties deployProps,
            DeploymentProgressListener pl) throws J2eeDeploymentException;
    
	/**
	 * Prepares the given <code> ApplicationObject </code> for deployment.
	 * 
	 * @param appObject -
     *            <code> ApplicationObject </code> instance
	 * @param deployProps -
     *            Deployment time properties for the application
	 * @param pl - Progress listener to generate progress messages  
	 * @throws J2eePrepareException
	 */
	public void prepareApplication(ApplicationObject appObject,
			Properties deployProps, DeploymentProgressListener pl) throws J2eePrepareException;

	/**
	 * Deploys the given <code> ApplicationObject </code>.
	 * 
	 * @param appObject -
     *            <code> ApplicationObject </code> instance
	 * @param deployProps -
     *            Deployment time properties for the application
	 * @param pl - Progress listener to generate progress messages                   
	 * @throws J2eeDeploymentException
	 */
	public void deployApplication(ApplicationObject appObject,
			Properties deployProps, DeploymentProgressListener pl) throws J2eeDeploymentException;

	/**
	 * Starts the application with the given name.
	 * 
	 * @param appName -
	 * @throws J2eeStartException
	 */
	public void startApplication(String appName, Properties deployProps,
	        DeploymentProgressListener pl) throws J2eeStartException;    

	/**
	 * Stops the application with the given name.
	 * 
	 * @param appName -
	 * @return boolean - <code> true </code> if the application was found in
	 *         started state, <code> false </code> otherwise
	 */
	public boolean stopApplication(String appName);

    /**
     * Removes a stopped or started application from this application
     * server. To remove the application, the system tries to stop it
     * before completely removing it. If any error occurs
     * while stopping the application then it is not completely removed.
     * @param name application name
     * @return boolean value indicating whether the application 
     * has been completely removed or not
     */
    public boolean removeApplication(String name);
    
     /** Removes a stopped or
      * started application from this application server. To remove the application,
       * the system tries to stop it before completely removing it.
       * If any error occurs while stopping the application then it is not
       * completely removed.
       * @param name application name
       * @return boolean value indicating whether the application
       * has been completely removed or not
       */
      public boolean undeployApplication(String name);

	/**
	 * Restarts a started module/ejb/application
	 * @param appName
	 * @param moduleName
	 * @param deployProps
	 */
	public void restartModule(String appName, String moduleName,
			Properties deployProps) throws J2eeStartException;

	/**
	 * Returns a byte[ ] of the passed application archive after second
	 * phase of deployment. This byte[ ] is used to
	 * deploy applications on other servers in the cluster
	 * @param appName name of the application
	 * @param props properties
	 * @return byte[] of the application archive
     * @throws J2eePrepareException
	 */
	public byte[] makePreparedArchive(String appName, Properties props) throws J2eePrepareException;

	/**
	 * This method is used to deploy clustering applications on other servers in
	 * the cluster
	 * @param appName
	 * @param preparedAppArchive
	 * @param props
     * @throws J2eeDeploymentException
	 */
	public void distributeApplication(String appName, byte[] preparedAppArchive, Properties props) throws J2eeDeploymentException;

	/**
	 * This method will perform few validations on the given archive
	 * @param appArchive archive to be validated
	 * @param props properties to design the response
	 * @return AbstractResponse Response giving the details of validation
	 */
	public AbstractResponse validateArchive(URL appArchive, Properties props)
			throws ValidationException;

	/**
	 * This method will perform validations on a given deployed application
	 * @param appName name of the application
	 * @param props properties to design the response
	 * @return AbstractResponse Response giving the details of validation
	 */
	public AbstractResponse validateAppStart(String appName, Properties props) throws ValidationException;

	/**
	 * Returns the version of the last started application
	 * @param appName 
	 */
	
	public int getLastStartedVersion(String appName);
	/**
	 * Migrates application configuration for this app
	 */
	void migrateConfiguration(String appName, Properties props) throws J2eeDeploymentException;

	/**
	 * The list of application directories currently known to the service, returned as a raw List.
	 */
	public List getDeployedAppDirs();
	
	/**
	 * Whether deployments should enable proxies for EJBs. It pairs with the
	 * "enable-proxies-for-ejb" key in DeployProperties.
	 */
	public boolean enableProxiesForEJB();
    
	/**
	 * Controls whether files are kept when a deployment fails. Declared to throw ConfigException,
	 * so callers must handle a rejected setting. It pairs with the "retain-files" key in
	 * DeployProperties.
	 */
	public void setRetainFilesOnDeployFailure(boolean flag) throws ConfigException;

	/**
	 * Reads back the flag set by setRetainFilesOnDeployFailure.
	 */
	public boolean getRetainFilesOnDeployFailure();
	
	/**
	 * Controls whether generated files are kept. Like the other setters here it can fail with
	 * ConfigException. It pairs with the "keep-generated" key in DeployProperties.
	 */
	public void setRetainGeneratedFiles(boolean flag) throws ConfigException;

	/**
	 * Reads back the flag set by setRetainGeneratedFiles.
	 */
	public boolean getRetainGeneratedFiles();
    
    /**
     * Replaces the validation settings as a Properties set. It can be rejected with
     * ConfigException.
     */
    void setValidationProperties(Properties props) throws ConfigException;
    /**
     * Returns the validation settings paired with setValidationProperties.
     */
    Properties getValidationProperties();
    }
