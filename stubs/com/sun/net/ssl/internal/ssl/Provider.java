// Stand-in for com.sun.net.ssl.internal.ssl.Provider, the old JSSE security provider class that the JDK
// no longer has under this name and no registry serves. The JDK's own "SunJSSE" provider is built in;
// this provider carries that name and hands every service lookup to it, so adding it to the installed
// providers (a no-op while the built-in one is installed) changes nothing.
package com.sun.net.ssl.internal.ssl;

import java.security.Security;
import java.util.Collections;
import java.util.Set;

public final class Provider extends java.security.Provider {

    private final java.security.Provider jsse;

    public Provider() {
        super("SunJSSE", System.getProperty("java.specification.version"), "JDK JSSE provider");
        java.security.Provider installed = Security.getProvider("SunJSSE");
        jsse = (installed instanceof Provider) ? ((Provider) installed).jsse : installed;
    }

    public Service getService(String type, String algorithm) {
        return jsse == null ? null : jsse.getService(type, algorithm);
    }

    public Set<Service> getServices() {
        return jsse == null ? Collections.<Service>emptySet() : jsse.getServices();
    }
}
