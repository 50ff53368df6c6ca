/*
 * Gives each client its own PreparedStatement over a shared MelnotecPreparedStatement, so that the
 * shared statement's reference count follows how many client handles are open. The constructor
 * takes one reference. close() gives it back exactly once, after first marking the statement as
 * out of the cache when the pooled connection reports a cache size of zero or less. Every other
 * JDBC method goes through statement(), which throws once this wrapper is closed and otherwise
 * forwards the call and its arguments unchanged and returns the shared statement's result. The
 * only state held per wrapper is the closed flag; the shared statement, and everything set on it,
 * is common to all wrappers built over it.
 */
package com.melnotec.resource.njdbc.xa;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.URL;
import java.sql.Array;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.Date;
import java.sql.NClob;
import java.sql.ParameterMetaData;
import java.sql.PreparedStatement;
import java.sql.Ref;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.RowId;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.SQLXML;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;

/**
 * The PreparedStatement handed to the client. Several clients may share one cached
 * MelnotecPreparedStatement, so each gets its own wrapper: it takes a reference on the shared
 * statement when made and gives it back on close, and after that refuses every call.
 */
public class ClientPreparedStatementWrapper implements PreparedStatement {

	/**
	 * The shared statement behind this handle. It is assigned only in the constructor, and close()
	 * does not clear it, so the closed check in statement() is the only thing that keeps a closed
	 * wrapper from reaching it.
	 */
	private MelnotecPreparedStatement ps;

	/**
	 * Goes from false to true once, in close(), and is never reset. A closed wrapper cannot be
	 * reopened; a client that needs the statement again needs a new wrapper, which takes its own
	 * reference.
	 */
	private boolean closed = false;

	/**
	 * Each wrapper owns exactly one reference on the shared statement, from construction until
	 * close(). With two wrappers made over one statement, the count goes 0 to 1 to 2, and each
	 * wrapper later gives back only its own.
	 */
	public ClientPreparedStatementWrapper(MelnotecPreparedStatement ps) {
		this.ps = ps;
		// This reference is what makes the decrement in close() balance. Without it, closing a
		// wrapper would lower the count below the number of open handles, and the shared statement
		// could look unused while another client still holds it.
		ps.incrementReference();
	}

	/**
	 * Gives the reference back. A statement the pooled connection never caches is closed with
	 * its last reference.
	 */
	public void close() throws SQLException {
		// A second close() returns here without touching the shared statement. With two wrappers
		// open (count 2), closing one of them twice leaves the count at 1, not 0, so the other
		// client keeps a live statement.
		if (closed)
			return;
		// The flag is set before the calls below. If removedFromCache() or decrementReference()
		// throws, the wrapper still counts as closed, and a retried close() returns early instead
		// of decrementing a second time.
		closed = true;
		// The cache size is read at each close rather than stored in the wrapper. With a size of
		// 0, or any negative value, every close marks the statement as out of the cache; with a
		// size of 5 this step is skipped, and leaving the cache is the cache's own decision.
		if (ps.pooledConn.getCacheSize() <= 0)
			ps.removedFromCache();
		// The decrement comes after the out-of-cache mark. If it is the last reference, both
		// conditions that CacheableStatement names for closing are already true at the moment the
		// count reaches zero.
		ps.decrementReference();
	}

	public boolean isClosed() throws SQLException {
		// Reports only this wrapper's flag. It does not go through statement(), so it answers
		// without throwing after close(), and it says nothing about whether the shared statement
		// itself is still open.
		return closed;
	}

	/**
	 * Every forwarding method below gets the shared statement only through this check. That is how
	 * one client's closed handle is kept away from a statement that other clients may still be
	 * using.
	 */
	private MelnotecPreparedStatement statement() throws SQLException {
		// This is checked on each call, not once. A client that keeps a reference to the wrapper
		// after closing it gets this exception on its next call, whatever the method.
		if (closed)
			throw new SQLException("Statement already closed");
		return ps;
	}

	/**
	 * @see java.sql.PreparedStatement#addBatch()
	 */
	public void addBatch() throws SQLException {
		// The parameter set is added to the batch of the shared statement, so it sits in the same
		// batch that any other wrapper over that statement adds to or executes.
		statement().addBatch();
	}

	/**
	 * @see java.sql.PreparedStatement#clearParameters()
	 */
	public void clearParameters() throws SQLException {
		// The clear is done on the shared statement, so it removes values set through any wrapper
		// built over the same statement, not just this one.
		statement().clearParameters();
	}

