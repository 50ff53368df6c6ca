/*
 * Reads and edits an ejb-jar deployment descriptor held as a DOM tree: per-bean data lives in
 * session and entity elements under enterprise-beans, and method permissions, container
 * transactions and security roles live under assembly-descriptor. Nearly every bean-level call
 * resolves its element through getEjbNode by ejb-name text and then reads or writes child text
 * through XMLUtil. Four lookup structures are built from the DOM on first read and then kept:
 * roleMap and transactionMap map method-key strings, while methodPermMap and containerTxMap hold
 * lists of small data objects. DOM edits made through this class do not touch these caches, so
 * only resetMethodPermissionMap, resetTransactionMap or initTransactionMap bring two of them back
 * in line with the tree.
 */
package com.melnotec.util.j2ee.xml;

import com.melnotec.util.collections.OrderedMap;
import com.melnotec.util.xml.XMLUtil;
import com.sun.xml.tree.XmlDocument;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class DefaultEjbModule implements EjbModuleIntf {
  /**
   * root is the ejb-jar element; ejbs is its enterprise-beans child, looked up once here and
   * reused by every bean query.
   */
  protected Element   root        = null;
  protected Element   ejbs        = null;
  /**
   * Only stored and returned; nothing in this class reads it, and it stays 0 until setEJBVersion
   * is called.
   */
  protected int       ejbVersion;

  /**
   * Filled by initMap as ejb name to a map of method key to trans-attribute text; null means not
   * yet built.
   */
  private Map         transactionMap = null;
  /**
   * Filled by initMap as ejb name to a map of method key to a Set of role names; null means not
   * yet built.
   */
  private Map         roleMap = null;

  /**
   * Created on first use by getFactory from root's owner document and then reused to create new
   * elements.
   */
  private XMLUtil factory;

  /* All maps in a single data structure
     Key - EjbName / Value - List of MethodPermissions
     where each MethodPermission contains the method, List<Roles> mapping  */
  private Map methodPermMap;
  /**
   * Ejb name to a List of ContainerTxData, filled by initContainerTxMap on first call to
   * getAllContainerTransactions.
   */
  private Map containerTxMap;

  public DefaultEjbModule(Element root) {
    this.root = root;
    // If enterprise-beans is missing here, ejbs keeps whatever XMLUtil returns and is not looked
    // up again later.
    this.ejbs = XMLUtil.getFirstNodeUnder(root, "enterprise-beans");
  }

  public void setEJBVersion(int ejbVersion) {
    this.ejbVersion = ejbVersion;
  }

  public int getEJBVersion(){
    return ejbVersion;
  }

  public String getDisplayName(String ejbName) {
    return XMLUtil.getTextFor(getEjbNode(ejbName), "display-name");
  }

  public void setEjbDisplayName(String ejbName, String displayName) {
    XMLUtil.setTextFor(getEjbNode(ejbName), "display-name",displayName);
  }

  public void setDisplayName(String displayName) {
    // Sets the jar-level display-name, adding the element when none is found; setEjbDisplayName
    // handles the per-bean one.
    if (XMLUtil.hasNodesUnder(root,"display-name")) {
      XMLUtil.setTextFor(root,"display-name",displayName);
    } else {
      XMLUtil.addTextNode(root,"display-name",displayName);
    }
  }

  public String getBeanClassName(String ejbName) {
    return XMLUtil.getTextFor(getEjbNode(ejbName), "ejb-class");
  }

  public void setBeanClassName(String ejbName, String className) {
    XMLUtil.setTextFor(getEjbNode(ejbName), "ejb-class",className);
  }

  public String getHomeClassName(String ejbName) {
    return XMLUtil.getTextFor(getEjbNode(ejbName), "home");
  }

  public String getRemoteClassName(String ejbName) {
    return XMLUtil.getTextFor(getEjbNode(ejbName), "remote");
  }

  public void setRemoteClassName(String ejbName, String className) {
    XMLUtil.setTextFor(getEjbNode(ejbName), "remote",className);
  }

  public void setHomeClassName(String ejbName, String className){
    XMLUtil.setTextFor(getEjbNode(ejbName), "home",className);
  }

  public String getPrimaryKeyClassName(String ejbName) {
    return XMLUtil.getTextFor(getEjbNode(ejbName), "prim-key-class");
  }

  public String getPrimaryKeyFieldName(String ejbName) {
    return XMLUtil.getTextFor(getEjbNode(ejbName), "primkey-field");
  }

  public String getBeanType(String ejbName) {
    // Session beans report the text of session-type, for example "Stateful"; any other bean
    // reports its element tag, for example "entity".
    Element ejbNode = getEjbNode(ejbName);
    if(ejbNode.getTagName().equals("session")) {
      return XMLUtil.getTextFor(ejbNode, "session-type");
    } else {
      return ejbNode.getTagName();
    }
  }

  public boolean isBeanManagedTransaction(String ejbName) {
    // Only the exact text "Bean" counts; "Container" or any other spelling gives false.
    return getTransactionType(ejbName).equals("Bean");
  }

  public String getTransactionType(String ejbName) {
    return XMLUtil.getTextFor(getEjbNode(ejbName), "transaction-type");
  }

  protected List getEjbRefernces(String ejbName){
    return XMLUtil.getVectorOfNodesUnder(getEjbNode(ejbName), "ejb-ref");
  }

  protected List getResourceReferences(String ejbName) {
    return XMLUtil.getVectorOfNodesUnder(getEjbNode(ejbName), "resource-ref");
  }

  protected List getEnvironmentEntries(String ejbName)
  {
    return XMLUtil.getVectorOfNodesUnder(getEjbNode(ejbName),"env-entry");
  }

  public List getAllEnvironmentEntries(String ejbName) {
    // Builds one EnvEntryData per env-entry element, in the order returned, copying the name, type
    // and value texts.
    List envEntries = getEnvironmentEntries(ejbName);
    List envEntryList = new ArrayList(envEntries.size());
    for (int i = 0; i < envEntries.size(); i++) {
      Element envEntry = (Element) envEntries.get(i);
      String name = XMLUtil.getTextFor(envEntry, "env-entry-name");
      String type = XMLUtil.getTextFor(envEntry, "env-entry-type");
      String value = XMLUtil.getTextFor(envEntry, "env-entry-value"); 
      EnvEntry entry = new EnvEntryData(name, type, value);
      envEntryList.add(entry);
    }
    return envEntryList;
  }

  public String getPersistenceType(String ejbName) {
    return XMLUtil.getTextFor(getEjbNode(ejbName),"persistence-type");
  }
  
  public String getDescription(String ejbName) {
    String description = "";
    Element ejbnode = getEjbNode(ejbName);
    // An IllegalArgumentException from XMLUtil.getTextFor is turned into "No Description"; the
    // empty initial value is always replaced.
    try {
      description = XMLUtil.getTextFor(ejbnode,"description");
    } catch (IllegalArgumentException iae) {
      description = "No Description";
    }
    return description;
  }
  
  public String getDescription() {
    String description = "";
    try {
      description = XMLUtil.getTextFor(root,"description");
    } catch (IllegalArgumentException iae) {
      description = "No Description";
    }
    return description;
  } 

  public boolean isReentrant(String ejbName) {
    // Case matters: only "True" gives true, which matches what setReentrant writes.
    return XMLUtil.getTextFor(getEjbNode(ejbName),"reentrant").equals("True");
  }

  public String[] getContainerManagedFields(String ejbName){
    List fields = XMLUtil.getVectorOfNodesUnder(getEjbNode(ejbName),"cmp-field");
    String fName; int i = 0;
    // The array is sized to the cmp-field count and filled in iteration order, so index i is the
    // i-th cmp-field found.
    String[] fieldNames = new String[fields.size()];
    for (Iterator iterator = fields.iterator(); iterator.hasNext();) {
      Element field = (Element) iterator.next();
      fName = XMLUtil.getTextFor(field,"field-name");
      fieldNames[i++] = fName;
    }
    return fieldNames;
  }

  public Element getEjbNode(String ejbName){
    // Finds the ejb-name element whose text equals ejbName under enterprise-beans and returns its
    // parent, the session or entity element that owns that name.
    return (Element)((XMLUtil.getFirstContainerNode(ejbs,"ejb-name",
                                             "ejb-name", ejbName)).getParentNode());
  }

  //operations
  public boolean containsCMPBeans(){
    // True when any entity bean's persistence-type text is exactly "Container"; session beans are
    // not inspected.
    if(XMLUtil.getVectorOfTextFor(ejbs,"entity",
      "persistence-type").contains("Container"))
      return true;
    else return false;
  }

  public boolean containsEntityBeans(){
    if(XMLUtil.getVectorOfNodesUnder(ejbs,"entity").size() > 0)
      return true;
    else return false;
  }

  public List getEntityBeanNames() {
    // Names come back in the order the entity elements are returned.
    Vector entityNodes = XMLUtil.getVectorOfNodesUnder(ejbs,"entity");
    List entityBeans = new ArrayList(entityNodes.size());
    Element elem;
    for (Iterator iterator = entityNodes.iterator(); iterator.hasNext(); ) {
      elem = (Element) iterator.next();
      entityBeans.add(XMLUtil.getTextFor(elem, "ejb-name"));
    }
    return entityBeans;
  }

  public List getSessionBeanNames() {
    Vector sessionNodes = XMLUtil.getVectorOfNodesUnder(ejbs,"session");
    List sessionBeans = new ArrayList(sessionNodes.size());
    Element elem;
    for (Iterator iterator = sessionNodes.iterator(); iterator.hasNext(); ) {
      elem = (Element) iterator.next();
      sessionBeans.add(XMLUtil.getTextFor(elem, "ejb-name"));
    }
    return sessionBeans;
  }

  public List getStatefulSessionEjbNames() {
    // Picks only session elements whose session-type text equals "Stateful", then reads each one's
    // ejb-name.
    List sFullBeans = XMLUtil.getContainerNodes(ejbs,"session",
        "session-type", "Stateful");
    List stateFullBeans = new ArrayList(sFullBeans.size());
    for (Iterator itr = sFullBeans.iterator(); itr.hasNext();) {
      Element elem = (Element) itr.next();
      stateFullBeans.add(XMLUtil.getTextFor(elem, "ejb-name"));
    }
    return stateFullBeans;
  }

  public List getAllEjbNames() {
    // The result seeds one entry per bean in initMap and drives getBeansVsRunAsIdentity, so a bean
    // missing here gets no cache entry.
    List ejbNameNodes = XMLUtil.getVectorOfNodesUnder(ejbs,"ejb-name");
    List ejbNames = new ArrayList(ejbNameNodes.size());
    for (Iterator itr = ejbNameNodes.iterator(); itr.hasNext(); ) {
      Element ejbElem = (Element) itr.next();
      ejbNames.add(XMLUtil.getTextFor(ejbElem, "ejb-name"));
    }
    return ejbNames;
  }

  public void renameEjbName(String oldName, String newName) {
    // The bean element is resolved by oldName first, before anything is renamed; then every
    // ejb-name in assembly-descriptor is renamed so that its method entries keep pointing at the
    // bean. The cached maps keep the old name.
    renameEjbName(getEjbNode(oldName),oldName,newName);
    renameEjbName(getAssemblyDescriptor(),oldName,newName);
  }

  protected void renameEjbName(Element parent, String oldName, String newName) {
    // A null parent returns at once; within the parent only ejb-name texts exactly equal to
    // oldName are changed.
    if(parent == null) return;
    String currentName;
    Vector ejbNameNodes = XMLUtil.getVectorOfNodesUnder(parent, "ejb-name");
    for (Iterator iterator = ejbNameNodes.iterator(); iterator.hasNext(); ){
      Element ejbNameNode = (Element)iterator.next();
      currentName = XMLUtil.getTextFor(ejbNameNode, "ejb-name");
      if(currentName.equals(oldName))
        XMLUtil.setTextFor(ejbNameNode,"ejb-name",newName);
    }
  }

  protected Vector getEnterpriseBeans() {
    // Session beans come first and entity beans after them, so the result does not follow document
    // order when the two kinds are mixed.
    Vector allBeans = XMLUtil.getVectorOfNodesUnder(ejbs,"session");
    allBeans.addAll(XMLUtil.getVectorOfNodesUnder(ejbs,"entity"));
    return allBeans;
  }

  public Vector getAllSecurityRoleNames(){
    Vector rolesNames = new Vector();

    // Yields one role-name per security-role element, in the same order as getSecurityRoles.
    Vector roles = getSecurityRoles();

    for(int i=0; i < roles.size();i++)
    {
     rolesNames.addElement(XMLUtil.getTextFor(((Element)roles.elementAt(i)),"role-name"));
    }

    return rolesNames;
  }

  protected Vector getSecurityRoles() {
    return XMLUtil.getVectorOfNodesUnder(getAssemblyDescriptor(),"security-role");
  }

  protected void addEjbNode(Element ejbNode) {
    ejbs.appendChild(ejbNode);
  }

  public void removeEjbNode(String ejbName){
    removeEjbNode(getEjbNode(ejbName));
  }

  public void addResourceReference(String beanName, String refName,String refType, String auth, String sharing){
    addResourceReference(getEjbNode(beanName), refName, refType, auth, sharing);
  }

  protected void removeEjbNode(Element ejbNode){
    // The name is read before the element is detached; it is then used to remove every method
    // element naming this bean from all method-permission and container-transaction blocks.
    String ejbName = XMLUtil.getTextFor(ejbNode,"ejb-name");
    ejbs.removeChild(ejbNode);
    List methods = getMethods("method-permission",ejbName);
    methods.addAll(getMethods("container-transaction",ejbName));
    XMLUtil.removeChildren(methods);
  }

  protected List getMethods(String tagName, String ejbName) {
    // Gathers method children that name ejbName from every tagName block under
    // assembly-descriptor. getAssemblyDescriptor may create that element, so this read can change
    // the document.
    AbstractList permissions = XMLUtil.getVectorOfNodesUnder(getAssemblyDescriptor(),tagName);
    List methods = new ArrayList();
    for (Iterator iterator = permissions.iterator(); iterator.hasNext(); ){
      Element permission = (Element)iterator.next();
      methods.addAll(XMLUtil.getContainerNodes(permission,"method",
        "ejb-name",ejbName));
    }
    return methods;
  }

  protected void addContainerManagedField(Element ejbNode, Element field) {
    ejbNode.appendChild(field);
  }

  protected Element addPrimaryKeyField(Element ejbNode, String primKeyField){
    // Wraps the field name in a new primkey-field text element and hands it to the element
    // overload.
    return addPrimaryKeyField(ejbNode,getFactory().createTextNode("primkey-field", primKeyField));
  }

  protected Element addPrimaryKeyField(Element ejbNode, Element primKeyFieldNode) {
    // Replaces an existing primkey-field so the bean keeps a single one; otherwise appends. In
    // both cases the inserted node is returned.
    Element oldKey = XMLUtil.getFirstNodeUnder(ejbNode,"primkey-field");
    if(oldKey != null)
      ejbNode.replaceChild(primKeyFieldNode,oldKey);
    else
      ejbNode.appendChild(primKeyFieldNode);
    return primKeyFieldNode;
  }

  protected Element addEnvironmentProperty(Element ejbNode, String name, String type, String value, String desc) {
    // The env-entry element is built by DeploymentDescriptorUtil from the four strings and then
    // appended at the end of the bean.
    return addEnvironmentProperty(ejbNode,DeploymentDescriptorUtil.getEnvironmentProperty(getFactory(),name,type,value,desc));
  }

  protected Element addEnvironmentProperty(Element ejbNode, Element envNode) {
    ejbNode.appendChild(envNode);
    return envNode;
  }

  public void setEnvironmentProperty(String ejbName, String envName, String value){
    // Finds the env-entry whose env-entry-name equals envName and overwrites its env-entry-value
    // text.
    XMLUtil.setTextFor((XMLUtil.getFirstContainerNode(getEjbNode(ejbName), "env-entry",
                                                         "env-entry-name", envName)),
                          "env-entry-value", value);
  }

  protected Element addEjbReference(Element ejbNode, String refName, String refType, String refHome,
                                    String refRemote, String refLink, String desc) {
    return addEjbReference(ejbNode,DeploymentDescriptorUtil.getEjbReference(getFactory(),refName,refType,refHome,refRemote,refLink,desc));
  }

  protected Element addEjbReference(Element ejbNode, Element refNode) {
    ejbNode.appendChild(refNode);
    return refNode;
  }

  /* utility that return all security-role-ref names for a bean*/
  protected Vector getSecurityRoleRefNames(Element ejbNode) {
    // Returns the role-name text of each security-role-ref in the bean.
    return (Vector) XMLUtil.getVectorOfTextFor(ejbNode,"security-role-ref","role-name");
  }

  /* returns a hash of roleName->roleLink for the specified beanName */
  public Map getSecurityRoleRefMappings(String ejbName){
    // Resolves the bean by name and delegates to the element overload.
    return getSecurityRoleRefMappings(getEjbNode(ejbName));
  }
          
  protected Map getSecurityRoleRefMappings(Element ejbNode){
    Vector refs = XMLUtil.getVectorOfNodesUnder(ejbNode,"security-role-ref");
    // A HashMap keyed by role-name; if two refs share a role-name, the later one's role-link wins.
    Map roleMappings = new HashMap();
    for(int i = 0;i<refs.size();i++){
      Element elem = (Element)refs.elementAt(i);
      String roleName = XMLUtil.getTextFor(elem,"role-name");
      String roleLink = XMLUtil.getTextFor(elem,"role-link");
      roleMappings.put(roleName,roleLink);
    }
    return roleMappings;
  }

  protected Element addSecurityRoleReference(Element ejbNode, String desc, String roleName, String roleLink){
    // Builds a security-role-ref from description, role name and link and appends it to the bean.
    return addSecurityRoleReference(ejbNode,DeploymentDescriptorUtil.getSecurityRolReference(getFactory(),
                                         desc, roleName,roleLink));
  }

  protected Element addSecurityRoleReference(Element ejbNode, Element refNode) {
    ejbNode.appendChild(refNode);
    return refNode;
  }

  protected Element addResourceReference(Element ejbNode, String refName,String refType, String auth, String sharing){
    return addResourceReference(ejbNode,DeploymentDescriptorUtil.getResourceReference(getFactory(),refName,refType,auth,sharing));
  }

  protected Element addResourceReference(Element ejbNode, Element refNode) {
    ejbNode.appendChild(refNode);
    return refNode;
  }

  protected Element addSecurityRole(String roleName, String desc){
    // The new security-role element is appended at the end of assembly-descriptor, after any
    // existing permission or transaction blocks.
    return addSecurityRole(DeploymentDescriptorUtil.getSecurityRole(getFactory(),roleName,desc));
  }

  protected Element addSecurityRole(Element roleNode){
    getAssemblyDescriptor().appendChild(roleNode);
    return roleNode;
  }

  public void removeSecurityRole(String role){
    // Only the first method-permission that lists this role is removed, together with all of its
    // methods.
    Element rolePermission = XMLUtil.getFirstContainerNode(getAssemblyDescriptor(),"method-permission",
      "role-name",role);
    if(rolePermission != null)
      getAssemblyDescriptor().removeChild(rolePermission);

    // Every security-role-ref under any bean whose role-link equals the role is detached.
    for (Iterator iterator = XMLUtil.getContainerNodes(ejbs,"security-role-ref",
           "role-link",role).iterator(); iterator.hasNext();){
      XMLUtil.removeChild((Element)iterator.next());
    }

    // The security-role declaration itself goes last, after the references to it are gone.
    Element security_role = XMLUtil.getFirstContainerNode(getAssemblyDescriptor(),"security-role",
        "role-name",role);
    getAssemblyDescriptor().removeChild(security_role);
  }

  protected void addMethodPermission(Element methodPermission) {
    // Appends the given method-permission element at the end of assembly-descriptor.
    getAssemblyDescriptor().appendChild(methodPermission);
  }

  // gets all the roles that have permissions to access the method, irrespective of the member/home/remote inheritence
  public Set getRolesForMethod(String ejbName, String methodName,String[] parameterTypeStringArray,String methodInterface){
    // Looks up six keys in this bean's roleMap entry and returns their union as a new Set. For
    // find(java.lang.String) on "Home" the keys are "findjava.lang.StringHome",
    // "findjava.lang.String", "findHome", "find", "*" and "*Home".
    Map rolePermissionsForABean = (Map)getMethodPermissionMap().get(ejbName);

    Set exactMatch = (Set)rolePermissionsForABean.get(getMethodKey(methodName,parameterTypeStringArray,methodInterface));
    Set ignoreInterface = (Set)rolePermissionsForABean.get(getMethodKey(methodName,parameterTypeStringArray,null));
    // A method element without method-params is keyed as name plus interface, for example
    // "findHome", so this lookup picks up a permission granted to every overload of the method.
    Set defaultParamsTypeMatch =  (Set)rolePermissionsForABean.get(getMethodKey(methodName,new String[0],methodInterface));
    Set defaultParamsTypeIgnoreInterface = (Set)rolePermissionsForABean.get(getMethodKey(methodName,new String[0],null));
    Set allMethodsForEJB = (Set)rolePermissionsForABean.get("*");
    Set allMethodsForIntf = (Set)rolePermissionsForABean.get("*"+methodInterface);

    Set tempSet = null;
    // combine all the resultSets into tempSet
    if( exactMatch != null ) tempSet = new HashSet(exactMatch); else tempSet = new HashSet();
    if( ignoreInterface != null ) tempSet.addAll(ignoreInterface);
    if( defaultParamsTypeMatch != null ) tempSet.addAll(defaultParamsTypeMatch);
    if( defaultParamsTypeIgnoreInterface != null ) tempSet.addAll(defaultParamsTypeIgnoreInterface);
    if( allMethodsForIntf != null ) tempSet.addAll(allMethodsForIntf);

    // The "*" set is copied before merging, so the returned Set never aliases a set stored in
    // roleMap.
    if( allMethodsForEJB == null) allMethodsForEJB = new HashSet(); else allMethodsForEJB = new HashSet(allMethodsForEJB);
    if( tempSet != null ) for(Iterator iterator = tempSet.iterator(); iterator.hasNext(); ) {
      String temp = (String)iterator.next();
      if( !allMethodsForEJB.contains(temp)) allMethodsForEJB.add(temp);
    }
    return allMethodsForEJB;
  }

  protected void addMethodPermission(Element element, String role) 
  {
    // Looks for the method-permission block that already lists this role, so that all methods for
    // one role are grouped in one block.
    Node methodPermission = XMLUtil.getFirstContainerNode(getAssemblyDescriptor(),

                               "method-permission", "role-name", role);
    if (methodPermission == null) {
      // No block for the role yet: a new one is built with role-name first and the method after
      // it, then appended to assembly-descriptor.
      methodPermission = getFactory().createNode("method-permission");
      methodPermission.appendChild(getFactory().createTextNode("role-name", role));
      methodPermission.appendChild(element);
      addMethodPermission((Element) methodPermission);
    } else {
      // The method goes before the first existing method, which keeps it after role-name; if the
      // block has no method, DOM insertBefore with a null reference appends it.
      methodPermission.insertBefore(element, XMLUtil.getFirstNodeUnder(methodPermission,
                                                                       "method"));
    }
  }

  protected void removeMethodPermission(Element element, String role) {
    // Only the first method-permission listing the role is searched.
    Node methodPermissionNode = XMLUtil.getFirstContainerNode(getAssemblyDescriptor(),
                                                                "method-permission",
                                                                 "role-name", role);
    if (methodPermissionNode == null) return;

    Vector methodNodes = XMLUtil.getVectorOfNodesUnder(methodPermissionNode, "method");

    boolean methodToBeRemoved = false;
    Element methodNode = null;

    for (int i = 0; i < methodNodes.size(); i++) {
      methodNode = (Element)methodNodes.get(i);
      // Stops at the first method that XMLUtil.isEqual matches; if none matches, methodToBeRemoved
      // stays false and nothing is detached.
      if (XMLUtil.isEqual(element, methodNode)) {
        methodToBeRemoved = true;
        break;
      }
    }

    if (methodToBeRemoved) methodPermissionNode.removeChild(methodNode);
    // A block left with no method elements is removed as a whole, including its role-name.
    if (!XMLUtil.hasNodesUnder(methodPermissionNode, "method"))
      getAssemblyDescriptor().removeChild(methodPermissionNode);
  }

  protected List getMethodPermissionMethods(String ejbName){
    // Collects method elements for this bean from every method-permission block, whatever its
    // role.
    Iterator methodPermissionMethods = XMLUtil.getVectorOfNodesUnder(getAssemblyDescriptor(),"method-permission").iterator();
    List rtnList = new ArrayList();
    while (methodPermissionMethods.hasNext()) {
      rtnList.addAll(XMLUtil.getContainerNodes((Element)methodPermissionMethods.next(),"method",
                                    "ejb-name", ejbName));
      }
    return rtnList;
  }

  protected Vector getMethodPermissions(String ejbName, String require){
    // Only the first block for the role is used; an empty Vector comes back when the role has no
    // block.
    Element methodPermission = XMLUtil.getFirstContainerNode(getAssemblyDescriptor(),
                                 "method-permission",
                                 "role-name",require);
    if(methodPermission == null) return new Vector();

    return new Vector(XMLUtil.getContainerNodes(methodPermission,"method",
        "ejb-name", ejbName));
  }

 /**
  * Gives All the method permissions for the ejb, for all the roles.
  */
  public List getAllMethodPermissions(String ejbName) {
    // Beans with no permissions get the shared immutable Collections.EMPTY_LIST, so callers must
    // not add to the result.
    List methodPermissions = (List) getAllMethodPermissions().get(ejbName);
    return (methodPermissions == null) ? Collections.EMPTY_LIST : methodPermissions;
  }

/**
 * Gives a Map containing all the ejbs within assembly-descriptor and corresponding
 * method permission objects associted with it.
 * Key   - ejb Name(String)
 * Value - List of MethodPermission objects.
 */
  public Map getAllMethodPermissions() {
    // Built once from the DOM and then returned as the same map; later edits do not show up in it.
    if (methodPermMap == null) initMethodPermMap();
    return methodPermMap;
  }

  /**
   * roleNames stays null for an unchecked method-permission, which marks it as unchecked.
   */
  private void initMethodPermMap() {
    // Each method element in each method-permission becomes one MethodPermissionData under its
    // ejb-name, in document order.
    methodPermMap = new HashMap();

    Vector methodPermissions = XMLUtil.getVectorOfNodesUnder(getAssemblyDescriptor(),
                                                            "method-permission");
    for (int i = 0; i < methodPermissions.size(); i++) {
      Element methodPermission = (Element) methodPermissions.get(i);
      List methods = XMLUtil.getVectorOfNodesUnder(methodPermission, "method");

      Element unchecked = XMLUtil.getImmediateChild(methodPermission, "unchecked");
      List roleNames = null;
      // Each role-name text in the block is shared by every method of that block.
      if (unchecked == null)
        roleNames = XMLUtil.getVectorOfTextFor(methodPermission, "role-name",
                                                "role-name");

      for (int j = 0; j < methods.size(); j++) {
        Element method = (Element) methods.get(j);
        String ejbName = XMLUtil.getTextFor(method, "ejb-name");
        String methodName = XMLUtil.getTextFor(method, "method-name");
        String intfType = XMLUtil.getTextFor(method, "method-intf");
        Element methodParams = XMLUtil.getImmediateChild(method, "method-params");
        // paramList stays null when there is no method-params child and becomes a list (possibly
        // empty) when there is one; blank method-param texts are skipped.
        List paramList = null;
        if (methodParams != null) {
          List params = XMLUtil.getVectorOfNodesUnder(methodParams, "method-param");
          int paramSize = params.size();
          paramList = new ArrayList(paramSize);
          for (int k = 0; k < paramSize; k++) {
            String param = XMLUtil.getTextFor((Element) params.get(k),
                                              "method-param");
            if (!param.equals("")) paramList.add(param);
          }
        }

        MethodObject method2 = new MethodImpl(methodName, paramList, intfType);
        MethodPermission methodPerm = new MethodPermissionData(method2, roleNames);
        List methodPermList = (List) methodPermMap.get(ejbName);
        if (methodPermList == null) {
          methodPermList = new ArrayList();
          methodPermMap.put(ejbName, methodPermList);
        }
        methodPermList.add(methodPerm);
      }
    }
  }

  /* return a List of Strings (role names) for all the roles that have permissions to execute the method */
  protected List getRolesForMethod(Element methodNode){
    // Scans every method-permission and, for each method equal to methodNode, adds that block's
    // first role-name only; a role can appear more than once if several blocks match.
    AbstractList methodPermissions =  XMLUtil.getVectorOfNodesUnder(getAssemblyDescriptor(),"method-permission");
    List roles = new ArrayList();

    for (Iterator iterator = methodPermissions.iterator(); iterator.hasNext(); ) {
      Element methodPermission = (Element)iterator.next();
      Iterator methodIterator = XMLUtil.getVectorOfNodesUnder(methodPermission,"method").iterator();

      while(methodIterator.hasNext())
        if(XMLUtil.isEqual(methodNode,(Element)methodIterator.next()))
          roles.add(XMLUtil.getTextFor(XMLUtil.getFirstNodeUnder(methodPermission,"role-name"),
                                       "role-name"));
    }
    return roles;
  }

  protected void addContainerTransaction(Element methodNode) {
    // Appends the given element, which setContainerTransaction passes as a newly built
    // container-transaction, to assembly-descriptor.
    getAssemblyDescriptor().appendChild(methodNode);
  }

  protected void addContainerTransaction(Element methodNode, String txType) {
    // Reuses the first container-transaction already carrying this trans-attribute; a null result
    // makes setContainerTransaction create one.
    Element txNode = XMLUtil.getFirstContainerNode(getAssemblyDescriptor(),
            "container-transaction",
            "trans-attribute",txType);
    setContainerTransaction(txNode,methodNode,txType);
  }

  protected void setContainerTransaction(Element txNode, Element methodNode, String txAttribute) {
    if(txNode == null) {
      // A new block with this attribute and a placeholder description is created and attached
      // before the method is inserted into it.
      txNode = DeploymentDescriptorUtilEjb.getContainerTransaction(getFactory(),txAttribute, "No Description");
      addContainerTransaction(txNode);
    }
    // The method goes ahead of trans-attribute so that method elements come before the attribute.
    // DOM insertBefore also detaches the node from a previous parent, which can leave another
    // block empty.
    txNode.insertBefore(methodNode,XMLUtil.getFirstNodeUnder(txNode, "trans-attribute"));

    // Sweeps assembly-descriptor for container-transaction blocks that no longer have any method,
    // such as one emptied by the move above, and removes them.
    for (Iterator iterator = XMLUtil.getVectorOfNodesUnder(getAssemblyDescriptor(),
      "container-transaction").iterator(); iterator.hasNext();){
      Element container = (Element)iterator.next();
      if(XMLUtil.getFirstNodeUnder(container,"method") == null)
        getAssemblyDescriptor().removeChild(container);
    }
  }

  // maps each method node of the bean to its trans-attribute
  protected OrderedMap getContainerTransaction(String ejbName){
     // Maps each method element of this bean to its block's trans-attribute text. The element keys
     // let setTransactionTypeToBean detach them directly.
     List nodes = XMLUtil.getContainerNodes(getAssemblyDescriptor(),
                    "container-transaction", "ejb-name",ejbName);

    OrderedMap orderedMethodNodes = new OrderedMap();
    for (Iterator iterator=nodes.iterator(); iterator.hasNext(); ) {
       Element txNode = (Element)iterator.next();
       String txAttribute =XMLUtil.getTextFor(txNode,"trans-attribute");

      List methodNodes = XMLUtil.getContainerNodes(txNode, "method",
                            "ejb-name",ejbName);
      for (Iterator methodIterator = methodNodes.iterator(); methodIterator.hasNext(); )
      {
        Element methodNode = (Element)methodIterator.next();
        orderedMethodNodes.put(methodNode,txAttribute);
      }
    }
    return orderedMethodNodes;
  }

  protected Map getTransactionMap(){
    // Built on first call from the current DOM and then reused until resetTransactionMap or
    // initTransactionMap.
    if (transactionMap == null) initTransactionMap();
      return transactionMap;
  }

  public void initTransactionMap(){
    // Public entry that always rebuilds from the current DOM, replacing any cached map.
    transactionMap = new HashMap();
    initMap("container-transaction",transactionMap);
  }

  protected Map getMethodPermissionMap(){
    // Built on first call and reused until resetMethodPermissionMap drops it.
    if(roleMap == null) initMethodPermissionMap();
      return roleMap;
  }

  protected void initMethodPermissionMap() {
    roleMap = new HashMap();
    initMap("method-permission",roleMap);
  }

  protected void resetTransactionMap(){
    // Dropping the reference makes the next getTransactionMap rebuild from the DOM.
    transactionMap = null;
  }

  protected void resetMethodPermissionMap(){
    // Dropping the reference makes the next getMethodPermissionMap rebuild from the DOM.
    roleMap = null;
  }

  /* Clears the given map */
  protected void resetMap(Map inputMap){

    // Empties the given map in place; a field that refers to it keeps pointing at the same, now
    // empty, map.
    if(inputMap != null){
      inputMap.clear();
      inputMap = null;
    }
  }

  /* This method returns a Map withe the following structure:
   * Key-EjbName , Value - Map
   *                          Key - METHOD_KEY Object, Value - For CONT_TRANS containerTransaction string
   *                                                           For METHOD_PERM SET of roles
   */
  protected void initMap(String tagName, Map inputMap) {
    // Every known bean first gets an empty inner map, so lookups for a bean with no entries find
    // an empty map rather than none.
    List allEjbNames = getAllEjbNames();
    for (Iterator iterator = allEjbNames.iterator(); iterator.hasNext(); ) {
      String ejbName = (String) iterator.next();
      inputMap.put(ejbName, new HashMap());
    }

    boolean txFlag = tagName.equals("container-transaction");
    boolean rolePermissionFlag = tagName.equals("method-permission");

    Vector tags = XMLUtil.getVectorOfNodesUnder(getAssemblyDescriptor(),tagName);
    for (Iterator methodIterator = tags.iterator(); methodIterator.hasNext(); ) {
      Element mapTag = (Element)methodIterator.next();
      String txMethodAttribute = null;
      Set roles = null;
      // Any tag other than the two handled names throws IllegalArgumentException, but only once at
      // least one such element exists; with none the loop never runs.
      if (!txFlag) {
        if (!rolePermissionFlag) {
          throw(new IllegalArgumentException(" Invalid tag name,"+tagName+", cannot process"));
        } else {
          roles = new HashSet();
          Vector roleNameElements = XMLUtil.getVectorOfNodesUnder(mapTag,"role-name");
          for (int i=0; i< roleNameElements.size(); i++) {
            String rolename = XMLUtil.getTextFor((Element)roleNameElements.elementAt(i), "role-name");
            roles.add(rolename);
          }
        }
      } else {
          txMethodAttribute = XMLUtil.getTextFor(mapTag, "trans-attribute");
      }

      Vector methods = XMLUtil.getVectorOfNodesUnder(mapTag,"method");
      for (Iterator mtdIterator = methods.iterator(); mtdIterator.hasNext(); )
      {
        Element methodElement = (Element)mtdIterator.next();
        Map methodMap = (Map)inputMap.get(XMLUtil.getTextFor(methodElement, "ejb-name"));

        // Methods naming a bean that is not under enterprise-beans are skipped.
        if(methodMap == null) continue;

        String methodKey = getMethodKey(methodElement);

        if (txFlag) {
          // For transactions, a later block with the same method key overwrites an earlier one's
          // attribute.
          methodMap.put(methodKey,txMethodAttribute);
        } else if (rolePermissionFlag) {
          Set tempSet = (Set)methodMap.get(methodKey);
          if (tempSet == null) {
            tempSet = new HashSet();
            methodMap.put(methodKey, tempSet);
          }
          // For permissions, roles from every block naming the same method key are merged into one
          // set.
          tempSet.addAll(roles);
        }
      }
    }
  }

  protected String getMethodKey(Element methodElement) {
    StringBuffer methodKey = new StringBuffer();
    String methodName = XMLUtil.getTextFor(methodElement, "method-name");
    // A "*" method is keyed as "*" followed by its interface when there is one, for example
    // "*Remote", and its params are ignored.
    if(methodName.equals("*")) {
      String methodIntf = XMLUtil.getTextFor(methodElement, "method-intf");
      if ( methodIntf != null) {
        return methodName+methodIntf;
      } else {
        return methodName;
      }
    }
    methodKey.append(methodName);
    // Name, each param text and the interface are joined with no separator: create with params int
    // and java.lang.String on "Home" gives "createintjava.lang.StringHome".
    Vector params = XMLUtil.getVectorOfNodesUnder(methodElement,"method-param");
    for (int i=0;i<params.size();i++) {
      methodKey.append((XMLUtil.getTextFor((Element)params.elementAt(i),"method-param")));
    }

    String methodIntf = XMLUtil.getTextFor(methodElement, "method-intf");
    if(methodIntf != null) methodKey.append(methodIntf);
    return methodKey.toString();
  }

  protected String getMethodKey(String methodName, String[] methodParams, String methodIntf) {
    // Builds the same concatenation from plain strings so that lookups match keys made from
    // elements; ("remove", no params, null) gives "remove".
    StringBuffer methodKey = new StringBuffer();
    methodKey.append(methodName);
    for (int i=0;i<methodParams.length;i++) {
      methodKey = methodKey.append(methodParams[i]);
    }
    if (methodIntf != null) methodKey =  methodKey.append(methodIntf);
    return methodKey.toString();
  }

  //returns the container transaction for the given bean name, also return the value if ALL methods for the EJB.
  public String getContainerTransaction(String ejbName, String methodName, String[] paramTypeString , String methodIntf){
    // Tries the exact key, then the key without interface; only if both are missing or blank does
    // it fall back to the no-params keys, then "*"+interface, then "*", and finally "Required".
    Map ejbMethodMap = (Map)getTransactionMap().get(ejbName);

    String exactMatch = (String)ejbMethodMap.get(getMethodKey(methodName,paramTypeString,methodIntf));
    // Blank or whitespace-only attribute text counts as missing at every step, so it never hides a
    // later fallback.
    if((exactMatch == null) || (exactMatch.trim().length() == 0)) exactMatch = (String)ejbMethodMap.get(getMethodKey(methodName,paramTypeString,null));

    if((exactMatch == null) || (exactMatch.trim().length() == 0)) {
      exactMatch = (String)ejbMethodMap.get(getMethodKey(methodName,new String[0],methodIntf));
      if((exactMatch == null) || (exactMatch.trim().length() == 0)) exactMatch = (String)ejbMethodMap.get(getMethodKey(methodName,new String[0],null));

      if((exactMatch == null) || (exactMatch.trim().length() == 0)) exactMatch = (String)ejbMethodMap.get("*"+methodIntf);
      if((exactMatch == null) || (exactMatch.trim().length() == 0)) exactMatch = (String)ejbMethodMap.get("*");

      // Example: a bean with only "*" mapped to "Supports", asked for create(int) on "Home",
      // misses "createintHome", "createint", "createHome", "create" and "*Home" and returns
      // "Supports".
      if((exactMatch == null) || (exactMatch.trim().length() == 0)) exactMatch = "Required";
    }
    return exactMatch;
  }

  /** 
   * Gives all the container transactions for the ejb
   */
  public List getAllContainerTransaction(String ejbName) {
    // A fresh empty ArrayList is returned when the bean has no container transactions.
    List txNodes = (List) getAllContainerTransactions().get(ejbName);
    return (txNodes == null) ? new ArrayList(0) : txNodes;
  }

  public Map getAllContainerTransactions() {
    // Built once and then returned as the same map, like getAllMethodPermissions.
    if (containerTxMap == null) initContainerTxMap();
    return containerTxMap;
  } 

  private void initContainerTxMap() {
    containerTxMap = new HashMap();
    // Mirrors initMethodPermMap: each method in each container-transaction becomes one
    // ContainerTxData carrying its block's trans-attribute.
    Vector txNodes = XMLUtil.getVectorOfNodesUnder(getAssemblyDescriptor(), "container-transaction");
    for (int i = 0; i < txNodes.size(); i++) {
      Element txNode = (Element) txNodes.get(i);
      String txMethodAttribute = XMLUtil.getTextFor(txNode, "trans-attribute");
      List mtdList = XMLUtil.getVectorOfNodesUnder(txNode, "method");
      for (int j = 0 ; j < mtdList.size(); j++) {
        Element mtdNode = (Element) mtdList.get(j);
        String ejbName = XMLUtil.getTextFor(mtdNode, "ejb-name");
        String methodName = XMLUtil.getTextFor(mtdNode, "method-name");
        String intfType = XMLUtil.getTextFor(mtdNode, "method-intf");
        Element methodParams = XMLUtil.getImmediateChild(mtdNode, "method-params");
        List paramList = null;
        // Same param rule as initMethodPermMap: null without method-params, and blank param texts
        // dropped.
        if (methodParams != null) {
          List params = XMLUtil.getVectorOfNodesUnder(methodParams, "method-param");
          int paramSize = params.size();
          paramList = new ArrayList(paramSize);
          for (int k = 0; k < paramSize; k++) {
            String param = XMLUtil.getTextFor((Element) params.get(k), "method-param");
            if (!param.equals("")) paramList.add(param);
          }
        }
        MethodObject method =  new MethodImpl(methodName, paramList, intfType);
        ContainerTxIntf containerTx = new ContainerTxData(ejbName, method, txMethodAttribute);
        List containerTxList = (List) containerTxMap.get(ejbName);
        if (containerTxList == null) {
          containerTxList = new ArrayList();
          containerTxMap.put(ejbName, containerTxList);
        }
        containerTxList.add(containerTx);         
      }  
    }
  }
  protected String getRemoveMethodTransaction(String ejbName){
    // Scans the blocks that contain methods of this bean, in order, for the one governing the
    // remove method.
    for (Iterator iterator = XMLUtil.getContainerNodes(getAssemblyDescriptor(),
      "container-transaction","ejb-name",ejbName).iterator();
            iterator.hasNext();) {

      Element containerTransaction = (Element)iterator.next();
      String transAttribute = XMLUtil.getTextFor(containerTransaction,"trans-attribute");
      boolean removeMethod = false;

      for (Iterator methodIterator = XMLUtil.getContainerNodes(containerTransaction,
				"method","ejb-name",ejbName).iterator();methodIterator.hasNext();  ){

        Element methodNode = (Element)methodIterator.next();
        String method = XMLUtil.getTextFor(methodNode,"method-name");
        // A remove whose method-intf is "Home" returns this block's attribute at once; one with no
        // interface only flags the block, and any other interface is ignored.
        if(method.equals("remove")) {
          String intf = XMLUtil.getTextFor(methodNode,"method-intf");
          if (intf == null) removeMethod = true;
          else if (intf.equals("Home")) {
            return transAttribute;
          }
        }
        // A "*" method also flags the block, so its attribute is returned once all its methods
        // have been checked.
        if(method.equals("*")) removeMethod = true;
      }
      if(removeMethod) return transAttribute;
    }
    // null means no block covers remove for this bean.
    return null;
  }

  public void setTransactionTypeToBean(String ejbName){
    Element ejbNode = getEjbNode(ejbName);
    // Entity beans are returned from unchanged.
    if(ejbNode.getTagName().equals("entity")){
      return;
    }
    XMLUtil.setTextFor(ejbNode,"transaction-type","Bean");
    // Every method of this bean is detached from its container-transaction, because a bean-managed
    // bean keeps no container transaction entries.
    Iterator txn = getContainerTransaction(ejbName).iterator();
    while(txn.hasNext()) {
      OrderedMap.Entry methodEntry = (OrderedMap.Entry) txn.next();
      XMLUtil.removeChild((Element)methodEntry.getKey());
   }

   //remove the container transaction tag if no children
   for (Iterator iterator = XMLUtil.getVectorOfNodesUnder(getAssemblyDescriptor(),
       "container-transaction").iterator(); iterator.hasNext();) {
      Element cTag = (Element)iterator.next();
      if (XMLUtil.getFirstNodeUnder(cTag,"method") == null)
        getAssemblyDescriptor().removeChild(cTag);
    }
  }

  public void setTransactionTypeToContainer(String ejbName){
    Element ejbNode = getEjbNode(ejbName);
    // Only the transaction-type text changes; no container-transaction entries are created.
    XMLUtil.setTextFor(ejbNode,"transaction-type","Container");
  }

  public Map getBeansVsRunAsIdentity(){
    // Only beans with a run-as role-name get an entry; the others are left out of the map.
    List allEjbNames = getAllEjbNames();
    Map runAsIdentityDataForBeans = new HashMap();
    for(Iterator itr = allEjbNames.iterator(); itr.hasNext();){
      String ejbName = (String)itr.next();
      Element runAs =  XMLUtil.getFirstNodeUnder(getEjbNode(ejbName),"run-as");
      String roleName = null;
      if(runAs != null)
	roleName = XMLUtil.getTextFor(runAs,"role-name");
      if(roleName != null)
        runAsIdentityDataForBeans.put(ejbName,roleName);
    }
    return runAsIdentityDataForBeans;
  }

  public String getBeanRunAsIdentity(String ejbName){
    // Returns null when the bean has no run-as element.
    Element runAs =  XMLUtil.getFirstNodeUnder(getEjbNode(ejbName),"run-as");
    String roleName = null;
    if(runAs != null)
     roleName = XMLUtil.getTextFor(runAs,"role-name");
    return roleName;
  }

  public void setBeanRunAsIdentity(String ejbName, String roleName){
    Element ejbNode = getEjbNode(ejbName);
    // Without a security-identity, the full security-identity, run-as and role-name chain is built
    // and appended to the bean; otherwise only the role-name text is set.
    if(!XMLUtil.hasNodesUnder(ejbNode, "security-identity")){
      Node securityIdentity = getFactory().createNode("security-identity");
      Node runAs = getFactory().createNode("run-as");
      runAs.appendChild(getFactory().createTextNode("role-name",roleName));
      securityIdentity.appendChild(runAs);
      ejbNode.appendChild(securityIdentity);
    }else{
      XMLUtil.setTextFor(ejbNode,"role-name",roleName);
    }
  }

  public void removeRunAsIdentity(String ejbName){
  XMLUtil.removeChild(getEjbNode(ejbName),"security-identity");
  }

  public void setPrimKeyField(String ejbName, String primKeyFieldName) {
    // A null field name removes an existing primkey-field instead of setting it.
    setTextForUniqueNodeInSequence(getEjbNode(ejbName),"primkey-field",primKeyFieldName);
  }

  public void setReentrant(String ejbName, boolean isReentrant){
    Element ejbNode = getEjbNode(ejbName);
    if(isReentrant)
      XMLUtil.setTextFor(ejbNode,"reentrant","True");
    else
      XMLUtil.setTextFor(ejbNode,"reentrant","False");
  }

  public void addContainerManagedField(String ejbName, String fieldName){
    Element ejbNode = getEjbNode(ejbName);
    // Returns without change when a cmp-field with this field-name already exists, so duplicates
    // are never added.
    for (Iterator iterator = XMLUtil.getVectorOfNodesUnder(ejbNode,"cmp-field").iterator(); iterator.hasNext();) {
      if (XMLUtil.getTextFor((Element) iterator.next(),"field-name").equals(fieldName)) return;
    }
    Element cmpField = XMLUtil.createNode(ejbNode,"cmp-field");
    XMLUtil.addTextNode(cmpField,"field-name",fieldName);
    ejbNode.appendChild(cmpField);
  }

  public void renameContainerManagedField(String ejbName, String oldFieldName, String newFieldName){
    // Finds the cmp-field whose field-name equals oldFieldName and overwrites that text.
    XMLUtil.setTextFor(XMLUtil.getFirstContainerNode(getEjbNode(ejbName),
      "cmp-field", "field-name", oldFieldName),
                             "field-name",newFieldName);
  }
  
  private List getMethods(Element parent, String methodName, String[] params){
    // Finds every method-name under parent and tests its parent element, so method blocks are
    // found at any depth.
    Vector methodNameNodes = XMLUtil.getVectorOfNodesUnder(parent, "method-name");
    if(methodNameNodes == null) return Collections.EMPTY_LIST;
    Iterator itr = methodNameNodes.iterator();
    List methodNodes = new ArrayList(methodNameNodes.size());
    while(itr.hasNext()){
      Node method = ((Element)itr.next()).getParentNode();
      if(isSameMethod((Element)method, methodName, params))
        methodNodes.add(method);    
    }

    return methodNodes;
  }

  private boolean isSameMethod(Element methodNode, String methodName, String[] params){
    // Matches when the name is equal and params equals, in order, the method-param texts under the
    // immediate method-params child; params {"int"} matches a single method-param "int".
    String currentMethodName = XMLUtil.getTextFor(methodNode,"method-name");
    if (currentMethodName.equals(methodName)) {
      List paramNodes = XMLUtil.getVectorOfTextFor(XMLUtil.getImmediateChild(methodNode,
              "method-params"),"method-param",
              "method-param");
      // A method with no method-params child never matches here.
      if (paramNodes == null) return false;
      String paramArr[] = (String[])paramNodes.toArray(new String[paramNodes.size()]);
      if(Arrays.equals(params,paramArr)) return true;
    }
    return false;
  }

  public void renameMethodName(String ejbName, String oldName, String newName, String[] params){
    // Renames matches inside the bean element first, then in the three assembly-descriptor
    // sections that name this bean.
    Element ejbReference = getEjbNode(ejbName);
    if(ejbReference != null) {
      List methodElement = getMethods(ejbReference,oldName,params);
      renameMethodName(methodElement,newName);
    }
    renameMethods("container-transaction",ejbName,oldName,params,newName);
    renameMethods("exclude-list",ejbName,oldName,params,newName);
    renameMethods("method-permission",ejbName,oldName,params,newName);      
  }

  private void renameMethods(String level, String ejbName, String methodName, String[] params, String newName){
    // Works on method elements for this bean from every block of the given tag, renaming those
    // that match by name and params.
    List listOfNodes = getMethods(level,ejbName);
    for(Iterator itr = listOfNodes.iterator(); itr.hasNext();){
      Element method = (Element)itr.next();
      if(isSameMethod(method,methodName,params)){
        XMLUtil.setTextFor(method,"method-name",newName);
      }
    }
  }

  private void renameMethodName(List listOfNodes, String newName){
    for(Iterator itr = listOfNodes.iterator();itr.hasNext();){
      Element methodNode = (Element)itr.next();
      XMLUtil.setTextFor(methodNode,"method-name",newName);
    }
  }

  public void removeContainerManagedField(String ejbName, String fieldName) {
    Node ejbReference = getEjbNode(ejbName);
    // Detaches the cmp-field whose field-name equals fieldName.
    ejbReference.removeChild(XMLUtil.getFirstContainerNode(ejbReference,"cmp-field","field-name",fieldName));
  }

  public void setTransactionType(String ejbName, String ejbTransactionType) {
    // Any value other than exactly "Bean" selects container-managed transactions.
    if (ejbTransactionType.equals("Bean"))
      setTransactionTypeToBean(ejbName);
    else
      setTransactionTypeToContainer(ejbName);
  }

  public void setPrimaryKeyClassName(String ejbName, String primaryKeyClassName) {
    XMLUtil.setTextFor(getEjbNode(ejbName),"prim-key-class",primaryKeyClassName);
  }

  public void setPersistenceType(String ejbName, String persistentType) {
    XMLUtil.setTextFor(getEjbNode(ejbName),"persistence-type",persistentType);
  }

  public String getSessionType(String ejbName){
    return XMLUtil.getTextFor(getEjbNode(ejbName),"session-type");
  }

  public void setSessionType(String ejbName, String sessionType){
    XMLUtil.setTextFor(getEjbNode(ejbName),"session-type",sessionType);
  }

  protected void setTextForUniqueNodeInSequence(Element parent, String childTag, String childValue){
   // Present with a value: overwrite the text. Present with null: remove the first such child.
   // Absent with a value: append a new one. Absent with null: do nothing.
   if (XMLUtil.hasNodesUnder(parent,childTag)){
      if (childValue != null){
        XMLUtil.setTextFor(parent,childTag,childValue);
      } else {
        parent.removeChild(XMLUtil.getFirstNodeUnder(parent,childTag));
      }
    } else {
      if (childValue != null) parent.appendChild(XMLUtil.createTextNode(parent,childTag,childValue));
    }
  }

  protected void createUniqueNodeInSequence(Element parent, String newNode) {
    // Appends an empty child only when no immediate child of that name exists.
    if(!XMLUtil.hasImmediateElementChildFor(parent,newNode))
      parent.appendChild(XMLUtil.createNode(parent,newNode));
  }

  protected XMLUtil getFactory() {
    // The cast requires root's owner document to be an XmlDocument.
    if(factory == null) factory = new XMLUtil((XmlDocument)root.getOwnerDocument());
    return factory;
  }

  public static Document createDefaultDocument(String ejbJarName){
    // Builds a skeleton ejb-jar with the EJB 1.1 DOCTYPE, description, display-name, empty icons,
    // enterprise-beans and assembly-descriptor.
    XmlDocument ejbJarXmlDocument = new XmlDocument();
    XMLUtil factory = new XMLUtil(ejbJarXmlDocument);
    ejbJarXmlDocument.setSystemId("http://java.sun.com/j2ee/dtds/ejb-jar_1_1.dtd");
    ejbJarXmlDocument.setDoctype("-//Sun Microsystems, Inc.//DTD Enterprise JavaBeans 1.1//EN","http://java.sun.com/j2ee/dtds/ejb-jar_1_1.dtd",null);
    Node ejbJarDocument = factory.createNode("ejb-jar");

    //add fields
    ejbJarDocument.appendChild(factory.createTextNode("description","No Description"));
    ejbJarDocument.appendChild(factory.createTextNode("display-name",ejbJarName));
    ejbJarDocument.appendChild(factory.createTextNode("small-icon",""));
    ejbJarDocument.appendChild(factory.createTextNode("large-icon",""));
    ejbJarDocument.appendChild(factory.createNode("enterprise-beans"));
    ejbJarDocument.appendChild(factory.createNode("assembly-descriptor"));

    ejbJarXmlDocument.appendChild(ejbJarDocument);
    //write the document to a byte stream and parse it back; on failure the built document is returned
    try {
      ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
      XMLUtil.writeDocumentToFile(ejbJarXmlDocument,outputStream);
      return J2eeXMLDocumentGenerator.getXMLDocument(new ByteArrayInputStream(outputStream.toByteArray()),false);
    } catch (Exception e) {}

    return ejbJarXmlDocument;
  }

  public class DefaultEjbRef implements EjbRefIntf{
    /**
     * Wraps one ejb-ref element; each getter and setter works directly on that element's child
     * text.
     */
    Element ejbRefNode;

    public DefaultEjbRef (Element ejbRefNode){
      this.ejbRefNode = ejbRefNode;
    }
    public String getHome(){
      return XMLUtil.getTextFor(ejbRefNode,"home");
    }

    public String getRefName(){
     return XMLUtil.getTextFor(ejbRefNode,"ejb-ref-name");
    }

    public String getRefType(){
     return XMLUtil.getTextFor(ejbRefNode,"ejb-ref-type");
    }

    public String getRemote(){
     return XMLUtil.getTextFor(ejbRefNode,"remote");
    }

    public void setHome(String homeName) {
      XMLUtil.setTextFor(ejbRefNode,"home",homeName);
    }

    public void setRemote(String remoteName) {
      XMLUtil.setTextFor(ejbRefNode,"remote",remoteName);
    }
  }

  public void addEjbReference(String ejbName, String refName,String refType, String home, String remote,String description){
    Node ejbNode = getEjbNode(ejbName);
    // A null bean element returns without change.
    if (ejbNode == null) return;
    Vector refNodes = new Vector(XMLUtil.getVectorOfNodesUnder(ejbNode,"ejb-ref"));
    Element ejbRefNode = null;

    for (int j=0; j< refNodes.size(); j++) {
      Element refnode = (Element)refNodes.elementAt(j);
      // The first ejb-ref whose ejb-ref-name equals refName is updated in place rather than
      // duplicated.
      if(XMLUtil.getTextFor(refnode,"ejb-ref-name").equals(refName)) {
        ejbRefNode = refnode;
        break;
      }
    }

    if (ejbRefNode == null) {
      // New references get an empty ejb-link argument.
      ejbNode.appendChild(DeploymentDescriptorUtil.getEjbReference(getFactory(), refName, refType, home, remote, "", description));
    } else {
      // On an existing reference, type, home, remote and description are overwritten, while its
      // ejb-link is left as it is.
      XMLUtil.setTextFor(ejbRefNode,"ejb-ref-type",refType);
      XMLUtil.setTextFor(ejbRefNode,"home",home);
      XMLUtil.setTextFor(ejbRefNode,"remote",remote);
      XMLUtil.setTextFor(ejbRefNode,"description",description);
    }
  }

  public List getAllEjbRefs(String ejbName) {
    Element ejbNode = getEjbNode(ejbName);
    // A new empty Vector is returned when the bean element is null; otherwise the ejb-ref-name
    // texts come back.
    if(ejbNode == null) return new Vector();
    return XMLUtil.getVectorOfTextFor(ejbNode,"ejb-ref","ejb-ref-name");
  }

  public List getAllEjbRefIntfs(String ejbName) {
    List ejbRefInterfaceList = new ArrayList(1);
    Element ejbNode = getEjbNode(ejbName);
    // A missing bean gives an empty list; otherwise one DefaultEjbRef wraps each ejb-ref element.
    if(ejbNode == null) return ejbRefInterfaceList;
    for (Iterator iter = XMLUtil.getVectorOfNodesUnder(ejbNode, "ejb-ref").iterator(); iter.hasNext();) {
      Element ejb = (Element) iter.next();
      ejbRefInterfaceList.add(new DefaultEjbRef(ejb));
    }
    return ejbRefInterfaceList;
  }

  public List getAllResourceRefs(String ejbName) {
    Element ejbNode = getEjbNode(ejbName);
    // Same pattern as getAllEjbRefs, returning res-ref-name texts.
    if(ejbNode == null) return new Vector();
    return XMLUtil.getVectorOfTextFor(ejbNode,"resource-ref","res-ref-name");
  }

  protected Element getAssemblyDescriptor() {
    Element assemblyDescriptor = XMLUtil.getFirstNodeUnder(root, "assembly-descriptor");
    // A missing assembly-descriptor is created and appended to root, so callers that only read can
    // still add it to the document.
    if (assemblyDescriptor == null) {
      assemblyDescriptor = XMLUtil.createNode(root, "assembly-descriptor");
      root.appendChild(assemblyDescriptor);
    }
    return assemblyDescriptor;
  }
  
  public String getEjbClientJar() {
    String ejbClientJarName  =  null;
    // Returns null when XMLUtil throws IllegalArgumentException.
    try {
      ejbClientJarName =  
        XMLUtil.getTextFor(root,"ejb-client-jar");
    } catch (IllegalArgumentException iae) {}
    return ejbClientJarName;
  }
  
  public void renameQueryMethodName(String ejbName, String oldMethod, String newMethod){
  // Renames the method-name of the first query-method whose method-name equals oldMethod.
  XMLUtil.setTextFor(XMLUtil.getFirstContainerNode(getEjbNode(ejbName),
                       "query-method", "method-name", oldMethod),
                       "method-name" , newMethod);
  }


  //containers
  class MethodImpl implements  MethodObject {
    /**
     * params is null when the source method had no method-params child, and a list otherwise.
     */
    String name;
    List params;
    String interfaceType;

    public MethodImpl(String name, List params, String intfType) {
      this.name = name;
      this.params = params;
      this.interfaceType = intfType;
    }
    public String getName() { return name; }
    public List getParams() { return params; }
    public String getInterfaceType() { return interfaceType; }
  }

  class ContainerTxData implements ContainerTxIntf {
    /**
     * Holds one method's bean name, method and trans-attribute text as read by initContainerTxMap.
     */
    private String beanName;
    private MethodObject method;
    private String txAttrib;

    public ContainerTxData(String ejbName, MethodObject method, String txAttribute) {
      this.beanName = ejbName;
      this.method = method;
      this.txAttrib = txAttribute;
    }
    public String getBeanName() { return beanName; }
    public MethodObject getMethod() { return method; }
    public String getTransactionType() { return txAttrib; }
  }

  class MethodPermissionData implements MethodPermission {
    /**
     * unchecked is set only when roleNames is null.
     */
    private MethodObject method;
    private List roleNames;
    private boolean unchecked; 

    public MethodPermissionData(MethodObject method, List roleNames) {
      this.method = method;
      this.roleNames = roleNames;
      if (roleNames == null) unchecked = true;
    }
    public MethodObject getMethod() { return method; }
    public List getRoleNames() { return roleNames; }
    public boolean isUnchecked() { return unchecked; }
  }

  class EnvEntryData implements EnvEntry {

    /**
     * Holds the three texts of one env-entry as read by getAllEnvironmentEntries.
     */
    private String name;
    private String type;
    private String value;

    public EnvEntryData (String name, String type, String value) {
      this.name = name;
      this.type = type;
      this.value = value; 
    }

    public String getEnvEntryName() {
      return name;
    }

    public String getEnvEntryType() {
      return type;
    }

    public String getValue() {
      return value;
    }
  }
}
