/*
 * Drives the game through GameRun's single headless instance. Each test starts a new game or
 * returns to the info screen, sets fields or places actors on the shared ShootingScreen directly,
 * steps frames by hand, and then checks fields and sampled pixels of the drawn image. Keys go
 * through the canvas's press and release, so a shot takes effect at once, without a frame. The
 * screen, the score and the GameConfig flags are static and shared by all tests, so tests that
 * turn cheatMode off set it back in finally.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static unnamed.GameRun.*;

import javax.microedition.lcdui.Image;

import org.junit.Test;

import main.GameMIDlet;

/** The start, play, weapons and pickups, levels and level 4's heavy weapon. */
public class GameTest
{
	@Test
	public void startFillsTheLoadingBarThenShowsTheInfoScreen() throws Exception
	{
		// Only the first call in a run launches the emulator, and later calls return the same
		// screen, so the size and JAD settings checked here hold whichever test runs first.
		start();
		assertEquals(240, GameConfig.gameWidth);
		assertEquals(320, GameConfig.gameHeight);
		assertTrue("settings come from the JAD", GameConfig.cheatMode && GameMIDlet.onlineFlag.equals("true"));
		assertEquals("http://localhost:18765/score", GameMIDlet.onlineUrl);
		assertFalse(GameMIDlet.rightSoftKeys);

		// firstScreen's 21 frames are split here: after 11 the loading bar is half drawn, with the
		// left sample inside the fill and the right one beyond it.
		screen.changeScreen(1, true);
		frames(11);
		assertTrue(GameConfig.loading);
		assertEquals("half the bar is filled", 0x38105C, pixel(60, 287));
		assertEquals(0xF9C740, pixel(180, 287));
		// Ten more frames finish loading and land on screen 5, the info screen, and one further
		// frame draws it.
		frames(10);
		assertFalse(GameConfig.loading);
		assertEquals(5, GameConfig.currentScreen);
		frame();
		assertEquals("the info picture", 0x38105C, pixel(120, 160));
		assertEquals("its soft-key label", 0xFFFFFF, brightest(0, 300, 30, 20));
	}

	@Test
	public void playStartsLevelOneWhereGoonsShowAndAKillScores() throws Exception
	{
		start();
		firstScreen();
		// FIRE on the info screen starts play on screen 4 at level 1 with the score at zero.
		press(FIRE);
		assertEquals(4, GameConfig.currentScreen);
		assertEquals(1, screen.level);
		assertEquals(0, ShootingScreen.score);
		frame();
		assertEquals("the intro box", AppContext.strings.get(67), text(AppContext.textBox));
		// With frameDelay at 1, the loop below runs frames until the first one-hit goon appears,
		// and fails if levelTicks reaches 100 first.
		screen.frameDelay = 1;
		Actor goon = null;
		while (goon == null)
		{
			assertTrue("a goon shows before the level ends", screen.levelTicks < 100);
			frame();
			for (int slot = 0; slot < 6; slot++)
			{
				Actor actor = screen.actors[slot];
				// Age 1 catches the goon on its first frame, so it must still stand at its slot's
				// coordinates, and hitPoints 1 means one pistol round kills it.
				if (actor.active && actor.alive && actor.type == 1 && actor.hitPoints == 1 && actor.age == 1)
				{
					assertTrue(screen.levelTicks > 25);
					assertEquals(screen.slotX[slot], actor.x);
					assertEquals(screen.slotY[slot], actor.y);
					press(key(slot));
					goon = actor;
				}
			}
		}
		assertFalse(goon.alive);
		// The kill scores 1000 only after two more frames, while the pistol drops from 6 rounds to
		// 5 at the shot itself.
		frames(2);
		assertEquals(1000, ShootingScreen.score);
		assertEquals(1, screen.goonsShot);
		assertEquals(5, screen.ammo[0]);
		assertEquals("the health bar", 0xFF0000, pixel(15, 4));
		assertEquals("the ammo bar", 0x00FF00, pixel(15, 15));
	}

