/*
 * Adds a JDBC connection factory from a driver class, a URL, optional credentials, classpath,
 * authorizedBy and test settings, plus driver-specific properties. The settings arrive either as
 * one Properties object or through a two-stage dialogue. With Properties, the known keys are
 * removed and whatever remains becomes the driver properties. In the dialogue, getParameters first
 * asks for the common settings, then for the property names ResourceCommandHelper reports for the
 * driver, and setArguments(List) stores each stage's answers. If the driver class cannot be
 * loaded, one extra classpath prompt is inserted and the lookup is retried once. execute hands all
 * collected values to the helper, and resetParameters clears them for reuse.
 */
package com.melnotec.services.command.resource;

import com.melnotec.services.command.Command;
import com.melnotec.services.command.CommandOutput;
import com.melnotec.services.command.CommandThrowableHandler;
import com.melnotec.services.command.Debug;
import com.melnotec.services.command.ExitStatus;
import com.melnotec.services.command.Parameter;
import com.melnotec.services.command.Resettable;

import java.util.Iterator;
import java.util.List;
import java.util.Properties;

/**
 * This command interacts with the MW and adds the connection Factory to the MW.
 * 
 */

public class ADD_JDBC_CFCommand implements Command, Resettable {

    /**
     * Connection factory name.
     */
    private String jndiName;

    /**
     * Class name.
     */
    private String className;

    /**
     * URL.
     */
    private String url;

    /**
     * User name.
     */
    private String userName;

    /**
     * Password.
     */
    private String password;

    /**
     * Classpath
     */
    private String classPath;

    /**
     * Passed through unchanged; its prompt text says it can be 'container' or 'application'.
     */
    private String authorizedBy;

    /**
     * Kept as the raw string and passed as-is to the helper; stays null when not given.
     */
    private String test;

    /**
     * Driver-specific properties; while null and the common settings are known, getParameters asks
     * for them.
     */
    private Properties props;

    /**
     * These keys are shared by the prompts, the Properties lookups and the help text.
     */
    private static String JNDI_NAME = "jndiName";

    private static String CLASS_NAME = "className";

    private static String URL = "url";

    private static String USER_NAME = "user";

    private static String PASSWORD = "password";

    private static String CLASS_PATH = "classpath";

    private static String AUTHORIZED_BY = "authorizedBy";

    private static String TEST = "test";

    /**
     * Set after the first failed driver class load: a second failure then throws instead of asking
     * for a classpath again, and setProperties stops requiring a matching value count.
     */
    private boolean classHack;

    /**
     * Ensures only the first single-value answer after a failed load is taken as the extra
     * classpath.
     */
    private boolean classPathGiven;

    public ADD_JDBC_CFCommand() {

    }

    /**
     * All fields go straight to the helper, including nulls for optional settings that were never
     * answered.
     */
    public CommandOutput execute() {
        try {
            ResourceCommandHelper
                    .addJDBCConnectionFactory(
                            jndiName,
                            className,
                            url,
                            userName,
                            password,
                            classPath,
                            authorizedBy,
                            props,
                            test);
            return new CommandOutput(
                    "\n Added JDBC Connection Factory [" + jndiName + "]",
                    ExitStatus.OK);
        } catch (Throwable e) {
            // Any Throwable goes to the shared handler and comes back as ERROR output instead of
            // being thrown.
            CommandThrowableHandler.handleCommandException(e);
            return new CommandOutput("\n Failed to add JDBC Connection Factory",
                    ExitStatus.ERROR, e);
        }

    }

    public CommandOutput unexecute() {
        try {
            ResourceCommandHelper.removeJDBCConnectionFactory(jndiName);
            return (new CommandOutput("Removed JDBC Connection Factory ["
                    + jndiName + "]", ExitStatus.OK, getHelp()));
        } catch (Throwable e) {
            // Any removal failure is reported as WARNING, not ERROR.
            return new CommandOutput(
                    "Failed to remove JDBC Connection Factory [" + jndiName
                            + "]", ExitStatus.WARNING, getHelp(), e);
        }
    }

