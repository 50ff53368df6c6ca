/*
 * Declares property-name strings and, for many of them, a SysPropData descriptor built from that
 * same string, holding a default, a description, an optional unit and a runtime-settable flag.
 * Interface fields are implicitly public static final. Each descriptor is therefore one shared
 * instance, created when the interface is initialized, and a value put on it through SysPropData's
 * setters is seen by every reader of that field. Several names are standard JVM system property
 * keys, and some names have no descriptor at all. The Java overload chosen for each constructor
 * call decides which fields are filled, so argument types matter as much as values.
 */
package com.melnotec.services.framework;

/**
 * Holds only constants, so a class implementing it gains the names unqualified and has nothing to
 * implement.
 */
public interface ServerSystemProperties
{
    /**
     * Each descriptor takes its name from the string constant above it, so the key text is written
     * once and the two cannot drift apart.
     */
    public static final String XA_JMS_ON_DIRECT_LOOKUP = "com.melnotec.xajmsondirectlookup";

    /**
     * Lacks final, yet as an interface field it is still implicitly final and cannot be
     * reassigned. The (name, default, description, boolean) overload leaves the default null and
     * marks the property as not settable at runtime.
     */
    public static SysPropData xaJmsOnDirectLookup = new SysPropData(XA_JMS_ON_DIRECT_LOOKUP, null, "Specifies whether to enable XA behaviour on direct connection lookups", false);

    public static final String LOADED_SEND_PROPS    = "com.melnotec.loadedsendprops";

    /**
     * Built with the same (name, null, description, false) pattern as the XA descriptor, so it has
     * no default and is not settable at runtime.
     */
    public static final SysPropData loadedSendProps = new SysPropData(
        LOADED_SEND_PROPS, null, "Specifies the path of the props file containing", false);

    public static final String DELIVER_TO_ALL_TOPIC_NODES = "com.melnotec.jms.cluster.topic.delivery";

    /**
     * A null default means getDefaultValue returns null here until setDefaultValue is called, so a
     * reader needs its own fallback.
     */
    public static final SysPropData deliverToAllTopicNodes = new SysPropData(
        DELIVER_TO_ALL_TOPIC_NODES,
        null,
        "Specifies that message to a topic will be delivered to all EJB nodes for MDB",
        false);

    public static final String JMS_DROP_TABLES = "com.melnotec.jms.persistence.droptables";

    /**
     * Like the other persistence flag below, it has a null default and is not settable at runtime.
     */
    public static final SysPropData jms_drop_tables = new SysPropData(
        JMS_DROP_TABLES, null, "Specifies that all the tables will be dropped and recreated again.", false);

    public static final String JMS_STOP_PURGING = "com.melnotec.jms.persistence.stoppurging";

    public static final SysPropData jms_stop_purging = new SysPropData(
        JMS_STOP_PURGING, null, "Specifies that the purging will not be done for file store.", false);

    public static final String JMS_FAILOVER_WAIT_TIME = "com.melnotec.jms.server.cluster.failoverwaittime";

    /**
     * The millisecond unit appears only in the description. propUnit stays null because the
     * overload chosen takes a boolean, not a unit string.
     */
    public static final SysPropData jms_failover_wait_time = new SysPropData(
        JMS_FAILOVER_WAIT_TIME, null, "Specifies the client side failover timeout in milliseconds.", false);

    public static final String ROUND_ROBIN_LOAD_BALANCER = "com.melnotec.jms.server.cluster.loadbalancer";

    /**
     * The field named jmsRoundRobin is built from ROUND_ROBIN_LOAD_BALANCER, not from
     * JMS_ROUND_ROBIN below.
     */
    public static final SysPropData jmsRoundRobin = new SysPropData(
        ROUND_ROBIN_LOAD_BALANCER, null, "round-robin will cause clients to be distributed in round robin algo", false);

    /**
     * Plain string with no descriptor built from it, separate from ROUND_ROBIN_LOAD_BALANCER
     * above.
     */
    public static final String JMS_ROUND_ROBIN = "jms-round-robin";

    /////////////////WEB Properties /////////////////////////////////////////////

    public static final String DEPLOY_AS_EXPLODEDWAR = "com.melnotec.web.explodedWar";

