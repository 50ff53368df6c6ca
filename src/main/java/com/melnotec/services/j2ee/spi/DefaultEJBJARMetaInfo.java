/*
 * Parses an ejb-jar descriptor into an EjbModule, choosing the EJB version from the document's
 * system identifier, and keeps a classpath and query properties alongside it. The base constructor
 * calls initModule and then the overridden setName, so the module exists before its name is
 * applied. getEJBModule(true) reparses the file on demand.
 */
package com.melnotec.services.j2ee.spi;

import com.melnotec.util.j2ee.xml.Ejb20Module;
import com.melnotec.util.j2ee.xml.EjbModule;
import com.sun.xml.tree.XmlDocument;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.Properties;

import org.xml.sax.SAXException;

/**
 * this class stores the ejb-jar.xml location
 * 
 */
public class DefaultEJBJARMetaInfo extends AbstractMetaInfo implements EJBJARMetaInfo {

    private static final long serialVersionUID = -1574304802657292191L;

    private transient EjbModule ejbModule;
    private URL[] classpath;
    /**
     * Initialised only after the superclass constructor returns, so it is not yet set while
     * initModule runs during construction.
     */
    private Properties queryProps = new Properties();
    
	public DefaultEJBJARMetaInfo(String moduleName, String workingDir, String xmlLocation) throws IOException, SAXException {
        super(moduleName, workingDir, xmlLocation);
	}
	
	public DefaultEJBJARMetaInfo(String moduleName, String workingDir, String xmlLocation, boolean validateDTD) throws IOException, SAXException {
        super(moduleName, workingDir, xmlLocation, validateDTD);
	}
	
    /**
     * @see com.melnotec.services.j2ee.spi.AbstractMetaInfo#setName(java.lang.String)
     */
    public void setName(String moduleName) {
        // Keeps the parsed module's name in step with this object's. The base constructor calls
        // this after initModule, which is why ejbModule is already set here.
        this.moduleName = moduleName;
        ejbModule.setModuleName(moduleName);
    }
    
	public EjbModule getEJBModule() {
		return ejbModule;
	}
	
	protected void initModule(XmlDocument xml) {
		// Descriptors for both 2.0 and 1.1 become Ejb20Module instances; only the version number
		// (2 or 1) tells them apart.
		if (xml.getSystemId().endsWith("ejb-jar_2_0.dtd")) {
		    ejbModule = new Ejb20Module(xml);
		    ejbModule.setEJBVersion(2);
		} else if (xml.getSystemId().endsWith("ejb-jar_1_1.dtd")) {
		    ejbModule = new Ejb20Module(xml);
		    ejbModule.setEJBVersion(1);
		}
		// During construction moduleName is still unset at this point; the base constructor's
		// later setName call supplies it.
		ejbModule.setModuleName(moduleName);
	}
	
	public EjbModule getEJBModule(boolean refresh) {
	    if (refresh) {
	        try {
	            XmlDocument xmlDoc = null;
                // An xmlPath that exists as given is read directly. Otherwise it is resolved under
                // workingDir, e.g. "META-INF/ejb-jar.xml" with workingDir "/work/app" becomes
                // "/work/app/META-INF/ejb-jar.xml".
                File file = new File(xmlPath);
                if (file.exists()) {
                    xmlDoc = getXmlDocument(xmlPath);
                } else {
                    xmlDoc = getXmlDocument(getAbsoluteLocation(xmlPath));
                }
                if (xmlDoc != null) {
                    initModule(xmlDoc);
                }
	        } catch (IOException e) {
	            // Read and parse failures are only printed, and the module from the last
	            // successful parse is returned.
	            e.printStackTrace();
	        } catch (SAXException e) {
	            e.printStackTrace();
	        }	        
	    }
        return ejbModule;
    }

	public void setQueryProps(Properties queryProps) {
	    this.queryProps = queryProps;		
	}
	
	public Properties getQueryProps(){
	    return queryProps;
	}

	public URL[] getClasspath() {
		return classpath;
	}

	public void setClasspath(URL[] clsPath) {
		this.classpath = clsPath;
	}
}
