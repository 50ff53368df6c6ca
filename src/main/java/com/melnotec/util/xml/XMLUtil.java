/*
 * Wraps a Sun XmlDocument DOM tree with helpers that find, read, write, compare, restructure and
 * save elements. Most lookups collect matching elements with a TreeWalker through
 * getVectorOfNodesUnder or getFirstNodeUnder. Text is read through getTextFor and written through
 * setTextFor. The attribute helpers flatten attributes into Properties maps, so a later element
 * overwrites an earlier one with the same key. The static helpers work on any node they are given.
 * Only createNode, createTextNode, changeTagName and the instance writeDocumentToFile methods use
 * the wrapped document, which the public constructor fixes once and never replaces.
 */
package com.melnotec.util.xml;

import com.melnotec.util.collections.OrderedMap;
import com.sun.xml.tree.AttributeNode;
import com.sun.xml.tree.TreeWalker;
import com.sun.xml.tree.XmlDocument;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.Vector;

import org.w3c.dom.Attr;
import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.EntityReference;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

public class XMLUtil {

    /**
     * Set once by the public constructor to a non-null document. The private no-argument
     * constructor means no instance can be built without one.
     */
    protected XmlDocument document = null;

    private XMLUtil() {
    }
    
    public XMLUtil(XmlDocument doc) {
        if (doc == null)
            throw new IllegalArgumentException("XmlDocument was null");
        this.document = doc;
    }
    
    public Document getDocument(){
        return this.document;
    }
    
    public Element getDocumentElement(){
        return this.document.getDocumentElement();
    }
    
    public Element createNode(String tag){
        return this.document.createElement(tag);
    }

    public Element createNode(String tag, String name, String value){
        // The attribute is added only when value is non-null, so passing a null value yields a
        // bare element named tag.
        Element node = this.createNode(tag);
        if(value != null)
        	node.setAttribute(name, value);
        return node;
    }
    
    public Element createTextNode(String tag, String text){
        // A null text becomes an empty text node, so the new element always has exactly one Text
        // child.
        String t = text;
        if(text == null )
            t = "";
        Element node = this.createNode(tag);
        node.appendChild(document.createTextNode(t));
        return node;
    }
    
    public static Element createTextNode(Element node, String tag, String text) {
        String t = text;
        if(text == null )
            t = "";
        
        // The child is built in node's own document so it can later be appended there. It is
        // returned detached, and node itself is left unchanged.
        Document doc = node.getOwnerDocument();
        
        Element child = doc.createElement(tag);
        child.appendChild(doc.createTextNode(t));
        
        return child;
    }
    
    public static String getValueOf(Node startingNode, String tagName, String attrName){
        Element ele = null;
        
        // The starting node is used directly when it already has the wanted tag. Otherwise the
        // first tagName element the walker yields is used.
        if(startingNode instanceof Element && ((Element)startingNode).getTagName().equals(tagName))
            ele = (Element)startingNode;
        else{
            TreeWalker tw = new TreeWalker(startingNode);
            ele = tw.getNextElement(tagName);        
        }
        
        // A missing element throws, whereas a missing attribute on a found element only gives
        // null. The value is returned trimmed.
        if(ele == null)
            throw new RuntimeException(startingNode + " with tag " + tagName);
		
		NamedNodeMap attrs = ele.getAttributes();
		Attr att = (Attr)attrs.getNamedItem(attrName);
		return att == null ? null : att.getValue().trim();
    }
        
    public static void setValueOf(Node startingNode, String tagName, String attrName, String attrValue) {
        Element ele = null;
        
        if(startingNode instanceof Element && ((Element)startingNode).getTagName().equals(tagName))
            ele = (Element)startingNode;
        else{
            TreeWalker tw = new TreeWalker(startingNode);
            ele = tw.getNextElement(tagName);        
        }
        
        // Unlike getValueOf, a missing element is silently ignored here. attrValue must be
        // non-null because it is trimmed on either path.
        if(ele == null)
            return;
		
		NamedNodeMap attrs = ele.getAttributes();
		Attr attr = (Attr)attrs.getNamedItem(attrName);
		
		// An absent attribute is created with the trimmed value, and an existing one is
		// overwritten in place.
		if(attr == null){
		    ele.setAttribute(attrName, attrValue.trim());
		    return;
		}
		
		attr.setNodeValue(attrValue.trim());
    }
    
    public static Enumeration getNodesUnder(Node startingNode, String tagName) {
        Vector v = getVectorOfNodesUnder(startingNode, tagName);

        return v.elements();
    }
    
    public static Enumeration getNodesUnder(Node startingNode, String tagNames[]) {
        // Results are grouped by tag in array order rather than in document order. For the tags
        // {"a","b"}, every a element comes first, then every b element.
        Vector vec = new Vector();
        for (int i = 0; i < tagNames.length; i++) {
            vec.addAll(getVectorOfNodesUnder(startingNode, tagNames[i]));
        }

        return vec.elements();
    }

