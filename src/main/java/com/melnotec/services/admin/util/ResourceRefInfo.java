package com.melnotec.services.admin.util;

import java.io.Serializable;

/** This class holds the information of a resource reference of a component: the name it is
 * referred by, the resource type, who signs on to it and the JNDI name it is mapped to.
 */
public class ResourceRefInfo implements Serializable {

  private String name;

  private String type;

  private String auth;

  private String jndiName;

  public ResourceRefInfo(String name, String type, String auth, String jndiName) {
    this.name = name;
    this.type = type;
    this.auth = auth;
    this.jndiName = jndiName;
  }

  public String getName() {
    return this.name;
  }

  public String getType() {
    return this.type;
  }

  public String getAuth() {
    return this.auth;
  }

  public String getJNDIName() {
    return this.jndiName;
  }

}
