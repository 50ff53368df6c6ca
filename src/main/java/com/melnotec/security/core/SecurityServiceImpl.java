/*
 * Reads realms from an XML configuration into three maps keyed by realm name (JAAS login module
 * entries, user manager data and permission entries), and serves logins, permission checks and
 * realm administration from them. configure must run before any call that reads or edits the
 * configuration document; setRealm, addPolicyEntry, deletePolicyEntry and removeRealm edit that
 * document, save it through the kernel's config manager and then update the maps. Each
 * authenticate variant builds a LoginContext against an in-memory JAAS Configuration backed by the
 * login module map. A successful login is recorded by loggedIn, which logout and
 * RemoteLoginContextImpl undo through loggedOut. ServerAccessControllerImpl, installed by start,
 * finds this service by SERVICE_NAME and calls implies to match the current subject's groups
 * against the permission map.
 */
package com.melnotec.security.core;

import com.melnotec.security.base.SecurityLocalInterface;
import com.melnotec.security.util.GroupImpl;
import com.melnotec.security.util.User;
import com.melnotec.security.util.ServerCallbackHandler;
import com.melnotec.services.framework.Configuration;
import com.melnotec.services.framework.ServiceContext;
import com.melnotec.services.framework.ServiceData;
import com.melnotec.services.framework.config.xml.XMLConfiguration;
import com.melnotec.services.framework.exception.ConfigException;
import com.melnotec.services.framework.exception.ServiceInitializationException;
import com.melnotec.services.framework.exception.ServiceStartException;
import com.melnotec.services.framework.exception.ServiceStopException;
import com.melnotec.services.security.CertificateManagerException;
import com.melnotec.services.security.LogInfoDataObject;
import com.melnotec.services.security.LoginModuleData;
import com.melnotec.services.security.PolicyEntry;
import com.melnotec.services.security.SecurityServiceException;
import com.melnotec.services.security.UserManagerData;
import com.melnotec.services.security.spi.CertificateAuthHandler;
import com.melnotec.services.security.spi.DigestAuthenticationData;
import com.melnotec.services.security.spi.KeyStoreChangeListener;
import com.melnotec.services.security.spi.LogInfo;
import com.melnotec.services.security.spi.RemoteLoginContext;
import com.melnotec.services.security.spi.SecurityService;
import com.melnotec.services.security.spi.ServerAccessController;
import com.melnotec.services.security.spi.UserManager;
import com.melnotec.util.messages.PLogger;
import com.melnotec.util.xml.XMLUtil;

import java.rmi.RemoteException;
import java.security.Permission;
import java.security.cert.Certificate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.management.ObjectName;
import javax.net.ServerSocketFactory;
import javax.net.ssl.SSLServerSocketFactory;
import javax.security.auth.Subject;
import javax.security.auth.login.AppConfigurationEntry;
import javax.security.auth.login.LoginContext;
import javax.security.auth.login.LoginException;
import javax.security.cert.X509Certificate;

import org.w3c.dom.Element;

/**
 * The server's security service. Its configuration (security-config.xml)
 * defines the realms:
 * <pre>
 * &lt;security-config&gt;
 *   &lt;realm name="system"&gt;
 *     &lt;login-module class-name="..." flag="required"&gt;&lt;option name="..." value="..."/&gt;&lt;/login-module&gt;
 *     &lt;user-manager class-name="..."&gt;&lt;option name="..." value="..."/&gt;&lt;/user-manager&gt;
 *     &lt;permission type="ServerAdminPermission" name="ServerAdminPermission" actions="start,stop" groups="administrator"/&gt;
 *   &lt;/realm&gt;
 * &lt;/security-config&gt;
 * </pre>
 * A realm's login modules authenticate through JAAS; its permissions are
 * granted to the named groups and checked by the ServerAccessController.
 */
public class SecurityServiceImpl implements SecurityService, SecurityLocalInterface {

	public static final String SERVICE_NAME = "securityService";

	/**
	 * start hands this class name to ServerAccessController.initialize, so permission checks go
	 * through ServerAccessControllerImpl and from there to implies.
	 */
	public static final String ACCESS_CONTROLLER_IMPL_CLASS = "com.melnotec.security.core.ServerAccessControllerImpl";

