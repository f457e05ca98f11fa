package com.fenrelin.gui;

import com.fenrelin.util.ArrayTools;
import com.fenrelin.util.StringParser;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.HashMap;

import javax.swing.JComponent;

/**
 * GridBag makes designing user interface using Java Swing easier by simply eliminating the need
 * to store and reference a GridBagConstraints instance when adding new components.
 *
 * <p>From this page:<br>
 *   external link: http://java.sun.com/docs/books/tutorial/uiswing/layout/gridbag.html - The Java Tutorials — GridBagLayout<br>
 *   <a href="http://java.sun.com/docs/books/tutorial/uiswing/layout/gridbag.html">GridBagLayout</a><br>
 * <p>Also:<br>
 *   <a href="http://java.sun.com/javase/6/docs/api/java/awt/GridBagConstraints.html">GridBagConstraints</a> - java.awt<br>
 *   <a href="http://java.sun.com/javase/6/docs/api/java/awt/GridBagLayout.html">GridBagLayout</a> - java.awt<br>
 *   <a href="http://java.sun.com/javase/6/docs/api/java/awt/GridBagLayoutInfo.html">GridBagLayoutInfo</a> - java.awt
 *
 * @see GridBag
 * @see GUITools
 *
 * <p>Example Usage:<br>
 * <pre>
 * public class GridBagExample extends JFrame {
 *
 *   JPanel north = new JPanel(new GridBagLayout());
 *   GridBag b = new GridBag(north);
 *
 *   GridBagExample() {
 *     b.add(new JLabel("First Name:"));
 *      .set("x++").add(new JTextField(20), "fg=ff0000").nextCR()
 *      .add(new JLabel("Last Name:"))
 *      .set("x++").add(new JTextField(30))
 *      .add(new JButton("OK"), "x=3,cw=3,w=3");
 *   }
 *
 *   public static void main(String[] args) {
 *    
 *   }
 * }
 * </pre>
 * </p>
 */
public class GridBag<Type extends Container> {

   /** GridBag version number */
   public static final String VERSION = "1.00";

   /** Describes the GridBag class */
   public static final String DESCRIPTION = "GridBag v" + VERSION + " by Example Author, in beautiful British Columbia, Canada.\n" +
                                            "Copyright (C) 2010 Example Software Company, Inc.\n" +
                                            "All rights reserved.  http://www.vendor.example/\n";

   /** Valid keys (internal only) */
   private static final String[] KEYS = {"", "gridx", "x", "col", "gridy", "y", "row", "gridwidth", "colspan", "gridheight", "rowspan", "fill", "ipadx", "ipady", "ipad", "insets", "anchor", "gravity", "align", "weightx", "weighty", "weight", "move", "bgcolour", "bgcolor", "fgcolour", "fgcolor", "ref", "track"};

   /** Valid anchor values */
   private static final String[] ANCHORS = {"above_baseline=1024", "above_baseline_leading=1280", "above_baseline_trailing=1536", "baseline=256", "baseline_leading=512", "baseline_trailing=768", "below_baseline=1792", "below_baseline_leading=2048", "below_baseline_trailing=2304", "both=1", "center=10", "centre=10", "east=13", "first_line_end=24", "first_line_start=23", "horizontal=2", "last_line_end=26", "last_line_start=25", "line_end=22", "line_start=21", "none=0", "north=11", "northeast=12", "northwest=18", "page_end=20", "page_start=19", "relative=-1", "remainder=0", "south=15", "southeast=14", "southwest=16", "vertical=3", "west=17", "left=17", "right=13", "top=11", "bottom=15"};

   /** The container managed by this instance */
   private final Type container;

   /** The layout used by this instance (will be assigned to the container) */
   private final GridBagLayout layout = new GridBagLayout();

   /** The constraints used by this instance */
   private GridBagConstraints c;

   /** Background colour, "default" for the default or null for no change */
   private Color bgColour = null;

   /** Foreground colour, "default" for the default or null for no change */
   private Color fgColour = null;

   /** Name of hash memory location to store the component added, or null for no tracking */
   private String track = null;

