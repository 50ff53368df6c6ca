// Stand-in for the J2EE 1.3 reference implementation (j2ee.jar, served by no registry):
// com.sun.enterprise.util.BeanMethodCalculator, which of a bean's methods carry transaction attributes (EJB 2.0
// 17.4.1) and which of its classes a class name is.
package com.sun.enterprise.util;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import com.sun.enterprise.deployment.EjbDescriptor;
import com.sun.enterprise.deployment.EjbEntityDescriptor;
import com.sun.enterprise.deployment.EjbMessageBeanDescriptor;
import com.sun.enterprise.deployment.MethodDescriptor;

public class BeanMethodCalculator {

    /** Methods of the entity component and home interfaces that take no transaction attribute. */
    private static final List ENTITY_EXCLUDED = Arrays.asList(new String[] {
        "getEJBHome", "getEJBLocalHome", "getHandle", "getPrimaryKey", "isIdentical",
        "getEJBMetaData", "getHomeHandle" });

    /**
     * The Methods that take a transaction attribute: a message bean's onMessage; the component
     * interface methods of a session bean, less those of EJBObject and EJBLocalObject; the component
     * and home interface methods of an entity bean, less the ones EJB 2.0 exempts.
     */
    public static Collection getTransactionalMethodsFor(EjbDescriptor ejb, ClassLoader loader)
            throws ClassNotFoundException {
        List methods = new ArrayList();
        if (ejb instanceof EjbMessageBeanDescriptor) {
            Method[] all = loader.loadClass(ejb.getEjbClassName()).getMethods();
            for (int i = 0; i < all.length; i++) {
                if (all[i].getName().equals("onMessage") && all[i].getParameterTypes().length == 1) {
                    methods.add(all[i]);
                }
            }
            return methods;
        }
        boolean entity = ejb instanceof EjbEntityDescriptor;
        String[] interfaces = entity
            ? new String[] { ejb.getHomeClassName(), ejb.getRemoteClassName(),
                             ejb.getLocalHomeClassName(), ejb.getLocalClassName() }
            : new String[] { ejb.getRemoteClassName(), ejb.getLocalClassName() };
        for (int i = 0; i < interfaces.length; i++) {
            if (interfaces[i] == null) {
                continue;
            }
            Method[] all = loader.loadClass(interfaces[i]).getMethods();
            for (int j = 0; j < all.length; j++) {
                String declaring = all[j].getDeclaringClass().getName();
                if (entity ? ENTITY_EXCLUDED.contains(all[j].getName())
                           : declaring.equals("javax.ejb.EJBObject") || declaring.equals("javax.ejb.EJBLocalObject")) {
                    continue;
                }
                methods.add(all[j]);
            }
        }
        return methods;
    }

    /** "Home", "Remote", "LocalHome", "Local" or "Bean" for the bean's class of that name, else null. */
    public static String getMethodIntfFor(String className, ClassLoader loader, EjbDescriptor ejb) {
        if (className.equals(ejb.getHomeClassName())) {
            return MethodDescriptor.EJB_HOME;
        } else if (className.equals(ejb.getRemoteClassName())) {
            return MethodDescriptor.EJB_REMOTE;
        } else if (className.equals(ejb.getLocalHomeClassName())) {
            return MethodDescriptor.EJB_LOCALHOME;
        } else if (className.equals(ejb.getLocalClassName())) {
            return MethodDescriptor.EJB_LOCAL;
        } else if (className.equals(ejb.getEjbClassName())) {
            return MethodDescriptor.EJB_BEAN;
        }
        return null;
    }
}
