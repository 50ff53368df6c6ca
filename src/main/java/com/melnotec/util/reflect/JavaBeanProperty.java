package com.melnotec.util.reflect;

/**
 * A property of a java bean as configured for it: the name of the property, the java type of its
 * setter's parameter and the value to set, as a string.
 */
public interface JavaBeanProperty {

	public String getPropertyName();

	public String getPropertyType();

	public String getPropertyValue();
}
