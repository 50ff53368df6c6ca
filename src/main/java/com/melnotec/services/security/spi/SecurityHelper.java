package com.melnotec.services.security.spi;

import com.melnotec.util.logging.Level;
import com.melnotec.util.logging.Tracer;
import com.melnotec.util.messages.PLogger;

import java.lang.reflect.Array;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.UndeclaredThrowableException;
import java.security.PrivilegedAction;
import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;

import javax.security.auth.Subject;

/**
 * Static facade for security helper functions. The calls are delegated, via
 * reflection, to a concrete helper class that is loaded by
 * {@link #initialize(String)}.
 */

public abstract class SecurityHelper {
    private static Tracer log = Tracer.getLogger(SecurityHelper.class.getName());

    private static SecurityHelper delegate = null;

    /**
     * Each field stays null until initialize has found that method, and each public entry point
     * checks its own field.
     */
    private static Method doAs1, doAs2, doAs3, doAs4, runAsAdmin,popSubject, getNobody,
            currentSubject, currentSubjectFromST, checkCallerInRole,removeSubjectFromST;

    private static Class helperClass;

    /**
     * PLogger emits the coded SEC messages, while the Tracer above writes level-gated diagnostic
     * traces; most failure paths use both.
     */
    private static PLogger logger = PLogger.getLogger(SecurityHelper.class.getName());

    public static final String SYSTEM_REALM = "system";

    /**
     * @param className -
     *            name of the implementation of SecurityHelper class. This class
     *            will be loaded and methods of this class will be executed to
     *            carry out helper functions.
     * @return true if the class and all its helper methods were found
     */
    public static boolean initialize(String className) {
        // helperClass is assigned before any method lookup. If a later lookup fails, it still
        // refers to the loaded class, while only the Method fields looked up before the failure
        // are set.
        try {
            helperClass = Class.forName(className);
            // The order of elements in each array must match the helper's parameter order exactly,
            // or getMethod throws NoSuchMethodException.
            Class[] params1 = { Subject.class, PrivilegedAction.class };
            Class[] params2 = { Subject.class, PrivilegedExceptionAction.class };
            Class[] params3 = { Subject.class, PrivilegedAction.class, String.class };
            Class[] params4 = { Subject.class, PrivilegedExceptionAction.class, String.class };
            Class[] params5 = { PrivilegedExceptionAction.class };
            Class[] params6 = { Subject.class};
           
            
            // getMethod finds public methods only, including inherited ones; a non-public helper
            // method causes NoSuchMethodException here.
            doAs1 = helperClass.getMethod("doAs", params1);

            doAs2 = helperClass.getMethod("doAs", params2);

            doAs3 = helperClass.getMethod("doAs", params3);

            doAs4 = helperClass.getMethod("doAs", params4);

            runAsAdmin = helperClass.getMethod("runAsAdmin", params5);

            // A null parameter-type array is treated as an empty one, so this matches only a
            // no-argument popSubjectFromIC.
            popSubject = helperClass.getMethod("popSubjectFromIC", null);

            currentSubject = helperClass.getMethod("getCurrentSubject", null);

            currentSubjectFromST = helperClass.getMethod(
                "getCurrentSubjectFromST", null);

            getNobody = helperClass.getMethod("getNobody", null);
            
            removeSubjectFromST = helperClass.getMethod("removeSubjectFromST",params6);
            
            // true is returned only after every lookup has succeeded. An earlier failure leaves
            // the remaining Method fields null.
            return true;
        } catch (ClassNotFoundException e) {
            logger.logMessage("SEC0063", e.getMessage(), log, e);
            return false;
        } catch (Exception e) {
            logger.logMessage("SEC0063", e.getMessage(), log, e);
            return false;
        }
    }

