package com.melnotec.services.web.spi.admin;

import com.melnotec.services.admin.base.J2EEManagedObject;
import com.melnotec.services.web.ConfigModificationException;
import com.melnotec.services.web.MaskedFiles;

import java.util.List;

/**
 * Provides methods to access info about masked files.
 */
public interface MaskingFilesMBean extends J2EEManagedObject{
    /**
     * Provide masked info at virtual host level.
     *
     * @return Default MaskedFile
     */
    MaskedFiles getDefaultMaskedFiles();

    /**
     * Sets Default Masked Files at virtual host level.
     *
     * @param iMaskedFiles
     * @throws ConfigModificationException
     */
    void setDefaultMaskedFiles(MaskedFiles iMaskedFiles) throws ConfigModificationException;

    /**
     * Provides Masked Info for a given context root for a given host
     *
     * @param iHostName
     * @param iContextRoot
     * @return MaskedFiles
     */
    MaskedFiles getMaskedFiles(String iHostName, String iContextRoot);

    /**
     * Provides Masked Info for a given context root
     *
     * @param iContextRoot
     * @return List
     */
    List getMaskedFiles(String iContextRoot);

    /**
     * Masked Files at Context Root Level
     *
     * @param iContextRoot
     * @param iMaskedFiles
     * @throws ConfigModificationException
     */
    void setMaskedFiles(String iContextRoot, MaskedFiles iMaskedFiles)
            throws ConfigModificationException;

    /**
     * Masked Files at an alias level.
     *
     * @param iAlias
     * @param iMaskedFiles
     * @throws ConfigModificationException
     */
    void setAliasMaskedFiles(String iAlias, MaskedFiles iMaskedFiles)
            throws ConfigModificationException;

    /**
     * Sets Masked Files at context root level.
     *
     * @param iContextRoot
     * @param iMaskedFilesList
     * @throws ConfigModificationException
     */
    void setMaskedFiles(String iContextRoot, List iMaskedFilesList) throws ConfigModificationException;

    /**
     * Deletes Masked Files  at context root level.
     *
     * @param iContextRoot
     * @param iMaskedFiles
     * @throws ConfigModificationException
     */
    void deleteMaskedFiles(String iContextRoot, MaskedFiles iMaskedFiles)
            throws ConfigModificationException;

    /**
     * Deletes Masked Files at virtual host level.
     *
     * @param iMaskedFiles
     * @throws ConfigModificationException
     */
    void deleteDefaultMaskedFiles(MaskedFiles iMaskedFiles) throws ConfigModificationException;
}
