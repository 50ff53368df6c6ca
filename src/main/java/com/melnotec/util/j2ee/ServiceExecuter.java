package com.melnotec.util.j2ee;

import com.melnotec.util.io.FileUtility;
import com.melnotec.util.logging.Level;
import com.melnotec.util.logging.Tracer;
import com.melnotec.util.xml.XMLUtil;
import com.melnotec.util.xml.XmlDocumentGenerator;
import com.sun.xml.tree.XmlDocument;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.Vector;

import org.w3c.dom.Element;
import org.xml.sax.SAXException;

public class ServiceExecuter
{
	//Change this to change default  jvm options for setup
	private String STR_JVM_OPTIONS = "-Xmx64m";
	
	//variales for configuring server
	public String installedRoot;
	public String DefaultXmlFileName;
	public String ServerStartCommand;

	//variable for working Dir
	public String workingNodeDir;

    /**
     * The install-root env.props. getJavaHome, loadPropsParameter and updatePropsIfRequired read
     * it, and the setup script is checked against its timestamp.
     */
    public File serverPropsFile;
	//The tracer object for logging.
	private static Tracer tracer = Tracer.getLogger(ServiceExecuter.class.getName());

	private ArrayList alStartComm = null;
	
	/**
	 *  constructor 
	 * @param  installedRoot     a String containing path where framework is installed 
	 * @param  _xmlFileName     a String containing name of the XML configuration file for Service
	 * @param  startCommand     a String containing the name of the main Class Name for starting the server
	 * @param  workingNodeDir   a String containing the Working where all configuration files resides
	 */
	public ServiceExecuter(String installedRoot,String _xmlFileName,String startCommand, String workingNodeDir)
	{
		this.installedRoot = installedRoot;
		this.DefaultXmlFileName = _xmlFileName;
		this.ServerStartCommand = startCommand;
		this.workingNodeDir = workingNodeDir;
		this.serverPropsFile = new File (installedRoot+File.separator+"config"+File.separator+"env.props");
		
		
	}

	
	/**
	 * This method is called for serializing the given detail map in to an xml file, which is specific to this server.
	 * 
	 * @param node a String containing the node-name whose details have to be serialized
	 * @param detail a Map of field-value set that has to be serialized for the Service.
	 * @exception ServiceException if the serialization could not be completed for any reason.
	 */
	public boolean configure(String Name,String node, String toMachine,Map detail)throws ServiceException
	{
		checkNodeDir(node);
		String strOptions=null;
		// jvmoptions lives in the node's env.props, not in the XML, so it is removed from the
		// caller's map before the map is walked as tag paths.
		strOptions=(String)detail.get("jvmoptions");
		detail.remove("jvmoptions");

		try
		{
			tracer.info("value of stroptions in configure "+strOptions);
		
		
			XmlDocument Doc = new XmlDocument();
		
              /* Getting  XML file */	
				File file = new File (workingNodeDir+File.separator+ node   +File.separator+"config"+File.separator+DefaultXmlFileName);
				if(file.exists())
		        {
					InputStream fis= new FileInputStream(file);
					try{ Doc = getXMLDocument(fis,false); }
					finally{ try{fis.close();}catch(IOException e){} }
				}
				else/* If xml file does not exists for the node  , then it is created */
				{
					if (tracer.isLoggable(Level.INFO))
					{
						
						tracer.info( DefaultXmlFileName +" file does not exists for node "+ node+" Trying to create new Xml");
					}
					/* creating directory structure */
					CreateFilesForRemoteService obj = new CreateFilesForRemoteService(workingNodeDir.substring(0,workingNodeDir.lastIndexOf(File.separator)), node,workingNodeDir);
					obj.CreateFileStructure();	
					/*end creating directory structure */
					
					File configFileStore = new File ( installedRoot + File.separator + "templates"+File.separator+DefaultXmlFileName );
					if ( ! configFileStore.exists())
					{
						if (tracer.isLoggable(Level.SEVERE))
						{
							tracer.log(Level.SEVERE,"Default " +DefaultXmlFileName +" file does not exists. Coming out of configure method of serviceExecuter");
						}
						throw new ServiceException ("Default " + DefaultXmlFileName +" file does not exist under " + configFileStore.getParent() + " folder") ;
					}
					InputStream  fis= new FileInputStream(configFileStore);
					try{ Doc = getXMLDocument(fis,false); }
			        finally{ try{fis.close();}catch(IOException e){} }
					// The server reads the node's other configuration files (logging, security and the
					// services' config-file entries) from the same directory, so they come from the
					// templates too. The node's own XML file is written below.
					FileUtility.copyFilesInDir(configFileStore.getParent(), workingNodeDir+File.separator+node+File.separator+"config");
					
					/* setting default values which are required to be set */

					detail.put (Arrays.asList( new Object[]{"default-public-doc-root"}),workingNodeDir+File.separator+node+File.separator+"archives"+File.separator+"public_html" );
					// Like the doc root above, these defaults are set only when the node file is
					// first built from the template. Each key is a one-element tag path, walked
					// like the caller's keys.
					detail.put (Arrays.asList( new Object[]{"default-servlet-path"}),workingNodeDir+File.separator+node+File.separator+"archives"+File.separator+"servlets" );
					detail.put (Arrays.asList( new Object[]{"root-directory"}),workingNodeDir+File.separator+node );
				}
				
				// will create nodeenv file under each node and will change jvmoptions if set of it is already done
				//Envprops file will contain jvm options and NODE_classpath
				try
				{
					// The node's config directory exists at this point, either because the XML
					// file was found there or because CreateFileStructure has just made it.
					createNodeEnv(new File ( workingNodeDir+File.separator+ node +File.separator+"config"+File.separator+"env.props" ),	strOptions);
				}
			
				catch(IOException ex)
				{
					throw new ServiceException("env.props for the node could not be created/updated", ex);
				}
				
				Element root =Doc.getDocumentElement();
				if (tracer.isLoggable(Level.INFO))
					tracer.info("Updating Tags.....");
				/* For updating the values into the xml file */
				for(Object key : detail.keySet())
				{
					// Only List keys are written. Each element names the next tag down from the
					// root, and the last element found is passed with its tag to setTextFor. A key
					// of another type leaves parent null and is skipped, as is a walk that ends
					// with no element. Values must be Strings.
					String value = (String)detail.get(key);
					Element parent= null;
					Element child = null;
					String tag = null;
					if(key instanceof List)
					{
						List keyList = (List)key;
						parent = root;
						for (int j =0 ; j < keyList.size() ; j++)
						{
							tag = (String)keyList.get(j);
							tracer.info("The tag name obtained is:"+tag);
							child= XMLUtil.getFirstNodeUnder(parent,tag) ;
							parent = child;
						}
					}
					if(parent!=null)
					XMLUtil.setTextFor(parent,tag,value);
				}
				/* for the admin service the resources are removed and the ejb container is disabled */
				if( XMLUtil.getTextFor(root,"naming-service-port").equals("4747") && XMLUtil.getTextFor(root,"name").equals("adminservice")   )
				{
					// The admin service is recognised by naming-service-port "4747" together with
					// name "adminservice". Failures while trimming its resources are only logged,
					// so the file is still written.
					try
					{
						Element ResourceElem = XMLUtil.getFirstNodeUnder(root,"resource-service");
						ResourceElem.removeChild(XMLUtil.getFirstNodeUnder(ResourceElem,"resources"));
						ResourceElem.removeChild(XMLUtil.getFirstNodeUnder(ResourceElem,"jms-server"));
						XMLUtil.addNode(ResourceElem,"resources");
						//To disable Ejb Container in Admin Service
						Element ejbContainerElm = XMLUtil.getFirstNodeUnder(root,"ejb-container");
						XMLUtil.setTextFor(ejbContainerElm,"enable","false");
					
						
						
					}
					catch(Exception ex)
					{
						tracer.log(Level.WARNING,"resources couldn't be removed from admin service",ex);
					}
				}

				// writing change of file to XML doc 
				if (tracer.isLoggable(Level.INFO))
					tracer.info("Storing "+DefaultXmlFileName+"file......");
				// The result always goes to the node's own file; the template is only read.
				XMLUtil.writeDocumentToFile(Doc,file);
		}
		catch(ServiceException e)
		{
			throw e;
		}
		catch(Exception ex)
		{
         	throw new ServiceException("Error while configuring xml",ex);
		}

		return true;
	}

	
	
	
	/**
	 * This method is called for starting the server, after invoking this call, the server process is started.
	 * 
	 * @param node a String containing the node-name that has to be started.
	 * @param detail a Map of parameters that are passed to the server on the command line
	 * @return  RequestStatus the status object of the started server process.
	 * @exception ServiceException if the server could not be started for any reason.
	 */
	public RequestStatus start(String Name,String node, Map detail)throws ServiceException
	{
		checkNodeDir(node);
		//getting jvmoptions and removing from detail map
		String strOptions=null;
		// jvmoptions is taken out of the caller's map here so it is not also passed as a
		// "-jvmoptions" server argument below.
		strOptions=(String)detail.get("jvmoptions");
		detail.remove("jvmoptions");
		try
		{
			// A fresh list is made for each call. Every addElementInStartList call appends to this
			// field, so it has to be set before the first of them.
			alStartComm = new ArrayList();			
			   // This runs before getJavaHome and loadPropsParameter because both read java_home
			   // and classpath from the install-root env.props, which this step may regenerate.
			   this.updatePropsIfRequired();			
			   // Without options in the call, the node's configured ones (or the install root's) apply.
			   if(strOptions==null)
			   	strOptions=getJvmOptions(node);
				
				/*
				 * getting java_home from env property of the node and using it
				 * to execute the java command to start process
				 */				
				String java_home = this.getJavaHome(node);
				tracer.info("java home picked up from configs is: "+java_home);
				
				// An empty java_home counts as missing, so the command never starts with a bare
				// "/bin/java" path.
				if(java_home==null||java_home.equals(""))
				{
					tracer.severe ("Couldn't find JAVA_HOME");
					throw new ServiceException("Couldn't find JAVA_HOME");
				}
			
				this.addElementInStartList(java_home+File.separator+"bin"+File.separator+"java");
				// loading of properties in config and nodeprop file of the node
				//will add also jvm options to arraylist 
				this.loadPropsParameter(node,strOptions);
				tracer.info("loading of props is done");
				
			if (tracer.isLoggable(Level.INFO))
				tracer.info("Runtime parameters(like classpath and or)  have been  loaded successfully....");
                      
			
			  
			
			// The main class goes after the java binary and after the classpath, jvm options and
			// -Dinstall.root added by loadPropsParameter. The java launcher treats everything
			// after the main class as program arguments, so whatever is added from here on reaches
			// the server, not the JVM.
			this.addElementInStartList(ServerStartCommand.trim());
				
			/* deciding the name of the output file for redirecting output to this */
			File stdOutlog;
			// Only a named node gets "-node" and "-nodedir", the server reading its XML file from
			// the node's config directory. The default node gets neither and logs to
			// workingNodeDir/default/logs/stdOut.log.
			if(!this.isDefaultNode(node))
			{
				   File nodeDir = new File ( workingNodeDir + File.separator + node);
				   stdOutlog  = new File (  workingNodeDir+ File.separator + node   +File.separator+ "logs"+File.separator +"stdOut.log");
				   this.addElementInStartList("node",node.trim());
				   this.addElementInStartList("nodedir",nodeDir.getAbsolutePath().trim());
			}
			else
				stdOutlog  = new File ( workingNodeDir+ File.separator + "default"  +File.separator+ "logs"+File.separator +"stdOut.log");

		
			// Each remaining entry becomes "-key value": key "port" with value " 8080 " adds
			// "-port" and "8080". A null value adds the flag alone.
			for(String key : (Set<String>)detail.keySet())
			{
				this.addElementInStartList(key,(String)detail.get(key));
			}
			// These two flags always end the command, after the per-call parameters.
			this.addElementInStartList("-redirect");
			this.addElementInStartList("-noshell");
				if(tracer.isLoggable(Level.INFO))
			    tracer.info("Starting the server...... command arrayList is "+ alStartComm);
				if(tracer.isLoggable(Level.INFO))
			    tracer.info("Starting the server...... classpath string is "+ System.getProperty("java.class.path"));
			Runtime run =Runtime.getRuntime();
             long startTime= System.currentTimeMillis();
            String[] startCommand = (String[]) alStartComm.toArray(new String[0]);
                      String strTestString= this.getStringFromArray(startCommand);
            if(tracer.isLoggable(Level.INFO))
				tracer.info("Starting the server...... command string(strTestString) is "+ strTestString);
			 // exec with an array passes each element as one argument without shell parsing, so
			 // paths containing spaces need no quotes.
			 Process proc = run.exec( startCommand);
			 RequestStatus rr= new ProcessRequestStatus(proc,stdOutlog,startTime);
		    // adding in the list so that process is flushed
			ServiceFlushingThread.addProcess(proc);
			
			if(tracer.isLoggable(Level.INFO))
			tracer.exiting("Start","serviceExecuter");
			return rr;
		}
		catch (ServiceException ex)
		{
			throw ex;
		}
		catch(Exception ex)
		{
		    throw new ServiceException("Error while starting server",ex);
		}

		}

