/*
 * Checks CircularArray as a fixed-capacity ring kept in order from oldest to newest. add refuses
 * what does not fit, while put overwrites the oldest elements and returns them. get, delete,
 * chomp, resize and optimize all keep that order. Indexes count from the oldest, and negative
 * indexes count from the newest.
 */
package com.fenrelin.util;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class CircularArrayTest {

    @Test
    void addRefusesWhenFullAndPutOverwritesTheOldest() {
        CircularArray<String> ring = new CircularArray<>(String.class, 3, "1", "2");
        // Capacity 3 with two held leaves room for one, so adding two is refused as a whole; the
        // next add succeeding shows nothing was stored.
        assertFalse(ring.add("3", "4"));
        assertTrue(ring.add("3"));
        // Putting two into the full ring returns the two overwritten, 1 and 2.
        assertArrayEquals(new String[] {"1", "2"}, ring.put("4", "5"));
        assertArrayEquals(new String[] {"3", "4", "5"}, ring.toArray());
        assertEquals("3", ring.get());
        assertEquals("5", ring.get(-1));
        assertEquals("3", ring.delete());
        assertEquals("4", ring.get(0));
        // After delete two elements remain, so index 2 is out of range.
        assertThrows(IndexOutOfBoundsException.class, () -> ring.get(2));
    }

    @Test
    void chompKeepsTheNextWriteAfterTheNewest() {
        CircularArray<String> ring = new CircularArray<>(String.class, 5, "1", "2", "3");
        // chomp drops the oldest element, 1, and returns 2; the following put still lands after
        // the newest, 3.
        assertEquals(2, ring.chomp());
        ring.put("4");
        assertArrayEquals(new String[] {"2", "3", "4"}, ring.toArray());
    }

    @Test
    void resizeChangesTheCapacity() {
        CircularArray<String> ring = new CircularArray<>(String.class, "1", "2", "3");
        // Growing to five keeps the three held elements in order and frees two places.
        ring.resize(5);
        assertEquals(5, ring.length());
        assertTrue(ring.add("4"));
        assertArrayEquals(new String[] {"1", "2", "3", "4"}, ring.toArray());

        // Shrinking to 2 returns the two oldest, which it drops, and keeps 3 and 4.
        assertArrayEquals(new String[] {"1", "2"}, ring.resize(2));
        assertEquals(2, ring.length());
        ring.put("5");
        assertArrayEquals(new String[] {"4", "5"}, ring.toArray());
    }

    @Test
    void optimizeKeepsTheOrderWithTheOldestFirst() {
        CircularArray<String> ring = new CircularArray<>(String.class, "A", "B", "C", "D", "E");
        ring.put("F", "G", "H");
        // With A to E in five slots, F, G and H overwrite A, B and C, so D, the oldest, sits at
        // slot 3, which tail reports.
        assertEquals(3, ring.tail());
        // optimize moves storage so the oldest is at slot 0 and reports true; a one-element ring
        // returns false.
        assertTrue(ring.optimize());
        assertTrue(ring.isOptimal());
        assertArrayEquals(new String[] {"D", "E", "F", "G", "H"}, ring.toArray());
        assertEquals("D", ring.get(0));
        ring.put("I");
        assertArrayEquals(new String[] {"E", "F", "G", "H", "I"}, ring.toArray());
        assertFalse(new CircularArray<>(String.class, "A").optimize());
    }
}
