/*
 * Exposes one resource adapter module of a deployed application. Each query is answered straight
 * from the RARMetaInfo given at construction, or from the RARModule and ResourceAdapterData that
 * info holds. ConnectorResource keeps these modules by deployment name and builds connection
 * factories over them.
 */
package com.melnotec.services.j2ee;

import com.melnotec.services.j2ee.spi.RARMetaInfo;
import com.melnotec.services.resource.AuthMechanismInfo;
import com.melnotec.services.resource.ConfigPropertyMetaData;
import com.melnotec.services.resource.ResourceAdapterGeneralInfo;
import com.melnotec.services.resource.ResourceAdapterStructuralInfo;
import com.melnotec.services.resource.spi.admin.ResourceAdapterModuleMBean;
import com.melnotec.util.j2ee.xml.ConnectorConfigProperty;
import com.melnotec.util.j2ee.xml.RARModule;
import com.melnotec.util.j2ee.xml.ResourceAdapterData;

import java.util.List;

/**
 * A resource adapter module of a deployed application, described from its ra.xml.
 */
public class ResourceAdapterModule extends J2EEModuleImpl implements ResourceAdapterModuleMBean {

	private final RARMetaInfo info;

	ResourceAdapterModule(J2EEApplication application, RARMetaInfo info) {
		// The name and description come from the RAR meta info, so info must be non-null here.
		super(application, info.getName(), info.getRARModule().getDescription());
		this.info = info;
	}

	private ResourceAdapterData data() {
		// Looked up again on every call instead of being cached.
		return info.getRARModule().getResourceAdapterData();
	}

	public ResourceAdapterGeneralInfo getGeneralInfo() {
		RARModule module = info.getRARModule();
		return new ResourceAdapterGeneralInfo(module.getVendorName(), module.getEISType(), module.getVersion(),
				module.getSpecVersion(), false, null);
	}

	public ResourceAdapterStructuralInfo getStructural() {
		return null;
	}

	public String getTransactionSupportType() {
		return data().getTransactionSupportType();
	}

	public ConfigPropertyMetaData[] getConfigMetaData() {
		List props = data().getConfigPropertyData();
		// One entry per config property, in list order; an adapter with no properties gives an
		// empty array.
		ConfigPropertyMetaData[] result = new ConfigPropertyMetaData[props.size()];
		for (int i = 0; i < result.length; i++) {
			ConnectorConfigProperty p = (ConnectorConfigProperty) props.get(i);
			result[i] = new ConfigPropertyMetaData(p.getConfigName(), p.getConfigType(), null, p.getConfigValue());
		}
		return result;
	}

	public AuthMechanismInfo[] getAuthMechanismInfo() {
		return new AuthMechanismInfo[0];
	}

	public boolean isReAuthenticationSupported() {
		return data().isReAuthenticationSupported();
	}
}
