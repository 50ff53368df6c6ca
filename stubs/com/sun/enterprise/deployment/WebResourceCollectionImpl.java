// Stand-in for the J2EE 1.3 reference implementation (j2ee.jar, served by no registry):
// com.sun.enterprise.deployment.WebResourceCollectionImpl, the URL patterns and HTTP methods a constraint covers.
package com.sun.enterprise.deployment;

import java.util.ArrayList;
import java.util.List;

public class WebResourceCollectionImpl extends Descriptor {

    private final List urlPatterns = new ArrayList();
    private final List httpMethods = new ArrayList();

    public void addUrlPattern(String urlPattern) {
        urlPatterns.add(urlPattern);
    }

    public List getUrlPatterns() {
        return urlPatterns;
    }

    public void addHttpMethod(String httpMethod) {
        httpMethods.add(httpMethod);
    }

    public List getHttpMethods() {
        return httpMethods;
    }
}
