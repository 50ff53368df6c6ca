package com.melnotec.jms.server;

import com.melnotec.admin.RemoteMBeanWrapper;
import com.melnotec.services.admin.base.J2EEManagedObjectImpl;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.management.ObjectName;

/**
 * The management objects of one kind of the server's client objects (sessions, consumers,
 * producers, durable subscribers) under a connection, session or topic: made and registered
 * under the JMS server MBean as the objects come, unregistered as they go or when their parent's
 * management object is unregistered. Guarded by the JMS server's management object.
 */
class AdminCache {

    /** Makes the management object of the client object of the ID. */
    interface Maker {
        J2EEManagedObjectImpl make(String id);
    }

    private JMSServerAdmin owner;

    private Class iface;

    private String type;

    /** ID vs its management object */
    private Map admins = new LinkedHashMap();

    AdminCache(JMSServerAdmin owner, Class iface, String type) {
        this.owner = owner;
        this.iface = iface;
        this.type = type;
    }

    /**
     * The management objects of the open objects of those IDs, in their order; those of the
     * objects no longer open are unregistered.
     */
    List admins(List openIDs, Maker maker) {
        synchronized (owner) {
            for (Iterator it = admins.entrySet().iterator(); it.hasNext();) {
                Map.Entry e = (Map.Entry) it.next();
                if (!openIDs.contains(e.getKey())) {
                    it.remove();
                    owner.unregister(e.getValue());
                }
            }
            List result = new ArrayList();
            for (Iterator it = openIDs.iterator(); it.hasNext();) {
                String id = (String) it.next();
                J2EEManagedObjectImpl admin = (J2EEManagedObjectImpl) admins.get(id);
                if (admin == null) {
                    admin = maker.make(id);
                    admins.put(id, admin);
                    owner.register(admin, iface, type, id);
                }
                result.add(admin);
            }
            return result;
        }
    }

    /** The management object of the ID among those of the open objects, or null. */
    J2EEManagedObjectImpl admin(List openIDs, Maker maker, String id) {
        synchronized (owner) {
            List all = admins(openIDs, maker);
            int i = openIDs.indexOf(id);
            return i < 0 ? null : (J2EEManagedObjectImpl) all.get(i);
        }
    }

    /** Unregisters the management objects; their parent's is unregistered. */
    void clear() {
        synchronized (owner) {
            for (Iterator it = admins.values().iterator(); it.hasNext();)
                owner.unregister(it.next());
            admins.clear();
        }
    }

    /** The remote proxies of the management objects, in an array of the given type. */
    static Object[] remote(List admins, Object[] array) {
        List proxies = new ArrayList();
        try {
            for (Iterator it = admins.iterator(); it.hasNext();)
                proxies.add(RemoteMBeanWrapper.getRemoteProxy(it.next()));
        } catch (RemoteException e) {
            throw new IllegalStateException("Could not export the MBean: " + e.getMessage());
        }
        return proxies.toArray(array);
    }

    /** The ObjectNames of the registered management objects. */
    static ObjectName[] objectNames(List admins) {
        List names = new ArrayList();
        for (Iterator it = admins.iterator(); it.hasNext();) {
            ObjectName on = ((J2EEManagedObjectImpl) it.next()).getObjectName();
            if (on != null)
                names.add(on);
        }
        return (ObjectName[]) names.toArray(new ObjectName[0]);
    }
}
