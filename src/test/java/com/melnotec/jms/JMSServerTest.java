/*
 * Starts com.melnotec.JMSServer in a child JVM on a copied install, as a user starts a standalone
 * JMS node, then sends a text message to a queue and receives it back through the node's naming
 * service. The child's output is read until its startup line appears, and from then on a thread
 * drains it. The child is destroyed in a finally block so it never outlives the test.
 */
package com.melnotec.jms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.management.ManagementFactory;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.jms.Queue;
import javax.jms.QueueConnection;
import javax.jms.QueueConnectionFactory;
import javax.jms.QueueSession;
import javax.jms.Session;
import javax.jms.TextMessage;
import javax.naming.Context;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Starts com.melnotec.JMSServer in a child JVM on a copy of install/, as a user starts a
 * standalone JMS node, and sends and receives a message through it.
 */
public class JMSServerTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void aClientSendsAndReceivesThroughAStandaloneNode() throws Exception {
        JMSNode node = new JMSNode(tmp.newFolder("install"));
        List cmd = new ArrayList();
        cmd.add(new File(System.getProperty("java.home"), "bin/java").getPath());
        // Passes this JVM's own launch arguments to the child, so system properties and agents set
        // for the test run apply there too.
        cmd.addAll(ManagementFactory.getRuntimeMXBean().getInputArguments());
        cmd.add("-cp");
        cmd.add(System.getProperty("java.class.path"));
        // Points the child at the copied install so it reads the jms node whose naming port
        // JMSNode set.
        cmd.add("-Dinstall.root=" + node.install.getPath());
        cmd.add("com.melnotec.JMSServer");
        cmd.add("-noshell");
        // stderr is merged into stdout so one reader sees all the output; the working folder is a
        // fresh temp folder.
        Process p = new ProcessBuilder(cmd).directory(tmp.newFolder()).redirectErrorStream(true).start();
        try {
            BufferedReader out = new BufferedReader(new InputStreamReader(p.getInputStream()));
            StringBuilder printed = new StringBuilder();
            String line;
            // Lines before the startup message are kept as the failure message. If the stream ends
            // first, line is null and the assertion fails with everything printed.
            while ((line = out.readLine()) != null && line.indexOf("Server [jms] started") < 0)
                printed.append(line).append('\n');
            assertTrue(printed.toString(), line != null);
            // Keeps draining the child's output so a full pipe buffer cannot block it while the
            // client works.
            new Thread(() -> {
                try {
                    p.getInputStream().transferTo(OutputStream.nullOutputStream());
                } catch (java.io.IOException e) {
                }
            }).start();

            Context context = node.context();
            QueueConnection connection = ((QueueConnectionFactory) context.lookup("QueueConnectionFactory"))
                    .createQueueConnection();
            try {
                QueueSession session = connection.createQueueSession(false, Session.AUTO_ACKNOWLEDGE);
                Queue queue = (Queue) context.lookup("queue/orders");
                // The message is sent before connection.start, which the queue holds; start then
                // lets the receiver get it within 5 seconds.
                session.createSender(queue).send(session.createTextMessage("order 1"));
                connection.start();
                assertEquals("order 1", ((TextMessage) session.createReceiver(queue).receive(5000)).getText());
            } finally {
                connection.close();
            }
        } finally {
            p.destroy();
            // After destroy, the child must exit within 30 seconds or the test fails.
            assertTrue(p.waitFor(30, TimeUnit.SECONDS));
        }
    }
}
