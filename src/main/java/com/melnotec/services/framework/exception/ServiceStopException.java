/*
 * Builds stop-failure exceptions the same way as ServiceStartException: zero to four message
 * arguments, or a caller's array, are packed in order into an Object array and passed to
 * ServiceException with the message ID and an optional Throwable or MelnotecThrowable cause. It
 * has no exitValue forms, so the only choices are the argument count and the kind of cause.
 */
package com.melnotec.services.framework.exception;

import com.melnotec.util.exception.MelnotecThrowable;

/**
 * Exception thrown when the service is not stopped properly.
 */
public class ServiceStopException extends ServiceException {
	public ServiceStopException(String messageID, Throwable throwable) {
		super(messageID, new Object[] {}, throwable);
	}
	
	public ServiceStopException(String messageID, Object object, Throwable throwable) {
		super(messageID, new Object[] { object }, throwable);
	}

	public ServiceStopException(String messageID, Object object1,
			Object object2, Throwable throwable) {
		super(messageID, new Object[] { object1, object2 }, throwable);
	}

	public ServiceStopException(String messageID, Object object1,
			Object object2, Object object3, Throwable throwable) {
		super(messageID, new Object[] { object1, object2, object3 }, throwable);
	}

	public ServiceStopException(String messageID, Object object1,
			Object object2, Object object3, Object object4, Throwable throwable) {
		super(messageID, new Object[] { object1, object2, object3, object4 }, throwable);
	}

	public ServiceStopException(String messageID, Object aobject[], Throwable throwable) {
		super(messageID, aobject, throwable);
	}

	/**
	 * These overloads mirror the Throwable ones for a MelnotecThrowable cause.
	 */
	public ServiceStopException(String messageID, MelnotecThrowable t){
		super(messageID, new Object[] {}, t);
	}
	
	public ServiceStopException(String messageID, Object arg1, MelnotecThrowable t){
		super(messageID, new Object[] { arg1 }, t);
	}
	
	public ServiceStopException(String messageID, Object arg1, Object arg2, MelnotecThrowable t) {
        super(messageID, new Object[] { arg1, arg2 }, t);
    }
	
	public ServiceStopException(String messageID, Object arg1, Object arg2, Object arg3, MelnotecThrowable t) {
        super(messageID, new Object[] { arg1, arg2, arg3 }, t);
    }
	
	public ServiceStopException(String messageID, Object arg1, Object arg2, Object arg3, Object arg4, MelnotecThrowable t) {
        super(messageID, new Object[] { arg1, arg2, arg3, arg4 }, t);
    }
	
	public ServiceStopException(String messageID, Object aobject[], MelnotecThrowable t ) {
        super(messageID, aobject, t);
    }
	
	public ServiceStopException(String messageID) {
		super(messageID, new Object[] {});
	}

	public ServiceStopException(String messageID, Object object) {
		super(messageID, new Object[] { object });
	}

	public ServiceStopException(String messageID, Object object1,
			Object object2) {
		super(messageID, new Object[] { object1, object2 });
	}

	/**
	 * With no int overloads, an int after the message arguments is boxed and becomes one more
	 * message argument. For example, new ServiceStopException(id, a, b, 5) builds the array {a, b,
	 * 5}.
	 */
	public ServiceStopException(String messageID, Object object1,
			Object object2, Object object3) {
		super(messageID, new Object[] { object1, object2, object3 });
	}

	public ServiceStopException(String messageID, Object object1,
			Object object2, Object object3, Object object4) {
		super(messageID, new Object[] { object1, object2, object3, object4 });
	}

	/**
	 * A caller's Object[] binds here rather than to the one-Object form, because Object[] is more
	 * specific. A bare null as the second argument is ambiguous between this form and the
	 * Throwable form and needs a cast.
	 */
	public ServiceStopException(String messageID, Object aobject[]) {
		super(messageID, aobject);
	}
}
