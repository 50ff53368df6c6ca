/*
 * Callback for key store changes; keyStoreChanged receives a store type such as SERVER_STORE or
 * TRUSTED_CA_STORE, which reuse KeyStoreStreamProvider's codes.
 */
package com.melnotec.services.security.spi;

import com.melnotec.util.security.KeyStoreStreamProvider;

/**
 * Listens for key store changes
 */
public interface KeyStoreChangeListener {

   public static final int SERVER_STORE = KeyStoreStreamProvider.SERVER_CERTS;
   public static final int TRUSTED_CA_STORE = KeyStoreStreamProvider.TRUSTED_CA_CERTS;

   public void keyStoreChanged(int type);

}
