package com.melnotec.resource.njdbc.xa;

/**
 * A statement kept in the PreparedStatementCache. The cache counts the callers using it, and
 * closes it only when it has left the cache and no caller uses it any more.
 */
public interface CacheableStatement {

	/**
	 * A caller has taken the statement.
	 */
	public void incrementReference();

	/**
	 * A caller has given the statement back.
	 */
	public void decrementReference();

	/**
	 * Number of callers using the statement now.
	 */
	public int getReference();

	/**
	 * The cache has dropped the statement.
	 */
	public void removedFromCache();
}
