package com.melnotec.util.xml;

import com.sun.xml.tree.ElementNode;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Element that names itself by its tag, followed by its own text when it has any, instead of
 * printing its markup. Views such as XmlViewer's JTree show a node by its toString.
 */
public class EnhancedElementNode extends ElementNode {

   public String toString() {
      StringBuffer text = new StringBuffer();
      NodeList children = getChildNodes();
      for (int i = 0; i < children.getLength(); i++) {
         Node child = children.item(i);
         if (child.getNodeType() == Node.TEXT_NODE || child.getNodeType() == Node.CDATA_SECTION_NODE)
            text.append(child.getNodeValue());
      }
      String value = text.toString().trim();
      return value.length() == 0 ? getTagName() : getTagName() + " : " + value;
   }
}
