/*
 * Offers stateless string helpers: padding and aligning text to a width, replacing substrings,
 * stripping repeated tokens, cutting text at the first or last marker, and applying a map of
 * replacements line by line from an input stream to an output stream. Padding and alignment return
 * the input unchanged when it already reaches the target width.
 */
package com.melnotec.util.text;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.Map;

public class TextUtility {

	public static String padLeft(int size, String text, char padChar) {
		String out = text;

		if (text.length() >= size)
			return text;

		// One fill character is prepended per pass, e.g. padLeft(5, "ab", '0') gives "000ab".
		while (out.length() < size) 
			out = padChar + out;

		return out;
	}

	public static String padRight(int size, String text, char padChar) {
		String out = text;

		if (text.length() >= size)
			return text;

		while (out.length() < size) {
			out = out + padChar;
		}
		return out;
	}


	/**
	 * Utility method to replace occurances of a particular string in a string
	 * 
	 * @param text
	 *            the string that may or may not contain the sub string
	 * @param rep
	 *            substring that needs to replaced
	 * @param str
	 *            replacement character sequence
	 * @return the modified string
	 */
	public static String replace(String text, String rep, String str) {

		// continue searching after each inserted replacement so it is not matched again
		int from = 0;
		int index;
		// The empty-pattern test prevents an endless loop. Example: replace("aaa", "a", "aa")
		// inserts at 0, 2 and 4, skipping the inserted text each time, and returns "aaaaaa".
		while (rep.length() != 0 && (index = text.indexOf(rep, from)) != -1) {
			text = text.substring(0, index) + str + text.substring(index + rep.length());
			// A null replacement is inserted as the text "null", and valueOf gives the matching
			// length of 4, so the skip stays in step.
			from = index + String.valueOf(str).length();
		}
		return text;

	}

	/**
	 * Utility method to replace the first occurance in a string for a passed
	 * parameter
	 * 
	 * @param text
	 *            the string that may contain the sub string
	 * @param rep
	 *            sub string in the string that needs to be replaced
	 * @param str
	 *            the replacement string
	 * @return the modified string
	 */
	public static String replaceFirst(String text, String rep, String str) {
		int repLength;
		// An empty rep matches at index 0, so str is simply prefixed to text.
		int k = text.indexOf(rep);

		if (k == -1)
			return text;
		else
			repLength = rep.length();
		return text.substring(0, k) + str + text.substring(k + repLength);

	}
	/**
	 * Replaces the specified text with content from the Map supplied. 
	 * @param sis
	 * @param os
	 * @param replaceMap
	 * @throws IOException
	 */
    public static void replaceText(InputStream sis, OutputStream os, Map replaceMap) throws IOException {

        // Bytes are decoded with the platform default charset, and println writes the platform
        // line separator, so line endings may differ from the input.
        BufferedReader reader = new BufferedReader(new InputStreamReader(sis));
        PrintStream ps = new PrintStream(os);
        // Keys must all be Strings or toArray throws ArrayStoreException; they are applied in
        // key-set order, so a later key can match text inserted by an earlier one.
        String keys[] = (String[])replaceMap.keySet().toArray(new String[replaceMap.size()]);
        String line = null;
        StringBuffer buffer = null;
        while ((line = reader.readLine()) != null) {
            buffer = new StringBuffer(line);
            String value = null;
            for (int i = 0, j = keys.length; i < j; i++) {
                value = (String) replaceMap.get(keys[i]);
                buffer = new StringBuffer(replace(buffer.toString(), keys[i], value));
            }
            ps.println(buffer);
        }

    }
    
    public static String trim(String text, String token) {
    	// Strips every repeated occurrence at each end, e.g. trim("--a--", "-") gives "a" and
    	// trim("xx", "x") gives ""; the empty-token test keeps the loops from never ending.
    	while (token.length() != 0 && text.startsWith(token))
    		   text = trimPrefix(text, token);
    	while (token.length() != 0 && text.length() != 0 && text.endsWith(token))
    		   text = trimSuffix(text, token);
    	return text;
    }
    
    public static String trimPrefix(String text, String prefix) {
    	if (text.startsWith(prefix))
    		return text.substring(prefix.length());
    	return text;
    }

	public static String trimSuffix(String text, String suffix) {
		if (text.endsWith(suffix))
			return text.substring(0, (text.length() - suffix.length()));
		return text;
	}
    
