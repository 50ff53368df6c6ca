/*
 * Wraps a driver CallableStatement so that every OUT-parameter read, OUT-parameter registration
 * and named-parameter write here runs inside the same bracket. Each one first tells the pooled
 * connection which action is under way, then calls enlistWithCurrentTx, then forwards the call to
 * the wrapped statement. A finally block then calls lastActionComplete whether or not the call
 * threw. The wrapped statement, the pooled connection, opId and enlistWithCurrentTx all come from
 * MelnotecPreparedStatement, and positional setters and execute calls are inherited from it
 * unchanged. Action labels are opId followed by the JDBC method name, so overloads of one method
 * share a label.
 */
package com.melnotec.resource.njdbc.xa;

import com.melnotec.util.messages.PLogger;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.URL;
import java.sql.Array;
import java.sql.Blob;
import java.sql.CallableStatement;
import java.sql.Clob;
import java.sql.Date;
import java.sql.NClob;
import java.sql.Ref;
import java.sql.RowId;
import java.sql.SQLException;
import java.sql.SQLXML;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Map;

public class MelnotecCallableStatement extends MelnotecPreparedStatement
		implements CallableStatement {

	/**
	 * One logger shared by all instances of this class; in this class it is used only to record
	 * construction.
	 */
	private static PLogger pLogger = PLogger
			.getLogger(MelnotecCallableStatement.class.getName());

	/**
	 * Hands the driver statement, SQL text, pooled connection and validation flag to the
	 * superclass first, as Java requires, and then sets the label prefix. Example: sql "{call
	 * p(?)}" gives opId "CallableStatement[{call p(?)}]:", so a later getInt records
	 * "CallableStatement[{call p(?)}]:getInt". A null sql yields "CallableStatement[null]:"
	 * through string concatenation rather than an exception.
	 */
	public MelnotecCallableStatement(CallableStatement stmt, String sql,
			MelnotecPooledConnection pooledConn, boolean isValidateConnection) {
		super(stmt, sql, pooledConn, isValidateConnection);
		// Assigned only after super(...) returns, so anything the superclass constructor did with
		// opId saw its earlier value, not this prefix.
		opId = "CallableStatement[" + sql + "]:";
		// Logged after opId is set so the message names the statement being created.
		pLogger.debug("[{0}] made", opId);
	}

	/**
	 * Pattern for every method below. The label is set before enlistWithCurrentTx, so a failure
	 * while enlisting is still reported under this action. The finally block runs
	 * lastActionComplete on success, on SQLException, and on a ClassCastException from the cast
	 * alike. Exceptions propagate unchanged; nothing here catches or wraps them.
	 */
	public Timestamp getTimestamp(int parameterIndex) throws SQLException {
		pooledConn.setActionBeingPerformed(opId + "getTimestamp");
		try {
			enlistWithCurrentTx();
			// The return expression is evaluated before finally runs, so the value is fetched
			// inside the labelled action and handed back only after lastActionComplete.
			return ((CallableStatement) stmt).getTimestamp(parameterIndex);
		} finally {
			pooledConn.lastActionComplete();
		}
	}

	/**
	 * Per JDBC, each OUT or INOUT parameter must be registered before execution, and sqlType is a
	 * java.sql.Types code. All six registerOutParameter overloads record the same label, so the
	 * action log cannot tell them apart.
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

	/**
	 * scale is the number of digits after the decimal point and matters for NUMERIC and DECIMAL;
	 * it is forwarded without any range check.
	 */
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
	 * Reports whether the last OUT parameter read was SQL NULL, which is the only way to detect
	 * NULL after primitive getters such as getInt that return 0 or false. It still calls
	 * enlistWithCurrentTx even though it reads no new value.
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

	/**
	 * parameterIndex is 1-based as in JDBC, so the first ? is 1. No range check is done here, so a
	 * bad index surfaces as the driver's SQLException while the label is set, and finally still
	 * clears it.
	 */
	public String getString(int parameterIndex) throws SQLException {
		pooledConn.setActionBeingPerformed(opId + "getString");
		try {
			enlistWithCurrentTx();
			return ((CallableStatement) stmt).getString(parameterIndex);
		} finally {
			pooledConn.lastActionComplete();
		}
	}

	/**
	 * Returns false for SQL NULL per JDBC; follow with wasNull to tell NULL from a real false.
	 */
	public boolean getBoolean(int parameterIndex) throws SQLException {
		pooledConn.setActionBeingPerformed(opId + "getBoolean");
		try {
			enlistWithCurrentTx();
			return ((CallableStatement) stmt).getBoolean(parameterIndex);
		} finally {
			pooledConn.lastActionComplete();
		}
	}

	/**
	 * Yields 0 for SQL NULL; any conversion of the stored value to byte is left entirely to the
	 * driver.
	 */
	public byte getByte(int parameterIndex) throws SQLException {
		pooledConn.setActionBeingPerformed(opId + "getByte");
		try {
			enlistWithCurrentTx();
			return ((CallableStatement) stmt).getByte(parameterIndex);
		} finally {
			pooledConn.lastActionComplete();
		}
	}

	/**
	 * Each getter brackets only its own read, so reading three OUT parameters runs
	 * setActionBeingPerformed and lastActionComplete three times.
	 */
	public short getShort(int parameterIndex) throws SQLException {
		pooledConn.setActionBeingPerformed(opId + "getShort");
		try {
			enlistWithCurrentTx();
			return ((CallableStatement) stmt).getShort(parameterIndex);
		} finally {
			pooledConn.lastActionComplete();
		}
	}

	/**
	 * Example: with sql "{? = call f(?)}" the function result sits at index 1, so getInt(1)
	 * records "CallableStatement[{? = call f(?)}]:getInt".
	 */
	public int getInt(int parameterIndex) throws SQLException {
		pooledConn.setActionBeingPerformed(opId + "getInt");
		try {
			enlistWithCurrentTx();
			return ((CallableStatement) stmt).getInt(parameterIndex);
		} finally {
			pooledConn.lastActionComplete();
		}
	}

	/**
	 * The primitive return type leaves nothing to null-check; wasNull is the only way to see SQL
	 * NULL for this value.
	 */
	public long getLong(int parameterIndex) throws SQLException {
		pooledConn.setActionBeingPerformed(opId + "getLong");
		try {
			enlistWithCurrentTx();
			return ((CallableStatement) stmt).getLong(parameterIndex);
		} finally {
			pooledConn.lastActionComplete();
		}
	}

	/**
	 * The driver converts the stored SQL value to float; this wrapper adds no rounding, clamping
	 * or checks.
	 */
	public float getFloat(int parameterIndex) throws SQLException {
		pooledConn.setActionBeingPerformed(opId + "getFloat");
		try {
			enlistWithCurrentTx();
			return ((CallableStatement) stmt).getFloat(parameterIndex);
		} finally {
			pooledConn.lastActionComplete();
		}
	}

	/**
	 * A driver error during conversion still reaches lastActionComplete through finally, as with
	 * getFloat.
	 */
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
	 * The scale-taking form is deprecated in JDBC in favour of getBigDecimal(int) further down.
	 * Both record the same getBigDecimal label, so the log shows no difference between them.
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

	/**
	 * Returns null, not an empty array, for SQL NULL per JDBC.
	 */
	public byte[] getBytes(int parameterIndex) throws SQLException {
		pooledConn.setActionBeingPerformed(opId + "getBytes");
		try {
			enlistWithCurrentTx();
			return ((CallableStatement) stmt).getBytes(parameterIndex);
		} finally {
			pooledConn.lastActionComplete();
		}
	}

	/**
	 * Without a Calendar the driver uses the JVM default time zone per JDBC; the Calendar overload
	 * below lets the caller choose one.
	 */
	public Date getDate(int parameterIndex) throws SQLException {
		pooledConn.setActionBeingPerformed(opId + "getDate");
		try {
			enlistWithCurrentTx();
			return ((CallableStatement) stmt).getDate(parameterIndex);
		} finally {
			pooledConn.lastActionComplete();
		}
	}

	/**
	 * Shares the getTime label with the Calendar form and the named-parameter forms.
	 */
	public Time getTime(int parameterIndex) throws SQLException {
		pooledConn.setActionBeingPerformed(opId + "getTime");
		try {
			enlistWithCurrentTx();
			return ((CallableStatement) stmt).getTime(parameterIndex);
		} finally {
			pooledConn.lastActionComplete();
		}
	}

	/**
	 * The Java class of the result follows the driver's default SQL-to-Java mapping, and callers
	 * cast it themselves.
	 */
	public Object getObject(int parameterIndex) throws SQLException {
		pooledConn.setActionBeingPerformed(opId + "getObject");
		try {
			enlistWithCurrentTx();
			return ((CallableStatement) stmt).getObject(parameterIndex);
		} finally {
			pooledConn.lastActionComplete();
		}
	}


	/**
	 * Returns the value at the scale the driver reports, unlike the deprecated two-argument form
	 * above; null for SQL NULL.
	 */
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
	 * map is declared as a raw Map, which the compiler accepts as implementing the generic
	 * interface method. It maps SQL user-defined type names to Java classes and is forwarded
	 * untouched.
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

	/**
	 * The Ref is the driver's own object and is not wrapped, so later calls on it bypass
	 * setActionBeingPerformed and enlistWithCurrentTx.
	 */
	public Ref getRef(int parameterIndex) throws SQLException {
		pooledConn.setActionBeingPerformed(opId + "getRef");
		try {
			enlistWithCurrentTx();
			return ((CallableStatement) stmt).getRef(parameterIndex);
		} finally {
			pooledConn.lastActionComplete();
		}

	}

	/**
	 * Only obtaining the Blob is labelled; reading its bytes later happens outside this bracket.
	 */
	public Blob getBlob(int parameterIndex) throws SQLException {
		pooledConn.setActionBeingPerformed(opId + "getBlob");
		try {
			enlistWithCurrentTx();
			return ((CallableStatement) stmt).getBlob(parameterIndex);
		} finally {
			pooledConn.lastActionComplete();
		}

	}

	/**
	 * As with getBlob, the label covers fetching the Clob, not reading its characters.
	 */
	public Clob getClob(int parameterIndex) throws SQLException {
		pooledConn.setActionBeingPerformed(opId + "getClob");
		try {
			enlistWithCurrentTx();
			return ((CallableStatement) stmt).getClob(parameterIndex);
		} finally {
			pooledConn.lastActionComplete();
		}

	}

	/**
	 * The returned Array is not wrapped, so its own getArray or getResultSet calls are neither
	 * labelled nor enlisted by this class.
	 */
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
	 * cal lets the driver build the date in that calendar's time zone instead of the JVM default;
	 * per JDBC a null cal falls back to the default.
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

	/**
	 * cal is forwarded as is; this class neither reads nor modifies it.
	 */
	public Time getTime(int parameterIndex, Calendar cal) throws SQLException {
		pooledConn.setActionBeingPerformed(opId + "getTime");
		try {
			enlistWithCurrentTx();
			return ((CallableStatement) stmt).getTime(parameterIndex, cal);
		} finally {
			pooledConn.lastActionComplete();
		}

	}

	/**
	 * Records the same getTimestamp label as the one-argument form at the top of the class.
	 */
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

	/**
	 * Per JDBC, typeName is the fully qualified SQL type name used for user-defined and REF OUT
	 * parameters, where sqlType is STRUCT, DISTINCT, JAVA_OBJECT or REF.
	 */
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

	/**
	 * @see java.sql.CallableStatement#getArray(java.lang.String)
	 */
	public Array getArray(String parameterName) throws SQLException {
		// From here on, the methods take a parameter name instead of a 1-based index and forward
		// it unchanged. A driver without named-parameter support reports that with its own
		// SQLException, which is thrown inside the bracket.
		pooledConn.setActionBeingPerformed(opId + "getArray");
		try {
			enlistWithCurrentTx();
			return ((CallableStatement) stmt).getArray(parameterName);
		} finally {
			pooledConn.lastActionComplete();
		}
	}

	/**
	 * @see java.sql.CallableStatement#getBigDecimal(java.lang.String)
	 */
	public BigDecimal getBigDecimal(String parameterName) throws SQLException {
		// Shares one label with both index-based getBigDecimal forms above.
		pooledConn.setActionBeingPerformed(opId + "getBigDecimal");
		try {
			enlistWithCurrentTx();
			return ((CallableStatement) stmt).getBigDecimal(parameterName);
		} finally {
			pooledConn.lastActionComplete();
		}
	}

	/**
	 * @see java.sql.CallableStatement#getBlob(java.lang.String)
	 */
	public Blob getBlob(String parameterName) throws SQLException {
		// The Blob is returned unwrapped, just like the index-based getBlob.
		pooledConn.setActionBeingPerformed(opId + "getBlob");
		try {
			enlistWithCurrentTx();
			return ((CallableStatement) stmt).getBlob(parameterName);
		} finally {
			pooledConn.lastActionComplete();
		}
	}

	/**
	 * @see java.sql.CallableStatement#getBoolean(java.lang.String)
	 */
	public boolean getBoolean(String parameterName) throws SQLException {
		// As with the index form, returns false for SQL NULL; check wasNull afterwards.
		pooledConn.setActionBeingPerformed(opId + "getBoolean");
		try {
			enlistWithCurrentTx();
			return ((CallableStatement) stmt).getBoolean(parameterName);
		} finally {
			pooledConn.lastActionComplete();
		}
	}

	/**
	 * @see java.sql.CallableStatement#getByte(java.lang.String)
	 */
	public byte getByte(String parameterName) throws SQLException {
		// Returns 0 for SQL NULL; the driver does the conversion.
		pooledConn.setActionBeingPerformed(opId + "getByte");
		try {
			enlistWithCurrentTx();
			return ((CallableStatement) stmt).getByte(parameterName);
		} finally {
			pooledConn.lastActionComplete();
		}
	}

	/**
	 * @see java.sql.CallableStatement#getBytes(java.lang.String)
	 */
	public byte[] getBytes(String parameterName) throws SQLException {
		// Returns null for SQL NULL, as in the index-based getBytes.
		pooledConn.setActionBeingPerformed(opId + "getBytes");
		try {
			enlistWithCurrentTx();
			return ((CallableStatement) stmt).getBytes(parameterName);
		} finally {
			pooledConn.lastActionComplete();
		}
	}

	/**
	 * @see java.sql.CallableStatement#getCharacterStream(java.lang.String)
	 */
	public Reader getCharacterStream(String parameterName) throws SQLException {
		// The Reader is handed back after finally has already run lastActionComplete, so reading
		// from it happens outside the labelled action. The stream belongs to the driver, not this
		// wrapper.
		pooledConn.setActionBeingPerformed(opId + "getCharacterStream");
		try {
			enlistWithCurrentTx();
			return ((CallableStatement) stmt).getCharacterStream(parameterName);
		} finally {
			pooledConn.lastActionComplete();
		}
	}

	/**
	 * @see java.sql.CallableStatement#getCharacterStream(int)
	 */
	public Reader getCharacterStream(int parameterIndex) throws SQLException {
		// Index-based twin of the method above; the index is 1-based.
		pooledConn.setActionBeingPerformed(opId + "getCharacterStream");
		try {
			enlistWithCurrentTx();
			return ((CallableStatement) stmt).getCharacterStream(parameterIndex);
		} finally {
			pooledConn.lastActionComplete();
		}
	}

	/**
	 * @see java.sql.CallableStatement#getClob(java.lang.String)
	 */
	public Clob getClob(String parameterName) throws SQLException {
		// The label covers fetching the Clob only, not later reads from it.
		pooledConn.setActionBeingPerformed(opId + "getClob");
		try {
			enlistWithCurrentTx();
			return ((CallableStatement) stmt).getClob(parameterName);
		} finally {
			pooledConn.lastActionComplete();
		}
	}

	/**
	 * @see java.sql.CallableStatement#getDate(java.lang.String)
	 */
	public Date getDate(String parameterName) throws SQLException {
		// Uses the JVM default time zone because no Calendar is given.
		pooledConn.setActionBeingPerformed(opId + "getDate");
		try {
			enlistWithCurrentTx();
			return ((CallableStatement) stmt).getDate(parameterName);
		} finally {
			pooledConn.lastActionComplete();
		}
	}

	/**
	 * @see java.sql.CallableStatement#getDate(java.lang.String, java.util.Calendar)
	 */
	public Date getDate(String parameterName, Calendar cal) throws SQLException {
		// cal is passed through for the driver's time-zone handling, unread here.
		pooledConn.setActionBeingPerformed(opId + "getDate");
		try {
			enlistWithCurrentTx();
			return ((CallableStatement) stmt).getDate(parameterName, cal);
		} finally {
			pooledConn.lastActionComplete();
		}
	}

	/**
	 * @see java.sql.CallableStatement#getDouble(java.lang.String)
	 */
	public double getDouble(String parameterName) throws SQLException {
		// The driver converts the value; SQL NULL comes back as 0.
		pooledConn.setActionBeingPerformed(opId + "getDouble");
		try {
			enlistWithCurrentTx();
			return ((CallableStatement) stmt).getDouble(parameterName);
		} finally {
			pooledConn.lastActionComplete();
		}
	}

	/**
	 * @see java.sql.CallableStatement#getFloat(java.lang.String)
	 */
	public float getFloat(String parameterName) throws SQLException {
		// SQL NULL comes back as 0, so pair it with wasNull when NULL matters.
		pooledConn.setActionBeingPerformed(opId + "getFloat");
		try {
			enlistWithCurrentTx();
			return ((CallableStatement) stmt).getFloat(parameterName);
		} finally {
			pooledConn.lastActionComplete();
		}
	}

	/**
	 * @see java.sql.CallableStatement#getInt(java.lang.String)
	 */
	public int getInt(String parameterName) throws SQLException {
		// Example: getInt("total") records "CallableStatement[...]:getInt" with the statement's
		// SQL inside the brackets. The parameter name never appears in the label, so two named
		// reads look alike in the action log.
		pooledConn.setActionBeingPerformed(opId + "getInt");
		try {
			enlistWithCurrentTx();
			return ((CallableStatement) stmt).getInt(parameterName);
		} finally {
			pooledConn.lastActionComplete();
		}
	}

	/**
	 * @see java.sql.CallableStatement#getLong(java.lang.String)
	 */
	public long getLong(String parameterName) throws SQLException {
		// As with getInt(String), the label omits the parameter name.
		pooledConn.setActionBeingPerformed(opId + "getLong");
		try {
			enlistWithCurrentTx();
			return ((CallableStatement) stmt).getLong(parameterName);
		} finally {
			pooledConn.lastActionComplete();
		}
	}

	/**
	 * @see java.sql.CallableStatement#getNCharacterStream(int)
	 */
	public Reader getNCharacterStream(int parameterIndex) throws SQLException {
		// Meant for NCHAR, NVARCHAR and LONGNVARCHAR parameters; like getCharacterStream, the
		// Reader is used after the bracket has closed.
		pooledConn.setActionBeingPerformed(opId + "getNCharacterStream");
		try {
			enlistWithCurrentTx();
			return ((CallableStatement) stmt).getNCharacterStream(parameterIndex);
		} finally {
			pooledConn.lastActionComplete();
		}
	}

	/**
	 * @see java.sql.CallableStatement#getNCharacterStream(java.lang.String)
	 */
	public Reader getNCharacterStream(String parameterName) throws SQLException {
		// Named form of the method above; the same label and the same unwrapped Reader.
		pooledConn.setActionBeingPerformed(opId + "getNCharacterStream");
		try {
			enlistWithCurrentTx();
			return ((CallableStatement) stmt).getNCharacterStream(parameterName);
		} finally {
			pooledConn.lastActionComplete();
		}
	}

	/**
	 * @see java.sql.CallableStatement#getNClob(int)
	 */
	public NClob getNClob(int parameterIndex) throws SQLException {
		// The NClob is returned unwrapped; reads on it are not tracked.
		pooledConn.setActionBeingPerformed(opId + "getNClob");
		try {
			enlistWithCurrentTx();
			return ((CallableStatement) stmt).getNClob(parameterIndex);
		} finally {
			pooledConn.lastActionComplete();
		}
	}

	/**
	 * @see java.sql.CallableStatement#getNClob(java.lang.String)
	 */
	public NClob getNClob(String parameterName) throws SQLException {
		// Named form of getNClob with the same label.
		pooledConn.setActionBeingPerformed(opId + "getNClob");
		try {
			enlistWithCurrentTx();
			return ((CallableStatement) stmt).getNClob(parameterName);
		} finally {
			pooledConn.lastActionComplete();
		}
	}

	/**
	 * @see java.sql.CallableStatement#getNString(java.lang.String)
	 */
	public String getNString(String parameterName) throws SQLException {
		// Reads a national-character parameter; returns null for SQL NULL.
		pooledConn.setActionBeingPerformed(opId + "getNString");
		try {
			enlistWithCurrentTx();
			return ((CallableStatement) stmt).getNString(parameterName);
		} finally {
			pooledConn.lastActionComplete();
		}
	}

	/**
	 * @see java.sql.CallableStatement#getNString(int)
	 */
	public String getNString(int parameterIndex) throws SQLException {
		// Index-based form of getNString, with a 1-based index.
		pooledConn.setActionBeingPerformed(opId + "getNString");
		try {
			enlistWithCurrentTx();
			return ((CallableStatement) stmt).getNString(parameterIndex);
		} finally {
			pooledConn.lastActionComplete();
		}
	}

	/**
	 * @see java.sql.CallableStatement#getObject(java.lang.String)
	 */
	public Object getObject(String parameterName) throws SQLException {
		// The driver's default mapping picks the Java class of the result.
		pooledConn.setActionBeingPerformed(opId + "getObject");
		try {
			enlistWithCurrentTx();
			return ((CallableStatement) stmt).getObject(parameterName);
		} finally {
			pooledConn.lastActionComplete();
		}
	}

	/**
	 * @see java.sql.CallableStatement#getObject(int, java.lang.Class)
	 */
	public <T> T getObject(int parameterIndex, Class<T> type) throws SQLException {
		// The driver converts the value to type or throws SQLException, so the caller needs no
		// cast. The label is still plain getObject.
		pooledConn.setActionBeingPerformed(opId + "getObject");
		try {
			enlistWithCurrentTx();
			return ((CallableStatement) stmt).getObject(parameterIndex, type);
		} finally {
			pooledConn.lastActionComplete();
		}
	}

	/**
	 * @see java.sql.CallableStatement#getObject(java.lang.String, java.lang.Class)
	 */
	public <T> T getObject(String parameterName, Class<T> type) throws SQLException {
		// Named form of the typed getObject; the class argument is forwarded unchanged.
		pooledConn.setActionBeingPerformed(opId + "getObject");
		try {
			enlistWithCurrentTx();
			return ((CallableStatement) stmt).getObject(parameterName, type);
		} finally {
			pooledConn.lastActionComplete();
		}
	}

	/**
	 * @see java.sql.CallableStatement#getObject(java.lang.String, java.util.Map)
	 */
	public Object getObject(String parameterName, Map<String, Class<?>> map) throws SQLException {
		// Unlike getObject(int, Map) above, this overload declares the generic Map<String,
		// Class<?>>; both forward the map as given.
		pooledConn.setActionBeingPerformed(opId + "getObject");
		try {
			enlistWithCurrentTx();
			return ((CallableStatement) stmt).getObject(parameterName, map);
		} finally {
			pooledConn.lastActionComplete();
		}
	}

	/**
	 * @see java.sql.CallableStatement#getRef(java.lang.String)
	 */
	public Ref getRef(String parameterName) throws SQLException {
		// Named form of getRef; the Ref is returned unwrapped.
		pooledConn.setActionBeingPerformed(opId + "getRef");
		try {
			enlistWithCurrentTx();
			return ((CallableStatement) stmt).getRef(parameterName);
		} finally {
			pooledConn.lastActionComplete();
		}
	}

	/**
	 * @see java.sql.CallableStatement#getRowId(int)
	 */
	public RowId getRowId(int parameterIndex) throws SQLException {
		// RowId support depends on the database. An unsupported driver throws inside the bracket,
		// and finally still runs.
		pooledConn.setActionBeingPerformed(opId + "getRowId");
		try {
			enlistWithCurrentTx();
			return ((CallableStatement) stmt).getRowId(parameterIndex);
		} finally {
			pooledConn.lastActionComplete();
		}
	}

	/**
	 * @see java.sql.CallableStatement#getRowId(java.lang.String)
	 */
	public RowId getRowId(String parameterName) throws SQLException {
		// Named form of getRowId, with the same label.
		pooledConn.setActionBeingPerformed(opId + "getRowId");
		try {
			enlistWithCurrentTx();
			return ((CallableStatement) stmt).getRowId(parameterName);
		} finally {
			pooledConn.lastActionComplete();
		}
	}

	/**
	 * @see java.sql.CallableStatement#getSQLXML(java.lang.String)
	 */
	public SQLXML getSQLXML(String parameterName) throws SQLException {
		// The SQLXML object is the driver's, so reading its content later is not tracked.
		pooledConn.setActionBeingPerformed(opId + "getSQLXML");
		try {
			enlistWithCurrentTx();
			return ((CallableStatement) stmt).getSQLXML(parameterName);
		} finally {
			pooledConn.lastActionComplete();
		}
	}

	/**
	 * @see java.sql.CallableStatement#getSQLXML(int)
	 */
	public SQLXML getSQLXML(int parameterIndex) throws SQLException {
		// Index-based form of getSQLXML.
		pooledConn.setActionBeingPerformed(opId + "getSQLXML");
		try {
			enlistWithCurrentTx();
			return ((CallableStatement) stmt).getSQLXML(parameterIndex);
		} finally {
			pooledConn.lastActionComplete();
		}
	}

	/**
	 * @see java.sql.CallableStatement#getShort(java.lang.String)
	 */
	public short getShort(String parameterName) throws SQLException {
		// Returns 0 for SQL NULL; conversion is done by the driver.
		pooledConn.setActionBeingPerformed(opId + "getShort");
		try {
			enlistWithCurrentTx();
			return ((CallableStatement) stmt).getShort(parameterName);
		} finally {
			pooledConn.lastActionComplete();
		}
	}

	/**
	 * @see java.sql.CallableStatement#getString(java.lang.String)
	 */
	public String getString(String parameterName) throws SQLException {
		// Returns null for SQL NULL, so no wasNull call is needed here.
		pooledConn.setActionBeingPerformed(opId + "getString");
		try {
			enlistWithCurrentTx();
			return ((CallableStatement) stmt).getString(parameterName);
		} finally {
			pooledConn.lastActionComplete();
		}
	}

	/**
	 * @see java.sql.CallableStatement#getTime(java.lang.String)
	 */
	public Time getTime(String parameterName) throws SQLException {
		// JVM default time zone applies because no Calendar is passed.
		pooledConn.setActionBeingPerformed(opId + "getTime");
		try {
			enlistWithCurrentTx();
			return ((CallableStatement) stmt).getTime(parameterName);
		} finally {
			pooledConn.lastActionComplete();
		}
	}

	/**
	 * @see java.sql.CallableStatement#getTime(java.lang.String, java.util.Calendar)
	 */
	public Time getTime(String parameterName, Calendar cal) throws SQLException {
		// cal is forwarded for the driver's time-zone handling.
		pooledConn.setActionBeingPerformed(opId + "getTime");
		try {
			enlistWithCurrentTx();
			return ((CallableStatement) stmt).getTime(parameterName, cal);
		} finally {
			pooledConn.lastActionComplete();
		}
	}

	/**
	 * @see java.sql.CallableStatement#getTimestamp(java.lang.String)
	 */
	public Timestamp getTimestamp(String parameterName) throws SQLException {
		// Shares the getTimestamp label with all three other getTimestamp overloads.
		pooledConn.setActionBeingPerformed(opId + "getTimestamp");
		try {
			enlistWithCurrentTx();
			return ((CallableStatement) stmt).getTimestamp(parameterName);
		} finally {
			pooledConn.lastActionComplete();
		}
	}

	/**
	 * @see java.sql.CallableStatement#getTimestamp(java.lang.String, java.util.Calendar)
	 */
	public Timestamp getTimestamp(String parameterName, Calendar cal) throws SQLException {
		// The Calendar form of the named getTimestamp, forwarding cal unchanged.
		pooledConn.setActionBeingPerformed(opId + "getTimestamp");
		try {
			enlistWithCurrentTx();
			return ((CallableStatement) stmt).getTimestamp(parameterName, cal);
		} finally {
			pooledConn.lastActionComplete();
		}
	}

	/**
	 * @see java.sql.CallableStatement#getURL(int)
	 */
	public URL getURL(int parameterIndex) throws SQLException {
		// Per JDBC, a value that cannot form a valid java.net.URL is reported by the driver as
		// SQLException, raised inside the bracket.
		pooledConn.setActionBeingPerformed(opId + "getURL");
		try {
			enlistWithCurrentTx();
			return ((CallableStatement) stmt).getURL(parameterIndex);
		} finally {
			pooledConn.lastActionComplete();
		}
	}

	/**
	 * @see java.sql.CallableStatement#getURL(java.lang.String)
	 */
	public URL getURL(String parameterName) throws SQLException {
		// Named form of getURL.
		pooledConn.setActionBeingPerformed(opId + "getURL");
		try {
			enlistWithCurrentTx();
			return ((CallableStatement) stmt).getURL(parameterName);
		} finally {
			pooledConn.lastActionComplete();
		}
	}

	/**
	 * @see java.sql.CallableStatement#registerOutParameter(java.lang.String, int)
	 */
	public void registerOutParameter(String parameterName, int sqlType) throws SQLException {
		// Named OUT registration must still happen before execution, as with the index forms.
		pooledConn.setActionBeingPerformed(opId + "registerOutParameter");
		try {
			enlistWithCurrentTx();
			((CallableStatement) stmt).registerOutParameter(parameterName, sqlType);
		} finally {
			pooledConn.lastActionComplete();
		}
	}

	/**
	 * @see java.sql.CallableStatement#registerOutParameter(java.lang.String, int, java.lang.String)
	 */
	public void registerOutParameter(String parameterName, int sqlType, String typeName) throws SQLException {
		// typeName serves user-defined and REF OUT parameters, as in the index-based overload.
		pooledConn.setActionBeingPerformed(opId + "registerOutParameter");
		try {
			enlistWithCurrentTx();
			((CallableStatement) stmt).registerOutParameter(parameterName, sqlType, typeName);
		} finally {
			pooledConn.lastActionComplete();
		}
	}

	/**
	 * @see java.sql.CallableStatement#registerOutParameter(java.lang.String, int, int)
	 */
	public void registerOutParameter(String parameterName, int sqlType, int scale) throws SQLException {
		// scale applies to NUMERIC and DECIMAL and is not checked here.
		pooledConn.setActionBeingPerformed(opId + "registerOutParameter");
		try {
			enlistWithCurrentTx();
			((CallableStatement) stmt).registerOutParameter(parameterName, sqlType, scale);
		} finally {
			pooledConn.lastActionComplete();
		}
	}

	/**
	 * @see java.sql.CallableStatement#setAsciiStream(java.lang.String, java.io.InputStream)
	 */
	public void setAsciiStream(String parameterName, InputStream x) throws SQLException {
		// Setters also call enlistWithCurrentTx, so binding an input goes through the same bracket
		// as reading a result. With no length, the driver reads the stream until end of stream per
		// JDBC.
		pooledConn.setActionBeingPerformed(opId + "setAsciiStream");
		try {
			enlistWithCurrentTx();
			((CallableStatement) stmt).setAsciiStream(parameterName, x);
		} finally {
			pooledConn.lastActionComplete();
		}
	}

	/**
	 * @see java.sql.CallableStatement#setAsciiStream(java.lang.String, java.io.InputStream, long)
	 */
	public void setAsciiStream(String parameterName, InputStream x, long length) throws SQLException {
		// length is a long byte count; the label is the same as for the other setAsciiStream
		// forms.
		pooledConn.setActionBeingPerformed(opId + "setAsciiStream");
		try {
			enlistWithCurrentTx();
			((CallableStatement) stmt).setAsciiStream(parameterName, x, length);
		} finally {
			pooledConn.lastActionComplete();
		}
	}

	/**
	 * @see java.sql.CallableStatement#setAsciiStream(java.lang.String, java.io.InputStream, int)
	 */
	public void setAsciiStream(String parameterName, InputStream x, int length) throws SQLException {
		// This int-length overload records the same setAsciiStream label as the long form.
		pooledConn.setActionBeingPerformed(opId + "setAsciiStream");
		try {
			enlistWithCurrentTx();
			((CallableStatement) stmt).setAsciiStream(parameterName, x, length);
		} finally {
			pooledConn.lastActionComplete();
		}
	}

	/**
	 * @see java.sql.CallableStatement#setBigDecimal(java.lang.String, java.math.BigDecimal)
	 */
	public void setBigDecimal(String parameterName, BigDecimal x) throws SQLException {
		// The BigDecimal is forwarded unchanged; any scale or precision limits are enforced by the
		// driver.
		pooledConn.setActionBeingPerformed(opId + "setBigDecimal");
		try {
			enlistWithCurrentTx();
			((CallableStatement) stmt).setBigDecimal(parameterName, x);
		} finally {
			pooledConn.lastActionComplete();
		}
	}

	/**
	 * @see java.sql.CallableStatement#setBinaryStream(java.lang.String, java.io.InputStream)
	 */
	public void setBinaryStream(String parameterName, InputStream x) throws SQLException {
		// No length is given, so the driver reads until end of stream.
		pooledConn.setActionBeingPerformed(opId + "setBinaryStream");
		try {
			enlistWithCurrentTx();
			((CallableStatement) stmt).setBinaryStream(parameterName, x);
		} finally {
			pooledConn.lastActionComplete();
		}
	}

	/**
	 * @see java.sql.CallableStatement#setBinaryStream(java.lang.String, java.io.InputStream, long)
	 */
	public void setBinaryStream(String parameterName, InputStream x, long length) throws SQLException {
		// length is the byte count as a long.
		pooledConn.setActionBeingPerformed(opId + "setBinaryStream");
		try {
			enlistWithCurrentTx();
			((CallableStatement) stmt).setBinaryStream(parameterName, x, length);
		} finally {
			pooledConn.lastActionComplete();
		}
	}

	/**
	 * @see java.sql.CallableStatement#setBinaryStream(java.lang.String, java.io.InputStream, int)
	 */
	public void setBinaryStream(String parameterName, InputStream x, int length) throws SQLException {
		// The int-length form shares the setBinaryStream label.
		pooledConn.setActionBeingPerformed(opId + "setBinaryStream");
		try {
			enlistWithCurrentTx();
			((CallableStatement) stmt).setBinaryStream(parameterName, x, length);
		} finally {
			pooledConn.lastActionComplete();
		}
	}

	/**
	 * @see java.sql.CallableStatement#setBlob(java.lang.String, java.io.InputStream)
	 */
	public void setBlob(String parameterName, InputStream x) throws SQLException {
		// The InputStream, Blob, and InputStream-plus-length forms all record the single label
		// setBlob.
		pooledConn.setActionBeingPerformed(opId + "setBlob");
		try {
			enlistWithCurrentTx();
			((CallableStatement) stmt).setBlob(parameterName, x);
		} finally {
			pooledConn.lastActionComplete();
		}
	}

	/**
	 * @see java.sql.CallableStatement#setBlob(java.lang.String, java.sql.Blob)
	 */
	public void setBlob(String parameterName, Blob x) throws SQLException {
		// The Blob is passed to the driver; this method keeps no reference to it.
		pooledConn.setActionBeingPerformed(opId + "setBlob");
		try {
			enlistWithCurrentTx();
			((CallableStatement) stmt).setBlob(parameterName, x);
		} finally {
			pooledConn.lastActionComplete();
		}
	}

	/**
	 * @see java.sql.CallableStatement#setBlob(java.lang.String, java.io.InputStream, long)
	 */
	public void setBlob(String parameterName, InputStream x, long length) throws SQLException {
		// length is in bytes; per JDBC, a negative length or a stream that does not match it is
		// reported as SQLException.
		pooledConn.setActionBeingPerformed(opId + "setBlob");
		try {
			enlistWithCurrentTx();
			((CallableStatement) stmt).setBlob(parameterName, x, length);
		} finally {
			pooledConn.lastActionComplete();
		}
	}

	/**
	 * @see java.sql.CallableStatement#setBoolean(java.lang.String, boolean)
	 */
	public void setBoolean(String parameterName, boolean x) throws SQLException {
		// Binds a boolean by name; a primitive cannot express NULL, so use setNull for that.
		pooledConn.setActionBeingPerformed(opId + "setBoolean");
		try {
			enlistWithCurrentTx();
			((CallableStatement) stmt).setBoolean(parameterName, x);
		} finally {
			pooledConn.lastActionComplete();
		}
	}

	/**
	 * @see java.sql.CallableStatement#setByte(java.lang.String, byte)
	 */
	public void setByte(String parameterName, byte x) throws SQLException {
		// Byte value forwarded unchanged.
		pooledConn.setActionBeingPerformed(opId + "setByte");
		try {
			enlistWithCurrentTx();
			((CallableStatement) stmt).setByte(parameterName, x);
		} finally {
			pooledConn.lastActionComplete();
		}
	}

	/**
	 * @see java.sql.CallableStatement#setBytes(java.lang.String, byte[])
	 */
	public void setBytes(String parameterName, byte[] x) throws SQLException {
		// The array is handed to the driver; this method keeps no reference to it.
		pooledConn.setActionBeingPerformed(opId + "setBytes");
		try {
			enlistWithCurrentTx();
			((CallableStatement) stmt).setBytes(parameterName, x);
		} finally {
			pooledConn.lastActionComplete();
		}
	}

	/**
	 * @see java.sql.CallableStatement#setCharacterStream(java.lang.String, java.io.Reader)
	 */
	public void setCharacterStream(String parameterName, Reader x) throws SQLException {
		// With no length, the driver reads the Reader to its end.
		pooledConn.setActionBeingPerformed(opId + "setCharacterStream");
		try {
			enlistWithCurrentTx();
			((CallableStatement) stmt).setCharacterStream(parameterName, x);
		} finally {
			pooledConn.lastActionComplete();
		}
	}

	/**
	 * @see java.sql.CallableStatement#setCharacterStream(java.lang.String, java.io.Reader, int)
	 */
	public void setCharacterStream(String parameterName, Reader x, int length) throws SQLException {
		// int length in characters; shares the setCharacterStream label.
		pooledConn.setActionBeingPerformed(opId + "setCharacterStream");
		try {
			enlistWithCurrentTx();
			((CallableStatement) stmt).setCharacterStream(parameterName, x, length);
		} finally {
			pooledConn.lastActionComplete();
		}
	}

	/**
	 * @see java.sql.CallableStatement#setCharacterStream(java.lang.String, java.io.Reader, long)
	 */
	public void setCharacterStream(String parameterName, Reader x, long length) throws SQLException {
		// long length in characters, for the larger values that an int cannot hold.
		pooledConn.setActionBeingPerformed(opId + "setCharacterStream");
		try {
			enlistWithCurrentTx();
			((CallableStatement) stmt).setCharacterStream(parameterName, x, length);
		} finally {
			pooledConn.lastActionComplete();
		}
	}

	/**
	 * @see java.sql.CallableStatement#setClob(java.lang.String, java.io.Reader)
	 */
	public void setClob(String parameterName, Reader x) throws SQLException {
		// Reader form of setClob; the driver reads it to its end.
		pooledConn.setActionBeingPerformed(opId + "setClob");
		try {
			enlistWithCurrentTx();
			((CallableStatement) stmt).setClob(parameterName, x);
		} finally {
			pooledConn.lastActionComplete();
		}
	}

	/**
	 * @see java.sql.CallableStatement#setClob(java.lang.String, java.sql.Clob)
	 */
	public void setClob(String parameterName, Clob x) throws SQLException {
		// The Clob is passed to the driver unchanged.
		pooledConn.setActionBeingPerformed(opId + "setClob");
		try {
			enlistWithCurrentTx();
			((CallableStatement) stmt).setClob(parameterName, x);
		} finally {
			pooledConn.lastActionComplete();
		}
	}

	/**
	 * @see java.sql.CallableStatement#setClob(java.lang.String, java.io.Reader, long)
	 */
	public void setClob(String parameterName, Reader x, long length) throws SQLException {
		// length is in characters; a mismatch is the driver's to report.
		pooledConn.setActionBeingPerformed(opId + "setClob");
		try {
			enlistWithCurrentTx();
			((CallableStatement) stmt).setClob(parameterName, x, length);
		} finally {
			pooledConn.lastActionComplete();
		}
	}

	/**
	 * @see java.sql.CallableStatement#setDate(java.lang.String, java.sql.Date)
	 */
	public void setDate(String parameterName, Date x) throws SQLException {
		// The driver applies the JVM default time zone when no Calendar is given.
		pooledConn.setActionBeingPerformed(opId + "setDate");
		try {
			enlistWithCurrentTx();
			((CallableStatement) stmt).setDate(parameterName, x);
		} finally {
			pooledConn.lastActionComplete();
		}
	}

	/**
	 * @see java.sql.CallableStatement#setDate(java.lang.String, java.sql.Date, java.util.Calendar)
	 */
	public void setDate(String parameterName, Date x, Calendar cal) throws SQLException {
		// cal sets the time zone the driver uses to store the date.
		pooledConn.setActionBeingPerformed(opId + "setDate");
		try {
			enlistWithCurrentTx();
			((CallableStatement) stmt).setDate(parameterName, x, cal);
		} finally {
			pooledConn.lastActionComplete();
		}
	}

	/**
	 * @see java.sql.CallableStatement#setDouble(java.lang.String, double)
	 */
	public void setDouble(String parameterName, double x) throws SQLException {
		// Double value forwarded unchanged; no range check is done here.
		pooledConn.setActionBeingPerformed(opId + "setDouble");
		try {
			enlistWithCurrentTx();
			((CallableStatement) stmt).setDouble(parameterName, x);
		} finally {
			pooledConn.lastActionComplete();
		}
	}

	/**
	 * @see java.sql.CallableStatement#setFloat(java.lang.String, float)
	 */
	public void setFloat(String parameterName, float x) throws SQLException {
		// Float value forwarded unchanged.
		pooledConn.setActionBeingPerformed(opId + "setFloat");
		try {
			enlistWithCurrentTx();
			((CallableStatement) stmt).setFloat(parameterName, x);
		} finally {
			pooledConn.lastActionComplete();
		}
	}

	/**
	 * @see java.sql.CallableStatement#setInt(java.lang.String, int)
	 */
	public void setInt(String parameterName, int x) throws SQLException {
		// Example: setInt("qty", 5) labels the action opId + "setInt", calls enlistWithCurrentTx,
		// forwards ("qty", 5), and then clears the label in finally.
		pooledConn.setActionBeingPerformed(opId + "setInt");
		try {
			enlistWithCurrentTx();
			((CallableStatement) stmt).setInt(parameterName, x);
		} finally {
			pooledConn.lastActionComplete();
		}
	}

	/**
	 * @see java.sql.CallableStatement#setLong(java.lang.String, long)
	 */
	public void setLong(String parameterName, long x) throws SQLException {
		// Long value forwarded unchanged, with the same bracket as setInt.
		pooledConn.setActionBeingPerformed(opId + "setLong");
		try {
			enlistWithCurrentTx();
			((CallableStatement) stmt).setLong(parameterName, x);
		} finally {
			pooledConn.lastActionComplete();
		}
	}

	/**
	 * @see java.sql.CallableStatement#setNCharacterStream(java.lang.String, java.io.Reader)
	 */
	public void setNCharacterStream(String parameterName, Reader x) throws SQLException {
		// National-character stream, read by the driver to its end.
		pooledConn.setActionBeingPerformed(opId + "setNCharacterStream");
		try {
			enlistWithCurrentTx();
			((CallableStatement) stmt).setNCharacterStream(parameterName, x);
		} finally {
			pooledConn.lastActionComplete();
		}
	}

	/**
	 * @see java.sql.CallableStatement#setNCharacterStream(java.lang.String, java.io.Reader, long)
	 */
	public void setNCharacterStream(String parameterName, Reader x, long length) throws SQLException {
		// length counts characters.
		pooledConn.setActionBeingPerformed(opId + "setNCharacterStream");
		try {
			enlistWithCurrentTx();
			((CallableStatement) stmt).setNCharacterStream(parameterName, x, length);
		} finally {
			pooledConn.lastActionComplete();
		}
	}

	/**
	 * @see java.sql.CallableStatement#setNClob(java.lang.String, java.io.Reader)
	 */
	public void setNClob(String parameterName, Reader x) throws SQLException {
		// Reader form of setNClob, with no length.
		pooledConn.setActionBeingPerformed(opId + "setNClob");
		try {
			enlistWithCurrentTx();
			((CallableStatement) stmt).setNClob(parameterName, x);
		} finally {
			pooledConn.lastActionComplete();
		}
	}

	/**
	 * @see java.sql.CallableStatement#setNClob(java.lang.String, java.sql.NClob)
	 */
	public void setNClob(String parameterName, NClob x) throws SQLException {
		// The NClob object is passed to the driver as is.
		pooledConn.setActionBeingPerformed(opId + "setNClob");
		try {
			enlistWithCurrentTx();
			((CallableStatement) stmt).setNClob(parameterName, x);
		} finally {
			pooledConn.lastActionComplete();
		}
	}

	/**
	 * @see java.sql.CallableStatement#setNClob(java.lang.String, java.io.Reader, long)
	 */
	public void setNClob(String parameterName, Reader x, long length) throws SQLException {
		// length counts characters; the same setNClob label as the other two forms.
		pooledConn.setActionBeingPerformed(opId + "setNClob");
		try {
			enlistWithCurrentTx();
			((CallableStatement) stmt).setNClob(parameterName, x, length);
		} finally {
			pooledConn.lastActionComplete();
		}
	}

	/**
	 * @see java.sql.CallableStatement#setNString(java.lang.String, java.lang.String)
	 */
	public void setNString(String parameterName, String x) throws SQLException {
		// Binds a national-character string by name.
		pooledConn.setActionBeingPerformed(opId + "setNString");
		try {
			enlistWithCurrentTx();
			((CallableStatement) stmt).setNString(parameterName, x);
		} finally {
			pooledConn.lastActionComplete();
		}
	}

	/**
	 * @see java.sql.CallableStatement#setNull(java.lang.String, int)
	 */
	public void setNull(String parameterName, int sqlType) throws SQLException {
		// sqlType is a java.sql.Types code; this is how SQL NULL is bound by name, since primitive
		// setters cannot express it.
		pooledConn.setActionBeingPerformed(opId + "setNull");
		try {
			enlistWithCurrentTx();
			((CallableStatement) stmt).setNull(parameterName, sqlType);
		} finally {
			pooledConn.lastActionComplete();
		}
	}

	/**
	 * @see java.sql.CallableStatement#setNull(java.lang.String, int, java.lang.String)
	 */
	public void setNull(String parameterName, int sqlType, String typeName) throws SQLException {
		// Per JDBC, typeName is for user-defined and REF types and is ignored for other types.
		pooledConn.setActionBeingPerformed(opId + "setNull");
		try {
			enlistWithCurrentTx();
			((CallableStatement) stmt).setNull(parameterName, sqlType, typeName);
		} finally {
			pooledConn.lastActionComplete();
		}
	}

	/**
	 * @see java.sql.CallableStatement#setObject(java.lang.String, java.lang.Object)
	 */
	public void setObject(String parameterName, Object x) throws SQLException {
		// The driver infers the SQL type from the Java class of x.
		pooledConn.setActionBeingPerformed(opId + "setObject");
		try {
			enlistWithCurrentTx();
			((CallableStatement) stmt).setObject(parameterName, x);
		} finally {
			pooledConn.lastActionComplete();
		}
	}

	/**
	 * @see java.sql.CallableStatement#setObject(java.lang.String, java.lang.Object, int)
	 */
	public void setObject(String parameterName, Object x, int targetSqlType) throws SQLException {
		// targetSqlType is a java.sql.Types code that the driver converts x to.
		pooledConn.setActionBeingPerformed(opId + "setObject");
		try {
			enlistWithCurrentTx();
			((CallableStatement) stmt).setObject(parameterName, x, targetSqlType);
		} finally {
			pooledConn.lastActionComplete();
		}
	}

	/**
	 * @see java.sql.CallableStatement#setObject(java.lang.String, java.lang.Object, int, int)
	 */
	public void setObject(String parameterName, Object x, int targetSqlType, int scale) throws SQLException {
		// Per JDBC, scale is the digits after the decimal point for DECIMAL and NUMERIC targets
		// and is ignored for other types.
		pooledConn.setActionBeingPerformed(opId + "setObject");
		try {
			enlistWithCurrentTx();
			((CallableStatement) stmt).setObject(parameterName, x, targetSqlType, scale);
		} finally {
			pooledConn.lastActionComplete();
		}
	}

	/**
	 * @see java.sql.CallableStatement#setRowId(java.lang.String, java.sql.RowId)
	 */
	public void setRowId(String parameterName, RowId x) throws SQLException {
		// Requires driver RowId support, as with getRowId.
		pooledConn.setActionBeingPerformed(opId + "setRowId");
		try {
			enlistWithCurrentTx();
			((CallableStatement) stmt).setRowId(parameterName, x);
		} finally {
			pooledConn.lastActionComplete();
		}
	}

	/**
	 * @see java.sql.CallableStatement#setSQLXML(java.lang.String, java.sql.SQLXML)
	 */
	public void setSQLXML(String parameterName, SQLXML x) throws SQLException {
		// The SQLXML value is handed to the driver unchanged.
		pooledConn.setActionBeingPerformed(opId + "setSQLXML");
		try {
			enlistWithCurrentTx();
			((CallableStatement) stmt).setSQLXML(parameterName, x);
		} finally {
			pooledConn.lastActionComplete();
		}
	}

	/**
	 * @see java.sql.CallableStatement#setShort(java.lang.String, short)
	 */
	public void setShort(String parameterName, short x) throws SQLException {
		// Short value forwarded unchanged.
		pooledConn.setActionBeingPerformed(opId + "setShort");
		try {
			enlistWithCurrentTx();
			((CallableStatement) stmt).setShort(parameterName, x);
		} finally {
			pooledConn.lastActionComplete();
		}
	}

	/**
	 * @see java.sql.CallableStatement#setString(java.lang.String, java.lang.String)
	 */
	public void setString(String parameterName, String x) throws SQLException {
		// The string is forwarded as is; length limits are the driver's concern.
		pooledConn.setActionBeingPerformed(opId + "setString");
		try {
			enlistWithCurrentTx();
			((CallableStatement) stmt).setString(parameterName, x);
		} finally {
			pooledConn.lastActionComplete();
		}
	}

	/**
	 * @see java.sql.CallableStatement#setTime(java.lang.String, java.sql.Time)
	 */
	public void setTime(String parameterName, Time x) throws SQLException {
		// Uses the JVM default time zone because no Calendar is given.
		pooledConn.setActionBeingPerformed(opId + "setTime");
		try {
			enlistWithCurrentTx();
			((CallableStatement) stmt).setTime(parameterName, x);
		} finally {
			pooledConn.lastActionComplete();
		}
	}

	/**
	 * @see java.sql.CallableStatement#setTime(java.lang.String, java.sql.Time, java.util.Calendar)
	 */
	public void setTime(String parameterName, Time x, Calendar cal) throws SQLException {
		// cal sets the time zone the driver applies when storing the time.
		pooledConn.setActionBeingPerformed(opId + "setTime");
		try {
			enlistWithCurrentTx();
			((CallableStatement) stmt).setTime(parameterName, x, cal);
		} finally {
			pooledConn.lastActionComplete();
		}
	}

	/**
	 * @see java.sql.CallableStatement#setTimestamp(java.lang.String, java.sql.Timestamp)
	 */
	public void setTimestamp(String parameterName, Timestamp x) throws SQLException {
		// Default time zone applies, as with setTime.
		pooledConn.setActionBeingPerformed(opId + "setTimestamp");
		try {
			enlistWithCurrentTx();
			((CallableStatement) stmt).setTimestamp(parameterName, x);
		} finally {
			pooledConn.lastActionComplete();
		}
	}

	/**
	 * @see java.sql.CallableStatement#setTimestamp(java.lang.String, java.sql.Timestamp, java.util.Calendar)
	 */
	public void setTimestamp(String parameterName, Timestamp x, Calendar cal) throws SQLException {
		// cal is forwarded unchanged for the driver's time-zone handling.
		pooledConn.setActionBeingPerformed(opId + "setTimestamp");
		try {
			enlistWithCurrentTx();
			((CallableStatement) stmt).setTimestamp(parameterName, x, cal);
		} finally {
			pooledConn.lastActionComplete();
		}
	}

	/**
	 * @see java.sql.CallableStatement#setURL(java.lang.String, java.net.URL)
	 */
	public void setURL(String parameterName, URL x) throws SQLException {
		// Like the other setters, leaves checking of the URL value to the driver.
		pooledConn.setActionBeingPerformed(opId + "setURL");
		try {
			enlistWithCurrentTx();
			((CallableStatement) stmt).setURL(parameterName, x);
		} finally {
			pooledConn.lastActionComplete();
		}
	}
}
