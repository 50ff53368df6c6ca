package com.melnotec.jms.util;

/**
 * Encodes and decodes primitives as big-endian bytes, most significant byte first. Callers must
 * supply arrays long enough for the value at the given offset, or an
 * ArrayIndexOutOfBoundsException is thrown.
 */
public class ByteConversions {

        /**
         * Only the first ten entries are used, because convertLongToCharBytes fixes the radix at
         * 10.
         */
        final static char[] digits = {
            '0' , '1' , '2' , '3' , '4' , '5' ,
            '6' , '7' , '8' , '9' , 'a' , 'b' ,
            'c' , 'd' , 'e' , 'f' , 'g' , 'h' ,
            'i' , 'j' , 'k' , 'l' , 'm' , 'n' ,
            'o' , 'p' , 'q' , 'r' , 's' , 't' ,
    		'u' , 'v' , 'w' , 'x' , 'y' , 'z'
        } ;
  
	 /**
     * Converts the number stored in Big Endian (n1 is most significant) in an array of bytes to int.
     */
    public static final int getInt(byte [] b) {
        return getInt(b, 0);
    }
    
    /**
     * Converts the number stored in Big Endian (n1 is most significant) in an array of bytes to int.
     */
    public static final int getInt(byte [] b, int offset) {
        // The & 0xff stops sign extension. Without it, byte 0xFF would widen to 0xFFFFFFFF and
        // overwrite the higher bytes when ORed.
        return (((b[offset+0] & 0xff) << 24) |
                ((b[offset+1] & 0xff) << 16) |
                ((b[offset+2] & 0xff) <<  8) |
                ((b[offset+3] & 0xff) <<  0));
    }
    
	/**
	 * Converts the number stored in Big Endian (n1 is most significant) in an array of bytes to short.
	 */
	public static short getShort(byte[] b, int pos) {
		short retVal;
		// Bytes {0x01, 0x04} give 260. The result is negative when the first byte is 0x80 or
		// above.
		retVal = (short)((short)(b[pos++] << 8 & 0xff00) | (short)(b[pos] & 0xff));
		return retVal;
	}
	
	/**
	 * Converts the number stored in Big Endian (n1 is most significant) in an array of bytes to float.
	 */
	public static float getFloat(byte[] b, int pos) {
		int valueInt = ByteConversions.getInt(b, pos);		
		return Float.intBitsToFloat(valueInt);
	}

    /**
     * Converts the number stored in Big Endian (n1 is most significant) in an array of bytes to double. 
     */
	public static double getDouble(byte[] b, int pos) {
		// The low word is masked with 0xFFFFFFFFL so its sign cannot subtract from the high word.
		// With disjoint bits, the addition acts as an OR.
		long valueLong = (((long)ByteConversions.getInt(b, pos)) << 32) + 
						 (ByteConversions.getInt(b, pos+4) & 0xFFFFFFFFL);

		return Double.longBitsToDouble(valueLong);
	}
	
	 /**
     * Converts the number stored in Big Endian (n1 is most significant) in an array of bytes to long. 
     */
    public static final long getLong(byte [] b) {
        return getLong(b, 0);
    }
    
    /**
     * Converts the number stored in Big Endian (n1 is most significant) in an array of bytes to long. 
     */
    public static final long getLong(final byte [] b, int offset) {
        // Each byte is masked with 0xFFL so the shift is done on a long. An int shift by 56 would
        // only shift by 24.
        return (((b[offset+0] & 0xFFL) << 56) |
                ((b[offset+1] & 0xFFL) << 48) |
                ((b[offset+2] & 0xFFL) << 40) |
                ((b[offset+3] & 0xFFL) << 32) |
                ((b[offset+4] & 0xFFL) << 24) |
                ((b[offset+5] & 0xFFL) << 16) |
                ((b[offset+6] & 0xFFL) << 8) |
                ((b[offset+7] & 0xFFL) << 0));
    }
    
    /**
     * Converts the first byte of the array to boolean (if it is 0 its value is false else true).
     */
    public static final boolean getBoolean(byte [] b) {
        return (b[0] != 0);
    }
    
