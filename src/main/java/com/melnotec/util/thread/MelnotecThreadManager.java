package com.melnotec.util.thread;

import com.melnotec.util.messages.MessageDetails;
import com.melnotec.util.messages.PLogger;
import com.sun.xml.tree.XmlDocument;

import java.io.PrintWriter;
import java.io.StringReader;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.xml.sax.InputSource;

/**
 * This class will manage the threads registered.<BR> 
 * To use this class, call <b><i><code>MelnotecThreadManager.getThreadManager()</code></i></b> 
 * which will give you the instance of this class.
 */
public class MelnotecThreadManager implements Runnable {

	// list of all informations about the registered threads.
	private List registeredThreadList = new LinkedList();

	// Creates and initializes logger.
	private static PLogger logger = PLogger.getLogger(MelnotecThreadManager.class.getName());

	// Creates the instance of this class
	private static MelnotecThreadManager manager = new MelnotecThreadManager();

	// polling interval in minutes
	private static int pollingInterval = 1;

	// flag to enable management by setting the same at system level
	private static boolean isMonitoringEnabled = false;

	// internal thread managed by MelnotecThreadManager to be used as daemon.
	private static MelnotecThread thread = null;
	/**
	 * Set by the monitor when it finds a dead registered thread and cleared only by
	 * printContextThreadStatus, so it covers the time between two status prints.
	 */
	private boolean hasThreadDiedSincelastCheck = false;

	private static int logAferIteration = 10;
	/**
	 * Dead threads found since the last logger tracking reset; brought back to 0 at 10.
	 */
	private int noOfIterations = 0;
	/**
	 * Message definition for id Thread0001 used by loadAndLogMessages; loaded into MessageDetails
	 * only when monitoring is enabled.
	 */
	private static String threadLog = new String(
			"<messages><Message id=\"Thread0001\" level=\"Warning\"><desc>Thread has terminated</desc><tip /><context>ADMIN</context></Message></messages>");

	static {

		// Defaults when the system properties are not set: polling every 2
		// minutes, monitoring enabled, iteration count 30.
		try {
			// An unparsable value keeps the field's initial 1, not the default 2; e.g. "abc" makes
			// the monitor poll every minute.
			pollingInterval = Integer.parseInt(System.getProperty("com.melnotec.thread.pollintervalminutes", "2"));
		} catch (NumberFormatException nfe) {
			// Ignore the exception.
		}
		isMonitoringEnabled = Boolean.valueOf(System.getProperty("com.melnotec.thread.enablemonitoring", "true")).booleanValue();
		// Not caught here: a non-numeric value makes class initialization fail with
		// ExceptionInInitializerError.
		logAferIteration = Integer.parseInt(System.getProperty("com.melnotec.logthreadstatus.iteration", "30"));
		// With monitoring off no manager thread starts, getManagerThread returns null and
		// registerThread always returns false.
		if (isMonitoringEnabled) {
			// The name must match the one MelnotecThreadGroup checks. Being restartable, this
			// thread is rerun on the same manager runnable after an uncaught exception.
			thread = new MelnotecThread(MelnotecThreadGroup.DEFAULT_MELNOTEC_THREAD_GROUP, manager, "Melnotec-Thread-Manager");
			thread.setRestartable(true);
			// Daemon so the endless monitor loop does not keep the VM alive; this must come before
			// start().
			thread.setDaemon(true);
			thread.start();

			XmlDocument document = null;
			try {
				StringReader r = new StringReader(threadLog);
				document = XmlDocument.createXmlDocument(new InputSource(r), false);
				MessageDetails.setup(document);
			} catch (Throwable e) {
				// Ignore the exception intentionally. This code is used for
				// developer logs.
			}

		}
	}

	/**
	 * Defining the constructor as private to disable instantiation
	 */
	 private MelnotecThreadManager() {
		// Disabling instantiation of this class
	}

	/**
	 * This method gives the instance of MelnotecThreadManager for this vm
	 * 
	 * @return the instance of MelnotecThreadManager
	 */

	public static MelnotecThreadManager getThreadManager() {
		return manager;
	}

	/**
	 * This method gives the instance of thread backing the Melnotec thread
	 * manager
	 * 
	 * @return Thread - the thread instance backing melnotec thread manager.
	 */
	public static Thread getManagerThread() {
		return thread;
	}

