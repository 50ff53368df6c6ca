/*
 * Creates server node installations, either one node or a cluster of them, from command-line
 * options or from a properties file. createNode resolves the install root and its templates
 * directory and builds a NodeConfigurator. extractOptions then fills the shared fields (type,
 * names, IPs, ports, cluster name, persistence properties), and checkValues defaults and
 * cross-checks them. createNodes either asks the node service for one node, or loops over the
 * cluster members: it creates each node, patches its server-config.xml, then writes one
 * cluster-config.xml into every member and can persist cluster configuration to a database.
 * Cluster creation consumes the name and port lists as it goes, so the options must be extracted
 * again before each run.
 */
package com.melnotec.services.command.kernel;

import com.melnotec.services.framework.NodeService;
import com.melnotec.services.framework.config.node.ClusterConfigDomHandler;
import com.melnotec.services.framework.config.node.ClusteredNodeData;
import com.melnotec.services.framework.config.node.DOMHandler;
import com.melnotec.services.framework.config.node.DatabaseConfigurationHandler;
import com.melnotec.services.framework.config.node.NodeConfigurator;
import com.melnotec.services.framework.config.node.NodeConstants;
import com.melnotec.services.framework.exception.ConfigException;
import com.melnotec.util.j2ee.xml.J2eeXMLDocumentGenerator;
import com.melnotec.util.xml.XMLUtil;
import com.sun.xml.tree.XmlDocument;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

import org.w3c.dom.Element;
import org.xml.sax.SAXException;

public class NodeCreator {
    /**
     * Internal node type set by resolveType: one of StandAloneServer, JMSServer, J2EECluster,
     * EjbCluster, WebCluster, jms-cluster or LB. createNodes, checkValues and updateClusterConfig
     * compare against these exact strings.
     */
    private String type = null;
    /**
     * Parallel lists where position i describes the same node in each list. checkValues makes
     * their sizes equal, padding web ports for JMS types. createClusterNodes removes the head of
     * names, namingPorts and webPorts on each pass but reads ip by index.
     */
    private List ip, names, namingPorts, webPorts;
    private String installDir = null;
    private String templateDir = null;
    private NodeService nodeService = null;
    /**
     * Null means file persistence. Set to "db" when DB properties come from -dbprops or from
     * config-persistence.* keys in an options file.
     */
    private String persistenceType = null;
    private Properties dbProps;
    private String clusterName = null;
    private Properties ejbprops;
    /**
     * Set by the -persistInDB flag or by persistInDB=true. It only matters in updateClusterConfig,
     * which clears it when no persistence type is set, so it takes effect only together with DB
     * properties.
     */
    private boolean persistDB = false;

    /**
     * Key prefixes in an options file; propsWithIndex drops the prefix and one following
     * character, so config-persistence.url becomes url.
     */
    private static final String CONFIG_PERSISTENCE = "config-persistence";

    private static final String EJB_PERSISTENCE = "ejb-persistence";

    /**
     * Used by checkValues when a single node gives no http port, and to pad web ports for JMS node
     * types.
     */
    private String DEFAULT_WEB_PORT = "8181";

    /**
     * Used by checkValues when a single node gives no naming port.
     */
    private String DEFAULT_NAMING_PORT = "9191";

    public static final String JMS = "jms";

    public static final String J2EE = "j2ee";

    public static final List validTypes = new ArrayList();

    static {
        validTypes.add(JMS);
        validTypes.add(J2EE);
    }

    /**
     * createNode is the first method that is called when a node is to be created
     * 
     * @param args :
     *            arguments from command line
     * @throws Exception
     * @throws IllegalArgumentException
     */
    public void createNode(String[] args) throws Exception, IllegalArgumentException {
        // step 1: get the installdir
        installDir = System.getProperty("install.root", System.getProperty("user.dir"));
        // The install.root system property wins over the working directory. getCanonicalPath makes
        // the templates and nodes paths built from it absolute.
        if (installDir != null) {
            installDir = new File(installDir).getCanonicalPath();
        }

        // get the template directory
        templateDir = new StringBuffer().append(installDir).append(File.separator).append(
                "templates").toString();

        // initialize the nodeservice
        nodeService = new NodeConfigurator(installDir, templateDir);

        // extract options if any from the command line
        extractOptions(args);

        // create nodes
        createNodes();
    }

