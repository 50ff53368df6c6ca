package com.melnotec.util.j2ee.xml;

import com.melnotec.util.messages.PLogger;
import com.melnotec.util.xml.XMLUtil;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * The reason for having this utility is to produce
 * a Map of beans that should be exempted from code 
 * generation. Beans that have not changed since the
 * previous deployment are exempted; code generation
 * is performed for all the beans that have changed
 * 
 * Code generation is to be done for the following changes
 * a) The jar is new
 * b) There is change in number or content of relationships in the or-map
 * c) The bean is new
 * d) attribute of is-clustered tag
 * e) There is change in the ejb node of the bean
 * f) There is change in the methods of the home/remote/local interfaces of the bean
 * g) There is change in CMRs of a CMP2.0 bean
 * h) There is a change in datasource, table name or schemaname of a CMP bean
 * i) There is change in cmp/db field of a CMP bean
 * j) There is change in deffered-key tags of a CMP bean
 */

public class SmartCodeGenUtility {

	protected static PLogger pLogger = PLogger.getLogger(SmartCodeGenUtility.class.getName());
	protected String applicationName;
	protected ClassLoader newClassLoader;
	protected ClassLoader oldClassLoader;
	protected DeployModule newDeployModule;
	protected DeployModule oldDeployModule;
	protected ORMapModule newORMapModule;
	protected ORMapModule oldORMapModule;
	// Map of jar name to AS Ejb20Module
	protected Map newEjbModules;
	protected Map oldEjbModules;
	

	/**
	 * The class loaders are used to load the bean interfaces of the new and old deployments.
	 */
	public SmartCodeGenUtility(DeployModule newDepModule,DeployModule oldDepModule,
		ORMapModule newORMapModule,ORMapModule oldORMapModule, Map newEjbModules,
		Map oldEjbModules,ClassLoader classLoaderData,ClassLoader oldClassloaderData)
	{
		this.newDeployModule = newDepModule;
		this.oldDeployModule = oldDepModule;
		this.newORMapModule = newORMapModule;
		this.oldORMapModule = oldORMapModule;
		this.newEjbModules = newEjbModules;
		this.oldEjbModules = oldEjbModules;
		this.newClassLoader = classLoaderData;
		this.oldClassLoader = oldClassloaderData;
	}

	/**
	 * All fields stay null here. They must be set before getAllExemptedBeans runs, or it fails on
	 * the module maps.
	 */
	public SmartCodeGenUtility() {
	}

