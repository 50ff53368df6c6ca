/*
 * Builds or loads an EJB 2.0 ejb-jar.xml deployment descriptor as a DOM tree and answers queries
 * on it. These cover bean interfaces, message-driven settings, entity CMP/CMR relationships,
 * EJB-QL queries, exclude lists and transaction attributes. The constructors fill the shared
 * element fields (root, ejbs and assemblyDescriptor, which are inherited, plus relationships here)
 * that almost every query starts from. Relationship queries usually first gather a bean's
 * ejb-relation nodes through getEjbRelations(beanName), then read the two ejb-relationship-role
 * children of each relation and the relationship-role-source under each role. They treat role 0
 * and role 1 as the two ends of the relation.
 */
package com.melnotec.util.j2ee.xml;

import com.melnotec.util.io.JAR;
import com.melnotec.util.xml.XMLUtil;
import com.sun.xml.tree.XmlDocument;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Inherits root, ejbs, assemblyDescriptor, ejbVersion, initVersion, getBeanType, getAllEjbNames
 * and getBeanClassName from EjbModule; this class reads and writes those inherited members
 * directly.
 */
public class Ejb20Module extends EjbModule {
    /**
     * Written as the DOCTYPE public id when a new descriptor is created.
     */
    public  static String    PUBLIC_DTD_ID  ="-//Sun Microsystems, Inc.//DTD Enterprise JavaBeans 2.0//EN";
    /**
     * Used twice: written as the DOCTYPE system id of a new descriptor, and compared with a loaded
     * document's system id to decide whether a missing assembly-descriptor may be added.
     */
    public  static String    SYSTEM_ID ="http://java.sun.com/dtd/ejb-jar_2_0.dtd";

	private final int lengthEjb = 6;
    /**
     * Multiplicity text as it appears in ejb-relationship-role; getManyToManyRels compares against
     * MULTIPLICITY_MANY ignoring case, so "many" and "MANY" also match.
     */
    public static final String MULTIPLICITY_ONE = "One";
    public static final String MULTIPLICITY_MANY = "Many";

    /**
     * The first constructor tests for this with indexOf, not endsWith, so a name containing ".jar"
     * anywhere, for example "beans.jar.bak", is opened as an archive, and a name without it starts
     * a new descriptor.
     */
    private static final String JAR_EXTENSION = ".jar";
    
    private String enterpriseArchiveName;
    private String ejbModuleName;
    
    private Map poolSizes;    
    private Map timeOuts;
        
    private String[] searchFieldsEjb={"cmp-field","primkey-field",
								"env-entry","ejb-ref","security-role-ref",
								"resource-ref",};		
	//again the length variable is not used meaningfully.	
	private final int lengthAssembly = 3;	
	private String[] searchFieldsAssembly={"security-role",
											"method-permission",
											"container-transaction"};

    /**
     * The relationships element of the descriptor, or null when there is none; a newly built
     * descriptor never gets one. Most relationship queries test it first and return null, false or
     * an empty result.
     */
    Element relationships = null;
    
    /* DOM Tree traversing variables */
    private XMLUtil factory = null;

    /**
     * A name without ".jar" starts an empty descriptor whose display-name is the given name;
     * otherwise the name is a jar path and META-INF/ejb-jar.xml is read from it.
     */
    public Ejb20Module(String fileName) {
    	super();
    	// A new descriptor gets the fixed child order description, display-name, small-icon,
    	// large-icon, enterprise-beans, assembly-descriptor.
    	if(fileName.indexOf(JAR_EXTENSION) == -1) { //new ejb-jar file
    		
    		XmlDocument xmlDoc = new XmlDocument();
    		// The factory has to exist before createNode is called, since every element below is
    		// created through it.
    		factory = new XMLUtil(xmlDoc);
    		xmlDoc.setDoctype(PUBLIC_DTD_ID, SYSTEM_ID, null);    		
    		root = factory.createNode("ejb-jar");
    		
    		/* descr is "No Description" by default */
    		root.appendChild(factory.createTextNode("description", "No Description"));
    		/* displayName is same as fileName by default */    		
    		root.appendChild(factory.createTextNode("display-name", fileName));
    		// The icon elements are created with empty text so that the skeleton has all the
    		// header elements.
    		root.appendChild(factory.createTextNode("small-icon", ""));
    		root.appendChild(factory.createTextNode("large-icon", ""));

    		ejbs = factory.createNode("enterprise-beans");
    		root.appendChild(ejbs);

    		assemblyDescriptor = factory.createNode("assembly-descriptor");
    		root.appendChild(assemblyDescriptor);
    		// Root is attached to the document only after its children are appended; ejbVersion is
    		// set straight to 2 because no system id is there to derive it from.
    		xmlDoc.appendChild(root);
    		ejbVersion = 2;
    		
    	} else {
	       	try {
	    		// The path is made absolute before extraction; a null stream is treated as a
	    		// missing descriptor.
	    		ByteArrayInputStream xmlFileStream = JAR.extractEntry("META-INF/ejb-jar.xml", new File(fileName).getAbsolutePath());	
	    		
	    		if(xmlFileStream == null) {
	    			System.err.println("This is not a valid EJB JAR file. ejb-jar.xml not found");
					// Returning here leaves root, ejbs, relationships, assemblyDescriptor and
					// factory unassigned by this constructor, so later queries must not be made on
					// such an instance.
					return;
	    		}
	    	
				XmlDocument xmlDoc = J2eeXMLDocumentGenerator.getXMLDocument(xmlFileStream,false);
				factory = new XMLUtil(xmlDoc);
				
				root = xmlDoc.getDocumentElement();
                // enterprise-beans, relationships and assembly-descriptor are the first such
                // elements under root; any of them can be null when the descriptor lacks it.
                ejbs = XMLUtil.getFirstNodeUnder(root,"enterprise-beans");
                relationships = XMLUtil.getFirstNodeUnder(root,"relationships");
                assemblyDescriptor = XMLUtil.getFirstNodeUnder(root,"assembly-descriptor");
                String docSystemId = xmlDoc.getSystemId();
                /* Add assembly-descriptor if it is 2.0 and is not present in the document */
	    		if (assemblyDescriptor == null && docSystemId!= null && docSystemId.equals(SYSTEM_ID)) {
	    			assemblyDescriptor = factory.createNode("assembly-descriptor");
	    			root.appendChild(assemblyDescriptor);
	    		}
	    		// The module version is taken from the system id rather than set to 2, so a loaded
	    		// descriptor of another DTD version reports that version.
	    		initVersion(docSystemId);
	    		
			} catch (Exception e) {
				Debug.debug("File name is :" + fileName);
				Debug.debugEx(e);			
				System.err.println("Exception creating ejbModule:" + e);
				return;
			}			
    	}
    }
    
    /**
     * Same loading steps as the jar branch of the one-argument constructor, but the descriptor is
     * taken from the entry jarFileName within the archive at jarFileWithFullPath, as the error
     * message describes.
     */
    public Ejb20Module(String jarFileWithFullPath, String jarFileName) {
    	super();    	
       	try {
       		
    		ByteArrayInputStream xmlFileStream = JAR.extractEntry("META-INF/ejb-jar.xml", jarFileWithFullPath,jarFileName);
    		
    		if(xmlFileStream == null) {
    			System.err.println("The jar file "+jarFileName + "inside the enterprise archive "+jarFileWithFullPath + "is is not a valid EJB  JAR file." +
    					"ejb-jar.xml not found");
				return;
    		}
    	
			XmlDocument xmlDoc = J2eeXMLDocumentGenerator.getXMLDocument(xmlFileStream,false);
			
			factory = new XMLUtil(xmlDoc);
			
			root = xmlDoc.getDocumentElement();
			
			/* update references */
            ejbs = XMLUtil.getFirstNodeUnder(root,"enterprise-beans");
            relationships = XMLUtil.getFirstNodeUnder(root,"relationships");
            assemblyDescriptor = XMLUtil.getFirstNodeUnder(root,"assembly-descriptor");		
			// Same rule as in the other constructor: only a descriptor declaring the 2.0 system id
			// gets an assembly-descriptor added when it lacks one.
			if(assemblyDescriptor == null){
	            String systemID = xmlDoc.getSystemId();
	            if( systemID != null && systemID.equals(SYSTEM_ID)){
	            	assemblyDescriptor = factory.createNode("assembly-descriptor");
		            root.appendChild(assemblyDescriptor);
	            }
	            
			}
            
            /* done updating references */
			initVersion(xmlDoc.getSystemId());
			
		} catch (Exception e) {
			Debug.debugEx(e);
			System.err.println("Exception creating ejbModule:" + e);
			return;
		}			
    
    	
    }

    /**
     * Wraps a document that is already parsed; the superclass constructor sets the inherited
     * fields from it, and the factory is taken from the superclass so that both levels share one.
     */
    public Ejb20Module(XmlDocument xmlDoc) {
        super(xmlDoc);
        this.factory = super.getFactory();
        // Only relationships is looked up here, from the root the superclass set.
        relationships = XMLUtil.getFirstNodeUnder(root, "relationships");
    }
  
	/**
	 * Returns this class's factory field, which each constructor sets alongside the document.
	 */
	public XMLUtil getFactory() {
		return factory;
	}	
	
	public String getDTDId() {
		return PUBLIC_DTD_ID;
	}

    /* ==================EJB NODE DEALING METHODS ==================== */
    public String getLocalHomeClassName(String beanName) {
 	 	Element ejbNode = getEjbNode(beanName);
 	 	
 	 	if(!XMLUtil.hasImmediateElementChildFor(ejbNode,"local-home")) {
 	 		return null;
 	 	}
 	 	return XMLUtil.getTextFor(ejbNode,"local-home");
    }

