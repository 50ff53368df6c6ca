package com.melnotec.services.transaction.spi;

import com.melnotec.services.framework.ManageableService;
import com.melnotec.services.transaction.recovery.XAResourceInfo;

import java.io.PrintWriter;
import java.util.Properties;

import javax.transaction.TransactionManager;
import javax.transaction.UserTransaction;

/**
 * A Interface to express the methods that need to be supported by container
 * for its transaction manager along with administration method signatures.
 *
 */
public interface TransactionService extends ManageableService {

    /**
     * Key for Transactin time out. Value is seconds
     * Type of Value : Integer
     */
    public static final String TRANSACTION_TIME_OUT = "transaction-timeout-seconds";
    /**
     * Key for Transactin time out. Value is seconds
     * Type of Value : Integer
     */
    public static final String DEFAULT_TRANSACTION_TIME_OUT = "default-transaction-timeout";
    /**
     * Key for Transactin Journalling key.
     * Type of Value : Boolean
     */
    public static final String TRANSACTION_JOURNALING_ENABLED = "transaction-journaling-enabled";



    /**
     * Obtain a tranaction manager object.
     *
     * @return TransactionManager
     */
    public TransactionManager getTransactionManager();

    /**
     * Obtain a user transaction object.
     * Different UserTransaction objects should be returned for different calls
     * @return UserTransaction
     */
    public UserTransaction getUserTransaction();

    /**
     * Is IIOP Transactin Propagation Enabled?
     * @return boolean is iiop Transaction Propagation enabled?
     */
    public boolean isIIOPEnabled();

    /**
     * Writes the status of the transaction service to the given writer.
     */
    public void printStatus(PrintWriter writer);

    /**
     * Same as printStatus(PrintWriter), with an extra Properties argument whose keys are read by
     * the implementation.
     */
    public void printStatus(PrintWriter writer, Properties p );

    /**
     * Count of user transactions started for the named resource.
     */
    public abstract long getStartedUserTransactionCount(String resName);

    /**
     * Count of user transactions committed for the named resource.
     */
    public abstract long getCommittedUserTransactionCount(String resName);

    /**
     * Returned as int, unlike the long started and committed counts, so callers that combine them
     * have to widen it.
     */
    public abstract int getRolledbackUserTransactionCount(String resName);

    /**
     * Resets the user transaction statistics kept for the named resource.
     */
    public abstract void resetUTStats(String resName);

    /**
     * Enlists the XAResources for Recovery and Journalling purposes.
     * For the supported XAResource information, refer 'XAResourceInfo' class.
     * @param resInfo The holder class for the XAResource
     */
    public void enlistXAResourceInfo(XAResourceInfo resInfo);

    /**
     * Is Transaction Journalling Enabled
     * @return
     */
    public boolean isTransactionJournallingEnabled();

    /**
     * Set Journalling Enabled will dynamically enable the journalling
     *
     * @param isEnabled
     */
    public void setTransactionJournalling(boolean isEnabled);
}
