package com.melnotec.util.j2ee.xml;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * <p>
 * This interface declares the methods which are required to do the deployments specific changes to the deployment descriptors
 * for Application and web module.
 * </p> 
 * 
 */
public interface DeployModuleIntf {
	
	/**
	 * Name standing for the default virtual host. getVirtualHost is declared to fall back to a
	 * default when no host is set.
	 */
	public static final String DEFAULT_VIRTUAL_HOST = "default";
	/**
	 * Fixed name for a role mapping held at application level, as opposed to the mappings that the
	 * role and security methods below look up by moduleName.
	 */
	public static final String APPLICATION_LEVEL_SECURITY_MAPPING = "application-level-role";

	/**
	 * To Get Session Timeout for specified EJB. 
	 * @param moduleName
	 * @param ejbName
	 * @return
	 */
	public int getSessionTimeout(String moduleName, String ejbName);
	/**
	 * Same lookup as getSessionTimeout, but returns the text as held rather than an int. The first
	 * argument plays the role of moduleName.
	 */
	public String getSessionTimeoutString(String name, String ejbName);
	/**
	 * To get Enterprise Archive names defined in application.xml
	 * @return List Archive Names
	 */
	public List getResourceArchiveNames();

	/**
	 * To get Enterprise Archive names defined in application.xml
	 * @return List Archive Names
	 */
	public List getEjbArchiveNames();
	
	/**
	 * To get Enterprise Archive names defined in application.xml
	 * @return List Archive Names
	 */
	public List getWebArchiveNames();
	
	/**
	 * To get all EJB defined in ejb-jar.xml for specified module
	 * @param moduleName
	 * @return List EJB names
	 */
	public List getEjbNames(String moduleName);

	/**
	 * To Get the Realm name of the Application     
	 * @return
	 */
	public String getRealmName();

	/**
	 * To get mapping of J2ee Role to Principal
	 * @param moduleName 
	 * @return HashMap mapping
	 */
	public HashMap getRoleRealmRoleMappings(String moduleName);

	/**
	 * To get all security role name for specified module
	 * @param moduleName
	 * @return
	 */
	public List getSecurityRoleNames(String moduleName);
	
	/**
	 * To return role member mapping for the specified module
	 * @param roleNames
	 * @param moduleName
	 * @return
	 */
	public List getSecurityRoleMapping(Set roleNames, String moduleName);

	/**
	 * To get Max, Initial and Min pool size for the specified module
     * @param moduleName
     * @return
     */
	public Map getBeanPoolSize(String moduleName);

	/**
     * To get SessionTimeOuts of the specified module
     * @param moduleName
     * @return
     */
	public Map getSessionTimeOuts(String moduleName);

	/**
	 * To get the Reference name whose mapping is not defined in deployment descriptor
	 * @param moduleName
	 * @return
	 */
	public List getWebEjbRefMappingNames(String moduleName);
	
	/**
	 * To get ejb-ref link from webXml based on 'referenceName', if it is not defined return null
	 * @param moduleName 
	 * 
	 * @param referenceName
	 * 
	 * @return the link name
	 */
	public String getWebEjbRefLink(String moduleName, String referenceName);
	
	/**
	 * To set ejb-ref link from webXml based on 'referenceName'
	 * @param moduleName 
	 * 
	 * @param referenceName
	 * @param intfJarName
	 */
	public void setWebEjbRefLink(String moduleName, String referenceName, String intfJarName);
	
	/**
	 * To set ejb-local-ref link from webXml based on 'referenceName'
	 * @param moduleName 
	 * 
	 * @param referenceName
	 * @param intfJarName
	 */
	public void setWebEjbLocalRefLink(String moduleName, String referenceName, String intfJarName);
	
	/**
	 * Add ejb-ref mapping with link to web module
	 * @param moduleName
	 * @param refName
	 * @param jarName
	 */
	public void setWebEjbRefLinkByModule(String moduleName, String refName, String jarName);

	/**
	 * To add ejb-ref link from webXml based on 'referenceName'
	 * @param moduleName 
	 * 
	 * @param referenceName
	 * @param intf
	 */
	public void addWebEjbRefLink(String moduleName, String referenceName, String intf);
	
	/**
     	 * To add ejb-local-ref link from webXml based on 'referenceName'
     	 * @param moduleName 
     	 * 
     	 * @param referenceName
     	 * @param intfJarName
     	 */
    	public void addWebEjbLocalRefLink(String moduleName, String referenceName, String intfJarName);

