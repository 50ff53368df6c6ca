package com.melnotec.jms.message;

import javax.jms.JMSException;

/**
 * Something a received message can hand its acknowledgement to. A session in
 * CLIENT_ACKNOWLEDGE mode is attached to the messages it delivers, and
 * JMSMessage.acknowledge() calls back here.
 */
public interface Acknowledgable {

    /**
     * Acknowledges every message delivered so far by the owner.
     * @throws JMSException if the acknowledgement cannot be done
     */
    public void acknowledge() throws JMSException;
}
