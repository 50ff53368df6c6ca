package com.melnotec.services.admin.util;

/* This class represents the security identity of a bean instance. It holds
 * 1) Description about current run as.
 * 2) if identity performs run as operation or not, if identity performs run as operation 
 *    then it also returns the role of identity.
 */
public class SecurityIdentity {
  
  private String description;
  
  private boolean isRunAS;
  
  private String runAsRole;
  
  /**
   * runAsRole is stored as given whatever isRunAS is, and runAsRole() returns it without checking
   * isRunAS.
   */
  public SecurityIdentity(String description, boolean isRunAS, String runAsRole) {
    super();
    this.description = description;
    this.isRunAS = isRunAS;
    this.runAsRole = runAsRole;
  }
  
  /**
   * @return Description of the security
   */
  public String getDescription() {
    return description;
  }
  
  /**
   * @return a boolean value to indication whether run as is performed or not
   */
  public boolean isRunAS() {
    return isRunAS;
  }
  
  /**
   * @return the role of current bean
   */
  public String runAsRole() {
    return runAsRole;
  }
}