	private PLogger logger = PLogger.getLogger(SecurityServiceImpl.class.getName());

	private ServiceContext serviceContext;

	private XMLConfiguration configuration;

	// realm name -> AppConfigurationEntry[]
	private Map realmLoginModules = Collections.synchronizedMap(new LinkedHashMap());

	// realm name -> List of PolicyEntry
	private Map realmPermissions = Collections.synchronizedMap(new HashMap());

	// realm name -> UserManagerData
	private Map realmUserManagers = Collections.synchronizedMap(new HashMap());

	// realm name -> List of the Subjects logged in to it
	private Map realmSubjects = new HashMap();

	// realm name -> {logins, logouts}
	private Map realmLoginCounts = new HashMap();

	// the audit log: LogInfoDataObjects of the log calls
	private List auditLog = Collections.synchronizedList(new ArrayList());

	/**
	 * Holds the listeners registered through addKeyStoreChangeListener; it is a synchronized list
	 * so that adds and removes from several threads are serialized.
	 */
	private List keyStoreChangeListeners = Collections.synchronizedList(new ArrayList());

	/**
	 * Every LoginContext created here gets this configuration, so login modules come from the
	 * realm map and not from the JVM-wide JAAS configuration; the realm name serves as the
	 * application name, and an unknown realm yields null, after which LoginContext applies its
	 * usual fallback to the "other" entry before failing with a LoginException.
	 */
	private javax.security.auth.login.Configuration jaasConfig = new javax.security.auth.login.Configuration() {
		public AppConfigurationEntry[] getAppConfigurationEntry(String name) {
			return (AppConfigurationEntry[]) realmLoginModules.get(name);
		}
	};

	public String getName() {
		return SERVICE_NAME;
	}

	public void initialize(ServiceData serviceData) throws ServiceInitializationException {
	}

	public void setContext(ServiceContext serviceContext) {
		this.serviceContext = serviceContext;
	}

	public boolean refreshProperties(Properties props) {
		return false;
	}

	/**
	 * Reads the realms from the service's configuration.
	 */
	public void configure(Configuration config) throws ConfigException {
		// The cast accepts only an XMLConfiguration and fails with ClassCastException otherwise;
		// the document kept here is the one that the realm editing methods later change and save.
		this.configuration = (XMLConfiguration) config;
		Element root = configuration.getDocumentElement();
		// configureRealm overwrites the map entries of a repeated realm name, so the last realm
		// element with a given name wins.
		for (Iterator it = XMLUtil.getVectorOfNodesUnder(root, "realm").iterator(); it.hasNext();) {
			configureRealm((Element) it.next());
		}
		logger.debug("Realms configured " + realmLoginModules.keySet());
	}

	/**
	 * Reads a realm element into the realm's login modules, user manager and permissions.
	 */
	private void configureRealm(Element realm) {
		String realmName = realm.getAttribute("name");

		List entries = new ArrayList();
		for (Iterator lm = XMLUtil.getVectorOfImmediateChildNodes(realm, "login-module").iterator(); lm.hasNext();) {
			Element module = (Element) lm.next();
			Map options = getOptions(module);
			// Each module's options also carry the realm name under
			// SystemSecurityLoginModule.REALM, which that module reads in initialize to label the
			// group principals it creates.
			options.put(SystemSecurityLoginModule.REALM, realmName);
			// The flag text goes through getFlag, so an absent or unknown flag becomes REQUIRED.
			entries.add(new AppConfigurationEntry(module.getAttribute("class-name"),
					getFlag(module.getAttribute("flag")), options));
		}
		// Replaces any earlier array for this name, and the change takes effect for the next
		// LoginContext built through jaasConfig; a realm with no login-module children maps to an
		// empty array.
		realmLoginModules.put(realmName, entries.toArray(new AppConfigurationEntry[entries.size()]));

		Element userManager = XMLUtil.getImmediateChild(realm, "user-manager");
		// When the element is absent, the removal on the other branch drops a user manager left
		// from an earlier configuration of the realm, so getUserManager then throws.
		if (userManager != null) {
			realmUserManagers.put(realmName, new UserManagerData(userManager.getAttribute("class-name"),
					getOptions(userManager)));
		} else {
			realmUserManagers.remove(realmName);
		}

		List permissions = new ArrayList();
		for (Iterator pe = XMLUtil.getVectorOfImmediateChildNodes(realm, "permission").iterator(); pe.hasNext();) {
			permissions.add(toPolicyEntry((Element) pe.next()));
		}
		// A fresh list replaces the old one instead of being edited, so an implies call that is
		// iterating the old list under its lock is not disturbed.
		realmPermissions.put(realmName, permissions);
	}

