package com.melnotec.util.constants;

/**
 * The class represents the various node types available.
 * 
 */
public final class NodeTypes {

	public static final String STANDALONE = "STANDALONE";

	public static final String EJB = "ejb";

	public static final String WEB = "web";

	public static final String BOTH = "both";

	public static final String JMS = "jms";

	public static final String JMS_CLUSTER = "jms-cluster";
	
	/**
	 * The int types are bit flags: 1, 2, 4 and 8, and BOTH_NODE is 1 | 2 = 3. STANDALONE has no
	 * int counterpart.
	 */
	public static final int EJB_NODE = 1;

	public static final int WEB_NODE = 2;

	public static final int BOTH_NODE = EJB_NODE | WEB_NODE;

	public static final int JMS_NODE = 4;

	public static final int JMS_CLUSTER_NODE = 8;

	/**
	 * Return if the web application service of the j2ee server is running
	 * 
	 * @return boolean
	 *         
	 */
	public static boolean isWEBContainerRunning(int nodeType) {
		// Compares with equality, not a bit test, so only 2 or 3 returns true. A combined value
		// such as WEB_NODE | JMS_NODE = 6 returns false.
		if ((nodeType == WEB_NODE) || (nodeType == BOTH_NODE)) {
			return true;
		}
		return false;
	}

	/**
	 * Return if the ejb service of the j2ee server is running
	 * 
	 * @return boolean
	 *         
	 */
	public static boolean isEJBContainerRunning(int nodeType) {
		// Compares with equality, so only 1 or 3 returns true.
		if ((nodeType == EJB_NODE) || (nodeType == BOTH_NODE)) {
			return true;
		}
		return false;
	}

	
	/**
	 * Returns true if the node type is a standalone JMS node.
	 * 
	 * @return boolean
	 *         
	 */
	public static boolean isJMSStandAlone(int nodeType) {
		if (nodeType == JMS_NODE) {
			return true;
		}
		return false;
	}
	/**
	 * Returns true if the node type is a clustered JMS node.
	 * 
	 * @return boolean
	 *         
	 */
	public static boolean isJMSCluster(int nodeType) {
		if (nodeType == JMS_CLUSTER_NODE) {
			return true;
		}
		return false;
	}
	
	/**
	 * Any value without an exact match, including 0 or a combination such as 5, maps to "Unknown".
	 */
	public static String getNodeTypeAsString(int value) {
		if(value == EJB_NODE) {
			return EJB;
		}
		else if(value == WEB_NODE) {
			return WEB;
		}
		else if(value == BOTH_NODE) {
			return BOTH;
		}
		else if(value == JMS_NODE) {
			return JMS;
		}
		else if(value == JMS_CLUSTER_NODE) {
			return JMS_CLUSTER;
		}
		else {
			return "Unknown";
		}		
	}
	
	/**
	 * The match ignores case, so "EJB" gives 1. Unknown text gives -1, and a null value throws
	 * NullPointerException.
	 */
	public static int getTypeAsInt(String value) {
		if(value.equalsIgnoreCase(EJB)) {
			return EJB_NODE;
		}
		else if(value.equalsIgnoreCase(WEB)) {
			return WEB_NODE;
		}
		else if(value.equalsIgnoreCase(BOTH)) {
			return BOTH_NODE;
		}
		else if(value.equalsIgnoreCase(JMS)) {
			return JMS_NODE;
		}
		else if(value.equalsIgnoreCase(JMS_CLUSTER)) {
			return JMS_CLUSTER_NODE;
		}
		return -1;	
	}
}
