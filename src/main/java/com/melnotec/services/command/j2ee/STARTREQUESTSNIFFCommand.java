/*
 * Turns on request sniffing on the server. setArguments(Properties) reads a trace flag and an
 * optional output file, and execute passes both to J2EECommandHelper.startRequestSniffing. It
 * reports OK, WARNING for an IOException, or ERROR for any other Throwable. The fields are never
 * reset, so they carry over to later runs unless new properties are set.
 */
package com.melnotec.services.command.j2ee;

import com.melnotec.services.command.Command;
import com.melnotec.services.command.CommandOutput;
import com.melnotec.services.command.CommandThrowableHandler;
import com.melnotec.services.command.ExitStatus;
import com.melnotec.services.command.Parameter;

import java.io.IOException;
import java.util.List;
import java.util.Properties;

public class STARTREQUESTSNIFFCommand implements Command {

    private static String TRACE = "trace";

    private static String FILE = "file";

    private String traceFile;

    private String trace;

    /**
     * True only when the trace property equals "true" ignoring case; a missing property gives
     * false.
     */
    private boolean shdTrace;

    public CommandOutput execute() {
        try {
            // A null traceFile is passed as is; the message then names sniff.log in the logs
            // directory.
            J2EECommandHelper.startRequestSniffing(shdTrace, traceFile);
            return (new CommandOutput("\nRequest Sniffing is ON, Output File:"
                                      + (traceFile == null ? "sniff.log in logs directory"
                                                          : traceFile), ExitStatus.OK));
        } catch (IOException e) {
            CommandThrowableHandler.handleCommandException(e);
            return (new CommandOutput("\nCannot execute command start_request_sniffing:"
                                      + e.getMessage(), ExitStatus.WARNING, e));
        } catch (Throwable e) {
            CommandThrowableHandler.handleCommandException(e);
            return (new CommandOutput("\nCannot execute command start_request_sniffing:"
                                      + e.getMessage(), ExitStatus.ERROR, e));
        }
    }

    public CommandOutput unexecute() {
        return (new CommandOutput("Cannot undo.\nUse command stop_request_sniffing command to stop request sniffing."));
    }

    public Parameter[] getParameters() {
        return (new Parameter[] {});
    }

    /**
     * A null Properties leaves all three fields as they were.
     */
    public void setArguments(Properties properties) {
        if (properties != null) {
            trace = properties.getProperty(TRACE);
            shdTrace = new Boolean(trace).booleanValue();
            traceFile = properties.getProperty(FILE);
            // A file value of exactly "true" is refused, so the caller gets an
            // IllegalArgumentException instead of a trace file named "true".
            if (traceFile != null && traceFile.equals("true")) {
                throw new IllegalArgumentException("Please provide a file name.");
            }
        }
    }

    /**
     * Positional arguments are never accepted; every call throws, with the help text in the
     * message.
     */
    public void setArguments(List list) {
        throw new IllegalArgumentException("Please provide the flags in a valid manner : "
                                           + getHelp());
    }

    public String getHelp() {
        StringBuffer buff = new StringBuffer(
                                             "\nUsage:start_request_sniff [-trace] [-file <fileName>]");
        buff
                  .append("\n Sniff requests coming into Melnotec Server. Also see commnad stop_request_sniff");
        buff
                  .append("\n-trace: Also turn on Request Tracking - turning on this option will result in more verbose information");
        buff
                  .append("\n-file : File name to which the sniffing information is written. default file Name: sniff.log in logs dir  ");
        return (buff.toString());
    }

    public String getIdentifier() {
        return ("start_request_sniff");
    }

    public String getCommandDescription() {
        return ("Start Request Sniffing");
    }

}
