/*
 * Wraps the root element of a melnotec-application-client document and lets callers read, edit and
 * add three kinds of child entries: ejb-ref, resource-mapping and resource-env-ref. Each entry is
 * found by its name child (ejb-ref-name, resource-name or resource-env-ref-name) and carries a
 * link child. The link getters return "" when the lookup throws, while the setters pass exceptions
 * on to the caller. New entries are built through the shared XMLUtil factory, so root and factory
 * must belong to the same document.
 */
package com.melnotec.util.j2ee.xml;

import com.melnotec.util.collections.OrderedMap;
import com.melnotec.util.xml.XMLUtil;
import com.sun.xml.tree.XmlDocument;

import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.w3c.dom.Element;

/**
 * This can be used for the one-stop-shop of querying/creating/modifying
 * a melnotec-application-client.xml file.
 */
public class MelnotecApplicationClientModule 
{
	Element root;
	/**
	 * Bound to the document that owns root and used to create every new node, so added entries
	 * belong to that document.
	 */
	XMLUtil factory;

	/**
	 * Builds a fresh document whose root holds only a description child set to "No Description".
	 * The root is attached to the document after that child has been added.
	 */
	public MelnotecApplicationClientModule() 
	{
	    XmlDocument doc = new XmlDocument();
	    factory = new XMLUtil(doc);
		root = factory.createNode("melnotec-application-client");
		root.appendChild(factory.createTextNode("description","No Description"));
		doc.appendChild(root);
	}

	public MelnotecApplicationClientModule(String moduleName)
	{
	}

	/**
	 * Adopts an already parsed document, and whatever its document element is becomes root.
	 */
	public MelnotecApplicationClientModule(XmlDocument doc)
	{
		factory = new XMLUtil(doc);
		root = (Element)doc.getDocumentElement();
	}
	public XMLUtil getFactory(){
	    return factory;
	}

	public List getEjbRefMappings(){
	    return XMLUtil.getVectorOfNodesUnder(root,"ejb-ref");
	}

	/**
	 * Returns the ejb-ref-name text of each ejb-ref in the order getEjbRefMappings gives them. Two
	 * refs with the same name give two equal entries, and no refs give an empty list.
	 */
	public List getEjbRefMappingNames(){

	    List ejbRefMappings = getEjbRefMappings();
            List list = new Vector();

	    for(Iterator it = ejbRefMappings.iterator(); it.hasNext() ;){

                Element ejbRefMapping =(Element) it.next();
		list.add(XMLUtil.getTextFor(ejbRefMapping,"ejb-ref-name"));
	    }
	    return list;
	}

	/**
	 * Finds the first ejb-ref whose ejb-ref-name equals the argument and returns its ejb-link
	 * text. Any exception from the lookup or the read becomes "", so a caller cannot tell a failed
	 * lookup from an empty link.
	 */
	public String getEjbRefLink(String ejbRefName){
	    try{
	    Element ref = XMLUtil.getFirstContainerNode(this.root,"ejb-ref",
							 "ejb-ref-name",ejbRefName);

	    return XMLUtil.getTextFor(ref,"ejb-link");
	    }catch(Exception e){
		return "";
	    }
	}


        /**
         * There is no catch here, so a failure to find the ref reaches the caller. Only the first
         * ref with that name is changed.
         */
        public void setEjbRefLink(String ejbRefName,String ejbLink){
     
            Element ref = XMLUtil.getFirstContainerNode(this.root,"ejb-ref",
							"ejb-ref-name",
							ejbRefName);
	    
	    XMLUtil.setTextFor(ref,"ejb-link",ejbLink);
	 
	}

	/**
	 * Appends the new ejb-ref after the existing children without checking for a duplicate name.
	 * After two calls with one name, the lookups above see only the first ref.
	 */
	public void addEjbRefLink(String ejbRefName, String ejbLink){
	    OrderedMap map = new OrderedMap(2); 
	    map.put("ejb-ref-name",ejbRefName);
	    map.put("ejb-link",ejbLink);

            Element ref = DeploymentDescriptorUtil.createNode(factory,"ejb-ref",map);
	    root.appendChild(ref);

	}
	//resource-mapping
	public List getResourceMappings(){
	    return XMLUtil.getVectorOfNodesUnder(root,"resource-mapping");
	}

