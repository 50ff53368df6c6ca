/*
 * Empty interface with no members, so implementing it adds no methods.
 */
package com.melnotec.services.framework;

public interface ClassLoaderManager {

}
