/*
 * Holds the state a server-side transport shares with the layer below it: the local endpoint, the
 * IP access block, the protocol and source name, and optional RMI socket factories. Closing sends
 * a "Server-Stop-Request" through the LayerManager, checks the reply with analyzeServiceResponse,
 * and then drops the transport processor registered for the local address. Equality and hashing
 * depend only on the local port, the local address and the two socket factories.
 */
package com.melnotec.transport.common;

import com.melnotec.services.transport.exception.TransportException;
import com.melnotec.services.transport.spi.Address;
import com.melnotec.services.transport.spi.IPAccessControlBlock;
import com.melnotec.services.transport.spi.ServerTransportDelegate;
import com.melnotec.services.transport.spi.ServiceResponse;
import com.melnotec.services.transport.spi.TransportManager;
import com.melnotec.services.transport.spi.TransportProcessor;

import java.net.InetAddress;
import java.rmi.server.RMIClientSocketFactory;
import java.rmi.server.RMIServerSocketFactory;
import java.util.Properties;

public class ServerTransportDelegateImpl implements ServerTransportDelegate {

	protected int localPort;
	protected InetAddress localSocketAddress;
	/**
	 * Becomes true only after close succeeds; ServerTransportImpl checks it before serving an
	 * accept.
	 */
	protected boolean isClosed = false;
	protected LayerManager layerManager;
	protected IPAccessControlBlock accessControlBlock;    
	protected TransportManager manager;
	protected String sourceName;
	protected short protocol;
	
	protected RMIClientSocketFactory csf;
	protected RMIServerSocketFactory ssf;

	public ServerTransportDelegateImpl(int localPort, InetAddress localSocketAddress, 
            IPAccessControlBlock accessControlBlock) {
		this.localPort = localPort;
		this.localSocketAddress = localSocketAddress;
        layerManager = LayerManager.getLayerManager();

	    this.accessControlBlock = accessControlBlock;     
	}
    
	public int getLocalPort() {
		return localPort;
	}

	public String getSourceName() {
	    return sourceName;
	}
	public void setSourceName(String value) {
	    sourceName = value;
	}
	public short getProtocol() {
	    return protocol;
	}
	
	public void setProtocol(short value) {
	    protocol = value;
	}

	public InetAddress getLocalSocketAddress() {
	    return this.localSocketAddress;
	}

    public IPAccessControlBlock getAccessControlList() {
    	return accessControlBlock;
    }

	public void setTransportManager(TransportManager value) {
	    this.manager = value;
	}

	public RMIClientSocketFactory getClientSocketFactory() {
		return csf;
	}

	public void setClientSocketFactoryf(RMIClientSocketFactory value) {
		csf = value;
	}

	public RMIServerSocketFactory getServerSocketFactory() {
		return ssf;
	}

	public void setServerSocketFactory(RMIServerSocketFactory value) {
		ssf = value;
	}

	public void setServerTransportProperties(Properties props) {
		if(props == null) {
			return;
		}

		// A null map leaves both factories as they are. Otherwise both are overwritten, and a
		// missing key sets that factory to null.
		ssf = (RMIServerSocketFactory)props.get("server-socket-factory");
		csf = (RMIClientSocketFactory)props.get("client-socket-factory");
	}
    
	public void close() throws TransportException {
		ServiceResponse response = null;
		Object data = null;
		TransportServiceRequest request = new TransportServiceRequest("Request For Closing Server Socket", 
		        									"Server-Stop-Request", null, this, sourceName, protocol);
		// The request carries this object itself, so the lower layer can tell which socket to
		// stop.
		response = layerManager.serviceRequest(request, null);
		// Throws TransportException if the layer reports failure. In that case the processor is
		// not removed and the transport is not marked closed.
		data = analyzeServiceResponse(response);

		// Remove the transport processor registered for this address.
		ClientConnectionHandler.removeTransportProcessor(new Address(localSocketAddress, localPort));

		isClosed = true;
	}

	public boolean isClosed() {
		return isClosed;
	}
	
	/**
	 * A null response yields null rather than an error. A failed status becomes a
	 * TransportException carrying the layer's execution error, and a success returns its data,
	 * which may itself be null.
	 */
	protected Object analyzeServiceResponse(ServiceResponse response) throws TransportException {
	      Object data = null;
	        
	      if(response == null) {
	          return null;
	      } else {
	          if(response.getServiceResponseStatus()) {
	                data = response.getServiceResponseData();
	            } else {
	                throw new TransportException("TR0001", response.getServiceExecutionError());
	            }
	          return data;
	      }
	}

    public String toString() {
	    StringBuffer sb = new StringBuffer();

	    sb.append("Local Address["). append(localSocketAddress).append(",").append(localPort).append("] ");
	    sb.append("source name["). append(sourceName).append("]"). append(" protocol[").append(protocol).append("]");
	    return sb.toString();
    }
    
    public TransportProcessor getTransportProcessor() {
        return null;
    }


	/**
	 * Source name, protocol, access block, manager and closed state are not compared. Two
	 * transports on the same endpoint with the same factories are therefore equal even if they
	 * were set up differently.
	 */
	public boolean equals(Object other) {
		if(this == other) {
			return true;
		} else if (!(other instanceof ServerTransportDelegateImpl)){
			return false;
		}

		ServerTransportDelegateImpl trans = (ServerTransportDelegateImpl)other;
        
		if(this.localPort != trans.localPort) {
			return false;
		}
		if(this.csf != null ? !this.csf.equals(trans.csf) : trans.csf != null) {
			return false;
		}

		if(this.localSocketAddress != null ? !(this.localSocketAddress.equals(trans.localSocketAddress)) : trans.localSocketAddress != null) {
			return false;
		}
		if(this.ssf != null ? !this.ssf.equals(trans.ssf) : trans.ssf != null) {
			return false;
		}

		return true;
	}

	/**
	 * Combines the same four fields that equals compares, so equal objects hash alike. For port
	 * 8080 with a null address and null factories the steps give 8080, 234320, 6795280 and then
	 * 197063120.
	 */
	public int hashCode() {
		int result = localPort;
		result = 29 * result + (localSocketAddress != null?localSocketAddress.hashCode() : 0);
		result = 29 * result + (csf != null ? csf.hashCode() : 0);
		result = 29 * result + (ssf != null ? ssf.hashCode() : 0);

		return result;
	}
}
