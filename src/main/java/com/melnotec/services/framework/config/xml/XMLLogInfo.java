/*
 * Reads logging settings from an XML logging configuration document and writes changes back to its
 * file. The constructor caches the debug and event modes, the log deletion period and the
 * request-sniffing settings in fields. Rotation type, file size and rotation time are read again
 * from the document on each get. The setters edit the document and call save, which rewrites the
 * whole document to the location given at construction.
 */
package com.melnotec.services.framework.config.xml;

import com.melnotec.services.framework.LogInfo;
import com.melnotec.services.framework.RequestSniffingInfo;
import com.melnotec.services.framework.exception.ConfigException;
import com.melnotec.util.messages.PLogger;
import com.melnotec.util.xml.XMLUtil;
import com.sun.xml.tree.XmlDocument;

import java.io.File;
import java.io.IOException;

import org.w3c.dom.Element;

public class XMLLogInfo implements LogInfo {

	private Element loggingRoot;

	private String rotationType;

	private int fileSizeKB;

	private int rotationTimeHours;
	
	private int deleteAfterDays;

    private boolean debugLoggingMode;
    
    private boolean eventLoggingMode;
    
    private String xmlLocation;
    
    private XmlDocument xmlDoc;
    
    private PLogger plogger = PLogger.getLogger(this.getClass().getName());

	/**
	 * Used when the document has no deleteAfter-days element.
	 */
	private final int default_deleteAfterDays = 30;
	
	private RequestSniffingInfo sniffingInfo;

	public XMLLogInfo(XmlDocument d, String configFileLocation) {
		this.xmlDoc = d;
		this.loggingRoot = d.getDocumentElement();
		this.xmlLocation = configFileLocation;
		init();
	}

	private void init() {
		this.rotationType = XMLUtil.getTextFor(loggingRoot, "rotation-type");
		String max_file_size = XMLUtil.getTextFor(loggingRoot, "max-file-size-kb");
		String file_rotation_time = XMLUtil.getTextFor(loggingRoot, "rotation-time-hrs");
		String debugMode = XMLUtil.getTextFor(loggingRoot, "debug-mode-enabled");
		String eventMode = XMLUtil.getTextFor(loggingRoot, "event-mode-enabled");
		// deleteAfter-days is parsed without a catch, so a non-numeric value throws
		// NumberFormatException from the constructor; file size and rotation time failures are
		// only logged and leave those fields at 0.
		if(XMLUtil.hasNodesUnder(loggingRoot, "deleteAfter-days"))
			deleteAfterDays = Integer.parseInt(XMLUtil.getTextFor(loggingRoot, "deleteAfter-days"));		
		else 
			deleteAfterDays = default_deleteAfterDays;
		
        try {		
		    this.fileSizeKB = Integer.parseInt(max_file_size);		
		} catch (NumberFormatException nfe) {
			plogger.logThrowable(nfe);
		}
        try {		
		    this.rotationTimeHours = Integer.parseInt(file_rotation_time);		
		} catch (NumberFormatException nfe) {
			plogger.logThrowable(nfe);
		}
        // Boolean's string constructor gives true only for "true" in any letter case, so "yes" or
        // "1" means false; a missing element also means false.
        if (debugMode != null) {
        	debugLoggingMode = new Boolean(debugMode).booleanValue();
        } else {
        	debugLoggingMode = false;
        }	
        if (eventMode != null) {
            this.eventLoggingMode = new Boolean(eventMode).booleanValue();	
        } else {
            this.eventLoggingMode = false;
        }
        initRequestSniffingInfo();
	}

	private void initRequestSniffingInfo(){
		// With no request-sniffing element, sniffing and tracing are off and output goes to
		// sniff.log; a missing attribute reads as an empty string, which gives false.
		Element e = XMLUtil.getFirstNodeUnder(loggingRoot, "request-sniffing");
		if(e == null){
			plogger.logEvent("Cannot read Sniffing info. logging-config is old. Taking default values..");
			sniffingInfo = new XMLRequestSniffingInfo(false,false,"sniff.log");
		}else{
			boolean enableSniffing = new Boolean(e.getAttribute("enable-sniffing")).booleanValue();
			boolean enableTracing = new Boolean(e.getAttribute("enable-tracing")).booleanValue();
			String defaultOutput = e.getAttribute("default-output-file");
			sniffingInfo = new XMLRequestSniffingInfo(enableSniffing,enableTracing,defaultOutput);
		}
	}

	public String getRotationType() {
		// Read from the document on every call, so a value set through setRotationType is seen
		// even though that setter does not update the field.
		this.rotationType = XMLUtil.getTextFor(loggingRoot, "rotation-type");		
		return this.rotationType;
	}

	public boolean getDebugLoggingMode() {
		return debugLoggingMode;
	}