    /**
     * One-argument constructor: only the name is set, so default, description and unit are null
     * and allowSetAtRuntime keeps its initial true. The same holds for every one-argument
     * descriptor below.
     */
    public static final SysPropData deployAsExplodedWar = new SysPropData(DEPLOY_AS_EXPLODEDWAR);

    public static final String OPTIMIZE_JSP_COMPILE = "com.melnotec.optimize.jspcompile";

    public static final SysPropData optimizeJspCompile =
            new SysPropData(OPTIMIZE_JSP_COMPILE);


    public static final String APPLICATION_AUTOSTART = "com.melnotec.web.application.autostart";

    public static final SysPropData applicationAutostart =
             new SysPropData(APPLICATION_AUTOSTART);

    public static final String DOCROOT = "com.melnotec.docroot";

    public static final SysPropData docRoot = new SysPropData(DOCROOT);

    public static final String STATS_COUNT_FREQUENCY = "web.stats.count.frequency";

    public static final SysPropData statsCountFrequency = new SysPropData(STATS_COUNT_FREQUENCY);

    public static final String WEBSERVER_ROOT = "melnotec.webserver.root";

    public static final SysPropData webserverRoot = new SysPropData(WEBSERVER_ROOT);

    public static final String TOMCAT_MODE = "running_in_tomcat_mode";

    public static final SysPropData tomcatMode = new SysPropData(TOMCAT_MODE);

    public static final String WEB_LOGGING = "com.melnotec.web.logging";

    public static final SysPropData webLogging = new SysPropData(WEB_LOGGING);

    public static final String SERVER_DELAY = "com.melnotec.web.server.delay";

    public static final SysPropData serverDelay = new SysPropData(SERVER_DELAY);

    public static final String BYPASS_SECURITY_HELPER = "com.melnotec.web.byPassSecurityHelper";

    public static final SysPropData bypassSecurityHelper = new SysPropData(BYPASS_SECURITY_HELPER);

    public static final String CGI_DEBUG = "cgiDebug";

    public static final SysPropData cgiDebug = new SysPropData(CGI_DEBUG);

    /**
     * Same text as JAVA_CLASS_PATH and SYS_JAVA_CLASSPATH, the standard JVM class path key, so any
     * of the three looks up the same entry.
     */
    public static final String JSP_COMPILATION_CLASSPATH = "java.class.path";

    public static final String RESPONSE_LINE_SEPARATOR = "com.melnotec.jsp.lineSeparator";

    public static final SysPropData responseLineSeparator = new SysPropData(RESPONSE_LINE_SEPARATOR);

    public static final String REALM = "com.melnotec.realm";

    public static final SysPropData realm = new SysPropData(REALM);

    public static final String SSL_DEBUG = "javax.net.debug";

    /**
     * javax.net.debug is the JSSE debug switch. Three strings pick the (name, default,
     * description) constructor, so the default is null and allowSetAtRuntime stays true.
     */
    public static final SysPropData sslDebug = new SysPropData(SSL_DEBUG, null, "Enables debug messages for SSL Communication. "
            + "Possible values can be 'all', 'ssl'. See JSSE user guide for more detail.");
    public static final String ENABLE_CSIV2 = "com.melnotec.security.csiv2enabled";

    /**
     * The default is the string "false", not a boolean, so whoever reads it must parse or compare
     * the text.
     */
    public static final SysPropData enbaleCSIV2 = new SysPropData(ENABLE_CSIV2 , "false", "Principals and Credentials required for CSIV2 will be added to the Subject if this is enabled");

    public static final String USE_SSL = "com.sun.enterprise.useSSL";

    public static final SysPropData useSSL = new SysPropData(USE_SSL);

    public static final String SUN_ENTERPRISE_HOME = "com.sun.enterprise.home";

    public static final SysPropData sunEnterpriseHome = new SysPropData(SUN_ENTERPRISE_HOME);

    public static final String SUPPORT_DO_AS = "com.melnotec.security.supportdoas";

    public static final SysPropData supportDoAs = new SysPropData(SUPPORT_DO_AS);

    public static final String LOAD_SNIFF = "com.melnotec.loadsniff";

    /**
     * Same four-argument pattern as the JMS descriptors: null default, not settable at runtime.
     */
    public static final SysPropData loadSniff = new SysPropData(LOAD_SNIFF , null, "loads the sniffing at the client end", false);

