/*
 * Adds a JCA connection factory for a deployed resource adapter. Its settings come either from a
 * Properties object or from a staged dialogue, in which getParameters decides what to ask next and
 * setArguments(List) stores each answer. The current stage is read from which fields are still
 * null: first the basic factory settings, then the adapter's config properties, then the optional
 * connection test with its method names and connection spec data. execute builds security and test
 * data from the collected state and passes everything to ResourceCommandHelper. unexecute removes
 * the factory by JNDI name, and resetParameters clears the instance fields so the command can be
 * reused.
 */
package com.melnotec.services.command.resource;

import com.melnotec.services.command.Command;
import com.melnotec.services.command.CommandOutput;
import com.melnotec.services.command.CommandThrowableHandler;
import com.melnotec.services.command.ExitStatus;
import com.melnotec.services.command.Parameter;
import com.melnotec.services.command.Resettable;
import com.melnotec.services.resource.ConfigPropertyMetaData;
import com.melnotec.services.resource.ResourceException;
import com.melnotec.util.j2ee.xml.ConnectorConfigProperty;
import com.melnotec.util.j2ee.xml.ConnectorSecurityData;
import com.melnotec.util.j2ee.xml.JCAConnectionTestData;
import com.melnotec.util.text.CommandParser;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * This command interacts with the MW and adds the connection Factory to the MW.
 * 
 */

public class ADD_JCA_CFCommand implements Command, Resettable {

    /**
     * Resource adapter name; while it is null, setArguments(List) treats the incoming list as the
     * first-stage answers.
     */
    private String rarName;

    /**
     * JNDI name under which execute adds the factory and by which unexecute removes it.
     */
    private String jndiName;

    /**
     * Together with password, decides in setConnectorSecurityData whether container security or a
     * default ConnectorSecurityData is used.
     */
    private String user;

    private String password;

    /**
     * Stays 0 until setMaxPoolSize gets a non-null value; an unparsable value leaves it at
     * DEFAULT_MAX_POOL_SIZE.
     */
    private int maxPoolSize;

    private ConnectorSecurityData securityData;

    /**
     * Config property values paired with the adapter's property names and types; null means that
     * stage is still unanswered, and an empty array means the adapter has no properties.
     */
    private ConnectorConfigProperty[] propertyMetaData;

    /**
     * Set only by setTestData inside execute, so it stays null for the whole dialogue and
     * getParameters keeps checking the test stages.
     */
    private JCAConnectionTestData testData;

    /**
     * Parsed from toTest; only when it is true does the dialogue ask for test method names.
     */
    private boolean test = false;

    /**
     * Raw answer to the test prompt; non-null marks that prompt as answered, so any text other
     * than "true" still moves past it, with test false.
     */
    private String toTest;

    private String acceptsCSpec;

    /**
     * Decides whether the first connection spec answer is taken as the spec class name and whether
     * the spec prompts are shown.
     */
    private boolean acceptsConnSpec = false;

    private String connectionMethodName;

    private String connectionSpecClassName;

    /**
     * Replaced by the map CommandParser builds from the connection spec answers, and cleared in
     * place by resetParameters.
     */
    private Map paramsMap = new HashMap();

    private String closeMethodName;

    /**
     * These keys are shared by the getParameters prompts, the setArguments(Properties) lookups and
     * the help text.
     */
    private static String RAR_NAME = "rarName";

    private static String JNDI_NAME = "jndiName";

    private static String USER_NAME = "user";

    private static String PASSWORD = "password";

    private static String MAX_POOL_SIZE = "maxPoolSize";

    private static String TEST = "test";

    private static String TEST_METHOD_NAME = "testMethodName";

    private static String ACCEPTS_CONNECTION_SPEC = "acceptsConnectionSpec";

    private static String CONNECTION_SPEC_CLASSNAME = "connectionSpecClassName";

    private static String PARAMETER_NAME = "parameterName";

    private static String PARAMETER_VALUE = "parameterValue";

    private static String CONNECTION_CLOSE_METHOD_NAME = "closeMethodName";

