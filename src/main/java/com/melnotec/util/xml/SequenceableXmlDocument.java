/*
 * Document that holds the sequencing type and the sequencer its elements share, and has every
 * element built as a SequenceableElementNode.
 */
package com.melnotec.util.xml;

import com.sun.xml.tree.SimpleElementFactory;
import com.sun.xml.tree.XmlDocument;

import java.util.Dictionary;
import java.util.Hashtable;

public class SequenceableXmlDocument extends XmlDocument implements Sequenceable {

  private String type = NOT_SEQUENCEABLE;

  private TagSequencer ts = null;

  public SequenceableXmlDocument() {
  	this(null);
  }

  public SequenceableXmlDocument(TagSequencer ts) {
  	// A non-null sequencer makes the whole document DOCUMENT_SEQUENCEABLE; with null the type
  	// stays NOT_SEQUENCEABLE and appends keep no order.
  	if(ts != null) {
  	  setType(Sequenceable.DOCUMENT_SEQUENCEABLE);
  	  setTagSequencer(ts);
  	}

    // every element of this document is created as a SequenceableElementNode
      SimpleElementFactory fact = new SimpleElementFactory();
	      Dictionary mappings = new Hashtable();
	      // The "*Element" mapping creates every element as a SequenceableElementNode.
	      mappings.put("*Element",	SequenceableElementNode.class);
	      fact.addMapping(mappings, null);
		 	  setElementFactory(fact);


  }

	/**
	 * Changes only the sequencer; elements consult it only while the type is
	 * DOCUMENT_SEQUENCEABLE.
	 */
	public void setTagSequencer(TagSequencer ts) {
	  this.ts = ts;
	}

	public TagSequencer getTagSequencer() {
	 return ts;
	}

    public String getType() {
	  return type;
	}

	public void setType(String type) {
     this.type = type;
	}

	public void setTagSequencer(TagSequencer ts, String type) {
	 this.ts = ts;
	 this.type = type;
	}
}
