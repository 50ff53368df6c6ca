/*
 * Opens TCP server and client transports by sending named service requests to the layer manager
 * and casting the response data to the expected type. Server requests return server-side objects
 * tagged with this manager, and openTransport and openDefaultTransport also register the processor
 * with ClientConnectionHandler under the listening address and port. Client requests turn the
 * returned instantiation data into a TCPTransport and, when both ends share the VM, pair it with
 * its peer. Every request names the layer held in tcpTransportLayer, which stays null until
 * TCPTransportLayer's static initializer calls setTransportLayer.
 */
package com.melnotec.transport.tcp;

import com.melnotec.services.transport.exception.TransportException;
import com.melnotec.services.transport.spi.Address;
import com.melnotec.services.transport.spi.GroupAddress;
import com.melnotec.services.transport.spi.GroupStatus;
import com.melnotec.services.transport.spi.IPAccessControlBlock;
import com.melnotec.services.transport.spi.ServerTransport;
import com.melnotec.services.transport.spi.ServerTransportDelegate;
import com.melnotec.services.transport.spi.ServiceResponse;
import com.melnotec.services.transport.spi.Transport;
import com.melnotec.services.transport.spi.TransportEventFilter;
import com.melnotec.services.transport.spi.TransportEventListener;
import com.melnotec.services.transport.spi.TransportID;
import com.melnotec.services.transport.spi.TransportManager;
import com.melnotec.services.transport.spi.TransportProcessor;
import com.melnotec.transport.common.ClientConnectionHandler;
import com.melnotec.transport.common.LayerManager;
import com.melnotec.transport.common.ServerTransportDelegateImpl;
import com.melnotec.transport.common.ServerTransportImpl;
import com.melnotec.transport.common.ServerTransportInfo;
import com.melnotec.transport.common.TransportInfoImpl;
import com.melnotec.transport.common.TransportInstantiationData;
import com.melnotec.transport.common.TransportServiceRequest;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Properties;

/**
 * The transport manager implementation for the TCP protocol.
 *
 */
public class TCPTransportManager implements TransportManager {
    /**
     * The singleton is built before the two static fields below are reached; layerManager has no
     * initializer, so it keeps the value the constructor assigns.
     */
    private static TCPTransportManager transportManager = new TCPTransportManager();

    private static LayerManager layerManager;

    /**
     * Written only by setTransportLayer; the request methods dereference it, so TCPTransportLayer
     * must be initialized before they run.
     */
    private static TCPTransportLayer tcpTransportLayer;

    public static TCPTransportManager getTransportManager() {
        return transportManager;
    }

    private TCPTransportManager() {
        layerManager = LayerManager.getLayerManager();
    }

    void setTransportLayer(TCPTransportLayer tcpTranportLayer) {
        TCPTransportManager.tcpTransportLayer = tcpTranportLayer;
    }

    public String getTransportManagerName() {
        return "TCPTransportManager";
    }

    /**
     * The value 1 goes into every service request and ServerTransportInfo built here.
     */
    public short getTransportManagerType() {
        return 1;
    }

    public ServerTransport getServerTransport(InetAddress address, int port,
            String[] hosts, boolean allow, Properties props)
            throws TransportException {
        try {
            // Host strings are resolved into an access control block that carries the allow flag,
            // and a Server-Open-Request asks the layer to open the server socket; the response
            // data must be a ServerTransportImpl.
            ServiceResponse sr = layerManager.serviceRequest(
                    new TransportServiceRequest(
                            "Request For opening the server socket",
                            "Server-Open-Request", props,
                            new ServerTransportInfo(address, port,
                                    new IPAccessControlBlock(
                                            getInetAddresses(hosts), allow),
                                    getTransportManagerType()),
                            tcpTransportLayer.getLayerName(),
                            getTransportManagerType()), null);
            ServerTransportImpl sti = (ServerTransportImpl) analyzeServiceResponse(sr);
            sti.setTransportManager(this);
            sti.setServerTransportProperties(props);
            return sti;
        } catch (UnknownHostException e) {
            // Only a failed host lookup is wrapped here; a TransportException from
            // analyzeServiceResponse passes through unchanged.
            throw new TransportException("", e);
        }
    }

    public ServerTransportDelegate openTransport(InetAddress address, int port,
            TransportProcessor processor, Properties props)
            throws TransportException {
        try {
            // Unlike getServerTransport, this Server-Start-Request carries no access control
            // block.
            ServiceResponse sr = layerManager.serviceRequest(
                    new TransportServiceRequest(
                            "Request For Server Socket Connection",
                            "Server-Start-Request", props,
                            new ServerTransportInfo(address, port, null,
                                    getTransportManagerType()),
                            tcpTransportLayer.getLayerName(),
                            getTransportManagerType()), null);
            ServerTransportDelegateImpl impl = (ServerTransportDelegateImpl) analyzeServiceResponse(sr);
            // Registers the processor under the local address and port reported by the delegate
            // the layer returned.
            ClientConnectionHandler.addTransportProcessor(processor,
                    new Address(impl.getLocalSocketAddress(), impl
                            .getLocalPort()));
            impl.setTransportManager(this);
            impl.setServerTransportProperties(props);
            return impl;
        } catch (Throwable e) {
            // Any failure, including a response of the wrong type, becomes a TransportException
            // with an empty code.
            throw new TransportException("", e);
        }
    }

