/*
 * Holds one XA branch's configuration and recovery state: a resource type, a property map, a
 * branch qualifier, an Xid and the current RecoveryAction code. For the JDBC type, the XAResource
 * is built lazily on first use. It loads the named javax.sql.XADataSource class, sets the URL and
 * other properties through reflective String setters, and opens an XAConnection. prepare, commit,
 * rollBack and forget each run a full recover scan, look for an Xid equal to this one, and act on
 * the resource manager's matching Xid. All but forget update currentState before and after the
 * call. Callers must set the branch qualifier, then the Xid, before any of those operations.
 */
package com.melnotec.services.transaction.recovery;

import com.melnotec.services.framework.kernel.ServerKernelImpl;
import com.melnotec.services.resource.ConnectionFactoryDetails;
import com.melnotec.services.resource.DataSourceProperty;
import com.melnotec.services.transaction.MelnotecXid;
import com.melnotec.util.loader.ProtonURLClassLoader;
import com.melnotec.util.messages.PLogger;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.StringTokenizer;

import javax.sql.XAConnection;
import javax.sql.XADataSource;
import javax.transaction.xa.XAException;
import javax.transaction.xa.XAResource;
import javax.transaction.xa.Xid;

public class MelnotecXAResourceInfo implements XAResourceInfo {

	private int type;
	private Map props;
	private int resourceID;
	private Xid xid;
	/**
	 * Static, so each constructor call overwrites it with the kernel's extension class loader, and
	 * every instance, plus the static getJDBCClassType, sees the last value written.
	 */
	private static ClassLoader extClassLoader;
	private XAResource	xaResource;
	/**
	 * Stays -1 until setError is called; none of the XA operations here write it.
	 */
	private int errorCode = -1;
	/**
	 * Holds a RecoveryAction code, with -1 meaning no action recorded yet, until setActions or one
	 * of prepare, commit or rollBack writes it.
	 */
	private int currentState = -1;
	private int[] states;
	private byte[] branchQualifier;

	private PLogger logger = PLogger.getLogger("com.melnotec.services.transaction.recovery.MelnotecXAResourceInfo");
	
	//sets the type of XA resource  and the XA resource properties . Valid types are mentioned in the XAResourceInfo interface
	public MelnotecXAResourceInfo(int type, Map props) {
		this.type = type;
		this.props = props;
		this.extClassLoader = ServerKernelImpl.getDefaultKernel().getExtensionClassLoader();
	}

	/**
	 * The array is kept by reference and only its last entry is read. For example,
	 * {PREPARING_XA_RESOURCE, PREPARED_XA_RESOURCE_WITH_EXCEPTION}, that is {1, 3}, makes the
	 * state 3, so canRollBack then returns true.
	 */
	public void setActions(int[] states) {
		this.states = states;
		initializeState();
	}

	public int getType() {
		return type;
	}

	public void setXAResourceID(int id) {
		this.resourceID = id;
	}

	public int getXAResourceID() {
		return resourceID;
	}
	
	public Xid getXID(){
		return this.xid;
	}

	public Map getXAResourceProperties() {
		return this.props;
	}
	
	/**
	 * Reads the branchQualifier field, so setBranchQualifier must run before this. Only the global
	 * transaction id of the given xid is taken, and this resource's own qualifier is combined with
	 * it.
	 */
	public void setXid(Xid xid){
		//builds a new xid from the given global txid and the branch qualifier of this resource
		this.xid = new MelnotecXid( xid.getGlobalTransactionId(), branchQualifier, false );
	}

	public void setBranchQualifier(byte[] branchQualifier) {
		this.branchQualifier = branchQualifier;
	}

	public byte[] getBranchQualifier() {
		return this.branchQualifier;
	}

	public boolean canRollBack() {
		
		 // True only after a prepare that threw or while a rollback is still marked in progress; a
		 // successful or read-only prepare returns false here.
		 if(currentState == RecoveryAction.PREPARED_XA_RESOURCE_WITH_EXCEPTION || currentState == RecoveryAction.ROLLING_BACK_XA_RESOURCE)
			 return true;
		 
		 return false;
	}
	
	public boolean isCommitted(){
		if( currentState == RecoveryAction.COMMITTED_XA_RESOURCE_SUCCESSFULLY )
			return true;
		else return false;
		
	}
	
