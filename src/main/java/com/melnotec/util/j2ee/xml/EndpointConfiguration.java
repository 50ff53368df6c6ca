/*
 * Holds one endpoint's listener type, activation spec class name, required config property names
 * and JavaBean properties. All four are fixed in the constructor and read back through getters.
 * The arrays are stored and returned as the same references, so callers share them with this
 * object.
 */
package com.melnotec.util.j2ee.xml;

import com.melnotec.util.reflect.JavaBeanProperty;

import java.util.Arrays;

public class EndpointConfiguration {

  private String listenerType;
  private String activationSpecClass;
  private String[] requiredConfigProps;
  private JavaBeanProperty[] javaBeanProperties;

  public EndpointConfiguration(String listenerType, String activationSpecClass, String[] requiredConfigProps, JavaBeanProperty[] javaBeanProperties) {
    this.listenerType = listenerType;
    this.activationSpecClass = activationSpecClass;
    this.requiredConfigProps = requiredConfigProps;
    this.javaBeanProperties = javaBeanProperties;
  }

  public String getListenerType() {
    return this.listenerType;
  }

  public String getActivationSpecClass() {
    return this.activationSpecClass;
  }

  public String[] getRequiredConfigProperties() {
    return this.requiredConfigProps;
  }

  public JavaBeanProperty[] getConfigurationProperties() {
    return this.javaBeanProperties;
  }

  /**
   * Puts each value on its own line and leaves the JavaBean properties out. A null
   * requiredConfigProps prints as null; otherwise {"a","b"} prints as length:2[a, b].
   */
  public String toString() {
    return "Endpoint Configuration Data"
        + '\n' + "listenerType='" + listenerType + '\''
        + '\n' + ", activationSpecClass='" + activationSpecClass + '\''
        + '\n' + ", requiredConfigProps=" + (requiredConfigProps == null ? null : ("length:" + requiredConfigProps.length + Arrays.asList(requiredConfigProps)))
        +'\n';
  }
}
