/*
 * Keeps a registry, in insertion order and under this object's lock, of MailResource objects, each
 * bound in naming under its name and registered as an MBean. addMailResource is the single entry
 * point: the create methods build the details and call it with persist true, while callers passing
 * persist false skip the save. Removal by name, by MBean or by ObjectName always goes through
 * deleteMailResource, which changes the document before the naming and MBean state. shutdown
 * unbinds and unregisters everything but leaves the resources document as it is.
 */
package com.melnotec.services.resource;

import com.melnotec.resource.admin.ResourceMBeanAdapter;
import com.melnotec.resource.nconfig.JDBCConfigDataObject;
import com.melnotec.services.admin.base.CouldNotStartException;
import com.melnotec.services.admin.base.CouldNotStopException;
import com.melnotec.services.framework.exception.ConfigException;
import com.melnotec.services.resource.spi.admin.MailResourceMBean;
import com.melnotec.services.resource.spi.admin.MailResourceServiceMBean;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.management.ObjectName;

/**
 * Keeps the mail resources of the ResourceService, bound in naming and kept in the resources
 * document.
 */
public class MailResourceService extends ResourceMBeanAdapter implements MailResourceServiceMBean {

	private ResourceServiceImpl service;

	private JDBCConfigDataObject configObj;

	private Map nameVsMailResource = new LinkedHashMap();

	public MailResourceService(ResourceServiceImpl service, JDBCConfigDataObject configObj) {
		this.service = service;
		this.configObj = configObj;
	}

	public synchronized MailResource addMailResource(MailResourceDetails mrd, boolean persist)
			throws ResourceException {
		// Name and host must not be blank, and the name must also be free across all resources of
		// the service, not only the mail ones.
		if (mrd.name == null || mrd.name.trim().equals(""))
			throw new ResourceException("No name found, need a name to bind the mail resource");
		if (mrd.host == null || mrd.host.trim().equals(""))
			throw new ResourceException("No mail host found for the mail resource [" + mrd.name + "]");
		if (service.isResourceName(mrd.name))
			throw new ResourceException("A resource with the name [" + mrd.name + "] already exists");
		MailResource mail = new MailResource(mrd);
		// The resource is saved first, so a failed save leaves nothing in the registry, in naming
		// or in the MBean server.
		if (persist) {
			try {
				configObj.modifyMailResource(mrd);
			} catch (ConfigException e) {
				throw new ResourceException("Could not save the mail resource [" + mrd.name + "] : "
						+ e.getMessage(), e);
			}
		}
		nameVsMailResource.put(mrd.name, mail);
		service.bind(mrd.name, mail);
		service.registerMBean(mail, this);
		return mail;
	}

	public void createMailResource(String jndiName, String mailHost, String mailID, String userName,
			String description) throws ResourceException {
		// This form sets a description and leaves the password and test flag unset; the other form
		// sets the password and test flag but no description.
		MailResourceDetails mrd = new MailResourceDetails();
		mrd.name = jndiName;
		mrd.host = mailHost;
		mrd.fromID = mailID;
		mrd.user = userName;
		mrd.description = description;
		addMailResource(mrd, true);
	}

	public void createMailResource(String jndiName, String mailHost, String mailID, String userName,
			String password, boolean isDebug) throws ResourceException {
		MailResourceDetails mrd = new MailResourceDetails();
		mrd.name = jndiName;
		mrd.host = mailHost;
		mrd.fromID = mailID;
		mrd.user = userName;
		mrd.password = password;
		mrd.test = isDebug;
		addMailResource(mrd, true);
	}

	public void deleteMailResource(MailResourceMBean mailResourceMBeanObject) throws ResourceException {
		deleteMailResource(mailResourceMBeanObject.getJNDIName());
	}

	public synchronized void deleteMailResourceObjectName(ObjectName mailResourceOName)
			throws ResourceException {
		// A linear search by ObjectName; the return right after deleteMailResource stops iteration
		// over a map that call has just changed.
		for (Iterator i = nameVsMailResource.values().iterator(); i.hasNext();) {
			MailResource mail = (MailResource) i.next();
			if (mailResourceOName.equals(mail.getObjectName())) {
				deleteMailResource(mail.getJNDIName());
				return;
			}
		}
		throw new ResourceException("Could not find the mail resource [" + mailResourceOName + "]");
	}

	public synchronized void deleteMailResource(String mailResourceName) throws ResourceException {
		MailResource mail = (MailResource) nameVsMailResource.get(mailResourceName);
		if (mail == null)
			throw new ResourceException("Could not find the mail resource [" + mailResourceName + "]");
		try {
			// The document is changed first: when the save fails, the resource stays bound and
			// registered.
			configObj.removeMailResource(mailResourceName);
		} catch (ConfigException e) {
			throw new ResourceException("Could not save the removal of [" + mailResourceName + "] : "
					+ e.getMessage(), e);
		}
		nameVsMailResource.remove(mailResourceName);
		service.unbind(mailResourceName);
		service.unregisterMBean(mail);
	}

	public synchronized MailResourceMBean[] getAllMailResources() {
		return (MailResourceMBean[]) service.toCallers(nameVsMailResource.values(),
				new MailResourceMBean[nameVsMailResource.size()]);
	}

	public synchronized ObjectName[] getAllMailResourcesObjectName() {
		return ResourceServiceImpl.objectNames(nameVsMailResource.values());
	}

	public synchronized boolean contains(String name) {
		// Matches only the JNDI name each mail resource is bound under.
		return nameVsMailResource.containsKey(name);
	}

	public synchronized Map getMailResourceDetails() {
		// Returns a new map in registry order that callers can iterate without holding this lock;
		// its values are the same details objects each resource holds.
		Map map = new LinkedHashMap();
		for (Iterator i = nameVsMailResource.entrySet().iterator(); i.hasNext();) {
			Map.Entry entry = (Map.Entry) i.next();
			map.put(entry.getKey(), ((MailResource) entry.getValue()).getDetails());
		}
		return map;
	}

	public synchronized void shutdown() {
		for (Iterator i = nameVsMailResource.values().iterator(); i.hasNext();) {
			MailResource mail = (MailResource) i.next();
			service.unbind(mail.getJNDIName());
			service.unregisterMBean(mail);
		}
		nameVsMailResource.clear();
	}

	public void start() throws CouldNotStartException {
	}

	public void stop() throws CouldNotStopException {
	}

	public void startRecursive() throws CouldNotStartException {
	}
}
