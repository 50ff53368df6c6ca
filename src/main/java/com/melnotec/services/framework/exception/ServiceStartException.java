/*
 * Builds start-failure exceptions by packing zero to four message arguments, or a caller's array,
 * into an Object array in their given order and passing it with the message ID to
 * ServiceException. Each argument count comes in three forms: with a Throwable cause, with a
 * MelnotecThrowable cause, and with no cause. Each of those also has a variant that forwards a
 * trailing int exitValue as a separate superclass argument. The class keeps no state of its own.
 * Java overload resolution on the static argument types picks the constructor, so the type of the
 * trailing argument decides whether it becomes a message argument, a cause or an exit code.
 */
package com.melnotec.services.framework.exception;

import com.melnotec.util.exception.MelnotecThrowable;

/**
 * Exception thrown when the service is not started.
 */
public class ServiceStartException extends ServiceException {
	
	/**
	 * These no-argument forms pass a fresh empty array rather than null, so the superclass gets a
	 * zero-length argument array here.
	 */
	public ServiceStartException(String messageID, Throwable throwable) {
		super(messageID, new Object[] {}, throwable);
	}
	
	/**
	 * The exitValue forms differ from their neighbours only by the trailing int, which is handed
	 * to the superclass unchanged, so a cause and an exit code can be given together.
	 */
	public ServiceStartException(String messageID, Throwable throwable,
			int exitValue) {
		super(messageID, new Object[] {}, throwable, exitValue);
	}
	
	/**
	 * A Throwable in the last slot binds here rather than to the two-Object form, because
	 * Throwable is more specific than Object. So new ServiceStartException(id, a, ioEx) makes ioEx
	 * the cause, with a as the only message argument. Cast ioEx to Object to pass it as a second
	 * message argument instead.
	 */
	public ServiceStartException(String messageID, Object object, Throwable throwable) {
		super(messageID, new Object[] { object }, throwable);
	}
	
	public ServiceStartException(String messageID, Object object,
			Throwable throwable, int exitValue) {
		super(messageID, new Object[] { object }, throwable, exitValue);
	}
	
	public ServiceStartException(String messageID, Object object1,
			Object object2, Throwable throwable) {
		super(messageID, new Object[] { object1, object2 }, throwable);
	}
	
	public ServiceStartException(String messageID, Object object1,
			Object object2, Throwable throwable, int exitValue) {
		super(messageID, new Object[] { object1, object2 }, throwable, exitValue);
	}
	
	public ServiceStartException(String messageID, Object object1,
			Object object2, Object object3, Throwable throwable) {
		super(messageID, new Object[] { object1, object2, object3 }, throwable);
	}
	
	public ServiceStartException(String messageID, Object object1,
			Object object2, Object object3, Throwable throwable, int exitValue) {
		super(messageID, new Object[] { object1, object2, object3 }, throwable, exitValue);
	}
	
	public ServiceStartException(String messageID, Object object1,
			Object object2, Object object3, Object object4, Throwable throwable) {
		super(messageID, new Object[] { object1, object2, object3, object4 }, throwable);
	}
	
	public ServiceStartException(String messageID, Object object1,
			Object object2, Object object3, Object object4, Throwable throwable, int exitValue) {
		super(messageID, new Object[] { object1, object2, object3, object4 }, throwable, exitValue);
	}
	
	/**
	 * The array form passes the caller's array on as given, so it can carry more than four
	 * arguments. A caller holding an Object[] reaches this form rather than the single-Object one,
	 * because Object[] is the more specific type.
	 */
	public ServiceStartException(String messageID, Object aobject[], Throwable throwable) {
		super(messageID, aobject, throwable);
	}
	
	public ServiceStartException(String messageID, Object aobject[], Throwable throwable, int exitValue) {
		super(messageID, aobject, throwable, exitValue);
	}
	
	/**
	 * These MelnotecThrowable overloads mirror the Throwable ones, argument for argument, with and
	 * without exitValue.
	 */
	public ServiceStartException(String messageID, MelnotecThrowable t) {
		super(messageID, new Object[] {}, t);
	}
	
	public ServiceStartException(String messageID, MelnotecThrowable t, int exitValue) {
		super(messageID, new Object[] {}, t, exitValue);
	}

	public ServiceStartException(String messageID, Object arg1, MelnotecThrowable t) {
		super(messageID, new Object[] { arg1 }, t);
	}
	