    /**
     * Sets the Properties passed from the front end.
     */
    public void setArguments(Properties props) {
        if (props == null || props.isEmpty()) {
            return;
        }
        // remove takes each known key out of the caller's Properties, so only driver properties
        // are left when the remainder is stored as props.
        setJNDIName((String) props.remove(JNDI_NAME));
        setClassName((String) props.remove(CLASS_NAME));
        setURL((String) props.remove(URL));
        setUser((String) props.remove(USER_NAME));
        setPassword((String) props.remove(PASSWORD));
        setClassPath((String) props.remove(CLASS_PATH));
        setAuthorizedBy((String) props.remove(AUTHORIZED_BY));
        setTest((String) props.remove(TEST));
        this.props = props;
    }

    /**
     * Sets the list passed from the front end. Just passes to the appropriate
     * methods depending on the required param type.
     */
    public void setArguments(List list) {
        int cnt = 0;
        int size = list.size();
        // jndiName, className and url are required; the rest are read in order while entries
        // remain, e.g. 5 entries stop after password.
        if (jndiName == null) {
            if (cnt == size) {
                throw new IllegalArgumentException(
                        "Insufficient arguments passed");
            }
            setJNDIName((String) list.get(cnt++));
            if (cnt == size) {
                throw new IllegalArgumentException(
                        "Insufficient arguments passed");
            }
            setClassName((String) list.get(cnt++));
            if (cnt == size) {
                throw new IllegalArgumentException(
                        "Insufficient arguments passed");
            }
            setURL((String) list.get(cnt++));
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
            setClassPath((String) list.get(cnt++));
            if (cnt == size) {
                return;
            }
            setAuthorizedBy((String) list.get(cnt++));
            if (cnt == size) {
                return;
            }
            setTest((String) list.get(cnt++));

        } else {
            // After a failed class load, getSpecificParams asks only for a classpath. The first
            // single value after that is the extra classpath and is appended to any earlier one.
            if (classHack && !classPathGiven && list.size() == 1) {
                classPathGiven = true;
                setClassPath((String) list.get(0));
                return;
            }
            // Any other list holds the driver property values answered at the vendor-specific
            // prompts.
            setProperties(list);
        }
    }

    private void setProperties(List list) {
        // Asks the helper for the driver's property names again and pairs each value with the name
        // at the same position.
        Parameter[] vendorSpecificParams = getSpecificParams();
        // Outside the classpath retry, the counts must match; e.g. 4 names and 3 values are
        // refused.
        if (vendorSpecificParams.length != list.size() && ((classHack) == false)) {
            throw new IllegalArgumentException(
                    "Vendor specific properties are not initialized for "
                            + jndiName);
        }
        int cnt = 0;
        // A fresh Properties replaces any earlier one, so only this list's non-empty values are
        // kept.
        props = new Properties();
        for (Iterator itr = list.iterator(); itr.hasNext();) {
            String value = (String) itr.next();
            // A property left empty at its prompt is not given to the driver
            if (value != null && !value.equals(""))
                props.setProperty(vendorSpecificParams[cnt].getName(), value);
            cnt++;
        }
    }

