/*
 * Supplies the JMX connector for service URLs of this protocol, handing the URL path and
 * environment to MelnotecJMXConnector; main is a small client that registers the provider package
 * and connects to a local service URL.
 */
package com.melnotec.jmx.connector.rmi;

import java.io.IOException;
import java.net.MalformedURLException;
import java.util.HashMap;
import java.util.Map;

import javax.management.remote.JMXConnector;
import javax.management.remote.JMXConnectorFactory;
import javax.management.remote.JMXConnectorProvider;
import javax.management.remote.JMXServiceURL;

public class ClientProvider implements JMXConnectorProvider {

	/**
	 * Returns an unconnected connector; JMXConnectorFactory.connect calls connect on it afterwards
	 * with the same environment.
	 */
	public JMXConnector newJMXConnector(JMXServiceURL serviceURL, Map environment)	throws IOException {
		
		String path = serviceURL.getURLPath();
		return new MelnotecJMXConnector(serviceURL, path, environment);
	}
	
	public static void main(String[] args){
		String url= "service:jmx:rmi:///jndi/rmi://localhost:9191/rmi-client-connector";
		JMXServiceURL jmxUrl=null;
		Map map=new HashMap();
		// JMXConnectorFactory then looks for a class named ClientProvider in the package formed
		// from this prefix plus the protocol name, which is this class for the rmi protocol.
		System.setProperty(JMXConnectorFactory.PROTOCOL_PROVIDER_PACKAGES,"com.melnotec.jmx.connector");
		
		try {
			jmxUrl = new JMXServiceURL(url);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		JMXConnector connector=null;
		try {
			connector = JMXConnectorFactory.connect(jmxUrl, map);
			System.out.println("jmx connector is "+connector);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
