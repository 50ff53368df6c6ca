/*
 * Keeps one process-wide registry of named transport layers and routes service requests and events
 * through it. Each registered layer gets the manager as its event listener, so layer events arrive
 * in handleEvent and are rebroadcast to listeners that subscribed under a layer name. Service
 * requests go to the first registered provider that accepts them, with preferred names tried
 * first. Secure registration returns a key from the registry, which reregister and deregister
 * calls pass back.
 */
package com.melnotec.transport.common;

import com.melnotec.services.framework.exception.ServiceUnavailableException;
import com.melnotec.services.transport.exception.InsufficientPermissionException;
import com.melnotec.services.transport.exception.NameAlreadyExistsException;
import com.melnotec.services.transport.spi.Layer;
import com.melnotec.services.transport.spi.ServiceProvider;
import com.melnotec.services.transport.spi.ServiceRequest;
import com.melnotec.services.transport.spi.ServiceResponse;
import com.melnotec.services.transport.spi.TransportEvent;
import com.melnotec.services.transport.spi.TransportEventFilter;
import com.melnotec.services.transport.spi.TransportEventListener;
import com.melnotec.util.messages.PLogger;

import java.util.LinkedList;
import java.util.List;

public class LayerManager extends TransportEventBroadCasterSupport implements
        TransportEventListener
{

    private static final String LAYERMANAGER = "LayerManager";

    /**
     * Eagerly created, and the private constructor makes this the only instance.
     */
    static LayerManager layerManager = new LayerManager();

    private static PLogger logger = PLogger.getLogger(LayerManager.class.getName());

    private SecureRegistry secureRegistry;

    public static LayerManager getLayerManager()
    {
        return layerManager;
    }

    private LayerManager()
    {
        secureRegistry = new SecureRegistry();
    }

    public void registerLayer(String name, Layer layer)
            throws NameAlreadyExistsException
    {
        // Registration comes first, so if the registry throws, the layer is never subscribed.
        secureRegistry.registerInsecure(name, layer);
        layer.registerTransportEventListner(this, null);
    }

    public SecureKey reregisterLayer(String name, Layer layer, SecureKey key)
            throws InsufficientPermissionException
    {
        SecureKey newKey;
        // The replacement key comes from the registry; callers keep the returned key for later
        // deregistration.
        newKey = secureRegistry.reregister(name, layer, key);
        layer.registerTransportEventListner(this, null);

        return newKey;
    }

    public SecureKey registerSecureLayer(String name, Layer layer)
            throws NameAlreadyExistsException
    {
        SecureKey key = secureRegistry.register(name, layer);
        layer.registerTransportEventListner(this, null);

        return key;
    }

    public void deregisterLayer(String name, SecureKey authKey)
            throws InsufficientPermissionException
    {
        // The layer is looked up with the caller's key and unsubscribed before its entry is
        // removed, because the lookup needs the entry to still exist.
        Layer layer = (Layer) secureRegistry.getRegisteredObject(name, authKey);
        layer.deregisterTransportEventListener(this);

        secureRegistry.deRegister(name, authKey);
    }

    public boolean isLayerRegistered(String name)
    {
        return secureRegistry.isObjectRegistered(name);
    }

    public Layer[] getAllRegisteredLayers()
    {
        List layers = new LinkedList();
        String list[] = secureRegistry.getRegisteredObjectNames();
        for (int i = 0; i < list.length; i++)
        {
            String id = list[i];

            // All lookups in this class pass a null key; names that yield no layer are skipped.
            Layer layer = (Layer) secureRegistry.getRegisteredObject(id, null);

            if (layer != null)
            {
                layers.add(layer);
            }
        }

        return (Layer[]) layers.toArray(new Layer[0]);
    }

    public void registerTransportEventListener(String layerName,
            TransportEventListener transportEventListener,
            TransportEventFilter transportEventFilter)
    {

        // A null listener, or a null or empty layer name, is ignored silently. So is an
        // unregistered layer, so listeners must subscribe after their layer is registered.
        if (transportEventListener != null && layerName != null
                && !layerName.equals(""))
        {
            if (!isLayerRegistered(layerName))
            {
                return;
            }

            // Wraps the caller's filter so that the listener only sees events whose last source is
            // this layer.
            LayerEventFilter layerEventFilter = new LayerEventFilter(layerName);

            layerEventFilter.setTransportFilter(transportEventFilter);

            addEventListener(transportEventListener, layerEventFilter);
        }
    }

    public ServiceResponse serviceRequest(ServiceRequest sReq,
            List possibleLayerNames) throws ServiceUnavailableException
    {
        String name;
        ServiceProvider layer;
        List layerNames;
        int      i;

        layerNames = possibleLayerNames;

        // the preferred layers are tried first
        for (i = 0; layerNames != null && i < layerNames.size(); i++)
        {
            // Preferred names are tried in list order, and a null list goes straight to all
            // layers. Example: with preferred list ["B"] and layers A and B both accepting, B
            // handles the request.
            name = (String) layerNames.get(i);

            layer = (ServiceProvider) secureRegistry.getRegisteredObject(name,
                    null);

            if (layer != null && layer.accept(sReq))
            {
                return layer.executeServiceRequest(sReq);
            }
        }

        // Fallback pass over every registered name; a preferred layer that declined is asked again
        // here.
        String list[] = secureRegistry.getRegisteredObjectNames();

        for (i = 0; i < list.length; i++)
        {
            name = list[i];

            layer = (ServiceProvider) secureRegistry.getRegisteredObject(name,
                    null);

            if (layer != null && layer.accept(sReq))
            {
                logger.debug("calling service provider[" + layer + "]");
                return layer.executeServiceRequest(sReq);
            }
        }

        throw new ServiceUnavailableException(
                "No Layer registered to handle the request [" + sReq
                        + "]"
                        + "Layer Manager["
                        + layerManager + "]");
        
    }

    public void handleEvent(TransportEvent event)
    {
        // Each event from a subscribed layer goes to the inherited sendEvent, where listeners
        // added with a LayerEventFilter receive it.
        sendEvent(event);
    }

    public String toString()
    {
        return secureRegistry.toString();
    }

    class LayerEventFilter implements TransportEventFilter
    {

        private TransportEventFilter transportEventFilter;

        private String layerName;

        public LayerEventFilter(String layerName)
        {
            this.layerName = layerName;
        }

        public void setTransportFilter(
                TransportEventFilter transportEventFilter)
        {
            this.transportEventFilter = transportEventFilter;
        }

        public boolean filterTransportEvent(TransportEvent transportEvent)
        {
            // The caller's filter runs first and can reject an event before the layer name is
            // checked.
            if (transportEventFilter != null
                    && !transportEventFilter.filterTransportEvent(transportEvent))
            {
                return false;
            }
            else
            {
                if (layerName.equals(transportEvent
                        .getLastSourceIdentification()))
                {
                    // On a match the event's last source is rewritten to the manager's name. The
                    // event object itself changes, so the listener, and any filter checked
                    // afterwards, sees the manager rather than the layer.
                    transportEvent.setLastSourceIdentification(LAYERMANAGER);
                    return true;
                }
                else
                {
                    return false;
                }
            }
        }
    }

}