    /**
     * Runs the PrivilegedAction as the given Subject by invoking the doAs
     * method of the helper implementation. If the helper cannot be
     * initialized a RuntimeException is thrown.
     * 
     * @param clientSubject -
     *            Subject to be associated.
     * @param action -
     *            PrivilegedAction to be executed.
     * @return the return value of the run method of PrivilegedAction, or null
     *         if the helper method could not be invoked
     */
    public static Object doAs(Subject clientSubject, PrivilegedAction action) {
        try {
            // Every entry point checks only its own Method field before calling initialize with
            // the default helper class. After a partial initialization, a missing field triggers a
            // fresh initialize on the next call. The RuntimeException below is not caught by the
            // reflection catches, so it reaches the caller.
            if (doAs1 == null && !initialize("com.melnotec.security.util.JAASSecurityHelper")) {
                throw new RuntimeException("Security Helper failed to initialize");
            }
            Object[] arr = { clientSubject, action };
            // invoke is called with a null target, so every helper method must be public and
            // static. A null target on an instance method makes invoke throw NullPointerException,
            // which none of the catches here handle.
            return doAs1.invoke(null, arr);
        } catch (IllegalAccessException e) {
            // This branch has no return of its own; control falls through to the return null at
            // the end of the method. The IllegalArgumentException branch returns null directly.
            if (log.isLoggable(Level.WARNING)) {
                log.log(Level.WARNING, "SecurityHelper", "doAs",
                    "Underlying method not available", e);
            }
            logger.logMessage("SEC0064", e.getMessage());
        } catch (IllegalArgumentException iae) {
            if (log.isLoggable(Level.WARNING)) {
                log.log(Level.WARNING, "SecurityHelper", "doAs",
                    "incompatible parameters passed", iae);
            }
            logger.logMessage("SEC0064", iae.getMessage());
            return null;
        } catch (InvocationTargetException ite) {
            // The target is unwrapped so callers see the action's own unchecked exceptions and
            // errors directly. This overload declares no checked exceptions, so any other cause is
            // wrapped in UndeclaredThrowableException.
            Throwable e = ite.getTargetException();
            logger.logMessage("SEC0064", e.getMessage());
            if (e instanceof RuntimeException) {
                throw (RuntimeException) e;
            } else if (e instanceof Error) {
                throw (Error) e;
            } else {
                throw new UndeclaredThrowableException(ite);
            }
            
        }
        return null;
    }

    /**
     * Runs the PrivilegedExceptionAction as the given Subject by invoking the
     * doAs method of the helper implementation. If the helper cannot be
     * initialized a RuntimeException is thrown.
     * 
     * @param clientSubject -
     *            Subject to be associated.
     * @param action -
     *            PrivilegedExceptionAction to be executed.
     * @return the return value of the run method of
     *         PrivilegedExceptionAction
     * @throws PrivilegedActionException -
     *             If there is an exception from the PrivilegedExceptionAction
     *             in the doAs method invocation.
     */
    public static Object doAs(Subject clientSubject, PrivilegedExceptionAction action) throws PrivilegedActionException {
        try {
            if (doAs2 == null && !initialize("com.melnotec.security.util.JAASSecurityHelper")) {
                throw new RuntimeException("Security Helper failed to initialize");
            }
            Object[] arr = { clientSubject, action };
            return doAs2.invoke(null, arr);
        } catch (IllegalAccessException e) {
            if (log.isLoggable(Level.WARNING)) {
                log.log(Level.WARNING, "SecurityHelper", "doAs",
                    "Underlying method not available", e);
            }
            logger.logMessage("SEC0064", e.getMessage());
            // Reflection failures are reported as PrivilegedActionException, so callers of this
            // overload always get either a result or a checked exception, never a silent null.
            throw new PrivilegedActionException(e);
        } catch (IllegalArgumentException iae) {
            if (log.isLoggable(Level.WARNING)) {
                log.log(Level.WARNING, "SecurityHelper", "doAs",
                    "incompatible parameters passed", iae);
            }
            logger.logMessage("SEC0064", iae.getMessage());
            throw new PrivilegedActionException(iae);

        } catch (InvocationTargetException e) {
            Throwable cause = e.getTargetException();
            if (log.isLoggable(Level.WARNING)) {
                log.log(Level.WARNING, "SecurityHelper", "doAs",
                    "exception in method invocation", cause);
            }

            // A PrivilegedActionException from the helper is rethrown unchanged. Any other checked
            // cause is wrapped together with its InvocationTargetException, so getException() on
            // the result returns the InvocationTargetException, whose target is the original
            // failure.
            if (cause instanceof PrivilegedActionException) {
                throw (PrivilegedActionException) cause;
            } else if (cause instanceof RuntimeException) {
                throw (RuntimeException) cause;
            } else if (cause instanceof Error) {
                throw (Error) cause;
            } else {
                throw new PrivilegedActionException(e);
            }
        }
    }

