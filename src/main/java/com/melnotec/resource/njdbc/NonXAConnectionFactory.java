package com.melnotec.resource.njdbc;

import com.melnotec.resource.njdbc.xa.MelnotecPooledConnection;
import com.melnotec.services.framework.kernel.ServerKernelImpl;
import com.melnotec.services.resource.ConnectionFactoryDetails;
import com.melnotec.services.resource.DataSourceProperty;
import com.melnotec.util.loader.ProtonURLClassLoader;
import com.melnotec.util.messages.PLogger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.LinkedList;
import java.util.List;
import java.util.Properties;
import java.util.StringTokenizer;

import javax.naming.BinaryRefAddr;
import javax.naming.NamingException;
import javax.naming.Reference;
import javax.naming.StringRefAddr;

/**
 * Creates plain (non-XA) JDBC connections through a Driver loaded from a configured classpath. A
 * copy of one shared Properties object is passed to every connect call.
 */
public class NonXAConnectionFactory extends ConnectionFactory {


	private String connFactoryName;      //name of the connectionfactory e.g "cms-jdbc"
	private String className;           //name of the class that is to be instantiated for making connections
	private Driver driver;              //the driver object created by the className
	private String url;                    //the url
	private String defaultUser;
	private String defaultPassword;     //password to be used for physical connection creation.This password has been provided at the time of bind the connectionfactory
	private String description;         //any description
	private int maxStatementsSupported;   //max no of statements supported by the driver
	private int loginTimeout = -1000;         //the loginTimeout ( this timeout is specified in DataSource)

	private PrintWriter pw;        //LogWriter

	//flag that specifies whether the connectionFactory is container-authored or application-authored
	//container-authored factories use the container-default user/password for creating physical connections
	//and the application-authored use the user/password passed to getConnection(String user, String password)
	private boolean isContainerAuthored = true;

	private String classpath;                //classpath from where the driver is to be loaded
	private ProtonURLClassLoader urlClassLoader;  //classloader created from the classpath
	private ClassLoader extClassLoader;            //the extension classloader of the server kernel
	private Properties props;
	private boolean initialized = false;
	private int connectionRequests = 0;

	/**
	 * creates a new instance of NonXAConnectionFactory
	 * @param connectionFactoryDetails
	 * @throws ClassNotFoundException
	 * @throws InstantiationException
	 * @throws SQLException
	 * @throws IllegalAccessException
	 */

	public NonXAConnectionFactory(ConnectionFactoryDetails connectionFactoryDetails) throws ClassNotFoundException, InstantiationException, SQLException, IllegalAccessException{

		// Stored as given. getReference serializes this same object, and the test flag cleared
		// below is written back into it.
		this.connectionFactoryDetails = connectionFactoryDetails;
		this.connFactoryName = connectionFactoryDetails.name;
		// Name, className and url must each be non-blank after trimming. Any that is missing
		// aborts construction with an InstantiationException that names the factory.
		if ((connFactoryName == null) || connFactoryName.trim().equals("")) {
			throw new InstantiationException("No name found, need a name to bind the ConnectionFactory");
		}

		this.className = connectionFactoryDetails.className;
		if ((className == null) || className.trim().equals("")) {
			throw new InstantiationException("No className found for connection factory [" + connFactoryName + "].");
		}


		this.url = connectionFactoryDetails.url;
		if ((url == null) || url.trim().equals("")) {
			throw new InstantiationException("No url found for connection factory [" + connFactoryName + "].");
		}

		// The extension loader is only a parent or a fallback. If the kernel cannot supply it,
		// construction goes on with it null, and the driver may then be loaded by plain
		// Class.forName.
		try {
			extClassLoader = ServerKernelImpl.getDefaultKernel().getExtensionClassLoader();
		} catch (Exception e) {
			pLogger.debug("unable to obtain the extension class loader from the server kernel",  e);
		}

		// Must run before setDriver, which loads className through the loader chosen here.
		setClassLoader(connectionFactoryDetails);   //obtain the classlaoder

		setDriver();        //obtain the driver
		this.defaultUser = connectionFactoryDetails.user;
		this.defaultPassword = connectionFactoryDetails.password;
		this.description = connectionFactoryDetails.description;
		// The details' own Properties object is used, not a copy, so the user and password written
		// below also land in it. A null props becomes an empty set.
		this.props = (connectionFactoryDetails.props != null) ? connectionFactoryDetails.props : new Properties();
		// Must run before the branch below, which reads the flag this sets. A blank authorizedBy
		// aborts construction.
		setSignedBy(connectionFactoryDetails);             //check whether container or application authored
		// Only container-authored factories put the default credentials into props.
		// Application-authored ones receive them per call in getConnection(user, password).
		if (isContainerAuthored) {       // if authored by container
			if (defaultUser != null) {
				props.setProperty("user", defaultUser);
			}
			if (defaultPassword != null) {
				props.setProperty("password", defaultPassword);
			}

			//check if to be tested, only if the ConnectionFactory is container-authored
			if (connectionFactoryDetails.test) {
				try {
					create();  //try to create a physical connection
				} catch (Exception e) {
					throw new InstantiationException("Could not create the test connection for the factory[" + connFactoryName + "].Please check the details provided for the ConnectionFactory \n " + e.getMessage());
				}
				// Cleared on the shared details object, so a factory built again from that object
				// skips the test.
				connectionFactoryDetails.test = false;        //ensure that it is not be tested again and again
			}

		}

	}


