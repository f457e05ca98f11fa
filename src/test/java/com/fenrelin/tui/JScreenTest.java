/*
 * Draws JScreen output into an offscreen image of 80 by 25 cells and checks cells pixel by pixel
 * against glyph shapes from the code page 437 font resource. Each check calls waitPoint after
 * printing and before painting. shows rebuilds the expected cell from the font's coordinate pairs.
 * Other tests cover bytes above 127, transactions on two named screens, and the strike and blink
 * flags of JScreenCharacter.
 */
package com.fenrelin.tui;

import org.junit.jupiter.api.Test;

import java.awt.image.BufferedImage;
import java.time.Duration;

import static org.junit.jupiter.api.Assertions.*;

class JScreenTest {

    /**
     * Loaded once for all tests; a load failure becomes an AssertionError during class
     * initialisation.
     */
    static final JScreenFont FONT = font();

    static JScreenFont font() {
        try {
            return new JScreenFont(JScreen.class.getResourceAsStream("fonts/cp437.font"));
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    static BufferedImage paint(JScreen screen) {
        // 80 columns of 8 pixels by 25 rows of 16 pixels, matching the font cell.
        BufferedImage image = new BufferedImage(80 * 8, 25 * 16, BufferedImage.TYPE_INT_ARGB);
        screen.paintComponent(image.getGraphics());
        return image;
    }

    /** True when the cell holds the glyph of ch in the foreground colour on the background colour. */
    static boolean shows(BufferedImage image, int column, int row, int ch, int foreground, int background) {
        boolean[][] lit = new boolean[16][8];
        int[] shape = FONT.shapes[ch];
        // Each shape is a flat list of x,y pairs of lit pixels, so pair i sets lit[y][x].
        for (int i = 0; i < shape.length; i += 2) lit[shape[i + 1]][shape[i]] = true;
        for (int y = 0; y < 16; y++)
            for (int x = 0; x < 8; x++)
                if (image.getRGB(column * 8 + x, row * 16 + y) != (lit[y][x] ? foreground : background)) return false;
        return true;
    }

    @Test
    void printedGlyphsColoursClearAndScrolling() {
        assertEquals(16, FONT.height);
        assertEquals(8, FONT.width);
        assertTrue(FONT.shapes['A'].length > 20);

        JScreen screen = new JScreen(JScreen.CURSORSTATE_OFF);
        screen.print("A").waitPoint();
        BufferedImage image = paint(screen);
        // The default colours are bright grey on black.
        assertTrue(shows(image, 0, 0, 'A', JScreen.BRIGHT_GREY, JScreen.BLACK));

        screen.cmd(JScreen.FOREGROUND, 14).print("B").waitPoint();
        // Colour 14 switches the foreground to YELLOW, and B lands in the next column because A
        // advanced the cursor.
        assertTrue(shows(paint(screen), 1, 0, 'B', JScreen.YELLOW, JScreen.BLACK));

        screen.cmd(JScreen.CLEAR).waitPoint();
        // After CLEAR the first cell holds glyph 0 and keeps the yellow foreground set before it.
        assertTrue(shows(paint(screen), 0, 0, 0, JScreen.YELLOW, JScreen.BLACK));

        // 26 lines, each ending in a line break, on a 25-row screen scroll twice: row 0 now shows
        // c, and z sits on row 23 because the final break leaves row 24 empty.
        for (int line = 0; line < 26; line++) screen.println("" + (char) ('a' + line));
        screen.waitPoint();
        image = paint(screen);
        assertTrue(shows(image, 0, 0, 'c', JScreen.YELLOW, JScreen.BLACK));
        assertTrue(shows(image, 0, 23, 'z', JScreen.YELLOW, JScreen.BLACK));
    }

    @Test
    void codesAbove127AndATransactionKeepsItsOwnScreen() {
        // The negative byte is read as unsigned 0xc4, and both constructors index the shape table
        // directly.
        assertSame(FONT.shapes[0xc4], new JScreenCharacter((byte) 0xc4, FONT).shape);
        assertSame(FONT.shapes[0xc4], new JScreenCharacter(new byte[] {(byte) 0xc4}, FONT).shape);

        JScreen one = new JScreen(25, 80, "one", JScreen.CURSORSTATE_OFF), two = new JScreen(25, 80, "two");
        // The expected cell is the first byte of the character in the platform's default charset.
        int code = "\u00c4".getBytes()[0] & 0xff;
        // Fails the test instead of hanging if printing a non-ASCII character stalls.
        assertTimeoutPreemptively(Duration.ofSeconds(10), () -> one.printChar("\u00c4").waitPoint());
        assertTrue(shows(paint(one), 0, 0, code, JScreen.BRIGHT_GREY, JScreen.BLACK));

        JScreenTransaction transaction = one.begin();
        two.begin();
        IllegalArgumentException e = assertThrows(IllegalArgumentException.class, () -> transaction.cmd(-99));
        // two.begin() is called later, yet the error still names "one", so the transaction stays
        // bound to its own screen.
        assertTrue(e.getMessage().startsWith("JScreen \"one\""), e.getMessage());
    }

    @Test
    void characterStrikeAndBlinkCodes() {
        JScreenCharacter c = new JScreenCharacter('x', FONT, JScreen.STRIKE_ON);
        assertTrue(c.strike);
        assertFalse(c.blink);
        // set adds one attribute without clearing the other, and it also takes several codes at
        // once.
        c.set(JScreen.BLINK_ON);
        assertTrue(c.blink);
        assertTrue(c.strike);
        c.set(JScreen.STRIKE_OFF, JScreen.BLINK_OFF);
        assertFalse(c.strike);
        assertFalse(c.blink);
        assertThrows(IllegalArgumentException.class, () -> c.set(-99));
    }
}
