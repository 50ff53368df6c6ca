package com.melnotec.util.misc;

import java.text.ParseException;

/**
 * Used for hexadecimal representation of byte arrays.
 */

public class Hex {

    public static String byteToHex(byte[] buf) {

        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < buf.length; i++) {
            sb.append(byteToHex(buf[i]));
        }

        return sb.toString();
    }

    private static String byteToHex(byte b) {

	int high = b >>> 4 & 0xF;
	int low = b & 0xF;

	String sb = "" + toHexChar(high);
	sb += toHexChar(low);
	return sb;

    }

    private static char toHexChar(int v) {

	if (0 <= v && v <= 9) {
	    return (char) (v + 48);
	}
	else {
	    return (char) (v + 97 - 10);
	}
    }

    /**
     * Hex String to Byte array
     *
     * Takes a string in Hex format and returns a byte[];
     *
     * @exception java.text.ParseException The given string is not in HEX format
     */
    public static byte[] hexToByte(String instr)
            throws java.text.ParseException {

        if (instr == null) {
            throw new ParseException("String is null", 0);
	}

	if (instr.length() != (instr.length() / 2) * 2) {
	    throw new ParseException("Illegal length of the input String", 0);
	}

	for (int i = 0; i < instr.length(); i++) {
	    if (!isHexDigit(instr.charAt(i))) {
	        throw new ParseException("String is not a hex String", i);
	    }
	}

	int len = instr.length() / 2;
	byte[] buf = new byte[len];
	char[] chars = instr.toCharArray();
	for (int i = 0; i < len; i++) {
	    int msb = (byte) Character.digit(chars[2*i], 16);
	    msb = (msb << 4) & 0xf0;
	    int lsb = (byte) Character.digit(chars[2*i+1], 16);
	    lsb = lsb & 0xf;

	    buf[i] = (byte) (msb | lsb);
	}

	return buf;
    }


    /**
     * Returns true if str is string in hex format. <br>
     *
     * @return true - if the given string is valid , false - otherwise.
     */
    public static boolean isHexString(String str) {

	if (str == null) return false;

	for (int i = 0; i < str.length(); i++) {
	    if (!isHexDigit(str.charAt(i))) return false;
	}
	return true;
    }



    /**
     * Returns true if the given character is a hex character. <br>
     * Valid hex characters are 0-9,a-f,A-F . <br>
     * @return true or false if the given character is hex character or not.
     */
    public static boolean isHexDigit(char c) {
        if ((c >= '0' && c <= '9') || (c >= 'A' && c <= 'F') || (c >= 'a' && c <= 'f'))
        {
            return true;
        }
        return false;
    }

    public static void main (String[] args)
    throws java.text.ParseException {

    String test =  "test123TUYTu?45645*()*)#%$#$#%$";
    byte[] bytes = test.getBytes();
    for (int i = 0; i < bytes.length; i++) {
    	byte b = bytes[i];
    	System.out.println("abyte = "+b);
    }
    String output = Hex.byteToHex(bytes);
    System.out.println("byteToHex = "+output);
    byte[] obytes = Hex.hexToByte(output);
    for (int i = 0; i < obytes.length; i++) {
    	byte b = obytes[i];
    	System.out.println("abyte = "+b);
    }
    String openTest = new String(obytes);
    System.out.println("hexToByte() = "+openTest);
    System.out.println("output.equals(test) = "+openTest.equals(test));

    }
}