    /**
     * createNodes creates a single node or cluster nodes depending on the type of node to be
     * created
     * 
     * @throws Exception
     */
    private void createNodes() throws Exception {

        // Only StandAloneServer, JMSServer and LB make a single node. Every other type, including
        // EjbCluster and WebCluster, goes through createClusterNodes, which demands a cluster
        // name. type is non-null here because extractOptions either sets it or throws.
        if (type.equals("StandAloneServer") || type.equals("JMSServer")
                || type.equals("LB")) {
            createSingleNode();

        } else {
            createClusterNodes();
        }

    }

    /**
     * createSingleNode does the actual creation of the node by calling the nodeservice
     * 
     * @throws Exception
     */
    private void createSingleNode() throws Exception {

        // build the per-service properties for the node
        Map propmap = getSingleNodeMap();

        //get the name for the node that is to be created
        String nodename = (String) names.get(0);

        // Always uses index 0 of names, and getSingleNodeMap uses index 0 of the port lists.
        // createClusterNodes depends on this by removing those head entries after each call, so
        // the next call sees the next node.
        System.out.println(" Creating node [" + nodename + "]...");
        // ask the node service to create the node
        nodeService.createNode(nodename, type, propmap);

    }

    /**
     * Maps a service name to its Properties: NamingService gets namingport and WebContainer gets
     * http-port, both from the head of the port lists. With a single node and no ports given, that
     * yields namingport 9191 and http-port 8181.
     */
    private Map getSingleNodeMap() {
        Map map = new HashMap();
        Properties naming = new Properties();
        Properties webprop = new Properties();
        naming.setProperty("namingport", (String) namingPorts.get(0));
        map.put("NamingService", naming);
        webprop.setProperty("http-port", (String) webPorts.get(0));
        map.put("WebContainer", webprop);
        return map;
    }

    /**
     * createClusterNodes creates cluster nodes
     */
    private void createClusterNodes() throws Exception {
        // The cluster name is checked here and not in checkValues, so single nodes may omit it.
        if (clusterName == null) {
            throw new Exception(
                    "Clustername is not given. clustername with its value must be specified to create the cluster nodes");
        }
        // Sized and counted before the loop because the loop shrinks names.
        ClusteredNodeData[] allnodes = new ClusteredNodeData[names.size()];
        String ipadd = null;
        int numNodes = names.size();

        // Trace for names [a,b] and ip [x,y]: pass 0 creates a, removes a and its ports, and
        // records IP x. Pass 1 then finds b at the head and reads ip.get(1), which is y.
        for (int nodeindex = 0; nodeindex < numNodes; nodeindex++) {
            createSingleNode();
            String nodename = (String) names.remove(0);
            // J2EECluster members are recorded with the role "BOTH"; every other cluster type
            // passes its own type string.
            if (type.equalsIgnoreCase("J2EECluster")) {
                ipadd = (String) ip.get(nodeindex);
                allnodes[nodeindex] = new ClusteredNodeData(nodename, ipadd,
                        (String) namingPorts.remove(0), (String) webPorts.remove(0),
                        "BOTH",null);
            } else {
                ipadd = (String) ip.get(nodeindex);
                allnodes[nodeindex] = new ClusteredNodeData(nodename, ipadd,
                        (String) namingPorts.remove(0), (String) webPorts.remove(0), type,null);
            }
            // Patches <installDir>/nodes/<name>/config/server-config.xml, which must exist once
            // the node is created. If it does not, opening it throws and the remaining nodes are
            // not processed.
            modifyServerConfig(new StringBuffer().append(installDir).append(
                    File.separator).append("nodes").append(File.separator)
                    .append(nodename).append(File.separator).append("config")
                    .append(File.separator).append("server-config.xml").toString());
        }
        // Runs after the loop so the single cluster-config.xml lists every member.
        updateClusterConfig(allnodes);
    }

