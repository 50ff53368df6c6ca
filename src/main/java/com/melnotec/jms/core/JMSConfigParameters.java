package com.melnotec.jms.core;

/**
 * Interface which has the list of JMS configuration parameters with default
 * values.
 */
public interface JMSConfigParameters {
    /**
     * Defaults only. Classes use these as constants or inherit them by implementing the interface.
     */
    public static final int DEFAULT_MAX_QUEUE_SIZE = -1;

    public static final int DEFAULT_NAMING_SERVICE_PORT = 9191;

    public static final int DEFAULT_CLIENT_PING_TIMEOUT = 90;

    public static final int DEFAULT_DB_CLEANUP_SLEEP_TIME = 600;
}
