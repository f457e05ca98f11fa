/*
 * Implements a Swing text-mode screen: a grid of coloured character cells rendered from a bitmap
 * font into an off-screen image that is painted onto the component. Callers never touch the grid
 * directly; the public methods encode requests as int arrays whose first element is a negative
 * command code and put them on a queue. A daemon thread takes each array and applies it under the
 * object's lock, then requests a repaint. A Swing timer running under the same lock advances the
 * blink and cursor-flash counters, and paintComponent redraws only what those counters or the
 * command thread marked dirty.
 */
package com.fenrelin.tui;

import com.fenrelin.util.ArrayTools;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.JComponent;
import javax.swing.Timer;

/**
 * Runs as its own command-queue thread (run) and as the listener for its own 64 ms timer
 * (actionPerformed). Both, along with paintComponent, synchronize on this instance.
 */
public class JScreen extends JComponent implements ActionListener, Runnable {

	public static final String VERSION = "1.00";

	/// CONSTANTS ///////////////////////////////////////////////////////////////////////////////

	public static final int
		END            = -1,
		DOWN           = -2,
		BOTTOM         = -3,
		LEFT           = -4,
		CENTRE         = -5,
		RIGHT          = -6,
		HOME           = -7,
		UP             = -8,
		TOP            = -9,
		X              = -20, COL    = -20, COLUMN = -20,
		Y              = -21, ROW    = -21,
		XY             = -22,
		YX             = -23,
		CURSORFLASH_ON = -24,
		CURSORFLASH_OFF= -25,
		CURSORSTATE_ON = -26,
		CURSORSTATE_OFF= -27,
		CURSORSTYLE_BLOCK = -28,
		CURSORSTYLE_LINE  = -29,
		FOREGROUND     = -30,
		RGB_FOREGROUND = -31,
		RGBA_FOREGROUND= -32,
		BACKGROUND     = -35,
		RGB_BACKGROUND = -36,
		RGBA_BACKGROUND= -37,
		BLINK_ON       = -40,
		BLINK_OFF      = -41,
		UNDERLINE_ON   = -42,
		UNDERLINE_OFF  = -43,
		TRANSPARENT_ON = -44,
		TRANSPARENT_OFF= -45,
		STRIKE_ON      = -46,
		STRIKE_OFF     = -47,
		CLEAR          = -60,
		NEWLINE        = -61;

	/**
	 * These codes are only built by the API methods; _cmd rejects them, so cmd() can never enqueue
	 * them.
	 */
	private static final int
		PRINT_CHAR     = -62,
		PRINT          = -63,
		PRINT_RAW      = -64,
		PRINTLN        = -65,
		PRINTLN_RAW    = -66;

	/**
	 * PUSH saves the cursor position and attributes, PUSH_ATTR saves the attributes only, and POP
	 * restores the newest saved entry. NO_REPAINT suppresses the repaint for the array it appears
	 * in.
	 */
	public static final int
		PUSH           = -80,
		PUSH_ATTR      = -81,
		POP            = -82,
		NO_REPAINT     = -90;

	/**
	 * Queued by waitPoint() with a latch id, so that a caller can block until the queue reaches
	 * that point.
	 */
	private static final int
		WAITPOINT      = -91;

	/**
	 * Queued by begin() together with a transaction id looked up in transactions.
	 */
	public static final int
		TRANSACTION    = -100;

	/**
	 * The following colours are defined for all JScreens.
	 */
	public static final int
		BLACK          = 0xff000000,
		BLUE           = 0xff0000aa,
		GREEN          = 0xff00aa00,
		CYAN           = 0xff00aaaa,
		RED            = 0xffaa0000,
		PURPLE         = 0xffaa00aa,
		BROWN          = 0xffaa5500,
		BRIGHT_GREY    = 0xffaaaaaa, BRIGHT_GRAY = 0xffaaaaaa,
		GREY           = 0xff555555, GRAY       = 0xff555555,
		DARK_GREY      = 0xff555555, DARK_GRAY  = 0xff555555,
		BRIGHT_BLUE    = 0xff5555ff,
		LIME           = 0xff55ff55,
		BRIGHT_GREEN   = 0xff55ff55,
		BRIGHT_CYAN    = 0xff55ffff,
		BRIGHT_RED     = 0xffff5555,
		PINK           = 0xffff55ff,
		YELLOW         = 0xffffff55,
		WHITE          = 0xffffffff;

