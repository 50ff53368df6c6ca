package com.melnotec.services.framework.exception;

import com.melnotec.util.exception.LinkedException;
import com.melnotec.util.exception.MelnotecThrowable;

/**
 * Exception that can optionally carry an exit value.
 **/
public class ServiceException extends LinkedException {
	/** variable to hold the exit value of the execption */
	protected int exitValue;

	/** 
	 * Convenience constructor for passing in a message and an argument array.
	 * 
	 * Message parameter must contain parameterization for values contained in the argument
	 * array if it is desired that these items be replaced in the actual message.
	 * 
	 * @param aMessage Message 
	 * @param some_args Values that should be added to message if a placeholder exists
	 *          for them
	 */
	public ServiceException(String aMessage, Object[] some_args) {
		// The array is passed on as given, so a null array is not replaced here. A String[]
		// resolves here instead of the single-argument form and is spread into separate message
		// arguments. The exit value stays 0.
		super(aMessage, some_args);
	}

	/** 
	 * Convenience constructor for passing in a message and an argument array.
	 * 
	 * Message parameter must contain parameterization for values contained in the argument
	 * array if it is desired that these items be replaced in the actual message.
	 * 
	 * @param aMessage Message
	 * @param some_args Values that should be added to message if a placeholder exists
	 *          for them
	 * @param exitValue the exit value
	 */
	public ServiceException(String aMessage, Object[] some_args, int exitValue) {
		// Only constructors ending in an int set exitValue. Subclasses reach this field only
		// through these forms or by writing it directly, since it is protected.
		super(aMessage, some_args);
		this.exitValue = exitValue;
	}

	/** 
	 * Convenience constructor for passing in a message and an argument array and a a cause
	 * Message parameter must contain parameterization for values contained in the argument
	 * array if it is desired that these items be replaced in the actual message.
	 * 
	 * @param aMessage Message 
	 * @param some_args Values that should be added to message if a placeholder exists
	 *          for them
	 * @param a_cause Nested exception that resulted in this exception being thrown.
	 */
	public ServiceException(String aMessage, Object[] some_args, Throwable a_cause) {
		// A cause declared as Throwable selects this form. The exit value stays 0.
		super(aMessage, some_args, a_cause);
	}

	/** 
	 * Convenience constructor for passing in a message and an argument array and a a cause
	 * Message parameter must contain parameterization for values contained in the argument
	 * array if it is desired that these items be replaced in the actual message.
	 * 
	 * @param aMessage Message 
	 * @param some_args Values that should be added to message if a placeholder exists
	 *          for them
	 * @param a_cause Nested exception that resulted in this exception being thrown.
	 */
	public ServiceException(String aMessage, Object[] some_args, Throwable a_cause, int exitValue) {
		super(aMessage, some_args, a_cause);
		this.exitValue = exitValue;
	}

	/** 
	 * Convenience constructor for passing in a message and an argument array and a a cause
	 * Message parameter must contain parameterization for values contained in the argument
	 * array if it is desired that these items be replaced in the actual message.
	 * 
	 * @param aMessage Message 
	 * @param some_args Values that should be added to message if a placeholder exists
	 *          for them
	 * @param a_cause Nested exception that resulted in this exception being thrown.
	 */
	public ServiceException(String aMessage, Object[] some_args, MelnotecThrowable a_cause) {
		// A cause declared as MelnotecThrowable selects this form rather than the Throwable one.
		super(aMessage, some_args, a_cause);
	}

	/** 
	 * Convenience constructor for passing in a message and an argument array and a a cause
	 * Message parameter must contain parameterization for values contained in the argument
	 * array if it is desired that these items be replaced in the actual message.
	 * 
	 * @param aMessage Message 
	 * @param some_args Values that should be added to message if a placeholder exists
	 *          for them
	 * @param a_cause Nested exception that resulted in this exception being thrown.
	 */
	public ServiceException(String aMessage, Object[] some_args, MelnotecThrowable a_cause, int exitValue) {
		super(aMessage, some_args, a_cause);
		this.exitValue = exitValue;
	}

