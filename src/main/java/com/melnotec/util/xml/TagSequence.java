/*
 * Holds the allowed child order for one parent tag and inserts a new child element at its place in
 * that order. The constructor maps each field name to its position; a name listed twice keeps its
 * last position.
 */
package com.melnotec.util.xml;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

class TagSequence {
   private String tagName = null;
   private String[] fieldNames = null;
   private Map indexMap = null;

   TagSequence(String tagName, String[] fieldNames) {
      this.tagName = tagName;
      this.fieldNames = fieldNames;
      indexMap = new HashMap(fieldNames.length);
      initIndexMap(indexMap,fieldNames);
   }

	Node insertInCorrectLocation (Element parent,Element childToAdd) {
		if(!parent.getTagName().equals(tagName))
         throw new IllegalArgumentException("Incorrect sequence. Expected : " + parent.getTagName() + ". Found : " + tagName);
	Element refChild = null;
		int index= getIndex(childToAdd.getTagName());
		// A tag that is not in the sequence is refused rather than appended.
		if(index == -1) {
			throw new IllegalArgumentException("Can not add node of type " + childToAdd.getTagName() + " to a node of type " + parent.getTagName() + ". Allowed children are : " + Arrays.asList(getFieldNames()));
		}
		// insert before the first existing child whose tag comes later in the sequence
		for(int i = index+1;i<getFieldNames().length;i++) {
			refChild = XMLUtil.getFirstNodeUnder(parent,getFieldNames()[i]);
			if(refChild != null) break;
		}
		// Take fields a, b, c and a new a under a parent that holds only c children: the scan
		// finds no b, then finds the first c and inserts before it. If no later tag is present,
		// refChild stays null and the child is appended last.
		return parent.insertBefore(childToAdd,refChild);
	 }

	 private int getIndex(String tagName) {
		 Integer indexInteger =  (Integer)indexMap.get(tagName);
		 if(indexInteger != null)
           return indexInteger.intValue();
		 return -1;
	}

	private String[] getFieldNames() {
 	    return fieldNames;
   }

	private static void initIndexMap(Map indexMap, String[] fieldNames) {
     for(int i = 0 ;i<fieldNames.length;i++) {
		 indexMap.put(fieldNames[i],new Integer(i));
	 }
	}

}
