/*
 * Exposes a node's auto-start and exploded app names and its configuration as raw bytes.
 */
package com.melnotec.services.framework.config.node;

import java.io.Serializable;

public interface CreateNodeInfo extends Serializable{

    public String[] getAutoStartApps();

    public String[] getExplodedApps();

    public byte[] getConfiguration();

}
