package com.melnotec.util.logging;

/**
 * This is the basic class that is used for tracing. The user of this class can
 * be assured that all traces that have been sent for logging will be sent to
 * the configured handler. It will of course disallow messages of less than the
 * configured leastloggable levels to be sent.
 */
public class PureTracer implements DynLogTopic {

	/**
	 * Debug flag.
	 */
	public static final boolean DEBUG = true;

	/**
	 * Stores the associated topic with this object.
	 */
	private LogTopic myLogTopic;

	// Cached from the topic for speeding up things
	private boolean isTracePossible;

	/**
	 * Cached by setLogTopic and not refreshed on their own; call setLogTopic again after the topic
	 * or the default root changes.
	 */
	private Level myLeastLoggableLevel;

	private Level defaultContextLeastLoggableLevel;

	private String myName;

	private PureTracer(LogTopic l, String name) {
		myName = name;
		setLogTopic(l);
	}

	/**
	 * Full check including the TraceManager first, then forcedLog so the check is not repeated.
	 */
	public void entering(String sourceClass, String sourceMethod) {
		if (isLoggable(Level.FINER)) {
			forcedLog(Level.FINER, new StringBuffer().append("Entering ")
					.append(sourceClass).append(":").append(sourceMethod)
					.toString());
		}
	}

	public void exiting(String sourceClass, String sourceMethod) {
		if (isLoggable(Level.FINER)) {
			forcedLog(Level.FINER, new StringBuffer().append("Exiting ")
					.append(sourceClass).append(":").append(sourceMethod)
					.toString());
		}
	}

	public void info(Object msg) {
		log(Level.INFO, msg);
	}

	public void info(DynLogTopic traceCtx, Object msg) {
		log(Level.INFO, traceCtx, msg);
	}

	public void warning(Object msg) {
		log(Level.WARNING, msg);
	}

	public void warning(DynLogTopic traceCtx, Object msg) {
		log(Level.WARNING, traceCtx, msg);
	}

	public void severe(Object msg) {
		log(Level.SEVERE, msg);
	}

	public void severe(DynLogTopic traceCtx, Object msg) {
		log(Level.SEVERE, traceCtx, msg);
	}

	public void throwing(Level l, Throwable thr) {
		// The cast selects log(Level, Object, Throwable); a bare null would be ambiguous with
		// log(Level, DynLogTopic, Object).
		log(l, (Object) null, thr);
	}

	/*
	 * The log methods below share the same shape: check the level leniently,
	 * build a record with whatever extra information the variant carries, and
	 * publish it to the current TraceManager.
	 */

	public void log(Level l, Object msg) {

		// Lenient check: only the cached levels and the context topic are tested; isTMLoggable is
		// not consulted here.
		if (!isLoggableLenient(l)) {
			return;
		}

		PLogRecord lr = new PLogRecord(l, msg);
		lr.addContexts(this);

		TraceManager.currentTraceManager.publish(lr);

	}

	public void log(Level l, DynLogTopic traceCtx, Object msg) {

		if (!isLoggableLenient(l, traceCtx)) {
			return;
		}
		PLogRecord lr = new PLogRecord(l, msg);
		// This tracer becomes the record's trace context and traceCtx its default context.
		lr.addContexts(this, traceCtx);
		TraceManager.currentTraceManager.publish(lr);
	}

	public void log(Level l, Object msg, Throwable t) {

		if (!isLoggableLenient(l)) {
			return;
		}

		PLogRecord lr = new PLogRecord(l, msg);
		lr.setThrown(t);
		lr.addContexts(this);

		TraceManager.currentTraceManager.publish(lr);
	}

	public void log(Level l, DynLogTopic traceCtx, Object msg, Throwable t) {

		if (!isLoggableLenient(l, traceCtx)) {
			return;
		}

		PLogRecord lr = new PLogRecord(l, msg);
		lr.setThrown(t);
		lr.addContexts(this, traceCtx);

		TraceManager.currentTraceManager.publish(lr);
	}

	public void log(Level l, String sourceClass, String sourceMethod,
			Object msg) {

		if (!isLoggableLenient(l)) {
			return;
		}

		PLogRecord lr = new PLogRecord(l, msg);
		lr.setSourceClassName(sourceClass);
		lr.setSourceMethodName(sourceMethod);
		lr.addContexts(this);

		TraceManager.currentTraceManager.publish(lr);
	}

	public void log(Level l, String sourceClass, String sourceMethod,
			Object msg, Throwable t) {

		if (!isLoggableLenient(l)) {
			return;
		}

		PLogRecord lr = new PLogRecord(l, msg);
		lr.setSourceClassName(sourceClass);
		lr.setSourceMethodName(sourceMethod);
		lr.setThrown(t);
		lr.addContexts(this);

		TraceManager.currentTraceManager.publish(lr);
	}

