/*
 * Wraps one event from any of six listener event classes into a single value type that JListener
 * can queue. Each public constructor fills exactly one of the six event fields and leaves the rest
 * null, and every accessor dispatches on whichever field is set. getType reduces the kind to one
 * case-sensitive letter and getID gives the event's numeric ID; JErrorMessage.prompt switches on
 * that pair. The object is immutable once built.
 */
package com.fenrelin.gui;

import java.awt.AWTEvent;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;

import javax.swing.event.MenuEvent;
import javax.swing.event.MenuKeyEvent;

/**
 *
 * Wrapper for the multiple possible event classes.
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

public class JListenerEvent {
    
    /**
     * Version constant.
     *
     */

    public static final String VERSION = "1.00";

    /**
     * After a public constructor runs with a non-null argument, exactly one of these six fields is
     * non-null. The is...Event methods, getType, getSource and getAWTEvent all rely on that.
     */
    private final ActionEvent actionEvent;
    private final KeyEvent keyEvent;
    private final MenuEvent menuEvent;
    private final MenuKeyEvent menuKeyEvent;
    private final MouseEvent mouseEvent;
    private final WindowEvent windowEvent;

    /**
     * Copied from the wrapped event at construction. For a MenuEvent, which is not an AWTEvent and
     * has no ID, it is 0.
     */
    private final int eventID;

    /**
     * Throws so that the class cannot be built with every field null, even from inside the class.
     */
    private JListenerEvent() {
        throw new RuntimeException();
    }

    public JListenerEvent(ActionEvent actionEvent) {

        this.actionEvent = actionEvent;
        this.keyEvent = null;
        this.menuEvent = null;
        this.menuKeyEvent = null;
        this.mouseEvent = null;
        this.windowEvent = null;

        eventID = actionEvent.getID();

    }

    public JListenerEvent(KeyEvent keyEvent) {

        this.actionEvent = null;
        this.keyEvent = keyEvent;
        this.menuEvent = null;
        this.menuKeyEvent = null;
        this.mouseEvent = null;
        this.windowEvent = null;

        eventID = keyEvent.getID();

    }

    public JListenerEvent(MenuEvent menuEvent) {

        this.actionEvent = null;
        this.keyEvent = null;
        this.menuEvent = menuEvent;
        this.menuKeyEvent = null;
        this.mouseEvent = null;
        this.windowEvent = null;

        // No method is called on menuEvent, so a null argument here is accepted and leaves every
        // field null; getType, getSource and getAWTEvent then reach their throw. The other
        // constructors instead fail on getID with a NullPointerException.
        eventID = 0;

    }

    public JListenerEvent(MenuKeyEvent menuKeyEvent) {

        this.actionEvent = null;
        this.keyEvent = null;
        this.menuEvent = null;
        this.menuKeyEvent = menuKeyEvent;
        this.mouseEvent = null;
        this.windowEvent = null;

        eventID = menuKeyEvent.getID();

    }

    public JListenerEvent(MouseEvent mouseEvent) {

        this.actionEvent = null;
        this.keyEvent = null;
        this.menuEvent = null;
        this.menuKeyEvent = null;
        this.mouseEvent = mouseEvent;
        this.windowEvent = null;

        eventID = mouseEvent.getID();

    }

    public JListenerEvent(WindowEvent windowEvent) {

        this.actionEvent = null;
        this.keyEvent = null;
        this.menuEvent = null;
        this.menuKeyEvent = null;
        this.mouseEvent = null;
        this.windowEvent = windowEvent;

        eventID = windowEvent.getID();

    }

    public boolean isActionEvent() {
        return actionEvent != null;
    }

    public boolean isKeyEvent() {
        return keyEvent != null;
    }

    public boolean isMenuEvent() {
        return menuEvent != null;
    }

    public boolean isMenuKeyEvent() {
        return menuKeyEvent != null;
    }

    public boolean isMouseEvent() {
        return mouseEvent != null;
    }

    public boolean isWindowEvent() {
        return windowEvent != null;
    }

    public int getID() {
        return eventID;
    }

    /**
     * Letters are 'a' action, 'k' key, 'K' menu key, 'M' menu, 'm' mouse and 'w' window. Case
     * matters, so a switch must use the exact letter. Example: a KeyEvent from keyTyped gives 'k'
     * with ID KeyEvent.KEY_TYPED.
     */
    public char getType() {

        if(actionEvent != null) return 'a';
        if(keyEvent != null) return 'k';
        if(menuKeyEvent != null) return 'K';
        if(menuEvent != null) return 'M';
        if(mouseEvent != null) return 'm';
        if(windowEvent != null) return 'w';

        throw new RuntimeException("Invalid Event type due to internal error");

    }

    public Object getSource() {

        if(actionEvent != null) return actionEvent.getSource();
        if(keyEvent != null) return keyEvent.getSource();
        if(menuKeyEvent != null) return menuKeyEvent.getSource();
        if(menuEvent != null) return menuEvent.getSource();
        if(mouseEvent != null) return mouseEvent.getSource();
        if(windowEvent != null) return windowEvent.getSource();

        throw new RuntimeException("Invalid Event type due to internal error");

    }

    public AWTEvent getAWTEvent() {

        if(actionEvent != null) return actionEvent;
        if(keyEvent != null) return keyEvent;
        if(menuKeyEvent != null) return menuKeyEvent;
        // Returns null for a menu event because MenuEvent is not an AWTEvent. A null result here
        // does not mean the wrapper is empty.
        if(menuEvent != null) return null;
        if(mouseEvent != null) return mouseEvent;
        if(windowEvent != null) return windowEvent;

        throw new RuntimeException("Invalid Event type due to internal error");

    }

    public ActionEvent getActionEvent() {
        return actionEvent;
    }

    public KeyEvent getKeyEvent() {
        return keyEvent;
    }

    public MenuEvent getMenuEvent() {
        return menuEvent;
    }

    public MenuKeyEvent getMenuKeyEvent() {
        return menuKeyEvent;
    }

    public MouseEvent getMouseEvent() {
        return mouseEvent;
    }

    public WindowEvent getWindowEvent() {
        return windowEvent;
    }

    /**
     * consume
     *
     * @return true if consumable (KeyEvent or MouseEvent)
     */

    public boolean consume() {

        // Only key, menu key and mouse events support consume; for other kinds this returns false
        // and does nothing.
        if(keyEvent != null) {
            keyEvent.consume();
            return true;
        }

        // MenuKeyEvent inherits consume from KeyEvent. The call marks the wrapped event as
        // consumed, which isConsumed on that event then reports.
        if(menuKeyEvent != null) {
            menuKeyEvent.consume();
            return true;
        }

        if(mouseEvent != null) {
            mouseEvent.consume();
            return true;
        }

        return false;

    }

}
