/*
 * Callback given the thrown error, the listener method and the bean instance; it may rethrow.
 */
package com.melnotec.services.resource.spi;

import java.lang.reflect.Method;

public interface MDBExceptionHandler {
	public void handleMDBException(Throwable error, Method onMessageMethod,
								Object mdbInstance) throws Exception;
}