	/**
	 * The colours defined by the above constants are always indexable, for convenience.
	 */
	static final int[] colour = { 
		              BLACK, BLUE,       GREEN,         CYAN,
		RED,       PURPLE,            BROWN,       BRIGHT_GREY,
		DARK_GREY, BRIGHT_BLUE,       LIME,      BRIGHT_CYAN,
		BRIGHT_RED,   PINK,          YELLOW,             WHITE,
	};


	/// INTERNAL VARIABLES //////////////////////////////////////////////////////////////////////

	private JScreenFont font;

	/**
	 * x and y are the 0-based cursor column and row, kept within 0..cols-1 and 0..rows-1. width
	 * and height are the pixel size, cells times the font's cell size.
	 */
	private int    x =0,
	               y =0,
	               cols,
	               rows,
	               width,
	               height;

	private Dimension screenSize;

	private String screenName;

	/**
	 * Indexed [row][column]. Every cell holds a character object from _clear onward, so
	 * paintComponent never meets a null.
	 */
	private JScreenCharacter[][] screenData;

	/**
	 * Set whenever cells change or a blink phase flips; paintComponent then redraws every cell
	 * into bi and clears it.
	 */
	private boolean screenDataDirty=true;

	private BufferedImage bi;

	private boolean blink         =false,
	                transparent   =false,
	                underline     =false,
	                strike        =false,
	                cursorFlash   =true;

	private int     cursorStyle   =CURSORSTYLE_LINE,
	                cursorTop     =13,
	                cursorHeight  =2;

	/**
	 * The blink counter runs 0..13 on timer ticks. Blinking cells are lit while it is below 7, so
	 * with 64 ms ticks they are lit for about 448 ms and dark for 448 ms.
	 */
	private int     background    =colour[ 0],
	                foreground    =colour[ 7],
	                blinkState    =0,
	                blinkStateFulcrum  =7,
	                blinkStateMax      =blinkStateFulcrum+blinkStateFulcrum;

	/**
	 * Only the cursor cell needs redrawing. The cursor shows while cursorFlashState is below 2, so
	 * it flashes at 2 ticks on and 2 ticks off.
	 */
	private boolean cursorFlashDirty=true;
	private int     cursorFlashState=0,
	                cursorFlashFulcrum=2,
	                cursorFlashMax    =cursorFlashFulcrum+cursorFlashFulcrum;

	/**
	 * Touched only by the command thread inside run, so the ArrayDeque needs no locking of its
	 * own.
	 */
	private ArrayDeque<int[]> stack;

	/**
	 * An unbounded FIFO, so commands are applied in the order they were added, across all threads
	 * that add them.
	 */
	private LinkedBlockingQueue<int[]> queueCmds;
	/**
	 * Keyed by the ids handed out by transactionID.
	 */
	private ConcurrentHashMap<Integer, JScreenTransaction> transactions;
	private AtomicInteger transactionID;
	/**
	 * Keyed by the ids handed out by waitPointID. Each latch is put here before its WAITPOINT
	 * array is queued, so the command thread always finds it.
	 */
	private ConcurrentHashMap<Integer, CountDownLatch> waitPoints;
	private AtomicInteger waitPointID;


	/// INITIALISATION //////////////////////////////////////////////////////////////////////////

	{
		stack=new ArrayDeque<>(0);
		queueCmds=new LinkedBlockingQueue<>();
		transactions=new ConcurrentHashMap<>();
		transactionID=new AtomicInteger();
		waitPoints=new ConcurrentHashMap<>();
		waitPointID=new AtomicInteger();
	}

	public JScreen(int... cmds) {
		this(null, cmds);
	}

	public JScreen(String name_, int... cmds) {
		this(25, 80, name_, cmds);
	}