	/**
	 * This method is called  for stopping the server that is running on Node .
	 * 
	 * @param node a String containing the node-name that has to be stopped.
	 * @return  boolean always true
	 * @exception ServiceException if the server could not be stopped for any reason.
	 */
	
	public boolean stop(String Name,String node)throws ServiceException
	{
		return true;
	}



    /**
	 * This method is for listing all the configured nodes for the Service. The method searches the working node
	 * directory for nodes which have a configuration file.
	 * @param Name a String containing the name of the Service
	 * @exception ServiceException if the listing could not be done for any reason.
	 */

	public List listConfiguerd(String Name)throws ServiceException
	{
		List logDataList = new Vector();
		/* Taking the list of directories under the working node directory */
		File dir = new File( workingNodeDir);
		if( !dir.exists() )
		{
			if (tracer.isLoggable(Level.INFO))
			{
				tracer.info("Working directory "+dir.getName()+ " does not exists. List being return is null..");
			}
			// A missing working directory gives an empty list, not null.
			return new ArrayList();
		}
		String[] logdata=dir.list();
		File dir2=null;
		File sciListeners=null;
		File subDir=null;


		tracer.info("XML  Files under "+workingNodeDir +"directory   are:"+logdata);
		for(int k=0;k<logdata.length ;k++)
		{

			try
		    {
				// An entry counts as a node only if <entry>/config/<DefaultXmlFileName> exists
				// under workingNodeDir.
				File configFile= new File(dir,logdata[k]+File.separator +"config" +File.separator + DefaultXmlFileName );

				tracer.info("Node:" +logdata[k]+" is found. Checking for the  XML file for this node.....");
				if( configFile.exists())
				{
					//updating the list
					logDataList.add((new File(logdata[k])).getName());
					tracer.info("Addign node :" +logdata[k]+" to List... ");

				}
			}
			catch(Exception ex)
			{
				tracer.throwing(Level.INFO,ex);
				throw new ServiceException("Error while listing nodes",ex);
			}

	}
	if(tracer.isLoggable(Level.INFO))
	tracer.info ("All the available nodes are :" +logDataList );
	return logDataList;

    }

 
 	/**
	 * Returns the jvm options of the given node. If the node's env.props has none, they are taken from the
	 * env.props of the install root.
	 */
	private String getJvmOptions( String  nodeName)throws ServiceException
	{
		String strJvmOptions = null;
		Properties props = null;
		InputStream fis = null;
		Properties defaultProps = null;

		try
		{
			 fis = null;
			 props = null;
			 File defaultEnvProps = new File ( installedRoot + File.separator +"config"+File.separator+"env.props");

			// A missing install-root env.props is first created holding STR_JVM_OPTIONS. If that
			// write fails, the read further down throws and becomes a ServiceException.
			if ( ! defaultEnvProps.exists() )
			{
				this.setCommonEnvOptions(defaultEnvProps);
			}

			props = new Properties();
			if(  nodeName != null)
			{

				File nodeEnvProp  = new File ( workingNodeDir+File.separator+nodeName+File.separator+"config"+ File.separator+"env.props");
				tracer.info("node env props File exists and is: " + nodeEnvProp.getAbsolutePath());
				if ( nodeEnvProp.exists() )
				{
					tracer.info("node env props exists ");
					  fis= new FileInputStream( new File (workingNodeDir+File.separator+nodeName+File.separator+"config"+ File.separator+"env.props") );
					  try{ props.load ( fis ); }
					  finally{ try{fis.close();}catch(IOException e){} }
				  }
				  fis = null;
			  }

			 //get jvm optione from predefined properties file
			  strJvmOptions =   props.getProperty("jvmoptions");

			  tracer.info("value of the jvmoption of the node in getJvmOptions is " +strJvmOptions);

			//incase env.props file of the particular node does not contain jvmoptions then we proceed to take the options from env.props in
			// the config directory of the installroot
			if( strJvmOptions == null )
			  {
				  tracer.info("node is null or env.props in node does not have jvmoptions, so jvm options will be taken from env.props in installroot\\config folder");
				  // Only an absent key falls back to the install root. A node value of "" is
				  // returned as it is.
				  defaultProps = new Properties();
				  fis = new FileInputStream( defaultEnvProps);
				  defaultProps.load( fis );
				  try{fis.close();}catch(IOException e){}
				 fis = null;
				  strJvmOptions =   defaultProps.getProperty("jvmoptions");
		   }

		 // Callers never get null; having no options anywhere gives "".
		 if (strJvmOptions == null)
		 	strJvmOptions = "";
		  return strJvmOptions;
		}
		catch(IOException ex)
		{
			throw new  ServiceException("Could not get JVM options from props file", ex);
		}



	}

    
	/**
	 * This method is called for listing the fields/attrbiutes of a given configured node.
	 * 
	 * @param node a String containing the node-name for which the configuration details to be listed
	 * @param fields a List containing the names of the fields / attributes whose values are of interest .
	 * @return HashMap map of Field ->Object pairs of fields specified
	 * @exception ServiceException if the listing could not be done for any reason.
	 */