    /**
     * Gets the byte stored at the offset.
     */
    public static byte getByte(final byte [] b, int offset) {
    	return b[offset++];
    }

    /**
     * Gets the char stored at the offset.
     */
    public static char getChar(final byte [] b, int offset) {
    	// char is unsigned, so the result is 0..65535 even when the first byte's top bit is set.
    	return (char)(((short)(b[offset++] << 8) & (short)0xFF00) | 
    				  (short)(b[offset] & 0xFF));
    }
    
    /**
     * Converts a single byte to boolean (if it is 0 its value is false else true).
     */
    public static final boolean getBoolean(byte b) {
        return (b != 0);
    }

    /**
     * Converts the array of bytes to a String.
     */
    public static final String getString(byte [] b) {
        // This uses the platform default charset. trim() removes leading and trailing characters
        // at or below space, including the zero padding written by the four-argument putString.
        return new String(b).trim();
    }
    
    /**
     * Converts the array of bytes to a String.
     */
    public static final String getString(byte [] b, int offset, int noOfBytes) {
        return new String(b, offset, noOfBytes).trim();
    }

    /**
     * Puts the int in the byte array. Length of byte array must be at least 4.
     */
    public static final void putInt(int n, byte [] b) {
        putInt(n, b, 0);
    }
    
    /**
     * Puts the int in the byte array. Length of byte array must be at least offset+4.
     */
    public static final void putInt(int n, byte [] b, int offset) {
        b[offset+0] = (byte)((n >>> 24) & 0xFF);
        b[offset+1] = (byte)((n >>> 16) & 0xFF);
        b[offset+2] = (byte)((n >>>  8) & 0xFF);
        b[offset+3] = (byte)((n >>>  0) & 0xFF);
    }

    /**
     * Puts the long in the byte array. Length of byte array must be at least offset+8.
     */
    public static final void putLong(long n, byte [] b, int offset) {
        b[offset+0] = (byte)((n >>> 56) & 0xFF);
        b[offset+1] = (byte)((n >>> 48) & 0xFF);
        b[offset+2] = (byte)((n >>> 40) & 0xFF);
        b[offset+3] = (byte)((n >>> 32) & 0xFF);
        b[offset+4] = (byte)((n >>> 24) & 0xFF);
        b[offset+5] = (byte)((n >>> 16) & 0xFF);
        b[offset+6] = (byte)((n >>>  8) & 0xFF);
        b[offset+7] = (byte)((n >>>  0) & 0xFF);
    }
    
    /**
     * Puts the boolean in the byte array at position 0.
     * <i>If true, the value of the single byte will be 1, 0 otherwise.</i>
     */
    public static final void putBoolean(boolean b, byte [] barray) {
        putBoolean(b, barray, 0);
    }
    
    /**
     * Puts the boolean in the byte array at the offset position.
     * <i>If true, the value of the single byte will be 1, 0 otherwise.</i>
     */
    public static final void putBoolean(boolean b, byte [] barray, int offset) {
        barray[offset] = (b ? (byte)1 : (byte)0); 
    }

    /**
     * Puts the String in the byte array.
     */
    public static final void putString(String s,byte [] barray) {
        putString(s, barray, 0);                           
    }

    /**
     * Puts the String in the byte array at the position specified.
     */
    public static final void putString(String s,byte [] barray, int offset) {
        // The default charset is used, so the byte count can exceed s.length() for non-ASCII text.
        // barray must hold offset plus that count.
        byte [] byteString = s.getBytes();
        System.arraycopy(byteString, 0, barray, offset, byteString.length);                           
    }

    /**
     * Puts the String in the byte array at the position specified, padded with zero bytes to the specified length.
     */
    public static final void putString(String s,byte [] barray, int offset, int length) {
    	// The encoded string must fit in length bytes, or the first arraycopy throws. Bytes after
    	// the string stay zero.
    	byte[] modArray = new byte[length];
        byte [] byteString = s.getBytes();
        System.arraycopy(byteString, 0, modArray, 0, byteString.length);                           
        System.arraycopy(modArray, 0, barray, offset, length);
    }
    
