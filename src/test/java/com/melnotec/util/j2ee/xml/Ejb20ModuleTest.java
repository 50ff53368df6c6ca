/*
 * Tests the relationship queries of Ejb20Module on ejb-jar documents parsed without validation.
 * relation builds an ejb-relation with two roles, each giving a multiplicity and a source bean.
 * The many-to-many queries are checked against a mix of one-to-many and many-to-many relations. A
 * self relation of Employee tests the cmr-field lookups.
 */
package com.melnotec.util.j2ee.xml;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;

import org.junit.Test;

public class Ejb20ModuleTest {

    /**
     * name is raw markup placed before the roles, so an empty string gives an unnamed relation;
     * bean1's role comes first, then bean2's.
     */
    private static String relation(String name, String bean1, String mult1, String bean2, String mult2) {
        return "<ejb-relation>" + name
            + "<ejb-relationship-role><multiplicity>" + mult1 + "</multiplicity>"
            + "<relationship-role-source><ejb-name>" + bean1 + "</ejb-name></relationship-role-source></ejb-relationship-role>"
            + "<ejb-relationship-role><multiplicity>" + mult2 + "</multiplicity>"
            + "<relationship-role-source><ejb-name>" + bean2 + "</ejb-name></relationship-role-source></ejb-relationship-role>"
            + "</ejb-relation>";
    }

    @Test
    public void manyToManyRelsListOnlyManyToManyPartners() throws Exception {
        String xml = "<?xml version=\"1.0\"?>\n<ejb-jar><relationships>"
            + relation("<ejb-relation-name>Order-LineItem</ejb-relation-name>", "Order", "One", "LineItem", "Many")
            + relation("<ejb-relation-name>Student-Course</ejb-relation-name>", "Student", "Many", "Course", "Many")
            + relation("", "Course", "Many", "Teacher", "Many")
            + relation("", "Course", "Many", "Room", "Many")
            + "</relationships></ejb-jar>";
        Ejb20Module module = new Ejb20Module(
            J2eeXMLDocumentGenerator.getXMLDocument(new ByteArrayInputStream(xml.getBytes("UTF-8")), false));

        // Order appears only in a One-to-Many relation, so it has no many-to-many partners and the
        // result is an empty array.
        assertArrayEquals(new String[0], module.getManyToManyRels("Order"));
        assertFalse(module.hasManyToManyRels("LineItem"));
        // Course is in three Many-Many relations; partners come back in document order, including
        // those from the unnamed relations.
        assertArrayEquals(new String[] {"Student", "Teacher", "Room"}, module.getManyToManyRels("Course"));
        assertTrue(module.hasManyToManyRels("Student"));
    }

    /**
     * Employee relates to itself; only the Many role carries a cmr-field, manager, and the One
     * role carries none.
     */
    private static Ejb20Module selfRelation() throws Exception {
        String xml = "<?xml version=\"1.0\"?>\n<ejb-jar><relationships><ejb-relation>"
            + "<ejb-relationship-role><multiplicity>Many</multiplicity>"
            + "<relationship-role-source><ejb-name>Employee</ejb-name></relationship-role-source>"
            + "<cmr-field><cmr-field-name>manager</cmr-field-name></cmr-field></ejb-relationship-role>"
            + "<ejb-relationship-role><multiplicity>One</multiplicity>"
            + "<relationship-role-source><ejb-name>Employee</ejb-name></relationship-role-source></ejb-relationship-role>"
            + "</ejb-relation></relationships></ejb-jar>";
        return new Ejb20Module(
            J2eeXMLDocumentGenerator.getXMLDocument(new ByteArrayInputStream(xml.getBytes("UTF-8")), false));
    }

    /**
     * A relation with a single cmr-field can be navigated in one direction only.
     */
    @Test
    public void aSelfRelationWithOneCmrFieldIsUnidirectional() throws Exception {
        assertTrue(selfRelation().isUnidirectional("Employee", "manager"));
    }

    /**
     * No role carries assistant, so the lookup must yield null even though Employee takes part in
     * a relation.
     */
    @Test
    public void noRelationIsFoundForACmrNameNoRoleCarries() throws Exception {
        assertNull(selfRelation().getEjbRelation("Employee", "assistant"));
    }
}
