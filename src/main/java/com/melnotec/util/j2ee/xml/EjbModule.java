package com.melnotec.util.j2ee.xml;

import com.melnotec.util.collections.OrderedMap;
import com.melnotec.util.io.JAR;
import com.melnotec.util.xml.XMLUtil;
import com.sun.xml.tree.XmlDocument;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.w3c.dom.Element;
import org.xml.sax.SAXException;

/**
 * Represents an ejb-jar.xml file in a convenient form with utility methods 
 * for looking up and changing the beans and the assembly descriptor.
 */
public class EjbModule extends DefaultEjbModule
{
    /**
     * File name endings matched against the document system id by initVersion; endsWith is used so
     * any URL or path before the name still matches.
     */
    protected static final String EJB20_SYS_ID = "ejb-jar_2_0.dtd";
    protected static final String EJB11_SYS_ID = "ejb-jar_1_1.dtd";

    /**
     * the name of the ear if any (eg. CorporateApp.ear) which 
     * contains this ejb-jar file.
     */
    private String enterpriseArchiveName;

    /**
     * ejb-jar.xml module name
     */
    private String ejbModuleName;

    /**
     * it is a map containing name as key and the Poolsize as value
     */
    private java.util.Map poolSizes;

    /** 
     * it is a map containing name as key and the TimeOut Interval Value. 
     */
    private java.util.Map timeOuts;

    /**
     * is the absolute path of the ejb-jar module (jar or directory).
     */
    private String absolutePath;

    /** DOM representing assembly-descriptor XML element */
    protected Element assemblyDescriptor = null;

    /** used to build default module names */
    static int counter = 1;

    /**
     * Builds a default name from the shared static counter, so the first module made this way is
     * "ejb-jar1", the next "ejb-jar2", and so on across all instances.
     */
    public EjbModule() {
        this("ejb-jar" + counter++);
    }

    public EjbModule(String fileName) {
        this((XmlDocument)createDefaultDocument(fileName));
    }

    /**
     * The file may be rewritten on disk before it is read, because extractXmlDocument converts it
     * first.
     */
    public EjbModule(File ejbJarXmlFile)
    throws IOException, IllegalArgumentException,
    SAXException, ClassNotFoundException, MalformedURLException {
        this(extractXmlDocument(ejbJarXmlFile));
    }

    /**
     * Wraps an already parsed document; the document is changed if it has no assembly-descriptor.
     */
    public EjbModule(XmlDocument doc)
    {
        super(doc.getDocumentElement());
        XMLUtil util = new XMLUtil(doc);
        root = (Element)doc.getDocumentElement();

        ejbs = XMLUtil.getFirstNodeUnder(root, EjbTagNames.EJBS);

        assemblyDescriptor =
            XMLUtil.getFirstNodeUnder(root, EjbTagNames.ASSEMBLY_DESCRIPTOR);

        // Creating and appending the element here means getAssemblyDescriptor never returns null
        // after construction; a new element always goes last under the root.
        if(assemblyDescriptor == null) {
            assemblyDescriptor = 
                util.createNode(EjbTagNames.ASSEMBLY_DESCRIPTOR);
            root.appendChild(assemblyDescriptor);
        }

        // If the system id is null or matches neither DTD name, ejbVersion keeps the value it had
        // before this call.
        initVersion(doc.getSystemId());
    }

    /**
     * @param sysId - system id of the xml document.
     */
    protected void initVersion(String sysId) {
        // A document without a system id leaves the version unchanged.
        if (sysId != null) {
            if (sysId.endsWith(EJB20_SYS_ID))
                ejbVersion = EjbModuleIntf.EJB20;
            else if (sysId.endsWith(EJB11_SYS_ID))
                ejbVersion = EjbModuleIntf.EJB11;
        }
    } //init

    public XMLUtil getFactory() {
        return super.getFactory();
    }

    public Element getRoot() {
        return root;
    }

    public String getModuleName() {
        return this.ejbModuleName;
    }

    /**
     * Always the EJB 1.1 public id, whatever ejbVersion holds.
     */
    public String getDTDId() {
        return EjbModuleIntf.PUBLIC_DTD_ID;
    }

    /**
    * always returns the 1.x cmp version.
    * @param ejbName -- name of the bean whose version we are looking for.
    */
    public String getCMPVersion(String ejbName) {
        // Same value for every bean and every module version; ejbName is not read.
        return EjbTagNames.CMP_VERSION_1_0;
    }

    public void setModuleName(String ejbModuleName) {
        this.ejbModuleName = ejbModuleName;
    }

    // ejb references methods
    public java.util.List getEjbRefernces(String ejbName) {
        return super.getEjbRefernces(ejbName);
    }

    //resource references methods
    public java.util.List getResourceReferences(String ejbName) {
        return super.getResourceReferences(ejbName);
    }

    // environment entries
    public java.util.List getEnvironmentEntries(String ejbName) {
        return super.getEnvironmentEntries(ejbName);
    }

