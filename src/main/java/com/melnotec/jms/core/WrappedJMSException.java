package com.melnotec.jms.core;

import javax.jms.JMSException;

/**
 * Any Exception that needs to be wrapped into a JMSException is done thro
 * this class. This centralizes the creation of JMSException across the jms server.
 */
public class WrappedJMSException {
	
    /**
     * The cause is stored as the JMS linked exception, not as the Throwable cause.
     */
    public static JMSException buildJMSException(String msgStr, Exception e){
        JMSException jmse = new JMSException(msgStr);
        jmse.setLinkedException(e);
        return jmse;
    }
    
    /**
     * errcode becomes the JMS error code that getErrorCode() returns.
     */
    public static JMSException buildJMSException(String msgStr, String errcode, Exception e){
        JMSException jmse = new JMSException(msgStr, errcode);
        jmse.setLinkedException(e);
        return jmse;
    }    
}
