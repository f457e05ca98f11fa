/*
 * Drives the Login dialog with the demo callbacks it names by class and method: a right and a
 * wrong password, Exit, a callback name that does not exist, and a minimum name length. prompt
 * blocks, so it runs on a supplyAsync thread while the test finds the frame by title, fills the
 * fields and clicks buttons on the event thread.
 */
package com.fenrelin.gui;

import org.junit.jupiter.api.Test;

import java.awt.Frame;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import javax.swing.JButton;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

import static com.fenrelin.gui.Windows.*;
import static org.junit.jupiter.api.Assertions.*;

class LoginTest {

    /** A Login with the demo's callbacks, prompting on another thread as an application would. */
    static Login demo(String title) {
        return new Login(title).setLoginMethod("com.fenrelin.gui.Login", "mainCallbackLoginExample")
            .setHelpMethod("com.fenrelin.gui.Login", "mainCallbackHelpExample");
    }

    static void fill(Frame frame, String name, String password) throws Exception {
        onEventThread(() -> {
            // JPasswordField extends JTextField, so the name field is found as the text field that
            // is not a password field.
            find(frame, JTextField.class, f -> !(f instanceof JPasswordField)).setText(name);
            find(frame, JPasswordField.class, f -> true).setText(password);
        });
    }

    static void click(Frame frame, String label) throws Exception {
        JButton button = find(frame, JButton.class, b -> label.equals(b.getText()));
        onEventThread(button::doClick);
    }

    @Test
    void rightAndWrongPasswordsAndExit() throws Exception {
        Login good = demo("Login good");
        CompletableFuture<Boolean> result = CompletableFuture.supplyAsync(good::prompt);
        Frame frame = frame("Login good");
        fill(frame, "jane", "password");
        // Button labels carry HTML that underlines the mnemonic letter, and they must be matched
        // exactly.
        click(frame, "<html><u>L</u>ogin</html>");
        assertTrue(result.get(10, TimeUnit.SECONDS));
        // getAction reports 'L' whether or not the login succeeded, and 'X' after Exit.
        assertEquals('L', good.getAction());
        assertEquals("jane", good.getLoginName());

        Login bad = demo("Login bad");
        result = CompletableFuture.supplyAsync(bad::prompt);
        frame = frame("Login bad");
        fill(frame, "jane", "guess");
        click(frame, "<html><u>L</u>ogin</html>");
        // The demo callback rejects "guess", so prompt returns false.
        assertFalse(result.get(10, TimeUnit.SECONDS));
        assertEquals('L', bad.getAction());

        Login exit = demo("Login exit");
        result = CompletableFuture.supplyAsync(exit::prompt);
        click(frame("Login exit"), "<html>E<u>x</u>it</html>");
        assertFalse(result.get(10, TimeUnit.SECONDS));
        assertEquals('X', exit.getAction());
    }

    @Test
    void aLoginMethodThatCannotBeFoundIsRefused() {
        assertThrows(IllegalArgumentException.class, () -> new Login("Login missing").setLoginMethod("com.fenrelin.gui.Login", "noSuchCallback"));
    }

    @Test
    void tooShortNameKeepsThePromptOpen() throws Exception {
        Login login = demo("Login short").setLoginNamePolicyMinimumLength(3);
        CompletableFuture<Boolean> result = CompletableFuture.supplyAsync(login::prompt);
        Frame frame = frame("Login short");
        fill(frame, "ab", "password");
        click(frame, "<html><u>L</u>ogin</html>");
        // The pause gives the dialog time to close if it were going to. It must still be showing,
        // and prompt must still be waiting.
        Thread.sleep(300);
        assertTrue(frame.isShowing());
        assertFalse(result.isDone());
        click(frame, "<html>E<u>x</u>it</html>");
        assertFalse(result.get(10, TimeUnit.SECONDS));
    }
}
