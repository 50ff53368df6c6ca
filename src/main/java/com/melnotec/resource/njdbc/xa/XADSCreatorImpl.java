/*
 * Creates an XADataSource by loading the named class and calling its no-argument constructor. It
 * loads through the given URLClassLoader when one is supplied, and otherwise through
 * Class.forName's default loader.
 */
package com.melnotec.resource.njdbc.xa;

import java.net.URLClassLoader;

import javax.sql.XADataSource;

public class XADSCreatorImpl implements XADSCreator {

    String xadsClassName = null;

    URLClassLoader loader = null;

    public XADSCreatorImpl() {
        this("NOT-INITIALIZED", null);
    }

    public XADSCreatorImpl(String xadsClassName, URLClassLoader loader) {
        this.xadsClassName = xadsClassName;
        this.loader = loader;
    }

    public XADataSource getXADataSource() throws Exception {
        if (loader != null) {
            // Passing true runs the class's static initializers when it is loaded.
            return (XADataSource) Class.forName(xadsClassName, true, loader)
                    .newInstance();
        } else {
            return (XADataSource) Class.forName(xadsClassName).newInstance();
        }
    }

}
