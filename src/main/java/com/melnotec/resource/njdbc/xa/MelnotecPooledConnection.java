/*
 * Wraps a vendor XAConnection so one physical Connection can be lent to several client wrappers,
 * counted, and handed back to a ShrinkingPool once no client holds it and no transaction is
 * enlisted. Each getConnection call raises the reference count, and each close lowers it and calls
 * releaseToPool. setTransactionAssociation(false) also calls releaseToPool, which either discards
 * the connection (after setErrorStatus) or releases it. Prepared statements are created on the
 * shared physical connection and kept in a PreparedStatementCache when its size is positive. Timer
 * and usage fields feed the text built by getInuseConnectionInfo and getFreeConnectionInfo.
 */
package com.melnotec.resource.njdbc.xa;

import com.melnotec.resource.njdbc.ConnectionFactory;
import com.melnotec.services.admin.stat.CountStatisticCalculator;
import com.melnotec.services.admin.stat.RatioStatisticCalculator;
import com.melnotec.util.collections.ObservableHashMap;
import com.melnotec.util.exception.ThrowableHandler;
import com.melnotec.util.j2ee.ContextManager;
import com.melnotec.util.j2ee.ImplicitContext;
import com.melnotec.util.messages.PLogger;
import com.melnotec.util.pool.ShrinkingPool;
import com.melnotec.util.timing.DummyCalculator;
import com.melnotec.util.timing.TimerCalculator;
import com.melnotec.util.timing.TimingLocationRepository;

import java.lang.ref.WeakReference;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Collections;
import java.util.Iterator;
import java.util.Map;
import java.util.WeakHashMap;

import javax.sql.ConnectionEventListener;
import javax.sql.StatementEventListener;
import javax.sql.XAConnection;
import javax.transaction.xa.XAResource;

/**
 * This the pooled connection implementation. It is a thin wrapper over the
 * underlying vendor implementation. The reason this is there and not
 * directly using the vendor's pooled connection is, in order to provide a mechanism
 * to close 'physically' or 'logically'.
 */
public class MelnotecPooledConnection implements XAConnection {
    /**
     * Reference to the  actual XA Connection.
     */
    private XAConnection xaConn;
    /**
     * Set in the constructor when the wrapped connection is a MelnotecXAConnection; releaseToPool
     * resets auto-commit only when this is true.
     */
    private boolean isMelnotecXAConn = false;
    /**
     * A physical connection
     */
    private Connection conn;
    /**
     * Usage level at any point. It adds on when a connection acquisition happens and subtracts when a connection close
     * happens.
     */
    private int referenceCount;
    /**
     * Over  the lifetime of a pooled connection, number of times the client connections get opened.
     */
    private int totalNoOfTimesUsed;
    /**
     * This is used to indicate whether the Connection is given out  to the client and has been enlisted
     * in a transaction.
     */
    private boolean partOfTx;
    /**
     * Receives this connection on release or discard; setPool must run before any close, since
     * releaseToPool, belongsToPool and getConnectionFactory dereference it.
     */
    private ShrinkingPool pool;
    /**
     * Keeps track of whether an error has occured on this connection.
     * When the error is set, the connection is never pooled it is always discarded.
     */
    private boolean errorOccured;
    /**
     * The errorString stores the text of the error.
     */
    private String errorString;
    /**
     * Whether this connection works in non-tx mode of the pools sql connections.
     */
    private boolean nonTxMode;

    /**
     * Maximum number of cached prepared statements; it stays zero unless the constructor flag is
     * set, and zero turns off every cache lookup and insert.
     */
    private int psCacheSize = 0;

    /**
     * Keyed by the SQL text, or by SQL followed by result set type and concurrency for the
     * three-argument variant.
     */
    private PreparedStatementCache cache;
    /**
     * Built with a back reference to this object and registered on the vendor connection at
     * construction.
     */
    private MelnotecConnectionEventListener listener;

