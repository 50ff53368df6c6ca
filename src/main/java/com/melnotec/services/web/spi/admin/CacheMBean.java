package com.melnotec.services.web.spi.admin;

import com.melnotec.services.admin.base.J2EEManagedObject;
import com.melnotec.services.admin.base.StatisticsProvider;

import javax.management.NotificationBroadcaster;

/**
 * This is responsible for exposing mgt. operations on cache object.
 */
public interface CacheMBean extends J2EEManagedObject, NotificationBroadcaster, StatisticsProvider {
    /**
     *
     * @return Maximum cache size.
     */
    long getCacheSize();

    /**
     *
     * @return Maximum size of cacheable file.
     */
    long getMaxFileCachableSize();

    /**
     *
     * @return Cacheable file extensions.
     */
    String[] getCachableFileExtensions();

    /**
     * Sets Maximum cache size.
     *
     * @param iCacheSize
     * @throws IllegalArgumentException if cacheSize is less than zero.
     */
    void setCacheSize(long iCacheSize) throws IllegalArgumentException;

    /**
     * Sets Maximum cachable file size.
     *
     * @param iFileSize
     * @throws IllegalArgumentException if fileSize is less than zero.
     */
    void setMaxFileCachableSize(long iFileSize) throws IllegalArgumentException;

    /**
     * Sets cachable file extensions.
     *
     * @param iExtn
     */
    void setCachableFileExtensions(String[] iExtn);

    /**
     *
     * @param iCacheSize
     * @param iFileSize
     * @throws IllegalArgumentException if cacheSize or fileSize is less than zero.
     */
    void setSizes(long iCacheSize, long iFileSize) throws IllegalArgumentException;
}