	/**
	 * Collects the option children as name to value strings; a repeated name keeps the last value,
	 * and an element without options gives an empty mutable map, to which configureRealm then adds
	 * the realm.
	 */
	private Map getOptions(Element element) {
		Map options = new HashMap();
		for (Iterator it = XMLUtil.getVectorOfImmediateChildNodes(element, "option").iterator(); it.hasNext();) {
			Element option = (Element) it.next();
			options.put(option.getAttribute("name"), option.getAttribute("value"));
		}
		return options;
	}

	/**
	 * Matches the JAAS flag names without regard to case; anything else, including null or
	 * "required", gives REQUIRED. Example: "Sufficient" gives SUFFICIENT.
	 */
	private AppConfigurationEntry.LoginModuleControlFlag getFlag(String flag) {
		if ("requisite".equalsIgnoreCase(flag)) {
			return AppConfigurationEntry.LoginModuleControlFlag.REQUISITE;
		} else if ("sufficient".equalsIgnoreCase(flag)) {
			return AppConfigurationEntry.LoginModuleControlFlag.SUFFICIENT;
		} else if ("optional".equalsIgnoreCase(flag)) {
			return AppConfigurationEntry.LoginModuleControlFlag.OPTIONAL;
		}
		return AppConfigurationEntry.LoginModuleControlFlag.REQUIRED;
	}

	private PolicyEntry toPolicyEntry(Element permission) {
		List groups = new ArrayList();
		// Example: groups=" admin, ,ops" splits into three pieces, and trimming and skipping the
		// empty ones leaves [admin, ops].
		String[] names = permission.getAttribute("groups").split(",");
		for (int i = 0; i < names.length; i++) {
			if (names[i].trim().length() > 0) {
				groups.add(names[i].trim());
			}
		}
		return new PolicyEntry(null, permission.getAttribute("type"), permission.getAttribute("name"),
				permission.getAttribute("actions"), groups);
	}

	/**
	 * Sets up the ServerAccessController with the implementation that checks
	 * permissions against the realms of this service.
	 */
	public void start() throws ServiceStartException {
		try {
			// The only work at start is installing the access controller by class name; a failure
			// is wrapped so that it surfaces as a start failure of this service.
			ServerAccessController.initialize(ACCESS_CONTROLLER_IMPL_CLASS);
		} catch (SecurityServiceException e) {
			throw new ServiceStartException("J2EE0040", SERVICE_NAME, e);
		}
	}

	public void stop() throws ServiceStopException {
	}

	public boolean destroy() {
		return true;
	}

	public ObjectName getServiceRootObjectName() {
		return null;
	}

	public LoginContext authenticate(String name, String pwd, String realm, LogInfo logInf) throws LoginException {
		// A fresh Subject is used for each call; the callback handler supplies the name and
		// password to the realm's login modules, which jaasConfig picks by realm name.
		LoginContext ctx = new LoginContext(realm, new Subject(), new ServerCallbackHandler(name, pwd), jaasConfig);
		try {
			ctx.login();
		} catch (LoginException e) {
			// The failure is logged with the client details from logInf and then rethrown, so
			// loggedIn is reached only after a successful login.
			logger.logMessage("J2EE9999V", "Login of [" + name + "] in realm [" + realm + "] from ["
					+ logInf.getIp() + "/" + logInf.getInfo() + "] failed : " + e.getMessage());
			throw e;
		}
		// The context is returned so that the caller can later pass it to logout, which undoes
		// this record.
		loggedIn(realm, ctx.getSubject());
		return ctx;
	}