	public Map listDetails(String Name, String node,  List fields) throws ServiceException
	{
		checkNodeDir(node);
	
		HashMap requiredList = new HashMap();
		Element leafNode = null;
		String value = null;

		InputStream fis= null;
		XmlDocument Doc = null;
		Element rootPath = null;
		File XmlFile= null;

		try
		{

			/* If node is not null we are loading xml of the node and if node is null then Default Node xml has to be loaded */
           XmlFile = this.loadFileForListDetails(node);
		  
		    // A missing file is an error, not an empty map.
		    if ( ! XmlFile.exists())
			{
				if (tracer.isLoggable(Level.INFO))
				{
					tracer.info("Xml file "+XmlFile.getName()+"for node "+node+ " does not exist. Returning null map");
				}
				throw new ServiceException("Configuration for this node  doesn't exist on the target machine");
			}
		   fis = new FileInputStream(XmlFile);
		   try{ Doc = this.getXMLDocument(fis,false); }
		   finally{ try{fis.close();}catch(IOException e){} }
		   fis=null;
		
		rootPath=Doc.getDocumentElement();

		   /* Fetching from XML file */
		   for(int m=0;m<fields.size() ; m++)
		   {
			 Object field =  fields.get(m);
			 leafNode = null;
			 value = null;
			 String finalTag = null;
			 /*  checks whether field is a List or not if it is a list it will fetch whether it contains
			  * any element or not for eg field could be a List containing ising element like "adminport"
			  * which is not possible for the List Variables it always contains 2 strings tag 1 and tag 2 of xml
			  */
			
			 if(field instanceof String )
			 {
					// "jvmoptions" given as a plain String is answered from env.props through
					// getJvmOptions, never from the XML.
					if ("jvmoptions".equals(field))
				 	{
						String optionsVaReq  = getJvmOptions(node);
						tracer.info("value of the jvmoption from getJvmOptions is "+optionsVaReq);
						requiredList.put(field,optionsVaReq);
						continue;
				 	}    		
			 }

			 // loops through the xml for particular tags for eg in the field it may contain a list 
			 //admin ->port where admin is the leafNode and port is the finalTag which is to be reached 

			 else if( field instanceof List )
			 {
				 // As in configure, each List element names the next tag down, and the text is
				 // read from the last element found.
				 List fieldList = (List)field;
				 leafNode = rootPath;
				 for (int n = 0 ; n < fieldList.size() ; n++)
				 {
					 finalTag = (String)fieldList.get(n);
					 leafNode= XMLUtil.getFirstNodeUnder(leafNode,finalTag) ;
				 }
			 }
			 if(leafNode!=null)
			 value = XMLUtil.getTextFor(leafNode,finalTag);

				 /* putting into the map */
				 if (tracer.isLoggable(Level.INFO))
			 	 		tracer.info("setting "+value+"  for key "+(field)+" in listDetail map ");
					 
				requiredList.put(field,value);

		}
		}
		catch(ServiceException e)
		{
			throw e;

		}
		catch(Exception e)
		{
        	throw new ServiceException("Error while listing details",e);
		}

	  if (tracer.isLoggable(Level.INFO))
		  tracer.info ("Returning the detail map "+requiredList);
	return requiredList;
	}


