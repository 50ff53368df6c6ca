/*
 * Serializable record of one MBean operation call: target id, operation name, arguments and
 * signature. GenericClusterNotificationListener sends it as a BaseNotification's user data, and
 * each receiving node replays it through ClusterableMBean.notifyClusterCall; the arrays are stored
 * and returned as given, not copied.
 */
package com.melnotec.services.cluster.spi.helper;

/**
 * 
 * Wrapper class used for exchanging Clusterable method details using cluster
 * notification.
 * 
 *  
 */
class ClusterInvocationWrapper implements java.io.Serializable {
  
  private java.io.Serializable myId;
  
  private String myMethodName;
  
  private Object[] myArguments;
  
  private String[] mySignaturue;
  
  public ClusterInvocationWrapper(java.io.Serializable id, String methodName,
      Object[] arguments, String[] signaturue) {
    super();
    myId = id;
    myMethodName = methodName;
    myArguments = arguments;
    mySignaturue = signaturue;
  }
  
  public java.io.Serializable getId() {
    return myId;
  }
  
  public String getMethodName() {
    return myMethodName;
  }
  
  public Object[] getArguments() {
    return myArguments;
  }
  
  public String[] getSignaturue() {
    return mySignaturue;
  }
}
