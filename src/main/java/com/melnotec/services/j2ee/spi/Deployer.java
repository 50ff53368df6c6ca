package com.melnotec.services.j2ee.spi;

import com.melnotec.services.j2ee.J2eePrepareException;
import com.melnotec.services.j2ee.J2eeStartException;
import com.melnotec.util.j2ee.DeploymentProgressListener;
import com.melnotec.util.validator.Validator;

import java.util.Properties;

	/**
	 * Container specific entry point for the prepare,start,stop and restart deployment stages.
	 */
	

public interface Deployer {
    
	/**
	 * Prepare for deployment. 1. Initialize the deployer 2. Generate generated classes if required.
	 */
    void prepare(ApplicationObject appObject,Properties deployProps,
        DeploymentProgressListener pl) throws J2eePrepareException;

    /** Prepare for deployment.
     * 1. Initialize the deployer
     * 2. Compare generated classes with that of the previous 
     * version of the application, and reuse or regenerate them
     */
    void prepare(ApplicationObject appObject, 
                    ApplicationObject prevAppObject,Properties deployProps,
                    DeploymentProgressListener pl) throws J2eePrepareException;
	    
	/**
	* Start services deployed through this deployer using the deployment descriptor.
	* The implementation can want to set up resources required for deployment here.
	*/
	void start(ApplicationObject appObject, Properties props,
	        DeploymentProgressListener pl) throws J2eeStartException;
	
	/**
	 * Stops services deployed through this deployer using the deployment descriptor.
	 */
	boolean stop(ApplicationObject appObject, DeploymentProgressListener pl);
	
    /**
	 * Removes services deployed through this deployer using the deployment descriptor.
	 */
    boolean remove(ApplicationObject appObject, DeploymentProgressListener pl);
    
    /**
     * 
     * @param appObject
     * @param moduleName
     * @param deployProps
     * @throws J2eeStartException
     */
    void restartModule(ApplicationObject appObject, 
            String moduleName, Properties deployProps) throws J2eeStartException;
    
    /** implementations should return the validator for this application type **/
    Validator getValidator() throws UnsupportedOperationException;
}
