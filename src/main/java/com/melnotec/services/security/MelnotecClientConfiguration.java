package com.melnotec.services.security;

import java.util.HashMap;
import java.util.Map;

import javax.security.auth.login.AppConfigurationEntry;
import javax.security.auth.login.Configuration;

/**
 * This is the configuration for the client.
 * It just needs to know the IP and naming port from which to retrieve the 
 * realmrefs. We use this to create AppConfigurationEntries, which we in turn pass to LoginContext.
 **/

public class MelnotecClientConfiguration extends Configuration {
	Map appConfigurationEntryTable;
	private String ip;
	private int namingPort;
	
	public MelnotecClientConfiguration (String ip, int namingPort) {
		this.ip = ip;
		this.namingPort = namingPort;
	}
	
	public AppConfigurationEntry[] getAppConfigurationEntry (String name) {
		AppConfigurationEntry[] aces = new AppConfigurationEntry[1];
		HashMap hm=new HashMap();
		hm.put("com.melnotec.realm", new StringBuffer().append("realm://").append(ip).append(":").append(namingPort).append("/").append(name).toString());
		aces[0] = new AppConfigurationEntry("com.melnotec.security.client.ClientLoginModule", AppConfigurationEntry.LoginModuleControlFlag.REQUIRED, hm);
		return aces;
	}
	
	public void refresh() {
		// need not do any thing
	}
}
