/*
 * Holds the class and interface names and the config properties of one connection definition, set
 * once in the constructor and read back through the getters.
 */
package com.melnotec.util.j2ee.xml;

import com.melnotec.util.reflect.JavaBeanProperty;

import java.util.Arrays;

/**
 * Data related to the cofiguration for a connection instance 
 * (to the EIS).
 */
public class RAConnectionDefinitionData implements ResourceAdapterTagNames {

    private String mcfClassName;
    private String connectionInterface;
    private String connectionImplClass;
    private String connectionFactoryInterface;
    private String connectionFactoryImplClass;
    /**
     * The array is kept and returned by reference, so changes a caller makes to its elements are
     * visible through this object.
     */
    private JavaBeanProperty[] configProps;
    
    /**
     * Takes every value as given, with no null or empty checks, so a null argument comes back as
     * null from its getter.
     */
    public RAConnectionDefinitionData(final String mcfClassName,
                                      final String connectionInterface,
                                      final String connectionImplClass,
                                      final String connectionFactoryInterface,
                                      final String connectionFactoryImplClass,
                                      final JavaBeanProperty[] configProps) {
    	this.mcfClassName = mcfClassName;
    	this.connectionInterface = connectionInterface;
    	this.connectionImplClass = connectionImplClass;
    	this.connectionFactoryInterface = connectionFactoryInterface;
    	this.connectionFactoryImplClass = connectionFactoryImplClass;
    	this.configProps = configProps;
    }    

    public String getManagedConnectionFactoryClass() {
        return mcfClassName;
    }
    
    public JavaBeanProperty[] getConfigPropertyData() {
        return configProps;
    }

    public String getConnectionFactoryInterface() {
        return connectionFactoryInterface;
    }

    public String getConnectionFactoryImplClass() {
        return connectionFactoryImplClass;
    }

    public String getConnectionInterface() {
        return connectionInterface;
    }

    public String getConnectionImplClass() {
        return connectionImplClass;
    }

    /**
     * Writes one field per line, and every field after the first is prefixed with ", ". A null
     * configProps prints as null. Otherwise its length and elements follow, so two properties
     * print as configProps=length:2[p1, p2], each element in its own toString form.
     */
    public String toString() {
        final StringBuffer buff = new StringBuffer();
        buff.append("Connection Def Data").append("\n");
        buff.append("mcfClassName='").append(mcfClassName).append("'").append("\n");
        buff.append(", connectionInterface='").append(connectionInterface).append("'").append("\n");
        buff.append(", connectionImplClass='").append(connectionImplClass).append("'").append("\n");
        buff.append(", connectionFactoryInterface='").
            append(connectionFactoryInterface).append("'").append("\n");
        buff.append(", connectionFactoryImplClass='").
            append(connectionFactoryImplClass).append("'").append("\n");
        buff.append(", configProps=").
            append(configProps == null? null: 
                   new StringBuffer().append("length:").append(configProps.length).
                       append(Arrays.asList(configProps)));
        buff.append("\n");

        return buff.toString();
    }
}
