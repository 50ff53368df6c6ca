/*
 * Generates a new server certificate from distinguished-name fields, validity, key settings and a
 * signature algorithm, and can undo this by deleting it. getParameters lists eleven prompts, alias
 * first, and records their count. setArguments reads the values by prompt name from Properties or
 * by position from a List, converting country, validity and key size. execute bundles the fields
 * into CertificateGenData and passes them with the alias to SecurityCommandHelper. A success lets
 * unexecute delete the same alias.
 */
package com.melnotec.services.command.security;

import com.melnotec.services.command.Command;
import com.melnotec.services.command.CommandOutput;
import com.melnotec.services.command.CommandThrowableHandler;
import com.melnotec.services.command.ExitStatus;
import com.melnotec.services.command.Parameter;
import com.melnotec.services.command.Resettable;
import com.melnotec.services.security.CertificateGenData;
import com.melnotec.services.security.CertificateManagerException;

import java.util.List;
import java.util.Properties;

public class GENERATE_CERTCommand
    implements Command, Resettable, CertGenConstants {
    private static final String ALIAS = "alias";
    /**
     * Kept as a string so it is parsed by setValidity exactly like typed input.
     */
    private static final String DEFAULT_VALIDITY = "365";
    /**
     * Number of prompts from the last getParameters call that built the list, which is eleven.
     * setArguments(List) uses it as the minimum list size. It stays 0 until getParameters has
     * returned that list.
     */
    private int paramCount;

    private String alias;

    private String cn;

    private String ou;

    private String org;

    private String city;

    private String state;

    private String country;

    private int validity;

    private int keySize;

    private String keyAlgo;

    private String signAlgo;

    /**
     * Set only after a generation succeeds. unexecute uses it to decide whether there is a
     * certificate to remove, and resetParameters clears it.
     */
    private boolean success = false;

    private boolean allInputsObtained = false;

    public CommandOutput execute() {
        // Dropped first so getParameters prompts again for the next run, whatever the outcome. The
        // fields are kept, because unexecute needs the alias.
        allInputsObtained = false;
        CertificateGenData info = new CertificateGenData(cn, ou,
                org, city, state,
                country, validity,
                keySize, keyAlgo,
                signAlgo);
        try {
            SecurityCommandHelper.generateServerCertificate(alias, info);
            success = true;
            return new CommandOutput("Certificate <" + alias +
                ">" + " Added to the server keystore.",
                ExitStatus.OK);
        } catch (Throwable e) {
            CommandThrowableHandler.handleCommandException(e);
            return new CommandOutput("Could not generate certificate.",
                ExitStatus.ERROR, e);
        }
    }

    public CommandOutput unexecute() {
        // If nothing was generated, this returns null rather than an output. If the delete fails,
        // the returned output carries only the message, not the exception.
        if (!success) {
            return null;
        } else {
            try {
                SecurityCommandHelper.deleteServerCertificate(alias);
                return new CommandOutput("Removed generated certificate <"
                    + alias + ">");
            } catch (CertificateManagerException e) {
                return new CommandOutput("Could not remove the Certificate <"
                    + alias + ">");
            }
        }
    }

    public Parameter[] getParameters() {
        // After arguments are set, an empty array is returned and paramCount is left unchanged.
        if (allInputsObtained)
            return new Parameter[] {};

        // Prompt names must match the keys read in setArguments(Properties), and their order must
        // match the positions read in setArguments(List).
        Parameter params[] = new Parameter[] {
                new Parameter(Parameter.MANDATORY_WITH_NO_DEFAULT,
                ALIAS),
                new Parameter(Parameter.MANDATORY_WITH_NO_DEFAULT,
                "Common Name"),
                new Parameter(Parameter.MANDATORY_WITH_NO_DEFAULT,
                "Organization Unit"),
                new Parameter(Parameter.MANDATORY_WITH_NO_DEFAULT,
                "Organization"),
                new Parameter(Parameter.MANDATORY_WITH_NO_DEFAULT,
                "City"),
                new Parameter(Parameter.MANDATORY_WITH_NO_DEFAULT,
                "State"),
                new Parameter(Parameter.MANDATORY_WITH_NO_DEFAULT,
                "Country",
                "Two Letter Code for "
                + "Country, e.g IN",
                false),
                new Parameter(Parameter.MANDATORY_WITH_DEFAULT,
                "Validity",
                DEFAULT_VALIDITY),
                new Parameter(Parameter.MANDATORY_WITH_DEFAULT,
                "Key Algo",
                "RSA",
                "Key Algo can be 'RSA' "
                + "or 'DSA'"),
                new Parameter(Parameter.MANDATORY_WITH_DEFAULT,
                "Key Size",
                "2048",
                "Key Size must be a multiple of 64."),
                new Parameter(Parameter.MANDATORY_WITH_DEFAULT,
                "Sign Algo",
                "SHA256WithRSA",
                "A few examples of Sign algorithm : \n"
                + "\t\t SHA256WithRSA\n"
                + "\t\t SHA1WithRSA\n"
                + "\t\t SHA1WithDSA")
        };
        paramCount = params.length;
        return params;
    }

    public void setArguments(Properties pArg) {
        if (pArg == null) {
            throw new IllegalArgumentException("Arguments not provided");
        }
        // A missing key yields null. For Country, this makes toUpperCase throw
        // NullPointerException. For Validity and Key Size, parseInt throws NumberFormatException,
        // which is reported as "must be integer". Fields before the failing one stay assigned and
        // allInputsObtained stays false.
        alias = pArg.getProperty(ALIAS);
        cn = pArg.getProperty("Common Name");
        ou = pArg.getProperty("Organization Unit");
        org = pArg.getProperty("Organization");
        city = pArg.getProperty("City");
        state = pArg.getProperty("State");
        setCountry(pArg.getProperty("Country"));
        setValidity(pArg.getProperty("Validity"));
        keyAlgo = pArg.getProperty("Key Algo");
        setKeySize(pArg.getProperty("Key Size"));
        signAlgo = pArg.getProperty("Sign Algo");
        allInputsObtained = true;
    }

    public void setArguments(List pArg) {
        // Positions are: 0 alias, 1 common name, 2 unit, 3 organization, 4 city, 5 state, 6
        // country, 7 validity, 8 key algorithm, 9 key size, 10 signature algorithm. A null list
        // throws NullPointerException here.
        if (pArg.size() < paramCount) {
            throw new IllegalArgumentException("InSufficient Argument passed");
        }
        int i = 0;
        alias = (String) pArg.get(i++);
        cn = (String) pArg.get(i++);
        ou = (String) pArg.get(i++);
        org = (String) pArg.get(i++);
        city = (String) pArg.get(i++);
        state = (String) pArg.get(i++);
        setCountry((String) pArg.get(i++));
        setValidity((String) pArg.get(i++));
        keyAlgo = (String) pArg.get(i++);
        setKeySize((String) pArg.get(i++));
        signAlgo = (String) pArg.get(i++);
        allInputsObtained = true;
    }

    /**
     * The parse failure becomes IllegalArgumentException like the other argument checks. For
     * example, "2048" gives 2048 and "2k" is rejected. No range or multiple-of-64 check is done
     * here.
     */
    private void setKeySize(String pKeySize) {
        try {
            this.keySize = Integer.parseInt(pKeySize);
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException("Key size must be integer");
        }
    }

    private void setValidity(String pValidity) {
        try {
            this.validity = Integer.parseInt(pValidity);
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException("Validity duration " +
                "must be integer");
        }
    }

    private void setCountry(String pCountry) {
        // The code is uppercased before the length check, so "in" is stored as "IN", while "IND"
        // is rejected because its length is 3.
        String country = pCountry.toUpperCase();
        if (country.length() != 2) {
            throw new IllegalArgumentException("Country code length must be two");
        }
        this.country = country;
    }

    public String getHelp() {
        return "\n\t " + "generate_cert" + " <enter> " +
               "Generats a new Server Certificate interactively\n";
    }

    public String getIdentifier() {
        return "generate_cert";
    }

    public String getCommandDescription() {
        return "Generates a new Server Certificate";
    }

    /**
     * allInputsObtained and paramCount keep their values; execute is what clears the flag.
     */
    public void resetParameters() {
        alias = null;
        cn = null;
        ou = null;
        org = null;
        city = null;
        state = null;
        country = null;
        keyAlgo = null;
        keySize = 0;
        validity = 0;
        signAlgo = null;
        success = false;
    }
}
