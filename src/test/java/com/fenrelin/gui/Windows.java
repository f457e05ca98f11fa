/*
 * Shared helpers for the GUI tests: wait for a showing frame by title, search a component tree
 * depth first, and run an action on the Swing event thread while waiting for it to end.
 */
package com.fenrelin.gui;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;
import javax.swing.SwingUtilities;

/** Finds the windows a test opened and their components, and acts on them on the event thread. */
public final class Windows {

    private Windows() {}

    /** Waits up to ten seconds for a showing frame with this title. */
    public static Frame frame(String title) throws InterruptedException {
        // 200 polls of 50 ms each give the ten-second bound.
        for (int i = 0; i < 200; i++) {
            for (Frame frame : Frame.getFrames()) {
                if (frame.isShowing() && title.equals(frame.getTitle())) return frame;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no window \"" + title + "\"");
    }

    /**
     * The search is pre-order depth first, and a matching container's own children are searched as
     * well. find returns the first match in that order.
     */
    public static <T extends Component> List<T> all(Container root, Class<T> type, Predicate<T> test) {
        List<T> found = new ArrayList<>();
        for (Component child : root.getComponents()) {
            if (type.isInstance(child) && test.test(type.cast(child))) found.add(type.cast(child));
            if (child instanceof Container) found.addAll(all((Container) child, type, test));
        }
        return found;
    }

    public static <T extends Component> T find(Container root, Class<T> type, Predicate<T> test) {
        List<T> found = all(root, type, test);
        if (found.isEmpty()) throw new AssertionError("no " + type.getSimpleName() + " found");
        return found.get(0);
    }

    public static void onEventThread(Runnable action) throws Exception {
        // invokeAndWait blocks until the action has run. Java does not allow calling it from the
        // event thread itself.
        SwingUtilities.invokeAndWait(action);
    }
}
