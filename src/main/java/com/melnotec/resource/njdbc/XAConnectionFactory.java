/*
 * Builds XA connections from a vendor XADataSource that is loaded by class name, either through a
 * class loader made from a per-factory classpath or through the server's extension class loader.
 * The constructor validates the details, decides whether the factory is container or application
 * authored, converts the raw properties, and sets up the loader. It then creates the data source
 * through an XADSCreator, pushes the url and every other string property in through reflected
 * setters, applies any configured login timeout, and can open a test connection. create() hands
 * out connections using the shared user and password fields, and the two getXAConnection variants
 * allow it only in the matching authoring mode. Each call that reaches the data source while
 * urlClassLoader is set swaps it in as the thread context class loader and puts the previous one
 * back afterwards.
 */
package com.melnotec.resource.njdbc;

import com.melnotec.resource.njdbc.xa.MelnotecPooledConnection;
import com.melnotec.resource.njdbc.xa.XADSCreator;
import com.melnotec.resource.njdbc.xa.XADSCreatorImpl;
import com.melnotec.services.framework.kernel.ServerKernelImpl;
import com.melnotec.services.resource.ConnectionFactoryDetails;
import com.melnotec.services.resource.DataSourceProperty;
import com.melnotec.util.loader.ProtonURLClassLoader;
import com.melnotec.util.messages.PLogger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.PrintWriter;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.sql.Connection;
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
import javax.sql.XAConnection;
import javax.sql.XADataSource;

/**
 * The constructor steps have a fixed order: later steps read fields filled by earlier ones, such
 * as props, urlClassLoader, dataSourceClass and xaDataSource.
 */
public class XAConnectionFactory extends ConnectionFactory
{

    /**
     * JNDI name of the ConnectionFactory
     */
    private String connFactoryName;

    /**
     * Created once in setDataSource by an XADSCreator. The connection, login timeout and log
     * writer calls all delegate to this instance.
     */
    private XADataSource xaDataSource;

    /**
     * default DB user ... used as the current user if it is container authored
     */
    private String defaultUser;

    /**
     * default password ... used as the current password if it is container authored
     */
    private String defaultPassword;

    /**
     * current DB user ... could be either default user or that set by application
     * depending upon the connectionfactory is container authored or application authored
     */
    private String user;

    /**
     * DB password: As in case of 'user' above ... can be either default password or that set by application
     * depending upon the connectionfactory is container authored or application authored
     */
    private String password;

    /**
     * text description of the ConnectionFactory
     */
    private String description;


    /**
     * maximum number of open statements supported by the DB for a physical connection
     */
    private int maxStatementsSupported;

    /**
     * class name
     */
    private String className;

    /**
     * url of the DB connection
     */
    private String url;


    /**
     * A list of entries separated by semicolons; the first entry seeds the ProtonURLClassLoader
     * and each later entry is added to it.
     */
    private String classpath;


    /**
     * class using which driver is loaded for the connectionfactory
     * Driver for this connectionfactory can be loaded using the specified classpath or from the
     * extension classpath ... hence loaded using different classloaders ... this needs to be stored at
     * each connectionfactory level
     */
    private Class dataSourceClass;
    /**
     * flag to say that it is an container authored connection factory
     */

    private boolean isContainerAuthored = true;

    /**
     * the properties set for the DataSource
     */
    private DataSourceProperty[] props;

    /**
     * Cached output of getDataSourceProperties; setDriverSpecificProperties sets it back to null
     * so the next read rebuilds it from the current props.
     */
    private DataSourceProperty[] props1 = null;

    /**
     * Becomes true after the first successful metadata query in setMaxStatementsSupported, so
     * later connections skip that query.
     */
    private boolean initialized = false;

    private boolean fromConstructor = false;

    /**
     * -1000 acts as the "not configured" marker; the constructor compares the details value
     * against the same number before applying a timeout.
     */
    private int loginTimeout = -1000;