	public boolean isPrepared(){
		
		// A read-only prepare counts as prepared as well as a normal one.
		if(currentState == RecoveryAction.PREPARED_XA_RESOURCE_SUCCESSFULLY || this.currentState == RecoveryAction.PREPARED_XA_RESOURCE_WITH_READ_ONLY)
			return true;
		
		 return false;
		
	}
	
	public boolean isRolledBack(){
		
		if( currentState == RecoveryAction.ROLLED_BACK_XA_RESOURCE_SUCCESSFULLY )
			return true;
		
		return false;		
		
	}
	
	private XAResource createXAResource() {
		
		// JDBC builds and stores the resource, JMS throws UnsupportedOperationException, and DUMMY
		// yields null so that getXAResource then throws.
		switch (this.type) {

		case JDBC_XA_RESOURCE:
			return createJDBCXAResource();

		case JMS_XA_RESOURCE:
			return createJMSXAResource();
		case DUMMY_XA_RESOURCE:
			break;

		default:
			throw new IllegalStateException("Cannot understand the XA Resource type : " + type );

		}

		return null;
	}
	
	public XAResource getXAResource() throws IllegalStateException{
		
		if( this.xaResource == null ){
			// The return value is ignored; only the JDBC path assigns this.xaResource as a side
			// effect, so the second null check is what rejects a DUMMY type.
			createXAResource();
		}
		
		if( this.xaResource == null )
			throw new IllegalStateException( "XA resource cannot be initialized");
		
		return this.xaResource;
	}
	
	/**
	 * Returns this for chaining; a resource supplied here bypasses creation from the properties
	 * entirely.
	 */
	public XAResourceInfo setXAResource(XAResource xaResource){
		this.xaResource = xaResource;
		return this;
	}
	
	/**
	 * this does not involve any recovery. it simply prepares with the id that was set for this XAResourceInfo object. if the xid from the RM is
	 * the same as the one passed , then this is prepared. Else, error.
	 * 
	 * @see com.melnotec.services.transaction.recovery.XAResourceInfo#prepare()
	 */
	public int prepare()
	throws XAException
	{
		// Set before the scan, so if recover throws or no Xid matches, the state stays
		// PREPARING_XA_RESOURCE.
		currentState = RecoveryAction.PREPARING_XA_RESOURCE;
		//now let us check for the xid
		Xid[] xids = recover(XAResource.TMSTARTRSCAN | XAResource.TMENDRSCAN);
		for(int i = 0; i < xids.length; i++ ){
			Xid rxid = xids[i];
			if( this.equalXid( rxid ) ){
				try{
					// Passes the resource manager's own matching Xid instance rather than
					// this.xid; XA_RDONLY maps to the read-only state and any other return value
					// to a successful prepare.
					int retVal = getXAResource().prepare(rxid);
					if(retVal == XAResource.XA_RDONLY ){
						currentState = RecoveryAction.PREPARED_XA_RESOURCE_WITH_READ_ONLY;
					}else{
						currentState = RecoveryAction.PREPARED_XA_RESOURCE_SUCCESSFULLY;
					}
					return retVal;
				}catch( XAException xa){
					currentState = RecoveryAction.PREPARED_XA_RESOURCE_WITH_EXCEPTION;
					throw xa;
				}
			}
		}
		
		// Reached when the recovered list is empty or holds no equal Xid.
		throw new XAException("Cannot prepare : Unable to find the Xid " + xid + " in the list of Xids returned by the RM \n" +
				"Please ensure that the user name/password combination has sufficient privileges to invoke recover on the Resource Manager");
		
	}
	
	/**
	 * Compares format id, then global transaction id, then branch qualifier, byte by byte. xid is
	 * dereferenced without a null check, so setXid must have run. Each length check comes before
	 * its loop, so the loops never index past rxid's arrays.
	 */
	private boolean equalXid(Xid rxid){
				
		int id_1 = rxid.getFormatId();
		int id_2 = xid.getFormatId();
		
		if( id_1 != id_2 )
			return false;
		
		byte[] b_1 = rxid.getGlobalTransactionId();
		byte[] b_2 = xid.getGlobalTransactionId();
		
		if( b_1.length != b_2.length )
			return false;
		
		for( int i = 0; i < b_2.length; i++ )
			if( b_1[i]!= b_2[i])
				return false;
		
		b_1 = rxid.getBranchQualifier();
		b_2 = xid.getBranchQualifier();
		
		if( b_1.length != b_2.length )
			return false;
		
		for( int i = 0; i < b_2.length; i++ )
			if( b_1[i]!= b_2[i])
				return false;
		
		return true;
			
	}

