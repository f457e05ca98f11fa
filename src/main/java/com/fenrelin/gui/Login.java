/*
 * Shows a Swing login window for a name and password, blocks the calling thread until the user
 * logs in or exits, then reports the outcome. Chained setters set texts, icon resource paths,
 * length policies and optional callbacks found by reflection, and prompt() builds the window from
 * them. Button, key, mouse and window listeners run on the Swing event thread, store an action
 * code in the shared action field and interrupt the stored prompting thread. That thread then
 * copies the field contents into the name and password buffers and decides the result. A login
 * callback, when set, turns an 'L' action into its Boolean answer; without one, any input that
 * passes the length checks succeeds.
 */
package com.fenrelin.gui;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.lang.reflect.Method;

import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JRootPane;
import javax.swing.JTextField;

/*
 * This public class is used to prompt for the login name and password.  Along with that it offers
 * the ability to validate said input ascertaining its length.  There are methods provided for help
 * (F1) and to actually validate the login attempt (not that the login validation is implemented, it
 * is the responsibility of the calling application to actually contain this code).
 */

public class Login
   implements ActionListener, KeyListener, MouseListener, WindowListener{
   /**
    * Prefix joined to each default icon name. prompt() loads every icon through the system class
    * loader, so these are classpath resource names rather than file paths.
    */
   private static String imageRoot = "com/fenrelin/gui/images/";
   public  static final String VERSION = "1.01";

   /**
    * prompt() replaces this with the calling thread, which sleeps until performLogin or
    * performExit interrupts it; this initial placeholder is never started.
    */
   private Thread         thread               = new Thread();
   /**
    * Last action code: 'L' after a login that passed the length checks, 'X' on exit, 'H' after a
    * help request, and 'E' when prompt() wakes holding any other code.
    */
   private char           action;
   /**
    * Result of the last prompt() call; prompt() returns it and getReturnStatus reads it back.
    */
   private boolean        returnStatus;

   /**
    * The name and password are held in builders so their contents can be overwritten with spaces
    * before a buffer is dropped, as finalize and the setters do.
    */
   private StringBuilder  loginName            = new StringBuilder();
   private StringBuilder  password             = new StringBuilder();

   /**
    * prompt() uses the maximums to size the field documents and to trim preset values.
    * performLogin checks the minimums and keeps the window open while an entry is shorter. A
    * password minimum of 0 accepts an empty password. The setters store any value unchecked.
    */
   private int            loginNamePolicyMinimumLength=1;
   private int            loginNamePolicyMaximumLength=64;
   private int            passwordPolicyMinimumLength= 0;
   private int            passwordPolicyMaximumLength=127;

   /**
    * Set by setLoginMethod and setHelpMethod. When loginMethod is null, login succeeds; when
    * helpMethod is null, help only sets the action code.
    */
   private Method         loginMethod;
   private Method         helpMethod;
   
   /**
    * The frame and both text fields are created with the instance and reused by every prompt()
    * call, while the labels and buttons are rebuilt inside prompt().
    */
   private JFrame         jFramePrompt         = new JFrame();
   private JTextField     jTextFieldLoginName  = new JTextField(32);
   private JPasswordField jTextFieldPassword   = new JPasswordField(32);
   private JLabel         jLabelLoginName;
   private JLabel         jLabelPassword;
   private JButton        jButtonLogin;
   private JButton        jButtonHelp;
   private JButton        jButtonExit;

   private String         iconPromptFrame      = imageRoot+"a.gif";
   private String         textPromptFrame      = "Login";
   private String         iconLoginBanner      = imageRoot+"login.jpg";
   /**
    * The texts are HTML so one letter can be underlined to mark its shortcut. setFocusAccelerator
    * handles the fields, and keyPressed handles Alt+L, Alt+H and Alt+X.
    */
   private String         textLoginNameLabel   = "<html>Login <u>n</u>ame:</html>";
   private String         textPasswordLabel    = "<html><u>P</u>assword:</html>";
   private String         textLoginButton      = "<html><u>L</u>ogin</html>";
   private String         textHelpButton       = "<html><u>H</u>elp</html>";
   private String         textExitButton       = "<html>E<u>x</u>it</html>";
   private String         iconLoginNameLabel   = imageRoot+"user.gif";
   private String         iconPasswordLabel    = imageRoot+"lock.gif";
   private String         iconLoginButton      = imageRoot+"logs.gif";
   private String         iconHelpButton       = imageRoot+"help.gif";
   private String         iconExitButton       = imageRoot+"exit.gif";

   //************************************************************************************************

   public
   Login(){}
   
   /**
    * A null or empty title falls back to "Login" through setPromptTitle.
    */
   public
   Login( String title ){
      setPromptTitle( title );
   }

   /**
    * Runs when the object is collected. replace(0, length-1, " ") swaps every character except the
    * last for a single space, so a buffer holding "secret" becomes " t".
    */
   protected void
   finalize(){
      if( loginName.length() > 0 ){ loginName.replace(0,(loginName.length()-1)," "); }
      if(  password.length() > 0 ){  password.replace(0,( password.length()-1)," "); }
   }

   /**
    * Meaningful after prompt() returns. It separates a refused login ('L') from an exit ('X') or
    * an unexpected wake ('E') when the result is false.
    */
   public char
   getAction(){
      return( action );
   }
   
   public String
   getExitButtonIcon(){
      return( iconExitButton );
   }
   
   /**
    * Icon setters take classpath resource names and are read only when prompt() builds the window,
    * so a change shows at the next prompt() call.
    */
   public Login
   setExitButtonIcon( String icon ){
      iconExitButton = icon;
      return( this );
   }
   
   public String
   getExitButtonLabel(){
      return( textExitButton );
   }
   
   /**
    * A null label becomes the empty string, so the button shows only its icon.
    */
   public Login
   setExitButtonLabel( String label ){
      if( label == null ){ label = ""; }
      textExitButton = label;
      return( this );
   }
   
   public String
   getHelpButtonIcon(){
      return( iconHelpButton );
   }
   
   public Login
   setHelpButtonIcon( String icon ){
      iconHelpButton = icon;
      return( this );
   }
   
   public String
   getHelpButtonLabel(){
      return( textHelpButton );
   }
   
   public Login
   setHelpButtonLabel( String label ){
      if( label == null ){ label = ""; }
      textHelpButton = label;
      return( this );
   }

   /**
    * getMethod finds only a public method taking one String on the named class. On any failure the
    * error is printed, helpMethod keeps its earlier value and the chain continues without
    * throwing.
    */
   public Login
   setHelpMethod( String className, String methodName ){
      try{
         helpMethod = Class.forName(className).getMethod(methodName,String.class);
      }
      catch( Throwable exception ){
         System.err.println( "Exception:  "+exception );
      }
      return( this );
   }

   public String
   getLoginBanner(){
      return( iconLoginBanner );
   }
   
   public Login
   setLoginBanner( String icon ){
      iconLoginBanner = icon;
      return( this );
   }

   public String
   getLoginButtonIcon(){
      return( iconLoginButton );
   }

   public Login
   setLoginButtonIcon( String icon ){
      iconLoginButton = icon;
      return( this );
   }

   public String
   getLoginButtonLabel(){
      return( textLoginButton );
   }

   public Login
   setLoginButtonLabel( String label ){
      if( label == null ){ label = ""; }
      textLoginButton = label;
      return( this );
   }

   public Login
   setLoginMethod( String className, String methodName ){
      try{
         // The login callback must take two Strings, name then password; on failure loginMethod
         // keeps its earlier value and the failure is thrown, so Login never succeeds unchecked.
         loginMethod = Class.forName(className).getMethod(methodName,String.class,String.class);
      }
      catch( Throwable exception ){
         System.err.println( "Exception:  "+exception );
         throw new IllegalArgumentException( "Login method not found:  "+exception, exception );
      }
      return( this );
   }

   public String
   getLoginName(){
      return( loginName.toString() );
   }

   /**
    * A null name is ignored. Otherwise the old buffer is overwritten as in finalize before a new
    * builder takes the given text.
    */
   public Login
   setLoginName( String newLoginName ){
      if( newLoginName == null ){ return( this ); }
      if( loginName.length() > 0 ){ loginName.replace(0,(loginName.length()-1)," "); }
      loginName = new StringBuilder(newLoginName);
      return( this );
   }
   
   public String
   getLoginNameIcon(){
      return( iconLoginNameLabel );
   }
   
   public Login
   setLoginNameIcon( String icon ){
      iconLoginNameLabel = icon;
      return( this );
   }

   public String
   getLoginNameLabel(){
      return( textLoginNameLabel );
   }

   /**
    * Unlike the button label setters, this refuses a null label, keeps the old text and returns
    * false.
    */
   public boolean
   setLoginNameLabel( String label ){
      if( label == null ){ return( false ); }
      textLoginNameLabel = label;
      return( true );
   }
   
   public int
   getLoginNamePolicyMaximumLength(){
      return( loginNamePolicyMaximumLength );
   }
   
   public Login
   setLoginNamePolicyMaximumLength( int length ){
      loginNamePolicyMaximumLength = length;
      return( this );
   }

   public int
   getLoginNamePolicyMinimumLength(){
      return( loginNamePolicyMinimumLength );
   }
   
   public Login
   setLoginNamePolicyMinimumLength( int length ){
      loginNamePolicyMinimumLength = length;
      return( this );
   }

   public String
   getPassword(){
      return( password.toString() );
   }

   public Login
   setPassword( String newPassword ){
      if( newPassword  == null ){ return( this ); }
      if( password.length() > 0 ){ password.replace(0,(password.length()-1)," "); }
      password = new StringBuilder(newPassword);
      return( this );
   }
   
   public String
   getPasswordIcon(){
      return( iconPasswordLabel );
   }
   
   public Login
   setPasswordIcon( String icon ){
      iconPasswordLabel = icon;
      return( this );
   }
   
   public String
   getPasswordLabel(){
      return( textPasswordLabel );
   }
   
   public boolean
   setPasswordLabel( String label ){
      if( label == null ){ return( false ); }
      textPasswordLabel = label;
      return( true );
   }
   
   public int
   getPasswordPolicyMaximumLength(){
      return( passwordPolicyMaximumLength );
   }
   
   public Login
   setPasswordPolicyMaximumLength( int length ){
      passwordPolicyMaximumLength = length;
      return( this );
   }

   public int
   getPasswordPolicyMinimumLength(){
      return( passwordPolicyMinimumLength );
   }

   public Login
   setPasswordPolicyMinimumLength( int length ){
      passwordPolicyMinimumLength = length;
      return( this );
   }
   
   public boolean
   getReturnStatus(){
      return( returnStatus );
   }

   public String
   getPromptIcon(){
      return( iconPromptFrame );
   }

   /**
    * A null or empty name restores the default frame icon path.
    */
   public Login
   setPromptIcon( String icon ){
      if( icon == null || icon.length() == 0 ){
         icon=imageRoot+"a.gif";
      }
      iconPromptFrame = icon;
      return( this );
   }

   public String
   getPromptTitle(){
      return( textPromptFrame );
   }

   public Login
   setPromptTitle( String title ){
      if( title == null || title.length() == 0 ){
         title = "Login";
      }
      textPromptFrame = title;
      return( this );
   }

   /**
    * Builds and shows the window, then blocks the caller until a listener interrupts it. It must
    * run off the Swing event thread, because that thread delivers the events that wake it. Returns
    * true only for action 'L' when the callback answers true or no callback is set.
    */
   public boolean
   prompt(){
      // Stored first so that the listeners, which run on the event thread, interrupt this caller
      // rather than their own thread.
      thread = Thread.currentThread();
      
      // The frame drops native decorations and has the Swing look and feel draw a frame-style
      // title bar. The static setDefaultLookAndFeelDecorated call also applies to frames created
      // later.
      jFramePrompt.setUndecorated(true);
      JFrame.setDefaultLookAndFeelDecorated(true);
      jFramePrompt.getRootPane().setWindowDecorationStyle( JRootPane.FRAME );
      jFramePrompt.setResizable(false);
      jFramePrompt.setTitle(textPromptFrame);
      jFramePrompt.setIconImage(Toolkit.getDefaultToolkit().getImage(ClassLoader.getSystemResource(iconPromptFrame)));
      jLabelLoginName = new JLabel(
         textLoginNameLabel,new ImageIcon(ClassLoader.getSystemResource(iconLoginNameLabel)),JLabel.LEFT
      );
      // The document is rebuilt from the current maximum on each call, so a policy change takes
      // effect at the next prompt().
      jTextFieldLoginName.setDocument(new JTextFieldLimit(loginNamePolicyMaximumLength));
      // A preset name longer than the maximum is cut before display. With 70 characters and a
      // maximum of 64, characters 64 to 69 become one space, then setLength(64) drops that space
      // and leaves the first 64.
      if( loginName.length() > loginNamePolicyMaximumLength ){
         loginName.replace(
            loginNamePolicyMaximumLength,
            loginName.length(),
            " "
         );
         loginName.setLength(loginNamePolicyMaximumLength);
      }
      jTextFieldLoginName.setText(loginName.toString());
      // The caret goes to the end so typing appends to any preset text.
      jTextFieldLoginName.setCaretPosition(loginName.length());
      jLabelPassword = new JLabel(
         textPasswordLabel,new ImageIcon(ClassLoader.getSystemResource(iconPasswordLabel)),JLabel.LEFT
      );
      jTextFieldPassword.setDocument(new JTextFieldLimit(passwordPolicyMaximumLength));
      // Same trimming as for the name, applied to the password and its maximum.
      if( password.length() > passwordPolicyMaximumLength ){
         password.replace(
            passwordPolicyMaximumLength,
            password.length(),
            " "
         );
         password.setLength(passwordPolicyMaximumLength);
      }
      jTextFieldPassword.setText(password.toString());
      jTextFieldPassword.setCaretPosition(password.length());
      jButtonLogin = new JButton( textLoginButton, new ImageIcon(ClassLoader.getSystemResource(iconLoginButton))  );
      jButtonHelp  = new JButton( textHelpButton , new ImageIcon(ClassLoader.getSystemResource( iconHelpButton))  );
      jButtonExit  = new JButton( textExitButton , new ImageIcon(ClassLoader.getSystemResource( iconExitButton))  );
      // Grid rows are 0 for the banner across both columns, 1 for the name label and field, 2 for
      // the password label and field, and 3 for the button panel in column 1.
      jFramePrompt.setLayout(new GridBagLayout());
      GridBagConstraints constraints = new GridBagConstraints();
      constraints.insets     = new Insets(2,2,2,2);
      constraints.ipadx      = 0;
      constraints.ipady      = 0;
      constraints.gridx      = 0;
      constraints.gridy      = 0;
      constraints.gridwidth  = 2;
      jFramePrompt.add(
         new JLabel(
            new ImageIcon(
               ClassLoader.getSystemResource(iconLoginBanner)
            )
         ),
         constraints
      );
      constraints.gridx      = 0;
      constraints.gridy      = 1;
      constraints.gridwidth  = 1;
      constraints.anchor     = GridBagConstraints.WEST;
      jFramePrompt.add(jLabelLoginName,constraints);
      jLabelLoginName.addMouseListener(this);
      constraints.gridx      = 1;
      constraints.anchor     = GridBagConstraints.EAST;
      jFramePrompt.add(jTextFieldLoginName,constraints);
      // Alt+N and Alt+P move focus into the fields, matching the letters underlined in the label
      // texts.
      jTextFieldLoginName.setFocusAccelerator('n');
      constraints.gridx      = 0;
      constraints.gridy      = 2;
      constraints.anchor     = GridBagConstraints.WEST;
      jFramePrompt.add(jLabelPassword,constraints);
      jLabelPassword.addMouseListener(this);
      constraints.gridx      = 1;
      constraints.anchor     = GridBagConstraints.EAST;
      jTextFieldPassword.setEchoChar('*');
      jFramePrompt.add(jTextFieldPassword,constraints);
      jTextFieldPassword.setFocusAccelerator('p');
      constraints.gridx      = 1;
      constraints.gridy      = 3;
      jButtonLogin.setIconTextGap(12);
      jButtonHelp.setIconTextGap(12);
      jButtonExit.setIconTextGap(12);
      JPanel panel = new JPanel();
      panel.setLayout(new BoxLayout(panel,BoxLayout.LINE_AXIS));
      panel.add(jButtonLogin,constraints);
      panel.add(new JLabel("  "));
      panel.add(jButtonHelp,constraints);
      panel.add(new JLabel("  "));
      panel.add(jButtonExit,constraints);
      jFramePrompt.add(panel,constraints);
      // Enter in either field fires the Login button, because it is the root pane's default
      // button.
      jFramePrompt.getRootPane().setDefaultButton(jButtonLogin);
      jFramePrompt.addWindowListener(this);
      // Key listeners go on both fields and all three buttons, so the keys handled in keyPressed
      // work wherever focus is.
      jTextFieldLoginName.addKeyListener(this);
      jTextFieldPassword.addKeyListener(this);
      jButtonLogin.addActionListener(this);
      jButtonLogin.addKeyListener(this);
      jButtonHelp.addActionListener(this);
      jButtonHelp.addKeyListener(this);
      jButtonExit.addActionListener(this);
      jButtonExit.addKeyListener(this);
      jFramePrompt.pack();
      Dimension size = jFramePrompt.getSize();
      Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
      Insets screenInsets = Toolkit.getDefaultToolkit().getScreenInsets(jFramePrompt.getGraphicsConfiguration());
      // The usable screen area, less taskbars and similar insets, is halved to find its centre,
      // offset by the left and top insets, and the frame is placed so its own centre lands there.
      screenSize.width = (screenSize.width - screenInsets.left - screenInsets.right) / 2;
      screenSize.height = (screenSize.height - screenInsets.top - screenInsets.bottom) / 2;
      // Example: a 1920 by 1080 screen with a 40 pixel bottom inset gives half sizes 960 and 520,
      // so a 400 by 300 frame is placed at 760, 370.
      jFramePrompt.setLocation(screenInsets.left+screenSize.width-size.width/2,screenInsets.top+screenSize.height-size.height/2);
      // The size grows by 8 pixels each way only after the location is set, so the frame's centre
      // ends up 4 pixels right of and below the computed point.
      size.width  +=8;
      size.height +=8;
      jFramePrompt.setSize(size);
      // When a name is already filled in, focus starts on the password field.
      if( loginName.length() > 0 ){ jTextFieldPassword.grabFocus(); }
      jFramePrompt.setVisible(true);
      // Block until one of the perform* methods interrupts this thread.
      try{
         // The loop keeps the thread parked beyond any single sleep until an interrupt arrives;
         // the exception is the only way out.
         for( ; ; ){ Thread.sleep( Integer.MAX_VALUE ); }
      }
      catch( InterruptedException exception ){
         // On waking, the entered text replaces both buffers, and each old buffer is first
         // overwritten as in finalize.
         if( loginName.length() > 0 ){ loginName.replace(0,(loginName.length()-1)," "); }
         loginName = new StringBuilder(jTextFieldLoginName.getText());
         if( password.length() > 0 ) { password.replace( 0,(password.length()-1)," "); }
         password = new StringBuilder(new String(jTextFieldPassword.getPassword()));
      }
      // The window is disposed before the callback runs, so it is gone while the login check is
      // made.
      jFramePrompt.dispose();
      switch(action){
         case 'L':
            if( loginMethod != null ){
               try{
                  // The Method object is passed as the receiver, which invoke ignores for a static
                  // method. A throw, a non-Boolean result or a null result (failing on unboxing)
                  // all land in the catch and give false.
                  returnStatus = (Boolean)(loginMethod.invoke(loginMethod, loginName.toString(), password.toString()));
               }
               catch( Throwable exception ){
                  System.err.println( "Error calling loginMethod ("+loginMethod.toString()+"):  "+exception );
                  returnStatus = false;
               }
            }
            else{
               // With no callback, passing the length checks in performLogin is enough to succeed.
               returnStatus = true;
            }
            break;
         case 'X':
            returnStatus = false;
            break;
         // Reached when the thread is interrupted while action holds anything other than 'L' or
         // 'X', such as 'H' or its initial zero value.
         default:
            System.out.println( "Application error!" );
            action = 'E';
            returnStatus = false;
      }
      return( returnStatus );
   }

   /**
    * Runs prompt() and returns one string per command character, in order: 'l' gives the name, 'p'
    * the password, 'r' "" on success or null on failure, 't' the wait in milliseconds as text, and
    * any other character null. For "lrt" after a two-second successful login the result is {name,
    * "", "2000"}. A null commands string throws before the window opens.
    */
   public String[]
   prompt( String commands ){
      String[] returnedStrings = new String[commands.length()];
      long     startTime = System.currentTimeMillis();
      boolean  promptReturnValue = prompt();
      long     endTime = System.currentTimeMillis();
      int   index = 0;
      for(char commandCharacter : commands.toCharArray() ){
         switch( commandCharacter ){
            case 'l':
               returnedStrings[index++] = getLoginName();
               break;
            case 'p':
               returnedStrings[index++] = getPassword();
               break;
            case 'r':
               returnedStrings[index++] = promptReturnValue ? "" : null;
               break;
            case 't':
               returnedStrings[index++] = ""+(endTime-startTime);
               break;
            default:
               returnedStrings[index++] = null;
      }  }
      return( returnedStrings );
   }

/**
 * Sample help callback for main. It is public, static and takes one String, as setHelpMethod's
 * lookup requires.
 */
public static void
mainCallbackHelpExample( String helpCode ){
   System.out.println( "[ Help call-back was successful / code = "+helpCode+" ]" );
}

/**
 * Sample login callback that ignores the name and accepts only the exact password "password".
 */
public static boolean
mainCallbackLoginExample( String loginName, String password ){
   /*
    * Simulate a return status for a login that uses a password of "password".
    */
   if( password.equals("password") ){
      return( true );
   }
   return( false );
}

/**
 * Demo whose arguments are a name, then a password. With two arguments, case 2 falls through to
 * case 1 so both values are set; more than two exits with status -1.
 */
public static void
main( String[] passedArguments ){
   System.out.println( "Commencing login prompt example..." );
   Login login = new Login();
   login.setPromptTitle("Login prompt example");
   login.setHelpMethod("com.fenrelin.gui.Login","mainCallbackHelpExample");
   login.setLoginMethod("com.fenrelin.gui.Login","mainCallbackLoginExample");
   switch( passedArguments.length ){
      case 2:
         login.setPassword(passedArguments[1]);
      case 1:
         login.setLoginName(passedArguments[0]);
         break;
      case 0:
         break;
      default:
         System.err.println( "Too many parameters." );
         System.exit(-1);
   }
   if(login.prompt()){
      System.out.println("Now logging in as "+login.getLoginName()+"...");
   }
   else{
      // A false result with action 'L' means the callback refused the login. Any other code means
      // the user left without logging in.
      switch(login.getAction()){
         case 'L':
            System.err.println("Login unsuccessful (hint: try \"password\" as the password).");
            break;
         default:
            System.err.println("Login aborted.");
   }  }  }

   //************************************************************************************************

   /*
    * ActionListener overrides.
    */

   public void
   actionPerformed( ActionEvent actionEvent ){
      // Only the three buttons have this listener attached, so the cast holds.
      JButton button = (JButton)(actionEvent.getSource());
      if( button == jButtonLogin ){
         performLogin();
      }
      else
      if( button == jButtonHelp ){
         performHelp();
      }
      else
      if( button == jButtonExit ){
         performExit();
   }  }

   /*
    * KeyListener overrides.
    */

   public void
   keyPressed( KeyEvent keyEvent ){
      // The modifier text is joined to the key text with no separator, so Ctrl with Home gives
      // "CtrlHome" and Alt with L gives "AltL". With a second modifier held, the text also names
      // it and matches none of the cases below.
      String code = KeyEvent.getModifiersExText(keyEvent.getModifiersEx())+KeyEvent.getKeyText(keyEvent.getKeyCode());
      if( code.equals("Escape") ){
         performExit();
      }
      else
      if( code.equals("Down") || code.equals("Page Down") ){
         // Page Down and Page Up move focus the same way as the arrow keys.
         cursorDown();
      }
      else
      if( code.equals("Up") || code.equals("Page Up") ){
         cursorUp();
      }
      else
      if( code.equals("Left") ){
         cursorLeft();
      }
      else
      if( code.equals("Right") ){
         cursorRight();
      }
      else
      if( code.equals("CtrlHome") ){
         cursorCTRLHome();
      }
      else
      if( code.equals("CtrlEnd") ){
         cursorCTRLEnd();
      }
      else
      if( code.equals("F1") ){
         performHelp();
      }
      else
      if( code.equals("AltL") ){
         performLogin();
      }
      else
      if( code.equals("AltH") ){
         performHelp();
      }
      else
      if( code.equals("AltX") ){
         performExit();
   }  }

   /*
    * KeyListener filler overrides.
    */

   public void keyReleased( KeyEvent keyEvent ){}
   public void keyTyped   (KeyEvent keyEvent){}

   /*
    * MouseListener overrides.
    */

   public void
   mousePressed( MouseEvent mouseEvent){
      // Pressing a label moves focus into the field beside it.
      if( jLabelLoginName == mouseEvent.getSource() ){
         jTextFieldLoginName.grabFocus();
      }
      else
      if( jLabelPassword  == mouseEvent.getSource() ){
         jTextFieldPassword.grabFocus();
   }  }

   /*
    * MouseListener filler overrides.
    */

   public void mouseReleased( MouseEvent mouseEvent){}
   public void mouseClicked ( MouseEvent mouseEvent){}
   public void mouseEntered ( MouseEvent mouseEvent){}
   public void mouseExited  ( MouseEvent mouseEvent){}

   /*
    * WindowListener overrides.
    */

   public void
   windowClosing( WindowEvent windowEvent ){
      // Closing the window counts as an exit, so the blocked prompt() wakes with action 'X'.
      performExit();
   }

   /*
    * WindowListener filler overrides.
    */

   public void windowDeiconified( WindowEvent windowEvent){}
   public void windowIconified  ( WindowEvent windowEvent){}
   public void windowActivated  ( WindowEvent windowEvent){}
   public void windowDeactivated( WindowEvent windowEvent){}
   public void windowOpened     ( WindowEvent windowEvent){}
   public void windowClosed     ( WindowEvent windowEvent){}

   //************************************************************************************************

   /*
    * Utility methods below.
    */

   private void
   performLogin(){
      // The name is checked first. Each failed check keeps the window open and focuses the short
      // field, and the caller is woken only when both entries meet their minimums.
      if( jTextFieldLoginName.getText().length() < loginNamePolicyMinimumLength ){
         jTextFieldLoginName.grabFocus();
      }
      else
      if( new String(jTextFieldPassword.getPassword()).length() < passwordPolicyMinimumLength ){
         jTextFieldPassword.grabFocus();
      }
      else{
         // removeNotify releases the frame's native resources. action is set before the interrupt
         // so the woken thread reads 'L'.
         jFramePrompt.setVisible(false);
         jFramePrompt.removeNotify();
         action = 'L';
         thread.interrupt();
   }  }

   private void
   performHelp(){
      // Help does not interrupt the prompting thread, so the window stays open. The code passed
      // names the focused component, such as "input,password", or is "unknown,index" when none of
      // the checked components has focus.
      action = 'H';
      String helpCode = "unknown,index";
      if( jTextFieldLoginName.hasFocus() ){ helpCode = "input,login name"; } else
      if( jTextFieldPassword.hasFocus()  ){ helpCode = "input,password";   } else
      if( jButtonLogin.hasFocus()        ){ helpCode = "button,login";     } else
      if( jButtonExit.hasFocus()         ){ helpCode = "button,exit";      } else
      if( jButtonHelp.hasFocus()         ){ helpCode = "button,help";      }
      if( helpMethod != null ){
         try{
            // As with login, the Method object acts as the receiver, which is ignored for a static
            // callback. Failures are printed, and the window stays open.
            helpMethod.invoke(helpMethod, helpCode);
         }
         catch( Throwable exception ){
            System.err.println( "Error calling helpMethod ("+helpMethod.toString()+"):  "+exception );
         }
      }
   }

   private void
   performExit(){
      jFramePrompt.setVisible(false);
      jFramePrompt.removeNotify();
      // Set before the interrupt so prompt() reads 'X' when it wakes.
      action = 'X';
      thread.interrupt();
   }

   private void
   cursorDown(){
      // Focus moves from the name field to the password field, then to the Login button. Pressed
      // on a button, it changes nothing.
      if( jTextFieldPassword.hasFocus() ){ jButtonLogin.grabFocus();       }
      else
      if( jTextFieldLoginName.hasFocus() ){ jTextFieldPassword.grabFocus(); }
   }

   private void
   cursorUp(){
      // From any button, focus goes back to the password field; from the password field, it goes
      // to the name field.
      if( jTextFieldPassword.hasFocus() ){ jTextFieldLoginName.grabFocus(); }
      else
      if( jButtonLogin.hasFocus() || jButtonHelp.hasFocus() || jButtonExit.hasFocus() ){ jTextFieldPassword.grabFocus(); }
   }

   private void
   cursorLeft(){
      // Left and right step through Login, Help and Exit without wrapping at either end.
      if( jButtonHelp.hasFocus() ){ jButtonLogin.grabFocus(); }
      else
      if( jButtonExit.hasFocus() ){ jButtonHelp.grabFocus(); }
   }

   private void
   cursorRight(){
      if( jButtonHelp.hasFocus()       ){ jButtonExit.grabFocus();  }
      else
      if( jButtonLogin.hasFocus()      ){ jButtonHelp.grabFocus();  }
   }

   private void
   cursorCTRLHome(){
      jTextFieldLoginName.setCaretPosition(0);
      jTextFieldLoginName.grabFocus();
   }

   private void
   cursorCTRLEnd(){
      // The caret goes after the last password character, using a length taken from a String copy
      // of the field's characters.
      jTextFieldPassword.setCaretPosition(
         new String(
            jTextFieldPassword.getPassword()
         ).length()
      );
      jTextFieldPassword.grabFocus();
}  }