	public List getResourceMappingNames(){
 	    List resourceMappings = getResourceMappings();
            List list = new Vector();

            for(Iterator it = resourceMappings.iterator(); it.hasNext() ;){

		Element resourceMapping =(Element) it.next();
		list.add(XMLUtil.getTextFor(resourceMapping,"resource-name"));
	    }
	     return list;
	}

	
	public String getResourceMapLink(String resourceName){
	    try{
	    Element resourceMapping = XMLUtil.getFirstContainerNode(this.root,
							 "resource-mapping",
							 "resource-name",
							 resourceName);
	    return XMLUtil.getTextFor(resourceMapping,"resource-link");
	    }catch(Exception e)
	    {return "";}
	 }


        /**
         * This form also writes resource-type, while the two-argument form below changes only
         * resource-link.
         */
        public void setResourceMapLink(String resourceName,  String resourceType,
				       String resourceLink){
            Element resourceMapping = 
		XMLUtil.getFirstContainerNode(this.root,
							 "resource-mapping",
							 "resource-name",
					      resourceName);
 	    XMLUtil.setTextFor(resourceMapping,"resource-type",resourceType);
	    XMLUtil.setTextFor(resourceMapping,"resource-link",resourceLink);
	 }

        public void setResourceMapLink(String resourceName, String resourceLink){
            Element resourceMapping = 
		XMLUtil.getFirstContainerNode(this.root,
							 "resource-mapping",
							 "resource-name", 
					      resourceName);
 	    XMLUtil.setTextFor(resourceMapping,"resource-link",resourceLink);
	 }


       /**
        * Returns the appended element so the caller can add more children to it. The map holds
        * only resource-name and resource-link.
        */
       public Element addResourceMapping(String resourceName, 
					    String resourceLink){
	    OrderedMap map = new OrderedMap(3); 
	    map.put("resource-name",resourceName);
	    map.put("resource-link",resourceLink);

            Element resourceMapping = DeploymentDescriptorUtil.createNode(factory,"resource-mapping",map);
	    root.appendChild(resourceMapping);
	    return resourceMapping;

	}		     

	public List getResourceEnvRefMappings(){
	    return XMLUtil.getVectorOfNodesUnder(root,"resource-env-ref");
	}

	public List getResourceEnvRefMappingNames(){
 	    List resourceEnvRefMappings = getResourceEnvRefMappings();
            List list = new Vector();

            for(Iterator it = resourceEnvRefMappings.iterator(); it.hasNext() ;){

		Element resourceMapping =(Element) it.next();
		list.add(XMLUtil.getTextFor(resourceMapping,"resource-env-ref-name"));
	    }
	     return list;
	}

        /**
         * Uses the same lookup as getEjbRefLink, keyed on resource-env-ref-name and reading
         * resource-env-ref-link, and any exception again gives "".
         */
        public String getResEnvRefLink(String resourceEnvRefName){
	    try{
	    Element resourceEnvRef = 
		XMLUtil.getFirstContainerNode(this.root,"resource-env-ref",
							 "resource-env-ref-name",
				 resourceEnvRefName);

	    return XMLUtil.getTextFor(resourceEnvRef,"resource-env-ref-link");
	    }catch(Exception e)
	    {return "";}
	}

        public void setResEnvRefLink(String resourceEnvRefName, 
				     String resourceEnvRefLink){
            Element resourceEnvRef = 
		XMLUtil.getFirstContainerNode(this.root,"resource-env-ref",
								 "resource-env-ref-name",
					resourceEnvRefName);
 	    XMLUtil.setTextFor(resourceEnvRef,"resource-env-ref-link",
			       resourceEnvRefLink);
	 }		     

        /**
         * Appends without a duplicate check and returns the new element.
         */
        public Element addResourceEnvRef(String resourceEnvRefName, 
					    String resourceLink){
	    OrderedMap map = new OrderedMap(3); 
	    map.put("resource-env-ref-name",resourceEnvRefName);
	    map.put("resource-env-ref-link",resourceLink);

            Element resourceEnvRef = 
		DeploymentDescriptorUtil.createNode(factory,"resource-env-ref", map);
	    root.appendChild(resourceEnvRef);
	    return resourceEnvRef;
	}
}
