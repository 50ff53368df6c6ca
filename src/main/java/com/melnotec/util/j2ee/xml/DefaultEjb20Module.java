package com.melnotec.util.j2ee.xml;

import com.melnotec.util.xml.XMLUtil;
import com.sun.xml.tree.XmlDocument;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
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

/**
 * This is an implementation of the Ejb20ModuleIntf Interface.
 *
 * @see Ejb20ModuleIntf
 */

public class DefaultEjb20Module extends DefaultEjbModule implements Ejb20ModuleIntf
{
    /**
     * Upper-case forms; getManyToManyRels upper-cases descriptor text before comparing with these.
     */
    public static final String MULTIPLICITY_ONE = "ONE";
    public static final String MULTIPLICITY_MANY = "MANY";

    /** 
     * Constructor. Initializes the ejb module to the given XML document.
     *  
     * @param root
     */
     
    public DefaultEjb20Module(Element root)
    {
        super(root);
    }
     
    /////////////////////////////////////////////////////////////////////////////////
    // Operations on relationships.
    /////////////////////////////////////////////////////////////////////////////////

    /** 
     * Returns the <relationships> node, or null if there is none.
     */

    private Element getRels()
    {
        // First relationships element under root, or null; callers treat null as no relations.
        return XMLUtil.getFirstNodeUnder(root, "relationships");
    }

    /**
     * Renames an EJB Name.
     *
     * @param oldEjbName old ejb name
     * @param newEjbName new ejb name
     */

    public void renameEjbName(String oldEjbName, String newEjbName)
    {
        // Relationships also hold ejb-name values, so they are renamed in the same call to keep
        // relations pointing at the bean under its new name.
        super.renameEjbName(oldEjbName, newEjbName);

        // Replace the ejb name in the relations too
        renameEjbName(getRels(), oldEjbName, newEjbName);
    }

    /**
     * returns the Local Home Class Name for the given Ejb.
     * @param ejbName 
     * @return String the local home class name
     * 
     */
     
    public String getLocalHomeClassName(String ejbName)
    {
        Element ejbNode = getEjbNode(ejbName);

        // A bean without local-home gives null rather than an empty string; the remote, home and
        // local getters follow the same rule.
        if(!XMLUtil.hasImmediateElementChildFor(ejbNode, "local-home") )
        {
            return null;
        }

        return XMLUtil.getTextFor(ejbNode, "local-home");

    }

    /**
     * returns the local class name. 
     * @param ejbName 
     * @return String local class name 
     * 
     */

    public String getLocalObjectClassName(String ejbName)
    {
        Element ejbNode = getEjbNode(ejbName);
        if(!XMLUtil.hasImmediateElementChildFor(ejbNode, "local"))
        {
            return null;
        }
        return XMLUtil.getTextFor(ejbNode, "local");
    }

    /**
     * Just gets the home interface for this ejb
     * @param ejbName Name Of the EJB
     * @return String the home class name
     */

    public String getHomeClassName(String ejbName)
    {
        Element ejbNode = getEjbNode(ejbName);
        if(!XMLUtil.hasImmediateElementChildFor(ejbNode, "home") )
        {
            return null;
        }
        // Only the home name is trimmed; local, local-home and remote are returned as written.
        return XMLUtil.getTextFor(ejbNode, "home").trim();
    }

    /**
     * Just gets the remote interface for this ejb
     * @param ejbName Name of the EJB
     * @return String the remote class name
     */

    public String getRemoteClassName(String ejbName)
    {
        Element ejbNode = getEjbNode(ejbName);
        if(!XMLUtil.hasImmediateElementChildFor(ejbNode, "remote") )
        {
            return null;
        }
        return XMLUtil.getTextFor(ejbNode, "remote");
    }

    /** 
     * Returns the ejb references of all the beans in the jar.
     * @return List a list of the reference configurations for a jar file.
     */

    public List getAllEjbReferences()
    {
        List list = getAllEjbNames();
        List retVal = new ArrayList();

        for(int i=0; i<list.size(); i++)
        {
            // References are joined bean by bean in getAllEjbNames order; duplicates are kept.
            retVal.addAll(getEjbRefernces((String)list.get(i)));
        }
        return retVal;
    }

    /**
     * Does the deployment descriptor have any Message Driven Beans
     * @return boolean true if it has MDBs, false otherwise 
     */

    public boolean containsMDBs()
    {
        return (getMDBeanNodes().size() > 0);
    }

    /**
     * Only returns the beanNames.
     * @return List A list of the message driven bean names - just the strings
     */

    public List getMDBeans()
    {
        List beanNames = new Vector();
        Vector MDNs = XMLUtil.getVectorOfNodesUnder(ejbs, "message-driven");
        beanNames = new ArrayList(MDNs.size());
        for(int i=0; i<MDNs.size(); i++)
        {
             beanNames.add(XMLUtil.getTextFor((Element)MDNs.get(i), "ejb-name" ));
        }
        return beanNames;
    }

    /**
     * Is the given bean a message driven bean
     * @param ejbName Name of the EJB
     * @return boolean true if it is an MDB, false otherwise 
     */

    public boolean isMDB(String ejbName)
    {
        if(getMDBeans().contains(ejbName))
        {
            return true;
        }
        
        return false;
    }

    /** 
     * For a given EJB the methods returns its acknowledgeMode as a String
     * <br>eg: 
     * <br>"Auto-acknowledge" (or) "Dups-ok-acknowledge"
     * <br>Any other value gives null.
     *
     * @param ejbName name of the EJB to get 's its acknowledge mode  
     * @return String ack mode of ejb 
     */

    public String getMDBAckMode(String ejbName)
    {
        String mode = XMLUtil.getTextFor(getEjbNode(ejbName), "acknowledge-mode");
        // Matching ignores case and the result uses the spec spelling, so "AUTO-ACKNOWLEDGE" gives
        // "Auto-acknowledge".
        mode = mode.toLowerCase();
        if(mode.equals("auto-acknowledge"))
        {
            return "Auto-acknowledge";
        }
        else if(mode.equals("dups-ok-acknowledge"))
        {
            return "Dups-ok-acknowledge";
        }
        else
        {
            return null;
        }
    }

    /** 
     * Gets the message selector for this ejb
     * @param ejbName name of the EJB
     * @return String the value of the message selector 
     */

    public String getMessageSelector(String ejbName)
    {
         return XMLUtil.getTextFor(getEjbNode(ejbName), "message-selector");
    }

    /** 
     * Gets the destination type of a message driven bean.
     * @param ejbName name of the ejb
     * @return String returns -- <b>javax.jms.Queue</b> or <b>javax.jms.Topic</b>
     */

    public String getMessageDestinationType(String ejbName)
    {
        Element retNode = getEjbNode(ejbName);
        // Throws IllegalStateException when the bean has no message-driven-destination, so
        // destinationIsQueue throws too.
        if(XMLUtil.hasImmediateElementChildFor(retNode, "message-driven-destination"))
        {
            return XMLUtil.getTextFor(XMLUtil.getFirstNodeUnder(retNode, "message-driven-destination"), "destination-type");
        }
        else
        {
            throw new IllegalStateException("message-driven-destination tag is absent");
        }
    }

    /** 
     * Get the subscription durability of an EJB
     * @param ejbName name of the ejb to return the durability of  
     * @return String type of durability : either <b>Durable</b> or <b>NonDurable</b>
     */

    public String getMessageSubscriptionDurability(String ejbName)
    {
        List type = XMLUtil.getVectorOfTextFor(getEjbNode(ejbName), "message-driven-destination", "subscription-durability");
        // A missing subscription-durability and any unrecognised value both count as NonDurable;
        // the comparison ignores case.
        if(type.size() == 0)
        {
            return "NonDurable";
        }
        String toReturn = (String)type.get(0);
        toReturn = toReturn.toLowerCase();

        if(toReturn.equals("durable"))
        {
            return "Durable";
        }
        else if(toReturn.equals("nondurable"))
        {
            return "NonDurable";
        }
        else
        {
            return "NonDurable";
        }
    }

    /** 
     * Is the durability of the ejb Durable - that is topic durablesubscriber
     * <br>eg of inputs: "Durable", "NonDurable"
     * @param durability Durability of ejb  
     * @return Boolean  result of parsing the string
     */
    public Boolean getIsDurable(String durability)
    {
        // Exact, case-sensitive match on the spellings getMessageSubscriptionDurability returns;
        // other strings give null and a null argument throws NullPointerException.
        if(durability.equals("Durable"))
        {
            return new Boolean(true);
        }
        else if(durability.equals("NonDurable"))
        {
            return new Boolean(false);
        }
        else
        {
            return null;
        }
    }

    /** 
     * Returns the first resource reference name.
     * @param ejbName the ejb name to get the resource name of 
     * @return String the name of the resource the bean refers to 
     */

    public String getResourceReferenceName(String ejbName)
    {
        List names = XMLUtil.getVectorOfTextFor(getEjbNode(ejbName), "resource-ref" , "res-ref-name");
        // Only the first resource-ref is read; a bean without any makes get(0) throw
        // IndexOutOfBoundsException.
        return (String)names.get(0);
    }

    /** 
     * Returns the resource type of the first resource reference.
     * @param ejbName Name of the EJB 
     * @return String Resource type of the resource refer to by the bean
     */

    public String getResourceType(String ejbName)
    {
        List names = XMLUtil.getVectorOfTextFor(getEjbNode(ejbName), "resource-ref" , "res-type");
        // Same rule as getResourceReferenceName: first resource-ref only, and none throws.
        return (String)names.get(0);
    }

    /**
     * Checks a give mdb is of the type Queue.
     * @param ejbName Name of the EJB
     * @return boolean 
     */

    public boolean destinationIsQueue(String ejbName)
    {
        // The type is trimmed, so whitespace around it in the descriptor does not matter.
        if( getMessageDestinationType(ejbName).trim().equals("javax.jms.Queue")   )
        {
            return true;
        }

        return false;
    }
    
    /** 
     * Get the abstract schema name for this ejb
     * @param ejbName Name of the EJB 
     * @return String abstract schema name
     */
     
    public String getAbstractSchemaName(String ejbName)
    {
        return XMLUtil.getTextFor(getEjbNode(ejbName), "abstract-schema-name");
    }


    /**
     * Get CMP version, if the bean is an entity bean, else throw Illegal State exception
     * @param ejbName the name of the bean
     * @return String cmpversion - 1.x or 2.x.
     */

    public String getCMPVersion(String ejbName)
    {
        String beanType = getBeanType(ejbName);
        // Only entity beans qualify; this getter throws IllegalStateException, while setCMPVersion
        // throws IllegalArgumentException for the same case.
        if(!beanType.equals("entity") )
        {
            throw new IllegalStateException("getCMPVersion called for beanName "+ejbName+" beanType is "+beanType+". \nIt can be called only for CMP entity beans.");
        }
        
        String version = XMLUtil.getTextFor(getEjbNode(ejbName), "cmp-version");
        if(version == null || version.equals(""))
        {         
            // version is optional, if not present, default is 2.x
            return "2.x";
        }
        else
        {
            return version;
        }
    }

    /**
     * Set CMP version, if the bean is an entity bean, else throw Illegal Arg exception
     * @param ejbName the name of the bean
     * @param cmpVersion cmpversion - 1.x or 2.x.
     */
    public void setCMPVersion(String ejbName, String cmpVersion)
    {
        String beanType = getBeanType(ejbName);
        if(!beanType.equals("entity") )
        {
            throw new IllegalArgumentException("setCMPVersion called for beanName "+ejbName+" beanType is "+beanType+". \nIt can be called only for CMP entity beans.");
        }

        Element ejbNode = getEjbNode(ejbName);
        if(XMLUtil.hasImmediateElementChildFor(ejbNode, "cmp-version" )    )
        {
            XMLUtil.setTextFor(ejbNode, "cmp-version", cmpVersion);
        }
        else
        {
            // A new cmp-version is inserted before the first element that follows it in the
            // entity sequence, or appended as the bean's last child when there is none.
            Node next = null;
            String[] nodesAfterCmpVersion = {"abstract-schema-name","cmp-field","primkey-field","env-entry","ejb-ref","ejb-local-ref","security-role-ref","security-identity","resource-ref","resource-env-ref","query"};
            for(int i=0; next==null && i<nodesAfterCmpVersion.length; i++)
                next = XMLUtil.getFirstNodeUnder(ejbNode, nodesAfterCmpVersion[i]);
            ejbNode.insertBefore(XMLUtil.createTextNode(ejbNode, "cmp-version", cmpVersion), next);
        }
    }
    