    /**
     * Information showing the user of the last connection user.
     */
    private String lastUser;
    private static ContextManager contextManager = ContextManager
            .getContextManager();
    private static PLogger pLogger = PLogger.getLogger(MelnotecPooledConnection.class.getName());

    /**
     * Off by default, so setActionBeingPerformed and lastActionComplete do nothing and the
     * operation fields keep their initial values.
     */
    private boolean trackConnection = false;
    /**
     * Token returned by calForConnUseTime.start(), handed back to stop in stopTimer.
     */
    Object objForConnUseTime;
    TimerCalculator calForConnUseTime;
    private long startTime;
    private long totalUseTime;
    private long lastOperationStartTime;
    /**
     * Zero means the current operation has not completed yet; getInuseConnectionInfo then reports
     * elapsed time from lastOperationStartTime instead.
     */
    private long lastOperationUseTime;
    private String lastActionPerformed;
    /**
     * A fresh Exception created only to capture the calling stack at borrow time or operation
     * start; stopTimer sets it back to null.
     */
    private Exception lastActionPerformedException;

    /**
     * Incremented once per close call, whichever close overload is used.
     */
    CountStatisticCalculator countSC;
    private TimerCalculator calForPrepStmtExecTime;
    /**
     * Shared map from SQL text to its execution timer; it must be set before
     * getPreparedStatement(String), which reads and writes it without a null check.
     */
    private ObservableHashMap pstmtVsCalMap;
    String jndiName;
    /**
     * The first value counts cache hits and the second counts all requests, so three hits and one
     * miss give 3 and 4.
     */
    RatioStatisticCalculator ratioCalculator;
    TimerCalculator prepStmt;
    TimerCalculator dCalPrepStmtFromCache;
    TimerCalculator dCalPrepStmtAfresh;
    /**
     * Weak keys let a wrapper that was never closed be collected; the values are weak references
     * read back for the leak report.
     */
    Map clientWrapperMap;


    public MelnotecPooledConnection() {
    }


    /**
     * For example, psCacheSize -1000 with maxPoolSize 500 gives 5, with maxPoolSize 50 gives 0 by
     * integer division (cache off), and with maxPoolSize 0 gives 20.
     */
    public MelnotecPooledConnection(XAConnection xa_conn, boolean nonTxMode, int psCacheSize,
                                   int maxPoolSize, boolean setPSCacheSize) {
        pLogger.debug("Melnotec PooledConnection : Constructor: xa conn [{0}] ", xa_conn);
        pLogger.debug("Melnotec PooledConnection : Constructor: mode " + nonTxMode);
        this.xaConn = xa_conn;
        if (xa_conn instanceof MelnotecXAConnection) isMelnotecXAConn = true;
        this.nonTxMode = nonTxMode;
        if (setPSCacheSize) {
            this.psCacheSize = psCacheSize;
            if (this.psCacheSize == -1000) {
                if (maxPoolSize > 0) {
                    this.psCacheSize = maxPoolSize / 100;
                } else {
                    this.psCacheSize = 20;
                }

            }
        }
        referenceCount = 0;
        cache = new PreparedStatementCache(this.psCacheSize);
        listener = new MelnotecConnectionEventListener(this);
        clientWrapperMap = Collections.synchronizedMap(new WeakHashMap());
        // The listener is registered only after the cache and wrapper map exist.
        xa_conn.addConnectionEventListener(listener);
    }


    public int getReferenceCount() {
        return referenceCount;
    }

    public int getMaxStatementsSupported() {
        return psCacheSize;
    }

    public void clearCache() {
        cache.clear();
    }

    /**
     * Records the borrower's stack through a new Exception alongside the start time, so the in-use
     * report can show where the connection was taken.
     */
    public void startTimer(TimerCalculator calculator) {
        calForConnUseTime = calculator;
        objForConnUseTime = calForConnUseTime.start();
        startTime = System.currentTimeMillis();
        lastActionPerformedException = new Exception();
    }

