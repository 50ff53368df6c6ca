/*
 * Constant message strings for server errors, each beginning with its numeric code and a colon so
 * that the code appears in any log line that prints the message. Codes are grouped by their
 * leading digits rather than declared in numeric order, and the numbers within a group are not
 * contiguous. Before adding a message, check its code against the whole interface so it is not
 * reused. As interface fields these are implicitly public, static and final.
 */
package com.melnotec.util.constants;

public interface ErrorMessages {

    /**
     * The 11xxx codes cover server startup and deployment: security, archive creation and lookup,
     * starting services, crypto registration, stream redirection, working directories and test
     * hooks.
     */
    String MSG11006 = "11006: Unknown error in initializing security service";
    String MSG11007 = "11007: Failed to create the enterprise archive file in working directory";
    /**
     * The same wording appears again as MSG21008 under a 21xxx code, with one extra space.
     */
    String MSG11008 = "11008: Failed to locate \"melnotec-j2ee-server.xml\" file. Cannot resolve deployment details.";
    String MSG11009 = "11009: Unrecognized archive format. Only .ear, .war and .jar files are recognized.";
    String MSG11010 = "11010: Failed to locate enterprise archive to deploy. Error while deploying the enterprise archive";
    String MSG11012 = "11012: Failed to start a service. Error while starting ResourceManager/EventManager/TransactionService/WebContainer";
    String MSG11013 = "11013: Error registering Crypto provider";
    String MSG11094 = "11094: Unknown error during deployment of application.";
    String MSG11095 = "11095: Failed to redirect stderr/stdout streams.Erro while starting the J2eeServer";
    String MSG11096 = "11096: Failed to create working directory structure.Error while starting the J2eeServer";
    String MSG11097 = "11097: Failed to initialize test hooks. Error while loading the test hooks in J2eeServer";

    /**
     * The 21xxx codes cover binding bean homes to naming, loading bean classes, parsing
     * ejb-jar.xml, passivation and activation, and binding resources or environment entries.
     */
    String MSG21001 = "21001: Failed to bind bean home(s).";
    String MSG21002 = "21002: Failed to bind bean. Error could not find the home implementation class";
    String MSG21003 = "21003: Failed to bind bean. Naming Service failed to bind the JNDIname to home object";
    String MSG21004 = "21004: Failed to bind bean. Error could not find the remote implementation class";
    String MSG21008 = "21008: Failed to locate  \"melnotec-j2ee-server.xml\" file. Cannot resolve deployment details.";
    String MSG21011 = "21011: Failed to parse/load ejb-jar.xml file. ";
    String MSG21012 = "21012: Failed to initialize BeanDetailsData.Error in intializing homeinterface/remoteinterface/environmentEntries/resourceReferences ";
    String MSG21013 = "21013: Failed to unexport object. While shutdown/undepoying failed to unexport the object";
    String MSG21014 = "21014: Failed to connect to service.Error While setting the beanhandler for remoteobject to null ";
    String MSG21015 = "21015: Failed to load/create a EJB class.Could not find the bean class";
    String MSG21016 = "21016: Failed to get method mapping for EJB.";
    String MSG21017 = "21017: Failed to get passivate EJB. Problem in creating a temporary file or getting the bean for passivation";
    String MSG21018 = "21018: Failed to get activate EJB. Problem in reading the bean";
    String MSG21019 = "21019: Failed to bind the ResourceReference/EnvironmentEntries or setting the DataSource";
    String MSG21094 = "21094: Failed to load/add the class file. Error: Class loader clould not find the class.";

    /**
     * 22001 is the only code in its range and concerns ejbCreate failing while a bean is made from
     * the free pool.
     */
    String MSG22001 = "22001: Failed to create bean from free pool.Error while calling the function ejbCreate";

    /**
     * The 23xxx codes cover business method invocation: unhandled bean exceptions, transaction
     * lookup while locking, removal of passivated stateful beans, and pre- or post-invoke
     * failures.
     */
    String MSG23001 = "23001: Unhandled exception in bean.Need to process and throw back the appropriate exception";
    String MSG23002 = "23002: Failed to get transaction associated with current thread.Error while locking the EJB";
    String MSG23003 = "23003: Failed to remove EJB. Error while deleting the passivated file of SateFullSessionBean";
    String MSG23099 = "23099: Exception in preInvoke/postInvoke of business method. Need to throw RemoteException";

    /**
     * The 25xxx codes cover generated bean code: column mapping, method generation, file output,
     * compiling the generated code (25007) and running rmic on it (25008).
     */
    String MSG25001 = "25001: Failed to instantiate object.Error in BMPBeanGenerator while filling the coldefs with tableFields";
    String MSG25002 = "25002: Failed to load object.";
    String MSG25003 = "25003: Failed to generate methods.";
    String MSG25004 = "25004: Failed to find bean's mapped attribute(s).Error: while filling the coldefs with tableFields";
    String MSG25005 = "25005: Failed to create/delete file(s)/directory. Error while creating the jar/directory for impl files";
    String MSG25006 = "25006: Failed to set EJB's attributes from deployment information. Error while getting a connection from DataSource or while setting the control descriptor";
    String MSG25007 = "25007: Failed to compile generated code.";
    String MSG25008 = "25008: Failed to do RMIC on generated classes.";
    String MSG25009 = "25009: Missing and/or incomplete information.Error while locating the primary class, loader could not find the class";
    String MSG25011 = "25011: Encountered a SQL exception(s).";

    /**
     * The 24xxx codes are declared after the 25xxx ones and concern transaction completion
     * callbacks and marking a transaction for rollback; declaration order has no effect on the
     * values.
     */
    String MSG24001 = "24001: Unhandled exception in before completion callback.";
    String MSG24002 = "24002: Unhandled exception in after completion callback.";
    String MSG24003 = "24003: Failed to set the transaction to rollback. Error in setRollbackOnly()";
    
    /**
     * The 55xxx codes concern extracting JSPs from a war during web component deployment.
     */
    String MSG55001 = "55001: Failed to extract the JSP into temporary directory.Error in deployWebComponent that is called from j2ee server";
    String MSG55002 = "55002: Failed to extract the JSP from the war file. Error in deployWebComponent that is called from j2ee server";

    /**
     * The 64xxx codes concern cluster work: lock tables, bean handlers, node properties, binding,
     * exporting and session persistence.
     */
    String MSG64001 = "64001: Failed to clear lock table information for EJB. Error while undeploying the application in cluster";
    String MSG64002 = "64002: Failed to invalidate bean handler.Error while undeploying the application in cluster";
    String MSG64003 = "64003: Failed to passivate undeployed ear information to node properties.";
    String MSG64004 = "64004: Failed to load a EJB class. Error while binding bean, could not find the home implementation class";
    String MSG64005 = "64005: Failed to bind object. Error while binding the bean to naming service";
    String MSG64006 = "64006: Failed to export object.Error while exporting the SessionPersistenceManager through UnicastRemoteObject";
    String MSG64007 = "64007: Failure in session persistence manager. Error while getting the connection from JDBC driver";


    /**
     * The 40xxx codes concern attaching to a transaction and closing pooled connections.
     */
    String MSG40001 = "40001: Failed to attach to current transaction.";
    String MSG40010 = "40010: SQL error encountered. Error while closing the pooled connection";

    
    /**
     * The 95xxx range has this single code.
     */
    String MSG95001 = "95001: Non-serializable object in remote call.";

}
