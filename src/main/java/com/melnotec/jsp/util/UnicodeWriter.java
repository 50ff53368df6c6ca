package com.melnotec.jsp.util;

import com.melnotec.util.messages.PLogger;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Writer;

/**
 * This Class wraps NonPrintable characters into unicode. 
 */
public class UnicodeWriter extends Writer {
    private OutputStream out;
    private byte[] bb;
    private PLogger logger = PLogger.getLogger(UnicodeWriter.class.getName());
    
    public UnicodeWriter(OutputStream out) {
        this.out = out;
        // Bytes 0 and 1 hold the escape prefix set here, and each escaped char overwrites only
        // bytes 2 to 5.
        bb=new byte[6];
        bb[0]=(byte) 92; //For '\'
        bb[1]=(byte) 117; //For 'u'
    }
    
    public void write(char[] cc, int off, int len) throws IOException {
        if (out == null) {
            String msg = "Output Stream closed ";
            logger.debug(msg);
            throw new IOException (msg);
        }
        
        while (len-- > 0) {
            int nn = (int) cc[off++]; 
            nn &=0x0000FFFF; //making sure high order bytes are cleared.
            if (nn >= 32 && nn <=126) out.write((byte) nn); 
            else {
                if (nn == 10 || nn == 9 || nn == 13) out.write((byte) nn); 
                else {
                    bb[2]= (byte) Character.forDigit((nn & 0xF000) >> 12, 16); 
                    bb[3]= (byte) Character.forDigit((nn & 0x0F00) >> 8, 16);
                    bb[4]= (byte) Character.forDigit((nn & 0x00F0) >> 4, 16);
                    bb[5]= (byte) Character.forDigit((nn & 0x000F), 16);
                    out.write(bb);
                }
            }
        }
    }
        
     public void flush() throws IOException {
         out.flush();
     }

	public void close() throws IOException {
		if (out != null) {
			out.close();
			// Clearing the reference is what makes write fail after close; a second close does
			// nothing.
			out = null;
		}
	}
}
