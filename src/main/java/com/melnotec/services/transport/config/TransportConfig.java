package com.melnotec.services.transport.config;

import com.melnotec.services.transport.spi.Configuration;
import com.melnotec.services.transport.spi.Layer;

import java.util.HashMap;
import java.util.Map;

/**
 * @Class TransportConfig is used to configure transport propeties
 */
public class TransportConfig {

		/**
		 * Keys are the Layer objects themselves, so a lookup depends on Layer's equals and
		 * hashCode.
		 */
		private Map transportConfigMap = new HashMap();
		
		/**
		 * add configuration for object
		 * @param transport
		 * @param configuration
		 */
		public void addConfiguration(Layer transport,
				Configuration configuration) {
			// Replaces any configuration already stored for this layer.
			transportConfigMap.put(transport, configuration);
		}
		
		/**
		 * gets Configuration for object
		 * @param transport
		 * @return configMapObj
		 */
		public Configuration getConfiguration(Layer transport) {
			// Returns null when nothing was added for this layer.
			Object configMapObj = transportConfigMap.get(transport);
			return (Configuration) configMapObj;
		}
		
		
		/**
		 * merges the configuration of object
		 * @param transport
		 * @param configuration
		 */
		public void mergeConfiguration(Layer transport,
				Configuration configuration) {
			// Needs an earlier addConfiguration for this layer; otherwise config is null and this
			// call throws NullPointerException.
			Configuration config =  (Configuration) transportConfigMap.get(transport);
			config.mergeConfiguration( configuration);
		}
		
}
