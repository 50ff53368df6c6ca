package com.melnotec.services.framework.config.node;

import com.melnotec.services.framework.Configuration;
import com.melnotec.services.framework.ConfigurationHandler;
import com.melnotec.services.framework.config.xml.XMLConfiguration;
import com.melnotec.services.framework.exception.ConfigException;
import com.melnotec.util.j2ee.xml.J2eeXMLDocumentGenerator;
import com.melnotec.util.xml.XMLUtil;
import com.sun.xml.tree.XmlDocument;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

import org.xml.sax.SAXException;

/**
 * Reads the main config file from sourceDir and writes it, together with the listed files, to
 * targetDir.
 */
public class FileConfigurationHandler implements ConfigurationHandler {

	//list of files to be persisted
	private List fileList = null;
	//the source directory from where these files should be read
	private String sourceDir = null;
	//the target directory where the files should be backed up 
	private String targetDir = null;
	//TODO find out the validity and set the value accordingly 
	private boolean isValidConfiguration = true;
	//whether the files are validated while parsing, false by default
	private boolean validateConfigFile = false;
	//handle to the xml configuration
	private XMLConfiguration xmlConfiguration = null;
	//configuration file to be used
	private String configFile = "server-config.xml"; 
	//over write - by default true
	private boolean overWrite =true;
	
	/**
	 * Constructor which is to be used while reading the data
	 * if it is not null then it will look for the following parameters
	 * 1.source-dir
	 * 2.validate (optional)
	 * @param configInfo
	 */
	public FileConfigurationHandler(Properties configInfo,List fileList){
		// With null properties, sourceDir, targetDir and fileList all stay null.
		if(configInfo == null){
			isValidConfiguration = false;
			return;
		}
		this.sourceDir = configInfo.getProperty("source-dir");
		this.targetDir = configInfo.getProperty("target-dir");
		if(configInfo.getProperty("validate") != null)
			this.validateConfigFile  = new Boolean(configInfo.getProperty("validate")).booleanValue();
		
		// The default is true when the key is absent; only "true" in any letter case makes it
		// false.
		this.overWrite = !new Boolean(configInfo.getProperty("Do-Not-Override","false")).booleanValue();
		
		//if the config file is specified in the properties, then use that
		//one else use the default one (server-config.xml)
		if(configInfo.getProperty("config-file") != null)
			this.configFile = configInfo.getProperty("config-file");
		
		this.fileList = fileList;

	}

	/* (non-Javadoc)
	 * @see com.melnotec.services.framework.ConfigurationHandler#buildConfiguration()
	 */
	public Configuration buildConfiguration() throws ConfigException {
		// On any failure the stack trace is printed and a ConfigException naming the file is thrown.
		InputStream stream = null;
		try{
			stream = new FileInputStream(new File(this.sourceDir +
					File.separator +this.configFile));
			XmlDocument doc = 
				J2eeXMLDocumentGenerator.getXMLDocument(stream,this.validateConfigFile);
			this.xmlConfiguration = new XMLConfiguration();
			this.xmlConfiguration.setXmlDocument(doc);
			return this.xmlConfiguration;
		}catch(Exception e){
			e.printStackTrace();
			throw new ConfigException("error while reading ["+this.configFile+"]" +e.getMessage(), e);
		}finally{
			try{
				if(stream != null)
					stream.close();
			}catch (Exception e) {				
			}
		}
	}

	/* (non-Javadoc)
	 * @see com.melnotec.services.framework.ConfigurationHandler#saveConfiguration(com.melnotec.services.framework.Configuration)
	 */
	public boolean saveConfiguration(Configuration data) throws ConfigException {
		// Any Configuration that is not an XMLConfiguration throws ClassCastException.
		XMLConfiguration xmlData = (XMLConfiguration)data;
		XmlDocument doc = xmlData.getXmlDocument();
		File xmlFile = new File(this.targetDir + File.separator + this.configFile);
		// Writes when the target file is absent, or when it is present and overWrite is true.
		if((xmlFile.exists () && this.overWrite ) || !xmlFile.exists()){
			try{
				XMLUtil.writeDocumentToFile(doc,new File(this.targetDir +
					File.separator +this.configFile));
				// The cached configuration is updated only after a successful write.
				this.xmlConfiguration = xmlData;
			}catch (IOException e1) {
				e1.printStackTrace();
				throw new ConfigException("msg :TODO");
			} catch (Throwable e2) {
				e2.printStackTrace();
				throw new ConfigException("msg :TODO");
			}
		}
		
		//configuration is done
		if(this.fileList == null){
			return true;
		}

		Iterator itr = this.fileList.iterator();
		while(itr.hasNext()){
			String fileName = (String)itr.next();
			// the configuration file has already been written once don't redo over it
			if(fileName.equals(this.configFile))continue;
			InputStream stream = null;
			FileOutputStream outputStream = null;
			try{
				// XML files are parsed before writing, so a malformed file raises ConfigException
				// naming that file. Existing XML targets are kept when overWrite is false.
				if(fileName.endsWith(".xml")){
					xmlFile = new File(this.targetDir + File.separator + fileName);
					if((xmlFile.exists () && this.overWrite ) || !xmlFile.exists()){
					stream = new FileInputStream(new 
							StringBuffer().append(this.sourceDir).append(File.separator).append(fileName).toString());
					XmlDocument tempDoc =J2eeXMLDocumentGenerator.getXMLDocument(stream,this.validateConfigFile);
					XMLUtil.writeDocumentToFile(tempDoc,new File(this.targetDir +
							File.separator +fileName));
					}	
				}else{
					// Non-XML files are copied whether or not the target exists, regardless of
					// overWrite.
					xmlFile = new File(this.targetDir + File.separator + fileName);
					//if it is present or not - write it
					if(!xmlFile.exists()){
						// Creating the file first means an empty source still leaves an empty
						// target file.
						xmlFile.createNewFile();
					}
					
					stream = new FileInputStream(new 
							StringBuffer().append(this.sourceDir).append(File.separator).append(fileName).toString());
					byte [] byteArr = new byte[stream.available()];
					outputStream = new FileOutputStream (xmlFile);
					if(stream.available() > 0){						
						stream.read(byteArr);
						outputStream.write(byteArr);
					}
				}
			}catch(IOException e){
				e.printStackTrace();
				throw new ConfigException(e.getMessage());
			} catch (SAXException e) {
				// Processing stops at the first failing file; files already written stay in place.
				throw new ConfigException("error while parsing ["+
						fileName+"]" +e.getMessage());
			} finally{
				try{
					if(stream != null)
						stream.close();
					if(outputStream != null)
						outputStream.close();
				}catch (Exception e) {					
				}
			}
		}
		return true;
	}

	/* (non-Javadoc)
	 * @see com.melnotec.services.framework.ConfigurationHandler#removeConfiguration()
	 */
	public void removeConfiguration() throws ConfigException {
		
	}
}