	/**
	 * Null names in the set are skipped. Any other node that fails listDetails aborts the whole
	 * call. Results are keyed by node name.
	 */
	public Map listNodesDetails(String Name, Set nodes,  List fields) throws ServiceException
	{
		 Iterator it = nodes.iterator();
		 Map detailsForAllConfiguredNodes = new HashMap();
		 String key =null;
		 Map detail = null;
		 while(it.hasNext())
		 {
			 key = (String)it.next();
			 if( key == null)
			 	continue;

			 detail =listDetails(Name,key,fields);
			 detailsForAllConfiguredNodes.put(key,detail);
		}
		return detailsForAllConfiguredNodes;

	}


	 /**
	 * this method is called for deleting the configurtaion of a given node
	 *
	 * @param node String name of Node whose  configuration needs to be deleted
	 *
	 * @return boolean true following deletion
	 */
	public boolean deleteConfigured(String Name,String node)throws ServiceException
	{
		// A named node is checked first, so its directory must lie under workingNodeDir before
		// anything is deleted.
		checkNodeDir(node);

		File nodeUnderWorkDir= null;
		try
		{
	/* the directory of the given node under the working directory */

			 nodeUnderWorkDir=  new File( workingNodeDir+ File.separator +node);

			/* checking the existence of the Node */

			  if ( ! nodeUnderWorkDir.exists())
			  {
				  if(tracer.isLoggable(Level.SEVERE))
				  {
					  tracer.log(Level.SEVERE,"Node "+node+" does not exist. Throwing ServiceException and coming out of deleteConfigured method" );
				  }
				  throw new ServiceException ("Node does not exists");
			  }

			 /* finally deleting files under the node */
			  if( nodeUnderWorkDir.isDirectory())
			  {
				  if (tracer.isLoggable(Level.INFO))
				  {
					  tracer.info(" deleting all the file under  node"+node);
				  }
				  /* method to delete */this.deleteDir(nodeUnderWorkDir);
				  nodeUnderWorkDir.delete();

			  }
			else
			  /* this should not happen. It to be a directory */
			{
				tracer.log(Level.SEVERE,"Looking for a node:" +node+": directory. Found a file");
				throw new ServiceException("Node does not exist");
			}
			  
		}
		catch(ServiceException  e)
		{
			//just re throws the exception created by it
			throw e;
		}
		catch(Exception e)
		{
			throw new ServiceException("Error while deleting node",e);

		}

		return true;
	}


