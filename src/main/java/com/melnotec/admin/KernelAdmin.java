/*
 * Exposes the server kernel's service lifecycle over JMX by passing each call straight to the
 * ServerKernelImpl given at construction, with the kernel's exceptions propagating unchanged. The
 * getters for started and stopped services and for kernel properties return fresh copies, so a
 * caller that changes them alters nothing in the kernel.
 */
package com.melnotec.admin;

import com.melnotec.services.admin.base.J2EEManagedObjectImpl;
import com.melnotec.services.framework.ServicesInfo;
import com.melnotec.services.framework.exception.KernelException;
import com.melnotec.services.framework.exception.ServiceInitializationException;
import com.melnotec.services.framework.exception.ServiceStartException;
import com.melnotec.services.framework.exception.ServiceStopException;
import com.melnotec.services.framework.kernel.ServerKernelImpl;
import com.melnotec.services.j2ee.spi.admin.KernelMBean;

import java.util.HashSet;
import java.util.Properties;
import java.util.Set;

/**
 * The management interface of the server kernel, used by the kernel shell.
 * It hands every call on to the kernel.
 */
public class KernelAdmin extends J2EEManagedObjectImpl implements KernelMBean {

    /**
     * Set once by the constructor and never null-checked; a null kernel makes every method throw
     * NullPointerException.
     */
    private ServerKernelImpl kernel;

    public KernelAdmin(ServerKernelImpl kernel) {
        this.kernel = kernel;
    }

    public void startService(String serviceName, Properties props)
            throws ServiceInitializationException, ServiceStartException {
        kernel.startService(serviceName, props);
    }

    public void stopService(String serviceName, Properties props) throws ServiceStopException {
        kernel.stopService(serviceName, props);
    }

    public void addService(String serviceName, String serviceClass, String serviceInterface, String serviceImpl,
            Set dependencies, Set optionalDeps, Properties serviceProps) throws KernelException {
        kernel.addService(serviceName, serviceClass, serviceInterface, serviceImpl, dependencies, optionalDeps, serviceProps);
    }

    public void removeService(String serviceName, Properties props) throws KernelException {
        kernel.removeService(serviceName, props);
    }

    public ServicesInfo getServicesInfo() {
        return kernel.getServicesInfo();
    }

    public Set getStartedServices() {
        // A new HashSet holding the kernel's current entries, a snapshot that does not follow
        // later starts or stops.
        return new HashSet(kernel.getStartedServices());
    }

    public Set getStoppedServices() {
        return new HashSet(kernel.getStoppedServices());
    }

    public Properties getKernelProperties() {
        // putAll copies the entries the kernel's map holds into a new Properties; changes to the
        // result do not reach the kernel.
        Properties props = new Properties();
        props.putAll(kernel.getKernelProperties());
        return props;
    }
}
