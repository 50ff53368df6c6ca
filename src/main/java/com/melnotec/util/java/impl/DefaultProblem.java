package com.melnotec.util.java.impl;

import com.melnotec.util.java.Problem;
import com.melnotec.util.messages.Message;
import com.melnotec.util.messages.MessageDetails;
import com.melnotec.util.messages.MsgBuilder;
import com.sun.xml.tree.XmlDocument;

import java.io.InputStream;

/**
 * Default implementation of the Problem interface
 * 
 * 
 */
public class DefaultProblem implements Problem {

    private static final String PROBLEM_MESSAGE_KEY_PREFIX = "JAV";

    public static final String[] EMPTY_MSG_PARAMS = new String[0];

    static {
        // The messages of the problems' keys, read into the bundle MsgBuilder looks them up in.
        try {
            InputStream in = DefaultProblem.class.getResourceAsStream("java-messages.xml");
            try {
                MessageDetails.setup(XmlDocument.createXmlDocument(in, false));
            } finally {
                in.close();
            }
        } catch (Exception e) {
            // Without them each message reads as unknown.
        }
    }

    protected int category;

    private int type;

    protected Object[] details;

    private String[] msgParams;

    /** 
     * Instantiate a DefaultProblem.
     */
    public DefaultProblem() {
    }

    /**
     * Instantiate a DefaultProblem with the given type, category, and details
     * that has no message parameters.
     */
    public DefaultProblem(int type, int category, Object[] details) {
        // Passes the shared empty array, so getMessageParams() is never null for this constructor.
        this(type, category, details, EMPTY_MSG_PARAMS);
    }

    /**
     * Instantiate a <code>DefaultProblem</code> with the given parameters.
     * The message parameters are used when building the message text.
     * 
     */
    public DefaultProblem(int type, int category, Object[] details, String[] msgParams) {
        this.msgParams = msgParams;
        setType(type);
        setCategory(category);

        // Details are stored as given and take no part in building the message text.
        this.details = details;
    }

    /** @see com.melnotec.util.java.Problem#getDetails()*/
    public Object[] getDetails() {
        return this.details;
    }

    /** Sets the type of this Problem */
    public void setType(int newType) {
        this.type = newType;
    }

    /** Sets the Details of this Problem */
    public void setDetails(Object[] newDetails) {
        this.details = newDetails;
    }

    /** Sets the category of this Problem */
    public void setCategory(int newCategory) {
        this.category = newCategory;
    }

    /** @see com.melnotec.util.java.Problem#getCategory() */
    public int getCategory() {
        return this.category;
    }

    /** @see com.melnotec.util.java.Problem#getMessage() */
    public String getMessage() {
        
        // Build a key based upon the category and type of the problem
        String key = buildKey();

        // Build the message with the message parameters of this problem.
        Message msg = MsgBuilder.buildMessage(key, getMessageParams());
        
        // getMessage() returns "" instead of null when no message is built for the key.
        if (msg != null) {
            return msg.getMessageText();
        }
        else {
            return "";
        }
    }

    /** Build the key that will be used to identify this problem */
    protected String buildKey() {
        // Type and category are appended as decimal text with no separator, e.g. type 12 and
        // category 3 give "JAV123".
        return PROBLEM_MESSAGE_KEY_PREFIX + getType() + getCategory();
    }

    /** @see com.melnotec.util.java.Problem#getType() */
    public int getType() {
        return this.type;
    }

    /** 
     * Get the parameters need to build the message for this Problem 
     */
    protected String[] getMessageParams() {
        return this.msgParams;
    }

    /**
     * Goes through the message lookup, so it prints the built text, which may be empty, and not
     * the fields.
     */
    public String toString() {
        return this.getMessage();
    }

}
