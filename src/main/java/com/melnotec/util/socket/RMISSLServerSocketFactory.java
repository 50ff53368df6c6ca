/*
 * Provides an RMI server socket factory that hands socket creation to a delegate factory loaded by
 * class name, then sets the client-authentication demand on the socket it returns. setOptions must
 * run before createServerSocket, which otherwise throws IOException, and setPort supplies the port
 * actually used. Delegate, port, client-auth flag and hash value are static, so every instance
 * shares them, and getRMISSLServerSocketFactory hands out one lazily created instance. Equality
 * rests on the stored hash value, which serialization writes out and reads back into the shared
 * field.
 */
package com.melnotec.util.socket;

import com.melnotec.util.logging.Tracer;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.net.ServerSocket;
import java.rmi.server.RMIServerSocketFactory;
import java.util.Map;

import javax.net.ssl.SSLServerSocket;

public class RMISSLServerSocketFactory implements  RMIServerSocketFactory, Serializable {

  /**
   * The version the serialization runtime computed for this class before its static
   * class-lookup helper went, so instances written by earlier builds still read back.
   */
  private static final long serialVersionUID = 3943636270420300929L;
  private static RMIServerSocketFactory delegate;
  private static Tracer log = Tracer.getLogger(RMISSLServerSocketFactory.class.getName());
  private static int serverport = 0;
  private static RMISSLServerSocketFactory instance = null;
  private static boolean needClientAuth = false;
  /**
   * getClass on a class literal yields java.lang.Class, so this is the hash of that class's name.
   */
  private static int hashCode = RMISSLServerSocketFactory.class.getClass().getName().hashCode();

  private RMISSLServerSocketFactory() {
  }
  
  public static RMISSLServerSocketFactory
    getRMISSLServerSocketFactory() {
    if (instance == null) {
      synchronized(RMISSLServerSocketFactory.class) {
        // Checked again inside the lock so two threads that both passed the first test create only
        // one instance.
        if (instance == null) {
          instance = new RMISSLServerSocketFactory();
        }
      }
    }
    return instance;
  }

  public static void setPort(int port) {
    serverport = port;
  }

  public static void setOptions(String sslServerSocketFactory, Map options) throws Exception{
    
    // Only a case-insensitive "true" enables client authentication; a missing key gives null and
    // leaves it off, while a non-String value throws ClassCastException.
    needClientAuth = "true".equalsIgnoreCase((String) options.get("needMutualAuthentication"));
    
    Object[] args = new Object[]{options};
    
    Class[] argsClass = new Class[]{Map.class};

    // The named class must implement RMIServerSocketFactory and have a public constructor taking a
    // Map; lookup or construction failures propagate to the caller.
    delegate = (RMIServerSocketFactory) Class.forName(sslServerSocketFactory).getConstructor(argsClass).newInstance(args);
  }
  
  // The requested port is ignored; the port configured through setPort is used.
  public ServerSocket createServerSocket(int port)
    throws IOException {
    if (delegate == null)
      throw new IOException("Secure Socket Factory not initialized.");
    
    // The delegate must return SSLServerSocket instances, or the cast below throws
    // ClassCastException.
    ServerSocket sslsocket = delegate.createServerSocket(serverport);
    ((SSLServerSocket)sslsocket).setNeedClientAuth(needClientAuth);    
    
    return sslsocket;
  }
  
  private void writeObject(ObjectOutputStream out) throws IOException {
    // The hash is written before the default fields, and readObject must read it back in the same
    // order.
    out.writeInt(hashCode());
    out.defaultWriteObject();
  }

  private void readObject(ObjectInputStream in)
    throws IOException, ClassNotFoundException {
    hashCode = in.readInt();
    in.defaultReadObject();
  }
  
  public int hashCode() {
    return hashCode;
  }

  public boolean equals(Object obj) {
    if (obj instanceof RMISSLServerSocketFactory && obj.hashCode() == hashCode()) {
      return true;
    }
    return false;
  }
}
