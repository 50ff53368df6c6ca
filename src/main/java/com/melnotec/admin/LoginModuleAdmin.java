package com.melnotec.admin;

import com.melnotec.services.admin.base.J2EEManagedObjectImpl;
import com.melnotec.services.framework.exception.ConfigException;
import com.melnotec.services.security.LoginModuleData;
import com.melnotec.services.security.spi.admin.LoginModuleMBean;

import java.util.HashMap;
import java.util.Map;

/**
 * A login module of a realm, as security-config.xml has it; a change of its options or flag is
 * written there and takes effect for the realm's next logins.
 */
public class LoginModuleAdmin extends J2EEManagedObjectImpl implements LoginModuleMBean {

    private RealmAdmin realm;

    private LoginModuleData data;

    LoginModuleAdmin(RealmAdmin realm, LoginModuleData data) {
        this.realm = realm;
        this.data = data;
    }

    LoginModuleData getData() {
        return data;
    }

    public String getClassName() {
        return data.getClassName();
    }

    public Map getInitOptions() {
        return data.getOptions() == null ? new HashMap() : new HashMap(data.getOptions());
    }

    public void setInitOptions(Map options) throws ConfigException {
        replace(new LoginModuleData(data.getClassName(), data.getFlag(), options));
    }

    public String getFlag() {
        return data.getFlag();
    }

    public void setFlag(String flag) throws ConfigException {
        replace(new LoginModuleData(data.getClassName(), flag, data.getOptions()));
    }

    /**
     * Writes the realm with the module's new data; a refused write keeps the old.
     */
    private void replace(LoginModuleData changed) throws ConfigException {
        LoginModuleData old = data;
        data = changed;
        try {
            realm.save();
        } catch (ConfigException e) {
            data = old;
            throw e;
        }
    }
}
