package com.melnotec.services.j2ee.spi;

import com.melnotec.util.j2ee.xml.WebModule;
import com.melnotec.util.loader.ProtonURLClassLoader;

import java.io.Serializable;
import java.net.URL;

/**
 * An interface that represents the meta information for
 * a Web app module (Web Application Archive). In other words, this is an
 * abstract representation of the WAR file.
 */
public interface WARMetaInfo extends Serializable
{
	/**
	 * Keep this value unchanged so serialized implementations stay compatible.
	 */
	public static final long serialVersionUID = 4431429605861397260L;

	/**
	 * Module-relative paths without a leading slash.
	 */
	public static final String WEB_INF_CLASSES = "WEB-INF/classes";

	public static final String WEB_INF_LIB = "WEB-INF/lib";
	
	public static final String PUBLIC_HTML = "public_html";
	
	/**
	 * Context root used when none is given; a single slash means the server root.
	 */
	public static final String DEFAULT_CONTEXT = "/";
	
	/**
	 * Constant name for a default application; its use is up to implementations.
	 */
	public static final String DEFAULT_APPLICATION = "_defaultApp";
	
	/**
	 * Returns the name of the Web module.
	 */
	public String getName();

	/**
	 * Returns the Web module descriptor.
	 */
	public WebModule getWebModule();

	/**
	 * Returns the Web module descriptor. If refreshOverrides == true it repopulates the
	 * WebModule from the config and vendor deployment descriptors.
	 * 
	 * @param refreshOverrides
	 */
	public WebModule getWebModule(boolean refreshOverrides);

	/**
	 * Returns the context root of the module.
	 */
	public String getContextRoot();
	
	/**
	 * Returns the location where the Web content is served.
	 */
	public java.net.URL getWebContentServeLocation();

	/**
	 * Returns the top level path where the generated classes should be placed.
	 */
	public java.net.URL getGeneratedClassesPath();

	/**
	 * Returns the list of paths the application classes (including jar files, zip files).
	 */
	public java.net.URL[] getClassPath();

	/**
	 * Returns the path where the public content for this web application is stored.
	 * Not to be confused with webContentServeLocation.
	 */
	public java.net.URL getWebContentSourcePath();
	
	/**
	 * Returns the class loader of the Web module.
	 */
	public ProtonURLClassLoader getClassLoader();
	
}