    public String[] getAllEjbRelationNames()
    {
        Element rels = getRels(); // a common operation
        // No relationships element gives an empty array, never null.
        if ( rels == null )
            return new String[0];

        List rels1 = XMLUtil.getVectorOfNodesUnder(rels, "ejb-relation-name");
        String names[] = new String [rels1.size()];
        int i = 0;
        for (Iterator allRels = rels1.iterator(); allRels.hasNext();)
        {
            names[i++] = XMLUtil.getTextFor((Element) allRels.next(), "ejb-relation-name");
        }
        return names;
    }

    /** 
     * Returns the names of the entity beans involved in many-to-many relationships
     * with this given ejb
     * 
     * @param ejbName The name of the EJB 
     * @return String[] List of many to many ejb names of this EJB
     */

    public String[] getManyToManyRels(String ejbName)
    {
        Element rels = getRels();
        if ( rels == null )
            return new String[0];

    	Element relation = null;
        // Every ejb-relation naming this bean anywhere below it, in document order.
        List ejbRelations = XMLUtil.getContainerNodes(rels, "ejb-relation", "ejb-name", ejbName);
        // Sized to the number of matching relations; count advances only for many-to-many ones, so
        // entries from count onward stay null.
        String manyToManyBeans[] = new String[ejbRelations.size()];
        int count = 0;
        for (Iterator ejbRelationsIter = ejbRelations.iterator(); ejbRelationsIter.hasNext();)
        {
            Element relation2 = (Element) ejbRelationsIter.next();
            // A relation is skipped when it is the relation just before it, or when its non-empty
            // ejb-relation-name equals that of the relation just before it, so adjacent duplicates
            // count once; relation always ends the iteration holding the previous element.
            if (relation == null
                    || (relation2 != relation && getEjbRelationName(relation2).equals(""))
                    || !getEjbRelationName(relation2).equals(getEjbRelationName(relation)))
            {
                List roles = getEjbRelationshipRoles(relation2);
                Iterator iter = roles.iterator();
                Element role1 = (Element) iter.next();
                // Descriptor text is upper-cased before comparing, so "Many" and "many" both match
                // MULTIPLICITY_MANY; role2 is read only when role1 is many.
                String multiplicity = getEjbRelationshipMultiplicity(role1).toUpperCase();
                if (multiplicity.equals(MULTIPLICITY_MANY))
                {
                    String sourceBeanName1 = getRoleSourceEjbName(role1);
                    Element role2 = (Element) iter.next();
                    multiplicity = getEjbRelationshipMultiplicity(role2).toUpperCase();
                    if (multiplicity.equals(MULTIPLICITY_MANY))
                    {
                        // Records the bean on the other side; in a self-relation both sources
                        // equal ejbName and role2's name, which is ejbName itself, is recorded.
                        if (!sourceBeanName1.equals(ejbName))
                            manyToManyBeans[count++] = sourceBeanName1;
                        else
                        {
                            String sourceBeanName2 = getRoleSourceEjbName(role2);
                            manyToManyBeans[count++] = sourceBeanName2;
                        }
                    }
                }
            }
            relation = relation2;
        }
        return manyToManyBeans;
    }

    /** 
     * Does this bean have many to many relationships
     * @param ejbName The name of the EJB
     * @return  boolean true if it is, false otherwise
     */
     
    public boolean hasManyToManyRels(String ejbName)
    {
        boolean hasManyToMany = false;
        String manyToManyBeans[] = getManyToManyRels(ejbName);
        if (manyToManyBeans.length != 0 && manyToManyBeans[0] != null)
            hasManyToMany = true;
        return hasManyToMany;
    }

    /**
     * Describes the multiplicity of a given CMR in the given entity bean direction,
     * as "&lt;own multiplicity&gt;To&lt;other multiplicity&gt;".
     * 
     * @param ejbName name of the entity bean
     * @param cmrName name of the cmr
     * @return String a string describing the relationship multiplicity, empty if
     * the cmr is not found, null if there are no relationships
     */

    public String getRelationMultiplicityForCmr(String ejbName, String cmrName)
    {
        String result="";
    	Element rels = getRels();// a common operation
        if ( rels == null )
            return null;

        // Each ejb-relation is expected to hold two roles; with fewer, roles.next() throws
        // NoSuchElementException.
        for (Iterator ejbRelations = XMLUtil.getVectorOfNodesUnder(rels, "ejb-relation").iterator(); ejbRelations.hasNext();)
        {
            Iterator roles = getEjbRelationshipRoles((Element) ejbRelations.next()).iterator();
            Element role1 = (Element) roles.next();
            Element role2 = (Element) roles.next();
            // Own side comes first in the result: a match on role1 gives role1 + "To" + role2, so
            // "One" and "Many" give "OneToMany". The texts are joined as written, with no case
            // change.
            if (getRoleSourceEjbName(role1).equals(ejbName)
                    && XMLUtil.getTextFor(role1, "cmr-field-name").equals(cmrName))
            {
                result = XMLUtil.getTextFor(role1, "multiplicity") + "To"
                        + XMLUtil.getTextFor(role2, "multiplicity");
                break;
            }
            else if (getRoleSourceEjbName(role2).equals(ejbName)
                    && XMLUtil.getTextFor(role2, "cmr-field-name").equals(cmrName))
            {
                result = XMLUtil.getTextFor(role2, "multiplicity") + "To"
                        + XMLUtil.getTextFor(role1, "multiplicity");
                break;
            }
        }

        return result;
    }

  /**
   * Returns the abstract schema names defined under the enterprise beans.
   * @return List of abstract schema names
   */

  public List getListOfAbstractSchemaNames()
  {
      List schemaNames = new ArrayList();
      List entityNodes = XMLUtil.getVectorOfNodesUnder(ejbs, "abstract-schema-name");
      for(Iterator it = entityNodes.iterator(); it.hasNext();)
      {
          Element ejbNode = (Element)it.next();
          schemaNames.add(XMLUtil.getTextFor(ejbNode, "abstract-schema-name"));
      }
      return schemaNames;
  }



   /**
    * This returns the status of whether a particular  EJB referred to by remote attribute is valid or not.
    * @param ejbName - name of the EJB to check.
    * @returns - true if remote entry is valid,false if can not be found
    */
    public boolean isValidRemoteRef(String ejbName)
    {
       Element rels = getRels();// a common operation
       if ( rels == null )
           return false;

       // Looks for an ejb-entity-ref under relationships whose remote-ejb-name equals ejbName.
       Element refEjbElement = XMLUtil.getFirstContainerNode(rels,"ejb-entity-ref","remote-ejb-name",ejbName);

       if ( refEjbElement != null )
       {
           return true;
       }
       return false;

    }

   /**
    * This returns name of the ejb for the abstract schema refered to
    * @param abstractSchemaName  - name of the EJB to return the name for .
    * @returns - name of the ejb for the specified abstract schema
    */
    public String getBeanNameForAbstractSchema(String abstractSchemaName)
    {
      // First entity bean declaring that abstract-schema-name.
      Element entity = XMLUtil.getFirstContainerNode(ejbs,"entity","abstract-schema-name",abstractSchemaName);

      String name = XMLUtil.getTextFor(entity,"ejb-name");

      return (name);

    }

   /**
    * This returns status indicating whether a field name is a cmp attributename for a given beanName
    *
    * @param ejbName  - name of the EJB.
    * @param fieldName  - name of field whose status need to be returned
    * @returns - true if fieldName is field of ejb created using cmp else returns false.
    */
     public boolean isCmpField(String ejbName,String fieldName)
     {
         Element ejb = XMLUtil.getFirstContainerNode(ejbs,"entity","ejb-name",ejbName);
         // Looks only under the first entity bean with that ejb-name.
         Element refEjbElement = XMLUtil.getFirstContainerNode(ejb,"cmp-field","field-name",fieldName);
         return (refEjbElement != null);
     }




   /**
    * This returns status indicating whether the field name is a cmr attribute name for a given beanName.
    *
    * @param ejbName  - name of the EJB.
    * @param cmrName  - name of field whose status need to be returned
    * @returns - true if field name is a cmr attribute name else returns false.
    */
     public boolean isCmrField(String ejbName,String cmrName)
     {
       Element rels = getRels();// a common operation
       if ( rels == null )
           return false;

       Element ejbRoleElement = null;

       // Stops at the first role of the bean that declares the field.
       for (Iterator relationsIter = XMLUtil.getContainerNodes(rels,"ejb-relationship-role","ejb-name",ejbName).iterator(); relationsIter.hasNext();)
       {
           Element ejbRelationshipRole = (Element)relationsIter.next();
           ejbRoleElement = XMLUtil.getFirstContainerNode(ejbRelationshipRole,"cmr-field","cmr-field-name",cmrName);
           if ( ejbRoleElement != null)
           {
                break;
           }

       }
       return (ejbRoleElement != null);
     }

    /**
     * This method takes in the name of the bean and the cmrname and returns
     * the abstract schema of the bean that the cmrName points to.
     *
     * @param ejbName the bean name (&lt;ejb-name&gt;)
     * @param cmrName the cmr name (&lt;cmr-field-name&gt;)
     * @return The abstract schema name of the bean referred by the other
     *         &lt;relationship-role-source&gt;&lt;ejb-name&gt;, empty if not found,
     *         null if there are no relationships.
     */
    public String getAbstractSchemaName(String ejbName, String cmrName)
    {
        Element rels = getRels();// a common operation
        if ( rels == null )
           return null;
        Iterator ejbRelations = XMLUtil.getVectorOfNodesUnder(rels, "ejb-relation").iterator();

        String abstractSchemaName = "";
        while(ejbRelations.hasNext())
        {
            Iterator roles = getEjbRelationshipRoles((Element)ejbRelations.next()).iterator();
            // get the ejbRelationshipRole tags

            Element role1 = (Element)roles.next();
            Element role2 = (Element)roles.next();

            // The schema returned is that of the bean on the other side of the matched role; empty
            // when no role matches, null without relationships.
            if(getRoleSourceEjbName(role1).equals(ejbName) && XMLUtil.getTextFor(role1,"cmr-field-name").equals(cmrName))
            {
                String cbean = XMLUtil.getTextFor(role2,"ejb-name");
                abstractSchemaName = getAbstractSchemaName(cbean);
                break;
            }
            else if(getRoleSourceEjbName(role2).equals(ejbName) && XMLUtil.getTextFor(role2,"cmr-field-name").equals(cmrName))
            {
                String cbean = XMLUtil.getTextFor(role1,"ejb-name");
                abstractSchemaName = getAbstractSchemaName(cbean);
                break;
            }
        }

        return abstractSchemaName;
    }

    /**
     * will return an array having all the cmrnames
     */
     public String[] getAllCMRNames(String ejbName)
     {
         List cmrNames = getAllCMRs(ejbName);
         String [] cmrList = new String[cmrNames.size()];
         for(int i = 0; i < cmrNames.size(); i++)
         {
             cmrList[i] = (String)cmrNames.get(i);
         }
         return cmrList;
     }

