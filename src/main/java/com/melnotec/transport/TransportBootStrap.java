/*
 * Builds the TCP transport stack and offers a main that runs either a server or a client load
 * generator. initialize loads one inline message definition into MessageDetails. It then registers
 * the TCP packet reader/writer factory, initializes the transport and physical layers, and
 * attaches a connection acceptor and a connection handler. Finally it cross-links the two layers
 * through one shared packet sender and one shared packet reader. The static initialized flag makes
 * later calls return at once, and it is set only after every step succeeds.
 */
package com.melnotec.transport;

import com.melnotec.services.transport.exception.InitializationException;
import com.melnotec.services.transport.exception.TransportException;
import com.melnotec.services.transport.spi.Transport;
import com.melnotec.services.transport.spi.TransportManager;
import com.melnotec.transport.common.AbstractLayer;
import com.melnotec.transport.common.ConnectionManagerFactory;
import com.melnotec.transport.common.PacketReaderFactory;
import com.melnotec.transport.common.RegisteredTransportMangerTypes;
import com.melnotec.transport.tcp.PhysicalLayerPacketSender;
import com.melnotec.transport.tcp.TCPClientConnectionAcceptor;
import com.melnotec.transport.tcp.TCPConnectionHandler;
import com.melnotec.transport.tcp.TCPPacketReaderWriterFactory;
import com.melnotec.transport.tcp.TCPPhysicalLayer;
import com.melnotec.transport.tcp.TCPTransportLayer;
import com.melnotec.transport.tcp.TCPTransportPacketReader;
import com.melnotec.transport.tcp.TestTransportProcessor;
import com.melnotec.util.messages.MessageDetails;
import com.sun.xml.tree.XmlDocument;

import java.io.StringReader;
import java.net.InetAddress;
import java.net.UnknownHostException;

import org.xml.sax.InputSource;

/**
 * Sets up the TCP transport and physical layers and their channels.
 */
public class TransportBootStrap {

    /**
     * Static, so every instance shares it; it stays false when any wiring step throws, so the next
     * call to initialize runs the whole sequence again.
     */
    private static boolean initialized = false;
    /**
     * Defines message TR0001 with a {0} placeholder; the same id is the code passed to
     * InitializationException below.
     */
    private static String threadLog =
        new String(
            "<messages><Message id=\"TR0001\" level=\"Severe\"><display attn=\"console\" indent=\"1\"/>"
                + "<desc>Transport Exception {0}</desc>"
                + "<tip /><context>Transport</context></Message></messages>");

    public synchronized void initialize() throws InitializationException {
        if (initialized) {
            return;
        }

        Object obj = null;
        try {
            StringReader reader = new StringReader(threadLog);
            XmlDocument doc =
                XmlDocument.createXmlDocument(
                    new InputSource(reader), false);
            // Any failure while parsing or installing the message definition is caught and
            // dropped, so it cannot stop the transport wiring that follows.
            MessageDetails.setup(doc);
        } catch (Throwable t) {
            //ignored
        }

        try {
            //instantiate the required objects.
            PacketReaderFactory prf = PacketReaderFactory.getPacketReaderFactory();
            // The factory is registered under the key (short) 1 before either layer is created or
            // initialized.
            prf.registerPacketReaderWriterFactory(
                (short) 1,
                new TCPPacketReaderWriterFactory());
            AbstractLayer tl = TCPTransportLayer.getTcpTransportLayer();
            AbstractLayer pl = TCPPhysicalLayer.getPhysicalLayer();
            // Both layers are initialized before any handler is registered on them or any channel
            // is set on them.
            tl.initializeLayer();
            pl.initializeLayer();
            //initialized the connection acceptor and connection handler
            TCPClientConnectionAcceptor cca =
                TCPClientConnectionAcceptor.getTCPClientConnectionAcceptor();
            TCPConnectionHandler cch = TCPConnectionHandler.getConnectionHandler();
            //register the connection acceptor and connection handler.
            tl.registerServiceRequestHandler(cca);
            pl.registerServiceRequestHandler(cch);
            //configure Channels
            PhysicalLayerPacketSender pls = new PhysicalLayerPacketSender();
            TCPTransportPacketReader reader = new TCPTransportPacketReader();
            // The same two objects link the layers in both directions: the transport layer sends
            // down through pls and receives through reader, and the physical layer passes data up
            // into reader and receives through pls.
            tl.setChildChannel(pls);
            tl.setCurrentReceivingChannel(reader);
            pl.setParentChannel(reader);
            pl.setCurrentReceivingChannel(pls);
            // Set only after all the wiring has succeeded.
            initialized = true;
        } catch (Throwable t) {
            // Any Throwable from the wiring, including runtime errors, is wrapped with code
            // TR0001.
            throw new InitializationException(
                "TR0001",
                t);
        }
    }

