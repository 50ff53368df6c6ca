package com.melnotec.resource.njdbc.xa;

import com.melnotec.util.messages.PLogger;

import java.math.BigDecimal;
import java.sql.Array;
import java.sql.Blob;
import java.sql.CallableStatement;
import java.sql.Clob;
import java.sql.Date;
import java.sql.Ref;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Map;

/**
 * Wraps a driver CallableStatement. Every method follows one order: record the action on the
 * pooled connection, enlist with the current transaction, delegate to the driver, then clear the
 * action in finally.
 */
public class MelnotecCallableStatement extends MelnotecPreparedStatement
		implements CallableStatement {

	private static PLogger pLogger = PLogger
			.getLogger(MelnotecCallableStatement.class.getName());

	/**
	 * The isValidateConnection flag is only passed on to the superclass.
	 */
	public MelnotecCallableStatement(CallableStatement stmt, String sql,
			MelnotecPooledConnection pooledConn, boolean isValidateConnection) {
		super(stmt, sql, pooledConn, isValidateConnection);
		// Every action name starts with this prefix. For example, sql "{call p(?)}" gives
		// "CallableStatement[{call p(?)}]:getInt".
		opId = "CallableStatement[" + sql + "]:";
		pLogger.debug("[{0}] made", opId);
	}

	/**
	 * lastActionComplete runs in finally, so the recorded action is cleared even when enlisting or
	 * the driver call throws.
	 */
	public Timestamp getTimestamp(int parameterIndex) throws SQLException {
		pooledConn.setActionBeingPerformed(opId + "getTimestamp");
		try {
			// Enlisting before delegating makes the driver call run inside the caller's current
			// transaction. The cast assumes stmt is the CallableStatement given to the
			// constructor.
			enlistWithCurrentTx();
			return ((CallableStatement) stmt).getTimestamp(parameterIndex);
		} finally {
			pooledConn.lastActionComplete();
		}
	}

	/**
	 * JDBC requires OUT parameters to be registered before the call is executed. All three
	 * overloads record the same action name, so the log cannot tell them apart.
	 */
	public void registerOutParameter(int parameterIndex, int sqlType)
			throws SQLException {
		pooledConn.setActionBeingPerformed(opId + "registerOutParameter");
		try {
			enlistWithCurrentTx();
			((CallableStatement) stmt).registerOutParameter(parameterIndex,
					sqlType);
		} finally {
			pooledConn.lastActionComplete();
		}
	}

	public void registerOutParameter(int parameterIndex, int sqlType, int scale)
			throws SQLException {
		pooledConn.setActionBeingPerformed(opId + "registerOutParameter");
		try {
			enlistWithCurrentTx();
			((CallableStatement) stmt).registerOutParameter(parameterIndex,
					sqlType, scale);
		} finally {
			pooledConn.lastActionComplete();
		}
	}

	/**
	 * The answer refers to the last OUT parameter read from the driver statement, so no other
	 * getter should run between that read and this check.
	 */
	public boolean wasNull() throws SQLException {
		pooledConn.setActionBeingPerformed(opId + "wasNull");
		try {
			enlistWithCurrentTx();
			return ((CallableStatement) stmt).wasNull();
		} finally {
			pooledConn.lastActionComplete();
		}
	}

	public String getString(int parameterIndex) throws SQLException {
		pooledConn.setActionBeingPerformed(opId + "getString");
		try {
			enlistWithCurrentTx();
			return ((CallableStatement) stmt).getString(parameterIndex);
		} finally {
			pooledConn.lastActionComplete();
		}
	}

	public boolean getBoolean(int parameterIndex) throws SQLException {
		pooledConn.setActionBeingPerformed(opId + "getBoolean");
		try {
			enlistWithCurrentTx();
			return ((CallableStatement) stmt).getBoolean(parameterIndex);
		} finally {
			pooledConn.lastActionComplete();
		}
	}

	public byte getByte(int parameterIndex) throws SQLException {
		pooledConn.setActionBeingPerformed(opId + "getByte");
		try {
			enlistWithCurrentTx();
			return ((CallableStatement) stmt).getByte(parameterIndex);
		} finally {
			pooledConn.lastActionComplete();
		}
	}

	public short getShort(int parameterIndex) throws SQLException {
		pooledConn.setActionBeingPerformed(opId + "getShort");
		try {
			enlistWithCurrentTx();
			return ((CallableStatement) stmt).getShort(parameterIndex);
		} finally {
			pooledConn.lastActionComplete();
		}
	}

	public int getInt(int parameterIndex) throws SQLException {
		pooledConn.setActionBeingPerformed(opId + "getInt");
		try {
			enlistWithCurrentTx();
			return ((CallableStatement) stmt).getInt(parameterIndex);
		} finally {
			pooledConn.lastActionComplete();
		}
	}

	public long getLong(int parameterIndex) throws SQLException {
		pooledConn.setActionBeingPerformed(opId + "getLong");
		try {
			enlistWithCurrentTx();
			return ((CallableStatement) stmt).getLong(parameterIndex);
		} finally {
			pooledConn.lastActionComplete();
		}
	}

	public float getFloat(int parameterIndex) throws SQLException {
		pooledConn.setActionBeingPerformed(opId + "getFloat");
		try {
			enlistWithCurrentTx();
			return ((CallableStatement) stmt).getFloat(parameterIndex);
		} finally {
			pooledConn.lastActionComplete();
		}
	}

	public double getDouble(int parameterIndex) throws SQLException {
		pooledConn.setActionBeingPerformed(opId + "getDouble");
		try {
			enlistWithCurrentTx();
			return ((CallableStatement) stmt).getDouble(parameterIndex);
		} finally {
			pooledConn.lastActionComplete();
		}
	}

	/**
	 * This overload records the same action name as the one-argument getBigDecimal, so both look
	 * alike in the log.
	 */
	public BigDecimal getBigDecimal(int parameterIndex, int scale)
			throws SQLException {
		pooledConn.setActionBeingPerformed(opId + "getBigDecimal");
		try {
			enlistWithCurrentTx();
			return ((CallableStatement) stmt)
					.getBigDecimal(parameterIndex, scale);
		} finally {
			pooledConn.lastActionComplete();
		}
	}

	public byte[] getBytes(int parameterIndex) throws SQLException {
		pooledConn.setActionBeingPerformed(opId + "getBytes");
		try {
			enlistWithCurrentTx();
			return ((CallableStatement) stmt).getBytes(parameterIndex);
		} finally {
			pooledConn.lastActionComplete();
		}
	}

	public Date getDate(int parameterIndex) throws SQLException {
		pooledConn.setActionBeingPerformed(opId + "getDate");
		try {
			enlistWithCurrentTx();
			return ((CallableStatement) stmt).getDate(parameterIndex);
		} finally {
			pooledConn.lastActionComplete();
		}
	}

	public Time getTime(int parameterIndex) throws SQLException {
		pooledConn.setActionBeingPerformed(opId + "getTime");
		try {
			enlistWithCurrentTx();
			return ((CallableStatement) stmt).getTime(parameterIndex);
		} finally {
			pooledConn.lastActionComplete();
		}
	}

	public Object getObject(int parameterIndex) throws SQLException {
		pooledConn.setActionBeingPerformed(opId + "getObject");
		try {
			enlistWithCurrentTx();
			return ((CallableStatement) stmt).getObject(parameterIndex);
		} finally {
			pooledConn.lastActionComplete();
		}
	}


	public BigDecimal getBigDecimal(int parameterIndex) throws SQLException {
		pooledConn.setActionBeingPerformed(opId + "getBigDecimal");
		try {
			enlistWithCurrentTx();
			return ((CallableStatement) stmt).getBigDecimal(parameterIndex);
		} finally {
			pooledConn.lastActionComplete();
		}

	}

	/**
	 * The type map goes to the driver unchanged. It records the same action name as the
	 * one-argument getObject.
	 */
	public Object getObject(int parameterIndex, Map map) throws SQLException {
		pooledConn.setActionBeingPerformed(opId + "getObject");
		try {
			enlistWithCurrentTx();
			return ((CallableStatement) stmt).getObject(parameterIndex, map);
		} finally {
			pooledConn.lastActionComplete();
		}

	}

	public Ref getRef(int parameterIndex) throws SQLException {
		pooledConn.setActionBeingPerformed(opId + "getRef");
		try {
			enlistWithCurrentTx();
			return ((CallableStatement) stmt).getRef(parameterIndex);
		} finally {
			pooledConn.lastActionComplete();
		}

	}

	public Blob getBlob(int parameterIndex) throws SQLException {
		pooledConn.setActionBeingPerformed(opId + "getBlob");
		try {
			enlistWithCurrentTx();
			return ((CallableStatement) stmt).getBlob(parameterIndex);
		} finally {
			pooledConn.lastActionComplete();
		}

	}

	public Clob getClob(int parameterIndex) throws SQLException {
		pooledConn.setActionBeingPerformed(opId + "getClob");
		try {
			enlistWithCurrentTx();
			return ((CallableStatement) stmt).getClob(parameterIndex);
		} finally {
			pooledConn.lastActionComplete();
		}

	}

	public Array getArray(int parameterIndex) throws SQLException {
		pooledConn.setActionBeingPerformed(opId + "getArray");
		try {
			enlistWithCurrentTx();
			return ((CallableStatement) stmt).getArray(parameterIndex);
		} finally {
			pooledConn.lastActionComplete();
		}

	}

	/**
	 * The Calendar overloads of getDate, getTime and getTimestamp share their action names with
	 * the plain versions.
	 */
	public Date getDate(int parameterIndex, Calendar cal) throws SQLException {
		pooledConn.setActionBeingPerformed(opId + "getDate");
		try {
			enlistWithCurrentTx();
			return ((CallableStatement) stmt).getDate(parameterIndex, cal);
		} finally {
			pooledConn.lastActionComplete();
		}

	}

	public Time getTime(int parameterIndex, Calendar cal) throws SQLException {
		pooledConn.setActionBeingPerformed(opId + "getTime");
		try {
			enlistWithCurrentTx();
			return ((CallableStatement) stmt).getTime(parameterIndex, cal);
		} finally {
			pooledConn.lastActionComplete();
		}

	}

	public Timestamp getTimestamp(int parameterIndex, Calendar cal)
			throws SQLException {
		pooledConn.setActionBeingPerformed(opId + "getTimestamp");
		try {
			enlistWithCurrentTx();
			return ((CallableStatement) stmt).getTimestamp(parameterIndex, cal);
		} finally {
			pooledConn.lastActionComplete();
		}

	}

	public void registerOutParameter(int paramIndex, int sqlType, String typeName)
			throws SQLException {
		pooledConn.setActionBeingPerformed(opId + "registerOutParameter");
		try {
			enlistWithCurrentTx();
			((CallableStatement) stmt).registerOutParameter(paramIndex,
					sqlType, typeName);
		} finally {
			pooledConn.lastActionComplete();
		}

	}

}