	@Test
	public void aGoonThatStaysFiresAtTheAmmoBarThenAtHealth() throws Exception
	{
		newGame();
		// With 1 on the ammo bar, the first goon's shot after SHOOT_DELAY frames empties the bar
		// and leaves health at 5, so only the second goon's shot lowers health, to 4.
		screen.ammoLeft = 1;
		place(0, 1, 0);
		frames(Actor.SHOOT_DELAY);
		assertEquals(0, screen.ammoLeft);
		assertEquals(5, screen.health);
		place(1, 1, 1);
		frames(Actor.SHOOT_DELAY);
		assertEquals(4, screen.health);
		frame();
		// The sample is 34 pixels into the bar, past the 32 filled for 4 health, where the empty
		// part is black.
		assertEquals("4 health fills 32 of 41 pixels", 0x000000, pixel(14 + 34, 4));
		assertEquals(0x000000, pixel(15, 15));
	}

	@Test
	public void aHostageShotCostsHealthAndPointsButTheScoreStaysAtOrAboveZero() throws Exception
	{
		newGame();
		// A hostage shot costs 1 health and 500 points, so 1000 falls to 500, but a score of 400,
		// below the cost, is left at 400.
		ShootingScreen.score = 1000;
		place(1, 0, 0);
		press(key(1));
		assertEquals(4, screen.health);
		assertEquals(500, ShootingScreen.score);
		assertEquals(1, screen.hostagesShot);
		ShootingScreen.score = 400;
		place(2, 0, 1);
		press(key(2));
		assertEquals(3, screen.health);
		assertEquals(400, ShootingScreen.score);
	}

	@Test
	public void anEmptySlotStillUsesARound() throws Exception
	{
		newGame();
		// Slot 4 holds no actor after newGame, yet the pistol still drops from 6 rounds to 5 and
		// nothing is scored.
		press(key(4));
		assertEquals(5, screen.ammo[0]);
		assertEquals(0, ShootingScreen.score);
	}

	@Test
	public void aWoundedGoonStaysUntilItsHitPointsRunOut() throws Exception
	{
		newGame();
		// Through place, a goon on frame 2 gets 2 hit points and one on frame 3 gets 3, so the
		// first shots only wound them.
		Actor goon = place(0, 1, 2);
		press(key(0));
		assertTrue("a frame-2 goon takes two pistol hits", goon.alive);
		assertEquals(1, goon.hitPoints);
		frame();
		assertEquals("it is still drawn", 0xD03030, pixel(goon.x + 2, goon.y + 2));
		press(key(0));
		assertFalse(goon.alive);
		frames(2);
		assertEquals(1000, ShootingScreen.score);

		goon = place(1, 1, 3);
		press(key(1));
		press(key(1));
		assertTrue("a frame-3 goon takes three", goon.alive);
		press(key(1));
		assertFalse(goon.alive);

		// Level 2 with startWeapon 1 and 5 rounds lets '7' select weapon 1, which takes two hit
		// points per shot, so frame 3's 3 fall to 1.
		screen.level = 2;
		screen.startWeapon = 1;
		screen.ammo[1] = 5;
		press('7');
		assertEquals(1, screen.weaponIndex);
		goon = place(2, 1, 3);
		press(key(2));
		assertEquals("weapon 1 takes two", 1, goon.hitPoints);
		assertTrue(goon.alive);
	}

	@Test
	public void theMirroredFiringGunKeepsItsOwnHeightBesideATallerIdleGun() throws Exception
	{
		newGame();
		// The idle gun is replaced by a blank image 10 pixels taller than the firing gun and the
		// mirrored copy is cleared, so the next frame rebuilds the mirror, which must keep the
		// firing image's height. The original image goes back in finally because later tests share
		// the screen.
		Image sideGun = screen.sideGunImage;
		screen.sideGunImage = Image.createImage(sideGun.getWidth(), screen.sideGunFiringImage.getHeight() + 10);
		screen.mirroredSideGunFiring = null;
		try
		{
			frame();
			assertEquals(screen.sideGunFiringImage.getHeight(), screen.mirroredSideGunFiring.getHeight());
		}
		finally
		{
			screen.sideGunImage = sideGun;
		}
	}

