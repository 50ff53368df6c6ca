/*
 * Serializable, read-only holder for one resource environment entry. Description, name, type and
 * JNDI name are fixed by the constructor and only returned by getters, with no checks, so a null
 * argument comes back as null.
 */
package com.melnotec.services.admin.util;

import java.io.Serializable;

/** This class holds the information of resource environment entries
 */
public class ResourceEnvEntry implements Serializable{
  
  private String description;
  
  private String name;
  
  private String type;
  
  private String jndiName;
  
  public ResourceEnvEntry(String desp , String name , String type , String jndiName) {
    this.description = desp;
    this.name = name;
    this.type = type;
    this.jndiName = jndiName;
  }
  
  public String getDescription() {
    return this.description;
  }
  
  public String getName() {
    return this.name;
  }
  
  public String getType() {
    
    return this.type;
  }
  
  public String getJNDIName() {
    return this.jndiName;
  }

}