	/* deletes all the files and directories under the given directory and then the directory itself */
	private void deleteDir(File dir) throws ServiceException
	{
		try
		{
			// Deletion is depth first: files and subdirectories go before the directory itself,
			// since a non-empty directory cannot be deleted.
			File[] files = dir.listFiles();
			for(int i = 0; i < files.length; i++)
			{
				if(files[i].isFile())
					files[i].delete();
				else if(files[i].isDirectory())
					this.deleteDir(files[i]);
			}
			if (tracer.isLoggable(Level.INFO))
				tracer.info("deleting File "+dir.getName());
			dir.delete();
		}
		catch(Exception e)
		{
			throw new ServiceException("Error while deleting node:"+dir,e);
		}
	}


	
	/*Method to getJavaHome for the given node
	 * 
	 * @param node
	 * @throws ServiceException
	 * @return
	 */
	private String getJavaHome(String nodeName) throws ServiceException
	{
		String java_home = "";
		Properties props = new Properties();
		InputStream is = null;
		try
		{
		/*
		 * if non default node then first try to get the java_home from the particular node's env.prop file
		 */
		if(!isDefaultNode(nodeName))
		{
			// A named node must have its own env.props; if it is missing, the open throws and the
			// start fails. A missing or empty java_home there falls back to the install-root file.
			File propsFile =  new File ( workingNodeDir+File.separator +nodeName+File.separator+"config"+ File.separator+"env.props");			   
			is= new FileInputStream( propsFile );
			//closing the stream
			try{ props.load ( is ); }
			finally{ try{is.close();}catch(IOException e){} }

			java_home = props.getProperty("java_home");
		}
			
			if((java_home == null )||(java_home.equals(""))) 
			{
				//reset is
				is=null;				
				 /*
				  * if java_home not found then get the java_home from the env.prop file from installroot
				  */
				 if(!serverPropsFile.exists())
				 {
					 if( tracer.isLoggable(Level.SEVERE )) 
					 {tracer.log(Level.SEVERE,"installRoot env.props is not found. Throwing ServiceException and aborting server start...");
					 }					
					 throw new ServiceException("Properties file for starting the server is not found. Aborting server start...");
				 }
				 if(tracer.isLoggable(Level.INFO))
				 	tracer.log(Level.INFO,"env.props is  also available for installRoot. trying to set classpath from this file too ");
				 
				 is= new FileInputStream( serverPropsFile );
				 props = new Properties();
				 props.load ( is );
				//closing the stream
				try{is.close();}catch(IOException e){}
				java_home = props.getProperty("java_home");
			}
		
			return java_home;
		}catch(IOException e)
		{			
			if( tracer.isLoggable(Level.SEVERE )) 
			 {tracer.log(Level.SEVERE,"IO exception when reading for env.props. Throwing ServiceException and aborting server start...",e);
			 }					
			 
			throw new ServiceException("Error while reading env.props File  under node " + nodeName, e);			
		}
	}
	
	
	/*
	 * method to add the classpath of the installroot env.props together with the NODE_CLASSPATH of the node,
	 * the jvm options and the install root to the start command
	 */

	private String loadPropsParameter(String node,String strJvmOptions) throws ServiceException
	{		
		String strCommand ="";
		InputStream is=null;
		
	  	String key = ""; 
	  	String value = "";
	  	Properties props = new Properties();
		Properties envprops = new Properties();
	   
	    try
	    {
			File nodeEnvProp =  new File ( workingNodeDir+File.separator +node+File.separator+"config"+ File.separator+"env.props");

				tracer.info("updation of the props file has been done for node "+ node);
		
			// The install-root env.props must exist even after updatePropsIfRequired has run;
			// otherwise the start is aborted.
			if(!serverPropsFile.exists())
			 {
				 if( tracer.isLoggable(Level.SEVERE )) 
				 {tracer.log(Level.SEVERE,"installRoot env.props is not found. Throwing ServiceException and aborting server start...");
				 }
				 throw new ServiceException("Properties file for starting the server is not found. Aborting server start...");
			 }
			 if(tracer.isLoggable(Level.INFO))
			 	tracer.log(Level.INFO,"env.props is  also available for installRoot. trying to set classpath from this file too ");
						
			 is= new FileInputStream( serverPropsFile );
			 props = new Properties();
			 props.load ( is );
			//closing the stream
			 try{is.close();}catch( IOException e){}
			// to get env.props of node		 
			 if(!this.isDefaultNode(node))
			 {						 
				// Only a named node's env.props is read here, so the default node gets no
				// NODE_CLASSPATH.
				is= new FileInputStream( nodeEnvProp );
				//closing the stream
				 try{ envprops.load ( is ); }
				 finally{ try{is.close();}catch(  IOException e){} }
			 }
		
		// picking the classpath out of the env.props of the installroot
				for(Enumeration classEnum = props.propertyNames(); classEnum.hasMoreElements(); ) {
				  key = (String)classEnum.nextElement();
				  value =(String) props.get(key);
				  // The key is matched ignoring case, so "CLASSPATH" in env.props works too. No
				  // other key of that file reaches the command.
				  if (key.equalsIgnoreCase("classpath"))
				  {
					this.addElementInStartList("-classpath");
					String classpathOption = "-classpath";
					// Only a value that starts with a quote is unwrapped, and then its first and
					// last characters are dropped: "\"a.jar:b.jar\"" becomes "a.jar:b.jar".
					if(value.startsWith("\""))
					{
						value = value.substring(1,value.length()-1);
					}
					String specificPath = envprops.getProperty("NODE_CLASSPATH");
					
					if(specificPath==null)
					{
						specificPath="";
						
					}

					// The node's NODE_CLASSPATH follows the install-root classpath. When it is
					// empty the result ends with the separator, e.g. "a.jar:" on UNIX.
					this.addElementInStartList(value+File.pathSeparator+specificPath);
					strCommand = strCommand + " " + classpathOption + " "+value+File.pathSeparator+specificPath;
				  }
			  }//end for
				// exec with an array passes each element as one argument, so the options string is
				// split at spaces into one element per option. Null or blank options add nothing.
				for (String option : (strJvmOptions == null ? "" : strJvmOptions).split("\\s+"))
					this.addElementInStartList(option);
				strCommand = strCommand + " " + strJvmOptions;
				
				//add install root as property 
				if ( installedRoot != null && ! "".equals(installedRoot.trim()))
				{
					this.addElementInStartList("-Dinstall.root="+installedRoot.trim());
					if(tracer.isLoggable(Level.INFO))
						tracer.log(Level.INFO, " -Dinstall.root="+installedRoot);
				}
				else
					if(tracer.isLoggable(Level.WARNING))
						tracer.warning("installedRoot is null or empty ");

		return strCommand += " -Dinstall.root=\"" + installedRoot + "\"";

	}
	catch(IOException e)
	{			
		if( tracer.isLoggable(Level.SEVERE )) 
		 {tracer.log(Level.SEVERE,"IO exception when reading for env.props. Throwing ServiceException and aborting server start...",e);
		 }					
		 
		throw new ServiceException("Error while reading env.props File  under node " + node, e);
	}
   }


