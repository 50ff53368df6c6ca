/*
 * Shell command that reads a signed reply file and passes its bytes to SecurityCommandHelper to
 * import against an existing server keystore alias, then prints that alias's certificate details.
 * The shell uses getParameters to learn the two mandatory inputs, fills them through
 * setArguments(List), then calls execute. Once valid inputs are held, allInputsObtained makes
 * getParameters return an empty array. execute clears that flag, and its finally block clears the
 * alias and file, so every run needs fresh arguments.
 */
package com.melnotec.services.command.security;

import com.melnotec.services.command.Command;
import com.melnotec.services.command.CommandOutput;
import com.melnotec.services.command.CommandThrowableHandler;
import com.melnotec.services.command.ExitStatus;
import com.melnotec.services.command.Parameter;

import java.io.File;
import java.util.List;
import java.util.Properties;

public class IMPORT_CSR_REPLYCommand implements Command {
    private static final String ALIAS = "alias";
    private static final String FILE_NAME = "fileName";

    private String alias;
    private File file;
    /**
     * Set only by a successful setArguments(List) and cleared at the start of execute, so it never
     * stays true across two runs.
     */
    private boolean allInputsObtained = false;

    public CommandOutput execute() {
        allInputsObtained = false;
        try {
            SecurityCommandHelper.importCSRReply(alias, file);

            // The details are read after the import call has returned, so an exception from
            // getServerCertificateDetails still produces the "Could not import" error output.
            return new CommandOutput("CSR reply imported for <" + alias + ">. The certificate details are \n " + SecurityCommandHelper.getServerCertificateDetails(alias), ExitStatus.OK);
        } catch (Throwable e) {
            CommandThrowableHandler.handleCommandException(e);
            return new CommandOutput("Could not import CSR reply.", ExitStatus.ERROR, e);
        } finally {
            // The finally block runs after the return value has been built, so the success or
            // error output already holds the alias before these fields are nulled.
            alias = null;
            file = null;
        }
    }

    public CommandOutput unexecute() {
        return new CommandOutput("Undo not Supported", ExitStatus.ERROR);
    }

    public void setArguments(List args) {

        // Extra list elements are ignored. A null list or fewer than two elements throws with the
        // full help text as its message.
        if (args != null && args.size() >= 2) {
            // The alias is stored before the file check, so a missing file leaves the new alias in
            // place while allInputsObtained keeps its earlier value.
            this.alias = (String) args.get(0);
            String fileName = (String) args.get(1);

            file = new File(fileName);

            if (!file.exists()) {
                throw new IllegalArgumentException("File does not exist  : " + file.getAbsolutePath());
            } else {
                allInputsObtained = true;
            }
        } else {
            throw new IllegalArgumentException(getHelp());
        }
    }

    public Parameter[] getParameters() {
        if (allInputsObtained) {
            return new Parameter[0];
        } else {
            return new Parameter[] { new Parameter(Parameter.MANDATORY_WITH_NO_DEFAULT, ALIAS), new Parameter(Parameter.MANDATORY_WITH_NO_DEFAULT, FILE_NAME) };
        }
    }

    /**
     * Properties-based arguments are ignored; only the List form sets inputs.
     */
    public void setArguments(Properties props) {
    }

    public String getHelp() {
        StringBuffer buffer = new StringBuffer();
        buffer.append("\nUsage : " + getIdentifier() + " <aliasname> <filename>");
        buffer.append("              Imports Signed Certificate for an alias into the server keystore");

        buffer.append("\n\n\t Required params are : ");
        buffer.append("\n\n\t  aliasName");
        buffer.append("                alias name of the certificate for which CSR reply will be imported");
        buffer.append("\n\t  " + FILE_NAME);
        buffer.append("                 file which contains the CSR reply.");

        return buffer.toString();
    }

    public String getIdentifier() {
        return "import_csr_reply";
    }

    public String getCommandDescription() {
        return "Imports CSR reply to the server keystore.";
    }

}