    /**
     * Rename the cmr under the given bean name.
     */
    public void renameCmr(String beanName, String oldCmrName, String newCmrName)
    {
        Element ejbNode = getEjbNode(beanName);
        // An unknown cmr name leaves the document unchanged.
        Element cmrFieldNode = XMLUtil.getFirstContainerNode(ejbNode, "cmr-field", "cmr-field-name", oldCmrName);
        if(cmrFieldNode != null)
        	XMLUtil.setTextFor(cmrFieldNode, "cmr-field-name", newCmrName);

    }

    /**
     * for the particular ejb-name,this will return the cmrs that are defined
     * under the relationship tag.
     * @param ejbName bean name,(<ejb-name>)
     * @return list of cmr names
     */
     public List getAllCMRs(String ejbName)
     {
         List cmrs = new ArrayList();

         for (Iterator rels = getEjbRelations(ejbName).iterator(); rels.hasNext();)
         {
             Element rele = (Element)rels.next();
             for (Iterator roles = getEjbRelationshipRoles(rele).iterator(); roles.hasNext();)
             {
                 Element element = (Element)roles.next();
                 // Only the first relationship-role-source and first cmr-field of a role are read.
                 if(ejbName.equals(  getRoleSourceEjbName((Element)getEjbRelationshipRoleSource(element).get(0))    )    )
                 {
                     List cmrFields = getCMRField(element);
                     if( !cmrFields.isEmpty() )
                     {
                         cmrs.add(getCMRFieldName((Element)cmrFields.get(0)));
                         // break stops after the bean's first navigable role in a relation, so a
                         // self-relation contributes one cmr name.
                         break;
                     }
                 }
             }
         }
         return cmrs;
    }

    /**
     * This gives the list of "CMR" 's that are set to be cascade-delete
     * for the given ejb-name.
     * @param ejbName <ejb-name>
     * @return the set of CMR
     */
     public Set getCascadeDeleteSet(String ejbName)
     {
         Set cmrCascadeSet = new HashSet();
         List relData;
         Element role1;
         Element ownRole;
         Element otherRole;
         for( Iterator it = getEjbRelations(ejbName).iterator();it.hasNext();)
		{
             relData = getEjbRelationshipRoles((Element)it.next());
             role1 = (Element)relData.get(0);
             // The role whose ejb-name equals the bean is its own; a self-relation treats role 0
             // as own.
             if( XMLUtil.getTextFor(role1,"ejb-name").equals(ejbName))
             {
                 ownRole = role1;
                 otherRole = (Element)relData.get(1);
             }
             else
             {
                 otherRole = role1;
                 ownRole = (Element)relData.get(1);
             }
             // check for cascade delete tag among the other role
             if(  !(XMLUtil.getVectorOfNodesUnder(otherRole,"cascade-delete").isEmpty())   )
             {
                 // cascade-delete sits on the other role, meaning those beans go when this bean is
                 // deleted, so the name collected is this bean's cmr field toward them.
                 cmrCascadeSet.add(XMLUtil.getTextFor(ownRole,"cmr-field-name"));
             }
         }
         return cmrCascadeSet;
     }


     /**
      * This method takes the name of the bean under which the cmr is being
      * looked for and returns the name of the cmr on the other side of the relation.
      * @param ejbName the name of the bean under which the cmr is defined.
      * @param cmrName the name of the cmr.
      * @return the name of the cmr in "the other" bean that points back,
      * empty if none is found.
      */
     public String getTargetCMRName(String ejbName ,String cmrName)
     {
         String toReturn = new String();
         Element role1;
         Element role2;
         Element anchor = null;
         Element relTag;
         List relations = getEjbRelations(ejbName);
         List relData;
         for(int i = 0; i<relations.size(); i++)
         {
             relTag = (Element)relations.get(i);
             relData = getEjbRelationshipRoles(relTag);
             role1 = (Element)relData.get(0);
             role2 = (Element)relData.get(1);
             if(foundCMROccurance(role1,ejbName,cmrName)){
                 anchor = role2;
             }
             else if(foundCMROccurance(role2,ejbName,cmrName)){
                 anchor = role1;
             }

             // anchor is the opposite role; the loop stops at the first relation declaring the
             // cmr, and an empty string is returned when none does.
             if(anchor != null)
             {
                 List anchorFields = getCMRField(anchor);
                 if(!anchorFields.isEmpty())
                     toReturn = getCMRFieldName( (Element)anchorFields.get(0)  );
                 break;
             }
         }

         return toReturn;
     }
     /**
      * Describes the multiplicity and direction of a cmr as bit flags:
      * 1 if the other role also has a cmr-field-name,
      * 4 if the given bean's role is "many",
      * 2 if the other role is "many".
      * @param ejbName the bean name
      * @param cmrName the cmr name
      * @return the combined flags
      */

     public byte getMultiplicityAndDirection(String ejbName, String cmrName)
     {
         // Throws IllegalArgumentException when there is no relationships element, while most
         // lookups in this class return null or empty instead.
         Element rels = getRels();
         if(rels == null)
             throw new IllegalArgumentException("no relationships defined");
         Element expectedRel = null;
         Element role1;
         Element role2;
         Node temp=null;
         List check = XMLUtil.getContainerNodes(rels, "ejb-relationship-role" , "ejb-name" , ejbName    );
         // Takes the first role of the bean whose cmr-field-name matches; its parent ejb-relation
         // supplies both roles read below.
         for(int i=0; i<check.size(); i++)
         {
             expectedRel = (Element)check.get(i);
             if ( XMLUtil.getTextFor(expectedRel, "cmr-field-name" ).equals(cmrName))
             {
                 temp = expectedRel.getParentNode();
                 break;
             }
         }
         Enumeration couple = XMLUtil.getNodesUnder( temp , "ejb-relationship-role" );
         role1 = (Element) couple.nextElement();
         role2 = (Element) couple.nextElement();
         EjbRelationshipRole beanRole = new EjbRelationshipRole(role1);
         EjbRelationshipRole cmrRole = new EjbRelationshipRole(role2);
         EjbRelationshipRole check2=null;
         byte retVal = 0x00;
         // role1 is taken as the given bean's side; the swap happens only when role2 belongs to
         // ejbName and carries this cmr field, so in a self-relation role1 stays the bean's side
         // unless role2 holds the named field.
         if(cmrRole.getObjectName().equals(ejbName)  && cmrName.equals( XMLUtil.getTextFor(role2,"cmr-field-name")    ) )
         {
             // role2 is the given bean's role
             // so switch it.
             check2 = cmrRole;
             cmrRole = beanRole;
             beanRole = check2;
         }
         // the other role also navigates back
         if( !cmrRole.getCmrFieldName().equals("") )
         {
             retVal = (byte) (retVal | (byte)1);
         }
         // beanRole for the base bean.
         if( (beanRole.getMultiplicity().trim()).equalsIgnoreCase("many")   )
         {
             // Multiplicity is compared after trim and ignoring case, so "Many" and "many" both
             // set the 4 or the 2 flag.
             retVal = (byte) (retVal | (byte)4);
         }
         // the cmrRole refers to the other side.
         if( (cmrRole.getMultiplicity().trim()).equalsIgnoreCase("many")   )
         {
             retVal = (byte) (retVal | (byte)2);
         }
         // Worked example: own role many, other role one but also naming a cmr field gives 4 | 1 =
         // 5; own one, other many with no field back gives 2; many-to-many navigable both ways
         // gives 7.
         return retVal;
     }


	/**
	 * @param abstractSchemaName the abstract schema name to look for
	 * @return true if some bean declares this abstract schema name
	 */
	public boolean isAbstractSchemaName(String abstractSchemaName)
	{
		if ( XMLUtil.getFirstContainerNode(ejbs,"abstract-schema-name","abstract-schema-name",abstractSchemaName) == null )
			return false;

		return true;
	}

////////////////////////// Query methods/////////////////////////


    public Element getRoot()
    {
        return root;
    }


    /**
     * This method returns the class name for a given ejb.
     * <p>The ejb-class element is required. It contains the fully-qualified
     * name of the enterprise bean's class.</p>
     * @param ejbName ejb-name value of the ejb-class element
     * @return the effective ejb-class of the registered ejb
     */

    public String getClassName(String ejbName)
    {
        return XMLUtil.getTextFor(getEjbNode(ejbName), "ejb-class");
    }

    /**
     *This method reads the ejb-ql of a query element of an <ejb-jar>.xml deployment desriptor
     */
    public String getEQL(String ejbName, String targetMeth, Collection methodParams)
    {

	Query q=null;
    	q=getQueryNode(ejbName, targetMeth, methodParams);

        return q==null? null: q.getEjbQl();

    }


    public Query getQueryNode(String ejbName, String targetMeth, Collection methodParams)
    {
    	Query q=null;
    	List queries=getBeanQueries(ejbName);

    	if(queries==null) return null;

        for (Iterator i = queries.iterator(); i.hasNext();)
        {
            // Method names compare after trim, since DefaultQuery.getMethodName trims.
            q = (DefaultQuery) i.next();

            if (q.getMethodName().equals(targetMeth))
            {

                // The parameter counts must be equal and containsAll checks membership, ignoring
                // order.
                if (q.getMethodParams().size() == methodParams.size()
                        && q.getMethodParams().containsAll(methodParams))
                    return q;
            }
        }
        return null;
    }


	public List getBeanQueries(String ejbName)
	{
		// Each DefaultQuery wraps a node of this document, so its setters change the descriptor
		// directly.
		List ol=XMLUtil.getVectorOfNodesUnder(getEjbNode(ejbName),"query");
		List nl=new ArrayList(ol.size());

		for(Iterator it=ol.iterator();it.hasNext();)
			nl.add(new DefaultQuery((Element) it.next()));

		return nl;

	}


    //////////////////////////////////////////////////////////////
    // Operations on assembly elements
    /////////////////////////////////////////////////////////////


    public String getMDBMethodTransaction(String ejbName)
	{
		List transMethods = XMLUtil.getContainerNodes(getAssemblyDescriptor(), "container-transaction" , "ejb-name", ejbName);

		Element transMeth;
		List methods;
		for(Iterator it = transMethods.iterator();it.hasNext();)
		{
			transMeth = (Element)it.next();
			String transAttr = XMLUtil.getTextFor(transMeth, "trans-attribute");
			methods = XMLUtil.getContainerNodes(transMeth , "method", "ejb-name", ejbName);
			Iterator methIter;
			Element methodName;
			for(methIter = methods.iterator(); methIter.hasNext();)
			{
				methodName = (Element)methIter.next();
				// Only a method named exactly onMessage counts; the first container-transaction
				// listing it for this bean supplies the trans-attribute.
				if(XMLUtil.getTextFor(methodName, "method-name").equals("onMessage"))  //find onMessage
					return transAttr;
			}

		}
		return null;
	}
    /**
     * View over one query element; it keeps no copied values, every call reads or writes the node.
     */
    public class DefaultQuery implements Query
    {
    	private Element queryNode;
    	public DefaultQuery(Element n){queryNode=n;}

        public String getMethodName(){return XMLUtil.getTextFor(queryNode,"method-name").trim();}
        public void setMethodName(String val){XMLUtil.setTextFor(queryNode,"method-name", val);}

        public List getMethodParams()
	{
		List oll=XMLUtil.getVectorOfNodesUnder(queryNode,"method-param");
		List nll=new ArrayList(oll.size());

		for(Iterator it=oll.iterator(); it.hasNext();)
			nll.add(XMLUtil.getTextFor((Element)it.next(),"method-param"));

		return nll;
	}


        public void setMethodParams(List vals)
	{
		Element mp=XMLUtil.getFirstNodeUnder(queryNode,"method-params");

		// Existing params are removed before the new ones are added, so the list is replaced, not
		// merged, in the order of vals.
		XMLUtil.removeChildren(mp, "method-param");

		for(Iterator i=vals.iterator();i.hasNext();)
			XMLUtil.addTextNode(mp, "method-param",(String) i.next());

	}