	/**
	 * Add ejb-ref mapping with link to web module
	 * @param moduleName
	 * @param refName
	 * @param jarName
	 */
	public void addWebEjbRefLinkByModule(String moduleName, String refName, String jarName);

	/**
	 * To get ejb-ref names from ejb descriptor for the specified ejb
	 *
	 * @param moduleName 
	 * @param ejbName 
	 * @return the reference names
	 */
	public List getEjbEjbRefMappingNames(String moduleName, String ejbName);
	
	/**
	 * To get ejb-ref link from ejb descriptor based on 'referenceName', if it is not defined return null
	 *
	 * @param moduleName 
	 * @param ejbName 
	 * @param referenceName
	 * @return the link name
	 */
	public String getEjbEjbRefLink(String moduleName, String ejbName, String referenceName);
	
	/**
	 * To get ejb-local-ref names from ejb descriptor for the specified ejb
	 *
	 * @param moduleName 
	 * @param ejbName 
	 * @return the reference names
	 */
	public List getEjbEjbLocalRefMappingNames(String moduleName, String ejbName);
	
	/**
 	 * To get ejb-local-ref link from ejb descriptor based on 'referenceName', if it is not defined return null
 	 *
 	 * @param moduleName 
 	 * @param ejbName 
 	 * @param referenceName
 	 * @return the link name
 	 */
 	public String getEjbEjbLocalRefLink(String moduleName, String ejbName, String referenceName);
 	
 	
 	/**
 	 * To get res-env-ref link from ejb descriptor based on 'referenceName', if it is not defined return null
 	 *
 	 * @param moduleName 
 	 * @param ejbName 
 	 * @param referenceName
 	 * @return the link name
 	 */
 	public String getResEnvRefLink(String moduleName, String ejbName, String referenceName);
 	
 	/**
	 * To add mdb destination node to ejb descriptor
	 *
	 * @param moduleName 
	 * @param ejbName 
	 * @param destinationName
	 * @param destinationType
	 */
	public void addMDBDestinationNode(String moduleName, String ejbName, String destinationName, String destinationType);
	/**
	 * To get destination link node from mdb ejb descriptor 
	 *
	 * @param moduleName 
	 * @param ejbName 
	 * @return the link name
	 */
	public String getDestinationLink(String moduleName, String ejbName);
	/**
	 * To get is hirerarchical node value from mdb ejb descriptor 
	 *
	 * @param moduleName 
	 * @param ejbName 
	 * @return the is-hierarchical value
	 */
	public boolean isHierarchical(String moduleName, String ejbName);
	/**
	 * To set destination link in mdb ejb descriptor 
	 *
	 * @param moduleName 
	 * @param ejbName 
	 * @param destinattionLink
	 */
	public void setDestinationLink(String moduleName, String ejbName, String destinattionLink);
	/**
	 * To set is-hierarchical node in mdb ejb descriptor 
	 *
	 * @param moduleName 
	 * @param ejbName 
	 * @param isHRM
	 */
	public void setHierarchical(String moduleName, String ejbName, boolean isHRM);
	/**
	 * To set destination connection-factory JNDI name
	 *
	 * @param moduleName 
	 * @param ejbName 
	 * @param jndiName
	 */
	public void setMDBConnectionFactory(String moduleName, String ejbName, String jndiName);
	/**
	 * To get mdb connection-factory JNDI name
	 *
	 * @param moduleName 
	 * @param ejbName 
	 * @return the JNDI name
	 */
	public String getMDBConnectionFactory(String moduleName, String ejbName);
	
 	/**
	 * To Set ej-ref link in ejb descriptor based on 'referenceName'
	 *
	 * @param moduleName 
	 * @param ejbName 
	 * @param referenceName
	 * @param intfJarName
	 */
	public void setEjbEjbRefLink(String moduleName, String ejbName, String referenceName, String intfJarName);
	
	/**
     * To Set ej-local-ref link in ejb descriptor based on 'referenceName'
     *
     * @param moduleName 
     * @param ejbName 
     * @param referenceName
     * @param intfJarName
     */
	public void setEjbEjbLocalRefLink(String moduleName, String ejbName, String referenceName, String intfJarName);
	
