/*
 * Describes a resource adapter: it parses the descriptor into a RARModule and finds native
 * libraries and jar files in the working directory. The library and classpath lists can be
 * supplied through setters. Otherwise getLibraries scans workingDir on every call, while
 * getClasspath scans once and caches the result. getRARModule(true) reparses the descriptor,
 * resolving xmlPath under workingDir when it is not an existing file.
 */
package com.melnotec.services.j2ee.spi;

import com.melnotec.util.j2ee.xml.RARModule;
import com.sun.xml.tree.XmlDocument;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.xml.sax.SAXException;

public class DefaultRARMetaInfo extends AbstractMetaInfo implements RARMetaInfo{

    private static final long serialVersionUID = 580713595171154524L;

    private transient RARModule rarModule;
    
    private File[] libFiles;
    
    /**
     * Transient, so after deserialization getClasspath rebuilds it from workingDir; libFiles, by
     * contrast, is serialized.
     */
    private transient URL[] classpath;

    /**
     * @param rarFileName Name of the rarFile (including the extension)
     */
    public DefaultRARMetaInfo(String moduleName, String workingDir, String xmlLocation, String rarFileName) throws SAXException, IOException {
        super(moduleName, workingDir, xmlLocation);
        // Overwrites the module name set by the base constructor, so getName and getRARFileName
        // return the rar file name, extension included.
        this.moduleName = rarFileName;
    }
    
    /**
     * Creates a new object and sets the DTD validation flag
     * 
     * @param moduleName
     * @param workingDir
     * @param xmlLocation location of xml from where the information needs to be read.
     * @throws SAXException
     * @throws IOException
     */
    public DefaultRARMetaInfo(String moduleName, String workingDir, String xmlLocation, boolean validateDTD) throws SAXException, IOException {
        super(moduleName, workingDir, xmlLocation, validateDTD);
    }

    /**
     * @see com.melnotec.services.j2ee.spi.AbstractMetaInfo#getName()
     */
    public String getName() {
        return moduleName;
    }    
    
    /**
     * returns the module meta data
     */
    public RARModule getRARModule(){
        return rarModule;
    }
    
    /**
     * again parse the file if requested and return the rar module
     */   
    public RARModule getRARModule(boolean refresh) {
        if (refresh) {
            XmlDocument xmlDoc;
            try {
                xmlDoc = null;
                File file = new File(xmlPath);
                // A path that exists as given is used directly; otherwise it is resolved under
                // workingDir through getAbsoluteLocation.
                if (file.exists()) {
                    xmlDoc = getXmlDocument(xmlPath);
                } else {
                    xmlDoc = getXmlDocument(getAbsoluteLocation(xmlPath));
                }
                if (xmlDoc != null) {
                    initModule(xmlDoc);
                }
            } catch (IOException e) {
                // Failures are printed, and the previously parsed module is returned unchanged.
                e.printStackTrace();
            } catch (SAXException e) {
                e.printStackTrace();
            }
        }            
        return rarModule;
    }
    
    protected void initModule(XmlDocument xml) {
        rarModule = new RARModule(xml);
        // The name applied is whatever moduleName holds when this runs. On a refresh of an object
        // built with the rar-file-name constructor, that is the rar file name.
        rarModule.setModuleName(moduleName);
    }

    
    static class LibraryFilter implements FileFilter {
        /**
         * Read once, when the filter is created.
         */
        String osName = System.getProperty("os.name");

        public boolean accept(File pathname) {
            // Any OS name starting with "Windows" accepts only .dll files; every other OS accepts
            // .so and .lib files.
            if(osName.startsWith("Windows NT") || osName.startsWith("Windows")) {
                if(pathname.getName().endsWith(".dll")) return true;
                return false;
            } else {
                if(pathname.getName().endsWith(".so")) return true;
                return pathname.getName().endsWith(".lib");
            }
        }
    }

    public File[] getLibraries() {    	
    	// Libraries that were set explicitly take precedence. The scan result below is not stored,
    	// so each call lists the directory again.
    	if (libFiles != null) {
    		return libFiles;
    	}
    	File file = new File(workingDir);
		// Only files directly inside workingDir are checked, not subdirectories. listFiles returns
		// null if workingDir is not a readable directory.
		return file.listFiles(new LibraryFilter());
    }

    public void setLibraries(File[] libFiles) {
    	this.libFiles = libFiles;
    }
    
    static class JarFileFilter implements FileFilter {
        public boolean accept(File pathname) {
            if (pathname.getName().endsWith(".jar")) {
                return true;
            }
            return false;
        }
    }
    
    public URL[] getClasspath() {
    	   	
    	// Once computed or set, the array is reused. A null listing returns an empty array without
    	// caching it, so a later call scans again.
    	if (classpath != null) {
    		return classpath;
    	}

    	URL url;
    	List tempList = new ArrayList();   	
    	File file = new File(workingDir);
		File[] jarFiles = file.listFiles(new JarFileFilter());
		if (jarFiles == null) {
			return new URL[0];
		}
		
    	for (int i = 0; i < jarFiles.length; i++) {
			file = jarFiles[i];			
			try {
				// A jar whose URL cannot be formed is printed and left out, so the result can hold
				// fewer entries than jarFiles.
				url = file.toURL();
				tempList.add(url);
			} catch (MalformedURLException e) {
				// should not happen
				e.printStackTrace();
			}
		}
    	
    	// Entries follow the order returned by listFiles, which guarantees no particular order.
    	classpath = (URL[]) tempList.toArray(new URL[]{});
    	
        return classpath;
    }    
    
    public void setClasspath(URL[] clsPath) {
    	this.classpath = clsPath;
    }
    
    /**
     * Returns the name of the <PRE>.rar</PRE>in the source directory
     * @return the name of the <PRE>.rar</PRE>in the source directory
     */
    public String getRARFileName() {
    	return moduleName;
    }
}
