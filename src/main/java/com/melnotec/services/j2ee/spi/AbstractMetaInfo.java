package com.melnotec.services.j2ee.spi;

import com.melnotec.util.j2ee.xml.J2eeXMLDocumentGenerator;
import com.melnotec.util.loader.ProtonURLClassLoader;
import com.melnotec.util.messages.PLogger;
import com.sun.xml.tree.XmlDocument;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.Serializable;

import org.xml.sax.SAXException;

/**
 * Abstract class for RAR, EJB, WAR meta-info
 */
abstract public class AbstractMetaInfo implements Serializable {
    
	/**
	 * Classes extending this one declare their own serialVersionUID, because serialization reads
	 * the field only from the class being written.
	 */
	private static final long serialVersionUID = 8966671942896248489L;

	protected String xmlPath;             //This can be either absolute or relative path
    
    /**
     * True when xmlPath was stored relative to workingDir. refreshWorkingDir then resolves it
     * against the new directory instead of reading it as given.
     */
    protected boolean isXmlPathRelative;
    
    protected String moduleName;

    protected String workingDir;

    /**
     * Transient, like loader and logger. After deserialization xmlDoc and loader stay null until
     * refreshWorkingDir or setLoader runs; readObject restores only the logger.
     */
    protected transient XmlDocument xmlDoc;
    
    protected transient ProtonURLClassLoader loader;
    
    protected boolean validateDTD;
    
    private transient PLogger logger;
    
    /**
	 * Creates a new object
	 * @param xmlLocation location of xml from where the information needs to be read
	 * @throws IOException if xml file could not be read  
	 */
	public AbstractMetaInfo(String moduleName, String workingDir, String xmlLocation) throws IOException, SAXException {
	    this(moduleName, workingDir, xmlLocation, false);
	}
	
	/**
	 * Creates a new object
	 * @param xmlLocation location of xml from where the information needs to be read
	 * @throws IOException if xml file could not be read  
	 * @param validateDTD boolean that will indicate if the DTD validation is required or not
	 */
	public AbstractMetaInfo(String moduleName, String workingDir, String xmlLocation, boolean validateDTD) throws IOException, SAXException {
        // The logger must be set first, because getXmlDocument logs through it when reading or
        // parsing fails.
        logger = PLogger.getLogger(AbstractMetaInfo.class.getName());
        this.validateDTD = validateDTD;
        xmlDoc = getXmlDocument(xmlLocation);
        this.workingDir = workingDir;
        // initModule runs before setName, so subclass setName overrides can push the name into the
        // module just built. moduleName is still null while initModule runs.
        initModule(xmlDoc);
        setName(moduleName);
        logger.logEvent("Xml location of "+moduleName+" - "+xmlLocation);
        // A location under workingDir is kept relative. For example, workingDir "/work/app" and
        // "/work/app/META-INF/ejb-jar.xml" give "META-INF/ejb-jar.xml".
        if (isUnderWorkingDir(xmlLocation)) {
            this.xmlPath = getRelativeLocation(xmlLocation);
            isXmlPathRelative = true;
        } else {
            xmlPath = xmlLocation;
        }
    }
	
	/**
	 * Returns the name of this j2ee module
	 * @return the name of this j2ee module
	 */
	public String getName() {
	    return moduleName;
	}	
	
	/**
     * sets the name of this j2ee module
     */
    public void setName(String moduleName) {
        this.moduleName = moduleName;
    }
	
	/**
	 * Sets the classloader loaded to load classes for this application module.
     * @param loader classloader loaded to load classes for this application module
     */
    public void setLoader(ProtonURLClassLoader loader) {
        this.loader = loader;
    }
    
    /**
     * returns the classloader loaded to load classes for this application module.
     * @return classloader loaded to load classes for this application module
     */
    public ProtonURLClassLoader getClassLoader() {
        return loader;
    }
    
    /**
	 * Returns true if validate DTD is turned on
	 * @return boolean 
	 */
	public boolean isValidateDTD() {
		return validateDTD;
	}