	/** 
	 * Convenience constructor for passing in a message and a throwable object.
	 * 
	 * Message normally does not have any placeholders.
	 * 
	 * @param aMessage Message yo!
	 * @param a_cause the Throwable that caused this exception
	 */
	public ServiceException(String aMessage, Throwable a_cause) {
		// A second argument declared as Throwable resolves here, not to (String, Object), so it
		// becomes the cause and the argument array is empty rather than null.
		super(aMessage, new Object[0], a_cause);

	}
	/** 
	 * Convenience constructor for passing in a message and a throwable object.
	 * 
	 * Message normally does not have any placeholders.
	 * 
	 * @param aMessage Message yo!
	 * @param a_cause the Throwable that caused this exception
	 */
	public ServiceException(String aMessage, Throwable a_cause, int exitValue) {
		super(aMessage, new Object[0], a_cause);
		this.exitValue = exitValue;
	}

	/**
	 * Convenience constructor for passing in a message, one argument, and a throwable object.
	 * 
	 * @param aMessage
	 * @param arg0
	 * @param a_cause
	 */
	public ServiceException(String aMessage, Object arg0, Throwable a_cause) {
		// The cause form is picked only when the last argument's declared type is Throwable. new
		// ServiceException("m", x, (Object) e) goes to the two-argument form and puts e in the
		// array instead.
		super(aMessage, new Object[] { arg0 }, a_cause);
	}

	/**
	 * Convenience constructor for passing in a message, one argument, and a throwable object.
	 * 
	 * @param aMessage
	 * @param arg0
	 * @param a_cause
	 * @param exitValue
	 */
	public ServiceException(String aMessage, Object arg0, Throwable a_cause, int exitValue) {
		// Exit value and cause are both kept. The array has length 1 even when arg0 is null.
		super(aMessage, new Object[] { arg0 }, a_cause);
		this.exitValue = exitValue;
	}

	/**
	 * Convenience constructor for passing in a message, two arguments, and a throwable object.
	 * 
	 * @param aMessage
	 * @param arg0
	 * @param arg1
	 * @param a_cause
	 */
	public ServiceException(String aMessage, Object arg0, Object arg1, Throwable a_cause) {
		// Order is kept: arg0 is element 0 and arg1 is element 1.
		super(aMessage, new Object[] { arg0, arg1 }, a_cause);
	}

	/**
	 * Convenience constructor for passing in a message, two arguments, and a throwable object.
	 * 
	 * @param aMessage
	 * @param arg0
	 * @param arg1
	 * @param a_cause
	 */
	public ServiceException(String aMessage, Object arg0, Object arg1, Throwable a_cause, int exitValue) {
		super(aMessage, new Object[] { arg0, arg1 }, a_cause);
		this.exitValue = exitValue;
	}

	/**
	 * Convenience constructor for passing in a message, three arguments, and a throwable object.
	 * 
	 * @param aMessage
	 * @param arg0
	 * @param arg1
	 * @param a_cause
	 */
	public ServiceException(String aMessage, Object arg0, Object arg1, Object arg2, Throwable a_cause) {
		super(aMessage, new Object[] { arg0, arg1, arg2 }, a_cause);
	}

	/**
	 * Convenience constructor for passing in a message, three arguments, and a throwable object.
	 * 
	 * @param aMessage
	 * @param arg0
	 * @param arg1
	 * @param a_cause
	 */
	public ServiceException(
			String aMessage,
			Object arg0,
			Object arg1,
			Object arg2,
			Throwable a_cause,
			int exitValue) {
		super(aMessage, new Object[] { arg0, arg1, arg2 }, a_cause);
		this.exitValue = exitValue;
	}

	/**
	 * Convenience constructor for passing in a message, four arguments, and a throwable object.
	 * 
	 * @param aMessage
	 * @param arg0
	 * @param arg1
	 * @param a_cause
	 */
	public ServiceException(
			String aMessage,
			Object arg0,
			Object arg1,
			Object arg2,
			Object arg3,
			Throwable a_cause) {
		super(aMessage, new Object[] { arg0, arg1, arg2, arg3 }, a_cause);
	}