   /** Component HashMap */
   private HashMap<String, Component[]> compMap = new HashMap<String, Component[]>();

   /** Next component reference, or null for no reference */
   private Character ref = null;

   /** HashMap to look up the reference key (char) by component */
   private HashMap<Component, Character> refMap = new HashMap<Component, Character>();

   /** Private default constructor to prevent instantiation without an instance of the container */
   private GridBag() {
      // Unreachable through normal code because the constructor is private; every GridBag needs a
      // container.
      throw new RuntimeException(); // This would be a bug!
   }

   /** Constructs a GridBag instance for a container.
    * @param  container The container to use (required, examples: JPanel, JDialog, etc.).
    */
   public GridBag(Type container) {
      this.container = container;
      this.c         = new GridBagConstraints();
      // Placement always starts at cell 0,0, whatever constraints the caller holds.
      this.c.gridy   = 0;
      this.c.gridx   = 0;
      container.setLayout(layout);
   }

   /** Constructs a GridBag instance for a container, applying optional settings.
    * @param  container The container to use (required).
    * @param  settings  Optional settings for the current constraint (in the to the set() method).
    */
   public GridBag(Type container, String... settings) {
      this.container = container;
      this.c         = new GridBagConstraints();
      this.c.gridy   = 0;
      this.c.gridx   = 0;
      container.setLayout(layout);
      // A ref given here tags the container itself, and is cleared so it does not also tag the
      // first added component.
      if (settings.length > 0) {
         set(settings);
         if (ref != null) {
            refMap.put(container, ref);
            ref = null;
         }
      }
   }

   /** Constructs a GridBag instance for a container using a GridBagConstraints instance.
    * @param  container The container to use (required, examples: JPanel, JDialog, etc.).
    * @param  constraints The GridBagConstraints instance to initialize this instance to (required).
    */
   public GridBag(Type container, GridBagConstraints constraints) {
      this.container = container;
      // Cloning keeps later changes through this instance from touching the caller's constraints.
      // Position is still reset to 0,0.
      this.c         = (GridBagConstraints)constraints.clone();
      this.c.gridy   = 0;
      this.c.gridx   = 0;
      container.setLayout(layout);
   }

   /**
    * Returns the container used by this instance. This would normally only be used
    * to retrieve the container if no reference exists to it, such as when it was
    * added to another container without being stored in a variable first.
    *
    * Example:
    * <pre>
    *   jFrameMyWindow.add(new JLabel("Test:"));
    * </pre>
    *
    * @return The container used by this instance.
    * @see #getLayout
    */
   public Type getContainer() { return container; }

   /**
    * Returns the layout used by this instance.
    *
    * @return The layout used by this instance.
    * @see #getContainer
    */
   public GridBagLayout getLayout() { return layout; }

   /**
    * Returns the constraints used by this instance.
    *
    * @return The GridBagConstraints used by this instance.
    */
   public GridBagConstraints getConstraints() { return c; }

   /**
    * Sets the constraints used by this instance.
    *
    * @param  constraints The GridBagConstraints instance to initialize this instance to (required).
    * @return The instance of this class (for success, or RuntimeException thrown on exception).
    */
   public GridBag setConstraints(GridBagConstraints constraints) {
      // Unlike the constructor, this keeps the caller's gridx and gridy.
      this.c = (GridBagConstraints)constraints.clone();
      return this;
   }

