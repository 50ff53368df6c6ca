package com.melnotec.services.j2ee.spi;

import com.melnotec.services.j2ee.J2eePrepareException;
import com.melnotec.util.j2ee.DeploymentProgressListener;

import java.net.URL;
import java.util.Properties;

	/**
     * This interface has to be implemented by every deployment type. The
     * implementation classes should produce a concrete implementation
     * of the <code> ApplicationObject </code> based on the input archive.
     *  
     */
    public interface DeployHandler {
        /**
         * Tells whether the implementation of this <code> DeployHandler </code>
         * can handle the given URL
         * 
         * @param url
         *            - URL representing the deployment archive
         * @return boolean - <code> true </code> if the <code>
         *         DeployHandler </code> can handle the URL, <code>
         *         false </code> otherwise
         */
        boolean accept(URL url);
        
        /**
         * Performs validations.
         */
        void validate() throws J2eePrepareException;
                       
        /**
         * Returns the <code> ApplicationObject </code> for the deployment
         * archive
         * 
         * @param appName - Name of the application being deployed
         * @param dest The absolute working directory for the application
         * @param deployProps -
         *            Deployment time properties for the application
         * @return ApplicationObject - The
         *         <code> ApplicationObject </code> constructed for this
         *         archive
         */             
        ApplicationObject getApplicationObject(String appName, String dest, Properties deployProps, DeploymentProgressListener pl) throws J2eePrepareException;
        
        /**
         * Returns the <code> ApplicationObject </code> for the previous version of the application.
         * @param appName - Name of the application being deployed
         * @param dest The absolute working directory for the application         
         * @param prevObj application object for the previous version of the application
         * @param deployProps -
         *            Deployment time properties for the application
         * @return ApplicationObject - The
         *         <code> ApplicationObject </code> constructed for this
         *         application object
         */
        ApplicationObject getApplicationObject(String appName, String dest, ApplicationObject prevObj,
        		Properties deployProps, DeploymentProgressListener pl) throws J2eePrepareException;                

	}
