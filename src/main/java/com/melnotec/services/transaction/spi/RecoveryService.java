package com.melnotec.services.transaction.spi;

import com.melnotec.services.framework.Service;

/**
 * A service interface to recveover transactions and to
 * get pending transactions count ant succesfully recovered
 * transactions.
 *
 */
public interface RecoveryService extends Service {

    /**
     * Key for 'recover transaction' enablement
     */
    public static final String AUTO_RECOVER = "auto-recover";

    /**
     * Recover a specified resource transactions, failing which were logged
     * to the txn journal - implemented only when txn service is jta enabled
     * @param resName
     */
    public void recover(String resName);

    /**
     * Get Recovered Transactions Stats Since Startup of service.
     * @param resName resourceName
     * @return
     */
    public abstract long getRecoveredTransactionCount(String resName);

    /**
     * Get Recovered Transactions Stats Since Startup of service.
     * @return
     */
    public abstract long getRecoveredTransactionCount();

    /**
     * Get Pending Transactions Stats Since Startup of service
     * @param resName Resource Name
     * @return
     */
    public abstract long getPendingTransactionCount(String resName);

    /**
     * Get Pending Transactions Stats Since Startup of service
     * @return
     */
    public abstract long getPendingTransactionCount();
}