    public Parameter[] getParameters() {
        // All three null means the first stage is still unanswered.
        if (jndiName == null && className == null && url == null) {
            return new Parameter[] {
                    new Parameter(Parameter.MANDATORY_WITH_NO_DEFAULT, JNDI_NAME),
                    new Parameter(Parameter.MANDATORY_WITH_NO_DEFAULT,
                            CLASS_NAME,
                            getCommonClassNames(),
                            false),
                    new Parameter(Parameter.MANDATORY_WITH_NO_DEFAULT,
                            URL,
                            getCommonURLs(),
                            false),
                    new Parameter(Parameter.OPTIONAL_WITH_NO_DEFAULT, USER_NAME),
                    new Parameter(Parameter.OPTIONAL_WITH_NO_DEFAULT,
                            PASSWORD,
                            true),
                    new Parameter(Parameter.OPTIONAL_WITH_NO_DEFAULT, CLASS_PATH),
                    new Parameter(Parameter.OPTIONAL_WITH_NO_DEFAULT,
                            AUTHORIZED_BY, AUTHORIZED_BY
                                    + " can be 'container' or 'application'",
                            false),
                    new Parameter(Parameter.OPTIONAL_WITH_DEFAULT, TEST, "true")};
        } else if (props == null) {
            // Queries the helper on every call, so a classpath added after a failed load is used
            // in the retry.
            return getSpecificParams();
        }
        return new Parameter[0];
    }

    /**
     * URL template shown with the url prompt.
     */
    private String getCommonURLs() {
        return "jdbc:<subprotocol>:<subname>:@<hostname>:<port>:<subsubname>";
    }

    /**
     * Builds a multi-line list of driver and XA data source class names for several databases,
     * shown with the className prompt.
     */
    private String getCommonClassNames() {

        StringBuffer sb = new StringBuffer();
        sb
                .append(
                        "For   Oracle          [non XA] : oracle.jdbc.driver.OracleDriver\n")
                .append(
                        "\t    Oracle          [XA]     : oracle.jdbc.xa.client.OracleXADataSource\n")
                .append(
                        "\t    Informix        [non XA] : com.informix.jdbc.IfxDriver\n")
                .append(
                        "\t    Informix        [XA]     : com.informix.jdbcx.IfxXADataSource\n")
                .append(
                        "\t    Cloudscape      [non XA] : COM.cloudscape.core.JDBCDriver\n")
                .append(
                        "\t    Cloudscape      [XA]     : COM.cloudscape.core.XaDataSource\n")
                .append(
                        "\t    Cloudscape RMI  [non XA] : COM.cloudscape.core.RmiJdbcDriver\n")
                .append(
                        "\t    Cloudscape RMI  [XA]     : COM.cloudscape.core.RemoteXaDataSource\n")
                .append(
                        "\t    SQL Server               : com.microsoft.jdbc.sqlserver.SQLServerDriver\n");
        return sb.toString();
    }

    private Parameter[] getSpecificParams() {
        Parameter[] parameters = null;
        try {
            // The helper is given url, credentials, classpath and class name, and returns the
            // driver's property names; each becomes an optional prompt with no default.
            List configProperties = ResourceCommandHelper
                    .getVendorSpecificProperties(
                            url,
                            userName,
                            password,
                            classPath,
                            className);
            parameters = new Parameter[configProperties.size()];
            int cnt = 0;
            for (Iterator itr = configProperties.iterator(); itr.hasNext();) {
                String configProperty = (String) itr.next();
                parameters[cnt++] = new Parameter(Parameter.OPTIONAL_WITH_NO_DEFAULT,
                        configProperty);
            }
        } catch (ClassNotFoundException e) {
            // On the first load failure classHack is set and only a classpath is asked for; a
            // second failure throws. The NoClassDefFoundError branch below behaves the same way.
            if (classHack) {
                throw new IllegalArgumentException(
                        "Cannot get vendor specific properties:"
                                + e.getLocalizedMessage());
            }
            classHack = true;
            return new Parameter[] {new Parameter(
                    Parameter.OPTIONAL_WITH_NO_DEFAULT,
                    CLASS_PATH,
                    "The class "
                            + className
                            + " could not be loaded. Please give a correct\n        classpath or put the classes in the server's lib/ext directory and press enter.",
                    false)};

        } catch (NoClassDefFoundError e) {
            if (classHack) {
                throw new IllegalArgumentException(
                        "Cannot get vendor specific properties:"
                                + e.getLocalizedMessage());
            }
            classHack = true;
            return new Parameter[] {new Parameter(
                    Parameter.OPTIONAL_WITH_NO_DEFAULT,
                    CLASS_PATH,
                    "The class "
                            + className
                            + " could not be loaded. Please give a correct\n        classpath or put the classes in the server's lib/ext directory and press enter.",
                    false)};

        } catch (Throwable e) {
            // Any other failure is logged through Debug and rethrown as IllegalArgumentException
            // with its message.
            Debug.debugEx(e);
            throw new IllegalArgumentException(
                    "Cannot get vendor specific properties:"
                            + e.getLocalizedMessage());
        }
        return parameters;
    }

