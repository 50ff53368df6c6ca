package com.melnotec.services.j2ee.spi.admin;

import com.melnotec.services.admin.base.CouldNotStartException;
import com.melnotec.services.admin.base.J2EEResource;
import com.melnotec.services.framework.exception.ConfigException;
import com.melnotec.services.j2ee.J2eeDeploymentException;
import com.melnotec.services.j2ee.J2eePrepareException;
import com.melnotec.services.j2ee.J2eeStartException;
import com.melnotec.services.j2ee.spi.ApplicationObject;
import com.melnotec.services.resource.spi.admin.ResourceAdapterModuleMBean;
import com.melnotec.util.validator.AbstractResponse;
import com.melnotec.util.validator.ValidationException;

import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.management.NotificationBroadcaster;
import javax.management.ObjectName;

/**
 * Deployment management interface. As a NotificationBroadcaster it lets JMX listeners subscribe to
 * its notifications.
 */
public interface DeployServiceMBean extends J2EEResource,
		NotificationBroadcaster {

	// Application properties from WebApp
	public static final String VIRTUAL_HOST = "virtual-host";

	/**
	 * These keys have the same values as in J2EEServerMBean. They are separate constants, so
	 * change both together.
	 */
	public static final String CONTEXT_ROOT = "context-root";

	public static final String AUTO_START = "auto-start";

	public static final String APPLICATION_NAME = "application-name";

	/**
	 * @return MBeans of the deployed applications on this server
	 **/
	public com.melnotec.services.admin.base.J2EEApplicationMBean[] getApplications();

	/**
	 * @return the ObjectNames of the MBeans for the deployed applications on
	 *         this server
	 **/
	public ObjectName[] getApplicationsObjectNames();

	/**
	 * @return MBeans of the deployed RAR modules on this server
	 */
	public ResourceAdapterModuleMBean[] getDeployedRARModules();

	/**
	 * @return the ObjectNames of the MBeans for the deployed RAR modules on
	 *         this server
	 */
	public ObjectName[] getDeployedRARModuleObjectNames();

	/**
	 * The same functionality <code>prepareApplication</code>, but the
	 * application archive is given as bytes.
	 * 
	 * @param appName
	 *            name of the application being prepared
	 * @param data
	 *            byte array representing the application archive
	 * @param props
	 *            properties to be used during parsing
	 * @throws J2eePrepareException
	 *             if application archive cannot be parsed for whatever reason
	 */
	public void prepareApplicationSync(String appName, byte[] data,
			Properties props) throws J2eePrepareException;

	/**
	 * Parses the archive and collects all the information. Based on the
	 * properties maps these to services and checks whether the mapped
	 * services are adequate and available.
	 * 
	 * @param archivePath
	 *            path to the archive (eg. jar,ear)
	 * @param prepareProps
	 *            properties for resource mapping.
	 * @throws J2eePrepareException
	 *             if either parsing fails, or services to be mapped not found
	 *             or are not adequate.
	 */
	public void prepareApplicationSync(String archivePath,
			Properties prepareProps) throws J2eePrepareException;

	/**
	 * Parses the archive (URL to the archive) and collects all the information.
	 * Based on the properties maps these to services and checks whether the
	 * mapped services are adequate and available.
	 * 
	 * @param archiveURL
	 *            URL to the archive (eg. jar,ear)
	 * @param prepareProps
	 *            properties for resource mapping.
	 * @throws J2eePrepareException
	 *             if either parsing fails, or services to be mapped not found
	 *             or are not adequate.
	 */
	public void prepareApplication(URL archiveURL, Properties prepareProps)
			throws J2eePrepareException;

	/**
	 * The same functionality <code>prepareApplication</code>. But, the
	 * application is given as an object rather than a URL.
	 * 
	 * @param appObject
	 *            the application
	 * @param props
	 *            properties to be used during parsing
	 * @throws J2eePrepareException
	 *             if application archive cannot be parsed for whatever reason
	 */
	public void prepareApplication(ApplicationObject appObject,
			Properties props) throws J2eePrepareException;

	/**
	 * An application can be removed by its MBean, by its MBean with properties, or by its
	 * ObjectName.
	 */
	public boolean removeApplication(com.melnotec.services.admin.base.J2EEApplicationMBean appMBean);

	public boolean removeApplication(com.melnotec.services.admin.base.J2EEApplicationMBean appMBean,
			Properties props);

	public boolean removeApplication(final ObjectName appMBeanObjectName);

	/**
	 * Returns the prepared archive as bytes. J2EEServerMBean's method of the same name returns
	 * nothing.
	 */
	public byte[] makePreparedArchive(String appURL, Properties props)
			throws J2eePrepareException;

	/**
	 * Failure is reported as J2eeDeploymentException here, and as IOException in J2EEServerMBean.
	 */
	public void distributeApplication(String appName, byte[] appData)
			throws J2eeDeploymentException;

	/**
	 * Sync variants take the archive by name, or as bytes below. One overload adds a map of
	 * connector mappings.
	 */
	public void deployApplicationSync(String archiveName, Properties deployProps)
			throws J2eeDeploymentException;

	public void deployApplicationSync(String archiveName,
			Properties deployProps, Map connectorMappings)
			throws J2eeDeploymentException;

	/*
	 * This is similar to the previous one, but the archive is given as bytes.
	 */
	public void deployApplicationSync(final String appName,
			final byte[] archiveData, Properties deployProps)
			throws J2eeDeploymentException;

	/**
	 * Deploys from a URL. The properties are passed on as for prepare.
	 */
	public void deployApplication(URL archiveURL, Properties prepareProps)
			throws J2eeDeploymentException;

	/**
	 * Deploys several entries with one set of properties. The second form also names the deploy
	 * task by ObjectName.
	 */
	public void deployApplicationGroup(final List mbeanNumbers,
			final Properties deployProps) throws J2eeDeploymentException;

	public void deployApplicationGroup(final ObjectName deployTaskObjectName,
			List mbeanNumbers, Properties deployProps)
			throws J2eeDeploymentException;

	/**
	 * Deploys an application given as an object rather than a location.
	 */
	public void deployApplication(ApplicationObject appObject,
			Properties deplopyProps) throws J2eeDeploymentException;

	/**
	 * This method starts an already prepared application.
	 * 
	 * @param appMBean
	 *            the application to be started.
	 * @param props
	 *            starts the application with the given properties.
	 * @throws CouldNotStartException
	 *             throws if application start was not possible
	 */
	public void startApplication(com.melnotec.services.admin.base.J2EEApplicationMBean appMBean, Properties props)
			throws CouldNotStartException;

	/**
	 * Connector calls match those in J2eeService: by path, or by path with the archive content.
	 */
	public void deployConnector(String connectorArchivePath)
			throws J2eeDeploymentException;

	public void deployConnector(String connectorArchivePath,
			byte[] connectorArchiveContent) throws J2eeDeploymentException;

	public boolean undeployConnector(String connectorArchivePath);

	/**
	 * Unprepares the application and removes the application information.
	 * 
	 * @param appMBean
	 * @return true on successful unprepare. false if not succeeded.
	 */
	public boolean undeployApplication(com.melnotec.services.admin.base.J2EEApplicationMBean appMBean);

	/**
	 * Unprepares the application and removes the application information.
	 * 
	 * @param appMBean
	 * @param unravelProps
	 * @return true on successful unprepare. false if not succeeded.
	 */
	public boolean undeployApplication(com.melnotec.services.admin.base.J2EEApplicationMBean appMBean,
			Properties unravelProps);

	/**
	 * ObjectName form of undeploy. It reports success as a boolean, like the MBean forms above.
	 */
	public boolean undeployApplication(final ObjectName appMBeanObjectName);

	/**
	 * Looks up an application by its id, returning either the MBean or its ObjectName.
	 */
	public com.melnotec.services.admin.base.J2EEApplicationMBean getApplicationMBean(final String appId);

	public ObjectName getApplicationMBeanObjectName(final String appId);

	/**
	 * A module can be restarted by application id and module type string, or by the application
	 * and module MBeans.
	 */
	public void restartModule(String applicationId, String moduleType,
			Properties props) throws J2eeStartException;

	public void restartModule(com.melnotec.services.admin.base.J2EEApplicationMBean appMBean,
			com.melnotec.services.admin.base.J2EEModule moduleMBean, Properties props) throws J2eeStartException;

	public void migrateConfiguration(String archivePath, Properties props)
			throws J2eeDeploymentException;

	/**
	 * Validation results come back as AbstractResponse. ValidationException is thrown when
	 * validation cannot be done.
	 */
	public AbstractResponse validateAppStart(final String appId,
			final Properties prepareProps) throws ValidationException;

	public AbstractResponse validateArchive(URL moduleURL,
			final Properties validationProps) throws ValidationException;

	/**
	 * Validates archive content given as bytes under the given name.
	 */
	public AbstractResponse validateArchive(String moduleURL, byte[] appData,
			Properties validationProps) throws ValidationException;

	/**
	 * Get the context root of the admin console.
	 * 
	 * @return The context root of the admin console.
	 */
	public String getMelnotecAdminApplicationContextRoot();

	/**
	 * Set properties used for validation of archives through
	 * {@link DeployServiceMBean#validateArchive(URL, Properties)} etc.
	 * 
	 * @param props
	 *            The properties used during the validation.
	 * @throws ConfigException
	 *             If there is a problem while setting the properties.
	 */
	public void setValidationProperties(Properties props)
			throws ConfigException;

	/**
	 * Get properties used for validation of archives.
	 * 
	 * @return The properties used during the validation.
	 */
	public Properties getValidationProperties();
    
    /**
     * Sets whether or not to retain generated files for all deployed applications or not.
     * @param retain if <code>true</code> retain files; <code>false</code> do not retain
     * @throws ConfigException
     */
    public void setRetainGeneratedFiles(boolean retain) throws ConfigException;
    
    /**
     * Gets the retain generated files property for all deployed applications
     * @return <code>true</code> if retaining files
     */
    public boolean getRetainGeneratedFiles();
    
    /**
     * Sets whether generated files should be retained for all deployed applications 
     * if deployment fails or not.
     * @param retain if <code>true</code> retain files; <code>false</code> do not retain
     * @throws ConfigException
     */
    public void setRetainFilesOnDeployFailure(boolean retain) throws ConfigException;
    
    /**
     * Gets whether or not generated files should be retained for all deployed applications 
     * if deployment fails.
     * @return <code>true</code> if retaining files
     */
    public boolean getRetainFilesOnDeployFailure();


}
