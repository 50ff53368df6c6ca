package com.melnotec.services.resource.spi.admin;

import com.melnotec.services.admin.base.J2EEResource;
import com.melnotec.services.resource.ResourceException;

import java.util.Map;

import javax.jms.TopicConnection;
import javax.jms.TopicConnectionFactory;
import javax.jms.XATopicConnection;
import javax.jms.XATopicConnectionFactory;
import javax.management.ObjectName;

/**
 * JMSServerAdapterManagerMBean Interface. This interface could be one entry
 * point interface for any Adapter implementation to interact with the JMS
 * server. Though, one can obtain the individual interfaces for connections and
 * can work with them.
 * 
 * 
 */
public interface JMSServerAdapterManagerMBean extends J2EEResource {

	/**
	 * initOptions is a raw Map, so the signature does not fix its key and value types.
	 */
	public void addJMSServerAdapter(String adapterName,
			String adapterClassName, Map initOptions) throws ResourceException;

	public void removeJMSServerAdapter(String adaptername)
			throws ResourceException;

	public JMSServerAdapterMBean[] getAllJMSServersAdapters();

	public ObjectName[] getAllJMSServersAdaptersObjectName();

	public void addImplicitResource(String adapterName, String cfNameForCluster,String resourceName,
			String jndiName) throws ResourceException;

	public void removeImplicitResource(String resourceName)
			throws ResourceException;

	public void refresh() throws ResourceException;

	/**
	 * Returns Object, so callers cast the result according to the type they requested.
	 */
	public Object getBindObject(String resourcename, String type,
			String adapterName) throws ResourceException;

	/**
	 * Takes the factory along with user, password and client id, plus adapterName and uniqueId.
	 * The XA variant below has the same parameters.
	 */
	public TopicConnection getTopicConnectionForCluster(
			TopicConnectionFactory topicCF, String username, String password,
			String clientId, String adapterName, String uniqueId)
			throws ResourceException;

	public XATopicConnection getXATopicConnectionForCluster(
			XATopicConnectionFactory xatopicCF, String username,
			String password, String clientId, String adapterName,
			String uniqueId) throws ResourceException;

}