	//check whether the factory is created by the container or appolication
	private void setSignedBy(ConnectionFactoryDetails connectionFactoryDetails) throws InstantiationException {

		// Only "application", in any case, makes the factory application-authored. Every other
		// non-blank value means container-authored.
		String signedBy = connectionFactoryDetails.authorizedBy;
		if ((signedBy == null) || signedBy.trim().equals("")) {
			throw new InstantiationException("Unable to decide whether the ConnectionFactory[" + connFactoryName + "] is applicationAuthored/containerAuthored");
		}

		if (signedBy.equalsIgnoreCase("application")) {
			isContainerAuthored = false;
		} else {
			isContainerAuthored = true;
		}
	}

	//obtain the urlclassloader from the classpath supplied
	// if no classpath is supplied then obtain the extension classloader


	private void setClassLoader(ConnectionFactoryDetails connectionFactoryDetails) {
		classpath = connectionFactoryDetails.classpath;
		//if there are entries in the classpath element , then create a protonURLClassLoader using those
		if ((classpath != null) && (!classpath.trim().equals(""))) {
			// Entries are split on ';'. The first becomes the loader root with the extension
			// loader as parent, and the rest are appended. Example: "a.jar;b.jar" gives root a.jar
			// plus b.jar. Failures are only logged.
			List classpathList = new LinkedList();
			StringTokenizer classpaths = new StringTokenizer(classpath, ";");
			while (classpaths.hasMoreTokens()) {
				String entry = classpaths.nextToken();
				classpathList.add(entry);
			}

			try {
				if(classpathList.size()>0){
					urlClassLoader = new ProtonURLClassLoader((String) classpathList.get(0), extClassLoader);
				}

				for (int i = 1; i < classpathList.size(); i++) {
					urlClassLoader.addAppClassPath((String) classpathList.get(i));
				}
			} catch (Exception e) {
				pLogger.debug("exception while preparing the classloader with classpath:" + classpath, e);
			}
		}

		//if not classloader is set  at this moment then obtain the classloader from the Kernel
		try {
			// Fallback when no classpath loader was built. If the extension loader is not a
			// ProtonURLClassLoader, the cast throws, is logged, and urlClassLoader stays null.
			if (urlClassLoader == null) {
				urlClassLoader = (ProtonURLClassLoader) extClassLoader;
			}
		} catch (Exception e){
			pLogger.debug("exception while getting the extension classloader from ServerKernelImpl", e);
		}
	}

	//set the  driver instance to the one obtained from the classloader
	private void setDriver() throws InstantiationException {
		try {
			if (urlClassLoader != null) {
				// Loads and initializes the driver class through the chosen loader, so the
				// driver's static initialization runs against that loader.
				driver = (Driver)  Class.forName(className, true, urlClassLoader).newInstance();
			} else {
				driver = (Driver)  Class.forName(className).newInstance();
			}
		} catch (InstantiationException e) {
			// Already the declared type, so it is rethrown unchanged. Access and lookup failures
			// are wrapped with the factory name.
			throw e;
		} catch (IllegalAccessException e) {
			pLogger.debug("could not instantiate driver/impl class",e);
			throw new InstantiationException("could not instantiate driver/impl class for the connection factory[" + connFactoryName + "]");
		} catch (ClassNotFoundException e) {
			pLogger.debug("could not find driver/impl class",e);
			throw new InstantiationException("could not find driver/impl class for the connection factory[" + connFactoryName + "]");
		}
	}