    public String getCommandDescription() {
        return ("Add a new JDBC connection factory");
    }

    /**
     * Set the class name.
     * 
     * @param className
     */
    private void setClassName(String className) {
        if (className == null) {
            return;
        }
        this.className = className;
    }

    /**
     * Set the JNDI name.
     * 
     * @param jndiName
     */
    private void setJNDIName(String jndiName) {
        // Null is ignored so an absent key keeps the earlier value; the other setters follow the
        // same rule, except setClassPath, which appends.
        if (jndiName == null) {
            return;
        }
        this.jndiName = jndiName;
    }

    /**
     * Set the URL.
     * 
     * @param url
     */
    private void setURL(String url) {
        if (url == null) {
            return;
        }
        this.url = url;
    }

    /**
     * Set the class path.
     * 
     * @param classPath
     */
    private void setClassPath(String classPath) {
        if (classPath == null) {
            return;
        }
        // A later classpath is appended after a semicolon and followed by another, e.g. "a.jar"
        // then "b.jar" gives "a.jar;b.jar;".
        if (this.classPath != null) {
            this.classPath = this.classPath + ";" + classPath + ";";
        } else {
            this.classPath = classPath;
        }
    }

    /**
     * Set the user name.
     * 
     * @param userName
     */
    private void setUser(String userName) {
        if (userName == null) {
            return;
        }
        this.userName = userName;
    }

    /**
     * Set the password.
     * 
     * @param password
     */
    private void setPassword(String password) {
        if (password == null) {
            return;
        }
        this.password = password;
    }

    private void setAuthorizedBy(String authorizedBy) {
        if (authorizedBy == null) {
            return;
        }
        this.authorizedBy = authorizedBy;
    }

    private void setTest(String test) {
        if (test == null) {
            return;
        }
        this.test = test;
    }

    public String getHelp() {
        return "\n\t add_jdbc_cf <enter>  adds a new JDBC Connection Factory interactively"
                + "\t\t\t\t\t\t\t\t\n"
                + "\t add_jdbc_cf\t<params>\t\t\t\t\t\t \t\t\t\t\t\t\n"
                + "\tRequired parameters are \t"
                + JNDI_NAME
                + "                    [required]\n"
                + "\t"
                + CLASS_NAME
                + "                   [required]\n"
                + "\t"
                + URL
                + "                         [required]\n"
                + "\t"
                + USER_NAME
                + "                        [optional]\n"
                + "\t"
                + PASSWORD
                + "                    [optional]\n"
                + "\t"
                + CLASS_PATH
                + "                   [optional]\n"
                + "\t"
                + AUTHORIZED_BY
                + "                [optional]\n"
                + "\t"
                + TEST
                + "                        [optional] default [true]\n\n";
    }

    public String getIdentifier() {
        return "add_jdbc_cf";
    }

    /**
     * classHack and classPathGiven are cleared too, so the next use of the command gets its own
     * classpath retry.
     */
    public void resetParameters() {
        jndiName = null;
        className = null;
        url = null;
        userName = null;
        password = null;
        classPath = null;
        authorizedBy = null;
        props = null;
        test = null;
        classHack = false;
        classPathGiven = false;
    }

}
