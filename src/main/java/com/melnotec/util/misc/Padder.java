package com.melnotec.util.misc;

/**
 * Prepend or append characters to given string to fill upto a given length.
 */
public class Padder {

    private int length = 0;

    public Padder (int length ) {
        this.length = length;
    }

    public String padLeft (String str) {
        return padLeft(this.length,str);
    }

    public String padRight (String str) {
        return padRight(this.length,str);
    }

    /**
     * Pad/inserts spaces at the begining of the String to make
     * the resultant String of specified length.
     * If the String length is bigger than given length, no padding is done.
     *
     * @param len Final length of String.
     * @param str String to pad.
     * @see #padRight
     * 
     */
    public static String padLeft (int len, String str) {
        String padded = str;
        if (str.length() >= len) {
            return str;
        }
        for (; padded.length() < len; padded = " " + padded) {
        }
        return padded;
    }

    /**
     * Pad/inserts delimiters at the begining of the String to make
     * the resultant String of specified length.
     * If the String length is bigger than given length, no padding is done.
     *
     * @param len Final length of String.
     * @param str String to pad.
     * @param delimite delimiter to pad
     * @see #padRight
     * 
     * 
     */
    public static String padLeft (int len, String str , String delimite) {
        String padded = str;
        if (str.length() >= len) {
            return str;
        }
        for(; padded.length() < len; padded = delimite + padded) {
        }
        return padded;
    }

    /**
     * Pad/inserts spaces at the end of the String to make
     * the resultant String of specified length.
     * If the String length is bigger than given length, no padding is done.
     *
     * @param len Final length of String.
     * @param str String to pad.
     * @see #padLeft
     * 
     *
     */
    public static String padRight (int len, String str) {
        String padded = str;
        if (str.length() >= len) {
            return str;
        }
        for(; padded.length() < len; padded += " ") {
        }
        return padded;
    }

    /**
     * Pad/inserts delimites at the end of the String to make
     * the resultant String of specified length.
     * If the String length is bigger than given length, no padding is done.
     *
     * @param len Final length of String.
     * @param str String to pad.
     * @param delimite delimiter to pad
     * @see #padLeft
     * 
     * 
     */
    public static String padRight (int len, String str , String delimite) {
        String padded = str;
        if (str.length() >= len) {
            return str;
        }
        for(; padded.length() < len; padded += delimite) {
        }
        return padded;
    }

    public static void main (String args[]) {
        String testString = "THIS IS A TEST STRING";
        System.out.println(":" + padRight(30, testString) + ":");
        System.out.println(":" + padLeft(30, testString) + ":");
    }

}
