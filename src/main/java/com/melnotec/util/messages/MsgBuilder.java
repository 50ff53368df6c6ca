package com.melnotec.util.messages;

import com.melnotec.util.logging.Level;
import com.melnotec.util.logging.PureTracer;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * A simple class that util clients can use to get hold of Message instances.
 * Also provides some useful helper methods relating to message.
 *
 */
public class MsgBuilder {
  /**
   * This field is declared before the static block, so it is set before init runs.
   */
  private static PureTracer tracer =
    PureTracer.getLogger(MsgBuilder.class.getName());

  
  /**
  * This is the default bundle.
  */
  public static ResourceBundle myBundle;

  static {
  	// If the default bundle cannot be found, getBundle throws MissingResourceException and class
  	// initialization fails.
  	init("com.melnotec.util.messages.UserMessages", Locale.US);
  }
  
  /**
   * Replaces the bundle used by every caller of this class. Every value in it must be a
   * MessageTemplate, since lookups cast to it and only MissingResourceException is caught.
   */
  public static void init(String bundleName, Locale locale) {
  	myBundle = ResourceBundle.getBundle(bundleName, locale);
  }

  /**
   * This returns a Message instance without the details. That is, this returns a
   * message that does not have the description and tip
   */
  public static Message buildMessage(String key)
  {
	MessageTemplate template;
	try {
		template = (MessageTemplate)myBundle.getObject(key);
	}catch (MissingResourceException mre) {
		if (tracer.isLoggable(Level.WARNING)) {
				tracer.log(Level.WARNING, "Unable to obtain any message detail" +
					" for Message key:"+ key, mre);
		}		
		return getUnknownMessage(key);
	}
	Message msg = new Message(key, template);
    // The message always carries a parameter array, even when there are no arguments.
    msg.setParms(new Object[0]);
    return msg;
  }
  
  

  
  /**
  * Get a Message back.
  * @param key the message key
  * @return builds a message instance using the details specified for the key within default bundle file
  * Important: if there is no message detail specified within the bundle for the key, this
  * essentially returns a dummy Message instance.
  */
  public static Message buildMessage(String key, Object v) {
  	// An argument whose static type is Object[] binds to the N-argument overload instead, so its
  	// elements become the parameters.
  	return buildMessage(key, new Object[]{v});
  }
  
  /**
  * Get a Message back.
  * @param key the message key
  * @return a message
  * 	This utility method helps in building a message with specific instance
  * 	of 2 args.
  *
  */
  public static Message buildMessage(String key, Object v1, Object v2) {
  	return buildMessage(key, new Object[]{v1, v2});
  }
	
  /**
  * Get a Message back.
  * @param key the message key
  * @return a message
  *	This message helps in building a message with specific instance
  *	of N arguments
  */
  public static Message buildMessage(String key, Object [] v) {
  	MessageTemplate template;
	try {
		template = (MessageTemplate)myBundle.getObject(key);
	}catch (MissingResourceException mre) {
		if (tracer.isLoggable(Level.WARNING)) {
				tracer.log(Level.WARNING, "Unable to obtain any message detail" +
					" for Message key:"+ key, mre);
		}
		return getUnknownMessage(key);
	}	

	if (template != null) {
	  String description = template.getFormatter().format(v);
	  template.getFormatter();
	  Message msg = new Message(key,
      	description,
      MessageFormat.format(template.getTip(), v));
      msg.setParms(v);
      return msg;
	}
	return getUnknownMessage(key);
  }
  
  /**
  * Get a Message back.
  * @param key the message key
  * @return a message
  *  This utility method helps in building a message with specific instance
  *  of 3 args.
  *
  */
  public static Message buildMessage(String key, Object v1, Object v2, Object v3) {
    return buildMessage(key, new Object[]{v1, v2, v3});
  }
  

  /**
  * Get a Message back.
  * @param key the message key
  * @return a message
  *  This utility method helps in building a message with specific instance
  *  of 4 args.
  *
  */
  public static Message buildMessage(String key, Object v1, Object v2, Object v3, Object v4) {
    return buildMessage(key, new Object[] {v1, v2, v3, v4});
  }



  /**
  * This message is returned if the bundle does not
  * have the details of the message for the passed id.
  */ 
  private static Message getUnknownMessage(String messageKey) {
  	try {
	    // The UNKNOWN template receives the missing key as its only argument. For key FOO the
	    // description reads "FOO:Desc:" followed by the formatted UNKNOWN text.
	    MessageTemplate template = (MessageTemplate)myBundle.getObject("UNKNOWN");
	    String msgDetail = template.getFormatter().format(new Object[]{messageKey});
	    return new Message("UNKNOWN", messageKey +":Desc:"+msgDetail, null);
	} catch (MissingResourceException mre) {
		if (tracer.isLoggable(Level.WARNING)) {
				tracer.log(Level.WARNING, "Unable to obtain any message detail" +
					" for Message key:"+ messageKey, mre);
		}		
	    return new Message("UNKNOWN", "Unknown Message for keys UNKNOWN &"+
	    	messageKey,
	    "Xml Messages may not have been loaded properly. Check if the jar "+
	    "contains the Xml. Contact Acme Support otherwise.",
	    Level.WARNING,
	    "NONE");
	}
  }

  /**
   * This takes the resolved message key and given parms and returns the formatted message.
   * Used mostly for logging purposes.
   *
   */
  public static String getMessageString(String key, Object [] parms) {
    MessageTemplate template = null;
    try {
        template = (MessageTemplate)myBundle.getObject(key);
    } catch (MissingResourceException mre) {
    	// Unlike buildMessage, a missing key is neither logged nor mapped to UNKNOWN. The caller
    	// gets bracketed text instead.
    	return "Unknown Key ["+ key +"]";
    }
    if (template != null) {
      return template.getFormatter().format(parms);
    }
    return "Unknown Key ["+ key +"]";
  }


}
