/*
 * Handles "java classname [args...]", passing a class name and an argument list to
 * JMSCommandHelper.runJava. setArguments fills className and lstArguments either from keyed
 * properties or from a positional list. getParameters prompts for the class name only while it is
 * null, and execute clears className after each run, on success or failure.
 */
package com.melnotec.services.command.jms;

import com.melnotec.services.command.Command;
import com.melnotec.services.command.CommandOutput;
import com.melnotec.services.command.CommandThrowableHandler;
import com.melnotec.services.command.ExitStatus;
import com.melnotec.services.command.Parameter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

/**
 * 
 * The java command implementation.
 */
public class JAVACommand implements Command {

    String className = null;
    /**
     * Handed to runJava in list order; it starts as an empty list.
     */
    List lstArguments = new ArrayList();

    public JAVACommand() {

    }


    public CommandOutput execute() {
        try {
            JMSCommandHelper.runJava(className, lstArguments);
            return new CommandOutput("Executed the java program :" + className, ExitStatus.OK, getHelp());

        } catch (Throwable e) {
            CommandThrowableHandler.handleCommandException(e);
            return new CommandOutput("Could not execute the java class:" +
                    className + ".\n" + e.getMessage(), ExitStatus.ERROR, getHelp(), e);
        } finally {
            this.className = null;
        }
    }

    public CommandOutput unexecute() {
        return new CommandOutput("Undo not supported.", ExitStatus.WARNING, getHelp());
    }

    public void setArguments(Properties args) {

        if (args != null) {
            // A fresh list replaces earlier arguments, and every key other than "classname"
            // contributes its value. Values are added in key-set iteration order, which Properties
            // does not tie to the order the entries were added.
            lstArguments = new ArrayList();
            Iterator iterator = args.keySet().iterator();
            while (iterator.hasNext()) {
                String sKey = (String) iterator.next();
                if (!sKey.equals("classname")) {
                    lstArguments.add(args.get(sKey));
                } else {
                    className = (String) (args.get(sKey));
                }
            }
            // Checked after the loop, so the argument list has already been replaced by the time
            // this throws.
            if (className == null) {
                throw new IllegalArgumentException("Classname needs to be specified.");
            }
        }
    }

    public void setArguments(List args) {
        if (0 == args.size()) {
            throw new IllegalArgumentException("Insufficient arguments passed");
        }
        // The first element is the class name and the rest become program arguments. For example,
        // ["com.test.TestProgram", "20"] gives className "com.test.TestProgram" and lstArguments
        // ["20"]. The caller's own list is shortened and kept as the argument list.
        this.className = (String) args.get(0);
        args.remove(className);
        this.lstArguments = args;
    }

    public String getHelp() {
        return "Usage: java classname [arg1, arg2, ...]" + "\n\t" + "Example: java com.test.TestProgram 20";
    }

    public String getIdentifier() {
        return "java";
    }


    /**
     *  returns the parameters
     */
    public Parameter[] getParameters() {
        if (this.className != null) {
            return new Parameter[0];
        } else {
            return new Parameter[]{new Parameter(Parameter.MANDATORY_WITH_NO_DEFAULT, "classname")};
        }
    }

    /**
     * Returns the command description
     */
    public String getCommandDescription() {
        return "Executes a JAVA Command given the class name and parameters";
    }

}
