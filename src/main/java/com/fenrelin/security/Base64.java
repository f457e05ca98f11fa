package com.fenrelin.security;

import java.nio.ByteBuffer;
import java.text.ParseException;
import java.util.Arrays;

/**
 * Utility class for encoding and decoding data into the MIME Base64 subset of the US-ASCII character set.  The
 * Base64 encoding is designed to represent arbitrary sequences of octets in a form that need not be
 * humanly readable.
 *
 */
public class Base64 {
	/** The current version number of this class.
	 * 
	 */
	public static final String VERSION = "1.01";
	
	/** The Base64 alphabet as an array of <tt>char</tt>s, used as a lookup table.  
	 * 
	 */
	final static char[] alphabet = {
		'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'I', 'J', 'K', 'L', 'M', 'N', 'O', 'P',
		'Q', 'R', 'S', 'T', 'U', 'V', 'W', 'X', 'Y', 'Z', 
		'a', 'b', 'c', 'd', 'e', 'f', 'g', 'h', 'i', 'j', 'k', 'l', 'm', 'n', 'o', 'p',
		'q', 'r', 's', 't', 'u', 'v', 'w', 'x', 'y', 'z', 
		'0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
		'+', '/'
	};
	


	/** Private constructor to prevent instantiation.  
	 * 
	 */
	private Base64() {
		
	}
	
	/** Decodes an array of bytes from a Base64 encoded stream.
	 * 
	 * @param in - sequence of bytes to be decoded.
	 * @return The decoded data.
	 * @throws ParseException if the input data contains invalid Base64 characters, ignoring formatting differences
	 * such as whitespace and line feeds. May also be thrown if the encoded data is corrupt in some way (<i>e.g.</i>,
	 * incomplete sequence)
	 */
	static public byte[] decode(final byte[] in) throws ParseException {
		// Data is encoded as 3 bytes (24 bits) per four Base64 (6 bits each) characters, so the decoded data is
		// never more than 0.75 times the input length.
		final int length = in.length;
		// Empty input decodes to an empty array; a null input has already thrown
		// NullPointerException on the length read.
		if (length == 0) return new byte[0];
		// Capacity of three quarters of the input, e.g. 8 characters give 8 - 2 = 6 bytes. This is
		// enough because ignored blanks and padding only lower the output count.
		final ByteBuffer bb = ByteBuffer.allocate(length-length/4);	// Trim size
		// ndx is the position (0..3) of the next sextet within the current four-character group.
		byte ndx = 0;
		byte data = -1;
		int i = 0;
		int translated = -1;
		byte t;
		do {
			// Translate character to an index value in the 6-bit address space
			t = in[i++];
			// Maps the character to its 6-bit value: 'a' (97) - 'G' (71) = 26, and '0' (48) + 4 =
			// 52, matching the order of the alphabet table.
			if (t >= 'A' && t <= 'Z') translated = t - 'A';
			else if (t >= 'a' && t <= 'z') translated = t - 'G';
			else if (t >= '0' && t <= '9') translated = t + 4;
			else if (t == '+') translated = 62;
			else if (t == '/') translated = 63;
			else if (t == '=') {
				// Handle special case cleanup at end of sequence
				switch (ndx) {
					// A pad after two sextets means the group held one byte, and Base64 then
					// requires "==". Anything after the pads is not read.
					case 2:		// Byte final; the next character must be a second pad
						if (i == length) throw new ParseException("Incomplete Base64 sequence", i); 
						if (in[i] != '=') throw new ParseException("Malformed Base64 sequence", i);
						return Arrays.copyOf(bb.array(), bb.position());	// Double pads cover single byte sequence
					// A pad after three sextets means the group held two bytes. A second '=' here
					// would be one pad too many for that group.
					case 3:		// Word final
						if (i != length && in[i] == '=') throw new ParseException("Incomplete Base64 sequence", i);
						return Arrays.copyOf(bb.array(), bb.position());	// Single pad covers two byte sequence
					// A pad at the start of a group, or after one sextet, cannot end a valid
					// sequence.
					default:	// Invalid sequence
						throw new ParseException("Malformed Base64 sequence", i);
				}				
			} else switch (t) {
				// NUL, tab, LF, CR and space are skipped without advancing ndx, so line-wrapped
				// input decodes the same as unwrapped input.
				case 0: case 9: case 10: case 13: case 32:	// Blank characters forgiven
					continue;
				default:
					throw new ParseException("Invalid character", i);	// Invalid character
			}
			
			// Translation complete; get next sextet
			switch (ndx) {
				case 0:		// Byte 1 (first sextet)
					// The first sextet fills the top 6 bits of the first byte; the cast keeps the
					// low 8 bits.
					data = (byte) (translated << 2);
					++ndx;
					break;
				case 1:		// Byte 1 (second sextet)
					// The top 2 bits of the second sextet complete byte 1; its low 4 bits are
					// carried forward.
					bb.put((byte) (data | translated >> 4));
					data = (byte) (translated & 0x0F);
					++ndx;
					break;
				case 2:		// Byte 2 (third sextet)
					// 4 carried bits plus the top 4 bits of the third sextet make byte 2.
					bb.put((byte) ((data << 4) | translated >> 2));
					data = (byte) (translated & 0x03);
					++ndx;
					break;
				case 3:		// Byte 3 (fourth sextet)
					// 2 carried bits plus all 6 bits of the fourth sextet make byte 3, e.g. "TWFu"
					// decodes to 'M' 'a' 'n'.
					bb.put((byte) ((data << 6) | translated));
					ndx = 0;
					break;
			}
		} while (i < length);
		// Reached without a pad. A trailing partial group (ndx 1..3) is accepted, and only its
		// completed bytes are returned.
		return Arrays.copyOf(bb.array(), bb.position());
	}

