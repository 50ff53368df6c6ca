package com.melnotec.services.j2ee.spi;

import java.io.Serializable;

	/**
	 * Instance of this class is constructed by <code>DeployService</code> 
	 * when a request is made for the application info.
	 * Holds basic information of deployed applications.          
	 */
public class DeployedAppInfo implements Serializable{
	
	/**
	 * State codes start at 1, so the default 0 from the no-arg constructor matches none of them.
	 */
	public static final int STARTED = 1;
	public static final int STOPPED = 2;
	public static final int STOPPED_AFTER_START = 3;
	
	private String appName;
	private int type;
	private int state;
	
    public DeployedAppInfo() {        
    }
    
	public DeployedAppInfo(String appName) {
		this.appName = appName;
	}
	
	/**
	 * Constructor with required parameters
	 * @param appName
	 * @param type
	 * @param state
	 */
	public DeployedAppInfo(String appName, int type, int state) {
		this.appName = appName;
		this.type = type;
		this.state = state;		
	}
	
	/**
	 * Returns name of the application.
	 * @return String application name.
	 */
	public String getAppName() {
		return appName;
	}
	
	/**
	 * sets archive type.
	 * @param type
	 */
	public void setType(int type) {
		this.type = type;
	}
	
	/**
	 * Returns archive type.
	 * @return int type of application.
	 */
	public int getType() {
		return type;
	}
	
	/**
	 * Returns current state of the application.
	 * @return int state of the application.
	 */
	public int getState() {
		return state;
	}
	
	/**
	 * Sets current state of the application.
	 * @param state
	 */
	public void setState(int state) {
		this.state = state;
	}
	
	/**
	 * Equality uses the name only, ignoring type and state, to match hashCode.
	 */
	public boolean equals(Object o) {
		if(!(o instanceof DeployedAppInfo)) {
			return false;
		}
		DeployedAppInfo info = (DeployedAppInfo)o;
		if(appName == null ? info.appName == null : appName.equals(info.appName)) {
			return true;
		}
		return false;
	}
	
	// equality depends on the application name only
	public int hashCode() {
		// A null name hashes to 0.
		return appName == null ? 0 : appName.hashCode();
	}
    
    public String toString() {
        StringBuffer appStr = new StringBuffer();
        appStr.append("Application Name : [" + appName + " ]");
        appStr.append("Type :" + "[" + DeployedApplications.toString(this.type) + " ]");
		// Any state other than STARTED prints as Stopped, including STOPPED_AFTER_START and 0.
		if(this.state == STARTED){
            appStr.append("State :" + "[Started ]");
		} else {
            appStr.append("State :" + "[Stopped ]");
        }
        return appStr.toString();
    }
}
