package com.melnotec.jms.core;

import javax.jms.Topic;
import javax.naming.NamingException;
import javax.naming.Reference;
import javax.naming.Referenceable;
import javax.naming.StringRefAddr;

/**
 * A JMS topic destination that can be bound in a naming context.
 */
public class JMSTopic extends JMSDestination 
	implements Referenceable, Topic {

    /**
     * Sets the default name and type. The name-taking constructor then overrides only the name.
     */
    public JMSTopic() {
        name = "Topic";
        type = "TopicType";
    }

    /**
     * Overload the constructor to set the topic name
     * 
     * @param name String
     */
    public JMSTopic(String name) {
        this();
        this.name = name;
    }

    /**
     * Return the topic name.
     * 
     * @return String
     */
    public String getTopicName() {
        return name;
    }

    public String toString() {
        return "TOPIC: " + name;
    }
    
    /**
     * Names JMSDestinationObjectFactory for naming lookups. Only the name and type are stored, so
     * no other state travels with the reference.
     */
    public Reference getReference() throws NamingException {
        Reference ref = new Reference(this.getClass().getName(),"com.melnotec.jms.core.JMSDestinationObjectFactory",null);
        ref.add(new StringRefAddr("name",name));
        ref.add(new StringRefAddr("type",type));
        
        return ref;
    }
}
