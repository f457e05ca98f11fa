/*
 * Checks how Hostname splits a name into labels and the flags it raises for labels over 63
 * characters and for leading digits and hyphens. It also checks the offsets reported when input is
 * refused.
 */
package com.fenrelin.util;

import org.junit.jupiter.api.Test;

import java.text.ParseException;

import static org.junit.jupiter.api.Assertions.*;

class HostnameTest {

    @Test
    void lastLabelIsCheckedForLength() throws ParseException {
        // A 64-character label is over the limit even in the last position and makes the name
        // non-standard, while 63 is still accepted.
        Hostname last = new Hostname("a." + "x".repeat(64));
        assertTrue(last.hasLongLabel());
        assertFalse(last.isStandard());
        // hasLongLabels holds here, where both labels are 64 characters.
        assertTrue(new Hostname("x".repeat(64) + "." + "y".repeat(64)).hasLongLabels());
        assertFalse(new Hostname("a." + "x".repeat(63)).hasLongLabel());
    }

    @Test
    void levelsFlagsAndRefusals() throws ParseException {
        Hostname h = new Hostname("www.example.com");
        assertEquals(3, h.getLevelCount());
        assertEquals("com", h.getLevel(1));
        assertEquals("www", h.getLevel(-1));
        assertTrue(h.isStandard());

        // Of the labels 1st-, -two and 3rd, the first and last start with a digit, the first ends
        // with a hyphen and the middle one starts with one.
        Hostname odd = new Hostname("1st-.-two.3rd");
        assertTrue(odd.hasLeadingDigit());
        assertTrue(odd.hasLeadingDigits());
        assertTrue(odd.hasTrailingHyphen());
        assertTrue(odd.hasLeadingHyphen());
        assertFalse(odd.isStandard());

        // The empty label and the underscore are both reported at offset 3, where www ends.
        assertEquals(3, assertThrows(ParseException.class, () -> new Hostname("www..com")).getErrorOffset());
        assertEquals(3, assertThrows(ParseException.class, () -> new Hostname("www_x.com")).getErrorOffset());
        // A trailing dot is refused rather than read as a rooted name.
        assertThrows(ParseException.class, () -> new Hostname("example.com."));
    }
}