	/*
	 * this method will run  the file to create env.props properties if they are not created
	 */
	private void updatePropsIfRequired()throws ServiceException
	{
		Process proc = null;
		String curntDirFileSep="";
		String rlvntExtension ="";
		String	strCommand ="";
		try
		{
                

		 /* the setup file is executed only if it was modified after env.props or env.props lacks classpath or java_home */
			File file =null;

		 /* if separator is "/" then extension is .sh for UNIX else extension is .bat for NT*/
			 if(File.separator.equals("/"))
			   rlvntExtension =".sh";
           else
			   rlvntExtension = ".bat";


         
		   // The script name follows the path separator: "/" picks setup.sh, anything else picks
		   // setup.bat.
		   String createEnvPropsFileName = "setup"+rlvntExtension ;
		   file = new File(this.installedRoot+File.separator+createEnvPropsFileName);
           // The setup script runs only when env.props is missing, is older than the script, or
           // lacks a non-empty classpath or java_home.
           if(this.isPropertyFileUpdateRequired(this.serverPropsFile,file) )
			{
					String rlvntFile = installedRoot + File.separator + "config"+File.separator +"env"+".props";
					File env_prop = new File ( rlvntFile ); 
					Properties prop = new Properties();
					
					InputStream fis = null;
					// The current keys are read before the run so that keys other than classpath
					// and java_home survive the rewrite further down.
					if( env_prop.exists() )
					{
						try
						{
							fis= new FileInputStream(env_prop);
							prop.load(fis); 
						}
						catch (IOException ee){ tracer.throwing(Level.INFO,ee);}
						finally
						{
							//close fileinput stream
							if(fis != null)
								fis.close();
						}
					}
					
					String createEnvpropsPath = CreateFilesForRemoteService.createExecutableForProps(this.installedRoot);
					String command[] = {createEnvpropsPath};

					if(tracer.isLoggable(Level.INFO))
						tracer.info("Executing  "+this.getStringFromArray(command)+" file to update Property file");
					Runtime run = Runtime.getRuntime();
					 if( tracer.isLoggable(Level.INFO))
						 tracer.info("Command to execute createEnvProps file: " +this.getStringFromArray(command)+". The classpath being used to locate class is:" + System.getProperty("java.class.path"));

					proc = run.exec(command);
					int processCount= -1;
					// adding in the list so that process is flushed
                    ServiceFlushingThread.addProcess(proc);
					// The wait has no time limit. exitValue throws IllegalThreadStateException
					// while the process runs, so it is polled every 50 ms, and a SEVERE line is
					// logged after each 600 polls (30 s) before the counter is reset.
					int waitCount = 0;
					// polling the process periodically until it has terminated
					while(true)
					{

						try
						{
							processCount=-1;
							processCount= proc.exitValue();
							// Any nonzero exit aborts with a ServiceException. Exit value 3 only
							// gets its own message about the env.props path.
							if( processCount != 0 )
							{
								 if( processCount == 3 )
								 {
									 if(tracer.isLoggable(Level.SEVERE))
										 tracer.log(Level.SEVERE,"Exec Process to execute "+this.getStringFromArray(command)+"does not terminated successfully. Exit value is "+processCount+"env.props path not provided");
					
								   
									throw new ServiceException("Couldn't execute "+this.getStringFromArray(command)+" to update the properties reqd. to start server " + "env.props path not provided");
								}
								else
								{
									if(tracer.isLoggable(Level.SEVERE))
										tracer.log(Level.SEVERE,"Exec Process to execute "+this.getStringFromArray(command)+"does not terminated successfully. Exit value is "+processCount);
								
									throw new ServiceException("Couldn't execute "+this.getStringFromArray(command)+" to update the properties reqd. to start server");
								}
							  
							}

							if(tracer.isLoggable(Level.INFO))
								tracer.info( "Coming out of While loop, after successfully getting the exitValue: " +processCount+" for "+this.getStringFromArray(command)+" execution");

							break;
						}
						catch(IllegalThreadStateException e)
						{
                               try
							   {
                                  Thread.sleep(50);

								   // 50 millisec * 600 = 30000 millisec, so a statement is logged after every 30 secs
								   // while the process is still running
								   waitCount++;
								   if( waitCount >= 600 )
								   {
									   if(tracer.isLoggable(Level.SEVERE))
										   tracer.log(Level.SEVERE,"Exec Process to execute "+this.getStringFromArray(command)+"does not terminated. Process waited for 30 more secs");
									   waitCount = 0;  // reset to 0 for further checks on this process' exitvalue after another 30sec
								   }
							   }
							   catch(InterruptedException e1)
							   {
								   //do nothing
							   }
						  }
					} //end of  while

					/* now storing the classpath and java_home printed by the command into the env.props of the installroot */

					Properties tmpProps = null;
					String jvmOptions = null;
					InputStream rstFromExecIs = null;
					OutputStream os = null;
					// classpath and java_home are taken from env.props as it stands after the run
					// and merged into the properties read before it. The file is then rewritten.
					if(env_prop.exists())
					{

					try
					{
						tmpProps = new Properties ();
						rstFromExecIs = new FileInputStream(env_prop);
						tmpProps.load(rstFromExecIs);
						jvmOptions =  (String)tmpProps.get("jvmoptions");
						if( prop.getProperty("jvmoptions") == null )
							prop.setProperty("jvmoptions", (jvmOptions == null || "".equals(jvmOptions)) ? this.STR_JVM_OPTIONS : jvmOptions);
						prop.setProperty("classpath", tmpProps.getProperty("classpath"));
						prop.setProperty("java_home", tmpProps.getProperty("java_home"));
						tracer.info( "classpath in the file after exec is " + tmpProps.getProperty("classpath"));
						tracer.info( "java_home in the file after exec is " + tmpProps.getProperty("java_home"));
						
						tracer.info( "props is " + prop);
						
						// Properties.store rewrites the whole file, so comments and key order of
						// the earlier file are not kept.
						os = new FileOutputStream(env_prop);
						prop.store(os,"classpath and jvmoptions and any other parameters can be set here. all keys should start with \"-\" as a standard.");
						
					}
					catch(IOException e) {
						tracer.throwing(Level.INFO,e);
					}
					finally
					{
						if (rstFromExecIs != null)
							rstFromExecIs.close();
						if (os != null)
							os.close();
					}

						
					}
					else
					tracer.info("updation not requireed");
   		}//end of inner if isupdatereq
		else
		 ; //do nothing  property file is already created


	 }
	 catch(IOException e)
	 {
			if(tracer.isLoggable(Level.SEVERE))
			{
				tracer.log(Level.SEVERE,"Exception while trying to update property file ",e);
			}
		  throw new ServiceException("Couldn't execute createEnvProps to update the properties reqd. to start server",e);
	}
	finally
	{
			//to free the resources incase abnormal exit
			proc = null;
	}
}



