package com.melnotec.naming;

import com.melnotec.naming.cluster.listener.BindInfo;
import com.melnotec.naming.cluster.notification.NamingNotification;
import com.melnotec.services.cluster.PropogateFlag;
import com.melnotec.services.cluster.spi.ClusterNotificationListener;
import com.melnotec.services.cluster.spi.ClusterService;
import com.melnotec.services.framework.kernel.ServerKernelImpl;
import com.melnotec.util.messages.PLogger;

import javax.naming.ContextNotEmptyException;
import javax.naming.NameNotFoundException;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.NotContextException;

/**
 *
 * The naming server. It keeps all bindings of the server in the naming tree
 * (NamingTreeNode) and is exported by the naming service, so that clients
 * reach it through its RMI stub. The server side local contexts use it
 * directly.
 * <p>
 * All names are full names relative to the root of the tree. A lookup of a
 * context returns null; the caller builds a context for the name.
 * 
 */
public class RemoteNamingServerImpl implements RemoteNamingServer {

    private static PLogger logger = PLogger.getLogger(RemoteNamingServerImpl.class.getName());

    protected NamingTreeNode root = NamingTreeNode.getRootNode();

    /**
     * Set on the naming server that clients reach while the node is in a cluster: their binds,
     * rebinds and unbinds are passed to the other nodes.
     */
    private boolean clustered;

    void setClustered(boolean clustered) {
        this.clustered = clustered;
    }

    /**
     * Hands a naming change to the cluster service, unless it came from another node
     * (PropogateFlag set).
     */
    private void propagate(String type, Object userData) {
        if (!clustered || Boolean.TRUE.equals(PropogateFlag.getValue()))
            return;
        try {
            ClusterService cs = (ClusterService) ServerKernelImpl.getDefaultKernel().getServiceBus().getService("ClusterService");
            cs.propogateNotification(new NamingNotification(ClusterNotificationListener.NAMING, type, userData));
        } catch (Exception e) {
            logger.logMessage("J2EE9999V", "Naming change [" + type + "] not passed to the cluster : " + e.getMessage());
        }
    }

    /**
     * Looks up the object. Returns null if the name is a context.
     */
    public Object lookup(String name) throws NamingException {
        logger.debug("lookup [{0}]", name);
        synchronized (root) {
            NamingTreeNode node = root.get(name);
            if (node.isParentNode())
                return null;
            return node.getObject();
        }
    }

    public void bind(String name, Object object) throws NamingException {
        logger.debug("bind [{0}]", name);
        synchronized (root) {
            root.put(name, object);
        }
        propagate("BIND", new BindInfo(name, object));
    }

    public void rebind(String name, Object object) throws NamingException {
        logger.debug("rebind [{0}]", name);
        synchronized (root) {
            try {
                NamingTreeNode node = root.get(name);
                if (node.isParentNode())
                    throw new NamingException("[" + name + "] is a context in Naming Service");
                root.remove(name);
            } catch (NameNotFoundException e) {
                // not bound yet
            }
            root.put(name, object);
        }
        propagate("REBIND", new BindInfo(name, object));
    }

    public void unbind(String name) throws NamingException {
        logger.debug("unbind [{0}]", name);
        synchronized (root) {
            root.remove(name);
        }
        propagate("UNBIND", name);
    }

    public void rename(String oldName, String newName) throws NamingException {
        synchronized (root) {
            if (!root.rename(oldName, newName))
                throw new NamingException("Can rename only if the difference in old and new name is only at the last name");
        }
    }

    public void destroySubcontext(String name) throws NamingException {
        synchronized (root) {
            NamingTreeNode node = root.get(name);
            if (!node.isParentNode())
                throw new NotContextException("[" + name + "] is not a context in Naming Service");
            if (!node.isEmpty())
                throw new ContextNotEmptyException("[" + name + "] is not empty");
            root.remove(name);
        }
    }

    public void createSubcontext(String name) throws NamingException {
        synchronized (root) {
            root.putParentNode(name);
        }
    }

    public NamingEnumeration list(String name) throws NamingException {
        synchronized (root) {
            return getList(name).listEnumerator();
        }
    }

    public NamingEnumeration listBindings(String name) throws NamingException {
        synchronized (root) {
            return getList(name).bindingEnumerator();
        }
    }

    private NamingTreeNodeList getList(String name) throws NamingException {
        NamingTreeNode node = root.get(name);
        if (!node.isParentNode())
            throw new NotContextException("[" + name + "] is not a context in Naming Service");
        return (NamingTreeNodeList) node.getObject();
    }
}