    /**
     * instance of custom ClassLoader with the given classpath
     */
    private ProtonURLClassLoader urlClassLoader;

    /**
     * ClassLoader of the server.. all the extension classes are loaded using this ClassLoader
     */
    private ClassLoader extClassLoader;


    /**
     * Any blank name, className or url fails with InstantiationException before a class loader or
     * data source is touched.
     */
    public XAConnectionFactory(

            ConnectionFactoryDetails connectionFactoryDetails)
            throws ClassNotFoundException, InstantiationException,
            SQLException, IllegalAccessException, Exception
    {

        this.connectionFactoryDetails = connectionFactoryDetails;

        // The name is trimmed once here, so it binds and appears in messages without surrounding
        // spaces; a null name stays null and is rejected just below.
        connFactoryName = connectionFactoryDetails.name == null ? null : connectionFactoryDetails.name.trim();

        if (connFactoryName == null || connFactoryName.equals(""))
        {
            throw new InstantiationException("No name found, "
                    + "need a name to bind the ConnectionFactory");

        }

        className = connectionFactoryDetails.className;

        // The check trims, but the stored className keeps any surrounding spaces, and
        // Class.forName then receives it exactly as given.
        if (className == null || className.trim().equals(""))
        {
            throw new InstantiationException("No className found for "
                    + "connection factory [" + connFactoryName + "].");
        }

        url = connectionFactoryDetails.url;

        if (url == null || url.trim().equals(""))
        {
            throw new InstantiationException("No url found for "
                    + "connection factory [" + connFactoryName + "].");
        }

        defaultUser = connectionFactoryDetails.user;
        defaultPassword = connectionFactoryDetails.password;
        description = connectionFactoryDetails.description;

        // If the kernel lookup fails, extClassLoader stays null; setClassLoader then falls back to
        // null, and setDataSource uses plain Class.forName.
        try
        {
        	this.extClassLoader = ServerKernelImpl.getDefaultKernel().getExtensionClassLoader();
        } catch (Exception e)
        {
            pLogger.debug("unable to obtain the extension class loader from the server kernel", e);
        }
        // This must run before the user and password assignment below, because it sets
        // isContainerAuthored from the details.
        setSignedBy(connectionFactoryDetails);

        // Application-authored factories leave user and password null until getXAConnection(user,
        // password) fills them, so they have no credentials at construction.
        if (isContainerAuthored)
        {
            user = defaultUser;
            password = defaultPassword;

        }

        // The order matters: props must exist before setVendorProperties loops over them, the
        // loader must exist before setDataSource loads the class, and setVendorProperties needs
        // both dataSourceClass and xaDataSource.
        convertToProps(connectionFactoryDetails);
        setClassLoader(connectionFactoryDetails);
        setDataSource();
        setVendorProperties();
        // setLoginTimeout also copies the value back into the details and calls
        // persistModifications, so a configured timeout triggers that call during construction.
        if (connectionFactoryDetails.loginTimeout != -1000)
            setLoginTimeout(connectionFactoryDetails.loginTimeout);

        // Only container-authored factories are tested, because only they hold credentials now.
        // Any failure becomes an InstantiationException that carries the message but not the
        // cause, while a failed close of the test connection is only logged.
        if (isContainerAuthored && connectionFactoryDetails.test == true)
        {
            try
            {

                XAConnection testConnection = (XAConnection) create();
                try
                {
                    testConnection.close();
                } catch (SQLException closeException)
                {
                    pLogger.debug("exception while closing the test connection", closeException);
                }
            } catch (Exception e)
            {
                throw new InstantiationException(
                        "could not create the test connection for the factory["
                                + connFactoryName + "] \n" + " " + e.getMessage());
            }
            // The flag is cleared on the shared details object, so it is cleared in the details
            // serialized by getReference and a later factory built from them skips the test.
            connectionFactoryDetails.test = false;
        }

    }

