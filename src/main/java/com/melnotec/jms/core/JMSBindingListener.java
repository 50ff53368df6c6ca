package com.melnotec.jms.core;

/**
 * Interface that implementors should implement in order to receive binding
 * events - like binding added, removal, etc.
 */

public interface JMSBindingListener {

    /**
     * Receives one event per change, carrying its type code, binding name and bound object.
     */
    public void bindingsChanged(JMSBindingEvent be);
    
}
