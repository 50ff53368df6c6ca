package com.melnotec.jms.core;

import com.melnotec.util.logging.Level;
import com.melnotec.util.logging.Tracer;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

import javax.jms.JMSException;
import javax.jms.TemporaryTopic;

/**
 * Temporary topic tied to the client id and manager that created it. Only the name and client id
 * are streamed, not the manager.
 */
public class JMSTemporaryTopic extends JMSTopic
	implements TemporaryTopic, Externalizable {

    // Fields used specifically by TemporaryQueue and TemporaryTopic
    private String clientID = null;
    TemporaryDestinationManager jmsSession = null;
    
    // Only for externalizable
    private static Tracer tracer = null ;
    /**
     * Default Constructor. This is used only by serialization.
     */
    public JMSTemporaryTopic() {
        // Placeholder name, which readExternal replaces with the streamed name.
        super("TemporaryTopic");
        tracer = Tracer.getLogger("com.melnotec.jms.core.JMSTemporaryTopic") ;
    }

    /**
     * Call the super with the name.
     */
    public JMSTemporaryTopic(String name, String clientID, TemporaryDestinationManager jmsSession) {
        super(name);
        tracer = Tracer.getLogger("com.melnotec.jms.core.JMSTemporaryTopic") ;
        this.clientID = clientID ;
        this.jmsSession = jmsSession ;
    }
    
	/**
	 * Only instances built by the three-argument constructor carry a manager. Deserialized ones
	 * hold null here.
	 */
	public void delete() throws JMSException {
	    jmsSession.deleteTemporaryDestination(this) ;
	}
	
    /**
     * Reads the name and then the client id, the order writeExternal writes them. Read failures
     * are logged and rethrown as unchecked exceptions.
     */
    public void readExternal(ObjectInput input) {
        try {
            super.setName((String) input.readObject()) ;
            clientID = (String) input.readObject() ;
        } catch (ClassNotFoundException cnf) {
            tracer.severe("ClassNotFoundException captured when in readExternal reading JMSTemporaryTopic object. Please report bug to support@vendor.example") ;
            tracer.throwing(Level.SEVERE, cnf) ;
            throw new RuntimeException("Failed to read JMSTemporaryTopic", cnf) ;
        } catch (IOException ioe) {
            tracer.severe("Exception when reading JMSTemporaryTopic from input stream") ;
            tracer.throwing(Level.SEVERE, ioe) ;
            throw new RuntimeException("Failed to read JMSTemporaryTopic", ioe) ;
        }
    }

    /**
     * The order must match readExternal: name first, then client id.
     */
    public void writeExternal(ObjectOutput output) {
        try {
            output.writeObject(name) ;
            output.writeObject(clientID) ;
        } catch (IOException ioe) {
            tracer.severe("Exception when writing JMSTemporaryTopic to output stream") ;
            tracer.throwing(Level.SEVERE, ioe) ;
            throw new RuntimeException("Failed to write JMSTemporaryTopic", ioe) ;
        }
    }

	/**
	 * @return Returns the clientID.
	 */
	public String getClientID() {
		return clientID;
	}
}
