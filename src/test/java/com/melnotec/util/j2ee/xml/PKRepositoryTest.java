/*
 * Checks that PKRepository treats an entity whose prim-key-class is a loadable class with public
 * fields as a compound key and reports those fields. It also checks that a key class which cannot
 * be loaded raises a runtime exception.
 */
package com.melnotec.util.j2ee.xml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.util.List;
import java.util.TreeSet;

import org.junit.Test;

public class PKRepositoryTest {

    /**
     * Key class with two public fields, id and region, which the test expects back as the CMP key
     * fields.
     */
    public static class OrderKey {
        public int id;
        public String region;
    }

    private static EjbModule module(String pkClass) throws Exception {
        String xml = "<?xml version=\"1.0\"?>\n<ejb-jar><enterprise-beans><entity><ejb-name>Order</ejb-name>"
            + "<prim-key-class>" + pkClass + "</prim-key-class></entity></enterprise-beans></ejb-jar>";
        return new EjbModule(
            J2eeXMLDocumentGenerator.getXMLDocument(new ByteArrayInputStream(xml.getBytes("UTF-8")), false));
    }

    @Test
    public void compoundKeyFieldsComeFromTheKeyClass() throws Exception {
        PKRepository repository = new PKRepository("");
        EjbModule found = module(OrderKey.class.getName());
        assertTrue(repository.isPKCompound(found, "Order", null));
        List fields = repository.getPKcmpFields(found, "Order", null);
        // The fields go into a TreeSet so the check does not depend on the order they come back
        // in.
        assertEquals("[id, region]", new TreeSet(fields).toString());

        EjbModule missing = module("com.example.NoSuchKey");
        missing.setEnterpriseArchiveName("other");
        try {
            repository.getPKcmpFields(missing, "Order", null);
            fail("a key class that cannot be loaded must not give a key without fields");
        } catch (RuntimeException expected) {
        }
    }
}
