package com.melnotec.security.core;

import com.melnotec.services.framework.kernel.ServerKernelImpl;
import com.melnotec.services.security.spi.SecurityHelper;

import java.security.AccessControlException;
import java.security.Permission;
import java.security.PermissionCollection;

import javax.security.auth.Subject;

/**
 * ServerAccessController implementation: a permission is granted when the
 * implicit server permissions imply it, or when a policy entry of the
 * security service grants it to a group of the current subject.
 */
public class ServerAccessControllerImpl {

    private static PermissionCollection implicitPermissions;

    public static void setImplicitPermissions(PermissionCollection permissions) {
        implicitPermissions = permissions;
    }

    public static void checkPermission(Permission permission) throws AccessControlException {
        if (implicitPermissions != null && implicitPermissions.implies(permission)) {
            return;
        }
        Subject subject = SecurityHelper.getCurrentSubject();
        SecurityServiceImpl service = (SecurityServiceImpl) ServerKernelImpl.getDefaultKernel()
                .getServiceBus().getService(SecurityServiceImpl.SERVICE_NAME);
        if (subject != null && service.implies(subject, permission)) {
            return;
        }
        throw new AccessControlException("access denied " + permission, permission);
    }
}
