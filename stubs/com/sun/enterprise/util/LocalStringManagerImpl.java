// Stand-in for the J2EE 1.3 reference implementation (j2ee.jar, served by no registry):
// com.sun.enterprise.util.LocalStringManagerImpl, localized strings from the LocalStrings bundle of a class's
// package.
package com.sun.enterprise.util;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class LocalStringManagerImpl {

    private final Class owner;

    public LocalStringManagerImpl(Class owner) {
        this.owner = owner;
    }

    /** The string for the key, or the default when the bundle or the key is missing. */
    public String getLocalString(String key, String defaultValue) {
        try {
            return ResourceBundle.getBundle(owner.getPackage().getName() + ".LocalStrings",
                                            java.util.Locale.getDefault(), owner.getClassLoader()).getString(key);
        } catch (MissingResourceException e) {
            return defaultValue;
        }
    }
}
