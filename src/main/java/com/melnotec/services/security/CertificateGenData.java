package com.melnotec.services.security;

import java.io.Serializable;

/**
 * This class represents all the data&attributes needed to generate X509 Certificate.
 **/

public class CertificateGenData implements Serializable {
	private String commonName, orgUnit, org, city, state, country;
	private int valDuration, keySize;
	private String keyAlgo;
	private String keySignAlgo;
	public static final String RSA="RSA", DSA="DSA";
	public static final String MD5="MD5", SHA1="SHA1";
	public static final String MD5WithRSA="MD5WithRSA", SHA1WithDSA="SHA1WithDSA", SHA1WithRSA="SHA1WithRSA";
	
	/**
	 * @param commonName  commonName for the certificate.
	 * @param orgUnit  organisation Unit (department) to which this belongs. 
	 * @param org group/company to which this belongs.
	 * @param city City in which the organisation is located.
	 * @param state State in which the organisation resides.
	 * @param country 2 letter country code for the organisation's country.
	 * @param valDuration validity duration of the certificate
	 * @param keySize size of generated keys in bits
	 * @param keyAlgo algo to be used for key generation, take it from DSA, RSA.
	 * @param keySignAlgo algo to be used for key signature, take it from MD5WithRSA, SHA1WithDSA, SHA1WithRSA
	 */
	public CertificateGenData(String commonName, String orgUnit, String org, String city, String state, String country, int valDuration, int keySize, String keyAlgo, String keySignAlgo) {
		this.commonName = commonName;
		this.orgUnit = orgUnit;
		this.org = org;
		this.city = city;
		this.state = state;
		this.country = country;
		this.valDuration = valDuration;
		this.keySize = keySize;
		this.keyAlgo = keyAlgo;
		this.keySignAlgo = keySignAlgo;
	}
	
	public String getCommonName() {
		return commonName;
	}
	
	public String getOrgUnit() {
		return orgUnit;
	}
	
	public String getOrg() {
		return org;
	}
	
	public String getCity() {
		return city;
	}
	
	public String getState() {
		return state;
	}
	
	public String getCountry() {
		return country;
	}
	
	/**
	 * Zero means unset and maps to 180. Negative values are returned as given.
	 */
	public int getValDuration() {
		if (valDuration == 0) return 180;
		return valDuration;
	}
	
	public int getKeySize() {
		return keySize;
	}
	
	public String getKeyAlgo() {
		return keyAlgo;
	}
	
	public String getKeySignAlgo() {
		return keySignAlgo;
	}

	/**
	 * Builds a comma-separated distinguished name in the fixed order CN, OU, O, L, ST, C. No field
	 * may be null, since escaping calls indexOf on it.
	 */
	public String getDN() {
		StringBuffer sb = new StringBuffer();
		String comma= ",";
		sb.append("CN=").append(getEscapedString(commonName)).append(comma);
		sb.append("OU=").append(getEscapedString(orgUnit)).append(comma);
		sb.append("O=").append(getEscapedString(org)).append(comma);
		sb.append("L=").append(getEscapedString(city)).append(comma);
		sb.append("ST=").append(getEscapedString(state)).append(comma);
		sb.append("C=").append(getEscapedString(country));
		return sb.toString();

	}
	
	/**
	 * Escapes backslashes first, then commas, semicolons, plus and equals signs, each with a
	 * preceding backslash: "a,b;c" becomes "a\,b\;c".
	 */
	private String getEscapedString(String s) {
		return getEscapedString(getEscapedString(getEscapedString(getEscapedString(getEscapedString(s,'\\'),','),';'),'+'),'=');
	}
	
	/**
	 * Puts a backslash before every occurrence of c. A string without c comes back unchanged.
	 */
	private String getEscapedString(String s, char c) {
		int io=s.indexOf(c);
		String ns="";
		while (io!=-1) {
			ns=ns+s.substring(0,io)+"\\"+c;
			s=s.substring(io+1);
			io=s.indexOf(c);
		}
		ns=ns+s;
		return ns;
	}	
}