	/**
	 * @see java.sql.PreparedStatement#execute()
	 */
	public boolean execute() throws SQLException {
		// Runs the shared statement with whatever parameters it holds at that moment, including
		// values set through other wrappers over it.
		return statement().execute();
	}

	/**
	 * @see java.sql.PreparedStatement#executeQuery()
	 */
	public ResultSet executeQuery() throws SQLException {
		// The ResultSet is handed back exactly as the shared statement returns it. close() on this
		// wrapper makes no call on it, so the client must close it separately.
		return statement().executeQuery();
	}

	/**
	 * @see java.sql.PreparedStatement#executeUpdate()
	 */
	public int executeUpdate() throws SQLException {
		return statement().executeUpdate();
	}

	/**
	 * @see java.sql.PreparedStatement#getMetaData()
	 */
	public ResultSetMetaData getMetaData() throws SQLException {
		return statement().getMetaData();
	}

	/**
	 * @see java.sql.PreparedStatement#getParameterMetaData()
	 */
	public ParameterMetaData getParameterMetaData() throws SQLException {
		return statement().getParameterMetaData();
	}

	/**
	 * @see java.sql.PreparedStatement#setArray(int, java.sql.Array)
	 */
	public void setArray(int parameterIndex, Array x) throws SQLException {
		// The parameter setters from here on all follow one pattern: check closed, then set the
		// value on the shared statement, where every wrapper built over it can see it.
		statement().setArray(parameterIndex, x);
	}

	/**
	 * @see java.sql.PreparedStatement#setAsciiStream(int, java.io.InputStream)
	 */
	public void setAsciiStream(int parameterIndex, InputStream x) throws SQLException {
		statement().setAsciiStream(parameterIndex, x);
	}

	/**
	 * @see java.sql.PreparedStatement#setAsciiStream(int, java.io.InputStream, int)
	 */
	public void setAsciiStream(int parameterIndex, InputStream x, int length) throws SQLException {
		statement().setAsciiStream(parameterIndex, x, length);
	}

	/**
	 * @see java.sql.PreparedStatement#setAsciiStream(int, java.io.InputStream, long)
	 */
	public void setAsciiStream(int parameterIndex, InputStream x, long length) throws SQLException {
		statement().setAsciiStream(parameterIndex, x, length);
	}

	/**
	 * @see java.sql.PreparedStatement#setBigDecimal(int, java.math.BigDecimal)
	 */
	public void setBigDecimal(int parameterIndex, BigDecimal x) throws SQLException {
		statement().setBigDecimal(parameterIndex, x);
	}

	/**
	 * @see java.sql.PreparedStatement#setBinaryStream(int, java.io.InputStream)
	 */
	public void setBinaryStream(int parameterIndex, InputStream x) throws SQLException {
		statement().setBinaryStream(parameterIndex, x);
	}

	/**
	 * @see java.sql.PreparedStatement#setBinaryStream(int, java.io.InputStream, int)
	 */
	public void setBinaryStream(int parameterIndex, InputStream x, int length) throws SQLException {
		statement().setBinaryStream(parameterIndex, x, length);
	}

	/**
	 * @see java.sql.PreparedStatement#setBinaryStream(int, java.io.InputStream, long)
	 */
	public void setBinaryStream(int parameterIndex, InputStream x, long length) throws SQLException {
		statement().setBinaryStream(parameterIndex, x, length);
	}

	/**
	 * @see java.sql.PreparedStatement#setBlob(int, java.sql.Blob)
	 */
	public void setBlob(int parameterIndex, Blob x) throws SQLException {
		statement().setBlob(parameterIndex, x);
	}

	/**
	 * @see java.sql.PreparedStatement#setBlob(int, java.io.InputStream)
	 */
	public void setBlob(int parameterIndex, InputStream x) throws SQLException {
		statement().setBlob(parameterIndex, x);
	}

	/**
	 * @see java.sql.PreparedStatement#setBlob(int, java.io.InputStream, long)
	 */
	public void setBlob(int parameterIndex, InputStream x, long length) throws SQLException {
		statement().setBlob(parameterIndex, x, length);
	}

	/**
	 * @see java.sql.PreparedStatement#setBoolean(int, boolean)
	 */
	public void setBoolean(int parameterIndex, boolean x) throws SQLException {
		statement().setBoolean(parameterIndex, x);
	}

	/**
	 * @see java.sql.PreparedStatement#setByte(int, byte)
	 */
	public void setByte(int parameterIndex, byte x) throws SQLException {
		statement().setByte(parameterIndex, x);
	}

