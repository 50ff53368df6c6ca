package com.melnotec.util.xml;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.StringTokenizer;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Reads the sequence schema of a DTD (a "*.dtd.xml" file) and builds the TagSequencer that keeps
 * the children of each element in the order the DTD gives. The schema lists, for every element of
 * the DTD that has element children, their names in content-model order:
 * <pre>
 * &lt;dtd-schema&gt;
 *    &lt;element name="ejb-jar" sequence="description display-name ... ejb-client-jar"/&gt;
 * &lt;/dtd-schema&gt;
 * </pre>
 */
public class DTDSchemaToSequenceConverter {

   private static final String ELEMENT = "element";
   private static final String NAME = "name";
   private static final String SEQUENCE = "sequence";

   private Document schema = null;

   public DTDSchemaToSequenceConverter(File file) throws IOException, SAXException {
      FileInputStream is = new FileInputStream(file);
      try {
         schema = parse(is);
      } finally {
         is.close();
      }
   }

   public DTDSchemaToSequenceConverter(InputStream is) throws IOException, SAXException {
      try {
         schema = parse(is);
      } finally {
         is.close();
      }
   }

   /**
    * Builds the sequencer from the schema read by the constructor.
    */
   public TagSequencer createTagSequencer() {
      final Map sequences = new HashMap();
      NodeList elements = schema.getElementsByTagName(ELEMENT);
      for (int i = 0; i < elements.getLength(); i++) {
         Element el = (Element) elements.item(i);
         StringTokenizer st = new StringTokenizer(el.getAttribute(SEQUENCE));
         String[] fieldNames = new String[st.countTokens()];
         for (int j = 0; j < fieldNames.length; j++)
            fieldNames[j] = st.nextToken();
         String tagName = el.getAttribute(NAME);
         sequences.put(tagName, new TagSequence(tagName, fieldNames));
      }
      return new TagSequencer() {
         public Node appendChild(Element parent, Element child) {
            TagSequence seq = (TagSequence) sequences.get(parent.getTagName());
            // An element the DTD gives no element children keeps plain appending.
            if (seq == null)
               return parent.insertBefore(child, null);
            return seq.insertInCorrectLocation(parent, child);
         }
      };
   }

   private static Document parse(InputStream is) throws IOException, SAXException {
      try {
         return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(is);
      } catch (ParserConfigurationException e) {
         throw new SAXException(e);
      }
   }
}
