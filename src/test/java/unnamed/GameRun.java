package unnamed;

import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

import org.microemu.app.Headless;

/**
 * Starts the game once per test run in MicroEmulator's headless host, as GameMIDlet joins it, with
 * the settings of test.jad, and waits for its loop to reach the info screen. Then the loop stops
 * and the tests run the frames themselves, as the loop does, into an image of the screen's size.
 */
public class GameRun
{
	/**
	 * Negative key codes reach keyPressed as they are; only the two soft keys are taken from
	 * InputController.
	 */
	static final int		LEFT_SOFT	= InputController.LEFT_SOFT_KEY;
	static final int		RIGHT_SOFT	= InputController.RIGHT_SOFT_KEY;
	static final int		FIRE		= -5;
	static final int		UP			= -1;
	static final int		DOWN		= -2;

	static ShootingScreen	screen;
	static GameConfig		canvas;
	static Image			image;

	/**
	 * Only the first call starts the emulator. Later calls return the same screen and the state
	 * the last test left, so each helper moves the game to a known screen itself.
	 */
	static synchronized ShootingScreen start() throws Exception
	{
		if (screen == null)
		{
			Headless.main(new String[] { "--usesystemclassloader", "--resizableDevice", "240", "320", "--propertiesjad",
					"src/test/resources/test.jad", "main.GameMIDlet" });
			// This polls every 50 ms for up to 30 s. The info screen (5) counts only once loading
			// has finished.
			long end = System.currentTimeMillis() + 30000;
			while (!(BaseScreen.canvas != null && GameConfig.currentScreen == 5 && !GameConfig.loading))
			{
				if (System.currentTimeMillis() > end)
				{
					throw new AssertionError("the loop did not reach the info screen");
				}
				Thread.sleep(50);
			}
			canvas = (GameConfig) BaseScreen.canvas;
			canvas.stop();
			screen = (ShootingScreen) canvas.screen;
			// The frame size is 240 x 320, from the size given to Headless above.
			image = Image.createImage(GameConfig.gameWidth, GameConfig.gameHeight);
		}
		return screen;
	}

	/** One frame of the loop. */
	static void frame()
	{
		screen.renderFrame(image.getGraphics());
	}

	static void frames(int count)
	{
		for (int index = 0; index < count; index++)
		{
			frame();
		}
	}

	static void press(int keyCode)
	{
		// Release follows press at once, so no key is held into the next frame or the next call.
		canvas.keyPressed(keyCode);
		canvas.keyReleased(keyCode);
	}

	static void press(String digits)
	{
		for (int index = 0; index < digits.length(); index++)
		{
			// A char widens to its key code here, so '7' reaches the canvas as 55, which is
			// Canvas.KEY_NUM7.
			press(digits.charAt(index));
		}
	}

	static int pixel(int x, int y)
	{
		int[] rgb = new int[1];
		image.getRGB(rgb, 0, 1, x, y, 1, 1);
		// The alpha byte is dropped, so tests compare plain 0xRRGGBB values.
		return rgb[0] & 0xFFFFFF;
	}

	/** The brightest colour in a part of the frame: white where text is drawn. */
	static int brightest(int x, int y, int width, int height)
	{
		int[] rgb = new int[width * height];
		image.getRGB(rgb, 0, width, x, y, width, height);
		// Starting at 0 means a region with nothing drawn gives 0, black.
		int best = 0;
		for (int index = 0; index < rgb.length; index++)
		{
			best = Math.max(best, rgb[index] & 0xFFFFFF);
		}
		return best;
	}

	/** From anywhere, the way every game ends: the first screen, its loading bar, the info screen. */
	static void firstScreen()
	{
		screen.changeScreen(1, true);
		// 21 frames run the loading bar out: after 11 it is half full, and after 21 loading is
		// false and screen 5 shows.
		frames(21);
	}

	/**
	 * A new game from the info screen, past the level intro, with short ticks, no spawns and no
	 * actors, so that a test places the actors it needs.
	 */
	static ShootingScreen newGame() throws Exception
	{
		start();
		firstScreen();
		// Fire on the info screen starts play, screen 4.
		press(FIRE);
		screen.frameDelay = 50;
		screen.levelTicks = 16;
		screen.spawnEnabled = false;
		return screen;
	}

	/** An actor in a slot, as spawnActor leaves it: a goon (type 1) takes frame 0 or 1 for one hit. */
	static Actor place(int slot, int type, int frame)
	{
		Actor actor = screen.actors[slot];
		actor.init();
		actor.active = true;
		actor.type = type;
		actor.canShoot = true;
		if (type == 1)
		{
			actor.goonFrame = frame;
			// Frames 0 and 1 take 1 pistol hit, frame 2 takes 2 and frame 3 takes 3.
			actor.hitPoints = (frame < 2) ? 1 : frame;
			// The frame is marked in use in the screen's table, as spawnActor leaves it.
			screen.goonFramesInUse[frame] = 1;
		}
		else
		{
			actor.hostageFrame = frame;
			actor.hitPoints = 1;
			screen.hostageFramesInUse[frame] = 1;
		}
		return actor;
	}

	/** The lines of a text box as one text. */
	static String text(TextBox box)
	{
		String text = box.line(0);
		for (int line = 1; line < box.lineCount(); line++)
		{
			// Lines are joined with one space, so strings from AppContext compare directly.
			text += " " + box.line(line);
		}
		return text;
	}

	static int key(int slot)
	{
		// Slot 0 is key 1 and slot 5 is key 6.
		return Canvas.KEY_NUM1 + slot;
	}

	/** The game moved on to a level as the game starts it, past its intro, with no spawns. */
	static void level(int level)
	{
		screen.level = (byte) level;
		screen.startLevel((byte) level);
		screen.levelTicks = 16;
		screen.spawnEnabled = false;
	}

	/** A game finished at the end of level 4 with the score: the bonus screen. */
	static void bonusScreen(int score) throws Exception
	{
		newGame();
		level(4);
		ShootingScreen.score = score;
		// 120 ticks at level 4 end the level within the two frames that the assert below checks;
		// 20 is the bonus screen.
		screen.levelTicks = 120;
		frames(2);
		assertEquals(20, GameConfig.currentScreen);
	}

	/** The bonus screen, then fire: the score entry. */
	static ScoreEntry scoreEntry(int score) throws Exception
	{
		bonusScreen(score);
		press(FIRE);
		// 7 is the score entry screen.
		assertEquals(7, GameConfig.currentScreen);
		return GameConfig.scoreEntry;
	}
}