	/**
	 * Called only when the file is missing, so the result holds just jvmoptions. Write errors are
	 * swallowed.
	 */
	private void setCommonEnvOptions(File defaultEnvProps)
	{
		InputStream fis = null;
		OutputStream fos = null;
		Properties defaultProps = null;

		try
		{
		  defaultProps = new Properties();
		  if ( defaultEnvProps.exists() )
		  {
			fis = new FileInputStream( defaultEnvProps);
			defaultProps.load( fis );
		  }
		  defaultProps.setProperty("jvmoptions", this.STR_JVM_OPTIONS);
		  fos = new FileOutputStream (defaultEnvProps);
		  defaultProps.store(fos,"classpath and jvmoptions and any other parameters can be set here. all keys should start with \"-\" as a standard.");
		   
		}catch(IOException e){}
		finally
		{
			try
			{
			  if ( fis != null )
					fis.close();
			  if (fos != null )
					fos.close();
			}catch(IOException e){}
	   }
	}


	  /* gets the jvmoptions from defalt env.props file of installroot/config folder  */
   private String getSetupJvmOptions()
   {

		File EnvProps = new File ( installedRoot + File.separator +"config"+File.separator+"env"+".props");

		// A missing or unreadable file gives STR_JVM_OPTIONS, but a readable file without
		// jvmoptions gives null.
		if( ! EnvProps.exists())
			 return this.STR_JVM_OPTIONS;

		else
		{
			 InputStream fis = null;
			 try
			 {
				 Properties props = new Properties();
				 fis = new FileInputStream(EnvProps );
				 props.load(fis);
				 fis.close();
				 return  props.getProperty("jvmoptions");
			 }
			 catch(IOException e)
			 {
				 return this.STR_JVM_OPTIONS;
			 }


		}



   }


   
   
   
   	/**
	 * This method makes a DOM tree out of the given input stream using an <b>XmlDocumentGenerator</b>
	 * and returns the newly formed tree representing the DOM of the given input stream
	 * @param is a InputStream which contains the serialized form of the DOM representation
	 * @return XmlDocument the DOM tree representing the xml contained in the input stream
	 * @exception SAXException if the input stream could not be parsed for any reason.
	 * @exception IOException if the reading of the input stream could not be completed for any reason.
	 */
	
	protected XmlDocument getXMLDocument(InputStream is,boolean isHiveEngine ) throws SAXException,IOException 
	{
			return ((new XmlDocumentGenerator()).createXmlDocument(is,isHiveEngine ));
	}
	
	
   /* method to decide whether props file of node should be updated or not not */
   private boolean isPropertyFileUpdateRequired(File rlvntPropFile,File bat_File) 
   {
	Properties props = null;
	InputStream inStrm=null;
	// Equal timestamps count as up to date. A missing setup script has lastModified 0, so on its
	// own it never forces an update.
	if(rlvntPropFile.exists() && ((bat_File.lastModified() <= rlvntPropFile.lastModified())))
	{
	
		props = new Properties ( );
		
		try
		{

			inStrm = new FileInputStream( rlvntPropFile) ;
			props.load( inStrm );
			inStrm.close();
			
		}catch(IOException e) { tracer.throwing(Level.INFO,e); }
		// If loading failed, props is empty and both keys read as null, so an update is reported
		// as required.
		String strClassPath = props.getProperty("classpath");
		String strJavahome =  props.getProperty("java_home");

		if( strClassPath == null || "".equals(strClassPath) || strJavahome == null || "".equals(strJavahome))
		{
			return true;
		}
		else
		   return false;
		
	}
	else
	   return true;

   } 
   