    /**
     * Null when the bean declares no local interface; getCMRType uses this for the target bean of
     * a CMR field that has no cmr-field-type.
     */
    public String getLocalObjectClassName(String beanName) {
 	 	Element ejbNode = getEjbNode(beanName);
 	 	
 	 	if(!XMLUtil.hasImmediateElementChildFor(ejbNode,"local")) {
 	 		return null;
 	 	}
 	 	return XMLUtil.getTextFor(ejbNode,"local");
    }
    
    /**
     * Unlike the other interface getters, this one trims the text, so surrounding whitespace in
     * home is dropped.
     */
    public String getHomeClassName(String beanName) {
 	 	Element ejbNode = getEjbNode(beanName);

 	 	if(!XMLUtil.hasImmediateElementChildFor(ejbNode,"home")) {
 	 		return null;
 	 	}
 	 	return XMLUtil.getTextFor(ejbNode,"home").trim();
    }
    
    public String getRemoteClassName(String beanName) {
 	 	Element ejbNode = getEjbNode(beanName);
 	 	
 	 	if(!XMLUtil.hasImmediateElementChildFor(ejbNode,"remote")) {
 	 		return null;
 	 	}
 	 	return XMLUtil.getTextFor(ejbNode,"remote");
    }
    
    /**
     * Concatenates getEjbRefernces for every bean name from getAllEjbNames, keeping the name
     * order; beans without references add nothing.
     */
    public List getAllEjbReferences(){
        List result = new ArrayList();        
        List beanName = getAllEjbNames();
        
        for( int i = 0 ; i < beanName.size(); ++i ){
            result.addAll( getEjbRefernces(((String) beanName.get(i))) );
        }//for ends
        return result;
    }
    
    public boolean hasAllMDBs() {
        return true;
    }
    
	/**
	 * The resource-env-ref elements under the bean's element, looked up by name through
	 * getEjbNode.
	 */
	public List getResEnvRefernces(String beanName) {
		return XMLUtil.getVectorOfNodesUnder(getEjbNode(beanName), "resource-env-ref");
	}

	/**
	 * Search order is session, then entity, then message-driven, and the first match wins, so a
	 * session bean hides an entity or message-driven bean with the same ejb-name; null when no
	 * bean matches.
	 */
	public Element getEjbNode(String beanName) {
		//search session, entity and message-driven
		Element node =  XMLUtil.getFirstContainerNode(ejbs, "session",
				 "ejb-name", beanName);
		if (node == null) {
			node = XMLUtil.getFirstContainerNode(ejbs, "entity", 
						"ejb-name", beanName);
			if(node == null) {
				node = XMLUtil.getFirstContainerNode(ejbs, "message-driven", 
						"ejb-name", beanName);
			}
			return node;
		}
		return node;
	}

	/**
	 * Matches on ejb-class instead of ejb-name and searches only session and entity beans, so a
	 * message-driven bean's class is never found here; null when none matches.
	 */
	public Element getEjbNodeForClass(String bean25Class) {
		//search session and entity
		Element node = XMLUtil.getFirstContainerNode(ejbs, "session",
									"ejb-class", bean25Class);
		if(node == null) {
			node = XMLUtil.getFirstContainerNode(ejbs, "entity",
									"ejb-class", bean25Class);
		}
		return node;
	}
	/**
	 * get all the message-driven bean nodes from enterprise-beans of EJBModule 
	 * @return List of MDB nodes
	 */
	public List getMDBeanNodes(){
		return XMLUtil.getVectorOfNodesUnder(ejbs,"message-driven");
	}
	
	/**
	 * checks whether ejb module has mdb Beans or not
	 * @return true if it has mdbs else false
	 */
	public boolean containsMDBs(){
		return getMDBeanNodes().size() > 0 ;
	}
	
	/**
	 * Returns the ejb-name text of each message-driven element in document order, not the elements
	 * themselves; the list is sized to the node count.
	 */
	public List getMDBeans(){
		Object obj = null;
		Vector descObjects = new Vector();
		List mdbNamesList = null;
		List mdbNodes = XMLUtil.getVectorOfNodesUnder(
								ejbs,"message-driven");
		mdbNamesList = new ArrayList(mdbNodes.size());
		Element mdbNode ;
		for(int i =0 ; i < mdbNodes.size() ; i++){
			mdbNode = (Element) mdbNodes.get(i);
			mdbNamesList.add(XMLUtil.getTextFor(mdbNode, "ejb-name"));
		}
		return mdbNamesList;
	}
	/**
	 * checks whether ejb is mdb bean or not
	 * @param beanName
	 * @return true if it is mdb bean else false
	 */
	public boolean isMDB(String beanName){
		// Rebuilds the name list on every call and matches the bean name exactly, case included.
		if(getMDBeans().contains(beanName))
			return true;
		else
			return false;
	}
	
	/**
	 * Only "dups-ok-acknowledge" in any letter case maps to "Dups-ok-acknowledge"; a missing
	 * element and every other value map to "Auto-acknowledge". Example: "DUPS-OK-ACKNOWLEDGE"
	 * gives "Dups-ok-acknowledge", "client" gives "Auto-acknowledge".
	 */
	public String getMDBAckMode(String beanName){		
		String mode = XMLUtil.getTextFor( 
				getEjbNode(beanName),"acknowledge-mode");
		if(mode == null) {
			return "Auto-acknowledge";
		} else if( mode.equalsIgnoreCase("dups-ok-acknowledge") ) {
			return "Dups-ok-acknowledge";
		}else {
			return "Auto-acknowledge";
		}
	}

	public String getMessageSelector(String beanName){
		return XMLUtil.getTextFor(getEjbNode(beanName),"message-selector");
	}
		
	public String getMessageDestinationType(String beanName) {
		// Returns the first destination-type under message-driven-destination; the list read here
		// must hold at least one entry, or get(0) throws.
		return (String) XMLUtil.getVectorOfTextFor(getEjbNode(beanName),"message-driven-destination", "destination-type").get(0);
	}

	/**
	 * Normalises the first subscription-durability value: its lower-cased form "durable" gives
	 * "Durable"; "nondurable", any other value, or no value gives "NonDurable". Example: "DURABLE"
	 * is lowered to "durable" and returns "Durable".
	 */
	public String getMessageSubscriptionDurability(String beanName)	{
        List returnValue = XMLUtil.getVectorOfTextFor(getEjbNode(beanName), "message-driven-destination", "subscription-durability");

        if(returnValue != null && returnValue.size() != 0){
            String subsDurability = ((String) returnValue.get(0)).toLowerCase();
            if(subsDurability.equals("durable")){
                return "Durable";
            }else if(subsDurability.equals("nondurable")){
                return "NonDurable";
            }else{
                return "NonDurable";

            }
        }else{
            return "NonDurable";
       }
	}
	/**
	 * Same test as getMessageSubscriptionDurability, as a boolean: true only for "durable" in any
	 * case, false when the value is missing.
	 */
	public boolean isDurableSubscription(String beanName){
	    List returnValue = XMLUtil.getVectorOfTextFor(getEjbNode(beanName), "message-driven-destination", "subscription-durability");

	    if(returnValue != null && returnValue.size() != 0){
	        String subsDurability = ((String)returnValue.get(0)).toLowerCase();
	        if(subsDurability.equalsIgnoreCase("durable"))
	            	return true;
	        else
	        	    return false;
	    }else {
	        return false;
	   }
	}
	
	/**
	 * Maps the two strings from getMessageSubscriptionDurability back to Boolean, matching case
	 * exactly; any other value gives null, and a null argument throws NullPointerException.
	 */
	public Boolean getIsDurable(String clientId) {
		if(clientId.equals("Durable"))
			return new Boolean(true);
		if(clientId.equals("NonDurable"))
			return new Boolean(false);
		return null;
	}
	
	/**
	 * Reads only the first resource-ref of the bean; the list must be non-empty.
	 */
	public String getResourceReferenceName(String beanName){
		return (String) XMLUtil.getVectorOfTextFor(
				getEjbNode(beanName),"resource-ref", "res-ref-name").get(0);
	}
	
	/**
	 * Same first-resource-ref rule as getResourceReferenceName, returning res-type.
	 */
	public String getResourceType(String beanName){
		return (String) XMLUtil.getVectorOfTextFor(
				getEjbNode(beanName),"resource-ref", "res-type").get(0);
	}
	
	/**
	 * method to return true if the destination type is javax.jms.Queue. 
	 * false otherwise
	 */
	public boolean destinationIsQueue(String beanName) {
		 
		// The destination type is trimmed and must equal "javax.jms.Queue" exactly, so
		// "javax.jms.Topic" or a differently cased name returns false.
		if(getMessageDestinationType(beanName).trim().equals("javax.jms.Queue")) {
			return true;
		}
		return false;
	}
	
	public Object getMDBeanDetails(String beanName){
		return null;
	}	
	
	
    public String getAbstractSchemaName(String beanName) {
	 	return XMLUtil.getTextFor(getEjbNode(beanName), "abstract-schema-name");
    }
    
    /**
     * The guard checks only that getBeanType reports "entity", not whether persistence is
     * container-managed.
     */
    public String getCMPVersion(String beanName) {
 	 	String entityType = getBeanType(beanName);
 	 	if(!entityType.equals("entity"))  	 	
 	 		throw new IllegalStateException("getCMPVersion called for beanName " + 
 	 										beanName + " beanType is " + entityType +
 	 										". \nIt can be called only for CMP entity beans."); 	 			
 	 	String version = XMLUtil.getTextFor(getEjbNode(beanName), "cmp-version");
 	 	// A missing or empty cmp-version defaults to "2.x"; a whitespace-only value is returned as
 	 	// it is.
 	 	if (version==null || version.equals("")) {
 	 		return "2.x";
 	 	}    	
    	return version;
    }
 
    public List getBeanQueries(String beanName) {
	 	 return  XMLUtil.getVectorOfNodesUnder(getEjbNode(beanName), "query");
    }
 