	public JScreen(int rows, int cols, String name_, int... cmds) {
		// A null or empty name is replaced by a time-based one, used only in thread names and
		// error messages.
		if (name_==null || name_.equals("")) screenName="JScreen_"+System.currentTimeMillis(); else screenName=name_;
		// Fewer than 3 rows or columns is rejected before any font or grid is allocated.
		if (rows<3) throw new IllegalArgumentException("JScreen \""+screenName+"\" rows are out of range");
		if (cols<3) throw new IllegalArgumentException("JScreen \""+screenName+"\" columns are out of range");
		try {
			// The font is loaded from a classpath resource relative to this class's package. Its
			// cell size fixes the pixel size computed below.
			font=new JScreenFont(getClass().getResourceAsStream("fonts/cp437.font"));
		} catch (IOException ioe) {
			throw new UnsupportedOperationException("JScreen \""+screenName+"\" failed to load font; "+ioe);
		}
		this.cols=cols;
		this.rows=rows;
		width=cols*font.width;
		height=rows*font.height;
		screenSize=new Dimension(width, height);
		screenData=new JScreenCharacter[rows][cols];
		bi=new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
		// Must follow creating screenData, because it fills every cell. It uses the default
		// attributes: grey foreground, black background, no blink.
		_clear();
		cursorStyle=CURSORSTYLE_LINE;
		// Puts the line cursor at the font's underline offset, replacing the field default of 13.
		cursorTop=font.underline;
		cursorHeight=2;
		// Each tick calls actionPerformed on the Swing event thread. The timer is not kept, so it
		// runs for the component's lifetime.
		new Timer(64, this).start();
		// A daemon, so this thread does not keep the JVM alive. It blocks in run waiting for
		// queued commands.
		Thread queueManager=new Thread(this, screenName+" command queue manager");
		queueManager.setDaemon(true);
		queueManager.start();
		// Constructor commands go through the same validation and queue as later calls.
		cmd(cmds);
	}


	/// INTERNAL METHODS ////////////////////////////////////////////////////////////////////////

	int[] _cmd(int... cmds) {
		// Validates a command array before it is queued, stepping p over each command's arguments.
		// For example {XY, 5, 2, BLINK_ON} visits p=0, jumps to 3, then reads BLINK_ON. Any
		// unknown code throws here, in the caller's thread, instead of in the queue thread.
		for (int p=0; p<cmds.length; p++) {
			int cmd=cmds[p];
			switch (cmd) {
				// A command with no parameters
				case CURSORSTYLE_BLOCK:
				case CURSORSTYLE_LINE:
				case CURSORSTATE_OFF:
				case CURSORSTATE_ON:
				case CURSORFLASH_OFF:
				case CURSORFLASH_ON:
				case TOP:
				case UP:
				case HOME:
				case RIGHT:
				case LEFT:
				case BOTTOM:
				case DOWN:
				case END:
				case NEWLINE:
				case CLEAR:
				case STRIKE_OFF:
				case STRIKE_ON:
				case TRANSPARENT_OFF:
				case TRANSPARENT_ON:
				case UNDERLINE_OFF:
				case UNDERLINE_ON:
				case BLINK_OFF:
				case BLINK_ON:
				case PUSH:
				case PUSH_ATTR:
				case POP:
				case NO_REPAINT:
					break;
				// A command with a single argument
				case COLUMN:
				case RGBA_FOREGROUND:
				case RGB_FOREGROUND:
				case RGBA_BACKGROUND:
				case RGB_BACKGROUND:
				case Y:
				case WAITPOINT:
				{
					// The single argument is not checked here. Coordinates are clamped later by
					// run, and RGB/RGBA values are taken as they are.
					p++;
					break;
				} /// end of case
				// A command with a single colour argument
				case FOREGROUND:
				case BACKGROUND:
				{
					int p2=cmds[++p];
					if (p2>=0 && p2<16) {
						// Replaces a palette index with its ARGB value in the caller's own array.
						// For example {FOREGROUND, 4} becomes {FOREGROUND, 0xffaa0000}.
						cmds[p]=colour[p2];
					} else {
						// A value outside 0..15 is accepted only if it exactly equals one of the
						// sixteen ARGB palette entries.
						if (ArrayTools.contains(colour, p2)) {
							// Use the specified colour also
						} else {
							throw new IllegalArgumentException("JScreen \""+screenName+"\" colour ("+p2+") not recognized");
						}
					}
					break;
				}
				// A command with two arguments
				case XY:
				case YX:
				{
					// Skips both coordinates. They are clamped when run applies them.
					p+=2;
					break;
				} /// end of case
				// An unrecognized command
				default:
					throw new IllegalArgumentException("JScreen \""+screenName+"\" parameter not recognized ("+cmds[p]+")");
			}
		} /// end of scanning
		// Returns the same array, possibly with colour indices replaced, and cmd queues it.
		return cmds;
	}