    /**
     * A null calculator is tolerated; totalUseTime is still computed from startTime and later
     * shown by getFreeConnectionInfo.
     */
    public void stopTimer() {
        if (calForConnUseTime != null)
            calForConnUseTime.stop(objForConnUseTime);
        totalUseTime = System.currentTimeMillis() - startTime;
        lastActionPerformedException = null;
    }

    public boolean getTransactionAssociation() {
        return partOfTx;
    }

    /**
     * Ending the association releases the connection, so one whose clients all closed during the
     * transaction goes back to the pool when the transaction ends.
     */
    public void setTransactionAssociation(boolean b) {
        partOfTx = b;
        if (!b) {
            pLogger.debug("No Tx Association : releasing back to pool   ");
            releaseToPool();
        }
    }

    public XAResource getXAResource() throws SQLException {
        return xaConn.getXAResource();
    }

    /**
     * The statement cache is cleared before the vendor connection is closed.
     */
    public void closePhysically() throws SQLException {
        cache.clear();
        xaConn.close();
    }

    /**
     * The physical connection is obtained from the vendor once and the same object is returned to
     * every borrower; the wrapper is remembered weakly for the leak report and the caller's
     * context is stored as lastUser.
     */
    public Connection getConnection(DebugConnectionWrapper wrapper) throws SQLException {
        referenceCount++;
        totalNoOfTimesUsed++;
        clientWrapperMap.put(wrapper, new WeakReference(wrapper));
        lastUser = getContextInformation();
        if (conn == null) {
            conn = xaConn.getConnection();
        }
        return conn;
    }

    /**
     * Same counting as the wrapper overload but without wrapper tracking or lastUser; it pairs
     * with close().
     */
    public Connection getConnection() throws SQLException {
        referenceCount++;
        totalNoOfTimesUsed++;
        if (conn == null) {
            conn = xaConn.getConnection();
        }
        return conn;
    }

    /**
     * This is used to get the underlying physical connection without
     * incrementing the reference count.
     */
    public Connection getPhysicalConnection() throws SQLException {
        // Shares the lazily created conn field with both getConnection overloads.
        if (conn == null) {
            conn = xaConn.getConnection();
        }
        return conn;
    }

    /**
     * This call sets the bad state to the connection.
     *
     * @param errorStr the error text is stored thro this param.
     */
    public void setErrorStatus(String errorStr) {
        // No shown code clears errorOccured, so once set every later releaseToPool discards this
        // connection instead of releasing it.
        errorOccured = true;
        this.errorString = errorStr;
    }

    public void close(DebugConnectionWrapper wrapper) throws SQLException {
        pLogger.debug("Call for close: present reference count " + referenceCount + " hashcode " + hashCode());
        // With two borrowers the count goes from 2 to 1 and releaseToPool returns early; the
        // second close takes it to 0 and the release proceeds.
        referenceCount--;
        clientWrapperMap.remove(wrapper);
        // A negative count is only logged; releaseToPool still runs because the count is not above
        // zero.
        if (referenceCount < 0) {
            pLogger.debug("*************SEVERE************** [" + this + "] referenceCount=" + referenceCount);
        }
        releaseToPool();
        if (countSC != null)
            countSC.incrementCounter();

    }

    /**
     * Counterpart of getConnection(); it drops the count and releases like close(wrapper) but
     * leaves the wrapper map untouched.
     */
    public void close() throws SQLException {
        pLogger.debug("Call for close: present reference count " + referenceCount + " hashcode " + hashCode());
        referenceCount--;

        if (referenceCount < 0) {
            pLogger.debug("*************SEVERE************** [" + this + "] referenceCount=" + referenceCount);
        }
        releaseToPool();
        if (countSC != null)
            countSC.incrementCounter();
    }


    public void setCountStatisticCalculator(CountStatisticCalculator stat) {
        countSC = stat;
    }

    public void setPool(ShrinkingPool pool) {
        this.pool = pool;
    }

    /**
     * Listener calls are passed straight to the vendor connection, beside the internal listener
     * added at construction.
     */
    public void addConnectionEventListener(ConnectionEventListener listener) {
        xaConn.addConnectionEventListener(listener);
    }