    private void convertToProps(ConnectionFactoryDetails connectionFactoryDetails)
    {

        // Every entry becomes a property typed java.lang.String, in the order propertyNames yields
        // them, which includes any defaults of the Properties. A null Properties gives an empty
        // array, never null, so later loops over props are safe.
        Properties p = connectionFactoryDetails.props;

        if (p != null)
        {
            Enumeration propNames = p.propertyNames();
            String propName;
            String propValue;
            LinkedList propsList = new LinkedList();

            while (propNames.hasMoreElements())
            {
                propName = (String) propNames.nextElement();
                propValue = p.getProperty(propName);
                propsList.add(new DataSourceProperty(propName, "java.lang.String", propValue));
            }

            props = (DataSourceProperty[]) propsList.toArray(new DataSourceProperty[0]);
        } else
        {
            props = new DataSourceProperty[0];
        }

    }


    /**
     * The match is case-insensitive but untrimmed. "Application" makes the factory application
     * authored, while " application" or any other non-blank word such as "container" makes it
     * container authored; a null or blank value fails construction.
     */
    private void setSignedBy(ConnectionFactoryDetails connectionFactoryDetails) throws InstantiationException
    {
        String signedByTemp = connectionFactoryDetails.authorizedBy;
        if (signedByTemp == null || signedByTemp.trim().equals(""))
        {
            throw new InstantiationException("Unable to decide whether the XAConnectionFactory[" + connFactoryName + "] is "
                    + "applicationAuthored/containerAuthored");
        } else if (signedByTemp.equalsIgnoreCase("application"))
        {
            isContainerAuthored = false;
        } else
        {
            isContainerAuthored = true;
        }
    }

    /**
     * For "a.jar;b.jar" the loader is created on a.jar with extClassLoader as parent, and b.jar is
     * then added. StringTokenizer drops empty tokens, so "a.jar;;b.jar" still yields two entries.
     * A failure here is only logged, which leaves urlClassLoader unset or built from only part of
     * the list.
     */
    private void setClassLoader(ConnectionFactoryDetails connectionFactoryDetails)
    {
        classpath = connectionFactoryDetails.classpath;
        if (classpath != null && !classpath.trim().equals(""))
        {


            List files = new LinkedList();
            StringTokenizer tok = new StringTokenizer(classpath, ";");
            String file = null;
            while (tok.hasMoreTokens())
            {
                file = tok.nextToken();
                files.add(file);
            }
            try
            {
                if (files.size() > 0)
                    urlClassLoader = new ProtonURLClassLoader((String) files.get(0), extClassLoader);

                for (int i = 1; i < files.size(); i++)
                {
                    urlClassLoader.addAppClassPath((String) files.get(i));
                }
            } catch (Exception e)
            {
                pLogger.debug("unable to set the classpath for the connection factory[" + connFactoryName + "]", e);
            }

        }
        // With no usable classpath, the extension loader is reused through a cast. If it is not a
        // ProtonURLClassLoader, the ClassCastException is logged and urlClassLoader stays null, so
        // later calls skip the context-loader swap.
        try
        {
            if (urlClassLoader == null)
            {
                urlClassLoader = (ProtonURLClassLoader) extClassLoader;
            }
        } catch (Exception e)
        {
            pLogger.debug("exception while getting the extension classloader from ServerKernelImpl", e);
        }
    }


    /**
     * The class is loaded with static initialization so it can later be used for setter lookup.
     * Any failure, including one in the creator, is reported as an InstantiationException without
     * its cause.
     */
    private void setDataSource() throws InstantiationException
    {
        try
        {

            if (urlClassLoader != null)
                dataSourceClass = Class.forName(className, true, urlClassLoader);
            else
                dataSourceClass = Class.forName(className);
            xaDataSource = getXADataSource(className);
        } catch (Exception e)
        {
            throw new InstantiationException("could not instantiate "
                    + "driver/impl class for the connection factory["
                    + connFactoryName + "]");
        }

    }

