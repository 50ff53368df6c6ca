/*
 * Mutable record of a connection factory's settings, filled in through public fields and tagged
 * with the connection factory resource type; toString renders it as labelled lines.
 */
package com.melnotec.services.resource;

import java.util.Properties;

public class ConnectionFactoryDetails extends ResourceDetails {

    public String className;
    public String classpath;
    public String url;
    public String user;
    public String password;
    public Properties props;
    /**
     * Starts at -1000, the value DataSourceDetails names DEFAULT_VALUE for integer attributes left
     * unset.
     */
    public int loginTimeout = -1000;
    public String authorizedBy;
    public String description;
    public boolean mask = false;
    public boolean test = true;

    public ConnectionFactoryDetails() {
        super();
        type = ResourceTypes.CONNECTION_FACTORY;
    }

    public String toString() {

        StringBuffer buff = new StringBuffer();
        buff.append("ConnectionFactory Details Object :\t");
        buff.append("\nJNDI Name :\t" + name);
        buff.append("\nClassname :\t" + className);
        buff.append("\nClasspath :\t" + classpath);
        buff.append("\nUsername :\t" + user);
        // When mask is true the password prints as asterisks; otherwise it prints as stored,
        // including null.
        buff.append("\nPassword :\t" + (mask ? "********" : password));
        buff.append("\nURL :\t" + url);
        buff.append("\nsignedBy :\t" + authorizedBy);
        buff.append("\nDescription:\t" + description);
        buff.append("\nProps :\t" + props);

        return buff.toString();
    }
}
