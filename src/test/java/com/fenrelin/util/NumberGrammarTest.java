/*
 * Checks the English suffix helpers of NumberGrammar: ordinal endings from th, the plural ending
 * from s, and the am/pm label from ampm, including replacing the pm label through set with the PM
 * key.
 */
package com.fenrelin.util;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class NumberGrammarTest {

    @Test
    void ordinalsPluralsAndAmPm() {
        NumberGrammar g = new NumberGrammar();
        assertEquals("st", g.th(1));
        assertEquals("nd", g.th(22));
        assertEquals("rd", g.th(103));
        // The numbers 11 and 112 end in 1 and 2 but still take "th", so this covers the teens
        // exception.
        assertEquals("th", g.th(11));
        assertEquals("th", g.th(112));
        assertEquals("", g.s(1));
        assertEquals("s", g.s(2));
        assertEquals("s", g.s(0));
        assertEquals("am", g.ampm(0));
        assertEquals("pm", g.ampm(12));
        // An hour of 25 is expected to give "am" rather than fail, so values past 23 are accepted.
        assertEquals("am", g.ampm(25));
        assertTrue(g.set(NumberGrammar.PM, "p.m."));
        assertEquals("p.m.", g.ampm(23));
        assertEquals("p.m.", g.ampm());
    }
}
