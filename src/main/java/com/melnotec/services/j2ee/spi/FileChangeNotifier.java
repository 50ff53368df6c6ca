package com.melnotec.services.j2ee.spi;

import com.melnotec.services.framework.ServiceContext;
import com.melnotec.util.messages.PLogger;
import com.melnotec.util.thread.MelnotecThreadManager;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Periodically checks the watched files for modifications and informs the
 * registered listeners when a file has changed. This is used for hot
 * deployment.
 * 
 */

public class FileChangeNotifier implements Runnable {

	/**
	 * Transient, so this field is skipped if an instance is ever serialized.
	 */
	private transient PLogger logger = PLogger
			.getLogger(this.getClass().getName());

	/**
	 * files being watched. Keys are the watched files. Values are Longs
	 * containing the last modified dates recorded for them.
	 */
	private Map watchedFiles;

	/**
	 * file listeners' information for files in <code>watchFiles</code> list.
	 * Both information are inserted/removed together.
	 */
	private Map fileListenersInfo;

	/*
	 * context.
	 */
	private ServiceContext serviceContext;

	/* thread */
	Thread fileChangeNotifierThread;

	/*
	 * default number of milliseconds between two consecutive file checks.
	 */
	private long DEFAULT_TIMEOUT = 5000; // 5 sec.

    /**
     * Read before each sleep, so a new value from setTimeOut applies from the next poll on.
     */
    private long timeOut = DEFAULT_TIMEOUT;

	/* used to keep the running condition for thread. */
	private volatile boolean running;

	/**
	 * Constructor
	 * 
	 * @param context
	 */
	public FileChangeNotifier(ServiceContext context) {
		// initialize members
		serviceContext = context;
		// watchedFiles and fileListenersInfo share the same File keys and are kept in step. run()
		// reads both maps for every key.
		watchedFiles = new HashMap();
		fileListenersInfo = new HashMap();
		running = true;

		// Starts polling straight away. The maps and running must be set first because the new
		// thread reads them; with running false the loop would end after one empty pass.
		start();
	}

	/**
	 * add a new file to the list of of watched files. the current last
	 * modified date of the file is recorded with it. An existing entry for the
	 * same file is replaced.
	 * 
	 * @param applicationName
	 * @param fileToWatch
	 * @param moduleName
	 * @param listener
	 */
	public synchronized void addWatchedFile(String applicationName,
			File fileToWatch, String moduleName, ApplicationConfigListener listener) {
		
		// getAbsolutePath on a null file throws, so a file must be given.
		logger.debug(new StringBuffer().append(
				" Registering listeners for file ").append(
				fileToWatch.getAbsolutePath()).toString());
		
		// Sets the baseline so only later edits notify. File.lastModified gives 0 for a missing
		// file, so creating that file later counts as a change.
		watchedFiles.put(fileToWatch, new Long(fileToWatch.lastModified()));
		
		// Replaces any earlier entry for this file, so listeners added before are dropped.
		fileListenersInfo.put(fileToWatch, new FileListenerInfo(applicationName,
				moduleName, fileToWatch.getName(), listener));
	}

	/**
	 * add a new listener for a file to be watched. if the file is not in the
	 * list of watched files this method does not have any effect.
	 * 
	 * @param fileToWatch
	 * @param moduleName
	 * @param listener
	 */
	public synchronized void addListenerForFile(File fileToWatch, String moduleName,
			ApplicationConfigListener listener) {
		
		// Lookup uses File.equals, so the same path must be passed as at registration.
		FileListenerInfo info = (FileListenerInfo) fileListenersInfo
				.get(fileToWatch);
		if (info != null) {
			info.addListener(listener);
		}
	}

	/**
	 * remove a watched file from the list of watched files.
	 * 
	 * @param fileToRemove
	 * @return true if the file was removed, false if it was null
	 */
	public synchronized boolean removeWatchedFile(File fileToRemove) {
		
		// Returns true for any non-null file, even one that was not being watched.
		if (fileToRemove != null) {
			logger.debug(new StringBuffer().append(
					" Unregistering listeners for watched file ").append(
					fileToRemove.getAbsolutePath()).toString());
			
			watchedFiles.remove(fileToRemove);
			fileListenersInfo.remove(fileToRemove);
			return true;
		}
		return false;
	}

	/**
	 * remove a listener for a file to be watched. The file is no longer
	 * watched once it has no listeners left.
	 * 
	 * @param fileToWatch
	 * @param listener
	 */
	public synchronized boolean removeListenerForFile(File fileToWatch,
			ApplicationConfigListener listener) {
		
		boolean removed = false;
		if (fileToWatch != null) {

			FileListenerInfo info = (FileListenerInfo) fileListenersInfo
					.get(fileToWatch);

			if (info != null) {
				List listeners = info.getListeners();

				// A null listener removes nothing, but a file whose list is already empty is still
				// dropped below.
				if (listener != null) {
					removed = listeners.remove(listener);
				}
				// When the last listener is gone, both map entries are removed so the poller stops
				// checking the file.
				if (listeners.isEmpty()) {
					watchedFiles.remove(fileToWatch);
					fileListenersInfo.remove(fileToWatch);
					removed = true;
				}
			}
		}
		return removed;
	}