	/**
	 * To Set res-env-ref link in ejb descriptor based on 'referenceName'
	 *
	 * @param moduleName 
	 * @param ejbName 
	 * @param referenceName
	 * @param link
	 */
	public void setResEnvRefLink(String moduleName, String ejbName, String referenceName, String link);
	
	/**
     * To Add res-env-ref link in ejb descriptor based on 'referenceName'
     *
     * @param moduleName 
     * @param ejbName 
     * @param referenceName
     * @param link
     */
    public void addResEnvRefLink(String moduleName, String ejbName, String referenceName, String link);
    
    /**
     * To Add ej-ref link in ejb descriptor based on 'referenceName'
     *
     * @param moduleName 
     * @param ejbName 
     * @param referenceName
     * @param intfJarName
     */
    public void addEjbEjbRefLink(String moduleName, String ejbName, String referenceName, String intfJarName);
    
    /**
     * To Add ej-local-ref link in ejb descriptor based on 'referenceName'
     *
     * @param moduleName 
     * @param ejbName 
     * @param referenceName
     * @param intfJarName
     */
    public void addEjbEjbLocalRefLink(String moduleName, String ejbName, String referenceName, String intfJarName);
    
	/**
	 * To get resource reference names from ejb descriptor
	 *
	 * @param moduleName 
	 * @param ejbName 
	 * @return the reference names
	 */
	public List getEjbResourceMappingNames(String moduleName, String ejbName);
	
	/**
	 * To get resource env reference names from ejb descriptor
	 *
	 * @param moduleName 
	 * @param ejbName 
	 * @return the reference names
	 */
	public List getResourceEnvRefMappingNames(String moduleName, String ejbName);
	
	/**
	 * To Set link for resource in ejb descriptor based on 'referenceName'
	 *
	 * @param moduleName 
	 * @param ejbName 
	 * @output void
	 */
	public void setEjbResourceMapLink(String moduleName, String ejbName, String referenceName, String resref, String resourceName);
	
	/**
	 * To Set link for resource in ejb descriptor based on 'referenceName'
	 *
	 * @param moduleName 
	 * @param ejbName 
	 * @output void
	 */
	public void setEjbResourceMapLink(String moduleName, String ejbName, String referenceName, String resourceName);
	
	/**
	 * Counterpart of the four-argument setEjbResourceMapLink. Across this interface, add* creates
	 * a node and set* changes one already present, so call add first for a reference with no
	 * mapping yet.
	 */
	public void addEjbResourceMapLink(String moduleName, String ejbName, String referenceName, String resourceName);
	
	/**
	 * To get link for resource from ejb descriptor based on 'referenceName'
	 *
	 * @param moduleName 
	 * @param ejbName 
	 * @output link name
	 */
	public String getEjbResourceMapLink(String moduleName, String ejbName, String referenceName);
	
	/**
	 * To get type for resource from ejb descriptor based on 'referenceName'
	 *
	 * @param moduleName 
	 * @param ejbName 
	 * @output resource type
	 */
	public String getEjbResourceMapType(String moduleName, String ejbName, String referenceName);

	/**
	 * To Set link for resource in web descriptor based on 'referenceName'
	 *
	 * @param moduleName 
	 * @output void
	 */
	public void setWebResourceMapLink(String moduleName, String ejbName, String resourceName);
	
	/**
	 * Add res-ref-mapping by module when res ref name is already present.
	 * @param moduleName
	 * @param resRefName
	 * @param resName
	 */
	public void setWebResourceMapLinkByModule(String moduleName, String resRefName, String resName);
	/**
	 * To Set link for resource in web descriptor based on 'referenceName'
	 *
	 * @param moduleName 
	 * @output void
	 */
	public void setWebResourceMapLink(String moduleName, String ejbName, String resourceName, String refName);
	
	/**
	 * To get resource references from web descriptor
	 *
	 * @param moduleName 
	 * @return the reference names
	 */
	public List getWebResourceReferenceNames(String moduleName);
	
	/**
	 * To get resource name from web descriptor based on 'referenceName', if it is not defined return null
	 *
	 * @param moduleName 
	 * @param referenceName
	 * @return Local JNDI name
	 */
	public String getWebResourceMapLink(String moduleName, String referenceName);
	
	/**
	 * To get resource type from web descriptor based on 'referenceName', if it is not defined return null
	 *
	 * @param moduleName 
	 * @param referenceName
	 * @return resource type
	 */
	public String getWebResourceMapType(String moduleName, String referenceName);
	
