package com.melnotec.util.jsp.parser;

import com.melnotec.util.logging.Level;
import com.melnotec.util.logging.Tracer;

import java.io.CharArrayWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * Utility class for miscellaneous utility methods
 *
 */
public class Util {
	
	public final static int BACKSLASH = '\\';
	public final static int FORWARDSLASH = '/';
	
	public final static int LESSTHAN = '<';
	public final static int EQUALTO = '=';
	public final static int MORETHAN = '>';
	public final static int PERCENT = '%';

	public final static int EXCLAMATION = '!';
	
	public final static int APOSTROPHE = '\'';
	public final static int QUOTE = '"';
	public final static int MINUS = '-';

	public static final int SPACECHAR = 32;
    public static final int COLON = 58;
    
	public final static boolean generateDebug = false;
	
    private static Tracer tracer = Tracer.getLogger(Util.class.getName());
    
	public static final char COMMA = ',';
	/**
	 * Fallback encoding, used only when the caller passes null and "file.encoding" is unset.
	 */
	public static final String DEFAULT_ENCODING = "8859_1";
    
    /**
     * Converts the contents of the specified File into a char array.
     * <p>
     * The encoding used in <code>InputStreamReader</code> to read
     * the file is set as the <code>file.encoding</code> System 
     * property or <code>8859_1</code> if no such property is set. 
	 *
	 * @param	file	the file whose contents are to be read 
     * @return the contents of the File as a char array
     */
    public static char[] getFileAsCharArray(File file) throws IOException{
    	return getFileAsCharArray(file, null);
    }
    
    /**
     * Converts the contents of the specified File into a char array.
     * <p>
     * The encoding used in <code>InputStreamReader</code> to read
     * the file is set to the specified value, <code>encoding</code> or 
     * <code>file.encoding</code> System property is set or 
     * <code>8859_1</code> if no such property is set. 
	 *
	 * @param	file	the file whose contents are to be read
	 * @param	encoding JSP file encoding value (optional) 
     * @return the contents of the File as a char array
     */
    public static char[] getFileAsCharArray(File file, String encoding) throws IOException{
    	if(encoding == null)
    		encoding = System.getProperty("file.encoding", DEFAULT_ENCODING);
    	  	
    	InputStreamReader fin = null;
        // Grows as needed. 1024 chars is only the starting capacity.
        CharArrayWriter caw = new CharArrayWriter(1024);
        try {
            FileInputStream fis = new FileInputStream(file);
            try {
                fin = new InputStreamReader(fis, encoding);
            } catch (IOException e) {
                fis.close();
                throw e;
            }
            char[] buf = new char[1024];
            int len = 0;
            // Reads in 1024-char chunks until read() returns -1, so an empty file gives an empty
            // array.
            while ((len = fin.read(buf)) != -1) {
                caw.write(buf, 0, len);
            }
        } catch (IOException e) {
        	throw e;
        } finally {
            if (fin != null)
                try {
					fin.close();
					// Closing a CharArrayWriter does not discard its buffer, so toCharArray below
					// still returns the contents.
					caw.close();
				} catch (Exception e) {
                	// Errors while closing are logged and swallowed, so a read that succeeded
                	// still returns its data.
                	if(tracer.isLoggable(Level.WARNING))
                		tracer.log(Level.WARNING, e);
				}
        }
        return caw.toCharArray();
    }	
}