    public static Vector getVectorOfNodesUnder(Node startingNode, String tagName) {
        Vector v = new Vector();
        Element node = null;
        
        TreeWalker tw = new TreeWalker(startingNode);
        
        // Each getNextElement call resumes where the previous one stopped. The loop therefore
        // gathers every tagName element the walker meets, in walk order, until it returns null.
        while((node = tw.getNextElement(tagName)) != null)
            v.addElement(node);
            
        return v;
    }

    public static Vector getVectorOfNodesUnder(Node startingNode, String tagName, String attributeName, String attrValue) {
        Vector v = new Vector();
        Element node = null;
        TreeWalker tw = new TreeWalker(startingNode);
        
        while((node = tw.getNextElement(tagName)) != null){
            // Elements lacking the attribute are skipped. A null attrValue keeps every element
            // that has the attribute whatever its value, and any other attrValue keeps only exact,
            // untrimmed matches.
            if (node.getAttributes().getNamedItem(attributeName) != null) {
                if (attrValue == null)
                    v.addElement(node);
                else if ((node.getAttributes().getNamedItem(attributeName)).getNodeValue().equals(attrValue))
                    v.addElement(node);
            }
        }
        
        return v;
    }
    
    private static String getNodeValueHack(Element ele) {
        String eleStr = ele.toString();
        int n1 = eleStr.indexOf(">");
        int n2 = eleStr.substring(1, eleStr.length()).indexOf("<");
        
        if(n2 == -1)
        	return "";
        
        return eleStr.substring(n1+1, n2+1);
    }
    
    public static String getTextFor(Element startingNode, String tagName){
        // Returns "" both when the matching element has no children and when no tagName element is
        // found. Callers cannot tell an empty element from a missing one.
        if (startingNode.getTagName().equals(tagName)) {
            if(startingNode.getFirstChild() == null)
                return "";
                
            return getTextFor((Node)startingNode);
        } else {
            TreeWalker tw = new TreeWalker(startingNode);
            Element node = tw.getNextElement(tagName);
            if(node == null)
                return "";
            
            return getTextFor((Node)node);
        }
    }
    
    /**
     * Text of a single element. When the only child is a Text node, the result is trimmed, so "<a>
     * x </a>" gives "x". With several children, Text data and expanded entity references are
     * joined untrimmed, and element children are skipped.
     */
    private static String getTextFor(Node startingNode){
        NodeList nodes = startingNode.getChildNodes();
        int len = nodes.getLength();
        
        if(len == 1 && startingNode.getFirstChild() instanceof Text)
            return ((Text)startingNode.getFirstChild()).getData().trim(); 
        
        StringBuffer sb = new StringBuffer();
        
        for(int i=0;i<len;i++){
            Node nd = nodes.item(i);
            
            if(nd instanceof Text)
                sb.append(nd.getNodeValue());
            else if(nd instanceof EntityReference)
                sb.append(getTextFor(nd)); 
        }
        
        return sb.toString();
    }

    /**
     * One text value per tagName element that has a childTag element, or every tagName element
     * when both tags are the same. Elements without the child add nothing, so the list can be
     * shorter than the match count.
     */
    public static List getVectorOfTextFor(Element startingNode, String tagName, String childTag) {
        List nodes = new Vector();

        Vector v = getVectorOfNodesUnder(startingNode, tagName); 
       
        for (Iterator i = v.iterator(); i.hasNext(); ) {
            Element ele = (Element)i.next();
            
            if (tagName.equals(childTag) || hasNodesUnder(ele, childTag)) 
                nodes.add(getTextFor(ele, childTag));
        }

        return nodes;
    }
    
    
    /**
     * Finds pertinent tag under startingNode and repleaces it with newText. 
     */
    public static void setTextFor(Element startingNode, String tagName, String newText) {
        // The early return compares against getTextFor, which gives "" for a missing tag. Setting
        // "" on a missing tag therefore returns quietly instead of throwing. A null newText never
        // equals, so it falls through and becomes "".
        if (getTextFor(startingNode, tagName).equals(newText)) {
            return;
        }
        String text = newText;
        if(newText == null )
            text = "";

        TreeWalker tw = new TreeWalker(startingNode);

        Element ele = null;
        
        // The target is startingNode itself when its tag matches. Otherwise it is the first
        // tagName element from the walker.
        if(startingNode.getTagName().equals(tagName))
            ele = startingNode;
        else
            ele = tw.getNextElement(tagName);
        
        if(ele == null)
            throw new IllegalArgumentException(startingNode.getTagName() + " has no sub nodes with tag " + tagName);
        
        if(ele.hasChildNodes()){
            NodeList nl = ele.getChildNodes();
            int len = nl.getLength();
            // walk backwards, the node list shrinks as children are removed
            for(int i=len-1;i>=0;i--){
                Node nd = nl.item(i);
                
                // Only Text and EntityReference children are cleared. Child elements and other
                // nodes stay in place, and the new text is appended after them.
                if(nd instanceof Text || nd instanceof EntityReference)
                    ele.removeChild(nd);
            }
        }
        
        Text textNode = ele.getOwnerDocument().createTextNode(text);
        ele.appendChild(textNode);
        
    }

