package com.melnotec.util.xml;

/**
 * A node or document that records whether it was changed since it was read. A node reports and
 * records changes only while it is attached to a document's tree.
 */
public interface ModifyMarkable {

   public boolean isAttachedToTree();

   public void setAttachedToTree(boolean attached);

   public boolean isModified();

   public void setModified(boolean modify);
}
