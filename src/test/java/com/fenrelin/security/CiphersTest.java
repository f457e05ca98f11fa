/*
 * Checks the character ciphers against fixed outputs and against themselves, since each one undoes
 * itself when applied twice. Base64 is held to the JDK codec on random data and to exact error
 * messages for bad input.
 */
package com.fenrelin.security;

import org.junit.jupiter.api.Test;

import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.util.Random;

import static org.junit.jupiter.api.Assertions.*;

class CiphersTest {

    @Test
    void rotationsGiveKnownOutputsAndUndoThemselves() throws Exception {
        String text = "Hello, World 2024!";
        assertEquals("Uryyb, Jbeyq 2024!", Rot13.transform(text));
        // Rot13point5 also moves each digit five places, 0 to 5 and 5 to 0, while Rot13 leaves
        // digits alone.
        assertEquals("Uryyb, Jbeyq 7579!", Rot13point5.transform(text));
        // Rot47 rotates printable ASCII, so punctuation and digits change too while the space
        // stays.
        assertEquals("w6==@[ (@C=5 a_acP", Rot47.transform(text));
        // Atbash mirrors letters within the alphabet, H to S and e to v.
        assertEquals("Svool, Dliow 2024!", Atbash.transform(text));
        // Memfrob xors each byte with 42 and returns bytes, so the round trip below rebuilds the
        // String as US-ASCII.
        assertArrayEquals(new byte[] {'b' ^ 42, 'O' ^ 42, 'E' ^ 42}, Memfrob.frobnicate("bOE"));
        assertEquals(text, Rot13.transform(Rot13.transform(text)));
        assertEquals(text, Rot13point5.transform(Rot13point5.transform(text)));
        assertEquals(text, Rot47.transform(Rot47.transform(text)));
        assertEquals(text, Atbash.transform(Atbash.transform(text)));
        assertEquals(text, new String(Memfrob.frobnicate(Memfrob.frobnicate(text)), StandardCharsets.US_ASCII));
    }

    @Test
    void base64AgreesWithTheJavaCodecBothWays() throws ParseException {
        // The fixed seed gives the same data on every run, and lengths 0 to 39 cover each padding
        // case.
        Random random = new Random(7);
        for (int length = 0; length < 40; length++) {
            byte[] data = new byte[length];
            random.nextBytes(data);
            String encoded = java.util.Base64.getEncoder().encodeToString(data);
            assertEquals(encoded, Base64.encode(data));
            assertArrayEquals(data, Base64.decode(encoded));
        }
        // decode skips the line break inside the text.
        assertArrayEquals("hi".getBytes(), Base64.decode("aG\nk="));
    }

    @Test
    void base64RefusesBadPadding() {
        // Padding placed before the last character is malformed, while too much or too little
        // padding for the length is reported as incomplete.
        assertEquals("Malformed Base64 sequence", assertThrows(ParseException.class, () -> Base64.decode("aG=k")).getMessage());
        assertEquals("Incomplete Base64 sequence", assertThrows(ParseException.class, () -> Base64.decode("aGk==")).getMessage());
        assertEquals("Incomplete Base64 sequence", assertThrows(ParseException.class, () -> Base64.decode("aA=")).getMessage());
        assertEquals("Invalid character", assertThrows(ParseException.class, () -> Base64.decode("aG*k")).getMessage());
    }
}