    /**
     * Offered as the default at the maxPoolSize prompt, and used when a given value cannot be
     * parsed.
     */
    private static final int DEFAULT_MAX_POOL_SIZE = 40;

    /**
     * Set the first time the lone close method prompt is returned, so that prompt is shown only
     * once even if closeMethodName is still null afterwards.
     */
    private boolean closeBoolean = false;

    /**
     * First argument to ConnectorSecurityData when a usable user and password are given.
     */
    private static final String CONTAINER = "container";

    public ADD_JCA_CFCommand() {

    }

    /**
     * Security and test data are rebuilt here from the current fields, so both setArguments paths
     * feed the same call.
     */
    public CommandOutput execute() {
        try {
            setConnectorSecurityData();
            setTestData();
            // Test data goes to the helper only when the user asked for a connection test;
            // otherwise the overload without it is used.
            if (test) {
                ResourceCommandHelper
                        .addConnectionFactory(
                                rarName,
                                jndiName,
                                propertyMetaData,
                                securityData,
                                testData,
                                maxPoolSize);
            } else {
                ResourceCommandHelper.addConnectionFactory(
                        rarName,
                        jndiName,
                        propertyMetaData,
                        securityData,
                        maxPoolSize);
            }
            return new CommandOutput("\n Added JCA Connection Factory ["
                    + jndiName + "]", ExitStatus.OK);
        } catch (Throwable e) {
            // Any Throwable, errors included, goes to the shared handler and comes back as ERROR
            // output carrying the cause instead of being thrown.
            CommandThrowableHandler.handleCommandException(e);
            return new CommandOutput("\n Failed to add JCA connection factory",
                    ExitStatus.ERROR, e);
        }
    }

    /**
     * Only ResourceException becomes an ERROR output; other exceptions from the helper propagate
     * to the caller.
     */
    public CommandOutput unexecute() {
        try {
            ResourceCommandHelper.removeConnectionFactory(jndiName);
            return (new CommandOutput("JCA Connection Factory[" + jndiName
                    + "]", ExitStatus.OK, getHelp()));
        } catch (ResourceException e) {
            return (new CommandOutput(
                    "Failed to remove JCA connection factory [" + jndiName
                            + "]", ExitStatus.ERROR, getHelp(), e));
        }
    }

    /**
     * @param rarName
     * set the rarName for the connection Factory to be added to the
     * MW.
     */
    public void setRarName(String rarName) {
        // Null is ignored so a missing property or answer keeps any earlier value; the other
        // string setters follow the same rule.
        if (rarName == null) {
            return;
        }
        this.rarName = rarName;
    }

    /**
     * @param jndiName
     * set the jndiName for the connection Factory to be added to the
     * MW.
     */
    public void setJndiName(String jndiName) {
        if (jndiName == null) {
            return;
        }
        this.jndiName = jndiName;
    }

    /**
     * @param user
     * set the username for connecting to this connection Factory.
     */
    public void setUser(String user) {
        if (user == null) {
            return;
        }
        this.user = user;
    }

    /**
     * @param password
     * set the password for connecting to this connection Factory.
     */
    public void setPassword(String password) {
        if (password == null) {
            return;
        }
        this.password = password;
    }

    /**
     * @param s
     * set the maxPoolSize value which in turn sets the maximum number
     * of physical connections to be opened(should convert from string to
     * int). Needed by the MW.
     */
    public void setMaxPoolSize(String s) {
        if (s == null) {
            return;
        }

        // The default is stored first, so "abc" leaves 40 while "25" replaces it with 25; a null
        // argument returned earlier and kept the current value.
        try {
            maxPoolSize = DEFAULT_MAX_POOL_SIZE;
            maxPoolSize = Integer.parseInt(s);
        } catch (NumberFormatException e) {
        }

    }

    public void setConnectorSecurityData() {
        // A default ConnectorSecurityData is used when either credential is null or both are
        // blank; if only one is blank, e.g. user "" and password "x", container security is still
        // built with those strings.
        if (user == null
                || password == null
                || (user.trim().equals("") && password.trim().equals(""))) {
            securityData = new ConnectorSecurityData();
        } else {
            securityData = new ConnectorSecurityData(CONTAINER, user, password,
                    true);
        }
    }

