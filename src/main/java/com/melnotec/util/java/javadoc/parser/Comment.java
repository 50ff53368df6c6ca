package com.melnotec.util.java.javadoc.parser;

/**
 * <p><code>Comment</code> represents a comment as comprising of 
 * a body string and the <code>Tag</code> objects parsed out of it.</p>
 */
public class Comment {

  private String commentString;
  private String text;
  private Tag[] tags = null;
  private ErrorCollector errors;
  
  /**
   * @param   commentString  the entire comment <code>String</code>
   * @param   text  the comment body <code>String</code> 
   * @param   tags  the <code>Tag</code> objects parsed out of the comment
   * @param   errors  The <code>ErrorCollector</code> which collects the errors if any during comment parsing
   */
  public Comment(String commentString, String text, Tag[] tags, ErrorCollector errors) {
    this.commentString = commentString; 
    this.text = text; 
    this.tags = tags; 
    this.errors = errors;
  }





  /**
   * @return an array of Tag objects, each 
   *		of which represents a piece of comment
   *		text intermixed with other tags (currently just
   * 		{@link Tag}s), in order.
   */
  public Tag[] getInlineTags() {
    // Parses the body text again on every call; nothing is cached, and the same collector receives
    // any warnings each time.
    return CommentStringParser.getInlineTags(errors, text);
  }

  /**
   * @return all tags bodies as an array of <code>Tag</code> objects. 
   * 
   * @see Tag
   */
  public Tag[] getTags() {
    // Returns the array given to the constructor, not a copy, so changing its elements changes
    // this Comment.
    return tags;
  }
  
  /**
   * @return the <code>ErrorCollector</code> for this <code>Comment</code> 
   */
  public ErrorCollector getErrorCollector() {
      return errors;
  }
  
  /**
   * Provide a stringized representation of the <code>Comment</code>. Prints
   * the inline tags of the body, then all tags, each on a separate line.
   * @see Tag
   */
  public String toString() {
    // The body is parsed again here with the same collector, so printing a Comment can report its
    // inline-tag warnings again.
    Tag[] tgs = CommentStringParser.getInlineTags(errors, text);
    StringBuffer sb = new StringBuffer();
    printTags(sb, tgs);
    // A blank line separates the inline tags of the body from the block tags.
    sb.append("\n\n");
    printTags(sb, tags);

    return sb.toString();
  
  }
  
  /**
   * @param sb   StringBuffer where output needs to be written
   * @param tgs  Array of Tags to be written into buffer
   */
  private void printTags(StringBuffer sb, Tag[] tgs) {
    // The tags array must not be null, or toString fails here.
    for (int i = 0; i < tgs.length; i++) {
        Tag tg = tgs[i];
        sb.append(new StringBuffer().append("\t").append(tg.toString()).append("\n").toString());
      }
  }

}
