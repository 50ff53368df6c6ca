/*
 * Shell command that imports a CA certificate file into the trusted CA keystore under an alias. It
 * then reads the details back from the trusted store, not the server store. It follows the same
 * getParameters, setArguments(List), execute sequence as the other import commands. execute clears
 * the ready flag up front and nulls alias and file in its finally block.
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

public class IMPORT_TRUSTED_CERTCommand implements Command {

    private static final String ALIAS = "alias";
    private static final String FILE_NAME = "fileName";

    private String alias;
    private File file;
    private boolean allInputsObtained = false;

    public CommandOutput execute() {
        allInputsObtained = false;
        try {
            // The file bytes are read by the helper at this point. The existence check in
            // setArguments does not guarantee the file is still readable now.
            SecurityCommandHelper.importTrustedCACertificate(alias, file);
            String output = "CA Certificate imported for <" + alias + ">. The certificate details are \n " + SecurityCommandHelper.getTrustedCACertificateDetails(alias);
            return new CommandOutput(output, ExitStatus.OK);
        } catch (Throwable e) {
            CommandThrowableHandler.handleCommandException(e);
            // The alias is still set here because the finally block runs only after this output is
            // built. That lets the error message name the alias.
            return new CommandOutput("Could not import CA certificate for <" + alias + ">.", ExitStatus.ERROR, e);
        } finally {
            alias = null;
            file = null;
        }

    }

    public CommandOutput unexecute() {
        return new CommandOutput("Undo not Supported", ExitStatus.ERROR);
    }

    public void setArguments(List args) {

        // Two values are used, alias then file name. A null or shorter list throws with the help
        // text; extra elements are ignored.
        if (args != null && args.size() >= 2) {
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
     * Properties-based arguments are ignored.
     */
    public void setArguments(Properties props) {
    }

    public String getHelp() {
        StringBuffer buffer = new StringBuffer();
        buffer.append("\nUsage : " + getIdentifier() + " <aliasname> <filename>");
        buffer.append("              Imports CA's Certificate into the trusted keystore");

        buffer.append("\n\n\t Required params are : ");
        buffer.append("\n\n\t  aliasName");
        buffer.append("                alias with which this certificate will be imported");
        buffer.append("\n\t  " + FILE_NAME);
        buffer.append("                 Certificate file (.cer, .der, .crt ).");

        return buffer.toString();
    }

    public String getIdentifier() {
        return "import_trusted_cert";
    }

    public String getCommandDescription() {
        return "Imports trusted CA certificate into the trsuted keystore.";
    }

}
