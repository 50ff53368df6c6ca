/*
 * Management interface for socket settings: paired getters and setters for the timeouts, TCP
 * no-delay, linger, send and receive buffer sizes and keep-alive, plus a request-dispatcher flag
 * that can only be read. It extends J2EEManagedObject, so implementers also meet that contract.
 */
package com.melnotec.services.admin.util;

import com.melnotec.services.admin.base.J2EEManagedObject;

public interface SocketPropertiesMBean extends J2EEManagedObject {

  public boolean getSocketPropertiesEnabled();
  
  public void setSocketPropertiesEnable(boolean socketPropertiesEnabled);
  
  /**
   * The default passes straight to setSocketPropertiesEnable, so implementers write only that
   * method, while getSocketPropertiesEnabled still gets a setter with a matching name.
   */
  public default void setSocketPropertiesEnabled(boolean socketPropertiesEnabled) {
    setSocketPropertiesEnable(socketPropertiesEnabled);
  }
  
  public int getServerSocketTimeout();
  
  public void setServerSocketTimeout(int serverSocketTimeout);
  
  public boolean isTCPNoDelay();
  
  public void setTCPNoDelay(boolean tcpNoDelay);
  
  public int getSocketTimeout();

  public void setSocketTimeout(int socketTimeout) ;
  
  public boolean isSOLingers();
  
  public void setSOLingers(boolean soLingers);
  
  public int getSendBufferSize();
  
  public void setSendBufferSize(int sendBufferSize);
  
  public int getRecvBufferSize();
  
  public void setRecvBufferSize(int recvBufferSize);
  
  public boolean getConnectionKeepAlive();

  public void setConnectionKeepAlive(boolean connectionKeepAlive);
  
  public int getKeepAliveTimeOut();
  
  public void setKeepAliveTimeOut(int keepAliveTimeout);
  
  public boolean isRequestDispatcherEnabled();
  
}