    /**
     * @param list
     * set the list with configProperty values.
     */
    public void setConfigPropertyData(List list) {
        // An adapter without config properties gets an empty propertyMetaData in getParameters.
        if (list == null || list.isEmpty()) {
            return;
        }
        // The adapter's declared properties supply the name and type for each value by position,
        // so the list must hold exactly one value per property, in the order of this array.
        ConfigPropertyMetaData[] configProperties = ResourceCommandHelper
                .getJCAConfigProperties(rarName);
        // Example: an adapter with 3 properties given 2 values is refused here, before
        // propertyMetaData is touched.
        if (list.size() != configProperties.length) {
            throw new IllegalArgumentException(
                    "All config properties are not specified : cannot set properties");
        }
        int cnt = 0;
        int cnt2 = 0;
        propertyMetaData = new ConnectorConfigProperty[list.size()];
        // cnt and cnt2 always advance together, so value i gets the name and type of property i.
        for (Iterator itr = list.iterator(); itr.hasNext();) {
            propertyMetaData[cnt++] = new ConnectorConfigProperty(
                    configProperties[cnt2].getName(),
                    configProperties[cnt2].getType(),
                    (String) itr.next());
            cnt2++;

        }
    }

    /**
     * Sets the list passed from the front end. Just passes to the appropriate
     * methods depending on the required param type.
     */
    public void setArguments(List list) {
        // The branch is chosen by which stage is still unanswered, in the same order getParameters
        // asks: basic settings, config properties, test flag, test method, then connection spec
        // and close method.
        int cnt = 0;
        int size = list.size();

        // rarName and jndiName are required; user, password and maxPoolSize are read only while
        // entries remain, e.g. a 3-entry list sets rarName, jndiName and user.
        if (rarName == null) {
            if (cnt == size) {
                throw new IllegalArgumentException(
                        "Insufficient arguments passed");
            }
            setRarName((String) list.get(cnt++));
            if (cnt == size) {
                throw new IllegalArgumentException(
                        "Insufficient arguments passed");
            }
            setJndiName((String) list.get(cnt++));
            if (cnt == size) {
                return;
            }
            setUser((String) list.get(cnt++));
            if (cnt == size) {
                return;
            }
            setPassword((String) list.get(cnt++));
            if (cnt == size) {
                return;
            }
            setMaxPoolSize((String) list.get(cnt++));
        } else if (propertyMetaData == null) {
            setConfigPropertyData(list);
        } else if (toTest == null) {
            // new Boolean gives true only for "true" in any letter case, so any other answer turns
            // the test off.
            toTest = (String) list.get(0);
            test = new Boolean(toTest).booleanValue();
        } else if (connectionMethodName == null && test) {
            // Both the method name and the acceptsConnectionSpec answer are required, read in that
            // order.
            cnt = 0;
            size = list.size();
            if (cnt == size) {
                throw new IllegalArgumentException(
                        "Insufficient arguments passed");
            }
            setConnectionMethodName((String) list.get(cnt++));
            if (cnt == size) {
                throw new IllegalArgumentException(
                        "Insufficient arguments passed");
            }
            setAcceptsConnectionSpec((String) list.get(cnt));
        }

        else if (closeMethodName != null && acceptsConnSpec
                && connectionSpecClassName == null
                || closeMethodName == null) {
            // && binds tighter than ||, so this runs when closeMethodName is still null, or when
            // it is set but a required spec class name is missing.
            setConnectionSpecDataAndClose(list);
        }

    }

    /**
     * Shrinks the list in place with remove, so the caller's list changes.
     */
    private void setConnectionSpecDataAndClose(List list) {
        if (list == null || list.isEmpty()) {
            throw new IllegalArgumentException(
                    "Insufficient arguments passed for connection spec params");
        }
        if (acceptsConnSpec) {
            // When a connection spec is accepted, the first entry is always its class name.
            connectionSpecClassName = (String) list.remove(0);
        }
        if (list.size() == 0) {
            return;
        }
        // A single remaining entry is the close method name and is read without removing it.
        if (list.size() == 1) {
            closeMethodName = (String) list.get(0);
            return;
        }
        // An odd count means the last entry is the close method name: after the spec class, 5
        // entries give the fifth to closeMethodName and 4 to the map, while 4 entries all go to
        // the map and no close method is set.
        if (list.size() % 2 != 0) {
            closeMethodName = (String) list.remove(list.size() - 1);
        }
        paramsMap = CommandParser.getMapFromList(list);

    }

