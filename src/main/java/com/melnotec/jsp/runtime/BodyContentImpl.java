package com.melnotec.jsp.runtime;

import com.melnotec.util.messages.PLogger;

import java.io.CharArrayReader;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;

import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.BodyContent;

/**
 * It provides implementation for the abstract method of  <code>BodyContent</code> class,
 * it is backed by a character buffer for the tag body.
 * The buffer will initially set default value to 8192 and based on the need the buffer
 * size is increased. 
 */
public class BodyContentImpl extends BodyContent {
    
    /**
     * Count of characters written so far, which is also the next free index in buf; clear,
     * clearBuffer, clearBody and close reset it to 0.
     */
    private int pointer;

    /**
     * the current capacity of the buffer.
     */
    protected int bufferSize = 8192;

    // buffer which is assigned to this class.
    private char buf[];

    /* used for incrementing the bufferSize if the buffer is more increased
     * based on the size of buffer
     */
    private int bufferIncrementIndex = 1; 
    /**
     * Read once per class load and appended by newLine.
     */
    private static String lineSep = System.getProperty("line.separator");
    private boolean isOutFlushed = false;
    private JspWriter writer = null;
    
    private PLogger logger = PLogger.getLogger(BodyContentImpl.class.getName()); 
    
    public BodyContentImpl(JspWriter writer) {
        // No enclosing writer goes to BodyContent; getEnclosingWriter is overridden to return the
        // writer field instead.
        super(null);
        buf = new char[bufferSize];
        this.writer = writer;
    }

    /**
     * returns the minimum number
     */
    private int min(int min , int max) {
        if(min < max) {
            return min;
        }
        return max;
    }

    /**
     * Logs and throws an IOException reporting a buffer overflow.
     */
    private void overflow() throws IOException {
        String str = " Buffer overflow bufferSize ";
        logger.logMessage("WEB1027", str);
        throw new IOException(str);
    }

    public void close() throws IOException {
        synchronized (lock) {
            // After close, writeOut writes nothing because buf is null.
            buf = null;
            pointer = 0;
        }
    }

    public void clear() throws IOException {
        synchronized (lock) {
            if (isOutFlushed) {
                logger.debug("The writer has already been flushed. Can not clear the writer now.");
                throw new IOException ("The writer has already been flushed. Can not clear the writer now.");
            } else
                pointer = 0;
        }
    }

    public void clearBuffer() throws IOException {
        synchronized (lock) {
            pointer = 0;
        }
    }

    /**
     * returns the remaining number of  characters in bufSize
     */
    public int getRemaining() {
        // Remaining space rises after each growth step, so a full buffer is never a permanent
        // state.
        return (bufferSize - pointer);
    }

    public void write(char cbuff[], int off, int len) throws IOException {
        synchronized (lock) {
            // Accepts only a non-null array with off and off+len inside it and len >= 0; anything
            // else, null included, throws IndexOutOfBoundsException.
            if (cbuff != null && off >= 0 && off <= cbuff.length 
                    && off + len <= cbuff.length && len >= 0) {
                if (len == 0) {
                   return;
                }
                /*Checks if size of content to be added goes beyond the buffer size, 
                 * if so increase the buffer size
                 */
                while(len+pointer >= bufferSize) {
                    bufferSize = bufferSize + 8192 * (bufferIncrementIndex++);
                    char newBuf[] = new char[bufferSize];
                    // Only the first pointer characters hold content, so only they are carried
                    // over.
                    System.arraycopy(buf,0,newBuf,0,pointer);
                    buf = newBuf;
                }
                System.arraycopy(cbuff, off, buf, pointer, len);
                pointer = pointer + len;
            } else {
                IndexOutOfBoundsException ioobx = new IndexOutOfBoundsException();
                logger.debug(ioobx.getMessage());
                throw ioobx;
            }
        }
    }

    public void write(char[] cbuff) throws IOException {
        write(cbuff, 0, cbuff.length);
    }

    public void write(int c) throws IOException {
        synchronized (lock) {
            // goes through write(char[], int, int) so the buffer grows when full
            write(new char[] {(char) c}, 0, 1);
        }
    }

    public void write(String str, int off, int len) throws IOException{
        char cBuff[] = str.toCharArray();
        write(cBuff, off, len);
    }

    public void write(String str) throws IOException {
        // Both branches write the whole string through write(char[], int, int), so growth and
        // bounds checks apply either way.
        if (str.length() >= bufferSize) {
            char[] cBuff = str.toCharArray();
            write(cBuff);
        } else {
            write(str, 0, str.length());
        }
    }

    public void newLine() throws IOException {
        write(lineSep);
    }

    public void print(boolean b) throws IOException {
        write(b ? "true" : "false");
    }

    public void println(boolean x) throws IOException {
        // Holding the lock keeps the value and its line separator together when other threads
        // write to this body. The nested write calls take the same lock again, which Java monitors
        // allow.
        synchronized (lock) {
            print(x);
            newLine();
        }
    }

    public void print(char[] s) throws IOException  {
        write(s);
    }

    public void println(char[] x) throws IOException {
        synchronized (lock) {
            print(x);
            newLine();
        }
    }

    public void print(char c) throws IOException {
        write(String.valueOf(c));
    }

    public void println(char x) throws IOException {
        synchronized (lock) {
            print(x);
            newLine();
        }
    }

    public void print(int i) throws IOException {
        write(String.valueOf(i));
    }

    public void println(int x) throws IOException {
        synchronized (lock) {
            print(x);
            newLine();
        }
    }

    public void print(float f) throws IOException {
        write(String.valueOf(f));
    }

    public void println(float x) throws IOException {
        synchronized (lock) {
            print(x);
            newLine();
        }
    }

    public void print(double d) throws IOException {
        write(String.valueOf(d));
    }

    public void println(double x) throws IOException {
        synchronized (lock) {
            print(x);
            newLine();
        }
    }

    public void print(long l) throws IOException {
        write(String.valueOf(l));
    }

    public void println(long x) throws IOException {
        synchronized (lock) {
            print(x);
            newLine();
        }
    }

    public void print(String s) throws IOException {
       // A null string is written as the text "null".
       if (s == null) {
           write("null");
       } else {
           write(s);
       }
    }

    public void println(String x) throws IOException {
        synchronized (lock) {
          print(x);
          newLine();
        }
    }

    public void print(Object obj) throws IOException {
        write(String.valueOf(obj));
    }

    public void println(Object x) throws IOException {
        synchronized (lock) {
            print(x);
            newLine();
        }
    }

    public void println() throws IOException {
        newLine();
    }

    /**
     * Unlike clear, this ignores isOutFlushed and does not take the lock.
     */
    public void clearBody() {
        pointer = 0;
    }

    /**
     * returns the reader with the content
     */
    public Reader getReader() {
        // Only the first pointer characters are exposed.
        return new CharArrayReader(buf,0,pointer);
    }

    /**
     * returns the content string
     */
    public String getString() {
        return new String(buf,0,pointer);
    }

    /**
     * writes the all chars in buf into the spceified writer. 
     */
    public void writeOut(Writer w) throws IOException {
        if (buf == null) 
            return;
        w.write(buf, 0, pointer);   
    }
      
    /**
     * not implemented intentionally
     */
    public void flush() throws IOException {
        // Always throws; content leaves only through writeOut, getString or getReader.
        String str = "Can not flush a BodyContent.";
        logger.logMessage("WEB1100", str);
        throw new IOException(str);
    }

    /**
     * returns enclosing writer for this BodyContent.
     */
    public JspWriter getEnclosingWriter() {
        return writer;
    }
}
