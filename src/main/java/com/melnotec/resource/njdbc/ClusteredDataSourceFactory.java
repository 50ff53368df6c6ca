package com.melnotec.resource.njdbc;

import com.melnotec.services.resource.ClusteredDataSourceDetails;
import com.melnotec.util.messages.PLogger;

import java.io.ByteArrayInputStream;
import java.io.ObjectInputStream;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

import javax.naming.Context;
import javax.naming.Name;
import javax.naming.Reference;
import javax.naming.spi.ObjectFactory;

/**
 * Rebuilds a ClusteredDataSource from the JNDI Reference it produced.
 */
public class ClusteredDataSourceFactory implements ObjectFactory {

	/**
	 * Maps jndiName of ClusteredDataSource to its Object.
	 */
	protected static Map jndiVsCDSObject  =  Collections.synchronizedMap(new HashMap());


	private static PLogger pLogger = PLogger.getLogger(ClusteredDataSourceFactory.class.getName());

	public ClusteredDataSourceFactory() {
	}

	public Object getObjectInstance(Object refObj, Name name, Context nameCtx, Hashtable environment) throws Exception {

		Reference ref = (Reference)refObj;

		String jndiName = (String)ref.get("name").getContent();
		
		ClusteredDataSourceDetails details=null;
		ClusteredDataSource conObj = (ClusteredDataSource)jndiVsCDSObject.get(jndiName);

		// Returns the cached instance when one was registered through putInCache. A newly built
		// instance is not cached here.
		if(conObj == null){
			
			details = getClusteredDataSourceDetails(ref);
			conObj = new ClusteredDataSource(details);
		}

		return conObj;

	}

	/**
	 * Reads the addresses written by ClusteredDataSource.getReference: "name", "balanceLoad",
	 * "jndiVsWeight" and "jndiVsRefs".
	 */
	ClusteredDataSourceDetails getClusteredDataSourceDetails(Reference ref) throws Exception{

		ClusteredDataSourceDetails details = new ClusteredDataSourceDetails();

		details.name=(String)ref.get("name").getContent();

		String temp = (String)ref.get("balanceLoad").getContent();
		// Any value other than "true", in any letter case, turns load balancing off.
		if(temp.equalsIgnoreCase("true")){
				details.balanceLoad = true;
		}else{
				details.balanceLoad = false;
		}

		byte[] conBytes = (byte[])ref.get("jndiVsWeight").getContent();
		ByteArrayInputStream bais = new ByteArrayInputStream(conBytes);
		ObjectInputStream ois = new ObjectInputStream(bais);
		details.nameVsWeight = (Hashtable)ois.readObject();
		bais.close();
		ois.close();

		Reference tempRef = null;

		byte[] conBytes1 = (byte[])ref.get("jndiVsRefs").getContent();
		bais = new ByteArrayInputStream(conBytes1);
		ois = new ObjectInputStream(bais);
		Hashtable nameVsRefs = (Hashtable)ois.readObject();

		DataSourceFactory pDSFactory =null; // created from the first reference and reused for the rest
            
		String jndiName=null;
		Enumeration enum1 = nameVsRefs.elements();
		
		// Every child reference is resolved with the factory class named by the first one. An
		// empty table yields no children.
		if(enum1.hasMoreElements()){

			tempRef = (Reference)enum1.nextElement();
			// Children are keyed by the "name" address inside each reference, not by the outer
			// table key.
			jndiName = (String)tempRef.get("name").getContent();
			pDSFactory = (DataSourceFactory)Class.forName(tempRef.getFactoryClassName()).newInstance();
			pLogger.debug("creating new instance of datasource factory");

			MelnotecDataSource pDataSource = (MelnotecDataSource)pDSFactory.getObjectInstance(tempRef,null,null,null);
			details.nameVsDataSource.put(jndiName,pDataSource);

		}

		
		
		while(enum1.hasMoreElements()){

			tempRef = (Reference)enum1.nextElement();
			jndiName = (String)tempRef.get("name").getContent();
			MelnotecDataSource pDataSource = (MelnotecDataSource)pDSFactory.getObjectInstance(tempRef,null,null,null);
			details.nameVsDataSource.put(jndiName,pDataSource);

		}
		bais.close();
		ois.close();

		return details;


	}


	public static void putInCache(String jndiName,ClusteredDataSource conObj){

		jndiVsCDSObject.put(jndiName,conObj);
	}


	public static void removeClusteredDataSourceFromCache(String jndiName){
		jndiVsCDSObject.remove(jndiName);
	}

	public void destroyObject(Object obj){
	}


}
