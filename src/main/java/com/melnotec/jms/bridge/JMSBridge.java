/*
 * Forwards JMS messages between two servers: open builds, for each mapping, a producer on the
 * receiving server and a consumer on the sending server whose handler sends each message it gets
 * on through that producer. Each mapping chooses its own direction by connector name, so one
 * bridge can carry messages both from the local server to the target and back. Mappings are added
 * and removed through the Bridge helpers add and delete, which use same to tell whether two
 * mappings are equal.
 */
package com.melnotec.jms.bridge;

import com.melnotec.jms.bridge.jms.JMSServerConnector;
import com.melnotec.jms.message.JMSMessage;
import com.melnotec.services.jms.JMSConnector;
import com.melnotec.services.jms.JMSMapingInfo;
import com.melnotec.services.jms.spi.admin.JMSBridgeMBean;

import java.util.List;

import javax.jms.Message;
import javax.jms.MessageProducer;
import javax.jms.Session;

/**
 * A JMS to JMS bridge between the local JMS server and another one: each mapping takes the
 * messages of a destination on the server of its sender connector and sends them on to a
 * destination on the server of its receiver connector, either way.
 */
public class JMSBridge extends Bridge implements JMSBridgeMBean {

    /**
     * The connector of the remote side; the local side comes from Bridge.
     */
    private JMSConnector targetConnector;

    public JMSBridge(BridgeManagerImpl manager, String name, JMSConnector localConnector,
            JMSConnector targetConnector, List mappings) {
        super(manager, name, localConnector, mappings);
        this.targetConnector = targetConnector;
    }

    public String getType() {
        return JMS2JMS;
    }

    public JMSConnector getJMSConnector() {
        return targetConnector;
    }

    public synchronized JMSMapingInfo[] getMappingInfo() {
        // Copies the list into an array, so callers get a snapshot that later adds or deletes do
        // not change.
        return (JMSMapingInfo[]) mappings.toArray(new JMSMapingInfo[0]);
    }

    public void addMapingInfo(JMSMapingInfo info) {
        addMapingInfo(new JMSMapingInfo[] { info });
    }

    public void addMapingInfo(JMSMapingInfo[] infos) {
        add(infos);
    }

    public boolean deleteMapingInfo(JMSMapingInfo info) {
        return delete(info);
    }

    protected void open() throws Exception {
        JMSServerConnector local = connector(localConnector);
        JMSServerConnector target = connector(targetConnector);
        for (int i = 0; i < mappings.size(); i++) {
            JMSMapingInfo info = (JMSMapingInfo) mappings.get(i);
            // A sender named like the target reads from the target and any other name reads from
            // the local server, while for the receiver only the local name picks local. A mapping
            // naming neither connector therefore flows from local to target.
            JMSServerConnector from = info.getSenderConnectorName().equals(target.getName()) ? target : local;
            JMSServerConnector to = info.getReceiverConnectorName().equals(local.getName()) ? local : target;
            // Each mapping gets its own receiving session, created with automatic acknowledgement.
            Session session = session(to, info.getReceiverConnectionFactory(), info.getReceiverDestinationType(),
                    Session.AUTO_ACKNOWLEDGE);
            // The producer is final because the anonymous handler below captures it.
            final MessageProducer producer = session.createProducer(to.getDestination(info.getReceiverDestinationName()));
            consume(from, info.getSenderConnectionFactory(), info.getSenderDestinationName(),
                    info.getSenderDestinationType(), new Handler() {
                        public void handle(Message msg) throws Exception {
                            // a copy goes: sending gives the message sent a new ID and destination,
                            // and the one received is acknowledged by its own
                            Message copy = msg instanceof JMSMessage ? (Message) ((JMSMessage) msg).clone() : msg;
                            // Keeps the original delivery mode and priority; a time to live of 0
                            // means the forwarded message never expires.
                            producer.send(copy, msg.getJMSDeliveryMode(), msg.getJMSPriority(), 0);
                        }
                    });
        }
    }

    protected boolean same(Object x, Object y) {
        JMSMapingInfo a = (JMSMapingInfo) x;
        JMSMapingInfo b = (JMSMapingInfo) y;
        // Six names are compared: connector, factory and destination of each side. The destination
        // types are not compared, so two mappings differing only in type count as the same.
        return eq(a.getSenderConnectorName(), b.getSenderConnectorName())
                && eq(a.getSenderConnectionFactory(), b.getSenderConnectionFactory())
                && eq(a.getSenderDestinationName(), b.getSenderDestinationName())
                && eq(a.getReceiverConnectorName(), b.getReceiverConnectorName())
                && eq(a.getReceiverConnectionFactory(), b.getReceiverConnectionFactory())
                && eq(a.getReceiverDestinationName(), b.getReceiverDestinationName());
    }
}
