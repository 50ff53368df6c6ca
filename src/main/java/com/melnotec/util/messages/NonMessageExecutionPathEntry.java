package com.melnotec.util.messages;

import com.melnotec.util.logging.Level;
import com.melnotec.util.logging.PureTracer;

import java.text.MessageFormat;

/**
 * An execution path entry of non-message type does not have a message descriptor per se. Instead it holds
 * any generic object that will be serialized via <code>toString</code> method.
 */

public class NonMessageExecutionPathEntry extends ExecutionPathEntry implements ActivityLogEntry {
  private static PureTracer tracer =
    PureTracer.getLogger(NonMessageExecutionPathEntry.class.getName());
  private Object message = null;
  /**
   * The full constructors overwrite this, possibly with null. getDescription then returns the
   * plain toString of message.
   */
  private Object[] params = new Object[0];
  private String myDescription;

  /**
   * Creates an entry whose description is formatted from the message and its params.
   */
  public NonMessageExecutionPathEntry(int type, Object message, Object[] params, Throwable exception) {
    // The description is not formatted here but on the first getDescription call.
    super(type, exception);
    this.message = message;
    this.params = params;
  }

  /**
   * This message has been created from a plain string.
   */
  public NonMessageExecutionPathEntry(int type, String description) {
    super(type, null);
    // A given description is returned unchanged, and message stays null.
    this.myDescription = description;
  }
  
  public NonMessageExecutionPathEntry(int type, String description, String loggingContext) {
    this(type, description);
    this.setLoggingContext(loggingContext);
  }

  public NonMessageExecutionPathEntry(int type, Object message, Object[] params,
    Throwable exception, String loggingContext) {
    super(type, exception);
    this.message = message;
    this.params = params;
    this.setLoggingContext(loggingContext);
  }

 
  /**
   * Returns the description of this message.However, if a getDescription call on this
   * instance fails, the message is re-formed to indicate the contents along with the
   * message so as to put in some details about why the format failed and to specify
   * what was sent. This idea is because we don't want a failure to format to prevent
   * any error message from reaching the user.
   */
  public String getDescription() {
    // The description is computed once and cached, so a formatting failure is logged only once per
    // entry. Message must be non-null when no description was given.
    if (myDescription == null) {
        //if params do not exist, just return message.
        if (params == null) {
            myDescription = message.toString();
            return myDescription;
        }
        try {
            myDescription = MessageFormat.format(message.toString(), params);
        } catch (Exception ee) {
            //formatting failed, so list the params after the raw message instead.
            StringBuffer sb = new StringBuffer(message.toString());            
            // Example: pattern "Saved {0" with params a and b has unmatched braces and yields
            // "Saved {0:{0}=a,{1}=b,".
            sb.append(":");            
            for (int i=0; i < params.length; i++) {                
                sb.append("{").append(String.valueOf(i)).append("}=");    
                sb.append(params[i]+",");
            }
            myDescription = sb.toString();                
            tracer.log(Level.SEVERE, 
            "Problems when trying to format the message. Evaluated to "+myDescription, ee);                                
        }
    }
    return myDescription;
  }
  
  public Object getActivity() {
  	// The activity reported for this entry is its description string.
  	return this.getDescription();
  }

  /**
   * Returns the message descriptor of this message.
   */
  public String toString() {
    return this.getDescription();
  }
  


}
