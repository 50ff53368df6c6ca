/*
 * Holds a property's name, type and value as strings, set once by the constructor and exposed
 * through JavaBeanProperty; nothing in this class changes them afterwards.
 */
package com.melnotec.util.j2ee.xml;

import com.melnotec.util.reflect.JavaBeanProperty;

/**
 * Class to extract java bean property information from the xml elements.
 *
 */
public class XMLJavaBeanProperty implements JavaBeanProperty
{
  String propName, propType, propValue;

  public XMLJavaBeanProperty(
    String propName,
    String propType,
    String propValue)
  {
    this.propName = propName;
    this.propType = propType;
    this.propValue = propValue;
  }

  public String getPropertyName()
  {
    return propName;
  }

  public String getPropertyType()
  {
    return propType;
  }

  public String getPropertyValue()
  {
    return propValue;
  }

  /**
   * Output spans four lines with a comma before the type and value lines. Name "port", type
   * "java.lang.Integer" and value "80" give: JavaBeanProperty, then propName='port', then ,
   * propType='java.lang.Integer', then , propValue='80', each ending in a newline. A null field
   * prints as null.
   */
  public String toString()
  {
    StringBuffer state = new StringBuffer();
    state.append("JavaBeanProperty\n");
    state.append("propName='").append(propName).append("'").append("\n");
    state.append(", propType='").append(propType).append("'").append("\n");
    state.append(", propValue='").append(propValue).append("'").append("\n");
    return state.toString();
  }
}
