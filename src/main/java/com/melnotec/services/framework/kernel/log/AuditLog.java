/*
 * Management bean that serves admin audit log records over JMX. One shared instance is handed out
 * by getAuditLog, record reads go straight to static AdminAuditLogger methods, and the
 * MBeanRegistration callbacks store the assigned name and server and stamp the registration time.
 */
package com.melnotec.services.framework.kernel.log;

import com.melnotec.util.logger.adminauditlogger.AdminAuditLogRecord;
import com.melnotec.util.logger.adminauditlogger.AdminAuditLogger;

import java.io.IOException;
import java.util.Date;

import javax.management.MBeanRegistration;
import javax.management.MBeanServer;
import javax.management.MalformedObjectNameException;
import javax.management.ObjectName;

public class AuditLog implements AuditLogMBean, MBeanRegistration {
	
	private ObjectName objName = null;
	private MBeanServer server = null;
	private Date creationTime	= null;
	private static ObjectName objectName=null;
	private static AuditLog auditLog=null;

	private AuditLog() {
	}

	/**
	 * Creates the single instance on the first call and returns that same instance afterwards; the
	 * private constructor keeps other code from making more.
	 */
	public static AuditLogMBean getAuditLog(){
		 
		if(auditLog == null)
			auditLog = new AuditLog();
			
		return auditLog;
	}
	
	
	/**
	 * @see com.melnotec.services.admin.spi.admin.AdminAuditLogMBean#getAdminAuditLogRecords(int)
	 */
	public AdminAuditLogRecord[] getAdminAuditLogRecords(int noOfRecordsToBeReturned)
		throws IOException {
		return AdminAuditLogger.readAdminAuditLogRecords(noOfRecordsToBeReturned);
	}

	/**
	 * @see com.melnotec.services.admin.spi.admin.AdminAuditLogMBean#getAllAdminAuditLogRecords()
	 */
	public AdminAuditLogRecord[] getAllAdminAuditLogRecords() throws IOException {
		return AdminAuditLogger.readAdminAuditLogRecords();
	}


	/**
	 * @see com.melnotec.services.admin.spi.admin.AdminAuditLogMBean#getObjectName()
	 */
	public ObjectName getObjectName() {
		// The name is built once and cached in a static field; if construction throws, the stack
		// trace is printed, null is returned, and the next call tries again.
		if(objectName==null){
			try {
			
				objectName = new ObjectName("MELNOTEC:J2EESERVER=J2EEServer,adminauditlogger=AdminLogger,type=adminauditlogger");
			} catch (MalformedObjectNameException e) {
				e.printStackTrace();
			}
		}
		return objectName;
	
	}

	/**
	 * @see javax.management.MBeanRegistration#postDeregister()
	 */
	public void postDeregister() {		
		// Clears what preRegister and postRegister stored.
		objName = null;
		creationTime = null;
	}

	/**
	 * @see javax.management.MBeanRegistration#postRegister(Boolean)
	 */
	public void postRegister(Boolean reg) {		
		creationTime = new Date();
		
	}

	/**
	 * @see javax.management.MBeanRegistration#preDeregister()
	 */
	public void preDeregister() throws Exception {		
	}

	/**
	 * @see javax.management.MBeanRegistration#preRegister(MBeanServer, ObjectName)
	 */
	public ObjectName preRegister(MBeanServer server, ObjectName objName) throws Exception {
		// Returns the supplied name unchanged, so the bean registers under whatever name the
		// caller passed.
		this.objName = objName;
		this.server = server;
		return objName;
	}
}