	/**
	 * Registers the given thread with the manager.<BR>
	 * 
	 * @param thread -
	 * the thread to be registered
	 * @param threadCtx -
	 * a string indicating the context of the thread.(meaningful one). This name
	 * will be displayed when display status of thread is called.
	 */
	public boolean registerThread(Thread thread, String threadCtx) {

		// Only the same thread under the same context is a duplicate; the same thread under
		// another context gets a second entry.
		synchronized (registeredThreadList) {
			if (!isRegistered(thread, threadCtx) && isMonitoringEnabled) {
				registeredThreadList.add(new ThreadInfoHolder(thread, threadCtx));
				registeredThreadList.notify(); //wakes the monitor if it waits on an empty list.
				return true;
			}
		}

		return false;

	}

	/**
	 * Unregisters the given thread from the manager.<BR>
	 * 
	 * @param thread -
	 * the thread to be unregistered
	 * @param threadCtx -
	 * a string indicating the context of the thread.
	 */
	public boolean unregisterThread(Thread thread, String threadCtx) {

		if (isRegistered(thread, threadCtx)) {
			synchronized (registeredThreadList) {
				// Removal matches by ThreadInfoHolder.equals, so the context must be the one given
				// at registration.
				registeredThreadList.remove(new ThreadInfoHolder(thread, threadCtx));
			}
			return true;
		}

		return false;
	}

	/**
	 * Checks whether the thread is registered or not
	 * 
	 * @return <code>true</code>if registered <code>false</code>otherwise
	 */
	public boolean isRegistered(Thread thread, String threadCtx) {
		synchronized (registeredThreadList) {
			return registeredThreadList.contains(new ThreadInfoHolder(thread, threadCtx));
		}
	}

	/**
	 * Started by melnotec thread
	 */
	public void run() {
		// Set on every start, including a restart by MelnotecThreadGroup, so getManagerThread
		// returns the running thread rather than the dead one.
		thread = (MelnotecThread) Thread.currentThread(); //records the thread actually running the manager.
		PLogger.startTracking();
		// The list lock is released before sleeping, so registration is blocked only during a
		// scan. The default interval of 2 minutes sleeps 2 * 60 * 1000 = 120000 ms.
		while (true) {
			try {
				synchronized (registeredThreadList) {
					if (registeredThreadList.size() == 0) {
						// wait releases the lock so registerThread can add an entry and notify.
						registeredThreadList.wait();
					}
					List dead = new LinkedList();
					for (int i = 0; i < registeredThreadList.size(); i++) {
						ThreadInfoHolder threadInfo = (ThreadInfoHolder) registeredThreadList.get(i);
						// A thread registered before start() is not yet alive and is reported as
						// terminated on the next scan.
						if (!threadInfo.getThread().isAlive()) {
							loadAndLogMessages(threadInfo);
							dead.add(threadInfo);
							if (!hasThreadDiedSincelastCheck) {
								hasThreadDiedSincelastCheck = true;
							}

							//After every 10 terminated threads,
							//resetting the PLogger so that the Trans Ids created
							//as part of the logger will not be accumulated.
							noOfIterations++;
							// Tracking restarts every 10 dead threads; e.g. 25 dead threads cause
							// two restarts and leave the count at 5.
							if (noOfIterations >= 10) {
								PLogger.stopTracking(false);
								PLogger.startTracking();
								noOfIterations = 0;
							}

						}
					}

					//Removed after the scan so the list is not changed while being walked.
					for (int i = 0; i < dead.size(); i++) {
						registeredThreadList.remove(dead.get(i));
					}
				}

				// The polling interval is in minutes
				Thread.sleep(pollingInterval * 60 * 1000);
			} catch (InterruptedException e) {
				logger.logEvent("Melnotec Thread Manager is exiting.");
				PLogger.stopTracking(false);
				// The thrown exception reaches MelnotecThreadGroup, which logs nothing for this
				// thread name but restarts it with the same manager runnable.
				throw new RuntimeException("");
			} catch (Throwable e) {
				// Any other throwable is logged and the loop goes on, so one failed scan does not
				// end monitoring.
				logger.logThrowable(e);
			}

		}
	}