    public ServerTransportDelegate openDefaultTransport(InetAddress address,
            int port, TransportProcessor processor) throws TransportException {
        try {
            // Works like openTransport but sends no properties and sets none on the delegate.
            ServiceResponse sr = layerManager.serviceRequest(
                    new TransportServiceRequest(
                            "Request For Server Socket Connection",
                            "Server-Start-Request", null,
                            new ServerTransportInfo(address, port, null,
                                    getTransportManagerType()),
                            tcpTransportLayer.getLayerName(),
                            getTransportManagerType()), null);
            ServerTransportDelegateImpl impl = (ServerTransportDelegateImpl) analyzeServiceResponse(sr);
            ClientConnectionHandler.addTransportProcessor(processor,
                    new Address(impl.getLocalSocketAddress(), impl
                            .getLocalPort()));
            impl.setTransportManager(this);
            return impl;
        } catch (Throwable e) {
            throw new TransportException("", e);
        }
    }

    /* (non-Javadoc)
     * @see com.melnotec.services.transport.spi.TransportManager#createTransport(java.lang.Object)
     */
    public Transport createTransport(Object t) throws IllegalArgumentException {
        // A wrong type and data that fails verification give the same IllegalArgumentException.
        if (!(t instanceof TransportInstantiationData))
            throw new IllegalArgumentException(
                    "Not a valid transport instantiation data.");
        if (!TransportInstantiationData
                .verifyTransportInstantiationData((TransportInstantiationData) t))
            throw new IllegalArgumentException(
                    "Not a valid transport instantiation data.");
        return new TCPTransport((TransportInstantiationData) t);
    }

    public Transport openClientTransport(InetAddress localInetAddress,
            int localPort, InetAddress remoteInetAddress, int remotePort,
            Properties props) throws TransportException {
        try {
            // The info is built with the remote address first, then the local one, then the two
            // ports in the same order.
            ServiceResponse sr = layerManager.serviceRequest(
                    new TransportServiceRequest(
                            "Request for transport to the server from the client",
                            "Transport-Request", props,
                            new TransportInfoImpl(remoteInetAddress,
                                    localInetAddress, remotePort, localPort),
                            tcpTransportLayer.getLayerName(),
                            getTransportManagerType()), null);
            // The response data is the TransportInstantiationData that createTransport verifies;
            // it is read from sr again because the next step needs its same-VM flag.
            TCPTransport tcpTransport = (TCPTransport) createTransport(analyzeServiceResponse(sr));
            TransportInstantiationData tid = (TransportInstantiationData) sr
                    .getServiceResponseData();
            if (tid.isSameVM()) {
                // Wait for the peer transport in this VM and pair the two.
                TransportID tId = new TransportID(tid.getTransportID().getID(),
                        tid.getTransportID().getTransportIDRef());
                TCPTransport peerTransport = null;
                while (peerTransport == null) {
                    peerTransport = TCPTransportRepository.getTCPTransportRepository()
                            .getTransport(tId);
                    if (peerTransport == null)
                        try {
                            Thread.sleep(200);
                        } catch (InterruptedException e) {
                            Thread.currentThread().interrupt();
                            throw new TransportException("", e);
                        }
                }
                // Links both sides, which ends the polling in each one's sendLocalData.
                peerTransport.targetTransport = tcpTransport;
                tcpTransport.targetTransport = peerTransport;
            }

            // The transport returned to the client is marked client-side on its generator,
            // whatever the constructor decided.
            tcpTransport.payloadGenerator.setClientSideTransport(true);
            return tcpTransport;
        } catch (Throwable e) {
            // Any failure, including an IllegalArgumentException from createTransport, surfaces as
            // a TransportException.
            throw new TransportException("", e);
        }
    }

    public GroupStatus openGroupTransport(GroupAddress address,
            TransportProcessor processor) throws TransportException {
        return null;
    }

    public void registerTransportEventListner(TransportEventListener tel,
            TransportEventFilter tef) {
    }

    /**
     * Follows the same rules as TCPTransport's version, but with an empty error code.
     */
    private Object analyzeServiceResponse(ServiceResponse sr)
            throws TransportException {
        if (sr == null)
            return null;
        if (sr.getServiceResponseStatus())
            return sr.getServiceResponseData();
        else
            throw new TransportException("", sr.getServiceExecutionError());
    }

    private InetAddress[] getInetAddresses(String[] ipAddresses)
            throws UnknownHostException {
        // A null or empty host list gives an empty array; otherwise each entry is resolved with
        // InetAddress.getByName, and the first entry that cannot be resolved aborts with
        // UnknownHostException.
        if ((ipAddresses == null) || (ipAddresses.length == 0))
            return new InetAddress[0];
        InetAddress[] addresses = new InetAddress[ipAddresses.length];
        for (int i = 0; i < ipAddresses.length; i++) {
            addresses[i] = InetAddress.getByName(ipAddresses[i]);
        }
        return addresses;
    }

    public static void main(String[] args) {
    }
}