    private void setAcceptsConnectionSpec(String acceptsCSpec) {
        if (acceptsCSpec == null) {
            return;
        }
        this.acceptsCSpec = acceptsCSpec;
        // Parsed like the test flag: only "true", in any letter case, gives true.
        acceptsConnSpec = new Boolean(this.acceptsCSpec).booleanValue();
    }

    private void setConnectionMethodName(String connectionMethodName) {
        if (connectionMethodName == null) {
            return;
        }
        this.connectionMethodName = connectionMethodName;
    }

    private void setTestData() {
        // Captures every test setting even when test is false; execute then chooses whether to
        // pass it on.
        testData = new JCAConnectionTestData(
                test,
                connectionMethodName,
                acceptsConnSpec,
                connectionSpecClassName,
                paramsMap,
                closeMethodName);
    }

    /**
     * Sets the Properties passed from the front end.
     */

    public void setArguments(Properties properties) {

        // Only the basic settings come from properties, and absent keys leave fields unchanged; no
        // config properties or test answers are set here.
        setRarName(properties.getProperty(RAR_NAME));
        setJndiName(properties.getProperty(JNDI_NAME));
        setUser(properties.getProperty(USER_NAME));
        setPassword(properties.getProperty(PASSWORD));
        setMaxPoolSize(properties.getProperty(MAX_POOL_SIZE));
        setConnectorSecurityData();
    }

    /**
     * returns the command identifier e.g. add_jca_cf.
     */
    public String getIdentifier() {
        return "add_jca_cf";
    }

    /**
     * returns the help message for this command.
     */
    public String getHelp() {
        return "\n\t add_jca_cf <enter>  adds a new JCA Connection Factory interactively"
                + "\t\t\t\t\t\t\t\t\n"
                + "\t add_jca_cf <params>\t\t\t\t\t\t \t\t\t\t\t\t\n"
                + "\tRequired parameters are \t"
                + RAR_NAME
                + "                     [required]\n"
                + "\t"
                + JNDI_NAME
                + "                    [required]\n"
                + "\t"
                + USER_NAME
                + "                        [optional]\n"
                + "\t"
                + PASSWORD
                + "                    [optional]\n"
                + "\t"
                + MAX_POOL_SIZE
                + "                 [optional] default ["
                + String.valueOf(DEFAULT_MAX_POOL_SIZE)
                + "]\n"
                + "\tconfigProperties            [mandatory] if the RAR has config properties else not required\n"
                + "\ttestParameters              [optional]\n\n";

    }

