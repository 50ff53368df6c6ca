/*
 * Defines string keys for transport configuration properties and integer default values, all as
 * constants readable without any instance. Each key is matched to its default only by naming,
 * since nothing in the interface links the two.
 */
package com.melnotec.services.transport.config;

/**
 * @Interface TransportPropertiesList provides transport configuration properties
 */

public interface TransportPropertiesList {
	/**
	 * Key for the export port
	 */
	public static final String EXPORT_PORT="export-port";

	/**
	 * Keys are spelled with hyphens, so lookups must use these exact strings rather than the
	 * constant names.
	 */
	public static final String SSL_EXPORT_PORT="ssl-export-port";
	public static final String MAX_CONCURRENT_THREADS="max-concurrent-threads";
	public static final String METHOS_TIMEOUT_SECONDS = "method-timeout-seconds";
	public static final String SOCKET_POOL_SIZE="socket-pool-size";
	public static final String SOCKET_TIMEOUT_SECONDS = "socket-timeout-seconds";
	public static final String SEND_BUFFER_BYTES = "send-buffer-bytes";
	public static final String RECV_BUFFER_BYTES = "receive-buffer-bytes";
	public static final String SOCKET_CONNECT_RETRIALS = "socket-connect-retrials";
	public static final String DATA_SEND_RETRIALS = "data-send-retrials";
	public static final String ACCEPT_BACKLOG = "accept-backlog";
	
	/**
	 * Defaults are ints, while values read through a Properties key arrive as strings and must be
	 * parsed before use.
	 */
	public static final int DEFAULT_EXPORT_PORT = 0;
	public static final int DEFAULT_SSL_EXPORT_PORT = 0;
	public static final int DEFAULT_MAX_CONCURRENT_THREADS = -1;
	public static final int DEFAULT_MAX_METHOD_TIMEOUT = -1;
	public static final int DEFAULT_MAX_SOCKET_POOL_SIXE = 2;
	public static final int  DEFAULT_SOCKET_TIMEOUT = 0;
	public static final int DEFAULT_SEND_BUFFER_SIZE = 8192;
	public static final int DEFAULT_RECV_BUFFER_SIZE = 8192;
	public static final int DEFAULT_SOCKET_CONNECT_RETRIALS = 0;
	public static final int DEFAULT_DATA_SEND_RETRIALS = 1;
	public static final int DEFAULT_ACCEPT_BACKLOG = 50;
}
