/*
 * Gives clients a named tracing front end. Each Tracer wraps the PLogger of the same name, and
 * each logging call first asks that PLogger whether the level (and any dynamic topic) passes, then
 * hands the message on. The log, info, warning, severe and throwing calls use the lenient check.
 * Entering and exiting use the strict isLoggable check and then a forced log. As a DynLogTopic, a
 * Tracer can also be bound to a LogTopic through setLogTopic, which reads state from the current
 * TraceManager.
 */
package com.melnotec.util.logging;

import com.melnotec.util.messages.PLogger;

/**
 * This the class which is available to others clients of the 
 * logging facility. 
 * The performance drop should be very very small an very almost insignificant 
 * as compared to at the point where an actual log happens.
 */
public class Tracer implements DynLogTopic {
    public static final boolean DEBUG = true;
    /**
     * Shared PLogger for this class's own name, created once when the class loads.
     */
    public static PLogger plogger = PLogger.getLogger("com.melnotec.util.logging.Tracer");
    private PLogger myPLogger;
    private LogTopic myLogTopic;
    private boolean isTracePossible;
    private Level myLeastLoggableLevel;
    private Level defaultContextLeastLoggableLevel;
    private String myName;
    
    /**
     * Kept private; instances are obtained through getLogger.
     */
    private Tracer(String forName) {
        // Each Tracer delegates to the PLogger got under its name, and the name is kept for
        // getName.
        myPLogger = PLogger.getLogger(forName);
        myName = forName;
    }
    
    public void entering(String className, String functionName) {
        // The message string is built only after the FINER check passes, so disabled tracing costs
        // just the check; for example entering("Foo", "bar") logs "Entering Foo:bar".
        if(isLoggable (Level.FINER)) {
            forcedLog(Level.FINER , "Entering " 
                + className
                + ":" 
                + functionName);
        }
    }
    
    public void exiting(String className, String functionName) {
        if(isLoggable (Level.FINER)) {
            forcedLog(Level.FINER , "Exiting " 
                + className
                + ":" 
                + functionName);
        }
    }
    
    public void info(Object infoMessage) {
        log(Level.INFO, infoMessage);
    }
    
    public void info(DynLogTopic dynamicTopic, Object infoMessage) {
        log(Level.INFO, dynamicTopic, infoMessage);
    }
    
    public void warning(Object warningMessage) {
        log(Level.WARNING, warningMessage );
    }
    
    public void warning(DynLogTopic dynamicTopic, Object warningMessage) {
        log(Level.WARNING, dynamicTopic, warningMessage );
    }
    
    public void severe(Object errorMessage) {
        log(Level.SEVERE ,errorMessage);
    }
    
    public void severe(DynLogTopic dynamicTopic, Object errorMessage) {
        log( Level.SEVERE, dynamicTopic, errorMessage);
    }
    
    public void throwing(Level level, Throwable thrown) {
        // The cast picks the (Level, Object, Throwable) overload; a bare null would also fit
        // (Level, DynLogTopic, Object), and the call would not compile because it is ambiguous.
        log(level, (Object) null, thrown);
    }
    
    public void log(Level level, Object message) {
        // Each log overload returns early when the lenient check fails, so the PLogger's log is
        // never called for a filtered record.
        if(isLoggableLenient(level) == false) {
            return;
        }
        myPLogger.log(level, message);
    }
    
    public void log(
		    Level level, 
		    DynLogTopic dynamicTopic,
		    Object message	) {
        if(isLoggableLenient(level, dynamicTopic) == false) {
            return;
        }
        myPLogger.log(level, dynamicTopic, message );
    }
    
    public void log(
		    Level level,
		    Object message,
		    Throwable thrown) {
        if(isLoggableLenient(level) == false) {
            return;
        }
        myPLogger.log(level, message, thrown);
    }

    public void log(
		    Level level, 
		    DynLogTopic dynamicTopic, 
		    Object message, Throwable thrown ) {
        if(isLoggableLenient(level, dynamicTopic) == false) {
            return;
        }
        myPLogger.log(	level, dynamicTopic, message, thrown );
    }
    
    public void log(Level level, String className, String functionName, Object message) {
        if(isLoggableLenient(level) == false) {
            return;
        }
        myPLogger.log(level, className, functionName, message );
    }
    
    public void log(Level level, String className, String functionName, Object message, Throwable thrown) {
        if(isLoggableLenient(level) == false) {
            return;
        }
        myPLogger.log(level, className, functionName, message, thrown );
    }

    public void log(
        Level level,
        DynLogTopic dynamicTopic,
        String className,
        String functionName,
        Object message) {
        if(isLoggableLenient(level, dynamicTopic) == false) {
            return;
        }
        myPLogger.log(level, dynamicTopic, className, functionName, message );
    }
    
    public void log(
        Level level,
        DynLogTopic dynamicTopic,
        String className,
        String functionName,
        Object message, Throwable thrown) {
        if(isLoggableLenient(level, dynamicTopic) == false) {
            return;
        }
        myPLogger.log(level, dynamicTopic, className, functionName, message, thrown );
    }
    
    public boolean isLoggable() {
        // With no level given, the check is made at FINER, the level used by entering and exiting.
        return isLoggable(Level.FINER);
    }
    
    public boolean isLoggable(Level level) {
        // A null topic makes the check without any dynamic topic.
        return isLoggable(level, null);
    }
    
    public boolean isLoggable(Level level, DynLogTopic dynamicTopic) {
        return myPLogger.isLoggable(level, dynamicTopic);
    }
    
    private boolean isLoggableLenient(Level level) {
        return isLoggableLenient(level, null);
    }

    private boolean isLoggableLenient(Level level, DynLogTopic dynamicTopic) {
        return myPLogger.isLoggableLenient(level, dynamicTopic);
    }
    
    
    private void forcedLog(Level level, Object message) {
        // No level check is made here; entering and exiting call isLoggable before they reach
        // this.
        myPLogger.forecedLog(level, message);
    }
    
    public LogTopic getLogTopic() {
        return myLogTopic;
    }

    /**
     * Binds this tracer to the given topic and caches its logging state.
     */
    public void setLogTopic(LogTopic myLogTopic) {
        this.myLogTopic = myLogTopic;
        // The three values are read once, when the topic is bound, so they only change when
        // setLogTopic is called again; TraceManager.currentTraceManager must already be set, which
        // the TraceManager static block does when that class loads.
        this.isTracePossible = myLogTopic.isLogging();
        this.myLeastLoggableLevel = myLogTopic.getLeastLoggableLevel();
        this.defaultContextLeastLoggableLevel 
        	= TraceManager.currentTraceManager.getDefaultContextRoot().getLeastLoggableLevel();
    }

    public String getName() {
        return myName;
    }
    
    public static Tracer getLogger(String stringForName) {
        // A new Tracer is made on each call with no caching, so two calls with one name give two
        // distinct objects.
        return new Tracer(stringForName);
    }
	
	public static DynLogTopic getDynTopic(String name) {
		// Topics are registered by name under DEFAULT_TOPIC, so repeated calls with one name
		// return the same object, created on first use while TraceManager's environment lock is
		// held.
		return TraceManager.findOrCreateDynTopic(LogEnvironment.DEFAULT_TOPIC, name);
	}
    


}