	public ServiceStartException(String messageID, Object arg1, MelnotecThrowable t, int exitValue) {
		super(messageID, new Object[] { arg1 }, t, exitValue);
	}

    public ServiceStartException(String messageID, Object arg1, Object arg2, MelnotecThrowable t) {
        super(messageID, new Object[] { arg1, arg2 }, t);
    }
    
    public ServiceStartException(String messageID, Object arg1, Object arg2, MelnotecThrowable t, int exitValue) {
        super(messageID, new Object[] { arg1, arg2 }, t, exitValue);
    }

    public ServiceStartException(String messageID, Object arg1, Object arg2, Object arg3, MelnotecThrowable t) {
        super(messageID, new Object[] { arg1, arg2, arg3 }, t);
    }
    
    public ServiceStartException(String messageID, Object arg1, Object arg2, Object arg3, MelnotecThrowable t, int exitValue) {
        super(messageID, new Object[] { arg1, arg2, arg3 }, t, exitValue);
    }
    
    public ServiceStartException(String messageID, Object arg1, Object arg2, Object arg3, Object arg4, MelnotecThrowable t) {
        super(messageID, new Object[] { arg1, arg2, arg3, arg4 }, t);
    }
    
    public ServiceStartException(String messageID, Object arg1, Object arg2, Object arg3, Object arg4, MelnotecThrowable t, int exitValue) {
        super(messageID, new Object[] { arg1, arg2, arg3, arg4 }, t, exitValue);
    }
    
    public ServiceStartException(String messageID, Object aobject[], MelnotecThrowable t ) {
        super(messageID, aobject, t);
    }
    
    public ServiceStartException(String messageID, Object aobject[], MelnotecThrowable t, int exitValue ) {
        super(messageID, aobject, t, exitValue);
    }
	
	/**
	 * new ServiceStartException(id, null) does not compile, because null fits both the Throwable
	 * and the Object[] forms and neither type is more specific than the other. Cast the null to
	 * choose one.
	 */
	public ServiceStartException(String messageID) {
		super(messageID, new Object[] {});
	}

	public ServiceStartException(String messageID, int exitValue) {
		super(messageID, new Object[] {}, exitValue);
	}

	public ServiceStartException(String messageID, Object object) {
		super(messageID, new Object[] { object });
	}

	/**
	 * An int literal selects this exitValue form, but a boxed Integer does not. new
	 * ServiceStartException(id, a, Integer.valueOf(5)) binds to the two-Object form without
	 * unboxing and sends 5 as a second message argument.
	 */
	public ServiceStartException(String messageID, Object object, int exitValue) {
		super(messageID, new Object[] { object }, exitValue);
	}

	public ServiceStartException(String messageID, Object object1,
			Object object2) {
		super(messageID, new Object[] { object1, object2 });
	}
	
	public ServiceStartException(String messageID, Object object1,
			Object object2, int exitValue) {
		super(messageID, new Object[] { object1, object2 }, exitValue);
	}
	
	/**
	 * Three message arguments also have an exitValue form. So new ServiceStartException(id, a, b, c, 5)
	 * binds to that form and passes 5 as the exit code, not as a fourth message argument.
	 */
	public ServiceStartException(String messageID, Object object1,
			Object object2, Object object3) {
		super(messageID, new Object[] { object1, object2, object3 });
	}

	public ServiceStartException(String messageID, Object object1,
			Object object2, Object object3, int exitValue) {
		super(messageID, new Object[] { object1, object2, object3 }, exitValue);
	}

	/**
	 * With four message arguments the exitValue still comes after object4. Five values all typed
	 * Object fit no constructor here and must go through the array form.
	 */
	public ServiceStartException(String messageID, Object object1,
			Object object2, Object object3, Object object4, int exitValue) {
		super(messageID, new Object[] { object1, object2, object3, object4 }, exitValue);
	}
	
	public ServiceStartException(String messageID, Object object1,
			Object object2, Object object3, Object object4) {
		
		super(messageID, new Object[] { object1, object2, object3, object4 });
	}
	
	public ServiceStartException(String messageID, Object aobject[], int exitValue) {
		super(messageID, aobject, exitValue);
	}
	public ServiceStartException(String messageID, Object aobject[]) {
		super(messageID, aobject);
	}
	
}
