/*
 * Shell command that imports a PKCS12 file into the server keystore under a given alias, using a
 * password to read the private key, and then reports that alias's certificate details. Inputs flow
 * through getParameters, setArguments(List) and execute in the same way as the other import
 * commands. execute here clears only allInputsObtained and leaves alias, file and password set.
 * Those values are cleared through the Resettable hook, resetParameters.
 */
package com.melnotec.services.command.security;

import com.melnotec.services.command.Command;
import com.melnotec.services.command.CommandOutput;
import com.melnotec.services.command.CommandThrowableHandler;
import com.melnotec.services.command.ExitStatus;
import com.melnotec.services.command.Parameter;
import com.melnotec.services.command.Resettable;

import java.io.File;
import java.util.List;
import java.util.Properties;

public class IMPORT_PKCS12Command implements Command, Resettable {
    private static final String ALIAS = "alias";
    private static final String FILE_NAME = "fileName";
    private static final String PASSWORD = "password";

    private String alias;
    private File file;
    private String password;
    /**
     * True only between a successful setArguments(List) and the next execute. While true,
     * getParameters asks for nothing.
     */
    private boolean allInputsObtained = false;

    public CommandOutput execute() {
        allInputsObtained = false;
        try {
            SecurityCommandHelper.importPKCS12Certificate(alias, file, password);
            return new CommandOutput("Certificate imported for <" + alias + "> to the server keystore. The certificate details are \n " + SecurityCommandHelper.getServerCertificateDetails(alias), ExitStatus.OK);
        } catch (Throwable e) {
            CommandThrowableHandler.handleCommandException(e);
            return new CommandOutput("Could not import PKCS12 Certificate.", ExitStatus.ERROR, e);
        }
    }

    public CommandOutput unexecute() {
        return new CommandOutput("Undo not Supported", ExitStatus.ERROR);
    }

    public void setArguments(List args) {
        // Exactly three values are used: alias, file name and password, in that order. A null list
        // or a shorter one throws with the help text; extra elements are ignored.
        if (args != null && args.size() >= 3) {
            this.alias = (String) args.get(0);
            String fileName = (String) args.get(1);

            file = new File(fileName);

            if (!file.exists()) {
                throw new IllegalArgumentException("File does not exist  : " + file.getAbsolutePath());
            }

            // The password is read only after the file check passes. If the file is missing, the
            // password keeps whatever value an earlier call left.
            this.password = (String) args.get(2);
            allInputsObtained = true;
        } else {
            throw new IllegalArgumentException(getHelp());
        }
    }

    public Parameter[] getParameters() {
        if (allInputsObtained) {
            return new Parameter[0];
        } else {
            return new Parameter[] { new Parameter(Parameter.MANDATORY_WITH_NO_DEFAULT, ALIAS), new Parameter(Parameter.MANDATORY_WITH_NO_DEFAULT, FILE_NAME), new Parameter(Parameter.MANDATORY_WITH_NO_DEFAULT, PASSWORD, true) };
        }
    }

    public void setArguments(Properties props) {
    }

    public String getHelp() {
        StringBuffer buffer = new StringBuffer();
        buffer.append("\nUsage : " + getIdentifier() + " <aliasname> <filename> <password>");
        buffer.append("             Imports PKCS12 Certificate into the server keystore");

        buffer.append("\n\n\t Required params are : ");
        buffer.append("\n\n\t  aliasName");
        buffer.append("                alias name with which the certificate will be imported.");
        buffer.append("\n\t  " + FILE_NAME);
        buffer.append("                 file which contains the PKCS12 Certificate (common extensions .p12, .pfx).");
        buffer.append("\n\t  " + PASSWORD);
        buffer.append("                 Password to retrieve the private key from the PKCS12 Certificate");

        return buffer.toString();
    }

    public String getIdentifier() {
        return "import_pkcs12";
    }

    public String getCommandDescription() {
        return "Imports PKCS12 Certificate into the server keystore.";
    }

    /**
     * Clears the stored values but not allInputsObtained. That flag is reset only by execute.
     */
    public void resetParameters() {
        alias = null;
        file = null;
        password = null;
    }

}
