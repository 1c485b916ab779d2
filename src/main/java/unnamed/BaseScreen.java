package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * Base of the game screen: the canvas it draws on, and the way back to the program's first screen.
 */
public abstract class BaseScreen
{
	/** Set by the GameConfig canvas when it is made. */
	static Canvas	canvas;

	public Canvas getCanvas()
	{
		return canvas;
	}

	/**
	 * Screen 1 is the program's first screen: the loading bar runs again, then the info screen (5)
	 * shows, where a new game starts. The game timers start again from 0. keepMenu is true on every
	 * call: the menu is kept for the next game.
	 */
	public void changeScreen(int screen, boolean keepMenu)
	{
		// The timers restart before the screen changes.
		ShootingScreen.resetTimers();
		GameConfig.currentScreen = screen;
		// With loadCounter at 0 and loading set, the loading bar runs from its start again.
		GameConfig.loadCounter = 0;
		GameConfig.loading = true;
	}

	/** One frame of the screen, drawn on the canvas graphics by the canvas loop. */
	public abstract void renderFrame(Graphics g);
}