    public String getBeanQueryMethod(Element queryNode) {
    	return XMLUtil.getTextFor(queryNode, "query-method");
     }
     
    public String getEjbQL(Element queryNode) {
    	return XMLUtil.getTextFor(queryNode, "ejb-ql");
     }
      
    
    public String getFieldNameForCmf(Element cmfNode) {
	 	return XMLUtil.getTextFor(cmfNode,"field-name");
    }
    
    public Element getRelationshipsNode(){
        return this.relationships;
    }
    
    /**
     * The argument is matched against ejb-relation-name, so it finds a relation by its name; null
     * when no relationships element exists or nothing matches.
     */
    public Element getEjbRelationNode( String cmrFieldName  ) {
        if( this.relationships == null ) return null;
    	return XMLUtil.getFirstContainerNode(this.relationships,
    			"ejb-relation", "ejb-relation-name", cmrFieldName );
    }
    /**
     * One array slot per ejb-relation-name node found under relationships, filled in document
     * order; an empty array when relationships is absent.
     */
    public String[] getAllEjbRelationNames(){
        if( this.relationships == null ) return new String[0];
        List ejbRelationNodes  = 
        	XMLUtil.getVectorOfNodesUnder(this.relationships,
        			"ejb-relation-name");
        String[] allEjbRelationNames = 
            new String[ejbRelationNodes.size()];
        int index = 0;
        Iterator iterator =  ejbRelationNodes.iterator();
        Element ejbRelationNode;
        while(iterator.hasNext()){
            ejbRelationNode = (Element)iterator.next();
            allEjbRelationNames[ index++ ] = 
            	XMLUtil.getTextFor(ejbRelationNode,"ejb-relation-name");    
        }
        return allEjbRelationNames;
    }
    /**
     * Any exception while collecting the nodes yields an empty list instead of propagating.
     */
    public List getEjbRelations() {
        try {
            if( this.relationships== null ) return new ArrayList();
            return  XMLUtil.getVectorOfNodesUnder(this.relationships,"ejb-relation");
        } catch(Exception ex){
            return new ArrayList();
        }
    }
    public String getDescriptionForRelation(Element relationNode) {
	 	return XMLUtil.getTextFor(relationNode,"description");
    }
  
    public String getEjbRelationName(Element relationNode) {
	 	return XMLUtil.getTextFor(relationNode,"ejb-relation-name");
    }
    public List getEjbRelationshipRoles(Element relationNode) {
        return XMLUtil.getVectorOfNodesUnder(relationNode,
                                       "ejb-relationship-role");
    }
    public String getEjbRelationshipRoleDescription(Element ejbRelationShipRoleNode) {
	 	return XMLUtil.getTextFor(ejbRelationShipRoleNode,"description");
    }
    public String getEjbRelationshipRoleName(Element ejbRelationShipRoleNode) {
	 	return XMLUtil.getTextFor(ejbRelationShipRoleNode,
                                    "ejb-relationship-role-name");
    }
    public String getEjbRelationshipMultiplicity(Element ejbRelationShipRoleNode) {
	 	return XMLUtil.getTextFor(ejbRelationShipRoleNode,
                                    "multiplicity");
    }
    /**
     * Takes any element, usually an ejb-relationship-role, and reads its cascade-delete text.
     */
    public String getCascadeDelete(Element node) {
	 	return XMLUtil.getTextFor(node,
                                "cascade-delete");
    }
    public List getEjbRelationshipRoleSource(Element ejbRelationShipRoleNode) {
	 	return XMLUtil.getVectorOfNodesUnder(ejbRelationShipRoleNode,
                                    "relationship-role-source");
    }
    public String getRoleSourceEjbName(Element relationshipRoleSourceNode) {
	 	return XMLUtil.getTextFor(relationshipRoleSourceNode,"ejb-name");
    }
    public List getCMRField(Element ejbRelationShipRoleNode) {
        return XMLUtil.getVectorOfNodesUnder(ejbRelationShipRoleNode,"cmr-field");
    }
    public String getCMRFieldName(Element cmrFieldNode) {
	 	return XMLUtil.getTextFor(cmrFieldNode,"cmr-field-name");
    }
    public String getCMRFieldDescription(Element cmrFieldNode) {
	 	return XMLUtil.getTextFor(cmrFieldNode,"description");
    }
    private String getCMRFieldType(Element cmrFieldNode) {	 
    	throw new IllegalStateException("The method is deprecated." +
    			"\nPlease use getCMRType(cmrField, beanName) instead." +
    			"bean name must be passed to determine the cmrFieldType " +
    			"for cmrField = "+cmrFieldNode);
    }
    /**
     * Looks for an ejb-entity-ref with the given ejb-ref-name under relationships; null when there
     * is no relationships element or no match.
     */
    public Element getEjbEntityRef(String ejbEntityRefName) {
        if( this.relationships == null ) return null;
    	return XMLUtil.getFirstContainerNode(this.relationships,
               "ejb-entity-ref", "ejb-ref-name", ejbEntityRefName );
    }
    /**
     * As getAllEjbRelationNames, one slot per ejb-ref-name node under relationships, in document
     * order.
     */
    public String[] getAllEjbEntityRefNames(){
        if( this.relationships == null ) return new String[0];
        List ejbEntityRefNodes  = 
        	XMLUtil.getVectorOfNodesUnder(
        			this.relationships,"ejb-ref-name");
        
        String[] allEjbEntityRefNames = 
            new String[ejbEntityRefNodes.size()];
        int index = 0;
        Iterator iterator = ejbEntityRefNodes.iterator();
        Element ejbEntityNode;
        while(iterator.hasNext()){
            ejbEntityNode = (Element)iterator.next();
            allEjbEntityRefNames[ index++ ] = 
            	XMLUtil.getTextFor(ejbEntityNode,"ejb-ref-name");    
        }
        return allEjbEntityRefNames;
    }
    public List getEjbEntityRef() {
        if( this.relationships == null ) return new ArrayList();	     
        return  XMLUtil.getVectorOfNodesUnder(this.relationships,"ejb-entity-ref");
    }
    public String getEjbReferenceNameForEjbEntityRef(Element ejbEntityRefNode) {
	 	return XMLUtil.getTextFor(ejbEntityRefNode,"ejb-ref-name");
    }
    public String getDescriptionForEjbEntityRef(Element ejbEntityRefNode) {
	 	return XMLUtil.getTextFor(ejbEntityRefNode, "description");
    }
    public String getRemoteEjbForEjbEntityRef(Element ejbEntityRefNode) {
	 	return XMLUtil.getTextFor(ejbEntityRefNode,"remote-ejb-name");
    }
    public String getHomeForEjbEntityRef(Element ejbEntityRefNode) {
	 	return XMLUtil.getTextFor(ejbEntityRefNode,"home");
    }
    public String getRemoteForEjbEntityRef(Element ejbEntityRefNode) {
	 	return XMLUtil.getTextFor(ejbEntityRefNode,"remote");
    }
    public String getEjbLinkForEjbEntityRef(Element ejbEntityRefNode) {
	 	return XMLUtil.getTextFor(ejbEntityRefNode,"ejb-link");
    }
    /**
     * Collects every ejb-relation under relationships whose roles name the bean; a relation may
     * come back more than once (a self-relation names the bean in both roles), so repeats are
     * dropped.
     */
    public List getEjbRelations( String beanName ){
        List result = new ArrayList();
        if(this.relationships == null) return result;
        
        List nodes = XMLUtil.getContainerNodes(this.relationships,
          		  "ejb-relation","ejb-name", beanName);

        for(int i = 0 ; i < nodes.size() ; i++ ){
            // List.contains keeps the first occurrence of each relation node and its order.
            // Example: a self-relation of Employee found twice appears once in the result.
            if(!result.contains(nodes.get(i)))
                result.add(nodes.get(i));
        }
        return result;
    }    
    /**
     * Lists the bean on the other end of each many-to-many relation in which roleSource takes
     * part. Example: Student and Course both with multiplicity Many, asked for Student, gives
     * ["Course"]; a many-to-many self-relation gives roleSource itself. Relations come straight
     * from getContainerNodes here, without the de-duplication of getEjbRelations.
     */
    public String[] getManyToManyRels(String roleSource) {
    Element previousRelationNode = null;
    if(this.relationships == null) return new String[0];
        List bidiRelations = XMLUtil.getContainerNodes(this.relationships,
                "ejb-relation","ejb-name", roleSource);
        // The array is sized to every matched relation, but a slot is filled only for many-to-many
        // ones; the filled slots, up to index, are returned.
        String[] relations = new String[bidiRelations.size()];
        
        int index = 0;
        Iterator iterator = bidiRelations.iterator();
        Element relation;
        Element roleSourceNode1;
        Element roleSourceNode2;

        while(iterator.hasNext()){
            relation = (Element)iterator.next();
            // A self-relation comes twice in a row, once for each role, and the repeat is skipped.
            // Relations are told apart as nodes, as ejb-relation-name is optional.
            if(relation != previousRelationNode){
                List roles = getEjbRelationshipRoles(relation);
                Iterator rolesIterator = roles.iterator();
                // Every relation is assumed to have two roles; the second role is read only when
                // the first is Many, so a one-sided Many relation is skipped.
                roleSourceNode1 = (Element)rolesIterator.next();
                if( getEjbRelationshipMultiplicity(roleSourceNode1).
                        equalsIgnoreCase(MULTIPLICITY_MANY)) {
                    String ejb_name1 = getRoleSourceEjbName( roleSourceNode1);
                    roleSourceNode2 = (Element)rolesIterator.next();
                    if(getEjbRelationshipMultiplicity(roleSourceNode2).
                                        equalsIgnoreCase(MULTIPLICITY_MANY)){
                        // The other end is the first role's bean unless that bean is roleSource,
                        // in which case the second role's bean is taken.
                        if(!ejb_name1.equals(roleSource)){
                            relations[ index++ ] = ejb_name1;
                        } else {
                            ejb_name1 = getRoleSourceEjbName(roleSourceNode2);
                            relations[ index++ ] = ejb_name1;
                        }
                    }
                }
            }
            previousRelationNode = relation;
        }
        return Arrays.copyOf(relations, index);
    }
    /**
     * Runs the full many-to-many scan and tests only whether anything was found.
     */
    public boolean hasManyToManyRels(String roleSource){
        if(getManyToManyRels(roleSource).length == 0 )
            return false;
        return true;
    }
    public String getCmrBasedOnRelationshipRole(Element relationshipNode) {
	 	return XMLUtil.getTextFor(relationshipNode,"cmr-field-name");
    }  
    public String getParentName(Element relationshipRoleNode) {
	 	return XMLUtil.getTextFor(relationshipRoleNode,"ejb-name");
    }
    /**
     * Joins the multiplicity of the role holding the CMR field, "To", and the other role's
     * multiplicity. Example: Order's cmr-field lineItems in a role with One, LineItem's role with
     * Many, gives "OneToMany". Returns "" when no role matches and null when there is no
     * relationships element.
     */
    public String getRelationMultiplicityForCmr(String cmrName, String roleSource) {
    String relation="";
    if(this.relationships == null) return null;
        List nodes = XMLUtil.getVectorOfNodesUnder(
                this.relationships,"ejb-relation");
        Iterator iterator = nodes.iterator();
        while(iterator.hasNext()){
            Element ejbRelationsNode = (Element)iterator.next();
            List roles = getEjbRelationshipRoles(ejbRelationsNode);
            Iterator rolesIterator = roles.iterator();
            Element roleSourceNode = (Element)rolesIterator.next();
            Element roleSourceNodeSecond = (Element)rolesIterator.next();
            // The first role is tested before the second and the first matching relation ends the
            // scan, so the order of relations in the document decides which one counts.
            if( getRoleSourceEjbName(roleSourceNode).equals(roleSource) &&
                XMLUtil.getTextFor(roleSourceNode, "cmr-field-name").
                		equals(cmrName)){
                String relation1 = XMLUtil.getTextFor(roleSourceNode,"multiplicity");
                String relation2 = XMLUtil.getTextFor(roleSourceNodeSecond,"multiplicity");
                relation =  relation1 + "To" + relation2;
                break;
            }else if( getRoleSourceEjbName(roleSourceNodeSecond).equals(roleSource) &&
                    XMLUtil.getTextFor(roleSourceNodeSecond, "cmr-field-name").
                    		equals(cmrName)){
                String relation1 = XMLUtil.getTextFor(roleSourceNodeSecond,"multiplicity");
                String relation2 = XMLUtil.getTextFor(roleSourceNode, "multiplicity");
                relation = relation1 + "To" + relation2;
                break;
            }
        }
        return relation;
    }
    /**
     * Collects the text of every abstract-schema-name under enterprise-beans in document order,
     * from any bean kind.
     */
    public List getListOfAbstractSchemaNames() {
        ArrayList abstractSchemaNames = new ArrayList();
        List abstractNamesNodesList = XMLUtil.getVectorOfNodesUnder(this.ejbs,
                               "abstract-schema-name");
        Iterator iterator = abstractNamesNodesList.iterator();
        Element abstractSchemaNameNode;
        while( iterator.hasNext() ){
            abstractSchemaNameNode = (Element)iterator.next();
            abstractSchemaNames.add(
                    XMLUtil.getTextFor(abstractSchemaNameNode, "abstract-schema-name"));
	 	}
        return abstractSchemaNames;
    }
    /**
     * True when some ejb-entity-ref under relationships has this remote-ejb-name; false when
     * relationships is absent.
     */
    public boolean isValidRemoteRef(String remoteEjbName){
        if( this.relationships == null ) return false;
        Object obj= XMLUtil.getFirstContainerNode(this.relationships,
                        "ejb-entity-ref", "remote-ejb-name", remoteEjbName);
        if( obj == null )
            return false;
        return true;
    }

