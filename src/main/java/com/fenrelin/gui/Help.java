/*
 * Shows help text in a window: ShowHelp styles the one frame held by the instance with
 * look-and-feel decorations, a title and an icon from the images path, then puts in a read-only
 * text area and sizes the frame to fit.
 */
package com.fenrelin.gui;

import java.awt.Toolkit;

import javax.swing.JFrame;
import javax.swing.JRootPane;
import javax.swing.JTextArea;

public class Help {
   private static String imageRoot="com/fenrelin/gui/images/";
   public static final String  VERSION  = "1.00";

	private JFrame jFrameHelp=new JFrame();
	private String iconHelpFrame=imageRoot + "h.gif";
	private String textHelpFrame="Help";


	public void ShowHelp(String helpText) {

		jFrameHelp.setUndecorated(true);
		JFrame.setDefaultLookAndFeelDecorated(true);
		// The same style CustomCalendar uses.
		jFrameHelp.getRootPane().setWindowDecorationStyle(JRootPane.FRAME);
		jFrameHelp.setTitle(textHelpFrame);
		jFrameHelp.setIconImage(Toolkit.getDefaultToolkit().getImage(ClassLoader.getSystemResource(iconHelpFrame)));

		// The text replaces any shown before, and the frame is shown with it.
		JTextArea text = new JTextArea(helpText);
		text.setEditable(false);
		jFrameHelp.getContentPane().removeAll();
		jFrameHelp.getContentPane().add(text);
		// Packing sizes the frame to the text area's preferred size, so longer or wider help text
		// gives a larger window.
		jFrameHelp.pack();
		jFrameHelp.setVisible(true);
	}

}
