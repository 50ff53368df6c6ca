/*
 * Wraps one ejb-relationship-role element of an ejb-jar.xml and reads or edits its name,
 * description, multiplicity, cascade-delete flag, relationship-role-source and optional cmr-field
 * directly in the DOM. The constructor caches the role-source and cmr-field child elements, and
 * later getters and setters act on those cached nodes. Edits that must keep a child unique in its
 * sequence go through the owning DefaultEjbModule. The cached cmrField is the only record of
 * whether a CMR field exists, and addCmrField and removeCmrField keep it in step with the DOM.
 */
package com.melnotec.util.j2ee.xml;

import com.melnotec.util.xml.XMLUtil;

import org.w3c.dom.Element;

/**
*  @see EjbRelation
*/
public class EjbRelationshipRole {
    private Element root;

    private Element roleSource;

    private Element cmrField;

    private DefaultEjbModule ejbModule;

    protected EjbRelationshipRole(Element element, DefaultEjbModule ejbModule) {
        this.root = element;
        this.ejbModule = ejbModule;

        // This lookup is not wrapped in a catch, so a failed role-source lookup propagates out of
        // the constructor.
        roleSource = XMLUtil.getFirstNodeUnder(element, EjbTagNames.ROLE_SOURCE);
        try {
            // An IllegalArgumentException here leaves cmrField null, which hasCmrField then
            // reports as a role without a CMR field.
            cmrField = XMLUtil.getFirstNodeUnder(element, EjbTagNames.CMR_FIELD);
        } catch (IllegalArgumentException e) {
            // this role has no cmr field
        }
    }

    /**
     * Returns null when the text lookup throws IllegalArgumentException, unlike getMultiplicity
     * and getSourceEjbName, which let it propagate to the caller.
     */
    public String getDescription() {
        try {
            return XMLUtil.getTextFor(root, "description");
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    public void setDescription(String des) {
        ejbModule.setTextForUniqueNodeInSequence(root, "description", des);
    }

    public String getName() {
        try {
            return XMLUtil.getTextFor(root, EjbTagNames.EJB_RELATIONSHIP_ROLE_NAME);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    public void setName(String name) {
        ejbModule.setTextForUniqueNodeInSequence(root, EjbTagNames.EJB_RELATIONSHIP_ROLE_NAME, name);
    }

    public String getMultiplicity() {
        return XMLUtil.getTextFor(root, EjbTagNames.MULTIPLICITY);
    }

    public void setMultiplicity(String multiplicity) {
        XMLUtil.setTextFor(root, EjbTagNames.MULTIPLICITY, multiplicity);
    }

    /**
     * True only when a cascade-delete child element is present; its text is never read.
     */
    public boolean getCascadeDelete() {
        return XMLUtil.hasImmediateElementChildFor(root, EjbTagNames.CASCADE_DELETE);
    }

    public void setCascadeDelete(boolean cascadeDelete) {
        if (cascadeDelete) {
            ejbModule.createUniqueNodeInSequence(root, EjbTagNames.CASCADE_DELETE);
        } else {
            ejbModule.setTextForUniqueNodeInSequence(root, EjbTagNames.CASCADE_DELETE, null);
        }
    }

    public String getSourceDescription() {
        try {
            return XMLUtil.getTextFor(roleSource, "description");
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    public void setSourceDescription(String des) {
        ejbModule.setTextForUniqueNodeInSequence(roleSource, "description", des);
    }

    public String getSourceEjbName() {
        return XMLUtil.getTextFor(roleSource, EjbTagNames.EJB_NAME);
    }

    public void setSourceEjbName(String ejbName) {
        XMLUtil.setTextFor(roleSource, EjbTagNames.EJB_NAME, ejbName);
    }

    /**
	 * Checks if this role has a cmr field.
	 */
    public boolean hasCmrField() {
        return cmrField != null;
    }

    /**
	 * Adds a cmr field with the given name to this role. Fails if the role
	 * already has one.
	 */
    public void addCmrField(String name) {
        // A role holds at most one cmr-field: a second add throws, so to replace the field call
        // removeCmrField first.
        if (cmrField != null) {
            throw new IllegalArgumentException("CMR field " + getCmrFieldName()
                    + " exists. Can not add one more cmr field.");
        }

        // The new cmr-field is appended as the last child of the role and cached before its
        // cmr-field-name child is added beneath it.
        cmrField = XMLUtil.createNode(root, EjbTagNames.CMR_FIELD);
        root.appendChild(cmrField);
        XMLUtil.addTextNode(cmrField, EjbTagNames.CMR_FIELD_NAME, name);
    }

    /**
	 * Removes the cmr field of this role.
	 */
    public void removeCmrField() {
        root.removeChild(cmrField);
        // Clearing the cache makes hasCmrField false and lets addCmrField add a new field.
        cmrField = null;
    }

    /**
     * This and the following cmr accessors act on the cached cmrField, so they rely on hasCmrField
     * being true.
     */
    public String getCmrDescription() {
        try {
            return XMLUtil.getTextFor(cmrField, "description");
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    public void setCmrDescription(String des) {
        ejbModule.setTextForUniqueNodeInSequence(cmrField, "description", des);
    }

    public String getCmrFieldName() {
        return XMLUtil.getTextFor(cmrField, EjbTagNames.CMR_FIELD_NAME);
    }

    public void setCmrFieldName(String name) {
        XMLUtil.setTextFor(cmrField, EjbTagNames.CMR_FIELD_NAME, name);
    }

    public String getCmrType() {
        // Checks presence first, so a missing cmr-field-type yields null instead of reaching
        // getTextFor.
        if (XMLUtil.hasImmediateElementChildFor(cmrField, EjbTagNames.CMR_FIELD_TYPE)) {
            return XMLUtil.getTextFor(cmrField, EjbTagNames.CMR_FIELD_TYPE);
        } else {
            return null;
        }
    }

    public void setCmrType(String type) {
        ejbModule.setTextForUniqueNodeInSequence(cmrField, EjbTagNames.CMR_FIELD_TYPE, type);
    }

    public String toString() {
        return root.toString();
    }
}
