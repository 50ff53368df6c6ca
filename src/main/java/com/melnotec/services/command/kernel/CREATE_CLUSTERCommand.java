/*
 * Drives an interactive, multi-stage cluster definition. getParameters picks which prompts to show
 * from the fields that are still null, and setArguments(List) stores each reply into those same
 * fields, so the two methods must stay in step, stage by stage. The stages run in order: cluster
 * name and node count, then the optional configuration file and persistence types, then one round
 * of node details per node, then autostart application names. Once every stage is filled, execute
 * passes the collected data to KernelCommandHelper.createCluster. State persists between calls,
 * including the static node counter, and resetParameters returns everything to the first stage.
 */
package com.melnotec.services.command.kernel;

import com.melnotec.services.command.Command;
import com.melnotec.services.command.CommandOutput;
import com.melnotec.services.command.CommandThrowableHandler;
import com.melnotec.services.command.ExitStatus;
import com.melnotec.services.command.Parameter;
import com.melnotec.services.command.Resettable;
import com.melnotec.services.framework.config.node.ClusteredNodeData;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

public class CREATE_CLUSTERCommand implements Command, Resettable {
    /**
     * Prompt labels for the Parameter arrays built in getParameters; setArguments reads replies by
     * position, in the order these labels appear in each stage's array.
     */
    private static final String IP = "IP Address";
    private static final String NAMING_PORT = "Naming Port";
    private static final String HTTP_PORT = "HTTP Port";
    private static final String CLUSTER_NAME = "Cluster Name";
    private static final String NODE_NAME = "Node Name";
    private static final String NODE_TYPE = "Node Type";
    private static final String BACKUP_NODE_NAME = "Backup Node Name";
    private static final String CONFIG_PERSISTENCE_TYPE =
        "Configuration Persistence Type";
    private static final String WEB_PERSISTENCE_TYPE = "Web Persistence Type";
    private static final String EJB_PERSISTENCE_TYPE = "EJB Persistence Type";
    private static final String UPLOAD_CONFIG_NODE = "Upload Config Node";
    private static final String NO_OF_NODES = "No of nodes in the cluster";
    private static final String CONFIGURATION_FILE_NAME =
        "Configuration File Name";
    private static final String AUTOSTART_APPLICATION_NAMES =
        "Autostart Application Name";

    private String clusterName;

    private String configurationFileName;

    /**
     * Null until the final stage is answered; that stage always leaves a non-null array here, even
     * an empty one, and a non-null array ends the prompting.
     */
    String[] autoStartApps;

    /**
     * Node count parsed from noOfNodes; it sizes clusteredNodeData and decides when the last node
     * has been entered.
     */
    int nodes = 0;

    /**
     * Raw node-count text; together with clusterName it shows whether the first stage has been
     * answered.
     */
    String noOfNodes;

    /**
     * Static, so it is shared by every instance of this command: it counts the nodes entered so
     * far and is the index of the next slot in clusteredNodeData. Only resetParameters sets it
     * back to 0.
     */
    static int nodeCount = 0;

    String configPersistenceType,
            ejbPersistenceType,
            webPersistenceType,
            uploadConfigNode;

    String configFileName;

    private String nodeName, nodeType, ip, namingPort, httpPort;

    private String[] backUpNodes;

    /**
     * One entry per node, filled in entry order by the node stage and passed whole to
     * createCluster.
     */
    ClusteredNodeData[] clusteredNodeData;

    /**
     * Allowed values are held in lower case; node types are lower-cased before the lookup, while
     * persistence types are matched exactly as typed.
     */
    private static List validClusterNodeTypes = new ArrayList();

    private static List validConfigPersistenceTypes = new ArrayList();

    private static List validEJBWEBPersistenceTypes = new ArrayList();

    /**
     * Set once the last node's details are stored; it moves both getParameters and setArguments on
     * to the autostart stage.
     */
    private boolean nodesSet;

    static {
        // Lower-cased so that lookups with lower-cased input match; the lists are also printed in
        // prompts and help text.
        validClusterNodeTypes.add("ejb".toLowerCase());
        validClusterNodeTypes.add("web".toLowerCase());
        validClusterNodeTypes.add("both".toLowerCase());
        validClusterNodeTypes.add("jms".toLowerCase());

        validEJBWEBPersistenceTypes.add("db");
        validEJBWEBPersistenceTypes.add("in-memory");

        validConfigPersistenceTypes.add("file");
        validConfigPersistenceTypes.add("db");

    }

