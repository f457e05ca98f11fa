package com.fenrelin.security;

/**
 * Utility class implementing a monoalphabetic cipher which replaces the <i>N<sup>th</sup></i> letter of the alphabet
 * with the <i>N<sup>th</sup></i> letter from the end of the alphabet, <i>e.g.</i>, <tt>A &rArr; Z</tt>, <tt>B
 * &rArr; Y</tt>, <i>etc.</i>
 *
 */
public class Atbash {
	/** The current version number of this class.
	 * 
	 */
	public static final String VERSION = "1.00";
	
	// Shifted characters
	private static final char[] SHIFTED_U = "ZYXWVUTSRQPONMLKJIHGFEDCBA".toCharArray();
	/**
	 * Index is the letter's offset from 'a', so 'a' (0) maps to 'z' and 'z' (25) maps to 'a'. Each
	 * table must hold exactly 26 entries, or an index in the range 0..25 falls outside it.
	 */
	private static final char[] SHIFTED_L = "zyxwvutsrqponmlkjihgfedcba".toCharArray();

	/** Private constructor to prevent instantiation.
	 * 
	 */
	private Atbash() {
		
	}
	
	/** Transforms an enciphered string using the Atbash cipher.  Alphabetic (<tt>A-Z</tt>, <tt>a-z</tt>) characters
	 * within the input string are replaced by their mirrored letters; all non-alphabetic characters are unchanged.
	 * 
	 * @param in The String to be transformed.
	 * @return The transformed string.  
	 */
	public static String transform(final String in) {
		// The cipher is its own inverse: applying transform twice returns the input, because the
		// Nth letter maps to the Nth from the end and back. A null input throws
		// NullPointerException here.
		final StringBuilder sb = new StringBuilder(in);
		final int length = sb.length();
		char c;
		for (int i=0;i<length;i++) {
			c = sb.charAt(i);
			// Only ASCII letters are mapped; accented or other non-ASCII letters fall through
			// unchanged.
			if (c >= 'A' && c <= 'Z') {
				sb.setCharAt(i, SHIFTED_U[c - 'A']);	// Shifted upper case character
			} else if (c >= 'a' && c <= 'z') {
				sb.setCharAt(i, SHIFTED_L[c - 'a']);	// Shifted lower case character
			}
		}
		return sb.toString();
	}
}