	public LoginContext authenticate(String login, String password, String authMethod, String realm) throws LoginException {
		return authenticate(login, password, realm, new LogInfo(authMethod));
	}

	public LoginContext authenticateDigest(DigestAuthenticationData auth, LogInfo logInf) throws LoginException {
		LoginContext ctx = new LoginContext(auth.getRealmName(), new Subject(), new ServerCallbackHandler(auth), jaasConfig);
		// Unlike the password variant, a failed digest login propagates without a log message.
		ctx.login();
		loggedIn(auth.getRealmName(), ctx.getSubject());
		return ctx;
	}

	public LoginContext authenticateClientCert(String realm, X509Certificate[] certChain) throws LoginException {
		LoginContext ctx = new LoginContext(realm, new Subject(), new ServerCallbackHandler(certChain), jaasConfig);
		ctx.login();
		loggedIn(realm, ctx.getSubject());
		return ctx;
	}

	public void logout(LoginContext ctx) throws LoginException {
		// loggedOut matches the Subject object by identity, so it finds the subject no matter
		// which principals the context's logout removes afterwards; if that logout throws, the
		// subject has already been counted as logged out.
		loggedOut(ctx.getSubject());
		ctx.logout();
	}

	/**
	 * Counts a login to the realm and keeps its subject among the realm's logged in ones.
	 */
	synchronized void loggedIn(String realm, Subject subject) {
		// The first login to a realm creates both its subject list and its {logins, logouts} pair,
		// so the two maps gain keys together; loggedOut relies on this to find the counter of any
		// realm that has a subject list.
		List subjects = (List) realmSubjects.get(realm);
		if (subjects == null) {
			realmSubjects.put(realm, subjects = new ArrayList());
			realmLoginCounts.put(realm, new long[2]);
		}
		// The same Subject can be added more than once; each loggedOut call removes one
		// occurrence.
		subjects.add(subject);
		((long[]) realmLoginCounts.get(realm))[0]++;
	}

	/**
	 * Drops the subject from the logged in ones of its realm and counts the logout there.
	 */
	synchronized void loggedOut(Subject subject) {
		// Every realm's list is searched because only the subject is given; the match uses ==
		// rather than equals, so only the exact Subject recorded at login is removed.
		for (Iterator it = realmSubjects.entrySet().iterator(); it.hasNext();) {
			Map.Entry entry = (Map.Entry) it.next();
			for (Iterator sub = ((List) entry.getValue()).iterator(); sub.hasNext();) {
				if (sub.next() == subject) {
					sub.remove();
					((long[]) realmLoginCounts.get(entry.getKey()))[1]++;
					// Stops at the first match, so one call removes one occurrence and counts one
					// logout; a subject that is not found changes nothing.
					return;
				}
			}
		}
	}

	/**
	 * The subjects logged in to the realm and not logged out yet.
	 */
	public synchronized List getLoggedInSubjects(String realm) {
		List subjects = (List) realmSubjects.get(realm);
		// Returns a copy, so callers can iterate it while logins and logouts go on.
		return subjects == null ? new ArrayList() : new ArrayList(subjects);
	}

	/**
	 * The number of logins to the realm and of logouts from it.
	 */
	public synchronized long[] getLoginCounts(String realm) {
		long[] counts = (long[]) realmLoginCounts.get(realm);
		// Example: after three logins and one logout the result is {3, 1}. The clone keeps callers
		// from changing the live counters, and an unknown realm gives {0, 0}.
		return counts == null ? new long[2] : counts.clone();
	}

	public RemoteLoginContext getRemoteLoginContext(String login, String password, String authMethod, String realm)
			throws SecurityServiceException, LoginException {
		try {
			// The context is created but not logged in; the client's later call to login on the
			// returned object does that and records the subject. Constructing
			// RemoteLoginContextImpl exports it through UnicastRemoteObject, which is where the
			// RemoteException can arise.
			return new RemoteLoginContextImpl(new LoginContext(realm, new Subject(),
					new ServerCallbackHandler(login, password), jaasConfig), this, realm);
		} catch (RemoteException e) {
			throw new SecurityServiceException("J2EE9999V", "Could not export the login context", e);
		}
	}