   /** Sets the current GridBagConstraints to the specified values and returns the GridBag instance,
    * Below is a rough example of what this method's values do.  For a full syntax description, please
    * refer to the code itself.
    *
    * <table border=0 cellspacing=0 cellpadding=5>
    * <tr>
    *   <th><b>Key Name(s)</b></th>
    *   <th><b>Example Value(s)</b></th>
    *   <th><b>Description</b></th>
    * </tr>
    * <tr valign=top>
    *   <td>gridx, x, col, gridy, y, row</td>
    *   <td>0, 1, -1, relative</td>
    *   <td>Sets the location of the component/Cell location.</td>
    * </tr>
    * <tr valign=top>
    *   <td>gridwidth, colspan</td>
    *   <td>1, 2, remainder</td>
    *   <td>Width (number of columns spanned).</td>
    * </tr>
    * <tr valign=top>
    *   <td>gridheight, rowspan</td>
    *   <td>1, 2, remainder</td>
    *   <td>Height (number of rows spanned).</td>
    * </tr>
    * <tr valign=top>
    *   <td>fill</td>
    *   <td>none, h, horizontal, v, vertical, hv,<br>vh, both</td>
    *   <td>Resize component relative to it's display area.</td>
    * </tr>
    * <tr valign=top>
    *   <td>ipadx, ipady</td>
    *   <td>0, 1, 2, 3, 4, 5</td>
    *   <td>Causes the component to be thicker than necessary.</td>
    * </tr>
    * <tr valign=top>
    *   <td>ipad</td>
    *   <td>0, 1, 2, 3, 4, 5</td>
    *   <td>Causes the component to be thicker than necessary.</td>
    * </tr>
    * <tr valign=top>
    *   <td>insets</td>
    *   <td>0, 0,0, 5,10</td>
    *   <td>Forces padding around the component.<br>(One, two or four values may be used.)</td>
    * </tr>
    * <tr valign=top>
    *   <td>anchor, gravity, align</td>
    *   <td>11, 20, above_baseline, below_baseline,<br>baseline_leading, above_baseline_leading,<br>east, first_line_end, line_start, west,<br>center, centre, top, bottom,<br>page_start, left, right</td>
    *   <td>A directional relative to the border of<br>the cell, these values require single values<br>and not multiple directions, such as<br>"left,right". The current container
    *   layout<br>flow will determine how the component<br>appears.</td>
    * </tr>
    * <tr valign=top>
    *   <td>weightx</td>
    *   <td>-1, 0, 1</td>
    *   <td>Horizontal slack (desirability grow with<br>increased total container size).</td>
    * </tr>
    * <tr valign=top>
    *   <td>weighty</td>
    *   <td>-1, 0, 1</td>
    *   <td>Vertical slack (desirability grow with</br>increased total container size).</td>
    * </tr>
    * <tr valign=top>
    *   <td>weight</td>
    *   <td>-1, 0, 1</td>
    *   <td>Horizontal and vertical slack<br>(see <b>weightx</b> and <b>weighty</b>).</td>
    * </tr>
    * <tr valign=top>
    *   <td>move</td>
    *   <td>cr, x++, x--, y++, y--</td>
    *   <td>Increments/decrements the column or row<br>or both the column and row and sets the X<br>cell to zero (Carriage Return).</td>
    * </tr>
    * <tr valign=top>
    *   <td>bgcolour,<br>bgcolor</td>
    *   <td>FF0000(Red), 00FF00 (Green),<br>0000FF (Blue), FF000080 (Semi-indigo)</td>
    *   <td>Set background colour for all future<br>components, defaults to standard colour and<br>opaque (visible) when any setting is<br>specified.</td>
    * </tr>
    * <tr valign=top>
    *   <td>fgcolour,<br>fgcolor</td>
    *   <td>FF0000 (Red), 00FF00 (Green),<br>0000FF (Blue), FF000080 (Semi-indigo)</td>
    *   <td>Set foreground colour for all future<br>components.</td>
    * </tr>
    * <tr valign=top>
    *   <td>ref</td>
    *   <td>a - z, A - Z, !, $, %, 0 - 9</td>
    *   <td>Set reference for the follow component<br>or reset (null).</td>
    * </tr>
    * <tr valign=top>
    *   <td>track</td>
    *   <td>(any string)</td>
    *   <td>Track the next component in the<br>GridBag instance using the<br>specified name (string).</td>
    * </tr>
    * </table>
    *
    * <p>Note: You can also specify a single anchor value using an equal sign
    * for further simplification.  Example: a=n,gravity=left</p>
    *
    * @param  settings An array of strings containing key=value pairs (comma separated for multiple values).
    * @return The instance of this class (for success, or RuntimeException thrown on exception).
    */
   public GridBag set(String... settings) {
      // Settings apply left to right, so a later key overrides an earlier one, and errors throw
      // part-way, leaving earlier keys applied.
      for (String setting : settings) {
         String[] pairs = StringParser.splitPairs(setting, KEYS);
         for (int i = 0; i < pairs.length; i++) {
            if (pairs[i] != null) {
               switch(i) {
                  case 1: // gridx
                  case 2: // x
                  case 3: // col
                     // -2 is the "unparsable" sentinel. It cannot be a real grid position, since
                     // RELATIVE is -1.
                     if ((c.gridx = StringParser.parseInt(pairs[i], -2, "relative=-1")) == -2) throw new RuntimeException("Invalid value - gridx=" + pairs[i]);
                     break;
                  case 4: // gridy
                  case 5: // y
                  case 6: // row
                     if ((c.gridy = StringParser.parseInt(pairs[i], -2, "relative=-1")) == -2) throw new RuntimeException("Invalid value - gridy=" + pairs[i]);
                     break;
                  case 7: // gridwidth
                  case 8: // colspan
                     // Unparsable spans fall back to 1 rather than throwing.
                     c.gridwidth = StringParser.parseInt(pairs[i], 1, "remainder=0", "relative=-1");
                     break;
                  case 9: // gridheight
                  case 10: // rowspan
                     c.gridheight = StringParser.parseInt(pairs[i], 1, "remainder=0", "relative=-1");
                     break;
                  case 11: // fill
                     if (pairs[i].equals("none")) {
                        c.fill = GridBagConstraints.NONE;
                     } else if (pairs[i].equals("h") || pairs[i].equals("horizontal")) {
                        c.fill = GridBagConstraints.HORIZONTAL;
                     } else if (pairs[i].equals("v") || pairs[i].equals("vertical")) {
                        c.fill = GridBagConstraints.VERTICAL;
                     } else if (pairs[i].equals("hv") || pairs[i].equals("vh") || pairs[i].equals("both")) {
                        c.fill = GridBagConstraints.BOTH;
                     } else {
                        throw new RuntimeException("Invalid value - fill=" + pairs[i]);
                     }
                     break;
                  case 12: // ipadx
                     c.ipadx = Integer.parseInt(pairs[i]);
                     break;
                  case 13: // ipady
                     c.ipady = Integer.parseInt(pairs[i]);
                     break;
                  case 14: // ipad
                     c.ipadx = c.ipady = Integer.parseInt(pairs[i]);
                     break;
                  case 15: // insets
                     // The value is split on commas again: 1 value is all sides, 2 are vertical
                     // then horizontal, and 4 are top, left, bottom, right. Three values are
                     // rejected.
                     String[] insets = pairs[i].split(",");
                     switch(insets.length) {
                        case 1:
                           int all = Integer.parseInt(insets[0]);
                           c.insets = new Insets(all, all, all, all);
                           break;
                        case 2:
                           int vertical = Integer.parseInt(insets[0]),
                           horizontal = Integer.parseInt(insets[1]);
                           c.insets = new Insets(vertical, horizontal, vertical, horizontal);
                           break;
                        case 4:
                           int top = Integer.parseInt(insets[0]),
                           left = Integer.parseInt(insets[1]),
                           bottom = Integer.parseInt(insets[2]),
                           right = Integer.parseInt(insets[3]);
                           c.insets = new Insets(top, left, bottom, right);
                           break;
                        default:
                           throw new RuntimeException("Invalid value - insets=" + pairs[i]);
                     }
                     break;
                  case 16: // anchor
                  case 17: // gravity
                  case 18: // align
                     // An unknown anchor, or a fill keyword among the names, is rejected.
                     c.anchor = StringParser.parseInt(pairs[i], -2, ANCHORS);
                     if (c.anchor < GridBagConstraints.CENTER)
                        throw new RuntimeException("Invalid value - anchor=" + pairs[i]);
                     break;
                  case 19: // weightx
                     c.weightx = Double.parseDouble(pairs[i]);
                     break;
                  case 20: // weighty
                     c.weighty = Double.parseDouble(pairs[i]);
                     break;
                  case 21: // weight
                     c.weightx = c.weighty = Double.parseDouble(pairs[i]);
                     break;
                  case 22: // move
                     if (pairs[i].equals("x--")) {
                        // Decrements never go below 0, so "x--" at column 0 does nothing.
                        c.gridx -= (c.gridx > 0) ? 1 : 0;
                     } else if (pairs[i].equals("x++")) {
                        c.gridx += 1;
                     } else if (pairs[i].equals("y--")) {
                        c.gridy -= (c.gridy > 0) ? 1 : 0;
                     } else if (pairs[i].equals("y++")) {
                        c.gridy += 1;
                     } else if (pairs[i].equals("cr")) {
                        this.nextCR();
                     } else {
                        throw new RuntimeException("Invalid value - move=" + pairs[i]);
                     }
                     break;
                  case 23: // background colour
                  case 24: // background color
                     if (pairs[i].equals("default")) {
                        bgColour = null;
                     } else if (pairs[i].length() == 6) {
                        // Six hex digits give an opaque RGB colour.
                        bgColour = new Color(Integer.valueOf(pairs[i], 16), false);
                     } else if (pairs[i].length() == 8) {
                        // Parsed as long so that values with the high bit set do not overflow
                        bgColour = new Color((int) Long.parseLong(pairs[i], 16), true);
                     } else {
                        throw new RuntimeException("Invalid value - bgcolour=" + pairs[i]);
                     }
                     break;
                  case 25: // foreground colour
                  case 26: // foreground color
                     if (pairs[i].equals("default")) {
                        fgColour = null;
                     } else if (pairs[i].length() == 6) {
                        fgColour = new Color(Integer.valueOf(pairs[i], 16), false);
                     } else if (pairs[i].length() == 8) {
                        // Parsed as long so that values with the high bit set do not overflow
                        fgColour = new Color((int) Long.parseLong(pairs[i], 16), true);
                     } else {
                        throw new RuntimeException("Invalid value - fgcolour=" + pairs[i]);
                     }
                     break;
                  case 27: // reference
                     if (pairs[i].equals("null")) {
                        ref = null;
                     } else if (pairs[i].length() == 1) {
                        // A ref is one character and tags only the next added component.
                        ref = pairs[i].charAt(0);
                     } else {
                        throw new RuntimeException("Invalid value - ref=" + pairs[i]);
                     }
                     break;
                  case 28: // simple tracking (track populates the array of component added later)
                     // The name is used once, by the next add, and then cleared.
                     track = pairs[i];
                     break;
               }
            }
         }
      }
      return this;
   }