    public void removeConnectionEventListener(ConnectionEventListener listener) {
        xaConn.removeConnectionEventListener(listener);
    }

    public void addStatementEventListener(StatementEventListener listener) {
        xaConn.addStatementEventListener(listener);
    }

    public void removeStatementEventListener(StatementEventListener listener) {
        xaConn.removeStatementEventListener(listener);
    }

    public void setPstmtVsCalMap(ObservableHashMap pstmtVsCalMap) {
        this.pstmtVsCalMap = pstmtVsCalMap;
    }

    public void setRatioStatisticCalculator(RatioStatisticCalculator stat) {
        ratioCalculator = stat;
    }

    public void setJNDIName(String jndiName) {
        this.jndiName = jndiName;
    }

    public void setDCalForPrepStmt(TimerCalculator prepStmt) {
        this.prepStmt = prepStmt;
    }

    public void setDCalForPrepStmtFromCache(TimerCalculator prepStmt) {
        this.dCalPrepStmtFromCache = prepStmt;
    }

    public void setDCalForPrepStmtAfresh(TimerCalculator prepStmt) {
        this.dCalPrepStmtAfresh = prepStmt;
    }

    //--------------- Start: New methods for Statement caching

    public boolean nextPreparedStatementsWillBePooled() {
        // Always false when psCacheSize is zero; otherwise true until the cache holds psCacheSize
        // entries.
        return (cache.size() < psCacheSize);
    }

    /**
     * Reads conn directly, so a getConnection or getPhysicalConnection call must come first; on a
     * cache miss the statement is prepared and cached, on a hit the cached one is reused, and
     * either way it is returned in a new client wrapper.
     */
    public PreparedStatement getPreparedStatement(String SQL) throws SQLException {
        Object timerToken = null;
        if (prepStmt != null)
            timerToken = prepStmt.start();
        PreparedStatement pooledStatement = null;

        if (psCacheSize > 0) {
            pooledStatement = (PreparedStatement) cache.get(SQL);
        }

        // A miss counts only in the ratio's second value.
        if (pooledStatement == null) {
            if (ratioCalculator != null)
                ratioCalculator.incrementSecondValue();
            pooledStatement = new MelnotecPreparedStatement(conn.prepareStatement(SQL),
                    SQL, this, nonTxMode);
            if (psCacheSize > 0)
                cache.put(SQL, pooledStatement);
            if (dCalPrepStmtAfresh != null) {
                dCalPrepStmtAfresh.stop(timerToken);
            }
        } else {
            if (dCalPrepStmtFromCache != null) {
                dCalPrepStmtFromCache.stop(timerToken);
            }
            // A hit counts in both values, so the ratio is hits over all requests.
            if (ratioCalculator != null) {
                ratioCalculator.incrementFirstValue();
                ratioCalculator.incrementSecondValue();
            }
        }
        MelnotecPreparedStatement ppsTmp = (MelnotecPreparedStatement) pooledStatement;
        // Per-SQL execution timer; a DummyCalculator is not stored, so each request for that SQL
        // asks getCalculatorForResource again.
        calForPrepStmtExecTime = (TimerCalculator) pstmtVsCalMap.get(SQL);
        if (calForPrepStmtExecTime == null) {
            calForPrepStmtExecTime = TimerCalculator.getCalculatorForResource(true,
                    jndiName, SQL, TimingLocationRepository.preparedStmtExecTime);
            if (!(calForPrepStmtExecTime instanceof DummyCalculator))
                pstmtVsCalMap.put(SQL, calForPrepStmtExecTime);
        }
        ppsTmp.setTimerCalculator(calForPrepStmtExecTime);
        // A new client wrapper is made on every call even when the underlying statement comes from
        // the cache.
        return new ClientPreparedStatementWrapper(ppsTmp);
    }

