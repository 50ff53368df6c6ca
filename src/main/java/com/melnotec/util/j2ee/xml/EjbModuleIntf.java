package com.melnotec.util.j2ee.xml;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

/**
 * Represents an ejb-jar.xml file in a convenient form with set/get   
 * utility methods for all attibutes like &lt;ejb-name&gt;,
 * &lt;home&gt;, &lt;primary-key&gt;,&lt;display_name&gt;,
 * &lt;vendor-description&gt;,&lt;transaction-type&gt; etc.
 */

public interface EjbModuleIntf
{

    /**
     * View of one ejb reference. Home and remote can be changed through it; name and type are
     * read-only here.
     */
    public interface EjbRefIntf {

        public String getRefName();
    
        /**
         * @return EJB type(session/Entity) of the current bean.
         * see EjbTagNames.SESSION_REF_TYPE/EjbTagNames.ENTITY_REF_TYPE attributes
         */
        public String getRefType();
    
        public String getHome();
    
        public void setHome(String home);
    
        public String getRemote();
    
        public void setRemote(String remote);

    } // EjbRefIntf

    //----------------------------------------------------------
    // consants related to EJB module.
    //----------------------------------------------------------
    public static final String SYSTEM_ID =
        "http://java.sun.com/j2ee/dtds/ejb-jar_1_1.dtd";

    /**
     * EjbModule.getDTDId returns this id for every module, including 2.0 ones.
     */
    public static final String PUBLIC_DTD_ID =
        "-//Sun Microsystems, Inc.//DTD Enterprise JavaBeans 1.1//EN";

    /**
     * Version codes set by EjbModule.initVersion: 2 when the system id ends in ejb-jar_2_0.dtd, 1
     * when it ends in ejb-jar_1_1.dtd.
     */
    public static final int EJB20 = 2;

    public static final int EJB11 = 1;

    /**
     * Compare the result against EJB20 and EJB11 rather than against literal numbers.
     */
    public int getEJBVersion();

    public void setEJBVersion(int ver);

    //----------------------------------------------------------
    // various utility methods related to the ejb-jar.xml   .
    //----------------------------------------------------------

    /**
     * This method sets the &lt;display-name&gt; of this module.
     * @param name - the name to be called with.
     */  
    public void setDisplayName(String name);

    
    /**
     * Takes a bean name and reads that bean's display name, unlike setDisplayName, which sets the
     * module's.
     */
    public String getDisplayName(String ejbName);
    
    public void setEjbDisplayName(String ejbName, String displayName);

    
    /**
     * This method gets the class name of server side bean.
     * @param ejbName - name of the bean whose class name is needed.(ejb-name).
     */
    public String getBeanClassName(String ejbName);
    
    /**
     * This method sets the class name of server side bean.
     * @param ejbName - name of the bean whose class name is set.(ejb-name).
     * @param className - new class name for the bean.
     */
    public void setBeanClassName(String ejbName, String className);
    

    /**
     * This method returns the home-class name of an ejb given name.
     * @param ejbName - name of the bean ((ejb-name)) whose home is needed.
     */ 
    public String getHomeClassName(String ejbName);

    /**
     * This method returns the remote-class name of an ejb given name.
     * @param ejbName - name of the bean ((ejb-name)) whose remote is needed.
     */  
    public String getRemoteClassName(String ejbName);
      
    /**
     * This method sets the remote class name for the given ejbname bean.
     * @param ejbName - name of the bean ((ejb-name)).
     * @param remoteIntf - new remote class name as a String.
     */      
    public void setRemoteClassName(String ejbName, String remoteIntf);

    /**
     * This method sets the home class name for the given ejbname bean.
     * @param ejbName - name of the bean ((ejb-name)).
     * @param homeIntf - new home class name as a String.
     */          
    public void setHomeClassName(String ejbName, String homeIntf);

    /**
     * @param ejbName - name of the bean ((ejb-name)).
     *
     * returns the primary key class name if any, not null. 
     */
    public String getPrimaryKeyClassName(String ejbName); 

    /**
     * @param ejbName - name of the bean ((ejb-name)).
     *
     * returns the field name of the primary key if present , or else returns null.
     */
    public String getPrimaryKeyFieldName(String ejbName);
    
    /**
     * returns the bean type( Stateless, Stateful or entity bean) for the name.
     * @param ejbName - name of the bean ((ejb-name)).
     */    
    public String getBeanType(String ejbName);
   
    
    /**
     * returns true if the bean is bean-mamaged transaction else return false.
     * @param ejbName - name of the bean ((ejb-name)).
     */  
    public boolean isBeanManagedTransaction(String ejbName);
    
    /**
     * returns the transaction type for the bean .
     * @param ejbName - name of the bean ((ejb-name)).
     */
    public String getTransactionType(String ejbName);
    
    /**
     * returns the persistence type as defined in ejb-jar.xml. 
     * returns null when no ejb-name or there is no persistence-type element 
     * defined for this bean.
     *
     * @param ejbName - name of the bean ((ejb-name)).
     */   
    public String getPersistenceType(String ejbName);
    
