/*
 * Event telling listeners that a bound list crossed its alert or maximum size; severity is
 * SEVERITY_ALERT or SEVERITY_CRITICAL, and toString shows only the source.
 */
package com.melnotec.util.collections;

import java.util.EventObject;

public class BoundaryEvent extends EventObject{

	public static final int SEVERITY_ALERT = 1;
	public static final int SEVERITY_CRITICAL = 2;
	
	Object source = null;
	/**
	 * The constructor always overwrites this, so the initial value is only a default.
	 */
	int severityLevel = SEVERITY_ALERT;
	
	public BoundaryEvent(Object source, int severityLevel) {
		super(source);		
		this.source = source;
		this.severityLevel = severityLevel;
	}
	
	public Object getSource(){
		return source;
	}
			
	public int getSeverityLevel(){
		return severityLevel;
	}
		
	public String toString(){
		StringBuffer temp = new StringBuffer();
		temp.append("Boundary Event at ");
		temp.append(source);
		return temp.toString();
	}


}