	/**
	 * @return Map with jar name as key and the exempted
	 * bean names as value 
	 */
	public Map getAllExemptedBeans() {
		// Every jar in newEjbModules gets an entry. An empty set means code is generated for all
		// of that jar's beans. Jars found only in oldEjbModules are ignored.
		Map returnMap = new HashMap();
		Iterator iter = newEjbModules.keySet().iterator();
		String jar;
		while (iter.hasNext()) {
			jar = (String) iter.next();
			pLogger.logEvent("Detecting beans to exempt from code generation for jar [" + jar + "]");
			Set exemptedBeans = new HashSet();
			//If a new jar is there exclude all beans from exemption [generate code for all beans]
			if (!oldEjbModules.keySet().contains(jar)) {
				pLogger.logEvent("New jar found excluding all beans from exemption - jar name :[" + jar + "]");
				returnMap.put(jar, exemptedBeans);
				continue;
			}

			//If there is a change in relationship between the beans,generate code for all beans
			if((newORMapModule!=null ) && hasChangedRelationships(jar, newORMapModule, oldORMapModule)) {
				returnMap.put(jar,exemptedBeans);
				continue;
			}
			
			pLogger.debug("Smart Code Gen For Jar    :[{0}]",jar);
			Ejb20Module newAS = (Ejb20Module)newEjbModules.get(jar);
			Ejb20Module oldAS = (Ejb20Module)oldEjbModules.get(jar);
			
			
			List beanNames = newAS.getAllEjbNames();
			int totalbeans = beanNames.size();
			String beanName ;
			boolean isChanged;
			for (int i=0;i<totalbeans;i++) {
				beanName = (String)beanNames.get(i);
				//If there is a new bean generate code for the bean
				if(!oldAS.getAllEjbNames().contains(beanName)) {
					pLogger.debug("New Bean Found excluding from exemption checks  :[{0}]",beanName);
					continue;
				}

				//If the clustered tag exists only in new module but not in old one or in old but not in 
				//new ,generate code for the bean
				String oldClusteredFlag = oldDeployModule.getEjbClusteredFlag(oldAS.getModuleName(),beanName);
				String newClusteredFlag = newDeployModule.getEjbClusteredFlag(newAS.getModuleName(),beanName);
				// A flag present on only one side counts as a change. Two nulls or two equal
				// strings pass on to the remaining checks.
				if(oldClusteredFlag == null) {
					if(newClusteredFlag != null) {
						pLogger.debug("New Bean Found excluding from exemption checks  :[{0}]. " +
							"Difference in is-clustered tag",beanName);
						continue;
					}
				}				
				else {
					if(newClusteredFlag == null) {
						pLogger.debug("New Bean Found excluding from exemption checks  :[{0}]. " +
							"Difference in is-clustered tag",beanName);
						continue;
					}
					else {
						if(!oldClusteredFlag.equals(newClusteredFlag)) {
							pLogger.debug("New Bean Found excluding from exemption checks  :[{0}]. " +
								"Difference in is-clustered tag",beanName);
							continue;
						}
					}
				}
				
				//Check if other properties used for code generation of the bean have changed
				isChanged = isChangedBean(jar,beanName);
				// Only beans that pass every check are exempted.
				if(!isChanged) {
					pLogger.debug("Exempting Bean    :[{0}]",beanName);
					exemptedBeans.add(beanName);
				}
			}			
			returnMap.put(jar,exemptedBeans);
			pLogger.logEvent("Beans exempted for jar [" + jar + "] are " + exemptedBeans);
		}
		pLogger.debug("returning exempt map    :[{0}]",returnMap);
		return returnMap;		
	}
	
	
	/**
	 * This method performs all the checks for changes for an existing bean
	 * 
	 * It returns true if :
	 * 
	 * There is a change in any of those tags that are needed for code generation.
     *  
	 * @param jarName - ejb jar name
	 * @param beanName - The beanName for which the method call is made
	 * 
	 * @return boolean - indicates if code generation has to be performed or not
	 * 
	 */
	private boolean isChangedBean(String jarName, String beanName) {
		boolean isSame;

		Ejb20Module newAS = (Ejb20Module)newEjbModules.get(jarName);
		Ejb20Module oldAS = (Ejb20Module)oldEjbModules.get(jarName);
		
		//For  any type of bean - check if they have the same EJB nodes
		isSame = hasChangedEJBNode(beanName,newAS,oldAS);
		if(isSame) {
			pLogger.debug("ejb node is different from the previous version for the bean[{0}]. Code to be generated"
					,beanName);
			return true;
		}			
		//Check for the generic properties of any bean
		isSame = hasChangedMethods(beanName, newAS, oldAS);
		if(isSame) {
			pLogger.debug("Found Changed Methods for bean  :[{0}]",beanName);
			return true;
		}
		
		//If CMP20 bean and if there is change in relationships then generate code
		if(isCMP20(jarName,beanName)) {
			isSame = hasChangedCMRs(beanName,newAS,oldAS);
			if(isSame) return true;
			isSame = hasChangedRelationships(jarName,newORMapModule,oldORMapModule);
			if(isSame) return true;
		}
		
		//If is CMP check for changes in the or-map.xml file
		if(isCMP(jarName,beanName)) {
			isSame = hasChangedORMapBeanNode(jarName,beanName,newORMapModule,oldORMapModule);
			if(isSame) {
				return true;
			}
		}
		return false;
	}


