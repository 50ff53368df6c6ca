package com.melnotec.services.framework.kernel;

import com.melnotec.services.framework.ConfigurableService;
import com.melnotec.services.framework.ReconfigurableService;
import com.melnotec.services.framework.ServerKernel;
import com.melnotec.services.framework.Service;
import com.melnotec.services.framework.ServiceData;
import com.melnotec.services.framework.ServiceEvent;
import com.melnotec.services.framework.ServiceEventListener;
import com.melnotec.services.framework.ServicesInfo;
import com.melnotec.services.framework.config.xml.XMLConfigManager;
import com.melnotec.services.framework.exception.ConfigException;
import com.melnotec.services.framework.exception.ServiceInitializationException;
import com.melnotec.services.framework.exception.ServiceStartException;
import com.melnotec.services.framework.exception.ServiceStopException;
import com.melnotec.util.loader.ProtonURLClassLoader;
import com.melnotec.util.messages.PLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * This class is responsible for starting,stopping,listing,instantiating new Services
 * and hence its life cycle management.This maintains a map of running Services, map of
 * running service data,map of stopped service data and a list of Services to maintain
 * the shutdown order. <br>
 *
 */
 public class LifeCycleManager {
    /**
     * Logger instance.
     */
    private PLogger logger = 
               PLogger.getLogger(LifeCycleManager.class.getName());

    /**
     * reference of server kernel.
     */
    private ServerKernel kernel;

    /**
     * reference of ServiceInfos.
     */
    private ServicesInfo servicesInfo;

    /**
     * This maps holds the map of running Services.
     */
    private Map runningServices = new HashMap();

    /**
     * this map holds the ServiceDatas corresponding to  each service. 
     */
    private Map runningServiceData = new HashMap();

    /**
     * maps holds the map of stopped Services.
     */
    private Map stoppedServiceData = new HashMap();

    /**
     * this list holds the instances of Services.
     */
    private List shutDownOrder = new ArrayList();

    /**
     * instance of ServiceContext.
     */
    private ServiceContextImpl serviceContext;

    /**
     * the Set object containing the Reconfigurable Services.
     */
    private Set reconfigurableServices = new HashSet();

    /**
     * this method instantiates the reference objects required for the 
     * initialization of the LifeCycleManager.
     * @param kernel reference of the ServerKernel .
     */
    public LifeCycleManager(ServerKernel kernel) {
        this.kernel = kernel;
        servicesInfo = 
                this.kernel.getConfigManager().getServicesInfo();
        serviceContext = new ServiceContextImpl(this.kernel);
    }

    /**
     * this method returns the reference of running services.
     * @return the running services as Map.
     */
    Map getRunningServices() {
        return runningServices;
    }

    /**
     * this method returns the reference of reconfigure services.
     * @return the reconfigure services as Set.
     */
    Set getReconfigurableServices() {
        return reconfigurableServices;
    }

    /**
     * this method returns the reference of stopped services.
     * @return the stopped services as Set.
     */
    Set getStoppedServices() {
        return this.stoppedServiceData.keySet();
    }

    /**
     * This method is responsible for starting all the given services and it checks the
     * dependencies of these service and then starts all 
     * the services in the specified order(if service1 is dependent on service2, then service2
     * will be started first then service1).
     * @param serviceNames names of the services to be started.
     * @throws ServiceStartException Thrown if there are any errors in starting the service.
     * @throws ServiceInitializationException Thrown if there are any errors in initializing the service.
     */
    void startServices(Set serviceNames) throws ServiceStartException,
            ServiceInitializationException {
        
            // The caller's set is copied so removals here never touch it. Each pass starts every
            // service whose mandatory dependencies are already running, drops it from the copy,
            // and recurses on what is left. With {A, B} where A depends on B, a pass that meets A
            // first skips it, starts B, and the next pass starts A.
            Set servicesToBeStarted = new HashSet();
        servicesToBeStarted.addAll(serviceNames);

        // An empty set ends the recursion.
        if(servicesToBeStarted.isEmpty())
            return;

        ServiceData servData;
        for (Iterator it = servicesToBeStarted.iterator(); it.hasNext();) {
            String serviceName = (String) it.next();
            servData = servicesInfo.getEnabledServiceData(serviceName);

            if (servData.getDependencies().isEmpty()) {
                startService(servData);
                it.remove();
            } else {
                // Any dependency problem reported here aborts the whole call with an exception,
                // instead of deferring the service to a later pass.
                analyzeDependencies(servData);
                // Only mandatory dependencies must be running; optional ones do not delay the
                // start. A service that is not ready stays in the set for the next pass.
                if (runningServices.keySet().containsAll(
                        servData.getDependencies())) {
                    startService(servData);
                    it.remove();
                }
            }
        }
        // Each pass adds one level of recursion.
        startServices((HashSet) ((HashSet)servicesToBeStarted).clone());
    }

    /**
     * This methods analyzes the dependencies of various services.
     * @param serviceData the ServiceData of the service to be analyzed.
     * @throws ServiceStartException Any error in analyzing the dependencies.
     */
    void analyzeDependencies(ServiceData serviceData)
            throws ServiceStartException {

        Set dependencies = null;
        Dependency dep;

        String serviceName = serviceData.getServiceName();

        dependencies = DependencyManager.analyzeDependencies(servicesInfo,
                serviceData);
        
        // The first CIRCULAR, DISABLED or INVALID dependency is logged and thrown with its own
        // message code.
        // Every other type is ignored.
        for (Iterator i = dependencies.iterator(); i.hasNext();) {
            dep = (Dependency) i.next();
            
            switch(dep.getType()) {
                case DependencyManager.CIRCULAR:
                    logger.logMessage("J2EE0031", serviceName, dep.getServiceName());
                    throw new ServiceStartException("J2EE0031", serviceName, dep.getServiceName(), null, ExitValues.COULD_NOT_START_SERVICE);

                case DependencyManager.DISABLED:
                    logger.logMessage("J2EE0032", serviceName, dep.getServiceName());
                    throw new ServiceStartException("J2EE0032", serviceName, dep.getServiceName(), null, ExitValues.COULD_NOT_START_SERVICE);

                case DependencyManager.INVALID:
                    logger.logMessage("J2EE0033", serviceName, dep.getServiceName());
                    throw new ServiceStartException("J2EE0033", serviceName, dep.getServiceName(), null, ExitValues.COULD_NOT_START_SERVICE);

                default:
                    break;
            }
        }
    }

    /**
     * This method loads, initializes and starts the service class specified in 
     * the service config xml file.
     * @param serviceData The object of ServiceData for every service in the 
     * configuration file.
     * @throws ServiceStartException Thrown if there are any errors in starting the service.
     * @throws ServiceInitializationException Thrown if there are any errors in initializing the service.
     */
    void startService(ServiceData serviceData) throws ServiceStartException,
            ServiceInitializationException {

        Class serviceClass;
        Service serviceObj = null;

        /**
         *  1. extract the service class name from the Service Data dataObjectect
         *  2. create a new instance 
         *  3. initialize it with the ServiceData
         *  4. start the service
         *  5. add it to the shutdown list
         *  6. add it to the servicebus
         */

        String serviceName = serviceData.getServiceName();
        String serviceClassName = serviceData.getServiceClassName();
        serviceClass = null;

        // A missing class name is rejected before any class loading is tried.
        if (serviceClassName == null) {
            logger.logMessage("J2EE0034", serviceClassName,
                serviceName);
            throw new ServiceStartException("J2EE0034", serviceClassName,
                serviceName);
        }

        // NoClassDefFoundError is an Error, so the Exception catch does not take it; it needs its
        // own catch. ClassCastException comes from the cast to Service and must stay ahead of the
        // Exception catch.
        try {
            serviceClass = loadServiceClass(serviceClassName, serviceData.getServiceBinaryURL());
            serviceObj = (Service) serviceClass.newInstance();
        } catch (ClassNotFoundException cnfe) {
            logger.logMessage("J2EE0034", serviceClassName,
                serviceName);
            throw new ServiceStartException("J2EE0034", serviceClassName,
                serviceName, ExitValues.COULD_NOT_START_SERVICE);
        } catch (ClassCastException cce) {
            logger.logMessage("J2EE0035", serviceClassName,
                serviceName);
            throw new ServiceStartException("J2EE0035", serviceName,
                serviceClassName,
                Service.class.getName(), 
                cce, ExitValues.COULD_NOT_START_SERVICE);
        } catch (Exception e) {
            logger.logMessage("J2EE0036", serviceClassName,
                serviceName);
            throw new ServiceStartException("J2EE0036", serviceName,
                serviceClassName, e, ExitValues.COULD_NOT_START_SERVICE);
        } catch (NoClassDefFoundError ncfdefe) {
            logger.logMessage("J2EE0034", serviceClassName,
                serviceName);
                throw new ServiceStartException("J2EE0034", serviceClassName,
                serviceName, ncfdefe, ExitValues.COULD_NOT_START_SERVICE);
        }

        // Steps run in order: initialize, set the context, configure, start. The running maps, the
        // shutdown list and the service bus are updated only after start() returns. A service that
        // fails to start is therefore never stopped by stopServices or found on the bus.
        try {
            logger.logMessage("J2EE0222", "");
            logger.logStatusMessage("J2EE0038", serviceName, "...");

            //initialize the service
            serviceObj.initialize(serviceData);
            //call setContext
            serviceContext.setServiceName(serviceName);
            // All services share one ServiceContextImpl. Its name is set just before it is handed
            // to this service.
            serviceObj.setContext(serviceContext);

            if (ConfigurableService.class.isAssignableFrom(serviceClass)) {
               
                //configure the service
                configureService(serviceName, (ConfigurableService) serviceObj, serviceData);
             
                // A reconfigurable service is tracked only when it is also a ConfigurableService.
                if (ReconfigurableService.class.isAssignableFrom(serviceClass)) {
                    reconfigurableServices.add(serviceObj);
                }
            }
            
            //start the services
            serviceObj.start();

            // add it to the running services.
            runningServices.put(serviceName, serviceObj);
            
            // add service data to the list too.
            runningServiceData.put(serviceName, serviceData);
            
            // add it to the shutdown order
            shutDownOrder.add(serviceObj);

            //add it to the service bus.
            ((ServiceBusImpl) kernel.getServiceBus()).setService(serviceName, serviceObj);

            // Listeners hear the started event only after the service is reachable through the
            // bus.
            logger.logStatusMessage("J2EE0038", serviceName, "STARTED");
            // service started
            notifyEvent(serviceName, ServiceEvent.STARTED);
            
        } catch (ServiceInitializationException sie) {
            logger.logStatusMessage("J2EE0038", serviceName, "FAILED", sie);
            throw sie;

        } catch (ServiceStartException sse) {
            logger.logStatusMessage("J2EE0038", serviceName, "FAILED", sse);
            throw sse;

        } catch(Throwable t) {
            logger.logStatusMessage("J2EE0038", serviceName, "FAILED", t);
            // Any other failure is wrapped, so callers only ever see the two declared exception
            // types.
            throw new ServiceStartException("J2EE9999V", "Unhandled error while starting service ", t, ExitValues.UNKNOWN_ERROR);
        }
        
    }

    
   /**
    * Loads service class, using a separate class loader if the service has its own
    * binary URL.
    */
    private Class loadServiceClass(String className, String binaryUrl) throws ClassNotFoundException, NoClassDefFoundError {
        
        // Without a binary URL the class comes from the loader of this class. Otherwise a new
        // loader, with the extension class loader as parent, is created on every call.
        if (binaryUrl == null) {
            return Class.forName(className);
        }
        else {
            ProtonURLClassLoader loader = new ProtonURLClassLoader("", kernel.getExtensionClassLoader());
            loader.addAppClassPath(binaryUrl);
            return loader.loadClass(className);
        }
    }
    
    /**
     * This method is responsible for configuring the services.
     * @param serviceName Name of the name should be configured.
     * @param service the instance of the service to be configured.
     * @throws ConfigException Any error in configuring the service.
     */
    private void configureService(String serviceName, ConfigurableService service, 
            ServiceData serviceData) throws ConfigException {
        service.configure(((XMLConfigManager) kernel.getConfigManager()).addConfiguration(serviceName, serviceData));
    }   

    /**
      * This method is responsible for configure security service.
      * @param securityService the Service object 
      */ 
    public void configureSecurityService(Service securityService) throws ServiceStartException, ConfigException {

        // The context is set before configure and start. The service is configured under the fixed
        // name "securityService" with no ServiceData. It is not added to the running maps or the
        // shutdown list, so stopServices does not stop it.
        securityService.setContext(serviceContext);

        logger.logMessage("J2EE0222", "");
        logger.logStatusMessage("J2EE0038", "SecurityService", "...");
        configureService("securityService", (ConfigurableService)securityService, null);

        securityService.start();
        logger.logStatusMessage("J2EE0038", "SecurityService", "STARTED");
    }
        
    /**
      * This method is responsible for configure node service.
      * @param nodeService the Service object 
      */
    public void startNodeService(Service nodeService) throws ServiceStartException {

        // No initialize or configure step happens here, and the node service is not tracked for
        // shutdown.
        nodeService.setContext(serviceContext);
        nodeService.start();
    }

    /**
     * This method is responsible for starting New service which is not present earlier.
     * @param serviceData the ServiceData object.
     * @throws ServiceStartException Thrown if there are any errors in starting the service.
     * @throws ServiceInitializationException Thrown if there are any errors in initializing the service.
     */
    void startServiceAtRuntime(ServiceData serviceData)
        throws ServiceInitializationException, ServiceStartException {

        String serviceName = serviceData.getServiceName();
  
        // Unlike startServices, nothing is ordered or retried. Every mandatory dependency must
        // already be running, or the start fails before anything changes.
        for (Iterator i = serviceData.getDependencies().iterator(); i.hasNext();) {
            String depSvc = (String) i.next();

            if (!runningServices.keySet().contains(depSvc)) {
                logger.logMessage("J2EE9999V", "Service [" + serviceName + "]" + "  requires ["
                        + depSvc + "] which is not running");
                throw new ServiceStartException("J2EE9999V", 
                   "Service ["+serviceName+"]  requires ["+depSvc+"] which is not running");
            }
        }
        startService(serviceData);
        // The stopped entry is removed only after a successful start; on failure it stays listed
        // as stopped.
        stoppedServiceData.remove(serviceName);
    }

    /**
     * This method is responsible for stopping the given service.
     * @param service the instance of the service to be stopped.
     * @param forceStop if true, the dependency check is skipped.
     * @throws ServiceStopException Thrown if there are any errors in stopping the service.
     */
    void stopService(Service service, boolean forceStop)
        throws ServiceStopException {

        // check the dependencies
        if( !forceStop) {
            // The check throws before any state changes, so a refused stop leaves the service
            // fully running.
            checkDependencies(service.getName());
        }
        
        ServiceData serviceData;

        String name = service.getName();
        logger.logStatusMessage("J2EE0038", name, "STOPPING");
        // service stopping
        notifyEvent(name, ServiceEvent.PRE_SHUTDOWN);
        // If stop() throws, the service stays in the running maps and the shutdown list, and the
        // stopped event is not fired.
        service.stop();//stop the services
        serviceData = (ServiceData) runningServiceData.get(name);

        // The ServiceData is kept in the stopped map, so getStoppedServices lists the service.
        runningServiceData.remove(name);
        runningServices.remove(name);
        shutDownOrder.remove(service);

        //Add serviceData to stoppedServicedata list.
        stoppedServiceData.put(name, serviceData);
        // service stopped
        notifyEvent(name, ServiceEvent.STOPPED);
        logger.logStatusMessage("J2EE0038", name, "STOPPED");
    }

    /**
     * It throws ServiceStopException if some services has this service as 
     * mandatory or optional.
     * @param serviceName String.
     */
    void checkDependencies (String serviceName) throws ServiceStopException {
        // Stopping is refused even for optional dependents, which is stricter than starting, where
        // only mandatory dependencies count. The service's own entry is skipped.
        Iterator keyIter = runningServiceData.keySet().iterator();
	while (keyIter.hasNext()) {
            String tempName = (String)keyIter.next();
            if (!tempName.equals(serviceName)) {
            	ServiceData sd = (ServiceData)runningServiceData.get(tempName);
                if (sd.getDependencies().contains(serviceName) ||
                    sd.getOptionalDependencies().contains(serviceName)) {
                    throw new ServiceStopException("J2EE9999V", "Service ["
                        + tempName + "] depends on [" + serviceName + "]");
                }
            }
        }
    }

    /** 
     * This method fires the event of type eventType to all the listeners of the 
     * service serviceName
     */
    public void notifyEvent(String serviceName, int eventType) {
        List listeners = serviceContext.getListeners(serviceName);
        
        // A null list means no listener ever registered for this service.
        if(listeners == null)
            return;
        
        // events are delevered synchronously at present.
        for (int i=0; i < listeners.size(); i++) {
            ((ServiceEventListener)listeners.get(i)).serviceEvent(serviceName, eventType);
        }
    }

    /**
     * Stops all the service in the reverse order of starting all the services .
     */
    void stopServices() {
        // Services are appended only after their dependencies have started, so walking the list
        // backwards stops dependents first. An empty list gives -1 and the loop does not run.
        int size = shutDownOrder.size() - 1;
        Service service;
        logger.logMessage("J2EE0222", "");
        for (int i = size; i >= 0; i--) {

            service = (Service) shutDownOrder.get(i);
            String name = service.getName();
            // A failure is logged and the loop goes on, so one bad service cannot block the rest.
            // Entries are not removed from the maps or the list here.
            try {
                logger.logStatusMessage("J2EE0038", name, "STOPPING");
                notifyEvent(name, ServiceEvent.PRE_SHUTDOWN);
                service.stop();
                notifyEvent(name, ServiceEvent.STOPPED);
                logger.logStatusMessage("J2EE0038", name, "STOPPED");
            } catch (ServiceStopException e) {
                logger.logStatusMessage("J2EE0038", name, "FAILED", e);
            } catch (Throwable t) {
                logger.logMessage("J2EE9999V", "Unhandled error while stopping service "
                        + name, t);
            }
        }
    }
}