	public CertificateAuthHandler getCertificateAuthHandler(String domain, Certificate[] certificates, String keyStoreId)
			throws SecurityServiceException, CertificateManagerException {
		// This always refuses, because the service has no certificate manager.
		throw new SecurityServiceException("J2EE9999V", "No certificate manager is configured");
	}

	public void log(String realm, String logType, int logLevel, Subject caller, String message) throws SecurityServiceException {
		// The caller must be non-null, since its principals are read for the message. Each record
		// goes both to the server log and to the in-memory audit log that getAuditLog reads,
		// stamped with the current Date in its default string form.
		logger.logMessage("J2EE9999V", "[" + realm + "] [" + logType + "] " + caller.getPrincipals() + " : " + message);
		auditLog.add(new LogInfoDataObject(realm, logType, getUserName(caller), new Date().toString(), null, null, message));
	}

	public void log(String realm, String logType, int level, Subject caller, LogInfo logInfo) throws SecurityServiceException {
		logger.logMessage("J2EE9999V", "[" + realm + "] [" + logType + "] " + caller.getPrincipals() + " : "
				+ logInfo.getIp() + "/" + logInfo.getAppName() + " " + logInfo.getInfo());
		auditLog.add(new LogInfoDataObject(realm, logType, getUserName(caller), new Date().toString(), logInfo.getIp(),
				logInfo.getAppName(), logInfo.getInfo()));
	}

	/**
	 * The name of the subject's user, or null for a subject without one.
	 */
	public static String getUserName(Subject subject) {
		// Takes the first User principal that is not a GroupImpl; the instanceof check skips any
		// group principals that the User filter also returns.
		for (Iterator it = subject.getPrincipals(User.class).iterator(); it.hasNext();) {
			Object user = it.next();
			if (!(user instanceof GroupImpl)) {
				return ((User) user).getName();
			}
		}
		return null;
	}

	/**
	 * The records of the log calls, the oldest first.
	 */
	public List getAuditLog() {
		synchronized (auditLog) {
			// Copying under the list's own lock keeps concurrent log calls from breaking the
			// copy's iteration.
			return new ArrayList(auditLog);
		}
	}

	public List getAllRealmNames() {
		// The linked map keeps configured realms in document order and places a new realm from
		// setRealm last; a realm that is replaced keeps its place.
		return new ArrayList(realmLoginModules.keySet());
	}

	public UserManager getUserManager(String realmName) throws SecurityServiceException {
		UserManagerData data = (UserManagerData) realmUserManagers.get(realmName);
		if (data == null) {
			throw new SecurityServiceException("J2EE9999V", "No user manager for realm [" + realmName + "]");
		}
		try {
			// A new instance is created and initialized on every call, with the realm name and the
			// configured options, and nothing is cached; any failure, from loading the class to
			// initialize, is wrapped in a SecurityServiceException.
			UserManager userManager = (UserManager) Class.forName(data.getClassName()).newInstance();
			userManager.initialize(realmName, data.getOptions());
			return userManager;
		} catch (Exception e) {
			throw new SecurityServiceException("J2EE9999V", "Could not create the user manager of realm [" + realmName + "]", e);
		}
	}

	/**
	 * True when a permission entry of the realm of one of the subject's groups
	 * grants the permission to that group.
	 */
	boolean implies(Subject subject, Permission permission) {
		// Each group is checked only against the permissions of its own realm, so a group of the
		// same name in another realm grants nothing. Example: a subject in group administrator of
		// realm system passes a check that the ServerAdminPermission entry of the class comment
		// implies.
		for (Iterator it = subject.getPrincipals(GroupImpl.class).iterator(); it.hasNext();) {
			GroupImpl group = (GroupImpl) it.next();
			List entries = (List) realmPermissions.get(group.getRealmName());
			if (entries == null) {
				continue;
			}
			// Locking the list matches addPolicyEntry and deletePolicyEntry, which edit it in
			// place.
			synchronized (entries) {
				for (Iterator pe = entries.iterator(); pe.hasNext();) {
					PolicyEntry entry = (PolicyEntry) pe.next();
					Permission granted = entry.getPermission();
					// The group must be listed in the entry, and the entry must yield a Permission
					// that implies the requested one; an entry whose getPermission gives null is
					// skipped.
					if (entry.getGroupNames().contains(group.getGroupName()) && granted != null
							&& granted.implies(permission)) {
						return true;
					}
				}
			}
		}
		return false;
	}

