/*
 * Handles "add <type> <name>", creating a JMS administered object such as a queue, topic or
 * connection factory through JMSCommandHelper.add. A caller first supplies arguments through
 * either setArguments overload, which rejects a type not in JMSCommandHelper.validTypes, and then
 * calls execute. The type and name fields are the state shared by these calls, and execute clears
 * them afterwards, so each run needs fresh arguments. getParameters reads the same fields and asks
 * for both values while either one is still null.
 */
package com.melnotec.services.command.jms;

import com.melnotec.services.command.Command;
import com.melnotec.services.command.CommandOutput;
import com.melnotec.services.command.CommandThrowableHandler;
import com.melnotec.services.command.ExitStatus;
import com.melnotec.services.command.Parameter;

import java.util.List;
import java.util.Properties;

/**
 * 
 * The ADD command implementation.
 */
public class ADDCommand implements Command {
    private static final String TYPE = "type";
    private static final String NAME = "name";
    /**
     * Null means not yet supplied, which makes getParameters return the two mandatory prompts.
     */
    private String name;
    private String type;

    public ADDCommand() {

    }

    public CommandOutput execute() {
        String message = null;

        try {
            JMSCommandHelper.add(this.type, this.name);
            return new CommandOutput("Added " + type + ":" + name, ExitStatus.OK);
        } catch (Throwable e) {
            CommandThrowableHandler.handleCommandException(e);
            message = "Failed to add " + type + ":" + name + ".\n" + e.getMessage();
            return new CommandOutput(message, ExitStatus.ERROR, getHelp(), e);
        } finally {
            this.name = null;
            this.type = null;
        }

    }

    public CommandOutput unexecute() {
        return null;
    }

    public void setArguments(Properties args) {
        if (args != null) {
            this.type = args.getProperty(TYPE);
            // The type is checked here, so a bad value fails when arguments are set rather than
            // inside the helper. Properties.getProperty gives null for an absent key, so a missing
            // "name" leaves name null without an error.
            if (!JMSCommandHelper.validTypes.contains(type)) {
                throw (new IllegalArgumentException(type + "is not a valid type. Valid values for type are " + JMSCommandHelper.validTypes));
            }
            this.name = args.getProperty(NAME);
        }
    }

    public void setArguments(List args) {
        int index = 0;
        int argSize = args.size();

        // This is the positional form: element 0 is the type and element 1 the name. For example,
        // ["queue", "orders"] sets type "queue" and name "orders". Any further elements are not
        // read.
        if (index == argSize) {
            throw new IllegalArgumentException("Insufficient arguments passed");
        }
        this.type = (String) args.get(index++);

        if (!JMSCommandHelper.validTypes.contains(type)) {
            throw (new IllegalArgumentException(type + "is not a valid type. Valid values for type are " + JMSCommandHelper.validTypes));
        }

        if (index == argSize) {
            throw new IllegalArgumentException("Insufficient arguments passed");
        }
        this.name = (String) args.get(index);
    }

    public String getHelp() {
        return "Usage: add <type> <name>" + "\n\t" + "Add a new administered object - destination/connection factory" + "\n\t" + "Example: add topic topicname"
                + "\n\t" + "Example: add queue queuename" + "\n\t" + "Example: add tcf   topic_connection_factory_name" + "\n\t"
                + "Example: add qcf   queue_connection_factory_name" + "\n\t"
                + "Example: add xatcf xa_topic_connection_factory_name" + "\n\t"
                + "Example: add xaqcf xa_queue_connection_factory_name";
    }

    public String getIdentifier() {
        return "add";
    }

    /**
     *  returns the parameters
     */
    public Parameter[] getParameters() {
        // Once both values are present there is nothing left to prompt for. Otherwise both
        // parameters are returned, and the type prompt lists the accepted values.
        if (this.type != null && this.name != null) {
            return new Parameter[0];
        }
        else {
            return new Parameter[] { new Parameter(Parameter.MANDATORY_WITH_NO_DEFAULT, TYPE, "Valid values for type are " + JMSCommandHelper.validTypes, false),
                    new Parameter(Parameter.MANDATORY_WITH_NO_DEFAULT, NAME) };
        }
    }

    /**
     * Returns the command description
     */
    public String getCommandDescription() {
        return "Adds queues, topics, qcf, tcf, xaqcf and xatcf";
    }

}
