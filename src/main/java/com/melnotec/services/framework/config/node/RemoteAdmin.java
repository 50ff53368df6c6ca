package com.melnotec.services.framework.config.node;

import com.melnotec.services.framework.exception.ConfigException;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The remote object of a host's remote admin service (RemoteAdminImpl). RemoteAdminServiceImpl
 * calls its methods by name on the stub the host hands out on RemoteAdminService.RS_PORT.
 */
public interface RemoteAdmin extends Remote {

    /** Creates a node: type StandAloneServer, JMSServer or Cluster (the cluster kind under "type" in props). */
    boolean configure(String type, String nodeName, String belongsToCluster, Map props) throws RemoteException, ConfigException;

    boolean deleteConfigured(String type, String nodeName) throws RemoteException, ConfigException;

    /** Starts a node of this host; the delegate follows the node's process. */
    RequestStatusDelegate _start(String type, String nodeName, Map props) throws RemoteException, ConfigException;

    void uploadConfig(String clusterName, String node, String ipAddress, Map props) throws RemoteException, ConfigException;

    List listAll(String type) throws RemoteException;

    Map getLoginInfo() throws RemoteException;

    Map listDetails(String type, String nodeName, List configInfoNames) throws RemoteException;

    Map listNodeDetails(String type, Set nodeNames, List configInfoNames) throws RemoteException;
}
