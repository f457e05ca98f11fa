/*
 * Checks that RR.parseRR turns a type name and its text form into the matching subclass, with
 * readable fields and a toString of the type followed by the data. It also checks that parseRR
 * refuses a type it does not build and data that lacks a field.
 */
package com.fenrelin.net;

import com.fenrelin.net.rr.A;
import com.fenrelin.net.rr.MX;
import com.fenrelin.net.rr.SOA;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class RRTest {

    @Test
    void parseRRBuildsTheRecordClassOfEachType() {
        A a = (A) RR.parseRR("A", "192.0.2.7");
        assertEquals("192.0.2.7", a.getInet4Address().getHostAddress());
        assertEquals("A 192.0.2.7", a.toString());

        MX mx = (MX) RR.parseRR("MX", "10 mail.example.");
        assertEquals(10, mx.getPreference());
        assertEquals("mail.example.", mx.getExchanger());
        assertEquals("MX 10 mail.example.", mx.toString());

        SOA soa = (SOA) RR.parseRR("SOA", "ns1.example. hostmaster.example. 2024010101 7200 3600 1209600 300");
        assertEquals("ns1.example.", soa.getNameServer());
        assertEquals(2024010101L, soa.getSerialNumber());
        assertEquals(300L, soa.getMinimumTTL());
        assertTrue(soa.toString().startsWith("SOA ns1.example. "));

        assertThrows(IllegalArgumentException.class, () -> RR.parseRR("WKS", "anything"));
        // The MX text needs a preference number before the host, so the host alone is refused.
        assertThrows(IllegalArgumentException.class, () -> RR.parseRR("MX", "mail.example."));
    }
}
