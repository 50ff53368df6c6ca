package com.melnotec.util.j2ee.xml;

import java.util.Collection;
import java.util.List;
import java.util.Set;

/**
 * Interface to abstract the DD read for ejb version 2.0
 */

public interface Ejb20ModuleIntf extends EjbModuleIntf {

	/**
	 * SYSTEM_ID_OLD is a second system identifier for the same EJB 2.0 DTD, and PUBLIC_DTD_ID is
	 * its public identifier.
	 */
	public static final String SYSTEM_ID     = "http://java.sun.com/dtd/ejb-jar_2_0.dtd";
	public static final String SYSTEM_ID_OLD = "http://java.sun.com/j2ee/dtds/ejb-jar_2_0.dtd";
	public static final String PUBLIC_DTD_ID = "-//Sun Microsystems, Inc.//DTD Enterprise JavaBeans 2.0//EN";

//following query interface is within Ejb20ModuleIntf.
//it is returned by the getQueryNode method
public interface Query {
	/**
	 * Describes one query: the method it belongs to, that method's parameter list, and its EJB QL
	 * text.
	 */
	public String getMethodName();
	public void setMethodName(String name);
	public List getMethodParams();
	public void setMethodParams(List params);
	public String getEjbQl();
	public void setEjbQl(String query);
}
//to get all {local home, local} interfaces and their corresponding jndi names
public interface EjbLocalRefIntf {
	/**
	 * Pairs a local reference's name and type with its local home and local interface names.
	 */
	public String getLocalRefName();
	public String getLocalRefType();
	public String getLocalHome();
	public void setLocalHome(String localHome);
	public String getLocal();
	public void setLocal(String local);
}
	/**
	 * Message-driven bean queries; each per-bean getter takes the ejb-name of the bean.
	 */
	public boolean containsMDBs();
	public List getMDBeans();

	public boolean isMDB (String ejbName);
	public String getMDBAckMode (String ejbName);
	public String getMessageSelector (String ejbName);
	public String getMessageDestinationType (String ejbName);
	public String getMessageSubscriptionDurability (String ejbName);
	public Boolean getIsDurable(String ejbName);
	
	//returns true if the destination is a Queue else false for Topic
	public boolean destinationIsQueue(String ejbName);

	/**
	 * Abstract schema names and CMP version are looked up per bean by ejb-name.
	 */
	public String getAbstractSchemaName (String ejbName);
	public String getCMPVersion (String ejbName);

	public String[] getAllEjbRelationNames();
	public String[] getAllEjbEntityRefNames();

	/**
	 * getManyToManyRels and hasManyToManyRels answer the same question for one bean, as a list of
	 * names or as a yes/no.
	 */
	public String[] getManyToManyRels(String ejbName);
	public boolean hasManyToManyRels(String ejbName);

	public String getRelationMultiplicityForCmr (String ejbName, String cmrName);
	
	public List getListOfAbstractSchemaNames();
	public boolean isValidRemoteRef(String refName);
	public String getBeanNameForAbstractSchema(String abstractSchema);

	public boolean isCmpField (String ejbName, String fieldName);

	/**
	 * isCmrField and isCmpField test a field name of the given bean, so the same name can be
	 * checked against both.
	 */
	public boolean isCmrField (String ejbName, String fieldName);
	public String getAbstractSchemaName(String ejbName, String fieldName);

	public String[] getAllCMRNames (String ejbName);
	public void renameCmr(String ejbName, String oldName, String newName);
	public List getAllCMRs(String ejbName);
	public Set getCascadeDeleteSet (String ejbName);
	public String getTargetCMRName (String ejbName, String cmrName);
	public String getCMRType (String ejbName, String cmrName);
	public String getCMRClassName(String ejbName, String cmrName);
	public String getCMREJBName (String ejbName, String cmrName);

	public List getEJBNamesForBeanClassName (String className);

	//function to get mutiplicity and direction information of cmr field in the
	//ejb-jar.xml deployment descriptor. the returned value is encoded as follows.
	// value   direction  multiplicity
	//  1		 none		 1
	//  2		 none        *
	//  3		 to          1
	//  4        to			 *
	//  5		 from        1
	//  6        from        *
	public byte getMultiplicityAndDirection(String ejbName, String cmrName);
	
	public boolean isAbstractSchemaName(String name);
	public String getClassName(String ejbName);
	/**
	 * A finder's query is identified by three things together: ejb name, finder name and parameter
	 * list.
	 */
	public String getEQL(String ejbName, String finderName, Collection paramList);
	public Query getQueryNode(String ejbName, String finderName, Collection paramList);
	public List getBeanQueries(String ejbName);
	public String getMDBMethodTransaction(String ejbName);
	public String getLocalHomeClassName(String ejbName);
	public String getLocalObjectClassName(String ejbName);
	public List getAllEjbReferences();

	public void setLocalHomeClassName(String ejbName, String intfClassName);
	public void setLocalClassName(String ejbName, String intfClassName);
	public void setResourceSharingScope(String ejbName, String resRefName, String scope);
	public void setResourceEnvRef(String ejbName, String refName, String refType, String description);	
	public void removeResourceEnvRef(String ejbName, String refName);