    /**
     * Searches entity beans only and returns the ejb-name of the first one with this abstract
     * schema name.
     */
    public String getBeanNameForAbstractSchema(String abstractSchemaName){
        Element entityNode = XMLUtil.getFirstContainerNode(
                                                    this.ejbs, 
                                                    "entity",
                                                    "abstract-schema-name",
                                                    abstractSchemaName);
        return XMLUtil.getTextFor(entityNode, "ejb-name");
    }
    
    /**
     * Reverse of getBeanNameForAbstractSchema, again over entity beans only.
     */
    public String getAbstractSchemaForBeanName(String beanName) {
        Element entityNode = XMLUtil.getFirstContainerNode(
                                                    this.ejbs, 
                                                    "entity",
                                                    "ejb-name",
                                                    beanName);
        return XMLUtil.getTextFor(entityNode, "abstract-schema-name");
    }    

    /**
     * Looks for a cmp-field with this field-name inside the named entity bean; session and
     * message-driven beans are not searched.
     */
    public boolean isCmpField(String fieldName, String beanName) {
        Element cmpFieldNode = null;
        Element EntityNode = XMLUtil.getFirstContainerNode(
                                                    this.ejbs, 
                                                    "entity",
                                                    "ejb-name",
                                                    beanName);
        cmpFieldNode =  XMLUtil.getFirstContainerNode(EntityNode, 
                                             "cmp-field",
                                             "field-name",
                                             fieldName);
        return cmpFieldNode != null;
    }    

    public boolean isCmrField(String cmrFieldName,String ejbName ){
        /* It is a valid cmrField when there exists an ejbRelationshipRole
        whose roleSource ejb name is ejbName and which has a cmr-field
        whose cmrName = cmrFieldName.
        */ 
        Element ejbRelationNode      = null;
        // Roles are gathered by the ejb-name they contain; the loop stops at the first such role
        // that has a cmr-field with the given name.
        Element relationshipRoleNode = null;
        if(this.relationships == null) return false;
        List nodeList = XMLUtil.getContainerNodes(this.relationships,
                       "ejb-relationship-role","ejb-name",ejbName);
        Iterator iterator = nodeList.iterator();
        while(iterator.hasNext()){
            relationshipRoleNode = (Element)iterator.next();
            ejbRelationNode = XMLUtil.getFirstContainerNode(relationshipRoleNode,
                    "cmr-field","cmr-field-name",
                    cmrFieldName);
            if( ejbRelationNode != null ) break;
	 	}
	 	
        return ejbRelationNode != null;
    }
    
    /**
     * Finds the relation in which the bean's role carries this CMR field and returns the abstract
     * schema name of the bean at the other end, read through the one-argument overload. Example:
     * Order's lineItems with LineItem on the other side gives LineItem's abstract-schema-name.
     * Returns "" when nothing matches, null without relationships.
     */
    public String getAbstractSchemaName(String cmrFieldName, String beanName){
	    if(this.relationships == null) return null;
        List nodes = XMLUtil.getVectorOfNodesUnder(
                this.relationships,"ejb-relation");
        Iterator iterator = nodes.iterator();
        String abstractSchema = "";
        while(iterator.hasNext()){
            Element ejbRelationsNode = (Element)iterator.next();
            List roles = getEjbRelationshipRoles(ejbRelationsNode);
            Iterator rolesIterator = roles.iterator();
            Element roleSourceNode = (Element)rolesIterator.next();
            Element roleSourceNodeSecond = (Element)rolesIterator.next();
            if( getRoleSourceEjbName(roleSourceNode).equals(beanName) &&
                XMLUtil.getTextFor(roleSourceNode, "cmr-field-name").
                		equals(cmrFieldName)){
                abstractSchema = getAbstractSchemaName(
                        XMLUtil.getTextFor(roleSourceNodeSecond,"ejb-name"));
                break;
            }else if( getRoleSourceEjbName(roleSourceNodeSecond).equals(beanName) &&
                    XMLUtil.getTextFor(roleSourceNodeSecond, "cmr-field-name").
                    		equals(cmrFieldName)){
                abstractSchema = getAbstractSchemaName(
                        XMLUtil.getTextFor(roleSourceNode,"ejb-name"));
                break;
            }
        }
        return abstractSchema;
    }
    
    /**
     * Copies the names from getAllCMRs into an array of the same order.
     */
    public String[] getAllCMRNames(String beanName){
        List cmrs      = null;
        cmrs = getAllCMRs(beanName);
        String[] result = new String[cmrs.size()];
        for(int i = 0 ; i < cmrs.size() ; i++){
            result[i] = (String)cmrs.get(i);
        }
        return result;
    }
    
    /**
     * For each relation of the bean, every role whose role source names the bean and that has a
     * cmr-field adds its first cmr-field-name. A self-relation can add two names, one per role;
     * roles without a cmr-field add nothing.
     */
    public List getAllCMRs(String ejbName) {
        List cmrs = null;

        Element ejbRelationshipRole;
        List cmrField;
        Element relationShipRole;
        List relationShipRoles;
        List ejbRelations;
        Element ejbRelation = null;
        List roleSource;
        List ejbNode;

        cmrs = new ArrayList();

        ejbRelationshipRole = null;
        cmrField = null;
        relationShipRole = null;
        relationShipRoles = null;
        ejbRelations = null;
        ejbRelation = null;

        ejbRelations = getEjbRelations(ejbName);
        for (Iterator iter = ejbRelations.iterator(); iter.hasNext();) {
            ejbRelation = (Element) iter.next();
            ejbRelationshipRole = null;
            relationShipRoles = getEjbRelationshipRoles(ejbRelation);
            for (Iterator iter1 = relationShipRoles.iterator();
                    iter1.hasNext();
                ) {
                relationShipRole = (Element) iter1.next();
                roleSource = getEjbRelationshipRoleSource(relationShipRole);
                // The first relationship-role-source of the role decides whether the role belongs
                // to ejbName.
                if (ejbName.equals(getRoleSourceEjbName((Element) roleSource.get(0)))) {
                    cmrField = getCMRField(relationShipRole);
                    if (!cmrField.isEmpty()) {
                        cmrs.add(getCMRFieldName((Element) cmrField.get(0)));
                    }
                }
            }
        }
        return cmrs;
    }
    
