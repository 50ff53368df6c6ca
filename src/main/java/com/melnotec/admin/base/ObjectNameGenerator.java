/*
 * Builds hierarchical JMX ObjectNames for the server's admin MBeans. The child-based overloads map
 * each managed object's interface to a fixed type string and a name, which is either a constant or
 * read from the object. They then delegate to the three-argument ObjectName overload, which checks
 * the type against a static set, copies the parent's keys and adds the child's keys. Only a
 * J2EESERVER name may be built without a parent, so names must be generated root first, with each
 * parent's name available before its children are named. The type set and the logger are the only
 * shared state and are set up once at class load.
 */
package com.melnotec.admin.base;

import com.melnotec.services.admin.base.J2EEApplicationMBean;
import com.melnotec.services.admin.base.J2EEManagedObject;
import com.melnotec.services.admin.base.JVMMBean;
import com.melnotec.services.admin.base.OSMBean;
import com.melnotec.services.admin.base.PortMBean;
import com.melnotec.services.admin.spi.admin.AdminAuditLogMBean;
import com.melnotec.services.admin.spi.admin.HWTFResourceManagerMBean;
import com.melnotec.services.admin.spi.admin.HistoryManagerMBean;
import com.melnotec.services.admin.spi.admin.ServerSnapShotCollectorMBean;
import com.melnotec.services.admin.spi.admin.ThreadFunnelActivityMBean;
import com.melnotec.services.admin.spi.admin.ThreadFunnelMBean;
import com.melnotec.services.admin.util.SocketPropertiesMBean;
import com.melnotec.services.cluster.spi.admin.ClusterNodeMBean;
import com.melnotec.services.cluster.spi.admin.WeightedLoadBalancerMBean;
import com.melnotec.services.ejb.spi.admin.DebugInfoMBean;
import com.melnotec.services.ejb.spi.admin.EJBContainerMBean;
import com.melnotec.services.ejb.spi.admin.EJBModuleMBean;
import com.melnotec.services.ejb.spi.admin.EntityBeanMBean;
import com.melnotec.services.ejb.spi.admin.MessageDrivenBeanMBean;
import com.melnotec.services.ejb.spi.admin.StatefulSessionBeanMBean;
import com.melnotec.services.ejb.spi.admin.StatelessSessionBeanMBean;
import com.melnotec.services.j2ee.spi.admin.DeployServiceMBean;
import com.melnotec.services.j2ee.spi.admin.J2EEServerMBean;
import com.melnotec.services.j2ee.spi.admin.KernelMBean;
import com.melnotec.services.naming.spi.admin.NamingServiceMBean;
import com.melnotec.services.resource.spi.admin.ConnectorResourceMBean;
import com.melnotec.services.resource.spi.admin.DatabaseConnectorMBean;
import com.melnotec.services.resource.spi.admin.JDBCClusteredDataSourceMBean;
import com.melnotec.services.resource.spi.admin.JDBCConnectionFactoryMBean;
import com.melnotec.services.resource.spi.admin.JDBCDataSourceMBean;
import com.melnotec.services.resource.spi.admin.JDBCResourceMBean;
import com.melnotec.services.resource.spi.admin.JDBCSelfManagedDataSourceMBean;
import com.melnotec.services.resource.spi.admin.JMSServerAdapterMBean;
import com.melnotec.services.resource.spi.admin.JMSServerAdapterManagerMBean;
import com.melnotec.services.resource.spi.admin.MailResourceMBean;
import com.melnotec.services.resource.spi.admin.MailResourceServiceMBean;
import com.melnotec.services.resource.spi.admin.ResourceAdapterModuleMBean;
import com.melnotec.services.resource.spi.admin.ResourceConnectionFactoryMBean;
import com.melnotec.services.resource.spi.admin.ResourceServiceMBean;
import com.melnotec.services.resource.spi.admin.URLMBean;
import com.melnotec.services.resource.spi.admin.URLResourceMBean;
import com.melnotec.services.security.spi.admin.AuditLoggerMBean;
import com.melnotec.services.security.spi.admin.CAMBean;
import com.melnotec.services.security.spi.admin.LoginModuleMBean;
import com.melnotec.services.security.spi.admin.RealmMBean;
import com.melnotec.services.security.spi.admin.SecurityServiceMBean;
import com.melnotec.services.security.spi.admin.ServerKeyStoreMBean;
import com.melnotec.services.security.spi.admin.TrustedCACertsStoreMBean;
import com.melnotec.services.security.spi.admin.UserManagerMBean;
import com.melnotec.services.transaction.spi.admin.RecoveryServiceMBean;
import com.melnotec.services.transaction.spi.admin.TransactionManagerMBean;
import com.melnotec.services.web.spi.admin.CacheMBean;
import com.melnotec.services.web.spi.admin.DenialOfServiceMBean;
import com.melnotec.services.web.spi.admin.DynamicCacheMBean;
import com.melnotec.services.web.spi.admin.DynamicCacheManagerMBean;
import com.melnotec.services.web.spi.admin.FilterMBean;
import com.melnotec.services.web.spi.admin.HttpContentHeadersMBean;
import com.melnotec.services.web.spi.admin.IPAccessControlManagerMBean;
import com.melnotec.services.web.spi.admin.MaskingFilesMBean;
import com.melnotec.services.web.spi.admin.RuleMBean;
import com.melnotec.services.web.spi.admin.ServletMBean;
import com.melnotec.services.web.spi.admin.SessionManagerMBean;
import com.melnotec.services.web.spi.admin.SpecDeviationMBean;
import com.melnotec.services.web.spi.admin.VirtualHostMBean;
import com.melnotec.services.web.spi.admin.WebContainerMBean;
import com.melnotec.services.web.spi.admin.WebLogsMBean;
import com.melnotec.services.web.spi.admin.WebModuleMBean;
import com.melnotec.services.web.spi.admin.lb.BackEndNodeMBean;
import com.melnotec.services.web.spi.admin.lb.FailOverNodeChoserMBean;
import com.melnotec.services.web.spi.admin.lb.HostRuleMBean;
import com.melnotec.services.web.spi.admin.lb.LoadBalancingNodeChoserMBean;
import com.melnotec.services.web.spi.admin.lb.NodeGroupMBean;
import com.melnotec.services.web.spi.admin.lb.NodeManagerMBean;
import com.melnotec.services.web.spi.admin.lb.RequestDispatcherInterceptorMBean;
import com.melnotec.services.web.spi.admin.lb.SessionStickinessNodeChoserMBean;
import com.melnotec.services.web.spi.admin.lb.UrlMappingNodeChoserMBean;
import com.melnotec.services.web.spi.admin.lb.UrlRuleMBean;
import com.melnotec.util.admin.base.ObjectNameValidator;
import com.melnotec.util.messages.PLogger;

