package com.melnotec.jms.bridge;

import com.melnotec.jms.bridge.jms.JMSServerConnector;
import com.melnotec.services.jms.JMSConnector;
import com.melnotec.services.jms.MailConnector;
import com.melnotec.services.jms.MailMapingInfo;
import com.melnotec.services.jms.spi.admin.MailBridgeMBean;

import java.util.List;
import java.util.Properties;

import javax.jms.Message;
import javax.jms.TextMessage;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;
import javax.naming.NamingException;

/**
 * A JMS to mail bridge: each mapping takes the messages of a destination of the local JMS server
 * and mails each to the mapping's account (its account folder is the address), signed in as the
 * mapping's user when it names one. The mail goes over the mail resource of the node that the
 * mail connector's host names, or else straight to that host; the connector's port, when set,
 * is the port of the mail server. The text of a text message is the mail's body, else the
 * message as a string; its subject is the name of the destination.
 */
public class MailBridge extends Bridge implements MailBridgeMBean {

    private MailConnector mailConnector;

    public MailBridge(BridgeManagerImpl manager, String name, JMSConnector localConnector,
            MailConnector mailConnector, List mappings) {
        super(manager, name, localConnector, mappings);
        this.mailConnector = mailConnector;
    }

    public String getType() {
        return JMS2MAIL;
    }

    public MailConnector getMailConnector() {
        return mailConnector;
    }

    public synchronized MailMapingInfo[] getMappingInfo() {
        return (MailMapingInfo[]) mappings.toArray(new MailMapingInfo[0]);
    }

    public void addMapingInfo(MailMapingInfo mappingInfo) {
        addMapingInfo(new MailMapingInfo[] { mappingInfo });
    }

    public void addMapingInfo(MailMapingInfo[] mappingInfo) {
        add(mappingInfo);
    }

    public boolean deleteMapingInfo(MailMapingInfo mappingInfo) {
        return delete(mappingInfo);
    }

    protected boolean same(Object a, Object b) {
        return eq(((MailMapingInfo) a).getDestinationName(), ((MailMapingInfo) b).getDestinationName())
                && eq(((MailMapingInfo) a).getAccountFolder(), ((MailMapingInfo) b).getAccountFolder());
    }

    protected void open() throws Exception {
        JMSServerConnector local = connector(localConnector);
        final Session mail = mailSession(local);
        for (int i = 0; i < mappings.size(); i++) {
            final MailMapingInfo info = (MailMapingInfo) mappings.get(i);
            consume(local, info.getConnectionFactory(), info.getDestinationName(), info.getDestinationType(),
                    new Handler() {
                        public void handle(Message msg) throws Exception {
                            send(mail, info, msg);
                        }
                    });
        }
    }

    /** The session of the node's mail resource the connector's host names, else one for that host. */
    private Session mailSession(JMSServerConnector local) {
        try {
            Object resource = local.getContext().lookup(mailConnector.getHost());
            if (resource instanceof Session)
                return (Session) resource;
        } catch (NamingException e) {
            // not a mail resource of the node: the host itself
        }
        Properties props = new Properties();
        props.setProperty("mail.smtp.host", mailConnector.getHost());
        return Session.getInstance(props);
    }

    private void send(Session session, MailMapingInfo info, Message msg) throws Exception {
        MimeMessage mail = new MimeMessage(session);
        String from = session.getProperty("mail.from");
        if (from == null)
            from = info.getUserName() != null ? info.getUserName() : "jms-bridge@localhost";
        mail.setFrom(new InternetAddress(from));
        mail.setRecipient(javax.mail.Message.RecipientType.TO, new InternetAddress(info.getAccountFolder()));
        mail.setSubject(info.getDestinationName());
        mail.setText(msg instanceof TextMessage ? ((TextMessage) msg).getText() : String.valueOf(msg));
        String protocol = mailConnector.getProtocol() == null || mailConnector.getProtocol().length() == 0 ? "smtp"
                : mailConnector.getProtocol();
        String host = session.getProperty("mail.smtp.host") != null ? session.getProperty("mail.smtp.host")
                : mailConnector.getHost();
        Transport transport = session.getTransport(protocol);
        transport.connect(host, mailConnector.getPort() > 0 ? mailConnector.getPort() : -1, info.getUserName(),
                info.getPassword());
        try {
            mail.saveChanges();
            transport.sendMessage(mail, mail.getAllRecipients());
        } finally {
            transport.close();
        }
    }
}