    /**
     * updateClusterConfig modifies cluster-config.xml file
     * 
     * @throws Exception
     */
    private void updateClusterConfig(ClusteredNodeData[] allnodes) throws Exception {
        Map clusterConfig = new HashMap();
        Properties clustername = new Properties();
        // Without DB properties the cluster uses file persistence and persistDB is cleared. With
        // them, the DB properties are copied into the same Properties object that later receives
        // the cluster-name keys, so those keys override any from the DB settings.
        if (persistenceType == null) {
            clusterConfig.put("persistence-type", "file");
            persistDB = false;
        } else {
            clusterConfig.put("persistence-type", "db");
            copyProps(clustername, dbProps);
        }

        // All three keys carry the cluster name; they are set after copyProps so they win over
        // copied values.
        clustername.setProperty("cluster-name", clusterName);
        clustername.setProperty("belongs-to-cluster", clusterName);
        clustername.setProperty("clustername",clusterName);

        // This Properties object is also what persistInDBJ2ee and persistInDBJMS read as their
        // database settings.
        clusterConfig.put("persistence-prop", clustername);
        clusterConfig.put("node-property", allnodes);

        if (ejbprops != null) {
            clusterConfig.put("EJB-Persistence-Props", ejbprops);
        }

        // Reads the template cluster-config.xml. updateDOM returns null on any read, parse or
        // update failure, and that becomes an exception here.
        XmlDocument  xmlDocument = updateDOM(new ClusterConfigDomHandler(), clusterConfig,
                new StringBuffer().append(templateDir).append(File.separator).append(
                        "cluster-config.xml").toString());
        if (xmlDocument == null) {
            throw new Exception("Cannot update cluster-config.xml from template directory ["
                    + templateDir + "]");
        }

        // The same document is written into each member's config directory, so all members share
        // one cluster configuration.
        for (int i = 0; i < allnodes.length; i++) {
            XMLUtil.writeDocumentToFile(xmlDocument,
            new File( new StringBuffer().append(installDir).append(File.separator).
                    append("nodes").append(File.separator).append(
                            allnodes[i].getName()).append(File.separator).append(
                            "config").append(File.separator).append(
                            "cluster-config.xml").toString()));
        }

        // Only J2EECluster and jms-cluster are stored in the database; EjbCluster and WebCluster
        // skip this even when persistDB is true.
        if (persistDB) {
            if (type.equals("J2EECluster")) {
                persistInDBJ2ee(clusterConfig);
            } else if (type.equals("jms-cluster")) {
                persistInDBJMS(clusterConfig);
            }
        }
    }