    public static final String PROTOCOL = "com.melnotec.protocol";

    /**
     * Name, null and a boolean select the (name, default, allowSetAtRuntime) overload: no
     * description, no default, and the property is marked not settable at runtime.
     */
    public static final SysPropData protocol = new SysPropData(PROTOCOL, null, false);

    public static final String NAMING_SERVICE_EXPORTED_PORT = "com.melnotec.namingserviceexportedport";

    public static final SysPropData namingServiceExportedPort = new SysPropData(NAMING_SERVICE_EXPORTED_PORT);

    public static final String DISTRIBUTE_LOAD_EXCLUDE_IP = "com.melnotec.naming.distributeload.excludeip";

    public static final SysPropData distributeLoadExcludeIp = new SysPropData(DISTRIBUTE_LOAD_EXCLUDE_IP);

    public static final String MELNOTEC_DNS = "com.melnotec.dns";

    public static final SysPropData melnotecDNS = new SysPropData(MELNOTEC_DNS);

    /**
     * Standard JNDI provider URL key, kept as a plain name with no descriptor.
     */
    public static final String NAMING_PROVIDER_URL = "java.naming.provider.url";

    public static final String MELNOTEC_J2EE_SERVER_NAMING_PORT = "melnotec-j2ee-naming-port";

    /**
     * The key uses hyphens rather than dots, so lookups must match this exact text.
     */
    public static final SysPropData melnotecJ2eeNamingPort = new SysPropData(MELNOTEC_J2EE_SERVER_NAMING_PORT);

    public static final String USE_LOCAL_CONTEXT_FACTORY = "com.melnotec.naming.uselocalcontextfactory";

    public static final SysPropData useLocalContextFactory = new SysPropData(USE_LOCAL_CONTEXT_FACTORY);

    public static final String USE_APP_LEVEL_CONTEXT = "com.melnotec.naming.useapplevelcontext";

    public static final SysPropData useAppLevelContext = new SysPropData(USE_APP_LEVEL_CONTEXT , "false", "Enables application level references" , false);

    public static final String VALIDATE_POOL_CONNECTIONS = "com.melnotec.j2ee.validate.poolconnections";

    public static final String XADS_CREATOR_IMPL_CLASS = "<name_of_class>.XADSCreator";

    public static final String DB_RETRY_INTERVAL = "com.melnotec.jdbc.dbretryintervalmsec";
    /**
     * Five arguments fill every constructor field: default "10", unit "msec", settable at runtime.
     */
    public static final SysPropData dbRetryInterval = new SysPropData(DB_RETRY_INTERVAL  , "10" , "The wait time before retrying for a jdbc connection" , "msec" , true);

    public static final String DB_RETRIALS = "com.melnotec.jdbc.noofdbretrials";
    /**
     * The default is kept as the text "0". SysPropData never parses it, so its numeric meaning is
     * up to the reader.
     */
    public static final SysPropData dbRetrials = new SysPropData(DB_RETRIALS ,"0","The number of retrials for a jdbc connection",true);

    public static final String SHELL_NEWLINE_MODE = "com.melnotec.shell.newlinemode";
    /**
     * The continuation line holds the description. The trailing false marks shell newline mode as
     * not settable at runtime, while its default is the text "false".
     */
    public static final SysPropData shellNewLineMode = new SysPropData(SHELL_NEWLINE_MODE  , "false"
		, "Specified whether to print all output in a new line", false );
    
    public static final String DEBUG = "com.melnotec.debug";

    /**
     * (name, default, boolean) overload with true: default "false", no description, and the same
     * runtime flag a one-argument constructor would leave.
     */
    public static final SysPropData debug = new SysPropData(DEBUG, "false",   true);

    /**
     * os.name and user.name below are standard JVM system property keys.
     */
    public static final String OS_NAME = "os.name";

    public static final String USER_NAME = "user.name";

    public static final String VERIFY_PATCH = "com.melnotec.verifypatch";

    public static final String JAVA_CLASS_PATH = "java.class.path";

