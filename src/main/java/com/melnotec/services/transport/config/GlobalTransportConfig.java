package com.melnotec.services.transport.config;

import com.melnotec.services.framework.ServerKernel;
import com.melnotec.services.framework.kernel.ServerKernelImpl;
import com.melnotec.services.transport.exception.NameAlreadyExistsException;
import com.melnotec.services.transport.spi.Configuration;
import com.melnotec.services.transport.spi.Interceptor;

import java.io.InvalidClassException;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * @Class GlobalTransportConfig is used to configure global propeties
 */
public class GlobalTransportConfig {

		Properties globalProperties = new Properties();
		Map interceptorNameToInterceptorMap = new HashMap();
		/**
		 * A single shared instance is created when the class loads, and getGlobalConfiguration
		 * always returns it.
		 */
		private static GlobalTransportConfig globalConfiguration = new GlobalTransportConfig();
		
		/**
		 * returns the global configuration
		 * @return globalConfiguration
		 */
		public static GlobalTransportConfig getGlobalConfiguration() {
			return globalConfiguration;
		}

		/**
		 * add the global configuration
		 * @param properties
		 */
		public void addGlobalProperties(Properties properties) {
			// Entries are copied into the held Properties. A key that is already present takes the
			// new value.
			this.globalProperties.putAll(properties);
		}

		/**
		 * gets the global configuration
		 * @return globalProperties
		 */
		public Properties getGlobalProperties() {
			// Returns the held object, not a copy, so changes made by a caller are seen through
			// the shared instance.
			return globalProperties;
		}
		
		/**
		 * merges the conigutarions of  global and transport; currently does nothing
		 * @param configuration
		 */
		public void mergeConfiguration(Configuration configuration) {
		}
		
		/**
		 * add the intercepters
		 * @param name
		 * @param description
		 * @param className
		 * @throws NameAlreadyExistsException
		 * @throws ClassNotFoundException
		 * @throws InvalidClassException
		 */
		public synchronized void addInterceptor(String name, String description,
				String className)
				throws  NameAlreadyExistsException ,ClassNotFoundException,
				InvalidClassException {

			// A duplicate name is rejected before any class is loaded, so the first registration
			// under a name is kept.
			if ( interceptorNameToInterceptorMap.get(name) != null){
				throw new NameAlreadyExistsException("An Interceptor with name["+name+"] already exists");
			}
			
			ServerKernel sKernel = ServerKernelImpl.getDefaultKernel();
			ClassLoader curClassLoader = Thread.currentThread().getContextClassLoader();
			ClassLoader parentClassLoader = null;
			if ( sKernel != null) {
				parentClassLoader = sKernel.getExtensionClassLoader();
			}
			
			Class  interceptorCls = null;
			// The extension loader is tried first. The context loader is used only when that
			// attempt throws ClassNotFoundException. With no kernel or no extension loader,
			// interceptorCls stays null and the check below throws.
			if ( parentClassLoader != null ) {
				try {
					interceptorCls = parentClassLoader.loadClass(className);
				} catch (ClassNotFoundException e) {
					interceptorCls = curClassLoader.loadClass(className);
				}
			}
			
			if ( interceptorCls == null) {
				throw new ClassNotFoundException("Could not find class ["+className+"]");
			}

			Interceptor interceptor = null;
			// interceptors are built through their (name, description) constructor
			try {
				// The class must have a public constructor taking (String, String).
				Constructor constructor = interceptorCls.getConstructor(
						new Class[]{
								String.class ,
								String.class
								
							}
				);
				interceptor = (Interceptor) constructor.newInstance(
												new Object[]{name , description}
											);
			}catch ( InvocationTargetException e){
				// The constructor's own exception is unwrapped so that its message is the one
				// reported.
				throw new InvalidClassException(className ,e.getTargetException().getMessage() );
			}catch ( NoSuchMethodException e){
				throw new InvalidClassException(className ,e.getMessage());
			} catch (Throwable e) {
				// Any other failure, including a class that is not an Interceptor, surfaces as
				// InvalidClassException naming the class.
				throw new InvalidClassException(className ,e.getMessage());			
			} 

			// The interceptor is stored only after it is built, so a failed add leaves the map
			// unchanged.
			interceptorNameToInterceptorMap.put(name, interceptor);
		}
		
		/**
		 * add the properties
		 * @param name
		 * @param properties
		 * @throws IllegalArgumentException
		 */
		public void addProperties(String name,Properties properties) throws IllegalArgumentException {
			Interceptor interceptor =  (Interceptor) interceptorNameToInterceptorMap.get(name);
			if ( interceptor == null) {
				throw new IllegalArgumentException("No interceptor registered with name [" + name + "]");
			}
			// An unknown name throws IllegalArgumentException. A known name has the properties
			// applied to its registered instance.
			interceptor.setProperties(properties);
		}

		/**
		 * gets the interceptor config; always null
		 * @return null
		 */
		public InterceptorConfig getInterceptorConfig() {
			return null;
		}
		
		/**
		 * get interceptors
		 * @return
		 */
		public synchronized Interceptor[] getInterceptors() {
			// Returns a new array in HashMap iteration order, not registration order. The array is
			// empty when nothing is registered.
			return ((Interceptor []) interceptorNameToInterceptorMap.values().toArray(new Interceptor[0]));
		}
		
}
