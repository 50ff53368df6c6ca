package com.melnotec.naming.cluster.wrappers;

import com.melnotec.util.naming.StubWrapper;

import java.lang.reflect.Method;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Hashtable;

import javax.security.auth.Subject;

/**
 * AbstractStubWrapper wraps the static stub.It is a static stub wrapper that
 * wraps the static stub and provides fail over facility.
 * 
 */

public abstract class AbstractStubWrapper implements StubWrapper {

  protected String jndiName;

  protected String ip;

  protected Subject lookupSubject;

  /**
   * The caller's Hashtable is stored as is, so later changes to it by the caller show up in
   * failover lookups.
   */
  protected Hashtable icProps;

  public AbstractStubWrapper() {
  }

  /**
   * method for setting the jndi name.
   * 
   * @param jndiName
   *          jndi name to set.
   */
  public void setJndiName(String jndiName) {
    this.jndiName = jndiName;
  }

  /**
   * method for getting the jndi name.
   * 
   * @return the jndi name.
   */
  public String getJndiName() {
    return this.jndiName;
  }

  /**
   * method for setting the ip of the web server or the naming server for the
   * stub.
   * 
   * @param ip
   *          The ip to set.
   */
  public void setIp(String ip) {
    this.ip = ip;
  }

  /**
   * method for getting the ip of the web server or the naming server for the
   * stub.
   * 
   * @return The ip of the web server or the naming server to be set for the
   *         server.
   */
  public String getIp() {
    return this.ip;
  }

  /**
   * method for setting the user who performed the lookup.
   * 
   * @param lookupSubject
   *          The lookupSubject to set.
   */
  public void setLookupSubject(Subject lookupSubject) {
    this.lookupSubject = lookupSubject;
  }

  /**
   * method for getting the user who performed the lookup.
   * 
   * @return Returns the lookupSubject.
   */
  public Subject getLookupSubject() {
    return this.lookupSubject;
  }

  /**
   * method for setting the initial context properties for the initial context
   * during the fail over.
   * 
   * @param icProps
   */
  public void setICProperties(Hashtable icProps) {
    this.icProps = icProps;
  }

  /**
   * getter method for getting the initial context properties used(passed) while
   * doing a lookup.
   * 
   * @return the initial context properties passed while doing a lookup on the
   *         jndi tree.
   */
  public Hashtable getIcProps() {
    return this.icProps;
  }
  /**
   * method for checking if the invoked interface method is a stub wrapper
   * method.
   * 
   * @param meth
   *          interface method that is being called.
   * @return true if the invoked interface method is a stubwrapper method.
   */

  public boolean isStubWrapperMethod(Method meth) {
	// Methods declared on StubWrapper or any subtype of it run on the wrapper itself. All others,
	// including those declared on Object such as equals or toString, go to the stub.
	Class declaringClass = meth.getDeclaringClass();
	if (StubWrapper.class
			.isAssignableFrom(declaringClass)) {
      return true;
    }
    return false;
  }

  /**
   * method to be overridden by specific naming stub wrapper type such as home
   * wrapper,remoteobject/bussiness interface wrapper,entity remote object
   * wrapper
   */
  public abstract Remote getStub();

  // when setting stub for a new wrapper
  public abstract void setStub(Remote stub) throws RemoteException;

  private static final long serialVersionUID = 2330253771655910499L;
}
