package com.fenrelin.gui;

import java.awt.Toolkit;

import javax.swing.JFrame;
import javax.swing.JTextArea;

public class Help {
   private static String imageRoot="com/fenrelin/gui/images/";
   public static final String  VERSION  = "1.00";

	/**
	 * Built once per Help object, so repeated ShowHelp calls reconfigure the same frame.
	 */
	private JFrame jFrameHelp=new JFrame();
	private String iconHelpFrame=imageRoot + "h.gif";
	private String textHelpFrame="Help";


	public void ShowHelp(String sot) {

		jFrameHelp.setUndecorated(true);
		jFrameHelp.setDefaultLookAndFeelDecorated(true);
		// 1 is JRootPane.FRAME, the same style CustomCalendar uses.
		jFrameHelp.getRootPane().setWindowDecorationStyle(1);
		jFrameHelp.setTitle(textHelpFrame);
		// The icon is loaded through the system class loader from the package's images folder on
		// the class path.
		jFrameHelp.setIconImage(Toolkit.getDefaultToolkit().getImage(ClassLoader.getSystemResource(iconHelpFrame)));

		// The text replaces any shown before, and the frame is shown with it.
		JTextArea text = new JTextArea(sot);
		text.setEditable(false);
		jFrameHelp.getContentPane().removeAll();
		jFrameHelp.getContentPane().add(text);
		jFrameHelp.pack();
		jFrameHelp.setVisible(true);
	}

}
