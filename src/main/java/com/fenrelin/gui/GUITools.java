package com.fenrelin.gui;

import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

/**
 * This class contains various graphical (GUI) tools.
 *
 * @see GridBag
 *
 * <p>Example Usage:<br>
 * <pre>
 * // Set look and feel
 * Exception e = GUITools.setTheme("Metal");
 *
 * // Change Metal theme to Ocean
 * if (("Metal").equals(GUITools.getTheme())) {
 *   if (("Ocean").equals(GUITools.getThemes()[1])) {
 *     MetalLookAndFeel.setCurrentTheme(new OceanTheme());
 *     SwingUtilities.updateComponentTreeUI(this);
 *   }
 * }
 * </pre>
 * </p>
 */
public class GUITools {

   /** GUITools version number */
   public static final String VERSION = "1.00";

   /**
    * Set the look and feel (theme) of the JVM.
    *
    * @param theme The name of the theme, case-sensitive.  All themes on your system can be retrieved from GUITools.getThemes()
    * @return null on success, or the exception that occurred
    * @see #getTheme
    * @see #getThemes
    */
   public static Exception setTheme(String theme)
   {
      UIManager.LookAndFeelInfo[] plafInfos;

      // A display name that matches an installed look and feel is tried first. Otherwise the
      // string is passed on as a class name.
      try {
         plafInfos = UIManager.getInstalledLookAndFeels();
         for (UIManager.LookAndFeelInfo plafInfo : plafInfos) {
            if (theme.equals(plafInfo.getName())) {
               UIManager.setLookAndFeel(plafInfo.getClassName());
               return null;
            }
         }
         // Reached only when no installed name matched. A fully qualified look-and-feel class name
         // still works here.
         UIManager.setLookAndFeel(theme);
         return null;
      } catch(ClassNotFoundException e) {
         return e;
      } catch(InstantiationException e) {
         return e;
      } catch(IllegalAccessException e) {
         return e;
      } catch(NullPointerException e) {
         return e;
      } catch(UnsupportedLookAndFeelException e) {
         return e;
      }
   }

   /**
    * Get the current look and feel (theme) of the JVM.
    *
    * @return The name of the current theme
    */
   public static String getTheme()
   {
      // Returns the display name, which is the form that setTheme matches first.
      return UIManager.getLookAndFeel().getName();
   }

   /**
    * Get the available (installed) look and feels (themes) on the current system.
    *
    * @return An array of strings naming the themes
    */
   public static String[] getThemes()
   {
      // The names keep the installed order and are the exact strings setTheme accepts.
      UIManager.LookAndFeelInfo[] plafInfos = UIManager.getInstalledLookAndFeels();
      String[] themeNames = new String[plafInfos.length];
      for(int i = 0; i < plafInfos.length; i++) {
         themeNames[i] = plafInfos[i].getName();
      }
      return themeNames;
   }
}
