package com.melnotec.jms.xa;

import com.melnotec.jms.client.JMSTopicConnection;
import com.melnotec.jms.core.JMSClientException;

import java.util.Properties;

import javax.jms.JMSException;
import javax.jms.JMSSecurityException;
import javax.jms.XASession;
import javax.jms.XATopicConnection;
import javax.jms.XATopicSession;

/**
 * Topic connection made by the XA topic connection factory. Besides the
 * ordinary topic sessions it creates XA topic sessions, whose work is
 * committed through their XAResource.
 */
public class JMSXATopicConnection extends JMSTopicConnection implements XATopicConnection {

    /**
     * Takes the arguments the XA factory passes: user, password, realm, the
     * factory properties, client ID and shared subscriber name, handed on in
     * the order the topic factory hands them to the topic connection.
     */
    public JMSXATopicConnection(Object userName, Object password, Object realm, Properties props,
            Object clientID, Object sharedSubscriberName) throws JMSSecurityException, JMSClientException {
        super(userName, password, realm, props, clientID, sharedSubscriberName, true);
    }

    public XATopicSession createXATopicSession() throws JMSException {
        if (closed)
            throw new javax.jms.IllegalStateException("Connection is closed. ");
        if (!isValid)
            throw new javax.jms.IllegalStateException("Connection is invalidated : " + invalidationString);
        canSetClientID = false;
        return new JMSXATopicSession(this, maximumUnacknowledgedMessages, (XARemoteServerImplWrapper) rSvrImpl);
    }

    public XASession createXASession() throws JMSException {
        return createXATopicSession();
    }
}