    public static boolean hasImmediateElementChildFor(Element region, String childTagName) {
        // Only direct children are examined, not deeper descendants, and non-element children are
        // ignored.
        boolean foundChild = false;
        NodeList nl = region.getChildNodes();
        for (int i = 0; i < nl.getLength(); i++) {
            Node nd = nl.item(i);
            if (nd instanceof Element) {
                Element temp = (Element) nd;
                if (temp.getTagName().equals(childTagName)) {
                    foundChild = true;
                    break;
                }
            }
        }

        return foundChild;
    }

    public static Element getImmediateChild(Element region, String childTagName) {
        NodeList nl = region.getChildNodes();
        for (int i = 0; i < nl.getLength(); i++) {
            Node nd = nl.item(i);
            if (nd instanceof Element) {
                Element temp = (Element) nd;
                if (temp.getTagName().equals(childTagName))
                    return temp;
            }
        }

        return null;
    }

    /**
     * The first tagName element the walker yields, or null when none exists. hasNodesUnder and
     * many of the attribute helpers build on it.
     */
    public static Element getFirstNodeUnder(Node startingNode, String tagName) {
        TreeWalker tw = new TreeWalker(startingNode);
        Node nd = tw.getNextElement(tagName);
        if(nd !=null)
            return (Element)nd;
        else
            return null;
    }

    public static Vector getVectorOfImmediateChildNodes(Node parent, String childNodeName) {
        Vector v = new Vector();
        NodeList nodesList = parent.getChildNodes();

        for (int i = 0; i < nodesList.getLength(); i++) {
            Node node = nodesList.item(i);
            // Matches by node name rather than element tag, so any direct child whose getNodeName
            // equals childNodeName is collected. Deeper descendants are not included.
            if (node.getNodeName().equals(childNodeName)) {
                v.addElement(node);
            }
        }
        return v;
    }

    
    /**
     * Finds pertinent <b>one and only one</b> container node which matches given value under startingNode
     */
    public static Element getFirstContainerNode(Node startingNode, String tagName, String childTag,
                                           String value) {
        // value must be non-null since value.equals is called. For each tagName element in walk
        // order, either its own text is compared (when tagName equals childTag) or each childTag
        // element under it is tried. The first container with a match is returned.
        Element ret=null;
        Element resNode = null;
        Vector nl = getVectorOfNodesUnder(startingNode, tagName);
        for (Iterator it = nl.iterator(); it.hasNext(); ) {
            resNode = (Element) it.next();
            if (tagName.equals(childTag)) {
                String txt = getTextFor(resNode, childTag);
                if (value.equals(txt)){
                    ret = resNode;
                    break;
                }
            } else {
                TreeWalker tw1 = new TreeWalker(resNode);
                Element ele1 = null;
                while((ele1 = tw1.getNextElement(childTag)) != null)
                {    
                    String text = getTextFor( ele1, childTag);
                    if(value.equals(text)){
                        ret = resNode;
                        // This break ends only the walk over the children. The ret check after the
                        // if/else then ends the loop over containers.
                        break;
                    }
                }
            }
            if (ret != null)
                break;
        }
        return ret;
    }
    
    
    /**
     * Finds pertinent <b>one and only one</b> node which matches given value and attrbiute value
     * under startingNode
       Finds node with tagName and attributeName = attrValue
       Retruns null if not found
     */
    public static Element getFirstNode(Node startingNode, String tagName, String attrName, String attrValue){
        
        // getAttribute yields "" for an absent attribute, so an attrValue of "" also matches
        // tagName elements that lack attrName. A null attrValue matches nothing and returns null.
        Vector nodes = getVectorOfNodesUnder(startingNode, tagName);
        
        Element resNode = null;
        
        for(Iterator i = nodes.iterator(); i.hasNext();)
        {
            Element node = (Element)i.next();   
            String nodeAttr = node.getAttribute(attrName);
            
            if(nodeAttr.equals(attrValue)){
               resNode = node; 
               break;
            }
        }
        
        return resNode;
    }
    
    
    public static List getContainerNodes(Node startingNode, String tagName, String childTag,
                                         String value) {
        // A container is added once per matching childTag element under it. A container with two
        // matching children appears twice in the returned list.
        List retNodes = new ArrayList();
        Element resNode = null;
        Vector nl = getVectorOfNodesUnder(startingNode, tagName);
        for (Iterator it = nl.iterator(); it.hasNext(); ) {
            resNode = (Element) it.next();
            TreeWalker tw1 = new TreeWalker(resNode);
            Element ele1 = null;
            while((ele1 = tw1.getNextElement(childTag)) != null)
            {    
                String text = getTextFor(ele1,childTag);
                if(value.equals(text)){
                    retNodes.add(resNode);
                }
            }
        }

        return retNodes;
    }

    /**
     * Returns the first tagName element whose own text equals value. Because the tag matches,
     * getTextFor reads each candidate's text directly.
     */
    public static Element getFirstContainerNode(Element startingNode, String tagName,String value){
        Element ret = null;
        Vector nl = getVectorOfNodesUnder(startingNode, tagName);
        for (Iterator it = nl.iterator(); it.hasNext(); ) {
            Element node =(Element) it.next();
            String val = getTextFor(node,tagName);
            if(value.equals(val)){
                ret = node;
                break;
            }
        }
        return ret;
    }
    
