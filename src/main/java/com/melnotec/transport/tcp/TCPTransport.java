/*
 * Sends and receives data for one TCP connection, either through the layer stack or, when both
 * ends live in the same VM, directly into the paired TCPTransport. Outbound data is encoded by the
 * interceptor stack and wrapped into a payload by the PayloadGenerator. It is then handed to the
 * transport layer's child channel. If no reply packet comes back, the caller waits on the default
 * lock manager until the payload is released, times out or fails. Inbound payloads go to the
 * TransportDataProcessor once one is set, or are queued in receiveBuffer for receive and
 * recieveInBytes. Each instance registers itself in TCPTransportRepository under its transport ID
 * when constructed, and close sets markForClose to stop further sends before asking the layer
 * manager to end the connection.
 */
package com.melnotec.transport.tcp;

import com.melnotec.services.transport.config.GlobalTransportConfig;
import com.melnotec.services.transport.config.TransportPropertiesList;
import com.melnotec.services.transport.exception.TransportException;
import com.melnotec.services.transport.spi.Address;
import com.melnotec.services.transport.spi.Buffer;
import com.melnotec.services.transport.spi.Configuration;
import com.melnotec.services.transport.spi.InterceptorStack;
import com.melnotec.services.transport.spi.Layer;
import com.melnotec.services.transport.spi.Packet;
import com.melnotec.services.transport.spi.Payload;
import com.melnotec.services.transport.spi.Priority;
import com.melnotec.services.transport.spi.ServiceResponse;
import com.melnotec.services.transport.spi.Transport;
import com.melnotec.services.transport.spi.TransportDataProcessor;
import com.melnotec.services.transport.spi.TransportEventFilter;
import com.melnotec.services.transport.spi.TransportEventListener;
import com.melnotec.services.transport.spi.TransportInfo;
import com.melnotec.transport.common.ACK;
import com.melnotec.transport.common.DefaultInterceptorStack;
import com.melnotec.transport.common.LayerManager;
import com.melnotec.transport.common.LockManagerImpl;
import com.melnotec.transport.common.PayloadGenerator;
import com.melnotec.transport.common.ReturnPayload;
import com.melnotec.transport.common.TransportInstantiationData;
import com.melnotec.transport.common.TransportServiceRequest;
import com.melnotec.transport.common.UnlockStatus;
import com.melnotec.util.messages.PLogger;

import java.io.IOException;
import java.io.Serializable;
import java.lang.reflect.InvocationTargetException;

/**
 * The implementation of the <code>Transport</code> interface for the TCP
 * transport.
 *
 */
public class TCPTransport implements Transport {
    /**
     * Instantiation data that supplies the transport ID, the connection info and the same-VM flag;
     * the repository key and toString both come from it.
     */
    TransportInstantiationData tid;

    /**
     * Encodes outbound data and decodes inbound data; the one-argument constructor installs a
     * DefaultInterceptorStack, which the two-argument constructor replaces.
     */
    InterceptorStack stack;

    TransportInfo info;

    /**
     * Builds the payloads that sendData and invoke send, addressed from info's local and remote
     * address and port.
     */
    PayloadGenerator payloadGenerator;

    /**
     * Holds inbound payloads while no data processor is set; a same-VM peer's sendLocalData and
     * the packet reader fill it, and receive and recieveInBytes drain it.
     */
    Buffer receiveBuffer;

    /**
     * Once this is non-null, inbound data is handed to this processor instead of receiveBuffer,
     * and receive and recieveInBytes refuse to run.
     */
    TransportDataProcessor tdp;

    /**
     * Copied from tid in the constructor; when true, sendData and invoke bypass the stack and the
     * layer and go straight to targetTransport.
     */
    boolean isSameVM = false;

    /**
     * The same-VM peer, which TCPTransportManager.openClientTransport sets on both sides; it is
     * volatile so that send loops polling it from other threads see the assignment.
     */
    volatile TCPTransport targetTransport = null;

    /**
     * Set first in close, so sendData rejects new data while the termination request is still in
     * flight, and a repeated close returns at once.
     */
    boolean markForClose;

    /**
     * Set once the connection is torn down; sendData also rejects data while this is true.
     */
    boolean closed;

    /**
     * Shared by every instance: the layer manager receives the close request, and the TCP layer's
     * child channel receives outbound payloads.
     */
    static LayerManager manager = LayerManager.getLayerManager();

    static TCPTransportLayer transportLayer = TCPTransportLayer
            .getTcpTransportLayer();

    private static PLogger logger = PLogger
            .getLogger(TCPTransport.class.getName());

