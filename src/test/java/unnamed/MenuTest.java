/*
 * Checks the pause menu through GameRun's shared game. openMenu starts a new game, draws a frame
 * and presses the left soft key, which must bring screen 2 with menu page 0. The tests then move
 * through the menu with the arrow keys and the digits 2, 8 and 5, and read ShootingScreen.menu's
 * items, per-page selection and page links. rightSoftKeys is a static flag, so the test that swaps
 * the soft keys sets it back in finally.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static unnamed.GameRun.*;

import org.junit.Test;

import main.GameMIDlet;

/** The pause menu, its help text, the music and the way out of the game. */
public class MenuTest
{
	static void openMenu() throws Exception
	{
		newGame();
		frame();
		press(LEFT_SOFT);
		assertEquals(2, GameConfig.currentScreen);
		assertEquals(0, ShootingScreen.menuState);
	}

	static int selected()
	{
		// menuState is the index of the current page, and each page keeps its own selection.
		return ShootingScreen.menu.pages[ShootingScreen.menuState].selected;
	}

	@Test
	public void theMenuOpensOverPlayAndContinueGoesBackWhereItWas() throws Exception
	{
		openMenu();
		int ticks = screen.levelTicks;
		MenuModel.Item[] items = ShootingScreen.menu.items;
		assertEquals(21, items[0].action);
		assertEquals(GameConfig.musicOption, items[1].action);
		assertEquals(16, items[2].action);
		assertEquals(22, items[3].action);
		frame();
		assertEquals("the selected item", 0xC02020, pixel(20, 160 - 32));
		// DOWN and '8' each move one item down, reaching item 2, and UP and '2' bring the
		// selection back to item 0.
		press(DOWN);
		press('8');
		assertEquals(2, selected());
		press(UP);
		press('2');
		assertEquals(0, selected());
		// Frames pass while the menu is open, yet '5' on Continue resumes play with levelTicks
		// unchanged.
		frames(3);
		press('5');
		assertEquals(4, GameConfig.currentScreen);
		assertEquals("play stood still", ticks, screen.levelTicks);
		assertEquals(1, screen.level);
	}

	@Test
	public void theMusicItemSwitchesMusicAndItsLabel() throws Exception
	{
		openMenu();
		// Item 1 is the music item, and the left soft key activates it as '5' does. Music on shows
		// action 10, and turning it off shows 11 and leaves no player.
		press(DOWN);
		press(LEFT_SOFT);
		assertTrue(AppContext.musicOn);
		assertEquals(10, GameConfig.musicOption);
		assertEquals(10, ShootingScreen.menu.items[1].action);
		assertEquals("the selection stays", 1, selected());
		press('5');
		assertFalse(AppContext.musicOn);
		assertEquals(11, ShootingScreen.menu.items[1].action);
		assertEquals(null, AppContext.instance.player);
	}

	@Test
	public void helpShowsItsTitleAndScrollsTheTextALineAtATime() throws Exception
	{
		openMenu();
		// Item 2 opens page 2, help, whose box holds strings 26 and 27.
		press(DOWN);
		press(DOWN);
		press('5');
		assertEquals(2, ShootingScreen.menuState);
		TextScroller scroller = AppContext.instance.scroller;
		assertEquals(AppContext.strings.get(26) + " " + AppContext.strings.get(27), text(scroller.box));
		frame();
		assertEquals("the help title", 0xFFFFFF, brightest(100, 8, 40, 16));
		// DOWN and '8' each scroll one line, so firstLine goes from 0 to 2. UP takes it back to 1,
		// and the right soft key returns to page 0.
		press(DOWN);
		press('8');
		assertEquals(2, scroller.firstLine);
		press(UP);
		assertEquals(1, scroller.firstLine);
		press(RIGHT_SOFT);
		assertEquals(0, ShootingScreen.menuState);
	}

	@Test
	public void quitAsksAndYesLeavesForTheFirstScreenWhereANewGameStarts() throws Exception
	{
		openMenu();
		// UP from item 0 wraps to item 3, quit, whose page shows string 45. On that page '5' does
		// nothing and only the left soft key confirms, which starts loading the first screen,
		// where '5' starts a new game at level 1 with the score of 3000 reset.
		ShootingScreen.score = 3000;
		press(UP);
		press(LEFT_SOFT);
		assertEquals(3, ShootingScreen.menuState);
		assertEquals(AppContext.strings.get(45), text(AppContext.textBox));
		press(RIGHT_SOFT);
		assertEquals(0, ShootingScreen.menuState);
		press(LEFT_SOFT);
		press('5');
		assertEquals("5 is not yes", 3, ShootingScreen.menuState);
		press(LEFT_SOFT);
		assertTrue(GameConfig.loading);
		frames(21);
		assertEquals(5, GameConfig.currentScreen);
		press('5');
		assertEquals(4, GameConfig.currentScreen);
		assertEquals(1, screen.level);
		assertEquals(0, ShootingScreen.score);
	}

	@Test
	public void theSelectionWrapsAndEachPageHasItsBackAndSelectTargets() throws Exception
	{
		openMenu();
		MenuModel menu = ShootingScreen.menu;
		press(UP);
		assertEquals(3, selected());
		press(DOWN);
		assertEquals(0, selected());
		assertFalse("Continue selects no page", menu.hasSelect(0));
		// For items 1 to 3, selectPage returns page 0 for the music item, 2 for help and 3 for
		// quit. Entry 0 goes unused because Continue has no select target.
		int[] targets = { -1, 0, 2, 3 };
		for (int item = 1; item < 4; item++)
		{
			press(DOWN);
			assertEquals(targets[item], menu.selectPage(0));
		}
		assertFalse(menu.hasBack(0));
		assertEquals(0, menu.backPage(2));
		assertEquals(0, menu.backPage(3));
		press(RIGHT_SOFT);
		assertEquals("page 0 has no way back", 0, ShootingScreen.menuState);
	}

	@Test
	public void withTheSoftKeysSwappedTheRightOneOpensTheMenuAndHelpSaysSo() throws Exception
	{
		newGame();
		// With rightSoftKeys set, the left soft key no longer opens the menu and the right one
		// does. Help's text then ends with string 28, and the left soft key goes back.
		GameMIDlet.rightSoftKeys = true;
		try
		{
			press(LEFT_SOFT);
			assertEquals(4, GameConfig.currentScreen);
			press(RIGHT_SOFT);
			assertEquals(2, GameConfig.currentScreen);
			press(DOWN);
			press(DOWN);
			press(RIGHT_SOFT);
			assertTrue(text(AppContext.instance.scroller.box).endsWith(AppContext.strings.get(28)));
			press(LEFT_SOFT);
			assertEquals("the left soft key goes back", 0, ShootingScreen.menuState);
		}
		finally
		{
			GameMIDlet.rightSoftKeys = false;
		}
	}
}