   /** Adds a JComponent (such as a JPanel, JButton, etc.) to the associated GridBag instance
    * and returns the instance for use in another operation.
    * @param  component The component to add.
    * @param  settings  Optional settings for the current constraint (in the to the set() method).
    */
   public GridBag add(JComponent component, String... settings) {
      // Settings given here apply before this component is placed and persist for later
      // components, apart from spans.
      if (settings.length > 0) set(settings);
      if (bgColour != null) {
         // Made opaque, otherwise a Swing background colour would not be painted.
         component.setOpaque(true);
         component.setBackground(bgColour);
      }
      if (fgColour != null) {
         component.setForeground(fgColour);
      }
      container.add(component, c);
      if (track != null) track(component);
      if (ref != null) {
         refMap.put(component, ref);
         ref = null;
      }
      // Spans are reset after every add so a colspan or rowspan applies to one component only. The
      // position is not advanced.
      c.gridwidth  = 1;
      c.gridheight = 1;
      return this;
   }

   /** Adds a Component (such as a JPanel, JButton, etc., but must not be a JComponent)
    * to the associated GridBag instance and returns the instance for use in another operation.
    * @param  component The component to add.
    * @param  settings  Optional settings for the current constraint (in the to the set() method).
    */
   public GridBag add(Component component, String... settings) {
      if (settings.length > 0) set(settings);
      if (bgColour != null) {
         // A plain Component has no setOpaque, so only the colour is set.
         component.setBackground(bgColour);
      }
      if (fgColour != null) {
         component.setForeground(fgColour);
      }
      container.add(component, c);
      if (track != null) track(component);
      if (ref != null) {
         refMap.put(component, ref);
         ref = null;
      }
      c.gridwidth  = 1;
      c.gridheight = 1;
      return this;
   }

