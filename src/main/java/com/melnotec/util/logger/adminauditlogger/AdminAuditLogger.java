package com.melnotec.util.logger.adminauditlogger;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The admin audit log of the server: a text file with one record a line, fields separated by
 * tabs: the time in milliseconds, the user and the operation.
 */
public class AdminAuditLogger {

	private static File logFile = null;

	private AdminAuditLogger() {
	}

	/**
	 * Sets the file of the audit log, creating its directory if needed.
	 */
	public static synchronized void startLogging(String fileName) {
		File file = new File(fileName);
		File dir = file.getAbsoluteFile().getParentFile();
		if (dir != null && !dir.exists()) {
			dir.mkdirs();
		}
		logFile = file;
	}

	public static synchronized void stopLogging() {
		logFile = null;
	}

	/**
	 * @return all records of the log, oldest first; none if logging is not started or the file does
	 *         not exist yet
	 */
	public static AdminAuditLogRecord[] readAdminAuditLogRecords() throws IOException {
		List records = readRecords();
		return (AdminAuditLogRecord[]) records.toArray(new AdminAuditLogRecord[records.size()]);
	}

	/**
	 * @return the last noOfRecords records of the log, oldest first
	 */
	public static AdminAuditLogRecord[] readAdminAuditLogRecords(int noOfRecords) throws IOException {
		List records = readRecords();
		int from = Math.max(0, records.size() - Math.max(0, noOfRecords));
		records = records.subList(from, records.size());
		return (AdminAuditLogRecord[]) records.toArray(new AdminAuditLogRecord[records.size()]);
	}

	private static List readRecords() throws IOException {
		List records = new ArrayList();
		File file;
		synchronized (AdminAuditLogger.class) {
			file = logFile;
		}
		if (file == null || !file.exists()) {
			return records;
		}
		BufferedReader in = new BufferedReader(new FileReader(file));
		try {
			String line;
			while ((line = in.readLine()) != null) {
				String[] fields = line.split("\t", 3);
				if (fields.length < 3) {
					continue;
				}
				try {
					records.add(new AdminAuditLogRecord(Long.parseLong(fields[0]), fields[1], fields[2]));
				} catch (NumberFormatException e) {
					// not a record line
				}
			}
		} finally {
			in.close();
		}
		return records;
	}
}
