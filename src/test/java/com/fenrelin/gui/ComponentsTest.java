/*
 * Checks the small Swing helpers of com.fenrelin.gui. GridBag must place components from its
 * settings strings, and JListener must queue the events it receives. GUITools must switch look and
 * feel and report failures, and the CustomCalendar and Help windows must show the expected
 * contents. Windows are found by title through the Windows helpers and disposed on the event
 * thread.
 */
package com.fenrelin.gui;

import org.junit.jupiter.api.Test;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.Calendar;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.UIManager;

import static com.fenrelin.gui.Windows.*;
import static org.junit.jupiter.api.Assertions.*;

class ComponentsTest {

    @Test
    void gridBagPlacesComponentsAtTheCellsItsSettingsName() {
        JPanel panel = new JPanel();
        GridBag<JPanel> bag = new GridBag<>(panel);
        JLabel first = new JLabel("First"), second = new JLabel("Second");
        JButton wide = new JButton("OK");
        // Trace: first goes to cell 0,0. "move=x++" advances x, so second lands at 1,0 in red.
        // nextCR starts row 1. The wide button then takes x=3, spans two columns and gets insets
        // whose second value, 2, becomes the left inset.
        bag.add(first).set("move=x++").add(second, "fgcolour=ff0000").nextCR().add(wide, "x=3 colspan=2 insets=1,2");
        GridBagConstraints at = bag.getLayout().getConstraints(second);
        assertEquals(1, at.gridx);
        assertEquals(0, at.gridy);
        // The mask drops the alpha byte so only the RGB value is compared.
        assertEquals(0xff0000, second.getForeground().getRGB() & 0xffffff);
        at = bag.getLayout().getConstraints(wide);
        assertEquals(3, at.gridx);
        assertEquals(1, at.gridy);
        assertEquals(2, at.gridwidth);
        assertEquals(2, at.insets.left);
        // An unknown fill value makes set throw rather than ignore it.
        assertThrows(RuntimeException.class, () -> bag.set("fill=sideways"));
    }

    @Test
    void jListenerQueuesTheEventsItReceives() {
        JListener listener = new JListener();
        JButton button = new JButton("Go");
        // Events are fed to the listener directly, with no window. take returns them in arrival
        // order, tagged 'a' for action and 'k' for key.
        listener.actionPerformed(new ActionEvent(button, ActionEvent.ACTION_PERFORMED, "Go"));
        listener.keyTyped(new KeyEvent(button, KeyEvent.KEY_TYPED, 0, 0, KeyEvent.VK_UNDEFINED, 'q'));
        JListenerEvent action = listener.take();
        assertEquals('a', action.getType());
        assertEquals("Go", action.getActionEvent().getActionCommand());
        JListenerEvent key = listener.take();
        assertEquals('k', key.getType());
        assertEquals('q', key.getKeyEvent().getKeyChar());
    }

    @Test
    void guiToolsSetsAndReportsATheme() throws Exception {
        String before = GUITools.getTheme();
        try {
            assertNull(GUITools.setTheme("Metal"));
            assertEquals("Metal", GUITools.getTheme());
            assertTrue(java.util.Arrays.asList(GUITools.getThemes()).contains("Metal"));
            assertInstanceOf(ClassNotFoundException.class, GUITools.setTheme("No Such Theme"));
        } finally {
            GUITools.setTheme(before);
        }
    }

    @Test
    void customCalendarShowsThisMonthUnderItsWeekdays() throws Exception {
        onEventThread(() -> new CustomCalendar().showCalendar());
        Frame frame = frame("jCal calendar");
        Calendar first = Calendar.getInstance();
        first.set(Calendar.DAY_OF_MONTH, 1);
        String[] months = {"January", "February", "March", "April", "May", "June", "July", "August", "September", "October", "November", "December"};
        // The current month's panel is the white one with two children: its title label and the
        // grid of days.
        JPanel current = find(frame, JPanel.class, p -> p.getBackground().equals(new java.awt.Color(255, 255, 255)) && p.getComponentCount() == 2);
        assertEquals(months[first.get(Calendar.MONTH)] + " " + first.get(Calendar.YEAR), ((JLabel) current.getComponent(0)).getText());
        JPanel days = (JPanel) current.getComponent(1);
        // The grid's first day sits at 6 plus DAY_OF_WEEK, where Sunday is 1. For example, a month
        // that starts on a Wednesday (4) has "1" at cell 10 and a blank at cell 9.
        int cell = 6 + first.get(Calendar.DAY_OF_WEEK);
        assertEquals("1", ((JLabel) days.getComponent(cell)).getText());
        assertEquals(" ", ((JLabel) days.getComponent(cell - 1)).getText());
        // The last day is at cell + length - 1. For a 30-day month starting at cell 10, that is
        // cell 39.
        assertEquals("" + first.getActualMaximum(Calendar.DAY_OF_MONTH), ((JLabel) days.getComponent(cell + first.getActualMaximum(Calendar.DAY_OF_MONTH) - 1)).getText());
        first.add(Calendar.MONTH, -1);
        // The previous month also appears, and its title label must occur exactly once.
        assertEquals(1, all(frame, JLabel.class, l -> (months[first.get(Calendar.MONTH)] + " " + first.get(Calendar.YEAR)).equals(l.getText())).size());
        JScrollBar hours = find(frame, JScrollPane.class, s -> true).getVerticalScrollBar();
        // The hours list must be taller than its viewport, so it can scroll.
        assertTrue(hours.getMaximum() > hours.getVisibleAmount(), "the later hours can be scrolled to");
        onEventThread(frame::dispose);
    }

    @Test
    void helpShowsItsText() throws Exception {
        onEventThread(() -> new Help().ShowHelp("Press F1 for help."));
        Frame frame = frame("Help");
        assertEquals("Press F1 for help.", find(frame, JTextArea.class, t -> true).getText());
        onEventThread(frame::dispose);
    }
}