        public String getEjbQl(){return XMLUtil.getTextFor(queryNode,"ejb-ql").trim();}
        public void setEjbQl(String val){XMLUtil.setTextFor(queryNode,"ejb-ql", val);}

    }

	/**
     * Describes the CMR type for the given CMR name
     */
    public String getCMRType(String ejbName, String cmrFieldName)
	{
		Element beanElement=null;
		Element ejbRelationshipRoleElement,cmrElementField;
		String cmrType=null;

		// get the ejbrelationshiprole tags 
		List relationshipRoles;

		//get the ejbrelation tags from relationship 
		List ejbRelations = getEjbRelations(ejbName);
		for (Iterator allRels = ejbRelations.iterator(); allRels.hasNext();)
        {
			relationshipRoles = getEjbRelationshipRoles((Element) allRels.next());

			for (Iterator allRoles = relationshipRoles.iterator(); allRoles.hasNext();)
            {
				ejbRelationshipRoleElement = (Element) allRoles.next();
				// get the relationShipRoleSource tags
				beanElement = (Element) getEjbRelationshipRoleSource(ejbRelationshipRoleElement).get(0);
				if (ejbName.equals(getRoleSourceEjbName(beanElement)))
                {
					// this is required when an EJB has got CMR fields and cmp fields too
					List cmrField = getCMRField(ejbRelationshipRoleElement);

					// A role of this bean with no cmr-field is skipped; a bean can take part in a
					// relation without navigating it.
					if (cmrField.isEmpty())
						continue;

					cmrElementField = (Element) cmrField.get(0);

					if (cmrFieldName.equals(getCMRFieldName(cmrElementField)))
                    {
						cmrType = XMLUtil.getTextFor((Element) cmrField.get(0), "cmr-field-type").trim();

						// An empty cmr-field-type falls back to the local interface of the bean on
						// the other side.
						if (cmrType.equals(""))
                        {
							return getLocalObjectClassName(getCMREJBName(ejbName, cmrFieldName));
                        }
                        return cmrType;
                    }
                }
            }
        }
        return null;
    }

	/**
     * Describes the CMR class name for the given CMR name
     */
    public String getCMRClassName(String ejbName, String cmrFieldName)
    {
        Element beanElement = null;
    
        Iterator it = getEjbRelations(ejbName).iterator();
        while (it.hasNext()) { 
            Element ejbRelation = (Element)it.next();        
            List relations = getEjbRelationshipRoles(ejbRelation);             
            Element rel1 = (Element)relations.get(0);
            Element rel2 = (Element)relations.get(1);
            if (foundCMROccurance(rel1, ejbName, cmrFieldName))
                beanElement = rel2;
            else if (foundCMROccurance(rel2, ejbName, cmrFieldName))
                beanElement = rel1;

            // beanElement is set only when a role matches and the method returns at once, so it
            // never carries over between relations.
            if (beanElement != null) {
                return resolveClassName(beanElement);
            } //if
        } //while

        return null;
    }

    /**
     * Describes the ejbName belonging to specified CMR name
     */
    public String getCMREJBName(String ejbName, String cmrFieldName) {
        Element beanElement = null;
        
        Iterator relationIter = getEjbRelations(ejbName).iterator();
        while (relationIter.hasNext()) { 
            Element ejbRelation = (Element)relationIter.next();        
            List relations = getEjbRelationshipRoles(ejbRelation);             
            Element rel1 = (Element)relations.get(0);
            Element rel2 = (Element)relations.get(1);
            if (foundCMROccurance(rel1, ejbName, cmrFieldName))
                beanElement = rel2;
            else if (foundCMROccurance(rel2, ejbName, cmrFieldName))
                beanElement = rel1;

            if (beanElement != null) {
                List cmrBeanElements = getEjbRelationshipRoleSource(beanElement);
                // Null is returned when the opposite source has no ejb-name.
                if(XMLUtil.hasImmediateElementChildFor((Element)cmrBeanElements.get(0),"ejb-name" )) 
                    return (getRoleSourceEjbName((Element)cmrBeanElements.get(0)));
            }
        }
        return null;
    }
 
    
    /**
     * retuns a list of EJB-Names
     */
    public List getEJBNamesForBeanClassName(String beanClassName)
    {

		// Session beans are searched before entity beans; a class used by no session or entity
		// bean leaves ejbNode null and getTagName throws NullPointerException.
		Element ejbNode = getEjbNodeForClass(beanClassName);
		return XMLUtil.getVectorOfTextFor(ejbNode, ejbNode.getTagName(), "ejb-name");
	}
     
	/**
	* Gets all the cmr-fields for the given bean and maps each cmr-field name
	* to the name of the bean on the other side of the relation.
	*/
	protected Map getCMRVsEntity( String ejbName )
	{
    	Element ejbElement = null;

    	Vector vecCMR;

      	Map cmrVsEntities = new HashMap();

		// ELEMENT_POSITION is the index of the role belonging to ejbName and ejbElement is the
		// role on the opposite side; both are reset at the end of every relation.
		int ELEMENT_POSITION = -1;

		for (Iterator allEjbRels = getEjbRelations(ejbName).iterator(); allEjbRels.hasNext();)
        {
			Element ejbRelationElement = (Element) allEjbRels.next();
			List relationshipRoles = getEjbRelationshipRoles(ejbRelationElement);
			if (foundCMROccurance((Element) relationshipRoles.get(0), ejbName))
            {
				ELEMENT_POSITION = 0;
				ejbElement = (Element) relationshipRoles.get(1);
			}
			// both roles belong to the given bean
			if (ELEMENT_POSITION == 0
			                && foundCMROccurance((Element) relationshipRoles.get(1), ejbName))
            {
				// Self-relation: role 0's cmr field is mapped here, before ELEMENT_POSITION moves
				// to 1 and role 1's cmr field is mapped below, so both directions land in the map.
				vecCMR = identifyRoleSource(ejbElement);
				// identifyRoleSource yields ["bean", name] when the opposite source has an
				// ejb-name.
				if (!vecCMR.isEmpty() && vecCMR.get(0).equals("bean"))
                {
					List cmrfield = getCMRField((Element) relationshipRoles.get(ELEMENT_POSITION));
					if (!cmrfield.isEmpty())
						cmrVsEntities.put(getCMRFieldName((Element) cmrfield.get(0)), vecCMR.get(1));
				}
			}
			if (foundCMROccurance((Element) relationshipRoles.get(1), ejbName))
            {
				ELEMENT_POSITION = 1;
				ejbElement = (Element) relationshipRoles.get(0);
			}
            // Worked example: for ejbName Order in a relation whose roles are Order with cmr field
            // items and LineItem, the map gets items -> LineItem. A role without a cmr-field adds
            // nothing.
            if (ejbElement != null)
            {
                vecCMR = identifyRoleSource(ejbElement);
    			if (!vecCMR.isEmpty() && vecCMR.get(0).equals("bean"))
                {
					List cmrfield = getCMRField((Element) relationshipRoles.get(ELEMENT_POSITION));
					if (!cmrfield.isEmpty())
						cmrVsEntities.put(getCMRFieldName((Element) cmrfield.get(0)), vecCMR.get(1));
                }
            }

			ejbElement = null;
			ELEMENT_POSITION = -1;
		}
		return cmrVsEntities;
	}


	//////////////////////////////////////////////////////////////////////
    // Utility functions
    //////////////////////////////////////////////////////////////////////

	public void setAPSName(String beanName, String apsName)
	{
		Element ejb = getEjbNode(beanName);
		setTextForUniqueNodeInSequence(ejb, "abstract-schema-name", apsName);
	}



    public void setLocalClassName(String ejbName, String className)
    {
		Element ejb = getEjbNode(ejbName);
		// Null or empty removes <local>; otherwise the element is created if absent and its text
		// set.
		if ( className != null && !className.equals(""))
		{
			if ( !XMLUtil.hasImmediateElementChildFor(ejb, "local") )
				ejb.appendChild(XMLUtil.createNode(ejb, "local"));

			setTextForUniqueNodeInSequence(ejb, "local", className);
		}
		else if ( XMLUtil.hasImmediateElementChildFor(ejb, "local"))
		{
			XMLUtil.removeChild(ejb, "local");
		}
	}

    public void setLocalHomeClassName(String ejbName, String lhomeName)
    {
		Element ejb = getEjbNode(ejbName);
		// Null or empty removes <local-home>, as setLocalClassName does for <local>.
		if ( lhomeName != null && !lhomeName.equals(""))
		{
			if ( !XMLUtil.hasImmediateElementChildFor(ejb, "local-home") )
				ejb.appendChild(XMLUtil.createNode(ejb, "local-home"));

			setTextForUniqueNodeInSequence(ejb, "local-home", lhomeName);
		}
		else
		{
			if ( XMLUtil.hasImmediateElementChildFor(ejb, "local-home") )
				XMLUtil.removeChild(ejb, "local-home");
		}
    }

    public void setRemoteClassName(String ejbName, String remoteClsName)
    {
        setTextForUniqueNodeInSequence(getEjbNode(ejbName), "remote", remoteClsName);
    }

    public void setHomeClassName(String ejbName, String homeClsName)
    {
        setTextForUniqueNodeInSequence(getEjbNode(ejbName), "home", homeClsName);
    }

    /**
     * Writes a query element of an <ejb-jar>.xml deployment desriptor.
     * The query with the given method name and parameters is updated if it exists,
     * otherwise a new query is created.
     */

    public void setQuery(String targetEjbName, String targetMeth, String[] parms, String desc, String eql, String type)
    {

 		Element ejbNode = getEjbNode(targetEjbName);


		Vector queries =XMLUtil.getVectorOfNodesUnder(ejbNode,"query-method");
		boolean toCreate=true;

	// An existing query matches only on exact method-name text and the same number of method-param
	// values in the same order.
	found:for(Iterator it=queries.iterator();it.hasNext();)
		{
			Element qm=(Element) it.next();

			if( !(XMLUtil.getTextFor(qm,"method-name").equals(targetMeth) ))
				continue found;

			List mp=XMLUtil.getVectorOfNodesUnder(XMLUtil.getFirstNodeUnder(qm,"method-params"),"method-param");

			if(mp.size()!=parms.length)continue found;

			int i=0; boolean diff=false;
			for(Iterator itt=mp.iterator();itt.hasNext();)
			{
				Element p=(Element) itt.next();
				if(!XMLUtil.getTextFor(p,"method-param").equals(parms[i++]))
				{
					diff=true; break;
				}
			}
			if(diff)continue found;

			// so we found the existing query to update

			Element qmNode=(Element) qm.getParentNode();

			// A null desc leaves an existing description as it is.
			if(desc!=null)
			{
				if(XMLUtil.hasImmediateElementChildFor(qmNode,"description") )
					XMLUtil.setTextFor(qmNode,"description",desc);
				else
					XMLUtil.addTextNode(qmNode,"description",desc);
			}
			if(XMLUtil.hasImmediateElementChildFor(qmNode,"ejb-ql"))
				XMLUtil.setTextFor(qmNode, "ejb-ql", eql);
			else
				XMLUtil.addTextNode(qmNode, "ejb-ql", eql);

			Element rt = XMLUtil.getFirstNodeUnder(qmNode, "result-type-mapping");

			// A null type removes an existing result-type-mapping; a non-null one is set or added.
			if(rt==null)
			{
				if(type!=null)XMLUtil.addTextNode(qmNode,"result-type-mapping", type);
			}
			else
			{
				if(type!=null)
  	                    XMLUtil.setTextFor(qmNode, "result-type-mapping", type);
         	       	else // no type, so remove this node.
	                        qmNode.removeChild(rt);
			}
			toCreate=false;
			break found;
		}

		if(toCreate)
		{
			// New queries are built in the order description, query-method, result-type-mapping,
			// ejb-ql, the order the ejb-jar 2.0 DTD declares for query; description is always
			// written, empty when none was given.
			Element queryNode = XMLUtil.addNode(ejbNode, "query");
			if(desc==null) desc=""; // required

			XMLUtil.addTextNode(queryNode,"description",desc);
			Element qmeth = XMLUtil.addNode(queryNode,"query-method");
			XMLUtil.addTextNode(qmeth,"method-name",targetMeth);
			Element qmp = XMLUtil.addNode(qmeth,"method-params");

			for(int i=0; i<parms.length; i++)
				XMLUtil.addTextNode(qmp,"method-param",parms[i]);

				if(type!=null)XMLUtil.addTextNode(queryNode,"result-type-mapping", type);

			XMLUtil.addTextNode(queryNode,"ejb-ql",eql);
		}
    }