	/**
	 * Add res-env-ref by module, when res-env not present in the web module.
	 * @param moduleName
	 * @param resEnvName
	 * @param resRefName
	 * @param resJNDIName
	 */
	public void addWebResourceEnvRef(String moduleName, String resEnvName, String resRefName, String resJNDIName);
	/**
	 * Add res-env-ref by module, when res-env not present in the web module.
	 * @param moduleName
	 * @param resEnvName
	 * @param resRefName
	 * @param resJNDIName
	 */
	public void addWebResourceEnvRefByModule(String moduleName, String resEnvName, String resRefName, String resJNDIName);
	/**
	 * To set res-env-ref link in web descriptor based on 'refName'
	 *
	 * @param moduleName 
	 * @param refName
	 * @param resourceName
	 */
	public void setWebResourceEnvRefLink(String moduleName, String refName, String resourceName);
	/**
	 * To set res-env-ref link in web descriptor based on 'referenceName'
	 *
	 * @param moduleName 
	 * @param referenceName
	 * @param resName
	 * @param refName
	 */
	public void setWebResourceEnvRefLink(String moduleName, String referenceName, String resName, String refName);
	/**
	 * To get the JNDI name of a bean reference
	 *
	 * @param moduleName 
	 * @param beanRefName
	 * @param deploymentEntityName
	 * @return JNDI name
	 */
	public String getBeanRefJNDI(String moduleName, String beanRefName, String deploymentEntityName);
	
	/**
	 * To get res-env-ref deployed in web descriptor based on 'referenceName', if it is not defined return null
	 *
	 * @param moduleName 
	 * @param referenceName
	 * @return Local JNDI name
	 */
	public String getWebResourceEnvRefLink(String moduleName, String referenceName);
	
	/**
	 * To get res-env-ref type in web descriptor based on 'referenceName', if it is not defined return null
	 *
	 * @param moduleName 
	 * @param referenceName
	 * @return resource env type
	 */
	public String getWebResourceEnvRefType(String moduleName, String referenceName);
	 
	/**
	 * To get SSL flag from ejb descriptor based on ejb name
	 * @param moduleName
	 * @param ejbName
	 * @return SSL-flag
	 */
	public String getEjbSSLFlag(String moduleName, String ejbName);
	
	/**
	 * To set SSL flag in ejb descriptor based on ejb name
	 * @param moduleName
	 * @param ejbName
	 * @param value
	 */
	public void setEjbSSLFlag(String moduleName, String ejbName, String value);
	
	/**
	 * To add SSL flag in ejb descriptor based on ejb name
	 * @param moduleName
	 * @param ejbName
	 * @param value
	 */
	public void addEjbSSLFlag(String moduleName, String ejbName, String value);
		
	
	/**
	 * To get Clustered flag from ejb descriptor based on ejb name
	 * @param moduleName
	 * @param ejbName
	 * @return Clustered- flag
	 */
	public String getEjbClusteredFlag(String moduleName, String ejbName);
	
	/**
	 * To set Clustered flag in ejb descriptor based on ejb name
	 * @param moduleName
	 * @param ejbName
	 * @param value
	 */
	public void setEjbClusteredFlag(String moduleName, String ejbName, String value);
	
	/**
	 * To Add Clustered flag in ejb descriptor based on ejb name
	 * @param moduleName
	 * @param ejbName
	 * @param value
	 */
	public void addEjbClusteredFlag(String moduleName, String ejbName, String value);
	
	/**
	 * To get table name from cmp descriptor for the specified ejb 
	 * @param moduleName
     * @param ejbName
	 * @return
	 */
	public String getTableName(String moduleName, String ejbName);

	
	/**
	 * To add security mapping for roles.
	 * @param realmName
	 */
	public void addRealmMapping(String realmName);
	
	/**
	 * To set the realm mapping .
	 * @param realmName
	 */
	public void setRealmMapping(String realmName);
	
	/**
	 * To add role mapping for specified EJB and module.
	 * @param moduleName
	 * @param ejbName
	 * @param principal
	 */
	public void addRoleMapping(String moduleName, String ejbName, String principal);
	
	/**
	 * To get security mapping link from ejb descriptor based on 'referenceName', if it is not defined return null
	 *
	 * @param moduleName 
	 * @param referenceName
	 * @return the mapped principal
	 */
	public String getSecurityMapLink(String moduleName, String referenceName);
	