    /**
     * The data source's loader becomes the thread context class loader for all setter calls, and
     * the finally block restores the caller's loader even if a setter lookup throws.
     */
    private void setVendorProperties() throws ClassNotFoundException, IllegalAccessException, InstantiationException
    {
        Class[] methodArgTypes = null;
        Method method = null;

        ClassLoader threadTCCL = Thread.currentThread().getContextClassLoader();

        if (urlClassLoader != null)
            Thread.currentThread().setContextClassLoader(urlClassLoader);
        try
        {
        // the url is set first, then every other property through its setter
        setURLToDS();

        String propName = null;
        String propValue = null;
        String methodName = null;

        methodArgTypes = new Class[1];
        methodArgTypes[0] = Class.forName("java.lang.String");
        // Each property becomes a call to set plus the capitalized name with one String argument;
        // for example, "databaseName" calls setDatabaseName(String). getMethod finds only public
        // setters that take a String, so a missing setter or one taking an int is skipped
        // silently, and an exception thrown inside a setter is logged, after which the loop goes
        // on.
        for (int i = 0; i < props.length; i++)
        {
            propName = props[i].getPropertyName();
            // The url has already been applied by setURLToDS from the url field, so a url entry in
            // the properties never overrides it.
            if (propName.equalsIgnoreCase("url"))
                continue;
            propValue = props[i].getPropertyValue();
            methodName = getMethodName(propName);

            Object[] methodArgValues = new Object[1];
            methodArgValues[0] = propValue;
            try
            {
                method = dataSourceClass.getMethod(methodName, methodArgTypes);
                method.invoke(xaDataSource, methodArgValues);
            } catch (NoSuchMethodException e)
            {
                continue;
            } catch (InvocationTargetException e)
            {
                pLogger.debug("couldnot set the property[" + propName + "] to the connectionfactory[" + connFactoryName + "]", e.getTargetException());
                continue;
            }
        }

        } finally
        {
        if (urlClassLoader != null)
            Thread.currentThread().setContextClassLoader(threadTCCL);
        }

    }

    /**
     * This reads the shared user and password fields, which for application-authored factories
     * were just set under the lock in getXAConnection. Every failure, checked or not, is logged
     * under a message key and rethrown as a plain Exception whose text includes the cause's
     * toString.
     */
    public Object create() throws Exception
    {

        XAConnection xaConnection = null;

        try
        {

            if (urlClassLoader != null)
            {
                ClassLoader threadTCCL = Thread.currentThread().getContextClassLoader();
                Thread.currentThread().setContextClassLoader(urlClassLoader);
                try
                {
                    xaConnection = xaDataSource.getXAConnection(user, password);
                } finally
                {
                    Thread.currentThread().setContextClassLoader(threadTCCL);
                }
            } else
                xaConnection = xaDataSource.getXAConnection(user, password);
            // If the metadata query fails, the new physical connection is closed before the error
            // is rethrown, so a failed create leaves no connection open.
            try
            {
                setMaxStatementsSupported(xaConnection);
            } catch (SQLException e)
            {
                try
                {
                    xaConnection.close();
                } catch (SQLException closeException)
                {
                    pLogger.debug("exception while closing a connection", closeException);
                }
                throw e;
            }


        } catch (SQLException e)
        {
            pLogger.logMessage("RES50032", "XA", connFactoryName, e);

            throw new Exception(
                    "Error while attempting to get a XAConnection for the "
                            + "ConnectionFactory [" + connFactoryName + "]" + e.toString());

        } catch (Throwable e)
        {
            pLogger.logMessage("RES50032", "XA", connFactoryName, e);
            throw new Exception("Error while attempting to get a XAConnection for the "
                    + "ConnectionFactory [" + connFactoryName + "]" + e.toString());

        }

        // A driver that returns null without throwing is turned into an exception here, so callers
        // never receive a null connection.
        if (xaConnection == null)
        {
            throw new Exception(
                    "Obtained a null "
                            + "while attempting to get a XAConnection for the "
                            + "ConnectionFactory [" + connFactoryName + "]");
        }

        return xaConnection;

    }