	/**
	 * Loops for the lifetime of the program. It takes one array at a time and interprets it with
	 * the same argument stepping as _cmd. An InterruptedException only restarts the wait.
	 */
	public void run() {
JScreenTransaction transaction;
int[] data;
boolean doPaint;
		while (true) {
			try {
				// Blocks until a command array arrives. take() hands each array to exactly one
				// consumer.
				data=queueCmds.take();
				// Every array repaints once at its end unless it contains NO_REPAINT.
				doPaint=true;
				// Applied under the lock that painting and the timer take, so they see whole commands.
				synchronized (this) { for (int p=0; p<data.length; p++) {
					switch (data[p]) {
						// A command with no parameters
						case CURSORSTYLE_BLOCK:
						{
							cursorTop=0;
							cursorHeight=font.height;
							cursorFlashDirty=true;
							doPaint=true;
							break;
						} /// end of case
						case CURSORSTYLE_LINE:
						{
							cursorTop=font.underline;
							cursorHeight=2;
							cursorFlashDirty=true;
							doPaint=true;
							break;
						} /// end of case
						case CURSORSTATE_OFF:
						{
							// Moves the flash counter into the hidden half. If flashing is on, the
							// timer will cycle it visible again.
							cursorFlashState=cursorFlashFulcrum;
							cursorFlashDirty=true;
							doPaint=true;
							break;
						} /// end of case
						case CURSORSTATE_ON:
						{
							cursorFlashState=0;
							cursorFlashDirty=true;
							doPaint=true;
							break;
						} /// end of case
						case CURSORFLASH_OFF:
						{
							cursorFlash=false;
							cursorFlashDirty=true;
							doPaint=true;
							break;
						} /// end of case
						case CURSORFLASH_ON:
						{
							cursorFlash=true;
							cursorFlashDirty=true;
							doPaint=true;
							break;
						} /// end of case
						case TOP:
						{
							y=0;
							break;
						} /// end of case
						case UP:
						{
							if (y>0) --y;
							break;
						} /// end of case
						case HOME:
						{
							x=0;
							break;
						} /// end of case
						case RIGHT:
						{
							if (x<cols-1) ++x;
							break;
						} /// end of case
						case LEFT:
						{
							if (x>0) --x;
							break;
						} /// end of case
						case BOTTOM:
						{
							y=rows-1;
							break;
						} /// end of case
						case DOWN:
						{
							if (y<rows-1) ++y;
							break;
						} /// end of case
						case END:
						{
							x=cols-1;
							break;
						} /// end of case
						case XY:
						{
							// Out-of-range coordinates are clamped, not rejected. For example XY
							// with 200 and -3 on an 80x25 screen gives x=79 and y=0.
							x=data[++p];
							if (x<0) x=0;
							else if (x>=cols) x=cols-1;
							y=data[++p];
							if (y<0) y=0;
							else if (y>=rows) y=rows-1;
							break;
						} /// end of case
						case YX:
						{
							y=data[++p];
							if (y<0) y=0;
							else if (y>=rows) y=rows-1;
							x=data[++p];
							if (x<0) x=0;
							else if (x>=cols) x=cols-1;
							break;
						} /// end of case
						case X:
						{
							x=data[++p];
							if (x<0) x=0;
							else if (x>=cols) x=cols-1;
							break;
						} /// end of case
						case Y:
						{
							y=data[++p];
							if (y<0) y=0;
							else if (y>=rows) y=rows-1;
							break;
						} /// end of case
						case FOREGROUND:
						{
							p++;
							int p2=data[p];
							// Indices 0..15 map to the palette, and any other value is used as an
							// ARGB colour as it stands.
							if (p2>=0 && p2<16) foreground=colour[p2];
							else foreground=p2;
							break;
						} /// end of case
						case RGB_FOREGROUND:
						{
							// Forces full opacity. For example 0x123456 becomes 0xff123456.
							foreground=data[++p]&0x00ffffff|0xff000000;
							break;
						} /// end of case
						case RGBA_FOREGROUND:
						{
							// The caller supplies alpha, so an alpha of 0 gives a fully
							// transparent foreground.
							foreground=data[++p];
							break;
						} /// end of case
						case BACKGROUND:
						{
							p++;
							int p2=data[p];
							if (p2>=0 && p2<16) background=colour[p2];
							else background=p2;
							break;
						} /// end of case
						case RGB_BACKGROUND:
						{
							background=data[++p]&0x00ffffff|0xff000000;
							break;
						} /// end of case
						case RGBA_BACKGROUND:
						{
							background=data[++p];
							break;
						} /// end of case
						case BLINK_ON:
						{
							blink=true;
							break;
						} /// end of case
						case BLINK_OFF:
						{
							blink=false;
							break;
						} /// end of case
						case UNDERLINE_ON:
						{
							underline=true;
							break;
						} /// end of case
						case UNDERLINE_OFF:
						{
							underline=false;
							break;
						} /// end of case
						case TRANSPARENT_ON:
						{
							transparent=true;
							break;
						} /// end of case
						case TRANSPARENT_OFF:
						{
							transparent=false;
							break;
						} /// end of case
						case STRIKE_ON:
						{
							strike=true;
							break;
						} /// end of case
						case STRIKE_OFF:
						{
							strike=false;
							break;
						} /// end of case
						case CLEAR:
						{
							x=0;
							y=0;
							_clear();
							break;
						} /// end of case
						case NEWLINE:
						{
							_newLine();
							break;
						} /// end of case
						// PRINT_CHAR (-62), PRINT (-63), PRINTLN (-65)
						case PRINT_CHAR:
						{
							p++;
							_printChar(data[p]);
							break;
						} /// end of case
						case PRINT:
						{
							p++;
							int p2=data[p];
							// The record is {PRINT, n, c1..cn}. The copy takes the n codes after
							// the length, and p is left on the last one so the loop's p++ moves
							// past the record. For {PRINT, 3, a, b, c}, it copies indices 2..4 and
							// ends with p=4.
							_print(Arrays.copyOfRange(data, p+1, (p=(p+p2))+1));
							break;
						} /// end of case
						case PRINTLN:
						{
							p++;
							int p2=data[p];
							_print(Arrays.copyOfRange(data, p+1, (p=(p+p2))+1));
							_newLine();
							break;
						} /// end of case
						// PUSH (-80), PUSH_ATTR (-81), POP (-82)
						case PUSH:
						{
							// push(X, Y, cursorFlash, foreground, background, blink, transparent, underline, strike)
							stack.push(new int[] {x, y, cursorFlash?1:0, foreground, background, blink?1:0, transparent?1:0, underline?1:0, strike?1:0});
							break;
						} /// end of case
						case PUSH_ATTR:
						{
							// push(X, Y, cursorFlash, foreground, background, blink, transparent, underline, strike)
							stack.push(new int[] {-1, -1, cursorFlash?1:0, foreground, background, blink?1:0, transparent?1:0, underline?1:0, strike?1:0});
							break;
						} /// end of case
						case POP:
						{
							// A pop with nothing pushed is ignored.
							int[] state=stack.poll();
							// A pop with nothing pushed is ignored.
							if (state==null) break;
							// -1 marks a PUSH_ATTR entry. A real position can never be -1 because
							// x and y are clamped, so this leaves the cursor where it is.
							if (state[0]!=-1) x=state[0];
							if (state[1]!=-1) y=state[1];
							cursorFlash=state[2]==1;
							foreground =state[3];
							background =state[4];
							blink      =state[5]==1;
							transparent=state[6]==1;
							underline  =state[7]==1;
							strike     =state[8]==1;
							break;
						} /// end of case
						// NO_REPAINT
						case NO_REPAINT:
						{
							// Applies to the whole array, whatever its position among the other
							// commands.
							doPaint=false;
							break;
						} /// end of case
						// WAITPOINT
						case WAITPOINT:
						{
							p++;
							// Removing the latch and counting it down releases the thread blocked
							// in waitPoint(). By then every command queued before the wait point
							// has been applied.
							waitPoints.remove(data[p]).countDown();
							break;
						} /// end of case
						// TRANSACTION
						case TRANSACTION:
						{
							p++;
							// Only reports on standard output whether the transaction is ready. No
							// screen state changes here.
							transaction=transactions.get(data[p]);
							System.out.print("Processing transaction "+data[p]+":  ");
							if (transaction==null) {
								System.out.println("NULL transaction (processing not needed)");
								break;
							}
							if (transaction.ready.get()) {
								System.out.println("Ready for processing (and being removed from the queue)");
							} else {
								System.out.println("Not ready for processing (being removed from the queue)");
							}
							break;
						} /// end of case
						// An unrecognized command
						default: throw new IllegalArgumentException("JScreen \""+screenName+"\" parameter not recognized ("+data[p]+")");
					} /// end of switch
				} } /// end of scanning
				// repaint() only schedules painting on the Swing event thread. The actual drawing
				// happens later in paintComponent.
				if (doPaint) repaint();
			} catch (InterruptedException ie) {
			}
		} /// end of infinite processing loop
	}