    /**
     * Every tagName element under startingNode whose own text equals value, in walk order. value
     * must be non-null.
     */
    public static List getContainerNodes(Node startingNode, String tagName, 
                                         String value) {
        List retNodes = new ArrayList();
        Element resNode = null;
        Vector nl = getVectorOfNodesUnder(startingNode, tagName);
        for (Iterator it = nl.iterator(); it.hasNext(); ) {
            resNode = (Element) it.next();
            
            String val = getTextFor(resNode, tagName);
            
            if (value.equals(val))
                retNodes.add(resNode);
            
        }

        return retNodes;
    }  
    
    public static void updateElement(Element c, String tagName, String key, String newValue) {
        // Finds the tagName elements whose text equals key, then sets each one's text to newValue.
        // With key "old" and newValue "new", every <tagName>old</tagName> becomes
        // <tagName>new</tagName>.
        List nodes = getContainerNodes(c, tagName, key);
        for (Iterator it = nodes.iterator(); it.hasNext(); ) {
            Element el = (Element) it.next();
            setTextFor(el, tagName, newValue);
        }
    }


    public static boolean hasNodesUnder(Node startingNode, String tagName) {
        return getFirstNodeUnder(startingNode, tagName) != null;
    }

    public static boolean isEqual(Element toCheckWithMe, Element toCheckWithMeNot) {

        // Tag names are compared after trimming. Attributes are never compared, so elements that
        // differ only in attributes count as equal.
        if (!toCheckWithMe.getTagName().trim().equals(toCheckWithMeNot.getTagName().trim()))
            return false;

        Element thisChild=null, thatChild=null;
        
        TreeWalker tw = new TreeWalker(toCheckWithMeNot);
        
        TreeWalker tw1 = new TreeWalker(toCheckWithMe);
        // Both walkers are advanced in lockstep with a null tag. Each pair of elements is compared
        // as text-only elements or recursively, and the first mismatch returns false.
        thisChild = tw1.getNextElement(null);
        thatChild = tw.getNextElement(null);
        
        while( thisChild != null && thatChild != null){
            if(isTextNode(thisChild) && isTextNode(thatChild)){
                if(!isEqualTextNode(thisChild, thatChild))
                    return false;
            }
    	    else if(!isEqual(thisChild, thatChild))
    	        return false;    
    	    
            thisChild = tw1.getNextElement(null);
            thatChild = tw.getNextElement(null);
    	}
        
        // Equal only when both walks end together. One side having an extra element makes the
        // trees unequal.
        if(thisChild == null  && thatChild == null)
            return true;
        else
            return false;
    }
    
    public static boolean isEqualTextNode(Element e1, Element e2){
        
        //normalization, needed for string comparison
        e1.normalize();
        e2.normalize();
        
        // The comparison uses each element's string form, trimmed. Both elements are normalized in
        // place first, which changes the caller's tree.
        String s1 = e1.toString();
        String s2 = e2.toString();
        
        if(s1.trim().equals(s2.trim()))
        	return true;
        
        return false;
    }
    
    public static boolean isTextNode(Element ele){
        // True only for an element with exactly one child that is Text. A CDATA section also
        // counts, since it is a Text node.
        if(ele.getChildNodes().getLength() == 1 && ele.getFirstChild() instanceof Text)
            return true;
        else
            return false;
    }
    
    public static int isNodePresent(List list, Element nodeToCheck) {
        int size = list.size();

        // Returns the index of the first list entry equal to nodeToCheck under isEqual, or -1.
        // Every entry must be an Element, or the cast fails.
        for (int i = 0; i < size; i++) {
            Element fromList = (Element) list.get(i);

            if (isEqual(fromList, nodeToCheck))
                return i;
        }
        return -1;
    }

    public void changeTagName(Element node ,String searchStr ,String newTag) {
        
        // Matches are collected before any replacement, so renaming nodes does not disturb the
        // iteration. The node parameter is reused as the loop variable after the search.
        for(Iterator i = getVectorOfNodesUnder(node, searchStr).iterator(); i.hasNext();)
        {
            node = (Element)i.next();
    		    
            try {
                Node nnode = document.createElement(newTag);
                
                // Each child is moved rather than cloned, so later matches nested inside it stay
                // in the live tree. Appending takes it out of node's child list, so the first
                // child is always taken. Only children are carried over to the new element, not
                // attributes.
                for(Node child = node.getFirstChild(); child != null; child = node.getFirstChild()){
                    nnode.appendChild(child);
                } 
                        
                // Each matched node must have a parent. The replacement takes the old node's
                // place, so sibling order is kept.
                node.getParentNode().replaceChild(nnode,node);
                
            } catch (DOMException e) {
                // A DOM failure on one node is printed and the loop moves on to the next match.
                e.printStackTrace();
            }
        }
    }

    
    public static void addNode(Element parent, Element node, Element before){
        // A null before appends at the end. Otherwise before must already be a child of parent.
        if (before == null)
            parent.appendChild(node);
        else
            parent.insertBefore(node, before);
    }
    
    
    public static void addAllNodes(Element parent, List ndList, Element before){
        
        Iterator nodes = ndList.iterator();
        
        while(nodes.hasNext()){
              Element node = (Element) nodes.next();
              
              // Every node is inserted before the same reference node, so the list order is kept.
              // The list [A, B] added before X yields A, B, X.
              if(before == null)
                  parent.appendChild(node);
              else
                  parent.insertBefore(node,before);
        }
    } 
    
