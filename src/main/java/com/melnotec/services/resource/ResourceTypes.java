/*
 * Numeric codes for the kinds of configured resource. Each is given as an int for switch
 * statements and as an Integer for fields such as ResourceDetails.type. The codes run from 1 to 8
 * without gaps.
 */
package com.melnotec.services.resource;

public interface ResourceTypes {
    //constants pertaining to resource types
    public static final int MAIL_RESOURCE_INT = 1;
    /**
     * new Integer makes a distinct object, so compare these wrappers with equals or intValue
     * rather than ==.
     */
    public static final Integer MAIL_RESOURCE = new Integer(MAIL_RESOURCE_INT);

    public static final int DATA_SOURCE_INT = 2;
    public static final Integer DATA_SOURCE = new Integer(DATA_SOURCE_INT);

    public static final int CONNECTION_FACTORY_INT = 3;
    public static final Integer CONNECTION_FACTORY = new Integer(CONNECTION_FACTORY_INT);

    public static final int CONNECTOR_RESOURCE_INT = 4;
    public static final Integer CONNECTOR_RESOURCE = new Integer(CONNECTOR_RESOURCE_INT);

    public static final int JMS_RESOURCE_INT = 5;
    public static final Integer JMS_RESOURCE = new Integer(JMS_RESOURCE_INT);

    public static final int URL_RESOURCE_INT = 6;
    public static final Integer URL_RESOURCE = new Integer(URL_RESOURCE_INT);

    public static final int CLUSTERED_DATA_SOURCE_INT = 7;
    public static final Integer CLUSTERED_DATA_SOURCE = new Integer(CLUSTERED_DATA_SOURCE_INT);

    public static final int JMS_ADAPTER_INT = 8;
    public static final Integer JMS_ADAPTER = new Integer(JMS_ADAPTER_INT);
}
