package com.melnotec.admin;

import com.melnotec.services.admin.base.J2EEManagedObjectImpl;
import com.melnotec.services.admin.base.PortMBean;

/**
 * A port the server listens on, with its type from PortTypes.
 */
public class PortAdmin extends J2EEManagedObjectImpl implements PortMBean {

    private String type;

    private int port;

    public PortAdmin(String type, int port) {
        this.type = type;
        this.port = port;
    }

    public int getPort() {
        return port;
    }

    public String getType() {
        return type;
    }
}