	//builds the setter name for the given property name
	private String getMethodName(String name) {
		return "set" + Character.toUpperCase(name.charAt(0)) + name.substring(1);
	}

	/**
	 *creates a physical connection for this ResourceManager
	 *@return a Connection instance
	 *@exception Exception
	 */
	public Object create() throws Exception {
		// A driver that rejects the url fails at once, before any connect attempt.
		if (driver.acceptsURL(url)) {

			Connection conn = null;
			Properties connProps;
			synchronized (props) {
				connProps = (Properties) props.clone();
			}

			//now try to get the connection
			try {
				if (urlClassLoader != null) {
					// The factory's loader is the context loader only for the duration of connect.
					// The original is restored in finally, even when connect throws.
					ClassLoader origLoader = Thread.currentThread().getContextClassLoader();
					Thread.currentThread().setContextClassLoader(urlClassLoader);
					try {
						conn = driver.connect(url, connProps);
					} finally {
						Thread.currentThread().setContextClassLoader(origLoader);
					}
				} else {
					conn = driver.connect(url, connProps);
				}
			} catch (Throwable t) {
				pLogger.logMessage(
					"RES50032",
					"",
					connFactoryName,
					t);
				throw new Exception("Error while attempting to get a Connection for the ConnectionFactory [" + connFactoryName + "]" + t.toString());
			}
			// Counts connect calls for printStatus.
			connectionRequests++;
			if (conn == null) {
				throw new Exception("Obtained a null as connection while attempting to connect to the URL [ " + url + "] in the ConnectionFactory [" + connFactoryName + "]");
			}
			setMaxStatementsSupported(conn);

			return conn;
		} else {
			throw new Exception("Error while attempting to connect to the URL [ " + url + "] in the ConnectionFactory [" + connFactoryName + "]");
		}
	}




	/**
	 * destroys the physical connection
	 * @param connection
	 */
	public void destroyObject(Object connection) {
		try {
			// Pooled wrappers are closed physically. Any failure while closing is only logged.
			if (connection instanceof MelnotecPooledConnection) {
				((MelnotecPooledConnection) connection).closePhysically();
			} else {
				((Connection) connection).close();
			}
		} catch (SQLException e) {
			pLogger.debug("Error while closing physical connection ", e);
		} catch (Exception e) {
			pLogger.debug("Error while closing physical connection ",e);
		}
	}

	public Connection getConnection() throws SQLException {
		// Credential-free access is for container-authored factories only.
		if (isContainerAuthored) {
			Connection conn = null;
			try {

				conn= (Connection) create();
			} catch (Exception e) {
				throw new SQLException("exception in create()" + e.getMessage());
			}
			return conn;
		} else {
			PLogger.setActionFailure();
			throw new SQLException("Cannot use getConnection() method. Use getConnection(String user,String password) method for the Connectionfactroy [" + connFactoryName + "]");
		}
	}

	public Connection getConnection(String user, String password) throws SQLException {
		if (!isContainerAuthored) {
			// The caller's credentials overwrite those in the shared props and stay there for
			// later calls. A null user or password makes Properties throw NullPointerException.
			synchronized (props) {
				props.setProperty("user", user);
				props.setProperty("password", password);
				Connection conn = null;
				try {
					conn = (Connection) create();
				} catch (Exception e) {
					PLogger.setActionFailure();
					throw new SQLException("exception in create()" + e.getMessage());
				}
				return conn;
			}
		} else {
			throw new SQLException("Cannot use user, and password. Use getConnection() method for the Connectionfactroy [" + connFactoryName + "]");
		}
	}

	private void setMaxStatementsSupported(Connection conn) throws SQLException {
		// Read once from the first connection's metadata. Later connections never change it.
		if (!initialized) {
			maxStatementsSupported = conn.getMetaData().getMaxStatements();
			initialized = true;
		}
	}

	public int getMaxStatementsSupported() {
		return maxStatementsSupported;
	}

	/**
	 *returns the user name specified for this ConnectionFactory
	 */
	public String getUser() {
		return defaultUser;
	}