import java.util.HashSet;
import java.util.Hashtable;
import java.util.Set;

import javax.management.MalformedObjectNameException;
import javax.management.ObjectName;

/**
 * Builds JMX ObjectNames in the MELNOTEC domain for admin MBeans. Each child name copies its
 * parent's key properties, so the keys trace the chain of ancestors, and adds a "type" key plus
 * one key named after the type.
 */
public class ObjectNameGenerator {

	/**
	 * Used only when the ObjectName constructor rejects the key table; the failure is logged
	 * rather than thrown.
	 */
	private static PLogger logger =
		PLogger.getLogger(ObjectNameGenerator.class.getName());

	// Set of String values having permissible values for type k/v pair
	private static Set validTypes = new HashSet();
	static {
		// Entries are matched case-sensitively, so a caller must pass e.g. "realm" or "J2EESERVER"
		// exactly as listed. Every type assigned in the child-dispatch overload appears here, so a
		// new branch there needs its entry here or the name is rejected. ConnectorResource and
		// ProgressListener are never chosen by that dispatch and are reached only through the
		// explicit type overloads.
		validTypes.add("J2EERESOURCE"); // Object Type for Resource Metrics
		validTypes.add("JDBCDataSource");
		validTypes.add("JDBCClusteredDataSource");
		validTypes.add("JDBCConnectionFactory");
		// Object Type for JDBCConnectionFactory
		validTypes.add("J2EESERVER"); // Object Type for J2EEServer
		validTypes.add("SERVER_KERNEL"); // Object Type for Kernel
		validTypes.add("EJBContainer");
		//	Object Type for EJBContainer
		validTypes.add("WEBContainer"); // Object Type for WebContainer
		validTypes.add("J2EEAPPLICATION"); // Object Type for J2EEApplication
		validTypes.add("adminauditlogger"); // Object Type for admin audit log
		validTypes.add("JVM"); // Object Type for Jvm
		validTypes.add("OS"); // Object Type for OS
		validTypes.add("PORT"); // Object Type for Port
		validTypes.add("EjbModule"); // Object Type for EjbModule
		validTypes.add("WebModule"); // Object Type for WebModule
		validTypes.add("StatefulSessionBean");
		validTypes.add("StatelessSessionBean");
		validTypes.add("MessageDrivenBean");
		validTypes.add("EntityBean");
		validTypes.add("VirtualHost");
		validTypes.add("DatabaseConnector");
		validTypes.add("WebCache");
		validTypes.add("Servlet");
		validTypes.add("Filter");
		validTypes.add("WebSessionManager");
		validTypes.add("URL");
		validTypes.add("JMSAdapter");
		validTypes.add("JMSAdapterManager");
		validTypes.add("MailResource");
		validTypes.add("ResourceAdapterModule");
		validTypes.add("ResourceConnectionFactory");
		validTypes.add("ConnectorResource");
		validTypes.add("socketProperties");
		validTypes.add("realm");
		validTypes.add("loginModule");
		validTypes.add("userManager");
		validTypes.add("certificateStore");
		validTypes.add("ca");
		validTypes.add("LoadBalancer");
		validTypes.add("RequestDispatcher");
		validTypes.add("NodeManager");
		validTypes.add("BackEndNode");
		validTypes.add("NodeGroup");
		validTypes.add("UrlMappingNodeChoser");
		validTypes.add("HostRule");
		validTypes.add("UrlRule");
		validTypes.add("FailOverNodeChoser");
		validTypes.add("SessionStickinessNodeChoser");
		validTypes.add("LoadBalancingNodeChoser");
		validTypes.add("DebugInfoMBean");
		validTypes.add("auditlogger");
		validTypes.add("IPBasedACManager");
		validTypes.add("StaticContentHeader");
		validTypes.add("WebLogs");
		validTypes.add("FilesMaskingWebResources");
		validTypes.add("HistoryManager");
		validTypes.add("DynamicCache");
		validTypes.add("DynamicCacheManager");
		validTypes.add("Rule");
		validTypes.add("DenialOfService");
		validTypes.add("specDeviation");
		validTypes.add("ThreadFunnelRootMBean"); 
		validTypes.add("ThreadFunnelActivity");
		validTypes.add("HWResourceManager");
		validTypes.add("SupportData");
		validTypes.add("ProgressListener"); // Object Type for an asynchronous prepare or deploy
	}