    /**
     * Returns the bean's CMR field names whose opposite role carries cascade-delete, that is the
     * fields whose targets are deleted along with this bean. Example: Order's role with cmr-field
     * lineItems, and LineItem's role with cascade-delete, adds "lineItems".
     */
    public Set getCascadeDeleteSet(String beanName){
    Set cascadeDeleteSet = new HashSet();
        List cmrs = null;
        cmrs = getEjbRelations(beanName);
        
        Iterator iterator_ejbRelations = cmrs.iterator();
        Element ejbRelation = null;
        List relationshipRoles = null;
        Element relationshipRoleA = null;
        Element relationshipRoleB = null;
        while(iterator_ejbRelations.hasNext()){
            ejbRelation = (Element)iterator_ejbRelations.next();
            
            relationshipRoles = getEjbRelationshipRoles(ejbRelation);
            relationshipRoleA = (Element)relationshipRoles.get(0);
            // Role A becomes the bean's own role: role 0 when its ejb-name is the bean, otherwise
            // role 1; role B is the other one.
            if( XMLUtil.getTextFor( relationshipRoleA, "ejb-name").equals(beanName) ){
                relationshipRoleB = (Element)relationshipRoles.get(1);
            }
            else {
                relationshipRoleB = relationshipRoleA;
                relationshipRoleA = (Element)relationshipRoles.get(1);
            }
	 		if( !XMLUtil.getVectorOfNodesUnder(relationshipRoleB, "cascade-delete").isEmpty() ){
			    cascadeDeleteSet.add( XMLUtil.getTextFor(relationshipRoleA, "cmr-field-name") );
	 		}
	 	}
	 	
        return cascadeDeleteSet;
    }
    
    /**
     * Returns the CMR field name on the other end of the relation that carries the bean's field.
     * Example: Order.lineItems paired with LineItem.order gives "order". Returns "" when the other
     * role has no cmr-field, or when no relation carries the field.
     */
    public String getTargetCMRName(String cmrName,String bean){
	 	List cmr = null;
	 	List relationshipRole = null;
	 	String relationshipcmrName = new String();
    	String ejbLinkName = null;
    	Element ejbRelation = null;
    	Element relatedRole = null;	
    	List ejbRelations = getEjbRelations(bean);
    	for(Iterator iter = ejbRelations.iterator();iter.hasNext(); ) {
	  		relationshipRole = getEjbRelationshipRoles((Element)iter.next());
	  		//now get the source
	  		if( foundCMROccurance( (Element)relationshipRole.get(0), bean, cmrName ) ) {
	  		    relatedRole =  (Element)relationshipRole.get(1);
	  		}
	  		else if( foundCMROccurance( (Element)relationshipRole.get(1), bean, cmrName ) ) {
	  		    relatedRole =  (Element)relationshipRole.get(0);
	  		}
	  		// relatedRole is set only when one of the two roles matches; once set, the loop ends
	  		// on this relation by return or break.
	  		if( relatedRole == null ) continue;
			cmr = getCMRField(relatedRole);
			if( cmr.size() == 0 ) return "";
			relationshipcmrName = getCMRFieldName((Element)cmr.get(0));
			break;
	 	}
        return relationshipcmrName;
    }    

    /**
     * True when the role's first role source names the bean and the role's first cmr-field has
     * exactly this name.
     */
    private boolean foundCMROccurance( Element relationshipRoleNode,String bean, 
                                        String cmrFieldName ){
        List obj;
        List relationshipRoleSource;
        obj = null;
        relationshipRoleSource = getEjbRelationshipRoleSource(
                                        relationshipRoleNode);
        if(bean.equals(getRoleSourceEjbName(
                (Element)relationshipRoleSource.get(0)))){
		   List cmr = getCMRField(relationshipRoleNode);
		   if( !cmr.isEmpty() && cmrFieldName.equals(
		   		getCMRFieldName( (Element)cmr.get(0) ) )){
		       return true;
		   }
        }
	 	return false;
    }
    
    /**
     * Looser form that tests only that the role's first role source names the bean, whatever its
     * CMR field.
     */
    private boolean foundCMROccurance( Element relationshipRoleNode,String bean ){
        List obj;
        List relationshipRoleSource;
        obj = null;
        relationshipRoleSource = getEjbRelationshipRoleSource(
                                        relationshipRoleNode);
        if(bean.equals(getRoleSourceEjbName(
                (Element)relationshipRoleSource.get(0)))){
		   return true;
        }
	 	return false;
    }
    
    /**
     * Finds the bean's role carrying this CMR field and returns its trimmed cmr-field-type, for
     * example java.util.Collection. Returns null when no role matches.
     */
    public String getCMRType(String cmrFieldName,String beanName){
	 	List cmrField = null;
	 	List relationshipRoleSource = null;
	 	String relationshipcmrFieldType = null;
	 	List relationshipRole = null;
    	Element relatedRole = null;	
    	List ejbRelations = getEjbRelations(beanName);
    	for(Iterator iter = ejbRelations.iterator();iter.hasNext(); ) {//for each ejb-relation element
    		relationshipRole = getEjbRelationshipRoles((Element)iter.next());
	  		for(Iterator roleIter = relationshipRole.iterator();roleIter.hasNext();) {//for each ejb-relationship-role
	  			relatedRole = (Element)roleIter.next();
				relationshipRoleSource = getEjbRelationshipRoleSource(relatedRole);
				if( beanName.equals( getRoleSourceEjbName(
		    						(Element)relationshipRoleSource.get(0)))) {
					cmrField = getCMRField(relatedRole);
					if(!cmrField.isEmpty() &&                     
							cmrFieldName.equals(
							getCMRFieldName( (Element)cmrField.get(0) ) ) ) {
						relationshipcmrFieldType = 
							XMLUtil.getTextFor((Element)cmrField.get(0),"cmr-field-type").trim();
						// Without an explicit type the field holds a single target, so its type is
						// the local interface of the bean at the other end, found through
						// getTargetBeanName.
						if(relationshipcmrFieldType.equals("")){
							//no explicit type: use the local interface of the target bean
							return getLocalObjectClassName(getTargetBeanName(cmrFieldName,beanName));
						} else {
							return relationshipcmrFieldType;
						}
					}
				}
			}
	 	}
        return relationshipcmrFieldType;        
    }
    
    /**
     * Returns the ejb-class of the bean at the other end of the relation carrying the bean's CMR
     * field, or null when none matches or that role source has no ejb-name.
     */
    public String getCMRClassName(String cmrFieldName,String beanName){

    	Element relatedRole = null;	
    	List ejbRelations = getEjbRelations(beanName);
    	List relationshipRole = null;
    	for(Iterator iter = ejbRelations.iterator();iter.hasNext(); ) {//for each ejb-relation element
    		relationshipRole = getEjbRelationshipRoles((Element)iter.next());
    		if( foundCMROccurance( (Element)relationshipRole.get(0), beanName, cmrFieldName ) ) {
	  		    relatedRole =  (Element)relationshipRole.get(1);
	  		}
	  		else if( foundCMROccurance( (Element)relationshipRole.get(1), beanName, cmrFieldName ) ) {
	  		    relatedRole =  (Element)relationshipRole.get(0);
	  		}
	  		if( relatedRole == null ) continue;
    		return resolveClassName(relatedRole);
		}
        return null;
    }     
    
    /**
     * Same search as getCMRClassName, returning the other end's ejb-name instead of its class.
     */
    public String getTargetBeanName(String cmrFieldName,String bean){

    	Element relatedRole = null;	
    	List ejbRelations = getEjbRelations(bean);
    	List relationshipRole = null;    	
    	for(Iterator iter = ejbRelations.iterator();iter.hasNext(); ) {//for each ejb-relation element
    		relationshipRole = getEjbRelationshipRoles((Element)iter.next());
    		if( foundCMROccurance( (Element)relationshipRole.get(0), bean, cmrFieldName ) ) {
	  		    relatedRole =  (Element)relationshipRole.get(1);
	  		}
	  		else if( foundCMROccurance( (Element)relationshipRole.get(1), bean, cmrFieldName ) ) {
	  		    relatedRole =  (Element)relationshipRole.get(0);
	  		}
	  		if( relatedRole == null ) continue;
    		return getBeanName(relatedRole);	  		
	 	}
        return null;
    }        
    
    /**
     * Reverse lookup from ejb-class to ejb-name, over session and entity beans only.
     */
    public String getBeanName(String beanClass){
    	Element ejbNode = getEjbNodeForClass(beanClass);
    	return XMLUtil.getTextFor(ejbNode, "ejb-name");
    }
    
