/*
 * Tests online score submission against a local HTTP score server on port 18765, the port in
 * test.jad's URL, which the class runs as a separate JVM and destroys after its tests. confirm
 * plays to the score entry, types a name and reaches the online question on screen 11. submit
 * answers yes, waits up to 10 seconds for the answer, and leaves with the right soft key. The
 * server keeps every score it receives while it runs, so a second submission is ranked against the
 * first.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static unnamed.GameRun.*;

import java.io.File;
import java.net.Socket;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import main.GameMIDlet;

/** Online score submission, against the stand-in score server on localhost (test.jad's URL). */
public class OnlineTest
{
	static Process	server;

	@BeforeClass
	public static void startTheStandIn() throws Exception
	{
		// The server's single source file is run by the java launcher under java.home, which needs
		// JDK 11 or later.
		String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
		server = new ProcessBuilder(java, "stubs/ScoreServer.java", "18765").inheritIO().start();
		// A connection is tried every 100 ms until one succeeds, and the test fails after 30
		// seconds.
		for (long end = System.currentTimeMillis() + 30000;; Thread.sleep(100))
		{
			try
			{
				new Socket("localhost", 18765).close();
				return;
			}
			catch (Exception error)
			{
				assertTrue("the stand-in starts", System.currentTimeMillis() < end);
			}
		}
	}

	@AfterClass
	public static void stopTheStandIn()
	{
		server.destroy();
	}

	/** A game's score, the name typed and confirmed: the online question. */
	static void confirm(int score, String digits) throws Exception
	{
		scoreEntry(score);
		press(digits);
		press(LEFT_SOFT);
		assertEquals(11, GameConfig.currentScreen);
		frame();
	}

	static String submit() throws Exception
	{
		press(LEFT_SOFT);
		assertEquals(12, GameConfig.currentScreen);
		// The answer arrives while no frames are run, so the test polls until scoreScreen is no
		// longer active.
		for (long end = System.currentTimeMillis() + 10000; screen.scoreScreen.active; Thread.sleep(50))
		{
			assertTrue("an answer comes", System.currentTimeMillis() < end);
		}
		frame();
		String answer = text(AppContext.textBox);
		press(RIGHT_SOFT);
		assertTrue("the right soft key leaves", GameConfig.loading);
		return answer;
	}

	@Test
	public void yesSendsTheNameAndScoreAndShowsTheRank() throws Exception
	{
		// One press of 2 types A and one of 3 types D. The score of 3000 ranks 1 of 1, and 1000
		// then ranks 2 of 2.
		confirm(3000, "2");
		assertEquals("A: RANK 1 OF 1", submit());
		assertEquals("YES", PrefStore.scoreSent);
		confirm(1000, "3");
		assertEquals("D: RANK 2 OF 2", submit());
	}

	@Test
	public void withTheServerAwayTheScoreIsNotSentAndTheGameGoesOn() throws Exception
	{
		start();
		String url = GameMIDlet.onlineUrl;
		// No server listens on port 18766, so the send fails, and the loading bar still leads to
		// the info screen after 21 frames.
		GameMIDlet.onlineUrl = "http://localhost:18766/score";
		try
		{
			confirm(500, "4");
			assertEquals("THE SCORE COULD NOT BE SENT", submit());
		}
		finally
		{
			GameMIDlet.onlineUrl = url;
		}
		frames(21);
		assertEquals(5, GameConfig.currentScreen);
	}

	@Test
	public void noOnTheQuestionLeavesForTheFirstScreen() throws Exception
	{
		confirm(700, "5");
		press(RIGHT_SOFT);
		assertTrue(GameConfig.loading);
	}

	@Test
	public void withOnlineSubmissionOffTheNameGoesStraightToTheFirstScreen() throws Exception
	{
		start();
		GameMIDlet.onlineFlag = "false";
		try
		{
			scoreEntry(800);
			press(LEFT_SOFT);
			assertTrue(GameConfig.loading);
		}
		finally
		{
			GameMIDlet.onlineFlag = "true";
		}
	}
}
