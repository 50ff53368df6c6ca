/*
 * Exposes one server node's settings from a DOM element, reading the name, type and login
 * attributes once in either constructor and reading RMI port, socket, cluster and
 * class-file-server values from the XML on each getter call. Role checks (cluster, EJB, web, JMS)
 * are answered from the enabled service names of the supplied ServicesInfo, not from the node
 * element. Numeric getters fall back to 0, or to 5020 for the class file server, when a value is
 * missing or not a number, and log only some of those cases. The password is resolved on the first
 * getPassword call, optionally through decryption, and then cached.
 */
package com.melnotec.services.framework.config.xml;

import com.melnotec.services.framework.NodeInfo;
import com.melnotec.services.framework.ServicesInfo;
import com.melnotec.util.messages.PLogger;
import com.melnotec.util.misc.Encryptor;
import com.melnotec.util.xml.XMLUtil;

import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.StringTokenizer;

import org.w3c.dom.Element;

/**
 * - populates node inforamtion from the XMl that is passed
 * - deals with getting information from the passed XMl node
 * 
 */
public class XMLNodeInfo
    implements NodeInfo {

  private PLogger logger = PLogger.getLogger(XMLNodeInfo.class.getName());

  private Element rootElement;

  /**
   * The rmi-properties child of the node; every port, thread and socket getter reads its
   * attributes or children.
   */
  private Element rmiProps;

  /**
   * The default-login-info child, source of username, realm, mask flag, password and algo-name.
   */
  private Element loginInfo;

  /**
   * Override set through setExtCLDir; while it is null, getExtClassLoadingDir reads the XML
   * instead.
   */
  private String extCLDir;

  private ServicesInfo servicesInfo;

  private String nodeName;

  private String userName;

  /**
   * Null until getPassword resolves it, unless the second constructor is given one; once set, it
   * is returned without rereading the XML.
   */
  private String password;

  private String realm;

  /**
   * Decides whether the stored password goes through Encryptor.decrypt; both constructors
   * overwrite this initial true with the parsed mask attribute.
   */
  private boolean mask = true;

  private String type;

  /**
   * Stays true when the node has no ic-http-tunneling child; otherwise it is taken from that
   * child's enabled attribute at construction.
   */
  private boolean icHTTPTunneling = true;

  /**
   * - sets the server node xml and initiailises this class
   * - also sets the services info instance for this instance
   * 
   * @param serverNode
   * @param servicesInfo
   */
  public XMLNodeInfo(Element serverNode,
                     ServicesInfo servicesInfo) {
    this.rootElement = serverNode;
    this.servicesInfo = servicesInfo;
    this.rmiProps = XMLUtil.getFirstNodeUnder(this.rootElement, "rmi-properties");
    this.loginInfo = XMLUtil.getFirstNodeUnder(this.rootElement, "default-login-info");

    this.nodeName = XMLUtil.getAttributesForNode(rootElement).getProperty("name");
    this.userName = XMLUtil.getAttributesForNode(loginInfo).getProperty("username");
    // Boolean parsing gives true only for "true" in any letter case, so a missing or any other
    // mask value gives false.
    this.mask = new Boolean(XMLUtil.getAttributesForNode(loginInfo).getProperty("mask")).booleanValue();

    this.realm = XMLUtil.getAttributesForNode(loginInfo).getProperty("realm");
    this.type = XMLUtil.getAttributesForNode(rootElement).getProperty("type");

    Element icElement = XMLUtil.getFirstNodeUnder(rootElement, "ic-http-tunneling");
    if (icElement != null) {
      // Any enabled value other than true, including a missing one, turns tunneling off.
      this.icHTTPTunneling = new Boolean(XMLUtil.getAttributeValueFor(icElement, "enabled")).booleanValue();
    }
  }

  /**
   * - reads a require fields from the xml node but also works on the input fields
   * 
   * @param serverNode
   * @param servicesInfo
   * @param name
   * @param userName
   * @param password
   * @param realm
   */
  public XMLNodeInfo(Element serverNode,
                     ServicesInfo servicesInfo, String name, String userName, String password,
                     String realm) {
    this.rootElement = serverNode;
    this.servicesInfo = servicesInfo;

    this.rmiProps = XMLUtil.getFirstNodeUnder(this.rootElement, "rmi-properties");
    this.loginInfo = XMLUtil.getFirstNodeUnder(this.rootElement, "default-login-info");

    this.type = XMLUtil.getAttributesForNode(rootElement).getProperty("type");

    // Each non-null argument overrides its XML counterpart, and a null argument falls back to the
    // attribute on the node or login element.
    this.nodeName = (name == null ? XMLUtil.getAttributesForNode(rootElement).getProperty("name") : name);
    this.userName = (userName == null ? XMLUtil.getAttributesForNode(loginInfo)
        .getProperty("username") : userName);
    this.mask = new Boolean(XMLUtil.getAttributesForNode(loginInfo).getProperty("mask")).booleanValue();

    // A non-null password here skips the XML lookup and decryption in getPassword; null leaves
    // that lookup to the first getPassword call.
    this.password = password;

    this.realm = (realm == null ? XMLUtil.getAttributesForNode(loginInfo).getProperty("realm") : realm);

    Element icElement = XMLUtil.getFirstNodeUnder(rootElement, "ic-http-tunneling");
    if (icElement != null) {
      this.icHTTPTunneling = new Boolean(XMLUtil.getAttributeValueFor(icElement, "enabled")).booleanValue();
    }
  }

  /** @see NodeInfo#isStandAlone() */
  public boolean isStandAlone() {
    return !isCluster();
  }

  /** @see NodeInfo#isCluster() */
  public boolean isCluster() {
    // Cluster membership comes from whether ClusterService is among the enabled service names, not
    // from the node element.
    Set set = servicesInfo.getEnabledServiceNames();
    return set.contains("ClusterService");
  }

  public int getExportPort() {
    int ret = 0;
    // Only the first comma-separated token counts, so "7001,7002" gives 7001; a token with a
    // space, such as " 7002", fails to parse and yields 0.
    String rmiPort = XMLUtil.getAttributesForNode(rmiProps).getProperty("export-port", "");
    StringTokenizer st = new StringTokenizer(rmiPort, ",");
    if (st.hasMoreTokens()) {
      String str = (st.nextToken());
      try {
        ret = Integer.parseInt(str);
      } catch (NumberFormatException ex) {
        logger.logMessage("J2EE9999V",
                          "Unable to read Export port information : defaulting to 0");

      }
    }

    return ret;
  }

  public int[] getExportPorts() {
    String rmiPort = XMLUtil.getAttributesForNode(rmiProps).getProperty("export-port", "");
    StringTokenizer st = new StringTokenizer(rmiPort, ",");
    List list = new ArrayList();

    // Tokens that do not parse are skipped with a debug message, so "7001,abc,7003" gives [7001,
    // 7003].
    while (st.hasMoreTokens()) {
      String str = (st.nextToken());

      try {
        Integer.parseInt(str);
        list.add(str);
      } catch (NumberFormatException ex) {
        logger.debug(str + " is not a valid port");
      }
    }
    logger.debug("List of ports:" + list);
    int[] ports = null;

    if (list.size() > 0) {
      ports = new int[list.size()];

      for (int i = 0; i < list.size(); i++) {
        ports[i] = Integer.parseInt((String) list.get(i));
      }
    } else {
      // With no valid token the result is a one-element array holding 0, never null or empty.
      ports = new int[1];
      ports[0] = 0;
      logger.logMessage("J2EE9999V",
                        "Unable to read Export port information : defaulting to 0");
    }
    return ports;
  }

  public int getSSLExportPort() {
    int ret = 0;

    String rmiPort = XMLUtil.getAttributesForNode(rmiProps)
        .getProperty("ssl-export-port", "");
    StringTokenizer st = new StringTokenizer(rmiPort, ",");
    // Same first-token rule as getExportPort, applied to ssl-export-port.
    if (st.hasMoreTokens()) {
      String str = st.nextToken();
      try {
        ret = Integer.parseInt(str);
      } catch (NumberFormatException ex) {
        logger.logMessage("J2EE9999V",
                          "Unable to read SSL Export port information : defaulting to 0");
      }
    }

    return ret;
  }

  public int[] getSSLExportPorts() {
    String rmiPort = XMLUtil.getAttributesForNode(rmiProps).getProperty("ssl-export-port", "");
    StringTokenizer st = new StringTokenizer(rmiPort, ",");
    List list = new ArrayList();

    // Same filtering as getExportPorts; an empty or all-invalid ssl-export-port yields {0}.
    while (st.hasMoreTokens()) {
      String str = (st.nextToken());

      try {
        Integer.parseInt(str);
        list.add(str);
      } catch (NumberFormatException ex) {
        logger.debug(str + " is not a valid port");
      }
    }
    logger.debug("List of SSL ports:" + list);
    int[] ports = null;

    if (list.size() > 0) {
      ports = new int[list.size()];

      for (int i = 0; i < list.size(); i++) {
        ports[i] = Integer.parseInt((String) list.get(i));
      }
    } else {
      ports = new int[1];
      ports[0] = 0;
      logger.logMessage("J2EE9999V",
                        "Unable to read SSL Export port information : defaulting to 0");
    }
    return ports;
  }

  public boolean isSSLProtocolEnabled() {
    // A missing ssl-protocol-enabled attribute parses as false.
    return new Boolean(XMLUtil.getAttributesForNode(rmiProps)
        .getProperty("ssl-protocol-enabled")).booleanValue();

  }

  public int getMaxRMIThreads() {
    int maxRMIThreads = 0;

    // Any exception is caught, so a missing attribute (parseInt of null) is logged and returns 0,
    // just like bad text.
    try {
      maxRMIThreads = Integer
          .parseInt(XMLUtil.getAttributesForNode(rmiProps)
              .getProperty("max-rmi-concurrent-threads"));
    } catch (Exception ex) {
      logger.logMessage("J2EE9999V",
                        "Unable to read max RMI threads information : defaulting to 0", ex);
    }

    return maxRMIThreads;
  }

  public int getSocketTimeout() {
    Element tmpElement =
        XMLUtil.getFirstNodeUnder(rmiProps, "client-socket-properties");

    // A missing client-socket-properties child or an empty attribute returns 0 silently; only text
    // that fails to parse is logged.
    if (tmpElement == null) {
      // lets default to zero
      return 0;
    }
    String socketTimeoutVal =
        XMLUtil.getAttributeValueFor(tmpElement, "socket-timeout-seconds");
    if (socketTimeoutVal == null || socketTimeoutVal.equals("")) {
      return 0;
    }
    try {
      return Integer.parseInt(socketTimeoutVal);
    } catch (NumberFormatException ex) {
      logger.logMessage("J2EE9999V",
                        "Unable to read socket timeout information : defaulting to 0", ex);
      return 0;
    }
  }

  public int getClinetSocketSendBufferSize() {
    Element tmpElement =
        XMLUtil.getFirstNodeUnder(rmiProps, "client-socket-properties");
    // Same handling of a missing, empty or unparseable value as getSocketTimeout, here for
    // send-buffer-bytes.
    if (tmpElement == null) {
      // let return to zero
      return 0;
    }

    String sendBufferSizeVal =
        XMLUtil.getAttributeValueFor(tmpElement, "send-buffer-bytes");
    if (sendBufferSizeVal == null || sendBufferSizeVal.equals("")) {
      return 0;
    }
    try {
      return Integer.parseInt(sendBufferSizeVal);
    } catch (NumberFormatException ex) {
      logger.logMessage("J2EE9999V",
                        "Unable to read socket send buffer size : defaulting to 0", ex);
      return 0;
    }
  }

  public int getClientSocketRecvBufferSize() {
    Element tmpElement =
        XMLUtil.getFirstNodeUnder(rmiProps, "client-socket-properties");
    // Same defaults as getSocketTimeout, here for receive-buffer-bytes.
    if (tmpElement == null) {
      return 0;
    }

    String recvBufferSize =
        XMLUtil.getAttributeValueFor(tmpElement, "receive-buffer-bytes");
    if (recvBufferSize == null || recvBufferSize.equals("")) {
      return 0;
    }
    try {
      return Integer.parseInt(recvBufferSize);
    } catch (NumberFormatException ex) {
      logger.logMessage("J2EE9999V",
                        "Unable to read socket receive buffer size information : defaulting to 0", ex);
      return 0;
    }
  }

  public int getNoOfRetrials() {
    Element tmpElement =
        XMLUtil.getFirstNodeUnder(rmiProps, "client-socket-properties");
    // Same defaults as getSocketTimeout, here for socket-connect-retrials.
    if (tmpElement == null) {
      return 0;
    }

    String noOfSocketRetrials =
        XMLUtil.getAttributeValueFor(tmpElement, "socket-connect-retrials");
    if (noOfSocketRetrials == null || noOfSocketRetrials.equals("")) {
      return 0;
    }
    try {
      return Integer.parseInt(noOfSocketRetrials);
    } catch (NumberFormatException ex) {
      logger.logMessage("J2EE9999V",
                        "Unable to read max number of socket connection retrials : defaulting to 0", ex);
      // lets return zero
      return 0;
    }
  }

  public int getServerSocketBacklog() {
    Element tmpElement =
        XMLUtil.getFirstNodeUnder(rmiProps, "server-socket-properties");
    // Reads server-socket-properties rather than the client element, with the same 0 defaults.
    if (tmpElement == null) {
      return 0;
    }
    String serverSocketBackLogV =
        XMLUtil.getAttributeValueFor(tmpElement, "accept-backlog");
    if (serverSocketBackLogV == null || serverSocketBackLogV.equals("")) {
      return 0;
    }

    try {
      return Integer.parseInt(serverSocketBackLogV);
    } catch (NumberFormatException ex) {
      logger.logMessage("J2EE9999V",
                        "Unable to read server socket backlog information : defaulting to 0", ex);
      // lets return zero
      return 0;
    }
  }

  public boolean isPolicySet() {
    return false;
  }

  public boolean isEjb() {
    Set set = servicesInfo.getEnabledServiceNames();
    return set.contains("EJBContainer");
  }

  public boolean isWeb() {
    Set set = servicesInfo.getEnabledServiceNames();
    return set.contains("WebContainer");
  }

  public boolean isJMS() {
    Set set = servicesInfo.getEnabledServiceNames();
    return set.contains("JMSService");
  }

  public boolean isJMSCluster() {
    // True only when both JMSService and ClusterService are enabled.
    return (isJMS() && isCluster()) ? true : false;
  }

  public boolean isBoth() {
    // True only when both EJBContainer and WebContainer are enabled.
    return (isEjb() && isWeb()) ? true : false;
  }

  /**
   * @return String
   * @see NodeInfo#getClusterName()
   */
  public String getClusterName() {
    String clusterName = XMLUtil.getTextFor(rootElement, "belongs-to-cluster");
    // Empty belongs-to-cluster text is treated like absence and reported as null.
    return (clusterName != null && !clusterName.equals("")) ? clusterName
                                                           : null;
  }

  public String getNodeName() {
    return nodeName;
  }

  public String getExtClassLoadingDir() {
    // An override from setExtCLDir wins; otherwise the text is read from the XML on every call.
    return (extCLDir == null) ? XMLUtil.getTextFor(rootElement,
                                                   "ext-classloader-dir")
        : extCLDir;

  }

  public void setExtCLDir(String extDir) {
    extCLDir = extDir;
  }

  public String getRootDirectory() {
    return "";
  }

  public int getMaxLogFileSize() {
    return 0;
  }

  public boolean getLocalJvmOptimization() {
    return false;
  }

  public boolean getVerbose() {
    return false;
  }

  public String getUsername() {
    return userName;
  }

  public String getPassword()
      throws GeneralSecurityException {
    // Only the first successful call reads the login element; after that the cached value is
    // returned.
    if(password == null){
      String pwd = XMLUtil.getAttributesForNode(loginInfo).getProperty("password");
      if(mask){
        // algo-name defaults to DES when absent, and the username and stored text go to
        // Encryptor.decrypt; a GeneralSecurityException propagates and leaves password null, so a
        // later call tries again.
        String algoName = XMLUtil.getAttributesForNode(loginInfo).getProperty("algo-name",
                                                                              "DES");
        password = Encryptor.decrypt(userName,
                                    pwd,
                                    algoName,
                                    null,
                                    null);
      }else{
        // With mask false the attribute text is used as the password unchanged.
        password = pwd;
      }
    }
    return password;
  }

  public String getRealmName() {
    return realm;
  }

  /**
   * - returns the current tunneling flag; when flag is true, also writes the toggled value into
   * the xml node
   */
  public boolean isHTTPTunnelingEnabled(boolean flag) {
    if (!flag) {
      // With flag false this only reads the value fixed at construction.
      return icHTTPTunneling;
    } else {
      boolean tmpBoolean =
          icHTTPTunneling;
      Element tunneling =
          XMLUtil.getFirstNodeUnder(rootElement, "ic-http-tunneling");
      if (tunneling == null) {
        // Creates and attaches the ic-http-tunneling element when it is missing, so the toggled
        // value has somewhere to go.
        tunneling = XMLUtil.createNode(rootElement, "ic-http-tunneling");
        XMLUtil.addNode(rootElement, tunneling, null);
      }
      // Writes the negation of the cached value but leaves icHTTPTunneling unchanged, so later
      // calls still return the old value; for example, a cached true writes enabled=false and
      // returns true.
      XMLUtil.setValueOf(tunneling, "ic-http-tunneling", "enabled",
                         String.valueOf(!tmpBoolean));
      return tmpBoolean;
    }
  }

  public boolean getTestHooks() {
    return false;
  }

  public int getClassFileServerPort() {
    // 5020 is kept when the class-file-server element, its port attribute or a number that parses
    // is missing, because any exception is swallowed.
    int classPort = 5020;

    Element classFileElement =
        XMLUtil.getFirstNodeUnder(rootElement, "class-file-server");

    String value;
    try {
      value =
          XMLUtil.getAttributesForNode(classFileElement).getProperty("port");
      classPort = Integer.parseInt(value);
    } catch (Exception e) {
      // no classPort
    }

    return classPort;
  }

  public String getType() {
    return type;
  }
}
