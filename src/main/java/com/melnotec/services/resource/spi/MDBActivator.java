/*
 * Starts and stops a message-driven bean's endpoint from its endpoint info, reporting failures as
 * ResourceException.
 */
package com.melnotec.services.resource.spi;

import com.melnotec.services.resource.ResourceException;

public interface MDBActivator {
    public void activateMDB(MDBEndpointInfo mdbEndpointInfo)
            throws ResourceException;

    public void deActivateMDB(MDBEndpointInfo mdbEndpointInfo)
            throws ResourceException;
}
