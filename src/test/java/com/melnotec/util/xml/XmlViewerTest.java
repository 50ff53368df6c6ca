/*
 * Tests XML loading through XmlDocumentGenerator in two ways. With a taglib that maps elements to
 * XmlAndTreeNode, the document element can be shown in a JTree. Separately, XMLUtil.changeTagName
 * renames nested elements of one tag in the parsed document.
 */
package com.melnotec.util.xml;

import static org.junit.Assert.assertEquals;

import com.sun.xml.tree.XmlDocument;

import java.io.File;
import java.io.FileWriter;
import java.util.Properties;

import javax.swing.JTree;
import javax.swing.tree.TreeNode;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class XmlViewerTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void elementsBecomeTreeNodes() throws Exception {
        File file = tmp.newFile("web.xml");
        FileWriter w = new FileWriter(file);
        w.write("<web-app><display-name>shop</display-name><servlet><servlet-name>cart</servlet-name></servlet></web-app>");
        w.close();

        // the same element mapping XmlViewer.main sets up
        XmlDocumentGenerator gen = new XmlDocumentGenerator();
        Properties taglib = new Properties();
        // The cast to TreeNode below relies on this mapping, which makes the parser build elements
        // of class XmlAndTreeNode.
        taglib.put("*Element", "com.melnotec.util.xml.XmlAndTreeNode");
        gen.setTaglib(taglib);
        XmlDocument doc = gen.createXmlDocument(file.getPath());
        JTree tree = new JTree((TreeNode) doc.getDocumentElement());

        TreeNode root = (TreeNode) tree.getModel().getRoot();
        assertEquals("web-app", root.toString());
        // The display-name leaf and the servlet element are the two children. A leaf's label joins
        // tag and text as "tag : text", while an element with child elements shows only its tag,
        // as the root does.
        assertEquals(2, root.getChildCount());
        assertEquals("display-name : shop", root.getChildAt(0).toString());
        assertEquals("servlet-name : cart", root.getChildAt(1).getChildAt(0).toString());
    }

    @Test
    public void changeTagNameRenamesNestedMatchesInTheLiveTree() throws Exception {
        File file = tmp.newFile("nested.xml");
        FileWriter w = new FileWriter(file);
        w.write("<root><a><a>inner</a></a></root>");
        w.close();

        XmlDocument doc = new XmlDocumentGenerator().createXmlDocument(file.getPath());
        // Both a elements are nested, so the rename must reach the inner one as well. Zero a and
        // two b elements show that it did, and item(1), the inner one in document order, still
        // holds its text.
        new XMLUtil(doc).changeTagName(doc.getDocumentElement(), "a", "b");

        assertEquals(0, doc.getElementsByTagName("a").getLength());
        assertEquals(2, doc.getElementsByTagName("b").getLength());
        assertEquals("inner", doc.getElementsByTagName("b").item(1).getFirstChild().getNodeValue());
    }
}
