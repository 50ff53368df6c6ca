/*
 * Holds the single TCP transport layer. As the class loads, it registers the TCP transport manager
 * under the name TCPTransportManager, gives the manager this layer and subscribes the layer to the
 * manager's transport events. A failed registration is only logged, so the rest of the wiring
 * still runs.
 */
package com.melnotec.transport.tcp;

import com.melnotec.services.transport.exception.InsufficientPermissionException;
import com.melnotec.transport.common.AbstractLayer;
import com.melnotec.transport.common.RegisteredTransportMangerTypes;
import com.melnotec.transport.common.SecureKey;
import com.melnotec.util.common.Debug;

/**
 * <code>TCPTransportLayer</code> is the Transport layer implementation for the
 * TCP transport. This is also the singleton.
 *
 */
public class TCPTransportLayer extends AbstractLayer {

    private static SecureKey secureKey;

    /**
     * Built before the static block below, since static initializers run in textual order and the
     * block passes this instance to the manager.
     */
    private static TCPTransportLayer tcpTransportLayer = new TCPTransportLayer();

    private static TCPTransportManager tcpTransportManager = TCPTransportManager
            .getTransportManager();

    static {
        try {
            RegisteredTransportMangerTypes.getRegisteredTranportManagerTypes()
                    .registerInsecure("TCPTransportManager",
                            tcpTransportManager);
        } catch (Throwable e) {
            Debug.debug(e);
        }
        tcpTransportManager.setTransportLayer(tcpTransportLayer);
        tcpTransportManager.registerTransportEventListner(tcpTransportLayer,
                null);
    }

    private TCPTransportLayer() {
    }

    public static TCPTransportLayer getTcpTransportLayer() {
        return tcpTransportLayer;
    }

    public int getIdentifier() {
        return TRANSPORT_LAYER;
    }

    public String getLayerName() {
        return "TCPTransportLayer";
    }

    /*
     * (non-Javadoc)
     * @see java.lang.Object#finalize()
     */
    public void finalize() {
        // When the layer is finalized, the manager is deregistered by its name; a permission
        // refusal is only logged.
        try {
            RegisteredTransportMangerTypes.getRegisteredTranportManagerTypes()
                    .deRegisterTansportManager(
                            tcpTransportManager.getTransportManagerName(),
                            null);
        } catch (InsufficientPermissionException e) {
            Debug.debug(e);
        }
    }
}
