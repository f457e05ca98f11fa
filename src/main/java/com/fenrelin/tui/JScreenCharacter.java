package com.fenrelin.tui;

import com.fenrelin.util.ArrayTools;

/**
 * The JScreenCharacter class is a "collector" for the glyph shape, text-character, active-colours,
 *     and various special effects (blinking, underline, strikeout, transparency) of one cell of a JScreen.
 * 
 * The JScreenCharacter's constructors take a character (a byte value used as an index into the font's
 * 		 shapes) and a list of parameters that are applied with  set().
 */
public class JScreenCharacter {

	public static final String VERSION = "1.00";

	int character; // character code, used as index into the font's shapes
	int background; // active background colour for the JScreenCharacter
	int foreground; // active foreground colour for the JScreenCharacter
	boolean blink; // TRUE or FALSE: character "blinking" is active or not depending on its value

	boolean transparent; // TRUE or FALSE: background of the JScreenCharacter is cleared instead of painted
	boolean underline; // TRUE or FALSE: an underline is drawn below the character
	boolean strike; // TRUE or FALSE: a strikeout line is drawn through the character
	int[] shape; // glyph pixels as consecutive x,y offset pairs



	/**
	 * The copy gets its own shape array, so later changes to the clone's shape never reach the
	 * original; the fields are copied one by one because the private constructor sets only the
	 * character code.
	 */
	public JScreenCharacter clone() {
		JScreenCharacter copy = new JScreenCharacter(character);
		copy.background = background;
		copy.foreground = foreground;
		copy.blink = blink;
		copy.transparent = transparent;
		copy.underline = underline;
		copy.strike = strike;
		copy.shape = shape.clone();

		return copy;
	}
	
	private JScreenCharacter(final int asciiValue) {
		character = asciiValue;
	}

	public JScreenCharacter(final String characterSet, final JScreenFont tuiFont, final int... characterParameters) {
		// Only the first byte of the first character's platform encoding is used, as 0 to 255; an
		// empty string throws.
		character = characterSet.substring(0, 1).getBytes()[0] & 0xff;
		shape = tuiFont.shapes[character];
		this.set(characterParameters);
	}

	public JScreenCharacter(final char characterSet, final JScreenFont tuiFont, final int... characterParameters) {
		character = String.valueOf(characterSet).getBytes()[0] & 0xff;
		shape = tuiFont.shapes[character];
		this.set(characterParameters);
	}

	public JScreenCharacter(final byte characterSet, final JScreenFont tuiFont, final int... characterParameters) {
		character = characterSet & 0xff;
		shape = tuiFont.shapes[character];
		this.set(characterParameters);
	}

	public JScreenCharacter(final byte[] characterSet, final JScreenFont tuiFont, final int... characterParameters) {
		character = characterSet[0] & 0xff;
		shape = tuiFont.shapes[character];
		this.set(characterParameters);
	}

	public JScreenCharacter(final short characterSet, final JScreenFont tuiFont, final int... characterParameters) {
		character = characterSet;
		shape = tuiFont.shapes[character];
		this.set(characterParameters);
	}

	public JScreenCharacter(final int characterSet, final JScreenFont tuiFont, final int... characterParameters) {
		character = characterSet;
		shape = tuiFont.shapes[character];
		this.set(characterParameters);
	}

	public int getASCII() {
		return character;
	}

	public byte getASCIIByte() {
		return (byte) character;
	}

	public byte get() {
		return (byte) character;
	}

	/**
	 * Parameters are read left to right and later ones override earlier ones, so (-30, 2, -30, 5)
	 * leaves palette entry 5 as the foreground.
	 */
	public JScreenCharacter set(final int... characterParameters) {
		for (int c = 0; c < characterParameters.length; c++) {
			switch (characterParameters[c]) {
			case JScreen.RGBA_BACKGROUND: // background, raw RGB value follows
				// The value slot is consumed here; a code given as the last element with no value
				// after it throws ArrayIndexOutOfBoundsException.
				c++;
				background = characterParameters[c];
				break;
			case JScreen.BACKGROUND: // background colour, palette index or palette RGB value follows
				c++;
				final int colour = characterParameters[c];
				// Values below 16 are palette indexes, so 3 selects the fourth palette entry; any
				// other value must already equal one of the palette's RGB values.
				if (colour < 16) {
					background = JScreen.colour[colour];
				} else if (ArrayTools.contains(JScreen.colour, colour)) {
					background = colour;
				} else {
					throw new IllegalArgumentException("JCharacter background colour not recognized");
				}
				break;
			case JScreen.STRIKE_ON: // strike on
				strike = true;
				break;
			case JScreen.STRIKE_OFF: // strike off
				strike = false;
				break;
			case JScreen.BLINK_ON: // blink on
				blink = true;
				break;
			case JScreen.BLINK_OFF: // blink off
				blink = false;
				break;
			case JScreen.RGBA_FOREGROUND: // foreground, raw RGB value follows
				c++;
				foreground = characterParameters[c];
				break;
			case JScreen.FOREGROUND: // foreground colour, palette index or palette RGB value follows
				c++;
				final int color = characterParameters[c];
				if (color < 16) {
					foreground = JScreen.colour[color];
				} else if (ArrayTools.contains(JScreen.colour, color)) {
					foreground = color;
				} else {
					throw new IllegalArgumentException("JCharacter foreground colour not recognized");
				}
				break;
			case JScreen.TRANSPARENT_ON: // transparent on
				transparent = true;
				break;
			case JScreen.TRANSPARENT_OFF: // transparent off
				transparent = false;
				break;
			case JScreen.UNDERLINE_ON: // underline on
				underline = true;
				break;
			case JScreen.UNDERLINE_OFF: // underline off
				underline = false;
				break;
			// An unknown code throws, leaving every setting made by earlier parameters in this
			// call in place.
			default:
				throw new IllegalArgumentException("JCharacter parameter not recognized");
			} // End switch-statement
		}
		
		return this;
	}
}
