package com.melnotec.services.resource;

import java.io.Serializable;

/**
 * One driver or data source property: its name, the java type of its setter and its value as a
 * string.
 */
public class DataSourceProperty implements Serializable {

    private String propertyName;
    private String propertyType;
    private String propertyValue;

    public DataSourceProperty(String propertyName, String propertyType, String propertyValue) {
        this.propertyName = propertyName;
        this.propertyType = propertyType;
        this.propertyValue = propertyValue;
    }

    public String getPropertyName() {
        return propertyName;
    }

    public String getPropertyType() {
        return propertyType;
    }

    public String getPropertyValue() {
        return propertyValue;
    }

    public String toString() {
        return propertyName + "(" + propertyType + ")=" + propertyValue;
    }
}