	/** Decodes a String from a Base64 encoded stream.
	 * 
	 * @param in - Base64 encoded String.
	 * @return The decoded data.
	 * @throws ParseException if the input data contains invalid Base64 characters, ignoring formatting differences
	 * such as whitespace and line feeds. May also be thrown if the encoded data is corrupt in some way (<i>e.g.</i>,
	 * incomplete sequence)
	 */
	static public byte[] decode(final String in) throws ParseException {
		// Data is encoded as 3 bytes (24 bits) per four Base64 (6 bits each) characters, so the decoded data is
		// never more than 0.75 times the input length.
		final int length = in.length();
		// Same rules as the byte[] overload: empty input gives an empty array.
		if (length == 0) return new byte[0];
		// Three quarters of the input length always covers the output.
		final ByteBuffer bb = ByteBuffer.allocate(length-length/4);	// Trim size
		byte ndx = 0;
		byte data = -1;
		int i = 0;
		int translated = -1;
		char t;
		do {
			// Translate character to an index value in the 6-bit address space
			t = in.charAt(i++);
			// 'a' - 'G' gives 26 and '0' + 4 gives 52, the table offsets of lower case letters and
			// digits.
			if (t >= 'A' && t <= 'Z') translated = t - 'A';
			else if (t >= 'a' && t <= 'z') translated = t - 'G';
			else if (t >= '0' && t <= '9') translated = t + 4;
			else if (t == '+') translated = 62;
			else if (t == '/') translated = 63;
			else if (t == '=') {
				// Handle special case cleanup at end of sequence
				switch (ndx) {
					// One byte in the final group requires a second '=' immediately after this
					// one.
					case 2:		// Byte final; the next character must be a second pad
						if (i == length) throw new ParseException("Incomplete Base64 sequence", i); 
						if (in.charAt(i) != '=') throw new ParseException("Malformed Base64 sequence", i);
						return Arrays.copyOf(bb.array(), bb.position());	// Double pads cover single byte sequence
					// Two bytes in the final group allow exactly one '='.
					case 3:		// Word final
						if (i != length && in.charAt(i) == '=') throw new ParseException("Incomplete Base64 sequence", i);
						return Arrays.copyOf(bb.array(), bb.position());	// Single pad covers two byte sequence
					default:	// Invalid sequence
						throw new ParseException("Malformed Base64 sequence", i);
				}				
			} else switch (t) {
				// Whitespace is skipped without counting toward the four-character group.
				case 0: case 9: case 10: case 13: case 32:	// Blank characters forgiven
					continue;
				default:
					throw new ParseException("Invalid character", i);	// Invalid character
			}
			
			// Translation complete; get next sextet
			switch (ndx) {
				case 0:		// Byte 1 (first sextet)
					data = (byte) (translated << 2);
					++ndx;
					break;
				case 1:		// Byte 1 (second sextet)
					bb.put((byte) (data | translated >> 4));
					data = (byte) (translated & 0x0F);
					++ndx;
					break;
				case 2:		// Byte 2 (third sextet)
					bb.put((byte) ((data << 4) | translated >> 2));
					data = (byte) (translated & 0x03);
					++ndx;
					break;
				case 3:		// Byte 3 (fourth sextet)
					bb.put((byte) ((data << 6) | translated));
					ndx = 0;
					break;
			}
		} while (i < length);
		// Input ending mid-group returns only the bytes already completed.
		return Arrays.copyOf(bb.array(), bb.position());
	}

