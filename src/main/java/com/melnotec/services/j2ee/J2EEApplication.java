/*
 * Models one deployed application for management. The ApplicationObject given at construction, or
 * later through setApplicationObject, is turned into a fixed array of module objects, and most
 * getters read straight from that object. State changes only through setState, which stamps the
 * start time and sends a JMX notification to listeners added through addNotificationListener.
 * start and stop pass this application's name to the DeployServiceImpl given at construction and
 * turn its failures into CouldNotStartException and CouldNotStopException.
 */
package com.melnotec.services.j2ee;

import com.melnotec.services.admin.base.CouldNotStartException;
import com.melnotec.services.admin.base.CouldNotStopException;
import com.melnotec.services.admin.base.J2EEManagedObjectImpl;
import com.melnotec.services.admin.base.J2EEModule;
import com.melnotec.services.j2ee.spi.ApplicationObject;
import com.melnotec.services.j2ee.spi.admin.J2EEApplicationMBean;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.management.ListenerNotFoundException;
import javax.management.MBeanNotificationInfo;
import javax.management.Notification;
import javax.management.NotificationBroadcasterSupport;
import javax.management.NotificationFilter;
import javax.management.NotificationListener;
import javax.management.ObjectName;

/**
 * The MBean of one deployed application: its deployment name (the archive's file name), type,
 * deployment time and state (2 running, 4 prepared or stopped). Start and stop go through the
 * deploy service, which holds the application's ApplicationObject.
 */
public class J2EEApplication extends J2EEManagedObjectImpl implements J2EEApplicationMBean {

	/**
	 * Type of every state-change notification; getNotificationInfo lists it too.
	 */
	static final String STATE_CHANGE = "j2ee.state.change";

	private final DeployServiceImpl service;

	private final String name;

	private final int type;

	/**
	 * Must be non-null when set, because setApplicationObject reads its meta info right away.
	 */
	private ApplicationObject appObject;

	/**
	 * Starts as STOPPED, so a first setState(STOPPED) sends no notification.
	 */
	private int state = STOPPED;

	/**
	 * Zero until the application first reaches RUNNING; it is not cleared on stop.
	 */
	private long startTime;

	private J2EEModule[] modules = new J2EEModule[0];

	private final NotificationBroadcasterSupport broadcaster = new NotificationBroadcasterSupport();

	/**
	 * Pre-incremented before each send, so the first notification carries sequence number 1.
	 */
	private long sequence;

	J2EEApplication(DeployServiceImpl service, String name, int type, ApplicationObject appObject) {
		this.service = service;
		this.name = name;
		this.type = type;
		// Builds the modules array from appObject, so a null appObject throws NullPointerException
		// here.
		setApplicationObject(appObject);
	}

	ApplicationObject getApplicationObject() {
		return appObject;
	}

	void setApplicationObject(ApplicationObject appObject) {
		this.appObject = appObject;
		// Modules are collected as EJB jars first, then web modules, then resource adapters; any
		// of the three meta info arrays may be null and is then skipped.
		List list = new ArrayList();
		if (appObject.getEJBJARMetaInfo() != null)
			for (int i = 0; i < appObject.getEJBJARMetaInfo().length; i++)
				list.add(new J2EEModuleImpl(this, appObject.getEJBJARMetaInfo()[i].getName(),
						appObject.getEJBJARMetaInfo()[i].getEJBModule().getDescription()));
		if (appObject.getWARMetaInfo() != null)
			for (int i = 0; i < appObject.getWARMetaInfo().length; i++)
				list.add(new J2EEModuleImpl(this, appObject.getWARMetaInfo()[i].getName(),
						appObject.getWARMetaInfo()[i].getWebModule().getDescription()));
		// Resource adapters become ResourceAdapterModule objects, which read their own name and
		// description from the RAR meta info.
		if (appObject.getRARMetaInfo() != null)
			for (int i = 0; i < appObject.getRARMetaInfo().length; i++)
				list.add(new ResourceAdapterModule(this, appObject.getRARMetaInfo()[i]));
		// The new array replaces the old one whole, so an array handed out earlier by modules()
		// keeps the old module objects.
		modules = (J2EEModule[]) list.toArray(new J2EEModule[list.size()]);
	}

