package com.melnotec.services.resource.spi;

import com.melnotec.services.framework.ReconfigurableService;
import com.melnotec.services.resource.ResourceException;
import com.melnotec.services.resource.spi.admin.ResourceAdapterModuleMBean;
import com.melnotec.util.j2ee.DeploymentProgressListener;
import com.melnotec.util.loader.ProtonURLClassLoader;

import java.io.PrintWriter;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * This service will be responsible for managing the lifecycle of preconfigured <br>
 * resources. A preconfigured resource  is the one that gets configured in the<br>
 * server and well managed to reuse among the applications running in the<br>
 * server. The resource can be either a simple object like urls or jndi-name<br>
 * (to store/access references from/to the naming server) or complex object<br>
 * which needs to be managed with more care like jdbc connections,<br>
 * connectionfactory, javasms connectionfctory etc..<br>
 *<br>
 *    ResourceService will be a configurable service.
 * This can also be used to retrieve summarized statistics information regarding an <br>
 * preconfigured resource.<br>
 * 
 */
public interface ResourceService extends ReconfigurableService {
    String RESOURCE_SERVICE_STATUS_ARGUMENT = "resource-service-status-argument";

    /**
     * Lookup works either by name, returning a single Object, or by type code, returning a List.
     * These query methods throw IllegalStateException, which is unchecked, so callers are not
     * forced to catch it.
     */
    public Object getResourcesDetails(String resourceName)
        throws IllegalStateException;

    public List getResourcesDetails(int type) throws IllegalStateException;

    public List getPoolStatus(String resourceName) throws IllegalStateException;

    /**
     * setMinPoolSize returns nothing while setMaxPoolSize returns an int. Both can fail with the
     * checked ResourceException as well as IllegalStateException.
     */
    public void setMinPoolSize(String resourceName, int minPoolSize)
        throws IllegalStateException, ResourceException;

    public int setMaxPoolSize(String resourceName, int maxPoolSize)
        throws IllegalStateException, ResourceException;

    public void addResource(Object objectToBeDeployed)
        throws ResourceException;

    public void removeResource(String resourceName) throws ResourceException;

    public void testResource(String resourceName) throws ResourceException;

    public void modifyResource(String resourceName) throws ResourceException;

    public String getDefaultResource(int type) throws ResourceException;

    /**
     * printStatus has three forms: one for all resources, one for a named resource, and one taking
     * a Properties set. All of them write to the given writer.
     */
    public void printStatus(PrintWriter writer) throws ResourceException;

    public void printStatus(PrintWriter writer, String resourceName)
        throws ResourceException;

    public void printStatus(PrintWriter writer, Properties props)
        throws ResourceException;

    public Integer getType(String resourceName) throws ResourceException;

    /**
     * Application deploy, start, stop and remove calls are keyed by contextRoot. Deploy also takes
     * the file list, and both deploy and start report through the progress listener.
     */
    public void deployApplication(List fileList, String contextRoot,
                                  DeploymentProgressListener progressListener)
        throws ResourceException;

    public void startApplication(String contextRoot,
                                 DeploymentProgressListener progressListener)
        throws ResourceException;

    public void stopApplication(String contextRoot)
        throws ResourceException;

    /**
     * Resource adapter deploy and undeploy are likewise keyed by contextRoot.
     */
    public void deployResourceAdapter(String contextRoot)
        throws ResourceException;

    public void undeployResourceAdapter(String contextRoot)
        throws ResourceException;

    public void removeApplication(String contextRoot)
        throws ResourceException;

    public ProtonURLClassLoader getRARClassLoader();

    public ResourceAdapterModuleMBean[] getDeployedRARModules(String containerName);

    public Map getAvailableDataSources(); //contains Users Context Specific Data Sources.
    
    /**
     * These Map getters return raw types, and this interface does not fix their key or value
     * types.
     */
    public Map getAvailableDataSourceDetails();
    
    public Map getAvailableMailResourceDetails();
    
    public MDBActivator getMDBActivator();
}
