/*
 * Stands in as the deployer of WAR modules. On start it looks up the DeployService through the
 * context given to setContext, so setContext must come first, and registers itself for WAR
 * modules. From then on every prepare, start, stop and remove it receives is logged to a shared
 * static list as one string made of the action, the application name and the first web module's
 * context root. The remaining Deployer callbacks do nothing, and getValidator throws.
 */
package com.melnotec.services.j2ee;

import com.melnotec.services.framework.Service;
import com.melnotec.services.framework.ServiceContext;
import com.melnotec.services.framework.ServiceData;
import com.melnotec.services.framework.exception.ServiceStartException;
import com.melnotec.services.j2ee.spi.ApplicationObject;
import com.melnotec.services.j2ee.spi.DeployService;
import com.melnotec.services.j2ee.spi.DeployedApplications;
import com.melnotec.services.j2ee.spi.Deployer;
import com.melnotec.util.j2ee.DeploymentProgressListener;
import com.melnotec.util.validator.Validator;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * A service that registers itself with the DeployService as the Deployer of web modules, in place of
 * the web container; it records what it is handed.
 */
public class TestWebDeployer implements Service, Deployer {

    /**
     * Shared by all instances. record adds to it only while holding the list's own lock, so a
     * reader iterating it while deployments run should lock on it too.
     */
    public static final List calls = new ArrayList();

    private ServiceContext context;

    public String getName() {
        return "TestWebDeployer";
    }

    public void initialize(ServiceData serviceData) {
    }

    public void setContext(ServiceContext serviceContext) {
        context = serviceContext;
    }

    public boolean refreshProperties(Properties props) {
        return true;
    }

    public void start() throws ServiceStartException {
        // The service is fetched by the name "DeployService" and cast directly.
        try {
            ((DeployService) context.getService("DeployService")).registerDeployer(this, DeployedApplications.WAR);
        } catch (Exception e) {
            // A missing service, a failed cast or a refused registration each end start with this
            // exception.
            throw new ServiceStartException("no DeployService", e);
        }
    }

    public void stop() {
    }

    public boolean destroy() {
        return true;
    }

    private void record(String what, ApplicationObject app) {
        synchronized (calls) {
            // Only element 0 of the WAR meta info is read, so the array must be non-empty. An
            // application "shop" with context root "/shop" given to prepare logs "prepare shop
            // /shop".
            calls.add(what + " " + app.getApplicationName() + " " + app.getWARMetaInfo()[0].getContextRoot());
        }
    }

    public void prepare(ApplicationObject appObject, Properties deployProps, DeploymentProgressListener pl) {
        record("prepare", appObject);
    }

    /**
     * A redeploy, which also passes the previous application, logs exactly what a first deploy
     * logs, so the list does not show which of the two happened.
     */
    public void prepare(ApplicationObject appObject, ApplicationObject prevAppObject, Properties deployProps,
            DeploymentProgressListener pl) {
        record("prepare", appObject);
    }

    public void start(ApplicationObject appObject, Properties props, DeploymentProgressListener pl) {
        record("start", appObject);
    }

    public boolean stop(ApplicationObject appObject, DeploymentProgressListener pl) {
        record("stop", appObject);
        // Always reports success, so the caller carries on as if the module stopped.
        return true;
    }

    public boolean remove(ApplicationObject appObject, DeploymentProgressListener pl) {
        record("remove", appObject);
        return true;
    }

    public void restartModule(ApplicationObject appObject, String moduleName, Properties deployProps) {
    }

    public Validator getValidator() {
        // Any caller that asks this deployer for a validator gets an exception instead.
        throw new UnsupportedOperationException();
    }
}