    public void writeDocumentToFile(String filename) throws java.io.IOException{
       writeDocumentToFile(new File(filename));
    }
    
    public void writeDocumentToFile(File file) throws java.io.IOException {
        // Missing parent directories are created first. A bare file name has no parent and is
        // written in the current directory.
        if(file.getParent() != null){
            new File(file.getParent()).mkdirs();
        }
        // Wrapped in a 2048-byte buffer. The stream is closed by the static writer, even when
        // writing fails.
        writeDocumentToFile(new BufferedOutputStream(new java.io.FileOutputStream(
                                                             file), 2048));
    }
    
    
    public void writeDocumentToFile(OutputStream out) throws java.io.IOException {
		writeDocumentToFile(document, out);
    }
    
    public static void writeDocumentToFile(XmlDocument document, File file) throws java.io.IOException {
        if(file.getParent() != null){
            new File(file.getParent()).mkdirs();
        }
        // Unlike the instance overload, this stream is written unbuffered.
        writeDocumentToFile(document, new FileOutputStream(file));
    }
    
    public static void writeDocumentToFile(XmlDocument document, OutputStream out) throws java.io.IOException {
        try {
            // Adjacent text nodes across the whole tree are merged before writing, which changes
            // the live document. The finally block closes out whether or not write succeeds.
            document.getDocumentElement().normalize();
            document.write(out);
        } finally {
            out.close();
        }
    }
    
    public static void replaceChild(Element toRemove, List children){
        
        // toRemove must have an Element parent. An empty children list leaves toRemove where it
        // is.
        Element parent = (Element)toRemove.getParentNode();
        Iterator it = children.iterator();
        
        if(it.hasNext()){
           Element nnode = (Element)it.next();
           parent.replaceChild(nnode, toRemove);
           
           while(it.hasNext()){
                // Later nodes are inserted before the first, not after it. Replacing with [A, B,
                // C] gives B, C, A in the parent.
                parent.insertBefore((Element)it.next(), nnode);
           }
        }
    }
    
    public static void removeChildren(List children){
        Iterator it = children.iterator();
           
        while(it.hasNext()){
            Element nnode = (Element)it.next();
            removeChild(nnode);
        }
    }
    
    public static void removeChildren(Element parent, String childTag) { 
        // Only direct children whose node name equals childTag are removed. Matches deeper in the
        // tree stay.
        Vector children = getVectorOfImmediateChildNodes(parent, childTag);
        for (int i = 0; i < children.size(); i++) {
            parent.removeChild(
                    (Element) (children.get(i)));
        }
    }	
    
	public static void removeChildrenOfAllGen(Element allParent, String childName) {
		// Every childName element below allParent is detached from its own parent. A match nested
		// inside another match leaves with its ancestor and is then detached from that ancestor
		// too.
		Vector parents = getVectorOfNodesUnder(allParent, childName);
		Element parent=null;
                			for (int i = 0; i < parents.size(); i++) {
								parent = (Element)parents.get(i);
								((Element)parent.getParentNode()).removeChild(parent);
							}
	}
	public static void removeChildrenOfAllGen(Element allParent, String childName,String attrName, String attrValue) {
		Vector parents = getVectorOfNodesUnder(allParent, childName);
		Element parent=null;
		for (int i = 0; i < parents.size(); i++) {
			parent = (Element)parents.get(i);
			// getAttribute gives "" for a missing attribute, so elements without attrName are
			// removed only when attrValue trims to "". attrValue must be non-null.
			String value = parent.getAttribute(attrName);
			if (value != null && value.equals(attrValue.trim()))
				((Element)parent.getParentNode()).removeChild(parent);
			
		}
	}
    
    public static void removeChild(Element child){
        // An element with no parent is left as is, so calling this on an already detached node
        // does nothing.
        Node parent = child.getParentNode();
        if(parent != null)
            parent.removeChild(child);
	}
        
    public static void removeChild(Element parent, String tagName) { 
        // The first tagName element found must be a direct child of parent, because removeChild on
        // parent only accepts parent's own children.
        Element child = getFirstNodeUnder(parent, tagName);
        parent.removeChild(child);
    }    
    
    public static Element createNode(XMLUtil xmlUtil, String inName, OrderedMap map){
    	// Creates an inName element from the wrapped document, then fills it from the map's
    	// entries.
    	return createNode(xmlUtil, xmlUtil.createNode(inName), map); 
    }    

