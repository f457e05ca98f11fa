/*
 * Checks the static helpers of ArrayTools for hex formatting, search, joining, extremes, resizing
 * and null removal on both primitive and object arrays.
 */
package com.fenrelin.util;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class ArrayToolsTest {

    @Test
    void hexOfADoubleUsesTheLongValueForEveryDigit() {
        // 2^32 as a double gives the same sixteen digits as the long 2^32, so the digits come from
        // the numeric value and not from the IEEE bit pattern.
        assertEquals("0000000100000000", ArrayTools.hex(new double[] {4294967296.0}));
        assertEquals(ArrayTools.hex(new long[] {4294967296L}), ArrayTools.hex(new double[] {4294967296.0}));
        // Each long is zero-padded to sixteen hex digits.
        assertEquals("00000000000000ff", ArrayTools.hex(new long[] {255L}));
    }

    @Test
    void searchJoinExtremesResizeAndNulls() {
        int[] numbers = {4, -2, 9};
        assertTrue(ArrayTools.contains(numbers, 9));
        assertFalse(ArrayTools.contains(numbers, 5));
        assertEquals(1, ArrayTools.index(numbers, -2));
        assertEquals(-1, ArrayTools.index(new String[] {"a", "b"}, "c"));
        assertArrayEquals(new int[] {4, -2, 9, 1}, ArrayTools.join(numbers, new int[] {1}));
        // A null among the arrays being joined is skipped.
        assertArrayEquals(new String[] {"a", "b", "c"}, ArrayTools.join(new String[] {"a"}, null, new String[] {"b", "c"}));
        assertEquals(9, ArrayTools.max(numbers));
        assertEquals(-2, ArrayTools.min(numbers));
        assertArrayEquals(new int[] {4, -2}, ArrayTools.resize(numbers, 2));
        // Growing an object array pads it with null, while shrinking keeps the first elements.
        assertArrayEquals(new String[] {"a", null}, ArrayTools.resize(new String[] {"a"}, 2));
        assertArrayEquals(new String[] {"a", "b"}, ArrayTools.removeNULLs(new String[] {null, "a", null, "b"}));
        // On an Integer[], removeNULLs drops the nulls and unboxes the rest to int[].
        assertArrayEquals(new int[] {1, 3}, ArrayTools.removeNULLs(new Integer[] {1, null, 3}));
    }
}
