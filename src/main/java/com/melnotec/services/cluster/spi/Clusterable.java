package com.melnotec.services.cluster.spi;

import java.rmi.Remote;

/**
 * Marker interface for remote objects that take part in the cluster.
 */

public interface Clusterable extends Remote {

}
