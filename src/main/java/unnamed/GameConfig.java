package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

import main.GameMIDlet;

/**
 * The full-screen canvas and its loop: each frame the screen draws and updates itself on the
 * canvas graphics, then the frame is flushed. Also the game's shared state between screens.
 */
public class GameConfig extends GameCanvas implements Runnable
{
	public static int			currentScreen;
	public static boolean		loading;
	public static int			loadCounter;
	public static short			gameWidth;
	public static short			gameHeight;
	public static int			headerHeight;
	/** A JAD setting: levels of 120 ticks, and the * key ends a level. */
	public static boolean		cheatMode;
	/** The music item's label: 10 while music is on, 11 while off. */
	public static int			musicOption	= 11;
	/**
	 * Milliseconds: FrameTimer adds currentTimeMillis differences.
	 */
	public static long			totalTime;
	public static long			elapsedTime;
	public static FrameTimer	frameTimer	= new FrameTimer();
	public static ScoreEntry	scoreEntry;
	public static Image			softKeyImage;
	public static boolean		menuRequested;
	public static int			resumeState;
	public static Object		pendingRequest;
	public static boolean		confirmPending;
	public static int			submitState;
	public static boolean		submitDone;

	public BaseScreen			screen;
	public RecordStorage		recordStore	= new RecordStorage();
	InputController				controller;
	Thread						loop;

	public GameConfig()
	{
		// With false, key events still reach keyPressed and keyReleased.
		super(false);
		setFullScreenMode(true);
		// Read after full-screen mode is set, so the size covers the whole display.
		gameWidth = (short) getWidth();
		gameHeight = (short) getHeight();
		headerHeight = AppContext.titleFont.getHeight();
		scoreEntry = new ScoreEntry(this);
		try
		{
			softKeyImage = Image.createImage("/softkey.png");
		}
		catch (IOException error)
		{
			System.out.println(error);
		}
		// Set last, once the canvas is ready for the screens to draw on.
		BaseScreen.canvas = this;
	}

	public void start()
	{
		loop = new Thread(this);
		loop.start();
	}

	/** Ends the loop after its current frame. */
	public void stop()
	{
		// Clearing loop ends run's while test; join then waits for the frame under way, so nothing
		// draws after stop returns.
		Thread running = loop;
		loop = null;
		try
		{
			if (running != null)
			{
				running.join();
			}
		}
		catch (InterruptedException error)
		{
		}
	}

	public void run()
	{
		// After a stop and a new start, the old thread sees a different loop and ends.
		while (loop == Thread.currentThread())
		{
			try
			{
				// An exception in one frame is printed and the loop goes on, so one bad frame does
				// not end the game.
				screen.renderFrame(getGraphics());
			}
			catch (Exception error)
			{
				System.out.println(error);
			}
			// The frame is flushed even if drawing it failed part way.
			flushGraphics();
			try
			{
				// At most about 50 frames a second, fewer by the time each frame takes.
				Thread.sleep(20);
			}
			catch (InterruptedException error)
			{
			}
		}
	}

	protected void keyPressed(int keyCode)
	{
		// controller is set by InputController's constructor.
		controller.keyPressed(keyCode);
	}

	protected void keyReleased(int keyCode)
	{
		controller.keyReleased(keyCode);
	}

	public void fillBox(Graphics g, int x, int y, int width, int height, int colour)
	{
		g.setColor(colour);
		g.fillRect(x, y, width, height);
	}

	/**
	 * Draws the texts of the two ids as soft-key labels in the bottom corners; -1 draws none. The
	 * left id belongs to the key that gives code 27, so with the soft keys swapped it is drawn on
	 * the right. flag is false on every call and is not used.
	 */
	public void drawSoftKeys(int left, int right, Graphics g, boolean flag)
	{
		if (GameMIDlet.rightSoftKeys)
		{
			int swap = left;
			left = right;
			right = swap;
		}
		AppContext.font.setFont(AppContext.normalFont);
		if (left >= 0)
		{
			// Both labels sit 2 px in from the bottom corners.
			AppContext.font.drawString(g, AppContext.strings.get(left), 2, gameHeight - 2, Graphics.BOTTOM | Graphics.LEFT);
		}
		if (right >= 0)
		{
			AppContext.font.drawString(g, AppContext.strings.get(right), gameWidth - 2, gameHeight - 2, Graphics.BOTTOM | Graphics.RIGHT);
		}
	}
}