    /**
     * Updated the child node for the given node with a single text node that 
     * has the given value. Old child nodes will be removed. It is intended 
     * to use for nodes without children.
     */
    public void updateNode(String nodeName, String childName, String nodeValue)
    {
        XMLUtil.updateElement(root, nodeName, childName, nodeValue);
    }

    public Element getEjbNode(String name) {
        return super.getEjbNode(name);
    }

    // related to enterprise beans
    public Vector getEnterpriseBeans() {
        return super.getEnterpriseBeans();
    }

    // related to security role

    public Vector getSecurityRoles() {
        return super.getSecurityRoles();
    }

    // related to assembly descriptor
    public Element getAssemblyDescriptor() {
        return assemblyDescriptor;
    }

    public Element getEnterpriseBean() {
        return ejbs;
    }

    public void addEjbNode(Element ejb) {
        super.addEjbNode(ejb);
    }

    public void removeEjbNode(Element ejb) {
        super.removeEjbNode(ejb);
    }

    public void addContainerManagedField(Element ejb, Element node) {
        super.addContainerManagedField(ejb, node);
    }

    public Element addPrimaryKeyField(Element ejb, String fieldName) {
        return super.addPrimaryKeyField(ejb, fieldName);
    }

    public Element addPrimaryKeyField(Element ejb, Element pkElement) {
        return super.addPrimaryKeyField(ejb, pkElement);
    }

    public Element addEnvironmentProperty(
        Element ejb, 
        String name, 
        String type, 
        String value,
        String des)
    {
        return super.addEnvironmentProperty(ejb, name, type, value, des);
    }

    public Element addEnvironmentProperty(Element ejb, Element env) {
        return super.addEnvironmentProperty(ejb, env);
    }

    public Element addEjbReference(
        Element ejb,
        String refName,
        String type,
        String home,
        String remote,
        String linkName,
        String des)
    {
        return super.addEjbReference(ejb,refName, type, home, remote, linkName, des);
    }

    public Element addEjbReference(Element ejb, Element ref) {
        return super.addEjbReference(ejb, ref);
    }

    public Element addSecurityRoleReference(
            Element ejb,
            String des,
            String roleName,
            String linkRole)
    {
        return super.addSecurityRoleReference(ejb,des, roleName, linkRole);
    }

    public Element addSecurityRoleReference(Element ejb, Element ref) {
        return super.addSecurityRoleReference(ejb, ref);
    }

    public Element addResourceReference(
        Element ejb, 
        String refName,
        String type,
        String auth,
        String scope)
    {
        return super.addResourceReference(ejb, refName,type, auth, scope);
    }

    public Element addResourceReference(Element ejb, Element ref) {
        return super.addResourceReference(ejb, ref);
    }
  
    public Element addSecurityRole( String name, String des) {
        return super.addSecurityRole(name, des);
    }

    public Element addSecurityRole(Element role) {
        return super.addSecurityRole(role);
    }

    public void addMethodPermission(Element methodPerm) {
        super.addMethodPermission(methodPerm);
    }

    public void addMethodPermission(Element methodPerm, String role) {
        super.addMethodPermission(methodPerm, role);
    }
   
    public void removeMethodPermission(Element methodPerm, String methodKey) {
        super.removeMethodPermission(methodPerm, methodKey);
    }
    
    /**
     * returns all method permission methods for a ejb.
     */
    public java.util.List getMethodPermissionMethods(String ejbName) {
        return super.getMethodPermissionMethods(ejbName);
    }

    public Vector getMethodPermissions(String ejbName, String role) {
        return super.getMethodPermissions(ejbName, role);
    }

    public void addContainerTransaction(Element cTran) {
        super.addContainerTransaction(cTran);
    }
    
    public void addContainerTransaction(Element cTran, String methodKey) {
        super.addContainerTransaction(cTran, methodKey);
    }
    
    public OrderedMap getContainerTransaction(String ejbName) {
        return super.getContainerTransaction(ejbName);
    }
    
    public String getRemoveMethodTransaction(String ejbName) {
        return super.getRemoveMethodTransaction(ejbName);
    }
   
    /*  ----------------------------------------------------------------------------- 
          EJBModule related utility methods and setters and getters are below
        ----------------------------------------------------------------------------- 
    */

    /** 
     * @param earName Name Of the Enterprise Archive, 
     * which this Ejb Module belongs to.
     **/
    public void setEnterpriseArchiveName(String earName)
    {
        this.enterpriseArchiveName = earName;
    }

    /** 
     * @return enterpriseName name of the Enterprise Application (EAR),
     * which this Ejb Module belongs to.
    **/
    public String getEnterpriseName()
    {
        return this.enterpriseArchiveName ;
    }

    /** 
     * Associates poolSizes Map (key entityBeanName, value poolSize)
     * with this Ejb Module instance.
    **/
    public void setPoolSizes (Map poolSizes)
    {
        this.poolSizes = poolSizes;
    }

