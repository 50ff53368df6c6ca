/*
 * Task details whose method name is always the stored method signature, never the location key
 * fallback.
 */
package com.melnotec.util.timing;

public class EJBTaskInfo extends TaskInfo {

	String methodSignature;

	EJBTaskInfo(TimingLocation tl, String ejbName, String methodSignature) {
		super(tl, ejbName);
		this.methodSignature = methodSignature;
	}

	public String getMethodName() {
		return methodSignature;
	}

}