	public void addPolicyEntry(String realm, PolicyEntry entry) throws ConfigException {
		// getRealmElement throws ConfigException for an unknown realm before anything changes; the
		// document is saved before the in-memory list grows, so a failed save leaves the running
		// permissions as they were.
		Element realmElement = getRealmElement(realm);
		addPermission(realmElement, entry);
		serviceContext.getKernel().getConfigManager().saveConfiguration(SERVICE_NAME, configuration);
		List entries = (List) realmPermissions.get(realm);
		synchronized (entries) {
			entries.add(entry);
		}
	}

	/**
	 * Removes the realm's permission entries of the given name.
	 */
	public void deletePolicyEntry(String name, String realm) throws ConfigException, SecurityServiceException {
		Element realmElement = getRealmElement(realm);
		// Removes every permission element with this name from the document, just as the loop
		// below removes every in-memory entry with the name.
		XMLUtil.removeChildrenOfAllGen(realmElement, "permission", "name", name);
		serviceContext.getKernel().getConfigManager().saveConfiguration(SERVICE_NAME, configuration);
		List entries = (List) realmPermissions.get(realm);
		synchronized (entries) {
			for (Iterator it = entries.iterator(); it.hasNext();) {
				if (((PolicyEntry) it.next()).getName().equals(name)) {
					it.remove();
				}
			}
		}
	}

	/**
	 * Writes the entry back in the form that toPolicyEntry reads: the group names are joined by
	 * commas, so [admin, ops] becomes "admin,ops".
	 */
	private void addPermission(Element realmElement, PolicyEntry entry) {
		Element permission = XMLUtil.addNode(realmElement, "permission");
		permission.setAttribute("type", entry.getPermissionType());
		permission.setAttribute("name", entry.getName());
		permission.setAttribute("actions", entry.getActions());
		StringBuffer groups = new StringBuffer();
		for (Iterator it = entry.getGroupNames().iterator(); it.hasNext();) {
			groups.append(it.next()).append(it.hasNext() ? "," : "");
		}
		permission.setAttribute("groups", groups.toString());
	}

	/**
	 * The realm's login modules as security-config.xml has them, a LoginModuleData each.
	 */
	public List getLoginModulesData(String realm) throws ConfigException {
		// Built from the document rather than from the map, so each flag stays as written,
		// possibly absent, instead of the resolved JAAS flag, and the options lack the realm entry
		// that configureRealm adds.
		List modules = new ArrayList();
		for (Iterator it = XMLUtil.getVectorOfImmediateChildNodes(getRealmElement(realm), "login-module").iterator(); it.hasNext();) {
			Element module = (Element) it.next();
			modules.add(new LoginModuleData(module.getAttribute("class-name"), module.getAttribute("flag"), getOptions(module)));
		}
		return modules;
	}

	/**
	 * The realm's user manager, or null where it has none.
	 */
	public UserManagerData getUserManagerData(String realm) {
		return (UserManagerData) realmUserManagers.get(realm);
	}

	/**
	 * The realm's permissions, a PolicyEntry each.
	 */
	public List getPolicyEntries(String realm) {
		List entries = (List) realmPermissions.get(realm);
		if (entries == null) {
			return new ArrayList();
		}
		synchronized (entries) {
			return new ArrayList(entries);
		}
	}