    //---------------------------------------------------------------------
    // Operations on query elements of <ejb-jar>.xml
    //---------------------------------------------------------------------

    public String getResultTypeMapping(String ejbName, String mName,
            String[] pList) {

        Element ejbNode = getEjbNode(ejbName);
        Vector queryMethodElements = XMLUtil.getVectorOfNodesUnder(ejbNode, "query-method");

        int i = 0;
        for (Iterator it = queryMethodElements.iterator(); it.hasNext();) { 
            Element queryNode = (Element)it.next();
	
            if (XMLUtil.getTextFor(queryNode, "method-name").equals(mName)) { 
				

                List methodParams = XMLUtil.getVectorOfNodesUnder(XMLUtil.getFirstNodeUnder(queryNode,
	    			                                    "method-params"), 
                    				 "method-param");

                if(methodParams.size() != pList.length)continue;
                i = 0;
				
                // found here marks a mismatching param, which sends the loop on to the next
                // query-method.
                boolean found = false;
                for( Iterator paramIterator = methodParams.iterator(); paramIterator.hasNext(); ) 
                {
                    Element p = (Element)paramIterator.next();
                    if(!(XMLUtil.getTextFor(p, "method-param").equals(pList[i++])))
                    { 
                        found = true;
                        break;
                    }
                }

                if(found) continue;
				
                Element queryRoot = (Element) queryNode.getParentNode();

						
                if( XMLUtil.hasImmediateElementChildFor(queryRoot, "result-type-mapping")) {

                    return XMLUtil.getTextFor(queryRoot, "result-type-mapping");
                }
				else 
				{ 
					// The first query with a matching signature decides; a missing mapping there
					// gives null without searching further.
					return null;						  
				}
            }
		}
		return null;
	} 	


    public void setResultTypeMapping(String ejbName, String mName,
            String[] pList, String resultType) {
        Element ejbNode = getEjbNode(ejbName);
        Vector queryMethodElements = XMLUtil.getVectorOfNodesUnder(ejbNode, "query-method");

        int i = 0;
        for (Iterator it = queryMethodElements.iterator(); it.hasNext();) 
		{
	            Element queryNode = (Element)it.next();

            if (XMLUtil.getTextFor(queryNode, "method-name").equals(mName)) {

                List methodParams = XMLUtil.getVectorOfNodesUnder(XMLUtil.getFirstNodeUnder(queryNode,
                                                        "method-params"),
							 "method-param");

                if(methodParams.size() != pList.length) continue;

                i = 0;
                boolean found = false;
                for (Iterator paramIterator = methodParams.iterator();
                            paramIterator.hasNext(); ) {
                        Element p = (Element)paramIterator.next();
                        if(!(XMLUtil.getTextFor(p, "method-param").equals(pList[i++])))
				{
	                                found=true;
	                                break;
	                 }
                }

                if(found)continue;

			  // we found a query node with this exact description/specification

                Element queryRoot = (Element) queryNode.getParentNode();

                        Element toSet = XMLUtil.getFirstNodeUnder(queryRoot, "result-type-mapping");


                // A null resultType removes an existing mapping. The method returns after the
                // first matching query and changes nothing when none matches.
                if( toSet == null ) {

                   if ( resultType != null ) {
                       XMLUtil.addTextNode(queryRoot, "result-type-mapping", resultType);
                   }
                   return;
                   } else {

                   if(resultType != null)XMLUtil.setTextFor(queryRoot, "result-type-mapping", resultType);
                   else
                      queryRoot.removeChild(toSet);

                   return;
                   }
            }
        }
    }


    public void setResourceEnvRef(String ejbName, String refName, String type, String desc)
    {
        Element ejb = getEjbNode(ejbName);
        List resEnvRefs = XMLUtil.getVectorOfNodesUnder(ejb, "resource-env-ref");
        Iterator resRefIter = resEnvRefs.iterator();
        while(resRefIter.hasNext())
        {
            Element resEnvRefNode = (Element)resRefIter.next();
            // Update-or-create keyed on resource-env-ref-name; a match has its type and
            // description overwritten.
            if(XMLUtil.getTextFor(resEnvRefNode, "resource-env-ref-name").equals(refName) )
            {
                XMLUtil.setTextFor(resEnvRefNode, "resource-env-ref-type", type);
                XMLUtil.setTextFor(resEnvRefNode, "description", desc);
                return;
            }
        }
        // Did not find resource reference so create one
        Element resEnvRef = XMLUtil.addNode(ejb, "resource-env-ref");
        // A new ref gets description, name and type in that order.
        XMLUtil.addNode(resEnvRef, "description");
        XMLUtil.setTextFor(resEnvRef, "description", desc);
        XMLUtil.addNode(resEnvRef, "resource-env-ref-name");
        XMLUtil.setTextFor(resEnvRef, "resource-env-ref-name", refName);
        XMLUtil.addNode(resEnvRef, "resource-env-ref-type");
        XMLUtil.setTextFor(resEnvRef, "resource-env-ref-type", type);
    }

    public void setResourceSharingScope(String ejbName, String refName, String scope)
    {
        Element ejbResRefNode = XMLUtil.getFirstContainerNode( getEjbNode(ejbName),
                                                                        "resource-ref",
                                                                        "res-ref-name",
                                                                        refName);
        XMLUtil.setTextFor(ejbResRefNode,"res-sharing-scope",scope);
    }


    public void setSecurityIdentity(String ejbName,
                                    boolean isCallerIdentity,
                                    String idstr)
    {

        Element ejboot = getEjbNode(ejbName);
        Element securityIdentity = XMLUtil.getFirstNodeUnder(ejboot, "security-identity");
        if(securityIdentity == null )
            securityIdentity = XMLUtil.addNode(ejboot, "security-identity");


        if( !isCallerIdentity )
        {
            XMLUtil.removeChild(securityIdentity, "use-caller-identity");
            Element runAs = XMLUtil.addNode(securityIdentity, "run-as");
            XMLUtil.addNode(runAs, "role-name");
            XMLUtil.setTextFor(securityIdentity, "role-name", idstr);
        }
        else
        {
            XMLUtil.removeChild(securityIdentity, "run-as");
            XMLUtil.addNode(securityIdentity, "use-caller-identity");
            XMLUtil.setTextFor(securityIdentity, "use-caller-identity", "");
        }
    }

	public void setMDBAckMode(String beanName, String ackMode)
	{
		Element ejbNode = getEjbNode(beanName);
		if(XMLUtil.hasImmediateElementChildFor(ejbNode, "acknowledge-mode"))
			XMLUtil.setTextFor(ejbNode, "acknowledge-mode", ackMode);
		else
			XMLUtil.addTextNode(ejbNode, "acknowledge-mode", ackMode);
	}

	public void setMessageDestinationType(String beanName, String destType)
	{
		Element ejbNode = getEjbNode(beanName);
		// A missing message-driven-destination is created together with its destination-type
		// child.
		if(XMLUtil.getFirstNodeUnder(ejbNode, "message-driven-destination")==null)
			XMLUtil.addNode(XMLUtil.addNode(ejbNode, "message-driven-destination"), "destination-type");
		XMLUtil.setTextFor(ejbNode, "destination-type", destType);

	}

	public void setMessageSelector(String beanName, String selector)
	{
		Element ejbNode = getEjbNode(beanName);
		if(XMLUtil.getFirstNodeUnder(ejbNode, "message-selector")==null)
			XMLUtil.addNode(ejbNode, "message-selector");
		XMLUtil.setTextFor(ejbNode, "message-selector", selector);
	}



	public void setMessageSubscriptionDurability(String beanName, String des)
	{
		Element ejbNode = getEjbNode(beanName);
		// A missing subscription-durability is added under message-driven-destination, which must
		// already exist; setMessageDestinationType creates it.
		if(XMLUtil.getFirstNodeUnder(ejbNode, "subscription-durability")==null)
			XMLUtil.addNode(XMLUtil.getFirstNodeUnder(ejbNode,"message-driven-destination"), "subscription-durability");
		XMLUtil.setTextFor(ejbNode, "subscription-durability", des);
	}

	public void removeQuery(String beanName, String methodName, String[] pList)
	{
		Element qrNode;
		List qrNodes = XMLUtil.getVectorOfNodesUnder(getEjbNode(beanName), "query-method");
		Iterator qrIter = qrNodes.iterator();
		int i;
		while(qrIter.hasNext())
		{
			qrNode = (Element)qrIter.next();
			if(XMLUtil.getTextFor(qrNode, "method-name").equals(methodName))
			{
				List params = XMLUtil.getVectorOfNodesUnder(XMLUtil.getFirstNodeUnder(qrNode,"method-params"), "method-param");
				if(params.size()!=pList.length)
					continue;
				i=0;
				Iterator paramsIter = params.iterator();
				// i counts the leading params equal to pList; it reaches pList.length only when
				// all match, which also holds for an empty pList against a query with no params.
				while(paramsIter.hasNext() && i<pList.length
						&& XMLUtil.getTextFor((Element)paramsIter.next(), "method-param").equals(pList[i]))
				{
					i++;
				}
				if(!(i<pList.length))
				{
					// remove the whole <query> element
					XMLUtil.removeChild((Element)qrNode.getParentNode());
					// Only the first matching query is removed.
					return;
				}
			}
		}

	}

	public void removeResourceEnvRef(String beanName, String resEnvRefName)
	{
		Element resEnvRefNode;
		List methodNodes = XMLUtil.getVectorOfNodesUnder(getEjbNode(beanName), "resource-env-ref");
		Iterator iter = methodNodes.iterator();
		while(iter.hasNext())
		{
			resEnvRefNode = (Element)iter.next();
			if(
					(XMLUtil.getTextFor(resEnvRefNode, "resource-env-ref-name" )).equals(resEnvRefName)
			)
			{
				XMLUtil.removeChild(resEnvRefNode);
				return;
			}
		}
	}

	public String[] getAllEjbEntityRefNames()
	{
		Element rels = getRels();
		// Throws IllegalArgumentException when there are no relationships.
		if ( rels == null )
			throw new IllegalArgumentException("no relationships defined");
		String[] relnames = new String[XMLUtil.getVectorOfNodesUnder(rels, "ejb-ref-name").size()];
		int i=0;
		Element tmp;
		List list = XMLUtil.getVectorOfNodesUnder(rels, "ejb-ref-name");
		for (Iterator it = list.iterator(); it.hasNext();)
        {
			tmp = (Element)it.next();
			relnames[i++] = XMLUtil.getTextFor(tmp, "ejb-ref-name");
		}
		return relnames;
	}



	//*********************************************************************************************
	//* Methods for <ejb-relation>
	//*********************************************************************************************
	public List getAllEjbRelations()
	{
		List	ol=getEjbRelations();
		List	nl=new ArrayList(ol.size());
		Iterator it=ol.iterator();

		while(it.hasNext())
			nl.add(new EjbRelation((Element) it.next(),this));

		return nl;
    }

	public EjbRelation getEjbRelation(String primaryEjbName, String relationName)
    {
		EjbRelation ej=null;
		Element rel=getEjbRelationElement(primaryEjbName,relationName);

		// Throws when the bean declares no cmr field by that name.
		if(rel==null)throw new IllegalArgumentException("CMR "+relationName+" does not exist in "+primaryEjbName);

		ej=new EjbRelation(rel,this);

		return ej;
    }


