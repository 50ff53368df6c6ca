package com.melnotec.util.j2ee.xml;

import com.melnotec.util.xml.XMLUtil;
import com.sun.xml.tree.XmlDocument;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * This class is used to manipulate the deployement descriptor.
 * This class is derived from DefaultDeployModule.
 * The no-argument constructor creates a default document.
 * As part of that the document is serialized into a byte array stream
 * which is then used to reconstruct a document. The DefaultDeployModule's
 * methods are overridden in this class so that user's are not expected to turn in
 * an XmlDocument, so as to reuse this class for empty dd.xmls.
 */
public class DeployModule extends DefaultDeployModule {
    
    /*
     * This variable indicates if this was instantiated as a blank document for
     * the first time.
     */
    private boolean isNew       = false;
    
    /**
     * Creates a new instance of DeployModule
     * Creates a new blank deploy module. All the population done using the
     * methods of this class.
     */
    public DeployModule() {
        
        // isNew is set only on this path. The constructor that takes a document leaves it false.
        this( createDefaultDocument() );
        isNew = true;
        
	}

    /**
     * This is the constructor which takes in the XmlDocument to be manipulated
     * using this class' methods.
     */
	public DeployModule( XmlDocument doc ) {

        // Only the root element is passed to the superclass; the document itself is not kept here.
        super( doc.getDocumentElement() );

    }
    
    public boolean isNew() {
        return isNew;
    }
    
    
    /**
     * This and the overrides below only delegate to DefaultDeployModule.
     */
    public XMLUtil getFactory() {
        return super.getFactory();
    }
    
    public List getRoleMappings( String archiveName ) {
        return super.getRoleMappings( archiveName );
    }
    
    public List getAllRoleMappings() {
        return super.getAllRoleMappings();
    }
    
    public List getRealmMapping() {
        return super.getRealmMapping();
    }
    
    public List getWebEjbRefMappings( String webRootName ) {
        return super.getWebEjbRefMappings( webRootName );
    }
    
    public List getWebEjbLocalRefMappings( String webRootName ) {
        return super.getWebEjbLocalRefMappings( webRootName );
    }
    
    public List getEjbEjbRefMappings( String ejbJar, String ejbName ) {
        return super.getEjbEjbRefMappings( ejbJar, ejbName );
    }
    
    public List getEjbEjbLocalRefMappings( String ejbJar, String ejbName ) {
        return super.getEjbEjbLocalRefMappings( ejbJar, ejbName );
    }
    
    public Element addResourceEnvRef( String ejbJarFileName, String ejbName, String name, String type, String resLink ) {
        return super.addResourceEnvRef( ejbJarFileName, ejbName, name, type, resLink );
    }
    
    public List getResourceEnvRefMappings( String ejbName, String ejbJarFileName ) {
        return super.getResourceEnvRefMappings( ejbName, ejbJarFileName );
    }
    
    public List getEjbResourceMappings( String ejbJarFileName, String ejbName ) {
        return super.getEjbResourceMappings( ejbJarFileName, ejbName );
    }
    
    public List getWebResourceMappings( String webRootName ) {
        return super.getWebResourceMappings( webRootName );
    }
    
    public List getQueryMappings( String ejbJarFileName, String ejbName ) {
        return super.getQueryMappings( ejbJarFileName, ejbName );
    }
    
    public Element getORMappings( String ejbJarFileName, String ejbName ) {
        return super.getORMappings( ejbJarFileName, ejbName );
    }
    
    public List getCMPFieldNodes( String ejbJarFileName, String ejbName ) {
        return super.getCMPFieldNodes( ejbJarFileName, ejbName );
    }
	
	public List getBeanReferenceNodes( String webRootName, String refName ) {
		return super.getBeanReferenceNodes( webRootName, refName );
	}
    
	public Element addEjbModule( String fileName ) {
		return super.addEjbModule( fileName );
	}

	public Element addEjbModule( String fileName, String ejbName ) {
		return super.addEjbModule( fileName, ejbName );
    }
       
	public void addEjb( Element ejbModule, String ejbName ) {
		super.addEjb( ejbModule, ejbName );
    }
    