    public static final String PREFER_DEPLOYED_CLASSES = "com.melnotec.application.preferdeployedclasses";
    /**
     * (name, default, description) constructor: default "none" and allowSetAtRuntime left true.
     * The allowed values are stated only in the description text, and nothing here checks a value
     * against them.
     */
    public static final SysPropData preferDeployedClasses = new SysPropData(PREFER_DEPLOYED_CLASSES  , "none",
        "Specifies whether the application classpath should override the system classpath while loading classes. "
            + "Possible values are none, application and web-module");

    public static final String AUTO_DEPLOYER_DOCROOT = "com.melnotec.autodeploy.docroot";
    public static final SysPropData autoDeployerDocroot = new SysPropData(AUTO_DEPLOYER_DOCROOT);

    public static final String RUNNING_FROM_STUDIO = "com.melnotec.runningfromstudio";

    public static final String FORCEFUL_SHUTDOWN_SERVICES = "com.melnotec.services.forcefulshutdown";
    public static final SysPropData forcefulShutdown = new SysPropData(FORCEFUL_SHUTDOWN_SERVICES);

    public static final String SAVE_PREPARED_ARCHIVE = "com.melnotec.deploy.savepar";
    public static final SysPropData savePAR = new SysPropData(SAVE_PREPARED_ARCHIVE);

    /**
     * Specifies whether to read EAR level manifest files.
     */
    public static final String READ_MANIFEST_FOR_EAR = "com.melnotec.application.readmanifestforear";
    /**
     * Repeats the Javadoc text as its description, with default "false" and not settable at
     * runtime.
     */
    public static final SysPropData readManifestForEAR = new SysPropData(READ_MANIFEST_FOR_EAR, "false" , "Specifies whether to read EAR level manifest files", true);

    /**
     * Enables the RMI pass-by-reference feature.
     */
    public static final String ENABLE_PASS_BY_REFERENCE = "com.melnotec.rmi.enablepassbyreference";
    /**
     * Two-argument constructor: default "false", but description, unit and value are all null, and
     * the property is settable at runtime.
     */
    public static final SysPropData enablePassByReference = new SysPropData(ENABLE_PASS_BY_REFERENCE, "false");

    public static final String CLOB_DATA_MORE_THAN_4K = "com.melnotec.sql.clob.datamorethan4k";
    public static final SysPropData clobDataMoreThan4K = new SysPropData(CLOB_DATA_MORE_THAN_4K);

    public static final String COMMAND_SEPARATOR = "com.melnotec.command.separator";
    public static final SysPropData commandSeparator = new SysPropData(COMMAND_SEPARATOR);

    public static final String COMPILER_XMS_OPTION = "com.melnotec.compiler.Xms";
    /**
     * Default null with unit "MB". The Xms and Xmx descriptors are separate objects, so keeping
     * them in step, as the descriptions ask, is left to whoever sets them.
     */
    public static final SysPropData compilerXmsOption = new SysPropData(COMPILER_XMS_OPTION, null,
        "Corresponds to the -J-Xms option for out of process compilation. Has to be set in sync with" +
        " the Xmx option", "MB", true);

    public static final String COMPILER_XMX_OPTION = "com.melnotec.compiler.Xmx";
    public static final SysPropData compilerXmxOption = new SysPropData(COMPILER_XMX_OPTION, null,
        "Corresponds to the -J-Xmx option for out of process compilation. Has to be set in sync with" +
        " the Xms option", "MB", true);

    public static final String COMPILER_MODE = "com.melnotec.util.compiler.mode";
    /**
     * No default and not settable at runtime. The two modes named in the description are not
     * enforced here.
     */
    public static final SysPropData compilerMode = new SysPropData(COMPILER_MODE, null,
        "Whether to use in-process or out-of-process compilation", false);

    public static final String MRJ_VERSION =  "mrj.version";

    public static final String KEYSTORE_FILE_PATH = "KeyStoreFilePath";
    public static final SysPropData keyStoreFilePath  = new SysPropData(KEYSTORE_FILE_PATH);

    public static final String KEYSTORE_PASSWORD  = "KeyStorePassword";
    public static final SysPropData keyStorePassword  = new SysPropData(KEYSTORE_PASSWORD);

    public static final String WEB_SHUTDOWN_TIMEOUT = "com.melnotec.web.shutdown.timeout";
    /**
     * One-argument descriptor, so unlike the EJB timeouts below it records no unit or default.
     */
    public static final SysPropData webShutdownTimeout =  new SysPropData(WEB_SHUTDOWN_TIMEOUT);