	public void commit(boolean onePhase) throws XAException {
		//first get the xid
		currentState = RecoveryAction.COMMITING_XA_RESOURCE;
		// Same lookup as prepare. Success sets COMMITTED_XA_RESOURCE_SUCCESSFULLY, and an
		// XAException sets COMMITED_XA_RESOURCE_WITH_EXCEPTION before rethrowing; with no match
		// the state stays COMMITING_XA_RESOURCE.
		Xid[] xids = recover(XAResource.TMSTARTRSCAN | XAResource.TMENDRSCAN);
		for(int i = 0; i < xids.length; i++ ){
			Xid rxid = xids[i];
			if( equalXid( rxid ) ){
				try{
					getXAResource().commit( rxid, onePhase);
					currentState = RecoveryAction.COMMITTED_XA_RESOURCE_SUCCESSFULLY;
				}catch( XAException xa){
					currentState = RecoveryAction.COMMITED_XA_RESOURCE_WITH_EXCEPTION;
					throw xa;
				}
				return;
			}
		}
		
		throw new XAException("Cannot commit : Unable to find the Xid " + xid + " in the list of Xids returned by the RM \n" +
				"Please ensure that the user name/password combination has sufficient privileges to invoke recover on the Resource Manager");
	}

	public void rollBack() throws XAException {
		//first get the xid
		currentState = RecoveryAction.ROLLING_BACK_XA_RESOURCE;
		// Mirrors commit: ROLLED_BACK_XA_RESOURCE_SUCCESSFULLY on success,
		// ROLLED_BACK_XA_RESOURCE_WITH_EXCEPTION on an XAException, and ROLLING_BACK_XA_RESOURCE
		// left in place when nothing matches.
		Xid[] xids = recover(XAResource.TMSTARTRSCAN | XAResource.TMENDRSCAN);
		for(int i = 0; i < xids.length; i++ ){
			Xid rxid = xids[i];
			if( equalXid( rxid ) ){
				try{
					getXAResource().rollback(rxid);
					currentState = RecoveryAction.ROLLED_BACK_XA_RESOURCE_SUCCESSFULLY;
				}catch( XAException xa){
					currentState = RecoveryAction.ROLLED_BACK_XA_RESOURCE_WITH_EXCEPTION;
					throw xa;
				}
				return;
			}
		}
		
		throw new XAException("Cannot rollback : Unable to find the Xid " + xid + " in the list of Xids returned by the RM \n" +
				"Please ensure that the user name/password combination has sufficient privileges to invoke recover on the Resource Manager");
	}

	/**
	 * Uses the same lookup as the other operations, but leaves currentState untouched whether it
	 * succeeds or fails.
	 */
	public void forget() throws XAException {
		//first get the xid
		Xid[] xids = recover(XAResource.TMSTARTRSCAN | XAResource.TMENDRSCAN);
		for(int i = 0; i < xids.length; i++ ){
			Xid rxid = xids[i];
			if( equalXid( rxid ) ){
				getXAResource().forget(rxid);
				return;
			}
		}
		
		throw new XAException("Cannot forget : Unable to find the Xid " + xid + " in the list of Xids returned by the RM \n" +
				"Please ensure that the user name/password combination has sufficient privileges to invoke recover on the Resource Manager");
	}

	public Xid[] recover(int arg) throws XAException {
		// Creates the XAResource on first use, so any recovery scan can trigger class loading and
		// opening a JDBC connection.
		return getXAResource().recover( arg );
	}

	private void initializeState() {
		// An empty array leaves currentState as it was, which is -1 on a fresh instance.
		if( states.length == 0 )
			return;
		
		currentState = states[ states.length - 1 ];		
	}

	public int getState() {
		return currentState;
	}

	public int getError() {
		return this.errorCode;
	}

	public void setError(int errorCode) {
		this.errorCode = errorCode;		
	}

	private XAResource createJMSXAResource() {
		
		throw new UnsupportedOperationException("JMS XA resources cannot be created!!!");
		
	}