	public Dimension getPreferredSize() {
		return screenSize;
	}

	public synchronized void paintComponent(Graphics g) {
// Works out the blink phase once per paint, so every blinking cell in this pass uses the same lit
// or dark state.
boolean blinkLitState=blinkState<blinkStateFulcrum;
		// Make sure the BufferedImage is up-to-date
		if (screenDataDirty) {
			// Cleared before redrawing, under the same lock the command thread holds while writing
			// cells, so no update is lost between the check and the redraw.
			screenDataDirty=false;
			for (int r=0; r<rows; r++) {
				for (int c=0; c<cols; c++) {
					font.display(screenData[r][c], c, r, blinkLitState, bi);
				}
			}
			// Since we can't "OR" the cursor over the text in the screenData, force an update now
			if (cursorFlashState<cursorFlashFulcrum) cursorFlashDirty=true;
		}
		// Make sure the cursor is drawn correctly and has been saved to the BufferedImage
		if (cursorFlashDirty) {
			// The cursor is solid pixels in the current cell's foreground colour, written straight
			// into bi. The line style covers 2 rows at the underline offset, and the block style
			// covers the full cell height.
			if (cursorFlashState<cursorFlashFulcrum) {
				// Draw the cursor
int        cursorColour=screenData[y][x].foreground, 
           top=y*font.height+cursorTop, bottom=top+cursorHeight,
           left=x*font.width, right=left+font.width;
				// setRGB replaces pixels instead of blending with them, which is why a hidden
				// cursor needs the cell redrawn by the else branch.
				for (int yy=top; yy<bottom; yy++)
					for (int xx=left; xx<right; xx++)
						bi.setRGB(xx, yy, cursorColour);
			} else {
				// Redraw the current character
				font.display(screenData[y][x], x, y, blinkLitState, bi);
			}
			// Cleared even while the cursor is hidden, because the cell redraw has already erased
			// it.
			cursorFlashDirty=false;
		}
		// Draw the current contents of the BufferedImage
		super.paintComponent(g);
		// The whole image is drawn every paint, and bi is changed only under this lock.
		g.drawImage(bi, 0, 0, this);
	}