	public int getMaxFileSizeKB() {
		String max_file_size = XMLUtil.getTextFor(loggingRoot, "max-file-size-kb");
		// A value that fails to parse is logged at debug level, and the last good value, or 0, is
		// returned.
		try {		
		    this.fileSizeKB = Integer.parseInt(max_file_size);		
		} catch (NumberFormatException nfe) {
			plogger.debug(nfe.getLocalizedMessage());
		}	
		return fileSizeKB;
	}

	public int getFileRotationTimeHours() {
		String file_rotation_time = XMLUtil.getTextFor(loggingRoot, "rotation-time-hrs");
		// As in getMaxFileSizeKB, a parse failure returns the previous value.
		try {		
		    this.rotationTimeHours = Integer.parseInt(file_rotation_time);		
		} catch (NumberFormatException nfe) {
			plogger.debug(nfe.getLocalizedMessage());
		}	
		return rotationTimeHours;	
	}

	public void setDebugLoggingMode(boolean val) throws ConfigException {
		String mode = (new Boolean(val).toString());
		XMLUtil.setTextFor(loggingRoot, "debug-mode-enabled", mode);
		debugLoggingMode = val;
		// An IOException from save is only logged, so the document and field keep the new value
		// even when the file was not written, and no ConfigException is raised.
		try {
			save();
		} catch(IOException ioe) {
			plogger.debug(ioe.getLocalizedMessage(),ioe);
		}
	}

	public void setRotationType(String type) throws ConfigException {
		XMLUtil.setTextFor(loggingRoot, "rotation-type", type);
		try {
			save();
		} catch(IOException ioe) {
			plogger.debug(ioe.getLocalizedMessage(),ioe);
		}
	}

	public void setMaxFileSizeKB(int val) throws ConfigException {
		String options = (new Integer(val)).toString();
		XMLUtil.setTextFor(loggingRoot, "max-file-size-kb", options);
		try {
			save();
		} catch(IOException ioe) {
			plogger.debug(ioe.getLocalizedMessage(),ioe);
		}
	}
	
	public boolean getEventLoggingMode() {
		return eventLoggingMode;
	}
	
	public void setEventLoggingMode(boolean val) throws ConfigException {
		String mode = (new Boolean(val).toString());
		XMLUtil.setTextFor(loggingRoot, "event-mode-enabled", mode);
		this.eventLoggingMode = val;
		try {
			save();
		} catch(IOException ioe) {
			plogger.debug(ioe.getLocalizedMessage(),ioe);
		}
	}

	public void setFileRotationTimeHours(int val) throws ConfigException {
		String options = (new Integer(val)).toString();
		XMLUtil.setTextFor(loggingRoot, "rotation-time-hrs", options);
		try {
			save();
		} catch(IOException ioe) {
			plogger.debug(ioe.getLocalizedMessage(),ioe);
		}
	}
	
	

	public int getLogsDeletionDurationInDays() {
		return deleteAfterDays;		
	}
	
	/**
	 * Sets the duration for which logs must be preserved after which 
	 * the logs will be deleted. The default duration is 30 days.
	 *  
	 */
	public void setLogsDeletionDurationInDays(int days) {
		// Creates the element under the root when it is absent, so later loads read it instead of
		// falling back to 30.
		if(XMLUtil.hasNodesUnder(loggingRoot, "deleteAfter-days"))
				XMLUtil.setTextFor(loggingRoot, "deleteAfter-days", String.valueOf(days));
		else 
			XMLUtil.createTextNode(loggingRoot, "deleteAfter-days",String.valueOf(days));
		deleteAfterDays = days;
		try {
			save();
		} catch(IOException ioe) {
			plogger.debug(ioe.getLocalizedMessage(),ioe);
		}
	}

	public RequestSniffingInfo getRequestSniffingInfo() {		
		return sniffingInfo;
	}

	public void setRequestSniffingInfo(RequestSniffingInfo sniffingInfo) {
		this.sniffingInfo = sniffingInfo;		
		// The field is always replaced, but the document and file change only when a
		// request-sniffing element already exists; otherwise nothing is saved.
		if(XMLUtil.hasNodesUnder(loggingRoot, "request-sniffing")){
			Element e = XMLUtil.getFirstNodeUnder(loggingRoot,"request-sniffing");			
			e.setAttribute("enable-sniffing",String.valueOf(sniffingInfo.isRequestSniffingEnabled()));
			e.setAttribute("enable-tracing",String.valueOf(sniffingInfo.isRequestTracingEnabled()));
			e.setAttribute("default-output-file",sniffingInfo.getDefaultOutputFileName());
			try {
				save();
			} catch(IOException ioe) {
				plogger.debug("Cannot save changes to request sniffing :" + ioe.getMessage());
			}
		}
	}
	
	/*
	 * Saves the configuration into the file. Invoked from the setter
	 * operations.
	 * @throws IOException
	 */
	public void save() throws IOException {
		  // Writes the entire document, not only the changed element, to the path given at
		  // construction.
		  XMLUtil.writeDocumentToFile(this.xmlDoc, new File(xmlLocation));
	}

}