    public static Element createNode(XMLUtil xmlUtil, Element parent, OrderedMap map){
        // For each entry, in the map's iteration order, appends a child element named by the key
        // whose text is the value. Keys and values must be Strings.
        Iterator itr = map.iterator();
        
        while(itr.hasNext()){
          	OrderedMap.Entry entry = (OrderedMap.Entry)itr.next();
            addTextNode(xmlUtil, parent, entry);
        }
        
        return parent;
    } 
    
    public static Element createNode(Element parent, String name){
    	// Builds an element in parent's document without attaching it. parent is used only to find
    	// that document.
    	Document doc = parent.getOwnerDocument();    	
        return doc.createElement(name);
    }
    
    public static void addTextNode(XMLUtil xmlUtil, Element parent, OrderedMap.Entry entry){
        String key = (String)entry.getKey();
        String value = (String)entry.getValue();
        // A null value becomes an empty text node. The child is created through xmlUtil, so parent
        // must belong to xmlUtil's document.
        value = (value == null) ? "" : value;
        parent.appendChild(xmlUtil.createTextNode(key,value));   
    }
    
    public static Element addTextNode(Element parent, String name, String text){
        // Unlike the static createTextNode, the new child is appended to parent as well as
        // returned.
        text = (text == null) ? "" : text;
                
    	Document doc = parent.getOwnerDocument();    	
        Element child = doc.createElement(name);
        child.appendChild(doc.createTextNode(text));
        
        parent.appendChild(child);
        return child;
    } 

    public static void addTextNodes(Element parent, OrderedMap map){
        // Each entry becomes an appended child element named by its key with the value as text, in
        // the map's iteration order.
        Iterator itr = map.iterator();    	
        while(itr.hasNext()){
            OrderedMap.Entry entry = (OrderedMap.Entry)itr.next();
            addTextNode(parent, (String)entry.getKey(), (String)entry.getValue());
        }
    } 

    public static Element addNode(Element parent, String name){
    	Document doc = parent.getOwnerDocument();    	
        Element child = doc.createElement(name);
        parent.appendChild(child);
        return child;
    }
    
    public static void setTextOrAddTextNode(Element parent, String name, String text){
    	if(text == null)
            throw new IllegalArgumentException("Passed value is null. Pass empty string if you need empty text node.");
        
    	// Updates the first matching name element when one exists. Otherwise a new name child is
    	// appended directly under parent.
    	if(hasNodesUnder(parent, name)){
            setTextFor(parent, name, text);	
    	} else {
            addTextNode(parent, name, text);
        }
    }

    /** 
     * Returns all the attribute Names available for the given node in a List.
     * @return list containing attribute names
     */
    public static List getListOfAttributeNamesForNode(Element node) {
        // Every attribute node is cast to the library's AttributeNode to read its name, so the map
        // must hold that implementation.
        List attrNames = new java.util.LinkedList();
        NamedNodeMap attrs = node.getAttributes();
        for (int i = 0; i < attrs.getLength(); i++) {
            AttributeNode attr = (AttributeNode) attrs.item(i);
            attrNames.add(attr.getName());
        }
        return attrNames;
    }
    /** 
     * Returns the attribute names of the first tagName node under startingNode.
     * @return list containing attribute names
     * @param startingNode node to search under
     * @param tagName tag of the node whose attributes are listed
     */
    public static List getListOfAttributeNamesForNodeUnder(Element startingNode, String tagName) {
        // A tagName element must exist under startingNode, because the result of getFirstNodeUnder
        // is used directly.
        Element node = getFirstNodeUnder(startingNode, tagName);
        return getListOfAttributeNamesForNode(node);
    }    

    // Generic COnvenience & popular methods for retrieving attribute information of node
    
    
    /* (non-Javadoc)
     * Get All Attributes for a <code>Node</code> 
     * @param node Node
     * @return Properties : Attribute Name vs. Value
     */
    public static Properties getAttributesForNode(Element node){
        // Each attribute maps its name to its value. The result is empty for an element without
        // attributes.
        Properties attrs = new Properties();
        NamedNodeMap map = node.getAttributes();	
        for (int i = 0; i < map.getLength(); i++) {
            AttributeNode attrNode = (AttributeNode) map.item(i);
        	attrs.setProperty(attrNode.getName(),attrNode.getNodeValue());        
        }
        return attrs;
    }   
    
    /* (non-Javadoc)
     * Get All Attributes for a <code>Node</code> 
     * @param node Node
     * @return Properties : Attribute Name vs. Value
     */
    public static Properties getAttributesForNode(Node node){
        Properties attrs = new Properties();
        NamedNodeMap map = node.getAttributes();    
        
        // Nodes that cannot carry attributes return null from getAttributes, and they yield an
        // empty map here rather than failing.
        if(map == null)
            return attrs;
        
        for (int i = 0; i < map.getLength(); i++) {
            AttributeNode attrNode = (AttributeNode) map.item(i);
            attrs.setProperty(attrNode.getName(),attrNode.getNodeValue());        
        }
        return attrs;
    }   

