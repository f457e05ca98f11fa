/*
 * Resolves names against a local dnsmasq server that is started once for the class with fixed
 * host, mail, text and alias entries, and checks what QueryDNS.lookup parses from its answers.
 * startServer picks a free UDP port, launches the server on it and blocks until its log reports
 * that it has started. The tests then query through lookup, which aims QueryDNS at that port, and
 * only, which picks the single result of a given class. The process and port are shared static
 * state, so every test needs startServer to have run; stopServer ends the process after all of
 * them.
 */
package com.fenrelin.net;

import com.fenrelin.net.rr.A;
import com.fenrelin.net.rr.AAAA;
import com.fenrelin.net.rr.CNAME;
import com.fenrelin.net.rr.MX;
import com.fenrelin.net.rr.TXT;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import javax.naming.NamingException;
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketTimeoutException;
import java.util.concurrent.TimeUnit;

import static org.junit.jupiter.api.Assertions.*;

/** Runs Debian's dnsmasq on 127.0.0.1 and a free port, with its own records, for the lookups. */
class QueryDNSTest {

    static Process dnsmasq;
    static int port;

    /**
     * Binding to port 0 lets the system choose a free port. The socket is closed on return, so
     * nothing keeps the port reserved for the caller.
     */
    static int freeUdpPort() throws Exception {
        try (DatagramSocket socket = new DatagramSocket(0, InetAddress.getByName("127.0.0.1"))) {
            return socket.getLocalPort();
        }
    }

    @BeforeAll
    static void startServer() throws Exception {
        port = freeUdpPort();
        // Uses the usual absolute path when it exists and otherwise leaves finding the binary to
        // the PATH.
        String binary = new File("/usr/sbin/dnsmasq").exists() ? "/usr/sbin/dnsmasq" : "dnsmasq";
        // An empty config file, no resolv or hosts file and a bind to loopback mean the server can
        // answer only from the records given here. --no-daemon keeps it a child process whose
        // output can be read.
        dnsmasq = new ProcessBuilder(binary, "--no-daemon", "--conf-file=/dev/null", "--pid-file=",
                "--port=" + port, "--listen-address=127.0.0.1", "--bind-interfaces", "--no-resolv", "--no-hosts",
                "--host-record=www.test.example,192.0.2.10,2001:db8::10",
                "--mx-host=test.example,mail.test.example,10",
                "--txt-record=test.example,hello world",
                "--cname=alias.test.example,www.test.example").redirectErrorStream(true).start();
        BufferedReader log = new BufferedReader(new InputStreamReader(dnsmasq.getInputStream()));
        String line;
        // Reads the merged output until a line mentions "started". A null line means the process
        // ended first, and the next assertion reports that.
        while ((line = log.readLine()) != null && !line.contains("started")) { }
        assertNotNull(line, "dnsmasq did not start");
        // Drains the rest of the output on another thread so that the server does not stall on a
        // full pipe.
        new Thread(() -> { try { log.transferTo(java.io.Writer.nullWriter()); } catch (Exception e) { } }).start();
    }

    @AfterAll
    static void stopServer() throws Exception {
        dnsmasq.destroy();
        // Waits up to ten seconds for the process to exit after destroy.
        dnsmasq.waitFor(10, TimeUnit.SECONDS);
    }

    static RR[] lookup(String name, int... types) throws Exception {
        return QueryDNS.lookup("127.0.0.1", port, 1000, 2, false, true, name, 0, types);
    }

    static <T extends RR> T only(Class<T> type, RR[] records) {
        // Keeps the results that are instances of the given class and asserts that there is
        // exactly one, naming the class in the failure message.
        RR[] matching = java.util.Arrays.stream(records).filter(type::isInstance).toArray(RR[]::new);
        assertEquals(1, matching.length, type.getSimpleName());
        return type.cast(matching[0]);
    }

    @Test
    void addressesOfAName() throws Exception {
        RR[] records = lookup("www.test.example", RR.RR_A, RR.RR_AAAA);
        // One query with two types returns two results, one for each address given in the host
        // record.
        assertEquals(2, records.length);
        assertEquals("192.0.2.10", only(A.class, records).getInet4Address().getHostAddress());
        assertEquals("A 192.0.2.10", only(A.class, records).toString());
        assertEquals(InetAddress.getByName("2001:db8::10"), only(AAAA.class, records).getInet6Address());
    }

    @Test
    void mailTextAndAlias() throws Exception {
        RR[] records = lookup("test.example", RR.RR_MX, RR.RR_TXT);
        MX mx = only(MX.class, records);
        assertEquals(10, mx.getPreference());
        // Names come back fully qualified, with the trailing dot.
        assertEquals("mail.test.example.", mx.getExchanger());
        assertTrue(only(TXT.class, records).getData().contains("hello world"));
        assertEquals("www.test.example.", only(CNAME.class, lookup("alias.test.example", RR.RR_CNAME)).getCanonicalName());
    }

    @Test
    void silentServerTimesOutAndClosedPortFails() throws Exception {
        // The socket is bound but never answers, so lookup waits until it throws
        // SocketTimeoutException.
        try (DatagramSocket silent = new DatagramSocket(0, InetAddress.getByName("127.0.0.1"))) {
            assertThrows(SocketTimeoutException.class,
                () -> QueryDNS.lookup("127.0.0.1", silent.getLocalPort(), 200, 1, false, true, "www.test.example", 0, RR.RR_A));
        }
        // A port that was just freed has no listener, so the failure arrives as a NamingException
        // whose root cause is not a timeout.
        int closed = freeUdpPort();
        NamingException e = assertThrows(NamingException.class,
            () -> QueryDNS.lookup("127.0.0.1", closed, 200, 1, false, true, "www.test.example", 0, RR.RR_A));
        assertFalse(e.getRootCause() instanceof SocketTimeoutException);
    }
}