    /**
     * Maps each of the bean's CMR field names to the ejb-name of the bean on the other end.
     * Example: Order in role 0 with cmr-field lineItems and LineItem in role 1 gives {"lineItems":
     * "LineItem"}. In a self-relation both roles' fields map to the bean itself.
     */
    public Map getCMRVsEntity(String beanName){
	 	List cmrField = null;
	 	int cmrFieldCount = -1;
	 	List relationshipRole = null;
    	Element relatedRole = null;	
    	List ejbRelations = getEjbRelations(beanName);
    	Iterator relationIter = null;
    	Map relatedData = new HashMap();
    	Vector resolvedRoleNames = new Vector();
    	for(Iterator iter = ejbRelations.iterator();iter.hasNext(); ) {//for each ejb-relation element
    		// cmrFieldCount marks which role is the bean's own: -1 none yet, 0 for role 0, 1 for
    		// role 1; relatedRole holds the opposite role.
    		cmrFieldCount = -1;
    		relationshipRole = getEjbRelationshipRoles((Element)iter.next());
    		if( foundCMROccurance( (Element)relationshipRole.get(0), beanName ) ) {
    		    relatedRole =  (Element)relationshipRole.get(1);
    		    cmrFieldCount = 0;
    		}
    		// Role 0 matched, and when role 1 also belongs to the bean it is a self-relation, so
    		// role 0's field is entered here before the role 1 branch below moves on to role 1's
    		// field.
    		if(cmrFieldCount == 0) {
    			if( foundCMROccurance( (Element)relationshipRole.get(1), beanName ) ) {
    				resolvedRoleNames = identifyRoleSource(relatedRole);	  		    	
		  			if(!resolvedRoleNames.isEmpty() && 
		  					((String)resolvedRoleNames.get(0)).equals("bean")){
			  			cmrField = getCMRField((Element)relationshipRole.get(cmrFieldCount));
			  			if(!cmrField.isEmpty()) {
			  				relatedData.put(getCMRFieldName((Element)cmrField.get(0)), 
			  										(String)resolvedRoleNames.get(1));
			  			}
		  			}
    			}
    		}
    		// When role 1 belongs to the bean, role 0 becomes the opposite role and role 1's field
    		// is the one entered; otherwise the role 0 pairing set above stands.
    		if( foundCMROccurance( (Element)relationshipRole.get(1), beanName ) ) {
    		    relatedRole =  (Element)relationshipRole.get(0);
    		    cmrFieldCount = 1;
    		}
	  		if( relatedRole == null ) continue;
	  		resolvedRoleNames = identifyRoleSource(relatedRole);	  		    	
  			if(!resolvedRoleNames.isEmpty() && 
  					((String)resolvedRoleNames.get(0)).equals("bean")){
            	cmrField = getCMRField((Element)relationshipRole.get(cmrFieldCount));
    			if(!cmrField.isEmpty()) {
    				relatedData.put(getCMRFieldName((Element)cmrField.get(0)), 
    				(String)resolvedRoleNames.get(1));
    			}
  			}
	 		// relatedRole is cleared so that the next relation does not reuse this one's opposite
	 		// role.
	 		relatedRole = null;
	 	}
        return relatedData;
    } 
    
    /**
     * Returns ["bean", ejbName] when the role's first role source has an immediate ejb-name child,
     * and null otherwise.
     */
    private Vector identifyRoleSource(Element relationshipRole){
		List roleSource = null;
		Vector vec = new Vector();
		
		roleSource = getEjbRelationshipRoleSource(relationshipRole);
		if(XMLUtil.hasImmediateElementChildFor((Element)roleSource.get(0),"ejb-name")) {
			vec.addElement("bean");
			vec.addElement(getRoleSourceEjbName((Element)roleSource.get(0)));			
			return vec;
		} else {			
			return null;
		}
    }
    
    /**
     * Finds unidirectional relations that point at targetBean from another bean: targetBean's role
     * has no cmr-field while the other role has one. Each hit is "OtherBean:_-_:cmrName", e.g.
     * "Order:_-_:customer". Relations are searched under root rather than through the
     * relationships field, and self-relations are skipped.
     */
    public List getUniRelationshipForTarget(String targetBean){
        List relations = null;
        relations = new ArrayList();
        List ejbRelations = XMLUtil.getVectorOfNodesUnder(this.root,"ejb-relation");
        if( ejbRelations == null ) return relations;
        List relationshipRoles;
        Element ejbRole0;
        Element ejbRole1;
        Element roleSource0;
        Element roleSource1;
        String ejbName1 = null ;
        String ejbName2 = null ;
         
        for(Iterator ejbRelationIterator = ejbRelations.iterator();ejbRelationIterator.hasNext();) {
		    Element ejbRelationNode = (Element)ejbRelationIterator.next();
		    relationshipRoles = 
                XMLUtil.getVectorOfNodesUnder(ejbRelationNode,"ejb-relationship-role");
		    
		    // Each relation must have two roles; role 0 and role 1 are checked in both directions,
		    // so targetBean may be on either side.
		    ejbRole0 = (Element)relationshipRoles.get(0);
		    ejbRole1 = (Element)relationshipRoles.get(1);
		    
		    roleSource0 = XMLUtil.getFirstNodeUnder(ejbRole0,"relationship-role-source");
		    roleSource1 = XMLUtil.getFirstNodeUnder(ejbRole1,"relationship-role-source");
		    ejbName1 = XMLUtil.getTextFor(roleSource0,"ejb-name");
		    ejbName2 = XMLUtil.getTextFor(roleSource1,"ejb-name");
		    try {
			    if(!ejbName2.equals(ejbName1)) {
				    if(ejbName1.equals(targetBean) &&  
				       XMLUtil.getFirstNodeUnder(ejbRole0,"cmr-field") == null &&
				       XMLUtil.getFirstNodeUnder(ejbRole1,"cmr-field") != null) {
	                        
				        String loc = ejbName2 + ":_-_:" + XMLUtil.getTextFor(ejbRole1,"cmr-field-name");
					    relations.add(loc);
				    }
				    
				    if(ejbName2.equals(targetBean) &&  
					    XMLUtil.getFirstNodeUnder(ejbRole1,"cmr-field") == null &&
	                       XMLUtil.getFirstNodeUnder(ejbRole0,"cmr-field") != null) {
				        
				        String loc = ejbName1 + ":_-_:" + XMLUtil.getTextFor(ejbRole0,"cmr-field-name");
					    relations.add(loc);
				    }
	            }
            }catch(IllegalArgumentException e) {
				continue;            
            }
        }
        return relations;
    }
    	
    /**
     * Returns the ejb-class of the bean named by the role's first role source, or null when that
     * source has no immediate ejb-name.
     */
    private String resolveClassName(Element relatedRole){
		List roleSource = null;
		Vector vec = new Vector();
		roleSource = getEjbRelationshipRoleSource(relatedRole);
		if(XMLUtil.hasImmediateElementChildFor((Element)roleSource.get(0),"ejb-name")) { //bean type
			return getBeanClassName(getRoleSourceEjbName((Element)roleSource.get(0)));			
		}
        return null;        
    }
    
    /**
     * Same test as resolveClassName but returns the ejb-name itself.
     */
    private String getBeanName(Element relatedRole){
		List roleSource = null;
		Vector vec = new Vector();
		roleSource = getEjbRelationshipRoleSource(relatedRole);
		if(XMLUtil.hasImmediateElementChildFor((Element)roleSource.get(0),"ejb-name")) { //bean type
			return getRoleSourceEjbName((Element)roleSource.get(0));
		}
        return null;        
    }    
    
/**
 * Snapshot of one ejb-relationship-role: multiplicity, CMR field name and type, and the role
 * source's ejb-name, read once with XMLUtil.getTextFor when it is constructed. The three
 * relationship checks below use it to compare the two ends of a relation.
 */
private class EjbRelationshipRole{
	private String multiplicity;
	private String cmrFieldName;
	private String cmrFieldType;
	private String objectName;

	EjbRelationshipRole( Element relationshipNode ){
	    multiplicity = XMLUtil.getTextFor(relationshipNode, "multiplicity");
	    cmrFieldName = XMLUtil.getTextFor(relationshipNode, "cmr-field-name");
	    cmrFieldType = XMLUtil.getTextFor(relationshipNode, "cmr-field-type");
	    Element roleSourceNode = 
	        XMLUtil.getFirstNodeUnder(relationshipNode,
	                "relationship-role-source");
	    objectName = XMLUtil.getTextFor(roleSourceNode, "ejb-name");
	}
	
	String getMultiplicity(){
	    return multiplicity;
	}
	
	String getCmrFieldName(){
	    return cmrFieldName;
	}

	String getCmrFieldType(){
	    return cmrFieldType;
	}

	String getObjectName(){
        return objectName;
	}
	
}


    /**
     * Returns true when the role opposite the bean's CMR field has an empty cmr-field-name,
     * meaning the relation is navigable only from the bean. Example: Order.customer where
     * Customer's role has no cmr-field gives true.
     */
    public boolean isUnidirectional(String beanName, String cmrFieldName) {
      Object adhocQueriesElementsArray;
	  Element ejbRelationshipRole = null;
	  Element ejbRelationshipRole0;
	  Element ejbRelationshipRole1;
	  List vectorOfRelationshipRoles;
	  Node relationElement = null;
	  EjbRelationshipRole status;

       if( this.relationships == null ) return false;
       // Get the node element.
       vectorOfRelationshipRoles = XMLUtil.getContainerNodes(
                                                         this.relationships,
                                                         "ejb-relationship-role",
                                                         "ejb-name", beanName);    
       // The relation is found through the first role that names the bean and carries the field;
       // its parent is the ejb-relation whose two roles are then wrapped.
       for (int i = 0; i < vectorOfRelationshipRoles.size(); i++) {
           ejbRelationshipRole = (Element)vectorOfRelationshipRoles.get(i);
           if (XMLUtil.getTextFor(ejbRelationshipRole, "cmr-field-name").equals(cmrFieldName)) {
               relationElement = ejbRelationshipRole.getParentNode();
               break;
           }
       }
       // If both thr relationship roles have cmr-field elements, its a bi/self
       // and not uni.
       Enumeration relationShipRoleElements = XMLUtil.getNodesUnder(relationElement,
                                                                    "ejb-relationship-role");

       ejbRelationshipRole0 = (Element)relationShipRoleElements.nextElement();
       ejbRelationshipRole1 = (Element)relationShipRoleElements.nextElement();

       Object[] ejbRelationshipRoles = new Object[2];
       ejbRelationshipRoles[0] = new EjbRelationshipRole( ejbRelationshipRole0 );
       ejbRelationshipRoles[1] = new EjbRelationshipRole( ejbRelationshipRole1 );
       status = null;

       // If role 1 is the bean's own role (its ejb-name and the cmr name match), the pair is
       // swapped so that index 1 always holds the opposite role.
       if (((EjbRelationshipRole)ejbRelationshipRoles[1]).getObjectName().equals(
               beanName) &&
              cmrFieldName.equals(
               XMLUtil.getTextFor(ejbRelationshipRole1, "cmr-field-name")) ) {
           status = (EjbRelationshipRole)ejbRelationshipRoles[0];
           ejbRelationshipRoles[0] = ejbRelationshipRoles[1];
           ejbRelationshipRoles[1] = status;
       }
       // After the swap, index 1 holds the opposite role, and an empty CMR field name there means
       // no navigation back.
       return ((EjbRelationshipRole)ejbRelationshipRoles[1]).getCmrFieldName().equals("");
    }
    