    /**
     * Makes one call with everything collected. Any Throwable, runtime errors included, goes to
     * CommandThrowableHandler and comes back as an ERROR output carrying the exception instead of
     * being thrown. Fields are not cleared here, so running again without resetParameters reuses
     * the same data.
     */
    public CommandOutput execute() {
        try {

            KernelCommandHelper.createCluster(clusteredNodeData,
                clusterName,
                configurationFileName,
                configPersistenceType,
                ejbPersistenceType,
                webPersistenceType,
                uploadConfigNode,
                autoStartApps);

            return new CommandOutput(
                "\n Created cluster [" + clusterName + "] successfully",
                ExitStatus.OK);
        } catch (Throwable e) {
            CommandThrowableHandler.handleCommandException(e);
            return new CommandOutput(
                "\n Unable to create cluster [" + clusterName + "]",
                ExitStatus.ERROR,
                e);
        }
    }

    /**
     * Returns null; cluster creation has no undo here.
     */
    public CommandOutput unexecute() {
        return null;
    }

    /**
     * Picks the current stage by testing fields in the same order setArguments does: clusterName,
     * then the four configuration fields, then nodesSet, then autoStartApps.
     */
    public Parameter[] getParameters() {
        if (clusterName == null) {
            return new Parameter[] {
                new Parameter(Parameter.MANDATORY_WITH_NO_DEFAULT, CLUSTER_NAME),
                new Parameter(Parameter.MANDATORY_WITH_NO_DEFAULT, NO_OF_NODES),
                new Parameter(
                    Parameter.OPTIONAL_WITH_NO_DEFAULT,
                    UPLOAD_CONFIG_NODE,
                    "The name of the node whose configuration should be uploaded",
                    false)};
        } else if (
            configurationFileName == null
                && configPersistenceType == null
                && ejbPersistenceType == null
                && webPersistenceType == null) {
            // This stage is offered only while all four of these fields are null; once any one of
            // them is stored, the stage counts as answered.
            return new Parameter[] {
                new Parameter(
                    Parameter.OPTIONAL_WITH_NO_DEFAULT,
                    CONFIGURATION_FILE_NAME),
                new Parameter(
                    Parameter.OPTIONAL_WITH_NO_DEFAULT,
                    CONFIG_PERSISTENCE_TYPE,
                    "Valid values for "
                        + CONFIG_PERSISTENCE_TYPE
                        + " are "
                        + validConfigPersistenceTypes,
                    false),
                new Parameter(
                    Parameter.OPTIONAL_WITH_NO_DEFAULT,
                    EJB_PERSISTENCE_TYPE,
                    "Valid values for "
                        + EJB_PERSISTENCE_TYPE
                        + " are "
                        + validEJBWEBPersistenceTypes,
                    false),
                new Parameter(
                    Parameter.OPTIONAL_WITH_NO_DEFAULT,
                    WEB_PERSISTENCE_TYPE,
                    "Valid values for "
                        + WEB_PERSISTENCE_TYPE
                        + " are "
                        + validEJBWEBPersistenceTypes,
                    false)};
        } else if (!nodesSet) {
            // Repeated once per node; the label counts from the static nodeCount, so after one
            // node is stored it reads "Name of node 2".
            return new Parameter[] {
                new Parameter(
                    Parameter.MANDATORY_WITH_NO_DEFAULT,
                    NODE_NAME,
                    "Name of node " + (nodeCount + 1) + " in the cluster",
                    false),
                    new Parameter(
                            Parameter.MANDATORY_WITH_NO_DEFAULT,
                            NODE_TYPE,
                            "Valid clustered node types are "+validClusterNodeTypes,
                            false),
                new Parameter(Parameter.MANDATORY_WITH_NO_DEFAULT, IP),
                new Parameter(Parameter.MANDATORY_WITH_NO_DEFAULT, NAMING_PORT),
                new Parameter(Parameter.MANDATORY_WITH_NO_DEFAULT, HTTP_PORT),
                new Parameter(
                    Parameter.REPEATING_WITH_USER_HALT,
                    BACKUP_NODE_NAME, "Names of backup nodes for this node", false)};
        } else if (autoStartApps == null) {
            // Asked once, after all nodes are stored.
            return new Parameter[] {
                new Parameter(
                    Parameter.REPEATING_WITH_USER_HALT,
                    AUTOSTART_APPLICATION_NAMES,
                    "Applications which should be autostarted",
                    false)};
        }
        // Every stage is answered, so no parameters remain to ask for.
        return new Parameter[0];
    }