    /**
     * Read once at class load from the global property method-timeout-seconds, with the configured
     * default as fallback; a non-numeric value makes parseInt throw and the class cannot
     * initialize. invoke multiplies it by 1000, so a value of 30 gives a wait of 30000 ms.
     */
    private static int methodTimeoutInSeconds = Integer
            .parseInt(GlobalTransportConfig.getGlobalConfiguration()
                    .getGlobalProperties().getProperty("method-timeout-seconds",
                            String.valueOf(TransportPropertiesList.DEFAULT_MAX_METHOD_TIMEOUT)));

    /**
     * Registers this transport in the repository under its ID so the packet reader and
     * openClientTransport can find it, and marks tid as client-side when the generator reports so.
     */
    public TCPTransport(TransportInstantiationData tid) {
        this.tid = tid;
        info = tid.getTransportInfo();
        TCPTransportRepository.getTCPTransportRepository().putTransport(
                tid.getTransportID(), this);
        isSameVM = tid.isSameVM();
        this.payloadGenerator = new PayloadGenerator(tid.getTransportID(),
                new Address(info.getLocalAddress(), info.getLocalPort()),
                new Address(info.getRemoteAddress(), info.getRemotePort()),
                tid);
        if (this.payloadGenerator.isClientSideTransport())
            this.tid.setClientSideTransport();
        receiveBuffer = new Buffer();
        stack = new DefaultInterceptorStack(null);
    }

    /**
     * Runs the one-argument constructor, then swaps the default stack for the given one.
     */
    public TCPTransport(TransportInstantiationData tid, InterceptorStack stack) {
        this(tid);
        this.stack = stack;
    }

    /* (non-Javadoc)
     * @see com.melnotec.services.transport.spi.Transport#sendData(byte[], int)
     */
    public void sendData(byte[] buffer, int timeout) throws TransportException {
        try {
            // Closed or closing transports refuse data; this exception is not an IOException, so
            // it passes out of the try unchanged.
            if (markForClose || closed) {
                throw new TransportException("TR0001", new IOException(
                        "Transport is closed."));
            }
            if (isSameVM) {
                // Same-VM data skips stack.encode and the layer channel entirely.
                sendLocalData(buffer, timeout);
                return;
            }

            // Encoding happens before the payload is built, so the generator wraps the stack's
            // output rather than the caller's bytes.
            byte[] message = stack.encode(buffer);
            Payload payload = payloadGenerator.generatePayload(message);
            Packet p = transportLayer.getChildChannel().handlePacket(payload,
                    transportLayer);
            // A null packet means no immediate reply, so the caller waits on the lock manager for
            // this payload for up to timeout. A timeout is not an error here; only a failed unlock
            // throws, carrying the cause from its response.
            if (p == null) {
                UnlockStatus us = LockManagerImpl.getDefaultLockManager(null)
                        .lockEntity(payload, timeout);
                if (!us.isSuccessful() && !us.isTimedOut()) {
                    Throwable t = us.getResponse().getCause();
                    throw new TransportException("TR0001", t);
                }
            } else if (p.getType() == Packet.NACK) {
                Throwable t = ((ACK) p).getCause();
                throw new TransportException("TR0001", t);
            }
        } catch (IOException e) {
            throw new TransportException("TR0001", e);
        }
    }

    /**
     * Delivers the data directly to the paired transport in the same VM,
     * waiting until that transport is known.
     */
    private void sendLocalData(byte[] buffer, int timeout)
            throws TransportException {
        try {
            // Polls every 200 ms until openClientTransport pairs the two transports; an interrupt
            // restores the thread's flag and aborts the send.
            while (targetTransport == null) {
                try {
                    Thread.sleep(200);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    throw new TransportException("TR0001", e);
                }
            }
            // When the peer has a processor, the raw bytes go straight to it under the peer's own
            // transport ID, and timeout plays no part.
            if (targetTransport.tdp != null) {
                targetTransport.tdp.acceptData(buffer,
                        targetTransport.tid.getTransportID());
                return;
            }
            // Otherwise the bytes are wrapped by this side's generator and queued on the peer's
            // buffer at normal priority, where the peer's receive picks them up.
            Payload payload = payloadGenerator.generatePayload(buffer);
            targetTransport.receiveBuffer.put(payload, Priority.NORM_PRIORITY);
        } catch (IOException e) {
            throw new TransportException("TR0001", e);
        } catch (Throwable e) {
            // Any other failure, including a runtime error thrown by the peer's processor, is
            // wrapped the same way.
            throw new TransportException("TR0001", e);
        }
    }