   /* (non-Javadoc)
     * Get All Attributes for a <code>Node</code> named parameter
     * @param node Node
     * @param tagName tag of the node whose attributes are returned
     * @return Properties : Attribute Name vs. Value     
     */
    public static Properties getAttributesForNodeUnder(Element node, String tagName){
        // The argument is an Element, so the Element overload is the one called. A tagName element
        // must exist under node.
        return getAttributesForNode(getFirstNodeUnder(node, tagName));
    }
    
    public static List getAttributesListForNodesUnder(Element node, String tagName, String childTagName){
        List list = new java.util.LinkedList();
        Properties data = new Properties();
        // The first tagName element sets the region to search. One Properties map is added per
        // childTagName element under it, in walk order.
        Element el = getFirstNodeUnder(node, tagName);
        Vector allDbConfig = getVectorOfNodesUnder(el, childTagName); 
        
        for (Iterator i = allDbConfig.iterator(); i.hasNext(); ) {
            el = (Element)i.next();
            data = getAttributesForNode(el);
            list.add(data);
        }
        
        return list;
    }
    
    
    public static String getAttributeValueFor(Element node, String tagName, String attrName){
        Element childNode = getFirstNodeUnder(node, tagName);
        if(childNode != null)    
            return getAttributeValueFor(childNode, attrName);
        else
            return null;
    }
    
    public static String getAttributeValueFor(Element childNode, String attrName){
        // Because lookup goes through Properties, an absent attribute gives null rather than the
        // DOM's empty string.
        Properties attrs = getAttributesForNode(childNode);
        if(attrs.containsKey(attrName))
            return attrs.getProperty(attrName);
        else
            return null;
    }
    
    /**
     * Returns Attributes for All Nodes with matching node tag name under region 
     * excluding excludedValue mentioned  
     */
    public static Properties getAttributesForNode(Element startingNode, String childNodeTag, String excludedValue){
        // Attributes of all matching elements are merged, so later elements overwrite earlier
        // values for the same name. For <p a="1" b="x"/><p a="2"/> with excludedValue "x", a=1 is
        // set then overwritten by a=2, b is skipped, and the result is {a=2}.
        Iterator i = getVectorOfNodesUnder(startingNode, childNodeTag).iterator();
        Properties props = new Properties();        
        
        while(i.hasNext()){
            Element node = (Element)i.next();
            Properties attrVals = getAttributesForNode(node);
            for(Iterator attColItr=attrVals.keySet().iterator(); attColItr.hasNext();) {
                String key =(String)attColItr.next();
                String value = attrVals.getProperty(key);
                // Making sure we exclude some specific key value pairs from Map
                if(!value.equals(excludedValue))
                	props.setProperty(key,value);                	
            }
        }
        
        return props;
    }
    
    
    /**
     * Returns Attributes for All Nodes with matching node tag name under region mentioned  
     */
    public static Properties getAttributesForNode(Element startingNode, String childNodeTag){
        // Attributes of every matching element are merged into one map, and a later element's
        // value replaces an earlier one for the same name.
        Iterator i = getVectorOfNodesUnder(startingNode, childNodeTag).iterator();
        Properties props = new Properties();        
        
        while(i.hasNext()){
            Element node = (Element)i.next();
            Properties attrVals = getAttributesForNode(node);
            for(Iterator attColItr=attrVals.keySet().iterator(); attColItr.hasNext();) {
                String key =(String)attColItr.next();
                String value = attrVals.getProperty(key);
                // Skipping pairs with a null key or value
                if(key != null && value != null)
                    props.setProperty(key,value);                	
            }
        }
        
        return props;
    }
    
    /**
     * Returns Attributes of All generic paramter nodes under a given node 
     */
    public static Properties getAttributesForAllNodesUnder(Element node, String tagName){
        // Each tagName element must carry both a name and a value attribute, since Properties
        // rejects a null key or value. For <param name="a" value="1"/> the entry a=1 is added, and
        // a repeated name keeps the last value.
        Enumeration nodes = getNodesUnder(node, tagName);
        Element el = null;
        Properties attributes = new Properties();
        Properties temp = new Properties();
        while(nodes.hasMoreElements()){
            el = (Element)nodes.nextElement();
            temp = getAttributesForNode(el);
            attributes.setProperty(temp.getProperty("name"), temp.getProperty("value"));      
        }
        
        return attributes;
    }
    
    /**
     * Returns Attributes vs Values of All generic paramter nodes under a given node 
     */
    public static Properties getAttributesVsValuesForAllNodesUnder(Element node, String tagName){
        // Maps each tagName element's name attribute to its own text. <param name="host"> db1
        // </param> gives host=db1, trimmed because the text is the element's only child. Every
        // match needs a name attribute.
        Element child = null;
        Properties props = new Properties();        
        
        child = null;
        for(Iterator attColItr=getVectorOfNodesUnder(node, tagName).iterator(); attColItr.hasNext();) {
            child = (Element) attColItr.next();
            props.setProperty(getAttributesForNode(child).getProperty("name"),
                              getTextFor(child, tagName));
        }
        
        return props;
    }
    
