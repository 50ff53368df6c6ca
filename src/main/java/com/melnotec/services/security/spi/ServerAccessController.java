/*
 * Routes permission checks and implicit-permission setup to an implementation class that is chosen
 * by name at runtime and reached through reflection. initialize loads that class and caches two
 * static Method references. The two static methods then invoke those references with a null
 * receiver, so the implementation's methods must be static. initialize must succeed before either
 * method is called, because until then the cached Method fields are null. The cached references
 * are shared by every caller in the class loader.
 */
package com.melnotec.services.security.spi;

import com.melnotec.services.security.SecurityServiceException;
import com.melnotec.util.messages.PLogger;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.UndeclaredThrowableException;
import java.security.AccessControlException;
import java.security.Permission;
import java.security.PermissionCollection;

public abstract class ServerAccessController {

    /**
     * Logger instance for this class
     */
    private static PLogger logger = PLogger.getLogger(ServerAccessController.class.getName());

    /**
     * Reference to checkPermission method of ServerAccessController implementation
     */
    private static Method checkPerm;

    /**
     * Reference to setImplicitPermissions method of ServerAccessController implementation
     */
    private static Method setImplPermission;

    /**
     * This method initializes the ServerAccessController class by loading
     * the impl classname
     * 
     * @param implClassName
     * @throws SecurityServiceException
     */
    public static void initialize(String implClassName) throws SecurityServiceException {
        // Kept outside the try so the loaded class reference exists before either lookup runs.
        Class serverAccessControllerImplClass = null;
        try {
            // loading the class
            serverAccessControllerImplClass = Class.forName(implClassName);

            //setting classes definitions
            Class[] paraeterTypes1 = new Class[] { PermissionCollection.class };
            // getMethod matches parameter types exactly, so the implementation must declare
            // exactly PermissionCollection and Permission, not a subtype.
            Class[] paraeterTypes2 = new Class[] { Permission.class };

            //Getting method references
            setImplPermission = serverAccessControllerImplClass.getMethod("setImplicitPermissions", paraeterTypes1);
            // getMethod finds only public methods, including ones the implementation inherits.
            checkPerm = serverAccessControllerImplClass.getMethod("checkPermission", paraeterTypes2);
        } catch (ClassNotFoundException e) {
            // A missing implementation class is logged with its name under SEC0060 and then
            // wrapped, so callers see one exception type for every setup failure.
            String infoStr = "ClassNotFoundException : " + implClassName;
            logger.logMessage("SEC0060", infoStr);
            throw new SecurityServiceException("SEC0060", e);
        } catch (Exception e) {
            // Other failures, such as NoSuchMethodException when either method is absent or not
            // public, are also reported as SEC0060.
            logger.logMessage("SEC0060", e.getMessage(), e); //$NON-NLS-1$
            throw new SecurityServiceException("SEC0060", e);
        }
    }

    /**
     * Returns normally when the implementation returns normally. A denial reaches the caller only
     * as a thrown exception, and the implementation's return value is ignored.
     */
    public static void checkPermission(Permission param) throws AccessControlException {
        try {
            Object[] instanceObjects = new Object[] { param };
            // The null receiver works only for a static method. For an instance method,
            // Method.invoke throws NullPointerException, which no catch here handles.
            checkPerm.invoke(null, instanceObjects);
        } catch (IllegalAccessException e) {
            logger.logMessage("SEC0061", e.getMessage(), e); //$NON-NLS-1$
            throw new AccessControlException(e.getMessage(), param);
        } catch (IllegalArgumentException e) {
            logger.logMessage("SEC0061", e.getMessage(), e); //$NON-NLS-1$
            throw new AccessControlException(e.getMessage(), param);
        } catch (InvocationTargetException e) {
            // Unwraps the implementation's own exception. AccessControlException and unchecked
            // exceptions are rethrown unchanged.
            Throwable th = e.getTargetException();
            logger.logMessage("SEC0061", th.getMessage(), e); //$NON-NLS-1$
            if (th instanceof AccessControlException) {
                throw (AccessControlException) th;
            } else if (th instanceof RuntimeException) {
                throw (RuntimeException) th;
            } else if (th instanceof Error) {
                throw (Error) th;
            } else {
                // A checked exception from the implementation becomes an AccessControlException
                // built from the wrapper's message, without the permission.
                throw new AccessControlException(e.getMessage());
            }
        }
    }

    /**
     * Access and argument failures are only logged, so the call can return without the permissions
     * having been applied.
     */
    public static void setImplicitPermissions(PermissionCollection param) {
        try {
            Object[] instanceObjects = new Object[] { param };
            setImplPermission.invoke(null, instanceObjects);
        } catch (IllegalAccessException e) {
            logger.logMessage("SEC0062", e.getMessage(), e); //$NON-NLS-1$
        } catch (IllegalArgumentException e) {
            logger.logMessage("SEC0062", e.getMessage(), e); //$NON-NLS-1$
        } catch (InvocationTargetException e) {
            Throwable th = e.getTargetException();
            logger.logMessage("SEC0062", th.getMessage(), e); //$NON-NLS-1$
            if (th instanceof RuntimeException) {
                throw (RuntimeException) th;
            } else if (th instanceof Error) {
                throw (Error) th;
            } else {
                // A checked exception is wrapped because this method declares none. The wrapped
                // value is the InvocationTargetException, not its cause.
                throw new UndeclaredThrowableException(e);
            }
        }
    }
}
