package com.melnotec.services.security.spi.admin;

import com.melnotec.services.admin.base.J2EEManagedObject;
import com.melnotec.services.framework.exception.ConfigException;

import java.util.Map;

/**
 * Management interface of a JAAS Login Module. initOptions are the options passed while
 * initializing the LoginModule. The flag property specifies whether REQUIRED or SUFFICIENT
 * etc. are the flags associated with the LoginModule.
 */

public interface LoginModuleMBean extends J2EEManagedObject {
    /**
     * There is no setter for the class name, only for options and flag.
     */
    public String getClassName();

    public Map getInitOptions();

    /**
     * Changes may be rejected with ConfigException, leaving the previous options in use.
     */
    public void setInitOptions(Map options)throws ConfigException;

    public String getFlag();

    /**
     * The flag is a plain String, so its value is not checked by the type.
     */
    public void setFlag(String flag) throws ConfigException;
}
