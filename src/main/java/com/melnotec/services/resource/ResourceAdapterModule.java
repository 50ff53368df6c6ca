/*
 * Holds one deployed resource adapter module for management: the parsed ra.xml, its
 * ResourceAdapterData, and the application name, class loader and deployment time fixed at
 * construction. Some getters return that stored data. Others read the ra.xml root element again on
 * every call: general info, config properties, authentication mechanisms and the descriptor text.
 * The object counts as running from construction, and its own start, stop and startRecursive do
 * nothing.
 */
package com.melnotec.services.resource;

import com.melnotec.resource.admin.ResourceMBeanAdapter;
import com.melnotec.services.admin.base.CouldNotStartException;
import com.melnotec.services.admin.base.CouldNotStopException;
import com.melnotec.services.admin.base.J2EEApplicationMBean;
import com.melnotec.services.admin.base.StateManageable;
import com.melnotec.services.resource.spi.admin.ResourceAdapterModuleMBean;
import com.melnotec.util.j2ee.xml.RARModule;
import com.melnotec.util.j2ee.xml.ResourceAdapterData;
import com.melnotec.util.xml.XMLUtil;

import java.io.StringWriter;
import java.util.List;

import javax.management.ObjectName;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Element;

/**
 * A deployed resource adapter (.rar) module: what its ra.xml says, and the class loader its
 * classes come from.
 */
public class ResourceAdapterModule extends ResourceMBeanAdapter implements ResourceAdapterModuleMBean {

	private final String deploymentName;

	private final String applicationName;

	private final RARModule rarModule;

	private final ResourceAdapterData data;

	/**
	 * Transient, so it is left out of serialized state; package code uses it to load the adapter's
	 * classes.
	 */
	private final transient ClassLoader loader;

	private final long deploymentTime;

	public ResourceAdapterModule(String deploymentName, String applicationName, RARModule rarModule,
			ClassLoader loader, long deploymentTime) {
		this.deploymentName = deploymentName;
		this.applicationName = applicationName;
		this.rarModule = rarModule;
		// Read once here, so rarModule must be non-null or construction throws.
		this.data = rarModule.getResourceAdapterData();
		this.loader = loader;
		this.deploymentTime = deploymentTime;
		// Set directly, because start() is empty and would not change the state.
		currentState = StateManageable.RUNNING;
	}

	ResourceAdapterData getData() {
		return data;
	}

	ClassLoader getClassLoader() {
		return loader;
	}

	String getApplicationName() {
		return applicationName;
	}

	public ResourceAdapterGeneralInfo getGeneralInfo() {
		// license-required is true only when a license element exists and its text equals "true"
		// ignoring case, so "TRUE" gives true and "yes" gives false. The description is null when
		// there is no license element.
		Element license = XMLUtil.getFirstNodeUnder(rarModule.getRootElement(), "license");
		return new ResourceAdapterGeneralInfo(rarModule.getVendorName(), rarModule.getEISType(), rarModule
				.getVersion(), rarModule.getSpecVersion(), license != null
				&& XMLUtil.getTextFor(license, "license-required").equalsIgnoreCase("true"), license == null ? null
				: XMLUtil.getTextFor(license, "description"));
	}

	public ResourceAdapterStructuralInfo getStructural() {
		return new ResourceAdapterStructuralInfo(data.getManagedConnectionFactoryClassName(), data
				.getConnectionFactoryInterfaceName(), data.getConnectionFactoryImplClassName(), data
				.getConnectionInterfaceName(), data.getConnectionImplClassName());
	}

	public String getTransactionSupportType() {
		return data.getTransactionSupportType();
	}

	/**
	 * The config-property entries of ra.xml, in their order, each with its default value.
	 */
	public ConfigPropertyMetaData[] getConfigMetaData() {
		// An ra.xml without config-property elements yields an empty array.
		List props = XMLUtil.getVectorOfNodesUnder(rarModule.getRootElement(), "config-property");
		ConfigPropertyMetaData[] result = new ConfigPropertyMetaData[props.size()];
		for (int i = 0; i < result.length; i++) {
			Element prop = (Element) props.get(i);
			// The fourth value is the default that ResourceConnectionFactory applies before the
			// configured properties.
			result[i] = new ConfigPropertyMetaData(XMLUtil.getTextFor(prop, "config-property-name"), XMLUtil
					.getTextFor(prop, "config-property-type"), XMLUtil.getTextFor(prop, "description"),
					XMLUtil.getTextFor(prop, "config-property-value"));
		}
		return result;
	}

	public AuthMechanismInfo[] getAuthMechanismInfo() {
		// Built the same way as getConfigMetaData: one entry per authentication-mechanism element,
		// holding its type, description and credential interface.
		List mechanisms = XMLUtil.getVectorOfNodesUnder(rarModule.getRootElement(), "authentication-mechanism");
		AuthMechanismInfo[] result = new AuthMechanismInfo[mechanisms.size()];
		for (int i = 0; i < result.length; i++) {
			Element mechanism = (Element) mechanisms.get(i);
			result[i] = new AuthMechanismInfo(XMLUtil.getTextFor(mechanism, "authentication-mechanism-type"),
					XMLUtil.getTextFor(mechanism, "description"), XMLUtil.getTextFor(mechanism,
							"credential-interface"));
		}
		return result;
	}

	public boolean isReAuthenticationSupported() {
		return data.isReAuthenticationSupported();
	}

	/**
	 * Applications are kept by the deploy service, not here.
	 */
	public J2EEApplicationMBean[] getApplications() {
		return new J2EEApplicationMBean[0];
	}

	/**
	 * Matches getApplications: no object names either.
	 */
	public ObjectName[] getApplicationsObjectNames() {
		return new ObjectName[0];
	}

	public String getDeploymentName() {
		return deploymentName;
	}

	public String getDescription() {
		return rarModule.getDescription();
	}

	public String getDisplayName() {
		return rarModule.getDisplayName();
	}

	public byte[] getSmallIcon() {
		// No icon bytes are kept, so both icon getters return null.
		return null;
	}

	public byte[] getLargeIcon() {
		return null;
	}

	/**
	 * The ra.xml of the module.
	 */
	public String getDeploymentDescriptor() {
		// The root element is serialized with a default transformer. Any exception during the
		// transform yields null instead of being thrown.
		try {
			StringWriter out = new StringWriter();
			TransformerFactory.newInstance().newTransformer().transform(new DOMSource(rarModule.getRootElement()),
					new StreamResult(out));
			return out.toString();
		} catch (Exception e) {
			return null;
		}
	}

	public long getDeploymentTime() {
		return deploymentTime;
	}

	/**
	 * Empty, as are stop and startRecursive, so the state stays as the constructor set it.
	 */
	public void start() throws CouldNotStartException {
	}

	public void stop() throws CouldNotStopException {
	}

	public void startRecursive() throws CouldNotStartException {
	}
}
