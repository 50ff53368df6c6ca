/*
 * Lets a document or element carry one of the three type strings below together with a
 * TagSequencer; the two-argument setter assigns both in one call.
 */
package com.melnotec.util.xml;

public interface Sequenceable {

   public static final String NOT_SEQUENCEABLE = "not-sequenceable";
   public static final String DOCUMENT_SEQUENCEABLE = "document-sequenceable";
   public static final String DOCUMENT_FRAGMENT_SEQUENCEABLE = "document-fragment-sequenceable";

   public void setTagSequencer(TagSequencer tagSequencer);

   public TagSequencer getTagSequencer();

   public String getType();

   public void setType(String type);
   
   public void setTagSequencer(TagSequencer tagSequencer, String type);
}
