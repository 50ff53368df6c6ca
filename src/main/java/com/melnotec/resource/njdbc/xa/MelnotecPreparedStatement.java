/*
 * Wraps a driver PreparedStatement so that each parameter setter, execution and metadata call
 * first calls enlistWithCurrentTx and then delegates to the wrapped statement. Executions,
 * addBatch, metadata lookups and close bracket their work between
 * pooledConn.setActionBeingPerformed and lastActionComplete, so the pooled connection knows which
 * operation is running. Executions are also timed when a TimerCalculator has been set. A cache
 * shares the statement by reference counting: once removedFromCache has set canBeClosed, the
 * decrementReference that brings the count to zero closes it. The closed flag makes close,
 * finalize included, do nothing after one successful close.
 */
package com.melnotec.resource.njdbc.xa;

import com.melnotec.util.messages.PLogger;
import com.melnotec.util.timing.TimerCalculator;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.URL;
import java.sql.Array;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Date;
import java.sql.NClob;
import java.sql.ParameterMetaData;
import java.sql.PreparedStatement;
import java.sql.Ref;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.RowId;
import java.sql.SQLException;
import java.sql.SQLXML;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;

/**
 * Implements CacheableStatement so a statement cache can hand the same wrapper to several users
 * and track them through the reference methods at the end of the class.
 */
public class MelnotecPreparedStatement extends MelnotecStatement implements PreparedStatement, CacheableStatement {

	/**
	 * The key of the prepared statement. 
	 */
	protected String key;
	/**
	 * Optional timer; while it is null, executeQuery, executeUpdate and execute skip timing
	 * entirely.
	 */
	private TimerCalculator cal;
	/**
	 * Holds the result set from the most recent executeQuery so that close can release it through
	 * closeResultSet; execute does not assign it.
	 */
	private ResultSet rs;
	/**
	 * Number of references currently held on this statement.
	 */
	private int noReference;
	/**
	 * Stays false while the statement is cached; only removedFromCache sets it, and only then can
	 * decrementReference trigger a close.
	 */
	boolean canBeClosed = false;

	/**
	 * logger for logging.
	 */
	private static PLogger pLogger = PLogger.getLogger(MelnotecPreparedStatement.class.getName());

	/**
	 * indicator for closing state
	 */
	boolean closed = false;

	/**
	 * text for logging
	 */
	protected String opId;

	/**
	 * Builds opId from the key, so key "k1" gives "PreparedStatement[k1]:", and later actions are
	 * reported as names like "PreparedStatement[k1]:executeQuery".
	 */
	public MelnotecPreparedStatement(PreparedStatement stmt, String key,
			MelnotecPooledConnection pooledConnection, boolean isXA) {
		super(stmt, pooledConnection, isXA);
		this.key = key;
		opId = "PreparedStatement[" + key + "]:";
		pLogger.debug("[{0}] made", opId);
	}

	/**
	 * Sets the timer calculator
	 * 
	 * @param val the timer calculator used to time executions
	 */
	public void setTimerCalculator(TimerCalculator val) {

		// Passing null turns timing off again for later executions.
		cal = val;
	}