	/**
	 * To set security mapping link in ejb descriptor for the given role
	 *
	 * @param moduleName 
	 * @param roleName
	 * @param eappPrincipal
	 */
	public void setSecurityMapLink(String moduleName, String roleName, String eappPrincipal);
	
	/**
	 * Removes web module or enterprise bean node depending upon the given
	 * parameters.
	 */
	public void removeEjbNode(String ejbJarName, String archiveName);
	
	/**
	 * to set the virtualhost for enterprise application module
	 * @param virtualHost
	 */
	public void setVirtualHost(String virtualHost);

	/**
	 * Both key the context root by the web archive name. The ByModule form follows the split used
	 * by the other *ByModule and plain setters here.
	 */
	public void setContextRootByModule(String webJarName, String contextRoot);
	public void setContextRoot(String webJarName, String contextRoot);


	/**
	 * It updates the aspect of renaming the web module.
	 * That is, this needs to be done when web modules 
	 * name is bieng modified by the user
	 */
	public void renameWebModule(String srcFile, String destFile);

	/**
	 * To remove web module node.
	 * @param srcFile
	 */
	public void removeWebNode(String srcFile);
	

	
	/**
	 * Pool settings come as add/set/get triples per bean. Values go in and out as Strings, so a
	 * size of 10 travels as "10" and the signature implies no range check. Use add for a bean
	 * without the node and set for one that has it.
	 */
	public void addMaxPoolSizeNode(String moduleName, String ejbName, String value);
	public void setMaxPoolSize(String moduleName, String ejbName, String value);
	public String getMaxPoolSize(String moduleName, String ejbName);
	
	/**
	 * Same add/set/get pattern as the pool sizes. The interval is passed as text.
	 */
	public void addLowActivityInterval(String moduleName, String ejbName, String value);
	public void setLowActivityInterval(String moduleName, String ejbName, String value);
	public String getLowActivityInterval(String moduleName, String ejbName);
	
	/**
	 * The signature does not keep min at or below max, so keep them consistent when writing both.
	 */
	public void addMinPoolSizeNode(String moduleName, String ejbName, String value);
	public void setMinPoolSize(String moduleName, String ejbName, String value);
	public String getMinPoolSize(String moduleName, String ejbName);
	
	/**
	 * A pool size with its own node, separate from the min and max values above.
	 */
	public void addPoolSizeNode(String moduleName, String ejbName, String value);
	public void setPoolSize(String moduleName, String ejbName, String value);
	public String getPoolSize(String moduleName, String ejbName);
	
	/**
	 * Write side of getSessionTimeout. The value goes in as a String but getSessionTimeout returns
	 * an int, so text that is not an integer cannot come back as one.
	 */
	public void addSessionTimeoutNode(String moduleName, String ejbName, String value);
	public void setSessionTimeout(String moduleName, String ejbName, String value);
	
	/**
	 * Object-relational mapping for a bean. addORNode creates the entry with its data source and
	 * table, and the get/set pairs below read or change that entry, so call it first for a bean
	 * with no mapping.
	 */
	public void addORNode(String moduleName, String ejbName, String dataSourceName, String tableName);
	public String getORMapResourceName(String moduleName, String ejbName);
	public void setORMapResourceName(String moduleName, String ejbName, String resName);
	public String getORMapTableName(String moduleName, String ejbName);
	public void setORMapTableName(String moduleName, String ejbName, String tabName);
	/**
	 * CMP field names. Each name maps either to a column, through the CMPF link pair, or to
	 * another bean, through the bean-ref methods.
	 */
	public List getORMapCMPFNames(String moduleName, String ejbName);
	public String getORMapCMPFLink(String moduleName, String ejbName, String cmpName);
	/**
	 * isORMapBeanRef reports whether a field is mapped to a bean reference. removeORMapBeanRef
	 * needs only the field name.
	 */
	public void addORMapBeanRef(String moduleName, String ejbName, String fieldName, String beanName);
	public void removeORMapBeanRef(String moduleName, String ejbName, String fieldName);
	public void setORMapBeanRef(String moduleName, String ejbName, String referencedField, String referenceField);
	public String getORMapBeanRefJndiName(String moduleName, String ejbName, String beanRefName);
	public boolean isORMapBeanRef(String moduleName, String ejbName, String cmpField);
	/**
	 * JNDI name reached through a CMP field. It is paired with setORMapJNDIName.
	 */
	public String getORMapJNDIName(String moduleName, String ejbName, String cmpName);
	public void setORMapCMPFLink(String moduleName, String ejbName, String cmpName, String column);
	public void setORMapJNDIName(String moduleName, String ejbName, String cmpName, String beanJndiName);