    /**
     * invokes the 'runAsAdmin' method of the security helper to run the
     * specified action.
     * 
     * @param action -
     *            the privileged action to be executed
     * @return the return value of the run method of the PrivilegedExceptionAction
     * @throws PrivilegedActionException -
     *             If there is an exception from the PrivilegedExceptionAction
     *             in the runAsAdmin method invocation.
     */
    public static Object runAsAdmin(PrivilegedExceptionAction action) throws PrivilegedActionException {
        try {
            if (runAsAdmin == null && !initialize("com.melnotec.security.util.JAASSecurityHelper")) {
                throw new RuntimeException("Security Helper failed to initialize");
            }
            Object[] arr = { action };
            return runAsAdmin.invoke(null, arr);
        } catch (IllegalAccessException e) {
            if (log.isLoggable(Level.WARNING)) {
                log.log(Level.WARNING, "SecurityHelper", "runAsAdmin",
                    "Underlying method not available", e);
            }
            logger.logMessage("SEC0064", e.getMessage());
            throw new PrivilegedActionException(e);
        } catch (IllegalArgumentException iae) {
            if (log.isLoggable(Level.WARNING)) {
                log.log(Level.WARNING, "SecurityHelper", "runAsAdmin",
                    "incompatible parameters passed", iae);
            }
            logger.logMessage("SEC0064", iae.getMessage());
            throw new PrivilegedActionException(iae);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getTargetException();
            if (log.isLoggable(Level.WARNING)) {
                log.log(Level.WARNING, "SecurityHelper", "doAs",
                    "exception in method invocation", cause);
            }

            if (cause instanceof PrivilegedActionException) {
                throw (PrivilegedActionException) cause;
            } else if (cause instanceof RuntimeException) {
                throw (RuntimeException) cause;
            } else if (cause instanceof Error) {
                throw (Error) cause;
            } else {
                throw new PrivilegedActionException(e);
            }
        }
    }

    /**
     * Runs the PrivilegedAction as the given Subject by invoking the
     * three-argument doAs method of the helper implementation.
     * 
     * @param clientSubject -
     *            Subject to be associated.
     * @param action -
     *            PrivilegedAction to be executed.
     * @param principal -
     *            name passed on to the helper's doAs method.
     * @return the return value of the run method of PrivilegedAction, or null
     *         if the helper method could not be invoked
     */
    public static Object doAs(Subject clientSubject, PrivilegedAction action, String principal) {
        try {
            if (doAs3 == null && !initialize("com.melnotec.security.util.JAASSecurityHelper")) {
                throw new RuntimeException("Security Helper failed to initialize");
            }
            Object[] arr = { clientSubject, action, principal };
            return doAs3.invoke(null, arr);
        } catch (IllegalAccessException e) {
            if (log.isLoggable(Level.WARNING)) {
                log.log(Level.WARNING, "SecurityHelper", "doAs",
                    "Underlying method not available", e);
            }
            logger.logMessage("SEC0064", e.getMessage());
            return null;
        } catch (IllegalArgumentException iae) {
            if (log.isLoggable(Level.WARNING)) {
                log.log(Level.WARNING, "SecurityHelper", "doAs",
                    "incompatible parameters passed", iae);
            }
            logger.logMessage("SEC0064", iae.getMessage());
            return null;
        } catch (InvocationTargetException e) {
            Throwable cause = e.getTargetException();
            if (log.isLoggable(Level.WARNING)) {
                log.log(Level.WARNING, "SecurityHelper", "doAs",
                    "exception in method invocation", cause);
            }

            if (cause instanceof RuntimeException) {
                throw (RuntimeException) cause;
            } else if (cause instanceof Error) {
                throw (Error) cause;
            } else {
                throw new UndeclaredThrowableException(e);
            }
            
        }
    }