	public void deleteEjbRelation(String primaryEjbName, String relationName)
    {
		Element rel=getEjbRelationElement(primaryEjbName,relationName);

		if(rel==null)throw new IllegalArgumentException("CMR "+relationName+" does not exist in "+primaryEjbName);

		Element rs=getRels();

		rs.removeChild(rel);

		// An emptied relationships element is removed, since the DTD requires at least one
		// ejb-relation inside it.
		if(!XMLUtil.hasImmediateElementChildFor(rs,"ejb-relation"))
			XMLUtil.removeChild(rs);

    }

	public EjbRelation createUnidirectionalRelation(
						String sourceMult ,String sourceBeanName ,String sourceFieldName ,String sourceFieldType ,
						String targetMult ,String targetBeanName ,boolean tcascDel)
    {
		Element rs=getRels();

		if(rs==null)
		{
			// relationships is created on first use and appended as root's last child.
			rs=XMLUtil.createNode(root,"relationships");
			root.appendChild(rs);
		}

		Element newRel=XMLUtil.createNode(rs,"ejb-relation");

		newRel.appendChild(createRelationshipRoleNode(newRel, sourceMult, sourceBeanName, sourceFieldName, sourceFieldType,false));
		// The target role gets no cmr-field, so only the source side navigates, and cascade-delete
		// can be set only on the target role.
		newRel.appendChild(createRelationshipRoleNode(newRel, targetMult, targetBeanName, null, null,tcascDel));

		rs.appendChild(newRel);

		return new EjbRelation(newRel,this);
    }

	public EjbRelation createBidirectionalRelation(
								String sourceMult ,String sourceBeanName ,String sourceFieldName ,String sourceFieldType , boolean scascDel,
								String targetMult ,String targetBeanName ,String targetFieldName ,String targetFieldType , boolean tcascDel)
    {
		Element rs=getRels();

		if(rs==null)
		{
			rs=XMLUtil.createNode(root,"relationships");
			root.appendChild(rs);
		}

		// Every relation in which either bean already declares the given cmr field is removed
		// first, so each field ends up only in the new relation; each removal shrinks the set, so
		// the loops end.
		Element erRem=null;

		while((erRem=getEjbRelationElement(sourceBeanName, sourceFieldName))!=null) XMLUtil.removeChild(erRem);
		while((erRem=getEjbRelationElement(targetBeanName, targetFieldName))!=null) XMLUtil.removeChild(erRem);

		Element newRel=XMLUtil.createNode(rs,"ejb-relation");

		// The source role becomes index 0 and the target index 1, the order the role lookups in
		// this class read.
		newRel.appendChild(createRelationshipRoleNode(newRel, sourceMult, sourceBeanName, sourceFieldName, sourceFieldType,scascDel));
		newRel.appendChild(createRelationshipRoleNode(newRel, targetMult, targetBeanName, targetFieldName, targetFieldType,tcascDel));

		rs.appendChild(newRel);

		return new EjbRelation(newRel,this);

    }

	/**
	 * Collects beans whose role has a cmr-field pointing at ejbName, that is beans navigating to
	 * it. Self-relations are skipped, and a bean is added once per relation, so duplicates are
	 * possible.
	 */
	public List getAllFirstLevelDependeeEJBNames(String ejbName)
	{
		List deps=new ArrayList();

		List relations = XMLUtil.getVectorOfNodesUnder(root, "ejb-relation");
        
        if ( relations == null )
            return deps; // no relations.

		List roles;

		Element r,l,fn,targetFn;

		String sn,tn;

		for(Iterator it =relations.iterator();it.hasNext();)
		{
			roles=XMLUtil.getVectorOfNodesUnder((Element)it.next(),"ejb-relationship-role");
			l=(Element) roles.get(0);
			r=(Element) roles.get(1);

			fn=XMLUtil.getFirstNodeUnder(l,"relationship-role-source");
			targetFn=XMLUtil.getFirstNodeUnder(r,"relationship-role-source");

			sn=XMLUtil.getTextFor(fn,"ejb-name");
			tn=XMLUtil.getTextFor(targetFn,"ejb-name");
            try
			{

				// An IllegalArgumentException from XMLUtil skips only that side of the relation.
				if(sn.equals(ejbName) && XMLUtil.getFirstNodeUnder(r,"cmr-field")!=null
					  && !tn.equals(sn))
					  deps.add(tn);
			}
			catch(IllegalArgumentException iae)
			{
			}

			try
			{
				if(tn.equals(ejbName) && XMLUtil.getFirstNodeUnder(l,"cmr-field")!=null
					  && !tn.equals(sn)
					  )
					  deps.add(sn);
			}
			catch(IllegalArgumentException iae)
			{
			}

		}

		return deps;
	}

	/**
	 * Collects beans ejbName navigates to through its own cmr-field, with the same skipping and
	 * duplicate rules as the dependee list.
	 */
	public List getAllFirstLevelDependentEJBNames(String ejbName)
	{
		List deps=new ArrayList();

		List relations = XMLUtil.getVectorOfNodesUnder(root, "ejb-relation");

		if ( relations == null )
            return deps; // no relations.

		List roles;

		Element l,r,fn,targetFn;

		String tn,sn;
		for(Iterator it=relations.iterator();it.hasNext();)
		{
			roles=XMLUtil.getVectorOfNodesUnder((Element)it.next(),"ejb-relationship-role");
			l=(Element) roles.get(0);
			r=(Element) roles.get(1);

			fn=XMLUtil.getFirstNodeUnder(l,"relationship-role-source");
			targetFn=XMLUtil.getFirstNodeUnder(r,"relationship-role-source");

			sn=XMLUtil.getTextFor(fn,"ejb-name");
			tn=XMLUtil.getTextFor(targetFn,"ejb-name");

			try
			{
				if(sn.equals(ejbName) && XMLUtil.getFirstNodeUnder(l,"cmr-field")!=null
					  && !tn.equals(sn))
					  deps.add(tn);
			}
			catch(IllegalArgumentException iae)
			{
			}

			try
			{
				if(tn.equals(ejbName) && XMLUtil.getFirstNodeUnder(r,"cmr-field")!=null
					  && !tn.equals(sn)
					  )
					  deps.add(sn);
			}
			catch(IllegalArgumentException iae)
			{
			}
		}

		return deps;
	}

	public void removeEjbRelations(String ejbName)
	{
		List relations = XMLUtil.getVectorOfNodesUnder(root, "ejb-relation");
        
        if ( relations == null )
            return; // no relations.

		List roles;

		Element relation,r,l,fn,targetFn;

		String sn,tn;
		for(Iterator it=relations.iterator();it.hasNext();)
		{
			relation=(Element)it.next();
			roles=XMLUtil.getVectorOfNodesUnder(relation,"ejb-relationship-role");
			l=(Element) roles.get(0);
			r=(Element) roles.get(1);

			fn=XMLUtil.getFirstNodeUnder(l,"relationship-role-source");
			targetFn=XMLUtil.getFirstNodeUnder(r,"relationship-role-source");

			sn=XMLUtil.getTextFor(fn,"ejb-name");
			tn=XMLUtil.getTextFor(targetFn,"ejb-name");

			// Removes every relation with the bean on either side; an emptied relationships
			// element is left in place.
			if(ejbName.equals(sn) || ejbName.equals(tn))
				XMLUtil.removeChild(relation);
		}
	}


	//*********************************************************************************************
	//* Security identity and method permissions
	//*********************************************************************************************
    /**
    * Gets the content of <run-as><role-name> nodes.
    * @param ejbName
    * @returns role name, empty if it cannot be read
    */
    public String getRunAs(String ejbName)
    {
        String val="";

        // Any Throwable, such as a missing run-as element, yields the empty string instead of
        // propagating.
        try
		{
            Element ejbNode = getEjbNode(ejbName);
			Element si= XMLUtil.getFirstNodeUnder(ejbNode,"run-as");
            val= XMLUtil.getTextFor(si,"role-name");
		}
		catch(Throwable ex){val="";}

		return val;
    }

	/**
     * Sets the content of <run-as><role-name> nodes, or <use-caller-identity>
     * when the role is null, empty or "use-caller-identity".
     * @param ejbName
     * @param roleName role name
     */
	public void setRunAs(String ejbName, String roleName)
	{
		Element ejbNode = getEjbNode(ejbName);
        Element si=XMLUtil.getFirstNodeUnder(ejbNode,"security-identity");

        if(si == null) {
            si = XMLUtil.createNode(ejbNode, "security-identity");
            Element rp=null;
            // A new security-identity is inserted before the first resource-ref, resource-env-ref
            // or query child, the elements that follow it in the enterprise bean's sequence.
            String[] nodesInEnterpriseBeanSequence={"resource-ref","resource-env-ref","query"};

            for(int i=0;rp==null && i<nodesInEnterpriseBeanSequence.length ;i++)
                rp=XMLUtil.getFirstNodeUnder(ejbNode,nodesInEnterpriseBeanSequence[i]);

            // If none of those exists rp is null, and DOM insertBefore with a null reference
            // appends si as the last child.
            ejbNode.insertBefore(si,rp);

        }


        // Null, blank or the literal "use-caller-identity" all select the caller identity.
        if(roleName == null || roleName.equals("use-caller-identity") || roleName.trim().equals("") )
		{
			// Both children are removed first so security-identity ends with exactly one of run-as
			// or use-caller-identity.
			XMLUtil.removeChild(si,"run-as");
			XMLUtil.removeChild(si,"use-caller-identity");
			si.appendChild(XMLUtil.createTextNode(ejbNode,"use-caller-identity",""));
		}
		else
		{
			XMLUtil.removeChild(si,"run-as");
			XMLUtil.removeChild(si,"use-caller-identity");

			Node ra=XMLUtil.createNode(ejbNode,"run-as");
			ra.appendChild(XMLUtil.createTextNode(ejbNode,"role-name",roleName));

			si.appendChild(ra);
    	}

	}

	 /**
	  * Gets the unchecked method list for a particular method intf. Methods without
	  * a method-intf are always included.
	  * @param ejbName
	  * @return a <code>Set</code> of <code>String</code>'s each of which represents a method. separate segments (method name, and params) by a ":"
	  *
	  */
	 public Set getUncheckedMethods(String ejbName, String methodIntf)
	  {
		 Element uncheckedNode= XMLUtil.getFirstContainerNode(getAssemblyDescriptor(),"method-permission","unchecked","");
		Set unchecked=new HashSet();
		if(uncheckedNode==null)return unchecked;

		Element umeth;

		for(Iterator it=XMLUtil.getContainerNodes(uncheckedNode, "method", "ejb-name", ejbName).iterator();
								it.hasNext();)
                            {
			umeth=(Element)it.next();
			// A method without method-intf applies to every interface, so it is included whatever
			// methodIntf is; one with method-intf is included only on an exact match.
			if(XMLUtil.hasImmediateElementChildFor(umeth,"method-intf"))
			{
							if(XMLUtil.getTextFor(umeth,"method-intf").equals(methodIntf))
               			 unchecked.add(getStringForMethod(umeth));
			}
			else
				unchecked.add(getStringForMethod(umeth));
		}

		return unchecked;
	}
    
    /**
	  * gets the exclude list for the ejb.
	  * @param ejbName
	  * @return the set of excluded methods for the bean
	  * each of which represents a method. separate segments
	  * (method name, and params) by a ":"
	  *
	  */

