package com.melnotec.util.logger.adminauditlogger;

import java.io.Serializable;
import java.util.Date;

/**
 * One entry of the admin audit log: who did which administrative operation, and when.
 */
public class AdminAuditLogRecord implements Serializable {

	private long time;
	private String user;
	private String operation;

	public AdminAuditLogRecord(long time, String user, String operation) {
		this.time = time;
		this.user = user;
		this.operation = operation;
	}

	/**
	 * @return the time of the operation, in milliseconds
	 */
	public long getTime() {
		return time;
	}

	public String getUser() {
		return user;
	}

	public String getOperation() {
		return operation;
	}

	public String toString() {
		return new Date(time) + " " + user + " " + operation;
	}
}