   /** Removes all components from the associated GridBag instance and returns the instance for use in another operation.
    * @param  settings  Optional settings for the current constraint (in the to the set() method).
    */
   public GridBag removeAll(String... settings) {
      if (settings.length > 0) {
         set(settings);
      }
      // Only the components are removed; the constraints, colours and ref and track maps stay as
      // they were.
      container.removeAll();
      return this;
   }

   /** Track the last component added using the "track" name previously specified with the "track=name" key/value pair */
   private void track(Component component) {
      // Repeated use of one track name appends, keeping the order in which components were added.
      Component[] components = compMap.get(track);
      if (components == null || components.length == 0) {
         compMap.put(track, new Component[] {component});
      } else {
         compMap.put(track, ArrayTools.join(components, new Component[] {component}));
      }
      Component[] tracked = compMap.get(track);
      System.out.println("track=" + track + ", length=" + ((tracked == null) ? null : tracked.length));
      // Cleared so that only one component is tracked per track setting.
      track = null;
   }

   /** Increments the column number to the next column, and returns the GridBag instance */
   public GridBag nextColumn() {
      c.gridx++;
      return this;
   }

   /** Increments the row number to the next row, and returns the GridBag instance */
   public GridBag nextRow() {
      c.gridy++;
      return this;
   }