	/// HELPER METHODS //////////////////////////////////////////////////////////////////////////

	private void _clear() {
// Gives every cell a fresh character 0 in the current colours and attributes, so a clear after
// FOREGROUND or BACKGROUND fills the screen with those colours. It does not move the cursor; CLEAR
// resets x and y itself.
for (int r=0; r<rows; r++) for (int c=0; c<cols; c++) {
			screenData[r][c]=new JScreenCharacter(0, font, new int[0]);
			screenData[r][c].background=background;
			screenData[r][c].foreground=foreground;
			screenData[r][c].blink     =blink;
			screenData[r][c].transparent=transparent;
			screenData[r][c].underline =underline;
			screenData[r][c].strike    =strike;
		}
		screenDataDirty=true;
	}

	/**
	 * Writes one cell with the current attributes, then advances the cursor. At the last column it
	 * wraps to column 0 of the next row, and at the bottom-right it scrolls. On 80x25, x=79,y=24
	 * gives x=0,y=24 with the old row 0 gone.
	 */
	private void _printChar(int ch) {
		screenData[y][x].character=ch;
		screenData[y][x].background=background;
		screenData[y][x].foreground=foreground;
		screenData[y][x].blink     =blink;
		screenData[y][x].transparent=transparent;
		screenData[y][x].underline =underline;
		screenData[y][x].strike    =strike;
		// ch indexes the font's shape table. printChar(int) limits it to 0..255, and print masks
		// bytes to that range.
		screenData[y][x].shape     =font.shapes[ch];
		screenDataDirty=true;
		if (x<cols-1) {
			x++;
		} else {
			x=0;
			if (y<rows-1) {
				y++;
			} else {
				_scroll(0, rows);
			}
		}
	}