	void setAPSName(String ejbName, String apsName);

	/**
	 * A query is keyed by ejb name, method name and parameter types, and removeQuery takes the
	 * same key.
	 */
	public void setQuery(String ejbName, String methodName,
                     	 String[] paramTypes, String ejbQl, 
                     	 String description, String resultType);
 
	public void removeQuery(String ejbName, String methodName, String[] paramTypes);
	/**
	 * useCallerId chooses between the caller's identity and the role given in runAsRole.
	 */
	public void setSecurityIdentity(String ejbName, boolean useCallerId,
		                        String runAsRole);

	public void setMDBAckMode(String ejbName, String ackMode);
	public void setMessageSelector(String ejbName, String selector);
	public void setMessageDestinationType(String ejbName, String dt);

	public void setMessageSubscriptionDurability(String ejbName, String sd);


	public List getAllEjbRelations();
	/**
	 * A relation is found or deleted by the names of the two beans it joins.
	 */
	public EjbRelation getEjbRelation (String ejbNameA, String ejbNameB);
	public void deleteEjbRelation(String ejbNameA, String ejbNameB);
	
	//use the following function to create and uni-directional relation from ejbNameA -> ejbNameB
	public EjbRelation createUnidirectionalRelation (String ejbNameA, String cmrName, String nameOfEjbB,
		   String ejbBPkField, String fkFieldName, String mult, boolean cascadeDelete);
	
	//use the following function to create an bi-directional relation between ejbNameA and ejbNameB
	public EjbRelation createBidirectionalRelation (
		String ejbNameA, String fkFieldName, String cmrAName, String ejbAPkField, boolean cascadeDelA,
		String ejbNameB, String ejbBPkField, String cmrBName, String fkFieldName2, boolean cascadeDelB
	);

	//The following function will return a list containing name of the ejbs which are dependent on the given ejb
	//through only one bean. For example, if the given ejb is A. And if B has cmr relation with A then B will be 
	//in the list. Now k has a cmr with B. So K is also dependent on A, but, K is not in the list. The list will 
	//contain only B. The K can be got by calling this method with the name of B. This one level deep dependent
	//relationship is needed because, when an ejb is removed, all the other ejbs which has a cmr relation with
	//that ejb must remove that relation. If the relation is bi-directional there is no problem. But in case
	//of uni-directional the other ejb will have ref to the first one but, not otherwise. That is the reason
	//it will return only one level. 
	//If B is deleted you must delete the reference in K also. (deleting reference in K is done when deleting
	//the reference in B).
	public List getAllFirstLevelDependeeEJBNames(String ejbName);


	//The following function will return a list containing the names of the ejbs on which the given ejb is 
	//dependent. The function will look into the list of cmr relations in the given ejb and return the 
	//name of the related ejb as well as a cmr field name (second element of the Object[]). For example
	//if A has a cmr field cmr1 of the ejb B. Then List will contain an array containing two Strings 
	//[B-Ejb-Name, cmr1].
	public List getAllFirstLevelDependentEJBNames(String ejbName);
	
	
	//This will remove all the ejb-relations and cmr fields from this ejb.
	public void removeEjbRelations(String ejbName);
	public String getRunAs(String ejbName);
	public void setRunAs(String ejbName, String roleName);
	
	/**
	 * homeOrRemote selects which interface's methods are returned.
	 */
	public Set getUncheckedMethods (String ejbName, String homeOrRemote);
	public Set getExcludeMethods (String ejbName, String homeOrRemote);
	/**
	 * The two method names and the params array identify the method, and methodInterface names
	 * which interface it is on.
	 */
	public void setMethodUnchecked(String ejbName, String methodName, String[] params,
			                       String methodInterface, boolean removeUnchkdIfExists);
	public void excludeMethod(String ejbName, String methodName, String[] params,
			                   String methodType, boolean removeExcludedtIfExists);

	/**
	 * A result-type mapping is keyed by ejb name, method name and parameter types.
	 */
	public String getResultTypeMapping(String ejbName, String methodName, String[] methodParams);
	public void setResultTypeMapping(String ejbName, String methodName, String[] methodParams, String resTypeMapping);
	
	public void setCMPVersion(String ejbname, String cmp_version);

	/**
	 * Adds a local reference named refName to ejbName, pointing at the given local home and type.
	 */
	public void addEjbLocalReference(String ejbName, String refName, String referencedEjbName, 
                                           String destinationEjbName, String type, String localHome);

	public boolean hasEjbLocalReferenceTo(String ejbName,String refName);
	public void renameInEjbLocalReferance(String ejbName, String oldName, String newName);
	public List getAllEjbLocalRefs(String ejbName);
	public List getAllEjbLocalRefIntfs(String ejbName);
	public List getAllResEnvRefs(String ejbName);
	public boolean hasEjbReferenceTo(String ejbName,String refName);
	public void renameInEjbReferance(String ejbName, String oldRefName, String newRefName);
}
