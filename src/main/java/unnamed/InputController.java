package unnamed;

import javax.microedition.lcdui.Canvas;

import main.GameMIDlet;

/**
 * Turns the device's key codes into the codes the game screen reads: digits 0-9 to 16..25, * to
 * 10, # to 3, up 1, down 6, fire 8, the left soft key 27 and the right one 29 (swapped when
 * GameMIDlet.rightSoftKeys).
 */
public class InputController
{
	/**
	 * Soft-key codes many devices give; they are not Canvas constants.
	 */
	static final int	LEFT_SOFT_KEY	= -6;
	static final int	RIGHT_SOFT_KEY	= -7;

	ShootingScreen		screen;

	/** Hooks itself to the screen's canvas, which hands it every key press and release. */
	public InputController(ShootingScreen screen)
	{
		this.screen = screen;
		// From here the canvas hands every key press and release to this object.
		screen.renderer.controller = this;
	}

	int code(int keyCode)
	{
		// a digit is a digit first, even where the device also gives it a game action
		if (keyCode >= Canvas.KEY_NUM0 && keyCode <= Canvas.KEY_NUM9)
		{
			// KEY_NUM0 to KEY_NUM9 are the character codes '0' to '9', so key 5 (53) gives 16 + 53
			// - 48 = 21.
			return 16 + keyCode - Canvas.KEY_NUM0;
		}
		switch (keyCode)
		{
		case Canvas.KEY_STAR:
			return 10;
		case Canvas.KEY_POUND:
			return 3;
		case LEFT_SOFT_KEY:
			// Swapped, the physical right key gives 27, to match the label drawSoftKeys draws on
			// that side.
			return GameMIDlet.rightSoftKeys ? 29 : 27;
		case RIGHT_SOFT_KEY:
			return GameMIDlet.rightSoftKeys ? 27 : 29;
		default:
			break;
		}
		switch (screen.renderer.getGameAction(keyCode))
		{
		case Canvas.UP:
			return 1;
		case Canvas.DOWN:
			return 6;
		case Canvas.FIRE:
			return 8;
		default:
			// Keys the game does not use give -1, which still goes to the screen.
			return -1;
		}
	}

	public void keyPressed(int keyCode)
	{
		screen.handleKey(code(keyCode));
	}

	public void keyReleased(int keyCode)
	{
		screen.onKeyReleased(code(keyCode));
	}
}
