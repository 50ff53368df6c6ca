package com.melnotec.services.j2ee.spi;

import com.melnotec.util.loader.ProtonURLClassLoader;

import java.io.Serializable;

/**
 * This class holds the classloaders that are created during prepare phase of the application.
 * 
 * In most of the cases, one classloader is good enough for the application. But, it is possible that multiple
 * classloaders are required. It can happen for example, in the case when app developer specifies that different WARs
 * in the EAR file need to be isolated.
 * 
 * The way the below APIs are used are that, a single ClassLoader for the application will the one that is returned
 * in the getClassloader api. However, it is possible that if required, the deployment services can chain the classloader
 * it creates in the getXXXClassloader with the recently created module classloaders.
 * 
 */

public class ClassLoaderInfo implements Serializable {
	private static final long serialVersionUID = 7331988323119744546L;
	
	/**
	 * Transient, so a deserialized copy holds no loader. All three setters write this one field,
	 * so the last call wins and every getter returns that same loader.
	 */
	private transient ProtonURLClassLoader appClassLoader = null;

    /**
     * sets the classloader that is used to load the rar classes. This should be the parent classloader of the
     * classloader that will be used for loading ear and child wars.
     *  
     * @param loader ProtonURLClassLoader
     */
    public void setRARClassLoader(ProtonURLClassLoader loader) {
    	// Replaces any loader set through setEJBClassLoader or setClassLoader.
    	this.appClassLoader = loader;
    }
    
    /**
     * gets the classloader that is used to load the rar classes. This is the parent classloader of the
     * classloader that will be used for loading ear and child wars.
     */
    public ProtonURLClassLoader getRARClassLoader() {
    	return appClassLoader;
    }
    
    /**
     * sets the classloader that is used to load the ejb classes in the application.  This should be the parent classloader of the
     * classloader that will be used for loading ear and child wars.
     * 
     * @param loader ProtonURLClassLoader
     */
    public void setEJBClassLoader(ProtonURLClassLoader loader) {
    	this.appClassLoader = loader;
    }
    
    /**
     * returns the classloader that is used to load the ejb classes. This is the parent classloader of the
     * classloader that will be used for loading ear and child wars.
     */
    public ProtonURLClassLoader getEJBClassLoader() {
    	return appClassLoader;
    }
    
    /**
     * sets the classloader that serves as parent to the ear classloader.
     * @param loader ProtonURLClassLoader
     */
    public void setClassLoader(ProtonURLClassLoader loader) {
    	this.appClassLoader = loader;
    }
    
    /**
     * Returns the ejb classloader that needs to be used to for the application
     * if it represents a ejb app
     * @return  ProtonURLClassLoader
     */
    public ProtonURLClassLoader getClassLoader() {
    	return appClassLoader;
    }
}
