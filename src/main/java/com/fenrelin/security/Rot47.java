package com.fenrelin.security;

/**
 * A ROT47 cipher implementation that rotates the 94 printable ASCII characters from '<tt>!</tt>' (33) to
 * '<tt>~</tt>' (126) by 47 places in a closed loop.  All other characters, including the space (32), the
 * control characters and DEL (127), are not changed.
 * <p/>
 * Since 47 is half of 94, the ROT47 cipher is <dfn>self-inverting</dfn>: applying the same encoding
 * function to encoded data restores the original plaintext. 
 * 
 *
 */
public class Rot47 {
	/** The current version number of this class.
	 * 
	 */
	public static final String VERSION = "1.00";
	
	// Shifted characters and digits
	private static final char[] SHIFTED = "PQRSTUVWXYZ[\\]^_`abcdefghijklmnopqrstuvwxyz{|}~!\"#$%&'()*+,-./0123456789:;<=>?@ABCDEFGHIJKLMNO".toCharArray();

	/** Private constructor to prevent instantiation.
	 * 
	 */
	private Rot47() {
		
	}
	
	/** Transforms an enciphered string using the rotate (ROT) cipher.  Incoming characters <i>c</i> having ASCII values
	 * <tt>'!' &le; <i>c</i> &le; '~'</tt> are shifted in a closed loop; all other characters are unchanged.
	 * 
	 * @param in The String to be transformed.
	 * @return The transformed string.  
	 */
	public static String transform(final String in) {
		final StringBuilder sb = new StringBuilder(in);
		final int length = sb.length();
		char c;
		for (int i=0;i<length;i++) {
			c = sb.charAt(i);
			// Space, control characters, DEL and all non-ASCII characters are outside this range
			// and are left as they are.
			if (c >= '!' && c <= '~') {
				// Index is c - '!', so '!' (0) maps to 'P' and '~' (93) maps to 'O'. The table must
				// hold exactly 94 characters to cover '!'..'~'.
				sb.setCharAt(i, SHIFTED[c - '!']);	// Shifted character/digit
			}
		}
		return sb.toString();
	}
}