	/**
	 *returns the url specified for this ConnectionFactory
	 */
	public String getUrl() {
		return url;
	}

	public String getClassPath() {
		return classpath;
	}

	/**
	 *returns the password specified for this ConnectionFactory
	 */
	public String getPassword() {
		return defaultPassword;
	}

	public boolean isAuthByServer() {
		return isContainerAuthored;
	}

	public void setLogWriter(PrintWriter pw) throws SQLException {
		this.pw = pw;
	}

	public PrintWriter getLogWriter() throws SQLException {
		return pw;
	}

	public int getLoginTimeout() throws SQLException {
		return -1;  //not applicable
	}

	public void setLoginTimeout(int timeout) throws SQLException {
		//not applicable
	}

	public boolean isXA() {
		return false;
	}


	public String getDescription() {
		return description;
	}

	public String getUserName() {
		return defaultUser;
	}

	/**
	 * The reference names ConnectionFactoryFactory as its object factory and carries the name plus
	 * the serialized details. A details object that cannot be serialized surfaces as a
	 * NamingException.
	 */
	public Reference getReference() throws NamingException {
		Reference reference = new Reference(getClass().getName(), "com.melnotec.resource.njdbc.ConnectionFactoryFactory", null);
		reference.add(new StringRefAddr("name", connFactoryName));
		//store the ConnectionFactoryDetail object
		try {
			ByteArrayOutputStream bOutputStream = new ByteArrayOutputStream();
			ObjectOutputStream out = new ObjectOutputStream(bOutputStream);
			out.writeObject(connectionFactoryDetails);
			reference.add(new BinaryRefAddr("details", bOutputStream.toByteArray()));

		} catch (IOException ex) {
			pLogger.debug("exception while preparing the Reference Object", ex);
			throw new NamingException("Could not create reference \n\n" + ex.getLocalizedMessage());
		}
		return reference;
	}

	public String getJNDIName() {
		return connFactoryName;
	}

	public String getClassName() {
		return className;
	}

	/**
	 *login timeout is not supported by this factory
	 *@return always -1
	 */
	public int getLoginTimeoutSeconds() throws SQLException {
		return -1;  //not applicable
	}

	/**
	 *login timeout is not supported by this factory; the value is ignored
	 */
	public void setLoginTimeoutSeconds(int timeout) throws SQLException {
		//not applicable
	}


	/**
	 *sets any Driver specific properties to be used for connection creation
	 */
	public void setDriverSpecificProperties(DataSourceProperty[] properties) {

		for (int i=0; i< properties.length; i++){
			props.setProperty(properties[i].getPropertyName(),properties[i].getPropertyValue());
		}
	}

	/**
	 **returns the DataSourceProperty objects for this ConnectionFactory
	 */
	public DataSourceProperty[] getDataSourceProperties() {
		// user and password are taken out so they are not listed as driver properties, then
		// restored from the defaults. The password is never listed. Credentials set by
		// getConnection(user, password) are replaced by the defaults, or left absent where a
		// default is null.
		synchronized (props) {
			props.remove("user");
			props.remove("password");
			List propertyList = new LinkedList();
			DataSourceProperty m = null;

			Enumeration e = props.propertyNames();
			while (e.hasMoreElements()) {
				String name = (String)e.nextElement();
				m = new DataSourceProperty(name,"java.lang.String",props.getProperty(name));
				propertyList.add(m);
			}

			// url, user and classpath are appended after the driver properties.
			propertyList.add(new DataSourceProperty("url", "java.lang.String", url));
			if (defaultUser != null) {
				props.setProperty("user", defaultUser);
				propertyList.add(new DataSourceProperty("user","java.lang.String",defaultUser));
			}
			if (defaultPassword != null) {
				props.setProperty("password", defaultPassword);
			}

			if(classpath!=null){
				propertyList.add(new DataSourceProperty("classpath","java.lang.String", classpath));
			}
			return (DataSourceProperty[])propertyList.toArray(new DataSourceProperty[0]);
		}
	}

	public void printStatus(PrintWriter writer) {
		writer.println("\n\tJDBC Connection Factory Name:["+ connFactoryName + "]");

		writer.println("\nConnection Requests      = "+connectionRequests);
		writer.println("");
		writer.println("");
	}

}
