// Stand-in for the EJB container (the EJBContainer service), which is not part of this source tree: a
// whole engine. The server starts it from server-config.xml and it registers with the DeployService as
// the Deployer of EJB modules. It accepts a module, keeps the beans its ejb-jar.xml declares and lists
// them in `status ejb`; it serves none of them (no homes are bound, no bean is created) and says so.
package com.melnotec.ejb;

import com.melnotec.services.ejb.data.BeanPoolStatus;
import com.melnotec.services.ejb.data.EJBStatsData;
import com.melnotec.services.ejb.spi.admin.EJBModuleMBean;
import com.melnotec.services.framework.ServiceContext;
import com.melnotec.services.framework.ServiceData;
import com.melnotec.services.framework.exception.ServiceStartException;
import com.melnotec.services.j2ee.J2eePrepareException;
import com.melnotec.services.j2ee.J2eeStartException;
import com.melnotec.services.j2ee.spi.ApplicationObject;
import com.melnotec.services.j2ee.spi.DeployService;
import com.melnotec.services.j2ee.spi.DeployedApplications;
import com.melnotec.services.j2ee.spi.EJBJARMetaInfo;
import com.melnotec.util.cluster.SessionArchive;
import com.melnotec.util.j2ee.DeploymentProgressListener;
import com.melnotec.util.j2ee.xml.Ejb20Module;
import com.melnotec.util.messages.PLogger;
import com.melnotec.util.validator.Validator;
import com.melnotec.util.xml.XMLUtil;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import javax.management.ObjectName;

import org.w3c.dom.Element;

public class EJBService implements com.melnotec.services.ejb.spi.EJBService {

	private static final String[] BEAN_TAGS = { "session", "entity", "message-driven" };

	private static PLogger logger = PLogger.getLogger(EJBService.class.getName());

	private ServiceContext context;

	/** application name vs (jar name vs list of "ejb-name (kind)") */
	private final Map applications = new LinkedHashMap();

	private final Set running = new HashSet();

	public String getName() {
		return "EJBContainer";
	}

	public void initialize(ServiceData serviceData) {
	}

	public void initialize(Properties initProps) {
	}

	public void setContext(ServiceContext serviceContext) {
		this.context = serviceContext;
	}

	public boolean refreshProperties(Properties props) {
		return true;
	}

	/** Registers this stand-in as the Deployer of EJB modules. */
	public void start() throws ServiceStartException {
		try {
			((DeployService) context.getService("DeployService")).registerDeployer(this, DeployedApplications.JAR);
		} catch (Exception e) {
			throw new ServiceStartException("The EJB container stand-in needs the DeployService", e);
		}
	}

	public void stop() {
		synchronized (applications) {
			running.clear();
		}
	}

	public boolean shutdown() {
		stop();
		return true;
	}

	public boolean destroy() {
		return true;
	}

	public ObjectName getServiceRootObjectName() {
		return null;
	}

	// ------------------------------------------------------------ Deployer

	public void prepare(ApplicationObject appObject, Properties deployProps, DeploymentProgressListener pl)
			throws J2eePrepareException {
		Map jars = new LinkedHashMap();
		EJBJARMetaInfo[] infos = appObject.getEJBJARMetaInfo();
		for (int i = 0; infos != null && i < infos.length; i++) {
			List beans = new ArrayList();
			Element root = infos[i].getEJBModule().getFactory().getDocumentElement();
			for (int t = 0; t < BEAN_TAGS.length; t++)
				for (Iterator b = XMLUtil.getVectorOfNodesUnder(root, BEAN_TAGS[t]).iterator(); b.hasNext();)
					beans.add(XMLUtil.getTextFor((Element) b.next(), "ejb-name") + " (" + BEAN_TAGS[t] + ")");
			jars.put(infos[i].getName(), beans);
		}
		synchronized (applications) {
			applications.put(appObject.getApplicationName(), jars);
		}
	}

	public void prepare(ApplicationObject appObject, ApplicationObject prevAppObject, Properties deployProps,
			DeploymentProgressListener pl) throws J2eePrepareException {
		prepare(appObject, deployProps, pl);
	}

	public void start(ApplicationObject appObject, Properties props, DeploymentProgressListener pl)
			throws J2eeStartException {
		synchronized (applications) {
			if (!applications.containsKey(appObject.getApplicationName()))
				try {
					prepare(appObject, props, pl);
				} catch (J2eePrepareException e) {
					throw new J2eeStartException(e.getMessage(), e);
				}
			running.add(appObject.getApplicationName());
		}
		logger.logEvent("EJB container stand-in: the beans of [" + appObject.getApplicationName()
				+ "] are listed, not served");
	}

