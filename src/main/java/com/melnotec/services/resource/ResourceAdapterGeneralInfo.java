/*
 * Read-only holder for a resource adapter's descriptive data: vendor, EIS type, versoin, spec
 * version and licensing. The constructor sets each field once, and no method changes them
 * afterwards.
 */
package com.melnotec.services.resource;

import java.io.Serializable;

public class ResourceAdapterGeneralInfo implements Serializable {
	private String vendorName;
	private String eisType;
	private String versoin;
	private String specVersion;
	/**
	 * Stored apart from licenseDescription, and nothing ties the two together, so a description
	 * may be present even when this is false.
	 */
	private boolean isLicenseRequired;
	private String licenseDescription;

	public ResourceAdapterGeneralInfo(String vendorName, String eisType,
			String versoin, String specVersion, boolean isLicenseRequired,
			String licenseDescription) {
		this.vendorName = vendorName;
		this.eisType = eisType;
		this.versoin = versoin;
		this.specVersion = specVersion;
		this.isLicenseRequired = isLicenseRequired;
		this.licenseDescription = licenseDescription;

	}

	public String getVendorName() {
		return vendorName;
	}

	public String getEISType() {
		return eisType;
	}

	public String getVersoin() {
		return versoin;
	}

	public String getSpecVersion() {
		return specVersion;
	}

	public boolean isLicenseRequired() {
		return isLicenseRequired;
	}

	public String getLicenseDescription() {
		return licenseDescription;
	}
}