    //for container authoried connection factories
    public XAConnection getXAConnection() throws SQLException
    {
        // Only container-authored factories may use the no-argument form. Any failure from create
        // becomes an SQLException that carries the message but not the original exception.
        if (isContainerAuthored)
        {
            try
            {
                return (XAConnection) create();
            } catch (Exception e)
            {
                //FIXME: why can't we only receive a SQLException 
            	PLogger.setActionFailure();
            	throw new SQLException("exception in create():" + e.getMessage());
            }
        } else
            throw new SQLException(
                    "Cannot use getXAConnection() method. Use getXAConnection(String user,String password) method for the Connectionfactroy" +
                            " [" + connFactoryName + "]");
    }

    //for application authored connection factories
    public XAConnection getXAConnection(String user, String password) throws SQLException
    {
        // The lock on this keeps another caller from replacing user and password between the
        // assignment and the create that reads them. The last credentials used stay in the fields
        // after the call.
        if (!isContainerAuthored)
        {
            synchronized (this)
            {
            this.user = user;
            this.password = password;
            try
            {
                return (XAConnection) create();
            } catch (Exception e)
            {
            	PLogger.setActionFailure();
            	//FIXME: why can't we only receive a SQLException
                throw new SQLException("exception in create():" + e.getMessage());
            }
            }
        } else
            throw new SQLException(
                    "Cannot use user, and password. Use getXAConnection() method for the Connectionfactroy" +
                            " [" + connFactoryName + "]");
    }


    public void destroyObject(Object object)
    {
        // Expects only MelnotecPooledConnection. Another type throws ClassCastException before the
        // try, while close failures are only logged.
        MelnotecPooledConnection melnotecPooledConnection = (MelnotecPooledConnection) object;
        try
        {
            melnotecPooledConnection.closePhysically();
        } catch (SQLException e)
        {
        	pLogger.debug("exception while closing a connection", e);
        } catch (Exception e)
        {
        	pLogger.debug("Error while closing physical connection ", e);
        }

    }

    /**
     * This factory serves only XA connections, so the plain JDBC entry points always throw.
     */
    public Connection getConnection() throws SQLException
    {

        throw new SQLException("this method is not supported");
    }

    /**
     * JDBC method not supported for XA
     */
    public Connection getConnection(String user, String password)
            throws SQLException
    {

        throw new SQLException("this method is not supported");

    }


    /**
     * The value is kept in the field, pushed to the data source, then written back into the
     * details and persisted, so it also appears in the details that getReference serializes.
     */
    public void setLoginTimeout(int seconds) throws SQLException
    {
        this.loginTimeout = seconds;
        if (urlClassLoader != null)
        {
            ClassLoader threadTCCL = Thread.currentThread().getContextClassLoader();
            Thread.currentThread().setContextClassLoader(urlClassLoader);
            xaDataSource.setLoginTimeout(seconds);
            Thread.currentThread().setContextClassLoader(threadTCCL);
        } else
            xaDataSource.setLoginTimeout(seconds);
        connectionFactoryDetails.loginTimeout = loginTimeout;
        persistModifications();

    }

    /**
     * This reads the timeout from the data source itself rather than the loginTimeout field, so it
     * reflects whatever the driver holds.
     */
    public int getLoginTimeout() throws SQLException
    {
        if (urlClassLoader != null)
        {
            ClassLoader threadTCCL = Thread.currentThread().getContextClassLoader();
            Thread.currentThread().setContextClassLoader(urlClassLoader);
            int value = xaDataSource.getLoginTimeout();
            Thread.currentThread().setContextClassLoader(threadTCCL);
            return value;
        } else
            return xaDataSource.getLoginTimeout();
    }