	void setState(int state) {
		int old = this.state;
		this.state = state;
		// Restamped on every call with RUNNING, even when the application is already running.
		if (state == RUNNING)
			startTime = System.currentTimeMillis();
		// Only a real change notifies, and any state other than RUNNING is reported as stopped: a
		// change from 2 to 4 gives "Application [name] stopped".
		if (old != state)
			broadcaster.sendNotification(new Notification(STATE_CHANGE, name, ++sequence, "Application ["
					+ name + "] " + (state == RUNNING ? "started" : "stopped")));
	}

	/**
	 * The modules, as remote proxies like the application itself.
	 */
	public J2EEModule[] getModules() {
		J2EEModule[] proxies = new J2EEModule[modules.length];
		// Each call wraps the current modules afresh; an application without modules gives an
		// empty array.
		for (int i = 0; i < modules.length; i++)
			proxies[i] = (J2EEModule) DeployServiceImpl.remote(modules[i]);
		return proxies;
	}

	/**
	 * The unwrapped modules, for code in this package.
	 */
	J2EEModule[] modules() {
		return modules;
	}

	public ObjectName[] getModulesObjectNames() {
		return new ObjectName[0];
	}

	public String getDeploymentName() {
		return name;
	}

	public Map getApplicationProps() {
		// A new map each call, so changes the caller makes are not kept; without a deploy module
		// the map is empty.
		Map map = new HashMap();
		if (appObject.getDeployModule() != null)
			map.put(AUTO_START, String.valueOf(appObject.getDeployModule().getAutoStart()));
		return map;
	}

	public void setApplicationProps(Map aProps) {
		throw new UnsupportedOperationException("The properties of application [" + name
				+ "] are set in its melnotec-j2ee-server.xml");
	}

	public String[] getJNDINames() {
		return new String[0];
	}

	public int getType() {
		return type;
	}

	public String getVirtualHostName() {
		return appObject.getDeployModule() == null ? null : appObject.getDeployModule().getVirtualHost();
	}

	public String getDeploymentDescriptor() {
		// Only builds the path under the application location; it does not check that the file
		// exists.
		File dd = new File(appObject.getAppLocation(), ApplicationObject.MELNOTEC_J2EE_SERVER_XML);
		return dd.getPath();
	}

	public long getDeploymentTime() {
		return appObject.getDeploymentTimeStamp();
	}

	public int getState() {
		return state;
	}

	public long getStartTime() {
		return startTime;
	}

	public void start() throws CouldNotStartException {
		try {
			// Both nulls go to startApplication unchanged; a J2eeStartException is wrapped and
			// keeps its message.
			service.startApplication(name, null, null);
		} catch (J2eeStartException e) {
			throw new CouldNotStartException(e.getMessage(), e);
		}
	}

	public void startRecursive() throws CouldNotStartException {
		start();
	}

	public void stop() throws CouldNotStopException {
		// A false result from stopApplication is read as "not running" and thrown.
		if (!service.stopApplication(name))
			throw new CouldNotStopException("Could not stop application [" + name + "]", new Exception(
					"Application [" + name + "] is not running"));
	}

	public void addNotificationListener(NotificationListener listener, NotificationFilter filter,
			Object handback) {
		broadcaster.addNotificationListener(listener, filter, handback);
	}

	public void removeNotificationListener(NotificationListener listener) throws ListenerNotFoundException {
		broadcaster.removeNotificationListener(listener);
	}

	public MBeanNotificationInfo[] getNotificationInfo() {
		return new MBeanNotificationInfo[] { new MBeanNotificationInfo(new String[] { STATE_CHANGE },
				Notification.class.getName(), "The application was started or stopped") };
	}

	public String toString() {
		return name;
	}
}
