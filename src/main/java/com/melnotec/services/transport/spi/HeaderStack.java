package com.melnotec.services.transport.spi;

import java.io.Serializable;
import java.util.Collection;
import java.util.Map;

/**
 * A colleciton responsible for holding headers associated with a
 * <code>Payload</code>
 * 
 *
 */
public interface HeaderStack extends Collection, Cloneable, Serializable {
    /**
     * Each Layer and Interceptor has a name identifying them when the header
     * for them are added to the <code>HeaderStack</code>. To reterive this
     * headers back this name has to be provided and
     * 
     * @param name the identifier for the Header
     * 
     * @return header based on the name, null otherwise
     */
    Header getHeader(String name);

    /**
     * Returns all the headers added for the layers and interceptors. It should
     * not add the contol headers added by the control layers
     * 
     * @return added headers in a form of Map. Where key is layerName or
     *         Interceptor name and value is the header associted with that
     *         layer.
     */
    Map getHeaderMap();

    /**
     * returns the control headers added. The order is FIFO
     * 
     * @return
     */
    Map getControlHeaderMap();

    /**
     * Header added for the layers and interceptors
     * 
     * @param name name associated with <code>Header</code>, which should
     *        be used while queiring in future.
     * @param header the header object
     */
    void addHeader(String name, Header header);

    /**
     * Header associated to the particular layer or interceptor identified by
     * the name, is removed from the <code>HeaderStack</code>
     * 
     * @param name
     * @return
     */
    Header removeHeader(String name);

    /**
     * Control headers added.
     * 
     * @param name
     * @param header
     */
    void addControlHeader(String name, Header header);

    /**
     * returns and removes controlheader based on the name
     * 
     * @param name the name associated with controlheader
     * @return <code>Header<code> if exists. null if the
     * name does not have a associated header
     */
    Header removeControlHeader(String name);

    /**
     * Queries the controlHeader associated with the name
     * 
     * @param name
     * @return
     */
    Header getControlHeader(String name);

    /**
     * Redeclared from Collection, where clear is an optional operation; an implementation that
     * does not support it may throw UnsupportedOperationException.
     */
    void clear();
    
    /**
     * Public clone with no checked exception, unlike Header.clone, so a stack can be copied
     * without a try block. Whether the headers inside are copied as well depends on the
     * implementation.
     */
    Object clone();
}
