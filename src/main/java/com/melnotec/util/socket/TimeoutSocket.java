/*
 * Exposes Socket's protected constructor so a socket can be built around a supplied SocketImpl.
 */
package com.melnotec.util.socket;

import java.io.IOException;
import java.net.Socket;
import java.net.SocketImpl;

public class TimeoutSocket extends Socket {

  public TimeoutSocket(SocketImpl socketImpl) throws IOException {
    super(socketImpl);
  }

}