    public String getJNDIName()
    {
        return connFactoryName;
    }

    /**
     * returns the class name that has to be used to instantiate the driver for making connections
     */
    public String getClassName()
    {
        return className;
    }

    /**
     * This alias and its setter below delegate straight to the JDBC-style methods, so they share
     * the same persistence behavior.
     */
    public int getLoginTimeoutSeconds() throws SQLException
    {
        return getLoginTimeout();
    }

    public void setLoginTimeoutSeconds(int seconds) throws SQLException
    {
        setLoginTimeout(seconds);

    }

    /**
     * This only replaces the stored array and clears the cache; the shown code applies props to
     * the data source only during construction.
     */
    public void setDriverSpecificProperties(DataSourceProperty[] dsp)
    {
        props = dsp;
        props1 = null;

    }

    /**
     * The list is built in order: url, then user if not null, then classpath if not null, then
     * each driver property. For example, a factory with a default user, no classpath and two
     * properties yields four entries. The password is never included.
     */
    public DataSourceProperty[] getDataSourceProperties()
    {
        if (props1 == null)
        {
            LinkedList linkedList = new LinkedList();
            linkedList.add(new DataSourceProperty("url", "java.lang.String", url));
            if (defaultUser != null)
                linkedList.add(new DataSourceProperty("user", "java.lang.String", defaultUser));
            if (classpath != null)
                linkedList.add(new DataSourceProperty("classpath", "java.lang.String", classpath));

            for (int i = 0; i < props.length; i++)
                linkedList.add(props[i]);
            props1 = (DataSourceProperty[]) linkedList.toArray(new DataSourceProperty[0]);
        }

        return props1;
    }


    /**
     * "user" becomes "setUser"; only the first character is upper-cased, and a zero-length name
     * throws StringIndexOutOfBoundsException at charAt(0).
     */
    private String getMethodName(String propName)
    {
        StringBuffer methodNameSB = new StringBuffer("set");
        methodNameSB.append(Character.toUpperCase(propName.charAt(0)));
        methodNameSB.append(propName.substring(1));
        return methodNameSB.toString();

    }

