/*
 * Holds one authentication mechanism's type, description and credential interface name, all set
 * once by the constructor and only read back through getters, since there are no setters;
 * instances can be serialized.
 */
package com.melnotec.services.resource;

import java.io.Serializable;

public class AuthMechanismInfo implements Serializable {
  private String type;
  private String description;
  private String credentialInterface;

  public AuthMechanismInfo(String type, String description,
                                 String iface) {
    this.type = type;
    this.description = description;
    this.credentialInterface = iface;
  }

  public String getAuthMechanismType() {
    return type;
  }

  public String getDescription() {
    return description;
  }

  public String getCredentialInterface() {
    return credentialInterface;
  }
}
