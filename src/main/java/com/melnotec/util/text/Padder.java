/*
 * Keeps a target width, side and fill character so strings can be padded the same way repeatedly
 * through TextUtility. pad uses the side chosen at construction, while padLeft and padRight ignore
 * that choice; strings already at or over the width come back unchanged.
 */
package com.melnotec.util.text;

public class Padder {

	private int length = 0;
	private boolean padLeft = false;
	private char padWith = ' ';

	public Padder(int length, boolean padLeft, char padWith) {
		this.length = length;
		this.padLeft = padLeft;
		this.padWith = padWith;
	}

	public String pad(String token) {

		if (this.padLeft)
			return padLeft(token);
		else
			return padRight(token);

	}

	public String padLeft(String token) {
		return padLeft(length, token);
	}

	public String padRight(String token) {
		return padRight(length, token);
	}

	public String padLeft(int size, String token) {
		return TextUtility.padLeft(size, token, padWith);
	}

	public String padRight(int size, String token) {
		return TextUtility.padRight(size, token, padWith);
	}
	
	/**
	 * With width 30 the 21-character test string gets 9 spaces on the right, then 9 on the left.
	 */
	public static void main(String[] args) {
		String token = "THIS IS A TEST STRING";
		Padder padder = new Padder(30, true, ' ');
		System.out.println(":" + padder.padRight(token) + ":");
		System.out.println(":" + padder.padLeft(token) + ":");
	}

}
