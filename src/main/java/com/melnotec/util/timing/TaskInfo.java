/*
 * Pairs a TimingLocation with a component name and an optional method name; type and description
 * come from the location.
 */
package com.melnotec.util.timing;

/**
 * This class provides the details of a particular task like type, component
 * name, method name and description.
 */

public class TaskInfo {
	private TimingLocation tl;
	private String componentName;
	private String methodName;

	// package access.
	TaskInfo(TimingLocation tl, String componentName) {
		this.tl = tl;
		this.componentName = componentName;
	}

	TaskInfo(TimingLocation tl, String componentName, String methodName) {
		this.tl = tl;
		this.componentName = componentName;
		this.methodName = methodName;
	}

	public TimingLocation getTimingLocation() {
		return tl;
	}


	public String getType() {
		return tl.getType();
	}


	public String getComponentName() {
		return componentName;
	}


	public String getMethodName() {
		// Without an explicit method name, as with the two-argument constructor, the location's
		// key is returned instead.
		return (methodName != null) ? methodName : tl.getKey();
	}

	public String getDescription() {
		return tl.getDescription();
	}

	/**
	 * Built from the getters, so the method name shown already includes the location key fallback.
	 */
	public String toString() {
		StringBuffer buf = new StringBuffer("type: ");
		buf.append(getType()).append("  ");
		buf.append("componentName: ").append(getComponentName()).append("  ");
		buf.append("methodName: ").append(getMethodName());
		return buf.toString();
	}
}