	public Element addWebModule( String webRootName ) {
		return super.addWebModule( webRootName );      
    }
    
	public Element addWebModule( String contextRoot, String webRootName ) {
		return super.addWebModule( contextRoot, webRootName );
	}

   
	public List getCMRFieldNodes( String ejbJarFileName, String ejbName ) {
		return super.getCMRFieldNodes( ejbJarFileName, ejbName );
	}

   
	public List getEjbModules() {
		return super.getEjbModules();
	}

   
	public List getWebModules() {
		return super.getWebModules();
	}

   
	public Map getWebRootsVsModules() {
		return super.getWebRootsVsModules();
	}

   
	public List getConnectorConfigModules() {
		return super.getConnectorConfigModules();
	}


	public ConnectorConfigModule getConnectorConfigModule( String name ) {
		return super.getConnectorConfigModule( name );
	}

   
	public Element addConnectorConfigModule( String rarFileName ) {
		return super.addConnectorConfigModule( rarFileName );
	}

	public void addConnectorConfigModule( ConnectorConfigModule connModule ) {
		super.addConnectorConfigModule( connModule );
	}

    /**
     * Builds a document with the doctype and a root named melnotec-j2ee-server. It then serializes
     * the document and parses it back, as the class comment describes.
     */
    private static XmlDocument createDefaultDocument() {

        XmlDocument doc     = new XmlDocument();
        doc.setDoctype( J2eeXMLDocumentGenerator.PUBLIC_ID_MELNOTEC_J2EE_SERVER_35,
			"http://www.melnotec.com/dtd/melnotec-j2ee-server_3_5.dtd", null );
        Node rootNode   = new XMLUtil( doc ).createNode( "melnotec-j2ee-server" );
        doc.appendChild( rootNode );
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            XMLUtil.writeDocumentToFile( doc, out );
            doc = J2eeXMLDocumentGenerator.getXMLDocument( new ByteArrayInputStream( out.toByteArray() ), false );
        } catch( Exception e ) {
            Debug.debugEx( e );
        }
        XMLUtil factory = new XMLUtil( doc );
        // The root must be fetched again because doc may now be the reparsed document, and the
        // earlier rootNode belongs to the old one.
        rootNode = doc.getDocumentElement();

		Node ele;
		// These two children are added after reparsing, so every new module starts with
		// description "No Description" and vhost-name "default".
		ele = factory.createTextNode( "description", "No Description" );
		rootNode.appendChild( ele );
		ele = factory.createTextNode( "vhost-name", "default" );
		rootNode.appendChild( ele );
        return doc;
    }
    
    public Element addEjbResourceMapping( String ejbJarFileName, String ejbName,
                                          String resRefName, String resType, String cmpLink ) {
        return super.addEjbResourceMapping( ejbJarFileName, ejbName, resRefName, resType, cmpLink );
    }
    
    public Element addWebResourceMapping( String webRootName, String resRefName,
	    String resType, String cmpLink ) {
		return super.addWebResourceMapping( webRootName, resRefName, 
		    resType, cmpLink );
    }

	public Element addWebResourceMappingByModule( String webModuleName,
		String resRefName, String resType, String cmpLink ) {
		return super.addWebResourceMappingByModule( webModuleName, resRefName, 
			resType, cmpLink );
	}
    
    public Element addWebResourceEnvRef( Element resNode, String refName, String resType, String resLink ) {
        return super.addWebResourceEnvRef( resNode, refName, resType, resLink );
    }
    
    public List getWebResourceEnvRefMapNodes( String webRootName ) {
        return super.getWebResourceEnvRefMapNodes( webRootName );
    }

	public String getWebModuleContextRoot()
	{
		return super.getWebModuleContextRoot();
	}
    
    public static void main( String[] args ) throws Exception {
        // This only checks that a file parses and can be wrapped. The second argument counts as
        // true only if it is "true", in any case.
        XmlDocument doc = J2eeXMLDocumentGenerator.getXMLDocument( args[ 0 ],
			Boolean.valueOf( args[ 1 ] ).booleanValue() );
        new DeployModule( doc );
    }
    
}
