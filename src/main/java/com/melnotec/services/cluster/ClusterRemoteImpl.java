package com.melnotec.services.cluster;

import com.melnotec.services.cluster.spi.ClusterRemoteInterface;
import com.melnotec.services.cluster.spi.Notification;
import com.melnotec.util.cluster.SessionArchive;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

/**
 * The remote object of the cluster service, bound at _MelnotecInternalBindings/_ClusterService:
 * the other nodes and the clustered naming clients ask it for the alive nodes, its boot time and
 * hand it notifications. The web, EJB and JMS containers are not in the tree, so their calls
 * answer with nothing.
 */
public class ClusterRemoteImpl implements ClusterRemoteInterface {

    private ClusterServiceImpl service;

    public ClusterRemoteImpl(ClusterServiceImpl service) {
        this.service = service;
    }

    public Long getBootTime() throws RemoteException {
        return new Long(service.getBootTime());
    }

    /** No deploy service is in the tree: no applications. */
    public List getDeployedApps() throws RemoteException {
        return new ArrayList();
    }

    public List getRunningApps() throws RemoteException {
        return new ArrayList();
    }

    public void handleNotification(Notification notification) throws ServiceException, RemoteException {
        service.handleNotification(notification);
    }

    public List getAliveNodesOfType(int nodeType, boolean onlyServicePort) throws ServiceException, RemoteException {
        return service.getAliveNodesOfType(nodeType);
    }

    /** How many times this node saw another one go down. */
    public Integer getNumberOfTimesNodeWentDown() throws RemoteException {
        return new Integer(service.getTimesNodesWentDown());
    }

    public boolean handleHttpSessionStateChange(String contextId, String id, int action, Object value, boolean isNew,
            long timeInSeconds, boolean trackHttpVersion) throws RemoteException {
        return false;
    }

    public Object getHttpSessionSyncInfo() throws RemoteException {
        return null;
    }

    public SessionArchive getSessionBeanSyncInfo() throws RemoteException {
        return null;
    }

    public void handleSessionBeanStateChange(String keyForMap, byte[] serializedKeyObject, long lastAccessTime,
            int lastRequestHandledTime) throws RemoteException {
    }

    public Object handleJMSSynchup(String destination, Object[] args) throws ServiceException, RemoteException {
        return null;
    }

    public Object handleJMSDelivery(String destination, Object[] args) throws ServiceException, RemoteException {
        return null;
    }

    public Object getJMSSynchInfo() throws ServiceException, RemoteException {
        return null;
    }

    public List getAppSyncInfo() throws RemoteException {
        return new ArrayList();
    }

    public void handleTimerStateChange(String serializedTimerInfo, Object[] arguments) throws RemoteException {
    }
}
