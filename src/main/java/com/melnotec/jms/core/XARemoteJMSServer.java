package com.melnotec.jms.core;

import java.rmi.RemoteException;
import java.util.List;

import javax.transaction.xa.XAException;
import javax.transaction.xa.Xid;

/**
 * This interface contains the XA specific methods of the remote JMS server.
 */
public interface XARemoteJMSServer extends RemoteJMSServer {
	
	/**
	 * TxInfo is Serializable but not Remote, so the TxInfo-taking methods below receive a
	 * serialized copy. That copy carries status, xid, the sent-message map, the acknowledgement
	 * map and the store map. Its XAResource fields arrive null, and changes the server makes to
	 * the copy do not reach the caller's object.
	 */
	public void setAssociatedXIDs(JMSClientInfo clientInfo, List xidList)
		throws RemoteException, JMSServerException, InvalidConnectionException;
	/**
	 * This method is used during two-phase commit. Upon reception, the transaction's
	 * status is changed to "prepared" state. An XAException is thrown if for some
	 * reason, prepare fails.
	 * @param txInfo : the transaction that needs to be prepared.
	 * @throws RemoteException
	 * @throws XAException
	 */
	public void prepare(TxInfo txInfo) throws RemoteException, XAException;

	/**
	 * Method called by the client to commit a transaction described
	 * by the txInfo parameter. XAExceptions
	 * thrown could be of many faults. This method is called when the
	 * transaction was prepared earlier.
	 * @param txInfo the transaction to be committed.
	 * @throws RemoteException
	 * @throws XAException
	 */
	public void commit(TxInfo txInfo) throws RemoteException,
			XAException, InvalidConnectionException;

	/**
	 * Method called by a client or by another transaction manager to
	 * commit the work done with respect to the Xid. This is
	 * called for transactions that were not prepared before.
	 */	
	public void commit(Xid gxid) throws RemoteException, XAException;
	
	/**
	 * rollback the transaction identified by the given gxid.
	 * @param gxid
	 * @throws RemoteException
	 * @throws XAException
	 */
	public void rollback(Xid gxid) throws RemoteException, XAException;
	
	/**
	 * forgets the transaction identified by xid parameters. causes
	 * TxObject to delete all traces of this transaction.
	 * @param gxid
	 * @throws RemoteException
	 * @throws XAException
	 */
	public void forget(Xid gxid) throws RemoteException, XAException;

	/**
	 * Returns whether the server is ready for failover.
	 * @throws RemoteException
	 */
	public boolean isReadyForFailover() throws RemoteException ;
}