	public List getFinderMethods(String moduleName, String ejbName);
	/**
	 * paramList goes with methodName so that finders with the same name but different parameters
	 * get separate mappings. getQueryName and setQueryName take the same kind of array to find the
	 * mapping again.
	 */
	public void addQueryMapping(String moduleName, String ejbName, String methodName, String queryName, String[] paramList);

	/**
	 * Per-bean methods marked persistant. getPersistantMethods returns a Set, so a name added
	 * twice appears once there.
	 */
	public void addPersistantMethod(String moduleName, String ejbName, String methodName);
	public void removePersistantMethod(String moduleName, String ejbName, String methodName);
	public Set getPersistantMethods(String moduleName, String ejbName);
	public boolean isMethodPersistant(String moduleName, String ejbName, String methodName);
	
	/**
	 * Identifies the method by name plus parameter list, matching the array used in
	 * addQueryMapping.
	 */
	public String getQueryName(String moduleName, String ejbName, String method, String[] params);
	public void setQueryName(String moduleName, String ejbName, String methodName, String[] params, String queryText);
	
	/**
	 * primaryKeyNames is the value removeCMPField takes to drop the same entry.
	 */
	public void addCMPField(String moduleName, String ejbName, String primaryKeyNames, String jndiName);
	public void removeCMPField(String moduleName, String ejbName, String primaryKeyNames);
	/**
	 * to get the jndi-ejb-name mapping
	 * @param deployModuleName
	 * @return
	 */
	public String getJndiEjbNameMapping(String deployModuleName);
	
	/**
	 * To get ejb name from ejb descriptor based on module
	 * @param moduleName
	 * @return
	 */
	public String getEjbName(String moduleName);
	
	/**
	 * To return a Map of key-JndiName value-beanName
	 * @return
	 */
	public Map getBeanJndiNameJarNameMapping();
	
	/**
	 * JNDI names for the whole deployment. The per-bean methods below keep remote and local names
	 * apart, under the jndi-name and local-jndi-name tags.
	 */
	public List getJNDINames();
	
	public String getJNDIName(String moduleName, String ejbName);
	
	public String getLocalJNDIName(String moduleName, String ejbName);
	
	/**
	 * add* is for a bean lacking the node and set* for one that has it. The same split applies to
	 * the local name.
	 */
	public void addJNDIName(String moduleName, String ejbName, String jndiName);
	
	public void addLocalJNDIName(String moduleName, String ejbName, String jndiName);
	
	public void setJNDIName(String moduleName, String ejbName, String jndiName);
	
	public void setLocalJNDIName(String moduleName, String ejbName, String jndiName);
	
	/**
	 * Does both steps in one call, for callers that do not know whether the local name node exists
	 * yet.
	 */
	public void addAndSetLocalJNDIName(String moduleName, String ejbName, String jndiName);
	
	/**
	 * Primary key class name, type and field. setPKClass takes the same three values to replace
	 * them, and the getters below read them back one at a time.
	 */
	public void addPKClass(String moduleName, String ejbName, String className, String jType, String jName);
	
	public String getPKClassName(String moduleName, String ejbName);
	
	public String getPKClassType(String moduleName, String ejbName);
	
	public String getPKFieldName(String moduleName, String ejbName);
	
	public void setPKClass(String moduleName, String ejbName, String className, String jType, String jName);
	
	/**
	 * Answered per bean within a module, like the other lookups here.
	 */
	public boolean isCMP(String moduleName, String ejbName);
	
	public boolean isStateful(String moduleName, String ejbName);
	
	public List getContextRoots();
	
	/**
	 * This gives us the deployment type....
	 * Whether the deployment type is ear or war or client or ejb..... etc....
	 * @return
	 */
	public int getTypeOfDeployment();
	
	/**
	 * This method is used for getting the cmr links for an ejb.... the return type is a map containing a
	 * cmr name and cmr-link pairs...
	 * @param moduleName
	 * @param ejbName
	 * @return
	 */
	public Map getCMRLinksForEJB(String moduleName, String ejbName);
	
