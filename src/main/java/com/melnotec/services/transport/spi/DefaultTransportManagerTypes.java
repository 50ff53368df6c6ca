package com.melnotec.services.transport.spi;

import java.util.Arrays;
import java.util.List;

/**
 * This publicInterface defines the default transport
 * types i.e. the default protocol types for which
 * transports are implemented
 * 
 * 
 */
public interface DefaultTransportManagerTypes {
    static final String TCP = "TCP";

    static final String RMI = "RMI";

    static final String HTTP = "HTTP";
    
    static final String UDP = "UDP";

    /**
     * Fixed-size list from Arrays.asList in the order TCP, RMI, HTTP, UDP; add or remove throws
     * UnsupportedOperationException.
     */
    final static List DEFAULT_TRANSPORT_LIST = Arrays.asList(new String[] { TCP, RMI, HTTP, UDP});

    /**
     * returns the list with all the default protocols
     * @return the List containing all default protocol types 
     */
    public List getDefaultTransportManagers();

}
