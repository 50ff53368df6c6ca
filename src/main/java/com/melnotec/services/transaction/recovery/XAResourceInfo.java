package com.melnotec.services.transaction.recovery;

import java.io.IOException;
import java.util.Map;

import javax.transaction.xa.XAException;
import javax.transaction.xa.XAResource;
import javax.transaction.xa.Xid;

/**
 * represents XA resources  and the associated recovery information
 *
 */
public interface XAResourceInfo {

	   public static final short	JDBC_XA_RESOURCE = 1;	
	   public static final short	JMS_XA_RESOURCE = 2;
	   public static final short	DUMMY_XA_RESOURCE = 3;
	   public static final short	DRIVER_CLASS_TYPE = 4;
	   public static final short	XA_DATA_SOURCE_TYPE = 5;
	   public static final short    UNSUPPORTED_CLASS_TYPE = 6;
	   public static final String	JAVAX_SQL_XADATASOURCE=
		   "javax.sql.XADataSource";
	   public static final String	JAVA_SQL_DRIVER=
		   "java.sql.Driver";
		   
	   
		/**
		 * return type of the XA resources
		 * 
		 * @return returns one of JDBC_XA_RESOURCE, JMS_XA_RESOURCE, DUMMY_XA_RESOURCE.
		 * 
		 */
		public int getType();
		
		/**
		 * sets the XID for this transaction. the Xids can be obtained from the XAResource using recover() method.
		 * 
		 * @param xid
		 */
		public void setXid(Xid xid);
		
		/**
		 * set the XA resource ID that should be assigned to this XA resource info.
		 * 
		 * @param id
		 */
		public void setXAResourceID( int id );
		
		/**
		 * set the branch qualifier for this XA transaction. 
		 * 
		 * @param branchQualifier
		 */
		public void setBranchQualifier( byte[] branchQualifier );

		public byte[] getBranchQualifier();

		/**
		 * get the XA resource id that was assigned to this resource info.
		 * 
		 * @return the assigned resource id
		 */
		public int getXAResourceID();
			
		/**
		 * gets the XID for this transaction. 
		 * 
		 * @return null if this has not been set.
		 */
		public Xid getXID();

		/**
		 * get the resource properties for this XA resource .
		 * 
		 * @return a map containing the key-value pair of the resource properties.
		 */
		public Map getXAResourceProperties();
			
		/**
		 * if there is a failure in one of the two phases then, this is set.
		 * 
		 * @return -1 if no exception happened. Else one of the error codes. 
		 */
		public int getError();
		
		/**
		 * if there is any error happens during the prepare or commit stage , it is set using this method. Otherwise, its not set.
		 * 
		 * @param errCode
		 */
		public void setError(int errCode);
			
		/**
		 * gets the XA resource that can be used handled the XA transactions. If no XA resource is initialized , then it
		 * is created.
		 * 
		 * @return an instance of the XA resources.
		 */
		public XAResource getXAResource() throws IllegalStateException,IOException;		
	
		/**
		 * set the XA resource to the implmentation. if the implementation already exists , then this XA resource replaces that one.
		 * 
		 * @param xaResource			 
		 */
		public XAResourceInfo setXAResource(XAResource xaResource);
		
		/**
		 * same as XAResource.prepare()
		 * 
		 * @throws XAException
		 */
		public int prepare()
		throws XAException;
			
		/**
		 * same as XAResource.commit()
		 * 
		 * @param onePhase
		 * @throws XAException
		 */
		public void commit( boolean onePhase )
		throws XAException;
		
		/**
		 * same as XAResource.rollback()
		 * 
		 * @throws XAException
		 */
		public void rollBack()
		throws XAException;
		
		/**
		 * same as XAresource.Forget.
		 * 
		 * @throws XAException
		 */
		public void forget()
		throws XAException;
		
		/**
		 * recover returns the list of Xids
		 * 
		 * @param flags
		 * 
		 * @throws XAException
		 */
		public Xid[] recover(int flags) 
		throws XAException;		
				
		/**
		 * gets the current state of the resource.
		 * 
		 * @return one of the action constants defined in RecoveryAction.
		 */
		public int getState();
		
		/**
		 * sets the recorded actions for this resource; the last one becomes its current state.
		 */
		public void setActions(int[] actions);
		
		
		public boolean isPrepared();
		public boolean isCommitted();
		public boolean isRolledBack();
		public boolean canRollBack();
	
}