    public static void putShort(short value, byte[] buffer, int pos) {
		buffer[pos++] = (byte)((value >> 8) & 0xFF);
		buffer[pos] = (byte)((value) & 0xFF);
	}
    
    public static void putBytes(byte value, byte[] buffer, int pos) {
		buffer[pos] = value;
	}
    
    public static void putBytes(byte[] value, byte[] buffer, int pos) {
		System.arraycopy(value, 0, buffer, pos, value.length);
	}
    
    public static void putFloat(float value, byte[] buffer, int pos) {
		// floatToIntBits maps every NaN to one canonical bit pattern, so a NaN payload does not
		// survive a round trip through getFloat.
		int valueInt = Float.floatToIntBits(value);
		
		buffer[pos++] = (byte)((valueInt >> 24) & 0xFF);		
		buffer[pos++] = (byte)((valueInt >> 16) & 0xFF);		
		buffer[pos++] = (byte)((valueInt >> 8) & 0xFF);
		buffer[pos] = (byte)((valueInt) & 0xFF);
	}
	
	public static void putDouble(double value, byte[] buffer, int pos) {
		// doubleToLongBits also collapses NaNs to one pattern. Using >> rather than >>> makes no
		// difference, because each byte is masked with 0xFF.
		long valueLong = Double.doubleToLongBits(value);

		buffer[pos++] = (byte)((valueLong >> 56) & 0xFF);
		buffer[pos++] = (byte)((valueLong >> 48) & 0xFF);
		buffer[pos++] = (byte)((valueLong >> 40) & 0xFF);
		buffer[pos++] = (byte)((valueLong >> 32) & 0xFF);
		buffer[pos++] = (byte)((valueLong >> 24) & 0xFF);
		buffer[pos++] = (byte)((valueLong >> 16) & 0xFF);
		buffer[pos++] = (byte)((valueLong >> 8) & 0xFF);
		buffer[pos] = (byte)((valueLong) & 0xFF);
	}
	
	public static void putChar(char value, byte[] buffer, int pos) {
		buffer[pos++] = (byte)((value >>> 8) & 0xFF);
		buffer[pos] = (byte)((value >>> 0) & 0xFF);
	} 
	
    /**
     * Converts a long value to a byte array holding its decimal
     * character representation.
     */
    public static byte[] convertLongToCharBytes(long i) {
         // The work is done on non-positive values, so Long.MIN_VALUE converts even though its
         // negation is out of range.
         int radix = 10;
        // 65 chars fit 64 binary digits plus a sign. A decimal value needs at most 20.
        char buf[] = new char[65];
        int charPos = 64;
        boolean negative = (i < 0);

        if (!negative) {
            i = -i;
        }

        while (i <= -radix) {
            // For non-positive i, i % radix lies in -9..0, so negating it gives the digit index.
            buf[charPos--] = digits[(int)(-(i % radix))];
            i = i / radix;
        }
        buf[charPos] = digits[(int)(-i)];

        if (negative) {
            buf[--charPos] = '-';
        }
        
		// For -42, '4' and '2' land at 63 and 64 and '-' at 62, so charPos is 62 and three bytes
		// "-42" are returned.
		byte [] bytes = new byte[65-charPos];
		for (int i1=0; i1<bytes.length; i1++) {
			bytes[i1] = (byte)buf[i1+charPos];
		}
		return bytes;
    }
    
    
    public static void main(String args[]) {
    	long l = 5;
    			 
    	byte b[] = new byte[8];
    	
    	ByteConversions.putLong(l,b,0);
    	for(int i=0; i<b.length; i ++) {
    		System.out.println("b["+i+"] =" + b[i]);
    	}
    	long l1 = ByteConversions.getLong(b);
    	System.out.println("l1" + l1);
    
    	int j = 260;
    	// 260 is written as bytes 0, 0, 1, 4.
    	ByteConversions.putInt(j,b);
    	for(int i=0; i<4; i ++) {
    		System.out.println("b["+i+"] =" + b[i]);
    	}
    	int j1 = ByteConversions.getInt(b);
    	System.out.println("j " + j1);
     
     }
    
}
