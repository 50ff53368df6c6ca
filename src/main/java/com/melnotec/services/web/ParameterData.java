package com.melnotec.services.web;

import java.io.Serializable;
import java.util.List;

public class ParameterData implements Serializable {

	String name ;

	/**
	 * value is a List, so one parameter can carry several values; toString prints it through the
	 * list's own toString.
	 */
	List value ;

	/**
	 * exists is a free string; no check here limits it to any set of values.
	 */
	String exists ;

	boolean includeInKey ;

	String parameterType ;

	/**
	 * Argument order is name, value, exists, includeInKey, type. The fields are package-private
	 * and can also be set directly within this package.
	 */
	public ParameterData (String name ,
			List value ,
			String exists,
			boolean includeInKey,
			String parameterType ) {

		this.name = name ;
		this.value = value ;
		this.exists = exists ;
		this.includeInKey = includeInKey ;
		this.parameterType = parameterType ;
	}

	/**
	 * Prints the type first, unlike the constructor order; every field appears, and nulls print as
	 * "null".
	 */
	public String toString() {
		StringBuffer strBuf = new StringBuffer() ;
		strBuf.append("{com.melnotec.services.web.ParameterData : ") ;
		strBuf.append("Parameter Type :") ;
		strBuf.append(parameterType) ;
		strBuf.append(", ").append("Parameter Name:") ;
		strBuf.append(name) ;
		strBuf.append(", ").append("Parameter Value:") ;
		strBuf.append(value).append(", ") ;
		strBuf.append("Parameter Exists:").append(exists) ;
		strBuf.append(", ").append("Parameter Include As Key :") ;
		strBuf.append(includeInKey).append("}") ;
		return strBuf.toString() ;
	}
	/**
	 * @return Returns the exists.
	 */
	public String getExists() {
		return exists ;
	}

	/**
	 * @param exists The exists to set.
	 */
	public void setExists(String exists) {
		this.exists = exists ;
	}

	/**
	 * @return Returns the includeInKey.
	 */
	public boolean isIncludeInKey() {
		return includeInKey ;
	}

	/**
	 * @param includeInKey The includeInKey to set.
	 */
	public void setIncludeInKey(boolean includeInKey) {
		this.includeInKey = includeInKey ;
	}

	/**
	 * @return Returns the name.
	 */
	public String getName() {
		return name ;
	}

	/**
	 * @param name The name to set.
	 */
	public void setName(String name) {
		this.name = name ;
	}

	/**
	 * @return Returns the value.
	 */
	public List getValue() {
		return value ;
	}

	/**
	 * @param value The value to set.
	 */
	public void setValue(List value) {
		this.value = value ;
	}

    /**
     * @return Returns the parameterType.
     */
    public String getParameterType() {
        return parameterType;
    }
    /**
     * @param parameterType The parameterType to set.
     */
    public void setParameterType(String parameterType) {
        this.parameterType = parameterType;
    }
}
