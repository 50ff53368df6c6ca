package com.melnotec.util.xml;

import java.util.Enumeration;
import java.util.Vector;

import javax.swing.tree.TreeNode;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Shows an element as a Swing TreeNode. Only non-text TreeNode children count, so tree indexes can
 * differ from DOM indexes.
 */
public class XmlAndTreeNode 
           extends EnhancedElementNode
           implements TreeNode 
{
   public TreeNode getChildAt(int index){
   	return (TreeNode)childrenList().get(index);
   }

   public int getChildCount(){
      return childrenList().size();
   }

   public TreeNode getParent(){
      return (TreeNode)getParentNode();
   }

   /**
    * Returns the position among all DOM children, text nodes included, or -1.
    */
   public int getIndex(TreeNode node){
	  NodeList children = getChildNodes();
      int size = children.getLength();
      for(int i=0;i<size;i++){
   	     Node childNode = children.item(i);
   	     if(childNode.equals(node))
           return i;
	  }
      return -1;
   }

   public boolean getAllowsChildren(){

      short type = getNodeType();
      if(type==TEXT_NODE || type==ATTRIBUTE_NODE || type==COMMENT_NODE)
         return false;
      else
         return true;


   }

   /**
    * An element holding only text is a leaf.
    */
   public boolean isLeaf(){
      if(getChildCount() > 0)
      	     return false;
      else
             return true;
   }
   public Enumeration children(){
      return childrenList().elements();
   }

   /**
    * The vector is rebuilt on every call.
    */
   private Vector childrenList(){

	  NodeList children = getChildNodes();
      Vector v = new Vector();
	  int size = children.getLength();

      for(int i=0; i<size; i++){

         Node childNode = children.item(i);

         if(childNode instanceof TreeNode){ // only tree nodes, text nodes are skipped

            if (childNode.getNodeType() != Node.TEXT_NODE )
                 v.add(childNode);

         }

      }     

   return v;
   } 

}
