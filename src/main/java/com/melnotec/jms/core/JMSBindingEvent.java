/*
 * Event passed to binding listeners that describes one binding being added, removed or changed,
 * with the binding's name and object. The event type is one of three int constants. toString turns
 * the type into its constant name for logging.
 */
package com.melnotec.jms.core;

import java.util.EventObject;

/**
 * Class that holds information about a Binding event like binding added,
 * removed, etc.
 */

public class JMSBindingEvent extends EventObject {
    
    /**
     * The three type codes are 1, 2 and 3; toString recognises only these.
     */
    public static final int OBJECT_ADDED = 1;

    public static final int OBJECT_REMOVED = 2;

    public static final int OBJECT_CHANGED = 3;

    private int eventType;

    private String bindingName;

    private Object binding;
    
    public JMSBindingEvent(Object source, int eventType, String bindingName, Object binding) {
        super(source);
        this.eventType = eventType;
        this.bindingName = bindingName;
        this.binding = binding;
    }
    
    /**
     * Returns the protected source field inherited from EventObject, which the superclass
     * constructor sets.
     */
    public Object getSource(){
        return source;
    }
    
    public String toString(){
        
        String eventTypeString = "";
        
        // Maps the type code to its constant name. Any other code leaves the name empty, so the
        // text ends after the binding name.
        if(eventType== OBJECT_ADDED)
            eventTypeString = "OBJECT_ADDED";
        else if(eventType== OBJECT_REMOVED)
            eventTypeString = "OBJECT_REMOVED";
        else if(eventType== OBJECT_CHANGED)
            eventTypeString = "OBJECT_CHANGED";
        
        return "JMSBindingEvent on "+source+", Binding : "+bindingName+" "+eventTypeString;
    }

    /**
     * @return Returns the eventType.
     */
    public int getEventType() {
        return eventType;
    }
    
    /**
     * @return Returns the bindingName.
     */
    public String getBindingName() {
        return bindingName;
    }

    /**
     * @return Returns the binding.
     */
    public Object getBinding() {
        return binding;
    }

}
