package com.fenrelin.security;

import java.nio.ByteBuffer;

/** Utility class implementing memfrob() encoder.
 * 
 *
 */
public class Memfrob {
	/** The current version number of this class.
	 * 
	 */
	public static final String VERSION = "1.00";

	/** No instantiation permitted; all methods static.
	 * 
	 */
	private Memfrob() {
	
	}


	/** Converts the incoming bytes by memfrob() encoding them and no other computation.
	 * 
	 * @param data - array of octets to be frobnicated.
	 * @return The input data converted by memfrob() encoding.
	 */
	public static byte[] frobnicate(final byte... data) {
		// Output has the same length as the input. XORing with 42 a second time restores the
		// original bytes.
		final ByteBuffer bb = ByteBuffer.allocate(data.length);
		// An empty array gives an empty result; a null array throws NullPointerException.
		for (final byte b : data) {
			bb.put((byte) (b ^ 42));		// XOR with 42 ('*')
		}
		return bb.array();
	}

	/** Converts the incoming String by memfrob() encoding it and no other computation.
	 * 
	 * @param data - String to be frobnicated.
	 * @return array containing the input String converted by memfrob() encoding.
	 */
	public static byte[] frobnicate(final String data) {
		// Encoded with the platform default charset, so the resulting bytes can vary between
		// systems for non-ASCII text.
		final byte[] bytes = data.getBytes();
		final ByteBuffer bb = ByteBuffer.allocate(bytes.length);
		for (final byte b : bytes) {
			bb.put((byte) (b ^ 42));		// XOR with 42 ('*')
		}
		return bb.array();
	}

}