	private XAResource createJDBCXAResource() {
		
		// null or empty properties is not acceptable. Stop.
		if( props == null || props.isEmpty() )
			throw new IllegalStateException("Cannot create JDBC XA Resource : insufficient properties");
		
		// Works on a copy so the removals below leave the caller's map intact. url, user,
		// password, className and classpath are taken out, and every remaining entry becomes a
		// connection property, with each key and value cast to String.
		Map props = new HashMap(this.props);
		ConnectionFactoryDetails cfd = new ConnectionFactoryDetails();
		//first check for the properties.
		cfd.url = (String) props.remove("url");
		cfd.user = (String) props.remove("user");
		cfd.password = (String) props.remove("password");
		cfd.className = (String) props.remove("className");
		cfd.classpath = (String) props.remove("classpath");  
		//Connection properties
		Properties connProps = new Properties();
		Set keys = props.keySet();
		for(Iterator iter = keys.iterator(); iter.hasNext();){
			String key = (String) iter.next();
			String value = (String) props.get(key);
			connProps.setProperty(key,value);
		}
		cfd.props = connProps;
		// the following condition filters only the verified 
		// XADataSource implementations

		switch(getJDBCClassType(cfd)) {
		// Reached only when getJDBCClassType found className assignable to javax.sql.XADataSource;
		// every other result goes to the default branch and throws.
		case XA_DATA_SOURCE_TYPE:
			// create Vendor XADataSource
			this.xaResource = vendorXAResource(cfd);
			break;
		default:
			throw new IllegalStateException("Unsupported type of class given for JDBC in XAResourceInfo. " +
					"Only XADataSource implementations are supported");
		}
		return xaResource;
	}
	
	/**
	* verifies that the JDBC class name specified is a vendor 
	* javax.sql.XADataSource implementation. It does this by trying to load 
	* the class and checking if it implements javax.sql.XADataSource.
	*
	* @param con Connection Factory details
	**/
	public static int getJDBCClassType(ConnectionFactoryDetails con) {
		/**
		* set the classpath to class loader  
		**/
		ProtonURLClassLoader newLoader = setJars(con.classpath);
		// Picks one of three loaders: a fresh loader over the classpath jars, else the shared
		// extension loader, else Class.forName's calling loader. A class that loads but is not an
		// XADataSource gives UNSUPPORTED_CLASS_TYPE, and one that cannot be found becomes
		// IllegalStateException.
		try {
			if(newLoader !=null) {
				// verify the supplied class is of type
				// javax.sql.XADataSource
				Class parentClass = 
				Class.forName(XAResourceInfo.JAVAX_SQL_XADATASOURCE, true, newLoader);
				Class childClass = 
				Class.forName(con.className, true, newLoader);
				if(parentClass.isAssignableFrom(childClass)) {
					return XAResourceInfo.XA_DATA_SOURCE_TYPE;
				}
			} else {
				// extClassLoader is null until some instance has been constructed, so a call made
				// before that takes the last branch.
				if(extClassLoader != null) { //to facilitate driver class with out classpath 				
					if(Class.forName(XAResourceInfo.JAVAX_SQL_XADATASOURCE).isAssignableFrom(Class.forName(con.className, true, extClassLoader))) {
						return XAResourceInfo.XA_DATA_SOURCE_TYPE;
					}
				} else {
					if(Class.forName(XAResourceInfo.JAVAX_SQL_XADATASOURCE).isAssignableFrom(Class.forName(con.className))) {
					return XAResourceInfo.XA_DATA_SOURCE_TYPE;
					}	
				}
			}
		} catch (ClassNotFoundException cnfex) {
			throw new IllegalStateException("Cannot load JDBC class " + con.className + " : " + cnfex.toString());
		}
		return XAResourceInfo.UNSUPPORTED_CLASS_TYPE;
	}

