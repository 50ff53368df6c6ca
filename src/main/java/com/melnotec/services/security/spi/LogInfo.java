/*
 * Holds the client ip, application name and other text for one log entry, either parsed from one
 * string or given as three parts; unset parts keep "unknown" or an empty string.
 */
package com.melnotec.services.security.spi;

public class LogInfo {

	private String ip = "unknown";
	private String appName = "unknown";
	private String otherInfo = "";

	public LogInfo(String info) {

		// an "ip/info" value is split into its ip and info parts
		otherInfo = info == null ? "" : info;
		int slash = otherInfo.indexOf("/");
		if ( slash != -1 ) {
			ip = otherInfo.substring(0, slash);
			otherInfo = otherInfo.substring(slash + 1);
		}
	}

	public LogInfo(String ip, String appName, String otherInfo) {

		// ip is stored as given, so a null replaces the "unknown" default.
		this.ip = ip;
		if ( appName != null && appName.length() != 0 ) {
			this.appName = appName;
		}
		if ( otherInfo != null ) {
			this.otherInfo = otherInfo;
		}
	}

	public String getIp() {

		return ip;
	}
	
	public String getAppName() {
		
		return appName;
	}

	public String getInfo() {

		return otherInfo;
	}

	public void setOtherInfo(String info) {

		if ( info != null ) {
			this.otherInfo = info;
		}
	}
}