	/**
	 * @see java.sql.PreparedStatement#executeQuery
	 *      ()
	 */
	@Override
	public ResultSet executeQuery() throws SQLException {

		// The finally block clears the connection's current action even when enlisting or the
		// query throws.
		try {
			pooledConn.setActionBeingPerformed(opId + "executeQuery");
			Object ret_val = null;
			// The value from start is the token handed to stop; if the query throws, stop is never
			// reached, so failed executions are not recorded.
			if (cal != null)
				ret_val = cal.start();
			// Enlisting happens after the timer starts, so its cost is included in the measured
			// time.
			enlistWithCurrentTx();
			// Overwrites rs without closing the previous result set; only the latest one is closed
			// by closeResultSet.
			rs = ((PreparedStatement) stmt).executeQuery();
			if (cal != null)
				cal.stop(ret_val);
			return rs;
		} finally {
			pooledConn.lastActionComplete();
		}
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see java.sql.PreparedStatement#executeUpdate
	 *      ()
	 */
	@Override
	public int executeUpdate() throws SQLException {

		try {
			pooledConn.setActionBeingPerformed(opId + "executeUpdate");
			Object ret_val = null;
			if (cal != null)
				ret_val = cal.start();
			enlistWithCurrentTx();
			// The driver's update count is returned unchanged after timing stops.
			int updateCount = ((PreparedStatement) stmt).executeUpdate();
			if (cal != null)
				cal.stop(ret_val);
			return updateCount;
		} finally {
			pooledConn.lastActionComplete();
		}
	}

	/**
	 * @see java.sql.PreparedStatement#setNull
	 *      (int, int)
	 */
	@Override
	public void setNull(int paramIndex, int sqlType) throws SQLException {
		// Setters enlist before binding but, unlike executions, do not report an action to the
		// pooled connection.
		enlistWithCurrentTx();
		((PreparedStatement) stmt).setNull(paramIndex, sqlType);

	}

	/**
	 * @see java.sql.PreparedStatement#setBoolean
	 *      (int, boolean)
	 */
	@Override
	public void setBoolean(int paramIndex, boolean val) throws SQLException {
		enlistWithCurrentTx();
		((PreparedStatement) stmt).setBoolean(paramIndex, val);

	}

	/**
	 * @see java.sql.PreparedStatement#setByte(int,
	 *      byte)
	 */
	@Override
	public void setByte(int paramIndex, byte val) throws SQLException {
		enlistWithCurrentTx();
		((PreparedStatement) stmt).setByte(paramIndex, val);

	}

	/**
	 * @see java.sql.PreparedStatement#setShort(int,
	 *      short)
	 */
	@Override
	public void setShort(int paramIndex, short val) throws SQLException {
		enlistWithCurrentTx();
		((PreparedStatement) stmt).setShort(paramIndex, val);

	}

	/**
	 * @see java.sql.PreparedStatement#setInt(int,
	 *      int)
	 */
	@Override
	public void setInt(int paramIndex, int val) throws SQLException {
		// Parameter indexes are passed straight through, so bounds checks and their SQLExceptions
		// come from the driver.
		enlistWithCurrentTx();
		((PreparedStatement) stmt).setInt(paramIndex, val);

	}

	/*
	 * (non-Javadoc)
	 *
	 * @see java.sql.PreparedStatement#setLong(int,
	 *      long)
	 */
	@Override
	public void setLong(int paramIndex, long val) throws SQLException {
		enlistWithCurrentTx();
		((PreparedStatement) stmt).setLong(paramIndex, val);

	}

	/**
	 * @see java.sql.PreparedStatement#setFloat(int,
	 *      float)
	 */
	@Override
	public void setFloat(int paramIndex, float val) throws SQLException {
		enlistWithCurrentTx();
		((PreparedStatement) stmt).setFloat(paramIndex, val);

	}

	/**
	 * @see java.sql.PreparedStatement#setDouble(int,
	 *      double)
	 */
	@Override
	public void setDouble(int paramIndex, double val) throws SQLException {
		enlistWithCurrentTx();
		((PreparedStatement) stmt).setDouble(paramIndex, val);

	}

	/**
	 * @see java.sql.PreparedStatement#setBigDecimal
	 *      (int, java.math.BigDecimal)
	 */
	@Override
	public void setBigDecimal(int paramIndex, BigDecimal val)
			throws SQLException {
		enlistWithCurrentTx();
		((PreparedStatement) stmt).setBigDecimal(paramIndex, val);

	}

	/**
	 * @see java.sql.PreparedStatement#setString(int,
	 *      java.lang.String)
	 */
	@Override
	public void setString(int paramIndex, String val) throws SQLException {
		enlistWithCurrentTx();
		((PreparedStatement) stmt).setString(paramIndex, val);

	}

	/**
	 * @see java.sql.PreparedStatement#setBytes(int,
	 *      byte[])
	 */
	@Override
	public void setBytes(int paramIndex, byte[] val) throws SQLException {
		enlistWithCurrentTx();
		((PreparedStatement) stmt).setBytes(paramIndex, val);

	}

	/**
	 * @see java.sql.PreparedStatement#setDate(int,
	 *      java.sql.Date)
	 */
	@Override
	public void setDate(int paramIndex, Date val) throws SQLException {
		enlistWithCurrentTx();
		((PreparedStatement) stmt).setDate(paramIndex, val);

	}

	/**
	 * @see java.sql.PreparedStatement#setTime(int,
	 *      java.sql.Time)
	 */
	@Override
	public void setTime(int paramIndex, Time val) throws SQLException {
		enlistWithCurrentTx();
		((PreparedStatement) stmt).setTime(paramIndex, val);

	}

	/**
	 * @see java.sql.PreparedStatement#setTimestamp
	 *      (int, java.sql.Timestamp)
	 */
	@Override
	public void setTimestamp(int paramIndex, Timestamp val) throws SQLException {
		enlistWithCurrentTx();
		((PreparedStatement) stmt).setTimestamp(paramIndex, val);

	}

	/**
	 * @see java.sql.PreparedStatement#setAsciiStream
	 *      (int, java.io.InputStream, int)
	 */
	@SuppressWarnings("deprecation")
	@Override
	public void setAsciiStream(int parameterIndex, InputStream x, int length)
			throws SQLException {
		enlistWithCurrentTx();
		((PreparedStatement) stmt).setAsciiStream(parameterIndex, x, length);

	}

	/**
	 * setUnicodeStream is deprecated in JDBC; the suppression covers the delegated call.
	 */
	@SuppressWarnings("deprecation")
	@Override
	public void setUnicodeStream(int parameterIndex, InputStream x, int length)
			throws SQLException {
		enlistWithCurrentTx();
		((PreparedStatement) stmt).setUnicodeStream(parameterIndex, x, length);

	}

	@Override
	public void setBinaryStream(int parameterIndex, InputStream x, int length)
			throws SQLException {
		enlistWithCurrentTx();
		((PreparedStatement) stmt).setBinaryStream(parameterIndex, x, length);

	}

	@Override
	public void clearParameters() throws SQLException {
		// Clearing parameters also enlists, like every other call that reaches the wrapped
		// statement.
		enlistWithCurrentTx();
		((PreparedStatement) stmt).clearParameters();

	}

	@Override
	public void setObject(int parameterIndex, Object x, int targetSqlType,
			int scale) throws SQLException {
		// The four-argument form forwards the scale untouched, which the driver applies for
		// numeric and decimal target types.
		enlistWithCurrentTx();
		((PreparedStatement) stmt).setObject(parameterIndex, x, targetSqlType,
				scale);

	}

	@Override
	public void setObject(int parameterIndex, Object x, int targetSqlType)
			throws SQLException {
		enlistWithCurrentTx();
		((PreparedStatement) stmt).setObject(parameterIndex, x, targetSqlType);

	}

	@Override
	public void setObject(int parameterIndex, Object x) throws SQLException {
		enlistWithCurrentTx();
		((PreparedStatement) stmt).setObject(parameterIndex, x);

	}

	/**
	 * Follows the same timing pattern as executeQuery, but the action is recorded before the try
	 * block and any result set it produces is not stored in rs.
	 */
	@Override
	public boolean execute() throws SQLException {

		pooledConn.setActionBeingPerformed(opId + "execute");
		try {
			Object ret_val = null;
			if (cal != null)
				ret_val = cal.start();
			enlistWithCurrentTx();
			boolean b = ((PreparedStatement) stmt).execute();
			if (cal != null)
				cal.stop(ret_val);
			return b;
		} finally {
			pooledConn.lastActionComplete();
		}
	}

	/**
	 * Tracked as an action on the connection but never timed; the batch itself runs through
	 * methods not shown here.
	 */
	@Override
	public void addBatch() throws SQLException {

		pooledConn.setActionBeingPerformed(opId + "addBatch");
		try {
			enlistWithCurrentTx();
			((PreparedStatement) stmt).addBatch();
		} finally {
			pooledConn.lastActionComplete();
		}
	}

	@Override
	public void setCharacterStream(int parameterIndex, Reader reader, int length)
			throws SQLException {
		enlistWithCurrentTx();
		((PreparedStatement) stmt)
				.setCharacterStream(parameterIndex, reader, length);

	}

	@Override
	public void setRef(int parameterIndex, Ref x) throws SQLException {
		enlistWithCurrentTx();
		((PreparedStatement) stmt).setRef(parameterIndex, x);

	}

	@Override
	public void setBlob(int parameterIndex, Blob x) throws SQLException {
		enlistWithCurrentTx();
		((PreparedStatement) stmt).setBlob(parameterIndex, x);

	}

	@Override
	public void setClob(int parameterIndex, Clob x) throws SQLException {

		enlistWithCurrentTx();
		((PreparedStatement) stmt).setClob(parameterIndex, x);

	}

	@Override
	public void setArray(int parameterIndex, Array x) throws SQLException {

		enlistWithCurrentTx();
		((PreparedStatement) stmt).setArray(parameterIndex, x);

	}

	@Override
	public ResultSetMetaData getMetaData() throws SQLException {

		// Metadata lookups enlist and are tracked like executions because the driver may contact
		// the database to answer them.
		pooledConn.setActionBeingPerformed(opId + "getMetaData");
		try {
			enlistWithCurrentTx();
			return ((PreparedStatement) stmt).getMetaData();
		} finally {
			pooledConn.lastActionComplete();

		}
	}

	/**
	 * The Calendar parameter named cal hides the timer field inside this method; it is the
	 * driver's time-zone calendar, not the TimerCalculator.
	 */
	@Override
	public void setDate(int parameterIndex, Date x, Calendar cal)
			throws SQLException {
		enlistWithCurrentTx();
		((PreparedStatement) stmt).setDate(parameterIndex, x, cal);

	}

	@Override
	public void setTime(int parameterIndex, Time x, Calendar cal)
			throws SQLException {
		enlistWithCurrentTx();
		((PreparedStatement) stmt).setTime(parameterIndex, x, cal);

	}

	@Override
	public void setTimestamp(int parameterIndex, Timestamp x, Calendar cal)
			throws SQLException {
		enlistWithCurrentTx();
		((PreparedStatement) stmt).setTimestamp(parameterIndex, x, cal);

	}

	@Override
	public void setNull(int paramIndex, int sqlType, String typeName)
			throws SQLException {
		enlistWithCurrentTx();
		((PreparedStatement) stmt).setNull(paramIndex, sqlType, typeName);

	}

	@Override
	public void close() throws SQLException {
		// Direct close ignores the reference count, so it closes the statement even while other
		// users of the cache still hold it.
		if (!closed) {
			pooledConn.setActionBeingPerformed(opId + "close");
			try {
				pLogger.debug("Prepared Statement[{0}] closed", this);
				// The result set is closed before the statement, and closeResultSet swallows its
				// errors so stmt.close is still attempted.
				closeResultSet();
				stmt.close();
				// Set only after stmt.close returns; if that throws, closed stays false and a
				// later close or finalize tries again.
				closed = true;
			} finally {
				pooledConn.lastActionComplete();
			}

		}

	}

	/**
	 * @see java.sql.PreparedStatement#getParameterMetaData()
	 */
	public ParameterMetaData getParameterMetaData() throws SQLException {
		// Reported to the pooled connection and cleared in finally, like getMetaData.
		pooledConn.setActionBeingPerformed(opId + "getParameterMetaData");
		try {
			enlistWithCurrentTx();
			return ((PreparedStatement) stmt).getParameterMetaData();
		} finally {
			pooledConn.lastActionComplete();
		}
	}

	/**
	 * @see java.sql.PreparedStatement#setAsciiStream(int, java.io.InputStream)
	 */
	public void setAsciiStream(int parameterIndex, InputStream x) throws SQLException {
		// The stream and LOB setters from here down use the same enlist-then-delegate pattern; any
		// length argument is passed to the driver as given.
		enlistWithCurrentTx();
		((PreparedStatement) stmt).setAsciiStream(parameterIndex, x);
	}

	/**
	 * @see java.sql.PreparedStatement#setAsciiStream(int, java.io.InputStream, long)
	 */
	public void setAsciiStream(int parameterIndex, InputStream x, long length) throws SQLException {
		enlistWithCurrentTx();
		((PreparedStatement) stmt).setAsciiStream(parameterIndex, x, length);
	}

	/**
	 * @see java.sql.PreparedStatement#setBinaryStream(int, java.io.InputStream)
	 */
	public void setBinaryStream(int parameterIndex, InputStream x) throws SQLException {
		enlistWithCurrentTx();
		((PreparedStatement) stmt).setBinaryStream(parameterIndex, x);
	}

	/**
	 * @see java.sql.PreparedStatement#setBinaryStream(int, java.io.InputStream, long)
	 */
	public void setBinaryStream(int parameterIndex, InputStream x, long length) throws SQLException {
		enlistWithCurrentTx();
		((PreparedStatement) stmt).setBinaryStream(parameterIndex, x, length);
	}

	/**
	 * @see java.sql.PreparedStatement#setBlob(int, java.io.InputStream)
	 */
	public void setBlob(int parameterIndex, InputStream x) throws SQLException {
		enlistWithCurrentTx();
		((PreparedStatement) stmt).setBlob(parameterIndex, x);
	}

	/**
	 * @see java.sql.PreparedStatement#setBlob(int, java.io.InputStream, long)
	 */
	public void setBlob(int parameterIndex, InputStream x, long length) throws SQLException {
		// With a length, the driver can read exactly that many bytes from the stream.
		enlistWithCurrentTx();
		((PreparedStatement) stmt).setBlob(parameterIndex, x, length);
	}

	/**
	 * @see java.sql.PreparedStatement#setCharacterStream(int, java.io.Reader)
	 */
	public void setCharacterStream(int parameterIndex, Reader x) throws SQLException {
		enlistWithCurrentTx();
		((PreparedStatement) stmt).setCharacterStream(parameterIndex, x);
	}

	/**
	 * @see java.sql.PreparedStatement#setCharacterStream(int, java.io.Reader, long)
	 */
	public void setCharacterStream(int parameterIndex, Reader x, long length) throws SQLException {
		enlistWithCurrentTx();
		((PreparedStatement) stmt).setCharacterStream(parameterIndex, x, length);
	}

	/**
	 * @see java.sql.PreparedStatement#setClob(int, java.io.Reader)
	 */
	public void setClob(int parameterIndex, Reader x) throws SQLException {
		enlistWithCurrentTx();
		((PreparedStatement) stmt).setClob(parameterIndex, x);
	}

	/**
	 * @see java.sql.PreparedStatement#setClob(int, java.io.Reader, long)
	 */
	public void setClob(int parameterIndex, Reader x, long length) throws SQLException {
		enlistWithCurrentTx();
		((PreparedStatement) stmt).setClob(parameterIndex, x, length);
	}

	/**
	 * @see java.sql.PreparedStatement#setNCharacterStream(int, java.io.Reader)
	 */
	public void setNCharacterStream(int parameterIndex, Reader x) throws SQLException {
		enlistWithCurrentTx();
		((PreparedStatement) stmt).setNCharacterStream(parameterIndex, x);
	}

	/**
	 * @see java.sql.PreparedStatement#setNCharacterStream(int, java.io.Reader, long)
	 */
	public void setNCharacterStream(int parameterIndex, Reader x, long length) throws SQLException {
		enlistWithCurrentTx();
		((PreparedStatement) stmt).setNCharacterStream(parameterIndex, x, length);
	}

	/**
	 * @see java.sql.PreparedStatement#setNClob(int, java.io.Reader)
	 */
	public void setNClob(int parameterIndex, Reader x) throws SQLException {
		enlistWithCurrentTx();
		((PreparedStatement) stmt).setNClob(parameterIndex, x);
	}

	/**
	 * @see java.sql.PreparedStatement#setNClob(int, java.sql.NClob)
	 */
	public void setNClob(int parameterIndex, NClob x) throws SQLException {
		enlistWithCurrentTx();
		((PreparedStatement) stmt).setNClob(parameterIndex, x);
	}

	/**
	 * @see java.sql.PreparedStatement#setNClob(int, java.io.Reader, long)
	 */
	public void setNClob(int parameterIndex, Reader x, long length) throws SQLException {
		// The NClob overloads differ only in whether the value comes from a Reader or an NClob
		// object.
		enlistWithCurrentTx();
		((PreparedStatement) stmt).setNClob(parameterIndex, x, length);
	}

	/**
	 * @see java.sql.PreparedStatement#setNString(int, java.lang.String)
	 */
	public void setNString(int parameterIndex, String x) throws SQLException {
		enlistWithCurrentTx();
		((PreparedStatement) stmt).setNString(parameterIndex, x);
	}

	/**
	 * @see java.sql.PreparedStatement#setRowId(int, java.sql.RowId)
	 */
	public void setRowId(int parameterIndex, RowId x) throws SQLException {
		enlistWithCurrentTx();
		((PreparedStatement) stmt).setRowId(parameterIndex, x);
	}

	/**
	 * @see java.sql.PreparedStatement#setSQLXML(int, java.sql.SQLXML)
	 */
	public void setSQLXML(int parameterIndex, SQLXML x) throws SQLException {
		enlistWithCurrentTx();
		((PreparedStatement) stmt).setSQLXML(parameterIndex, x);
	}

	/**
	 * @see java.sql.PreparedStatement#setURL(int, java.net.URL)
	 */
	public void setURL(int parameterIndex, URL x) throws SQLException {
		// URL parameters go to the driver as given, with no conversion in this wrapper.
		enlistWithCurrentTx();
		((PreparedStatement) stmt).setURL(parameterIndex, x);
	}

	/**
	 * Errors from closing the result set are discarded so that closing the statement can continue;
	 * rs is not reset to null afterwards.
	 */
	protected void closeResultSet() {
		try {
			if (rs != null) {
				rs.close();
			}
		} catch (SQLException sqle) {

		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void incrementReference() {
		// Counts one more holder of the cached statement; the count has no upper limit.
		noReference++;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void decrementReference() {
		// Example: with two holders and removedFromCache already called, the first decrement
		// leaves 1 and nothing happens, and the second reaches 0 and closes. The close fires only
		// on the decrement that lands exactly on zero while canBeClosed is true.
		noReference--;
		if (canBeClosed && noReference == 0) {
			try {
				// The interface method declares no SQLException, so a failed close is swallowed
				// here and closed stays false.
				close();
			} catch (SQLException e) {

			}
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public int getReference() {
		// Returns the current holder count, which can drop below zero if decrements outnumber
		// increments.
		return noReference;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void removedFromCache() {
		// Only marks the statement as closable; even with a count already at zero, nothing closes
		// until the next decrementReference.
		pLogger.debug("Prepared Statement [{0}] released from cache", this);
		// From now on the statement closes when its last holder releases it.
		canBeClosed = true;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void finalize() {
		// Closes at garbage collection only if no close has succeeded, and any SQLException is
		// dropped because finalize cannot report it.
		if (!closed) {
			try {
				pLogger.debug("Prepared Statement [{0}] closed in the finalize() method", this);
				close();
			} catch (SQLException sqle) {

			}
		}
	}
}