    public static final String SESSION_FAILOVER  = "com.melnotec.cluster.session_failover";
    public static final SysPropData sessionFailover =  new SysPropData(SESSION_FAILOVER);

    public static final String STUB_TYPE  = "com.melnotec.stubtype";
    /**
     * (name, null, false): no description and not settable at runtime, as with protocol.
     */
    public static final SysPropData stubType=  new SysPropData(STUB_TYPE , null , false);

    public static final String TX_LOCK_TIMEOUT =  "com.melnotec.ejb.TxLockTimeout";
    /**
     * Four strings select the unit overload: default "30000" in "milliseconds", i.e. 30 seconds.
     * Since that overload takes no flag, allowSetAtRuntime stays true.
     */
    public static final SysPropData txLockTimeout = new SysPropData(TX_LOCK_TIMEOUT, "30000",
        "The max time a bean would wait for a particular primary key in its transactional methods",
        "milliseconds");

    public static final String NON_TX_LOCK_TIMEOUT =  "com.melnotec.ejb.NonTxLockTimeout";
    public static final SysPropData nonTxLockTimeout = new SysPropData(NON_TX_LOCK_TIMEOUT, "30000",
        "The max time a bean would wait for a particular primary key in its non-transactional methods",
        "milliseconds");

    public static final String POOL_WAIT_TIME_OUT_SECONDS = "com.melnotec.ejb.poolwaittimeoutseconds";
    /**
     * Five-argument overload: default "60" in "seconds", so this wait is stated in a different
     * unit from the two lock timeouts above, and it is not settable at runtime.
     */
    public static final SysPropData poolWaitTimeoutSeconds = new SysPropData(POOL_WAIT_TIME_OUT_SECONDS,
      "60", "The max time a bean would wait to get a free bean", "seconds",false);

    public static final String LOCKROW_READMOSTLY =  "com.melnotec.ejb.lockRowInDBForReadMostly";
    /**
     * Three strings: null default, description set, runtime flag left true.
     */
    public static final SysPropData lockRowReadmostly =  new SysPropData(LOCKROW_READMOSTLY, null,
      "This is used by ORR beans - specifying whether to lock the row in DB when an update is being made");

    public static final String ISLOCAL =  "proton.rmi.islocal";
    public static final SysPropData isLocal =  new SysPropData(ISLOCAL);

    public static final String NO_LOCKBMP = "com.melnotec.ejb.nolockbmp";
    public static final SysPropData noLockBMP = new SysPropData(NO_LOCKBMP);


    /**
     * CLIENT_JAR_NAME and IS_CLUSTER are bare keys with no descriptor, unlike FORCE_RMIC just
     * after them.
     */
    public static final String CLIENT_JAR_NAME = "com.melnotec.clientjarname";
    public static final String IS_CLUSTER = "com.melnotec.iscluster";
    public static final String FORCE_RMIC = "com.melnotec.forcermic";
    public static final SysPropData forceRmic = new SysPropData(FORCE_RMIC);

    public static final String ALLOW_DIRTYREADS = "com.melnotec.ejb.allowdirtyreads";
    public static final SysPropData allowDirtyReads = new SysPropData(ALLOW_DIRTYREADS , null , "Whether to allow dirty reads or not");

    public static final String LOAD_FROMDB_AT_START = "com.melnotec.ejb.loadfromdbatstart";
    public static final SysPropData loadFromDBAtStart = new SysPropData(LOAD_FROMDB_AT_START , null , "This is used by CMPs with RC,ORR or RO as concurrency. If it's true then the bean would always be loaded at the starting of the TX");

    public static final String ENABLE_FREE_POOL = "com.melnotec.ejb.enablefreepool";
    public static final SysPropData enableFreePool = new SysPropData(ENABLE_FREE_POOL);



    public static final String SERVER_STATS_ENABLED =  "com.melnotec.serverstats";
    /**
     * Default is the text "true" rather than "false", and the trailing false marks it as not
     * settable at runtime.
     */
    public static final SysPropData serverStatsEnabled  = new SysPropData(SERVER_STATS_ENABLED, "true" , "Specifies whether to start collecting statistics for all mbeans" , false);