   /** Sets the column to the beginning (or zero) column and increments the row number to the next, and returns the GridBag instance */
   public GridBag nextCR() {
      // Like a carriage return: column 0 of the following row.
      c.gridx = 0;
      c.gridy++;
      return this;
   }

   /** Look up the reference character based on the component, returning an existing reference
    * or another char if no reference found.
    * @param component The component to look up.
    * @param other     The value to return if the component does not have a reference (e.g. '\0').
    */
   public char lookup(Component component, char other) {
      Character charObj = refMap.get(component);
      return (charObj == null) ? other : charObj.charValue();
   }

   /** Convenience method to look up the reference character based on the component
    * within a given event, returning an existing reference or another char if no
    * reference found or if an optional filter does not match.
    * @param e     The event to examine.
    * @param other The value to return if the component does not have a reference (e.g. '\0').
    * @param id ... An optional set of 0 or more IDs (e.g. MouseEvent.MOUSE_???) to filter against (skipped if length = 0).
    */
   public char lookup(JListenerEvent e, char other, int... id) {
      // With no ids, every event passes. Otherwise the event id must equal one of them.
      if (id.length > 0) {
         boolean match = false;
         int _id = e.getID();
         for (int i : id) {
            if (_id == i) { match = true; break; }
         }
         if (match == false) { return other; }
      }
      Character charObj = refMap.get(e.getSource());
      return (charObj == null) ? other : charObj.charValue();
   }

   /** Convenience method to look up the reference character based on the
    * KeyChar within a given event, returning the reference character or
    * another char if no reference found or if an optional filter does not
    * match.  For key events ('k'), the key character is returned instead.
    * @param e     The event to examine.
    * @param other The value to return if the component does not have a reference (e.g. '\0').
    * @param id ... An optional set of 0 or more IDs (e.g. MouseEvent.MOUSE_???) to filter against (skipped if length = 0).
    */
   public char lookupKey(JListenerEvent e, char other, int... id) {
      if (id.length > 0) {
         boolean match = false;
         int _id = e.getID();
         for (int i : id) {
            if (_id == i) { match = true; break; }
         }
         if (match == false) { return other; }
      }
      // Key events return the typed character, not a stored reference; other types look up the
      // source component.
      if (e.getType() != 'k') {
         return this.lookup((Component)e.getSource(), other);
      } else {
         return e.getKeyEvent().getKeyChar();
      }
   }
}