	/**
	 * @see java.sql.PreparedStatement#setBytes(int, byte[])
	 */
	public void setBytes(int parameterIndex, byte[] x) throws SQLException {
		statement().setBytes(parameterIndex, x);
	}

	/**
	 * @see java.sql.PreparedStatement#setCharacterStream(int, java.io.Reader)
	 */
	public void setCharacterStream(int parameterIndex, Reader x) throws SQLException {
		statement().setCharacterStream(parameterIndex, x);
	}

	/**
	 * @see java.sql.PreparedStatement#setCharacterStream(int, java.io.Reader, long)
	 */
	public void setCharacterStream(int parameterIndex, Reader x, long length) throws SQLException {
		statement().setCharacterStream(parameterIndex, x, length);
	}

	/**
	 * @see java.sql.PreparedStatement#setCharacterStream(int, java.io.Reader, int)
	 */
	public void setCharacterStream(int parameterIndex, Reader x, int length) throws SQLException {
		statement().setCharacterStream(parameterIndex, x, length);
	}

	/**
	 * @see java.sql.PreparedStatement#setClob(int, java.sql.Clob)
	 */
	public void setClob(int parameterIndex, Clob x) throws SQLException {
		statement().setClob(parameterIndex, x);
	}

	/**
	 * @see java.sql.PreparedStatement#setClob(int, java.io.Reader)
	 */
	public void setClob(int parameterIndex, Reader x) throws SQLException {
		statement().setClob(parameterIndex, x);
	}

	/**
	 * @see java.sql.PreparedStatement#setClob(int, java.io.Reader, long)
	 */
	public void setClob(int parameterIndex, Reader x, long length) throws SQLException {
		statement().setClob(parameterIndex, x, length);
	}

	/**
	 * @see java.sql.PreparedStatement#setDate(int, java.sql.Date)
	 */
	public void setDate(int parameterIndex, Date x) throws SQLException {
		statement().setDate(parameterIndex, x);
	}

	/**
	 * @see java.sql.PreparedStatement#setDate(int, java.sql.Date, java.util.Calendar)
	 */
	public void setDate(int parameterIndex, Date x, Calendar cal) throws SQLException {
		statement().setDate(parameterIndex, x, cal);
	}

	/**
	 * @see java.sql.PreparedStatement#setDouble(int, double)
	 */
	public void setDouble(int parameterIndex, double x) throws SQLException {
		statement().setDouble(parameterIndex, x);
	}

	/**
	 * @see java.sql.PreparedStatement#setFloat(int, float)
	 */
	public void setFloat(int parameterIndex, float x) throws SQLException {
		statement().setFloat(parameterIndex, x);
	}

	/**
	 * @see java.sql.PreparedStatement#setInt(int, int)
	 */
	public void setInt(int parameterIndex, int x) throws SQLException {
		// The index and value are passed on unchanged, so range checks on the index and type
		// checks on the value are left to the shared statement.
		statement().setInt(parameterIndex, x);
	}

	/**
	 * @see java.sql.PreparedStatement#setLong(int, long)
	 */
	public void setLong(int parameterIndex, long x) throws SQLException {
		statement().setLong(parameterIndex, x);
	}

	/**
	 * @see java.sql.PreparedStatement#setNCharacterStream(int, java.io.Reader)
	 */
	public void setNCharacterStream(int parameterIndex, Reader x) throws SQLException {
		statement().setNCharacterStream(parameterIndex, x);
	}

	/**
	 * @see java.sql.PreparedStatement#setNCharacterStream(int, java.io.Reader, long)
	 */
	public void setNCharacterStream(int parameterIndex, Reader x, long length) throws SQLException {
		statement().setNCharacterStream(parameterIndex, x, length);
	}

	/**
	 * @see java.sql.PreparedStatement#setNClob(int, java.io.Reader)
	 */
	public void setNClob(int parameterIndex, Reader x) throws SQLException {
		statement().setNClob(parameterIndex, x);
	}

	/**
	 * @see java.sql.PreparedStatement#setNClob(int, java.sql.NClob)
	 */
	public void setNClob(int parameterIndex, NClob x) throws SQLException {
		statement().setNClob(parameterIndex, x);
	}

	/**
	 * @see java.sql.PreparedStatement#setNClob(int, java.io.Reader, long)
	 */
	public void setNClob(int parameterIndex, Reader x, long length) throws SQLException {
		statement().setNClob(parameterIndex, x, length);
	}

