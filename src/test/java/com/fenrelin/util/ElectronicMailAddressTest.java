/*
 * Checks ElectronicMailAddress parsing of bare, display-name, group, domain-literal and
 * port-suffixed forms, reading the parts back through its getters. It also checks the messages and
 * offsets of the ParseException thrown for malformed input.
 */
package com.fenrelin.util;

import org.junit.jupiter.api.Test;

import java.text.ParseException;

import static org.junit.jupiter.api.Assertions.*;

class ElectronicMailAddressTest {

    @Test
    void unterminatedGroupWithAngleAddressIsRefused() {
        // A group opened with a colon needs its closing semicolon, whether its member is in angle
        // brackets or bare.
        ParseException e = assertThrows(ParseException.class, () -> new ElectronicMailAddress("G: <a@b.example>"));
        assertEquals("Group construct must be terminated", e.getMessage());
        assertThrows(ParseException.class, () -> new ElectronicMailAddress("G: a@b.example"));
    }

    @Test
    void validAndLocalAddress() throws ParseException {
        assertTrue(new ElectronicMailAddress("john@example.com").isValid());
        assertFalse(new ElectronicMailAddress("john@example.com").isLocalAddress());
        ElectronicMailAddress local = new ElectronicMailAddress("john");
        assertTrue(local.isValid());
        assertTrue(local.isLocalAddress());
        // The no-argument constructor gives an address that is not valid.
        assertFalse(new ElectronicMailAddress().isValid());
    }

    @Test
    void displayNameAngleAddressGroupAndDomainLiteral() throws ParseException {
        ElectronicMailAddress named = new ElectronicMailAddress("\"Doe, Jane\" <jane.doe@mail.example.com>");
        // The display name keeps its quotes and the space before the angle bracket.
        assertEquals("\"Doe, Jane\" ", named.getDN());
        assertEquals("jane.doe", named.getLP());
        assertEquals("mail.example.com", named.getIDN());
        // A domain of three dot-separated labels has a level count of 3.
        assertEquals(3, named.getIDNLevelCount());
        assertTrue(named.isAngleAddr());

        ElectronicMailAddress group = new ElectronicMailAddress("Team: a@x.example, b@y.example;");
        assertEquals("Team", group.getGN());
        // Only the first group member is parsed into this object; getAdditionalData gives the
        // rest, rebuilt with the group name and the closing semicolon.
        assertEquals("a@x.example", group.toString().trim());
        assertEquals("Team: b@y.example;", group.getAdditionalData());

        ElectronicMailAddress literal = new ElectronicMailAddress("root@[192.0.2.1]");
        assertTrue(literal.isIDL());
        // A bracketed IP domain has no levels, and this is reported as -1.
        assertEquals(-1, literal.getIDNLevelCount());

        ElectronicMailAddress port = new ElectronicMailAddress("john@example.com:25");
        assertEquals("example.com", port.getIDN());
        // A colon suffix after the domain is split off into the additional data instead of being
        // kept in the domain.
        assertEquals("25", port.getAdditionalData());
    }

    @Test
    void refusalsCarryTheirOffsets() {
        // The offset points at the second @, index 5.
        assertEquals(5, assertThrows(ParseException.class, () -> new ElectronicMailAddress("john@@example.com")).getErrorOffset());
        // With the angle bracket left open, the offset is 11, the first character after the @.
        assertEquals(11, assertThrows(ParseException.class, () -> new ElectronicMailAddress("Jane <jane@example.com")).getErrorOffset());
        assertEquals("Missing opening angle bracket", assertThrows(ParseException.class, () -> new ElectronicMailAddress("jane@example.com>")).getMessage());
        // 300 is above 255, so the literal fails as an IP address.
        assertEquals("Invalid IP address in domain-literal", assertThrows(ParseException.class, () -> new ElectronicMailAddress("root@[300.1.1.1]")).getMessage());
    }
}
