/*
 * Static access to one Tracer, the instance Tracer.getLogger returns for an empty name. Every
 * method forwards its arguments unchanged to that instance and returns its result, so levels,
 * topics and publishing are all decided by Tracer. Callers can log from anywhere without keeping a
 * tracer reference of their own.
 */
package com.melnotec.util.logging;

/**
 * 
 * A global tracer that can be accessed by anyone through a static interface. It
 * is always the root we are using to access the tracing system.
 * 
 * 
 */
public class PTracer {

	/**
	 * Fetched once during class initialization, so every PTracer call reaches this same instance
	 * for the life of the class.
	 */
	private static Tracer globTracer = Tracer.getLogger("");

	/**
	 * Gives callers the shared instance itself for code that takes a Tracer.
	 */
	public static Tracer getTracer() {
		return globTracer;
	}

	public static void entering(String sourceClass, String sourceMethod) {
		globTracer.entering(sourceClass, sourceMethod);
	}

	public static void exiting(String sourceClass, String sourceMethod) {
		globTracer.exiting(sourceClass, sourceMethod);
	}

	public static void info(Object s) {
		globTracer.info(s);
	}

	public static void info(DynLogTopic traceCtx, Object s) {
		globTracer.info(traceCtx, s);
	}

	public static void warning(Object s) {
		globTracer.warning(s);
	}

	public static void warning(DynLogTopic traceCtx, Object s) {
		globTracer.warning(traceCtx, s);
	}

	public static void severe(Object s) {
		globTracer.severe(s);
	}

	public static void severe(DynLogTopic traceCtx, Object s) {
		globTracer.severe(traceCtx, s);
	}

	/**
	 * Forwards the throwable and level only, with no message text of its own.
	 */
	public static void throwing(Level l, Throwable thr) {
		globTracer.throwing(l, thr);
	}

	public static void log(Level l, Object msg) {
		globTracer.log(l, msg);
	}

	public static void log(Level l, DynLogTopic traceCtx, Object msg) {
		globTracer.log(l, traceCtx, msg);
	}

	public static void log(Level l, Object msg, Throwable thr) {
		globTracer.log(l, msg, thr);
	}

	public static void log(Level l, DynLogTopic traceCtx, Object msg,
			Throwable thr) {
		globTracer.log(l, traceCtx, msg, thr);
	}

	public static void log(Level l, String sourceClass, String sourceMethod,
			Object msg) {
		globTracer.log(l, sourceClass, sourceMethod, msg);
	}

	public static void log(Level l, String sourceClass, String sourceMethod,
			Object msg, Throwable thr) {
		globTracer.log(l, sourceClass, sourceMethod, msg, thr);
	}

	public static void log(Level l, DynLogTopic traceCtx, String sourceClass,
			String sourceMethod, Object msg) {
		globTracer.log(l, traceCtx, sourceClass, sourceMethod, msg);
	}

	public static void log(Level l, DynLogTopic traceCtx, String sourceClass,
			String sourceMethod, Object msg, Throwable thr) {
		globTracer.log(l, traceCtx, sourceClass, sourceMethod, msg, thr);
	}

	public static boolean isLoggable() {
		return globTracer.isLoggable();
	}

	/**
	 * Nothing is cached here, so the answer always comes fresh from the shared Tracer.
	 */
	public static boolean isLoggable(Level l) {
		return globTracer.isLoggable(l);
	}

}