	/**
	 * Convenience constructor for passing in a message, four arguments, and a throwable object.
	 * 
	 * @param aMessage
	 * @param arg0
	 * @param arg1
	 * @param a_cause
	 */
	public ServiceException(
			String aMessage,
			Object arg0,
			Object arg1,
			Object arg2,
			Object arg3,
			Throwable a_cause,
			int exitValue) {
		super(aMessage, new Object[] { arg0, arg1, arg2, arg3 }, a_cause);
		this.exitValue = exitValue;
	}

	/** 
	 * Convenience constructor for passing in a message and a throwable object.
	 * 
	 * Message normally does not have any placeholders.
	 * 
	 * @param aMessage Message yo!
	 * @param a_cause the Throwable that caused this exception
	 */
	public ServiceException(String aMessage, MelnotecThrowable a_cause) {
		// A cause declared as MelnotecThrowable selects this form. No message arguments are passed.
		super(aMessage, new Object[0], a_cause);

	}

	/** 
	 * Convenience constructor for passing in a message and a throwable object.
	 * 
	 * Message normally does not have any placeholders.
	 * 
	 * @param aMessage Message yo!
	 * @param a_cause the Throwable that caused this exception
	 */
	public ServiceException(String aMessage, MelnotecThrowable a_cause, int exitValue) {
		super(aMessage, new Object[0], a_cause);
		this.exitValue = exitValue;
	}

	/**
	 * Convenience constructor for passing in a message, one argument, and a throwable object.
	 * 
	 * @param aMessage
	 * @param arg0
	 * @param a_cause
	 */
	public ServiceException(String aMessage, Object arg0, MelnotecThrowable a_cause) {
		super(aMessage, new Object[] { arg0 }, a_cause);
	}

	/**
	 * Convenience constructor for passing in a message, one argument, and a throwable object.
	 * 
	 * @param aMessage
	 * @param arg0
	 * @param a_cause
	 */
	public ServiceException(String aMessage, Object arg0, MelnotecThrowable a_cause, int exitValue) {
		super(aMessage, new Object[] { arg0 }, a_cause);
		this.exitValue = exitValue;
	}

	/**
	 * Convenience constructor for passing in a message, two arguments, and a throwable object.
	 * 
	 * @param aMessage
	 * @param arg0
	 * @param arg1
	 * @param a_cause
	 */
	public ServiceException(String aMessage, Object arg0, Object arg1, MelnotecThrowable a_cause) {
		super(aMessage, new Object[] { arg0, arg1 }, a_cause);
	}

	/**
	 * Convenience constructor for passing in a message, two arguments, and a throwable object.
	 * 
	 * @param aMessage
	 * @param arg0
	 * @param arg1
	 * @param a_cause
	 */
	public ServiceException(String aMessage, Object arg0, Object arg1, MelnotecThrowable a_cause, int exitValue) {
		super(aMessage, new Object[] { arg0, arg1 }, a_cause);
		this.exitValue = exitValue;
	}

	/**
	 * Convenience constructor for passing in a message, three arguments, and a throwable object.
	 * 
	 * @param aMessage
	 * @param arg0
	 * @param arg1
	 * @param a_cause
	 */
	public ServiceException(String aMessage, Object arg0, Object arg1, Object arg2, MelnotecThrowable a_cause) {
		super(aMessage, new Object[] { arg0, arg1, arg2 }, a_cause);
	}

	/**
	 * Convenience constructor for passing in a message, three arguments, and a throwable object.
	 * 
	 * @param aMessage
	 * @param arg0
	 * @param arg1
	 * @param a_cause
	 */
	public ServiceException(
			String aMessage,
			Object arg0,
			Object arg1,
			Object arg2,
			MelnotecThrowable a_cause,
			int exitValue) {
		super(aMessage, new Object[] { arg0, arg1, arg2 }, a_cause);
		this.exitValue = exitValue;
	}

	/**
	 * Convenience constructor for passing in a message, four arguments, and a throwable object.
	 * 
	 * @param aMessage
	 * @param arg0
	 * @param arg1
	 * @param a_cause
	 */
	public ServiceException(
			String aMessage,
			Object arg0,
			Object arg1,
			Object arg2,
			Object arg3,
			MelnotecThrowable a_cause) {
		super(aMessage, new Object[] { arg0, arg1, arg2, arg3 }, a_cause);
	}