	public boolean stop(ApplicationObject appObject, DeploymentProgressListener pl) {
		synchronized (applications) {
			running.remove(appObject.getApplicationName());
		}
		return true;
	}

	public boolean remove(ApplicationObject appObject, DeploymentProgressListener pl) {
		synchronized (applications) {
			running.remove(appObject.getApplicationName());
			applications.remove(appObject.getApplicationName());
		}
		return true;
	}

	public void restartModule(ApplicationObject appObject, String moduleName, Properties deployProps) {
	}

	public Validator getValidator() throws UnsupportedOperationException {
		throw new UnsupportedOperationException("The EJB container stand-in has no validator");
	}

	// ------------------------------------------------------------ status

	public void printStatus(PrintWriter writer) {
		printStatus(writer, null);
	}

	/** Lists the EJB modules and their beans, of one application or of all. */
	public void printStatus(PrintWriter writer, String oneApp) {
		writer.println();
		writer.println(" EJB Container    [stand-in: beans are listed, none is served]");
		synchronized (applications) {
			if (oneApp != null && !applications.containsKey(oneApp)) {
				writer.println(" No EJB modules deployed in [" + oneApp + "]");
				return;
			}
			if (applications.isEmpty())
				writer.println(" No EJB modules deployed");
			for (Iterator a = applications.entrySet().iterator(); a.hasNext();) {
				Map.Entry app = (Map.Entry) a.next();
				if (oneApp != null && !oneApp.equals(app.getKey()))
					continue;
				writer.println(" Application      [" + app.getKey() + "] "
						+ (running.contains(app.getKey()) ? "Started" : "Not Started"));
				for (Iterator j = ((Map) app.getValue()).entrySet().iterator(); j.hasNext();) {
					Map.Entry jar = (Map.Entry) j.next();
					writer.println("   EJB Module     [" + jar.getKey() + "]");
					for (Iterator b = ((List) jar.getValue()).iterator(); b.hasNext();)
						writer.println("     Bean         [" + b.next() + "]");
				}
			}
		}
		writer.flush();
	}

	public List getAllApplications() {
		synchronized (applications) {
			return new ArrayList(applications.keySet());
		}
	}

	public List getRunningApplications() {
		synchronized (applications) {
			return new ArrayList(running);
		}
	}

	public Set getJarFiles(String oneApp) {
		synchronized (applications) {
			Map jars = (Map) applications.get(oneApp);
			return jars == null ? Collections.EMPTY_SET : new HashSet(jars.keySet());
		}
	}

	public Map getJarBeansMap(String oneApp) {
		synchronized (applications) {
			Map jars = (Map) applications.get(oneApp);
			return jars == null ? new HashMap() : new HashMap(jars);
		}
	}

	public Map getJarBeansMap() {
		Map all = new HashMap();
		synchronized (applications) {
			for (Iterator i = applications.values().iterator(); i.hasNext();)
				all.putAll((Map) i.next());
		}
		return all;
	}

	// ------------------------------------------------------------ nothing is served

	public int modifyBeanPoolSize(String beanName, int newMaxSize) {
		return -1;
	}

	public int modifyBeanPoolSize(String beanName, int newMinSize, int newMaxSize, int newCacheSize) {
		return -1;
	}

	public List getJNDINames(String oneModule) {
		return new ArrayList();
	}

	public Map getEarJarDescriptionMap() {
		return new HashMap();
	}

	public Map getJNDIBeanDetailsMap() {
		return new HashMap();
	}

	public EJBStatsData getEJBStatsData(String oneApp, String oneJar, String oneBean, Ejb20Module beanModule) {
		return null;
	}

	public BeanPoolStatus getBeanPoolStatus(String beanName) {
		return null;
	}

	public BeanPoolStatus getBeanPoolStatus(String oneApp, String oneJar, String oneBean) {
		return null;
	}

	public EJBModuleMBean[] getEJBModules(String appName) {
		return new EJBModuleMBean[0];
	}

	public String getJNDIName(Object homeObj) {
		return null;
	}

	public SessionArchive getSessionArchive() {
		return null;
	}

	public void setSessionArchive(SessionArchive archive) {
	}

	public void handleSessionBeanStateChange(String keyStr, byte[] beanState, long timeOutValue, int callerID) {
	}

	public void handleTimerStateChanges(String keyStr, Object[] args) {
	}
}
