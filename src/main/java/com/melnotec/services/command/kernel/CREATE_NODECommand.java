/*
 * Collects every detail of one standalone node in a single prompt round and creates the node
 * through KernelCommandHelper.createNode. getParameters asks for all the values while the node
 * fields are empty, setArguments(List) stores the replies by position and checks the node type,
 * and execute then sends the stored values. Once the node type is stored, setArguments ignores
 * further input until resetParameters clears the fields.
 */
package com.melnotec.services.command.kernel;

import com.melnotec.services.command.Command;
import com.melnotec.services.command.CommandOutput;
import com.melnotec.services.command.CommandThrowableHandler;
import com.melnotec.services.command.ExitStatus;
import com.melnotec.services.command.Parameter;
import com.melnotec.services.command.Resettable;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

public class CREATE_NODECommand implements Command, Resettable {
    /**
     * Prompt labels; the order of the parameters in getParameters is the order in which
     * setArguments reads the replies.
     */
    private static final String IP = "IP";
    private static final String NAMING_PORT = "Naming Port";
    private static final String HTTP_PORT = "HTTP Port";
    private static final String NODE_NAME = "Node Name";
    private static final String NODE_TYPE = "Node Type";
    private static final String CONFIGURATION_FILE = "Configuration File";
    private static final String AUTOSTART_APPLICATION_NAMES =
        "Autostart Application Name";

    private String nodeType, ip, namingPort, httpPort, nodeName, configFileName;

    private String[] autoStartApps;

    /**
     * Allowed types are held in lower case, and the check lower-cases the input, so "lb", "LB" and
     * "Lb" all pass.
     */
    private static List validNodeTypes =
        new ArrayList();

    static {
        validNodeTypes.add("J2EE".toLowerCase());
        validNodeTypes.add("JMS".toLowerCase());
        validNodeTypes.add("LB".toLowerCase());
    }

    /**
     * Any Throwable from createNode goes to CommandThrowableHandler and is returned as an ERROR
     * output with the exception attached. The fields are not cleared here.
     */
    public CommandOutput execute() {
        try {
            KernelCommandHelper.createNode(
                nodeName,
                nodeType,
                ip,
                namingPort,
                httpPort,
                configFileName,
                autoStartApps);

            return new CommandOutput(
                "\n Created node [" + nodeName + "] successfully",
                ExitStatus.OK);
        } catch (Throwable e) {
            CommandThrowableHandler.handleCommandException(e);
            return new CommandOutput(
                "\n Unable to create node [" + nodeName + "]",
                ExitStatus.ERROR,
                e);
        }
    }

    public CommandOutput unexecute() {
        return null;
    }

    public Parameter[] getParameters() {
        // The prompt is offered only while all five node fields are null; once setArguments has
        // stored them, an empty array means nothing more is asked.
        if (ip == null
            && namingPort == null
            && httpPort == null
            && nodeName == null
            && nodeType == null) {
            return new Parameter[] {
                new Parameter(
                    Parameter.MANDATORY_WITH_NO_DEFAULT,
                    NODE_NAME,
                    "Name of the node",
                    false),
                new Parameter(
                    Parameter.MANDATORY_WITH_NO_DEFAULT,
                    NODE_TYPE,
                    "Valid types are " + validNodeTypes,
                    false),
                new Parameter(Parameter.MANDATORY_WITH_NO_DEFAULT, IP, "IP Address of the node", false),
                new Parameter(
                    Parameter.MANDATORY_WITH_NO_DEFAULT,
                    NAMING_PORT,
                    "Naming port of the node",
                    false),
                new Parameter(Parameter.MANDATORY_WITH_NO_DEFAULT, HTTP_PORT,"HTTP port of the node", false),
                new Parameter(Parameter.OPTIONAL_WITH_NO_DEFAULT, CONFIGURATION_FILE),
                new Parameter(
                    Parameter.REPEATING_WITH_USER_HALT,
                    AUTOSTART_APPLICATION_NAMES,
                    "Applications which should be autostarted",
                    false)};
        } else
            return new Parameter[0];
    }

    public void setArguments(Properties arguments) {
    }
    
    public void setArguments(List arguments) {
        // Input is read only while nodeType is null; any later list is ignored until
        // resetParameters clears it.
        if (nodeType == null) {
            int size = arguments.size();
            int i = 0;
            // At least six replies are needed (name, type, IP, naming port, HTTP port and
            // configuration file); a shorter list throws at the first missing position.
            if (i == size)
                throw new IllegalArgumentException(
                    "Insufficient arguments passed");
            nodeName = (String) arguments.get(i++);
            if (i == size)
                throw new IllegalArgumentException(
                    "Insufficient arguments passed");
            // Stored in upper case, so "lb" is kept as "LB", then lower-cased again only for the
            // lookup.
            nodeType = ((String) arguments.get(i++)).toUpperCase();
            if (!(validNodeTypes.contains(nodeType.toLowerCase())))
                throw new IllegalArgumentException(
                    "Valid values for node type are " + validNodeTypes);
            if (i == size)
                throw new IllegalArgumentException(
                    "Insufficient arguments passed");
            ip = (String) arguments.get(i++);
            if (i == size)
                throw new IllegalArgumentException(
                    "Insufficient arguments passed");
            namingPort = (String) arguments.get(i++);
            if (i == size)
                throw new IllegalArgumentException(
                    "Insufficient arguments passed");
            httpPort = (String) arguments.get(i++);
            if (i == size)
                throw new IllegalArgumentException(
                    "Insufficient arguments passed");
            configFileName = (String) arguments.get(i++);
            // any remaining arguments are autostart application names
            autoStartApps = new String[size - i];
            // With no extra replies, autoStartApps is a zero-length array rather than null.
            if (i == size)
                return;
            else {
                int j = 0;
                while (i < size)
                    autoStartApps[j++] = (String) arguments.get(i++);
            }
        }
    }

    /**
     * Lists the valid node types from validNodeTypes, so the text follows that list.
     */
    public String getHelp() {
        StringBuffer buffer = new StringBuffer();
        buffer
            .append(
                "\n Creates a standalone node depending on the parameters")
            .append("\n Usage : create_node <enter>")
            .append(
                "\n You will be prompted for various parameters required to create a node")
            .append(
                "\n Node name                   - the name of the node you are creating")
            .append(
                "\n Node type                   - the type of node can be the following "
                    + validNodeTypes)
            .append("\n IP                          - the IP address of the node")
            .append("\n Naming port                 - the naming port of the node")
            .append("\n HTTP port                   - the HTTP port of the node")
            .append("\n Configuration file          - ")
            .append("\n Autostart application names - Applications which should be autostarted")
            .append(
                "\n                             - Press enter to stop entering names")
            .append("\n You can also specify the names of application which should be autostarted")
            .append("\n Note : this command is interactive");
        return buffer.toString();
    }

    public String getIdentifier() {
        return "create_node";
    }

    public String getCommandDescription() {
        return "Creates a j2ee/jms/lb node";
    }

    /**
     * Clears every stored value, so the next run prompts again and setArguments accepts new input.
     */
    public void resetParameters() {
        nodeName = null;
        nodeType = null;
        ip = null;
        namingPort = null;
        httpPort = null;
        autoStartApps = null;
        configFileName = null;
    }
}
