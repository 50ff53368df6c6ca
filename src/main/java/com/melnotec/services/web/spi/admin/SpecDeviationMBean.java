package com.melnotec.services.web.spi.admin;

import com.melnotec.services.admin.base.J2EEManagedObject;
import com.melnotec.services.web.ConfigModificationException;

/**
 * Provides Web specification deviation setup methods.
 */
public interface SpecDeviationMBean extends J2EEManagedObject {
    /**
     * Indicates whether default JSP impports are enabled.
     *
     * @return true, if default jsp imports enabled.
     */
    boolean isDefaultJspImportsEnabled();

    /**
     * @return set of imports provided for JSPs
     */
    String getDefaultJspImports();

    /**
     * @return Buffer size available of jsps.
     */
    int getJspBufferSize();

    /**
     * Indicates whether tomcat mode is enabled.
     * @return true if enabled.
     */
    boolean isTomcatModeEnabled();

    /**
     * Indicates whether JSP parsing is strict or lazy.
     *
     * @return true, if strict
     */
    boolean isJspParsingStrict();

    /**
     * Indicates where leading <tt>/</tt> in path is strict in getResource and getResourceAsStream
     *
     * @return true, if strict
     */    
    boolean isLeadSlashInGetResourceStrict();

    /**
     * Enable default jsp imports.
     *
     * @param iFlag
     * @throws ConfigModificationException
     */
    void enableDefaultJspImports(boolean iFlag) throws ConfigModificationException;

    /**
     * Sets default jsp imports to be provided for jsps.
     * @param iImport
     * @throws ConfigModificationException
     */
    void setDefaultJspImports(String iImport) throws ConfigModificationException;

    /**
     * Sets JSP buffer size (KBs).
     *
     * @param iSize
     * @throws ConfigModificationException
     */
    void setJspBufferSize(int iSize) throws ConfigModificationException;


    /**
     * sets the tomcat mode.
     *
     * @param iFlag
     * @throws ConfigModificationException
     */
    void setTomcatMode(boolean iFlag) throws ConfigModificationException;

    /**
     * Sets JSP parsing as whether it has to be strictly followed.
     *
     * @param iFlag
     * @throws ConfigModificationException
     */
    void setJspParsing(boolean iFlag) throws ConfigModificationException;

    /**
     * Sets leading <tt>/</tt> in path strict in getResource and getResourceAsStream
     *
     * @param iFlag
     * @throws ConfigModificationException
     */
   void setLeadSlashInGetResource(boolean iFlag) throws ConfigModificationException;
}
