/*
 * Mutable, serializable record for one JMS resource, in which the inherited name serves as both
 * the resource name and the JNDI name. getJMSResourceName and getJndiName both return it, and
 * setJMSResourceName and setJndiName both overwrite it, so the last call wins. Equality and hash
 * code depend on that name alone.
 */
package com.melnotec.services.resource;

import java.io.Serializable;
import java.util.Properties;

public class JMSResourceDetails extends ResourceDetails implements Serializable{
    public String description;
    public String resourceType;
    public String targetName;
    public Properties props;
    public String jmsServerName;

    public String getName() {
        return name;
    }

    public JMSResourceDetails(){
        super();
        type = ResourceTypes.JMS_RESOURCE;
    }

    public String getJMSResourceName(){
        return name;
    }

    public String getTargetName(){
        return targetName;
    }

    public String getJndiName(){
        return name;
    }

    public Properties getProperties(){
        return props;
    }

    /**
     * Accessor without the get prefix; it returns the same field as getDescription.
     */
    public String description(){
        return description;
    }

    /**
     * @param jmsResourceName The jmsResourceName to set.
     */
    public void setJMSResourceName(String jmsResourceName) {
        this.name = jmsResourceName;
        this.name = jmsResourceName;
    }
    /**
     * @param resourceType The resourceType to set.
     */
    public void setResourceType(String resourceType) {
        this.resourceType = resourceType;
    }
    /**
     * @param targetName The targetName to set.
     */
    public void setTargetName(String targetName) {
        this.targetName = targetName;
    }
    /**
     * @param jndiName The jndiName to set.
     */
    public void setJndiName(String jndiName) {
        this.name = jndiName;
    }
    /**
     * @param description The description to set.
     */
    public void setDescription(String description) {
        this.description = description;
    }

    public String getJmsServerName() {
        return jmsServerName;
    }

    public void setJmsServerName(String jmsServerName) {
        this.jmsServerName = jmsServerName;
    }

    public String getResourceType() {
        return resourceType;
    }

    public String getDescription() {
        return description;
    }

    /**
     * Equal when both names are null or the names are equal, regardless of type, target, server or
     * properties; for example, two records named jms/Q with different targets compare equal.
     */
    public boolean equals(Object obj){
        if(!(obj instanceof JMSResourceDetails)){
            return false;
        }
        JMSResourceDetails details = (JMSResourceDetails)obj;

        if(name == null ? details.getJndiName() == null : name.equals(details.getJndiName())){
            return true;
        }
        return false;
    }

    /**
     * Hashes only the name, with 0 for null, so objects that equals accepts always share a hash.
     */
    public int hashCode() {
        return name == null ? 0 : name.hashCode();
    }

    /**
     * targetName is not included in the output.
     */
    public String toString() {
        StringBuffer buff = new StringBuffer();
        buff.append("JMS Resource Details");
        buff.append("\nJNDI Name \t:");
        buff.append(name);
        buff.append("\nType \t :");
        buff.append(resourceType);

        buff.append("\nServer Adapter \t");
        buff.append(jmsServerName);
        buff.append("\nDescription \t:");
        buff.append(description);
        buff.append("\nProperties \t :");
        buff.append(props);
        buff.append("\n");

        return buff.toString();
    }
}