    /**
     * This tries setURL first and falls back to setUrl when the first is missing or throws inside.
     * If setUrl is also missing, that is only logged, so the data source can be left without a
     * url. Other reflection failures on the fallback become InstantiationException, while the same
     * failures on the first attempt propagate unchanged.
     */
    private void setURLToDS() throws InstantiationException, ClassNotFoundException, IllegalAccessException
    {

        Class[] methodArgTypes = null;
        Method method = null;

        methodArgTypes = new Class[1];
        methodArgTypes[0] = Class.forName("java.lang.String");

        String path = url;
        String methodName = "setURL";
        Object[] methodArgValues = new Object[1];
        methodArgValues[0] = path;
        try
        {
            method = dataSourceClass.getMethod(methodName, methodArgTypes);
            method.invoke(xaDataSource, methodArgValues);
        } catch (NoSuchMethodException e)
        {
            methodName = "setUrl";
            try
            {
                method = dataSourceClass.getMethod(methodName, methodArgTypes);
                method.invoke(xaDataSource, methodArgValues);
            } catch (NoSuchMethodException exc)
            {
                //log the error
            	pLogger.debug("couldnot set the url to the datasource in the connectionfactory{[0]}", connFactoryName, exc);
            } catch (SecurityException exc)
            {
            	pLogger.debug("couldnot set the url to the datasource in the connectionfactory{[0]}", connFactoryName, exc);
                throw new InstantiationException("couldnot set the url to the connectionfactory[" + connFactoryName + "]");

            } catch (IllegalAccessException exc)
            {
            	pLogger.debug("couldnot set the url to the datasource in the connectionfactory{[0]}", connFactoryName, exc);
                throw new InstantiationException("couldnot set the url to the connectionfactory[" + connFactoryName + "]");

            } catch (IllegalArgumentException exc)
            {
            	pLogger.debug("couldnot set the url to the datasource in the connectionfactory{[0]}", connFactoryName, exc);
                throw new InstantiationException("couldnot set the url to the connectionfactory[" + connFactoryName + "]");

            } catch (InvocationTargetException exc)
            {
            	pLogger.debug("couldnot set the url to the datasource in the connectionfactory{[0]}", connFactoryName, exc);
                throw new InstantiationException("couldnot set the url to the connectionfactory[" + connFactoryName + "]");

            }

        } catch (InvocationTargetException e)
        {
            methodName = "setUrl";
            try
            {
                method = dataSourceClass.getMethod(methodName, methodArgTypes);
                method.invoke(xaDataSource, methodArgValues);
            } catch (NoSuchMethodException exc)
            {
                //log the error
            	pLogger.debug("couldnot set the url to the datasource in the connectionfactory{[0]}", connFactoryName, exc);
            } catch (SecurityException exc)
            {
            	pLogger.debug("couldnot set the url to the datasource in the connectionfactory{[0]}", connFactoryName, exc);
                throw new InstantiationException("couldnot set the url to the connectionfactory[" + connFactoryName + "]");

            } catch (IllegalAccessException exc)
            {
            	pLogger.debug("couldnot set the url to the datasource in the connectionfactory{[0]}", connFactoryName, exc);
                throw new InstantiationException("couldnot set the url to the connectionfactory[" + connFactoryName + "]");

            } catch (IllegalArgumentException exc)
            {
            	pLogger.debug("couldnot set the url to the datasource in the connectionfactory{[0]}", connFactoryName, exc);
                throw new InstantiationException("couldnot set the url to the connectionfactory[" + connFactoryName + "]");

            } catch (InvocationTargetException exc)
            {
            	pLogger.debug("couldnot set the url to the datasource in the connectionfactory{[0]}", connFactoryName, exc);
                throw new InstantiationException("couldnot set the url to the connectionfactory[" + connFactoryName + "]");

            }
        }


    }

    /**
     * just queries the DB for maximum number of statements supported and sets that number.
     * called by connection factory
     */
    private void setMaxStatementsSupported(XAConnection xaConnection) throws SQLException
    {


        // Only the first successful connection runs this query; its result is kept in
        // maxStatementsSupported for getMaxStatementsSupported. Under the JDBC contract, 0 means
        // no limit or an unknown limit.
        if (!initialized)
        {
            maxStatementsSupported = xaConnection.getConnection().getMetaData().getMaxStatements();
            initialized = true;
        }
    }

    public String getUrl()
    {
        return url;
    }

    public String getClassPath()
    {
        return classpath;
    }


    /**
     * This returns the configured default user, not the user most recently passed to
     * getXAConnection.
     */
    public String getUser()
    {
        return defaultUser;
    }

    /**
     * As with getUser, this returns the configured default password rather than the one currently
     * used for connections.
     */
    public String getPassword()
    {
        return defaultPassword;
    }

    public boolean isAuthByServer()
    {
        return isContainerAuthored;
    }

    /**
     * returns the number for the maximum number of statmenets supported by the DB
     */
    public int getMaxStatementsSupported()
    {
        return maxStatementsSupported;
    }


    /**
     * This is always true, which marks this factory apart from non-XA ones.
     */
    public boolean isXA()
    {
        return true;
    }

