/*
 * Checks the two fixed-range integer wrappers against worked values: Nybble, which takes only -8
 * to 7, and VeryLong, whose range and byte form are 128 bits wide. Values are built by
 * constructor, parsing and decoding and then compared through equals, compareTo or the primitive
 * accessors. The equality and ordering checks therefore also rely on the parsers agreeing with the
 * constructors.
 */
package com.fenrelin.lang;

import org.junit.jupiter.api.Test;

import java.math.BigInteger;

import static org.junit.jupiter.api.Assertions.*;

class NumberTypesTest {

    @Test
    void nybbleParsesDecodesComparesAndRefusesTheRange() {
        assertEquals(7, Nybble.parseNybble("7"));
        assertEquals(-8, Nybble.valueOf("-8").byteValue());
        // With radix 2, "-11" is minus three, which is still inside the range.
        assertEquals(-3, Nybble.valueOf("-11", 2).intValue());
        assertEquals(6, Nybble.decode("0x6").intValue());
        // 8 is one past the top of the range, so parsing throws rather than wrapping.
        assertThrows(NumberFormatException.class, () -> Nybble.parseNybble("8"));
        assertThrows(NumberFormatException.class, () -> new Nybble(200));
        assertTrue(new Nybble(3).compareTo(new Nybble(5)) < 0);
        assertEquals(new Nybble(3), Nybble.valueOf("3"));
        // Unlike the constructor, coerce takes an out-of-range value without throwing; 9 gives 1.
        assertEquals(1, Nybble.coerce(9));
    }

    @Test
    void veryLongEqualsAnotherOfTheSameValue() {
        VeryLong v = new VeryLong(5);
        assertEquals(v, v);
        assertEquals(v, new VeryLong("5"));
        assertNotEquals(v, new VeryLong(6));
        assertNotEquals(v, BigInteger.valueOf(5));
    }

    @Test
    void veryLongCoerceKeepsTheLowest128Bits() {
        BigInteger min = VeryLong.MIN_VALUE;
        assertEquals(BigInteger.valueOf(-1), VeryLong.coerce(BigInteger.valueOf(-1)).bigIntegerValue());
        assertEquals(min, VeryLong.coerce(min).bigIntegerValue());
        // One below the minimum wraps round to the maximum, as 128-bit two's complement does.
        assertEquals(VeryLong.MAX_VALUE, VeryLong.coerce(min.subtract(BigInteger.ONE)).bigIntegerValue());
        assertEquals(min, VeryLong.coerce(VeryLong.MAX_VALUE.add(BigInteger.ONE)).bigIntegerValue());
        // 2^200 plus 42 loses every bit above the lowest 128, which leaves 42.
        assertEquals(BigInteger.valueOf(42), VeryLong.coerce(BigInteger.ONE.shiftLeft(200).add(BigInteger.valueOf(42))).bigIntegerValue());
    }

    @Test
    void veryLongParsesComparesAndRoundTripsBytes() {
        assertEquals(new VeryLong(255), VeryLong.valueOf("ff", 16));
        assertEquals("-12", VeryLong.parseVeryLong("-12").toString());
        assertThrows(NumberFormatException.class, () -> new VeryLong(VeryLong.MAX_VALUE.add(BigInteger.ONE)));
        assertTrue(new VeryLong(-1).compareTo(new VeryLong(1)) < 0);
        // Here -2 comes out as sixteen big-endian, sign-extended bytes, fifteen 0xFF then 0xFE,
        // and the byte-array constructor reads them back to the same value.
        byte[] bytes = new VeryLong(-2).toByteArray();
        assertEquals(16, bytes.length);
        assertEquals((byte) 0xFE, bytes[15]);
        assertEquals((byte) 0xFF, bytes[0]);
        assertEquals(new VeryLong(-2), new VeryLong(bytes));
    }
}