	/**
	 * Generates a ObjectName for the given parent , type & typeName(name of the
	 * type) Space between name & '=' sign will be trimmed (\"" + name + " ="
	 * will be changed as \"" + name + "="
	 */
	public static ObjectName generateObjectName(J2EEManagedObject parent, String type, String typeName) throws IllegalArgumentException {
		// The parent's name is taken from its getObjectName(). If that is null, the next overload
		// throws unless the type is J2EESERVER.
		if (parent != null) {
			return generateObjectName(parent.getObjectName(), type, typeName);
		} else {
			// The cast picks the ObjectName overload; an uncast null would match both
			// three-argument overloads and not compile.
			return generateObjectName((ObjectName) null, type, typeName);
		}
	}

	/**
	 * Generates a ObjectName for the given parent , type & typeName(name of the
	 * type).Space between name & '=' sign will be trimmed (\"" + name + " ="
	 * will be changed as \"" + name + "="
	 */
	public static ObjectName generateObjectName(ObjectName parent, String type, String typeName) throws IllegalArgumentException {
		// The type and name are checked before the parent. When both are bad, the null-name
		// message wins: type "Foo" with a null name reports the name, not the type.
		if (validTypes.contains(type) && typeName != null) {
			// valid type and name, continue below
		} else {
			if (typeName == null) {
				throw new IllegalArgumentException(
						"Cannot generate ObjectName. name should not be null");
			} else {
				throw new IllegalArgumentException(
						"Cannot generate ObjectName. \"type\" :" + type
								+ " should be one of the string value, defined in this class ");
			}
		}
		// Only the root server name may lack a parent; any other type with a null parent fails
		// here, after the type check passed.
		if (parent == null && !"J2EESERVER".equals(type)) {
			throw new IllegalArgumentException(
					"parent should not be null except for \"type\" J2EESERVER");
		}
		// Stays null when the ObjectName constructor fails, so callers can receive null instead of
		// an exception.
		ObjectName obName = null;
		Hashtable ht;
		if (parent != null) {
			// The child's keys start as a new Hashtable seeded with all of the parent's key
			// properties, so every ancestor's type=name pair is carried down.
			ht = new Hashtable(parent.getKeyPropertyList());
			// Drops the parent's "type" key so the child's own type replaces it. The parent's
			// type=name pair is kept. For example, parent
			// MELNOTEC:type=J2EESERVER,J2EESERVER=J2EEServer with child type EJBContainer and name
			// EJBContainer gives keys J2EESERVER=J2EEServer, EJBContainer=EJBContainer,
			// type=EJBContainer.
			ht.remove("type");
		} else {
			// The root has no ancestors, so its name ends up with just two keys: type=J2EESERVER
			// and J2EESERVER=<name>.
			ht = new Hashtable();
		}
		//type is an admin specific key that will be added to each instance
		ht.put("type", type);
		// Only the name is trimmed; " node1 " becomes "node1", while the type is already an exact
		// set entry. If an ancestor already has a key equal to this type, its value is overwritten
		// by the child's name.
		ht.put(type, typeName.trim());
		try {
			// JMX rejects unquoted values containing characters such as ',', '=', ':', '"', '*' or
			// '?', which lands in the catch below.
			obName = new ObjectName("MELNOTEC", ht);
		} catch (MalformedObjectNameException e) {
			// The exception is logged under a message key with the offending name and then
			// swallowed; the method falls through and returns null.
			logger.logMessage("ADMIN0032", typeName, e);
		}
		return obName;
	}