    /**
     * Obtains the XADataSource through an XADSCreator; prints a hint about plugging in
     * a custom creator when that fails.
     */
    private XADataSource getXADataSource(String xa_ds_classname) throws Exception
    {
        // If the creator fails, a hint naming the system property is printed to standard output
        // and the same exception is rethrown, so setDataSource still reports the failure.
        try
        {
            return getXADSCreator(xa_ds_classname).getXADataSource();
        } catch (Exception e)
        {
            System.out.println("<WARNING> Class.forName(xa_ds_classname).newInstance() fails for some XADataSource implementations");
            System.out.println("          Custom XADataSource creator can be plugged in by specifying the implemantation class as system property");
            System.out.println("          [" + xa_ds_classname + ".XADSCreator]");
            System.out.println("          to see interface methods try");
            System.out.println("             javap " + XADSCreator.class.getName());
            throw e;
        }
    }


    /**
     * The property key is the data source class name plus ".XADSCreator"; for className
     * "org.example.DS" it is "org.example.DS.XADSCreator". Without the property, XADSCreatorImpl
     * is used with urlClassLoader. Otherwise, the named creator is loaded by plain Class.forName,
     * not through urlClassLoader, and built through its no-argument constructor.
     */
    private XADSCreator getXADSCreator(String xa_ds_classname) throws Exception
    {
        String creatorClass = System.getProperty(xa_ds_classname + ".XADSCreator");
        if (creatorClass == null)
            return new XADSCreatorImpl(xa_ds_classname, urlClassLoader);

        return (XADSCreator) Class.forName(creatorClass).newInstance();
    }

    /**
     * The driver's loader is swapped in around the call, just as in the timeout accessors.
     */
    public void setLogWriter(PrintWriter out) throws SQLException
    {
        if (urlClassLoader != null)
        {
            ClassLoader threadTCCL = Thread.currentThread().getContextClassLoader();
            Thread.currentThread().setContextClassLoader(urlClassLoader);
            xaDataSource.setLogWriter(out);
            Thread.currentThread().setContextClassLoader(threadTCCL);
        } else
            xaDataSource.setLogWriter(out);

    }

    public PrintWriter getLogWriter() throws SQLException
    {
        PrintWriter writer = null;
        if (urlClassLoader != null)
        {
            ClassLoader threadTCCL = Thread.currentThread().getContextClassLoader();
            Thread.currentThread().setContextClassLoader(urlClassLoader);
            writer = xaDataSource.getLogWriter();
            Thread.currentThread().setContextClassLoader(threadTCCL);
        } else
            writer = xaDataSource.getLogWriter();
        return writer;
    }


    public String getUserName()
    {
        return defaultUser;
    }

    /**
     * This is used by the application server to implement JNDI lookup
     */
    public Reference getReference() throws NamingException
    {
        // The reference records this object's runtime class and the ConnectionFactoryFactory name.
        // It holds two addresses: "name" with the JNDI name, then "details" with the serialized
        // ConnectionFactoryDetails. Any IOException from serialization, including a
        // non-serializable details object, becomes a NamingException.
        Reference reference = null;
        String className = this.getClass().getName();
        String factory = "com.melnotec.resource.njdbc.ConnectionFactoryFactory";

        // Create reference to ConnectionFactory
        reference = new Reference(className, factory, null /*factoryLocation*/);

        // Add ConnectionFactory's name as the first address
        StringRefAddr refAddr = new StringRefAddr("name", connFactoryName);
        reference.add(refAddr);

        try
        {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            ObjectOutputStream oos = new ObjectOutputStream(baos);
            oos.writeObject(connectionFactoryDetails);

            byte[] details = baos.toByteArray();
            reference.add(new BinaryRefAddr("details", details));
        } catch (IOException ioe)
        {
        	pLogger.debug("exception while preparing the Reference Object", ioe);
            throw new javax.naming.NamingException("Could not create reference \n\n" + ioe.getLocalizedMessage());
        }

        return reference;
    }
    
    /**
     * Only the factory name is printed, framed by blank lines; no pool or connection state is
     * reported.
     */
    public void printStatus(PrintWriter writer)
    {

        writer.println("\n\tJDBC Connection Factory Name:[" + connFactoryName + "]");
        writer.println("");


        writer.println("");
    }
}