	/**
	 * Sets the validateDTD flag to the value specified
	 * @param validateDTD set to true to turn DTD validation on
	 */
	public void setValidateDTD(boolean validateDTD) {
		this.validateDTD = validateDTD;
	}

	/**
	 * This method will be called when the j2eeXML document is created. 
	 * Subclasses of this class should perform any initialization/parsing of the xml document here.
	 */
	abstract protected void initModule(XmlDocument xml);
	
	/**
	 * Sets the j2ee working dir and re-reads the xml document.
	 * @param dir
	 * @throws SAXException 
	 * @throws IOException 
	 */
	public void refreshWorkingDir(String dir) throws IOException, SAXException {
	    // Relative descriptor paths follow the new directory, and absolute ones are reread
	    // unchanged. The module is then rebuilt from the fresh document.
	    workingDir = dir;
	    if (isXmlPathRelative) {
	        xmlDoc = getXmlDocument(getAbsoluteLocation(xmlPath));
	    } else {
	        xmlDoc = getXmlDocument(xmlPath);
	    }
	    initModule(xmlDoc);
	}
	
	/**
	 * Returns the relative path of the absolute location passed
	 * 
	 * @param absoluteLocation location of the file
	 * @return relative path of this file within the working directory
	 */
	protected String getRelativeLocation(String absoluteLocation) {
	    // The separator after workingDir is dropped, unless workingDir already ends with one. The
	    // location passed in must start with workingDir.
	    return absoluteLocation.substring(endsWithSeparator(workingDir) ? workingDir.length() : workingDir.length()+1);
	}

	private static boolean endsWithSeparator(String s) {
	    return s.endsWith("/") || s.endsWith("\\") || s.endsWith(File.separator);
	}

	protected boolean isUnderWorkingDir(String loc) {
	    if (!loc.startsWith(workingDir)) {
	        return false;
	    }
	    if (endsWithSeparator(workingDir)) {
	        return true;
	    }
	    return loc.length() > workingDir.length()
	            && endsWithSeparator(loc.substring(0, workingDir.length() + 1));
	}
	
	/**
	 * Returns the absolute path of the relative location passed
	 * 
	 * @return absolute path of this file
	 */
	protected String getAbsoluteLocation(String relativeLocation) {
	    // Rejoins a path made by getRelativeLocation with the platform separator.
	    return workingDir + File.separator + relativeLocation;
	}
	
	/**
     * Reads and parses the xml file at the given location.
     */
    protected XmlDocument getXmlDocument(String loc) throws IOException, SAXException {
        // If the file cannot be opened, is stays null and the close in finally fails silently. The
        // open failure itself is still logged and rethrown.
        InputStream is = null;
        try {
            is = new FileInputStream(new File(loc));
            return J2eeXMLDocumentGenerator.getXMLDocument(is, validateDTD);
        } catch (IOException e) {
            logger.logMessage("J2EE9999", "Error reading XML file " + loc, e);
            throw e;
        } catch (SAXException e) {
            logger.logMessage("J2EE9999", "Error parsing XML file " + loc, e);
            throw e;
        } finally {
            try {
                is.close();
            } catch (Throwable e2) {
                //ignore
            }
        }
    }
	
    /**
     * Sets up the state of the object while reading from the object input stream.
     *
     * @param in the stream to read data from in order to restore the object
     * @exception IOException if I/O errors occur
     * @exception ClassNotFoundException if the class for an object being restored
     * can't be found.
     */
     private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException{
         // Restores the transient logger and switches xmlPath to this platform's separator, so a
         // path written on another platform still resolves. xmlDoc and loader stay null.
         in.defaultReadObject();
         logger = PLogger.getLogger(getClass().getName());
         if (xmlPath != null) {
             xmlPath = xmlPath.replace('\\', File.separatorChar);
             xmlPath = xmlPath.replace('/', File.separatorChar);
         }
     }

}