	/**
	* sets the jar files from class path for the classes to get loaded.
	*
	* @param classPath jars are seperated by semicolon.
	**/
	private static ProtonURLClassLoader setJars(String classPath) {
		ProtonURLClassLoader loader = null;
		List userJars = new LinkedList();
		// A null or blank classpath yields null, which sends getJDBCClassType to the other
		// loaders.
		if(classPath == null || classPath.trim().equals("")) {
			 return loader;
		 }
		// For example, "a.jar;b.jar" gives a loader built on a.jar with the thread context loader
		// as parent, then b.jar is added. StringTokenizer drops empty tokens, so ";;" produces no
		// entries.
		StringTokenizer st = new StringTokenizer(classPath,";");
		while(st.hasMoreTokens()) {
			userJars.add(st.nextToken());
		}
		if(userJars.size() > 0) {
			loader = new ProtonURLClassLoader((String)userJars.get(0), Thread.currentThread().getContextClassLoader());
		}
		for(int i=1; i<userJars.size(); i++) {
			loader.addAppClassPath((String) userJars.get(i));
		}

		return loader;
		
	}

	/**
	* converts user properties to dataSourceProperties.
	*
	* @param con connection factory details
	**/
	private DataSourceProperty[] convertToDSProperties(ConnectionFactoryDetails con) {
		// Every value is typed as java.lang.String, matching the single String parameter that
		// setVendorSpecificProperties looks up; a null props gives an empty array.
		Properties props = con.props;
		DataSourceProperty[] dsProps = null;
		if(props != null) {
			Enumeration propKeys = props.propertyNames();
			List propFields = new LinkedList();
			while(propKeys.hasMoreElements()) {
				String key = (String)propKeys.nextElement();
				String value = props.getProperty(key);
				// All values are String.
				propFields.add(new DataSourceProperty(key,"java.lang.String",value));
			}
			dsProps = (DataSourceProperty[])propFields.toArray(new DataSourceProperty[0]);
		} else {
			dsProps = new DataSourceProperty[0];
		}
		return dsProps;
	}

	/**
	* return XAResource for Vendor specific XA*DataSource impls
	**/
	private XAResource vendorXAResource(ConnectionFactoryDetails cfd) 
	throws IllegalStateException {
		XAResource resource = null;
		 
		try {
			// The class is loaded and initialized through that loader, then instantiated through
			// its no-argument constructor and cast to XADataSource.
			ClassLoader loader = getClassLoader(cfd.classpath);
			Class concreteClass = Class.forName(cfd.className, true, loader);
			XADataSource xads = 
			(XADataSource) concreteClass.newInstance();

			// set Vendor Specific properties on created XADataSource 
			setVendorSpecificProperties(cfd, concreteClass, xads);	
			
			// Opens an XAConnection with the stored user and password; only its XAResource is kept
			// and returned.
			XAConnection xaConn = xads.getXAConnection(cfd.user,cfd.password);
			resource = xaConn.getXAResource();
				
		} catch(ClassNotFoundException ex) {
			// Each checked failure is rethrown as IllegalStateException, carrying only the cause's
			// toString.
			throw new IllegalStateException(ex.toString());
		} catch(InstantiationException ex) {
			throw new IllegalStateException(ex.toString());
		}catch(IllegalAccessException ex) {
			throw new IllegalStateException(ex.toString());
		}catch(SQLException ex){
			throw new IllegalStateException(ex.toString());
		}

		return resource;
	}

	/**
	 * Unlike setJars, this builds the jar loader with the extension loader as parent. An exception
	 * while building it is logged, and the code then falls back to the extension loader, which the
	 * cast requires to be a ProtonURLClassLoader.
	 */
	private ClassLoader getClassLoader(String classPath){
		 ProtonURLClassLoader loader = null;
		 // JDBC classes are to be loaded from the extension class loader
		 if( classPath!=null && classPath.trim()!="") {
			 List urls = new LinkedList();
			 StringTokenizer token = new StringTokenizer(classPath,";");
			 while( token.hasMoreTokens() ) {
				  urls.add(token.nextToken());
			 }
			 try {
				 // pick the first entry and create class loader			 
				 if(urls.size() > 0) {
					 loader = new ProtonURLClassLoader((String)urls.get(0), extClassLoader);				 
				 }

				 // add remaining to the same class loader
				 for(int i=1; i<urls.size(); i++) {
					 loader.addAppClassPath((String) urls.get(i));
				 }
			 }catch(Exception e) {
				 logger.logThrowable(e);
			 }
		 }
		 if( loader == null ) {
			 loader = (ProtonURLClassLoader) extClassLoader;
		 }
		 return (ClassLoader) loader;
	 }