	/**
	 * When the marker is absent the whole text is returned, e.g. getTokenAfterMarker("a=b=c", "=")
	 * gives "b=c".
	 */
	public static String getTokenAfterMarker(String text, String marker) {
		int index = text.indexOf(marker);
		if (index != -1)
			return text.substring(index + marker.length());
		return text;
	}
	public static String getTokenBeforeMarker(String text, String marker) {
		int index = text.indexOf(marker);
		if (index != -1)
			return text.substring(0, index);
		return text;
	}
	
	/**
	 * Splits at the last marker instead, e.g. "a=b=c" with "=" gives "c" here and "a=b" from
	 * getTokenBeforeLastMarker.
	 */
	public static String getTokenAfterLastMarker(String text, String marker) {
		int index = text.lastIndexOf(marker);
		if (index != -1)
			return text.substring(index + marker.length());
		return text;
	}
	public static String getTokenBeforeLastMarker(String text, String marker) {
		int index = text.lastIndexOf(marker);
		if (index != -1)
			return text.substring(0, index);
		return text;
	}
    
	public static String leftAlign(String text,int length){
		String finalStr = text ;
		if (text.length()<length){
          String appString = appendWhiteSpaces(length - text.length());
          StringBuffer strBuf = new StringBuffer();
          strBuf.append(text);
          strBuf.append(appString);
          finalStr = new String(strBuf);
		}
		return finalStr;
	}
	 public static String centerAlign(String text,int length){
		 String finalStr = text;
		 int textLen = text.length();
		 if (textLen<length){
		   // An odd leftover goes to the right, e.g. centerAlign("ab", 5) gives " ab  ".
		   int spaceCount = (length - textLen)/2 ;
		   String appendStr = appendWhiteSpaces(spaceCount) ;
		   StringBuffer strBuf = new StringBuffer();
		   strBuf.append(appendStr) ;
		   strBuf.append(text) ;
		   appendStr = appendWhiteSpaces(length - strBuf.length());
		   strBuf.append(appendStr) ;
		   finalStr = new String(strBuf);
		 }
		 return finalStr;
	 }
	 public static String centerAlignWitin(String text,int length,String pre, String post){
		 String finalStr ;
		 int textLen = text.length();
		 // pre and post lie outside the width and are added in both branches, so the result is
		 // always longer than length when either is non-empty.
		 if (textLen<length){
			   int spaceCount = (length - textLen)/2 ;
			   String appendStr = appendWhiteSpaces(spaceCount) ;
			   StringBuffer strBuf = new StringBuffer();
			   strBuf.append(appendStr) ;
			   strBuf.append(text) ;
			   appendStr = appendWhiteSpaces(length - strBuf.length());
			   strBuf.append(appendStr) ;
			   finalStr = new StringBuffer().append(pre).append(strBuf.toString()).append(post).toString() ;
		 }
		 else{
			 finalStr = new StringBuffer().append(pre).append(text).append(post).toString() ;
		 }
		 return finalStr;
	 }
	 
	 
	 public static String rightAlign(String text,int length){
		 String finalStr = text ;
		 if (text.length()<length){
	          String appString = appendWhiteSpaces(length - text.length());
	          StringBuffer strBuf = new StringBuffer();
	          strBuf.append(appString);
	          strBuf.append(text);
	          finalStr = new String(strBuf);
			}
		 return finalStr;
	 }
	 /**
	  * A zero or negative len gives an empty string.
	  */
	 public static String appendWhiteSpaces(int len){
		 StringBuffer strBuf = new StringBuffer();
		 for(int i=0; i<len ; i++){
			 strBuf.append(" ");
		 }
		 return new String(strBuf);
	 }
	 public static String appendChars(char c,int len){
		 StringBuffer strBuf = new StringBuffer();
		 for(int i=0; i<len ; i++){
			 strBuf.append(c);
		 }
		 return new String(strBuf);
	 }
	 public static String stringStandardizer(String str){
		 StringBuffer stdString = new StringBuffer();
		 // Keeps the first character as it is and lowercases the rest, e.g. "HELLO World" becomes
		 // "Hello world"; an empty string makes charAt(0) throw StringIndexOutOfBoundsException.
		 stdString.append(str.charAt(0));
		 stdString.append(str.substring(1, str.length()).toLowerCase());
		 return stdString.toString();
	 }

	public static void main(String [] args){
		// Prints two 20-wide columns: the left one padded on the right and the right one padded on
		// the left.
		System.out.println(leftAlign("1.Ressh",20) +"|    :    |" + rightAlign("resourceshell",20));
	}
}
