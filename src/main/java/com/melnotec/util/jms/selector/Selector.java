package com.melnotec.util.jms.selector;

import com.melnotec.util.logging.Level;
import com.melnotec.util.logging.Tracer;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;

import javax.jms.DeliveryMode;
import javax.jms.JMSException;
import javax.jms.Message;

/**
 * A Selector has Identifiers which represent the properties. At the end of
 * parsing, Selector has a (Java Object) result which is evaluated; it can be
 * an Identifier, an Operator or a plain value.
 */
public class Selector implements Serializable {
    /**
     * Values are Identifier objects shared with the parsed result tree. accept writes each one's
     * value before evaluating result.
     */
    private HashMap identifiers;
    private Object result;
    private String selectorStr = null;
    private int hashCode;
    private boolean acceptAll = false;
    private static transient Tracer tracer;
    
    /**
     * To create a Selector object.
     * @param result
     * 				is a result Object
     * @param identifiers
     * 				represent the properties
     * @param selectorStr
     * 				parsed string from input filter
     */    
    Selector(Object result, HashMap identifiers, String selectorStr) {
        this.result = result;
        this.identifiers = identifiers;
        this.selectorStr = selectorStr;
        // Hash and equality use only the selector text, so selectors parsed from the same string
        // are equal. selectorStr must not be null.
        this.hashCode = selectorStr.hashCode();
        // An empty selector matches every message without reading any property.
        this.acceptAll = (selectorStr.length() == 0);
        tracer = Tracer.getLogger("com.melnotec.jms.selector.Selector");
    }
    
    /**
     * To check whether the message satisfies the selector or not.
     * @param message
     * 			JMS message to be checked
     * @return boolean
     * 			true if the message satisfies the selector, else false
     * @throws SelectorException
     */        
    public boolean accept(Message message) throws SelectorException {
        if (acceptAll) {
            return true;
        }
        
        // First parse all the identifiers and load values
        for (Iterator i = identifiers.values().iterator(); i.hasNext();) {
            Identifier identifier = (Identifier) i.next();
            Object propertyValue = new Object();
            try {
            	// Names starting with JMS are header fields, except the JMSX and JMS_ prefixes,
            	// which are read as ordinary properties.
            	if( (identifier.name.startsWith("JMS")) && 
                !(identifier.name.startsWith("JMSX")) && 
                !(identifier.name.startsWith("JMS_")) ){
            		// An unrecognised header name such as JMSFoo raises SelectorException.
            		propertyValue = getHeaderValue(message, identifier.name);
            	} else {
            		propertyValue = message.getObjectProperty(identifier.name);
            	}
            } catch (JMSException e) {
            	if(tracer.isLoggable(Level.SEVERE))
            		tracer.severe("JMSException occured when getting property values message parsing."); 
            	tracer.throwing(Level.SEVERE,e); 
                // The JMSException is logged and replaced; its message is not carried into the
                // SelectorException.
                throw new SelectorException("JMSException occured when getting property values message parsing. ");
            }
            // Clearing to null stops a value left over from an earlier message being reused when
            // the property is absent.
            if (propertyValue == null) {
                identifier.value = null;
            } else {
                Class propertyValueClass = propertyValue.getClass();
                if (propertyValueClass.equals(Boolean.class) || propertyValueClass.equals(String.class)) {
                    identifier.value = propertyValue;
                } else if (propertyValueClass.equals(Double.class)) {
                    identifier.value = propertyValue; 
                } else if (propertyValueClass.equals(Float.class)) {
                    identifier.value = new Double(((Number) propertyValue).doubleValue());
                } else if (propertyValueClass.equals(Long.class) ||
                    propertyValueClass.equals(Integer.class) ||
                    propertyValueClass.equals(Short.class) ||
                    propertyValueClass.equals(Byte.class)) {
                    // Integer, Short, Byte and Long all become Long, so operators see one
                    // integral type.
                    identifier.value = new Long(((Number) propertyValue).longValue());
                } else {
                    // Any other class fails the whole match rather than skipping this identifier.
                    throw new SelectorException("Bad property type !");
                }
            }
        }
        
        // Now compute the result
        Object r = null;
        // Must run after every identifier is loaded, because the operator reads those values.
        if (result.getClass().equals(Identifier.class)) {
            r = ((Identifier) result).value;
        } else if (result.getClass().equals(Operator.class)) {
            r = ((Operator) result).apply();
        } else {
            // Simply a Boolean object
            r = result;
        }
        // A null result, such as a lone identifier whose property is absent, rejects the message.
        if (r == null) {
            return false;
        }
        if (r.getClass().equals(Boolean.class)) {
            return ((Boolean) r).booleanValue();
        } else {
            // A non-boolean result, such as a bare string or number, is an error rather than
            // false.
            throw new SelectorException("Bad object type");
        }
    }
    
    /**
     * To get the String.
     * @return String
     */    
    public String getSelectorString() {
        return selectorStr;
    }
       
    /**
     * To get the hashCode.
     * @return int
     */
    public int hashCode() {
        return hashCode;
    }
    
    /**
     * To compare.
     * @param object
     * @return boolean
     */
    public boolean equals(Object object) {
    	if (this == object)
			return true;
    	// A null argument fails on the getter call and any other type fails the cast. Both are
    	// caught and give false.
    	try {
			Selector selector = (Selector) object;
			return selectorStr.equals(selector.getSelectorString());
		} catch (NullPointerException npe) {
			return false;
		} catch (ClassCastException cce) {
			return false;
		}  
    }

    /**
     * This is method is used to retrieve the value of the header field of the Message
     * @param message
     * @param propertyName
     * @return Object	
     * @throws SelectorException
     * @throws JMSException
     */
    private Object getHeaderValue(Message message, String propertyName) throws SelectorException, JMSException {
        // Primitive headers are boxed here; accept then turns the Integer ones into Long.
        if( propertyName.equals("JMSDeliveryMode") ){
        	return (message.getJMSDeliveryMode() == DeliveryMode.PERSISTENT) ? "PERSISTENT" : "NON_PERSISTENT";
        }
        if( propertyName.equals("JMSExpiration") ) {
        	return new Long(message.getJMSExpiration());
        }
        if( propertyName.equals("JMSPriority") ){
        	return new Integer(message.getJMSPriority());
        }
        if( propertyName.equals("JMSMessageID") ){
        	return message.getJMSMessageID();
        }
        if( propertyName.equals("JMSTimestamp") ){
        	return new Long(message.getJMSTimestamp());
        }
        if( propertyName.equals("JMSReplyTo") ){
        	return message.getJMSReplyTo();
        }
        if( propertyName.equals("JMSType") ){
        	return message.getJMSType();
        }
        if( propertyName.equals("JMSRedelivered") ){
        	return new Boolean(message.getJMSRedelivered());
        }
        if( propertyName.equals("JMSCorrelationID") ){
        	return message.getJMSCorrelationID();
        }
        if( propertyName.equals("JMSDestination") ){
        	return message.getJMSDestination();
        }
        throw new SelectorException("Header property not found.");
    }
    
    public String toString() {
		return super.toString() +  "[" + selectorStr + "]";
	}

	private static final long serialVersionUID = 8443411210219938138L;
}
