/*
 * Cuts a message into fragments of 4 bytes and reassembles it. The 39-byte text gives 10
 * fragments, nine full ones and a last one of 3 bytes, and the reassembled buffer must equal the
 * original bytes.
 */
package com.melnotec.transport.common;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.melnotec.services.transport.spi.Fragment;

import org.junit.Test;

public class TransportUtilTest {

  @Test
  public void aFragmentedMessageIsReassembledToItsBytes() {
    byte[] bytes = "a message cut into pieces of four bytes".getBytes();
    Fragment[] fragments = TransportUtil.fragmentMessage(new DefaultMessage(bytes), 4);
    assertEquals(10, fragments.length);
    assertArrayEquals(bytes, TransportUtil.defragmentMessage(fragments).getBuffer());
  }
}