	/**
	 * If at least one of the cmr has been changed then this method returns true.
	 */
	private boolean hasChangedCMRs(String beanName, Ejb20Module newAS, Ejb20Module oldAS) {
		// The counts must match first. Then every new relation needs an old relation with the same
		// name and an equal XML element. Order does not matter.
		List newRelations = newAS.getEjbRelations(beanName);
		List oldRelations = oldAS.getEjbRelations(beanName);
		pLogger.debug("New relations :[{0}]",newRelations);
		pLogger.debug("Old  relations :[{0}]",oldRelations);
		if(newRelations.size() != oldRelations.size()) {
			pLogger.debug("Change found in the number of relationships defined. Code to " +
				"be generated for bean[{0}]", beanName);
			return true;
		}
		int size = newRelations.size();
		Element newElem,oldElem;
		String newName;
		for(int i=0; i<size ; i++) {
			boolean isFound = false;
			newElem = (Element) newRelations.get(i);
			pLogger.debug("New CMR  relation :[{0}]",newRelations);
			newName = newAS.getEjbRelationName(newElem);
			//Take the name of the relationship and check if there exists
			//any other relationhip with the same name and if so check if its equal
			//or not to the new relation
			
			for(int j=0; j < oldRelations.size(); j++) {
				oldElem = (Element) oldRelations.get(j);
				// If several old relations share a name, any one equal element is enough.
				if(newName.equals(oldAS.getEjbRelationName(oldElem))) {
					if(XMLUtil.isEqual(newElem, oldElem)) {
						isFound = true;
					}
				}
			}
			if(!isFound) {
				pLogger.debug("Match not found for New Relation :[{0}]",newName);
				return true;
			}
		}
		return false;
	}

	/**
	 * An interface is compared only when its name is non-empty on both sides and both classes
	 * load. An interface named on only one side is not counted as a change here.
	 */
	private boolean hasChangedMethods(String beanName, Ejb20Module newAS, Ejb20Module oldAS) {
		//Get the name of the remote class from the ejb module.
		String newRemoteClassName = newAS.getRemoteClassName(beanName);
		String oldRemoteClassName = oldAS.getRemoteClassName(beanName);
		//Get the name of the local object class from the ejb module.
		String newLocalObjClassName = newAS.getLocalObjectClassName(beanName);
		String oldLocalObjClassName = oldAS.getLocalObjectClassName(beanName);

		//Get the name of the home class from the ejb module.
		String newHomeClassName = newAS.getHomeClassName(beanName);
		String oldHomeClassName = oldAS.getHomeClassName(beanName);

		//Get the name of the local home class from the ejb module.
		String newLocalHomeClassName = newAS.getLocalHomeClassName(beanName);
		String oldLocalHomeClassName = oldAS.getLocalHomeClassName(beanName);

		pLogger.debug("newRemoteClassName [{0}]",newRemoteClassName);
		pLogger.debug("oldRemoteClassName [{0}]",oldRemoteClassName);
		pLogger.debug("newLocalClassName [{0}]",newLocalObjClassName);
		pLogger.debug("oldLocalClassName[{0}]",oldLocalObjClassName);
		pLogger.debug("newHomeClassName[{0}]",newHomeClassName);
		pLogger.debug("oldHomeClassName[{0}]",oldHomeClassName);
		pLogger.debug("newLocalHomeClassName[{0}]",newLocalHomeClassName);
		pLogger.debug("oldLocalHomeClassName[{0}]",oldLocalHomeClassName);
		
		Class newRemoteClass,oldRemoteClass,newLocalObjClass,oldLocalObjClass,
		newHomeClass,oldHomeClass,newLocalHomeClass,oldLocalHomeClass;

		newRemoteClass=oldRemoteClass=newLocalObjClass=oldLocalObjClass=
		newHomeClass=oldHomeClass=newLocalHomeClass=oldLocalHomeClass=null;

		try {
			//If there exists a remote interface for the bean
			if(newRemoteClassName != null && !newRemoteClassName.equals("")) {
				// Each side loads through its own class loader, so old and new versions of the
				// same class name can be compared.
				newRemoteClass = newClassLoader.loadClass(newRemoteClassName);
			}
			if(oldRemoteClassName != null && !oldRemoteClassName.equals("")) {
				oldRemoteClass = oldClassLoader.loadClass(oldRemoteClassName);
			}
			if(newRemoteClass!=null && oldRemoteClass!=null) {
				if(!areEqualClasses(newRemoteClass,oldRemoteClass)) return true;
			}
			//If there exists a local interface for the bean
			if(newLocalObjClassName != null && !newLocalObjClassName.equals("")) {
				newLocalObjClass = newClassLoader.loadClass(newLocalObjClassName);
			}
			if(oldLocalObjClassName != null && !oldLocalObjClassName.equals("")) {
				oldLocalObjClass = oldClassLoader.loadClass(oldLocalObjClassName);
			}
			if(newLocalObjClass!=null && oldLocalObjClass!=null) {
				if(!areEqualClasses(newLocalObjClass,oldLocalObjClass)) return true;
			}

			//If there exists a home interface for the bean
			if(newHomeClassName != null && !newHomeClassName.equals("")) {
				newHomeClass = newClassLoader.loadClass(newHomeClassName);
			}
			if(oldHomeClassName != null && !oldHomeClassName.equals("")) {
				oldHomeClass = oldClassLoader.loadClass(oldHomeClassName);
			}
			if(newHomeClass!=null && oldHomeClass!=null) {
				if(!areEqualClasses(newHomeClass,oldHomeClass)) return true;
			}

			//If there exists a local home interface for the bean
			if(newLocalHomeClassName != null && !newLocalHomeClassName.equals("")) {
				newLocalHomeClass = newClassLoader.loadClass(newLocalHomeClassName);
			}
			if(oldLocalHomeClassName != null && !oldLocalHomeClassName.equals("")) {
				oldLocalHomeClass = oldClassLoader.loadClass(oldLocalHomeClassName);
			}
			if(newLocalHomeClass!=null && oldLocalHomeClass!=null) {
				if(!areEqualClasses(newLocalHomeClass,oldLocalHomeClass)) return true;
			}
		}
		catch(ClassNotFoundException e) {
			pLogger.debug("Could not load class :" ,e);
			return true;
		}
		catch(NoClassDefFoundError e) {
			pLogger.debug("Could not load class :" ,e);
			return true;
		}
		
		return false;
	}