	/** Decodes a String from a Base64 encoded stream without any strictness checks (<i>sloppy</i> mode) ignoring
	 * (technically violating) trap characters, such as = , and any other non-Base64 characters.
	 * 
	 * @param in - Base64 encoded String.
	 * @return The decoded data.
	 */
	static public byte[] sloppyDecode(final String in) {
		// Data is encoded as 3 bytes (24 bits) per four Base64 (6 bits each) characters, so the decoded data is
		// never more than 0.75 times the input length.
		final int length = in.length();
		if (length == 0) return new byte[0];
		// Three quarters of the input length is an upper bound even when every character is valid.
		final ByteBuffer bb = ByteBuffer.allocate(length-length/4);	// Trim size
		byte ndx = 0;
		byte data = -1;
		int i = 0;
		int translated = -1;
		char t;
		do {
			// Translate character to an index value in the 6-bit address space
			t = in.charAt(i++);
			// Anything outside the 64-character alphabet, including '=' and whitespace, is
			// skipped. Padding therefore never ends decoding early, and garbage never raises an
			// error.
			if (t >= 'A' && t <= 'Z') translated = t - 'A';
			else if (t >= 'a' && t <= 'z') translated = t - 'G';
			else if (t >= '0' && t <= '9') translated = t + 4;
			else if (t == '+') translated = 62;
			else if (t == '/') translated = 63;
			else continue;	// Blank (and all other) characters ignored
			
			// Translation complete; get next sextet
			switch (ndx) {
				case 0:		// Byte 1 (first sextet)
					data = (byte) (translated << 2);
					++ndx;
					break;
				case 1:		// Byte 1 (second sextet)
					bb.put((byte) (data | translated >> 4));
					data = (byte) (translated & 0x0F);
					++ndx;
					break;
				case 2:		// Byte 2 (third sextet)
					bb.put((byte) ((data << 4) | translated >> 2));
					data = (byte) (translated & 0x03);
					++ndx;
					break;
				case 3:		// Byte 3 (fourth sextet)
					bb.put((byte) ((data << 6) | translated));
					ndx = 0;
					break;
			}
		} while (i < length);
		// Leftover sextets of an incomplete group are dropped silently.
		return Arrays.copyOf(bb.array(), bb.position());
	}

