/*
 * Element node of a descriptor tree that turns each change to its children or attributes into the
 * owner document's modified flag. Its attached flag is set through
 * MMSequenceableXmlDocument.attach and passed down its subtree. Changes are recorded only while
 * that flag is true, so a subtree built apart from the document marks nothing until it is
 * inserted.
 */
package com.melnotec.util.xml;

import org.w3c.dom.Attr;
import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Sequenceable element that reports edits through the owner document's modified flag, like
 * ModifyMarkableTextNode. J2eeXMLDocumentGenerator creates every element of a descriptor as one.
 */
public class MMSequenceableElementNode extends SequenceableElementNode implements ModifyMarkable {

   private boolean attachedToTree = false;

   public boolean isAttachedToTree() {
      return attachedToTree;
   }

   /**
    * Passes the value to each ModifyMarkable child whose flag differs, and that child passes it on
    * to its own children, so a whole subtree enters or leaves the tree at once.
    */
   public void setAttachedToTree(boolean attached) {
      attachedToTree = attached;
      NodeList children = getChildNodes();
      int size = children.getLength();
      for (int i = 0; i < size; i++)
         MMSequenceableXmlDocument.attach(children.item(i), attached);
   }

   /**
    * The element has no flag of its own: it reports the document's flag, and false while detached
    * or when the owner document is not ModifyMarkable.
    */
   public boolean isModified() {
      if (isAttachedToTree()) {
         Document doc = getOwnerDocument();
         if (doc instanceof ModifyMarkable)
            return ((ModifyMarkable) doc).isModified();
      }
      return false;
   }

   public void setModified(boolean modify) {
      if (isAttachedToTree()) {
         Document doc = getOwnerDocument();
         if (doc instanceof ModifyMarkable)
            ((ModifyMarkable) doc).setModified(modify);
      }
   }

   public Node appendChild(Node newChild) throws DOMException {
      Node node = super.appendChild(newChild);
      // The child is attached only after super has inserted it, and with this node's state, so a
      // child added under a detached element stays detached.
      MMSequenceableXmlDocument.attach(newChild, isAttachedToTree());
      setModified(true);
      return node;
   }

   public Node insertBefore(Node newChild, Node refChild) throws DOMException {
      Node node = super.insertBefore(newChild, refChild);
      MMSequenceableXmlDocument.attach(newChild, isAttachedToTree());
      setModified(true);
      return node;
   }

   public Node replaceChild(Node newChild, Node oldChild) throws DOMException {
      Node node = super.replaceChild(newChild, oldChild);
      // The replaced child leaves the tree, so later edits to it no longer mark the document.
      MMSequenceableXmlDocument.attach(oldChild, false);
      MMSequenceableXmlDocument.attach(newChild, isAttachedToTree());
      setModified(true);
      return node;
   }

   public Node removeChild(Node oldChild) throws DOMException {
      Node node = super.removeChild(oldChild);
      MMSequenceableXmlDocument.attach(oldChild, false);
      setModified(true);
      return node;
   }

   public void setAttribute(String name, String value) throws DOMException {
      super.setAttribute(name, value);
      setModified(true);
   }

   public void removeAttribute(String name) throws DOMException {
      super.removeAttribute(name);
      setModified(true);
   }

   public Attr setAttributeNode(Attr newAttr) throws DOMException {
      Attr attr = super.setAttributeNode(newAttr);
      setModified(true);
      return attr;
   }
}
