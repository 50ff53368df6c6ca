package com.melnotec.transport.common;

import com.melnotec.services.framework.exception.ServiceUnavailableException;
import com.melnotec.services.transport.exception.InitializationException;
import com.melnotec.services.transport.exception.NameAlreadyExistsException;
import com.melnotec.services.transport.spi.InterLayerChannel;
import com.melnotec.services.transport.spi.Layer;
import com.melnotec.services.transport.spi.ServiceRequest;
import com.melnotec.services.transport.spi.ServiceRequestHandler;
import com.melnotec.services.transport.spi.ServiceResponse;
import com.melnotec.services.transport.spi.TransportEvent;
import com.melnotec.services.transport.spi.TransportEventFilter;
import com.melnotec.services.transport.spi.TransportEventListener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * 
 * This is the abstract implementation of the {@link Layer}. All the
 * functionalitities of the {@link Layer} is implemented here.The Actual Layer
 * will extend from the <I>AbstractLayer</I> or it can implement all the
 * methods on its own <BR>
 * 
 * @see Layer
 * @see com.melnotec.services.transport.spi.TransportEvent
 * @see com.melnotec.services.transport.spi.TransportEventListener
 * @see com.melnotec.services.transport.spi.ServiceRequestHandler
 */
public abstract class AbstractLayer extends
		TransportEventBroadCasterSupport implements Layer,
		TransportEventListener {

	protected InterLayerChannel parentChannel;
	protected InterLayerChannel childChannel;
	protected InterLayerChannel currentReceivingChannel;
	protected List handlerServiceRequestList = new LinkedList();

	/**
	 * This can be overriden by the Layerimplementation.
	 */
	public boolean initializeLayer() throws InitializationException {
		try {
			LayerManager.getLayerManager().registerLayer(getLayerName(), this);
		} catch (NameAlreadyExistsException e) {
			throw new InitializationException("");
		}
		return true;
	}

	public void setParentChannel(InterLayerChannel channel) {
		parentChannel = channel;
	}

	public void setChildChannel(InterLayerChannel channel) {
		childChannel = channel;
	}

	public void setCurrentReceivingChannel(InterLayerChannel channel) {
		currentReceivingChannel = channel;
	}

	public InterLayerChannel getParentChannel() {
		return parentChannel;
	}

	public InterLayerChannel getChildChannel() {
		return childChannel;
	}

	public InterLayerChannel getCurrentReceivingChannel() {
		return currentReceivingChannel;
	}

	public void registerTransportEventListner(TransportEventListener listener,
			TransportEventFilter filter) {
		addEventListener(listener, filter);
	}

	public void deregisterTransportEventListener(TransportEventListener listener) {
		removeEventListener(listener);
	}

	public String getServiceProviderName() {
		return getLayerName();
	}

	public void registerServiceRequestHandler(ServiceRequestHandler handler) {
		if (handler == null) {
			return;
		}

		synchronized (handlerServiceRequestList) {
			handlerServiceRequestList.add(handler);
		}
	}

	public void deregisterServiceRequestHandler(ServiceRequestHandler handler) {
		synchronized (handlerServiceRequestList) {
			handlerServiceRequestList.remove(handler);
		}
	}

	/**
	 * @return the services provided by all registered handlers.
	 */
	public List getProvidedServicesList() {
		synchronized (handlerServiceRequestList) {
			Iterator iterator = handlerServiceRequestList.iterator();
			List list = new ArrayList();

			while (iterator.hasNext()) {
				ServiceRequestHandler handler = (ServiceRequestHandler) iterator
						.next();
				list.addAll(handler.getProvidedServicesList());
			}

			return list;
		}
	}

	/**
	 * Whether there is any ServiceRequestHandler which can accept the request.
	 */
	public boolean accept(ServiceRequest request) {
		return getHandlerForRequest(request) != null;
	}

	/**
	 * Only one request handler would handle the request and the response
	 * returned by that request handler is passed back to the requester. If
	 * multiple handlers handles, need to look at combining multiple responses.
	 */
	public ServiceResponse executeServiceRequest(ServiceRequest request) {
		ServiceRequestHandler handler = getHandlerForRequest(request);

		if (handler == null) {
			if (accept(request)) {
				return null;
			} else {
				throw new ServiceUnavailableException(new StringBuffer()
						.append("This layer is not capable of handling this request.Layer[")
						.append(this).append("]").append("Request[").append(
								request).append("]").toString());
			}
		}

		return handler.processServiceRequest(request);
	}

	public void handleEvent(TransportEvent event) {
		event.setLastSourceIdentification(getLayerName());
		sendEvent(event);
	}

	/**
	 * This obtains the first handler which is able to handle this request. But
	 * on the other hand there can be more than one handler which can handle the
	 * same request. Have to think of combining the responses of all handlers.
	 */
	protected ServiceRequestHandler getHandlerForRequest(ServiceRequest request) {
		synchronized (handlerServiceRequestList) {
			Iterator iterator = handlerServiceRequestList.iterator();

			while (iterator.hasNext()) {
				ServiceRequestHandler handler = (ServiceRequestHandler) iterator
						.next();

				if (handler.accept(request)) {
					return handler;
				}
			}

			return null;
		}
	}

	/**
	 * @return the toString of the List of services provided by the handlers.
	 */
	public String toString() {
		return getProvidedServicesList().toString();
	}

	public abstract String getLayerName();

	public abstract int getIdentifier();
}