	private void setVendorSpecificProperties(ConnectionFactoryDetails cfd, 
	Class concreteClass, XADataSource xads) throws IllegalAccessException, 
	ClassNotFoundException, InstantiationException {

		DataSourceProperty[] dsProps = convertToDSProperties(cfd);

		// first set the URL
		setURLToDS(xads,concreteClass, cfd.url);
		
		// Each setter is looked up by name with exactly one String parameter; for example, key
		// serverName gives setServerName(String). A missing setter or one that throws is skipped,
		// while IllegalAccessException propagates.
		Method method =null;
		Class []  params = new Class[1];
		// all vendor specific props are String
		params[0] = Class.forName("java.lang.String");
		Object[] methodArgs = new Object[1];
		for(int i=0; i< dsProps.length; i++) {
			DataSourceProperty prop = dsProps[i];
			String key = prop.getPropertyName();
			// skip URL property here. It was already set
			if(key.equalsIgnoreCase("url")) {
				 // A url key in any letter case is skipped because setURLToDS already handled the
				 // URL; lowercase url never arrives, since createJDBCXAResource removed it.
				 continue;
			}
			String value = prop.getPropertyValue();
			String  mName =  getMethodName(key);
			methodArgs[0] = value;
			try {
				 method = concreteClass.getMethod(mName,params);
				 method.invoke(xads,methodArgs);
			}catch(NoSuchMethodException e){
				// do nothing if the mehtod is not found
			}catch(InvocationTargetException ite) {
				// do nothing if method was not invoked successfully. Go on with the next property.
			}

		}// end of  for
	}// end of method

	private void setURLToDS(XADataSource xads,
	Class concreteClass, String URL) throws
	InstantiationException, ClassNotFoundException, IllegalAccessException {
		
		// Tries setURL(String) first, then setUrl(String). If setURL is missing, a missing setUrl
		// is ignored and the URL stays unset. If setURL itself throws, any failure of setUrl
		// becomes InstantiationException. An IllegalAccessException from the first call is not
		// caught here and propagates.
		Method method = null;
		Class []  params = new Class[1];
		// all vendor specific props are String
		params[0] = Class.forName("java.lang.String");
		String  methodName =  "setURL";
		String value = URL;
		Object[] methodArgs = new Object[1];
		methodArgs[0] = value;
		try {
			 method = concreteClass.getMethod(methodName,params);
			 method.invoke(xads,methodArgs);
		} catch(NoSuchMethodException e) {
			// fall back to setUrl
			methodName = "setUrl";
			try {
				 method = concreteClass.getMethod(methodName,params);
				 method.invoke(xads,methodArgs);

			}  catch(NoSuchMethodException ex) {
				// do nothing if the mehtod is not found
			} catch(SecurityException ex) {
				throw new InstantiationException("Could not set the URL on the XA data source object");
			} catch(IllegalAccessException ex) {
				throw new InstantiationException("Could not set the URL on the XA data source object");
			} catch(IllegalArgumentException ex) {
				throw new InstantiationException("Could not set the URL on the XA data source object");
			}catch(InvocationTargetException ite) {
				throw new InstantiationException("Could not set the URL on the XA data source object");
			}
			
		} catch(InvocationTargetException ite) {
			// fall back to setUrl
			methodName = "setUrl";
			try {
				 method = concreteClass.getMethod(methodName,params);
				 method.invoke(xads,methodArgs);

			}  catch(NoSuchMethodException ex) {
				throw new InstantiationException("Could not set the URL on the XA data source object");
			} catch(SecurityException ex) {
				throw new InstantiationException("Could not set the URL on the XA data source object");
			} catch(IllegalAccessException ex) {
				throw new InstantiationException("Could not set the URL on the XA data source object");
			} catch(IllegalArgumentException ex) {
				throw new InstantiationException("Could not set the URL on the XA data source object");
			}catch(InvocationTargetException ex) {
				throw new InstantiationException("Could not set the URL on the XA data source object");
			}

		}// end of try catch 
	}// end of method setURLToDS()

	private String getMethodName(String key) {
		// Upper-cases only the first character and prefixes "set", so databaseName gives
		// setDatabaseName; an empty key throws StringIndexOutOfBoundsException from charAt(0).
		return  new StringBuffer().append("set").
			 append(Character.toUpperCase( key.charAt(0) )).
			 append(key.substring(1)).
			 toString();
	 }

}
