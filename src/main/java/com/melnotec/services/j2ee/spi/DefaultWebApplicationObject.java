/*
 * Holds the deployment state of one web application: name, type, version, timestamp, the WAR
 * meta-infos added to it and the path of a deploy-module XML file. Fields marked transient, such
 * as the working location and the parsed deploy module, are skipped by Java serialization.
 * setDeployContext rebuilds them by taking the working directory from the context and parsing the
 * deploy-module file through getXmlDocument. saveDeployModule writes the module back to that same
 * file, so setDeployModuleLocation must come before both.
 */
package com.melnotec.services.j2ee.spi;

import com.melnotec.services.j2ee.J2eePrepareException;
import com.melnotec.util.j2ee.xml.ApplicationModule;
import com.melnotec.util.j2ee.xml.DeployModule;
import com.melnotec.util.j2ee.xml.J2eeXMLDocumentGenerator;
import com.melnotec.util.j2ee.xml.ORMapModule;
import com.melnotec.util.messages.PLogger;
import com.melnotec.util.xml.XMLUtil;
import com.sun.xml.tree.XmlDocument;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.xml.sax.SAXException;

	/**
	 * Application object for a web application.
	 */
    public class DefaultWebApplicationObject implements ApplicationObject {
        
        private transient PLogger logger = PLogger.getLogger(getClass().getName());
        
        private int applicationType;
        private transient int appState;
        private String applicationName;
        /**
         * Also serves as the initialisation marker for setDeployContext: while it is null, the
         * next setDeployContext call fills it and reparses the deploy module.
         */
        private transient String appLocation;
        /**
         * Parsed form of the file at deployModuleLocation; being transient, it is lost on
         * serialization and reparsed from that path in setDeployContext.
         */
        private transient DeployModule deployModule;
        private String deployModuleLocation;               
        private List webMetaInfList;
        private URL clientJarLocation;
        private transient ClassLoader parentClassLoader;		
        private ClassLoaderInfo classLoaderInfo;
        private int deployedType;
        private int version;
        private String classesLocation;
        private long deploymentTimeStamp;
        private transient DeployContext deployContext;
        private transient FileChangeNotifier notifier;
        
        private static final long serialVersionUID = -2268273837807923071L;
        
        /**
         * Starts with an empty WAR list, a fresh ClassLoaderInfo and version 1; the other numeric
         * fields stay 0 and the strings null until set.
         */
        public DefaultWebApplicationObject() {
            webMetaInfList = new ArrayList();
            classLoaderInfo = new ClassLoaderInfo();
            version = 1;
        }
        
        public int getApplicationType() {
            return applicationType;
        }
        
        public void setApplicationType(int appType) {
            this.applicationType = appType;
        }
        
        public String getApplicationName() {
            return applicationName;
        }
        
        public void setApplicationName(String appName) {
            this.applicationName = appName;
        }
        
        public int getDeployedAppType() {
            return deployedType;
        }
        
        public void setDeployedType(int type) {
            this.deployedType = type;
        }
        
        public ApplicationModule getApplicationModule() {
            return null;
        }
        
        public DeployModule getDeployModule() {
            return this.deployModule;
        }
        
        public void setDeployModule(DeployModule deploymentModule) {
            this.deployModule = deploymentModule;
        }
        
        public void setDeployModuleLocation(String deploymentModuleLocation) {
            this.deployModuleLocation = deploymentModuleLocation;
        }
        
        public EJBJARMetaInfo[] getEJBJARMetaInfo() {
            return new EJBJARMetaInfo[0];
        }
        
        public WARMetaInfo[] getWARMetaInfo() {
            // toArray with a zero-length WARMetaInfo array returns a new array sized to the list,
            // so an empty list yields an empty array and changing the result does not change the
            // list.
            return (WARMetaInfo[]) webMetaInfList.toArray(new WARMetaInfo[0]);
        }
        
        public void addWARMetaInfo(WARMetaInfo warMetaInfo) {
            // No duplicate or null check: the same meta-info added twice appears twice in
            // getWARMetaInfo, in insertion order.
            webMetaInfList.add(warMetaInfo);
        }
        
        public RARMetaInfo[] getRARMetaInfo() {
            return new RARMetaInfo[0];
        }
        
        public void setDeployContext(DeployContext deployContext) throws J2eePrepareException {			
            this.deployContext = deployContext;
            
            // Initialisation runs only while appLocation is null, which holds on the first call
            // and again after deserialization because the field is transient; calling
            // setAppLocation with a non-null value beforehand skips both the directory copy and
            // the module parse.
            if (appLocation == null) {                       
                appLocation = deployContext.getAppWorkingDir();
                try {
                    if (deployModuleLocation != null) {
                        deployModule = new DeployModule(getXmlDocument(deployModuleLocation));
                    }
                } catch (IOException e) {
                    // Both parse failures are wrapped in J2eePrepareException; appLocation is
                    // already set by then, so a later call does not retry the parse.
                    throw new J2eePrepareException(" Error while Setting Deploy Context ", e);
                } catch (SAXException e) {
                    throw new J2eePrepareException(" Error while Setting Deploy Context ", e);
                }
            }			
        }
        
        public URL getClientJarLocation() {
            return null;
        }

		public String getUtilJarDirLocation() {
			return null;
		}
        
        public void saveDeployModule() throws IOException {
            // Writes the document that owns the module's root element over the file at
            // deployModuleLocation; deployModule must be set and that document must be an
            // XmlDocument, or the call fails with a runtime exception.
            XMLUtil.writeDocumentToFile((XmlDocument) deployModule.getFactory().getDocumentElement().getOwnerDocument(), new File(deployModuleLocation));
        }
        
        public ORMapModule getORMapModule() throws IllegalArgumentException {
        	return null;
		}
        
        public ClassLoaderInfo getClassLoaderInfo() {
            return null;
        }
        
        public void registerAppConfigListener(String uri, String jndiName, ApplicationConfigListener configListener) 
        throws UnsupportedOperationException, IllegalArgumentException {
            
        }
        
        public void unregisterAppConfigListener(String uri, String jndiName, ApplicationConfigListener configListener) 
        throws UnsupportedOperationException, IllegalArgumentException {
            
        }
        
        public String getAppLocation() {
            return appLocation;
        }
        
        public void setAppLocation(String appLocation) {
            this.appLocation = appLocation;
        }
        
        public int getVersion() {
        	return version;
        }
        
        public void setVersion(int version) {
        	this.version = version;		
        }

		public String getGeneratedCodeLocation() {
			return null;
		}

		public boolean isCodeGenerated() {
			return false;
		}

		public void setCodeGenerated(boolean b) {			
		}

		public String getClassesLocation() {
		    return null;
	    }		
		
        public long getDeploymentTimeStamp(){
        	return deploymentTimeStamp;
        }

        public void setDeploymentTimeStamp(long l){
        	deploymentTimeStamp = l;
        }        
				       
        /**
         * Opens the file at xmlPath, parses it with J2eeXMLDocumentGenerator and closes the
         * stream, rethrowing IO and SAX errors unchanged.
         */
        private XmlDocument getXmlDocument(String xmlPath) throws IOException, SAXException {
            InputStream dStream = null;
            XmlDocument document = null;
            
            try {
                dStream = new FileInputStream(new File(xmlPath));
                document = J2eeXMLDocumentGenerator.getXMLDocument(dStream, false);
            } catch (IOException e) {
                throw e;
            } catch (SAXException e) {
                throw e;
            } finally {
                // Any error from close is swallowed, so it cannot replace the parse result or an
                // exception already in flight; if the stream never opened, the resulting
                // NullPointerException is swallowed too.
                try {
                    dStream.close();
                } catch (Throwable e) {}
            }
            
            return document;
        }		
}