    /**
     * A CMR field holds one object unless the opposite role's multiplicity is Many (trimmed, any
     * case). Example: Order.lineItems with LineItem's role Many returns false; LineItem.order with
     * Order's role One returns true.
     */
    public boolean isSingleValuedCmr(String beanName, String cmrFieldName) {
       Object adhocQueriesElementsArray;
	   Element ejbRelationshipRole = null;
	   Element ejbRelationshipRole0;
	   Element ejbRelationshipRole1;
	   List vectorOfRelationshipRoles;
	   Node relationElement = null;
	   EjbRelationshipRole status;

       if( this.relationships == null ) return false;
       // Get the node element.                         
       vectorOfRelationshipRoles = XMLUtil.getContainerNodes(
                                                         this.relationships,
                                                         "ejb-relationship-role",
                                                         "ejb-name", beanName);    
       for (int i = 0; i < vectorOfRelationshipRoles.size(); i++) {
           ejbRelationshipRole = (Element)vectorOfRelationshipRoles.get(i);
           if (XMLUtil.getTextFor(ejbRelationshipRole, "cmr-field-name").equals(cmrFieldName)) {
               relationElement = ejbRelationshipRole.getParentNode();
               break;
           }
       }
       // If both thr relationship roles have cmr-field elements, its a bi/self
       // and not uni.
       Enumeration relationShipRoleElements = XMLUtil.getNodesUnder(relationElement,
                                                                    "ejb-relationship-role");

       ejbRelationshipRole0 = (Element)relationShipRoleElements.nextElement();
       ejbRelationshipRole1 = (Element)relationShipRoleElements.nextElement();

       Object[] ejbRelationshipRoles = new Object[2];
       ejbRelationshipRoles[0] = new EjbRelationshipRole( ejbRelationshipRole0 );
       ejbRelationshipRoles[1] = new EjbRelationshipRole( ejbRelationshipRole1 );
       status = null;

       if (((EjbRelationshipRole)ejbRelationshipRoles[1]).getObjectName().equals(
               beanName) &&
              cmrFieldName.equals(
               XMLUtil.getTextFor(ejbRelationshipRole1, "cmr-field-name")) ) {
           status = (EjbRelationshipRole)ejbRelationshipRoles[0];
           ejbRelationshipRoles[0] = ejbRelationshipRoles[1];
           ejbRelationshipRoles[1] = status;
       }
       return !((EjbRelationshipRole)ejbRelationshipRoles[1]).
           getMultiplicity().trim().equalsIgnoreCase("Many");
    }
    
    /**
     * Encodes the relation as bits: 0x01 when the opposite role has a CMR field (bidirectional),
     * 0x04 when the bean's own role is Many, 0x02 when the opposite role is Many. Example:
     * Order.lineItems, Order One, LineItem Many with cmr-field order gives 0x01 | 0x02 = 0x03;
     * bidirectional many-to-many gives 0x07; unidirectional one-to-one gives 0x00.
     */
    public byte getMultiplicityAndDirection(String cmrFieldName, String beanName){
       Object adhocQueriesElementsArray;
	   Element ejbRelationshipRole = null;
	   Element ejbRelationshipRole0;
	   Element ejbRelationshipRole1;
	   List vectorOfRelationshipRoles;
	   Node relationElement = null;
	   EjbRelationshipRole status;

       // Get the node element.
       vectorOfRelationshipRoles = XMLUtil.getContainerNodes(
                                                         this.relationships,
                                                         "ejb-relationship-role",
                                                         "ejb-name", beanName);    
       for (int i = 0; i < vectorOfRelationshipRoles.size(); i++) {
           ejbRelationshipRole = (Element)vectorOfRelationshipRoles.get(i);
           if (XMLUtil.getTextFor(ejbRelationshipRole, "cmr-field-name").equals(cmrFieldName)) {
               relationElement = ejbRelationshipRole.getParentNode();
               break;
           }
       }
       Enumeration relationShipRoleElements = XMLUtil.getNodesUnder(relationElement,
                                                                    "ejb-relationship-role");

       ejbRelationshipRole0 = (Element)relationShipRoleElements.nextElement();
       ejbRelationshipRole1 = (Element)relationShipRoleElements.nextElement();

       Object[] ejbRelationshipRoles = new Object[2];
       ejbRelationshipRoles[0] = new EjbRelationshipRole( ejbRelationshipRole0 );
       ejbRelationshipRoles[1] = new EjbRelationshipRole( ejbRelationshipRole1);
       status = null;

       // Same swap as in isUnidirectional, so index 0 is the bean's role and index 1 the opposite
       // one before the bits are set.
       if (((EjbRelationshipRole)ejbRelationshipRoles[1]).getObjectName().equals(
               beanName) &&
              cmrFieldName.equals(
               XMLUtil.getTextFor(ejbRelationshipRole1, "cmr-field-name")) ) {
           status = (EjbRelationshipRole)ejbRelationshipRoles[0];
           ejbRelationshipRoles[0] = ejbRelationshipRoles[1];
           ejbRelationshipRoles[1] = status;
       }
       
       byte k = 0x00;
       String biDirectional;
       
       biDirectional = "uni";
	   if (!((EjbRelationshipRole)ejbRelationshipRoles[1]).getCmrFieldName().
	           equals("")) {
           k = (byte)(k | (byte)0x01);
           biDirectional = "bi";
       }

       if (((EjbRelationshipRole)ejbRelationshipRoles[0]).getMultiplicity().
           trim().equalsIgnoreCase("Many")) {
           k = (byte) (k | (byte)0x04);
           
       } 
       if (((EjbRelationshipRole)ejbRelationshipRoles[1]).getMultiplicity().
           trim().equalsIgnoreCase("Many")) {
           k = (byte)(k | (byte)0x02);
       }

       return k;
    }

    /**
     * True when some abstract-schema-name element under enterprise-beans has this text, whatever
     * kind of bean holds it.
     */
    public boolean isAbstractSchemaName( String abstractSchemaName ){
		Element query;

//AbstractSchemaName Check in the dd
        query = XMLUtil.getFirstContainerNode(this.ejbs,
                                                      "abstract-schema-name", 
                                                      "abstract-schema-name",
                                                      abstractSchemaName);
		if (query == null ) return false;
		return true;
    }

    private String getMultiplicityAndDirection(Element ejbRelationNode)
    {
       List tempVector;
       String status = new String();
       String multiplicity = new String();
       String  biDirectional  = new String();
       List vectorOfRelationshipRoles;
       Element ejbRelationshipRole0;
       Element ejbRelationshipRole1;
       List temp0;
       List temp1;

       vectorOfRelationshipRoles = getEjbRelationshipRoles(ejbRelationNode);
       temp0 = getCMRField(
                       (Element)vectorOfRelationshipRoles.get(0));
       temp1 = getCMRField(
                       (Element)vectorOfRelationshipRoles.get(1));
       if( !temp0.isEmpty() && !temp1.isEmpty() ) biDirectional = "B";
       else biDirectional = "U";
       if(getEjbRelationshipMultiplicity(
                  (Element)vectorOfRelationshipRoles.get(0)).trim().
                  toLowerCase().equals("one")){
           multiplicity += "O";
       } else {
           multiplicity += "M";
       }
       
       if(getEjbRelationshipMultiplicity(
                  (Element)vectorOfRelationshipRoles.get(1)).trim().
                  toLowerCase().equals("one")){
           multiplicity += "O";
       } else {
           multiplicity += "M";
       }
       status = multiplicity + biDirectional;
       return status;
    }
    
    /**
     * The descriptor's ejb-jar element, as set by the constructor.
     */
    public Element getRoot(){
	    return root;
    }

    /**
     * Returns the first relation of ownerEjbName that has a role carrying cmrName, or null when
     * none has.
     */
    public Element getEjbRelation( String ownerEjbName, String cmrName ){
        Element ejbRelationNode =  null;
        List ejbRelations = getEjbRelations(ownerEjbName);
        for(Iterator iter = ejbRelations.iterator(); iter.hasNext(); ) {
            ejbRelationNode = (Element)iter.next();
            // The cmr-field-name may sit in either role of the relation, not only in the role of
            // ownerEjbName.
            if(XMLUtil.getFirstContainerNode(ejbRelationNode, 
                           "ejb-relationship-role", "cmr-field-name", cmrName)
               != null) {
                return ejbRelationNode;
            }
        }
        return null;
    }
    /**
     * ejb-class of the bean found by name through getEjbNode, searching session, entity and
     * message-driven beans.
     */
    public String getClassName(String beanName) {
	 	return XMLUtil.getTextFor(getEjbNode(beanName), "ejb-class");
    }

