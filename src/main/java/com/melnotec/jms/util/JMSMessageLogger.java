/*
 * Loads an XML message catalogue into MessageDetails, once for J2EE messages and once for JMS
 * messages. Each method builds the path of the server's client.jar and asks JAR to extract the
 * named XML entry from it. On any exception it opens the same file name from a messages directory
 * instead. The stream is then parsed with XmlDocument and handed to MessageDetails.setup. Every
 * failure is logged at SEVERE and never rethrown, so callers carry on without the messages.
 */
package com.melnotec.jms.util;

import com.melnotec.services.framework.kernel.ServerKernelImpl;
import com.melnotec.util.io.JAR;
import com.melnotec.util.logging.Level;
import com.melnotec.util.logging.Tracer;
import com.melnotec.util.messages.MessageDetails;
import com.sun.xml.tree.XmlDocument;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

public class JMSMessageLogger {

    private static final Tracer tracer = Tracer.getLogger(JMSMessageLogger.class.getName());
    
    /**
     * This method will try to load the message-properties j2ee-messages.xml
     * from client.jar; if it is not found there, it will try to load
     * the messages from the messages directory.
     */
    public static void initializeJ2EEMessages() {
        String clientJar = null;
        // Both directories come from the default kernel, so the kernel must be set up before this
        // runs; the jar path is libDir/server/client.jar.
        clientJar = ServerKernelImpl.getDefaultKernel().getLibDir() +
                    File.separator + "server" + File.separator + "client.jar";
        InputStream is = null;
        try {
            is = JAR.extractEntry("j2ee-messages.xml", clientJar);
        } catch (Exception e) {
            // Reached only when extractEntry throws; if the file is also missing, is stays null
            // and the parse step below then fails and is logged as well.
            try {
                is = new FileInputStream(new File(ServerKernelImpl.getDefaultKernel()
                        .getMessagesDir()
                        + File.separator
                        + "j2ee-messages.xml"));
            } catch (FileNotFoundException ex1) {
                tracer.log(Level.SEVERE, JMSMessageLogger.class.getName(),
                                              "initializeMessaging",
                                              "j2ee-messages.xml could not be loaded, neither client.jar nor classes directory has that",
                                              ex1);
            }
        }
        try {
            MessageDetails.setup(XmlDocument.createXmlDocument(is, false));
        } catch (Exception e) {
            tracer.log(Level.SEVERE, JMSMessageLogger.class.getName(),
                                              "initializeMessaging",
                                              "j2ee-messages.xml could not be loaded, neither client.jar nor classes directory has that",
                                               e);
        } finally {
            // close sits in its own try so that a failure here, including the case where is is
            // still null, cannot escape the method.
            try {
                is.close();
            } catch (Exception e1) {
            }
        }
    }

    /**
     * This method will try to load the message-properties jms-messages.xml
     * from client.jar; if it is not found there, it will try to load
     * the messages from the messages directory.
     */
    public static void initializeJMSMessages(String messagesDir, String libDir) {
        // Same lookup as initializeJ2EEMessages, but the lib and messages directories are passed
        // in rather than read from the kernel, so this method needs no default kernel.
        String clientJar = null;
        clientJar = libDir + File.separator + "server" + File.separator +
                    "client.jar";
        InputStream is = null;
        try {
            is = JAR.extractEntry("jms-messages.xml", clientJar);
        } catch (Exception e) {
            try {
                is = new FileInputStream(new File(messagesDir
                        + File.separator + "jms-messages.xml"));
            } catch (FileNotFoundException ex1) {
                tracer.log(Level.SEVERE, JMSMessageLogger.class.getName(),
                                              "initializeMessaging",
                                              "jms-messages.xml could not be loaded, neither client.jar nor classes directory has that",
                                              ex1);
            }
        }
        try {
            MessageDetails.setup(XmlDocument.createXmlDocument(is, false));
        } catch (Exception e) {
            tracer.log(Level.SEVERE, JMSMessageLogger.class.getName(),
                                              "initializeMessaging",
                                              "jms-messages.xml could not be loaded, neither client.jar nor classes directory has that",
                                              e);
        } finally {
            try {
                is.close();
            } catch (Exception e1) {
            }
        }
    }
}