    /**
     * Opens a server transport, or with params[0] equal to "-client" starts
     * client threads that send requests to the server.
     */
    public static void main(String[] params) {
        TransportBootStrap bs = new TransportBootStrap();
        try {
            // A failed initialize is printed, and main still goes on to open the transport.
            bs.initialize();
        } catch (InitializationException e) {
            e.printStackTrace();
        }

        try {
            // execute a client's behavior
            if (params.length != 0 && params[0].equals("-client")) {
                for (int i = 0; i < 50; i++) {
                    new Thread(new Client()).start();
                }
                // Client mode returns without opening a server transport, and the 50 started
                // threads keep running on their own.
                return;
            }
            TransportManager tManager =
                RegisteredTransportMangerTypes.getRegisteredTranportManagerTypes()
                    .getRegisteredTransportManager(
                        "TCPTransportManager",
                        null);
            //open the transport.
            tManager.openTransport(
                InetAddress.getLocalHost(),
                4547,
                new TestTransportProcessor(),
                null);
            System.out.println(
                "factory["
                    + ConnectionManagerFactory.getConnectionManagerFactory()
                    + "]");
        } catch (TransportException e) {
            e.printStackTrace();
        } catch (java.net.UnknownHostException hnfe) {
            hnfe.printStackTrace();
        }
    }

    //static class for Client
    static class Client implements Runnable {

        public void run() {
            Transport transport = null;
            Transport transport1 = null;
            try {
                // Reads the server address from the system property "server", falling back to the
                // built-in default.
                String server =
                    System.getProperty(
                        "server",
                        "192.168.1.99");
                TransportManager tManager =
                    RegisteredTransportMangerTypes.getRegisteredTranportManagerTypes()
                        .getRegisteredTransportManager(
                            "TCPTransportManager",
                            null);

                transport =
                    tManager.openClientTransport(
                        InetAddress.getByName(server),
                        4547,
                        null,
                        0,
                        null);
                transport1 =
                    tManager.openClientTransport(
                        InetAddress.getByName(server),
                        4547,
                        null,
                        0,
                        null);
                double aTime = 0, sTime;
                long startTime = System.currentTimeMillis();

                // Each iteration times one call on each connection.
                for (int j = 0; j < 100; j++) {
                    long lTime;
                    long lTime1;
                    lTime1 = System.currentTimeMillis();
                    transport.invoke("Hi from client");
                    lTime = System.currentTimeMillis() - lTime1;
                    transport1.invoke("Hi from Client 1");
                    // lTime1 now holds the elapsed time of both calls. For example, if the first
                    // call takes 3 ms and both take 8 ms, then lTime is 3, the second call took 8
                    // - 3 = 5 ms, and the per-call mean is 8 / 2 = 4. The running average (j*aTime
                    // + x)/(j+1) gives 4 when j=0, then (4+6)/2 = 5 if the next mean is 6.
                    lTime1 = System.currentTimeMillis() - lTime1;
                    // running average of the mean time per invocation
                    aTime = ((j * aTime + (lTime + (lTime1 - lTime)) / 2) / (j + 1));
                }
                sTime = System.currentTimeMillis() - startTime;
                System.out.println("Average time is [" + aTime + "]");
                transport.close();
                // Nulling the reference after closing keeps the finally block from closing the
                // same transport a second time.
                transport = null;
                transport1.close();
                transport1 = null;
                System.out.println("Both transport closed");
            } catch (TransportException e) {
                e.printStackTrace();
            } catch (java.net.UnknownHostException hnfe) {
                hnfe.printStackTrace();
            } catch (Throwable t) {
                t.printStackTrace();
            } finally {
                // Closes any transport still open after an exception.
                closeQuietly(transport);
                closeQuietly(transport1);
            }
        }

        /**
         * A null argument is skipped and close failures are printed rather than thrown, so the
         * second transport is still closed when the first one fails.
         */
        private static void closeQuietly(Transport t) {
            if (t == null) {
                return;
            }
            try {
                t.close();
            } catch (Throwable t2) {
                t2.printStackTrace();
            }
        }
    }

}
