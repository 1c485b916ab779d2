package main;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import unnamed.AppContext;
import unnamed.GameConfig;
import unnamed.ShootingScreen;

/**
 * Starts the game: reads the settings from the JAD, makes the canvas and the game screen, and
 * runs the canvas loop from the loading bar on.
 */
public class GameMIDlet extends MIDlet
{
	public static boolean	rightSoftKeys;
	public static String	onlineFlag	= "";
	public static String	onlineUrl;

	GameConfig				canvas;

	protected void startApp()
	{
		// startApp runs again after every pauseApp, so the canvas and the game screen are made
		// only on the first call and a resume goes on with the same game.
		if (canvas == null)
		{
			rightSoftKeys = "true".equals(getAppProperty("Right-Soft-Keys"));
			// The "" + turns a missing property into the text "null" rather than a null reference.
			onlineFlag = "" + getAppProperty("Online-Submit");
			onlineUrl = getAppProperty("Online-Url");
			GameConfig.cheatMode = "true".equals(getAppProperty("Cheat-Mode"));

			// GameConfig's constructor reads AppContext.titleFont, so this must be made before the
			// canvas.
			new AppContext();
			canvas = new GameConfig();
			ShootingScreen screen = new ShootingScreen();
			canvas.screen = screen;
			screen.setupMenu(false);
			GameConfig.loading = true;
		}
		Display.getDisplay(this).setCurrent(canvas);
		canvas.start();
	}

	protected void pauseApp()
	{
		canvas.stop();
	}

	protected void destroyApp(boolean unconditional)
	{
		canvas.stop();
	}
}
