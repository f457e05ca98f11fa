/*
 * Checks that JErrorMessage.prompt blocks until the user answers, and returns the clicked button's
 * value, the value of the button bound to a typed key, or -1 when the window is closed. Each
 * prompt runs on a pool thread through supplyAsync so the test thread can find and drive its
 * window.
 */
package com.fenrelin.gui;

import org.junit.jupiter.api.Test;

import java.awt.Frame;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import javax.swing.JButton;
import javax.swing.JLabel;

import static com.fenrelin.gui.Windows.*;
import static org.junit.jupiter.api.Assertions.*;

class JErrorMessageTest {

    /**
     * Each string sets one button. Yes returns 0 on "y" and is the default; No returns 7 on "n".
     */
    static final String[] BUTTONS = {"label=Yes value=0 keys=y default=1", "label=No value=7 keys=n"};

    @Test
    void promptReturnsTheButtonTheKeyOrMinusOneOnClose() throws Exception {
        CompletableFuture<Integer> result = CompletableFuture.supplyAsync(() -> JErrorMessage.prompt("Clicked", BUTTONS, new IllegalStateException("boom"), "Something failed."));
        Frame frame = frame("Clicked");
        JLabel message = find(frame, JLabel.class, l -> "Something failed.".equals(l.getText()));
        JLabel error = find(frame, JLabel.class, l -> l.getText() != null && l.getText().contains("boom"));
        // The message must end above the exception's text, so the two do not share a row.
        assertTrue(message.getY() + message.getHeight() <= error.getY(), "each line on a row of its own");
        JButton no = find(frame, JButton.class, b -> "No".equals(b.getText()));
        onEventThread(no::doClick);
        assertEquals(7, result.get(10, TimeUnit.SECONDS));

        result = CompletableFuture.supplyAsync(() -> JErrorMessage.prompt("Typed", BUTTONS, "Press a key."));
        Frame typed = frame("Typed");
        // A typed 'y' sent to the frame itself must choose Yes, whose value is 0.
        onEventThread(() -> typed.dispatchEvent(new KeyEvent(typed, KeyEvent.KEY_TYPED, System.currentTimeMillis(), 0, KeyEvent.VK_UNDEFINED, 'y')));
        assertEquals(0, result.get(10, TimeUnit.SECONDS));

        result = CompletableFuture.supplyAsync(() -> JErrorMessage.prompt("Closed", BUTTONS, "Close me."));
        Frame closed = frame("Closed");
        onEventThread(() -> closed.dispatchEvent(new WindowEvent(closed, WindowEvent.WINDOW_CLOSING)));
        assertEquals(-1, result.get(10, TimeUnit.SECONDS));
    }
}
