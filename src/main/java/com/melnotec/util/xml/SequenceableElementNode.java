/*
 * Element that keeps its element children in the order a TagSequencer defines when they are
 * appended. The type is not stored on the element but read from and written to the owner document,
 * so all elements of one document share it. Under DOCUMENT_SEQUENCEABLE the sequencer also lives
 * on the document. Under DOCUMENT_FRAGMENT_SEQUENCEABLE each element uses its own sequencer or the
 * nearest one among its ancestors, and keeps it once found. Under NOT_SEQUENCEABLE no sequencer is
 * used.
 */
package com.melnotec.util.xml;

import com.sun.xml.tree.ElementNode;
import com.sun.xml.tree.XmlDocument;

import org.w3c.dom.Attr;
import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.EntityReference;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class SequenceableElementNode extends ElementNode implements Sequenceable{

   private TagSequencer ts = null;

   public void setTagSequencer(TagSequencer ts) {
 	   // The cast holds because getType returns DOCUMENT_SEQUENCEABLE only when the owner document
 	   // is Sequenceable; under NOT_SEQUENCEABLE the sequencer is dropped.
 	   if(getType().equals(DOCUMENT_SEQUENCEABLE)) {
		   ((Sequenceable)getOwnerDoc()).setTagSequencer(ts);
	   } else if(getType().equals(DOCUMENT_FRAGMENT_SEQUENCEABLE)) {
		  this.ts = ts;
	   }

	}

   public void setTagSequencer(TagSequencer ts, String type) {
	  // The type is set first, so the branch below follows the new type; an owner that is not
	  // Sequenceable throws here for any type other than NOT_SEQUENCEABLE.
	  setType(type);
	  if(getType().equals(DOCUMENT_SEQUENCEABLE)) {
		 ((Sequenceable)getOwnerDoc()).setTagSequencer(ts);
	 } else if(getType().equals(DOCUMENT_FRAGMENT_SEQUENCEABLE)) {
		this.ts = ts;
	   }
	}



	public TagSequencer getTagSequencer() {
		if(getType().equals(DOCUMENT_SEQUENCEABLE)) {
             return ((Sequenceable)getOwnerDoc()).getTagSequencer();
		} else if(getType().equals(DOCUMENT_FRAGMENT_SEQUENCEABLE)) {
			return (this.getFragmentSequencer());
		}
		else {
			return null;
		}

	}

	public String getType() {
          Document doc = getOwnerDoc();
          if(doc instanceof Sequenceable) {
			return((Sequenceable)doc).getType();
		  } else {
			return NOT_SEQUENCEABLE;
		  }
    }

	public void setType(String type) {
		Document doc = getOwnerDoc();
        if(doc instanceof Sequenceable) {
			((Sequenceable)doc).setType(type);
		} else if(!type.equals(NOT_SEQUENCEABLE))
             throw new IllegalArgumentException("Can not set type to " + type + ". Document not sequenceable.");
	}


   public Node appendChild(Node newChild) throws DOMException {
		Document doc = getOwnerDoc();
		// Non-element children such as text skip sequencing; an element under a non-Sequenceable
		// owner is refused with WRONG_DOCUMENT_ERR instead of being appended.
		if(!(newChild instanceof Element))
			return super.appendChild(newChild);
		if(doc instanceof Sequenceable){
			TagSequencer ts = getTagSequencer();
			if(ts != null) {
				return ts.appendChild(this,(Element)newChild);
			} else {
				return super.appendChild(newChild);
			}
		} else {
			throw new DOMException(DOMException.WRONG_DOCUMENT_ERR,"Can not ensure sequence since owner document does not implement com.melnotec.util.Sequenceable"){};
		}
	}

	public Node insertBefore(Node newChild, Node refChild) throws DOMException {
		// Both branches call the inherited methods, never this class's appendChild, so a sequencer
		// that places the child through insertBefore does not re-enter sequencing, and a null
		// reference simply appends at the end.
		if(refChild == null)
         return super.appendChild(newChild);
		else
			return super.insertBefore(newChild,refChild);
   }

	 // Walks up the ancestors until one of them supplies a sequencer
	 private TagSequencer getFragmentSequencer() {
        if(ts != null)
          return ts;

		Node parent = this.getParentNode();

		// Each Sequenceable ancestor is asked for its sequencer, which for a fragment-type parent
		// repeats this walk; the first non-null result is kept in ts and returned on later calls,
		// even after the element moves.
		while(true) {
        if(ts == null && parent == null)
          return null;
		else if(ts == null) {// && parent != null
          if(parent instanceof Sequenceable) {
			ts = ((Sequenceable)parent).getTagSequencer();
		  }
		  parent = parent.getParentNode();
		}
		else // ts != null
          return ts;

		}

	 }

	public Node cloneNode(boolean deep) {
		ElementNode newNode = (ElementNode) this.getOwnerDoc().createElement(getTagName());
		// Copy all attributes ourself.
		NamedNodeMap attrs = this.getAttributes();
		if (attrs != null) {
			int max = attrs.getLength();
			for (int i = 0; i < max; i += 1) {
				Node attr = attrs.item(i);
				attr = attr.cloneNode(true);
				((XmlDocument) this.getOwnerDoc()).changeNodeOwner(attr);
				newNode.setAttributeNode((Attr) attr);
			}
		}
		if (deep) {
			NodeList children = this.getChildNodes();
			int max = children.getLength();
			for (int i = 0; i < max; i += 1) {
				Node child = item(i);
				if (child instanceof EntityReference) {
					NodeList entityKids = child.getChildNodes();
					int max2 = entityKids.getLength();
					for (int j = 0; j < max2; j += 1) {
						Node entityKid = entityKids.item(j);
						Node kid = entityKid.cloneNode(true);
						((XmlDocument) this.getOwnerDoc()).changeNodeOwner(kid);
						// Entity references are flattened into clones of their expanded children,
						// and every child goes in through insertBefore with null, so a
						// SequenceableElementNode copy keeps the source order without
						// resequencing.
						newNode.insertBefore(kid, null);
					}
				} else {
					newNode.insertBefore(child.cloneNode(true), null);
				}
			}
		}
		return newNode;
	}

	protected final Document getOwnerDoc(){
		return getOwnerDocument();
	}

}
