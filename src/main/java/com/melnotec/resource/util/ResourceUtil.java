/*
 * Static helpers that hold one process-wide TransactionManager set from outside, expose its
 * current Transaction, and copy DataSourceProperty name/value pairs into a Properties object.
 */
package com.melnotec.resource.util;

import com.melnotec.services.framework.kernel.ServerKernelImpl;
import com.melnotec.services.resource.DataSourceProperty;
import com.melnotec.util.loader.ProtonURLClassLoader;

import java.util.Properties;

import javax.transaction.SystemException;
import javax.transaction.Transaction;
import javax.transaction.TransactionManager;

/**
 * Util class to manipulate JCA related methods
 * 
 *   
 */
public class ResourceUtil {

    private static TransactionManager tm;

    private static ProtonURLClassLoader extClassLoader;

    static {
        // Runs once, when the class is first used. The kernel's extension loader must be a
        // ProtonURLClassLoader, or class initialization fails on the cast.
        extClassLoader = (ProtonURLClassLoader) ServerKernelImpl
            .getDefaultKernel().getExtensionClassLoader();
    }

    public static void setTransactionManager(TransactionManager txManager) {
        tm = txManager;
    }

    public static Transaction getTransaction() throws SystemException {
        // With no manager set this returns null rather than throwing, so callers see null both
        // when no manager exists and when no transaction is active.
        if (tm != null)
            return tm.getTransaction();

        return null;
    }

    public static TransactionManager getTransactionManager() {
        return tm;
    }

    public static Properties convertDSProperties(DataSourceProperty[] props) {
        Properties properties = new Properties();

        for (int count = 0; count < props.length; count++) {
            DataSourceProperty curProp = props[count];                        
            // A later property with the same name overwrites an earlier one, and an empty array
            // yields an empty Properties.
            properties.setProperty(curProp.getPropertyName(), curProp
                .getPropertyValue());
        }
        return properties;
    }

}