    /**
     * Runs the PrivilegedExceptionAction as the given Subject by invoking the
     * three-argument doAs method of the helper implementation. If the helper
     * cannot be initialized a RuntimeException is thrown.
     * 
     * @param clientSubject -
     *            Subject to be associated.
     * @param action -
     *            PrivilegedExceptionAction to be executed.
     * @param principal -
     *            name passed on to the helper's doAs method.
     * @return the return value of the run method
     * @throws PrivilegedActionException -
     *             If there is an exception from the PrivilegedExceptionAction
     *             in the doAs method invocation.
     */
    public static Object doAs(Subject clientSubject, PrivilegedExceptionAction action, String principal) throws PrivilegedActionException {
        try {
            if (doAs4 == null && !initialize("com.melnotec.security.util.JAASSecurityHelper")) {
                throw new RuntimeException("Security Helper failed to initialize");
            }
            Object[] arr = { clientSubject, action, principal };
            return doAs4.invoke(null, arr);
        } catch (IllegalAccessException e) {
            if (log.isLoggable(Level.WARNING)) {
                log.log(Level.WARNING, "SecurityHelper", "doAs",
                    "Underlying method not available", e);
            }
            logger.logMessage("SEC0064", e.getMessage());
            throw new PrivilegedActionException(e);
        } catch (IllegalArgumentException iae) {
            if (log.isLoggable(Level.WARNING)) {
                log.log(Level.WARNING, "SecurityHelper", "doAs",
                    "incompatible parameters passed", iae);
            }
            logger.logMessage("SEC0064", iae.getMessage());
            throw new PrivilegedActionException(iae);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getTargetException();
            if (log.isLoggable(Level.WARNING)) {
                log.log(Level.WARNING, "SecurityHelper", "doAs",
                    "exception in method invocation", cause);
            }

            if (cause instanceof PrivilegedActionException) {
                throw (PrivilegedActionException) cause;
            } else if (cause instanceof RuntimeException) {
                throw (RuntimeException) cause;
            } else if (cause instanceof Error) {
                throw (Error) cause;
            } else {
                throw new PrivilegedActionException(e);
            }
        }
    }

    /**
     * Pops the subject from the inherited context through the helper
     * implementation.
     * 
     * @return the subject returned by the helper, or null if the helper
     *         method could not be invoked.
     */
    public static Subject popSubjectFromIC() {
        try {
            if (popSubject == null && !initialize("com.melnotec.security.util.JAASSecurityHelper")) {
                throw new RuntimeException("Security Helper failed to initialize");
            }
            // A null argument array is accepted for a method without parameters.
            return (Subject) popSubject.invoke(null, null);
        } catch (IllegalAccessException e) {
            if (log.isLoggable(Level.WARNING)) {
                log.log(Level.WARNING, "SecurityHelper", "popSubjectFromIC",
                    "Underlying method not available", e);
            }
            logger.logMessage("SEC0065", e.getMessage());
            return null;
        } catch (IllegalArgumentException iae) {
            if (log.isLoggable(Level.WARNING)) {
                log.log(Level.WARNING, "SecurityHelper", "popSubjectFromIC",
                    "incompatible parameters passed", iae);
            }
            logger.logMessage("SEC0065", iae.getMessage());
            return null;
        } catch (InvocationTargetException e) {
            // The InvocationTargetException itself is traced, and its cause's message goes to the
            // coded message.
            if(log.isLoggable(Level.WARNING)) log.log(Level.WARNING,"SecurityHelper","popSubjectFromIC","exception occurred while popping the subject",e);
            Throwable cause = e.getTargetException();
            logger.logMessage("SEC0065", cause.getMessage());
            if(cause instanceof RuntimeException) {
            	throw (RuntimeException)cause;
            } else if(cause instanceof Error) {
            	throw (Error)cause;
            } else {
            	throw new UndeclaredThrowableException(e);
            }
        }
    }

    /**
     * Returns the current subject as reported by the helper implementation.
     * 
     * @return the current subject, or null if the helper method could not be
     *         invoked.
     */
    public static Subject getCurrentSubject() {
        try {
            if (currentSubject == null && !initialize("com.melnotec.security.util.JAASSecurityHelper")) {
                throw new RuntimeException("Security Helper failed to initialize");
            }
            return (Subject) currentSubject.invoke(null, null);
        } catch (IllegalAccessException e) {
            if (log.isLoggable(Level.WARNING)) {
                log.log(Level.WARNING, "SecurityHelper", "getCurrentSubject",
                    "Underlying method not available", e);
            }
            logger.logMessage("SEC0066", e.getMessage());
            return null;
        } catch (IllegalArgumentException iae) {
            if (log.isLoggable(Level.WARNING)) {
                log.log(Level.WARNING, "SecurityHelper", "getCurrentSubject",
                    "incompatible parameters passed", iae);
            }
            logger.logMessage("SEC0066", iae.getMessage());
            return null;
        } catch (InvocationTargetException e) {
            if(log.isLoggable(Level.WARNING)) log.log(Level.WARNING,"SecurityHelper","getCurrentSubject","exception occurred while popping the subject",e);
            Throwable cause = e.getTargetException();
            logger.logMessage("SEC0066", cause.getMessage());
            if(cause instanceof RuntimeException) {
            	throw (RuntimeException)cause;
            } else if(cause instanceof Error) {
            	throw (Error)cause;
            } else {
            	throw new UndeclaredThrowableException(e);
            }
        }
    }

