package com.melnotec.services.ejb.spi;

import java.rmi.Remote;
import java.rmi.RemoteException;

import javax.ejb.EJBObject;

/**
 * Interface defining methods related to persisting <code>Stateful Session Beans</code>.
 * 
 */

public interface SessionPersistence extends Remote
{
	/**
	 * Used to hold name of the <code>primary key</code> column used for identifying <code>Stateful Session
	 * Bean</code> in the table.
	 */
	public static final String KEY_FIELD = "SESSION_KEY";

	/**
	 * Used to hold name of the column used for persisting <code>Stateful Session Bean's</code> data at creation.
	 */
	public static final String BEAN_FIELD = "SESSION_BEAN";

	/**
	 * Used to hold name of the column used for persisting <code>Stateful Session Bean's</code> time out value.
	 */
	public static final String TIME_OUT_FIELD = "SESSION_TIME_OUT";

	/**
	 * Used to hold index for the column used for persisting <code>primary key</code> used for identifying
	 * <code>Stateful Session Bean</code> in the table.
	 */
	public static final int KEY_FIELD_COLNUM = 1;

	/**
	 * Used to hold index for the column used for persisting <code>Stateful Session Bean's</code> data at creation.
	 */
	public static final int BEAN_FIELD_COLNUM = 2;

	/**
	 * Used to hold index for the column used for persisting <code>Stateful Session Bean's</code> time out value.
	 */
	public static final int TIME_OUT_FIELD_COLNUM = 3;

	/**
	 * Responsible for activating <code>Stateful Session Bean</code> after fetching it from the table used for <b>Uni-cast</b>
	 * persistence. <br>
	 * Used when <b>Session FailOver</b> occurs.
	 * 
	 * @param beanKeyString
	 *            the primary key used for identifying the <code>Stateful Session Bean</code> in the table
	 * @param appName
	 *            the application name to which the bean belongs
	 * @param earJarName
	 *            the module name to which the bean belongs
	 * @param beanName
	 *            the bean name which is being activated
	 * @return the activated <b>EJBObject</b> used for remote access
	 * @throws RemoteException
	 *             if the remote invocation fails
	 */
	public EJBObject activateRISession(String beanKeyString, String appName, String earJarName, String beanName)
			throws RemoteException;

	/**
	 * Responsible for activating <code>Stateful Session Bean</code> after fetching it from the table used for
	 * <b>Multi-cast</b> persistence.<br>
	 * Used when <b>Session FailOver</b> occurs.
	 * 
	 * @param beanKeyString
	 *            the primary key used for identifying the <code>Stateful Session Bean</code> in the table
	 * @param appName
	 *            the application name to which the bean belongs
	 * @param earJarName
	 *            the module name to which the bean belongs
	 * @param beanName
	 *            the bean name which is being activated
	 * @return the activated <b>EJBObject</b> used for remote access
	 * @throws RemoteException
	 *             if the remote invocation fails
	 */
	public EJBObject activateCISession(String beanKeyString, String appName, String earJarName, String beanName)
			throws RemoteException;

	/**
	 * Responsible for persisting <code>Stateful Session Bean</code> using the data passed(byte array) from the one of
	 * the cluster node to the master node. Used when <code>Session FailOver</code>
	 * occurs.
	 * 
	 * @param beanKeyString
	 *            the primary key used for identifying the <code>Stateful Session Bean</code> in the table
	 * @param beanBytes
	 *            the value (session data) used for persisting <code>Stateful Session Bean's</code> data at creation
	 * @param timeout
	 *            the time out value used for persisting <code>Stateful Session Bean's</code> time out value.
	 * @param callerid
	 *            the id of the method which has been called
	 * @throws RemoteException
	 *             if the remote invocation fails
	 */
	public void handleSessionBeanStateChange(String beanKeyString, byte[] beanBytes, long timeout, int callerid)
			throws RemoteException;
}
