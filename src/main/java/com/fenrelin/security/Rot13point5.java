package com.fenrelin.security;

/**
 * A ROT13.5 cipher that rotates letters by 13 places, as in ROT13, and digits by 5 places.
 * <p/>
 * For example, ROT13.5 encrypts <i>ABCDEFGHIJKLM</i> into <i>NOPQRSTUVWXYZ</i>, in the same way as
 * traditional ROT13. It additionally encrypts <i>1234567890</i> into <i>6789012345</i>.
 *
 */
public class Rot13point5 {
	/** The current version number of this class.
	 * 
	 */
	public static final String VERSION = "1.00";
	
	// Shifted characters; digits are shifted by 5
	private static final char[] SHIFTED_U = "NOPQRSTUVWXYZABCDEFGHIJKLM".toCharArray();
	private static final char[] SHIFTED_L = "nopqrstuvwxyzabcdefghijklm".toCharArray();
	/**
	 * Indexed by the digit's value, e.g. '0' maps to '5' and '7' maps to '2'. Since 5 is half of
	 * 10, the digit shift undoes itself when applied again.
	 */
	private static final char[] SHIFTED_D = "5678901234".toCharArray();

	/** Private constructor to prevent instantiation.
	 * 
	 */
	private Rot13point5() {
		
	}
	
	/** Transforms an enciphered string using the rotate (ROT) cipher.  Alphabetic (<tt>A-Z</tt>, <tt>a-z</tt>) characters
	 * and numbers (<tt>0-9</tt>) within the input string are shifted in a closed loop; all other characters
	 * are unchanged.
	 * 
	 * @param in The String to be transformed.
	 * @return The transformed string.  
	 */
	public static String transform(final String in) {
		// The whole transform is its own inverse, just like ROT13. A null input throws
		// NullPointerException.
		final StringBuilder sb = new StringBuilder(in);
		final int length = sb.length();
		char c;
		for (int i=0;i<length;i++) {
			c = sb.charAt(i);
			if (c >= 'A' && c <= 'Z') {
				sb.setCharAt(i, SHIFTED_U[c - 'A']);	// Shifted upper case character
			} else if (c >= 'a' && c <= 'z') {
				sb.setCharAt(i, SHIFTED_L[c - 'a']);	// Shifted lower case character
			} else if (c >= '0' && c <= '9') {
				sb.setCharAt(i, SHIFTED_D[c - '0']);	// ROT13.5 shifted digits
			}
		}
		return sb.toString();
	}
}