    /**
     * Collects the excluded methods of the bean as strings from getStringForMethod. A method
     * element with method-intf is kept only when that text equals the method argument, while one
     * without method-intf applies to every interface and is always kept. An empty set when there
     * is no exclude-list.
     */
    public Set getExcludeMethods(String beanName,String method){
        Element node = XMLUtil.getFirstNodeUnder(this.assemblyDescriptor,"exclude-list");
        Set methods = new HashSet();
        if(node == null) return methods;
        List nodes = XMLUtil.getContainerNodes(node,"method","ejb-name",beanName);
        Iterator iter = nodes.iterator();
        Element methodNode;
        while(iter.hasNext()){
	 		methodNode = (Element)iter.next();
	 		if(XMLUtil.hasImmediateElementChildFor(methodNode,"method-intf")){
		 		if(XMLUtil.getTextFor(methodNode,"method-intf").equals(method)){
			 		methods.add(getStringForMethod(methodNode));
		        }
            }else{
                methods.add(getStringForMethod(methodNode));
            }
        }
	 	return methods;
    }
    
    /**
     * As the two-argument form, but a method-name of "*" is expanded to every public method of
     * beanClass and ends the scan. Entries collected before the star stay in the set.
     */
    public Set getExcludeMethods(String beanName,String method, Class beanClass){
        Element node = XMLUtil.getFirstNodeUnder(this.assemblyDescriptor,"exclude-list");
        Set methods = new HashSet();
        if(node == null) return methods;
        List nodes = XMLUtil.getContainerNodes(node,"method","ejb-name",beanName);
        Iterator iter = nodes.iterator();
        Element methodNode;
        boolean done = false;
        while(iter.hasNext() && ! done){
	 		methodNode = (Element)iter.next();
	 		if(XMLUtil.hasImmediateElementChildFor(methodNode,"method-intf")){
		 		if(XMLUtil.getTextFor(methodNode,"method-intf").equals(method)){
		 			done = getExcludeListfromMethodElement(methods, methodNode, beanClass);
		        }
            }else{
                done = getExcludeListfromMethodElement(methods, methodNode, beanClass);
            }
        }
	 	return methods;
    }
    
	/**
	 * Returns true only for a "*" entry, which tells the caller that the set now covers every
	 * method and the scan can stop.
	 */
	private boolean getExcludeListfromMethodElement(Set methods,
													Element methodNode,
													Class beanClass) {
		boolean done;
		done = false;
		if (checkIfMethodObjectHasStar(methodNode)) {
		    addAllMethods(methods, beanClass);
		    done = true;
		} else {
		    methods.add(getStringForMethod(methodNode));
		}
		return done;
	}
	
	/**
	 * Each public method, inherited ones included, is entered as "name:" without parameters, so
	 * overloads collapse into one set entry.
	 */
	private void addAllMethods(Set methods, Class beanClass) {
		Method[] m;
		m = beanClass.getMethods();
		Method me;
		for (int i =0; i < m.length; i++) {
			me = m[i];
			methods.add(me.getName()+":");
		}
	}
	
	/**
	 * True only when the immediate method-name text is exactly "*".
	 */
	private boolean checkIfMethodObjectHasStar(Element methodNode) {
		if(XMLUtil.hasImmediateElementChildFor(methodNode,"method-name")){
		    if( XMLUtil.getTextFor(methodNode, "method-name").equals("*") )
		        return true;
		}
		return false;
	}

	/**
	 * Builds "name:" followed by each method-param and a semicolon. Example: method-name
	 * findByRange with params int and int gives "findByRange:int;int;"; with no method-param it
	 * gives "findByRange:".
	 */
	protected String getStringForMethod(Element methodNode){
        StringBuffer methodName = new StringBuffer(XMLUtil.getTextFor(methodNode,"method-name"));
        methodName.append(':');
        
        if(!XMLUtil.hasNodesUnder(methodNode,"method-param")){
            return methodName.toString();
        }
        // Parameters are read from the first method-params element in order, so their order in the
        // descriptor is kept in the string.
        List params = XMLUtil.getVectorOfTextFor(XMLUtil.getFirstNodeUnder(methodNode,"method-params"),"method-param","method-param");
        for(int index = 0 ; index <params.size() ; index++){
            methodName.append(params.get(index).toString());
            methodName.append(';');
        }
        return methodName.toString();
    }
    
    /**
     * Finds the bean's query whose trimmed method-name equals methodName and whose method-param
     * texts match paramTypes. It returns a one-entry map from result-type-mapping (trimmed,
     * "Local" when empty) to the EJB-QL text. Example: findByName(java.lang.String) with
     * result-type-mapping Remote gives {"Remote": its ejb-ql}. Null when no query matches.
     */
    public Map getEQL(String beanName,String methodName, Collection paramTypes){
        Element adhocQueriesElement = null;
        Element queryTypeElement;
        List adhocQueriesElements = getBeanQueries(beanName);
        if( adhocQueriesElements == null ) return null;
        Iterator iterator = adhocQueriesElements.iterator();
        while(iterator.hasNext()){
            adhocQueriesElement = (Element)iterator.next();
            String query = XMLUtil.getTextFor(adhocQueriesElement, "method-name").trim();
            // Queries with other method names are skipped before their parameters are read, and
            // the first matching overload wins.
            if(! query.equals(methodName) )  continue;
            Element methodParamsNode = XMLUtil.getFirstNodeUnder(adhocQueriesElement,"method-params" );
            List methodParams = XMLUtil.getVectorOfNodesUnder(methodParamsNode, "method-param");
            
            List paramTypesList = new ArrayList();
            Iterator it = methodParams.iterator();
            while(it.hasNext()) {
            	paramTypesList.add(XMLUtil.getTextFor((Element)it.next(), "method-param"));	
            }
            
            if (verifyParameters(paramTypes,paramTypesList)) {
                Map result = new HashMap(1);
                String eql = getEjbQL(adhocQueriesElement);
                String type = XMLUtil.getTextFor(adhocQueriesElement, "result-type-mapping").trim();
                if( type.equals("")) {
                    type = "Local";
                }
                result.put(type, eql );
                return result;
            }            
        }
        return null;
    }

    /**
     * Sizes must agree first; a List argument is compared with List.equals, element by element in
     * order, and any other collection in its iterator order with a null-safe equals. Example:
     * ["int"] against ["int", "int"] fails at the size check.
     */
    private boolean verifyParameters(Collection params, List methodParams) {
    	if(params.size() != methodParams.size()) {
            return false;
        }
    	Object param = null;
    	Object methodParam = null;
    	if(params instanceof List) {
    		return ((List)params).equals(methodParams);
    	}
    	Iterator paramsIterator = params.iterator();
    	Iterator methodParamsIterator = methodParams.iterator();
    	while ( paramsIterator.hasNext() && methodParamsIterator.hasNext() ) {
    		param = paramsIterator.next();    		
    		methodParam = methodParamsIterator.next();
    		if( param == null ? methodParam != null : !param.equals(methodParam)) {
    		    return false;
    		}
    	}    	    	
	return true;
	}

	/**
	 * Returns the trans-attribute of the first container-transaction for the bean that lists a
	 * method named onMessage; a method-name of "*" does not match, and null is returned when
	 * nothing matches.
	 */
	public String getMDBMethodTransaction(String beanName ){
        List trans =
            XMLUtil.getContainerNodes(this.assemblyDescriptor,
                    "container-transaction","ejb-name",
                    beanName);
        Iterator iterator = trans.iterator();
        while(iterator.hasNext()){
            Element elem = (Element)iterator.next();
            String attr = XMLUtil.getTextFor(elem, "trans-attribute");
            List methods = XMLUtil.getContainerNodes(elem, "method",
                    "ejb-name", beanName);
            Iterator iterator_ = methods.iterator();
            while( iterator_.hasNext()){
                Element methodNode = (Element)iterator_.next();
                if( XMLUtil.getTextFor(methodNode, "method-name").equals("onMessage"))
                    return attr;
            }            
        }
        return null;
    }
    
    /**
     * Same search as getMDBMethodTransaction, for a method named ejbTimeout.
     */
    public String getEJBTimeoutMethodTransaction(String beanName ){
        List trans =
            XMLUtil.getContainerNodes(this.assemblyDescriptor,
                    "container-transaction","ejb-name",
                    beanName);
        Iterator iterator = trans.iterator();
        while(iterator.hasNext()){
            Element elem = (Element)iterator.next();
            String attr = XMLUtil.getTextFor(elem, "trans-attribute");
            List methods = XMLUtil.getContainerNodes(elem, "method",
                    "ejb-name", beanName);
            Iterator iterator_ = methods.iterator();
            while( iterator_.hasNext()){
                Element methodNode = (Element)iterator_.next();
                if( XMLUtil.getTextFor(methodNode, "method-name").equals("ejbTimeout"))
                    return attr;
            }            
        }
        return null;
    }
	
	/**
	 * The ejb-local-ref elements under the bean's element, with the bean found by getEjbNode.
	 */
	public List getLocalEjbRefernces( String beanName ) {
		return XMLUtil.getVectorOfNodesUnder(getEjbNode(beanName),"ejb-local-ref");
	}

    /**
     * Removes relationships from root only when it has no child node at all, so a whitespace text
     * node keeps it; the field still refers to the detached element afterwards, so later
     * relationship queries keep reading it.
     */
    public void removeEmptyRelationNode(){
        if(this.relationships != null && this.relationships.getFirstChild() == null )
            this.root.removeChild(this.relationships);
    }    
	 
	    
    /**
     * Reads META-INF/ejb-jar.xml from the jar path in args[0], parses it and wraps the document in
     * a module, which is not kept.
     */
    public static void main(String[] args) throws Exception{
        XmlDocument document =null;
        InputStream ejbXmlStream = null; 
        try {
        	ejbXmlStream = JAR.extractEntry("META-INF/ejb-jar.xml",args[0]);        	
	    	document = J2eeXMLDocumentGenerator.getXMLDocument(ejbXmlStream,false);
        }catch(Exception e){
            e.printStackTrace();
        }finally{
        	// The stream is closed in finally, and any exception from closing is ignored.
        	try{
        		ejbXmlStream.close();
            }catch(Exception e){
        		
        	}
        }
        new Ejb20Module(document);
        String[] foo = new String[1];
    }
    
}
