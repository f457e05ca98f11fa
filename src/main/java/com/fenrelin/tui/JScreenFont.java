package com.fenrelin.tui;

import java.awt.AlphaComposite;
import java.awt.Composite;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class JScreenFont {

	public static final String VERSION = "1.00";
	
	private static final AlphaComposite alphaClear = AlphaComposite.getInstance(AlphaComposite.CLEAR, 0.0F);

	int[][] shapes; // glyph pixel coordinate pairs for each of the 256 characters
	int width;
	int height;
	int underline;
	int strike;

	private JScreenFont() {
		super();
		shapes = new int[256][];
	}

	public JScreenFont(final String filename) throws IOException {
		this(new FileInputStream(filename));
	}

	public JScreenFont(final InputStream input) throws IOException {
		super();

		if (input == null) {
			throw new IOException("NULL is an invalid inputStream"); // Throw exception if input is invalid
		}
		
		shapes = new int[256][];

		int i = 0;
		final DataInputStream data = new DataInputStream(input);
		try {
			// Bytes are read up to and including the first 26; if the stream has no 26,
			// EOFException is thrown before any glyph is loaded.
			while (data.readByte() != 26) {
			} // Skip the header up to and including the 0x1A marker byte

			height = data.readUnsignedByte();
			width = data.readUnsignedByte();
			underline = data.readUnsignedByte();
			strike = data.readUnsignedByte();

			// Each of the 256 glyphs is an unsigned 16-bit count followed by that many unsigned
			// bytes, read as alternating x and y offsets within the cell.
			for (i = 0; i < 256; i++) {
				final int n = data.readUnsignedShort();
				shapes[i] = new int[n];
				for (int j = 0; j < n; j++) {
					shapes[i][j] = data.readUnsignedByte();
				}
			}
		} catch (final EOFException e) {
			// End of file is an error only if it comes before all 256 glyphs have been read.
			if (i <= 255) {
				throw e;
			}
		} finally {
			data.close();
		}
	}


	public void display(final JScreenCharacter character, final int column, final int row, final boolean blinker, final BufferedImage tuiBitmap) {

		// Each cell is width by height pixels, so column 3 of an 8-pixel-wide font starts at x =
		// 24.
		final int x1 = column * width; // get starting pixel index x
		final int x2 = x1 + width; // and ending pixel index x (exclusive)
		final int y1 = row * height; // get starting pixel index y
		final int y2 = y1 + height; // and ending pixel index y (exclusive)

		final int fg = character.foreground;
		
		// Paint transparent blocks at the location of the JScreenCharacter.
		if (character.transparent) {
			final Graphics2D graphics = tuiBitmap.createGraphics();
			final Composite old = graphics.getComposite();
			graphics.setComposite(alphaClear);
			for (int y = y1; y < y2; y++) {
				for (int x = x1; x < x2; x++) {
					// Pixels are set straight to 0, so the cell's colour and alpha become zero
					// whatever the graphics composite is.
					tuiBitmap.setRGB(x, y, 0);
				}
			}
			graphics.setComposite(old);
			graphics.dispose();
		} else {
			// Paint background blocks at the location of the JScreenCharacter.
			final int bg = character.background;
			for (int y = y1; y < y2; y++) {
				for (int x = x1; x < x2; x++) {
					tuiBitmap.setRGB(x, y, bg);
				}
			}
		}

		// A blinking character is hidden while the blinker is set
		if ((!character.blink) || (!blinker)) {

			// Paint foreground pixels to build the shape of the JScreenCharacter
			final int[] shape = character.shape;
			for (int i = 0; i < shape.length; i++) {
				// The index moves two places per pass, first for x and then for y, so the shape
				// array must hold an even number of entries.
				tuiBitmap.setRGB(x1 + shape[i], y1 + shape[++i], fg);
			}
			
			if (character.underline) {    // Paint underline below JScreenCharacter if needed.
				for (int x = 0; x < width; x++) {
					tuiBitmap.setRGB(x1 + x, y1 + underline, fg);
				}
			}

			if (character.strike) {     // Paint strikeout through JScreenCharacter if needed.
				for (int x = 0; x < width; x++) {
					tuiBitmap.setRGB(x1 + x, y1 + strike, fg);
				}
			}
		}
	}
}