	@Test
	public void weaponsSwitchThePistolReloadsAndTheBannerShowsAtNoRounds() throws Exception
	{
		newGame();
		level(2);
		screen.ammo[1] = 2;
		// '7' switches to weapon 1, one shot takes its 2 rounds to 1, and '7' again returns to the
		// pistol.
		press('7');
		assertEquals(1, screen.weaponIndex);
		press(key(0));
		assertEquals(1, screen.ammo[1]);
		press('7');
		assertEquals(0, screen.weaponIndex);
		// Firing the pistol's last round raises the out-of-ammo banner, drawn around the centre of
		// the 240 by 320 screen. '8' then reloads to 6 and clears the banner.
		screen.ammo[0] = 1;
		press(key(0));
		assertTrue("the out-of-ammo banner", screen.outOfAmmoVisible);
		frame();
		assertEquals(0x800000, pixel(120 - 58, 160 - 10));
		press('8');
		assertEquals(6, screen.ammo[0]);
		assertFalse(screen.outOfAmmoVisible);
	}

	@Test
	public void theAmmoPickupIsPlacedPastItsThresholdShowsAndIsTakenByShootingIt() throws Exception
	{
		newGame();
		// With spawns on, 16 goons shot and 2 on the ammo bar, the loop waits up to 25 frames for
		// the ammo pickup. Health is reset each frame so goons cannot end the game meanwhile.
		screen.spawnEnabled = true;
		screen.levelTicks = 30;
		screen.goonsShot = 16;
		screen.ammoLeft = 2;
		for (int tick = 0; !screen.ammoBonusActive; tick++)
		{
			assertTrue(tick < 25);
			frame();
			screen.health = 5;
		}
		// lastActorIndex gives the carrier's slot, and shooting it raises the ammo bar from 2 to 4
		// and ends the pickup.
		int slot = screen.lastActorIndex;
		Actor carrier = screen.actors[slot];
		assertTrue(carrier.ammoBonus);
		frame();
		assertEquals("its icon", 0xE0C020, pixel(carrier.x + 17, carrier.y + 12));
		press(key(slot));
		assertEquals(4, screen.ammoLeft);
		assertFalse(screen.ammoBonusActive);
	}

	@Test
	public void pickupsAddUpToTheirCaps() throws Exception
	{
		newGame();
		// Each pickup sits on a dead actor, so the shot only collects it: ammo 3 goes to its cap
		// of 4 rather than 5, and health stays at its cap of 5.
		screen.ammoLeft = 3;
		place(0, 1, 0).alive = false;
		screen.actors[0].ammoBonus = true;
		screen.ammoBonusActive = true;
		press(key(0));
		assertEquals(4, screen.ammoLeft);

		place(1, 1, 1).alive = false;
		screen.actors[1].healthBonus = true;
		screen.healthBonusActive = true;
		press(key(1));
		assertEquals(5, screen.health);

		// With health 3 and 21 goons shot, one frame is enough for the next health pickup to be
		// readied.
		screen.health = 3;
		screen.goonsShot = 21;
		frame();
		assertTrue("health below 4 brings the next", screen.healthBonusReady);

		place(2, 1, 2).alive = false;
		screen.actors[2].weaponBonus = true;
		screen.weaponBonusActive = true;
		// A weapon pickup of type 2 gives the heavy weapon one round.
		screen.weaponBonusType = 2;
		press(key(2));
		assertEquals(1, screen.ammo[2]);
	}

