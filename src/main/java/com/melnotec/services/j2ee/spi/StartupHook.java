package com.melnotec.services.j2ee.spi;

/**
 * Interface to assist in plugging in your own startup and shutdown
 * code (before/after apps are started and shut down).
 */
public interface StartupHook {
	
	/**
	 * Do startup things here.
	 */
	public void start();
	
	/**
	 * Do shutdown things here.
	 */
	public void stop();
	
	/**
	 * Do things after auto start apps are started 
	 */
	public void postAutoStartAppsStart();
	
	/**
	 * Do things before apps are shutdown.
	 */
	public void preAppsShutdown();

}