	public void log(Level l, DynLogTopic traceCtx, String sourceClass,
			String sourceMethod, Object msg) {

		if (!isLoggableLenient(l, traceCtx)) {
			return;
		}

		PLogRecord lr = new PLogRecord(l, msg);
		lr.setSourceClassName(sourceClass);
		lr.setSourceMethodName(sourceMethod);
		lr.addContexts(this, traceCtx);

		TraceManager.currentTraceManager.publish(lr);
	}

	public void log(Level l, DynLogTopic traceCtx, String sourceClass,
			String sourceMethod, Object msg, Throwable t) {

		if (!isLoggableLenient(l, traceCtx)) {
			return;
		}

		PLogRecord lr = new PLogRecord(l, msg);
		lr.setSourceClassName(sourceClass);
		lr.setSourceMethodName(sourceMethod);
		lr.setThrown(t);
		lr.addContexts(this, traceCtx);

		TraceManager.currentTraceManager.publish(lr);
	}

	public boolean isLoggable() {
		// With no level given, asks whether FINER, the level of entering and exiting, would be
		// logged.
		return isLoggable(Level.FINER);
	}

	public boolean isLoggable(Level l) {
		return isLoggable(l, null);
	}

	/**
	 * While TraceManager.changingEnvironment is set this answers true without checking. The
	 * TraceManager test applies only when traceCtx is null.
	 */
	public boolean isLoggable(Level l, DynLogTopic traceCtx) {
		if (!TraceManager.changingEnvironment) {
			if (!safelyCheckLoggable(l, traceCtx)) {
				return false;
			}

			if (traceCtx == null) {
				return TraceManager.currentTraceManager.isTMLoggable(l,
						myLogTopic);
			}
		}
		return true;
	}

	/*
	 * isLoggable without the TraceManager check.
	 */
	private boolean isLoggableLenient(Level l) {
		return isLoggableLenient(l, null);
	}

	public boolean isLoggableLenient(Level l, DynLogTopic traceCtx) {
		if (!TraceManager.changingEnvironment) {
			return safelyCheckLoggable(l, traceCtx);
		}
		return true;
	}

	/**
	 * A record must pass two gates. First the context topic: logging on and level not below its
	 * least loggable level; with no context, or a context without a topic, the default root's
	 * cached level applies instead. Then this tracer's own flag and level.
	 */
	private boolean safelyCheckLoggable(Level l, DynLogTopic traceCtx) {

		LogTopic tempTopic = null;
		if (traceCtx != null) {
			tempTopic = traceCtx.getLogTopic();

			if (tempTopic != null) {

				if (!tempTopic.isLogging())
					return false;

				else if (l
						.isLessSevere(tempTopic
								.getLeastLoggableLevel())) {
					return false;
				}
			} else {
				Debug.printErr("LogTopic should not be null inside DynLogTopic");
				if (l.isLessSevere(defaultContextLeastLoggableLevel)) {
					return false;
				}
			}
		} else {
			if (l.isLessSevere(defaultContextLeastLoggableLevel)) {
				return false;
			}

		}

		if (!isTracePossible) {
			return false;
		}

		if (l.isLessSevere(myLeastLoggableLevel)) {
			return false;
		}

		return true;
	}

	// Publishes without checking whether the level is loggable
	public void forcedLog(Level l, Object msg) {
		PLogRecord lr = new PLogRecord(l, msg);
		lr.addContexts(this);

		TraceManager.currentTraceManager.publish(lr);
	}

	// MISC. set and getter methodes

	public LogTopic getLogTopic() {
		return myLogTopic;
	}

	/**
	 * Changes the topic of this tracer and caches its logging state, its least
	 * loggable level and the least loggable level of the default context root.
	 */
	public void setLogTopic(LogTopic l) {

		myLogTopic = l;

		isTracePossible = l.isLogging();
		myLeastLoggableLevel = l.getLeastLoggableLevel();
		defaultContextLeastLoggableLevel = TraceManager.currentTraceManager
				.getDefaultContextRoot().getLeastLoggableLevel();

	}

	public String getName() {
		return myName;
	}

	// The global readers

	public static PureTracer getLogger(String name) {

		PureTracer t = (PureTracer) TraceManager.findDynTopic(
				LogEnvironment.CLASS_TOPIC, name);

		if (t == null) {
			// The first lookup runs unlocked; the lookup is repeated, and creation and
			// registration run, under the lock on TraceManager.environmentLock.
			synchronized (TraceManager.environmentLock) {

				t = (PureTracer) TraceManager.findDynTopic(
						LogEnvironment.CLASS_TOPIC, name);

				if (t == null) {
					LogTopic l = TraceManager.getLogTopic(
							LogEnvironment.CLASS_TOPIC, name);

					t = new PureTracer(l, name);

					TraceManager.registerDynTopic(LogEnvironment.CLASS_TOPIC, name,
							t);
				}
			}
		}
		return t;
	}

	/**
	 * Looks up under DEFAULT_TOPIC, whereas getLogger uses CLASS_TOPIC; creation here is left to
	 * TraceManager.
	 */
	public static DynLogTopic getDynTopic(String name) {
		return TraceManager.findOrCreateDynTopic(LogEnvironment.DEFAULT_TOPIC,
				name);
	}

}
