/*
 * Declares the contract for a service that prepares, deploys, starts, stops and undeploys
 * applications and connector archives, and that reports server details and application status.
 * Preparing, deploying and starting are separate operations, each declaring its own checked
 * exception type. Several operations come in overloads that take either a path alone or a path
 * together with the archive content as bytes.
 */
package com.melnotec.services.j2ee.spi;

import com.melnotec.services.j2ee.J2eeDeploymentException;
import com.melnotec.services.j2ee.J2eePrepareException;
import com.melnotec.services.j2ee.J2eeStartException;
import com.melnotec.util.j2ee.DeploymentProgressListener;

import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Properties;

public interface J2eeService {

    void initialize(Properties properties);

    void start(Properties properties) throws J2eeStartException;

    void prepareApplication(String archivePath, DeploymentProgressListener progressListener, Properties properties)
        throws J2eePrepareException;

    /**
     * Takes the archive content as bytes next to its path, with the same progress listener and
     * properties as the path-only form.
     */
    void prepareApplication(String archivePath, byte[] archive, DeploymentProgressListener progressListener,
        Properties properties) throws J2eePrepareException;

    void deployConnector(String connectorArchivePath) throws J2eeDeploymentException;

    void deployConnector(String connectorArchivePath, byte[] connectorArchiveContent) throws J2eeDeploymentException;

    boolean undeployConnector(String connectorArchivePath);

    void startApplication(String applicationName) throws J2eeStartException;

    void deployApplication(String earArchivePath, DeploymentProgressListener progressListener, Properties properties)
        throws J2eeDeploymentException;

    /**
     * Adds a map of connector properties to the three-argument form; the raw Map leaves its key
     * and value types open.
     */
    void deployApplication(String earArchivePath, DeploymentProgressListener progressListener, Properties properties,
        Map connectorProperties) throws J2eeDeploymentException;

    void deployApplication(String earArchivePath, Properties properties) throws J2eeDeploymentException;

    void deployApplication(String earArchivePath, byte[] earArchiveContent, DeploymentProgressListener progressListener,
        Properties properties) throws J2eeDeploymentException;

    /**
     * Undeploy, stop and remove report their outcome as a boolean instead of declaring a checked
     * exception.
     */
    boolean undeployApplication(String earArchivePath);

    boolean stopApplication(String applicationName);

    boolean removeApplication(String applicationName);

    com.melnotec.util.j2ee.ApplicationObject getApplicationObject(String applicationName);

    boolean shutdown();

    Map getAllApplications();

    List getRunningApplications();

    String getName();

    String getIPAddress();

    int getServerPort();

    Date getBootTime();

    String getNodeType();

    String getEarDescription(String name);

    Map getEarStartTime();

    String printStatus(Properties environment) throws Exception;

    void exit();

}// end of interface
