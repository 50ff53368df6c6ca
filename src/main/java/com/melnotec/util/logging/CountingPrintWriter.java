/*
 * A PrintWriter with autoflush that keeps, in size, a running count of the characters written
 * through these overrides, line separators included. The println overrides route text through the
 * counting write, so each character is counted once.
 */
package com.melnotec.util.logging;

import java.io.PrintWriter;
import java.io.Writer;

public class CountingPrintWriter extends PrintWriter
{
  private static final String LINE_SEP;
  long size;

  public CountingPrintWriter(Writer writer)
  {
    super(writer, true);

    this.size = 0L;
  }

  public void write(String s) {
    if (s == null) {
      return;
    }
    super.write(s);
    // Counts characters, not encoded bytes.
    this.size += s.length();
  }

  public void write(char[] chars, int offset, int length) {
    if (chars == null) {
      return;
    }
    super.write(chars, offset, length);
    this.size += length;
  }

  public void write(int c) {
    super.write(c);
    this.size += 1L;
  }

  public long getSize() {
    return this.size; } 
  protected void setSize(long size) { this.size = size; }

  public void println(char[] chars)
  {
    println(new String(chars));
  }

  public void println(String s) {
    write(s);
    println();
  }

  public void println() {
    super.println();
    // super.println writes the line separator, for example the two characters of \r\n, so its
    // length is added.
    this.size += LINE_SEP.length();
  }

  static
  {
    LINE_SEP = System.getProperty("line.separator"); }
}
