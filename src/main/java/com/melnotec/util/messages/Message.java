/*
 * Serializable user message identified by a key, with a description, timestamp, sequence number
 * and optional parameters. Tip, severity, area and display properties can be given at
 * construction. When they are null, the getters look them up by key: the tip in a resource bundle
 * shared by all instances, and the others through MessageDetails. Constructors that take a
 * MessageTemplate store the template formatter's pattern as the description, not formatted text.
 */
package com.melnotec.util.messages;

import com.melnotec.util.logging.Level;
import com.melnotec.util.logging.PureTracer;

import java.io.Serializable;
import java.util.Locale;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class Message implements Serializable {
	private static PureTracer tracer = PureTracer.getLogger(Message.class.getName());
    private int id;
    private String myKey;
    private String myDesc;
	private String myTip = null;
	private Level	myLevel = null;
	private String myArea = null;
	private Map myDisplayProps = null;

    private long timeStamp;
    private Object[] parms;
    
    private int mySeqNo = 0;

    /**
     * Shared by every Message and loaded for Locale.US at class initialization; setLocale replaces
     * it for all instances at once.
     */
    private static ResourceBundle myResBundle = ResourceBundle.getBundle("com.melnotec.util.messages.UserMessages", Locale.US);

    Message(String key, MessageTemplate msgTempl) {
    	String description = msgTempl.getFormatter().toPattern();
    	init(key, description, System.currentTimeMillis());
    }

    Message(String key, MessageTemplate msgTempl, long timeStamp) {
    	String description = msgTempl.getFormatter().toPattern();
    	init(key, description, timeStamp);
    }

    Message(String key, String description) {
    	init(key, description, System.currentTimeMillis());
    }

	/**
	 * myLevel and myArea are still null here, so this passes null for both and their getters fall
	 * back to MessageDetails.
	 */
	Message(String key, String description, String tip) {
		init(key, description, tip, myLevel, myArea, System.currentTimeMillis());
    }

    Message(String key, String description, long timeStamp) {
    	init(key, description, timeStamp);
    }

	Message(String key, String description, String tip, Level level, String area) {
		init(key, description, tip, level, area, System.currentTimeMillis());
    }

    Message(String key, String description, String tip, Level level,  String area, long timeStamp) {
		init(key, description, tip, level, area, timeStamp);
    }

    private void init(String key, String description, long timeStamp) {
    	this.myKey = key;
    	this.myDesc = description;
    	this.timeStamp = timeStamp;
    }

	private void init(String key, String description, String tip, Level level,  String area, long timeStamp) {
		this.myKey = key;
		this.myDesc = description;
		this.myTip = tip;
		this.myLevel = level;
		this.myArea = area;
		this.timeStamp = timeStamp;
	}

    public String getMessageKey() {
		return myKey;
    }

    public String getMessageText() {
		return myDesc;
    }

	public void setMessageText(String description) {
		myDesc = description;
	}

    public long getTimeStamp() {
		return timeStamp;
    }

    /**
     * An explicit tip wins; otherwise the key is looked up as a MessageTemplate in the bundle, and
     * a missing key is logged at WARNING and yields null.
     */
    public String getMessageTip() {
	    if (myTip != null) return myTip;
	    
	    try {
	    	MessageTemplate templ = (MessageTemplate) myResBundle.getObject(myKey);
	    	return templ.getTip();
		} catch (MissingResourceException e) {
			if (tracer.isLoggable(Level.WARNING)) {
				tracer.log(Level.WARNING, "Unable to obtain any message detail for Message key:" + myKey, e);
			}
			return null;
		}
	}
    
    public Level getMessageSeverity() {
		if (myLevel != null) return myLevel;
	
		return MessageDetails.getMessageSeverityLevel(myKey);
    }
    
    public String getMessageArea() {
    	if (myArea != null) return myArea;
    
		return MessageDetails.getMessageArea(myKey);
    }
    
    public Map getDisplayProps() {
		if (myDisplayProps != null) return myDisplayProps;
	
		return MessageDetails.getMessageDisplayProps(myKey);
    }
    
    public int getSequenceNo() { return mySeqNo; }
    
    public void setSequenceNo(int seqNo) {
    	mySeqNo = seqNo;
    }

    public Object[] getParms() {
		return parms;
    }
    
    public void setParms(Object[] args) {
		parms = args;
    }

    public String toString() {
    	return getMessageText();
    }
    
	public String toDetails() {
	    StringBuffer buf = new StringBuffer();
		buf.append(getMessageText());
		
		String tip = getMessageTip();
		// A null or blank tip adds nothing, so in that case the result equals getMessageText.
		if (tip != null && tip.trim().length() != 0) buf.append("\n").append("TIP : ").append(tip);
	
		return buf.toString();
    }
    
    public static void setLocale(Locale locale) {
		// getBundle falls back to parent locales and throws MissingResourceException when no
		// bundle exists, which leaves the current bundle in place.
		ResourceBundle temp = ResourceBundle.getBundle("com.melnotec.util.messages.UserMessages", locale);
		if (temp != null) myResBundle = temp;
    }
}