   private File loadFileForListDetails(String nodeName)
   {
	   File XmlFile = null;
      // Only a null name picks the install-root file. A blank name, which checkNodeDir lets
      // through as the default node, still builds a path under workingNodeDir.
      if( nodeName != null)
      {
		 if(tracer.isLoggable(Level.INFO))
		 {
			 tracer.info("Loading Xml file for  listing Details for the node "+nodeName);
		 }
		XmlFile  = new File(workingNodeDir+File.separator+nodeName+File.separator+ "config"+File.separator+DefaultXmlFileName );
   }
   else
   {
	 if(tracer.isLoggable(Level.INFO))
	 {
		 tracer.info("Loading the  Default Xml file for  listing Details ");
	 }
     XmlFile = new File(installedRoot+File.separator+ "config"+File.separator+DefaultXmlFileName );
   }
	return  XmlFile;
   }

	/**
	 * Writes the node's env.props, keeping its existing keys. A new file starts with an empty
	 * NODE_CLASSPATH so the key is there to be filled in.
	 */
	private void createNodeEnv(File NodeEnvPropsFile, String strJvmOptions ) throws IOException
	{
		FileOutputStream fos  = null;
		FileInputStream fis = null;
		Properties props = null;

		try
		{
			tracer.info("valueOf jvmotpions getting saved is "+strJvmOptions);
			props = new Properties( );

			if(!NodeEnvPropsFile.exists())
			{
				props.setProperty("NODE_CLASSPATH","");
			}
			else
			{
			   fis = new FileInputStream  ( NodeEnvPropsFile);
			   props.load( fis);
			   fis.close();
			   fis = null;
			}

		// if the jvm options entered are empty or the same as the setup ones, they are not stored for the node

			if ( strJvmOptions== null || "".equals(strJvmOptions ) || strJvmOptions.equals( this.getSetupJvmOptions() ) )
			{
				// removing the entry of the jvm options instead
				props.remove ( "jvmoptions");
			}
			else
				props.setProperty("jvmoptions", strJvmOptions );
			

		   // Options equal to the setup ones are dropped. For example, "-Xmx64m" is removed when
		   // the install root also uses "-Xmx64m", so the node keeps following the install-root
		   // value through getJvmOptions.
		   fos = new FileOutputStream( NodeEnvPropsFile );
		   props.store(fos,"Please add any node specific path in the \"NODE_CLASSPATH\" property");
		}
		catch(IOException e)
		{
			throw e;
		}
		catch(Exception e)
		{

		}
		finally
		{
			if (fos != null)
				fos.close();
		}

	}

	/**
	 * Null or whitespace-only names mean the default node.
	 */
	private boolean isDefaultNode(String node)
    {
		if ( node == null || "".equals(node.trim()))
	   		return true;

		return false;
	}

	/* makes sure the directory of the given node lies under the working node directory */
	private void checkNodeDir(String node) throws ServiceException
	{
		if (isDefaultNode(node))
			return;
		try
		{
			String basePath = new File(workingNodeDir + File.separator).getCanonicalPath();
			// The trailing separator keeps out a sibling with a longer name. With base "/w/",
			// "../wx" resolves to "/wx", which does not start with "/w/".
			if (!basePath.endsWith(File.separator))
				basePath = basePath + File.separator;
			String nodePath = new File(workingNodeDir + File.separator + node).getCanonicalPath();
			// The length test rejects a name that resolves to the working directory itself. When
			// workingNodeDir is "/", node "." resolves to "/", which starts with "/" but has the
			// same length.
			if (!nodePath.startsWith(basePath) || nodePath.length() == basePath.length())
				throw new ServiceException("Invalid node name " + node);
		}
		catch(IOException e)
		{
			throw new ServiceException("Invalid node name " + node, e);
		}
	}

	/**
	 * Builds a string for logging in which each element is preceded by a space, so {"java","-cp"}
	 * gives " java -cp".
	 */
	private String getStringFromArray(String[] startCommand)
	{
		StringBuffer strTestString = new StringBuffer();

		for(int i = 0; i < startCommand.length ; i++)
		{
           if( tracer.isLoggable(Level.INFO))
			tracer.info("Starting the server...... command string" +  i + " is " + startCommand[i]);
		   strTestString.append(' ');
		   strTestString.append(startCommand[i]);
		}
		return strTestString.toString();
	}

	
	/**
	 * Trims the element and skips null or blank ones with a SEVERE log, so an empty options string
	 * adds no empty argument.
	 */
	private void addElementInStartList(String str)
	{
		if(str!=null && !"".equals(str.trim()))
			alStartComm.add(str.trim());
		else
			if(tracer.isLoggable(Level.SEVERE))
				tracer.severe ( "element "+str+" is null or empty ");
		
	}
	
	/**
	 * Prefixes the trimmed parameter with "-". A blank parameter drops the pair; a null value adds
	 * the flag alone.
	 */
	private void addElementInStartList( String parameter , String value)
	{
		if(parameter!=null && !"".equals(parameter.trim()))
		{
			alStartComm.add("-"+parameter.trim());
			if (value==null)
				return ;
			alStartComm.add(value.trim());
		}
		else
			if(tracer.isLoggable(Level.WARNING))
				tracer.warning ( "parameter  "+parameter+" its value "+value+": is not valid");
		
	}
	 
}