	/**
	 * @see java.sql.PreparedStatement#setNString(int, java.lang.String)
	 */
	public void setNString(int parameterIndex, String x) throws SQLException {
		statement().setNString(parameterIndex, x);
	}

	/**
	 * @see java.sql.PreparedStatement#setNull(int, int)
	 */
	public void setNull(int parameterIndex, int sqlType) throws SQLException {
		// The sqlType value is passed through without being checked here.
		statement().setNull(parameterIndex, sqlType);
	}

	/**
	 * @see java.sql.PreparedStatement#setNull(int, int, java.lang.String)
	 */
	public void setNull(int parameterIndex, int sqlType, String typeName) throws SQLException {
		statement().setNull(parameterIndex, sqlType, typeName);
	}

	/**
	 * @see java.sql.PreparedStatement#setObject(int, java.lang.Object)
	 */
	public void setObject(int parameterIndex, Object x) throws SQLException {
		statement().setObject(parameterIndex, x);
	}

	/**
	 * @see java.sql.PreparedStatement#setObject(int, java.lang.Object, int)
	 */
	public void setObject(int parameterIndex, Object x, int targetSqlType) throws SQLException {
		statement().setObject(parameterIndex, x, targetSqlType);
	}

	/**
	 * @see java.sql.PreparedStatement#setObject(int, java.lang.Object, int, int)
	 */
	public void setObject(int parameterIndex, Object x, int targetSqlType, int scale) throws SQLException {
		statement().setObject(parameterIndex, x, targetSqlType, scale);
	}

	/**
	 * @see java.sql.PreparedStatement#setRef(int, java.sql.Ref)
	 */
	public void setRef(int parameterIndex, Ref x) throws SQLException {
		statement().setRef(parameterIndex, x);
	}

	/**
	 * @see java.sql.PreparedStatement#setRowId(int, java.sql.RowId)
	 */
	public void setRowId(int parameterIndex, RowId x) throws SQLException {
		statement().setRowId(parameterIndex, x);
	}

	/**
	 * @see java.sql.PreparedStatement#setSQLXML(int, java.sql.SQLXML)
	 */
	public void setSQLXML(int parameterIndex, SQLXML x) throws SQLException {
		statement().setSQLXML(parameterIndex, x);
	}

	/**
	 * @see java.sql.PreparedStatement#setShort(int, short)
	 */
	public void setShort(int parameterIndex, short x) throws SQLException {
		statement().setShort(parameterIndex, x);
	}

	/**
	 * @see java.sql.PreparedStatement#setString(int, java.lang.String)
	 */
	public void setString(int parameterIndex, String x) throws SQLException {
		statement().setString(parameterIndex, x);
	}

	/**
	 * @see java.sql.PreparedStatement#setTime(int, java.sql.Time)
	 */
	public void setTime(int parameterIndex, Time x) throws SQLException {
		statement().setTime(parameterIndex, x);
	}

	/**
	 * @see java.sql.PreparedStatement#setTime(int, java.sql.Time, java.util.Calendar)
	 */
	public void setTime(int parameterIndex, Time x, Calendar cal) throws SQLException {
		statement().setTime(parameterIndex, x, cal);
	}

	/**
	 * @see java.sql.PreparedStatement#setTimestamp(int, java.sql.Timestamp)
	 */
	public void setTimestamp(int parameterIndex, Timestamp x) throws SQLException {
		statement().setTimestamp(parameterIndex, x);
	}

	/**
	 * @see java.sql.PreparedStatement#setTimestamp(int, java.sql.Timestamp, java.util.Calendar)
	 */
	public void setTimestamp(int parameterIndex, Timestamp x, Calendar cal) throws SQLException {
		statement().setTimestamp(parameterIndex, x, cal);
	}

	/**
	 * @see java.sql.PreparedStatement#setURL(int, java.net.URL)
	 */
	public void setURL(int parameterIndex, URL x) throws SQLException {
		statement().setURL(parameterIndex, x);
	}

	/**
	 * @see java.sql.PreparedStatement#setUnicodeStream(int, java.io.InputStream, int)
	 */
	public void setUnicodeStream(int parameterIndex, InputStream x, int length) throws SQLException {
		statement().setUnicodeStream(parameterIndex, x, length);
	}

	/**
	 * @see java.sql.Statement#addBatch(java.lang.String)
	 */
	public void addBatch(String sql) throws SQLException {
		// Plain SQL strings go into the same batch as the parameter sets added through addBatch()
		// above.
		statement().addBatch(sql);
	}

