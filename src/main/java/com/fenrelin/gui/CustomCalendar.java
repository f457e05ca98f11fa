package com.fenrelin.gui;

import com.fenrelin.util.NumberGrammar;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.util.Calendar;
import java.util.Date;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;

/**
 * Builds a fixed three-month calendar window beside a scrollable hourly schedule for today. All
 * fields are read only when showCalendar() runs, so setters must be called before it.
 */
public class CustomCalendar {

   /** CustomCalendar version */
   public static final String  VERSION  = "1.00";

   /** Weekdays table.  Element 0 is not used due to it being out of sync with Calendar.DAY_OF_WEEK */
   private String[] weekday = {"Saturday", "Sunday",    "Monday",    "Tuesday",   "Wednesday", "Thursday", "Friday",  "Saturday"};

   /** Month table */
   private String[] month   = {"January",  "February",  "March",     "April",     "May",       "June",     "July",    "August", "September", "October", "November", "December"};

   /** NumberGrammar instance used to calculate English ordinal suffixes */
   private NumberGrammar  ng    = new NumberGrammar();

   /** Main Gregorian calendar, and its associated values */
   private Calendar     jCal    = Calendar.getInstance();
   /**
    * These are captured once when the object is built and are not refreshed, so the heading shows
    * the date of construction, not of display.
    */
   private int          yy      = jCal.get(Calendar.YEAR);   // Each value is prepended with 'y' for 'year', 'm' for
   private int          mm      = jCal.get(Calendar.MONTH);  // 'month', and 'd' for 'day' in order to give the values
   private int          dd      = jCal.get(Calendar.DATE);   // unique names.

   private String       today;

   /** Default calendar background colour */
   private Color bgFrame                 = new Color(  0,   0,   0);

   /** Default main title background colour */
   private Color bgMainTitle             = new Color( 63,  63,  63);

   /** Default main title foreground colour */
   private Color fgMainTitle             = new Color(255, 255, 255);

   /** Default colour for the schedule panel background */
   private Color bgColourCurrentDay      = new Color(255, 216,   0);

   /** Default background colour for the panel containing the current month */
   private Color bgColourCurrentCalendar = new Color(255, 255, 255);

   /** Default background colour for the panels containing the other calendars */
   private Color bgColourOtherCalendars  = new Color(192, 192, 192);

   /** Default foreground colour for month titles */
   private Color fgColourMonthTitle      = new Color(  0,   0,   0);

   /** Default day name background colour */
   private Color bgColourDayNames        = new Color(  0, 208,   0);

   /** Default day name foreground colour */
   private Color fgColourDayNames        = new Color(  0,   0,   0);

   /** Default day background colour */
   private Color bgColourDays            = new Color(  0,   0, 208);

   /** Default day foreground colour */
   private Color fgColourDays            = new Color(255, 255, 255);

   /** Temporary string storage */
   private String temp;

   private int hCalc;

   /** First day of week, default is Sunday */
   private int firstDayOfWeek = 1;

   /** Clock mode, accepts values 12 or 24 which defaults to 24 */
   private int clockMode = 24;

   private Date currentDate;
   private String schedule;

   /**
    * Returns 12 or 24; setClockMode rejects every other value, so no other value can be stored.
    */
   public int getClockMode()
   {
      return clockMode;
   }

   /**
    * Returns false and leaves the mode unchanged for anything but 12 or 24. The mode only affects
    * the next showCalendar() call.
    */
   public boolean setClockMode(int clockMode)
   {
      if (clockMode == 12 || clockMode == 24) {
         this.clockMode = clockMode;
         return true;
      } else {
         return false;
      }
   }

