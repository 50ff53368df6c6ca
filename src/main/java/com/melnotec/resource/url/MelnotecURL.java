/*
 * Holds a JNDI name and a URL string as a resource MBean. When bound in JNDI it is stored as a
 * Reference whose "name" and "url" string addresses URLObjectFactory reads back to produce a
 * java.net.URL. The start, stop and startRecursive lifecycle methods do nothing.
 */
package com.melnotec.resource.url;

import com.melnotec.resource.admin.ResourceMBeanAdapter;
import com.melnotec.services.admin.base.CouldNotStartException;
import com.melnotec.services.admin.base.CouldNotStopException;
import com.melnotec.services.resource.URLResourceDetails;

import javax.naming.NamingException;
import javax.naming.Reference;
import javax.naming.Referenceable;
import javax.naming.StringRefAddr;

public class MelnotecURL extends ResourceMBeanAdapter implements MelnotecURLMBean, Referenceable{
    
    private String urlValue;
    
    private String urlName;
    
	public MelnotecURL(URLResourceDetails ud) {
	    urlName = ud.name;
	    urlValue = ud.urlValue;
	}
	
	public MelnotecURL(String name , String url) {
	    urlName = name;
	    urlValue = url;
	}
	
	public String getURL() {
		return urlValue;
	}

	
	public String getJNDIName() {
		return urlName;
	}

	public Reference getReference() throws NamingException {
		// The factory class named here is URLObjectFactory, so a lookup of the bound entry returns
		// a URL, not this object. The address types added below must match the keys that factory
		// reads.
		Reference ref= new Reference(this.getClass().getName(),
				"com.melnotec.resource.url.URLObjectFactory", null);
		ref.add(new StringRefAddr("name", urlName));
		ref.add(new StringRefAddr("url", urlValue));
		return ref;
	}


	public void start() throws CouldNotStartException {
	}

	public void stop() throws CouldNotStopException {
	}

    public void startRecursive() throws CouldNotStartException {
        // do nothing.    
    }
}
