package com.melnotec.services.cluster.spi;

/**
 * Listener for notifications propagated across the cluster. The constants
 * identify the source of a notification.
 *
 */
public interface ClusterNotificationListener {

	public static final String APPLICATION = "source-application";
	public static final String NAMING = "source-naming";
	public static final String RESOURCE = "source-resource";
	public static final String MAIL = "source-mail";
	public static final String SECURITY = "source-security";
	public static final String JMS = "source-jms";
	/**
	 * Unlike the other constants, this one has no source- prefix. Keep these values unchanged,
	 * since they identify the notification source.
	 */
	public static final String CONNECTOR = "connector";
	public static final String URL = "source-url";
	
	public void handleNotification(Notification notification) throws Exception;

}