	  public Set getExcludeMethods(String ejbName, String methodIntf){

	     Element excludeNode= XMLUtil.getFirstNodeUnder(getAssemblyDescriptor(),"exclude-list");
		 Set excluded=new HashSet();
		 if(excludeNode==null)return excluded;

		 Element eMeth;
		 Iterator it = XMLUtil.getContainerNodes(excludeNode, "method", "ejb-name", ejbName).iterator();
		 while(it.hasNext()){
		  		eMeth = (Element)it.next();
		  		// Same rule as getUncheckedMethods: no method-intf means included for any
		  		// interface.
		  		if(XMLUtil.hasImmediateElementChildFor(eMeth,"method-intf")){
              		if(XMLUtil.getTextFor(eMeth,"method-intf").equals(methodIntf))
		    	  		excluded.add(getStringForMethod(eMeth));
				}
				else
					excluded.add(getStringForMethod(eMeth));
			}
		return excluded;
	  }


	/**
	 * gets a string representing a method: the method name followed by ':' and then each parameter followed by ';' e.g.: find:int;java.lang.String;
	 */
	protected String getStringForMethod(Element methodNode)
	{
		StringBuffer toReturn=new StringBuffer(XMLUtil.getTextFor(methodNode,"method-name"));
		toReturn.append(':');

		// No params gives just the name and colon, e.g. "remove:"; each param is followed by ';',
		// so one int param gives "find:int;".
		if(!XMLUtil.hasNodesUnder(methodNode,"method-param"))return toReturn.toString();

		for(Object u : XMLUtil.getVectorOfTextFor(methodNode,"method-params","method-param"))
		{
			toReturn.append(u.toString());
			toReturn.append(';');
		}
		return toReturn.toString();
	}

	public void setMethodUnchecked(String ejbName, String methodName, String methodParams[], String methodIntf, boolean setUnchecked)
	{
		Element methNode = DeploymentDescriptorUtilEjb.getMethod(getFactory(),ejbName,methodName,methodParams,methodIntf);

		String removeRoles[];
		if(setUnchecked)
		{
			// The method is first taken out of every role's method-permission so it ends up listed
			// only under the unchecked permission.
			removeRoles = (String[])getRolesForMethod(methNode).toArray(new String[]{});
			if(removeRoles!=null)for(int i = 0; i < removeRoles.length; i++)
				_removeMethodPermission(methNode,removeRoles[i]);

			_addUncheckedMethodPermission(methNode);
		}
		else
			_removeUncheckedMethodPermission(methNode);
	}



	public void excludeMethod(String ejbName, String methodName, String methodParams[], String methodIntf, boolean setExclude){

		Element methNode = DeploymentDescriptorUtilEjb.getMethod(getFactory(),ejbName,methodName,methodParams,methodIntf);

		Node excNode = XMLUtil.getFirstNodeUnder(getAssemblyDescriptor(),"exclude-list");

		// exclude-list is created only when excluding; un-excluding with no list does nothing.
		if(excNode==null){
			if(setExclude){
				Node exNode = getFactory().createNode("exclude-list");
				exNode.appendChild(methNode);
				getAssemblyDescriptor().appendChild(exNode);
			}
		}else{
			if(!setExclude){
				Element temp; //acts as the deleter-according-to-equality
				for(Iterator it = XMLUtil.getVectorOfNodesUnder(excNode,"method").iterator();it.hasNext();)
				{
					temp = (Element)it.next();
					// Only the first equal method is removed.
					if(XMLUtil.isEqual(temp,methNode))
					{
						excNode.removeChild(temp);
						return;
					}
				}//for
				}
			else{
				// Appended without checking for an equal entry, so excluding twice lists the
				// method twice.
				excNode.appendChild(methNode);
				}
		}
	}//excludemethod


		public void addEjbLocalReference(String ejb, String refName, String refType, String home, String local, String description)
	{
		Node ejbNode = getEjbNode(ejb);
		if(ejbNode==null)return;

		Vector localElements = new Vector(XMLUtil.getVectorOfNodesUnder( ejbNode, "ejb-local-ref" ));
		Element temp=null;
		for(int i=0; i<localElements.size();i++)
		{
			temp = (Element)localElements.elementAt(i);
			if(XMLUtil.getTextFor(temp,"ejb-ref-name").equals(refName))
				break;
			// temp is cleared after each non-matching element, so after the loop it is non-null
			// only when a ref named refName was found.
			temp = null;
		}
		if(temp==null)
		{
			// A new ref is appended as the bean element's last child.
			ejbNode.appendChild(DeploymentDescriptorUtil.getEjbLocalReference(getFactory(), refName, refType, home, local, "", description));
		}
		else
		{
			XMLUtil.setTextFor(temp, "ejb-ref-type", refType);
			XMLUtil.setTextFor(temp, "local-home", home);
			XMLUtil.setTextFor(temp, "local", local);
			XMLUtil.setTextFor(temp, "description", description);
		}

	}




	/**
	 *
	 * @param local name of the local interface for which references are being checked.
	 * @return true if any bean has an ejb-local-ref whose "local" is the given one
	 */
	public boolean hasEjbLocalReferenceTo(String ejb, String local)
	{
		Element maybePresent = XMLUtil.getFirstContainerNode(ejbs, "ejb-local-ref", "local", local);
        return (maybePresent!=null);
	}

	public void renameInEjbLocalReferance(String ejb,String oldName,String newName)
	{
		Element ejbElm = getEjbNode(ejb);
		List localElements = XMLUtil.getVectorOfNodesUnder(ejbElm,"ejb-local-ref");
		Element temp;
		for(Iterator it = localElements.iterator();it.hasNext();)
		{
			temp = (Element)it.next();
			// Per ref at most one of local and local-home is renamed; local is checked first.
			if(XMLUtil.getTextFor(temp,"local").equals(oldName))
				XMLUtil.setTextFor(temp,"local",newName);
			else if(XMLUtil.getTextFor(temp,"local-home").equals(oldName))
				XMLUtil.setTextFor(temp,"local-home",newName);
		}
	}




	public List getAllEjbLocalRefs(String ejb)
	{
		Element ejbNode=getEjbNode(ejb);

		// A missing bean gives an empty list.
		if(ejbNode==null) return new Vector();

		return XMLUtil.getVectorOfTextFor(ejbNode, "ejb-local-ref", "ejb-ref-name");
	}


	public List getAllEjbLocalRefIntfs(String ejb)
	{
		List lr=new ArrayList(1);
		Element ejbNode=getEjbNode(ejb);

		if(ejbNode==null) return lr;

		List all=XMLUtil.getVectorOfNodesUnder(ejbNode, "ejb-local-ref");
		for(Iterator it=all.iterator();it.hasNext();)
			lr.add(new DefaultEjbLocalRef((Element)it.next()));

		return lr;
	}

	public List getAllResEnvRefs(String ejb)
	{
		Element ejbNode=getEjbNode(ejb);

		if(ejbNode==null) return new Vector();

		return XMLUtil.getVectorOfTextFor(ejbNode, "resource-env-ref", "resource-env-ref-name");
	}


	public boolean hasEjbReferenceTo(String ejb, String remote)
	{
		Element maybePresent = XMLUtil.getFirstContainerNode(ejbs, "ejb-ref", "remote", remote);
        return (maybePresent!=null);
	}

	public void renameInEjbReferance(String ejb,String oldName,String newName)
	{
		Element ejbElm = getEjbNode(ejb);
		List localElements = XMLUtil.getVectorOfNodesUnder(ejbElm,"ejb-ref");
		Element temp;
		for(Iterator it = localElements.iterator();it.hasNext();)
		{
			temp = (Element)it.next();
			// Per ref at most one of remote and home is renamed; remote is checked first.
			if(XMLUtil.getTextFor(temp,"remote").equals(oldName))
				XMLUtil.setTextFor(temp,"remote",newName);
			else if(XMLUtil.getTextFor(temp,"home").equals(oldName))
				XMLUtil.setTextFor(temp,"home",newName);
		}
	}


	/**
	 * Sets the given method as unchecked in the assembly desc.
	 * @param methNode node representation of the method
     */
	private void _addUncheckedMethodPermission(Element methNode)
	{
		Node bNode, nodeCreation;

		// Looks for the method-permission holding an empty unchecked element; a new one gets
		// unchecked before its method.
		bNode = XMLUtil.getFirstContainerNode(getAssemblyDescriptor(),"method-permission","unchecked","");
		if(bNode==null)
		{
			bNode = getFactory().createNode("method-permission");
			nodeCreation = getFactory().createTextNode("unchecked","");
			bNode.appendChild(nodeCreation);
			bNode.appendChild(methNode);
			getAssemblyDescriptor().appendChild(bNode);
		}
		else
		{
			nodeCreation = XMLUtil.getFirstNodeUnder(bNode,"method");
			// Inserted ahead of the first method so unchecked stays before all method children;
			// with no method present, insertBefore with null appends.
			bNode.insertBefore(methNode,nodeCreation);
		}
	}

	//Remove a method from the <unchecked>
	private void _removeUncheckedMethodPermission(Element methNode)
	{
		Element bNode;

		bNode = XMLUtil.getFirstContainerNode(getAssemblyDescriptor(),"method-permission","unchecked","");
		if(bNode==null)return;

		Vector methodList = XMLUtil.getVectorOfNodesUnder(bNode,"method");
		Element meth;
		for(int i=0; i<methodList.size(); i++)
		{
			meth = (Element)methodList.get(i);
			if(XMLUtil.isEqual(meth,methNode))
			{
				bNode.removeChild(meth);
				break;
			}
		}
		// A method-permission left with no methods is removed from the assembly descriptor.
		if((!XMLUtil.hasNodesUnder(bNode,"method")))
			getAssemblyDescriptor().removeChild(bNode);
	}

	//Remove a method from role context.
	private void _removeMethodPermission(Element methNode, String role)
	{
		Element bNode;
		// Only the first method-permission naming the role is searched, and only the first equal
		// method in it is removed; an emptied permission is dropped as with unchecked.
		bNode = XMLUtil.getFirstContainerNode(getAssemblyDescriptor(),"method-permission",
				"role-name",role);
		if(bNode==null)return;

		Vector methodList = XMLUtil.getVectorOfNodesUnder(bNode,"method");

		Element meth, removeNode = null;
		boolean found = false;
		for(int i=0; i<methodList.size(); i++)
		{
			meth = (Element)methodList.get(i);
			if(XMLUtil.isEqual(meth,methNode))
			{
				removeNode = meth;
				found=true;
				break;
			}
		}
		if(found)
			bNode.removeChild(removeNode);
		if((!XMLUtil.hasNodesUnder(bNode,"method")))
			getAssemblyDescriptor().removeChild(bNode);
	}

	//------------------------------------------------------------------------
	// The work horses for MDB, CMR and CMP specific operations
	//------------------------------------------------------------------------
	private Element getEjbNodeForClass(String className)
	{
		// Session first, then entity; message-driven beans are not searched.
		Element sessionNode = XMLUtil.getFirstContainerNode(ejbs, "session", "ejb-class", className);
		return sessionNode==null? XMLUtil.getFirstContainerNode(ejbs, "entity", "ejb-class", className): sessionNode;
	}


	private List getMDBeanNodes()
	{
		return XMLUtil.getVectorOfNodesUnder(ejbs, "message-driven");
	}

	/* CMP and CMR related data collection worker methods */
	private List getEjbRelations()
	{
		Element rels = getRels();

		if ( rels == null )
            return new ArrayList(); // no relationships.

		return XMLUtil.getVectorOfNodesUnder(rels, "ejb-relation");
	}

	private String getEjbRelationName(Element ejbRelation )
	{
		return XMLUtil.getTextFor(ejbRelation, "ejb-relation-name");
	}

	private List getEjbRelationshipRoles(Element ejbRelation)
	{
		return XMLUtil.getVectorOfNodesUnder(ejbRelation, "ejb-relationship-role");
	}

	private String getEjbRelationshipMultiplicity(Element ejbRelationshipRole)
	{
		return XMLUtil.getTextFor(ejbRelationshipRole, "multiplicity");
	}

	private List getEjbRelationshipRoleSource(Element ejbRelationshipRole)
	{
		return XMLUtil.getVectorOfNodesUnder(ejbRelationshipRole, "relationship-role-source");
	}