	/**
	 * Logs the termination of a registered thread as a message, a throwable
	 * and an event.
	 * 
	 * @param threadInfo -
	 * Thread for which the log and message needs to be done.
	 */
	private void loadAndLogMessages(ThreadInfoHolder threadInfo) {

		logger.logMessage("Thread0001", "Thread[" + threadInfo + "]  has terminated.");
		logger.logThrowable(new Exception("Thread[" + threadInfo + "]  has terminated."));
		logger.logEvent("Thread[" + threadInfo + "]  has terminated.");
	}

	/**
	 * Prints the total number of threads in the VM.
	 */

	public void printStatusSummary(PrintWriter out) {
		Map contextBasedMap = new TreeMap();

		// Grouped under the list lock so the monitor cannot remove entries during the walk.
		synchronized (registeredThreadList) {

			for (int i = 0; i < registeredThreadList.size(); i++) {
				ThreadInfoHolder threadInfo = (ThreadInfoHolder) registeredThreadList.get(i);
				List list = (List) contextBasedMap.get(threadInfo.getThreadContext());

				if (list == null) {
					list = new LinkedList();
					contextBasedMap.put(threadInfo.getThreadContext(), list);
				}

				list.add(threadInfo);
			}

		}
		// Also puts an "RMI Thread" entry into the map.
		int threadCount = getRmiContextThreads(contextBasedMap);

		out.println("Total No. of threads in VM [" + threadCount + "]");
	}

	/**
	 * Prints the total number of threads in the VM followed by a table of the
	 * registered, alive and terminated threads of each context.
	 */

	public void printStatus(PrintWriter out) {
		Map contextBasedMap = new TreeMap();

		synchronized (registeredThreadList) {

			for (int i = 0; i < registeredThreadList.size(); i++) {
				ThreadInfoHolder threadInfo = (ThreadInfoHolder) registeredThreadList.get(i);
				List list = (List) contextBasedMap.get(threadInfo.getThreadContext());

				if (list == null) {
					list = new LinkedList();
					contextBasedMap.put(threadInfo.getThreadContext(), list);
				}

				list.add(threadInfo);
			}

		}

		int threadCount = getRmiContextThreads(contextBasedMap);

		out.println("Total No. of threads in VM [" + threadCount + "]");
		printContextThreadStatus(out, contextBasedMap, sortMap(contextBasedMap));

	}

	private int getRmiContextThreads(Map contextBasedMap) {
		//total threads
		int threadCount = 0;
		try {
			// Walks up to the root group so the count covers every thread in the VM, not only the
			// caller's group.
			ThreadGroup group = Thread.currentThread().getThreadGroup();
			while (group.getParent() != null) {
				group = group.getParent();
			}
			ThreadGroup[] arr = new ThreadGroup[group.activeGroupCount()];
			group.enumerate(arr, true);
			List rmiThreads = new LinkedList();
			// activeCount is an estimate; enumerate may fill fewer slots, and the null slots are
			// skipped in the loop below.
			Thread[] threadArr = new Thread[group.activeCount()];
			threadCount = group.enumerate(threadArr);
			for (int j = 0; j < threadArr.length; j++) {
				Thread thr = threadArr[j];
				// Only alive threads whose name starts with RMI are kept. Their list replaces any
				// registered context named "RMI Thread".
				if (thr != null && thr.getName() != null && thr.getName().startsWith("RMI")
					&& thr.isAlive()) {
					rmiThreads.add(new ThreadInfoHolder(thr, "RMI Thread"));
				}
			}
			//while getting the values we need to synchronize.
			synchronized (contextBasedMap) {
				contextBasedMap.put("RMI Thread", rmiThreads);
			}
		} catch (Throwable th) {
			// The count returned is whatever was reached; it is 0 if the failure came before the
			// array was built.
			th.printStackTrace();
		}
		return threadCount;
	}

	/**
	 * Sorts the Map based on the size of the each group. Created the new Map.
	 * If we create Map with Integer as key, then "sorted order of the map is"
	 * maintained based on the natural order Integer object is using.
	 * 
	 * @param beforeSortMap -
	 * Map which is to be sorted
	 * @return Map sorted based on the size of the each entry.
	 */
	private Map sortMap(Map beforeSortMap) {
		// Keys become list sizes and contexts of equal size share one list; e.g. A→3, B→1, C→3
		// gives {1=[B], 3=[A, C]}.
		Iterator iterator = beforeSortMap.keySet().iterator();
		Map sortedMap = new TreeMap();

		while (iterator.hasNext()) {
			String context = (String) iterator.next();
			List list = (List) beforeSortMap.get(context);
			Integer no = new Integer(list.size());

			List groupedList = (List) sortedMap.get(no);

			if (groupedList == null) {
				groupedList = new LinkedList();
			}

			groupedList.add(context);

			// if thread size is same for contexts then group it in a list based
			// on
			// the thread size.
			sortedMap.put(no, groupedList);
		}

		return sortedMap;

	}