	@Test
	public void aLevelEndsWithItsSummaryAndTheNextStartsFasterWithItsOwnLayout() throws Exception
	{
		newGame();
		// Cheat mode from the JAD is turned off so the level ends as normal play ends it, and
		// finally turns it back on for the '*' check and the other tests.
		GameConfig.cheatMode = false;
		try
		{
			// At 400 levelTicks the next frame marks the level's end, the summary box follows a
			// frame later, and two more frames start level 2.
			screen.levelTicks = 400;
			frame();
			assertTrue(screen.levelEndPending);
			frame();
			assertEquals("the summary", AppContext.strings.get(71), text(AppContext.textBox));
			frames(2);
			assertEquals(2, screen.level);
			assertEquals("its intro shows", 1, screen.levelTicks);
			// Level 2 starts with frameDelay 35, spawnDelay 9, its own slot layout and full
			// health, and level 3 lowers spawnDelay to 8.
			assertEquals(35, screen.frameDelay);
			assertEquals(9, screen.spawnDelay);
			assertEquals(26, screen.slotX[0]);
			assertEquals(5, screen.health);
			frame();
			assertEquals("level 2's background", 0x2E3E6E, pixel(120, 60));
		}
		finally
		{
			GameConfig.cheatMode = true;
		}
		screen.levelTicks = 16;
		press('*');
		assertTrue("* ends a level in cheat mode", screen.levelEndPending);
		frames(3);
		assertEquals(3, screen.level);
		assertEquals(8, screen.spawnDelay);
	}

	@Test
	public void theHeavyWeaponRunsTheCarAndClearsARow() throws Exception
	{
		newGame();
		level(4);
		// Two heavy rounds and '7' select weapon 2 on level 4. A shot at slot 3 starts the reload
		// and the car run, which must end within 10 frames and kill everything in slots 3 to 5,
		// including the three-hit goon. The hostage in that row costs 1 health.
		screen.ammo[2] = 2;
		press('7');
		assertEquals(2, screen.weaponIndex);
		place(3, 1, 0);
		Actor hostage = place(4, 0, 0);
		Actor goon = place(5, 1, 3);
		press(key(3));
		assertTrue(screen.reloading);
		assertNull(screen.carImageB);
		for (int tick = 0; screen.reloading || screen.carAnim; tick++)
		{
			assertTrue(tick < 10);
			frame();
		}
		assertFalse(goon.alive);
		assertFalse(hostage.alive);
		assertEquals(1, screen.hostagesShot);
		assertEquals(4, screen.health);
		assertNotNull("the back row loads the car strip", screen.carImageB);
		assertEquals(1, screen.carStage);

		goon = place(0, 1, 1);
		// A shot at slot 2 runs the car on the front row and clears the goon in slot 0.
		press(key(2));
		assertEquals(2, screen.carSlot);
		for (int tick = 0; screen.reloading || screen.carAnim; tick++)
		{
			assertTrue(tick < 10);
			frame();
		}
		assertFalse("the front row is cleared", goon.alive);
	}

	/**
	 * The timeout fails the test if spawning never returns from a frame.
	 */
	@Test(timeout = 60000)
	public void spawningNeverHangsAtLevelFoursPace() throws Exception
	{
		newGame();
		GameConfig.cheatMode = false;
		try
		{
			level(4);
			screen.spawnEnabled = true;
			screen.levelTicks = 26;
			screen.frameDelay = 1;
			int spawns = 0;
			for (int tick = 0; tick < 500; tick++)
			{
				screen.health = 5;
				// A drop in spawnTimer across a frame counts as one spawn. At least 90 spawns in
				// 500 frames are required, with health kept full so play goes on.
				int before = screen.spawnTimer;
				frame();
				spawns += (screen.spawnTimer < before) ? 1 : 0;
			}
			assertTrue(spawns >= 90);
		}
		finally
		{
			GameConfig.cheatMode = true;
		}
	}
}
