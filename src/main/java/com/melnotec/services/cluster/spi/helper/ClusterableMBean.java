package com.melnotec.services.cluster.spi.helper;

import com.melnotec.services.cluster.ServiceException;
import com.melnotec.services.cluster.spi.ClusterService;
import com.melnotec.util.messages.PLogger;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import javax.management.MBeanException;
import javax.management.MBeanRegistration;
import javax.management.MBeanServer;
import javax.management.NotCompliantMBeanException;
import javax.management.ObjectName;
import javax.management.ReflectionException;
import javax.management.StandardMBean;

/**
 * 
 * A wrapper that sits on top of the concrete mbean standard and also sits just
 * around the mbeanserver making it runtime interceptor which call the cluster
 * on operations that can be clustered and handles the clustering callbacks.
 * 
 * The Object instance being wrapped does not need to implement
 * Clusterable,although it is aware of Clustering, (this can mean it contains
 * callbacks in attributes).
 * 
 * <p>
 * Consider this class as a starting point. We should probably have a Aspect
 * oriented way of doing this, but for the time being - it is like isolating the
 * cluster specific logic at one place
 * 
 *  
 */
public class ClusterableMBean extends StandardMBean
  implements MBeanRegistration
{
  
    private static PLogger pLogger = PLogger.getLogger(ClusterableMBean.class.getName());

  
  /**
   * Wrapper class used to represent Method including its name & signature.
   * Useful in checking Discordant Status of a method.
   */
  private static class MethodIdentity
  {
    /**
     * Name of the method represented
     */
    private String myMethodName;
    
    /**
     * Signature of the method represented
     */
    private String[] mySignature;
    
    /**
     * Constructor
     * 
     * @param aMethodName
     *            Name of the Method
     * @param aSignature
     *            Signature of the method
     */
    MethodIdentity(String aMethodName, String[] aSignature)
    {
      myMethodName = aMethodName;
      mySignature = aSignature;
    }
    
    /**
     * Get the method's name.
     * 
     * @return Method Name
     */
    String getMethodName()
    {
      return myMethodName;
    }
    
    /**
     * Get the method's Signature.
     * 
     * @return Method Signature
     */
    String[] getSignature()
    {
      return mySignature;
    }
    
    /**
     * Only the name is hashed, so overloads share a bucket while equals still separates them by
     * signature; this keeps hashCode consistent with equals.
     */
    public int hashCode()
    {
      // use only method name for hashcode
      return myMethodName.hashCode();
    }
    
    public boolean equals(Object obj)
    {
      if (obj instanceof MethodIdentity)
      {
        MethodIdentity mid = (MethodIdentity) obj;
        
        // first match method names. and then use Arrays.equals
        if (myMethodName.equals(mid.myMethodName))
        {
          // Arrays.equals treats two null signatures as equal, but a null signature does not match
          // an empty array.
          if (Arrays.equals(mySignature, mid.mySignature))
            // they are the same
            return true;
        }
      }
      
      return false;
    }
    
    public String toString()
    {
      StringBuffer buffer = new StringBuffer();
      
      buffer.append("Method:");
      buffer.append(myMethodName);
      buffer.append(", Signature :");
      buffer.append(mySignature);
      
      return buffer.toString();
    }
  }
  
  /**
   * Shared by every ClusterableMBean built on the same ClusterService.
   */
  private GenericClusterNotificationListener myClusterNotificationListener;
  
  /**
   * Set in preRegister. It stays null until then, and registerMBean ignores a null id.
   */
  private ObjectName myId;
  
  /**
   * Receives the registration callbacks of the wrapped object.
   */
  private MBeanRegistration myRegistrationPropogatee = null;
  
  /**
   * boolean to indicate whether all methods of this implementation of
   * Clusterable MBean are by default clusterable or not.
   */
  private boolean myDefaultClusterableState = true;
  
  /**
   * Holds MethodIdentity entries, matched by both name and signature.
   */
  private Set myDiscordantMethods = new HashSet(0);
  
  public ClusterableMBean(ClusterService aClusterService,
      Object anImplementation, Class anMBeanClass)
      throws NotCompliantMBeanException
  {
    // By default, methods are clustered and registration callbacks are forwarded to the
    // implementation.
    this(aClusterService, anImplementation, anMBeanClass, true);
  }
  
  public ClusterableMBean(ClusterService aClusterService,
      Object anImplementation, Class anMBeanClass, boolean aClusterStatus)
      throws NotCompliantMBeanException
  {
    this(aClusterService, anImplementation, anMBeanClass, aClusterStatus,
        true);
  }
  
  public ClusterableMBean(ClusterService aClusterService,
      Object anImplementation, Class anMBeanClass, boolean aClusterStatus,
      boolean anRegistrationPropogateeFlag) throws NotCompliantMBeanException
  {
    super(anImplementation, anMBeanClass);
    myClusterNotificationListener = GenericClusterNotificationListener
        .getGenericClusterNotificationListener(aClusterService);
    myDefaultClusterableState = aClusterStatus;
    
    if(anRegistrationPropogateeFlag)
    {
      // check if anImplementation implements MBeanRegistration and is not the
      // same as this.
      if (this != anImplementation)
      {
        if (anImplementation instanceof MBeanRegistration)
          this.myRegistrationPropogatee = (MBeanRegistration) anImplementation;
      }      
    }
  }
  
  /**
   * Invoking Mbeans may want to use ClusterableMBean as mother class.
   */
  protected ClusterableMBean (ClusterService aClusterService, Class anMBeanClass) throws NotCompliantMBeanException
  {
    // StandardMBean then uses this instance as the implementation, so the subclass must implement
    // anMBeanClass itself.
    super(anMBeanClass);  
    myClusterNotificationListener = GenericClusterNotificationListener
        .getGenericClusterNotificationListener(aClusterService);
  }
  /**
   * Marks a method whose clusterable state is the opposite of the default.
   * 
   * @param aMethodName
   * @param aSignature
   */
  public void addDiscordantMethod(String aMethodName, String[] aSignature)
  {
    MethodIdentity mid = new MethodIdentity(aMethodName, aSignature);
    
    myDiscordantMethods.add(mid);
  }
  
  /**
   * delegate the notification to actual object.
   * 
   */
  public ObjectName preRegister(MBeanServer anMbeanServer,
      ObjectName anObjectName) throws Exception
  {
    // notify the real mbean
    if (myRegistrationPropogatee != null)
      anObjectName = myRegistrationPropogatee.preRegister(anMbeanServer,
          anObjectName);
    
    // Records the name possibly rewritten by the wrapped object. This name is the key that matches
    // cluster calls on every node, so nodes must register under the same name.
    myId = anObjectName;
    
    return anObjectName;
  }
  
  /**
   * Joins the cluster listener only here, because myId is known only after preRegister.
   */
  public void postRegister(Boolean aBool)
  {
    // notify the real mbean
    if (myRegistrationPropogatee != null)
      myRegistrationPropogatee.postRegister(aBool);
    
    // register itself.
    registerForNotification();
  }
  
  public void preDeregister() throws Exception
  {
    // notify the real mbean
    if (myRegistrationPropogatee != null)
      myRegistrationPropogatee.preDeregister();
  }
  
  /**
   * The wrapped object is told first, then the listener entry is removed, so cluster calls stop
   * reaching this MBean.
   */
  public void postDeregister()
  {
    // notify the real mbean
    if (myRegistrationPropogatee != null)
      myRegistrationPropogatee.postDeregister();
    
    // unregister itself
    unRegisterForNotification();
  }
  
  public Object invoke(String aMethodName, Object[] aParams, String[] aStringArray)
      throws MBeanException, ReflectionException
  {
    
    // Runs locally first; if the local call throws, nothing is sent to the cluster.
    Object result = thisNodeInvoke(aMethodName,aParams,aStringArray);   
    
    try
    {
      boolean clusterable = isClusterableMethod(aMethodName, aStringArray);   

            pLogger.logEvent("Clusterable state of Method {0} with signature {1} invoked on {2} is {3}", aMethodName, aStringArray, myId, new Boolean(clusterable));

      // Propagation happens after the local call has already taken effect. A ServiceException here
      // still fails the whole invoke with MBeanException.
      if (clusterable)
        myClusterNotificationListener.invokeOnCluster(myId, aMethodName,
            aParams, aStringArray);
      
      return result;
    }
    catch (ServiceException ex)
    {
      throw new MBeanException(ex);
    }
  }
  
  public void notifyClusterCall(ClusterInvocationWrapper anClusterInvocationWrapper)
      throws ReflectionException, MBeanException
  {
    // A call from another node is applied only locally and never propagated again, so it cannot
    // bounce between nodes.
    thisNodeInvoke(anClusterInvocationWrapper.getMethodName(),
        anClusterInvocationWrapper.getArguments(),
        anClusterInvocationWrapper.getSignaturue());
  }
  
  /**
   * Calls StandardMBean.invoke directly, skipping this class's invoke override and with it cluster
   * propagation.
   */
  private Object thisNodeInvoke(String aMethodName, Object[] aParams,
      String[] aStringArray) throws MBeanException, ReflectionException
  {
    return super.invoke(aMethodName, aParams, aStringArray);
  }
  
  private void registerForNotification()
  {
    myClusterNotificationListener.registerMBean(myId, this);
  }
  
  private void unRegisterForNotification()
  {
    myClusterNotificationListener.unregisterMBean(myId);
  }
  
  /**
   * Check if a method is Clusterable method or not.
   * 
   * @param aMethodName
   *            Method Name to check
   * @param aSignaturue
   *            method's signature
   * 
   * @return <b>true</b> if given method is a Clusterable method,otherwise
   *         <b>false</b>
   */
  private boolean isClusterableMethod(String aMethodName, String[] aSignaturue)
  {
    MethodIdentity mid = new MethodIdentity(aMethodName, aSignaturue);
    
    // A discordant method inverts the default: for example, default true plus a listed method
    // gives false.
    if (myDiscordantMethods.contains(mid))
      return !myDefaultClusterableState;
    
    // if default is true, then it is clustered else not
    return myDefaultClusterableState;
  }
}
