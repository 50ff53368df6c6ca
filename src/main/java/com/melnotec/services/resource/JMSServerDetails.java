package com.melnotec.services.resource;

import java.io.Serializable;
import java.util.Properties;

/**
 * Mutable, serializable record for a JMS server: its name, properties and interfacing class name.
 * It is tagged with the same JMS resource type constant that JMSResourceDetails uses.
 * setJMSServerName writes the private jmsServerName and the inherited name together;
 * getJMSServerName reads the inherited one, while equals, hashCode and toString use jmsServerName.
 */
public class JMSServerDetails extends ResourceDetails implements Serializable{
    private String jmsServerName;
    private Properties props;
    private String interfacingClass;
    private String resourceType;
    private String description;

    public JMSServerDetails(){
        super();
        type = ResourceTypes.JMS_RESOURCE;
    }

    public Properties getProperties(){
        return props;
    }

    public String getJMSServerName(){
        return name;
    }

    public String getInterfacingClassName(){
        return interfacingClass;
    }

    public String description(){
        return description;
    }

    public void setProperties(Properties properties){
        props = properties;
    }

    /**
     * Sets both name fields to the same value, so the getter and the comparison methods see one
     * name.
     */
    public void setJMSServerName(String name){
        this.jmsServerName = name;
        this.name = name;
    }

    public void setInterfacingClassName(String name){
        interfacingClass = name;
    }

    public String getDescription() {
        return description;
    }
    public void setDescription(String description) {
        this.description = description;
    }


    /**
     * Requires matching server names and matching properties, each check treating two nulls as
     * equal; records named S with properties {a=1} and {a=1} are equal, but {a=1} against {a=2}
     * are not.
     */
    public boolean equals(Object obj){
        if(!(obj instanceof JMSServerDetails)){
            return false;
        }
        JMSServerDetails details = (JMSServerDetails)obj;

        if ((jmsServerName == null ? details.getJMSServerName() == null : jmsServerName.equals(details.getJMSServerName())) && (props == null ? details.getProperties() == null : props.equals(details.getProperties()))) {
            return true;
        }

        return false;
    }

    /**
     * Uses only the server name, with 0 for null; properties do not affect the hash.
     */
    public int hashCode() {
        return jmsServerName == null ? 0 : jmsServerName.hashCode();
    }

    /**
     * resourceType and description are not printed.
     */
    public String toString() {
        StringBuffer buff = new StringBuffer();
        buff.append("JMS Server \n");
        buff.append("Server Name \t:");
        buff.append(jmsServerName);
        buff.append("\n");
        buff.append("Interfacing Class Name \t:");
        buff.append(interfacingClass);
        buff.append("\nProperties \t:");
        buff.append(props);
        buff.append("\n");

        return buff.toString();
    }

}