	/**
	 * set the timeout in milliseconds between two consecutive file watches
	 * (the default is 5 seconds)
	 * 
	 * @param newTimeout
	 */
	public void setTimeOut(long newTimeout) {
		// Not synchronized. The poll thread picks the value up before its next sleep.
		timeOut = newTimeout;
	}

	/**
	 * stop the notifier thread.
	 */
	public void stopThread() {

		// The thread is not interrupted, so it ends only after its current sleep and scan, up to
		// timeOut ms later.
		running = false;

		if (fileChangeNotifierThread != null) {
			MelnotecThreadManager.getThreadManager().unregisterThread(
					fileChangeNotifierThread, "File Change Notifier");
		}
	}
	
	/**
	 * Each call makes and registers a new thread; the constructor already calls this once.
	 */
	public void start() {

		fileChangeNotifierThread = new Thread(this, "Melnotec FileChange Notifier");
		fileChangeNotifierThread.start();
		
		MelnotecThreadManager.getThreadManager().registerThread(
				fileChangeNotifierThread, "File Change Notifier");
	}

	/**
	 * class that associates listeners to a file whose changes need to be
	 * tracked.
	 * 
	 * 
	 */
	class FileListenerInfo {

		private String applicationName = null;

		private String moduleName = null;

		private String type = null;

		private List listeners = new ArrayList();

		/**
		 * Constructor
		 * 
		 * @param _applicationName
		 * @param _moduleName
		 * @param _type
		 * @param _listener
		 */
		public FileListenerInfo(String _applicationName, String _moduleName, String _type,
				ApplicationConfigListener _listener) {
			this.applicationName = _applicationName;
			this.moduleName = _moduleName;
			this.type = _type;
			this.listeners.add(_listener);
		}

		public String getApplicationName() {
			return applicationName;
		}

		public String getModuleName() {
			return moduleName;
		}

		public String getType() {
			return type;
		}

		/**
		 * Returns the live list, which removeListenerForFile edits directly.
		 */
		public List getListeners() {
			return listeners;
		}

		public void addListener(ApplicationConfigListener listener) {
			listeners.add(listener);
		}
	}
	
	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Runnable#run()
	 */
	public void run() {

		// Polling repeats until stopThread clears running; the body runs only while it is set.
		do{
			if(running){
				
				try {
					// An interrupt only cuts the wait short.
					Thread.sleep(timeOut);
				} catch (InterruptedException ex) {}

				// The lock is held through the scan and the listener callbacks, so add and remove
				// calls wait until listeners return.
				synchronized(this) {
					
					if (!watchedFiles.isEmpty()) {
						
						try {
							/*
							 * Iterate over a copy of the watched files map, since
							 * the original map is updated inside the loop.
							 */
							Iterator fileIterator = (new HashMap(watchedFiles))
									.keySet().iterator();
							
							while (fileIterator.hasNext()) {
								
								File file = (File) fileIterator.next();
								// Baseline from registration or from the last reported change.
								long previousModified = ((Long) watchedFiles.get(file)).longValue();
								long lastModified = file.lastModified();
								
								// Relies on both maps holding the same keys; a missing entry
								// throws and is caught by the outer handler.
								FileListenerInfo info = (FileListenerInfo) fileListenersInfo.get(file);
								String moduleName = info.getModuleName();
								Iterator listenerIterator = info.getListeners().listIterator();
								
								while (listenerIterator.hasNext()) {
			    					
									ApplicationConfigListener listener = (ApplicationConfigListener) listenerIterator.next();
			    					
									// Only a strictly newer time notifies. A deleted file (time 0)
									// or an older time does not. Each listener of the file is
									// called for the same change.
									if (lastModified > previousModified) {
										// configuration changed
										// 1st notify the change and then update modified date
	
										try {
											// A failing listener is logged and the remaining
											// listeners are still called.
											listener.configurationChanged(moduleName, file.getName());
										} catch (Throwable e) {
	
											logger.debug(new StringBuffer().append(
														" Couldn't process configuration Changed event of ").append(
														file.getName()).append(" for module ").append(
														moduleName).toString(), e);
										}											
	
										// update last modified date to the file's current one
										watchedFiles.put(file, new Long(lastModified));
									}	
								}
							}
						} catch (Throwable e) {
			
							// Catching everything keeps the poll thread alive after any error in a
							// scan.
							logger.debug(" Exception occurred while checking for Application config modifications ",e);
						}
					}
				}
			}
		}while(running);
	}	
}
