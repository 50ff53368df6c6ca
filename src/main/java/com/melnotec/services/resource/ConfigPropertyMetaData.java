/*
 * Read-only, serializable description of one configuration property: a name, a type, a description
 * and a value string, all fixed by the constructor because there are no setters.
 */
package com.melnotec.services.resource;

import java.io.Serializable;

public class ConfigPropertyMetaData implements Serializable {
  private String name;
  private String type;
  private String description;
  private String optionalValue;

  /**
   * The fourth argument is what getOptionalValue returns; null arguments are stored as given.
   */
  public ConfigPropertyMetaData(String name, String type, String description,
                               String value) {
    this.name = name;
    this.type = type;
    this.description = description;
    this.optionalValue = value;
  }

  public String getName() {
    return name;
  }

  public String getType() {
    return type;
  }

  public String getDescription() {
    return description;
  }

  public String getOptionalValue() {
    return optionalValue;
  }
}