    /**
     * updateDOM updates the DOM with the given properties
     * 
     * @param handler :
     *            handler to be used to parse the xml
     * @param name :
     *            properties with which the DOM is to be updated
     * @param loc :
     *            location of the xml file to be modified
     * @return the updated document, or null if it could not be updated
     */
    private XmlDocument updateDOM(DOMHandler handler, Map name, String loc) {
        // The handler receives the parsed document and applies the map through updateDomWithProps.
        // Any failure is printed and swallowed, and null is returned, so callers must check the
        // result. The stream is closed in finally, and errors from closing are ignored.
        XmlDocument  xmlDocument = null;
        InputStream istream = null;
        try {
            File fl = new File(loc);
            istream = new FileInputStream(fl);
            XmlDocument xml = J2eeXMLDocumentGenerator.getXMLDocument(istream, false);
            handler.setXmlDocument(xml);
            try {
                handler.updateDomWithProps(name);
                // If the handler fails, the error is printed and null is returned.
                xmlDocument = handler.getXmlDocument();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (SAXException e) {
            e.printStackTrace();
        } finally {
            if (istream != null) {
                try {
                    istream.close();
                } catch (IOException e1) {
                }
            }
        }
        return xmlDocument;
    }

    /**
     * modifyServerConfig modifies the server config of a node with the given properties
     * 
     * @param node
     */
    private void modifyServerConfig(String node) throws Exception {
        // The input stream is closed before editing because the same file is overwritten at the
        // end.
        FileInputStream fin = new FileInputStream(new File(node));
        XmlDocument xml;
        try {
            xml = J2eeXMLDocumentGenerator.getXMLDocument(fin, false);
        } finally {
            fin.close();
        }
        Element rootele = xml.getDocumentElement();
        Element serverNode = XMLUtil.getFirstNodeUnder(rootele, "server-node");
        // Adds a belongs-to-cluster text node under server-node when none is found, else replaces
        // its text. Nothing changes for single nodes without a cluster name.
        if (clusterName != null) {
            if (XMLUtil.getFirstNodeUnder(rootele, "belongs-to-cluster") == null) {
                XMLUtil.addTextNode(serverNode, "belongs-to-cluster", clusterName);
            } else {
                XMLUtil.setTextFor(serverNode, "belongs-to-cluster", clusterName);
            }
        }
        Element parent, node1;
        // Runs only when both a persistence type and DB properties are set. It sets the "use"
        // value of configuration-persistence to the type.
        if (persistenceType != null && dbProps != null) {

            //replace config persistence
            parent = XMLUtil.getFirstNodeUnder(rootele, "configuration-persistence");
            XMLUtil.setValueOf(parent, "configuration-persistence",
                    "use", persistenceType);
            // For each DB property, the value is updated only when exactly one property element
            // under configuration-persistence has that name. Names with no match or several
            // matches are left alone, and no new elements are added.
            Iterator itr = dbProps.keySet().iterator();
            while (itr.hasNext()) {
                String prop = (String) itr.next();
                String value = dbProps.getProperty(prop);
                Vector v = XMLUtil.getVectorOfNodesUnder(parent, "property",
                        "name", prop);
                if (v.size() != 0) {
                    if (v.size() > 1) {
                        continue;
                    }
                    node1 = (Element) v.get(0);
                    XMLUtil.setValueOf(node1, "property", "value",
                            value);
                }
            }

            // Both branches write the file, so the cluster-name change is saved even without DB
            // persistence.
            XMLUtil.writeDocumentToFile(xml, new File(node));
        } else {
            XMLUtil.writeDocumentToFile(xml, new File(node));
        }
    }

    /**
     * getProps reads the properties from the file
     * 
     * @param loc
     * @return
     * @throws Exception
     */
    private Properties getProps(String loc) throws Exception {
        // A null location gives null properties. Any open or load failure becomes an Exception
        // naming the file, and the stream is closed even when loading fails.
        Properties props = null;
        if (loc == null) {
            return props;
        }
        try {
            props = new Properties();
            FileInputStream fstream = new FileInputStream(loc);
            try {
                props.load(fstream);
            } finally {
                fstream.close();
            }
        } catch (Exception e) {
            throw new Exception("Cannot read properties file [" + loc + "]\n" + e);
        }
        return props;
    }

    private void extractOptions(String[] args) throws Exception {
        // args[0] must be either -file or an operation; an empty array fails here with an index
        // exception.
        String temp = args[0];
        // When -file comes first, the operation must come from the file's "operation" key.
        if (temp.equalsIgnoreCase("-file")) {
            getOptionsfromFile(args[1]);
            checkValues();
            return;
        } else
            resolveType(temp);
        // A later -file keeps the type already resolved from args[0] but skips every other
        // command-line option.
        for (int i = 1; i < args.length; i++) {
            if (args[i].equalsIgnoreCase("-file")) {
                getOptionsfromFile(args[++i]);
                checkValues();
                return;
            }
        }
        // Each value option consumes the next argument through ++i, so a trailing option with no
        // value throws an index exception. Unknown arguments are ignored.
        for (int i = 1; i < args.length; i++) {
            if (args[i].equalsIgnoreCase("-ip")) {
                resolveIP(args[++i]);
            } else if (args[i].equalsIgnoreCase("-name")) {
                resolveNames(args[++i]);
            } else if (args[i].equalsIgnoreCase("-namingport")) {
                resolveNP(args[++i]);
            } else if (args[i].equalsIgnoreCase("-httpport")) {
                resolveWP(args[++i]);
            } else if (args[i].equalsIgnoreCase("-dbprops")) {
                resolvePersistence(args[++i]);
            } else if (args[i].equalsIgnoreCase("-clustername")) {
                resolveClusterName(args[++i]);
            } else if (args[i].equalsIgnoreCase("-ejbprops")) {
                resolveEJBPersistence(args[++i]);
            } else if (args[i].equalsIgnoreCase("-persistInDB")) {
                setDBPersistence();
            }
        }
        checkValues();
    }

    private void getOptionsfromFile(String loc) throws Exception {
        // Only keys present in the file set fields, so missing keys keep the defaults that
        // checkValues fills in.
        Properties props = getProps(loc);

        String temp = null;
        if (type == null) {
            temp = props.getProperty("operation");
            if (temp == null) {
                throw new IllegalArgumentException("Operation to be performed not found. "
                        + "No entry found for the key \"operation\" in the file[" + loc + "]");
            }
            resolveType(temp);
        }

        temp = props.getProperty("ip");
        if (temp != null) {
            resolveIP(temp);
        }

        temp = props.getProperty("name");
        if (temp != null) {
            resolveNames(temp);
        }

        temp = props.getProperty("namingport");
        if (temp != null) {
            resolveNP(temp);
        }

        temp = props.getProperty("httpport");
        if (temp != null) {
            resolveWP(temp);
        }

        temp = props.getProperty("clustername");
        if (temp != null) {
            resolveClusterName(temp);
        }

        temp = props.getProperty("persistInDB");
        if (temp != null && temp.equalsIgnoreCase("true")) {
            setDBPersistence();
        }

        // The prefixed keys are handled after clustername, so setDBPersistenceProps can use the
        // cluster name as a default.
        setDBPersistenceProps(props);

        setEJBPersistenceProps(props);
    }

    private void setDBPersistenceProps(Properties props) {
        // dbProps becomes null when the file has no config-persistence.* keys, which replaces
        // anything set before.
        dbProps = propsWithIndex(props, CONFIG_PERSISTENCE);
        if (dbProps != null) {
            persistenceType = "db";
            // A cluster-name already in the DB properties is kept; otherwise the cluster name is
            // filled in, if there is one.
            if (dbProps.getProperty("cluster-name") == null) {
                if (clusterName != null) {
                    dbProps.setProperty("cluster-name", clusterName);
                }
            }
        }
    }

    /**
     * setEJBPersistenceProps format is ejb-persistence.<param>=<value>
     * 
     * @param props
     */
    private void setEJBPersistenceProps(Properties props) {
        ejbprops = propsWithIndex(props, EJB_PERSISTENCE);
    }

    /**
     * propsWithIndex strips the key of the string before the '.' and returns a prop
     * 
     * @param src
     * @param key
     * @return the stripped properties, or null if no key matched
     */
    private Properties propsWithIndex(Properties src, String key) {
        // Matches keys with startsWith, then keeps the text after the prefix and one more
        // character, e.g. ejb-persistence.driver=x becomes driver=x. It returns null rather than
        // an empty set, so callers can tell whether any key was present.
        Enumeration enm = src.propertyNames();
        boolean matched = false;
        Properties dst = new Properties();
        while (enm.hasMoreElements()) {
            String name = (String) enm.nextElement();
            if (name.startsWith(key)) {
                String prop = name.substring(key.length() + 1);
                matched = true;
                dst.setProperty(prop, src.getProperty(name));
            }
        }
        if (matched) {
            return dst;
        }
        return null;
    }

    private void setDBPersistence() {
        persistDB = true;
    }

    private void resolveType(String temp) throws IllegalArgumentException {
        // Each operation is accepted with or without a leading dash, in any letter case.
        if (temp.equalsIgnoreCase("-createj2ee") || temp.equalsIgnoreCase("createj2ee")) {
            type = "StandAloneServer";
        } else if (temp.equalsIgnoreCase("-createjms") || temp.equalsIgnoreCase("createjms")) {
            type = "JMSServer";
        } else if (temp.equalsIgnoreCase("-createj2eecluster")
                || temp.equalsIgnoreCase("createj2eecluster")) {
            type = "J2EECluster";
        } else if (temp.equalsIgnoreCase("-createejbcluster")
                || temp.equalsIgnoreCase("createejbcluster")) {
            type = "EjbCluster";
        } else if (temp.equalsIgnoreCase("-createwebcluster")
                || temp.equalsIgnoreCase("createwebcluster")) {
            type = "WebCluster";
        } else if (temp.equalsIgnoreCase("-createjmscluster")
                || temp.equalsIgnoreCase("createjmscluster")) {
            type = "jms-cluster";
        } else if (temp.equalsIgnoreCase("-createlb") || temp.equalsIgnoreCase("createlb")) {
            type = "LB";
        } else {
            throw new IllegalArgumentException("Cannot understand the operation[" + temp
                    + "]");
        }
    }

    private void checkValues() throws IllegalArgumentException {
        // Names are mandatory; everything else can be defaulted or is checked against them.
        if (names == null) {
            throw new IllegalArgumentException(
                    "The name(s) for the node(s) not provided. Cannot create node(s)");
        }
        // A lone node gets naming port 9191 and http port 8181 when none are given; several nodes
        // must list their naming ports.
        if (names.size() == 1) {
            if (namingPorts == null) {
                namingPorts = new ArrayList();
                namingPorts.add(DEFAULT_NAMING_PORT);
            }
            if (webPorts == null) {
                webPorts = new ArrayList();
                webPorts.add(DEFAULT_WEB_PORT);
            }
        }

        if (ip == null) {
            ip = new ArrayList();
            for (int i = 0; i < names.size(); i++) {
                ip.add("127.0.0.1");
            }
        }

        if (namingPorts == null) {
            namingPorts = new ArrayList();
        }
        if (webPorts == null) {
            webPorts = new ArrayList();
        }
        // Example: names a,b with naming ports 1,2 passes, but naming port 1 alone fails here. The
        // IP count is then checked against the same size.
        if (names.size() != namingPorts.size()) {
            throw new IllegalArgumentException(
                    "The number of nodes requested and the number of naming ports provided are not matching");
        }
        if (ip.size() != namingPorts.size()) {
            throw new IllegalArgumentException(
                    "The number of nodes requested and the number of IPs provided are not matching");
        }
        // JMS types pad missing web ports with 8181. For example, a jms-cluster with names a,b and
        // no httpport gets [8181, 8181]. Other types need exactly one http port per node.
        if (type.equals("JMSServer") || type.equals("jms-cluster")) {
            if (webPorts == null) {
                webPorts = new ArrayList();
            }
            int size = webPorts.size();
            for (; size < names.size(); size++) {
                webPorts.add(DEFAULT_WEB_PORT);
            }
        } else {
            if (names.size() != webPorts.size()) {
                throw new IllegalArgumentException(
                        "The number of nodes requested and the number of http ports provided are not matching");
            }
        }
    }

    /**
     * Used by clusters, where createClusterNodes requires it, and by modifyServerConfig.
     */
    private void resolveClusterName(String str) {
        clusterName = str;
    }

    /**
     * resolveEJBPersistence takes the locator of the properties file to read properties from
     * 
     * @param str
     */
    private void resolveEJBPersistence(String str) throws Exception {
        // Replaces any ejb-persistence.* settings; null input leaves ejbprops null.
        ejbprops = getProps(str);
    }

    /**
     * Each resolve method creates a new list, so repeating an option keeps only its last value.
     */
    private void resolveIP(String str) {
        ip = new ArrayList();
        try {
            setValue(ip, str);
        } catch (IllegalArgumentException e) {
            throw new IllegalArgumentException("One of the node names is blank[" + str
                    + "]. IP cannot be blank");
        }
    }

    private void resolveNames(String str) throws IllegalArgumentException {
        names = new ArrayList();
        try {
            setValue(names, str);
        } catch (IllegalArgumentException e) {
            throw new IllegalArgumentException("One of the node names is blank[" + str
                    + "]. NodeNames cannot be blank");
        }
    }

    /**
     * resolvePersistence takes the locator of the properties file to read properties from
     * 
     * @param str
     */
    private void resolvePersistence(String str) throws Exception {
        // Switches to DB persistence whatever the file contains.
        dbProps = getProps(str);
        persistenceType = "db";
    }

    private void resolveNP(String str) throws IllegalArgumentException {
        namingPorts = new ArrayList();
        try {
            setValue(namingPorts, str);
        } catch (IllegalArgumentException e) {
            throw new IllegalArgumentException("One of the naming ports is blank[" + str
                    + "]. Naming port cannot be blank");
        }
    }

    private void resolveWP(String str) throws IllegalArgumentException {
        webPorts = new ArrayList();
        try {
            setValue(webPorts, str);
        } catch (IllegalArgumentException e) {
            throw new IllegalArgumentException("One of the http ports is blank[" + str
                    + "]. HTTP port cannot be blank");
        }
    }

    private void setValue(List listtoAdd, String params) throws IllegalArgumentException {
        // StringTokenizer treats runs of commas as one separator, so "a,,b" gives [a, b], which
        // affects the size checks in checkValues.
        StringTokenizer st = new StringTokenizer(params, ",");
        while (st.hasMoreTokens()) {
            String temp = st.nextToken();
            if (temp.equals("")) {
                throw new IllegalArgumentException("");
            }
            listtoAdd.add(temp);
        }
    }

    /**
     * Prints usage text to standard output; it touches no instance state.
     */
    public static void printOptions() {
        StringBuffer sb = new StringBuffer();
        sb.append("\n");
        sb.append("\t-----------Help Command----------    \n");
        sb.append("Usage: java com.melnotec.NodeCreator [operation] [option value] [flag]\n\n");
        sb.append(" operation can be any one of the following:\n");
        sb
                .append("\t-createj2ee,-createj2eecluster,-createjms,-createjmscluster\n ");
        sb.append("\n option value pairs include:\n\n");
        sb.append("  option                value             \n");
        sb.append("  -ip           IPs of the nodes separated by \",\"\n");
        sb.append("  -name         names of the nodes separated by \",\"\n");
        sb
                .append("  -namingport   naming-ports of the nodes separated by \",\"\n");
        sb.append("  -httpport     http-ports of the nodes separated by \",\"\n");
        sb.append("  -clustername  name of the cluster\n");
        sb
                .append("  -dbprops      name of the properties file that contains DB persistence details\n");
        sb
                .append("  -ejbprops     name of the properties file that contains EJB persistence details\n\n");
        sb.append("where flags include:\n");
        sb
                .append("  -persistInDB  this means the config files should be persisted in DB using dbprops");
        sb.append("\n");
        sb.append("\t--------------------------------- ");
        System.out.println(sb.toString());
    }

    private void persistInDBJ2ee(Map clusterConfig) throws ConfigException {
        Map serviceWithClass = new HashMap();
        Properties dbprops = (Properties) clusterConfig
                .get("persistence-prop");
        // Adds source-dir to the cluster's shared Properties object, so the database handler can
        // find the template files.
        dbprops.put("source-dir", templateDir);
        DatabaseConfigurationHandler dbHandler = null;
        // Maps seven service names to entries 0 to 6 of J2EE_CLUSTERABLE_CONFIG, so the order of
        // that list must match these names.
        if (persistenceType.equals("db")) {
            serviceWithClass.put("ClusterService",
                    NodeConstants.J2EE_CLUSTERABLE_CONFIG
                            .get(0));
            serviceWithClass.put("securityService",NodeConstants.J2EE_CLUSTERABLE_CONFIG
                    .get(1));
            serviceWithClass.put("ResourceService",
                    NodeConstants.J2EE_CLUSTERABLE_CONFIG
                            .get(2));
            serviceWithClass.put("WebContainer",
                    NodeConstants.J2EE_CLUSTERABLE_CONFIG
                            .get(3));

            serviceWithClass.put("WebCache",
                    NodeConstants.J2EE_CLUSTERABLE_CONFIG
                            .get(4));

            serviceWithClass.put("ManagementService",
                    NodeConstants.J2EE_CLUSTERABLE_CONFIG
                            .get(5));    
            serviceWithClass.put("DeployService",
                    NodeConstants.J2EE_CLUSTERABLE_CONFIG
                            .get(6));        
            dbHandler = new DatabaseConfigurationHandler(dbprops, serviceWithClass);
            dbHandler.persist();
        }
    }

    /**
     * Same scheme as persistInDBJ2ee for JMS clusters: five service names map to entries 0 to 4 of
     * JMS_CLUSTERABLE_CONFIG.
     */
    private void persistInDBJMS(Map clusterConfig) throws ConfigException {
        Properties dbprops = (Properties) clusterConfig
                .get("persistence-prop");
        Map serviceMap = new HashMap();
        dbprops.put("source-dir", templateDir);
        serviceMap.put("ClusterService",
                NodeConstants.JMS_CLUSTERABLE_CONFIG
                        .get(0));
        serviceMap.put("securityService",
                NodeConstants.JMS_CLUSTERABLE_CONFIG
                        .get(1));
        serviceMap.put("ResourceService",
                NodeConstants.JMS_CLUSTERABLE_CONFIG
                        .get(2));
        serviceMap.put("JMSService",
                NodeConstants.JMS_CLUSTERABLE_CONFIG
                        .get(3));
        serviceMap.put("ManagementService",
                NodeConstants.JMS_CLUSTERABLE_CONFIG
                        .get(4));
        DatabaseConfigurationHandler dbHandler = new DatabaseConfigurationHandler(
                dbprops, serviceMap);
        dbHandler.persist();
    }

    /**
     * copyProps copies the key value pairs from src to dst
     * 
     * @param dst
     * @param src
     */
    private void copyProps(Properties dst, Properties src) {
        // A null on either side copies nothing; keys already in dst are overwritten.
        if((src!=null)&&(dst!=null)){
            Enumeration enm = src.propertyNames();
            while (enm.hasMoreElements()) {
                String temp = (String) enm.nextElement();
                dst.setProperty(temp, src.getProperty(temp));
            }
        }
    }
}