	/** Decodes an array of bytes from a Base64 encoded stream without any strictness checks (<i>sloppy</i> mode) 
	 * ignoring (technically violating) trap characters, such as = , and any other non-Base64 characters.
	 * 
	 * @param in - sequence of bytes to be decoded.
	 * @return The decoded data.
	 */
	static public byte[] sloppyDecode(final byte[] in) {
		// Data is encoded as 3 bytes (24 bits) per four Base64 (6 bits each) characters, so the decoded data is
		// never more than 0.75 times the input length.
		final int length = in.length;
		if (length == 0) return new byte[0];
		// Same sizing as the strict decoders: 4 characters give at most 3 bytes.
		final ByteBuffer bb = ByteBuffer.allocate(length-length/4);	// Trim size
		byte ndx = 0;
		byte data = -1;
		int i = 0;
		int translated = -1;
		byte t;
		do {
			// Translate character to an index value in the 6-bit address space
			t = in[i++];
			// Bytes are compared as signed values, so bytes of 0x80 and above are negative and are
			// skipped like any other non-alphabet byte.
			if (t >= 'A' && t <= 'Z') translated = t - 'A';
			else if (t >= 'a' && t <= 'z') translated = t - 'G';
			else if (t >= '0' && t <= '9') translated = t + 4;
			else if (t == '+') translated = 62;
			else if (t == '/') translated = 63;
			else continue;	// Illegal characters ignored
			
			// Translation complete; get next sextet
			switch (ndx) {
				case 0:		// Byte 1 (first sextet)
					data = (byte) (translated << 2);
					++ndx;
					break;
				case 1:		// Byte 1 (second sextet)
					bb.put((byte) (data | translated >> 4));
					data = (byte) (translated & 0x0F);
					++ndx;
					break;
				case 2:		// Byte 2 (third sextet)
					bb.put((byte) ((data << 4) | translated >> 2));
					data = (byte) (translated & 0x03);
					++ndx;
					break;
				case 3:		// Byte 3 (fourth sextet)
					bb.put((byte) ((data << 6) | translated));
					ndx = 0;
					break;
			}
		} while (i < length);
		return Arrays.copyOf(bb.array(), bb.position());
	}
	

	/** Encodes a String in Base64.
	 * 
	 * @param in - String to be encoded.
	 * @return The Base64 encoded String.
	 */
	static public String encode(final String in) {
		// Uses the platform default charset, so non-ASCII text may encode differently on different
		// systems.
		return encode(in.getBytes());
	}

	/** Encodes an array of bytes in Base64 encoding.
	 * 
	 * @param in - bytes to be encoded.
	 * @return The Base64 encoded String.
	 */
	static public String encode(final byte[] in) {
		// Every 3 input bytes (24 bits) become four Base64 (6 bits each) characters; a final group of one or two
		// bytes is padded with '='.
		final int length = in.length;
		// Empty input encodes to an empty string, with no padding.
		if (length == 0) return "";
		// This is only a starting capacity; the StringBuilder grows as needed.
		final StringBuilder sb = new StringBuilder(length + length/25 + 4);	// Initial capacity estimate
		byte ndx = 0;
		int i = 0;
		int data = 0;
		int translated;
		do {
			// Converts a signed byte to 0..255, e.g. -1 becomes 255, so the masks and shifts below
			// see the unsigned value.
			translated = (in[i] < 0 ? 256+in[i++] : in[i++]);	// Shift signed byte
			switch (ndx) {
				// ndx is the position of this byte within its 3-byte group and selects how its
				// bits are split across output characters.
				case 0:
					sb.append(alphabet[(translated & 0xFC) >>> 2]);		// Shift without sign
					data = (translated & 0x03) << 4;			// Keep for next Base64 character
					// A single trailing byte gives two characters plus "==", e.g. "M" becomes
					// "TQ==".
					if (i == length) {
						sb.append(alphabet[data]);	// Handle final byte
						sb.append("==");		// Double pad
						return sb.toString();
					}
					++ndx;
					break;
				case 1:
					sb.append(alphabet[((translated & 0xF0) >>> 4) + data]);	// Shift without sign
					data = (translated & 0x0F) << 2;	// Keep for next Base64 character
					// Two trailing bytes give three characters plus "=", e.g. "Ma" becomes "TWE=".
					if (i == length) {
						sb.append(alphabet[data]);	// Handle final byte
						sb.append("=");			// Single pad
						return sb.toString();
					}
					++ndx;
					break;
				case 2:
					// The third byte completes 24 bits, emitted as two characters, e.g. "Man"
					// becomes "TWFu". No padding is added when the length is a multiple of 3.
					sb.append(alphabet[((translated & 0xC0) >>> 6) + data]);		// Shift without sign
					sb.append(alphabet[translated & 0x3F]);
					ndx = 0;
					break;
			}
		} while (i < length);
		return sb.toString();
	}
}
