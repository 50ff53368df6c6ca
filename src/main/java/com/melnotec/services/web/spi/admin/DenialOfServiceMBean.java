package com.melnotec.services.web.spi.admin;

import com.melnotec.services.admin.base.J2EEManagedObject;
import com.melnotec.services.web.ConfigModificationException;

import java.util.Map;

/**
 * Management interface for denial of service properties. 
 */
public interface DenialOfServiceMBean extends J2EEManagedObject {

    /**
     * Property names for saveDOSProperty and deleteDOSProperty. The stored string is what matters,
     * so changing a value renames the property even if the constant name stays the same.
     */
    public static final String URI_LENGTH = "uri_length";
    /**
     * This limits how many headers are allowed, not how large they are. Its string is
     * "header_numbers", which does not follow the constant name.
     */
    public static final String HEADER_LIMIT = "header_numbers";
    /**
     * This is the length of a single header, which getHeaderLength reports in bytes. It is
     * separate from HEADER_LIMIT, which counts headers.
     */
    public static final String HEADER_LENGTH = "header_length";
    /**
     * Named BODY_SIZE but stored as "content_size". getContentSize reports this limit in
     * kilobytes, while the URI and header lengths are in bytes.
     */
    public static final String BODY_SIZE = "content_size";
    /**
     * This is a count of requests rather than a size. Like the other properties, saveDOSProperty
     * takes it as an int.
     */
    public static final String KEEP_ALIVE_REQUEST = "keep_alive_request";

    /**
     * Whether denial of service is enabled for the WebContainer.
     *
     * @return true if denial of service is enabled, false otherwise.
     */
    boolean isDosEnabled();

    /**
     * Returns the request uri length in bytes of the WebContainer.
     *
     * @return int
     */
    int getUriLength();

    /**
     * Returns the header limit in numbers of the WebContainer.
     *
     * @return int
     */
    int getHeaderLimit();

    /**
     * Returns the header length in bytes of the WebContainer.
     *
     * @return int
     */
    int getHeaderLength();

    /**
     * Returns the content size in kilobytes of the WebContainer.
     *
     * @return int
     */
    int getContentSize();

    /**
     * Returns the number of keep alive requests of the WebContainer.
     *
     * @return int
     */
    int getKeepAliveRequest();

    /**
     * Sets the value for whether denial of service is enabled or not of the WebContainer
     *
     * @param dosEnabled whether denial of service to be enabled
     * @throws ConfigModificationException if the setting cannot be saved
     */
    void setDosEnabled(boolean dosEnabled) throws ConfigModificationException;

    /**
     * Sets the request uri length of the WebContainer
     *
     * @param length the request uri length to be set
     * @throws ConfigModificationException if the setting cannot be saved
     */
    void setUriLength(int length) throws ConfigModificationException;

    /**
     * Sets the header limit of the WebContainer
     *
     * @param length The header limit which needs to be set
     * @throws ConfigModificationException if the setting cannot be saved
     */
    void setHeaderLimit(int length) throws ConfigModificationException;

    /**
     * Sets header length of the WebContainer
     *
     * @param length The header length which needs to be set
     * @throws ConfigModificationException if the setting cannot be saved
     */
    void setHeaderLength(int length) throws ConfigModificationException;

    /**
     * Sets the content size value of the WebContainer
     *
     * @param length The content size which needs to be set
     * @throws ConfigModificationException if the setting cannot be saved
     */
    void setContentSize(int length) throws ConfigModificationException;

    /**
     * Sets the keep alive request of the WebContainer
     *
     * @param length The keep alive request of the WebContainer
     * @throws ConfigModificationException if the setting cannot be saved
     */
    void setKeepAliveRequest(int length) throws ConfigModificationException;

    /**
     * Adds DOS details to the WebContainer
     *
     * @param dosDetails Map containing DoS details
     * @throws ConfigModificationException if the setting cannot be saved
     */
    void saveDOSSettings(Map dosDetails) throws ConfigModificationException;

    /**
     * Adds DOS details to the WebContainer
     *
     * @param property A DoS property for which the value needs to be set
     * @param value Value corresponding to the property
     * @throws ConfigModificationException if the setting cannot be saved
     */
    void saveDOSProperty(String property, int value) throws ConfigModificationException;

    /**
     * Deletes DoS details from the WebContainer
     *
     * @param dosDetails Map containing DoS details
     * @throws ConfigModificationException if the setting cannot be saved
     */
    void deleteDOSSettings(Map dosDetails) throws ConfigModificationException;

    /**
     * Deletes DoS details from the WebContainer
     *
     * @param property A DoS property for which the value needs to be removed
     * @throws ConfigModificationException if the setting cannot be saved
     */
    void deleteDOSProperty(String property) throws ConfigModificationException;

}
