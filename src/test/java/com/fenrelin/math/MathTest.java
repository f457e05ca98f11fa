/*
 * Checks number utilities against known values: the textual type limits from ConvertNumber, the
 * opening terms of Fib, and three 64-bit generators. MersenneTwister is held to reference outputs
 * for seed 5489 and to its bound checks. The two XORShift generators are replayed inline with the
 * same shift-and-xor steps, and each output is compared with the hand-computed value.
 */
package com.fenrelin.math;

import com.fenrelin.math.random.MersenneTwister;
import com.fenrelin.math.random.XORShift;
import com.fenrelin.math.random.XORShiftZ;
import org.junit.jupiter.api.Test;

import java.time.Duration;

import static org.junit.jupiter.api.Assertions.*;

class MathTest {

    @Test
    void typeAliasGivesTheLimitsOfEachType() {
        assertEquals("127", ConvertNumber.typeAlias("byte"));
        assertEquals("170141183460469231731687303715884105727", ConvertNumber.typeAlias("verylong"));
        // A leading minus asks for the type's minimum instead of its maximum; a name with other
        // capitals, as "Byte" next, comes back unchanged.
        assertEquals("-9223372036854775808", ConvertNumber.typeAlias("-long"));
        assertEquals("Byte", ConvertNumber.typeAlias("Byte"));
    }

    @Test
    void fibFirstTerms() {
        Fib fib = new Fib();
        long[] terms = new long[10];
        for (int i = 0; i < terms.length; i++) terms[i] = fib.nextLong();
        assertArrayEquals(new long[] {1, 1, 2, 3, 5, 8, 13, 21, 34, 55}, terms);
        // current gives the last term again without advancing.
        assertEquals(55, fib.current().longValue());
    }

    @Test
    void mersenneTwisterMatchesTheReferenceOutputsOfMT19937_64() {
        MersenneTwister mt = new MersenneTwister(5489L);
        // Java longs are signed, so the unsigned reference values are parsed with
        // parseUnsignedLong. The first output is already available through currentLong after
        // construction, and the next call gives the second.
        assertEquals(Long.parseUnsignedLong("14514284786278117030"), mt.currentLong());
        assertEquals(Long.parseUnsignedLong("4620546740167642908"), mt.nextLong());
        // Starting at 3 skips outputs 3 to 9999, so the following call is output 10000.
        for (int i = 3; i < 10000; i++) mt.nextLong();
        assertEquals(Long.parseUnsignedLong("9981545732273789042"), mt.nextLong());
        for (int i = 0; i < 1000; i++) {
            int bounded = mt.nextInt(10);
            assertTrue(bounded >= 0 && bounded < 10);
        }
    }

    @Test
    void mersenneTwisterRefusesABoundBelowOneAndTakesAnEmptySeedArray() {
        MersenneTwister mt = new MersenneTwister(new long[0]);
        // An empty seed array still leaves a working state, since two consecutive outputs differ.
        assertNotEquals(mt.nextLong(), mt.nextLong());
        // If a bound check loops instead of throwing, the test fails after five seconds rather
        // than hanging.
        assertTimeoutPreemptively(Duration.ofSeconds(5), () -> {
            assertThrows(IllegalArgumentException.class, () -> mt.nextInt(0));
            assertThrows(IllegalArgumentException.class, () -> mt.nextLong(-1));
        });
    }

    @Test
    void xorShiftsFollowTheirStatedAlgorithm() {
        // z and y replay the expected states by hand. XORShift applies shifts of 21, 35 and 4 to
        // its seed. XORShiftZ first xors in one set bit, rotated a place left before each output,
        // so the first output uses 2.
        long z = 712L, y = 0L, bit = 1L;
        XORShift xs = new XORShift(712L);
        XORShiftZ xz = new XORShiftZ(0L);
        z ^= z << 21; z ^= z >>> 35; z ^= z << 4;
        // The constructor has already taken one step, so currentLong equals the once-stepped seed.
        assertEquals(z, xs.currentLong());
        for (int i = 0; i < 100; i++) {
            z ^= z << 21; z ^= z >>> 35; z ^= z << 4;
            assertEquals(z, xs.nextLong());
            bit = (bit << 1) | (bit >>> 63);
            y ^= bit; y ^= y << 21; y ^= y >>> 35; y ^= y << 4;
            assertEquals(y, xz.nextLong());
        }
        // Zero is a fixed point of the plain shifts, so XORShift stays at zero; the rotating bit
        // is what moves XORShiftZ away from its zero seed.
        assertEquals(0L, new XORShift(0L).nextLong());
    }
}
