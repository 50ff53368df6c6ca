package com.melnotec.services.transport.spi;

import com.melnotec.services.transport.exception.InitializationException;

/**
 * A <code>publicInterface</code> representing one layer in the network protocol.
 * This layer should be responsible for some particular type of communication, and
 * should handle the passed data acccordingly.
 * If there are layers, they should have a channel between that and the layer itself. And these
 * channels must be held by the each layer, to send and recieve messages
 * 
 * 
 */

public interface Layer extends ServiceProvider {
    /**
     * Codes for getIdentifier, ordered from the transport layer closest to the user (1) down to
     * the physical layer (3).
     */
    static final int TRANSPORT_LAYER = 1;

    static final int ROUTING_LAYER = 2;

    static final int PHYSICAL_LAYER = 3;
    
    /**
     * Standard values for getLayerName, one transport name and one physical name each for RMI and
     * TCP.
     */
    public static final String RMI_TRANSPORT_LAYER = "RMITransportLayer";
    public static final String RMI_PHYSICAL_LAYER = "RMIPhysicalLayer";
    public static final String TCP_TRANSPORT_LAYER = "TCPTransportLayer";
    public static final String TCP_PHYSICAL_LAYER = "TCPPhysicalLayer";
    
    /**
     * All the active layers need to intialize thier state betweeen the
     * initialization phase. This will be called by the layer manager, after all
     * the layers are initialized and the channels for the layers are available.
     * @throws InitializationException if the layer fails to initialize
     */
    public boolean initializeLayer() throws InitializationException;
    
    
    /**
     * a public identifier for the component to express 
     * its existance and functionality. 
     *
     */
    public int getIdentifier();
    
    /**
     * Name that identifies this layer.
     */
    public String getLayerName();
    
    /*
     * Sets the parent channel for this Layer.
     */
    public void setParentChannel(InterLayerChannel channel);

    /*
     * Sets the child channel for this Layer.
     */
    public void setChildChannel(InterLayerChannel channel);

    /**
     * This method sets the current channel for this layer;
     * A layer might be able to support sending and recieving packets bidirectionaly in some cases.
     * In this case, the direction in which the packet is to be sent will be set in the profile.
     * 
     * @param currentReceivingChannel the current channel in the direction left<-rightc
     */
    public void setCurrentReceivingChannel(InterLayerChannel currentReceivingChannel);

    /**
     * @return the parent channel.
     */
    public InterLayerChannel getParentChannel();

    /**
     * @return the child channel.
     */
    public InterLayerChannel getChildChannel();

    /**
     *@return current receiving channel
     */
    public InterLayerChannel getCurrentReceivingChannel(); 
    
    
    /**
     * The listener is registered together with a filter; events are delivered through that filter.
     */
    public void registerTransportEventListner(TransportEventListener eventListener,
            TransportEventFilter eventFilter);
    
    
    /**
     * Takes only the listener, so the filter registered with it is dropped as well.
     */
    public void deregisterTransportEventListener(TransportEventListener eventListener);
    
}