	/**
	 * The whole ejb element is compared through XMLUtil.isEqual, so any difference inside it
	 * forces code generation.
	 */
	private boolean hasChangedEJBNode(String beanName,Ejb20Module newAS,Ejb20Module oldAS) {
		Element newEjbNode,oldEjbNode;
		newEjbNode = newAS.getEjbNode(beanName);
		oldEjbNode = oldAS.getEjbNode(beanName);

		pLogger.debug(" New EJB Node :[{0}]",newEjbNode);		
		pLogger.debug("Old EJB NOde :[{0}]",oldEjbNode);
		if(!XMLUtil.isEqual(newEjbNode,oldEjbNode)) return true;
		return false;
	}

	/**
	 * For a CMP bean there should not be a difference in the or-map entry
	 * (ejb-name, datasource-name, table-name, schema-name, field-mappings
	 * and deferred-keys).
	 * 
	 * If any one of the conditions fail than generate code for the bean
	 *  
	 * @return true if code has to be generated for the bean
	 */
	private boolean hasChangedORMapBeanNode(
		String jarName,
		String beanName,
		ORMapModule newORMapmodule,
		ORMapModule oldORMapModule) {
		
		//Old or-map file is not present
		if(oldORMapModule ==null) return true;
			
		Element newRoot = newORMapmodule.getRoot();
		Element oldRoot = oldORMapModule.getRoot();

		Element newJarNode,newEntityBeanNode,oldEntityBeanNode,oldJarNode;

		newJarNode = XMLUtil.getFirstContainerNode(newRoot,"ejb-jar","jar-name", jarName);
		oldJarNode = XMLUtil.getFirstContainerNode(oldRoot,"ejb-jar","jar-name", jarName);
		// Only the first ejb-jar with this jar-name and the first ejb with this ejb-name are
		// compared.
		newEntityBeanNode = XMLUtil.getFirstContainerNode(newJarNode,"ejb","ejb-name", beanName);
		
		//If the bean is not present in the new or-map
		if(newEntityBeanNode == null) return true;
		oldEntityBeanNode = XMLUtil.getFirstContainerNode(oldJarNode,"ejb","ejb-name", beanName);
		
		//If the bean is not present in the old or-map
		if(oldEntityBeanNode == null) return true;

		pLogger.debug("New Bean OR Map Node :[{0}]",newEntityBeanNode);
		pLogger.debug("Old Bean ORMap Node :[{0}]",oldEntityBeanNode);
		if(!XMLUtil.getTextFor(oldEntityBeanNode,"ejb-name").equals(
			XMLUtil.getTextFor(newEntityBeanNode,"ejb-name"))) return true;

		
		//There is a change in datasource-name
		if(!XMLUtil.getTextFor(oldEntityBeanNode,"datasource-name").equals(
			XMLUtil.getTextFor(newEntityBeanNode,"datasource-name"))) {
			pLogger.debug("DataSource mentioned for the bean[{0}] has changed. Code to " +
					"be generated",beanName);
			return true;
		}

		//There is a change in table-name
		if(!XMLUtil.getTextFor(oldEntityBeanNode,"table-name").equals(
			XMLUtil.getTextFor(newEntityBeanNode,"table-name"))) {
			pLogger.debug("Table name mentioned for the bean[{0}] has changed. Code to " +
					"be generated",beanName);
			return true;
		}

		//There is a change in schema-name
		if(!XMLUtil.getTextFor(oldEntityBeanNode,"schema-name").equals(
			XMLUtil.getTextFor(newEntityBeanNode,"schema-name"))) {
			pLogger.debug("SchemaName name mentioned for the bean[{0}] has changed. Code to " +
					"be generated",beanName);
			return true;
		}

		//Change in the number of field-mapping elements
		NodeList oldFieldMappingList = oldEntityBeanNode.getElementsByTagName("field-mapping");
		NodeList newFieldMappingList = newEntityBeanNode.getElementsByTagName("field-mapping");

		int size = oldFieldMappingList.getLength();
		if(size != newFieldMappingList.getLength()) {
			pLogger.debug("Number of field-mappings found to be different for the bean[{0}]. "+
				"Code to be generated",beanName);
			return true;
		}
		Node oldNode,newNode;
		// Field mappings are matched by cmp-field and db-field pairs regardless of order. With
		// equal counts, every old pair must appear among the new ones.
		for(int i=0; i<size ; i++) {
			oldNode = oldFieldMappingList.item(i);
			boolean isFound = false;
			for(int j=0; j < size ; j++) {
				newNode = newFieldMappingList.item(j);
				String oldCMPField = XMLUtil.getTextFor((Element)oldNode,"cmp-field");
				String newCMPField = XMLUtil.getTextFor((Element)newNode,"cmp-field");				
				String oldDBField = XMLUtil.getTextFor((Element)oldNode,"db-field");
				String newDBField = XMLUtil.getTextFor((Element)newNode,"db-field");
				if(oldCMPField.equals(newCMPField) && oldDBField.equals(newDBField)) {
					isFound = true;
					break;
				}
			}
			if(!isFound) {
				pLogger.debug("The cmp-field or db-field found different for the bean[{0}]. "+
						"Code to be generated ",beanName);
				return true;
			}
		}

		//Change in the number of deferred-key elements
		NodeList oldDefKeyList = oldEntityBeanNode.getElementsByTagName("deferred-key");
		NodeList newDefKeyList = newEntityBeanNode.getElementsByTagName("deferred-key");

		size = oldDefKeyList.getLength();
		if(size != newDefKeyList.getLength()) {
			pLogger.debug("Number of defferd-key found to be different for the bean[{0}]. "+
				"Code to be generated",beanName);
			return true;
		}
		
		// Deferred keys are matched on db-field alone, regardless of order.
		for(int i=0; i<size ; i++) {
			oldNode = oldDefKeyList.item(i);
			boolean isFound = false;
			for(int j=0; j < size ; j++) {
				newNode = newDefKeyList.item(j);
				String oldDBField = XMLUtil.getTextFor((Element)oldNode,"db-field");
				String newDBField = XMLUtil.getTextFor((Element)newNode,"db-field");
				if(oldDBField.equals(newDBField)) {
					isFound = true;
					break;
				}
			}
			if(!isFound) {
				pLogger.debug("The db-field for deffered-key found different for the bean[{0}]. "+
					"Code to be generated ",beanName);
				return true;
			}
		}
		
		return false;
	}
	/**
	 * A relationship counts as unchanged only if a relationship with the same name exists in the
	 * old or-map for the same jar and its node is XML-equal.
	 */
	private boolean hasChangedRelationships(String jarName,ORMapModule newORMapModule,ORMapModule oldORMapModule) {
	
		if(oldORMapModule == null) {
			pLogger.debug("No or-map.xml found in the previously deployed application. Code to " +
					"be generated for jar[{0}]",jarName);
			return true;
		}
		List newRelNames,oldRelNames;
		Element newNode,oldNode;
		String newName,oldName;

		newRelNames = newORMapModule.getRelationshipNames(jarName);
		oldRelNames = oldORMapModule.getRelationshipNames(jarName);

		//The number of relationships has changed
		if(newRelNames.size() != oldRelNames.size()) {
			pLogger.debug("Change found in the number of relationships defined. Code to " +
					"be generated for jar[{0}]",jarName);
			return true;
		}

		//If the number of relationships is zero then we don't have to do any checks 
		if(newRelNames.isEmpty()) return false;

		for(int i=0; i<newRelNames.size(); i++) {
			newName = (String)newRelNames.get(i);
			newNode = newORMapModule.getRelationshipNode(jarName, newName);
			//No node found for the relationship in the new or-map
			if(newNode==null) {
				pLogger.debug("Change found in the number of relationships defined. Code to " +
						"be generated for jar[{0}]",jarName);
				return true;
			}
			boolean isFound =false;
			for(int j=0; j<oldRelNames.size(); j++) {
				oldName = (String)oldRelNames.get(j);
				if(newName.equals(oldName)) {
					oldNode = oldORMapModule.getRelationshipNode(jarName, oldName);
					if(oldNode==null) 	{
						pLogger.debug("Change found in the relationships defined. Relationship [{0}] not found in " +
								"the previously deployed application. Code to be generated for jar[{1}]",
								newName,jarName);
						return true;
					}
					// A same-named relationship whose node differs leaves isFound false, which
					// reports a change.
					if(XMLUtil.isEqual(newNode,oldNode)) isFound = true;
				}
			}
			if(!isFound) {
				pLogger.debug("Change found in the relationships defined. Relationship [{0}] not found in " +
							"the previously deployed application. Code to be generated for jar[{1}]",
							newName,jarName);
				return true;
			}
		}
		return false;
	}