    public static final String DISABLE_CONSOLE_APPS =  "com.melnotec.admin.disableconsoleapps";
    public static final SysPropData disableConsoleApps  = new SysPropData(DISABLE_CONSOLE_APPS, "false", "Specifies whether to disable the console applications" , false);



	public static final String EXTRACT_HELP_APP =  "extract.help.app";
    /**
     * Both extract descriptors default to "false" and are not settable at runtime.
     */
    public static final SysPropData extractHelpApp  = new SysPropData(EXTRACT_HELP_APP, "false", "To enable/disable fresh deployment of the admin help application" , false);
    public static final String EXTRACT_CONSOLE_APP =  "extract.console.app";
    public static final SysPropData extractConsoleApp  = new SysPropData(EXTRACT_CONSOLE_APP, "false", "To enable/disable fresh deployment of the admin help application" , false);

    public static final String ISSECURE = "isSecure";
    public static final SysPropData isSecure = new SysPropData(ISSECURE);

    public static final String IS_SORT_DIAGNOSTICS = "com.melnotec.diagnostics.sort";
    /**
     * Default "true", with allowSetAtRuntime true.
     */
    public static final SysPropData isSortingDiagnostics = new SysPropData(IS_SORT_DIAGNOSTICS, "true" , "To enable/disable sorting server diagnostics", true);

    public static final String MELNOTEC_JMS_SERVER_NAMINGPORT = "NamingServicePort";
    /**
     * Same one-argument form. NamingServicePort here is a different key from
     * melnotec-j2ee-naming-port above.
     */
    public static final SysPropData melnotecJMSServerNamingPort = new SysPropData(MELNOTEC_JMS_SERVER_NAMINGPORT);

    /**
     * user.dir, like java.home and the java.vm.* and java.runtime.* names below, is a standard JVM
     * system property key.
     */
    public static final String USER_DIR= "user.dir";

    public static final String JMX_INVOKE_GETTERS = "jmx.invoke.getters";

    public static final String START_ADMIN_APPLICATION = "applicationProperty";
    public static final SysPropData startAdminApplication = new SysPropData(START_ADMIN_APPLICATION);

	public static final String INSTALL_DIR =  "install.dir";

	public static final String DISCOVER =  "discover";
    public static final SysPropData discover = new SysPropData(DISCOVER);

	public static final String INSTALL_ROOT =  "install.root";

	public static final String EXTRACT =  "extract";
    public static final SysPropData extract = new SysPropData(EXTRACT);


    public static final String J2EE_DIR =  "j2ee.dir";
    public static final String JMS_DIR =  "jms.dir";
    /**
     * A third constant holding "java.class.path", equal to JSP_COMPILATION_CLASSPATH and
     * JAVA_CLASS_PATH.
     */
    public static final String SYS_JAVA_CLASSPATH =  "java.class.path";
    public static final String SYS_JAVA_HOME =  "java.home";


    public static final String SYS_JAVA_VM_NAME = "java.vm.name";
    public static final String SYS_JAVA_VM_VERSION = "java.vm.version";
    public static final String SYS_JAVA_VM_VENDOR = "java.vm.vendor";
    public static final String SYS_JAVA_RUNTIME_VERSION = "java.runtime.version";
    public static final String SYS_JAVA_RUNTIME_NAME = "java.runtime.name";

    public static final String THREAD_PING_INERVAL_MINUTES = "com.melnotec.thread.pollintervalminutes";
    /**
     * Every descriptor from here to the end uses the one-argument form: name only, with null
     * default and description, and settable at runtime.
     */
    public static final SysPropData threadPingIntervalMinutes = new SysPropData(THREAD_PING_INERVAL_MINUTES);

    public static final String ENABLE_THREAD_MONITORING = "com.melnotec.thread.enablemonitoring";
    public static final SysPropData enableThreadMonitoring = new SysPropData(ENABLE_THREAD_MONITORING);

    public static final String THREAD_STATUS_ITERATION_INTERVAL = "com.melnotec.logthreadstatus.iteration";
    public static final SysPropData threadStatIterInterval = new SysPropData(THREAD_STATUS_ITERATION_INTERVAL);

    public static final String JMS_SUBQUERY_SUPPORT = "com.melnotec.jms.enablesubquery";
    public static final SysPropData jmsSubquerySupport = new SysPropData(JMS_SUBQUERY_SUPPORT);

}