	/**
	 * The root server MBean's name: the kernel's once the root MBean is registered, else the name
	 * it is registered under after the services have started.
	 */
	public static ObjectName getRootObjectName(com.melnotec.services.framework.ServerKernel kernel) {
		// Falls back when there is no kernel or the kernel reports no root name yet.
		ObjectName root = kernel == null ? null : kernel.getRootMBeanObjectName();
		// The fallback matches what the child overload gives a J2EEServerMBean with a null parent:
		// keys type=J2EESERVER and J2EESERVER=J2EEServer.
		return root != null ? root : generateObjectName((ObjectName) null, "J2EESERVER", "J2EEServer");
	}

	/**
	 * Generates a ObjectName for the beans given as parent & child. name &
	 * value will be trimmed for space
	 */
	public static ObjectName generateObjectName(ObjectName parent, J2EEManagedObject child) throws IllegalArgumentException {
		// If no branch below matches, both stay null and the final call throws the null-name
		// IllegalArgumentException.
		String type = null;
		String name = null;
		// The first matching instanceof wins, so an object that implements several of these
		// interfaces is named by the earliest branch. Reordering branches can change the names of
		// existing beans.
		if (child instanceof J2EEServerMBean) {
			type = "J2EESERVER";
			name = "J2EEServer";
		} else if (child instanceof KernelMBean) {
			type = "SERVER_KERNEL";
			name = "ServerKernel";
		} else if (child instanceof AdminAuditLogMBean) {
			type = "adminauditlogger";
			name = "AuditLog";
		} else if (child instanceof ThreadFunnelMBean) {
			type = "ThreadFunnelRootMBean";
			// There is no null check here; a null name is caught by the generic check in the
			// three-argument overload.
			name = ((ThreadFunnelMBean)child).getName();
		}else if (child instanceof ThreadFunnelActivityMBean) {
			type = "ThreadFunnelActivity";
			name = ((ThreadFunnelActivityMBean) child).getName();
			if(name == null) {
				throw new IllegalArgumentException(
					"Thread Funnel Activity Name cannot be null ");
			}
		}else if (child instanceof HWTFResourceManagerMBean) {
			type = "HWResourceManager";
			name = ((HWTFResourceManagerMBean) child).getObjName();
		} else if (child instanceof JVMMBean) {
			type = "JVM";
			name = "JVM";
		} else if (child instanceof OSMBean) {
			type = "OS";
			name = ((OSMBean) child).getObjName();
		} else if (child instanceof PortMBean) {
			type = "PORT";
			// The port's getType() value is used as the name, so ports with equal getType() under
			// one parent get equal ObjectNames.
			name = ((PortMBean) child).getType();
		} else if (child instanceof J2EEApplicationMBean) {
			type = "J2EEAPPLICATION";
			name = ((J2EEApplicationMBean) child).getDeploymentName();
		} else if (child instanceof JDBCResourceMBean) {
			type = "J2EERESOURCE";
			name = "JDBCResourceMBean";
		} else if (child instanceof TransactionManagerMBean) {
			type = "J2EERESOURCE";
			name = "TransactionManagerMBean";
		} else if (child instanceof RecoveryServiceMBean) {
			type = "J2EERESOURCE";
			name = "RecoveryServiceMBean";
		} else if (child instanceof NamingServiceMBean) {
			type = "J2EERESOURCE";
			name = "NamingServiceMBean";
		} else if (child instanceof DeployServiceMBean) {
			type = "J2EERESOURCE";
			name = "DeployServiceMBean";
		} else if (child instanceof ResourceServiceMBean) {
			type = "J2EERESOURCE";
			name = "ResourceServiceMBean";
		} else if (child instanceof JDBCDataSourceMBean) {
			// Tested before the self-managed, connection-factory and clustered variants. A bean
			// implementing more than one of these is typed JDBCDataSource.
			type = "JDBCDataSource";
			name = ((JDBCDataSourceMBean) child).getJNDIName();
			// Null is rejected here so that parseName never receives it and the error names the
			// getter at fault.
			if (name == null) {
				throw new IllegalArgumentException(
						"Method getJNDIName() should not return null");
			}
			name = ObjectNameValidator.parseName(name);

		} else if (child instanceof JDBCSelfManagedDataSourceMBean) {
			// Self-managed data sources share the JDBCDataSource type. One of these and a plain
			// data source under the same parent with equal parsed JNDI names produce equal
			// ObjectNames.
			type = "JDBCDataSource";
			String jndiName =
				((JDBCSelfManagedDataSourceMBean) child).getJNDIName();
			if (jndiName == null) {
				throw new IllegalArgumentException(
						"Method getJNDIName() should not return null");
			}
			name = ObjectNameValidator.parseName(jndiName);
		} else if (child instanceof JDBCConnectionFactoryMBean) {
			// Connection factories and clustered data sources get their own types, unlike the
			// self-managed variant above, so they cannot collide with data sources.
			type = "JDBCConnectionFactory";
			String jndiName =
				((JDBCConnectionFactoryMBean) child).getJNDIName();
			if (jndiName == null) {
				throw new IllegalArgumentException(
						"Method getJNDIName() should not return null");
			}
			name = ObjectNameValidator.parseName(jndiName);
		} else if (child instanceof JDBCClusteredDataSourceMBean) {
			type = "JDBCClusteredDataSource";
			String jndiName =
				((JDBCClusteredDataSourceMBean) child).getJNDIName();
			if (jndiName == null) {
				throw new IllegalArgumentException(
						"Method getJNDIName() should not return null");
			}
			name = ObjectNameValidator.parseName(jndiName);
		} else if (child instanceof WebModuleMBean) {
			type = "WebModule";
			// Deployment names are used without parseName; any character JMX rejects makes the
			// result null rather than throwing.
			name = ((WebModuleMBean) child).getDeploymentName();
			if (name == null) {
				throw new IllegalArgumentException(
						"Method getDeploymentName() should not return null");
			}
		} else if (child instanceof EJBContainerMBean) {
			// Container and other singleton branches use constant names, so one of each per parent
			// gives a unique name.
			type = "EJBContainer";
			name = "EJBContainer";
		} else if (child instanceof WebContainerMBean) {
			type = "WEBContainer";
			name = "WEBContainer";
		}else if (child instanceof DenialOfServiceMBean) {
			type = "DenialOfService";
			name = "DenialOFService";
		} else if (child instanceof SpecDeviationMBean) {
			type = "specDeviation";
			name = "SpecDeviation";
		} else if (child instanceof VirtualHostMBean) {
			type = "VirtualHost";
			name = ((VirtualHostMBean) child).getHostName();
			if (name == null) {
				throw new IllegalArgumentException(
						"Method getHostName() should not return null");
			}
		} else if (child instanceof EJBModuleMBean) {
			type = "EjbModule";
			name = ((EJBModuleMBean) child).getDeploymentName();
			if (name == null) {
				throw new IllegalArgumentException(
						"Method getDeploymentName() should not return null");
			}
		} else if (child instanceof EntityBeanMBean) {
			type = "EntityBean";
			// EJB names come from the bean's structural info, so beans of one kind in one module
			// are distinguished only by their EJB names.
			name = ((EntityBeanMBean) child).getStructuralInfo().getEjbName();
			if (name == null) {
				throw new IllegalArgumentException(
						"EJBName should not be null");
			}
		} else if (child instanceof StatefulSessionBeanMBean) {
			type = "StatefulSessionBean";
			name =
				((StatefulSessionBeanMBean) child).getStructuralInfo().getEjbName();
			if (name == null) {
				throw new IllegalArgumentException(
						"EJBName should not be null");
			}
		} else if (child instanceof StatelessSessionBeanMBean) {
			type = "StatelessSessionBean";
			name =
				((StatelessSessionBeanMBean) child).getStructuralInfo().getEjbName();
			if (name == null) {
				throw new IllegalArgumentException(
						"EJBName should not be null");
			}
		} else if (child instanceof MessageDrivenBeanMBean) {
			type = "MessageDrivenBean";
			name =
				((MessageDrivenBeanMBean) child).getStructuralInfo().getEjbName();
			if (name == null) {
				throw new IllegalArgumentException(
						"EJBName should not be null");
			}
		} else if (child instanceof ClusterNodeMBean) {
			// Cluster nodes also fall under J2EERESOURCE, with a constant name, so two under one
			// parent produce the same ObjectName.
			type = "J2EERESOURCE";
			name = "ClusterNodeMBean";
		} else if (child instanceof DatabaseConnectorMBean) {
			type = "DatabaseConnector";
			name = "DatabaseConnectorMBean";
		} else if (child instanceof DebugInfoMBean) {
			type = "DebugInfoMBean";
			name = "DebugInfoMBean";
		} else if (child instanceof CacheMBean) {
			type = "WebCache";
			name = "WebServerCache";
		} else if (child instanceof SessionManagerMBean) {
			type = "WebSessionManager";
			name = "WebSessionManager";
		} else if (child instanceof ServletMBean) {
			type = "Servlet";
			name = ((ServletMBean) child).getServletName();
			if (name == null) {
				throw new IllegalArgumentException(
						"Servlet should not be null");
			}
		} else if (child instanceof FilterMBean) {
			type = "Filter";
			// The filter's own name becomes the key value; a null name stops here with the error
			// below.
			name = ((FilterMBean) child).getFilterName();
			if (name == null) {
				throw new IllegalArgumentException(
						"Servlet should not be null");
			}
		} else if (child instanceof URLMBean) {
			type = "URL";
			// URL entries are keyed by their parsed JNDI name, while the URL resource service
			// tested next gets a constant J2EERESOURCE name.
			String jndiName = ((URLMBean) child).getJNDIName();
			if (jndiName == null) {
				throw new IllegalArgumentException(
						"JNDI name should not be null");
			}
			name = ObjectNameValidator.parseName(jndiName);
		} else if (child instanceof URLResourceMBean) {
			type = "J2EERESOURCE";
			name = "URLResourceService";
		} else if (child instanceof JMSServerAdapterMBean) {
			type = "JMSAdapter";
			// Adapters are named by adapter name rather than JNDI name, passed through the same
			// parseName step.
			String adapterName = ((JMSServerAdapterMBean) child).getAdapterName();
			if (adapterName == null) {
				throw new IllegalArgumentException(
						"Adapter name should not be null");
			}
			name = ObjectNameValidator.parseName(adapterName);
		} else if (child instanceof JMSServerAdapterManagerMBean) {
			type = "JMSAdapterManager";
			name = "JMSServerAdapterManager";
		} else if (child instanceof MailResourceMBean) {
			type = "MailResource";
			String jndiName = ((MailResourceMBean) child).getJNDIName();
			if (jndiName == null) {
				throw new IllegalArgumentException(
						"JNDI name should not be null");
			}
			name = ObjectNameValidator.parseName(jndiName);
		} else if (child instanceof MailResourceServiceMBean) {
			type = "J2EERESOURCE";
			name = "MailResourceService";
		} else if (child instanceof ResourceAdapterModuleMBean) {
			type = "ResourceAdapterModule";
			// Module names are used raw, as for the web and EJB modules above.
			name = ((ResourceAdapterModuleMBean) child).getDeploymentName();
			if (name == null) {
				throw new IllegalArgumentException(
						"Deployment name should not be null");
			}
		} else if (child instanceof ResourceConnectionFactoryMBean) {
			type = "ResourceConnectionFactory";
			String jndiName =
				((ResourceConnectionFactoryMBean) child).getJNDIName();
			if (jndiName == null) {
				throw new IllegalArgumentException(
						"JNDI name should not be null");
			}
			name = ObjectNameValidator.parseName(jndiName);
		} else if (child instanceof ConnectorResourceMBean) {
			type = "J2EERESOURCE";
			name = "ConnectorResourceService";
		} else if (child instanceof SocketPropertiesMBean) {
			type = "socketProperties";
			name = "WebserverSocketProperties";
		} else if (child instanceof LoginModuleMBean) {
			type = "loginModule";
			name = ((LoginModuleMBean) child).getClassName();
			if (name == null) {
				throw new IllegalArgumentException(
						"LoginModule name should not be null");
			}
		} else if (child instanceof UserManagerMBean) {
			type = "userManager";
			name = "UserManager";
		} else if (child instanceof RealmMBean) {
			type = "realm";
			name = ((RealmMBean) child).getRealmName();
			if (name == null) {
				throw new IllegalArgumentException(
						"realm name should not be null");
			}
		} else if (child instanceof SecurityServiceMBean) {
			type = "J2EERESOURCE";
			name = "SecurityService";
		} else if (child instanceof ServerKeyStoreMBean) {
			// Both certificate stores share type certificateStore and differ only in the
			// certificateStore key value.
			type = "certificateStore";
			name = "ServerKeyStore";
		} else if (child instanceof TrustedCACertsStoreMBean) {
			type = "certificateStore";
			name = "TrustedCACertStore";
		} else if (child instanceof CAMBean) {
			type = "ca";
			name = "CA";
		} else if (child instanceof WeightedLoadBalancerMBean) {
			type = "LoadBalancer";
			name = "LoadBalancer";
		} else if (child instanceof RequestDispatcherInterceptorMBean) {
			type = "RequestDispatcher";
			name = "RequestDispatcher";
		} else if (child instanceof NodeManagerMBean) {
			type = "NodeManager";
			name = "NodeManager";
		} else if (child instanceof NodeGroupMBean) {
			type = "NodeGroup";
			// No null check in this branch or in the BackEndNode, HostRule and UrlRule branches; a
			// null getter result reaches the generic check and produces its message.
			name = ((NodeGroupMBean) child).getNodeGroupName();
		} else if (child instanceof BackEndNodeMBean) {
			type = "BackEndNode";
			name = ((BackEndNodeMBean) child).getName();
		} else if (child instanceof UrlMappingNodeChoserMBean) {
			type = "UrlMappingNodeChoser";
			name = "UrlMappingNodeChoser";
		} else if (child instanceof HostRuleMBean) {
			type = "HostRule";
			name = ((HostRuleMBean) child).getHostName();
		} else if (child instanceof UrlRuleMBean) {
			type = "UrlRule";
			// The rule's getSafePattern() value is used as the name as returned.
			name = ((UrlRuleMBean) child).getSafePattern();
		} else if (child instanceof SessionStickinessNodeChoserMBean) {
			type = "SessionStickinessNodeChoser";
			name = "SessionStickinessNodeChoserMBean";
		} else if (child instanceof FailOverNodeChoserMBean) {
			type = "FailOverNodeChoser";
			name = "FailoverNodeChoserMBean";
		} else if (child instanceof LoadBalancingNodeChoserMBean) {
			type = "LoadBalancingNodeChoser";
			name = "LoadBalancingNodeChoserMBean";
		} else if (child instanceof AuditLoggerMBean) {
			type = "auditlogger";
			name = "AuditLogger";
		} else if (child instanceof IPAccessControlManagerMBean) {
			type = "IPBasedACManager";
			name = "IPBasedACManager";
		} else if (child instanceof HttpContentHeadersMBean) {
			type = "StaticContentHeader";
			name="HTTPContentHeader";
		} else if (child instanceof WebLogsMBean) {
			type = "WebLogs";
			name="WebLogs";
		} else if (child instanceof MaskingFilesMBean) {
			type = "FilesMaskingWebResources";
			name="FilesMaskingWebResources";
		} else if (child instanceof HistoryManagerMBean) {
			type = "HistoryManager";
			name="HistoryManagerMBean";
		} else if (child instanceof DynamicCacheManagerMBean) {
			// The manager is tested before individual caches, so an object implementing both
			// interfaces is named as the manager.
			type = "DynamicCacheManager";
			name="DynamicCacheManager";
		} else if (child instanceof DynamicCacheMBean) {
			type = "DynamicCache";
			// String concatenation makes this name non-null even when getVirtualHost() returns
			// null, so the generic null check never fires for caches. Host "h1" gives
			// VirtualHost_h1.
			name="VirtualHost_"+((DynamicCacheMBean)child).getVirtualHost();
		} else if (child instanceof RuleMBean) {
			type = "Rule";
			// The name joins the context root and rule name. Root "shop" and rule "r1" give
			// ContextRoot_shop_RuleName_r1, which is unique only while that pair is unique under
			// the parent.
			name="ContextRoot_"+((RuleMBean)child).getContextRoot()+"_RuleName_"+((RuleMBean)child).getRuleName();
		} else if (child instanceof ServerSnapShotCollectorMBean) {
			type = "SupportData";
			name="SupportDataCollector";
		}
		
		// A null parent passes here only for the J2EEServerMBean branch; any other child with a
		// null parent is rejected downstream.
		return generateObjectName(parent, type, name);
	}

	/**
	 * Generates a ObjectName for the beans given as parent & child.
	 */
	public static ObjectName generateObjectName(J2EEManagedObject parent, J2EEManagedObject child) 
	throws IllegalArgumentException {
		// The parent object's name is looked up at call time, so the parent must already have its
		// ObjectName.
		if (parent != null) {
			return generateObjectName(parent.getObjectName(), child);
		} else {
			// The cast is needed to choose between the two-argument overloads taking an ObjectName
			// or a J2EEManagedObject parent.
			return generateObjectName((ObjectName) null, child);
		}
	}
}
