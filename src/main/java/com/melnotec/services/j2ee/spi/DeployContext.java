package com.melnotec.services.j2ee.spi;

import java.io.Serializable;
import java.util.Map;

	/**
     * This Interface represents the DeployContext which gives information
     * regarding the deployment of an <code> ApplicationObject </code>.It
     * includes information from the <code> DeployService </code> such as
     * working directories and the <code> Environment </code> passed by the
     * caller.
     *  
     */
    public interface DeployContext extends Serializable {
        /**
         * Interface fields are implicitly public static final. These strings act as lookup keys,
         * so a value change must be made in every place that reads it.
         */
        public String STANDALONE_RAR_CLASSLOADER = "standAloneRarClassloader";
        public String EXT_CLASSLOADER = "extClassLoader";
        public String RAR_CLASSLOADER = "rarClassloader";
        public String EJB_CLASSLOADER = "ejbClassloader";
        public String CLASSLOADER_INFO = "classloaderInfo";
        
        /**
         * Returns the absolute working directory for this
         * <code>ApplicationObject</code>
         * 
         * @return String The absolute path of the Working Directory
         */
        String getAppWorkingDir();
        
        /**
         * Returns the Environment for this <code> ApplicationObject </code>.
         * 
         * @return Map A map containing any runtime properties which the
         *         <code> DeployService </code> needs to take in account during
         *         deployment.
         */
        Map getEnvironment();

    }