	/**
	 * This method is for getting the cascade delete items in cmr....
	 * @param moduleName
	 * @param ejbName
	 * @return
	 */
	public HashSet getCascadeDeleteForEJB(String moduleName, String ejbName);
	
	/**
	 * This gives us the virtual host if it is present or else provides the default one...
	 * @return
	 */
	public String getVirtualHost();
	
	/**
	 * This is for adding data to the deployment xml in the root nodes...
	 * @param folderName
	 * @param contextRoot
	 */
	public void addWebModuleData(String folderName, String contextRoot);
	
	/**
	 * to get minimum pool size
	 * @param moduleName
	 * @param ejbName
	 * @return
	 */
	public String getSSPMinPoolSize(String moduleName, String ejbName);
	/**
	 * to get maximum pool size 
	 * @param moduleName
	 * @param ejbName
	 * @return
	 */
	public String getSSPMaxPoolSize(String moduleName, String ejbName);
	/**
	 * to get maximum messages
	 * @param moduleName
	 * @param ejbName
	 * @return
	 */
	public String getMaxMessages(String moduleName, String ejbName);
	/**
	 * to get thread pool's minimum pool size
	 * @param moduleName
	 * @param ejbName
	 * @return
	 */
	public String getThreadMinPoolSize(String moduleName, String ejbName);
	/**
	 * to get thread pool's maximum pool size
	 * @param moduleName
	 * @param ejbName
	 * @return
	 */
	public String getThreadMaxPoolSize(String moduleName, String ejbName);
	/**
	 * to get run-as-principial name
	 * @param moduleName
	 * @param ejbName
	 * @return
	 */
	public String getRunAsPrincipal(String moduleName, String ejbName);
	
	/**
	 * Kept as a boolean here, unlike most settings in this interface, which pass as Strings.
	 */
	public boolean getAutoStart();
	
	public void setAutoStart(boolean ast);
	
	/**
	 * Stored under the client-jar-path tag.
	 */
	public String getApplicationClientJarPath();
	
	public void setApplicationClientJarPath(String applicationClientJarPath);
	
	//these methods are for removal of links....
	public void removeWebEjbRefLink(String moduleName, String ejbRefName);
	/**
	 * Each removal is keyed like its matching get/set. Web links use module and reference name;
	 * links held by beans also need the bean name.
	 */
	public void removeWebEjbLocalRefLink(String moduleName, String ejbRefName);
	public void removeEjbEjbRefLink(String moduleName, String ejbName, String ejbRefName);
	public void removeEjbEjbLocalRefLink(String moduleName, String ejbName, String ejbRefName);
	public void removeResEnvRefLink(String moduleName, String ejbName, String ejbRefName);
	/**
	 * Takes no reference name because a bean has one destination link, just as getDestinationLink
	 * takes only module and bean.
	 */
	public void removeDestinationLink(String moduleName, String ejbName);
	public void removeEjbResourceMapLink(String moduleName, String ejbName, String ejbRefName);
	public void removeWebResourceMapLink(String moduleName, String ejbRefName);
	public void removeWebResourceEnvRefLink(String moduleName, String ejbRefName);
	
	/* Flags to prefer local classes for the deployment unit */

	public boolean preferLocalClassesForApplication();

	/**
	 * Class-loading flags. The prefer-deployed-classes tag and its for values are defined in
	 * DeployTagNames.
	 */
	public boolean preferLocalClassesForWebModules();

	public boolean useSingleClassloaderForApp();

	/**
	 * These tuning values travel as Strings both ways, e.g. "true" or a millisecond count such as
	 * "5000". The interface implies no parsing.
	 */
	public String getEnableFreePool(String moduleName, String ejbName);

	public void setEnableFreePool(String moduleName, String ejbName, String value);

	public String getPoolWaitTimeoutMillis(String moduleName, String ejbName);

	public void setPoolWaitTimeoutMillis(String moduleName, String ejbName, String value);

	public String getPKWaitTimeoutMillis(String moduleName, String ejbName);

	public void setPKWaitTimeoutMillis(String moduleName, String ejbName, String value);

	public String getLockBMP(String moduleName, String ejbName);

	public void setLockBMP(String moduleName, String ejbName, String value);

	/**
	 * Method to be used to whether to enable use of proxies for stubs
	 * @return true/false
	 */
	public String getEnableProxies();

	/**
	 * Method to be used to whether to enable use of proxies for stubs
	 * @param enableProxies true/false
	 */
	public void setEnableProxies(String enableProxies);
}
