/*
 * Turns Swing and AWT listener callbacks into a blocking event stream. Every callback of the six
 * implemented listener interfaces wraps its event in a JListenerEvent and appends it to one
 * unbounded FIFO queue, and take hands the events back, in arrival order, to whatever thread loops
 * on it. The queue is the only state, shared between the threads that fire the callbacks and the
 * thread that calls take. Nothing is filtered, so a consumer receives every registered kind of
 * event and must skip the ones it does not act on, as the loop in JErrorMessage.prompt does with
 * continue.
 */
package com.fenrelin.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.concurrent.LinkedBlockingQueue;

import javax.swing.event.MenuEvent;
import javax.swing.event.MenuKeyEvent;
import javax.swing.event.MenuKeyListener;
import javax.swing.event.MenuListener;

/**
 *
 * This class listens for KeyEvents, MouseEvents, ActionEvents,
 * WindowEvents, and all Menu events defined in javax.swing.event.<br>
 *
 * It works by allowing events to be sent via the most appropriate implemented
 * interface (i.e. WindowListener.windowClosing), which is then enqueued as a
 * <code>JListenerEvent</code>.  This event is then retrieved via the take()
 * function, which blocks until an event exists.  This allows easy implementation
 * of a construct like a Swing program where user action determines the next task
 * to be performed.
 *
 *
 *
 *
 * @see JErrorMessage
 * @see JListener
 * @see JListenerEvent
 * @see JTextFieldLimit
 *
 * @version 1.00
 *
 */

public class JListener implements ActionListener, KeyListener, MenuListener, MenuKeyListener, MouseListener, WindowListener {

    /**
     * Version constant.
     *
     */

    public static final String VERSION = "1.00";

    /**************************************************************************

    master event queue

    **************************************************************************/

    private final LinkedBlockingQueue <JListenerEvent> queue = new LinkedBlockingQueue <JListenerEvent> ();

    /**
     * Blocks until there is an event to return.
     * 
     * @return   An event from the queue ready for processing.
     */

    public JListenerEvent take() {

        // An interrupt does not end the wait. InterruptedException is caught and dropped and
        // queue.take is called again, so take returns only with an event and blocks forever if
        // none is ever queued. Catching the exception clears the thread's interrupt status, so a
        // caller cannot see afterwards that an interrupt happened.
        while(true) {

            try {
                return queue.take();
            } catch(InterruptedException e) {}

        }

    }

    /**************************************************************************

    ActionListener

    **************************************************************************/

    public void actionPerformed(ActionEvent event) {
        try {
            // The queue is created with no capacity bound, so put does not wait for space in
            // practice. The empty catch only satisfies the checked exception; if it ever ran, this
            // event would not be enqueued.
            queue.put(new JListenerEvent(event));
        } catch(InterruptedException e) {}
    }

    /**************************************************************************

    KeyListener

    **************************************************************************/

    public void keyPressed(KeyEvent event) {
        // One keystroke on a character key normally reaches all three key callbacks (pressed,
        // typed, released), and each is queued as a separate event with its own ID. JErrorMessage
        // acts only on KEY_TYPED, whose getKeyChar carries the character.
        try {
            queue.put(new JListenerEvent(event));
        } catch(InterruptedException e) {}
    }

    public void keyReleased(KeyEvent event) {
        try {
            queue.put(new JListenerEvent(event));
        } catch(InterruptedException e) {}
    }

    public void keyTyped(KeyEvent event) {
        try {
            queue.put(new JListenerEvent(event));
        } catch(InterruptedException e) {}
    }

    /**************************************************************************

    MenuListener

    **************************************************************************/

    public void menuCanceled(MenuEvent event) {
        // MenuEvent has no ID, so JListenerEvent stores 0 for it. Events from menuCanceled,
        // menuDeselected and menuSelected therefore come out of take with the same type 'M' and ID
        // 0, and cannot be told apart by either.
        try {
            queue.put(new JListenerEvent(event));
        } catch(InterruptedException e) {}
    }

    public void menuDeselected(MenuEvent event) {
        try {
            queue.put(new JListenerEvent(event));
        } catch(InterruptedException e) {}
    }

    public void menuSelected(MenuEvent event) {
        try {
            queue.put(new JListenerEvent(event));
        } catch(InterruptedException e) {}
    }

    /**************************************************************************

    MenuKeyListener

    **************************************************************************/

    public void menuKeyPressed(MenuKeyEvent event) {
        // MenuKeyEvent is a subclass of KeyEvent, but overload resolution picks the more specific
        // JListenerEvent constructor. These events are therefore reported with type 'K', not 'k'.
        try {
            queue.put(new JListenerEvent(event));
        } catch(InterruptedException e) {}
    }

    public void menuKeyReleased(MenuKeyEvent event) {
        try {
            queue.put(new JListenerEvent(event));
        } catch(InterruptedException e) {}
    }

    public void menuKeyTyped(MenuKeyEvent event) {
        try {
            queue.put(new JListenerEvent(event));
        } catch(InterruptedException e) {}
    }

    /**************************************************************************

    MouseListener

    **************************************************************************/

    public void mouseClicked(MouseEvent event) {
        // MouseListener has no motion callbacks, so mouse movement is never queued. Entering or
        // leaving a component still queues an event even when no button is pressed.
        try {
            queue.put(new JListenerEvent(event));
        } catch(InterruptedException e) {}
    }

    public void mouseEntered(MouseEvent event) {
        try {
            queue.put(new JListenerEvent(event));
        } catch(InterruptedException e) {}
    }

    public void mouseExited(MouseEvent event) {
        try {
            queue.put(new JListenerEvent(event));
        } catch(InterruptedException e) {}
    }

    public void mousePressed(MouseEvent event) {
        try {
            queue.put(new JListenerEvent(event));
        } catch(InterruptedException e) {}
    }

    public void mouseReleased(MouseEvent event) {
        try {
            queue.put(new JListenerEvent(event));
        } catch(InterruptedException e) {}
    }

    /**************************************************************************

    WindowListener

    **************************************************************************/

    public void windowActivated(WindowEvent event) {
        try {
            queue.put(new JListenerEvent(event));
        } catch(InterruptedException e) {}
    }

    public void windowClosed(WindowEvent event) {
        try {
            queue.put(new JListenerEvent(event));
        } catch(InterruptedException e) {}
    }

    /**
     * JErrorMessage.prompt ends on this event's WINDOW_CLOSING ID and returns -1. The other window
     * callbacks are queued too, and that loop skips them.
     */
    public void windowClosing(WindowEvent event) {
        try {
            queue.put(new JListenerEvent(event));
        } catch(InterruptedException e) {}
    }

    public void windowDeactivated(WindowEvent event) {
        try {
            queue.put(new JListenerEvent(event));
        } catch(InterruptedException e) {}
    }

    public void windowDeiconified(WindowEvent event) {
        try {
            queue.put(new JListenerEvent(event));
        } catch(InterruptedException e) {}
    }

    public void windowIconified(WindowEvent event) {
        try {
            queue.put(new JListenerEvent(event));
        } catch(InterruptedException e) {}
    }

    public void windowOpened(WindowEvent event) {
        try {
            queue.put(new JListenerEvent(event));
        } catch(InterruptedException e) {}
    }

}
