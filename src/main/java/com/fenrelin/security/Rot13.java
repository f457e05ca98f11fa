package com.fenrelin.security;

/**
 * A ROT13 cipher implementation that rotates, or shifts, each letter of the alphabet 13 places
 * (<tt>A &rarr; N</tt>, where Z wraps back around to A, for example).  ROT13 is a special case of the
 * Caesar cipher and thus a monoalphabetic substitution cipher: the same letter is always converted into
 * the same other letter.
 *
 */
public class Rot13 {
	/** The current version number of this class.
	 * 
	 */
	public static final String VERSION = "1.00";
	
	// Shifted characters
	private static final char[] SHIFTED_U = "NOPQRSTUVWXYZABCDEFGHIJKLM".toCharArray();
	/**
	 * Both tables are the alphabet rotated by 13, so 'A' (0) maps to 'N' and 'N' (13) maps back to
	 * 'A'.
	 */
	private static final char[] SHIFTED_L = "nopqrstuvwxyzabcdefghijklm".toCharArray();

	/** Private constructor to prevent instantiation.
	 * 
	 */
	private Rot13() {
		
	}
	
	/** Transforms an enciphered string using the rotate (ROT) cipher.  Alphabetic (<tt>A-Z</tt>, <tt>a-z</tt>) characters
	 * within the input string are shifted in a closed loop; all non-alphabetic characters are unchanged.
	 * 
	 * @param in The String to be transformed.
	 * @return The transformed string.  
	 */
	public static String transform(final String in) {
		// Because 13 is half of 26, transform is its own inverse: applying it twice returns the
		// input. A null input throws NullPointerException.
		final StringBuilder sb = new StringBuilder(in);
		final int length = sb.length();
		char c;
		for (int i=0;i<length;i++) {
			c = sb.charAt(i);
			// Only ASCII letters are rotated; digits, punctuation and non-ASCII characters are
			// copied unchanged.
			if (c >= 'A' && c <= 'Z') {
				sb.setCharAt(i, SHIFTED_U[c - 'A']);	// Shifted upper case character
			} else if (c >= 'a' && c <= 'z') {
				sb.setCharAt(i, SHIFTED_L[c - 'a']);	// Shifted lower case character
			}
		}
		return sb.toString();
	}
}