    /* (non-Javadoc)
     * @see com.melnotec.services.transport.spi.Transport#sendData(java.io.Serializable, int)
     */
    public void sendData(Serializable data, int timeout)
            throws TransportException {
        try {
            if (markForClose || closed) {
                throw new TransportException("TR0001", new IOException(
                        "Transport is closed."));
            }
            if (isSameVM) {
                // The processor's return value is dropped here; only invoke passes it back to the
                // caller.
                sendLocalData(data, timeout);
                return;
            }
            // The stack may return a different object, so data is reassigned before the payload is
            // built.
            data = stack.encode(data);
            Payload payload = payloadGenerator.generatePayload(data);
            Packet p = transportLayer.getChildChannel().handlePacket(payload,
                    transportLayer);
            if (p == null) {
                UnlockStatus us = LockManagerImpl.getDefaultLockManager(null)
                        .lockEntity(payload, timeout);
                if (!us.isSuccessful() && !us.isTimedOut()) {
                    Throwable t = us.getResponse().getCause();
                    throw new TransportException("TR0001", t);
                }
            } else if (p.getType() == Packet.NACK) {
                Throwable t = ((ACK) p).getCause();
                throw new TransportException("TR0001", t);
            }

        } catch (IOException e) {
            throw new TransportException("TR0001", e);
        }
    }

    /**
     * Object counterpart of the byte version: it returns the peer processor's result so invoke can
     * use it, or null when the payload is queued on the peer's buffer instead.
     */
    private Serializable sendLocalData(Serializable data, int timeout)
            throws TransportException {
        try {
            while (targetTransport == null) {
                try {
                    Thread.sleep(200);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    throw new TransportException("TR0001", e);
                }
            }
            if (targetTransport.tdp != null)
                return targetTransport.tdp.accpetData(data,
                        targetTransport.tid.getTransportID());
            Payload payload = payloadGenerator.generatePayload(data);
            targetTransport.receiveBuffer.put(payload, Priority.NORM_PRIORITY);
            return null;
        } catch (IOException e) {
            throw new TransportException("TR0001", e);
        } catch (Throwable e) {
            throw new TransportException("TR0001", e);
        }
    }

    /*
     * (non-Javadoc)
     * @see com.melnotec.services.transport.spi.Transport#receive(int)
     */
    public Serializable receive(int timeout) throws TransportException {
        // Once a processor is set, inbound data goes to it and the buffer no longer fills, so
        // receiving from the buffer is refused.
        if (tdp != null) {
            throw new TransportException("TR0001",
                    "Cannot call receive after setting the "
                            + "transport data processor.");
        }
        // Takes the next queued payload and decodes the object form of its message through the
        // stack.
        Payload payload = (Payload) receiveBuffer.get();

        return stack.decode(payload.getMessage().getObject());
    }

    /*
     * (non-Javadoc)
     * @see com.melnotec.services.transport.spi.Transport#recieveInBytes(int)
     */
    public byte[] recieveInBytes(int timeout) throws TransportException {
        if (tdp != null) {
            throw new TransportException("TR0001",
                    "Cannot call receive after setting the "
                            + "transport data processor.");
        }
        Payload payload = (Payload) receiveBuffer.get();

        // Decodes the byte form of the message, the form that sendData(byte[]) produces.
        return stack.decode(payload.getMessage().getBuffer());
    }

    /* (non-Javadoc)
     * @see com.melnotec.services.transport.spi.Transport#recieveAll()
     */
    public Serializable[] recieveAll() throws TransportException {
        // Returns an empty array without touching receiveBuffer.
        return new Serializable[0];
    }

    /*
     * (non-Javadoc)
     * @see com.melnotec.services.transport.spi.Transport#setTransportDataProcessor(com.melnotec.services.transport.spi.TransportDataProcessor)
     */
    public void setTransportDataProcessor(TransportDataProcessor tdp) {
        // Setting a processor reroutes later inbound payloads away from receiveBuffer and releases
        // packet-reader workers that are waiting to answer a method invocation.
        this.tdp = tdp;
    }

    /* (non-Javadoc)
     * @see com.melnotec.services.transport.spi.Transport#registerTransportEventListner(com.melnotec.services.transport.spi.TransportEventListener, com.melnotec.services.transport.spi.TransportEventFilter)
     */
    public void registerTransportEventListner(TransportEventListener tel,
            TransportEventFilter tef) {
    }