	/**
	 * Writes the realm with the given login modules (LoginModuleData), user manager (none when
	 * null) and permissions (PolicyEntry) to security-config.xml, in place of the realm of that
	 * name if there is one; logins to the realm use them from then on.
	 */
	public synchronized void setRealm(String realmName, List loginModulesData, UserManagerData userManagerData,
			List policyEntries) throws ConfigException {
		Element root = configuration.getDocumentElement();
		// The new realm element is built in full before it replaces the old one, and the maps are
		// rebuilt from it only at the end.
		Element realm = XMLUtil.createNode(root, "realm");
		realm.setAttribute("name", realmName);
		for (Iterator it = loginModulesData.iterator(); it.hasNext();) {
			LoginModuleData data = (LoginModuleData) it.next();
			Element module = XMLUtil.addNode(realm, "login-module");
			module.setAttribute("class-name", data.getClassName());
			module.setAttribute("flag", data.getFlag());
			addOptions(module, data.getOptions());
		}
		if (userManagerData != null) {
			Element userManager = XMLUtil.addNode(realm, "user-manager");
			userManager.setAttribute("class-name", userManagerData.getClassName());
			addOptions(userManager, userManagerData.getOptions());
		}
		for (Iterator it = policyEntries.iterator(); it.hasNext();) {
			addPermission(realm, (PolicyEntry) it.next());
		}
		// Replacing the old element keeps the realm's position in the document; a new realm is
		// appended to the root.
		Element old = XMLUtil.getFirstNode(root, "realm", "name", realmName);
		if (old != null) {
			old.getParentNode().replaceChild(realm, old);
		} else {
			root.appendChild(realm);
		}
		// Saving comes before configureRealm, so a failed save throws ConfigException before the
		// maps change.
		serviceContext.getKernel().getConfigManager().saveConfiguration(SERVICE_NAME, configuration);
		// Reading the written element follows the same rules as startup, so the options gain the
		// realm entry and the flags are resolved; the realm's subject lists and login counts are
		// left as they are.
		configureRealm(realm);
	}

	/**
	 * Null options write nothing; keys and values become strings through String.valueOf.
	 */
	private void addOptions(Element element, Map options) {
		if (options == null) {
			return;
		}
		for (Iterator it = options.entrySet().iterator(); it.hasNext();) {
			Map.Entry entry = (Map.Entry) it.next();
			Element option = XMLUtil.addNode(element, "option");
			option.setAttribute("name", String.valueOf(entry.getKey()));
			option.setAttribute("value", String.valueOf(entry.getValue()));
		}
	}

	/**
	 * Removes the realm from security-config.xml and from the realms logged in to.
	 */
	public synchronized void removeRealm(String realmName) throws ConfigException {
		// getRealmElement throws ConfigException for an unknown realm, in which case nothing is
		// removed.
		XMLUtil.removeChild(getRealmElement(realmName));
		serviceContext.getKernel().getConfigManager().saveConfiguration(SERVICE_NAME, configuration);
		// The maps are cleared only after the save has succeeded; the realm's subject list and
		// login counts are not touched here.
		realmLoginModules.remove(realmName);
		realmUserManagers.remove(realmName);
		realmPermissions.remove(realmName);
	}

	private Element getRealmElement(String realm) throws ConfigException {
		// The first realm element whose name attribute matches is used.
		Element realmElement = XMLUtil.getFirstNode(configuration.getDocumentElement(), "realm", "name", realm);
		if (realmElement == null) {
			throw new ConfigException("J2EE0019", realm, (Throwable) null);
		}
		return realmElement;
	}

	public Map getCertificateManagerOptions() {
		// Uses the options of the first certificate-manager element, or an empty map when there is
		// none.
		Element certificateManager = XMLUtil.getFirstNodeUnder(configuration.getDocumentElement(), "certificate-manager");
		return certificateManager == null ? new HashMap() : getOptions(certificateManager);
	}

	public void addKeyStoreChangeListener(KeyStoreChangeListener listener) {
		keyStoreChangeListeners.add(listener);
	}

	public void removeKeyStoreChangeListener(KeyStoreChangeListener listener) {
		keyStoreChangeListeners.remove(listener);
	}

	public ServerSocketFactory getSSLServerSocketFactory() {
		// Returns the JVM's default SSL server socket factory; nothing in the realm configuration
		// affects it.
		return SSLServerSocketFactory.getDefault();
	}
}