    /**
     * Returns Attributes vs Values of All tagName nodes under a given node 
     */
    public static Properties getAttributesVsValuesForAllNodesUnder(Element node, String tagName, String attrName){
        // Like the name-based variant, but the key comes from attrName. A match without that
        // attribute gives a null key, which Properties rejects.
        Element child = null;
        Properties props = new Properties();        
        
        child = null;
        for(Iterator attColItr=getVectorOfNodesUnder(node, tagName).iterator(); attColItr.hasNext();) {
            child = (Element) attColItr.next();
            props.setProperty(getAttributesForNode(child).getProperty(attrName),
                              getTextFor(child, tagName));
        }
        
        return props;
    }
    
    /**
     * Returns Attributes of All generic paramter nodes under a given node 
     */
    public static Properties getAttributesForAllNodesUnder(Element node, String tagName, String nameAttr, String valueAttr){
        // Only direct children whose node name equals tagName are read. Children missing either
        // attribute are skipped instead of failing.
        List nodes = null;        
        
        nodes = getVectorOfImmediateChildNodes(node, tagName);
        Element el = null;
        Properties attributes = new Properties();
        Properties temp = new Properties();
        String name = null;
        String value = null;
        
        for(Iterator iterator = nodes.iterator(); iterator.hasNext(); ){
            el = (Element)iterator.next();
            temp = getAttributesForNode(el);
            
            if(temp != null){
            	name = temp.getProperty(nameAttr);
            	value = temp.getProperty(valueAttr);
            	if(name != null && value != null)
                attributes.setProperty(name, value);
            }
        }
        
        return attributes;
    }
    
    /**
     * Returns Attributes of All generic paramter nodes under a given node 
     */
    public static Properties getAttributesForAllNodesUnder(Element parentNode, String node, String tagName){
        // Narrows the search to the first node element under parentNode, then reads name/value
        // pairs from the tagName elements below it.
        Element topNode = getFirstNodeUnder(parentNode, node);
        if(topNode == null)
            throw new IllegalArgumentException("No such node:[" + node + "]");
        return getAttributesForAllNodesUnder(topNode, tagName);
    }
    
    /**
     * Returns Attributes of All generic paramter nodes under a given node 
     */
    public static Properties getAttributesForAllNodesUnder(Element parentNode, String node, String tagName, String nameAttr, String valueAttr){
        // Same narrowing as above, but children missing either attribute are skipped, and only
        // direct children of that first node element are read.
        Element topNode = getFirstNodeUnder(parentNode, node);
        if(topNode == null)
            throw new IllegalArgumentException("No such node:[" + node + "]");
        return getAttributesForAllNodesUnder(topNode, tagName, nameAttr, valueAttr);
    }
    
    /*
     * Recursively moves the child elements of n behind its other child nodes,
     * keeping the elements in their original order
     */
    public static void correctSequence(Element n){
    
        // Children are copied into a list first because the NodeList is live and shrinks as
        // elements are removed below. Children [t1, E1, t2, E2] end as [t1, t2, E1, E2], each
        // element also reordered inside.
        NodeList children = n.getChildNodes();
        int len = children.getLength();
        
        if(len == 0)
            return;
        
        List childList = new ArrayList(len);
        
        for(int i=0; i<len; i++)
            childList.add(children.item(i));
        
        //first the element children are processed and detached
		for (int i = 0; i < len; i++) {
			Node child = (Node)childList.get(i);
            
			if (child instanceof Element) {
				// The element's own subtree is reordered before it is detached, so it is
				// reattached already in final order.
				correctSequence((Element)child); 
				n.removeChild(child); 
			}
		}	
		
        // Re-appending from the snapshot puts the elements after all remaining non-element
        // children, in their original relative order.
        for(int i=0; i<len; i++){
            Node child = (Node)childList.get(i);
            
            if (child instanceof Element)
                n.appendChild(child);
        }
         
    }
    
    public static void main(String args[]){
        try{
            String xml = "<xml><abc></abc>" +
                "<ejb-ql>Select Object(c) FROM CustomerBean c, IN(c.orders) o WHERE o.totalPrice &lt; 1250</ejb-ql>" +
                "</xml>";
            
            // Parses the inline XML with the second argument false. The new XMLUtil only checks
            // that the document is non-null, and the instance is discarded.
            XmlDocument doc = XmlDocument.createXmlDocument(new ByteArrayInputStream(xml.getBytes()), false);
            new XMLUtil(doc);
            Element root = doc.getDocumentElement();
            String text = getTextFor(root, "ejb-ql");
            System.out.println("text = " + text);
            // abc starts empty, so the early return does not apply. A text child holding the given
            // string is appended, and the later getTextFor calls read it back.
            setTextFor(root, "abc", "ABCDEF < 9 > 5");
            System.out.println("root = " + root);
            System.out.println("getText = " + getTextFor(root, "abc"));
            System.out.println("getText = " + getTextFor(XMLUtil.getFirstNodeUnder(root, "abc"), "abc"));
            // No such tag exists, so this prints an empty string rather than throwing.
            System.out.println("getText = " + getTextFor(root, "abc1231"));
        }
        catch(Exception e){
            e.printStackTrace();
        }
    }                

    
}
