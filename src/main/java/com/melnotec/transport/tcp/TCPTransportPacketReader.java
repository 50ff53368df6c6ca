/*
 * Dispatches packets that arrive for TCP transports. Acknowledgements and return payloads release
 * senders waiting on the default lock manager, while data and method-invocation payloads are
 * handed to a worker. A worker finds the target TCPTransport in the repository, decodes the
 * message through its interceptor stack and passes it to the transport's data processor, or queues
 * it in the transport's receive buffer when no processor is set. For method invocations, the
 * processor's result, or the throwable it raised, is encoded and sent back through the next
 * layer's current receiving channel. Workers come from a thread pool when max-concurrent-threads
 * is positive, and otherwise each payload gets a fresh thread.
 */
package com.melnotec.transport.tcp;

import com.melnotec.services.transport.config.GlobalTransportConfig;
import com.melnotec.services.transport.config.TransportPropertiesList;
import com.melnotec.services.transport.exception.TransportException;
import com.melnotec.services.transport.spi.InterLayerChannel;
import com.melnotec.services.transport.spi.Layer;
import com.melnotec.services.transport.spi.Packet;
import com.melnotec.services.transport.spi.Payload;
import com.melnotec.services.transport.spi.Priority;
import com.melnotec.transport.common.ACK;
import com.melnotec.transport.common.LockManagerImpl;
import com.melnotec.transport.common.ReturnPayload;
import com.melnotec.util.common.Debug;
import com.melnotec.util.messages.PLogger;
import com.melnotec.util.thread.ThreadPool;

import java.io.IOException;
import java.io.Serializable;

/**
 * The <code>TCPTransportPacketReader</code> is the channel that handles the
 * packets read for the TCP transport.
 *  
 */

public class TCPTransportPacketReader implements InterLayerChannel {

    /**
     * Parsed once at class load; a non-numeric value stops the class from initializing.
     */
    private static int noOfMaxThreads = Integer
            .parseInt(GlobalTransportConfig.getGlobalConfiguration()
                    .getGlobalProperties().getProperty(
                            "max-concurrent-threads", String.valueOf(TransportPropertiesList.DEFAULT_MAX_CONCURRENT_THREADS)));

    private ThreadPool poolOfThreads;

    private static PLogger logger = PLogger
            .getLogger(TCPTransportPacketReader.class.getName());

    /**  
     * Creates a thread pool when a maximum thread count is configured.
     */
    public TCPTransportPacketReader() {
        // With zero or a negative limit no pool is made, and each payload gets its own thread.
        if (noOfMaxThreads > 0)
            poolOfThreads = new ThreadPool("Transport-Thread", 0,
                    noOfMaxThreads, 5);
    }

    /*
     * (non-Javadoc)
     * @see com.melnotec.services.transport.spi.InterLayerChannel#handlePacket(com.melnotec.services.transport.spi.Packet,
     *      com.melnotec.services.transport.spi.Layer)
     */
    public Packet handlePacket(Packet packet, Layer nextLayer)
            throws IOException, TransportException {
        // ACK and RETURN_PAYLOAD packets release waiters on the lock manager; the return payload
        // reaches TCPTransport.invoke through its unlock status.
        if (packet.getType() == Packet.ACK) {
            System.out.println("Ack received !!");
            LockManagerImpl.getDefaultLockManager(null).unLockAllEntity(
                    (ACK) packet);
        } else if ((packet.getType() == Packet.PAYLOAD)
                || (packet.getType() == Packet.METHOD_INVOCATION_PAYLOAD)) {
            handlePayload((Payload) packet, nextLayer);
        } else if (packet.getType() == Packet.RETURN_PAYLOAD) {

            ReturnPayload rtp = (ReturnPayload) packet;
            LockManagerImpl.getDefaultLockManager(null).unLockAllEntity(rtp);
        }
        // Always returns null: no reply packet is produced here, and payload work finishes on
        // another thread.
        return null;
    }