	/**
	 * Convenience constructor for passing in a message, four arguments, and a throwable object.
	 * 
	 * @param aMessage
	 * @param arg0
	 * @param arg1
	 * @param a_cause
	 */
	public ServiceException(
			String aMessage,
			Object arg0,
			Object arg1,
			Object arg2,
			Object arg3,
			MelnotecThrowable a_cause,
			int exitValue) {
		super(aMessage, new Object[] { arg0, arg1, arg2, arg3 }, a_cause);
		this.exitValue = exitValue;
	}

	/**
	 * Convenience constructor for passing in a message.
	 * 
	 * @param aMessage
	 */
	public ServiceException(String aMessage) {
		// Passes an empty argument array, not null. The exit value stays 0.
		super(aMessage, new Object[0]);
	}

	/**
	 * Constructor that takes in an exit value 
	 * @param aMessage
	 * @param exitValue
	 */
	public ServiceException(String aMessage, int exitValue) {
		// An int literal second argument resolves here rather than to (String, Object), because
		// the overload without boxing wins. For example, new ServiceException("m", 3) sets exit
		// value 3 and passes no message arguments.
		super(aMessage, new Object[0]);
		this.exitValue = exitValue;
	}

	/**
	 * Convenience constructor for passing in a message and an argument
	 * 
	 * @param aMessage
	 * @param arg0
	 */
	public ServiceException(String aMessage, Object arg0) {
		// Reached by an Integer object or other reference. A bare int would instead go to the
		// exit-value form.
		super(aMessage, new Object[] { arg0 });
	}

	/**
	 * Convenience constructor for passing in a message and an argument and an exit value
	 * 
	 * @param aMessage
	 * @param arg0
	 * @param exitValue
	 */
	public ServiceException(String aMessage, Object arg0, int exitValue) {
		// new ServiceException("m", "a", 2) lands here, giving one message argument and exit value
		// 2. A boxed Integer 2 would instead become a second message argument.
		super(aMessage, new Object[] { arg0 });
		this.exitValue = exitValue;
	}

	/**
	 * Convenience constructor for passing in a message and two arguments
	 * 
	 * @param aMessage
	 * @param arg0
	 * @param arg1
	 */
	public ServiceException(String aMessage, Object arg0, Object arg1) {
		super(aMessage, new Object[] { arg0, arg1 });
	}

	/**
	 * Convenience constructor for passing in a message and two arguments and an exit value
	 *
	 * @param aMessage
	 * @param arg0
	 * @param arg1
	 * @param exitValue
	 */
	public ServiceException(String aMessage, Object arg0, Object arg1, int exitValue) {
		// Same rule: ("m", "a", "b", 5) gives two message arguments and exit value 5.
		super(aMessage, new Object[] { arg0, arg1 });
		this.exitValue = exitValue;
	}

	/**
	 * Convenience constructor for passing in a message and three arguments
	 * 
	 * @param aMessage
	 * @param arg0
	 * @param arg1
	 */
	public ServiceException(String aMessage, Object arg0, Object arg1, Object arg2) {
		super(aMessage, new Object[] { arg0, arg1, arg2 });
	}

	/**
	 * Convenience constructor for passing in a message and four arguments and an exit value
	 * 
	 * @param aMessage
	 * @param arg0
	 * @param arg1
	 * @param exitValue
	 */
	public ServiceException(
			String aMessage,
			Object arg0,
			Object arg1,
			Object arg2,
			Object arg3,
			int exitValue) {
		// Same rule: ("m", a, b, c, d, 1) gives four message arguments and exit value 1.
		super(aMessage, new Object[] { arg0, arg1, arg2, arg3 });
		this.exitValue = exitValue;
	}

	/**
	 * Convenience constructor for passing in a message and four arguments
	 * 
	 * @param aMessage
	 * @param arg0
	 * @param arg1
	 */
	public ServiceException(
			String aMessage,
			Object arg0,
			Object arg1,
			Object arg2,
			Object arg3) {
		super(aMessage, new Object[] { arg0, arg1, arg2, arg3 });
	}

	/**
	 * @return Exit Value in Exception
	 */
	public int getExitValue() {
		// Returns 0 unless an exit-value constructor or a subclass set the field. It reads the
		// current field, so a later write by a subclass shows here.
		return this.exitValue;
	}
}
