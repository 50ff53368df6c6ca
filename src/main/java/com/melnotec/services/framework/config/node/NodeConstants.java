/*
 * Collects shared names for node setup: config file names, the supported node types, and for each
 * type the services it runs and the config files it carries. The lists are built with
 * Arrays.asList, so they are fixed-size. add or remove throws UnsupportedOperationException, while
 * set still changes the shared list for every reader.
 */
package com.melnotec.services.framework.config.node;

import java.util.Arrays;
import java.util.List;

public class NodeConstants {

    public static final String OVERWRITE = "Do-Not-Override";

    /**
     * Unlike its neighbours this field is not final, so any code can reassign it and every later
     * reader sees the new value. The same holds for IP_ADDRESS.
     */
    public static String NAME = "name";

    public static String IP_ADDRESS = "ip-address";

    /**
     * Same string as LBConfigTagNames.NAMING_PORT.
     */
    public static final String NAMING_PORT = "naming-port";

    public static final String HTTP_PORT = "http-port";

    public static final String NODE_TYPE = "node-type";

    public static final String BACKUP_NODES = "backup-nodes";

    /**
     * File names of single config documents. The list constants below repeat these as literals, so
     * changing a value here does not reach them.
     */
    public static final String CLUSTER_CONFIG = "cluster-config.xml";

    public static final String JMS_CONFIG = "jms-config.xml";

    public static final String BRIDGE_CONFIG = "bridge-config.xml";

    public static final String WEB_CONFIG = "web-config.xml";

    public static final String RESOURCE_CONFIG = "resource-config.xml";

    /**
     * These bkup names appear in the clusterable lists below in place of cluster-config.xml and
     * jms-config.xml.
     */
    public static final String CLUSTER_CONFIG_BKUP = "cluster-config-bkup.xml";

    public static final String JMS_CONFIG_BKUP = "jms-config-bkup.xml";

    public static final String RESOURCE_CONFIG_BKUP = "resource-config-bkup.xml";

    public static final String SERVER_CONFIG = "server-config.xml";

    public static final String SYSTEM_SECURITY = "system-security.xml";

    public static final String BSS_SECURITY_PROPS = "bss-security.props";

    public static final List NODE_STRUCTURE = Arrays.asList(new Object[]{"config", "archives/autodeploy"});

    /**
     * Same string as the map key JMSConfigDomHandler reads the configuration element from.
     */
    public static final String CONFIGURATION_TAG = "configuration";

    /**
     * Attribute name JMSConfigDomHandler reads to decide whether a configuration belongs to
     * JMSService.
     */
    public static final String SERVICE_NAME = "service-name";

    /**
     * Eight node type names with mixed spelling, such as JMSServer and jms-cluster. List.contains
     * compares with equals, so a check must match case exactly.
     */
    public static final List NODE_TYPES = Arrays.asList(new Object[]{"StandAloneServer", "J2EECluster", "JMSServer", "jms-cluster", "WebCluster", "EjbCluster", "LB", "AdminService"});

    /**
     * JMSService appears only in the standalone, JMS and JMS cluster service lists, and it is the
     * value isJMSServiceConfig tests. ClusterService appears in the J2EE, JMS, web and EJB cluster
     * lists.
     */
    public static final List SAS_SERVICES_LIST = Arrays.asList(new Object[]{"NamingService", "DeployService", "WebContainer", "ResourceService", "TransactionService", "EJBContainer", "JMSService", "ManagementService"});

    public static final List J2EE_CLUSTER_SERVICES_LIST = Arrays.asList(new Object[]{"NamingService", "DeployService", "ClusterService", "WebContainer", "ResourceService", "TransactionService", "EJBContainer", "ManagementService"});

    public static final List JMS_SERVICES_LIST = Arrays.asList(new Object[]{"NamingService", "ResourceService", "TransactionService", "JMSService", "ManagementService"});

    public static final List JMS_CLUSTER_SERVICES_LIST = Arrays.asList(new Object[]{"NamingService", "ResourceService", "TransactionService", "ClusterService", "JMSService", "ManagementService"});

    public static final List WEB_CLUSTER_SERVICES_LIST = Arrays.asList(new Object[]{"NamingService", "ResourceService", "ClusterService", "TransactionService", "DeployService", "WebContainer", "ManagementService"});