    private void handlePayload(final Payload message, final Layer nextLayer) {
        Runnable run = new Runnable() {
            public void run() {
                Serializable returnData = null;
                TCPTransport transport = getTransport(message);
                // METHOD_INVOCATION_PAYLOAD payloads expect a return value, so wait for a processor.
                if (message.getType() == Packet.METHOD_INVOCATION_PAYLOAD) {
                    // An invocation needs a processor to produce its result, so the worker sleeps
                    // in 1 ms steps until setTransportDataProcessor runs.
                    while (transport.tdp == null) {
                        try {
                            Thread.sleep(1);
                        } catch (Exception e) {
                        }
                    }
                }
                boolean exceptionRaised = false;
                if (transport.tdp != null) {

                    try {
                        // A message size of zero selects the object form, and any other size the
                        // byte form; both are decoded by the transport's stack and tagged with the
                        // message's transport ID.
                        if (message.getMessage().size() == 0)
                            returnData = transport.tdp.accpetData(
                                    transport.stack
                                            .decode(message
                                                    .getMessage().getObject()),
                                    message.getMessageId().getTransportID());
                        else
                            returnData = transport.tdp.acceptData(
                                    transport.stack.decode(message
                                            .getMessage().getBuffer()),
                                    message.getMessageId().getTransportID());
                    } catch (Throwable e1) {
                        Debug.debug(e1);
                        // A throwing processor does not end the worker: the throwable itself
                        // becomes the return data, and exceptionRaised marks it as such.
                        returnData = e1;
                        exceptionRaised = true;
                    }
                    // Only invocations get a reply; for plain payloads the processor's return
                    // value is dropped, and without a processor the payload is queued instead.
                    if (message.getType() == Packet.METHOD_INVOCATION_PAYLOAD)

                        sendReturnData(message, returnData, transport,
                                nextLayer.getCurrentReceivingChannel(),
                                exceptionRaised);
                } else
                    transport.receiveBuffer.put(message,
                            Priority.NORM_PRIORITY);
            }
        };

        // Without a pool, the worker runs on a new thread at maximum priority.
        if (poolOfThreads == null) {
            Thread t = new Thread(run);
            t.setPriority(Thread.MAX_PRIORITY);
            t.start();
        } else
            poolOfThreads.submitJob(run);
    }

    /**
     * Waits until the transport the payload belongs to is registered.
     */
    private TCPTransport getTransport(Payload message) {
        // Polls the repository in 1 ms steps until a transport with the payload's ID registers, so
        // a payload that arrives before its transport is built is held rather than dropped.
        TCPTransport transport = null;
        transport = TCPTransportRepository.getTCPTransportRepository()
                .getTransport(message.getMessageId().getTransportID());
        while (transport == null) {
            transport = TCPTransportRepository.getTCPTransportRepository()
                    .getTransport(message.getMessageId().getTransportID());
            if (transport == null)
                try {
                    Thread.sleep(1);
                } catch (Exception e) {
                }
        }
        return transport;
    }

    private void sendReturnData(Payload message, Serializable returnData,
            TCPTransport transport, InterLayerChannel channel,
            boolean exceptionRaised) {
        Payload returnPayload = null;
        try {
            // The reply is encoded by the same transport's stack and built with the original
            // message, true and the exceptionRaised flag, where invoke passes null and false; if
            // this fails, the error is logged and no reply is sent.
            returnData = transport.stack
                    .encode(returnData);
            returnPayload = transport.payloadGenerator.generateMethodPayload(
                    returnData, message, true, exceptionRaised);
        } catch (Exception e) {
            Debug.debug(e);
            return;
        }
        try {
            // A NACK from the channel is logged with its cause, and failures while sending are
            // logged rather than rethrown, so the worker finishes either way.
            Packet packet = channel.handlePacket(returnPayload,
                    TCPTransportLayer.getTcpTransportLayer());
            if (packet.getType() == Packet.NACK) {
                Debug.debug("Could not send the return payload ["
                        + returnPayload + " back.");
                Debug.debug(((ACK) packet).getCause());
            }
        } catch (Throwable e) {
            Debug.debug(e);
        }
    }
}