	/**
	 * @see java.sql.Statement#cancel()
	 */
	public void cancel() throws SQLException {
		// Goes through statement() like every other call, so after close() it throws instead of
		// cancelling work that another client may have started on the shared statement.
		statement().cancel();
	}

	/**
	 * @see java.sql.Statement#clearBatch()
	 */
	public void clearBatch() throws SQLException {
		statement().clearBatch();
	}

	/**
	 * @see java.sql.Statement#clearWarnings()
	 */
	public void clearWarnings() throws SQLException {
		statement().clearWarnings();
	}

	/**
	 * @see java.sql.Statement#closeOnCompletion()
	 */
	public void closeOnCompletion() throws SQLException {
		// Only the shared statement is told about this. The wrapper's closed flag is set only by
		// close(), so this call never marks the wrapper closed.
		statement().closeOnCompletion();
	}

	/**
	 * @see java.sql.Statement#execute(java.lang.String)
	 */
	public boolean execute(String sql) throws SQLException {
		// The Statement methods that take SQL text are forwarded just as they are and run on the
		// shared prepared statement, not on a new statement.
		return statement().execute(sql);
	}

	/**
	 * @see java.sql.Statement#execute(java.lang.String, int[])
	 */
	public boolean execute(String sql, int[] columnIndexes) throws SQLException {
		return statement().execute(sql, columnIndexes);
	}

	/**
	 * @see java.sql.Statement#execute(java.lang.String, java.lang.String[])
	 */
	public boolean execute(String sql, String[] columnNames) throws SQLException {
		return statement().execute(sql, columnNames);
	}

	/**
	 * @see java.sql.Statement#execute(java.lang.String, int)
	 */
	public boolean execute(String sql, int autoGeneratedKeys) throws SQLException {
		return statement().execute(sql, autoGeneratedKeys);
	}

	/**
	 * @see java.sql.Statement#executeBatch()
	 */
	public int[] executeBatch() throws SQLException {
		return statement().executeBatch();
	}

	/**
	 * @see java.sql.Statement#executeQuery(java.lang.String)
	 */
	public ResultSet executeQuery(String sql) throws SQLException {
		return statement().executeQuery(sql);
	}

	/**
	 * @see java.sql.Statement#executeUpdate(java.lang.String)
	 */
	public int executeUpdate(String sql) throws SQLException {
		return statement().executeUpdate(sql);
	}

	/**
	 * @see java.sql.Statement#executeUpdate(java.lang.String, int[])
	 */
	public int executeUpdate(String sql, int[] columnIndexes) throws SQLException {
		return statement().executeUpdate(sql, columnIndexes);
	}

	/**
	 * @see java.sql.Statement#executeUpdate(java.lang.String, java.lang.String[])
	 */
	public int executeUpdate(String sql, String[] columnNames) throws SQLException {
		return statement().executeUpdate(sql, columnNames);
	}

	/**
	 * @see java.sql.Statement#executeUpdate(java.lang.String, int)
	 */
	public int executeUpdate(String sql, int autoGeneratedKeys) throws SQLException {
		return statement().executeUpdate(sql, autoGeneratedKeys);
	}

	/**
	 * @see java.sql.Statement#getConnection()
	 */
	public Connection getConnection() throws SQLException {
		// Returns whatever Connection the shared statement reports. The wrapper has no connection
		// of its own and builds none.
		return statement().getConnection();
	}

	/**
	 * @see java.sql.Statement#getFetchDirection()
	 */
	public int getFetchDirection() throws SQLException {
		return statement().getFetchDirection();
	}

	/**
	 * @see java.sql.Statement#getFetchSize()
	 */
	public int getFetchSize() throws SQLException {
		return statement().getFetchSize();
	}

	/**
	 * @see java.sql.Statement#getGeneratedKeys()
	 */
	public ResultSet getGeneratedKeys() throws SQLException {
		return statement().getGeneratedKeys();
	}

	/**
	 * @see java.sql.Statement#getMaxFieldSize()
	 */
	public int getMaxFieldSize() throws SQLException {
		return statement().getMaxFieldSize();
	}

	/**
	 * @see java.sql.Statement#getMaxRows()
	 */
	public int getMaxRows() throws SQLException {
		return statement().getMaxRows();
	}

	/**
	 * @see java.sql.Statement#getMoreResults()
	 */
	public boolean getMoreResults() throws SQLException {
		return statement().getMoreResults();
	}

