/*
 * Keeps URL resources: each is checked, optionally saved to the config object, then bound by name
 * through the service and registered as an MBean. Two insertion-ordered maps keyed by the same
 * name hold the bound MelnotecURL objects and the details they were built from. Both maps change
 * together under this object's lock, so their keys stay equal. addURL runs every check before
 * saving or binding, and deleteURL removes the config entry before touching the maps. shutdown
 * unbinds and unregisters all entries but leaves the config untouched.
 */
package com.melnotec.services.resource;

import com.melnotec.resource.admin.ResourceMBeanAdapter;
import com.melnotec.resource.nconfig.JDBCConfigDataObject;
import com.melnotec.resource.url.MelnotecURL;
import com.melnotec.services.admin.base.CouldNotStartException;
import com.melnotec.services.admin.base.CouldNotStopException;
import com.melnotec.services.framework.exception.ConfigException;
import com.melnotec.services.resource.spi.admin.URLMBean;
import com.melnotec.services.resource.spi.admin.URLResourceMBean;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.management.ObjectName;

/**
 * Keeps the URL resources of the ResourceService, bound in naming and kept in the resources
 * document.
 */
public class URLResource extends ResourceMBeanAdapter implements URLResourceMBean {

	private ResourceServiceImpl service;

	private JDBCConfigDataObject configObj;

	private Map nameVsURL = new LinkedHashMap();

	private Map nameVsDetails = new LinkedHashMap();

	public URLResource(ResourceServiceImpl service, JDBCConfigDataObject configObj) {
		this.service = service;
		this.configObj = configObj;
	}

	/**
	 * The config is written before the maps change or anything is bound, so a failed save leaves
	 * no entry in memory or in naming; with persist false only the in-memory and naming steps run.
	 */
	public synchronized MelnotecURL addURL(URLResourceDetails urd, boolean persist) throws ResourceException {
		if (urd.name == null || urd.name.trim().equals(""))
			throw new ResourceException("No name found, need a name to bind the URL resource");
		try {
			// The parsed URL is thrown away: only a MalformedURLException matters here, e.g. a
			// value with no scheme such as "abc".
			new URL(urd.urlValue);
		} catch (MalformedURLException e) {
			throw new ResourceException("Invalid URL [" + urd.urlValue + "] for the URL resource ["
					+ urd.name + "] : " + e.getMessage(), e);
		}
		// Uniqueness is asked of the service rather than of nameVsURL, so this runs after the name
		// and URL checks and before any state changes.
		if (service.isResourceName(urd.name))
			throw new ResourceException("A resource with the name [" + urd.name + "] already exists");
		MelnotecURL url = new MelnotecURL(urd);
		if (persist) {
			try {
				configObj.modifyURLResource(urd);
			} catch (ConfigException e) {
				throw new ResourceException("Could not save the URL resource [" + urd.name + "] : "
						+ e.getMessage(), e);
			}
		}
		nameVsURL.put(urd.name, url);
		nameVsDetails.put(urd.name, urd);
		service.bind(urd.name, url);
		service.registerMBean(url, this);
		return url;
	}

	public void createURL(String urlName, String spec) throws ResourceException {
		URLResourceDetails urd = new URLResourceDetails();
		urd.name = urlName;
		urd.urlValue = spec;
		addURL(urd, true);
	}

	public void deleteURL(URLMBean urlMBean) throws ResourceException {
		deleteURL(urlMBean.getJNDIName());
	}

	/**
	 * If the config removal fails, the resource stays in both maps and stays bound and registered.
	 */
	public synchronized void deleteURL(String urlJNDI) throws ResourceException {
		MelnotecURL url = (MelnotecURL) nameVsURL.get(urlJNDI);
		if (url == null)
			throw new ResourceException("Could not find the URL resource [" + urlJNDI + "]");
		try {
			configObj.removeURLResource(urlJNDI);
		} catch (ConfigException e) {
			throw new ResourceException("Could not save the removal of [" + urlJNDI + "] : "
					+ e.getMessage(), e);
		}
		nameVsURL.remove(urlJNDI);
		nameVsDetails.remove(urlJNDI);
		service.unbind(urlJNDI);
		service.unregisterMBean(url);
	}

	/**
	 * Linear search by ObjectName. The nested deleteURL takes the same lock again, which Java
	 * allows. The immediate return means the iterator is never advanced after the map has been
	 * modified.
	 */
	public synchronized void deleteURL(ObjectName objectName) throws ResourceException {
		for (Iterator i = nameVsURL.values().iterator(); i.hasNext();) {
			MelnotecURL url = (MelnotecURL) i.next();
			if (objectName.equals(url.getObjectName())) {
				deleteURL(url.getJNDIName());
				return;
			}
		}
		throw new ResourceException("Could not find the URL resource [" + objectName + "]");
	}

	public synchronized URLMBean[] getAllURLs() {
		// The array is presized to the map, and the lock keeps the size and the values consistent.
		return (URLMBean[]) service.toCallers(nameVsURL.values(), new URLMBean[nameVsURL.size()]);
	}

	public synchronized ObjectName[] getAllURLsObjectNames() {
		return ResourceServiceImpl.objectNames(nameVsURL.values());
	}

	public synchronized boolean contains(String name) {
		return nameVsURL.containsKey(name);
	}

	public synchronized List getAllDetails() {
		// A copy is returned, so callers never hold a live view of the map.
		return new ArrayList(nameVsDetails.values());
	}

	public synchronized void shutdown() {
		for (Iterator i = nameVsURL.values().iterator(); i.hasNext();) {
			MelnotecURL url = (MelnotecURL) i.next();
			service.unbind(url.getJNDIName());
			service.unregisterMBean(url);
		}
		nameVsURL.clear();
		nameVsDetails.clear();
	}

	/**
	 * Lifecycle calls do nothing here: entries are added and removed only through the methods
	 * above.
	 */
	public void start() throws CouldNotStartException {
	}

	public void stop() throws CouldNotStopException {
	}

	public void startRecursive() throws CouldNotStartException {
	}
}