	/**
	 * Method to print the status of the thread group with context of the thread
	 * displayed
	 * 
	 * @param out --
	 * Printwriter to write it in the file
	 * @param beforeSortMap -
	 * Map based on the context name
	 * @param sortedMap --
	 * Map sorted based on the size of the each thread.
	 */
	private void printContextThreadStatus(PrintWriter out, Map beforeSortMap, Map sortedMap) {
		// sorting it based on the size of the context
		Set s = sortedMap.keySet();
		List list = new LinkedList(s);

		/*
		 * Printing the format like below...
		 * 
		 * Thread Type Registered Alive Terminated
		 * DeployClient 1 0 1 Remote-Management 0 0 0
		 * RuntimeStatus 1 1 0
		 */
		out.println("-------------------------------------------------------------------------------");
		out.println("| Thread Type                |  Registered     |  Alive       | Terminated    |");
		out.println("-------------------------------------------------------------------------------");
		// Walks the size keys backwards so the largest contexts print first. Equal sizes keep the
		// alphabetical order of the context TreeMap.
		for (int i = list.size(); i > 0; i--) {
			List contextList = (List) sortedMap.get((Integer) list.get(i - 1));
			for (int j = 0; j < contextList.size(); j++) {
				String context = (String) contextList.get(j);
				List groupedList = (List) beforeSortMap.get(context);
				out.print("| " + context);
				// Pads the context to 27 characters; names of 27 or more get no spaces, only the
				// separator.
				putSpaces(out, 27 - context.length());
				out.print(" " + groupedList.size() + "\t       |");

				int alive = getAliveThreads(groupedList);
				out.print(" " + alive + "\t       |");
				// Terminated is registered minus alive; e.g. 3 registered with 1 alive prints 2.
				out.print(" " + (groupedList.size() - alive) + "\t      |");
				out.println();
				out.println();
			}

		}
		out.println("---------------------------------------------------------------------------------");

		/*
		 * Tells the reader that a thread has terminated since the last
		 * status print.
		 */
		boolean died;
		synchronized (registeredThreadList) {
			died = hasThreadDiedSincelastCheck;
			// Cleared when read, so the notice appears once per batch of deaths.
			hasThreadDiedSincelastCheck = false;
		}
		if (died) {
			out.println("See logs for more information on unexpected termination of  threads.");

		}

	}

	/**
	 * Puts appropaite no. of spaces based on the size of the context type .
	 * 
	 */
	private void putSpaces(PrintWriter out, int noOfSpaces) {
		int i = 0;
		while (i < noOfSpaces) {
			out.print(" ");
			i++;

		}

		out.print("|");
	}

	/**
	 * Method to calculate the no. of alive threads when list is given as
	 * parameter
	 * 
	 * @return No. of alive threads in the list.
	 */
	private int getAliveThreads(List list) {
		int alive = 0;
		for (int i = 0; i < list.size(); i++) {
			ThreadInfoHolder threadInfo = (ThreadInfoHolder) list.get(i);
			if (threadInfo.getThread().isAlive()) {
				alive++;
			}
		}

		return alive;
	}

	/**
	 * Test method to verify the working of MelnotecThreadManager. Monitoring
	 * must not be disabled through -Dcom.melnotec.thread.enablemonitoring=false.
	 */

	public static void main(String[] args) {
		for (int i = 0; i < 10; i++) {
			RunnableTest runnableTest = new RunnableTest();
			Thread thread = new MelnotecThread(MelnotecThreadGroup.DEFAULT_MELNOTEC_THREAD_GROUP, runnableTest, "Test-Thread");
			// Started before being marked restartable, so a death before setRestartable is not
			// restarted.
			thread.start();
			((MelnotecThread) thread).setRestartable(true);
			// Distinct contexts TestThread0 to TestThread9 keep all ten entries even though the
			// threads share a name.
			System.out.println("registering thread"
				+ MelnotecThreadManager.getThreadManager().registerThread(thread, "TestThread" + i));
		}
	}

}
