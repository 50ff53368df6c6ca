package com.melnotec.util.j2ee.xml;

import com.melnotec.util.xml.XMLUtil;

import java.util.List;

import org.w3c.dom.Element;

/**
	 * Represents an EJB Relation defined in an EJB module. This is the docuemnt
	 * object model of the following XML:  ejb-relation
	 */
public class EjbRelation {
    private Element root;

    private DefaultEjbModule ejbModule;

    private EjbRelationshipRole[] roles;

    /**
	 * Creates an EjbRelation object from the given XML element.
	 * @param element
	 */
    protected EjbRelation(Element element, DefaultEjbModule ejbModule) {
        this.root = element;
        this.ejbModule = ejbModule;

        // Only the first two ejb-relationship-role children are read; further ones are ignored,
        // and fewer than two makes List.get throw an index exception.
        List nodes =
            XMLUtil.getVectorOfImmediateChildNodes(element, EjbTagNames.EJB_RELATIONSHIP_ROLE);
        EjbRelationshipRole role1 = new EjbRelationshipRole((Element) nodes.get(0), ejbModule);
        EjbRelationshipRole role2 = new EjbRelationshipRole((Element) nodes.get(1), ejbModule);
        roles = new EjbRelationshipRole[] { role1, role2 };
    }

    /**
	 * gets the description.
	 */
    public String getDescription() {
        // A missing element surfaces as IllegalArgumentException and is mapped to null here.
        try {
            return XMLUtil.getTextFor(root, "description");
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /**
	 * sets the description.
	 */
    public void setDescription(String des) {
        ejbModule.setTextForUniqueNodeInSequence(root, "description", des);
    }

    /**
	 * gets the name of this relation.
	 */
    public String getName() {
        try {
            return XMLUtil.getTextFor(root, EjbTagNames.EJB_RELATION_NAME);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /**
	 * sets the name of the relation.
	 */
    public void setName(String name) {
        ejbModule.setTextForUniqueNodeInSequence(root, EjbTagNames.EJB_RELATION_NAME, name);
    }

    /**
	 * gets the roles of this relation.
	 */
    public EjbRelationshipRole[] getRoles() {
        return roles;
    }

    /**
     * True when either side lacks a cmr-field, including when both do; only a relation whose two
     * roles both have one counts as bidirectional.
     */
    public boolean isUnidirectional() {
        return (!roles[0].hasCmrField() || !roles[1].hasCmrField());
    }

    public String toString() {
        return root.toString();
    }
}