    /**
     * returns description for an bean.
     * @param ejbName - name of the bean ((ejb-name)).
     */      
    public String getDescription(String ejbName);
    
    
    /**
     * returns description of this module.
     */      
    public String getDescription();      

    /**
     * Returns true if the ejb is reentrant, otherwise false.
     * @param ejbName - name of the bean ((ejb-name)).
     */  
    public boolean isReentrant(String ejbName);
    
    /**
     * sets the bean to reentrant.
     * @param ejbName - name of the bean ((ejb-name)).
     * @param reenterent true for reentrant and false for otherwise.
     */      
    public void setReentrant(String ejbName, boolean reenterent);

    /**
     * returns the cmp fields of the bean.
     * @param ejbName - name of the bean ((ejb-name)).
     */      
    public String[] getContainerManagedFields(String ejbName);

    /**
     * adds cmp field for the given bean name.
     * @param entityBeanName - name of the bean ((ejb-name)).
     */     
    public void addContainerManagedField(String entityBeanName, 
            String newFieldName);

    /**
     * rename cmp field for a given bean.
     * @param entityBeanName - name of the bean ((ejb-name)).
     */      
    public void renameContainerManagedField(String entityBeanName, 
            String oldName, 
            String newName);

    /**
     * renames method name for a given method params.
     * @param entityBeanName - name of the bean ((ejb-name)).
     */     
    public void renameMethodName(String entityBeanName, String homeMethodName, 
            String newMethodName, String[] mParams);
        
    /**
     * removes cmp field for the given bean name.
     * @param entityBeanName - name of the bean ((ejb-name)).
     */      
    public void removeContainerManagedField(String entityBeanName, 
            String removeFieldName);
 
    /**
     * returns true is the module contains entity beans, otherwise false.
     *
     */
    public boolean containsEntityBeans();
    
    /**
     * returns the names of the entity beans in the module.
     *
     */
    public java.util.List getEntityBeanNames();

    /**
     * returns the names of the stateful session beans in the module.
     *
     */
    public java.util.List getStatefulSessionEjbNames();

    /**
     * returns all ejb names.
     *
     */    
    public java.util.List getAllEjbNames();

    /**
     * renames ejb name.
     * @param oldEjbName - existing ejb name,
     * @param newName - new name for the ejb name.
     */
    public void renameEjbName(String oldEjbName, String newName);

    /**
     * returns all security role names in this ejb moulde.
     *
     */    
    public java.util.Vector getAllSecurityRoleNames();

    /**
     * Removes by ejb-name; EjbModule also has an overload taking the bean Element.
     */
    public void removeEjbNode(String ejbName);

    /**
     * Changes one environment entry of the named bean, identified by key.
     */
    public void setEnvironmentProperty(String ejbName, String key, String value);

    public java.util.List getAllEnvironmentEntries(String ejbName);

    public java.util.Map getSecurityRoleRefMappings(String ejbName);

    public void removeSecurityRole(String roleName);

    /**
     * The method is identified by bean name, parameter types and method name, so overloads with
     * different params are looked up separately.
     */
    public java.util.Set getRolesForMethod(String type, String ejbName, String[] params, String methodName);
    
    public String getContainerTransaction(String type, String ejbName, String[] params, String methodName);

    /**
     * Takes a type filter, while getAllContainerTransactions returns everything as one map.
     */
    public java.util.List getAllContainerTransaction(String forType);

    public java.util.Map getAllContainerTransactions();
    
    public void setTransactionTypeToBean(String ejbName);
    
    public void setTransactionType(String ejbName,String transactionAttribute);

    public java.util.Map getBeansVsRunAsIdentity();

    public String getBeanRunAsIdentity(String ejbName);
    
    public void setBeanRunAsIdentity(String ejbName, String roleName);

    public void removeRunAsIdentity(String ejbName);

    public void setPrimKeyField(String ejbName, String key);

    /**
     * The first argument is named key, but it plays the same role as ejbName in the neighbouring
     * setters.
     */
    public void setPrimaryKeyClassName(String key, String primClassName);

    public void setPersistenceType(String ejbName, String type);

    public String getSessionType(String ejbName);

    public void setSessionType(String ejbName, String sessType);

    public void addResourceReference(String ejbName , String resRefName, 
            String resRefType, String auth, String des);

    public void addEjbReference(String ejbName, String ejbRefname, 
            String des, String type, String home, String remote);

    public java.util.List getAllEjbRefs(String ejbName);

    public java.util.List getAllEjbRefIntfs(String ejbName); 

    public java.util.List getAllResourceRefs(String ejbName);

    /**
     * EjbModule exposes this publicly and delegates it to its superclass.
     */
    public void initTransactionMap();

    public String getEjbClientJar();

    public void renameQueryMethodName(String ejbName, String queryName, 
            String newQueryName);

    /**
     * Per-bean list; the overload without arguments returns a module-wide map.
     */
    public java.util.List getAllMethodPermissions(String ejbName);

    public java.util.Map getAllMethodPermissions();

} // EjbModuleIntf
