package com.melnotec.services.web;

import java.io.Serializable;
import java.util.List;

/**
 * This class will hold cache-rule data at runtime.
 */
public class RequestIdentificationData implements Serializable {
    /**
     * name of the rule
     */
    protected String ruleName;

   /**
    * rule description
    */
    protected String desc;

   /**
    * context root of the webapp which owns this rule
    */
    protected String contextRoot;

   /**
    * url pattern/uri of this rule
    */
    protected String urlPattern;

   /**
    * http method type
    */
	protected String httpMethod;

   /**
    * input param list
    */
	protected List lstInputParam;

   /**
    * cookie list
    */
	protected List lstCookies;

   /**
    * request headers list
    */
	protected List lstReqHeaders;

   /**
    * rule type
    */
	protected String ruleType;


   /**
    * enable/disable flag
    */
	protected boolean enabled;

   /**
    * flag marking a default level rule
    */
	protected boolean isDefaultLevelRule=false;

    /** 
     * Rule type for a cache rule
     */
	public static final String CACHE_RULE = "cache-rule";
 
    /** 
     * Constant field for tag 
     */
	public static final String AVOID_CACHE_RULE = "avoid-cache-rule";

    /** 
     * Constant field for tag 
     */
	public static final String APPLICATION_BASED_INVALIDATION_RULE = "application-based-invalidation-rule";

  /** 
    * constructs a RequestIdentificationData containing all the data
    * @param ruleName String
    * @param ruleType String
    * @param desc String
    * @param contextRoot String
    * @param urlPattern String
    * @param httpMethod String
    * @param lstInputParam List
    * @param lstCookies List
    * @param lstReqHeaders List
    * @param enabled boolean
    */
	public RequestIdentificationData(String ruleName,
			String ruleType,
			String desc,
			String contextRoot,
			String urlPattern,
			String httpMethod,
			List lstInputParam,
			List lstCookies,
			List lstReqHeaders,
			boolean enabled){
		// The constructor keeps the caller's list references rather than copies, so later changes
		// to those lists show up in this rule. isDefaultLevelRule is not a parameter and stays
		// false until setDefaultLevelRule is called.
		this.ruleName = ruleName;
		this.desc = desc;
		this.contextRoot = contextRoot;
		this.urlPattern = urlPattern;
		this.httpMethod = httpMethod;
		// Serializing this object also writes the three lists, so they and their elements must be
		// Serializable, or writeObject throws NotSerializableException.
		this.lstInputParam = lstInputParam;
		this.lstCookies = lstCookies;
		this.lstReqHeaders = lstReqHeaders;
		this.enabled = enabled;
		// ruleType is the second constructor argument, not in field order. A call that swaps it
		// with ruleName or desc still compiles, since all three are Strings.
		this.ruleType = ruleType;
    }

  /** 
    * @return boolean - true if the rule is enabled else false 
    */
	public boolean isEnabled() {
		return enabled;
	}

  /** 
    * sets the enabled flag
    * @param enabled boolean
	*/
	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

  /** 
	* @return String - name of the rule
	*/
	public String getRuleName() {
		return ruleName;
	}

  /** 
	* sets rule name
    * @param ruleName String
	*/
	public void setRuleName(String ruleName) {
		this.ruleName = ruleName;
	}

  /** 
	* @return String  context root of the webapp which owns this rule
	*/
	public String getContextRoot() {
		return contextRoot;
	}

  /** 
	* sets contextRoot
    * @param contextRoot String
	*/
	public void setContextRoot(String contextRoot) {
		this.contextRoot = contextRoot;
	}

  /** 
	* @return String - url pattern of this rule
	*/
	public String getUrlPattern() {
		return urlPattern;
	}

  /** 
	* sets urlPattern
    * @param urlPattern String
	*/
	public void setUrlPattern(String urlPattern) {
		this.urlPattern = urlPattern;
	}

  /** 
	* @return String - httpMethod
	*/
	public String getHttpMethod() {
		return httpMethod;
	}

  /** 
	* sets httpMethod	
    * @param httpMethod String
	*/
	public void setHttpMethod(String httpMethod) {
		this.httpMethod = httpMethod;
	}

  /** 
	* @return List - lstInputParam
	*/
	public List getLstInputParam() {
		// This returns the stored list itself, so changes made through it alter this rule's data.
		// The same holds for the cookie and header getters.
		return lstInputParam;
	}

  /** 
  * sets lstInputParam
  * @param lstInputParam List
	*/
	public void setLstInputParam(List lstInputParam) {
		this.lstInputParam = lstInputParam;
	}

  /** 
	* @return List - lstCookies
	*/
	public List getLstCookies() {
		return lstCookies;
	}

  /** 
	* sets lstCookies	
    * @param lstCookies List
	*/
	public void setLstCookies(List lstCookies) {
		this.lstCookies = lstCookies;
	}

  /** 
	* @return List - lstReqHeaders
	*/
	public List getLstReqHeaders() {
		return lstReqHeaders;
	}

  /** 
	*  sets lstReqHeaders
    * @param lstReqHeaders
	*/
	public void setLstReqHeaders(List lstReqHeaders) {
		this.lstReqHeaders = lstReqHeaders;
	}

  /** 
	* @return String - rule type
	*/
	public String getRuleType() {
		return ruleType;
	}

  /** 
	* returns the description
	* @return String - rule description
	*/
	public String getDesc() {
		return desc;
	}

  /** 
	* sets 'desc'
    * @param desc String
	*/
	public void setDesc(String desc) {
		this.desc = desc;
	}

  /** 
	* sets 'ruleType'
    * @param ruleType String
	*/
	public void setRuleType(String ruleType) {
		this.ruleType = ruleType;
	}

  /** 
	* @return boolean - isDefaultLevelRule
	*/
	public boolean isDefaultLevelRule() {
		return isDefaultLevelRule;
	}

  /**
	 * sets isDefaultLevelRule
   * @param isDefaultLevelRule boolean
   */

	public void setDefaultLevelRule(boolean isDefaultLevelRule) {
		this.isDefaultLevelRule = isDefaultLevelRule;
	}

	/**
	 * returns String which represent this Object
	 */
	public String toString(){
		// Null fields and null lists print as "null". Lists print through their own toString.
		// desc, enabled and isDefaultLevelRule are left out, so two rules that differ only in
		// those print the same text.
		return  new StringBuffer("{")
		        .append("com.melnotec.web.dyncache.RequestIdentification")
		        .append(" ::")
				.append("Context Root :").append(contextRoot)
				.append(", ")
		        .append("Rule Name :").append(ruleName)
				.append(", ")
		        .append("URL :").append(urlPattern)
				.append(", ")
		        .append("HTTP Method :").append(httpMethod)
				.append(", ")
		        .append("Rule Type :").append(ruleType)
		        .append(", ")
				.append("Input Parameters :").append(lstInputParam)
				.append(", ")
				.append("Cookies :").append(lstCookies)
				.append(", ")
				.append("Request Headers :").append(lstReqHeaders)
		        .append("}")
		         .toString();
	}
}