	/**
	 * Sends each character's first encoded byte to _printChar, one character at a time.
	 */
	private void _print(String s) {
int p=0, l=s.length();
		while (p<l) {
			_printChar(s.substring(p++, p).getBytes()[0]);
		}
	}

	/**
	 * Performs the same cell writes and wrapping as _printChar for each code, but marks the grid
	 * dirty once at the end.
	 */
	private void _print(int[] ch) {
		for (int p : ch) {
			screenData[y][x].character=p;
			screenData[y][x].background=background;
			screenData[y][x].foreground=foreground;
			screenData[y][x].blink     =blink;
			screenData[y][x].transparent=transparent;
			screenData[y][x].underline =underline;
			screenData[y][x].strike    =strike;
			screenData[y][x].shape     =font.shapes[p];
			if (x<cols-1) {
				x++;
			} else {
				x=0;
				if (y<rows-1) {
					y++;
				} else {
					_scroll(0, rows);
				}
			}
		}
		screenDataDirty=true;
	}

	/**
	 * If startLine < endLine, each row from startLine+1 to endLine-1 moves up one and row
	 * endLine-1 is cleared. Otherwise each row from startLine-2 down to endLine moves down one and
	 * row endLine is cleared. For example _scroll(0, 25) copies rows 1..24 into 0..23 and clears
	 * row 24.
	 */
	private void _scroll(int startLine, int endLine) {
		if (startLine < endLine) {
			// Turns the exclusive end into the index of the last row, which the loop fills from
			// below and _clearLine then blanks.
			--endLine;
			for (int line=startLine; line<endLine; line++)
				screenData[line]=screenData[line+1].clone();
		} else {
			// The downward case uses startLine-1 as the bottom row and endLine as the row to
			// blank.
			--startLine;
			for (int line=startLine; line>endLine; line--)
				screenData[line]=screenData[line-1].clone();
		}
		screenDataDirty=true;
		// Each moved row is a shallow copy of the row array, so row line and row line+1 share cell
		// objects until this replaces the vacated row's cells with new ones.
		_clearLine(endLine);
	}

	/**
	 * New blank cells take the current attributes, so scrolled-in lines use the active background.
	 */
	private void _clearLine(int line) {
		for (int c=0; c<cols; c++) {
			screenData[line][c]=new JScreenCharacter(0, font, new int[0]);
			screenData[line][c].background=background;
			screenData[line][c].foreground=foreground;
			screenData[line][c].blink     =blink;
			screenData[line][c].transparent=transparent;
			screenData[line][c].underline =underline;
			screenData[line][c].strike    =strike;
		}
		screenDataDirty=true;
	}

	/**
	 * Moves to column 0 of the next row. Past the last row, the cursor stays on the bottom row and
	 * the screen scrolls up one line.
	 */
	private void _newLine() {
		x=0;
		if (++y>=rows) {
			--y;
			_scroll(0, rows);
		}
	}


	/// API METHODS /////////////////////////////////////////////////////////////////////////////

	public JScreen cmd(int... cmds) {
		// Validation happens before queueing, so a bad command throws in the caller's thread and
		// nothing from that array is queued.
		queueCmds.add(_cmd(cmds));
		return this;
	}

	/**
	 * Registers the transaction before queueing its TRANSACTION marker, so the command thread can
	 * always look it up by id.
	 */
	public JScreenTransaction begin() {
		// getAndIncrement gives each call a distinct id, even across threads.
		JScreenTransaction transaction=new JScreenTransaction(this, transactionID.getAndIncrement());
		transactions.put(transaction.getID(), transaction);
		queueCmds.add(new int[] { TRANSACTION, transaction.getID() });
		return transaction;
	}

	public JScreen gotoX(int col) {
		queueCmds.add(new int[] { X, col });
		return this;
	}

	/**
	 * Queues X then Y without calling _cmd. The coordinates are clamped when applied.
	 */
	public JScreen gotoXY(int col, int row) {
		queueCmds.add(new int[] { X, col, Y, row });
		return this;
	}

	public JScreen gotoY(int row) {
		queueCmds.add(new int[] { Y, row });
		return this;
	}

	public JScreen gotoYX(int row, int col) {
		queueCmds.add(new int[] { Y, row, X, col });
		return this;
	}

