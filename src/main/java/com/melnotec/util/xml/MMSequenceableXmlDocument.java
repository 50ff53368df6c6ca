/*
 * Document of a descriptor tree that owns the modified flag which its MMSequenceableElementNode
 * elements report and set. It counts as attached at all times. Whatever it holds is attached on
 * insertion and detached on removal or replacement, and each such change sets the flag.
 */
package com.melnotec.util.xml;

import org.w3c.dom.DOMException;
import org.w3c.dom.Node;

/**
 * Sequenceable document that records whether its tree was changed. The document itself is always
 * attached; it passes that on to the element it holds.
 */
public class MMSequenceableXmlDocument extends SequenceableXmlDocument implements ModifyMarkable {

   private boolean modified = false;

   public MMSequenceableXmlDocument(TagSequencer ts) {
      super(ts);
   }

   public boolean isAttachedToTree() {
      return true;
   }

   /**
    * No effect: the document's attached state cannot change.
    */
   public void setAttachedToTree(boolean attached) {
   }

   public boolean isModified() {
      return modified;
   }

   public void setModified(boolean modify) {
      modified = modify;
   }

   public Node appendChild(Node newChild) throws DOMException {
      Node node = super.appendChild(newChild);
      attach(newChild, true);
      setModified(true);
      return node;
   }

   public Node insertBefore(Node newChild, Node refChild) throws DOMException {
      Node node = super.insertBefore(newChild, refChild);
      attach(newChild, true);
      setModified(true);
      return node;
   }

   public Node replaceChild(Node newChild, Node oldChild) throws DOMException {
      Node node = super.replaceChild(newChild, oldChild);
      attach(oldChild, false);
      attach(newChild, true);
      setModified(true);
      return node;
   }

   public Node removeChild(Node oldChild) throws DOMException {
      Node node = super.removeChild(oldChild);
      attach(oldChild, false);
      setModified(true);
      return node;
   }

   /**
    * Acts only on ModifyMarkable nodes whose state differs. Other nodes are left alone, and a node
    * already in that state is not walked again.
    */
   static void attach(Node node, boolean attached) {
      if (node instanceof ModifyMarkable && ((ModifyMarkable) node).isAttachedToTree() != attached)
         ((ModifyMarkable) node).setAttachedToTree(attached);
   }
}
