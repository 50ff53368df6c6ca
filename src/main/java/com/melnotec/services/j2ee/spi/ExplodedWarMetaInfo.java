/*
 * Describes one web module served from an unpacked directory, adding to AbstractMetaInfo a parsed
 * WebModule, a context root and its serve, source and generated-classes locations. Paths are kept
 * as strings, the serve location relative to the working directory when it lies beneath it, and
 * are turned into file URLs on each read. The class path is built lazily from WEB-INF/classes and
 * the archives in WEB-INF/lib, then cached until setClassPath replaces it.
 */
package com.melnotec.services.j2ee.spi;

import com.melnotec.util.io.URLUtility;
import com.melnotec.util.j2ee.xml.WebModule;
import com.melnotec.util.messages.PLogger;
import com.sun.xml.tree.XmlDocument;

import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.xml.sax.SAXException;

	/**
	 * Represents a Web module
	 */
public class ExplodedWarMetaInfo extends AbstractMetaInfo implements WARMetaInfo {

    private static final long serialVersionUID = 6758622146943025575L;
    public static final String DEFAULT_REALM = "system";
    
	/**
	 * Transient, so it is null after deserialization until initModule runs again, for example
	 * through a successful getWebModule(true).
	 */
	private transient WebModule webModule;
    
	private transient PLogger logger = PLogger.getLogger(getClass().getName());

