/*
 * Checks that ServerSockets, built from address strings carrying a port option, listens on each of
 * them and hands out pending connections through accept, acceptMultiple and a timed accept. The
 * listeners open in the constructor, so clients can connect before anything is accepted.
 */
package com.fenrelin.net;

import org.junit.jupiter.api.Test;

import java.net.ServerSocket;
import java.net.Socket;
import java.nio.channels.SocketChannel;
import java.time.Duration;

import static org.junit.jupiter.api.Assertions.*;

class ServerSocketsTest {

    /**
     * Port 0 asks the system for a free port, which is returned after the socket closes.
     */
    static int freePort() throws Exception {
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }

    @Test
    void everyPendingConnectionIsHandedOut() throws Exception {
        int first = freePort(), second = freePort();
        ServerSockets server = new ServerSockets("127.0.0.1 port=" + first, "127.0.0.1 port=" + second);
        // One client connects to the first port and two to the second before any accept is called.
        try (Socket a = new Socket("127.0.0.1", first); Socket b = new Socket("127.0.0.1", second); Socket c = new Socket("127.0.0.1", second)) {
            assertTimeoutPreemptively(Duration.ofSeconds(10), () -> {
                SocketChannel one = server.accept();
                // After one accept, acceptMultiple hands out the two connections still pending.
                // Counting local ports then shows that exactly one of the three arrived on the
                // first listener.
                SocketChannel[] rest = server.acceptMultiple(0, 500);
                assertNotNull(one);
                assertEquals(2, rest.length);
                int onFirst = 0;
                for (SocketChannel channel : new SocketChannel[] {one, rest[0], rest[1]}) {
                    if (channel.socket().getLocalPort() == first) onFirst++;
                    channel.close();
                }
                assertEquals(1, onFirst);
            });
        }
    }

    @Test
    void acceptGivesNullAfterTheTimeoutWhenNothingIsPending() throws Exception {
        ServerSockets server = new ServerSockets("127.0.0.1 port=" + freePort());
        long start = System.nanoTime();
        assertNull(server.accept(200));
        // With no client pending, accept(200) returns null, and not before 150 ms have passed.
        assertTrue(System.nanoTime() - start >= 150_000_000L);
    }
}
