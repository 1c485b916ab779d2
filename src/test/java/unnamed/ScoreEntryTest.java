/*
 * Tests the end of a game and the high-score table kept in GameConfig.scoreEntry. gameOver here,
 * and GameRun's bonusScreen and scoreEntry, reach the entry through play. The keypad then types
 * the name: '#' with a frame ends a letter, '*' removes one, the left soft key saves and the right
 * soft key leaves without saving. The table holds at most five entries, best score first, and is
 * read back after a return to the first screen.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static unnamed.GameRun.*;

import org.junit.Test;

/** Game over, game complete, the high-score entry and its saved table. */
public class ScoreEntryTest
{
	/** Health runs out to the last goon's shot, then the fail sequence runs. */
	static void gameOver(int score) throws Exception
	{
		newGame();
		ShootingScreen.score = score;
		screen.health = 1;
		screen.ammoLeft = 0;
		// A shootTimer one short of SHOOT_DELAY makes the goon fire on the next frame. With an
		// empty ammo bar, that shot takes the last health, failStep reaches 2, and a second frame
		// shows the fail text.
		place(0, 1, 0).shootTimer = Actor.SHOOT_DELAY - 1;
		frame();
		assertEquals(0, screen.health);
		assertEquals(2, screen.failStep);
		frame();
	}

	@Test
	public void gameOverWithAScoreGoesToTheEntryAndWithoutToTheFirstScreen() throws Exception
	{
		gameOver(1500);
		// String 69 appears when there is a score and string 70 when there is none. '5' then goes
		// to the entry on screen 7, or, for a score of 0, loads the first screen.
		assertEquals(AppContext.strings.get(69), text(AppContext.textBox));
		press('5');
		assertEquals(7, GameConfig.currentScreen);
		assertEquals(1500, GameConfig.scoreEntry.score);

		gameOver(0);
		assertEquals(AppContext.strings.get(70), text(AppContext.textBox));
		press('5');
		assertTrue(GameConfig.loading);
		frames(21);
		assertEquals(5, GameConfig.currentScreen);
	}

	@Test
	public void finishingLevelFourShowsTheBonusScreenThenTheEntry() throws Exception
	{
		bonusScreen(2500);
		frame();
		assertEquals("the bonus picture", 0x206020, pixel(120, 160));
		press(LEFT_SOFT);
		assertEquals(7, GameConfig.currentScreen);
		assertEquals(2500, GameConfig.scoreEntry.score);
	}

	@Test
	public void theNameIsTypedOnTheKeypadAndSavedOnceWithTheScore() throws Exception
	{
		ScoreEntry entry = scoreEntry(4200);
		int count = entry.count;
		// Two presses of 2 give B, and '#' with a frame ends that letter so the next 2 starts A.
		// '*' removes that A, and 33 adds E.
		press("22");
		press('#');
		frame();
		press("2");
		assertEquals("BA", entry.name.toString());
		press('*');
		press("33");
		assertEquals("BE", entry.name.toString());
		frame();
		assertEquals("the name is shown", 0xFFFFFF, brightest(100, 64, 40, 16));
		press(LEFT_SOFT);
		// The count grows by one up to the cap of five, and saving moves on to screen 11.
		assertEquals("one press saves one entry", Math.min(count + 1, 5), entry.count);
		assertEquals(11, GameConfig.currentScreen);
		assertEquals("BE", PrefStore.playerName);
		int place = 0;
		while (!entry.names[place].equals("BE"))
		{
			place++;
		}
		assertEquals(4200, entry.scores[place]);
		assertTrue(place == 0 || entry.scores[place - 1] >= 4200);

		// endHandled is cleared so that returning to the first screen reloads the table, which
		// must still hold the saved name and score.
		screen.endHandled = false;
		firstScreen();
		assertEquals("the table is read back from the record store", "BE", entry.names[place]);
		assertEquals(4200, entry.scores[place]);
	}

	@Test
	public void theRightSoftKeyLeavesWithoutSaving() throws Exception
	{
		ScoreEntry entry = scoreEntry(100);
		int count = entry.count;
		press("9");
		press(RIGHT_SOFT);
		assertEquals(count, entry.count);
		assertTrue(GameConfig.loading);
	}

	@Test
	public void aKeyCyclesItsLettersAndANameStopsAtEightLetters() throws Exception
	{
		ScoreEntry entry = scoreEntry(10);
		// Six presses of 7 cycle P, Q, R, S, 7 and back to P, and five stop on 7. 0 types a space,
		// and the name stops at eight characters, so 0 to 9 add only a space, 1, A, D, G and J.
		press("777777");
		assertEquals("P", entry.name.toString());
		press('#');
		frame();
		press("77777");
		assertEquals("P7", entry.name.toString());
		press('#');
		frame();
		press("0123456789");
		assertEquals("P7 1ADGJ", entry.name.toString());
		press(RIGHT_SOFT);
	}

	@Test
	public void theTableKeepsTheFiveBestInOrderOfScore() throws Exception
	{
		start();
		ScoreEntry entry = GameConfig.scoreEntry;
		// Eight scores go straight into the entry, each with its own time of index times 1000 and
		// the letter typed by digit '2' plus index.
		entry.prepare();
		int[] scores = { 500, 300, 900, 300, 100, 700, 50, 600 };
		for (int index = 0; index < scores.length; index++)
		{
			ShootingScreen.score = scores[index];
			entry.submit(index * 1000);
			entry.keyPressed('2' + index);
			entry.keyPressed(27);
		}
		assertEquals(5, entry.count);
		int[] kept = { 900, 700, 600, 500, 300 };
		for (int index = 0; index < 5; index++)
		{
			assertEquals(kept[index], entry.scores[index]);
		}
		// The two 300s belong to D, at time 1000, and J, at time 3000. The newer J ranks below D
		// and falls off the five.
		assertEquals("an equal score goes after the older", "D", entry.names[4]);
		assertEquals(1000, entry.times[4]);
	}
}