    /**
     * Works out the next prompts from which fields are still null; an empty array means nothing is
     * left to ask.
     */
    public Parameter[] getParameters() {
        // Both names null means nothing has been answered yet, or getJCAConfigProperties cleared
        // them after a failure.
        if (jndiName == null && rarName == null)
            return new Parameter[] {
                    new Parameter(Parameter.MANDATORY_WITH_NO_DEFAULT, RAR_NAME),
                    new Parameter(Parameter.MANDATORY_WITH_NO_DEFAULT, JNDI_NAME),
                    new Parameter(Parameter.OPTIONAL_WITH_NO_DEFAULT, USER_NAME),
                    new Parameter(Parameter.OPTIONAL_WITH_NO_DEFAULT, PASSWORD,
                            true),
                    new Parameter(Parameter.OPTIONAL_WITH_DEFAULT,
                            MAX_POOL_SIZE,
                            String.valueOf(DEFAULT_MAX_POOL_SIZE))};
        else if (propertyMetaData == null) {
            // May throw IllegalArgumentException and clear the first-stage fields if the adapter
            // cannot be read.
            Parameter[] properties = getJCAConfigProperties();
            if (properties.length > 0)
                return properties;
            // no config properties: the stage is done and the test prompt comes next
            propertyMetaData = new ConnectorConfigProperty[0];
        }

        if (testData == null) {
            if (toTest == null) {
                // The test prompt is mandatory but defaults to "false".
                return new Parameter[] {new Parameter(Parameter.MANDATORY_WITH_DEFAULT, TEST,
                        "false")};
            } else if (test) {
                if (connectionMethodName == null) {
                    return new Parameter[] {
                            new Parameter(Parameter.MANDATORY_WITH_NO_DEFAULT,
                                    TEST_METHOD_NAME),
                            new Parameter(Parameter.MANDATORY_WITH_NO_DEFAULT,
                                    ACCEPTS_CONNECTION_SPEC)};
                } else if (acceptsConnSpec && connectionSpecClassName == null) {
                    // The spec class, repeating name=value parameters and the optional close
                    // method are asked together and parsed by setConnectionSpecDataAndClose.
                    return new Parameter[] {
                            new Parameter(Parameter.MANDATORY_WITH_NO_DEFAULT,
                                    CONNECTION_SPEC_CLASSNAME),
                            new Parameter(Parameter.REPEATING_WITH_USER_HALT,
                                    PARAMETER_NAME + "=" + PARAMETER_VALUE),
                            new Parameter(
                                    Parameter.OPTIONAL_WITH_NO_DEFAULT,
                                    CONNECTION_CLOSE_METHOD_NAME)};

                } else if (acceptsConnSpec == false && closeMethodName == null) {
                    if (closeBoolean == false) {
                        closeBoolean = true;
                        return new Parameter[] {new Parameter(
                                Parameter.OPTIONAL_WITH_NO_DEFAULT,
                                CONNECTION_CLOSE_METHOD_NAME)};
                    }
                } else {
                    return new Parameter[0];
                }
            } else {
                return new Parameter[0];
            }

        } else {
            return new Parameter[0];
        }
        // Reached only on the second visit to the close method branch, after closeBoolean was set.
        return new Parameter[0];
    }

    /**
     * Each adapter property becomes an optional prompt whose default is the property's optional
     * value.
     */
    private Parameter[] getJCAConfigProperties() {
        Parameter[] parameters = null;
        try {
            // an adapter that is not deployed, or whose start failed, is refused before its prompts
            if (!ResourceCommandHelper.isDeployedConnector(rarName))
                throw new IllegalArgumentException("Adapter [" + rarName + "] not found");
            ConfigPropertyMetaData[] configProperties = ResourceCommandHelper
                    .getJCAConfigProperties(rarName);
            parameters = new Parameter[configProperties.length];
            for (int i = 0; i < configProperties.length; i++) {
                ConfigPropertyMetaData configProperty = configProperties[i];
                parameters[i] = new Parameter(Parameter.OPTIONAL_WITH_DEFAULT,
                        configProperty.getName(),
                        configProperty.getOptionalValue());

            }
        } catch (Throwable e) {
            // Clearing both names makes the next getParameters restart at the first stage, so the
            // adapter and JNDI name are entered again.
            jndiName = null;
            rarName = null;
            user = null;
            password = null;
            propertyMetaData = null;
            securityData = null;
            throw new IllegalArgumentException(
                    "Cannot get adapter specific parameters:"
                            + e.getLocalizedMessage());
        }
        return parameters;
    }

    public String getCommandDescription() {
        return "Adds a new JCA connection factory";
    }

    /**
     * maxPoolSize returns to 0, not to the default, and paramsMap is cleared rather than replaced.
     */
    public void resetParameters() {
        jndiName = null;
        rarName = null;
        user = null;
        password = null;
        maxPoolSize = 0;
        propertyMetaData = null;
        securityData = null;
        testData = null;
        test = false;
        toTest = null;
        acceptsConnSpec = false;
        acceptsCSpec = null;
        connectionMethodName = null;
        connectionSpecClassName = null;
        paramsMap.clear();
        closeMethodName = null;
        closeBoolean = false;
    }

}