    /**
     * Empty: all input for this command arrives through the List overload.
     */
    public void setArguments(Properties arguments) {
    }

    /**
     * Fills the stage that getParameters is currently asking for, reading replies by position.
     * Each rejected reply throws IllegalArgumentException and leaves the command on the same
     * stage, so that stage is asked for again.
     */
    public void setArguments(List arguments) {
        int size = arguments.size();
        int i = 0;
        // Every stage before the autostart stage rejects an empty list here.
        if (i == size && !nodesSet)
            throw new IllegalArgumentException("Insufficient arguments passed");
        // First stage: the replies are cluster name, node count and, optionally, the upload config
        // node; anything after the third is ignored.
        if (clusterName == null && noOfNodes == null) {
            clusterName = (String) arguments.get(i++);
            // A cluster name without a count is rejected and cleared, so both are asked for again.
            if (i == size) {
                clusterName = null;
                throw new IllegalArgumentException(
                    "Insufficient arguments passed");
            } else {
                noOfNodes = (String) arguments.get(i++);
                try {
                    // The count must be a positive int: "3" gives nodes = 3, while "0", "-2",
                    // "three" or a value too large for an int all end in the catch block.
                    nodes = Integer.parseInt(noOfNodes);
                    if (nodes <= 0)
                        throw new NumberFormatException();
                } catch (NumberFormatException e) {
                    clusterName = null;
                    // The bad text is kept for the message before noOfNodes is cleared.
                    String badCount = noOfNodes;
                    noOfNodes = null;
                    nodes = 0;
                    throw new IllegalArgumentException("Illegal value for number of nodes [" + badCount + "]");
                }
                // Two replies are enough; uploadConfigNode then stays null.
                if(i==size)
                	return;
                uploadConfigNode = (String)arguments.get(i++);
            }
        } else if (configurationFileName == null) {
            // Second stage: up to four positional values, each optional, so a shorter list stores
            // only the leading ones and leaves the rest null.
            size = arguments.size();
            i = 0;
            if (i == size)
                return;
            else {
                configurationFileName = (String) arguments.get(i++);
            }

            if (i == size)
                return;
            else {
                configPersistenceType = (String) arguments.get(i++);
                // An empty string is accepted and stored as is; otherwise the match against file
                // and db is case-sensitive, so "DB" is rejected. On rejection, every field of this
                // stage read so far is cleared, which sends the command back to the start of the
                // stage.
                if (!(configPersistenceType.equals("")
                    || validConfigPersistenceTypes.contains(
                        configPersistenceType))) {
                    configurationFileName = null;
                    configPersistenceType = null;
                    throw new IllegalArgumentException(
                        "Valid values for configuration persistence type are "
                            + validConfigPersistenceTypes);
                }
            }
            if (i == size)
                return;
            else {
                ejbPersistenceType = (String) arguments.get(i++);
                // The same rule applies to the EJB and web types, checked against db and
                // in-memory.
                if (!(ejbPersistenceType.equals("")
                    || validEJBWEBPersistenceTypes.contains(ejbPersistenceType))) {
                    configurationFileName = null;
                    configPersistenceType = null;
                    ejbPersistenceType = null;
                    throw new IllegalArgumentException(
                        "Valid values for ejb configuration persistence type are "
                            + validEJBWEBPersistenceTypes);
                }
            }

            if (i == size)
                return;
            else {
                webPersistenceType = (String) arguments.get(i++);
                if (!(webPersistenceType.equals("")
                    || validEJBWEBPersistenceTypes.contains(webPersistenceType))) {
                    configurationFileName = null;
                    configPersistenceType = null;
                    ejbPersistenceType = null;
                    webPersistenceType = null;
                    throw new IllegalArgumentException(
                        "Valid values for web configuration persistence type are "
                            + validEJBWEBPersistenceTypes);
                }
            }
        } else if (!nodesSet) {
            // Allocated once, on the first node, with the length given in the first stage; later
            // nodes reuse it.
            if (clusteredNodeData == null)
                clusteredNodeData = new ClusteredNodeData[nodes];
            int argsSize = arguments.size();
            int index = 0;
            if (index == argsSize)
                throw new IllegalArgumentException(
                    "Insufficient arguments passed for individual node parameters");
            // Name, type, IP, naming port and HTTP port are all required, so at least five replies
            // are needed; a shorter list throws without changing nodeCount, and the same node is
            // asked for again.
            nodeName = (String) arguments.get(index++);
            if (index == argsSize)
                throw new IllegalArgumentException(
                    "Insufficient arguments passed for individual node parameters");
			nodeType = (String) arguments.get(index++);
            // The type is lower-cased only for this check; the stored value keeps the user's case,
            // apart from jms, which is matched ignoring case below.
            if (!(validClusterNodeTypes.contains(nodeType.toLowerCase())))
				throw new IllegalArgumentException("Valid values for clustered node type are "+validClusterNodeTypes);
            if (index == argsSize)
                throw new IllegalArgumentException(
                    "Insufficient arguments passed for individual node parameters");
            ip = (String) arguments.get(index++);
            if (index == argsSize)
                throw new IllegalArgumentException(
                    "Insufficient arguments passed for individual node parameters");
            namingPort = (String) arguments.get(index++);
            if (index == argsSize)
                throw new IllegalArgumentException(
                    "Insufficient arguments passed for individual node parameters");
            httpPort = (String) arguments.get(index++);
            // any remaining arguments are backup node names
            backUpNodes = new String[argsSize - index];
            int backupNodeIndex = 0;
            while (index < argsSize)
                backUpNodes[backupNodeIndex++] =
                    (String) arguments.get(index++);
            // The slot comes from the static nodeCount, so it stays within the array only if the
            // count began at 0 for this cluster.
            // a jms node of a cluster is a JMS cluster node
            clusteredNodeData[nodeCount] = new ClusteredNodeData(nodeName,
                    ip, namingPort, httpPort, nodeType.equalsIgnoreCase("jms") ? "jms-cluster" : nodeType, backUpNodes);
            // Cleared after being handed to the new ClusteredNodeData, so no list carries over
            // into the next node's round.
            backUpNodes = null;
            // With two nodes, the first call fills slot 0 and leaves nodesSet false; the second
            // fills slot 1, finds 2 == 1 + 1 and sets nodesSet, and nodeCount ends at 2.
            if (nodes == nodeCount+1)
                nodesSet = true;
            nodeCount++;
        } else if (autoStartApps == null) {
            // Final stage: every reply is an application name.
            size = arguments.size();
            i = 0;
            // Allocated before the empty check, so an empty reply still leaves a non-null,
            // zero-length array; that ends the prompting and reaches createCluster as no
            // applications.
            autoStartApps = new String[size - i];
            if (i == size)
                return;
            int j = 0;
            while (i < size)
                autoStartApps[j++] = (String) arguments.get(i++);
        }
    }