	/**
	 * Restores the transient logger after default deserialization, because field initialisers do
	 * not run for a deserialized object.
	 */
	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		in.defaultReadObject();
		logger = PLogger.getLogger(getClass().getName());
	}
	
	private String contextRoot;
    
    private URL generatedClassesPath;
    
    private String webContentSourcePath;
    
    private String webContentServeLocation;  
    
    /**
     * Cached absolute file paths; null means getClassPath must build them, which is also the state
     * after deserialization.
     */
    private transient String[] classpath;
    
	public ExplodedWarMetaInfo(String name, 
							   String uri, 
							   String workingDirectory) throws IOException, SAXException {
		
		super(name, uri, workingDirectory);				
	}

	public ExplodedWarMetaInfo(String name, 
                               String uri, 
                               String workingDirectory,
                               boolean extractManifestJars) throws IOException, SAXException {
        
        super(name, uri, workingDirectory, extractManifestJars);				
    }

	public WebModule getWebModule() {
		return webModule;
	}
    	
    protected void initModule(XmlDocument document) {
        webModule = new WebModule(document);
        webModule.setModuleName(moduleName);        
        webModule.setRealm(DEFAULT_REALM);
    }
    
    public WebModule getWebModule(boolean refresh) {
        if(refresh) {
            XmlDocument document;
            try {
                document = null;
                // xmlPath is used as is when such a file exists; otherwise it is resolved through
                // getAbsoluteLocation first.
                if((new File(xmlPath)).exists()) {
                    document = getXmlDocument(xmlPath);
                } else {
                    document = getXmlDocument(getAbsoluteLocation(xmlPath));
                }
                if(document != null) {
                    initModule(document);
                }
            }catch(Exception e){
                logger.logMessage("J2EE9999V", 
                "Could not refresh web.xml,using the previous web module", e);
                //clients wont get an exception
                return webModule;
            }
        }
        return webModule;
    }
	
	public void setContextRoot(String contextRoot) {
		this.contextRoot = contextRoot;		
	}

	public String getContextRoot() {
		return contextRoot;
	}
  
    public URL getWebContentServeLocation() {
        Object url = null;
        if(webContentServeLocation == null) {
            return null;
        }       
        try {
            // A stored string that is not an existing path is resolved through getAbsoluteLocation
            // before conversion; an existing one is converted directly; an IOException is logged
            // and yields null.
            if(!(new File(webContentServeLocation)).exists()) {
                 url = getAbsoluteLocation(webContentServeLocation);
                return (new File(url.toString())).toURL();
            } else {
                url = (new File(webContentServeLocation)).toURL();        
            }
        }catch (IOException e) {
            logger.logMessage("J2EE9999","Error while getting web content serve location",e);   
            return null;
        }
        return (URL) url;
    }
    
    /**
     * A canonical path under workingDir is stored through getRelativeLocation,
     * otherwise it is stored absolute. On IOException the previous value is kept.
     */
    public void setWebContentServeLocation(URL url) {
        String location;
        
        try {
            // Canonical form resolves "..", "." and symbolic links, so the under-working-dir test
            // compares normalised paths.
            location = URLUtility.toFile(url).getCanonicalPath();
            if(isUnderWorkingDir(location)) {
                webContentServeLocation = getRelativeLocation(location);
            } else {
                webContentServeLocation = location;
            }  
        }catch (IOException e) {
            logger.logMessage("J2EE9999","Error while getting web content serve location",e);          
        }        
    }	
    
    public void setGeneratedClassesPath(URL url) {
        generatedClassesPath = url;
    }

    public URL getGeneratedClassesPath() {
        return generatedClassesPath;
    }

    /**
     * sets the classpath of a web application
     * @param urls
     */
    public void setClassPath(URL[] urls) {
        // A null array clears the cache, so the next getClassPath rebuilds it from the serve
        // location.
        if(urls == null) {
            classpath = null;
            return;
        }        
        classpath = new String[urls.length];
        for(int i = 0; i < urls.length; i++) {
            classpath[i] = (new File(urls[i].getPath())).getAbsolutePath();
        }
    }   
    
    public URL[] getClassPath() {
        if(classpath == null) {
            final URL serveUrl = getWebContentServeLocation();
            final String serveLocation = serveUrl != null ? (new File(serveUrl.getPath())).getPath() : webContentServeLocation;
            // Example: a serve location /srv/app gives /srv/app/WEB-INF/classes first, then each
            // archive in /srv/app/WEB-INF/lib.
            final String webInfClasses = serveLocation + File.separator + "WEB-INF/classes";
            final String webInfLib = serveLocation + File.separator + "WEB-INF/lib";
            List cp = new ArrayList();
            try {
                cp.add(webInfClasses);                        
            } catch(Exception e) {
                logger.logEvent("Error while adding URL " + webInfClasses);
            }            
            File dir = new File(webInfLib);
            // If WEB-INF/lib is missing or not a directory, the class path holds only the classes
            // entry.
            if(dir.isDirectory()) {
                String [] jars = dir.list();
                for(int i = 0; i < jars.length; i++) {
                    // Suffix test is case-sensitive, and entry order follows File.list, which is
                    // unspecified.
                    if(jars[i].endsWith(".jar") || jars[i].endsWith(".zip")) {
                        String jar = dir.getAbsolutePath() + File.separator + jars[i];
                        try {
                            // A jar whose canonical path cannot be read is logged and left out.
                            cp.add( (new File(jar)).getCanonicalPath() );                        
                        }catch(IOException io){ 
                            logger.logEvent("Error while adding URL " + jar);  
                        }
                    }
                }
            } 
            classpath = (String[])cp.toArray( new String[]{} );
        }
        // Converted on every call, so a fresh array is returned; an entry whose conversion fails
        // stays null in it.
        URL[] cp = new URL[classpath.length];
        for(int i = 0; i < classpath.length; i++) {           
            try{ 
                cp[i] = (new File(classpath[i])).toURL();                
            }catch(MalformedURLException m){ 
                logger.debug(m); 
            }
        }
        return cp;
    }
    
    public void setWebContentSourcePath(URL url) {
        // Stored as an absolute path from the URL's path part; getWebContentSourcePath turns it
        // back into a file URL, returning null after logging if that conversion fails.
        webContentSourcePath = (new File(url.getPath())).getAbsolutePath();
    }
    
    public URL getWebContentSourcePath() {
        try {
            return (new File(webContentSourcePath)).toURL();
        }catch(MalformedURLException e){
            logger.debug(e);
        }
        return null;
    }                        
}