    /**
     * This method gets the 'current Subject' from the SubjectThread through
     * the helper implementation.
     * 
     * @return the current subject, or null if the helper method could not be
     *         invoked.
     */
    public static Subject getCurrentSubjectFromST() {
        try {
            if (currentSubjectFromST == null && !initialize("com.melnotec.security.util.JAASSecurityHelper")) {
                throw new RuntimeException("Security Helper failed to initialize");
            }
            return (Subject) currentSubjectFromST.invoke(null, null);
        } catch (IllegalAccessException e) {
            if (log.isLoggable(Level.WARNING)) {
                log.log(Level.WARNING, "SecurityHelper",
                    "getCurrentSubjectFromST",
                    "Underlying method not available", e);
            }
            logger.logMessage("SEC0067", e.getMessage());
            return null;
        } catch (IllegalArgumentException iae) {
            if (log.isLoggable(Level.WARNING)) {
                log.log(Level.WARNING, "SecurityHelper",
                    "getCurrentSubjectFromST",
                    "incompatible parameters passed", iae);
            }
            logger.logMessage("SEC0067", iae.getMessage());
            return null;
        } catch (InvocationTargetException e) {
            if(log.isLoggable(Level.WARNING)) log.log(Level.WARNING,"SecurityHelper","getCurrentSubjectFromST","exception occurred while popping the subject",e);
            Throwable cause = e.getTargetException();
        	logger.logMessage("SEC0067", cause.getMessage());
            if(cause instanceof RuntimeException) {
            	throw (RuntimeException)cause;
            } else if(cause instanceof Error) {
            	throw (Error)cause;
            } else {
            	throw new UndeclaredThrowableException(e);
            }
        }
    }
    
    /**
     * checkCallerInRole
     * @param roleNames array of role names
     * @return true if the current user is in roles otherwise false; with null
     *         roles, whether there is a current subject; with no roles, true
     */
    public static boolean checkCallerInRole(Object[] roleNames){
		
		try {
			// A null array is treated as "any authenticated caller": the result is true only when
			// the SubjectThread holds a current subject. An empty array returns true without
			// consulting the helper.
			if(roleNames==null){
				if(getCurrentSubjectFromST()==null)
					return false;
				else
					return true;
			}else if(roleNames.length==0){
				return true;
			}
			
			if (helperClass == null && !initialize("com.melnotec.security.util.JAASSecurityHelper")) {
				throw new RuntimeException("Security Helper failed to initialize");
			}
			// This Object[] of the same length as roleNames exists only to get the Object[] class
			// for the lookup, so the helper must declare checkCallerInRole(Object[]). For example,
			// three role names give new Object[3], whose class is Object[].class. Unlike the other
			// helpers, this method is looked up again on every call rather than cached.
			Object objArr = Array.newInstance(Object.class,roleNames.length);
			Class[] params = {objArr.getClass()} ;
			Method checkCallerInRole = helperClass.getMethod("checkCallerInRole", params);
			// The array is wrapped in a one-element Object[] so that invoke passes it as the
			// single Object[] argument. Passed bare, its elements would be spread as separate
			// arguments, and a call with two or more roles would fail with
			// IllegalArgumentException.
			Object[] arr = {roleNames};
			// The helper must return a Boolean. A different result type throws ClassCastException,
			// which the catch-all below turns into false.
			Boolean b = (Boolean)(checkCallerInRole.invoke(null,arr));
			return b.booleanValue();
		} catch (NoSuchMethodException e) {
			if(log.isLoggable(Level.WARNING)) log.log(Level.WARNING, "SecurityHelper", "checkCallerInRole", "Underlying method not available", e);
			logger.logMessage("SEC0068", e.getMessage());
			return false;
		} catch (IllegalAccessException e) {
			if(log.isLoggable(Level.WARNING)) log.log(Level.WARNING, "SecurityHelper", "checkCallerInRole", "Underlying method not available", e);
			logger.logMessage("SEC0068", e.getMessage());
			return false;
		} catch (IllegalArgumentException e) {
			if(log.isLoggable(Level.WARNING)) log.log(Level.WARNING, "SecurityHelper", "checkCallerInRole", "incompatible parameters passed", e);
			logger.logMessage("SEC0068", e.getMessage());
			return false;
		} catch (InvocationTargetException e) {
			if(log.isLoggable(Level.WARNING)) log.log(Level.WARNING,"SecurityHelper","getCurrentSubject","exception occurred while popping the subject",e);
			logger.logMessage("SEC0068",e.getMessage());
			Throwable cause = e.getTargetException();
			if(cause instanceof RuntimeException) {
            	throw (RuntimeException)cause;
            } else if(cause instanceof Error) {
            	throw (Error)cause;
            } else {
            	throw new UndeclaredThrowableException(e);
            }
		} catch(Exception e) {
			if(log.isLoggable(Level.WARNING)) log.log(Level.WARNING,"SecurityHelper","getCurrentSubject","exception occurred while popping the subject",e);
			logger.logMessage("SEC0068",e.getMessage());
			return false;
		}
	}

