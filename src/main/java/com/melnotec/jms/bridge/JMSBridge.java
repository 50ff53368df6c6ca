package com.melnotec.jms.bridge;

import com.melnotec.jms.bridge.jms.JMSServerConnector;
import com.melnotec.jms.message.JMSMessage;
import com.melnotec.services.jms.JMSConnector;
import com.melnotec.services.jms.JMSMapingInfo;
import com.melnotec.services.jms.spi.admin.JMSBridgeMBean;

import java.util.ArrayList;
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

    private JMSConnector targetConnector;

    private List mappings = new ArrayList();

    private BridgeManagerImpl manager;

    public JMSBridge(BridgeManagerImpl manager, String name, JMSConnector localConnector,
            JMSConnector targetConnector, List mappings) {
        super(name, localConnector);
        this.manager = manager;
        this.targetConnector = targetConnector;
        this.mappings.addAll(mappings);
    }

    public String getType() {
        return JMS2JMS;
    }

    public JMSConnector getJMSConnector() {
        return targetConnector;
    }

    public synchronized JMSMapingInfo[] getMappingInfo() {
        return (JMSMapingInfo[]) mappings.toArray(new JMSMapingInfo[0]);
    }

    public void addMapingInfo(JMSMapingInfo info) {
        addMapingInfo(new JMSMapingInfo[] { info });
    }

    /** Adds mappings, kept in the bridge configuration; a started bridge starts again with them. */
    public synchronized void addMapingInfo(JMSMapingInfo[] infos) {
        for (int i = 0; i < infos.length; i++)
            mappings.add(infos[i]);
        changed();
    }

    public synchronized boolean deleteMapingInfo(JMSMapingInfo info) {
        for (int i = 0; i < mappings.size(); i++) {
            if (same((JMSMapingInfo) mappings.get(i), info)) {
                mappings.remove(i);
                changed();
                return true;
            }
        }
        return false;
    }

    public synchronized void deleteAllMaping() {
        mappings.clear();
        changed();
    }

    private void changed() {
        manager.save();
        if (isStarted()) {
            stop();
            startOrRetry();
        }
    }

    protected void open() throws Exception {
        JMSServerConnector local = connector(localConnector);
        JMSServerConnector target = connector(targetConnector);
        for (int i = 0; i < mappings.size(); i++) {
            JMSMapingInfo info = (JMSMapingInfo) mappings.get(i);
            JMSServerConnector from = info.getSenderConnectorName().equals(target.getName()) ? target : local;
            JMSServerConnector to = info.getReceiverConnectorName().equals(local.getName()) ? local : target;
            Session session = session(to, info.getReceiverConnectionFactory(), info.getReceiverDestinationType(),
                    Session.AUTO_ACKNOWLEDGE);
            final MessageProducer producer = session.createProducer(to.getDestination(info.getReceiverDestinationName()));
            consume(from, info.getSenderConnectionFactory(), info.getSenderDestinationName(),
                    info.getSenderDestinationType(), new Handler() {
                        public void handle(Message msg) throws Exception {
                            // a copy goes: sending gives the message sent a new ID and destination,
                            // and the one received is acknowledged by its own
                            Message copy = msg instanceof JMSMessage ? (Message) ((JMSMessage) msg).clone() : msg;
                            producer.send(copy, msg.getJMSDeliveryMode(), msg.getJMSPriority(), 0);
                        }
                    });
        }
    }

    static boolean same(JMSMapingInfo a, JMSMapingInfo b) {
        return eq(a.getSenderConnectorName(), b.getSenderConnectorName())
                && eq(a.getSenderConnectionFactory(), b.getSenderConnectionFactory())
                && eq(a.getSenderDestinationName(), b.getSenderDestinationName())
                && eq(a.getReceiverConnectorName(), b.getReceiverConnectorName())
                && eq(a.getReceiverConnectionFactory(), b.getReceiverConnectionFactory())
                && eq(a.getReceiverDestinationName(), b.getReceiverDestinationName());
    }

    static boolean eq(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }
}
