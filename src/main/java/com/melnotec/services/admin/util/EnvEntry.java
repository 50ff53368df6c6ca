package com.melnotec.services.admin.util;

import java.io.Serializable;

/** This class holds the information of an environment entry of a component: its name, its java
 * type and its value.
 */
public class EnvEntry implements com.melnotec.util.j2ee.xml.EnvEntry, Serializable {

  private String name;

  private String type;

  private String value;

  public EnvEntry(String name, String type, String value) {
    this.name = name;
    this.type = type;
    this.value = value;
  }

  public String getEnvEntryName() {
    return this.name;
  }

  public String getEnvEntryType() {
    return this.type;
  }

  public String getValue() {
    return this.value;
  }

}
