package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;

/** The game's texts, fonts and sounds. */
public class AppContext extends GraphicsHelper
{
	public static AppContext	instance;
	public static FontRenderer	font;
	public static TextBox		textBox;
	public static StringTable	strings;
	public static Font			normalFont;
	public static Font			titleFont;
	/**
	 * False at start, so no sound plays until music is turned on.
	 */
	public static boolean		musicOn;

	public TextScroller			scroller;
	Player						player;

	public AppContext()
	{
		instance = this;
		// GameConfig's constructor reads titleFont, so these are set before the canvas is made.
		normalFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
		titleFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_LARGE);
		font = new FontRenderer();
		textBox = new TextBox();
		strings = new StringTable("/texts.txt");
		scroller = new TextScroller();
	}

	/** Plays sound id (resource /id.wav) while music is on; one sound plays at a time. */
	public void playSound(byte id)
	{
		if (!musicOn)
		{
			return;
		}
		// Closing the previous player first keeps one sound at a time.
		stopSounds();
		try
		{
			player = Manager.createPlayer(getClass().getResourceAsStream("/" + id + ".wav"), "audio/x-wav");
			player.start();
		}
		catch (Exception error)
		{
			// no audio output on this machine: play goes on without sound
			System.out.println(error);
		}
	}

	public void stopSounds()
	{
		if (player != null)
		{
			player.close();
			player = null;
		}
	}
}