    /*
     * (non-Javadoc)
     * @see com.melnotec.services.transport.spi.Transport#invoke(java.io.Serializable)
     */
    public Serializable invoke(Serializable data)
            throws InvocationTargetException, TransportException {
        try {
            if (isSameVM) {
                // Same-VM calls go through sendLocalData with timeout -1 and return the peer
                // processor's result directly, or null if the peer has no processor.
                return sendLocalData(data, -1);
            }

            data = stack.encode(data);
            // Builds a method-invocation payload with no originating message and both flags false;
            // the packet reader builds the reply with the original message and true.
            Payload payload = payloadGenerator.generateMethodPayload(data, null,
                    false, false);

            Packet p = transportLayer.getChildChannel().handlePacket(payload,
                    transportLayer);
            // Only a NACK ends the call early; any other reply, or none, leads to the wait below.
            if ((p != null) && (p.getType() == Packet.NACK)) {
                Throwable t = ((ACK) p).getCause();
                throw new TransportException("TR0001", t);
            }

            // Waits up to methodTimeoutInSeconds * 1000 ms; the packet reader hands incoming
            // RETURN_PAYLOAD packets to unLockAllEntity on the same default lock manager.
            UnlockStatus us = LockManagerImpl.getDefaultLockManager(null)
                    .lockEntity(payload, methodTimeoutInSeconds * 1000);
            // A failure other than a timeout is reported as InvocationTargetException wrapping the
            // cause from the response, unlike sendData, which uses TransportException.
            if (!us.isSuccessful() && !us.isTimedOut()) {
                Throwable t = us.getResponse().getCause();
                throw new InvocationTargetException(t);
            }
            // On success, the status payload is cast to ReturnPayload, and its message object is
            // decoded through the stack to give the result.
            if (us.isSuccessful()) {
                ReturnPayload rtp = (ReturnPayload) us.getPayload();
                return stack.decode(rtp.getMessage()
                        .getObject());
            } else if (us.isTimedOut()) {
                throw new TransportException("TR0001",
                        ",Invoke call timed out.");
            } else {
                return null;
            }
        } catch (IOException e) {
            throw new TransportException("TR0001", e);
        }
    }

    /*
     * (non-Javadoc)
     * @see com.melnotec.services.transport.spi.Transport#close()
     */
    public synchronized void close() throws TransportException {
        // Stops recursion: closing a same-VM peer calls back into this method, which returns here
        // because the flag is already set.
        if (markForClose)
            return;
        markForClose = true;
        // A same-VM pair closes at once with no service request: it leaves the repository and
        // closes its peer.
        if (isSameVM) {
            closed = true;
            cleanup();
            if (targetTransport != null)
                targetTransport.close();
            return;
        }
        // Asks the layer manager to terminate the connection for tid at the TCP transport layer. A
        // failed response throws before closed is set and leaves markForClose true, so a second
        // close returns without doing anything.
        ServiceResponse sr = manager.serviceRequest(
                new TransportServiceRequest(
                        "Request for closing the connection to the server",
                        "Connection-Termination-Request", null, tid,
                        transportLayer.getLayerName(), (short) transportLayer
                                .getIdentifier()), null);
        analyzeServiceResponse(sr);
        closed = true;
    }

    /**
     * Removes this transport from the repository so later lookups by its ID no longer find it;
     * close calls it on the same-VM path.
     */
    void cleanup() {
        TCPTransportRepository.getTCPTransportRepository().removeTransport(
                tid.getTransportID());

    }

    /* (non-Javadoc)
     * @see com.melnotec.services.transport.spi.Transport#getInterceptorStack()
     */
    public InterceptorStack getInterceptorStack() {
        return stack;
    }

    /* (non-Javadoc)
     * @see com.melnotec.services.transport.spi.Transport#getTransportInfo()
     */
    public TransportInfo getTransportInfo() {
        return info;
    }

    public void getConfiguration(Layer topLayerBoundary, Configuration c) {
        // Not yet implemented.
    }

    public void setConfiguration(Layer topBoundaryLayer, Configuration c) {
        // Not yet implemented.
    }

    public void mergeConfiguration(Layer topBoundaryLayer, Configuration c) {
        // Not yet implemented.

    }

    /**
     * Returns null for a null response, throws with the execution error for a failed one, and
     * otherwise returns the response data, which close discards.
     */
    private Object analyzeServiceResponse(ServiceResponse sr)
            throws TransportException {
        if (sr == null)
            return null;
        if (sr.getServiceResponseStatus())
            return sr.getServiceResponseData();
        else
            throw new TransportException("TR0001", sr.getServiceExecutionError());
    }

    public String toString() {
        // Describes the transport by its instantiation data.
        return tid.toString();
    }
}
