package com.melnotec.services.web;

import java.io.Serializable;
import java.util.Map;
import java.util.Set;

/**
 * This class wraps the information needed for http-static-content.
 * 
 */
public class HttpStaticContentInfo implements Serializable {

	private Set urls;
    private Map staticHeaders;

	/**
	 * Constructor.
	 * 
	 * @param urls Set of urls
	 * 
	 * @param staticHeaders Map of static headers.
	 */
	public HttpStaticContentInfo(Set urls, Map staticHeaders) {
		// The set and the map are kept by reference, so later changes by the caller show through
		// getUrls and getHeaders.
		this.urls = urls;
        this.staticHeaders = staticHeaders;
	}

	public void setUrls(Set urls) {
		this.urls = urls;
	}

	public Set getUrls() {
		return urls;
	}

    /**
     * Replaces the whole header map; entries are not merged.
     */
    public void setHeaders(Map newStaticHeaders) {
        staticHeaders = newStaticHeaders;
    }

    public Map getHeaders() {
        return staticHeaders;
    }
}
