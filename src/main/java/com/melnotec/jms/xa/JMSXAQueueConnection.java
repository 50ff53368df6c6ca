package com.melnotec.jms.xa;

import com.melnotec.jms.client.JMSQueueConnection;
import com.melnotec.jms.core.JMSClientException;

import java.util.Properties;

import javax.jms.JMSException;
import javax.jms.JMSSecurityException;
import javax.jms.XAQueueConnection;
import javax.jms.XAQueueSession;
import javax.jms.XASession;

/**
 * Queue connection made by the XA queue connection factory. Besides the
 * ordinary queue sessions it creates XA queue sessions, whose work is
 * committed through their XAResource.
 */
public class JMSXAQueueConnection extends JMSQueueConnection implements XAQueueConnection {

    /**
     * Takes the arguments the XA factory passes: user, password, realm and the
     * factory properties.
     */
    public JMSXAQueueConnection(Object userName, Object password, Object realm, Properties props)
            throws JMSSecurityException, JMSClientException {
        super(userName, password, realm, props, true);
    }

    public XAQueueSession createXAQueueSession() throws JMSException {
        if (closed)
            throw new javax.jms.IllegalStateException("Connection is closed. ");
        if (!isValid)
            throw new javax.jms.IllegalStateException("Connection is invalidated : " + invalidationString);
        canSetClientID = false;
        return new JMSXAQueueSession(this, maximumUnacknowledgedMessages, (XARemoteServerImplWrapper) rSvrImpl);
    }

    public XASession createXASession() throws JMSException {
        return createXAQueueSession();
    }
}
