package com.melnotec.services.admin.util;

import java.io.Serializable;

/* This class represents the Role Reference
 */
public class SecurityRoleRef implements Serializable {
  
  private String description;
  private String roleName;
  private String role;
  
  public SecurityRoleRef(String description, String roleName, String role) {
    this.description = description;
    this.roleName = roleName;
    this.role = role;
  }
  /**
   * @return Description of the security role reference
   */
  public String getDescription() {
    return description;
  }
  /**
   * @return role reference name
   */
  public String getRoleName() {
    return roleName;
  }
  /**
   * @return Identity role mbean
   */
  public String getRoleMBean() {
    return role;
  }
}
