/*
 * Turns a Reference carrying "name" and "url" string addresses into a java.net.URL. Each result is
 * cached in a static synchronized map keyed by the Reference, so repeat lookups reuse one URL
 * instance.
 */
package com.melnotec.resource.url;

import com.melnotec.util.messages.PLogger;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

import javax.naming.Context;
import javax.naming.Name;
import javax.naming.RefAddr;
import javax.naming.Reference;
import javax.naming.spi.ObjectFactory;

public class URLObjectFactory implements ObjectFactory {

	private static PLogger logger = PLogger
	.getLogger("com.melnotec.resource.url.URLObjectFactory");
	
	/**
	 * Reference equality compares the class name and the addresses, so separate references with
	 * the same values hit the same entry. The map is shared by all factory instances.
	 */
	private static Map refMap = Collections.synchronizedMap(new HashMap());
	
	public URLObjectFactory() {

	}

	public Object getObjectInstance(Object ref, Name name, Context nameCtx,
			Hashtable environment) {
		
		String urlName = null;
		URL url = null;
		String urlValue = null;

		Reference r = (Reference) ref;
		if(refMap.get(r) != null) {
			return refMap.get(r);
		}
		RefAddr urlRefName = r.get("name");
		urlName = (String) urlRefName.getContent();

		RefAddr urlRefAddr = r.get("url");
		urlValue = (String) urlRefAddr.getContent();

		try {
			url = new URL(urlValue);
			// Only a URL that parses is cached. A malformed value is logged and null is returned,
			// and the next lookup of that reference tries the parse again.
			refMap.put(r, url);
		} catch (MalformedURLException e) {
			System.out.println("Invalid URL Value :" + e.getMessage());
			logger.logMessage("RES60001", urlValue , e);
		}
		return url;
	}
}