	private boolean isCMP(String jarName, String beanName) {
		Ejb20Module newAS = (Ejb20Module)newEjbModules.get(jarName);
		// CMP here means an entity bean whose persistence type is exactly "Container". Only the
		// new module is consulted.
		if(newAS.getEntityBeanNames().contains(beanName) &&
			newAS.getPersistenceType(beanName).equals("Container")){
			return true;
		}
		return false;
	}
	
	private boolean isCMP20(String jarName,String beanName) {
		if(!isCMP(jarName,beanName)) return false;
		Ejb20Module newAS = (Ejb20Module)newEjbModules.get(jarName);
		// Only the exact string "2.x" counts as CMP 2.0.
		if(newAS.getCMPVersion(beanName).equals("2.x")) return true;
		return false;
	}
	
	
	/**
	 * This method returns true if two classes have same set of methods
	 * implemented.
	 * 
	 * @param class1 - Class that needs to be compared
	 * @param class2 - Class that needs to be compared
	 * @return true if both classes have same set of methods
	 */
	private boolean areEqualClasses(Class class1,Class class2) {
		// Methods are compared by their toString text. Return type, parameter types, thrown
		// exceptions, modifiers and declaring class name all count, so moving a method to a
		// superinterface also counts as a change. getMethods includes public methods inherited
		// from superinterfaces.
		Method [] class1Methods = class1.getMethods();
		Method [] class2Methods = class2.getMethods();
		// If the counts differ, the sets cannot match, so this exits before the nested search.
		if(class1Methods.length != class2Methods.length) {
			return false;
		}
		boolean foundMethodInRight = false;
		boolean foundMethodInLeft = false;
		int methodsMatched = 0;
		for(int i=0; i <class1Methods.length;i++)
		{
			foundMethodInRight = false;
			for(int j=0;j < class2Methods.length; j++)
			{
				// The flag only stops further string comparisons once a match is found; the inner
				// loop still runs to the end.
				if(!foundMethodInRight && (class2Methods[j]+"").equals(class1Methods[i]+"")) {
					foundMethodInRight = true;
				}
			}
			if (!foundMethodInRight) {
				// This dump of every right-hand method is debug output only. It shows which
				// left-hand method had no textual match.
				pLogger.debug("Left   Meth :"+ class1Methods[i]);
				for(int j=0;j < class2Methods.length; j++)
				{
					pLogger.debug("Right  Meth :[{0}]",class2Methods[j]);
					pLogger.debug("---------"+(class1Methods[i]+"")
						.equals(class2Methods[j]+"")+"--------------");
				}
				return false;
			}
		}
		return true;
	}
}