	private String getRoleSourceEjbName(Element relationshipRoleSource)
	{
		return XMLUtil.getTextFor(relationshipRoleSource,"ejb-name");
	}

	private List getCMRField(Element ejbRelationsipRole)
	{
		return XMLUtil.getVectorOfNodesUnder(ejbRelationsipRole, "cmr-field");

	}

	private String getCMRFieldName(Element cmrField)
	{
		return XMLUtil.getTextFor(cmrField, "cmr-field-name");
	}


	private List getEjbRelations(String ejbName)
	{
		Element rels = getRels();
		if ( rels == null )
			return new ArrayList(); // no relationships.
		// Relations in which ejbName appears as the text of an ejb-name below the relation, in
		// document order; empty when there are no relationships.
		return XMLUtil.getContainerNodes(rels, "ejb-relation", "ejb-name", ejbName);
	}

	/**
	 * Returns the <ejb-relation> in which the given bean declares the given cmr field,
	 * or null if there is none.
	 */
	private Element getEjbRelationElement(String ownerBeanName, String fieldName)
	{
		Element ejbRelation,ejbeElm1,ejbeElm2;
		List roles;
		Iterator it;

		// Any exception, for example from a relation with fewer than two roles, is logged and
		// yields null.
		try
		{
		    it = getEjbRelations(ownerBeanName).iterator();
		    while(it.hasNext())
            {
		        ejbRelation = (Element)it.next();
		        roles = XMLUtil.getVectorOfNodesUnder(ejbRelation,"ejb-relationship-role");
		        ejbeElm1 = (Element)roles.get(0);
		        ejbeElm2 = (Element)roles.get(1);

		        // Matches only a role owned by the bean that has its own cmr-field with this name;
		        // the other role's field is not considered.
		        if((XMLUtil.getTextFor(ejbeElm1,"ejb-name")).equals(ownerBeanName) && XMLUtil.hasImmediateElementChildFor(ejbeElm1, "cmr-field") && XMLUtil.getTextFor(ejbeElm1,"cmr-field-name").equals(fieldName))
                {
		            return ejbRelation;
		        }
                else if((XMLUtil.getTextFor(ejbeElm2,"ejb-name")).equals(ownerBeanName) && XMLUtil.hasImmediateElementChildFor(ejbeElm2, "cmr-field") && XMLUtil.getTextFor(ejbeElm2,"cmr-field-name").equals(fieldName))
                {
		            return ejbRelation;
		        }
		    }
			return null;
		} //try
		catch (Exception ex) {Debug.debugEx(ex);}

		return null;
	}



	private boolean foundCMROccurance(Element relationshipRole, String ejbName, String cmrFieldName)
	{
		Element cmrBeanElement = null;
		List cmrBeanElements;
		List cmrElements;
		Element cmrElement;

        //get the relationshipSource tag
		cmrBeanElements = getEjbRelationshipRoleSource(relationshipRole);

		//now get the ejb-name element of the cmrBean
		cmrBeanElement = (Element)cmrBeanElements.get(0);
		// Only the role's first relationship-role-source and first cmr-field are looked at.
		if(ejbName.equals(getRoleSourceEjbName(cmrBeanElement)))
        {
		     //if found, then get the cmr-field and its cmr-field-name
		     cmrElements = getCMRField(relationshipRole);
		     if( cmrElements.isEmpty())
            	return false;
		     cmrElement = (Element)cmrElements.get(0);
		     if(cmrFieldName.equals(getCMRFieldName(cmrElement)))
			return true;
		}

		return false;

    	}

	 private boolean foundCMROccurance(Element relationshipRole, String ejbName)
 	 {
		Element cmrBeanElement = null;
		List cmrBeanElements;

 		//get the relationshipSource tag
 		cmrBeanElements = getEjbRelationshipRoleSource(relationshipRole);

 		cmrBeanElement = (Element)cmrBeanElements.get(0);
        // True when the role belongs to ejbName, whether or not it has a cmr-field.
        if(ejbName.equals(getRoleSourceEjbName(cmrBeanElement)))
 			return true;
 		return false;
 	}





 	//****************************************************************************************************
    //*Class to identify a role element in the ejb-relationship-role tag
    private class EjbRelationshipRole
    {
    	private String multiplicity;
        private String cmrFieldName;
        private String cmrFieldType;
        private String objectName;
        /**
         * Values are read once here; later edits to the role element are not seen by this object.
         */
        EjbRelationshipRole(Element relationRole)
        {
        	// get the multiplicity tag
            multiplicity = XMLUtil.getTextFor(relationRole,"multiplicity");

            cmrFieldName = XMLUtil.getTextFor(relationRole,"cmr-field-name");
            cmrFieldType = XMLUtil.getTextFor(relationRole,"cmr-field-type");
            // get the relationship-source and then the bean name
            objectName = XMLUtil.getTextFor    (   XMLUtil.getFirstNodeUnder(relationRole,
                                                                            "relationship-role-source"
                                                                             ),
                                                  "ejb-name"
                                               );
        }

        String getMultiplicity()
        {
            return multiplicity;
        }
        String getCmrFieldName()
        {
            return cmrFieldName;
        }
        String getCmrFieldType()
        {
            return cmrFieldType;
        }
        String getObjectName()
        {
            return objectName;
        }
    }





	 private Vector identifyRoleSource(Element ejbElement)
	 {
	 	List cmrBeanElement = null;
	 	Vector vec = new Vector();
	 	cmrBeanElement= getEjbRelationshipRoleSource(ejbElement);

	 	// Returns ["bean", ejb-name] when the first source names a bean, otherwise null.
	 	if(XMLUtil.hasImmediateElementChildFor((Element)cmrBeanElement.get(0),"ejb-name" ))
        {
	 		vec.addElement("bean");
	 		vec.addElement(getRoleSourceEjbName((Element)cmrBeanElement.get(0)));
	 		return vec; // the kind of source and the bean name

	 		}
	 	return null;
	 }

	 private String resolveClassName(Element beanElement)
	 {
         List beanElmToClassMapperVector = getEjbRelationshipRoleSource(beanElement);

         beanElement = (Element) beanElmToClassMapperVector.get(0);

         // Class of the bean named by the role's first source; null when it names none.
         if (XMLUtil.hasImmediateElementChildFor(beanElement,"ejb-name"))
         {
             return getBeanClassName(getRoleSourceEjbName(beanElement));
         }
         return null;
	 }

     /**
      * Children are appended as multiplicity, optional cascade-delete, relationship-role-source,
      * optional cmr-field, the DTD order for ejb-relationship-role. A null fieldName leaves the
      * role without a cmr-field, and fieldType is written only together with a field name.
      */
     private Element createRelationshipRoleNode(Element root, String mult, String ejbName, String fieldName, String fieldType, boolean cascadeDelete)
     {
         Element ejbRelationshipElement = XMLUtil.createNode(root,"ejb-relationship-role");
         XMLUtil.addTextNode(ejbRelationshipElement,"multiplicity",mult);

         if(cascadeDelete)
             createUniqueNodeInSequence(ejbRelationshipElement, "cascade-delete");

         Element relationSourceElement = XMLUtil.createNode(root,"relationship-role-source");
         XMLUtil.addTextNode(relationSourceElement,"ejb-name",ejbName);

         ejbRelationshipElement.appendChild(relationSourceElement);

         if ( fieldName != null )
         {
             Element cmrFieldElement = XMLUtil.createNode(root,"cmr-field");
             XMLUtil.addTextNode(cmrFieldElement, "cmr-field-name", fieldName);
             if ( fieldType != null )
                 XMLUtil.addTextNode(cmrFieldElement, "cmr-field-type", fieldType);

             ejbRelationshipElement.appendChild(cmrFieldElement);
         }

         return ejbRelationshipElement;
     }

	 public class DefaultEjbLocalRef implements EjbLocalRefIntf
	 {
		 private Element ejbLocalRefNode;
		 public DefaultEjbLocalRef(Element e){ejbLocalRefNode=e;}

		 public String getLocal(){return XMLUtil.getTextFor(ejbLocalRefNode,"local");}
		 public String getLocalHome(){return XMLUtil.getTextFor(ejbLocalRefNode,"local-home");}
		 public String getLocalRefName(){return XMLUtil.getTextFor(ejbLocalRefNode,"ejb-ref-name");}
		 public String getLocalRefType(){return XMLUtil.getTextFor(ejbLocalRefNode,"ejb-ref-type");}

		 public void setLocal(String val){XMLUtil.setTextFor(ejbLocalRefNode,"local",val);}
		 public void setLocalHome(String val){XMLUtil.setTextFor(ejbLocalRefNode,"local-home",val);}
	 }



	/**
	 * Builds an empty ejb-jar 2.0 descriptor whose root children are, in order, description,
	 * display-name, small-icon, large-icon, enterprise-beans, assembly-descriptor.
	 */
	public static Document createDefaultDocument( String name )
	{
		// create a Document
		Document doc = ((XmlDocument)new XmlDocument());
        XMLUtil util= new XMLUtil((XmlDocument)doc);

		((XmlDocument)doc).setSystemId("http://java.sun.com/dtd/ejb-jar_2_0.dtd");

		((XmlDocument)doc).setDoctype("-//Sun Microsystems, Inc.//DTD Enterprise JavaBeans 2.0//EN", "http://java.sun.com/dtd/ejb-jar_2_0.dtd",null);

		// create the <ejb-jar> node
		Node rootNode = util.createNode("ejb-jar");

		// create and append <description>
		rootNode.appendChild(util.createTextNode("description","No Description"));


		// create and append <display-name>
		rootNode.appendChild(util.createTextNode("display-name",name));

		// create and append <small-icon>
		rootNode.appendChild(util.createTextNode("small-icon", ""));

		// create and append <large-icon>
		rootNode.appendChild(util.createTextNode("large-icon", ""));

		// create and append <enterprise-beans>
		rootNode.appendChild(util.createNode("enterprise-beans"));

		// create and append <assembly-descriptor>
		rootNode.appendChild(util.createNode("assembly-descriptor"));

		// append <ejb-jar> to the document
		doc.appendChild(rootNode);

		// re-parse the written document; on failure the built one is returned
		try
		{
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			XMLUtil.writeDocumentToFile((XmlDocument)doc, baos);
			// Callers must use the returned document: after a successful round trip it is a new
			// instance from the parser, not the doc built above.
			doc = J2eeXMLDocumentGenerator.getXMLDocument(new ByteArrayInputStream(baos.toByteArray()), false);
		}
		catch(Exception ex){Debug.debugEx(ex);}

		return doc;
	}
public static void main(String[] s)throws Exception{

   Element root= J2eeXMLDocumentGenerator.getXMLDocument(s[0]).getDocumentElement();

   DefaultEjb20Module d2m=new DefaultEjb20Module(root);

    List l=d2m.getAllEjbRelations();
    System.out.println(l);
    EjbRelation r=d2m.getEjbRelation("LineItemBean","product");
    System.out.println(r);

    com.melnotec.util.j2ee.xml.EjbRelationshipRole rr=r.getRoles()[0];
    com.melnotec.util.j2ee.xml.EjbRelationshipRole rr1=r.getRoles()[1];

    System.out.println("\n"+rr);

    rr.setCascadeDelete(true);

   System.out.println("\n"+rr);
    rr.setCascadeDelete(false);

   System.out.println("\n"+rr);

    System.out.println("\n"+rr1);

	EjbRelation r2=d2m.createUnidirectionalRelation("One", "mera wala cream", "mera wala field", "java.util.Set", "Many", "tera wala cream", true);

   System.out.println("\n"+r2);

    EjbRelation r1=d2m.createBidirectionalRelation("One", "mera wala cream", "mera wala field", null, true, "Many", "tera wala cream", "tera wala field", "java.util.Collection", false);

    System.out.println("\n"+r1);
  	d2m.getAllEjbRelations();

}
}//CLASS
