/*
 * Checks that re-registering a transport manager under a name needs the key returned when it was
 * registered. A freshly made SecureKey is refused with InsufficientPermissionException. A
 * successful re-registration hands out a new key: only that key retrieves the manager afterwards,
 * and the old key gets null.
 */
package com.melnotec.transport.common;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import com.melnotec.services.transport.exception.InsufficientPermissionException;
import com.melnotec.services.transport.spi.TransportManager;
import com.melnotec.transport.tcp.TCPTransportManager;

import org.junit.Test;

public class TransportManagerFactoryTest {

  @Test
  public void reregisterNeedsTheKeyAndHandsOutANewOne() throws Exception {
    TransportManagerFactory factory = new TransportManagerFactory();
    TransportManager manager = TCPTransportManager.getTransportManager();
    SecureKey key = factory.registerTransportManager("ReregisterTest", manager);
    try {
      factory.reregisterTransportManager("ReregisterTest", manager, new SecureKey());
      fail("re-registered without the key");
    } catch (InsufficientPermissionException e) {
      // expected
    }
    SecureKey newKey = factory.reregisterTransportManager("ReregisterTest", manager, key);
    assertNotNull(newKey);
    assertNull(factory.getTransportManager("ReregisterTest", key));
    assertSame(manager, factory.getTransportManager("ReregisterTest", newKey));
  }
}
