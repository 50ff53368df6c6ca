/*
 * Holds one property's metadata: its name, an optional current value, unit, description, default,
 * and whether it may be set at runtime. The seven constructors differ only in which of these they
 * fill. Anything not passed stays null, and allowSetAtRuntime stays true unless a constructor
 * takes it. No constructor sets propValue, so getPropValue returns null until setPropValue is
 * called.
 */
package com.melnotec.services.framework;

import java.io.Serializable;

public class SysPropData implements Serializable
{
    private String propName;

    private String propValue;

    private String propUnit; //represents the unit of the variable if any.

    private String description;

    private String defaultValue;

    /**
     * Starts true, so the one-, two- and three-string constructors and the four-string unit
     * constructor yield runtime-settable descriptors. No setter exists, so the flag is fixed once
     * constructed.
     */
    private boolean allowSetAtRuntime = true;

    public SysPropData(String propName)
    {
        this.propName = propName;
    }

    public SysPropData(String propName, String defaultValue)
    {
        this.propName = propName;
        this.defaultValue = defaultValue;
    }

    public SysPropData(String propName, String defaultValue,
            boolean allowSetAtRuntime)
    {
        this.propName = propName;
        this.defaultValue = defaultValue;
        this.allowSetAtRuntime = allowSetAtRuntime;
    }

    public SysPropData(String propName, String defaultValue, String description)
    {
        this.propName = propName;
        this.defaultValue = defaultValue;
        this.description = description;
    }

    public SysPropData(String propName, String defaultValue,
            String description, boolean allowSetAtRuntime)
    {
        this.propName = propName;
        this.defaultValue = defaultValue;
        this.description = description;
        this.allowSetAtRuntime = allowSetAtRuntime;
    }

    /**
     * Four strings select this overload. With a boolean fourth argument the previous constructor
     * applies instead, so the unit is recorded only through this form or the five-argument form.
     */
    public SysPropData(String propName, String defaultValue,
            String description, String propUnit)
    {
        this.propName = propName;
        this.defaultValue = defaultValue;
        this.description = description;
        this.propUnit = propUnit;
    }

    public SysPropData(String propName, String defaultValue,
            String description, String propUnit, boolean allowSetAtRuntime)
    {
        this.propName = propName;
        this.defaultValue = defaultValue;
        this.description = description;
        this.propUnit = propUnit;
        this.allowSetAtRuntime = allowSetAtRuntime;
    }

    public String getPropUnit()
    {
        return propUnit;
    }

    public void setPropUnit(String propUnit)
    {
        this.propUnit = propUnit;
    }

    public String getPropName()
    {
        return propName;
    }

    public void setPropName(String propName)
    {
        this.propName = propName;
    }

    public String getPropValue()
    {
        return propValue;
    }

    /**
     * The only way propValue becomes non-null. The default is held apart and is not copied into
     * it.
     */
    public void setPropValue(String propValue)
    {
        this.propValue = propValue;
    }

    public String getDescription() 
    {
        return description;
    }

    public void setDescription(String description) 
    {
      this.description = description;
    }
    
    public boolean isAllowSetAtRuntime()
    {
      return allowSetAtRuntime;
    }
    
    public String getDefaultValue() 
    {
      return defaultValue;
    }

    public void setDefaultValue(String defaultValue)
    {
      this.defaultValue = defaultValue;
    }    
}
