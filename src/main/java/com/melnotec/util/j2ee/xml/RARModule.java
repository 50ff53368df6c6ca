/*
 * Wraps the top element of a parsed ra.xml, reads its text fields and hands the first
 * resourceadapter element to ResourceAdapterData or ResourceAdapter15Data. The static getRARModule
 * builds the descriptor path from a root returned by Temp, opens that file, parses it through the
 * stream constructor and then closes the stream. Module name and archive name are plain fields set
 * by callers and are never read from the document.
 */
package com.melnotec.util.j2ee.xml;

import com.melnotec.util.constants.ConnectorConstants;
import com.melnotec.util.j2ee.Temp;
import com.melnotec.util.messages.PLogger;
import com.melnotec.util.xml.XMLUtil;
import com.sun.xml.tree.XmlDocument;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import org.w3c.dom.Element;

/**
 * This can be used for the one-stop-shop of querying/creating/modifying ra.xml file .
 */
public class RARModule implements ResourceAdapterTagNames {
   
    static PLogger logger = PLogger.getLogger(RARModule.class.getName());
    
    private String rarName;
    private String enterpriseArchiveName;
    private Element connectorElement;

    
    public RARModule(XmlDocument document) { 
	this.connectorElement = (Element) document.getDocumentElement();
    }
    
    /**
     * A parse failure is logged at debug level and raised as an unchecked exception.
     */
    public RARModule(InputStream inputStream) { 
	try {
	    this.connectorElement = 
		J2eeXMLDocumentGenerator.getXMLDocument(inputStream, false).
		    getDocumentElement();
	} catch (Exception ex) {
	    logger.debug("Could not create RARModule", ex);
	    throw new RuntimeException("Could not create RARModule", ex);
	}
    }

    public void setModuleName(String moduleName) {
	this.rarName = moduleName;
    }

    public String getModuleName() {
	return rarName;
    }
    
    public void setEnterpriseArchiveName(String enterpriseArchiveName) {
	this.enterpriseArchiveName = enterpriseArchiveName;
    }

    public String getEnterpriseArchiveName() {
	return enterpriseArchiveName;
    }
    
    public String getDisplayName() {
        return XMLUtil.getTextFor(this.connectorElement,"display-name");
    }
    
    public String getVendorName() {
        return XMLUtil.getTextFor(this.connectorElement,"vendor-name");
    }
    
    public String getSpecVersion() {
        return XMLUtil.getTextFor(this.connectorElement,"spec-version");
    }    
    
    public String getEISType() {
        return XMLUtil.getTextFor(this.connectorElement,"eis-type");
    }
    
    public String getVersion() {
        return XMLUtil.getTextFor(this.connectorElement,"version");
    }
    
    public String getDescription() {
        return XMLUtil.getTextFor(this.connectorElement,"description");
    }        

    /**
     * Uses the first resourceadapter node found. If there is none, Vector.get(0) throws
     * ArrayIndexOutOfBoundsException.
     */
    public ResourceAdapterData getResourceAdapterData() {
        final Vector resourceAdapterNodes = 
               XMLUtil.getVectorOfNodesUnder(this.connectorElement,"resourceadapter");
        
        return new ResourceAdapterData((Element) resourceAdapterNodes.get(0));
    }

    /**
     * Chooses the node the same way as getResourceAdapterData but wraps it in
     * ResourceAdapter15Data, which also reads the inbound and outbound children.
     */
    public ResourceAdapter15Data getResourceAdapter15Data() {
        final Vector resourceAdapterNodes = 
               XMLUtil.getVectorOfNodesUnder(this.connectorElement,"resourceadapter");
        
        return new ResourceAdapter15Data((Element) resourceAdapterNodes.get(0));
    }
    
    public Element getRootElement() {
        return connectorElement;
    }
    
    /**
     * When ownerProject equals "standalone", the file is looked up under getConnectorDir,
     * otherwise under getArchivesDir(ownerProject), and in both cases the archive name and
     * RAR_DESCRIPTOR are appended. A null ownerProject throws NullPointerException, and a missing
     * file throws FileNotFoundException. The finally block closes the stream only after the
     * constructor has read it.
     */
    public static RARModule getRARModule(final String archiveNameWithoutExtension,
                                          String ownerProject) throws IOException {
        
        FileInputStream fis = null;
	String dir = null;
	
	if (ownerProject.equals("standalone")) {
	    dir = RARModule.getConnectorDir() + File.separator + 
		archiveNameWithoutExtension +
		ConnectorConstants.RAR_DESCRIPTOR;
	} else {	
	    dir = RARModule.getArchivesDir(ownerProject) +
		File.separator + archiveNameWithoutExtension +
		ConnectorConstants.RAR_DESCRIPTOR;
	}
        
	 try {
	     fis = new FileInputStream(new File(dir));
	     return new RARModule(fis);
	 } finally {
	     if (fis != null)
		 fis.close();
	 }
    }

    public static String getConnectorDir() {
	String root = (String) Temp.get("");
	StringBuffer buffer = new StringBuffer().append(root);
	buffer.append(File.separator).
	    append("connector").
	    append(File.separator);
	return buffer.toString();
    }

    /**
     * Builds root + separator + applicationName + separator + "connector" + separator. With "/" as
     * separator and application app, the path ends in /app/connector/.
     */
    public static String getArchivesDir(String applicationName) {
	String root = (String) Temp.get("");
	StringBuffer buffer = new StringBuffer().append(root);
	buffer.append(File.separator).
	    append(applicationName).
	    append(File.separator).
	    append("connector").
	    append(File.separator);
	return buffer.toString();
    }


    /**
     * Creates a new XMLUtil on each call over the element's owner document, which must be an
     * XmlDocument or the cast fails.
     */
    public XMLUtil getFactory() {
        return new XMLUtil((XmlDocument) this.connectorElement.getOwnerDocument());
    }
    
    public static void main(final String[] args) throws Exception {
    }
}