	// printChar (PRINT_CHAR), print (PRINT), println (PRINTLN)
	// newLine (NEWLINE)
	public JScreen printChar(String ch) {
		// Only the first byte of the first character's encoding is sent, masked to 0 to 255 as
		// print does.
		queueCmds.add(new int[] { PRINT_CHAR, ch.substring(0, 1).getBytes()[0]&0xff });
		return this;
	}

	public JScreen printChar(int ch) {
		// Limited to 0..255 because the value indexes font.shapes.
		if (ch < 0 || ch > 255)
			throw new IllegalArgumentException("JScreen \""+screenName+"\" ASCII value "+ch+" is out of range");
		queueCmds.add(new int[] { PRINT_CHAR, ch });
		return this;
	}

	public JScreen print(String s) {
// Encoded with the platform default charset. Each byte is masked to 0..255, so a multi-byte
// character prints as several cells.
byte[] bytes=s.getBytes();
		// An empty string queues nothing, so it also causes no repaint.
		if (bytes.length==0) return this;
// The record is {PRINT, n, b1..bn}, the layout run reads.
int[] data=new int[bytes.length+2];
		data[0]=PRINT;
		data[1]=bytes.length;
		for (int p=0; p<bytes.length; p++) data[p+2]=bytes[p]&0xff;
		queueCmds.add(data);
		return this;
	}

	public JScreen println(String s) {
byte[] bytes=s.getBytes();
int[] data;
		// An empty string only moves to the next line.
		if (bytes.length==0) {
			queueCmds.add(new int[] { NEWLINE });
		} else {
			data=new int[bytes.length+2];
			data[0]=PRINTLN;
			data[1]=bytes.length;
			for (int p=0; p<bytes.length; p++) data[p+2]=bytes[p]&0xff;
			queueCmds.add(data);
		}
		return this;
	}

	public JScreen println() {
		queueCmds.add(new int[] { NEWLINE });
		return this;
	}

	public JScreen newLine() {
		queueCmds.add(new int[] { NEWLINE });
		return this;
	}

	public JScreen push() {
		queueCmds.add(new int[] { PUSH });
		return this;
	}

	/**
	 * Saves the colours and flags with position -1,-1, so a later pop() restores the attributes
	 * but not the cursor.
	 */
	public JScreen pushAttr() {
		queueCmds.add(new int[] { PUSH_ATTR });
		return this;
	}

	public JScreen pop() {
		queueCmds.add(new int[] { POP });
		return this;
	}

	/**
	 * Blocks the caller until the command thread has applied everything queued before this call.
	 * Repainting is only requested by then, not finished.
	 */
	public JScreen waitPoint() {
		int id=waitPointID.getAndIncrement();
		CountDownLatch latch=new CountDownLatch(1);
		waitPoints.put(id, latch);
		queueCmds.add(new int[] { WAITPOINT, id });
		// Interrupts are swallowed and the wait resumes, so this returns only once the latch is
		// counted down.
		while (latch.getCount()!=0) {
			try {
				latch.await();
			} catch (InterruptedException ie) {
				// Ignore the exception and keep waiting
			}
		}
		return this;
	}

	/**
	 * Builds exactly the same PRINT record as print(String).
	 */
	public JScreen printANSI(String s) {
byte[] bytes=s.getBytes();
		if (bytes.length==0) return this;
int[] data=new int[bytes.length+2];
		data[0]=PRINT;
		data[1]=bytes.length;
		for (int p=0; p<bytes.length; p++) data[p+2]=bytes[p]&0xff;
		queueCmds.add(data);
		return this;
	}


	/// EVENT HANDLING //////////////////////////////////////////////////////////////////////////

	public synchronized void actionPerformed(ActionEvent event) {
		// For blink
		blinkState=++blinkState%blinkStateMax;
		// The blink phase flips at counts 0 and 7, about every 448 ms. Each flip forces a full
		// redraw so blinking cells switch state.
		if (blinkState==0 || blinkState==blinkStateFulcrum) {
			screenDataDirty=true;
			repaint();
		}
		// For cursor flash
		if (cursorFlash) {
			cursorFlashState=++cursorFlashState%cursorFlashMax;
			// The counter advances only while flashing is on. With flashing off, the visible or
			// hidden state set by CURSORSTATE_ON/OFF stays as it is.
			if (cursorFlashState==0 || cursorFlashState==cursorFlashFulcrum) {
				cursorFlashDirty=true;
				repaint();
			}
		}
	}

} /// end of JScreen