    public PreparedStatement getPreparedStatement(String SQL,
                                                  int resultSetType,
                                                  int resultSetConcurrency)
            throws SQLException {

        // No separator is used, so SQL "SELECT 1" with type 1004 and concurrency 1007 becomes
        // "SELECT 110041007".
        String key = SQL + resultSetType + resultSetConcurrency;

        PreparedStatement pooledStatement = null;
        if (psCacheSize > 0) {
            pooledStatement = (PreparedStatement) cache.get(key);
        }

        // Unlike the single-argument variant, this path updates no ratio counts and sets no timers
        // on the statement.
        if (pooledStatement == null) {
            pooledStatement = new MelnotecPreparedStatement(conn.prepareStatement(SQL, resultSetType,
                    resultSetConcurrency), key, this, nonTxMode);
            if (psCacheSize > 0) {
                cache.put(key, pooledStatement);
            }
        }

        return new ClientPreparedStatementWrapper((MelnotecPreparedStatement) pooledStatement);

    }

    public Statement getStatement(int resultSetType,
                                  int resultSetConcurrency)
            throws SQLException {
        // Plain statements are never cached; each call prepares a new one on the shared
        // connection.
        return new MelnotecStatement(conn.createStatement(resultSetType, resultSetConcurrency),
                this, nonTxMode);
    }

    public Statement getStatement() throws SQLException {
        return new MelnotecStatement(conn.createStatement(), this, nonTxMode);
    }

    public CallableStatement getCallableStatement(String SQL)
            throws SQLException {

        // Callable statements are also created fresh on every call and skip the cache.
        return new MelnotecCallableStatement(conn.prepareCall(SQL), SQL, this, nonTxMode);
    }

    public CallableStatement getCallableStatement(String SQL,
                                                  int resultSetType,
                                                  int resultSetConcurrency)
            throws SQLException {
        return new MelnotecCallableStatement(conn.prepareCall(SQL, resultSetType, resultSetConcurrency),
                SQL, this, nonTxMode);
    }

    //--------------- End: New methods for Statement caching


    public boolean belongsToPool(String key) {
        // Compares the given key with the key of the pool set through setPool.
        return key.equals(pool.key());
    }

    public void releaseToPool() {
        // Any open borrower or active transaction keeps the connection out of the pool; stopTimer
        // is also skipped in that case.
        if (partOfTx || referenceCount > 0) {
            return;
        }
        try {
            // A connection marked by setErrorStatus is discarded rather than returned for reuse.
            if (errorOccured) {
                pool.discard(this);
            } else {
                // Auto-commit is reset only for MelnotecXAConnection, so the next borrower starts
                // in auto-commit mode.
                if (isMelnotecXAConn)
                    conn.setAutoCommit(true);
                // Release happens only when the pool recognises this object; otherwise the release
                // is only logged.
                if (pool.belongsToPool(this))
                    pool.release(this);
                else pLogger.debug("the object to be released doesnt belong to the pool");
            }

        } catch (Exception e) {
            // Failures from auto-commit reset, discard or release are logged and swallowed, so
            // stopTimer still runs.
            pLogger.logMessage("RES50016", e);
        }
        stopTimer();
    }

    /**
     * Returns the configured size of the PreparedStatement cache.
     *
     * @return An int representing the maximum size of the cache.
     */
    public int getCacheSize() {
        return psCacheSize;
    }