    /**
     * returns the Subject representing Nobody, as supplied by the helper
     * implementation.
     */
    public static Subject getNobody() {
        try {
            if (getNobody == null && !initialize("com.melnotec.security.util.JAASSecurityHelper")) {
                throw new RuntimeException("Security Helper failed to initialize");
            }
            return (Subject) getNobody.invoke(null, null);
        } catch (IllegalAccessException e) {
            // This method only traces failures; it emits no coded SEC message.
            if (log.isLoggable(Level.WARNING)) {
                log.log(Level.WARNING, "SecurityHelper", "getNobody",
                    "Underlying method not available", e);
            }
            return null;
        } catch (IllegalArgumentException iae) {
            if (log.isLoggable(Level.WARNING)) {
                log.log(Level.WARNING, "SecurityHelper", "getNobody",
                    "incompatible parameters passed", iae);
            }
            return null;
        } catch (InvocationTargetException e) {
        	if (log.isLoggable(Level.WARNING)) { 
                log.log(Level.WARNING, "SecurityHelper", "getNobody",
                    "exception occurred while getting Nobody", e);
            } 
            Throwable cause = e.getTargetException();
            if(cause instanceof RuntimeException) {
            	throw (RuntimeException)cause;
            } else if(cause instanceof Error) {
            	throw (Error)cause;
            } else {
            	throw new UndeclaredThrowableException(e);	
            }
        }
    }
    
    /**
     * removes the subject from the SubjectThread through the helper
     * implementation
     * @param s - The subject to be removed
     */
    public static void removeSubjectFromST(Subject s) {
    	try {
            if (removeSubjectFromST == null && !initialize("com.melnotec.security.util.JAASSecurityHelper")) {
                throw new RuntimeException("Security Helper failed to initialize");
            }
            Object[] arr = { s };
            // The helper's return value is ignored. Reflection access failures are logged and
            // swallowed, while exceptions thrown by the helper are rethrown.
            removeSubjectFromST.invoke(null, arr);
        } catch (IllegalAccessException e) {
            if (log.isLoggable(Level.WARNING)) {
                log.log(Level.WARNING, "SecurityHelper", "removeObjectFromST",
                    "Underlying method not available", e);
            }
            logger.logMessage("SEC0064", e.getMessage());
        } catch (IllegalArgumentException iae) {
            if (log.isLoggable(Level.WARNING)) {
                log.log(Level.WARNING, "SecurityHelper", "removeObjectFromST",
                    "incompatible parameters passed", iae);
            }
            logger.logMessage("SEC0064", iae.getMessage());
        } catch (InvocationTargetException e) {
            Throwable cause = e.getTargetException();
            logger.logMessage("SEC0064", cause.getMessage());
            if(cause instanceof RuntimeException) {
            	throw (RuntimeException)cause;
            } else if(cause instanceof Error) {
            	throw (Error)cause;
            } else {
            	throw new UndeclaredThrowableException(e);
            }
        }
    }
}