    public static final List EJB_CLUSTER_SERVICES_LIST = Arrays.asList(new Object[]{"NamingService", "ResourceService", "ClusterService", "TransactionService", "DeployService", "EJBContainer", "ManagementService"});

    public static final List LB_SERVICES_LIST = Arrays.asList(new Object[]{"NamingService", "WebContainer", "DeployService", "ManagementService"});
    
    public static final List ADMINSERVICE_SERVICES_LIST = Arrays.asList(new Object[]{"NamingService", "WebContainer", "DeployService", "AdminService"});

    /**
     * Config file list per node type. Only the standalone, JMS and JMS cluster lists include
     * jms-config.xml and bridge-config.xml. Only the J2EE, JMS and EJB cluster lists include
     * cluster-config.xml.
     */
    public static final List SAS_CONFIG_XMLS = Arrays.asList(new Object[]{"server-config.xml", "security-config.xml", "web-config.xml", "web-cache.xml", "resource-config.xml", "management-config.xml", "logging-config.xml", "deploy-config.xml", "jms-config.xml", "bridge-config.xml", "history-collector.xml", "system-security.xml", "ejb-cache.xml", "dashboard.xml"});

    public static final List J2EE_CLUSTER_CONFIG_XMLS = Arrays.asList(new Object[]{"server-config.xml", "security-config.xml", "web-config.xml", "cluster-config.xml", "web-cache.xml", "resource-config.xml", "management-config.xml", "logging-config.xml", "deploy-config.xml", "system-security.xml", "history-collector.xml", "dashboard.xml","ejb-cache.xml"});

    public static final List JMS_CONFIG_XMLS = Arrays.asList(new Object[]{"server-config.xml", "security-config.xml", "resource-config.xml", "jms-config.xml", "bridge-config.xml", "logging-config.xml", "deploy-config.xml", "system-security.xml", "management-config.xml"});

    public static final List JMS_CLUSTER_CONFIG_XMLS = Arrays.asList(new Object[]{"server-config.xml", "security-config.xml", "cluster-config.xml", "resource-config.xml", "jms-config.xml", "bridge-config.xml", "logging-config.xml", "deploy-config.xml", "system-security.xml", "management-config.xml"});

    public static final List EJB_CLUSTER_CONFIG_XMLS = Arrays.asList(new Object[]{"server-config.xml", "security-config.xml", "cluster-config.xml", "resource-config.xml", "management-config.xml", "logging-config.xml", "deploy-config.xml", "system-security.xml"});

    public static final List LB_CONFIG_XMLS = Arrays.asList(new Object[]{"server-config.xml", "security-config.xml", "management-config.xml", "logging-config.xml", "deploy-config.xml", "system-security.xml", "web-config.xml", "web-lbconfig.xml"});

    /**
     * Only this list holds a .props file, bss-security.props, the value of BSS_SECURITY_PROPS.
     */
    public static final List ADMINSERVICE_CONFIG_XMLS = Arrays.asList(new Object[]{"server-config.xml", "security-config.xml", "logging-config.xml", "deploy-config.xml", "system-security.xml", "web-config.xml", "bss-security.props", "web-cache.xml"});

    /**
     * The clusterable lists name the bkup copies instead of cluster-config.xml and jms-config.xml.
     * The J2EE list has seven entries and the JMS list has six.
     */
    public static final List J2EE_CLUSTERABLE_CONFIG = Arrays.asList(new Object[]{"cluster-config-bkup.xml", "security-config.xml", "resource-config.xml", "web-config.xml","web-cache.xml", "management-config.xml", "deploy-config.xml"});

    public static final List JMS_CLUSTERABLE_CONFIG = Arrays.asList(new Object[]{"cluster-config-bkup.xml", "security-config.xml", "resource-config.xml", "jms-config-bkup.xml", "bridge-config.xml", "management-config.xml"});

    public static final String NODESC = "nodesc";

    public static final String DEFAULT_CLASSPATH = "";

    /**
     * Defaults are held as string text, such as "false", not as boolean values, so callers compare
     * them as strings.
     */
    public static final String DEFAULT_AUTHORIZATION = "Container";

    public static final String DEFAULT_MASK_PWD = "false";

    public static final String DEFAULT_TX_PARTICIPATION = "false";

}