    /**
     * Use time here is measured live from startTime, since the connection has not been released
     * yet.
     */
    public String getInuseConnectionInfo() {
        final StringBuffer buff = new StringBuffer();
        buff.append("\n  Connection used           = "
                + (totalNoOfTimesUsed + " times"))
                .append("\n  Enlisted in Transaction   = " + partOfTx)
                .append("\n  Current Usage             = " + lastUser)
                .append("\n  Connection Use Time       = "
                        + (System.currentTimeMillis() - startTime + " msec"));
        if (lastActionPerformed != null) {
            if (lastOperationUseTime != 0) {
                buff.append("\n  Last Operation Performed  = "
                        + lastActionPerformed)
                        .append("\n  Last Operation Use Time   = "
                                + lastOperationUseTime + " msec");
            } else {
                buff.append("\n  Current Operation         = "
                        + lastActionPerformed)
                        .append("\n  Current Operation Use Time= "
                                + (System.currentTimeMillis() - lastOperationStartTime + " msec"));
            }

        } else {
            buff.append("\n  Last Operation Performed  = ");
            buff.append("No actions performed");
        }
        buff.append("\n  Prepared Stmts in Cache   = " + (cache.size()));
        buff.append("\n  Last Operation Stack Trace = \n");
        buff.append(ThrowableHandler.getMessage(lastActionPerformedException));

        //for getting request stack trace, we come to know who has made the request
        //for the resource but never again may have closed it, hence it is still inuse
        //by that time.....this can help in getting resource leak issues.

        int ctr = 0;
        // Wrapper stacks are listed only while borrowers remain; iteration locks the synchronized
        // map because its iterator is not synchronized by itself, and collected wrappers are
        // skipped.
        if (referenceCount > 0) {
            buff.append("\n  Connection Request StackTrace=\n");
            synchronized (clientWrapperMap) {
                for (Iterator i = clientWrapperMap.values().iterator(); i.hasNext();) {
                    final WeakReference ref = (WeakReference) i.next();
                    final DebugConnectionWrapper wrapper = (DebugConnectionWrapper) ref.get();
                    if (wrapper != null) {
                        ctr++;
                        buff.append("\n   Client Wrapper[" + ctr + "] : \n");
                        buff.append(ThrowableHandler.getMessage(wrapper.getRequestException()));
                    }
                }
            }
        }

        return buff.toString();
    }

    /**
     * Reports the stored totalUseTime from the last stopTimer, not a live elapsed time.
     */
    public String getFreeConnectionInfo() {
        final StringBuffer buff = new StringBuffer();
        buff.append("\n  Connection used           = "
                + (totalNoOfTimesUsed + " times"))
                .append("\n  Enlisted in Transaction   = " + partOfTx)
                .append("\n  Last Usage                = " + lastUser)
                .append("\n  Connection Use Time       = "
                        + (totalUseTime + " msec"));
        if (lastActionPerformed != null) {
            buff.append("\n  Last Operation Performed  = "
                    + lastActionPerformed)
                    .append("\n  Last Operation Use Time   = "
                            + lastOperationUseTime + " msec");

        } else {
            buff.append("\n  Last Operation Performed  = ");
            buff.append("No actions performed");
        }
        buff.append("\n  Prepared Stmts in Cache   = " + (cache.size()));
        return buff.toString();
    }

    /**
     * Yields application, module and component joined by colons, or a fixed text when no implicit
     * context is current.
     */
    private String getContextInformation() {
        ImplicitContext implicitCtx = contextManager.getCurrentContext();
        if (implicitCtx != null) {
            return implicitCtx.getApplicationName() + ":"
                    + implicitCtx.getModuleName() + ":"
                    + implicitCtx.getComponentName();
        }
        return "no context available";
    }


    /**
     * Resets lastOperationUseTime to zero, which the in-use report reads as an operation still
     * running.
     */
    public void setActionBeingPerformed(String action) {
        if (trackConnection) {
            lastActionPerformed = action;
            lastOperationStartTime = System.currentTimeMillis();
            lastOperationUseTime = 0;
            lastActionPerformedException = new Exception();
            lastUser = getContextInformation();
        }
    }

    /**
     * Fills in the duration that turns the current operation into the last one in the in-use
     * report.
     */
    public void lastActionComplete() {
        if (trackConnection) {
            lastOperationUseTime = System.currentTimeMillis() - lastOperationStartTime;
        }
    }

    public void setTrackConnection(boolean condition) {
        trackConnection = condition;
    }

    /**
     * Casts the pool's object factory to ConnectionFactory.
     */
    public ConnectionFactory getConnectionFactory() {
        return (ConnectionFactory) pool.getObjectFactory();
    }


}
