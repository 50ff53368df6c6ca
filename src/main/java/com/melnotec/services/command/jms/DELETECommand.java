/*
 * Handles "delete <type> <name>", removing a JMS administered object (destination or connection
 * factory) through JMSCommandHelper.delete. Arguments arrive by key through
 * setArguments(Properties) or by position through setArguments(List), and both reject a type that
 * JMSCommandHelper.validTypes does not contain. execute uses the stored type and name and resets
 * them in finally, so the fields hold values only between an argument call and the next execute.
 * getParameters reads the same fields to decide whether the two mandatory prompts are still
 * needed.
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
 * The DeleteCommand implementation.
 */
public class DELETECommand implements Command {
    private static final String TYPE = "type";
    private static final String NAME = "name";

    /**
     * Null until supplied; a null in either field makes getParameters ask for both values again.
     */
    private String type;
    private String name;

    public DELETECommand() {
    }

    public CommandOutput execute() {
        String message = null;

        try {
            JMSCommandHelper.delete(this.type, this.name);
            return new CommandOutput("Deleted " + type + ":" + name, ExitStatus.OK);
        } catch (Throwable e) {
            CommandThrowableHandler.handleCommandException(e);
            message = "Failed to delete " + type + ":" + name + ".\n" + e.getMessage();
            return new CommandOutput(message, ExitStatus.ERROR, getHelp(), e);
        } finally {
            // Reset on every path, so a later delete cannot act on arguments left over from this
            // one.
            this.type = null;
            this.name = null;
        }
    }

    public CommandOutput unexecute() {
        return new CommandOutput("Undo not supported.", ExitStatus.WARNING, getHelp());
    }

    public void setArguments(Properties args) {
        if (args != null) {
            // Properties.getProperty yields null for an absent key. A missing "type" reaches the
            // validTypes check as null, and a missing "name" simply leaves name null.
            this.type = args.getProperty(TYPE);
            if (!JMSCommandHelper.validTypes.contains(type)) {
                throw (new IllegalArgumentException(type + "is not a valid type. Valid values for type are " + JMSCommandHelper.validTypes));
            }
            this.name = args.getProperty(NAME);
        }

    }

    public void setArguments(List args) {
        int index = 0;
        int argSize = args.size();

        // At least two elements are needed. An empty list fails before the type is read, while a
        // one-element list fails after the type check; for example, ["topic"] passes validation
        // and then throws here.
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
        return "Usage: delete <type> name" + "\n\t" + " Delete an administered object - destination/connection factory" + "\n\t"
                + "Example: delete topic topicname" + "\n\t" + "Example: delete queue queuename" + "\n\t"
                + "Example: delete tcf   topic_connection_factory_name" + "\n\t"
                + "Example: delete qcf   queue_connection_factory_name" + "\n\t"
                + "Example: delete xatcf xa_topic_connection_factory_name" + "\n\t"
                + "Example: delete xaqcf xa_queue_connection_factory_name";
    }

    public String getIdentifier() {
        return "delete";
    }

    /**
     *  returns the parameters
     */
    public Parameter[] getParameters() {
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
        return "Deletes the queues, topics, qcf, tcf, xaqcf and xatcf";
    }

}