    /** 
     * @return poolSizes Map (key entityBeanName, value poolSize)
     **/
    public Map getPoolSizes ()
    {
        return poolSizes ;
    }

    /**
     * return pool size for the given bean name.
     */
    public String getPoolSize(String beanname)
    {
        // Needs setPoolSizes to have been called, or this throws NullPointerException. Values must
        // be Strings. An unknown bean gives null.
        return (String)this.poolSizes.get(beanname);
    }    

    /** 
     * Associates timeOuts Map (key Entity or session BeanNames, value timeOut ) 
     * with this Ejb Module instance.
     **/
    public void setTimeOuts (Map timeOuts)
    {
        this.timeOuts = timeOuts;
    }
    
    /** 
     * @return timeOuts Map (key BeanName, value timeOut)
     **/
    public Map getTimeOuts ()
    {
        return this.timeOuts ;
    }
    
    /** 
     * @return timeOut for the beanName, or -1 if it is not a number
     **/
    public int getTimeOut(String beanName)
    {
        // A missing bean gives a null value, and Integer.valueOf(null) throws
        // NumberFormatException, so it also yields -1. For example "30" gives 30 and "abc" gives
        // -1. A null timeOuts map throws NullPointerException, and a non-String value throws
        // ClassCastException.
        int timeout=0;
        try{
            timeout =
            (Integer.valueOf((String)this.timeOuts.get(beanName)))
            .intValue();
        }
        catch (NumberFormatException nfe)
        {
            timeout = -1;
        }
        return timeout;
    }

    /**
     * @param absPath absolutePath of this module, including the local Path of this module.
     **/
    public void setAbsolutePath(String absPath)
    {
        this.absolutePath = absPath;
    }
    
    /**
     * @return absolutePath of this module, including the local Path of this module.
     **/
    public String getAbsolutePath()
    {
        return this.absolutePath ;
    }

    public String getMethodKey(String name, String [] params, String methodName){
        return super.getMethodKey(name, params, methodName);
    }
    
    public String getMethodKey(Element method) {
        return super.getMethodKey(method);  
    }
    
    public java.util.Map getMethodPermissionMap() {
        return super.getMethodPermissionMap();
    }
    
    public java.util.List getMethods(String ejbName, String type) {
        return super.getMethods(ejbName, type);
    }
    
    public java.util.List getRolesForMethod(Element method) {
        return super.getRolesForMethod(method);
    }
    
    public Map getSecurityRoleRefMappings(Element ejb) {
        return super.getSecurityRoleRefMappings(ejb);
    }
    public Vector getSecurityRoleRefNames(Element ejb) {
        return super.getSecurityRoleRefNames(ejb);
    }
    
    public java.util.Map getTransactionMap() {
        return super.getTransactionMap();
    }
    
    public void initMap(String type, java.util.Map map) {
        super.initMap(type, map);
    }
    
    public void initMethodPermissionMap() {
        super.initMethodPermissionMap();
    }
    
    public void initTransactionMap() {
        super.initTransactionMap();
    }
    
    public void resetMap(java.util.Map map) {
        super.resetMap(map);
    }
    
    public void resetMethodPermissionMap() {
        super.resetMethodPermissionMap();
    }
    
    public void resetTransactionMap() {
        super.resetTransactionMap();
    }

    public void setContainerTransaction(Element container, Element method,
            String tranType){
        super.setContainerTransaction(container, method, tranType);
    } 
    
    /**
     * Extracts XmlDocument for the META-INF/ejb-jar.xml from the input 
     * ejb-jar file or jar file.
     **/
    private static XmlDocument extractXmlDocument(File fileName)
    throws IOException, IllegalArgumentException,
    SAXException, ClassNotFoundException, MalformedURLException {
        // Conversion must run before extraction so the entry read below is the converted
        // descriptor.
        String path = fileName.getAbsolutePath();

        // convert if required and update META-INF/ejb-jar.xml
        DDConverter.convert(path);
        
        ByteArrayInputStream is = JAR.extractEntry("META-INF/ejb-jar.xml", path);
        // A null stream means the jar or directory has no META-INF/ejb-jar.xml; this is reported
        // as an IOException naming the path.
        if (is == null) {
            StringBuffer err = new StringBuffer();
            err.append("Could not find META-INF/ejb-jar.xml in \n").append(path);
            throw new IOException(err.toString());
        }
        return J2eeXMLDocumentGenerator.getXMLDocument(is, false);
    } 

    /**
     * Expects args[0] as the document location and args[1] as "true" or "false"; any other text
     * counts as false, and missing arguments throw ArrayIndexOutOfBoundsException.
     */
    public static void main(String[] args) throws Exception
    {
        XmlDocument doc = 
            XmlDocument.createXmlDocument(args[0], Boolean.valueOf(args[1]).booleanValue());
        EjbModule ejbModule = new EjbModule(doc);
        System.out.println("hello ! ! !" + ejbModule);
    }


}
