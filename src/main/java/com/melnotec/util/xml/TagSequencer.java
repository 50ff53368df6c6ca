package com.melnotec.util.xml;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Decides where an Element child goes. SequenceableElementNode routes only Element children here.
 */
public interface TagSequencer {

   /**
    * This method will be called by any subclass of org.w3c.dom.Element when
    * it is asked to append a Child element.
    * It is expected that the implementation will determine the index in which
    * this child "child" should be added and call the insertBefore(newChild, refchild)
    * thus ensuring sequence
    */
   public Node appendChild(Element parent, Element child);
}
