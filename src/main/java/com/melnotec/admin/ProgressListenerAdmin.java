/*
 * start runs the deploy service on a new thread with this object as listener; each callback
 * becomes a PROGRESS notification via addMessage, stored for replay, and ended stores and sends
 * the DONE or FAILED one. sequence, messages and end are guarded by this object's lock, and
 * addNotificationListener registers and replays under that same lock, so a listener neither misses
 * nor doubly receives a stored message sent meanwhile.
 */
package com.melnotec.admin;

import com.melnotec.services.admin.base.J2EEManagedObjectImpl;
import com.melnotec.services.admin.base.ProgressListenerMBean;
import com.melnotec.services.j2ee.spi.DeployService;
import com.melnotec.util.j2ee.DeploymentProgressListener;
import com.melnotec.util.messages.PLogger;
import com.melnotec.util.timing.TaskNode;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.management.ListenerNotFoundException;
import javax.management.MBeanNotificationInfo;
import javax.management.Notification;
import javax.management.NotificationEmitter;
import javax.management.NotificationBroadcasterSupport;
import javax.management.NotificationFilter;
import javax.management.NotificationListener;

/**
 * One asynchronous prepare or deploy of an archive the root MBean hands on to the deploy service:
 * it runs in a thread of its own with this object as its progress listener, sends a notification
 * for each progress message (the application, its number of modules, each module and its share
 * done, each step) and one when it ends, done or failed with the error's message. A
 * listener added later is sent the messages so far (those not cleared) and the end at once.
 */
public class ProgressListenerAdmin extends J2EEManagedObjectImpl implements ProgressListenerMBean,
        DeploymentProgressListener, NotificationEmitter {

    public static final String PROGRESS = "j2ee.deploy.progress";

    public static final String DONE = "j2ee.deploy.done";

    public static final String FAILED = "j2ee.deploy.failed";

    private static PLogger logger = PLogger.getLogger(ProgressListenerAdmin.class.getName());

    private NotificationBroadcasterSupport broadcaster = new NotificationBroadcasterSupport();

    /**
     * Numbers every notification, progress and end alike, from 1 upward; incremented only under
     * the lock.
     */
    private long sequence;

    /**
     * Null until the deploy thread ends; kept so late listeners get it in their replay.
     */
    private Notification end;

    private final List messages = new ArrayList();

    /**
     * Last module name, used to label percentages; before any module it reads null, giving "Module
     * [null] 40%".
     */
    private String module;

    /**
     * Starts the prepare, or the deploy when deploy is true, of the archive's bytes.
     */
    void start(final DeployService ds, final boolean deploy, final String appName, final byte[] archiveData,
            final Properties props) {
        // One new thread per call, named e.g. "Deploy shop"; start returns at once.
        new Thread((deploy ? "Deploy " : "Prepare ") + appName) {
            public void run() {
                String done = "Application [" + appName + "] " + (deploy ? "deployed" : "prepared");
                try {
                    if (deploy)
                        ds.deployApplication(appName, archiveData, props, ProgressListenerAdmin.this);
                    else
                        ds.prepareApplication(appName, archiveData, props, ProgressListenerAdmin.this);
                } catch (Exception e) {
                    // Any Exception ends as FAILED carrying e.getMessage(), which can be null; an
                    // Error is not caught here and sends no end notification.
                    logger.debug(getName() + " failed", e);
                    ended(FAILED, e.getMessage());
                    return;
                }
                // Reached only when the service call returned normally.
                ended(DONE, done);
            }
        }.start();
    }

    private synchronized void ended(String type, String message) {
        // Stored before sending so a listener added afterwards still gets it in its replay.
        end = new Notification(type, getObjectName(), ++sequence, message);
        broadcaster.sendNotification(end);
    }

    public synchronized void addMessage(String msg) {
        Notification n = new Notification(PROGRESS, getObjectName(), ++sequence, msg);
        messages.add(n);
        broadcaster.sendNotification(n);
    }

    /**
     * Clears only the replay list: sequence numbers continue, registered listeners are unaffected
     * and end is still replayed.
     */
    public synchronized void clearMessages() {
        messages.clear();
    }

    public void nextApplicationName(String applicationName) {
        addMessage("Application [" + applicationName + "]");
    }

    public void nextModuleName(String moduleName) {
        module = moduleName;
        addMessage("Module [" + moduleName + "]");
    }

    public void setTotalNumOfModules(int totalModules) {
        addMessage("Modules [" + totalModules + "]");
    }

    public void applicationDeployed(String applicationName) {
        addMessage("Application [" + applicationName + "] deployed");
    }

    /**
     * E.g. after nextModuleName("web.war") and 40, the message is "Module [web.war] 40%".
     */
    public void setModuleProgressPercentage(int percentDeployed) {
        addMessage("Module [" + module + "] " + percentDeployed + "%");
    }

    /**
     * Task-node events produce no notification.
     */
    public void handleNotification(TaskNode taskNode, boolean started) {
    }

    public TaskNode getTaskNode(String appName, Map defs, int type, String moduleName, boolean batchTransaction) {
        return null;
    }

    public void setBeansExemptedFromCodeGeneration(String moduleName, Map beansExemptedFromCodeGeneration) {
    }

    // ------------------------------------------------------------ notifications

    public synchronized void addNotificationListener(NotificationListener listener, NotificationFilter filter,
            Object handback) {
        // Registering first under the lock means every later message goes through the broadcaster,
        // while the copied list covers those already sent.
        broadcaster.addNotificationListener(listener, filter, handback);
        List sent = new ArrayList(messages);
        if (end != null)
            sent.add(end);
        // The filter is applied to the replay as the broadcaster applies it to live notifications,
        // and the handback is passed through.
        for (int i = 0; i < sent.size(); i++)
            if (filter == null || filter.isNotificationEnabled((Notification) sent.get(i)))
                listener.handleNotification((Notification) sent.get(i), handback);
    }

    public void removeNotificationListener(NotificationListener listener) throws ListenerNotFoundException {
        // Removal touches only the broadcaster; the replay list and end stay.
        broadcaster.removeNotificationListener(listener);
    }

    public void removeNotificationListener(NotificationListener listener, NotificationFilter filter, Object handback)
            throws ListenerNotFoundException {
        broadcaster.removeNotificationListener(listener, filter, handback);
    }

    public MBeanNotificationInfo[] getNotificationInfo() {
        return new MBeanNotificationInfo[] { new MBeanNotificationInfo(new String[] { PROGRESS, DONE, FAILED },
                Notification.class.getName(), "A progress message, or the end of the prepare or deploy") };
    }
}
