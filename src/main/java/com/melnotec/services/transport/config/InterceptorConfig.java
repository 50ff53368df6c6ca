package com.melnotec.services.transport.config;

import com.melnotec.services.transport.spi.Configuration;
import com.melnotec.services.transport.spi.Interceptor;

import java.util.HashMap;
import java.util.Map;

/**
 * @Class InterceptorConfig is used to configure interceptor propeties
 */
public class InterceptorConfig {
		/**
		 * Entries are keyed by interceptor name, so interceptors with the same name share one
		 * entry.
		 */
		private Map configurationMap = new HashMap();

		/**
		 * add the assigned configuration to interceptor
		 * @param interceptor
		 * @param configuration
		 */
		public void addConfiguration(Interceptor interceptor,
				Configuration configuration) {
			// Replaces any configuration already stored under this name.
			configurationMap.put(interceptor.getName(), configuration);
		}

		/**
		 * gets the configuration from interceptor
		 * @param interceptor
		 * @return configMapObj
		 */
		public Configuration getConfiguration(Interceptor interceptor) {
			// Returns null when nothing was added under this name.
			Object configMapObj = configurationMap.get(interceptor.getName());
			return (Configuration) configMapObj;
		}
		
		/**
		 * merges the configuration and interceptor
		 * @param interceptor
		 * @param configuration
		 */
		public void mergeConfiguration(Interceptor interceptor,
		Configuration configuration) {
			// Needs an earlier addConfiguration under this name; otherwise config is null and this
			// call throws NullPointerException.
			Configuration config =  (Configuration) configurationMap.get(interceptor.getName());
			config.mergeConfiguration( configuration);
		}
	}
