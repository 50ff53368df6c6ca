package com.melnotec.services;

import java.io.Serializable;

/**
 * ServiceDataObject is the base interface used for passing any data to any melnotec-kernel service API.
 * Since all service types need not have any other methods that it is planned to add more here.
 * This will necessarily enable API level compile time checks on service data types passed.
 * In case of any other kind of data has to be passed to kernel services use this empty interface.
 *   For example MBean uses ServiceDataObject type interface to pass any kind of ValueObject as an attribute
 *   provided it should implement the ServiceDataObject type interface.
 */
public interface ServiceDataObject extends Serializable {
}
