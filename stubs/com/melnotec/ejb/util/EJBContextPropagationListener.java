// Stand-in for the EJB container's context propagation listener, which util.rmi loads by name on every
// RMI export. The EJB container is not part of this source tree, so there is never an EJB call context
// to carry: the listener writes and reads nothing.
package com.melnotec.ejb.util;

import com.melnotec.util.rmi.ContextPropagationListener;

import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.rmi.Remote;
import java.rmi.server.RemoteCall;

public class EJBContextPropagationListener implements ContextPropagationListener {

    public void marshalCustomCallData(ObjectOutput out) {
    }

    public void unmarshalCustomCallData(ObjectInput in) {
    }

    /** No EJB context exists, so this listener never adds data to a call. */
    public boolean handleMarshalCustomCallData() {
        return false;
    }

    public void postDispatch(Remote obj, RemoteCall call) {
    }

    public byte getHeaderMask() {
        return 4;
    }
}
