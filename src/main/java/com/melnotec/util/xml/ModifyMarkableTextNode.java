/*
 * Text node that treats every change to its content or children as a modification and records it
 * on the owner document, not on itself. Each mutator runs the inherited operation first and only
 * then calls setModified(true), so a call that throws DOMException leaves the flag as it was. The
 * node reads and writes modification state only while it is marked attached to a tree. When the
 * node is placed, it copies the attached flag from a markable parent, and it pushes any change of
 * the flag down to its markable children.
 */
package com.melnotec.util.xml;

import com.sun.xml.tree.ParentNode;
import com.sun.xml.tree.TextNode;

import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

public class ModifyMarkableTextNode extends TextNode implements ModifyMarkable{

   /**
    * Starts false, so a new node neither reads nor sets the document's modified flag until a
    * parent or caller marks it attached.
    */
   private boolean attachedToTree = false; 

   /**
   * @see ModifyMarkable#isAttachedToTree()
   */
   public boolean isAttachedToTree(){
      return attachedToTree;      
   }

   /**
   * @see ModifyMarkable#setAttachedToTree(boolean)
   */
   public void setAttachedToTree(boolean attached){
      attachedToTree = attached;
      NodeList children = getChildNodes();
      int size = children.getLength();
      // Pushes the new state to each markable child and skips a child that already holds it, which
      // also stops the recursion into that child's subtree.
      for(int i=0;i<size;i++){
         Node childNode = this.item(i);
         if(childNode instanceof ModifyMarkable){
            ModifyMarkable markableNode = (ModifyMarkable)childNode;
            if(markableNode.isAttachedToTree() != attached)
               markableNode.setAttachedToTree(attached);
         }
      }
   }

   /**
   * @inheritDoc
   */
   public boolean isModified(){

      // A detached node, or one whose owner document is not markable, always reports false.
      if(isAttachedToTree()) {
         Document doc = getOwnerDoc();
         if (doc!=null && doc instanceof ModifyMarkable) {
            return ((ModifyMarkable)doc).isModified();
         }

      }
      return false;
   }

   /**
   * @inheritDoc
   */
   public void setModified(boolean modify){
      // When the node is detached, or the owner is not markable, the call has no effect, so edits
      // made before attaching are never recorded.
      if(isAttachedToTree()) {
         Document doc = getOwnerDoc();
         if (doc!=null && doc instanceof ModifyMarkable) {
            ((ModifyMarkable)doc).setModified(modify);
         }
      }
   }

   public void setParentNode(ParentNode parent, int index) throws DOMException{
      // The inherited placement runs first; only a markable parent then passes on its attached
      // state, and any other parent leaves the flag unchanged.
      super.setParentNode(parent,index);
      if(parent instanceof ModifyMarkable){
         if(parent == null)
            setAttachedToTree(false);
         else
            setAttachedToTree( ((ModifyMarkable)parent).isAttachedToTree() );
      }
   }


   public void setText(char[] value){
      super.setText(value);
      setModified(true);
   }
   public void joinNextText(){
      super.joinNextText();
      setModified(true);
   }



   public void setData(String data){
        super.setData(data);
        setModified(true);
   }

   public Text splitText(int offset) throws DOMException{
        Text txt = super.splitText(offset);
        setModified(true);
        return txt;
   }

   public void appendData(String arg){
        super.appendData(arg);
        setModified(true);
   }

   public void insertData(int offset, String arg)
            throws DOMException{
       super.insertData(offset, arg);
       setModified(true);
   }

   public void deleteData(int offset, int count)
             throws DOMException{
       super.deleteData(offset, count);
       setModified(true);
   }

   public void replaceData(int offset, int count, String arg)
            throws DOMException{
       super.replaceData(offset, count, arg);
       setModified(true);
   }

   public  void setNodeValue(String nodeValue){
       super.setNodeValue(nodeValue);
       setModified(true);
   }

   /* ==========  CHILD RELATED methods ======================== */

   public Node replaceChild(Node newChild, Node oldChild)
        throws DOMException
   {
        // Child changes count as a modification of this node and are recorded the same way as text
        // edits.
        Node retValue = super.replaceChild(newChild,oldChild);
        setModified(true);
        return retValue;
   }

   public Node appendChild(Node newChild)
        throws DOMException
   {
        Node returnValue =  super.appendChild(newChild);
        setModified(true);
        return returnValue;
   }

   public Node insertBefore(Node newChild, Node refChild)
        throws DOMException
   {
        Node retValue = super.insertBefore(newChild,refChild);
        setModified(true);
        return retValue;
   }

   public Node removeChild(Node oldChild) throws DOMException{
        Node remove = super.removeChild(oldChild);
        setModified(true);
        return remove;

   }

   private final Document getOwnerDoc(){
      return getOwnerDocument();
   }

}
