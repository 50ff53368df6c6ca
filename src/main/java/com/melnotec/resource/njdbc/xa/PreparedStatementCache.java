package com.melnotec.resource.njdbc.xa;

import com.melnotec.util.messages.PLogger;

import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * This is a per connection base cache which caches the prepared statements. It
 * is a Least Recently Used Cache(LRU).
 * 
 */
public class PreparedStatementCache {

    Hashtable preparedStmts;
    int maxSize;

    protected static PLogger pLogger = PLogger
            .getLogger(PreparedStatementCache.class.getName());

    /**
     * Equality and hash use only the SQL text, so a wrapper built for a lookup matches the stored
     * one whatever its time. The time is the last-access stamp that eviction compares.
     */
    class KeyWrapper {

        public String key;

        public long time;

        public KeyWrapper(String key) {
            this.key = key;

        }

        public int hashCode() {
            return this.key.hashCode();
        }

        public boolean equals(Object obj) {
            return key.equals(((KeyWrapper) obj).key);
        }

        public long getLastTime() {
            return time;
        }

        public void setLastTime() {
            this.time = System.currentTimeMillis();
        }

        public String toString() {
            return new StringBuffer().append("Statement:").append(key).append(
                    " lastTimeAccessed:").append(time).toString();
        }
    }

    public PreparedStatementCache(int maxSize) {
        this.maxSize = maxSize;
        preparedStmts = new Hashtable();
    }

    /**
     * Put the <code>sql</code> in to the cache.
     * 
     * @param sql
     *            The PreparedStatement,which is in the form of <code>String<code>,
     *  to be cached.
     * @param ps
     *            The corresponding PreparedStatement. ps is Object to abstract
     *            the NJDBC & the MelnotecPreparedStatement
     */ 
    public synchronized void put(Object sql, Object ps) {
        // The new key is stamped now. When the cache is full, one entry is evicted first, so the
        // map never grows past maxSize. If no victim is found, ps is not stored.
        KeyWrapper key = new KeyWrapper((String) sql);
        key.setLastTime();
        pLogger.debug("Prepared Statement [{0}] put in cache", ps);
        if (preparedStmts.size() < maxSize) {
            preparedStmts.put(key, ps);
        } else {
            MelnotecPreparedStatement pstmt = getTheStatementToBeRemoved();
            if (pstmt != null) {
                // A statement no caller still references is closed. One still referenced is not
                // closed here; it is only told it has left the cache.
                if (pstmt.getReference() == 0) {
                    try {
                        pstmt.close();
                    } catch (SQLException ignore) {
                        // ignore
                    }
                } else {
                    pstmt.removedFromCache();
                }
                preparedStmts.put(key, ps);
            }
        }
    }

    /**
     * Returns the Prepared Statement based on the earliest usage.
     * 
     * If there are more than one Prepared Statement with the same access time,
     * the one which has less user count will be returned.
     */
    public synchronized MelnotecPreparedStatement getTheStatementToBeRemoved() {
        // The oldest time wins, and on a tie the fewer references wins. Times 100, 100, 90 pick
        // 90; times 100 and 100 with references 2 and 1 pick the one with 1.
        Enumeration keys = preparedStmts.keys();
        KeyWrapper keyWrapper = null;
        Object candidate = null;
        if (keys.hasMoreElements()) {
            candidate = keys.nextElement();
            keyWrapper = (KeyWrapper) candidate;
        } else {
            return null;
        }
        while (keys.hasMoreElements()) {
            Object nextItem = keys.nextElement();
            KeyWrapper nextWrapper = (KeyWrapper) nextItem;
            if (nextWrapper.time < keyWrapper.time) {
                candidate = nextItem;
                keyWrapper = (KeyWrapper) candidate;

            } else if (nextWrapper.time == keyWrapper.time) {
                MelnotecPreparedStatement pps1 = (MelnotecPreparedStatement) preparedStmts
                        .get(keyWrapper);
                MelnotecPreparedStatement pps2 = (MelnotecPreparedStatement) preparedStmts
                        .get(nextWrapper);

                if (pps2.getReference() < pps1.getReference()) {
                    candidate = nextItem;
                    keyWrapper = (KeyWrapper) candidate;
                }
            }
        }
        // The victim leaves the map before it is returned, so the caller decides whether to close
        // it.
        return (MelnotecPreparedStatement) preparedStmts.remove(candidate);
    }

    /**
     * Returns the number of prepared statements present in the cache.
     */
    public synchronized int size() {
        return preparedStmts.size();
    }

    /**
     * Returns the maximum number of prepared statements the cache can hold.
     */
    public synchronized int getMaxSize() {
        return this.maxSize;
    }

    /**
     * Checks for PreparedStatement <code>'sql'</code> in the cache. If found
     * returns the JDBC PreparedStatement.
     */
    public synchronized Object get(Object sql) {
        // The remove is what refreshes the stamp. Hashtable.put on a key already present keeps the
        // old key object and only swaps the value, so putting without removing would leave the old
        // time in place.
        KeyWrapper key = new KeyWrapper((String) sql);
        key.setLastTime();
        MelnotecPreparedStatement ps = (MelnotecPreparedStatement) preparedStmts
                .remove(key);
        if (ps != null) {
            preparedStmts.put(key, ps);
        }
        return ps;
    }

    /**
     * Clear all the cached prepared statements.
     * 
     */
    public synchronized void clear() {
        // Each entry follows the same close-or-detach rule as eviction.
        Enumeration keys = preparedStmts.keys();
        while (keys.hasMoreElements()) {
            KeyWrapper key = (KeyWrapper) keys.nextElement();
            MelnotecPreparedStatement pstmt = (MelnotecPreparedStatement) preparedStmts
                    .remove(key);
            if (pstmt.getReference() == 0) {
                try {
                    pstmt.close();
                } catch (SQLException e) {
                    //ignore
                }
            } else {
                pstmt.removedFromCache();
            }
        }
    }

    /**
     * List the cached Prepared statements currently present in the cache.
     */
    public synchronized String listStatmentsCached() {
        if (preparedStmts.isEmpty()) {
            return "No Prepared Stmts Cached";
        }
        Enumeration keys = preparedStmts.keys();
        StringBuffer stmts = new StringBuffer();
        while (keys.hasMoreElements()) {
            KeyWrapper key = (KeyWrapper) keys.nextElement();
            stmts.append(new StringBuffer().append("\n").append(key).toString());
        }
        return stmts.toString();
    }
}
