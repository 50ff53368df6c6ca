/*
 * Holds the settings for a WAR that is described by a single descriptor file, mostly through plain
 * setters and getters. The descriptor is parsed only when getWebModule(boolean) is called. That
 * call reads the file through getXmlDocument and replaces the held WebModule, while getWebModule()
 * returns whatever was last parsed or set.
 */
package com.melnotec.services.j2ee.spi;

import com.melnotec.util.j2ee.xml.J2eeXMLDocumentGenerator;
import com.melnotec.util.j2ee.xml.WebModule;
import com.melnotec.util.loader.ProtonURLClassLoader;
import com.melnotec.util.messages.PLogger;
import com.sun.xml.tree.XmlDocument;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import org.xml.sax.SAXException;

public class DefaultContextWARMetaInfo implements WARMetaInfo{

	private static final long serialVersionUID = -8827714166271886862L;

	private transient PLogger logger = PLogger.getLogger(getClass().getName());
	
	private transient WebModule webModule;
	private String name;
	/**
	 * Descriptor path given to the one-argument constructor and read again on each refresh. Being
	 * transient, it is not restored after deserialization, and the no-argument constructor leaves
	 * it null.
	 */
	private transient String webModulePath;
	private URL generatedClassesPath;
	private URL webContentSourcePath;
	private URL webContentServeLocation;
	private transient URL[] classpath;
	private String contextRoot;
	
	public DefaultContextWARMetaInfo() {
		
	}
	
	public DefaultContextWARMetaInfo(String moduleDescPath) {
		this.webModulePath = moduleDescPath;
	}
	
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public WebModule getWebModule() {
		return webModule;
	}

	/**
	 * The flag is ignored: every call reparses the descriptor, and if parsing fails the previously
	 * held module, possibly null, is returned.
	 */
	public WebModule getWebModule(boolean refresh) {		
		/**
		 * Always refresh for this module..
		 */
		initWebModule();
		return webModule;
	}
	
	public void setWebModule(WebModule webModule) {
		this.webModule = webModule;
	}

	private void initWebModule(){
		XmlDocument xmlDoc = null;
		try {
			xmlDoc = getXmlDocument(webModulePath);
			webModule = new WebModule(xmlDoc);
		}catch(Exception e){
			// Failures are logged and swallowed, so callers keep the old webModule instead of
			// getting an exception.
			logger.logMessage("J2EE9999V", "Could not read web.xml ", e);
		}
		
	}
	
	public String getContextRoot() {
		return contextRoot;
	}

	public void setContextRoot(String contextRoot) {
		this.contextRoot = contextRoot;
	}

	public URL getWebContentServeLocation(){
		return webContentServeLocation;
	}
	
	public void setWebContentServeLocation(URL serveURL){
		this.webContentServeLocation = serveURL;
	}
	
	/**
	 * Always returns null, whatever has been set elsewhere on this object.
	 */
	public URL getGeneratedClassesPath() {
		return null;
	}
	

	public void setClasspath(URL[] clsPath) {
			this.classpath = clsPath;
	}

	
	/**
	 * Returns a new empty array on each call; the array stored by setClasspath is not returned.
	 */
	public URL[] getClassPath(){
		return new URL[]{};
	}
	
	
	public URL getWebContentSourcePath() {
		return webContentSourcePath;
	}

	
	public void setWebContentSourcePath(URL serveURL){
		this.webContentSourcePath = serveURL;
	}
	
	public ProtonURLClassLoader getClassLoader() {
		return null;
	}
	
	protected XmlDocument getXmlDocument(String loc) throws IOException, SAXException {
        InputStream is = null;
        try {
            is = new FileInputStream(new File(loc));
            // Descriptors are always parsed here with DTD validation off.
            return J2eeXMLDocumentGenerator.getXMLDocument(is, false);
        } catch (IOException e) {            
            throw e;
        } catch (SAXException e) {         
            throw e;
        } finally {
            // If the FileInputStream could not be opened, is is still null here; the exception
            // from close is swallowed, so only the original IOException propagates.
            try {
                is.close();
            } catch (Throwable e2) {
                //ignore
            }
        }
    }
	
	
}