    /**
     * Built from the valid-value lists, so the help text follows any change to them.
     */
    public String getHelp() {
        StringBuffer buffer = new StringBuffer();
        buffer
            .append("\n This command creates a cluster")
            .append("\n Usage : create_cluster <enter>")
            .append(
                "\n You will be prompted for various parameters required to create a cluster")
            .append("\n The cluster name is the name of the cluster")
            .append(
                "\n No of nodes is the number of individual nodes that the cluster will contain")
            .append(
                "\n For each node you'll have to provide the following details -")
            .append("\n\t Node name")
            .append("\n\t Node type (can be "+validClusterNodeTypes+")")
            .append("\n\t IP address")
            .append("\n\t Naming port")
            .append("\n\t HTTP port")
            .append("\n\t A list of backup node names")
            .append("\n The following configuration properties have to be specified -")
            .append("\n Configuration persistence type - can be "+validConfigPersistenceTypes)
            .append("\n EJB/WEB Persistence type - can be "+validEJBWEBPersistenceTypes)
            .append("\n You can also specify the names of application which should be autostarted")
            .append("\n Note : this command is interactive");

        return buffer.toString();

    }

    public String getIdentifier() {
        return "create_cluster";
    }

    public String getCommandDescription() {
        return "Creates a j2ee/jms cluster configuration";
    }

    /**
     * Returns the command to its first stage, since every stage test depends on these fields being
     * null and nodesSet being false. Because nodeCount is static, resetting any one instance also
     * resets the count seen by every other instance.
     */
    public void resetParameters() {
        clusteredNodeData = null;
        clusterName = null;
        configurationFileName = null;
        configFileName = null;
        configPersistenceType = null;
        ejbPersistenceType = null;
        nodeCount = 0;
        nodes = 0;
        nodesSet = false;
        noOfNodes = null;
        uploadConfigNode = null;
        webPersistenceType = null;
        nodeName = null;
        nodeType = null;
        ip = null;
        namingPort = null;
        httpPort = null;
        backUpNodes = null;
        autoStartApps = null;
    }
}
