package com.melnotec.services.transport.spi;

import java.rmi.Remote;

/**
 * A publicInterface to be extended by all the publicInterfaces 
 * that are supposed to be exposed for RMI
 * 
 *
 */

public interface Exportable extends Remote {

}
