package com.melnotec.resource.njdbc.xa;

import com.melnotec.util.messages.PLogger;
import com.melnotec.util.pool.ObjectValidator;

import java.sql.Connection;
import java.sql.Statement;

/**
 * A ConnectionValidator is an ObjectValidator for Connection objects and will allow us to identify
 * broken connections in the pool. Failures are logged to the PLogger to allow debugging.
 * 
 */
public class ConnectionValidator implements ObjectValidator {

	/**
	 * Used only to label the debug message for a failed check; it stays null when a constructor
	 * without a pool name is used and setName is never called.
	 */
	private String name = null;

	private String sql = null;

	static PLogger logger = PLogger.getLogger(ConnectionValidator.class
			.getName());

	public ConnectionValidator() {
		// Do Nothing
	}

	public ConnectionValidator(String query) {
		sql = query;
	}
	
	public ConnectionValidator(String query, String connectionPoolName) {
		sql = query;
		name = connectionPoolName;
	}

	/**
	 * isValid, as the name suggests, checks if the object is valid.
	 * 
	 * implements {@link ObjectValidator#isValid(Object)}
	 */
	public boolean isValid(Object object) {
		// If validation is switched off, treat every connection as valid.
		if (System.getProperty("com.melnotec.j2ee.validate.poolconnections",
				"true").equalsIgnoreCase("false"))
			return true;

		// it's invalid if it's null.
		if (object == null) {
			return false;
		}
		
		boolean returnStatus = true;
		// Any Throwable counts as a failed check, including a ClassCastException when the object
		// is not a Connection, so isValid returns false instead of throwing.
		try {
			// Without a query, reading and writing back the auto-commit flag is a round trip that
			// leaves the connection's settings as they were.
			if (sql == null) {
				Connection c = (Connection) object;
				//execute no-op invocation to test
				c.setAutoCommit(c.getAutoCommit());
			} else {
				Connection c = (Connection) object;

				Statement s = null;
				s = c.createStatement();
				try {
					s.execute(sql);
				} finally {
					s.close();
				}
				// The commit ends any transaction the query opened before the connection goes back
				// to the pool.
				c.commit();
			}
		} catch (Throwable t) {
			PLogger.startTracking();
			logger.debug("Invalid Connection encountered at [{0}]", name, t);
			PLogger.stopTracking(false);
			returnStatus = false;
		}

		return returnStatus;
	}

	/**
	 * Return the mode of validation.
	 */
	public int getModeOfValidation() {
		return 3;
	}
	
	public void setName(String name)
	{
		this.name = name;
	}
}