	/**
	 * @see java.sql.Statement#getMoreResults(int)
	 */
	public boolean getMoreResults(int parameterIndex) throws SQLException {
		return statement().getMoreResults(parameterIndex);
	}

	/**
	 * @see java.sql.Statement#getQueryTimeout()
	 */
	public int getQueryTimeout() throws SQLException {
		return statement().getQueryTimeout();
	}

	/**
	 * @see java.sql.Statement#getResultSet()
	 */
	public ResultSet getResultSet() throws SQLException {
		return statement().getResultSet();
	}

	/**
	 * @see java.sql.Statement#getResultSetConcurrency()
	 */
	public int getResultSetConcurrency() throws SQLException {
		return statement().getResultSetConcurrency();
	}

	/**
	 * @see java.sql.Statement#getResultSetHoldability()
	 */
	public int getResultSetHoldability() throws SQLException {
		return statement().getResultSetHoldability();
	}

	/**
	 * @see java.sql.Statement#getResultSetType()
	 */
	public int getResultSetType() throws SQLException {
		return statement().getResultSetType();
	}

	/**
	 * @see java.sql.Statement#getUpdateCount()
	 */
	public int getUpdateCount() throws SQLException {
		return statement().getUpdateCount();
	}

	/**
	 * @see java.sql.Statement#getWarnings()
	 */
	public SQLWarning getWarnings() throws SQLException {
		// Warnings are read from the shared statement, so they can come from calls made through
		// other wrappers on the same statement.
		return statement().getWarnings();
	}

	/**
	 * @see java.sql.Statement#isCloseOnCompletion()
	 */
	public boolean isCloseOnCompletion() throws SQLException {
		return statement().isCloseOnCompletion();
	}

	/**
	 * @see java.sql.Statement#isPoolable()
	 */
	public boolean isPoolable() throws SQLException {
		return statement().isPoolable();
	}

	/**
	 * @see java.sql.Statement#setCursorName(java.lang.String)
	 */
	public void setCursorName(String parameterName) throws SQLException {
		statement().setCursorName(parameterName);
	}

	/**
	 * @see java.sql.Statement#setEscapeProcessing(boolean)
	 */
	public void setEscapeProcessing(boolean parameterIndex) throws SQLException {
		statement().setEscapeProcessing(parameterIndex);
	}

	/**
	 * @see java.sql.Statement#setFetchDirection(int)
	 */
	public void setFetchDirection(int parameterIndex) throws SQLException {
		statement().setFetchDirection(parameterIndex);
	}

	/**
	 * @see java.sql.Statement#setFetchSize(int)
	 */
	public void setFetchSize(int parameterIndex) throws SQLException {
		statement().setFetchSize(parameterIndex);
	}

	/**
	 * @see java.sql.Statement#setMaxFieldSize(int)
	 */
	public void setMaxFieldSize(int parameterIndex) throws SQLException {
		statement().setMaxFieldSize(parameterIndex);
	}

	/**
	 * @see java.sql.Statement#setMaxRows(int)
	 */
	public void setMaxRows(int parameterIndex) throws SQLException {
		statement().setMaxRows(parameterIndex);
	}

	/**
	 * @see java.sql.Statement#setPoolable(boolean)
	 */
	public void setPoolable(boolean parameterIndex) throws SQLException {
		// Only the shared statement is told. close() decides on the out-of-cache mark from the
		// cache size alone and does not consult isPoolable().
		statement().setPoolable(parameterIndex);
	}

	/**
	 * @see java.sql.Statement#setQueryTimeout(int)
	 */
	public void setQueryTimeout(int parameterIndex) throws SQLException {
		// The timeout is set on the shared statement, so it also applies to runs made through
		// other wrappers until it is changed again.
		statement().setQueryTimeout(parameterIndex);
	}

	/**
	 * @see java.sql.Wrapper#isWrapperFor(java.lang.Class)
	 */
	public boolean isWrapperFor(Class<?> iface) throws SQLException {
		// Answers for the shared statement's type and whatever it wraps. This wrapper's own class
		// is not considered.
		return statement().isWrapperFor(iface);
	}

	/**
	 * @see java.sql.Wrapper#unwrap(java.lang.Class)
	 */
	public <T> T unwrap(Class<T> iface) throws SQLException {
		// Returns whatever the shared statement hands back. That object is not guarded by this
		// wrapper's closed flag, so calls made on it directly do not pass through statement().
		return statement().unwrap(iface);
	}
}