   public void showCalendar()
   {
      // This affects jCal's week calculations only. The day-name header below always starts at
      // Sunday whatever this value is.
      jCal.setFirstDayOfWeek(firstDayOfWeek);
      Insets insets = new Insets(2, 2, 2, 2);
      GridBagConstraints constraints = new GridBagConstraints();
      constraints.insets = insets;
      constraints.ipadx = 0;
      constraints.ipady = 0;

      // Create the instance
      JFrame frame = new JFrame();
      frame.setLayout(new GridBagLayout());
      frame.getContentPane().setBackground(bgFrame);
      // The frame must be undecorated so the root pane can draw its own FRAME-style border and
      // title bar instead of the platform's.
      frame.setUndecorated(true);
      // This is a static JFrame setting, so it also applies to every frame created later in the
      // process.
      JFrame.setDefaultLookAndFeelDecorated(true);
      frame.getRootPane().setWindowDecorationStyle(JRootPane.FRAME);
      frame.setTitle("jCal calendar");

      // Instantiate the labels
      JLabel[] l1c = new JLabel[49];
      JLabel[] l2c = new JLabel[49];
      JLabel[] l3c = new JLabel[49];

      // Set day name labels (ensure these look different)
      for (int i = 0; i < 7; i++) {
         // The offset of 1 lines up with Calendar.DAY_OF_WEEK (Sunday = 1), so i = 0..6 gives Su,
         // Mo, Tu, We, Th, Fr, Sa.
         l1c[i] = new JLabel("<html><b>&nbsp;" + weekday[(i + 1)].substring(0, 2) + "&nbsp;</b></html>", SwingConstants.CENTER);
         l1c[i].setOpaque(true);
         l1c[i].setBackground(bgColourDayNames);
         l1c[i].setForeground(fgColourDayNames);
         l2c[i] = new JLabel("<html><b>&nbsp;" + weekday[(i + 1)].substring(0, 2) + "&nbsp;</b></html>", SwingConstants.CENTER);
         l2c[i].setOpaque(true);
         l2c[i].setBackground(bgColourDayNames);
         l2c[i].setForeground(fgColourDayNames);
         l3c[i] = new JLabel("<html><b>&nbsp;" + weekday[(i + 1)].substring(0, 2) + "&nbsp;</b></html>", SwingConstants.CENTER);
         l3c[i].setOpaque(true);
         l3c[i].setBackground(bgColourDayNames);
         l3c[i].setForeground(fgColourDayNames);
      }

      // Set default date cell values (make over-writing easy)
      for (int i = 7; i < 49; i++) {
         l1c[i] = new JLabel(" ", SwingConstants.CENTER);
         l1c[i].setOpaque(true);
         l1c[i].setBackground(bgColourDays);
         l2c[i] = new JLabel(" ", SwingConstants.CENTER);
         l2c[i].setOpaque(true);
         l2c[i].setBackground(bgColourDays);
         l3c[i] = new JLabel(" ", SwingConstants.CENTER);
         l3c[i].setOpaque(true);
         l3c[i].setBackground(bgColourDays);
      }

      JLabel l1 = new JLabel("", SwingConstants.CENTER);
      l1.setForeground(fgColourMonthTitle);
      JPanel p1 = new JPanel(new GridBagLayout());
      p1.setOpaque(true);
      p1.setBackground(bgColourOtherCalendars);
      JPanel p2 = new JPanel(new GridLayout(7, 7, 1, 1));
      constraints.gridx = 0;
      constraints.gridy = 0;
      p1.add(l1, constraints);
      constraints.gridy = 1;
      p1.add(p2, constraints);

      JLabel l2 = new JLabel("", SwingConstants.CENTER);
      l2.setForeground(fgColourMonthTitle);
      JPanel p3 = new JPanel(new GridBagLayout());
      p3.setOpaque(true);
      p3.setBackground(bgColourCurrentCalendar);
      JPanel p4 = new JPanel(new GridLayout(7, 7, 1, 1));
      constraints.gridx = 0;
      constraints.gridy = 0;
      p3.add(l2, constraints);
      constraints.gridy = 1;
      p3.add(p4, constraints);

      JLabel l3 = new JLabel("", SwingConstants.CENTER);
      l3.setForeground(fgColourMonthTitle);
      JPanel p5 = new JPanel(new GridBagLayout());
      p5.setOpaque(true);
      p5.setBackground(bgColourOtherCalendars);
      JPanel p6 = new JPanel(new GridLayout(7, 7, 1, 1));
      constraints.gridx = 0;
      constraints.gridy = 0;
      p5.add(l3, constraints);
      constraints.gridy = 1;
      p5.add(p6, constraints);

      // The previous month on top, the current one in the middle and the next one below, each
      // day's number in the cell under its weekday (the cells of l1c fill the middle panel).
      JLabel[] titles = {l1, l2, l3};
      JLabel[][] cells = {l2c, l1c, l3c};
      for (int m = 0; m < 3; m++) {
         Calendar first = Calendar.getInstance();
         first.set(yy, mm - 1 + m, 1);
         titles[m].setText(month[first.get(Calendar.MONTH)] + " " + first.get(Calendar.YEAR));
         int offset = 5 + first.get(Calendar.DAY_OF_WEEK), days = first.getActualMaximum(Calendar.DAY_OF_MONTH);
         for (int day = 1; day <= days; day++) {
            cells[m][offset + day].setText("" + day);
            cells[m][offset + day].setForeground(fgColourDays);
         }
      }

      for (int i = 0; i < 49; i++) {
         p4.add(l1c[i]);
         p2.add(l2c[i]);
         p6.add(l3c[i]);
      }

      // DAY_OF_WEEK runs from 1 to 7, which indexes weekday directly. mm is 0-based, which matches
      // the month table.
      JLabel l4 = new JLabel("<html><font size=+1>" +
                             weekday[jCal.get(Calendar.DAY_OF_WEEK)] + ", " +
                             month[mm] + " " +
                             dd + ng.th(dd) + ", " +
                             yy + "</font></html>");
      l4.setOpaque(true);
      l4.setBackground(bgMainTitle);
      l4.setForeground(fgMainTitle);

      JPanel p7 = new JPanel();
      p7.setOpaque(true);
      p7.setBackground(bgColourCurrentDay);
      schedule = "<html><table align=left border=0 cellpadding=5 cellspacing=0>";
      for(int i = 0; i < 24; i++) {
         if (clockMode == 12) {
            // Hours 0 and 12 both show as 12 in 12-hour mode. The modulo would otherwise give
            // 0:00.
            if (i == 0 || i == 12) {
               temp = "12:00 " + ng.ampm(i);
            } else {
               // For the other hours i % 12 folds afternoon into 1..11, for example i = 15 gives
               // "3:00" with ng.ampm's suffix.
               temp = ((i % clockMode) + ":00 " + ng.ampm(i));
            }
         } else {
            // Zero-pads single-digit hours so 24-hour labels stay two digits wide, for example
            // "07:00".
            if (i < 10) {
               temp = "0" + i + ":00";
            } else {
               temp = i + ":00";
            }
         }
         schedule = (schedule + "<tr><td align=right valign=top>" + temp + "</td><td>Testing<br>1 2 3</td></tr>");
      }
      schedule = (schedule + "</table></html>");
      p7.add(new JLabel(schedule, SwingConstants.LEFT));
      JScrollPane viewport = new JScrollPane();

      viewport.setViewportView(p7);
      // The scroll pane shows a fixed 300x406 window onto the taller schedule panel.
      viewport.setPreferredSize(new Dimension(300, 406));
      JPanel calMain = new JPanel(new GridBagLayout());
      calMain.setOpaque(true);
      calMain.setBackground(bgFrame);
      constraints.gridx = 0;
      constraints.gridy = 0;
      constraints.fill = GridBagConstraints.BOTH;
      calMain.add(l4, constraints);
      constraints.gridy = 1;
      calMain.add(viewport, constraints);

      constraints.fill = GridBagConstraints.NONE;
      constraints.gridx = 0;
      constraints.gridy = 0;
      // The main panel spans all three rows that the month panels occupy in column 1.
      constraints.gridheight = 3;
      constraints.anchor = GridBagConstraints.SOUTH;
      constraints.fill = GridBagConstraints.BOTH;
      constraints.insets = new Insets(0, 0, 0, 0);
      frame.add(calMain, constraints);

      constraints.insets = insets;
      constraints.fill = GridBagConstraints.NONE;
      constraints.gridx = 1;
      constraints.gridy = 0;
      constraints.gridheight = 1;
      frame.add(p1, constraints);

      constraints.gridx = 1;
      constraints.gridy = 1;
      frame.add(p3, constraints);

      constraints.gridx = 1;
      constraints.gridy = 2;
      frame.add(p5, constraints);


      // pack() must run first so getSize() below returns the laid-out size used for centring.
      frame.pack();

      Dimension
        d        = frame.getSize(),
        s        = Toolkit.getDefaultToolkit().getScreenSize();
      Insets
        insetsScreen = Toolkit.getDefaultToolkit().getScreenInsets(frame.getGraphicsConfiguration());
      // Screen insets such as task bars are removed first, so the window is centred in the usable
      // area. Halving gives that area's midpoint.
      s.width       -= insetsScreen.left + insetsScreen.right;
      s.width        = s.width / 2;
      s.height      -= insetsScreen.top  + insetsScreen.bottom;
      s.height       = s.height / 2;

      // Okay, now set the alignment
      frame.setLocation((s.width - (d.width / 2)), (s.height - (d.height / 2)));
      frame.setVisible(true);
   }
}
