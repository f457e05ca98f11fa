package com.fenrelin.gui;

import com.fenrelin.util.StringParser;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRootPane;

/**
 * This <code>JErrorMessage</code> is intended for use as your application's
 * error management mechanism.  It provides an easy, fully customizable way of
 * getting user feedback in response to an error condition.  This includes the
 * ability to define buttons, standard messages, and error context.<p>
 * 
 * Each displayed error message displays the title of the
 * <code>JFrame</code> displayed, all messages passed in the
 * <code>messages[]</code> parameter, and, when a <code>Throwable</code> object
 * has been provided, all of its details.<p>
 * 
 * To create a button to display in the window, pass a string array to
 * <code>buttons[]</code>.  Each button has the properties <code>label</code>,
 * <code>value</code>, <code>keys</code>, and <code>default</code>.
 * Special considerations must be made.<p>
 * 
 * <p>Label:</p>
 * <p>This is a <code>String</code> that will be displayed on the button.</p>
 * 
 * <p>Value:</p>
 * <p>Normally, a value of zero indicates that the error checking code should
 * proceed normally.  A value of non-zero, in this case, indicates that not only
 * should the error checking code not be executed, but the calling method should
 * abort.  This is particularly relevant when the calling method is creating
 * resources, such as a socket, SQL connection, file handle, or any other thread
 * that must be managed should there occur an error.<p>
 * 
 * <p>Keys:</p>
 * <p>Keys should be a string of unaccented characters.  Upon user
 * typing, each character is compared to this list.  If there is a match, the
 * same result occurs as if the button had been pushed (for example: disposing
 * the error message and returning from this method).  The default character is
 * the <code>escape</code> key (char), and when pushed, the window is canceled,
 * disposed, and the method returns -1.</p>
 * 
 * <p>Default:</p>
 * <p>The default button defines what happens when the user simply presses the
 * enter key.  To ensure some sanity to the results, you must set only <b>one</b>
 * of the defined buttons as a true default.  All you must define is whether this
 * is a default button ("1") or not ("0").</p>
 * 
 * <p>Messages:</p>
 * <p>All strings in this array will be displayed to the user above the
 * genesis of the problem.<p>
 * 
 * <b>Default Values:</b>
 * <p>If <code>buttons</code> is empty or <code>null</code>, an "Okay" button
 * will be displayed.  If <code>messages</code> is empty or <code>null</code>,
 * nothing will be displayed, but the genesis will be.  If <code>Throwable e</code>
 * is <code>null</code>, only the error message displayed will appear, not any
 * cause or origin information.</code></p>
 * 
 * <p>The following is sample code this will create a window similar to a
 * confirmation dialog.</p>
 * 
 * <pre>
 *  public static void main(String ... args) {
 *      try {
 *          new Long(null);
 *      } catch(NumberFormatException e) {
 *          int returnCode = JErrorMessage.prompt(
 *              "Error message",
 *              new String[] {
 *                  "label=Yes value=0 keys=y default=1",
 *                  "label=No value=-1 keys=n"
 *              }, e,
 *              "This is where a user-friendly explanation will normally appear."
 *          );
 * 
 *          System.out.println("Finished.  Return code = " + returnCode);
 *      }
 *  }
 * </pre>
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

public class JErrorMessage {

    /**
     * Version constant.
     *
     */

    public static final String VERSION = "1.00";
    
    private static String IMAGE_ROOT = "com/fenrelin/gui/images/";

    /**
     * Overloaded prompt function with no buttons specified.
     *
     * @param title      Caption of the JFrame
     * @param e          the <code>Throwable</code> whose details are shown
     * @param messages   the displayed error message before the error
     * @return           one of the return codes from <code>buttons[]</code>
     */

    public static int prompt(String title, Throwable e, String ... messages) {
        return prompt(title, new String [] {}, e, messages);
    }

    /**
     * Overloaded prompt function with no throwable specified.
     *
     * @param title      Caption of the JFrame
     * @param messages   the displayed error message before the error
     * @param buttons    string array defining buttons added to the error
     * @return           one of the return codes from <code>buttons[]</code>
     */

    public static int prompt(String title, String [] buttons, String ... messages) {
        return prompt(title, buttons, null, messages);
    }

    /**
     * The all-purpose prompt method that displays a window with a caption, a
     * message, the error's stack trace, and the specified buttons.
     *
     * @param title      Caption of the JFrame
     * @param e          the <code>Throwable</code> whose details are shown
     * @param buttons    string array defining buttons added to the error
     * @param messages   the displayed error message before the error
     * @return           one of the return codes from <code>buttons[]</code>
     */

    public static int prompt(String title, String [] buttons, Throwable e, String ... messages) {

        final String filenameIcon = IMAGE_ROOT + "e.gif";

        final Map <Character, Integer> keyToReturnCode = new HashMap <Character, Integer> ();
        final Map <String, Integer> buttonTextToReturnCode;

        // Escape is registered first so that any button whose keys include it overwrites this
        // entry and its value is returned instead of -1.
        keyToReturnCode.put((char) KeyEvent.VK_ESCAPE, -1);

        final JFrame frame = new JFrame();

        // The frame must be undecorated before the root pane draws its own FRAME-style
        // decorations; otherwise the native title bar and the Swing one would both appear.
        frame.setUndecorated(true);
        JFrame.setDefaultLookAndFeelDecorated(true);
        frame.getRootPane().setWindowDecorationStyle(JRootPane.FRAME);

        frame.setTitle(title == null ? "Error" : title);

        // Instantiate JListener.

        final JListener listener = new JListener();

        // The same listener collects window, key and button events into one queue, which the loop
        // at the end of this method drains on the calling thread.
        frame.addWindowListener(listener);
        frame.addKeyListener(listener);

        final GridBag <JFrame> bag = new GridBag <JFrame> (frame, "align=left");

        // Error message

        if(messages != null && messages.length > 0) for(String message : messages) bag.add(new JLabel(message), new String [] { "gridwidth=remainder insets=16" }).nextCR();

        // Throwable (if provided)

        if(e != null) {

            bag.add(new JLabel(e.toString()), new String [] { "gridwidth=remainder insets=0,16" }).nextCR();

            for(StackTraceElement element : e.getStackTrace()) bag.add(new JLabel("   at " + element.toString()), new String [] { "gridwidth=remainder" }).nextCR();

        }

        // create JPanel for buttons
        
        final JPanel panel = new JPanel();
        
        // Buttons.

        bag.add(panel, new String [] { "align=center insets=16" });

        // With no button specifications a single "Okay" button is made default, so Enter, a click
        // or Escape all return -1.
        if(buttons == null || buttons.length == 0) {

            buttonTextToReturnCode = new HashMap <String, Integer> (2);

            JButton button = new JButton("Okay");

            button.addActionListener(listener);
            button.addKeyListener(listener);

            buttonTextToReturnCode.put("Okay", -1);

            panel.add(button);

            frame.getRootPane().setDefaultButton(button);

        } else {

            buttonTextToReturnCode = new HashMap <String, Integer> (buttons.length);

            for(String buttonSpecification : buttons) {

                // The four fields come back in the order requested here: label, value, keys,
                // default; a missing field is expected as null.
                String 
                    [] buttonData = StringParser.splitPairs(buttonSpecification, "label", "value", "keys", "default"),
                    singleKeys;

                JButton button = new JButton(buttonData[0]);

                button.addActionListener(listener);
                button.addKeyListener(listener);

                // A missing or non-numeric value makes parseInt throw NumberFormatException before
                // the window is shown.
                Integer value = Integer.parseInt(buttonData[1]);
                // Return codes are looked up by label, so two buttons with the same label share
                // whichever value was put last.
                buttonTextToReturnCode.put(buttonData[0], value);

                panel.add(button);

                // A character listed by several buttons maps to the last of them; for example
                // "keys=yn" then "keys=n" sends 'n' to the second button.
                if(buttonData[2] != null) for(char singleKey : buttonData[2].toCharArray()) keyToReturnCode.put(singleKey, value);

                // If more than one specification says default=1, the last one read becomes the
                // Enter button.
                if(buttonData[3] != null && buttonData[3].equals("1")) frame.getRootPane().setDefaultButton(button);

            }

        }

        // Make this shit visible.

        frame.pack();
        frame.setLocationRelativeTo(null);
        frame.setVisible(true);

        // Listen for shit.

        while(true) {

            // This blocks the calling thread until an event arrives, so prompt must not be called
            // on the event dispatch thread or the dialog can never respond.
            final JListenerEvent event = listener.take();

            switch(event.getType()) {
            case 'w':

                switch(event.getID()) {
                // Only WINDOW_CLOSING ends the prompt; activation and other window events are read
                // and dropped.
                case WindowEvent.WINDOW_CLOSING:

                    frame.setVisible(false);
                    // removeNotify releases the native peer; every exit path hides the frame and
                    // does this before returning.
                    frame.removeNotify();

                    return -1;

                }

                continue;
            case 'a':

                switch(event.getID()) {
                case ActionEvent.ACTION_PERFORMED:

                    frame.setVisible(false);
                    frame.removeNotify();

                    // The action command defaults to the button text, which is why buttons were
                    // mapped by label above.
                    return buttonTextToReturnCode.get(event.getActionEvent().getActionCommand());

                }

                continue;
            case 'k':

                switch(event.getID()) {
                case KeyEvent.KEY_TYPED:

                    Integer returnCode;

                    // Typed characters that match no registered key are ignored and the loop keeps
                    // waiting.
                    if((returnCode = keyToReturnCode.get(event.getKeyEvent().getKeyChar())) == null) continue;

                    frame.setVisible(false);
                    frame.removeNotify();

                    return returnCode;

                }

                // Event types other than 'w', 'a' and 'k', and unhandled IDs, fall through to here
                // and are skipped.
                continue;
            }

        }

    }

    /**
     *
     * Shows a sample Yes/No error prompt and prints the returned code.
     *
     */

    public static void main(String ... args) {

        try {
            // Long(null) throws NumberFormatException, giving a real Throwable with a stack trace
            // to display.
            new Long(null);
        } catch(NumberFormatException e) {

            int returnCode = JErrorMessage.prompt(
                "Error message",
                new String[] { "label=Yes value=0 keys=y default=1", "label=No value=-1 keys=n" }, e,
                "This is where a user-friendly explanation will normally appear."
            );

            System.out.println("Finished.  Return code = " + returnCode);

        }

    }

}
