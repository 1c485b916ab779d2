/*
 * Runs a four-level shooting gallery in which six actor slots, in two rows of three, hold goons,
 * hostages or pickups. spawnActor fills the slots at random, and updateActors ages each actor,
 * lets goons fire, scores kills and retires actors. renderFrame handles each frame: it draws
 * through drawCurrentState, which switches on GameConfig.currentScreen, and then advances
 * updateGame. updateGame sleeps frameDelay milliseconds, counts levelTicks toward the level's end
 * and arms pickups. Keys go through handleKey either to the menu handlers or to handleGameKey,
 * where keys 17 to 22 call fireAt on slots 1 to 6. Drawing, update and input code share the
 * instance fields, and images are loaded lazily on draw and released on level and screen changes.
 */
package unnamed;

import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import main.GameMIDlet;

/**
 * Level 4 heavy weapon: reloading -> car animation -> after that can fire bullet
 */
public class ShootingScreen extends BaseScreen
{
	/**
	 * Shared application context taken from AppContext.instance; this class uses it for sounds,
	 * the text scroller and messages.
	 */
	AppContext					host;
	/**
	 * Static menu model built by setupMenu and dropped by releaseMenu; onStateChanged, exitState
	 * and the menu handlers dereference it, so it must exist before screen 2 is used.
	 */
	public static MenuModel		menu;
	/**
	 * Page that was showing before the latest setMenuState call.
	 */
	int							previousState;

	GameConfig					renderer;
	/**
	 * Current menu page index; handleMenuKey and handleMenuSelection read it to choose between
	 * scrolling, page moves and actions.
	 */
	public static int			menuState;
	public static int			menuIndex;

	/**
	 * Guards the one-time score entry preparation that renderFrame runs when loadCounter reaches
	 * 10; it is cleared when a full reload starts from screen 15.
	 */
	public boolean				endHandled;
	ScoreScreen					scoreScreen;
	InputController				controller;

	short						screenWidth;
	short						screenHeight;

	/**
	 * Becomes 1 the first time a back-row car sequence reaches step 3, so the car strip image is
	 * created once; resetLevel and startLevel leave it set.
	 */
	byte						carStage			= 0;

	/**
	 * Current level, 1 to 4; it picks the slot layout, the draw method, the level-end tick limits
	 * and the start weapon.
	 */
	byte						level;
	/**
	 * Number of actor slots, 6. It sizes actors and bounds every slot loop, and each layout in
	 * layoutActors supplies exactly six positions.
	 */
	byte						actorCount;
	/**
	 * Cleared 20 ticks before each level's end so that no new actors arrive while the level
	 * finishes.
	 */
	boolean						spawnEnabled;
	/**
	 * Count of spawned actors not yet retired: spawnActor adds one, and updateActors removes one
	 * when an actor is scored or times out.
	 */
	byte						activeActors;
	Actor[]						actors;
	/**
	 * Only its centerAim flag is used here; together with leftShot and rightShot it picks the gun
	 * that drawGun shows.
	 */
	Actor						crosshair;

	/**
	 * When set, spawning and updateActors stop and paintGame shows the level-over box; health
	 * running out or the level 4 time limit sets it.
	 */
	boolean						levelOver;
	boolean						gameComplete;
	/**
	 * Set when a goon fires; the next paintGame covers the scene with a 7 by 7 grid of gridTile
	 * and then clears the flag.
	 */
	boolean						redrawBackground;
	boolean						levelDrawn			= false;

	boolean						firstFrame			= true;
	/**
	 * Ticks that must pass between spawns: 10 after resetLevel, then 9, 8 and 5 for levels 2, 3
	 * and 4.
	 */
	short						spawnDelay;
	/**
	 * Update ticks since the last spawn; spawnActor compares it with spawnDelay and sets it back
	 * to 0 when it spawns.
	 */
	short						spawnTimer;
	/**
	 * Slot index and position of the most recent spawn, copied from lastActorIndex and the slot
	 * tables.
	 */
	int							lastSpawnSlot;
	int							lastSpawnX;
	int							lastSpawnY;
	/**
	 * One background per level, indexed by level minus 1 and filled lazily by the matching
	 * loadLevelImage method.
	 */
	Image[]						levelImages;
	Image						carImage;
	Image						gridTile;

	Image						altBannerImage;
	Image						hitMarkerImage;

	Image						ammoBarIconImage;
	Image						healthBarIconImage;
	Image						reloadIconImage;
	Image						ammoIconImage;
	Image						healthPickupImage;
	Image						pickupRingImage;

	Image						scoreBackImage;
	Image						bonusImage;

	Image						centerGunFiringImage;
	Image						sideGunFiringImage;
	Image						mirroredSideGunFiring;

	/**
	 * Between-level image; it is loaded on every frame while levelStarting is set and dropped on
	 * the first normal frame afterwards.
	 */
	Image						snapshotImage;
	public Image				infoImage;
	/**
	 * Set when a finished game with health left moves to screen 20; drawCurrentState then swaps
	 * the sprites for the bonus image once and clears the flag.
	 */
	public boolean				pendingRestart		= false;
	public int					exitStep			= 0;

	/**
	 * Parity toggle for pickup rings. Each pickup draw flips it between even and odd, so the ring
	 * shows on every other draw; all slots and both pickup kinds share this one counter.
	 */
	int							flashCounter;

	Image						centerGunImage;
	Image						sideGunImage;
	Image						mirroredSideGun;
	Image						sideFlashImage;
	Image						mirroredSideFlash;
	Image						centerFlashImage;
	Image						outOfAmmoImage;
	Image						outOfAmmoHintImage;
	String						levelNames[]		= null;
	/**
	 * Set by the fire keys: the left column keys set leftShot, the right column keys set rightShot
	 * and the centre keys set crosshair.centerAim, and each key clears the other two.
	 */
	boolean						leftShot			= false;
	boolean						rightShot			= false;

	int							shotCooldown		= 0;
	boolean						bonusActive;
	byte						bonusTimer;

	/**
	 * Set by fireAt when it hits an active target and cleared at the next updateGame tick.
	 */
	boolean						hitFlash;
	/**
	 * Set in the constructor; while it is false updateGame does nothing and the fire keys are
	 * ignored.
	 */
	boolean						running;
	/**
	 * Set when levels 1 to 3 reach their tick limit, or by the cheat key; updateGame then runs the
	 * level transition.
	 */
	boolean						levelEndPending;
	/**
	 * Slot chosen by the latest spawn, computed as 3 times the row plus the column.
	 */
	int							lastActorIndex;
	/**
	 * Column (0 to 2) and row (0 or 1) of the latest spawn.
	 */
	short						spawnColumn;
	short						spawnRow;
	/**
	 * Counted on level 1 only. Once it passes 80, the next spawn is made not alive and the count
	 * starts again.
	 */
	short						idleTicks;
	/**
	 * Per-level counters shown in the level summary; goonsShot also sets the pickup thresholds in
	 * updateGame.
	 */
	short						goonsShot;
	short						hostagesShot;
	/**
	 * hitPending asks paintGame to draw the hit marker once; fireAt and the draw code clear
	 * hitCheckPending.
	 */
	boolean						hitPending;
	boolean						hitCheckPending;
	/**
	 * Chooses the firing gun and flash over the idle gun in drawGun. It is cleared after a hit
	 * marker is drawn, on key release and during the level intro, among other places.
	 */
	boolean						showingShot			= false;
	/**
	 * Milliseconds slept per normal update tick: 500 from the constructor, 200 after resetLevel
	 * and 15 less at each startLevel, which gives 185, 170 and 155 for levels 2 to 4.
	 */
	short						frameDelay;
	/**
	 * Top-left of the last shot's target, taken from the slot tables with per-level offsets;
	 * paintGame centres the marker 15 pixels right and down from it.
	 */
	int							hitX;
	int							hitY;
	boolean						hitEffectActive;
	/**
	 * Shows the out-of-ammo banner. updateGame sets it whenever the current weapon is empty and
	 * clears it otherwise.
	 */
	boolean						outOfAmmoVisible;
	/**
	 * Counts frames while the banner shows and goes back to 0 when the banner hides.
	 */
	short						blinkCounter;
	boolean						confirmed			= false;
	short						weaponCount;
	/**
	 * Rounds per weapon index. The reload key refills weapon 0 to 6, and a weapon pickup adds 5
	 * rounds to weapon 1 or 1 round to weapon 2.
	 */
	byte						ammoPerWeapon[]		= { 6, 5, 1 };
	/**
	 * Rounds left for each weapon index. Weapon 0 starts full; weapons 1 and 2 gain rounds only
	 * from weapon pickups and keep them across levels.
	 */
	short						ammo[]				= new short[] { 6, 0, 0 };
	/**
	 * Weapon selected when the switch key is pressed on weapon 0: 0 on level 1, 1 on levels 2 and
	 * 3, and 2 on level 4.
	 */
	byte						startWeapon;
	/**
	 * Current weapon. It indexes ammo and the damage table in fireAt and stays within 0 to 2.
	 */
	int							weaponIndex;
	Image						hitBlastImage;
	Image						ammoPickupImage;
	Image						explosionImage;
	Image						goonShotImage;
	/**
	 * True while a level transition shows the snapshot image in place of the game scene.
	 */
	boolean						levelStarting;
	/**
	 * Counts updateGame passes while a level end is pending; the level advances once it exceeds
	 * maxLevelRepeats.
	 */
	int							levelTransitions;
	/**
	 * With the value 2, the level advances on the third transition pass, after at least 4.5
	 * seconds of 1.5-second sleeps.
	 */
	public static int			maxLevelRepeats		= 2;
	Image						goonImage;
	Image						hostageImage;
	int							stageIndex			= 0;
	/**
	 * Health and its cap of 5. Each hostage hit costs one, as does each goon shot taken while
	 * ammoLeft is 0; reaching 0 starts the fail sequence.
	 */
	byte						maxHealth;
	byte						health;
	/**
	 * Works like a shield: each goon shot takes one from ammoLeft, and health only drops once
	 * ammoLeft is 0. Ammo pickups add 2, up to maxAmmo of 4.
	 */
	byte						ammoLeft;
	byte						maxAmmo;
	/**
	 * A 1 marks a frame in use by a live actor, so spawnActor never gives two live actors the same
	 * frame. The mark is released when the actor dies, is scored or leaves.
	 */
	byte						hostageFramesInUse[]	= new byte[3];
	byte						goonFramesInUse[]	= new byte[8];
	/**
	 * Set on every running update tick.
	 */
	boolean						initialized;
	boolean						needsRedraw;
	/**
	 * Points for a goon killed before its age reaches shootDelay, and for one killed later.
	 */
	short						quickKillScore;
	short						lateKillScore;
	/**
	 * Static so it survives screen changes; drawScore shows it and screen 9 writes it to the
	 * record store.
	 */
	public static int			score;
	/**
	 * Pickups go through three stages. updateGame sets Ready when goonsShot passes a threshold,
	 * spawnActor sets Active when it places the pickup on an actor, and Level raises the threshold
	 * after each award.
	 */
	boolean						ammoBonusReady;
	boolean						ammoBonusActive;
	short						ammoBonusLevel;
	boolean						healthBonusReady;
	boolean						healthBonusActive;
	short						healthBonusLevel;
	boolean						weaponBonusReady;
	boolean						weaponBonusActive;
	short						weaponBonusLevel;
	/**
	 * Weapon index that a weapon pickup refills: 1 on level 2, and 1 or 2 on levels 3 and 4.
	 */
	short						weaponBonusType;
	boolean						levelFailed;

	/**
	 * Makes the health-out sequence in updateGame run only once until resetLevel clears it.
	 */
	boolean						sequenceDone;
	/**
	 * Step of the fail sequence, 0 to 2. paintGame shows the cover grid at step 0 and the failure
	 * text from step 2 on.
	 */
	short						failStep;
	byte						lastWeapon;
	/**
	 * carImageB is created from the car strip resource on the first back-row car sequence, which
	 * also clears carImageA.
	 */
	Image						carImageA;
	Image						carImageB;
	/**
	 * Set at car step 3: carAnimA for the front row, carAnimB for the back row. resetLevel clears
	 * them.
	 */
	boolean						carAnimA;
	boolean						carAnimB;
	/**
	 * Set when level 4 reaches its time limit; paintGame and key 21 treat it as the end of the
	 * game.
	 */
	boolean						lastLevelDone;
	/**
	 * Parity toggle that makes the out-of-ammo hint and the main banner alternate each frame.
	 */
	int							hintBlink;
	short						cursorX;
	/**
	 * The level 4 heavy-weapon sequence. reloading counts animFrame from 0 to 2, then carAnim
	 * counts carStep up to 4, and inputEnabled stays false through both.
	 */
	boolean						reloading;
	short						animFrame;
	boolean						carAnim;
	boolean						inputEnabled;
	byte						carStep;
	/**
	 * Slot (0 to 5) whose fire key started the car sequence; below 3 the car clears the front row.
	 */
	byte						carSlot;
	/**
	 * Column of that key, 0 to 2.
	 */
	short						carColumn;

	Random						random				= new Random();
	/**
	 * Slot positions filled by layoutActors and copied into each actor on reset and at level
	 * start.
	 */
	int							slotX[]				= new int[Actor.slotCount];
	int							slotY[]				= new int[Actor.slotCount];

	byte						selectedMenu		= 0;
	byte						lastMenuItem		= 0;
	boolean						newGameRequested	= false;
	byte						weaponCap			= 6;
	byte						difficulty			= 2;
	private final byte			reloadTime			= 5;
	boolean						shotFired			= false;
	/**
	 * Update ticks since the level began. The intro box shows below 15, fire keys need more than
	 * 15, spawns need more than 25, and updateGame checks it against the level-end limits. At
	 * exactly 15 neither the intro nor the fire keys apply.
	 */
	short						levelTicks;

	boolean			waitingInput;
	MenuModel		menuData;
	String			separator	= " ";
	Vector			eventQueue	= new Vector(1, 1), messageQueue = new Vector(1, 1);

	int offsetX = 0, offsetY = 0;
	int scrollX = 0, scrollY = 0;
	int fontGap = 8, tickX = 0, fontHeight = 8;
	int tickY = 0, targetX = 175, targetY = 230, cursorSize = 12;
	String textLeft = "", textRight = "", textCenter = "";
	/**
	 * Loading bar progress in percent, derived from loadCounter.
	 */
	int	loadPercent;
	
	/**
	 * Level chosen in cheat mode; the star key raises it and resetLevel sets it back to 1.
	 */
	public int cheatLevel = 1;

	/**
	 * Sets up level 1 (or the cheat level) with six actor slots. Actor positions here come from
	 * slotX and slotY, which are still zero until layoutActors runs in resetLevel.
	 */
	public ShootingScreen()
	{
		// The canvas must be a GameConfig; otherwise the cast throws ClassCastException.
		renderer = (GameConfig) getCanvas();
		GameSettings.enabled = true;
		// Screen 5 shows the info image; its confirm key calls resetLevel and starts play on
		// screen 4.
		GameConfig.currentScreen = 5;
		host = AppContext.instance;
		scoreScreen = new ScoreScreen(renderer);
		resetTimers();
		controller = new InputController(this);

		actorCount = 6;
		running = true;

		// Replaced by 200 when resetLevel runs before play.
		frameDelay = 500;

		// Caps used by the health and ammo bars and by the pickups; the bonus thresholds start at
		// level 1.
		maxHealth = 5;
		maxAmmo = 4;
		healthBonusLevel = 1;
		weaponBonusLevel = 1;
		ammoBonusLevel = 1;

		lastWeapon = 0;
		cursorX = -101;
		inputEnabled = true;
		selectedMenu = 0;
		lastMenuItem = 0;
		newGameRequested = false;
		weaponCap = 6;
		difficulty = 2;

		shotFired = false;
		weaponCount = 3;

		// cheatLevel is 1 from its initializer at this point, so cheat mode also opens on level 1.
		// A value outside 1 to 4 would leave level at 0.
		if (GameConfig.cheatMode)
		{
			switch (cheatLevel)
			{
				case 1:
					level = 1;
					break;
				case 2:
					level = 2;
					break;
				case 3:
					level = 3;
					break;
				case 4:
					level = 4;
					break;
			}
		}
		else
		{
			level = 1;
		}
		levelTicks = 0;
		// The crosshair actor is built with this screen; the slot actors are built with their
		// index.
		crosshair = new Actor(this);
		screenWidth = GameConfig.gameWidth;
		screenHeight = GameConfig.gameHeight;
		levelImages = new Image[4];
		shotFired = false;

		actors = new Actor[actorCount];
		for (byte index = 0; index < actorCount; index++)
		{
			actors[index] = new Actor(index);
			actors[index].x = slotX[index];
			actors[index].y = slotY[index];
		}
		System.out.println("10000000000000000000");
	}

	/**
	 * Clears both static timers in GameConfig; it is static so it can be called without an
	 * instance.
	 */
	public static void resetTimers()
	{
		GameConfig.totalTime = 0;
		GameConfig.elapsedTime = 0;
	}

	/**
	 * Clears only the elapsed timer and keeps the total.
	 */
	public void resetElapsed()
	{
		GameConfig.elapsedTime = 0;
	}

	/**
	 * Opens the menu when entering state 2. renderFrame passes state 4 on every loading frame, and
	 * that state does nothing here.
	 */
	public void onStateChanged(int parameter, int state)
	{
		switch (state)
		{
		case 2:
			menu.activate();
			break;
		default:
			break;
		}
	}

	/**
	 * Loads each shared sprite only while its field is null, so drawCurrentState can call this on
	 * every frame at the cost of a few null checks. An exception is printed and skips the rest of
	 * the list for that call; the next call tries again and skips what has already loaded.
	 */
	public void loadImages()
	{
		try
		{
			if (goonImage == null)
			{
				goonImage = ImageLoader.getImage(12288);
			}
			if (hostageImage == null)
			{
				hostageImage = ImageLoader.getImage(14336);
			}

			if (hitMarkerImage == null)
			{
				hitMarkerImage = ImageLoader.getImage(13316);
			}
			if (gridTile == null)
			{
				gridTile = ImageLoader.getImage(10240);
			}
			if (ammoPickupImage == null)
			{
				ammoPickupImage = ImageLoader.getImage(20481);
			}

			if (explosionImage == null)
			{
				explosionImage = ImageLoader.getImage(16385);
			}
			// Nothing in this class sets altBannerImage to anything but null, so this inner check
			// loads goonShotImage whenever it is missing.
			if (altBannerImage == null)
			{
				if (goonShotImage == null)
				{
					goonShotImage = ImageLoader.getImage(12289);
				}
			}
			if (healthBarIconImage == null)
			{
				healthBarIconImage = ImageLoader.getImage(13314);
			}
			if (healthPickupImage == null)
			{
				healthPickupImage = ImageLoader.getImage(13313);
			}
			if (pickupRingImage == null)
			{
				pickupRingImage = ImageLoader.getImage(14338);
			}
			if (ammoBarIconImage == null)
			{
				ammoBarIconImage = ImageLoader.getImage(13317);
			}

			if (reloadIconImage == null)
			{
				reloadIconImage = ImageLoader.getImage(10241);
			}
			if (ammoIconImage == null)
			{
				ammoIconImage = ImageLoader.getImage(11264);
			}
			if (scoreBackImage == null)
			{
				scoreBackImage = ImageLoader.getImage(11267);
			}
			if (centerGunFiringImage == null)
			{
				centerGunFiringImage = ImageLoader.getImage(21505);
			}
			if (sideGunFiringImage == null)
			{
				sideGunFiringImage = ImageLoader.getImage(21506);
			}
			if (centerGunImage == null)
			{
				centerGunImage = ImageLoader.getImage(21507);
			}
			if (sideGunImage == null)
			{
				sideGunImage = ImageLoader.getImage(21508);
			}
			if (sideFlashImage == null)
			{
				sideFlashImage = ImageLoader.getImage(21509);
			}
			if (centerFlashImage == null)
			{
				centerFlashImage = ImageLoader.getImage(21510);
			}

			if (outOfAmmoImage == null)
			{
				outOfAmmoImage = ImageLoader.getImage(19456);
			}
			if (outOfAmmoHintImage == null)
			{
				outOfAmmoHintImage = ImageLoader.getImage(19457);
			}
		}
		catch (Exception error)
		{
			System.out.println(error);
		}
	}

	/**
	 * Drops the sprite references so the images can be collected, and loadImages reloads them on
	 * the next draw. hitBlastImage and altBannerImage are cleared too, while the mirrored gun
	 * images made by drawGun are kept.
	 */
	public void unloadImages()
	{
		try
		{
			if (goonImage != null)
			{
				goonImage = null;
			}
			if (hostageImage != null)
			{
				hostageImage = null;
			}
			if (hitMarkerImage != null)
			{
				hitMarkerImage = null;
			}
			if (gridTile != null)
			{
				gridTile = null;
			}
			if (hitBlastImage != null)
			{
				hitBlastImage = null;
			}
			if (ammoPickupImage != null)
			{
				ammoPickupImage = null;
			}
			if (explosionImage != null)
			{
				explosionImage = null;
			}
			if (altBannerImage != null)
			{
				altBannerImage = null;
			}
			if (goonShotImage != null)
			{
				goonShotImage = null;
			}
			if (healthBarIconImage != null)
			{
				healthBarIconImage = null;
			}
			if (healthPickupImage != null)
			{
				healthPickupImage = null;
			}
			if (pickupRingImage != null)
			{
				pickupRingImage = null;
			}
			if (ammoBarIconImage != null)
			{
				ammoBarIconImage = null;
			}
			if (reloadIconImage != null)
			{
				reloadIconImage = null;
			}
			if (ammoIconImage != null)
			{
				ammoIconImage = null;
			}
			if (scoreBackImage != null)
			{
				scoreBackImage = null;
			}
			if (centerGunFiringImage != null)
			{
				centerGunFiringImage = null;
			}
			if (sideGunFiringImage != null)
			{
				sideGunFiringImage = null;
			}
			if (centerGunImage != null)
			{
				centerGunImage = null;
			}
			if (sideGunImage != null)
			{
				sideGunImage = null;
			}
			if (sideFlashImage != null)
			{
				sideFlashImage = null;
			}
			if (centerFlashImage != null)
			{
				centerFlashImage = null;
			}

			if (outOfAmmoImage != null)
			{
				outOfAmmoImage = null;
			}
			if (outOfAmmoHintImage != null)
			{
				outOfAmmoHintImage = null;
			}
		}
		catch (Exception error)
		{
			System.out.println(error);
		}
	}

	/**
	 * layoutActors measures levelImages[0] for every level, so it calls this before each layout.
	 */
	public void loadLevelImage0()
	{
		try
		{
			if (levelImages[0] == null)
			{
				levelImages[0] = ImageLoader.getImage(14339);
			}
		}
		catch (Exception error)
		{
			System.out.println(error);
		}
	}

	/**
	 * Also drops carImage.
	 */
	public void unloadLevelImage0()
	{
		try
		{
			levelImages[0] = null;
			carImage = null;
		}
		catch (Exception error)
		{
			System.out.println(error);
		}
	}

	/**
	 * Level 2 background, loaded only when missing.
	 */
	public void loadLevelImage1()
	{
		try
		{
			if (levelImages[1] == null)
			{
				levelImages[1] = ImageLoader.getImage(14340);
			}
		}
		catch (Exception error)
		{
			System.out.println(error);
		}
	}

	/**
	 * Also drops carImage.
	 */
	public void unloadLevelImage1()
	{
		try
		{
			levelImages[1] = null;
			carImage = null;
		}
		catch (Exception error)
		{
			System.out.println(error);
		}
	}

	/**
	 * Level 3 background, loaded only when missing.
	 */
	public void loadLevelImage2()
	{
		try
		{
			if (levelImages[2] == null)
			{
				levelImages[2] = ImageLoader.getImage(14341);
			}
		}
		catch (Exception error)
		{
			System.out.println(error);
		}
	}

	public void unloadLevelImage2()
	{
		try
		{
			levelImages[2] = null;
		}
		catch (Exception error)
		{
			System.out.println(error);
		}
	}

	/**
	 * The level 4 background is stored in slot 3.
	 */
	public void loadLevelImage3()
	{
		try
		{
			if (levelImages[3] == null)
			{
				levelImages[3] = ImageLoader.getImage(16384);
			}
		}
		catch (Exception error)
		{
			System.out.println(error);
		}
	}

	public void unloadLevelImage3()
	{
		try
		{
			levelImages[3] = null;
		}
		catch (Exception error)
		{
			System.out.println(error);
		}
	}

	/**
	 * Fills slotX and slotY with the six slot positions for the level. Slots 0..2 are the upper
	 * row and 3..5 the lower row. Y is offset by half the spare height so positions follow the
	 * centered background. levelImages[0] must load, or getHeight throws.
	 */
	public void layoutActors(byte level)
	{
		// All four layouts use the height of levelImages[0], so it is loaded first whatever the
		// level.
		loadLevelImage0();
		if (level == 1)
		{
			int levelY = 42;
			int levelX0 = 24;
			int levelX1 = 102;
			int levelX2 = 180;
			int levelX3 = 24;
			int levelX4 = 102 + 3;
			int levelX5 = 180;

			int levelY4 = 175;
			int levelSlotX[] = { levelX0, levelX1, levelX2, levelX3, levelX4, levelX5 };
			// Example: with gameHeight 320 and a background 240 pixels high, the offset (320 -
			// 240) >> 1 is 40, so slot 0 gets y 40 + 42 + 2 = 84 and slot 3 gets y 40 + 175 = 215.
			int levelSlotY[] = { (((GameConfig.gameHeight - levelImages[0].getHeight()) >> 1) + levelY) + 2,
					(((GameConfig.gameHeight - levelImages[0].getHeight()) >> 1) + levelY) - 2,
					(((GameConfig.gameHeight - levelImages[0].getHeight()) >> 1) + levelY) + 2,
					(((GameConfig.gameHeight - levelImages[0].getHeight()) >> 1) + levelY4), (((GameConfig.gameHeight - levelImages[0].getHeight()) >> 1) + levelY4) + 3,
					(((GameConfig.gameHeight - levelImages[0].getHeight()) >> 1) + levelY4) };

			// Copies the level's table into the shared slot arrays; a level outside 1 to 4 leaves
			// them unchanged.
			for (byte index = 0; index < actorCount; index++)
			{
				slotX[index] = levelSlotX[index];
				slotY[index] = levelSlotY[index];
			}
		}
		else if (level == 2)
		{
			// Level 2: the upper row is at y 33 and the lower road at y 169, with the lower slots
			// pulled in toward the centre.
			int levelY = 33;
			int levelX0 = 26;
			int levelX1 = 104;
			int levelX2 = 182;

			// second road
			int levelY2 = 169;

			int levelX01 = 54;
			int levelX11 = 120;
			int levelX21 = 166;

			int levelSlotX[] = { levelX0, levelX1, levelX2, levelX01, levelX11, levelX21 };
			int levelSlotY[] = { ((GameConfig.gameHeight - levelImages[0].getHeight()) >> 1) + levelY, ((GameConfig.gameHeight - levelImages[0].getHeight()) >> 1) + levelY,
					((GameConfig.gameHeight - levelImages[0].getHeight()) >> 1) + levelY, ((GameConfig.gameHeight - levelImages[0].getHeight()) >> 1) + levelY2,
					((GameConfig.gameHeight - levelImages[0].getHeight()) >> 1) + levelY2, ((GameConfig.gameHeight - levelImages[0].getHeight()) >> 1) + levelY2 };

			for (byte index = 0; index < actorCount; index++)
			{
				slotX[index] = levelSlotX[index];
				slotY[index] = levelSlotY[index];
			}
		}
		else if (level == 3)
		{
			// Level 3: the rows sit close together at y 79 and 114, and slot 2 is raised 5 pixels.
			int levelY = 79;
			int levelX0 = 58;
			int levelX1 = 133;
			int levelX2 = 166;
			int levelY2 = 114;

			int levelX01 = 19;
			int levelX11 = 103;
			int levelX21 = 188;

			int levelSlotX[] = { levelX0, levelX1, levelX2, levelX01, levelX11, levelX21 };
			int levelSlotY[] = { ((GameConfig.gameHeight - levelImages[0].getHeight()) >> 1) + levelY, ((GameConfig.gameHeight - levelImages[0].getHeight()) >> 1) + levelY,
					((GameConfig.gameHeight - levelImages[0].getHeight()) >> 1) + levelY - 5, ((GameConfig.gameHeight - levelImages[0].getHeight()) >> 1) + levelY2,
					((GameConfig.gameHeight - levelImages[0].getHeight()) >> 1) + levelY2, ((GameConfig.gameHeight - levelImages[0].getHeight()) >> 1) + levelY2 };

			for (byte index = 0; index < actorCount; index++)
			{
				slotX[index] = levelSlotX[index];
				slotY[index] = levelSlotY[index];
			}
		}
		else if (level == 4)
		{
			// Level 4: the upper row is at 67 minus 3 and the lower row at 140, with slot 3 one
			// pixel below the others in its row.
			int levelY = 67;
			int levelX0 = 21;
			int levelX1 = 106;
			int levelX2 = 175;
			int levelY2 = 140;

			int levelX01 = 14;
			int levelX11 = 99;
			int levelX21 = 178;

			int levelSlotX[] = { levelX0, levelX1, levelX2, levelX01, levelX11, levelX21 };
			int levelSlotY[] = { ((GameConfig.gameHeight - levelImages[0].getHeight()) >> 1) + levelY - 3, ((GameConfig.gameHeight - levelImages[0].getHeight()) >> 1) + levelY - 3,
					((GameConfig.gameHeight - levelImages[0].getHeight()) >> 1) + levelY - 3, ((GameConfig.gameHeight - levelImages[0].getHeight()) >> 1) + levelY2 + 4 - 3,
					((GameConfig.gameHeight - levelImages[0].getHeight()) >> 1) + levelY2, ((GameConfig.gameHeight - levelImages[0].getHeight()) >> 1) + levelY2 };

			for (byte index = 0; index < actorCount; index++)
			{
				slotX[index] = levelSlotX[index];
				slotY[index] = levelSlotY[index];
			}
		}
	}

	/**
	 * The unsigned shift clears the sign bit, so the remainder falls in 0 to bound - 1; bound 3,
	 * for example, yields 0, 1 or 2. The byte cast keeps that range for bounds up to 128.
	 */
	private byte randomByte(int bound)
	{
		return (byte) ((random.nextInt() >>> 1) % bound);
	}

	/**
	 * Full new-game reset: level goes back to 1, score to 0 and frameDelay to 200, health and
	 * ammoLeft are refilled, all pickup state is switched off, and the slots are laid out with
	 * every actor re-initialised at its slot. The backgrounds for levels 2 to 4 are released, and
	 * weapons 1 and 2 keep their rounds.
	 */
	public void resetLevel()
	{
		unloadLevelImage1();
		unloadLevelImage2();
		unloadLevelImage3();
		// Set to 1 before the switch below, so a reset in cheat mode also starts on level 1.
		cheatLevel = 1;
		crosshair.centerAim = true;

		leftShot = false;
		rightShot = false;
		levelStarting = false;
		levelTransitions = 0;
		waitingInput = false;
		health = maxHealth;
		levelFailed = false;
		failStep = 0;

		if (GameConfig.cheatMode)
		{
			switch (cheatLevel)
			{
				case 1:
					level = 1;
					break;
				case 2:
					level = 2;
					break;
				case 3:
					level = 3;
					break;
				case 4:
					level = 4;
					break;
			}
		}
		else
		{
			level = 1;
		}
		sequenceDone = false;
		inputEnabled = true;
		needsRedraw = true;
		lastLevelDone = false;

		// Shorter than the constructor's 500; startLevel then takes 15 off for each level.
		frameDelay = 200;
		levelTicks = 0;
		System.out.println("888888888888888888");
		layoutActors(level);
		for (byte index = 0; index < actorCount; index++)
		{
			actors[index].init();
			actors[index].x = slotX[index];
			actors[index].y = slotY[index];
		}

		// Frees every goon and hostage frame so spawnActor can hand them out again.
		for (byte index = 0; index < hostageFramesInUse.length; index++)
			hostageFramesInUse[index] = 0;
		for (byte index = 0; index < goonFramesInUse.length; index++)
			goonFramesInUse[index] = 0;
		// Only weapon 0 is refilled here.
		ammo[0] = ammoPerWeapon[0];

		weaponIndex = 0;
		lastActorIndex = randomByte(3);
		spawnColumn = 0;
		spawnRow = 0;

		if (level == 1)
		{
			startWeapon = 0;
		}
		else if (level == 2)
		{
			startWeapon = 1;
		}
		else if (level == 3)
		{
			startWeapon = 1;
		}
		else if (level == 4)
		{
			startWeapon = 2;
		}
		goonsShot = 0;
		hostagesShot = 0;
		score = 0;
		lastSpawnSlot = 0;
		bonusActive = false;
		spawnTimer = 0;
		// Example: with spawnDelay 10 and frameDelay 200, a spawn is due about every 2 seconds
		// once levelTicks passes 25.
		spawnDelay = 10;
		spawnEnabled = true;
		levelOver = false;
		levelEndPending = false;
		gameComplete = false;
		weaponIndex = 0;
		ammoLeft = maxAmmo;
		ammoBonusActive = false;
		healthBonusActive = false;
		weaponBonusActive = false;
		quickKillScore = 1000;
		lateKillScore = 500;
		outOfAmmoVisible = false;
		blinkCounter = 0;
		goonsShot = 0;
		redrawBackground = false;
		reloading = false;
		carAnim = false;
		carAnimA = false;
		carAnimB = false;
		weaponBonusLevel = 1;
		ammoBonusLevel = 1;
		healthBonusLevel = 1;

		ammoBonusReady = false;
		healthBonusReady = false;
		weaponBonusReady = false;
	}

	/**
	 * Draws the level 1 scene: the centred background, the gun, each active and alive actor as one
	 * frame of its sprite strip, the pickup icons, and a muzzle flash for goons about to fire. The
	 * frame is chosen by shifting the strip left by frameWidth times the frame index plus a fixed
	 * offset, under a clip one frame wide.
	 */
	void drawLevel1(Graphics g)
	{
		loadLevelImage0();
		// With this null check the scene still draws, without a background, if the image failed to
		// load.
		if (levelImages[level - 1] != null)
		{
			g.drawImage(levelImages[level - 1], GameConfig.gameWidth / 2, GameConfig.gameHeight / 2, Graphics.VCENTER
					| Graphics.HCENTER);
		}
		drawGun(g);
		for (byte index = 0; index < actorCount; index++)
		{
			if (actors[index].active)
			{
				if (actors[index].alive)
				{
					if (actors[index].type == 1)
					{
						// Slots in the first half of Actor.slotCount form the upper row and are
						// drawn at their slot position; the rest are drawn 16 pixels higher.
						if (index <= (Actor.slotCount / 2) - 1)
						{
							// The clip is one frame wide and half a frame high, so only the chosen
							// frame of the strip shows.
							g.setClip(actors[index].x, actors[index].y, Actor.frameWidth, Actor.frameHeight / 2);
							g.drawImage(goonImage, actors[index].x
									- Actor.frameWidth * actors[index].goonFrame - Actor.goonFrameOffset,
									actors[index].y, Graphics.TOP | Graphics.LEFT);
						}
						else
						{
							if (index == ((Actor.slotCount / 2) - 1))
							{
								g.setClip(actors[index].x, actors[index].y, Actor.frameWidth, (Actor.frameHeight / 2) - 10);
								g.drawImage(goonImage, actors[index].x
										- Actor.frameWidth * actors[index].goonFrame - Actor.goonFrameOffset,
										actors[index].y, Graphics.TOP | Graphics.LEFT);
							}
							else
							{
								g.setClip(actors[index].x, actors[index].y - 16, Actor.frameWidth, Actor.frameHeight / 2);
								g.drawImage(goonImage, actors[index].x
										- Actor.frameWidth * actors[index].goonFrame - Actor.goonFrameOffset,
										actors[index].y - 16, Graphics.TOP | Graphics.LEFT);
							}

						}
						// Restores the full-screen clip so later draws in the loop are not cut to
						// the actor's cell.
						g.setClip(0, 0, screenWidth, screenHeight);
					}
					else if (actors[index].type == 0)
					{
						if (index <= ((Actor.slotCount / 2) - 1))
						{
							g.setClip(actors[index].x, actors[index].y, Actor.frameWidth, Actor.frameHeight / 2);
							g.drawImage(hostageImage, actors[index].x
									- Actor.frameWidth * actors[index].hostageFrame - Actor.hostageFrameOffset,
									actors[index].y, Graphics.TOP | Graphics.LEFT);
						}
						else
						{
							if (index == ((Actor.slotCount / 2) - 1))
							{
								g.setClip(actors[index].x, actors[index].y, Actor.frameWidth, (Actor.frameHeight / 2) - 10);
								g.drawImage(hostageImage, actors[index].x
										- Actor.frameWidth * actors[index].hostageFrame - Actor.hostageFrameOffset - Actor.smallFrameWidth,
										actors[index].y, Graphics.TOP | Graphics.LEFT);
							}
							else
							{
								g.setClip(actors[index].x, (actors[index].y - 13) - 3, Actor.frameWidth, Actor.frameHeight / 2);
								g.drawImage(hostageImage, actors[index].x
										- Actor.frameWidth * actors[index].hostageFrame - Actor.hostageFrameOffset,
										(actors[index].y - 13) - 3, Graphics.TOP | Graphics.LEFT);
							}

						}
						g.setClip(0, 0, screenWidth, screenHeight);
					}

					// Clears hitCheckPending and showingShot while a hit effect is active;
					// paintGame draws the marker itself later.
					if (hitEffectActive == true)
					{
						if (hitPending)
						{
							if (hitCheckPending)
							{
								hitCheckPending = false;
							}
						}
						showingShot = false;
					}
				}
			}
			if (actors[index].frontRow)
			{
			}

			// Pickups are drawn for any slot that carries the flag while that pickup kind is
			// active, whatever the actor's alive state, because spawnActor makes pickup actors not
			// alive.
			if (actors[index].ammoBonus && ammoBonusActive)
			{
				// On an even counter the ring is drawn and the counter made odd; on an odd counter
				// the ring is skipped and the counter made even. The icon is drawn every time.
				if (flashCounter % 2 == 0)
				{
					g.drawImage(pickupRingImage, actors[index].x + 18, actors[index].y + 12, Graphics.VCENTER
							| Graphics.HCENTER);
					flashCounter++;
				}
				else if (flashCounter % 2 != 0)
				{
					System.out.println("ss");
					flashCounter--;
				}
				g.drawImage(ammoPickupImage, actors[index].x + 17, actors[index].y + 12, Graphics.VCENTER
						| Graphics.HCENTER);
			}
			if (actors[index].healthBonus && healthBonusActive)
			{
				if (flashCounter % 2 == 0)
				{
					g.drawImage(pickupRingImage, actors[index].x + 18, actors[index].y + 6, Graphics.VCENTER
							| Graphics.HCENTER);
					flashCounter++;
				}
				else if (flashCounter % 2 != 0)
				{
					System.out.println("ss");
					flashCounter--;
				}
				g.drawImage(healthPickupImage, actors[index].x + 17, actors[index].y + 6, Graphics.VCENTER
						| Graphics.HCENTER);
			}
			// Shows a goon's muzzle flash while shootTimer is one below shootDelay. With
			// shootDelay 10 it shows at shootTimer 9; the next updateActors fires the shot and
			// sets shotsFired, which hides the flash.
			if (actors[index].canShoot)
			{
				if (actors[index].shootTimer >= actors[index].shootDelay - 1
						&& actors[index].type == 1 && actors[index].shotsFired <= 0)
				{
					if (actors[index].alive)
					{
						System.out.println("level : " + level);
						// Flash offset per row: to the right of the frame for the upper row, lower
						// down for the lower row, and left and higher for the last slot.
						if (index <= (Actor.slotCount / 2) - 1)
						{
							g.drawImage(goonShotImage, actors[index].x
									+ Actor.frameWidth - 8, actors[index].y + 11, Graphics.VCENTER
									| Graphics.HCENTER);
						}
						else if (index != Actor.slotCount - 1)
						{
							g.drawImage(goonShotImage, actors[index].x
									+ Actor.frameWidth - 10, actors[index].y + 15, Graphics.VCENTER
									| Graphics.HCENTER);
						}
						else
						{
							g.drawImage(goonShotImage, actors[index].x - 2, (actors[index].y + 15)
									- 20, Graphics.VCENTER | Graphics.HCENTER);
						}
					}
				}
			}
		}
	}

	/**
	 * Same steps as drawLevel1 for the level 2 layout. The background is drawn without a null
	 * check, so levelImages[1] must have loaded.
	 */
	void drawLevel2(Graphics g)
	{
		loadLevelImage1();
		g.drawImage(levelImages[level - 1], GameConfig.gameWidth / 2, GameConfig.gameHeight / 2, Graphics.VCENTER
				| Graphics.HCENTER);
		drawGun(g);

		for (byte index = 0; index < actorCount; index++)
		{
			if (actors[index].active)
				if (actors[index].alive)
				{
					if (actors[index].type == 1)
					{
						// The upper row is drawn 12 pixels lower. Lower slots other than the last
						// are drawn 30 pixels left at full frame height, and the last slot at its
						// own position.
						if (index <= (Actor.slotCount / 2) - 1)
						{
							g.setClip(actors[index].x, actors[index].y + 12, Actor.frameWidth, Actor.frameHeight / 2);
							g.drawImage(goonImage, actors[index].x
									- Actor.frameWidth * actors[index].goonFrame - Actor.goonFrameOffset,
									actors[index].y + 12, Graphics.TOP | Graphics.LEFT);

						}
						else if (index != Actor.slotCount - 1)
						{
							System.out.println("000000111111111111111");
							g.setClip(actors[index].x - 30, actors[index].y, Actor.frameWidth, Actor.frameHeight);
							g.drawImage(goonImage, (actors[index].x - 30)
									- Actor.frameWidth * actors[index].goonFrame - Actor.goonFrameOffset, actors[index].y,
									Graphics.TOP | Graphics.LEFT);

						}
						else
						{
							System.out.println("000000022222222222222222");
							g.setClip(actors[index].x, actors[index].y, Actor.frameWidth, Actor.frameHeight);
							g.drawImage(goonImage, actors[index].x
									- Actor.frameWidth * actors[index].goonFrame - Actor.goonFrameOffset, actors[index].y,
									Graphics.TOP | Graphics.LEFT);

						}
						g.setClip(0, 0, screenWidth, screenHeight);
					}
					else if (actors[index].type == 0)
					{
						if (index <= (Actor.slotCount / 2) - 1)
						{
							g.setClip(actors[index].x, actors[index].y + 12, Actor.frameWidth, Actor.frameHeight / 2);
							g.drawImage(hostageImage, actors[index].x
									- Actor.frameWidth * actors[index].hostageFrame - Actor.hostageFrameOffset,
									actors[index].y + 12, Graphics.TOP | Graphics.LEFT);
						}
						else if (index != Actor.slotCount - 1)
						{
							g.setClip(actors[index].x - 30, actors[index].y, Actor.frameWidth, Actor.frameHeight + 10);
							g.drawImage(hostageImage, (actors[index].x - 30)
									- Actor.frameWidth * actors[index].hostageFrame - Actor.hostageFrameOffset, actors[index].y,
									Graphics.TOP | Graphics.LEFT);
						}
						else
						{
							g.setClip(actors[index].x, actors[index].y, Actor.frameWidth, Actor.frameHeight + 10);
							g.drawImage(hostageImage, actors[index].x
									- Actor.frameWidth * actors[index].hostageFrame - Actor.hostageFrameOffset, actors[index].y,
									Graphics.TOP | Graphics.LEFT);
						}

						g.setClip(0, 0, screenWidth, screenHeight);

					}

					if (hitEffectActive == true)
					{
						if (hitCheckPending)
						{
							hitCheckPending = false;
						}
						showingShot = false;
					}
				}
			if (actors[index].frontRow)
			{
			}

			if (actors[index].ammoBonus && ammoBonusActive)
			{
				// On level 2 the last slot's pickup icons sit 10 pixels further left than the
				// others.
				if (flashCounter % 2 == 0)
				{
					if (index != Actor.slotCount - 1)
					{
						g.drawImage(pickupRingImage, actors[index].x + 18, actors[index].y + 14,
								Graphics.VCENTER | Graphics.HCENTER);
					}
					else
					{
						g.drawImage(pickupRingImage, actors[index].x + 8, actors[index].y + 14,
								Graphics.VCENTER | Graphics.HCENTER);
					}
					flashCounter++;
				}
				else if (flashCounter % 2 != 0)
				{
					System.out.println("ss");
					flashCounter--;
				}
				if (index != Actor.slotCount - 1)
				{
					g.drawImage(ammoPickupImage, actors[index].x + 17, actors[index].y + 14,
							Graphics.VCENTER | Graphics.HCENTER);
				}
				else
				{
					g.drawImage(ammoPickupImage, actors[index].x + 8, actors[index].y + 14,
							Graphics.VCENTER | Graphics.HCENTER);
				}
			}
			if (actors[index].healthBonus && healthBonusActive)
			{
				if (flashCounter % 2 == 0)
				{
					if (index != Actor.slotCount - 1)
					{
						g.drawImage(pickupRingImage, actors[index].x + 18, actors[index].y + 14,
								Graphics.VCENTER | Graphics.HCENTER);
					}
					else
					{
						g.drawImage(pickupRingImage, actors[index].x + 8, actors[index].y + 14,
								Graphics.VCENTER | Graphics.HCENTER);
					}

					flashCounter++;
				}
				else if (flashCounter % 2 != 0)
				{
					System.out.println("ss");
					flashCounter--;

				}

				if (index != Actor.slotCount - 1)
				{
					g.drawImage(healthPickupImage, actors[index].x + 17, actors[index].y + 14,
							Graphics.VCENTER | Graphics.HCENTER);
				}
				else
				{
					g.drawImage(healthPickupImage, actors[index].x + 8, actors[index].y + 14,
							Graphics.VCENTER | Graphics.HCENTER);
				}
			}
			if (actors[index].canShoot)
			{
				if (actors[index].shootTimer >= actors[index].shootDelay - 1
						&& actors[index].type == 1
						&& actors[index].shotsFired <= 0)
				{
					System.out.println("level : " + level);
					if (actors[index].alive)
					{
						System.out.println("level : " + level);
						if (index <= (Actor.slotCount / 2) - 1)
						{
							g.drawImage(goonShotImage, actors[index].x
									+ Actor.frameWidth - 8, actors[index].y + 11 + 10,
									Graphics.VCENTER | Graphics.HCENTER);
						}
						else if (index != Actor.slotCount - 1)
						{
							g.drawImage(goonShotImage, actors[index].x - 30
									+ Actor.frameWidth / 2 - 10, actors[index].y + 15,
									Graphics.VCENTER | Graphics.HCENTER);
						}
						else
						{
							g.drawImage(goonShotImage, actors[index].x - 2,
									actors[index].y + 15, Graphics.VCENTER | Graphics.HCENTER);
						}
					}
				}
			}
		}

	}

	/**
	 * Level 3 scene. The first two upper slots are drawn 33 pixels left and 7 up, and the third
	 * upper slot at its position. The lower row uses the small frame size with no frame offset, 20
	 * pixels lower. The background is drawn without a null check.
	 */
	void drawLevel3(Graphics g)
	{
		loadLevelImage2();
		g.drawImage(levelImages[level - 1], GameConfig.gameWidth / 2, GameConfig.gameHeight / 2, Graphics.VCENTER
				| Graphics.HCENTER);
		drawGun(g);
		for (byte index = 0; index < actorCount; index++)
		{
			if (actors[index].active)
			{
				if (actors[index].alive)
				{

					if (actors[index].type == 1)
					{
						if (index <= (Actor.slotCount / 2) - 1)
						{
							if (index != (Actor.slotCount / 2) - 1)
							{
								g.setClip(actors[index].x - 3 - 30, actors[index].y - 7, Actor.frameWidth,
										Actor.frameHeight);
								g.drawImage(goonImage, -33 + actors[index].x - Actor.frameWidth * actors[index].goonFrame - Actor.goonFrameOffset,
										actors[index].y - 7, Graphics.TOP | Graphics.LEFT);
							}
							else
							{
								g.setClip(actors[index].x, actors[index].y, Actor.frameWidth, Actor.frameHeight);
								g.drawImage(goonImage, actors[index].x
										- Actor.frameWidth * actors[index].goonFrame - Actor.goonFrameOffset, actors[index].y,
										Graphics.TOP | Graphics.LEFT);
							}

						}

						else
						{
							// Small frames: the strip shift is smallFrameWidth times the frame
							// index, and the clip is one small frame wide and half a small frame
							// high.
							g.setClip(actors[index].x, actors[index].y + 20, Actor.smallFrameWidth, Actor.smallFrameHeight / 2);
							g.drawImage(goonImage, actors[index].x - (Actor.smallFrameWidth * actors[index].goonFrame),
									actors[index].y + 20, Graphics.TOP | Graphics.LEFT);
						}

						g.setClip(0, 0, screenWidth, screenHeight);
					}
					else if (actors[index].type == 0)
					{

						if (index <= (Actor.slotCount / 2) - 1)
						{
							if (index != (Actor.slotCount / 2) - 1)
							{
								g.setClip(actors[index].x - 3 - 30, actors[index].y - 7, Actor.frameWidth,
										Actor.frameHeight);
								g.drawImage(hostageImage, (actors[index].x - 30)
										- Actor.frameWidth * actors[index].hostageFrame - Actor.hostageFrameOffset,
										actors[index].y - 7, Graphics.TOP | Graphics.LEFT);
							}
							else
							{
								g.setClip(actors[index].x, actors[index].y, Actor.frameWidth, Actor.frameHeight);
								g.drawImage(hostageImage, actors[index].x
										- Actor.frameWidth * actors[index].hostageFrame - Actor.hostageFrameOffset, actors[index].y,
										Graphics.TOP | Graphics.LEFT);
							}

						}

						else
						{
							g.setClip(actors[index].x, actors[index].y + 20, Actor.smallFrameWidth, Actor.smallFrameHeight / 2);
							g.drawImage(hostageImage, actors[index].x - (Actor.smallFrameWidth * actors[index].hostageFrame),
									actors[index].y + 20, Graphics.TOP | Graphics.LEFT);
						}

						g.setClip(0, 0, screenWidth, screenHeight);

					}

					if (hitEffectActive == true)
					{
						if (hitPending)
						{
							if (hitCheckPending)
							{
								hitCheckPending = false;
							}
						}
						showingShot = false;
					}
				}
			}

			if (actors[index].ammoBonus && ammoBonusActive)
			{
				if (flashCounter % 2 == 0)
				{
					g.drawImage(pickupRingImage, actors[index].x + 18, actors[index].y + 14, Graphics.VCENTER
							| Graphics.HCENTER);
					flashCounter++;
				}
				else if (flashCounter % 2 != 0)
				{
					System.out.println("ss");
					flashCounter--;
				}
				g.drawImage(ammoPickupImage, actors[index].x, actors[index].y + 14, Graphics.VCENTER
						| Graphics.HCENTER);
			}
			if (actors[index].healthBonus && healthBonusActive)
			{
				if (flashCounter % 2 == 0)
				{
					g.drawImage(pickupRingImage, actors[index].x, actors[index].y + 16, Graphics.VCENTER
							| Graphics.HCENTER);
					flashCounter++;
				}
				else if (flashCounter % 2 != 0)
				{
					System.out.println("ss");
					flashCounter--;
				}
				g.drawImage(healthPickupImage, actors[index].x, actors[index].y + 16, Graphics.VCENTER
						| Graphics.HCENTER);
			}
			if (actors[index].canShoot)
			{
				if (actors[index].shootTimer >= actors[index].shootDelay - 1)
				{
					if (actors[index].type == 1 && actors[index].shotsFired <= 0)
					{
						if (actors[index].alive)
						{

							if (index <= (Actor.slotCount / 2) - 1)
							{
								if (index == (Actor.slotCount / 2) - 1)
								{
									g.drawImage(goonShotImage, actors[index].x
											+ 2, actors[index].y + 12, Graphics.VCENTER | Graphics.HCENTER);
								}
								else
								{
									g.drawImage(goonShotImage, actors[index].x
											+ Actor.frameWidth / 2 - 2 - 20, actors[index].y + 12,
											Graphics.VCENTER | Graphics.HCENTER);
								}
							}
							else if (index != Actor.slotCount - 1)
							{
								g.drawImage(goonShotImage, actors[index].x + Actor.smallFrameWidth - 2, actors[index].y
										+ 17, Graphics.VCENTER | Graphics.HCENTER);
							}
							else
							{
								g.drawImage(goonShotImage, actors[index].x + 3,
										(actors[index].y + 15) + 20, Graphics.VCENTER
												| Graphics.HCENTER);
							}

						}
					}
				}
			}

		}

	}

	/**
	 * Level 4 scene. The upper row uses full frames and the lower row small ones. A hostage in
	 * slot Actor.slotCount / 2 is shifted one more small frame left in its strip, and goons in the
	 * lower slots after it are drawn 2 pixels lower.
	 */
	void drawLevel4(Graphics g)
	{
		loadLevelImage3();
		g.drawImage(levelImages[level - 1], GameConfig.gameWidth / 2, GameConfig.gameHeight / 2, Graphics.VCENTER
				| Graphics.HCENTER);
		drawGun(g);
		for (byte index = 0; index < actorCount; index++)
		{
			if (actors[index].active)
			{
				if (actors[index].alive)
				{
					if (actors[index].type == 1)
					{
						if (index <= (Actor.slotCount / 2) - 1)
						{
							g.setClip(actors[index].x, actors[index].y, Actor.frameWidth, Actor.frameHeight / 2);
							g.drawImage(goonImage, actors[index].x
									- Actor.frameWidth * actors[index].goonFrame - Actor.goonFrameOffset,
									actors[index].y, Graphics.TOP | Graphics.LEFT);
						}

						else if (index == (Actor.slotCount / 2))
						{
							g.setClip(actors[index].x, actors[index].y, Actor.smallFrameWidth, Actor.smallFrameHeight / 2);
							g.drawImage(goonImage, actors[index].x
									- ((Actor.smallFrameWidth) * actors[index].goonFrame), actors[index].y,
									Graphics.TOP | Graphics.LEFT);
						}
						else
						{
							g.setClip(actors[index].x, actors[index].y + 2, Actor.smallFrameWidth, Actor.smallFrameHeight / 2);
							g.drawImage(goonImage, actors[index].x
									- ((Actor.smallFrameWidth) * actors[index].goonFrame), actors[index].y + 2,
									Graphics.TOP | Graphics.LEFT);
						}

						g.setClip(0, 0, screenWidth, screenHeight);
					}
					else if (actors[index].type == 0)
					{
						if (index <= (Actor.slotCount / 2) - 1)
						{
							System.out.println("0001111");
							g.setClip(actors[index].x, actors[index].y - 2, Actor.frameWidth, Actor.frameHeight / 2);
							g.drawImage(hostageImage, actors[index].x
									- Actor.frameWidth * actors[index].hostageFrame - Actor.hostageFrameOffset,
									actors[index].y - 2, Graphics.TOP | Graphics.LEFT);
						}
						else if (index == (Actor.slotCount / 2))
						{
							System.out.println("00022222");
							g.setClip(actors[index].x, actors[index].y, Actor.smallFrameWidth, Actor.smallFrameHeight / 2);
							g.drawImage(hostageImage, actors[index].x
									- (Actor.smallFrameWidth) * actors[index].hostageFrame - (Actor.smallFrameWidth),
									actors[index].y, Graphics.TOP | Graphics.LEFT);
						}
						else
						{
							System.out.println("000333333");
							g.setClip(actors[index].x, actors[index].y, Actor.smallFrameWidth, Actor.smallFrameHeight / 2);
							g.drawImage(hostageImage, actors[index].x
									- ((Actor.smallFrameWidth) * actors[index].hostageFrame), actors[index].y,
									Graphics.TOP | Graphics.LEFT);
						}
						g.setClip(0, 0, screenWidth, screenHeight);
					}

					if (hitEffectActive == true)
					{
						if (hitPending)
						{
							if (hitCheckPending)
							{
								hitCheckPending = false;
							}
						}
						showingShot = false;
					}
				}
			}

			if (actors[index].ammoBonus && ammoBonusActive)
			{
				if (flashCounter % 2 == 0)
				{
					g.drawImage(pickupRingImage, actors[index].x + 18, actors[index].y + 14, Graphics.VCENTER
							| Graphics.HCENTER);
					flashCounter++;
				}
				else if (flashCounter % 2 != 0)
				{
					System.out.println("ss");
					flashCounter--;
				}
				g.drawImage(ammoPickupImage, actors[index].x + 17, actors[index].y + 14, Graphics.VCENTER
						| Graphics.HCENTER);
			}
			if (actors[index].healthBonus && healthBonusActive)
			{
				if (flashCounter % 2 == 0)
				{
					g.drawImage(pickupRingImage, actors[index].x + 18, actors[index].y + 16, Graphics.VCENTER
							| Graphics.HCENTER);
					flashCounter++;
				}
				else if (flashCounter % 2 != 0)
				{
					System.out.println("ss");
					flashCounter--;
				}
				g.drawImage(healthPickupImage, actors[index].x + 17, actors[index].y + 16, Graphics.VCENTER
						| Graphics.HCENTER);
			}
			if (actors[index].canShoot)
			{
				if (actors[index].shootTimer >= actors[index].shootDelay - 1
						&& actors[index].type == 1 && actors[index].shotsFired <= 0)
				{
					if (actors[index].alive)
					{
						if (index <= (Actor.slotCount / 2) - 1)
						{
							g.drawImage(goonShotImage, actors[index].x
									+ Actor.frameWidth, actors[index].y + 12, Graphics.VCENTER
									| Graphics.HCENTER);
						}
						else if (index != Actor.slotCount - 1)
						{
							g.drawImage(goonShotImage, actors[index].x + Actor.smallFrameWidth - 2, actors[index].y
									+ 17, Graphics.VCENTER | Graphics.HCENTER);
						}
						else
						{
							g.drawImage(goonShotImage, actors[index].x + 3,
									(actors[index].y + 20), Graphics.VCENTER | Graphics.HCENTER);
						}

					}
				}
			}

		}
	}

	/**
	 * Fires the current weapon at slot value - 1, where value is 1 to 6 from keys 17 to 22. It
	 * places the hit marker, flashes the target, and then either collects the slot's pickup,
	 * damages a goon, or kills a hostage for one health and 500 points. A round is spent in every
	 * case, including a miss on an empty slot.
	 */
	private void fireAt(int value)
	{
		host.playSound((byte) 2);
		showingShot = true;
		// Damage per weapon index is 1, 2 or 9. Example: a frame-3 goon (3 HP) dies from three
		// pistol shots, or one shot of weapon 1 leaves it at 1 HP.
		byte damage[] = { 1, 2, 9 };
		hitEffectActive = true;
		// The marker offsets follow the per-level drawing offsets so the marker lands on the drawn
		// sprite; level 1 lower-row targets are marked 20 pixels higher.
		if (level == 1)
		{
			if ((value - 1) <= (Actor.slotCount / 2) - 1)
			{
				hitX = slotX[value - 1];
				hitY = slotY[value - 1];
			}
			else
			{
				hitX = slotX[value - 1];
				hitY = slotY[value - 1] - 20;
			}
		}
		if (level == 2)
		{
			if ((value - 1) <= (Actor.slotCount / 2) - 1)
			{
				hitX = slotX[value - 1];
				hitY = slotY[value - 1] + 6;
			}
			else if ((value - 1) != Actor.slotCount - 1)
			{
				System.out.println("postion of hit 1111111111111111");
				hitX = slotX[value - 1] - 15 - 10;
				hitY = slotY[value - 1];
			}
			else
			{
				System.out.println("postion of hit 22222222222222222");
				hitX = slotX[value - 1];
				hitY = slotY[value - 1];
			}

		}
		if (level == 3)
		{
			if ((value - 1) <= (Actor.slotCount / 2) - 1)
			{
				if ((value - 1) != (Actor.slotCount / 2) - 1)
				{
					hitX = slotX[value - 1] - 10 - 15;
					hitY = slotY[value - 1];
				}
				else
				{
					hitX = slotX[value - 1];
					hitY = slotY[value - 1] + 6;
				}
			}
			else
			{
				hitX = slotX[value - 1];
				hitY = slotY[value - 1] + 20;
			}

		}
		if (level == 4)
		{
			if ((value - 1) <= (Actor.slotCount / 2) - 1)
			{
				hitX = slotX[value - 1];
				hitY = slotY[value - 1];
			}
			else
			{
				hitX = slotX[value - 1] + 5;
				hitY = slotY[value - 1] + 5;
			}
		}
		needsRedraw = false;
		// The handleGameKey callers fire only when the current weapon has rounds, so calls from
		// there take the flash branch.
		if (ammo[weaponIndex] <= 0)
		{
			weaponIndex = 0;
		}
		else if (ammo[weaponIndex] > 0)
		{
			// The flash lasts until updateActors finds flashTimer above 0. When the active-actor
			// branch below calls updateActors, the timer reaches 1 at once and the flash ends on
			// the next tick.
			actors[value - 1].flashing = true;
			actors[value - 1].flashTimer = 0;
		}
		// A slot carrying an active ammo or health pickup is treated only as a pickup: its alive
		// flag is cleared and applyPickups grants the bonus.
		if (actors[value - 1].ammoBonus && ammoBonusActive)
		{
			hitPending = true;
			actors[value - 1].alive = false;
			applyPickups((byte) (value - 1));
			actors[value - 1].ammoBonus = false;
			ammoBonusActive = false;
		}
		else if (actors[value - 1].healthBonus && healthBonusActive)
		{
			hitPending = true;
			actors[value - 1].alive = false;
			applyPickups((byte) (value - 1));
			actors[value - 1].healthBonus = false;
			healthBonusActive = false;
		}
		else if (actors[value - 1].active)
		{

			// Example with the pistol: a frame-2 goon (2 HP) drops to 1 HP and stays alive. A
			// second shot takes it to 0, sets dying and frees its frame; the updateActors call
			// below turns dying into dead, and the next tick scores it.
			if (weaponIndex != 3 && actors[value - 1].type == 1)
			{
				actors[value - 1].hitPoints -= damage[weaponIndex];
				actors[value - 1].goonHit = true;
				actors[value - 1].shootTimer = 0;

				if (actors[value - 1].hitPoints <= 0 && actors[value - 1].alive)
				{

					actors[value - 1].dying = true;

					goonFramesInUse[actors[value - 1].goonFrame] = 0;
				}

				if (actors[value - 1].alive)
				{
					hitPending = true;
					hitCheckPending = false;
					// alive turns false only once hitPoints run out. A wounded goon stays, drawn
					// and firing, until its last hit sets dying and it is scored.
					actors[value - 1].alive = actors[value - 1].hitPoints > 0;
				}
			}
			else if (weaponIndex != 3 && actors[value - 1].type == 0)
			{
				// Any weapon kills a hostage in one shot; a later hit on the same hostage does
				// nothing in this branch because alive is already false.
				if (actors[value - 1].alive)
				{
					actors[value - 1].hitPoints--;
					actors[value - 1].hostageHit = true;
					actors[value - 1].dying = true;
					hostagesShot++;
					hostageFramesInUse[actors[value - 1].hostageFrame] = 0;
					actors[value - 1].alive = false;
					hitCheckPending = false;
					health--;
					// The 500-point penalty applies only when it cannot push the score below 0; a
					// score of 300 stays 300.
					if (score >= 500)
					{
						score -= 500;
					}
				}
			}
			// A weapon pickup actor reaches this point already not alive, so its rounds are
			// granted here. It also runs for a goon or hostage that this shot has just killed.
			if (weaponIndex != 3 && actors[value - 1].active)
			{
				if (!actors[value - 1].alive)
				{
					applyPickups((byte) (value - 1));
				}
			}
			hitFlash = true;
			// Every shot that reaches this branch runs one extra updateActors, so each active
			// actor ages a tick and goon shoot timers advance; rapid fire therefore speeds them
			// up.
			updateActors();
		}

		ammo[weaponIndex]--;
		// Reaching 0 raises the out-of-ammo banner at once, without waiting for the next
		// updateGame check.
		if (ammo[weaponIndex] == 0)
		{
			outOfAmmoVisible = true;
		}
	}

	/**
	 * Mirrored copies are made once and then kept, so createImage is not called every frame.
	 * Whichever aim flag is set picks the gun, and showingShot switches between the firing
	 * gun with its flash and the idle gun.
	 */
	public void drawGun(Graphics g)
	{
		if (mirroredSideGun == null)
		{
			mirroredSideGun = Image.createImage(sideGunImage, 0, 0, sideGunImage.getWidth(), sideGunImage.getHeight(),
					Sprite.TRANS_MIRROR); // Horizontal flip
		}
		if (mirroredSideGunFiring == null)
		{
			mirroredSideGunFiring = Image.createImage(sideGunFiringImage, 0, 0, sideGunFiringImage.getWidth(), sideGunFiringImage.getHeight(),
					Sprite.TRANS_MIRROR); // Horizontal flip
		}
		if (mirroredSideFlash == null)
		{
			mirroredSideFlash = Image.createImage(sideFlashImage, 0, 0, sideFlashImage.getWidth(), sideFlashImage.getHeight(),
					Sprite.TRANS_MIRROR); // Horizontal flip
		}

		// The centre gun sits on the bottom edge with a fifth of its height below the screen; its
		// flash is drawn bottom-anchored over the muzzle.
		if (crosshair.centerAim)
		{
			if (showingShot)
			{
				g.drawImage(centerGunFiringImage, screenWidth / 2 - centerGunFiringImage.getWidth() / 2,
						screenHeight - centerGunFiringImage.getHeight() + centerGunFiringImage.getHeight() / 5, Graphics.TOP
								| Graphics.LEFT);
				g.drawImage(centerFlashImage, screenWidth / 2 - centerFlashImage.getWidth() / 2, screenHeight
						- centerGunImage.getHeight() - 1 + (centerGunImage.getHeight() / 3),
						Graphics.BOTTOM | Graphics.LEFT);
			}
			else
			{
				g.drawImage(centerGunImage, screenWidth / 2 - centerGunImage.getWidth() / 2,
						screenHeight - centerGunImage.getHeight() + centerGunImage.getHeight() / 5, Graphics.TOP
								| Graphics.LEFT);
			}
		}

		// The left gun is the side image centred horizontally, and its flash is placed one
		// centre-gun width left of centre.
		if (leftShot)
		{
			if (showingShot)
			{
				g.drawImage(sideGunFiringImage, screenWidth / 2 - sideGunFiringImage.getWidth() / 2,
						screenHeight - sideGunImage.getHeight() + sideGunFiringImage.getHeight() / 5, Graphics.TOP
								| Graphics.LEFT);
				g.drawImage(sideFlashImage, screenWidth / 2 - centerGunImage.getWidth()
						- sideFlashImage.getWidth() / 2, screenHeight - sideGunImage.getWidth() - 1,
						Graphics.BOTTOM | Graphics.LEFT);
			}
			else
			{
				g.drawImage(sideGunImage, screenWidth / 2 - sideGunImage.getWidth() / 2,
						screenHeight - sideGunImage.getHeight() + (sideGunImage.getHeight() / 5),
						Graphics.TOP | Graphics.LEFT);
			}
		}

		if (rightShot)
		{
			if (showingShot)
			{
				// The mirrored images are anchored by their right edge at the centre plus half the
				// image width, so they cover the same horizontal span as the unmirrored left gun.
				g.drawImage(mirroredSideGunFiring, screenWidth / 2 + sideGunFiringImage.getWidth() / 2,
						screenHeight - sideGunImage.getHeight() + sideGunFiringImage.getHeight() / 5, Graphics.TOP
								| Graphics.RIGHT);
				g.drawImage(mirroredSideFlash, screenWidth / 2 + centerGunImage.getWidth()
						- sideFlashImage.getWidth() / 2, screenHeight - sideGunImage.getWidth() - 1,
						Graphics.BOTTOM | Graphics.LEFT);
			}
			else
			{
				g.drawImage(mirroredSideGun, screenWidth / 2 + sideGunImage.getWidth() / 2,
						screenHeight - sideGunImage.getHeight() + sideGunImage.getHeight() / 5, Graphics.TOP
								| Graphics.RIGHT);
			}
		}
	}

	/**
	 * Releases the first three backgrounds and all sprites before drawing the between-level image,
	 * so the transition uses little image memory. loadImages and the draw methods reload what the
	 * next normal frame needs.
	 */
	public void drawSnapshot(Graphics g)
	{
		unloadLevelImage0();
		unloadLevelImage1();
		unloadLevelImage2();
		unloadImages();
		g.setClip(0, 0, screenWidth, screenHeight);
		g.setColor(0x000000);
		g.drawImage(snapshotImage, screenWidth >> 1, screenHeight >> 1, Graphics.HCENTER | Graphics.VCENTER);
	}

	/**
	 * Draws one game frame in layers: a black fill, then either the snapshot during a level
	 * transition, or the level scene followed by the cover grid, hit marker, out-of-ammo banner,
	 * level-over and summary boxes, HUD bars and intro box. Each later layer covers the earlier
	 * ones, so this order decides what stays visible.
	 */
	public void paintGame(Graphics g)
	{
		byte index;

		int x = 0;
		int y = 0;

		g.setColor(0, 0, 0);
		g.fillRect(0, 0, screenWidth, screenHeight);
		if (levelStarting)
		{
			unloadImages();
			// Loaded on every transition frame and dropped by the next normal frame.
			snapshotImage = ImageLoader.getImage(20480);
			drawSnapshot(g);
		}
		else
		{
			if (snapshotImage != null)
			{
				snapshotImage = null;
			}
			if (level == 1)
			{
				drawLevel1(g);
				levelDrawn = true;
			}
			else if (level == 2)
			{
				drawLevel2(g);
			}
			else if (level == 3)
			{
				drawLevel3(g);
			}
			else if (level == 4)
			{
				drawLevel4(g);
			}

			if (redrawBackground)
			{
				// x and y carry over into the level-over grid below; x is reset after each row,
				// but y is not.
				for (index = 0; index < 7; index++)
				{
					for (byte i = 0; i < 7; i++)
					{
						g.drawImage(gridTile, x, y, Graphics.TOP | Graphics.LEFT);
						x += gridTile.getWidth();
					}
					y += gridTile.getHeight();
					x = 0;
				}
				redrawBackground = false;
			}

			if (bonusActive && level <= 3 || bonusActive && level == 4 && lastSpawnY < 56 || !bonusActive
					|| level != 4 || lastSpawnY > 56)
			{
			}

			// The marker appears once per shot because hitPending is cleared after drawing it, and
			// it is held back while the reload runs. hitEffectActive is cleared on every frame
			// either way.
			if (hitEffectActive)
			{
				g.setClip(0, 0, screenWidth, screenHeight);
				if (hitPending && reloading == false)
				{
					g.drawImage(hitMarkerImage, hitX + 15, hitY + 15, Graphics.VCENTER | Graphics.HCENTER);
					hitPending = false;
					showingShot = false;
				}
				else if (hitCheckPending)
				{
					hitCheckPending = false;
				}

				hitEffectActive = false;
			}

			// The hint image and the main banner alternate: hintBlink changes parity each frame,
			// so the hint is drawn on even values and the banner again on odd ones.
			if (outOfAmmoVisible)
			{
				if (blinkCounter % 2 == 0)
				{
					g.setColor(0xFF0000);
				}
				else
				{
					g.setColor(0xFDFC7A);
				}
				g.drawImage(outOfAmmoImage, (screenWidth / 2) - (outOfAmmoImage.getWidth() / 2),
						(screenHeight / 2) - (outOfAmmoImage.getHeight() / 2), Graphics.TOP | Graphics.LEFT);

				if (hintBlink % 2 == 0)
				{
					g.drawImage(outOfAmmoHintImage, (screenWidth / 2) - (1),
							(screenHeight / 2), Graphics.HCENTER | Graphics.VCENTER);
					hintBlink++;
				}
				else if (hintBlink % 2 != 0)
				{
					g.drawImage(outOfAmmoImage, (screenWidth / 2) - (outOfAmmoImage.getWidth() / 2),
							(screenHeight / 2) - (outOfAmmoImage.getHeight() / 2), Graphics.TOP | Graphics.LEFT);
					hintBlink--;
				}
				g.setClip(0, 0, screenWidth, screenHeight);
				blinkCounter++;
			}

			g.setClip(0, 0, screenWidth, screenHeight);

			if (!running && !levelOver)
			{
			}

			// The level-over box. At failStep 0 the grid covers the scene unless the last level
			// was finished. With a score above 0, once failStep passes 1 or the last level is
			// done, screen 20 is chosen with pendingRestart if health is left, and text 69 is
			// shown otherwise. With no score, text 70 is shown once failStep passes 1.
			if (levelOver)
			{
				GameConfig.menuRequested = false;
				g.setClip(0, 0, screenWidth, screenHeight);
				if (failStep == 0 && !lastLevelDone)
				{

					for (index = 0; index < 5; index++)
					{
						for (byte i = 0; i < 5; i++)
						{
							g.drawImage(gridTile, x, y, Graphics.TOP | Graphics.LEFT);
							x += gridTile.getWidth();
						}
						y += gridTile.getHeight();
						x = 0;
					}
				}
				g.setColor(0, 0, 0);
				g.setColor(0xFDFC7A);
				if (score > 0 && failStep > 1 || score > 0 && lastLevelDone)
				{
					if (health > 0)
					{
						GameConfig.currentScreen = 20;
						pendingRestart = true;

					}
					else
					{
						AppContext.textBox.wrap(AppContext.font, AppContext.strings.get(69), GameConfig.gameWidth - (MenuModel.margin << 2));
						AppContext.font.setFont(AppContext.normalFont);
						MenuModel.boxHeight = ((AppContext.font.stringHeight("A") * AppContext.textBox.lineCount()) << 1)
								+ (MenuModel.margin << 1);
						MenuModel.boxY = (GameConfig.gameHeight - MenuModel.boxHeight) >> 1;
						renderer.fillBox(g, 0, MenuModel.boxY - MenuModel.margin, GameConfig.gameWidth, MenuModel.boxHeight, 0);
						AppContext.textBox.draw(g, MenuModel.margin, MenuModel.boxY
								+ ((MenuModel.boxHeight - AppContext.font.stringHeight("A") * AppContext.textBox.lineCount()) >> 2),
								Graphics.TOP | Graphics.HCENTER);
					}
				}
				else if (failStep > 1)
				{
					AppContext.textBox.wrap(AppContext.font, AppContext.strings.get(70), GameConfig.gameWidth - (MenuModel.margin << 2));
				}
				// This box is drawn on every level-over frame with whatever text the text box
				// wrapped last, so early steps show the earlier text.
				AppContext.font.setFont(AppContext.normalFont);
				MenuModel.boxHeight = ((AppContext.font.stringHeight("A") * AppContext.textBox.lineCount()) << 1)
						+ (MenuModel.margin << 1);
				MenuModel.boxY = (GameConfig.gameHeight - MenuModel.boxHeight) >> 1;
				renderer.fillBox(g, 0, MenuModel.boxY - MenuModel.margin, GameConfig.gameWidth, MenuModel.boxHeight, 0);
				AppContext.textBox.draw(g, MenuModel.margin, MenuModel.boxY
						+ ((MenuModel.boxHeight - AppContext.font.stringHeight("A") * AppContext.textBox.lineCount()) >> 2),
						Graphics.TOP | Graphics.HCENTER);
			}

			// Levels 1 to 3 show a summary box with the counters while the level end is pending.
			// Each one releases levelImages[level], the next level's background, which startLevel
			// loads again.
			if (!gameComplete)
			{
				if (levelEndPending)
				{
					if (level == 1)
					{
						unloadLevelImage1();
						drawLevelSummary(g, AppContext.strings.get(71));
					}
					else if (level == 2)
					{
						unloadLevelImage2();
						drawLevelSummary(g, AppContext.strings.get(73));
					}
					else if (level == 3)
					{
						unloadLevelImage3();
						drawLevelSummary(g, AppContext.strings.get(74));
					}
				}

			}

			// draw current score
			drawScore(g);

			g.setColor(0xffffff);
			// The HUD bars are 18 percent of the screen width, with a 1-pixel black inset inside
			// the white frame.
			g.fillRect(13, 1, ((screenWidth * 18 / 100)), 8);
			g.setColor(0x000000);
			g.fillRect(14, 2, ((screenWidth * 18 / 100) - 2), 6);
			g.setColor(0xff0000);
			// The health bar fills health/maxHealth (5) of its width. Example: on a 240-pixel
			// screen the inner width is 41, so 3 health fills 24 pixels.
			g.fillRect(14, 2, (health * ((screenWidth * 18 / 100) - 2)) / maxHealth, 6);

			// draw bullet count
			g.setColor(0xffffff);
			g.fillRect(13, 12, ((screenWidth * 18 / 100)), 8);
			g.setColor(0x000000);
			g.fillRect(14, 13, (((screenWidth * 18 / 100) - 2)), 6);
			g.setColor(0x00ff00);

			// Example: on a 240-pixel screen the inner width is 41, so ammoLeft 2 of maxAmmo 4
			// fills (2 * 41) / 4 = 20 pixels.
			g.fillRect(14, 13, (ammoLeft * (((screenWidth * 18 / 100) - 2))) / maxAmmo, 6);

			g.clipRect(85, 2, 13, 13);
			g.setClip(85, 2, 13, 13);

			// At frameDelay 200 the intro box stays up for the first 15 ticks, about 3 seconds;
			// showingShot is held off so the firing gun does not show under it.
			if ((levelTicks < 15) && running == true)
			{
				showingShot = false;
				if (level == 1)
				{
					g.setClip(0, 0, screenWidth, screenHeight);
					drawLevelIntro(g, AppContext.strings.get(67));
				}
				else if (level == 2)
				{
					g.setClip(0, 0, screenWidth, screenHeight);
					drawLevelIntro(g, AppContext.strings.get(72));
				}
				else if (level == 3)
				{
					g.setClip(0, 0, screenWidth, screenHeight);
					drawLevelIntro(g, AppContext.strings.get(75));
				}
				else if (level == 4)
				{
					g.setClip(0, 0, screenWidth, screenHeight);
					drawLevelIntro(g, AppContext.strings.get(76));
				}
			}
		}
		g.setColor(0, 0, 0);
	}

	// Level-end box with the goon and hostage counters under the text
	private void drawLevelSummary(Graphics g, String text)
	{
		// The box is twice the wrapped text height plus two margins, and 32 extra pixels hold the
		// two counter lines drawn 18 and 32 pixels below the text.
		AppContext.textBox.wrap(AppContext.font, text, GameConfig.gameWidth - (MenuModel.margin << 2));
		AppContext.font.setFont(AppContext.normalFont);
		MenuModel.boxHeight = ((AppContext.font.stringHeight("A") * AppContext.textBox.lineCount()) << 1) + (MenuModel.margin << 1);
		MenuModel.boxY = (GameConfig.gameHeight - MenuModel.boxHeight) >> 1;
		renderer.fillBox(g, 0, MenuModel.boxY - MenuModel.margin, GameConfig.gameWidth, MenuModel.boxHeight + 32, 0);
		AppContext.textBox.draw(g, MenuModel.margin, MenuModel.boxY
				+ ((MenuModel.boxHeight - AppContext.font.stringHeight("A") * AppContext.textBox.lineCount()) >> 2),
				Graphics.TOP | Graphics.HCENTER);
		AppContext.font.drawString(g, "GOONS SHOT : " + goonsShot, GameConfig.gameWidth >> 1, MenuModel.boxY
				+ ((MenuModel.boxHeight - AppContext.font.stringHeight("A") * AppContext.textBox.lineCount()) >> 2) + 14 + 4,
				Graphics.TOP | Graphics.HCENTER);
		AppContext.font.drawString(g, "HOSTAGES SHOT : " + hostagesShot, GameConfig.gameWidth >> 1, MenuModel.boxY
				+ ((MenuModel.boxHeight - AppContext.font.stringHeight("A") * AppContext.textBox.lineCount()) >> 2) + 28 + 4,
				Graphics.TOP | Graphics.HCENTER);
	}

	// Level start message box
	private void drawLevelIntro(Graphics g, String text)
	{
		// Example: with a 10-pixel line height, two lines and a margin of 4, boxHeight is (10 * 2)
		// * 2 + 8 = 48; on a 320-pixel screen boxY is 136, and the text starts at 136 + (48 - 20)
		// / 4 = 143.
		AppContext.textBox.wrap(AppContext.font, text, GameConfig.gameWidth - (MenuModel.margin << 2));
		AppContext.font.setFont(AppContext.normalFont);
		MenuModel.boxHeight = ((AppContext.font.stringHeight("A") * AppContext.textBox.lineCount()) << 1) + (MenuModel.margin << 1);
		MenuModel.boxY = (GameConfig.gameHeight - MenuModel.boxHeight) >> 1;
		renderer.fillBox(g, 0, MenuModel.boxY - MenuModel.margin, GameConfig.gameWidth, MenuModel.boxHeight, 0);
		AppContext.textBox.draw(g, MenuModel.margin, MenuModel.boxY
				+ ((MenuModel.boxHeight - AppContext.font.stringHeight("A") * AppContext.textBox.lineCount()) >> 2),
				Graphics.TOP | Graphics.HCENTER);
	}

	/**
	 * One tick for every active actor. It ages the actor, lets a live goon fire once per
	 * shootDelay ticks, moves a killed actor from dying to dead to scored, retires actors whose
	 * age reaches lifetime, and ends the hit flash. updateGame calls it each tick, and fireAt
	 * calls it after a shot at an active actor.
	 */
	public void updateActors()
	{
		byte index;

		for (index = 0; index < actorCount; index++)
		{
			if (actors[index].active)
			{

				actors[index].age++;
				actors[index].shootTimer++;

				// The shot costs one ammoLeft, or one health once ammoLeft is 0. Example: with
				// ammoLeft 1, two goon shots leave ammoLeft at 0 and take one health.
				if (actors[index].canShoot && actors[index].shootTimer >= actors[index].shootDelay
						&& actors[index].type == 1 && actors[index].shotsFired <= 0)
				{
					if (actors[index].alive)
					{
						redrawBackground = true;
						actors[index].shotsFired++;
						if (ammoLeft <= 0)
						{
							health--;
						}
						else
						{
							ammoLeft--;
						}
					}
				}
				else if (actors[index].shotsFired > 0)
				{
					actors[index].hasShot = true;
					redrawBackground = false;
					actors[index].shootTimer = 0;
					actors[index].shotsFired = 0;
				}
				// Because of the else-if chain, an actor being killed is not also retired by age
				// in the same tick.
				if (actors[index].dying)
				{
					actors[index].dying = false;
					actors[index].dead = true;
				}
				else if (actors[index].dead)
				{

					// Only goons score. A kill before age reaches shootDelay earns quickKillScore
					// (1000), and a later kill earns lateKillScore (500). Releasing
					// goonFramesInUse[goonFrame] lets spawnActor reuse that frame.
					if (actors[index].type > 0)
					{
						if (actors[index].age < actors[index].shootDelay)
							score += quickKillScore;
						else
							score += lateKillScore;
						goonsShot++;
						goonFramesInUse[actors[index].goonFrame] = 0;
					}
					actors[index].goonHit = false;
					actors[index].hostageHit = false;
					actors[index].alive = false;
					actors[index].dead = false;
					actors[index].dying = false;
					activeActors--;
				}
				else if (actors[index].age >= actors[index].lifetime)
				{
					actors[index].active = false;
					if (index <= 2)
					{
						actors[index].frontRow = true;
					}
					else
					{
						actors[index].frontRow = false;
					}
					actors[index].leaveState = 1;
					if (actors[index].goonFrame != -1)
					{
						goonFramesInUse[actors[index].goonFrame] = 0;
					}
					if (actors[index].hostageFrame != -1)
					{
						hostageFramesInUse[actors[index].hostageFrame] = 0;
					}
					if (actors[index].ammoBonus)
					{
						ammoBonusActive = false;
					}
					if (actors[index].healthBonus)
					{
						healthBonusActive = false;
					}
					actors[index].init();
					activeActors--;
				}
				// fireAt sets flashing with flashTimer 0; the first tick raises the timer to 1,
				// and the second ends the flash.
				if (actors[index].flashing)
				{
					if (actors[index].flashTimer > 0)
					{
						actors[index].flashing = false;
						actors[index].flashTimer = 0;
					}
					else
					{
						actors[index].flashTimer++;
					}
				}
			}
		}
	}

	/**
	 * Info screen image, loaded once and kept until unloadInfoImage.
	 */
	public void loadInfoImage()
	{
		if (infoImage == null)
		{
			infoImage = ImageLoader.getImage(30720);
		}
	}

	public void unloadInfoImage()
	{
		if (infoImage != null)
		{
			infoImage = null;
		}
	}

	public void unloadBonusImage()
	{
		if (bonusImage != null)
		{
			bonusImage = null;
		}
	}

	/**
	 * Bonus image for screen 20, loaded once and kept until unloadBonusImage.
	 */
	public void loadBonusImage()
	{
		if (bonusImage == null)
		{
			bonusImage = ImageLoader.getImage(29696);
		}
	}

	/**
	 * Draws the HUD icons, the score centred over its backdrop, and the current weapon's rounds at
	 * the top right. Example: on a 240-pixel screen the backdrop starts at x 120 - 29 = 91, and
	 * the score text is centred at x 120 - 31 + 30 = 119.
	 */
	public void drawScore(Graphics g)
	{
		int scoreWidth = 62;

		g.drawImage(ammoBarIconImage, 1, 10, Graphics.TOP | Graphics.LEFT);

		g.drawImage(healthBarIconImage, 2, 0, Graphics.TOP | Graphics.LEFT);
		g.drawImage(ammoIconImage, (screenWidth - ammoIconImage.getWidth() - 1), 2, Graphics.TOP
				| Graphics.LEFT);
		g.drawImage(scoreBackImage, (screenWidth / 2 - (scoreWidth - 4) / 2), 1, Graphics.TOP
				| Graphics.LEFT);

		g.setClip(0, 0, screenWidth, screenHeight);
		AppContext.font.setFont(AppContext.normalFont);
		AppContext.font.drawString(g, "" + score, screenWidth / 2 - scoreWidth / 2 + 30,
				(AppContext.font.stringHeight("0") >> 1), Graphics.TOP | Graphics.HCENTER);

		AppContext.font.drawString(g, "" + ammo[weaponIndex], (screenWidth - ((ammoIconImage.getWidth() - 1) / 6) - 2), (4), Graphics.TOP | Graphics.HCENTER);
	}

	/**
	 * One game tick, run after each draw while screen 4 is active. It handles a pending level end,
	 * then runs a heavy-weapon reload or car step, or else a normal tick that sleeps frameDelay
	 * and checks the level's time limit. It then spawns, updates actors and arms pickups, and
	 * finally runs the health-out sequence and the ammo check.
	 */
	public void updateGame()
	{
		if (running)
		{
			System.currentTimeMillis();
			try
			{

				// Each pass sleeps 1.5 seconds. On levels 1 to 3 the first pass sets levelStarting
				// so paintGame shows the snapshot. The third pass exceeds maxLevelRepeats, moves
				// to the next level through startLevel and clears levelStarting, which lets
				// levelEndPending clear below.
				if (levelEndPending || gameComplete)
				{
					System.out.println("level_end ********* ");
					outOfAmmoVisible = false;
					blinkCounter = 0;

					try
					{
						System.out.println("IN DELAY3333");
						Thread.sleep(1500);
					}
					catch (Exception exc)
					{

					}
					if (running)
					{
						inputEnabled = true;
						stageIndex = 0;

						if (level == 1 && levelStarting == false)
						{
							levelStarting = true;
						}
						else if (level == 2 && levelStarting == false)
						{
							levelStarting = true;
						}
						else if (level == 3 && levelStarting == false)
						{
							levelStarting = true;
						}
						if (level > 4)
						{
							gameComplete = true;
							levelEndPending = false;
							levelOver = true;
						}
						else
						{
							levelTransitions++;
							if (levelTransitions > maxLevelRepeats)
							{
								levelStarting = false;
								levelTransitions = 0;
								level++;
								// level is held at 4, so startLevel never receives a level above
								// 4.
								if (level > 4)
								{
									level = 4;
								}
								startLevel(level);
							}
						}
						// levelStarting is set only for levels 1 to 3, so on level 4 a pending end
						// is cleared after its first pass.
						if (!levelStarting)
						{
							levelEndPending = false;
						}
					}
				}

				if (running)
				{

					spawnTimer++;
					if (hitFlash)
					{
						hitFlash = false;
					}

					// bonusTimer counts down from the 5 that each spawn sets.
					if (bonusActive && bonusTimer > 0)
					{
						bonusTimer--;
					}
					// Level 4 heavy weapon: the reload takes 3 frames, then the car takes 4 steps,
					// then input is re-enabled. On step 3 the car clears the front row (carSlot <
					// 3) or the back row.
					if (reloading)
					{
						// The reload takes 3 passes and the car 5, each sleeping 250 ms, so a
						// heavy shot locks input for about 2 seconds. levelTicks does not advance
						// meanwhile, so the level clock pauses.
						if (animFrame < 2)
						{
							animFrame++;
						}
						else
						{
							reloading = false;
							carAnim = true;
							carStep = 0;
							animFrame = 0;
						}
						Thread.sleep(250);
					}
					else if (carAnim)
					{
						if (carStep < 4)
						{
							carStep++;
							if (carStep == 3)
							{
								if (carSlot < 3)
								{
									carAnimA = true;
									resolveSideShots((byte) 0);
								}
								else if (carSlot >= 3)
								{
									carAnimB = true;
									resolveSideShots((byte) 1);
									// The car strip image is created once, on the first back-row
									// sequence; carStage stops later sequences from loading it
									// again.
									if (carAnim && carSlot >= 3
											&& carStage == 0)
									{
										carImageA = null;
										carImageB = Image.createImage("/car_strip1.png");
										carStage = 1;
									}
								}
							}
						}
						else
						{

							carAnim = false;
							inputEnabled = true;
							carStep = 0;
						}
						Thread.sleep(250);
					}
					else
					{
						System.currentTimeMillis();
						// Only this branch advances levelTicks.
						Thread.sleep(frameDelay);
						levelTicks++;

						// Levels 1 to 4 end after ticks 400, 500, 600 and 700, or after 120 in
						// cheat mode, and spawns stop 20 ticks earlier. Example: at 200 ms per
						// tick, level 1 stops spawning after about 76 seconds and ends after about
						// 80.
						if (!levelOver)
						{
							if (level == 1)
							{
								if (GameConfig.cheatMode)
								{
									if (levelTicks > 120)
									{
										levelEndPending = true;
									}
									else if (levelTicks > 100)
									{
										spawnEnabled = false;
									}
								}
								else
								{
									if (levelTicks > 400)
									{
										levelEndPending = true;
									}
									else if (levelTicks > 380)
									{
										spawnEnabled = false;
									}
								}
							}
							else if (level == 2)
							{
								if (GameConfig.cheatMode)
								{
									if (levelTicks > 120)
									{
										levelEndPending = true;
									}
									else if (levelTicks > 100)
									{
										spawnEnabled = false;
									}
								}
								else
								{
									if (levelTicks > 500)
									{
										levelEndPending = true;
									}
									else if (levelTicks > 480)
									{
										spawnEnabled = false;
									}
								}
							}
							else if (level == 3)
							{
								if (GameConfig.cheatMode)
								{
									if (levelTicks > 120)
									{
										levelEndPending = true;
									}
									else if (levelTicks > 100)
									{
										spawnEnabled = false;
									}
								}
								else
								{
									if (levelTicks > 600)
									{
										levelEndPending = true;
									}
									else if (levelTicks > 580)
									{
										spawnEnabled = false;
									}
								}
							}
							else if (level == 4)
							{
								// Level 4 has no next level, so it sets levelOver and
								// lastLevelDone in place of levelEndPending.
								if (GameConfig.cheatMode)
								{
									if (levelTicks > 120)
									{
										levelOver = true;
										needsRedraw = true;
										lastLevelDone = true;
									}
									else if (levelTicks > 100)
									{
										spawnEnabled = false;
									}

								}
								else
								{
									if (levelTicks > 700)
									{
										levelOver = true;
										needsRedraw = true;
										lastLevelDone = true;
									}
									else if (levelTicks > 680)
									{
										spawnEnabled = false;
									}

								}
							}
						}
					}
					if (spawnEnabled && !levelOver)
					{
						// No spawns during the first 25 ticks, a span that includes the 15-tick
						// intro.
						if (levelTicks > 25)
						{
							spawnActor();
						}
					}

					if (!levelOver)
					{
						updateActors();
					}

					if (level == 1)
					{
						idleTicks++;
					}

					// The else-if chain arms at most one pickup per tick. Example: the first ammo
					// pickup is armed once goonsShot reaches 16 while ammoLeft is below 3; its
					// level then rises to 2, so the next needs 31. Weapon pickups start on level 2
					// at 8 goons, and health needs 21 goons while health is below 4.
					if (!ammoBonusReady && goonsShot > ammoBonusLevel * 15 && ammoLeft < 3)
					{
						ammoBonusReady = true;
						ammoBonusLevel++;
					}
					else if (level > 1 && !weaponBonusReady && goonsShot > weaponBonusLevel * 7)
					{
						weaponBonusReady = true;
						weaponBonusLevel++;
					}
					else if (!healthBonusReady && goonsShot > healthBonusLevel * 20 && health < 4)
					{
						healthBonusReady = true;
						healthBonusLevel++;
					}
				}
			}
			catch (Exception error)
			{
			}
			// Runs even when the tick above threw; an exception there silently skips the rest of
			// that tick's steps.
			if (running)
			{
				initialized = true;
				// Runs once until the next reset. failStep moves through 0, 1 and 2 at one-second
				// intervals with input locked, so this call blocks for about 3 seconds, and
				// paintGame uses failStep to choose what the level-over box shows.
				if (health <= 0 && !sequenceDone)
				{
					levelOver = true;
					inputEnabled = false;
					outOfAmmoVisible = false;
					blinkCounter = 0;
					levelFailed = true;
					failStep = 0;
					try
					{
						Thread.sleep(1000);
					}
					catch (Exception exc)
					{

					}

					failStep = 1;
					try
					{
						Thread.sleep(1000);
					}
					catch (Exception exc)
					{

					}
					failStep = 2;
					try
					{
						Thread.sleep(1000);
					}
					catch (Exception exc)
					{

					}
					inputEnabled = true;
					needsRedraw = true;
					sequenceDone = true;
				}

				// When the current weapon is empty, play falls back to weapon 0 and the banner is
				// raised; if weapon 0 is empty too, the banner stays until the reload key refills
				// it.
				if (ammo[weaponIndex] <= 0)
				{
					weaponIndex = 0;
					outOfAmmoVisible = true;
				}
				else
				{
					outOfAmmoVisible = false;
					blinkCounter = 0;
				}

				if (!levelOver && !needsRedraw)
				{
					needsRedraw = true;
				}
			}
		}
	}

	/**
	 * The car sweep: side 0 covers slots 0 to 2 and side 1 covers slots 3 to 5. Every active,
	 * alive actor in the row is killed. A hostage costs one health, plus 500 points when the score
	 * has that many, and a goon's frame is freed. Killed actors are set straight to dead, so the
	 * next updateActors scores the goons. Active actors that are already not alive, such as
	 * pickups, are collected through applyPickups.
	 */
	protected void resolveSideShots(byte side)
	{
		if (side == 0)
		{
			for (byte index = 0; index < 3; index++)
			{
				if (actors[index].active)
				{
					if (actors[index].alive)
					{
						if (actors[index].type == 0)
						{
							hostagesShot++;
							hostageFramesInUse[actors[index].hostageFrame] = 0;
							health--;
							if (score >= 500)
							{
								score -= 500;
							}
						}
						else if (actors[index].type == 1)
						{
							goonFramesInUse[actors[index].goonFrame] = 0;
						}
						actors[index].alive = false;
						actors[index].dead = true;
					}
					else
					{
						if (actors[index].active)
						{
							if (!actors[index].alive)
							{
								applyPickups(index);
							}
						}

					}
				}
			}

		}
		else if (side == 1)
		{
			for (byte index = 3; index < 6; index++)
			{
				if (actors[index].active)
				{
					if (actors[index].alive)
					{
						if (actors[index].type == 0)
						{
							hostagesShot++;
							hostageFramesInUse[actors[index].hostageFrame] = 0;
							health--;
							if (score >= 500)
							{
								score -= 500;
							}
						}
						else if (actors[index].type == 1)
						{
							goonFramesInUse[actors[index].goonFrame] = 0;
						}
						actors[index].alive = false;
						actors[index].dead = true;
					}
					else
					{
						if (actors[index].active)
						{
							if (!actors[index].alive)
							{
								applyPickups(index);
							}
						}

					}
				}
			}

		}
	}

	/**
	 * Grants each pickup the actor carries, but only while that kind is active, and clears both
	 * flags so each pickup is granted once. Example: ammoLeft 3 plus 2 is capped at maxAmmo 4, and
	 * health 5 stays at 5.
	 */
	public void applyPickups(byte index)
	{
		if (actors[index].ammoBonus)
		{
			if (ammoBonusActive)
			{
				ammoLeft += 2;
				if (ammoLeft > maxAmmo)
				{
					ammoLeft = maxAmmo;
				}
				ammoBonusActive = false;
				actors[index].ammoBonus = false;
			}
		}
		if (actors[index].healthBonus)
		{
			if (healthBonusActive)
			{
				health += 1;
				if (health > maxHealth)
				{
					health = maxHealth;
				}
				healthBonusActive = false;
				actors[index].healthBonus = false;

			}
		}
		if (actors[index].weaponBonus)
		{
			if (weaponBonusActive)
			{
				// Example: weaponBonusType 2 adds ammoPerWeapon[2] = 1 round, and type 1 adds 5.
				ammo[weaponBonusType] += ammoPerWeapon[weaponBonusType];
				weaponBonusActive = false;
				actors[index].weaponBonus = false;
			}
		}
	}

	/**
	 * Prepares a new level: it restarts the tick clock, takes 15 ms off frameDelay, lays out and
	 * re-initialises the actors, frees every image and loads only the new background, sets
	 * spawnDelay, and refills health and ammoLeft. The score and the rounds for weapons 1 and 2
	 * carry over.
	 */
	public void startLevel(byte level)
	{
		levelTicks = 0;
		frameDelay -= 15;
		System.out.println("u77777777777777777");
		// layoutActors loads levelImages[0] to measure it; for levels 2 to 4 it is released again
		// below.
		layoutActors(level);
		spawnEnabled = true;
		redrawBackground = false;

		for (byte index = 0; index < actorCount; index++)
		{
			actors[index].init();
			actors[index].x = slotX[index];
			actors[index].y = slotY[index];
		}

		for (byte index = 0; index < hostageFramesInUse.length; index++)
			hostageFramesInUse[index] = 0;
		for (byte index = 0; index < goonFramesInUse.length; index++)
			goonFramesInUse[index] = 0;
		ammo[0] = ammoPerWeapon[0];

		if (level == 2)
		{
			unloadImages();
			unloadLevelImage1();
			unloadLevelImage2();
			unloadLevelImage0();
			unloadLevelImage3();
			// All image references are dropped before asking for a collection, so the old images
			// can be reclaimed before the new background loads; the sprites come back through
			// loadImages on the next draw.
			System.gc();
			loadLevelImage1();
			spawnDelay = 9;
		}

		if (level == 3)
		{
			unloadImages();
			unloadLevelImage2();
			unloadLevelImage1();
			unloadLevelImage0();
			unloadLevelImage3();
			System.gc();
			loadLevelImage2();

			spawnDelay = 8;
		}
		else if (level == 4)
		{
			unloadImages();
			unloadLevelImage3();
			unloadLevelImage1();
			unloadLevelImage0();
			unloadLevelImage2();
			System.gc();
			loadLevelImage3();

			spawnDelay = 5;
		}

		weaponIndex = 0;
		lastActorIndex = randomByte(3);
		spawnColumn = 0;
		spawnRow = 0;

		// The only caller, updateGame, passes level 2 or higher, so level 1 needs no case here.
		if (level == 2 || level == 3)
		{
			startWeapon = 1;
		}
		else if (level == 4)
		{
			startWeapon = 2;
		}
		goonsShot = 0;
		hostagesShot = 0;
		lastSpawnSlot = 0;
		spawnTimer = 0;
		spawnEnabled = true;
		levelOver = false;
		levelFailed = false;
		health = maxHealth;
		ammoLeft = maxAmmo;
		reloading = false;
		carAnim = false;
		inputEnabled = true;
		weaponBonusLevel = 1;
		ammoBonusLevel = 1;
		healthBonusLevel = 1;
		ammoBonusReady = false;
		healthBonusReady = false;
		weaponBonusReady = false;

		ammoBonusActive = false;
		healthBonusActive = false;
		weaponBonusActive = false;
		bonusActive = false;
	}

	public void spawnActor()
	{
		// Nothing spawns until spawnTimer reaches spawnDelay; the timer restarts only when a spawn
		// happens.
		if (spawnTimer >= spawnDelay)
		{
			spawnColumn = randomByte(3);
			// A column is used only when both its upper and lower slots are inactive, so
			// spawnActor never activates a slot whose column already holds an active actor.
			while (actors[spawnColumn].active || actors[3 + spawnColumn].active)
			{
				spawnColumn = randomByte(3);
			}

			spawnRow = randomByte(2);
			// Example: spawnRow 1 and spawnColumn 2 give slot 5, which is the last back-row position
			// set up by layoutActors.
			lastActorIndex = 3 * spawnRow + spawnColumn;

			actors[lastActorIndex].active = true;
			actors[lastActorIndex].age = 0;
			// randomByte(9) is 0 for one value in nine, so about one spawn in nine is a hostage.
			if (randomByte(9) == 0)// a small probability of hostage addition
			{
				actors[lastActorIndex].type = 0;// 0 for hostage and 1 for goon
			}
			else
			{
				actors[lastActorIndex].type = 1;// 0 for hostage and 1 for goon
			}

			if (actors[lastActorIndex].type == 1)
			{
				actors[lastActorIndex].hitPoints = 1;

				// Levels 1 to 3 use goon frames 0 to 2; level 4 uses 0 to 3.
				if (level < 3)
					actors[lastActorIndex].goonFrame = randomByte(3);
				else if (level == 3)
					actors[lastActorIndex].goonFrame = randomByte(3);
				else if (level == 4)
					actors[lastActorIndex].goonFrame = randomByte(4);
				// goonFramesInUse is indexed by goonFrame, so two live goons never share a frame.
				// With 3 frames and up to 6 actors this loops forever if all three frames are
				// already taken.
				while (goonFramesInUse[actors[lastActorIndex].goonFrame] != 0)
				{
					if (level < 3)
						actors[lastActorIndex].goonFrame = randomByte(3);
					else if (level == 3)
						actors[lastActorIndex].goonFrame = randomByte(3);
					else if (level == 4)
						actors[lastActorIndex].goonFrame = randomByte(4);
				}

				// The frame decides toughness: frames 0 and 1 take 1 hit, frame 2 takes 2 and
				// frame 3 takes 3. These are reduced by the weapon's damage in fireAt.
				if (actors[lastActorIndex].goonFrame < 2)
				{
					actors[lastActorIndex].hitPoints = 1;
				}
				else if (actors[lastActorIndex].goonFrame == 2)
				{
					actors[lastActorIndex].hitPoints = 2;
				}
				if (actors[lastActorIndex].goonFrame == 3)
				{
					actors[lastActorIndex].hitPoints = 3;
				}

				goonFramesInUse[actors[lastActorIndex].goonFrame] = 1;
			}
			else
			{
				actors[lastActorIndex].hitPoints = 1;
				actors[lastActorIndex].hostageFrame = randomByte(3);
				// hostageFramesInUse is indexed by hostageFrame and holds 3 entries. The same
				// uniqueness rule applies, and the same endless-loop risk if three hostages are
				// already live.
				while (hostageFramesInUse[actors[lastActorIndex].hostageFrame] != 0)
				{
					actors[lastActorIndex].hostageFrame = randomByte(3);
				}

				hostageFramesInUse[actors[lastActorIndex].hostageFrame] = 1;
			}
			activeActors++;
			lastSpawnSlot = lastActorIndex;
			lastSpawnX = slotX[lastActorIndex];
			lastSpawnY = slotY[lastActorIndex];
			spawnTimer = 0;
			bonusActive = true;
			bonusTimer = 5;
			// Every new actor may shoot, but only goons fire, because of the type check in
			// updateActors.
			actors[lastActorIndex].canShoot = true;
			actors[lastActorIndex].frontRow = false;
			actors[lastActorIndex].leaveState = 0;
			// The actor is active but not alive, so the draw methods skip it.
			if (idleTicks > 80)
			{
				actors[lastActorIndex].alive = false;
				idleTicks = 0;
			}

			// At most one pickup is placed per spawn, in this order: ammo, health, weapon. The
			// early returns stop a second pickup landing on the same actor. Each pickup actor has
			// alive set to false, so it is drawn only through its bonus icon.
			if (ammoBonusReady && !ammoBonusActive)
			{
				actors[lastActorIndex].alive = false;
				actors[lastActorIndex].ammoBonus = true;
				ammoBonusReady = false;
				ammoBonusActive = true;
				return;
			}

			if (healthBonusReady && !healthBonusActive)
			{
				actors[lastActorIndex].alive = false;
				actors[lastActorIndex].healthBonus = true;
				healthBonusReady = false;
				healthBonusActive = true;
				return;
			}

			if (level > 1 && weaponBonusReady && !weaponBonusActive)
			{
				actors[lastActorIndex].alive = false;
				actors[lastActorIndex].weaponBonus = true;
				weaponBonusReady = false;
				if (level == 2)
				{
					weaponBonusType = 1;
				}
				else if (level == 3)
				{
					// randomByte(9) < 3 holds for three values in nine, so on levels 3 and 4 a
					// third of weapon pickups refill weapon 1 with 5 rounds and two thirds refill
					// weapon 2 with 1 round.
					if (randomByte(9) < 3)
					{
						weaponBonusType = 1;
					}
					else
					{
						weaponBonusType = 2;
					}
				}
				else if (level == 4)
				{
					if (randomByte(9) < 3)
					{
						weaponBonusType = 1;
					}
					else
					{
						weaponBonusType = 2;
					}
				}
				weaponBonusActive = true;
			}
		}
	}

	/**
	 * Releases what a state held when leaving it: state 2 deactivates the menu, 4 drops the level
	 * 1 background and the sprites, 5 the info image and 20 the bonus image.
	 */
	public void exitState(int state)
	{
		switch (state)
		{
		case 2:
			menu.deactivate();
			break;
		case 4:
			unloadLevelImage0();
			unloadImages();
			break;
		case 5:
			unloadInfoImage();
			break;
		case 20:
			unloadBonusImage();
			break;
		default:
			break;
		}
	}

	/**
	 * Per-frame entry point. Outside loading it ticks the frame timer, draws and then updates, so
	 * each frame shows the state from the previous tick. While loading it draws the progress bar,
	 * and when loadCounter reaches 10 it prepares score entry once.
	 */
	public void renderFrame(Graphics g)
	{

		if (!GameConfig.loading)
		{
			GameConfig.frameTimer.tick();
			drawCurrentState(g);
			updateCurrentState();
		}
		else
		{

			drawLoadingBar(g);
			onStateChanged(GameConfig.loadCounter, 4);
			if (GameConfig.loadCounter == 10)
			{
				if (!endHandled)
				{
					GameConfig.scoreEntry.prepare();
					GameConfig.scoreEntry.loadEntries();
					endHandled = true;
				}
			}
		}
	}


	/**
	 * loadPercent is loadCounter times 5, and loadCounter rises by one per frame, so the bar fills
	 * in 20 frames and then hands over to screen 5.
	 */
	public void drawLoadingBar(Graphics g)
	{
		g.setColor(0x38105C);
		g.fillRect(0, 0, GameConfig.gameWidth, GameConfig.gameHeight);
		loadPercent = ((GameConfig.loadCounter * 100) / 20);

		if (loadPercent >= 100)
		{
			loadPercent = 100;
		}

		g.setColor(0xFFFFFF);

		// Example: gameWidth 240 gives 240 / 100 * 100 + 4 = 204, placed at x 18; at loadCounter
		// 10 the fill is 50 * (204 / 100) = 100 pixels wide.
		int barWidth = GameConfig.gameWidth / 100 * 100 + 4;
		int barHeight = 15;

		int barY = GameConfig.gameHeight - 2 * barHeight - 10;
		int barX = (GameConfig.gameWidth - barWidth) >> 1;

		g.setColor(0x414141);
		GraphicsHelper.fillRoundRect(g, barX, barY, barWidth, barHeight, barHeight, barHeight);

		g.setColor(0xF9C740);
		GraphicsHelper.fillRoundRect(g, barX + 1, barY + 1, barWidth - 2, barHeight - 2, (barHeight - 2), (barHeight - 2));

		g.setColor(0x38105C);
		GraphicsHelper.fillRoundRect(g, barX + 2, barY + 2, (loadPercent * (barWidth / 100)),
				(barHeight - 4), (barHeight - 4), (barHeight - 4));

		if (loadPercent < 100)
		{
			GameConfig.loadCounter++;
		}
		else
		{
			GameConfig.currentScreen = 5;
			GameConfig.loading = false;
			GameConfig.loadCounter = 0;
		}
	}

	/**
	 * With no cached menu it builds a new MenuModel, opens page 0 from the start, resets the load
	 * counter and stops sounds. With a cached menu it only reactivates it when coming from game
	 * screen 4, switching to screen 2.
	 */
	public void setupMenu(boolean cached)
	{
		if (!cached)
		{
			menu = new MenuModel(renderer);
			menu.init(8, 4);
			setMenuState(0, true);
			menuIndex = 0;
			GameConfig.loadCounter = 0;
			host.stopSounds();
		}
		else if (GameConfig.currentScreen == 4)
		{
			menu.activate();
			GameConfig.currentScreen = 2;
		}
	}

	public void releaseMenu(boolean fullClear)
	{
		if (!fullClear && menu != null)
		{
			menu = null;
		}
	}

	/**
	 * Draws text 77 in the shared centred message box.
	 */
	void drawInstructions(Graphics g)
	{
		AppContext.textBox.wrap(AppContext.font, AppContext.strings.get(77), GameConfig.gameWidth - (MenuModel.margin << 2));
		AppContext.font.setFont(AppContext.normalFont);
		MenuModel.boxHeight = ((AppContext.font.stringHeight("A") * AppContext.textBox.lineCount()) << 1) + (MenuModel.margin << 1);
		MenuModel.boxY = (GameConfig.gameHeight - MenuModel.boxHeight) >> 1;
		renderer.fillBox(g, 0, MenuModel.boxY - MenuModel.margin, GameConfig.gameWidth, MenuModel.boxHeight, 0);
		AppContext.textBox.draw(g, MenuModel.margin, MenuModel.boxY
				+ ((MenuModel.boxHeight - AppContext.font.stringHeight("A") * AppContext.textBox.lineCount()) >> 2),
				Graphics.TOP | Graphics.HCENTER);
	}

	/**
	 * Switches the menu to a page and configures it, with previousState recording the page left.
	 * State -1 stands for page 0 with a restart, and restart resets the page's selection before
	 * the page is filled.
	 */
	public void setMenuState(int state, boolean restart)
	{

		AppContext.font.setFont(AppContext.normalFont);
		if (state == -1)
		{
			previousState = 0;
			state = 0;
			ShootingScreen.menuState = 0;
			restart = true;
		}
		previousState = ShootingScreen.menuState;
		ShootingScreen.menuState = state;
		menu.setPadding(8);
		menu.setScrollOffset(0);
		if (restart)
		{
			menu.pages[state].reset();
		}
		menu.setSpacing(5);
		switch (state)
		{
		case 0:
			{
				// Page 0 has four entries. The second label comes from GameConfig.musicOption,
				// which handleMenuSelection switches between 10 and 11, and optionActions[1] keeps
				// the array default of 0.
				int[] optionLabels = { 21, GameConfig.musicOption, 16, 22 };
				int[] optionActions = new int[4];

				optionActions[0] = -1;
				optionActions[2] = 2;
				optionActions[3] = 3;
				int optionCount = optionLabels.length;
				menu.setPage(state, optionLabels, optionActions, -1, -1, optionCount, -1, -1, 0, -1);
				menu.setLabels(state, optionLabels, optionCount);
				break;
			}
		case 2:
			{
				// Page 2 scrolls text 26 followed by text 27 or 28, depending on which side the
				// soft keys are on, starting 120 pixels above the bottom.
				int infoY = GameConfig.gameHeight - 120;
				String info = AppContext.strings.get(26);
				info += "\n" + ((GameMIDlet.rightSoftKeys) ? AppContext.strings.get(28) : AppContext.strings.get(27));
				host.scroller.setText(info, infoY, false);
				menu.setPage(state, null, null, 16, -1, 0, -1, 0, -1, 1);
				break;
			}
		case 3:
			{
				// Page 3 only sizes the shared box from text 45 here.
				AppContext.textBox.wrap(AppContext.font, AppContext.strings.get(45), GameConfig.gameWidth - (MenuModel.margin << 2));
				AppContext.font.setFont(AppContext.normalFont);
				MenuModel.boxHeight = ((AppContext.font.stringHeight("A") * AppContext.textBox.lineCount()) << 1) + (MenuModel.margin << 1);
				MenuModel.boxY = (GameConfig.gameHeight - MenuModel.boxHeight) >> 1;

				menu.setPage(state, null, null, -1, -1, 0, -1, 0, 2, 3);
				break;
			}
		default:
			break;
		}

	}

	/**
	 * Input is ignored while loading; screen 2 goes to the menu handler and every other screen to
	 * handleGameKey.
	 */
	public void handleKey(int key)
	{
		if (GameConfig.loading)
		{
			return;
		}

		switch (GameConfig.currentScreen)
		{
		case 2:
			handleMenuKey(key);
			break;
		default:
			handleGameKey(key);
			break;
		}
	}

	/**
	 * Handles keys on every screen except the menu. Screen 7 feeds score entry. On other screens
	 * the game keys on screen 4 are taken only after the intro (levelTicks above 15) and while
	 * running, and a second switch then handles scrolling, confirm and back keys per screen; keys
	 * on screen 4 pass through both switches.
	 */
	public void handleGameKey(int key)
	{
		if (GameConfig.currentScreen == 7)
		{
			switch (key)
			{
			// Key 27 goes to screen 11 when the online flag is "true" and a URL is set, and back
			// to screen 1 otherwise; both paths then pass the key to score entry and reset the
			// level.
			case 27:
				if (GameMIDlet.onlineFlag.equals("true") && GameMIDlet.onlineUrl != null && !GameMIDlet.onlineUrl.equals(""))
				{
					GameConfig.currentScreen = 11;
				}
				else
				{
					SaveState.slot = 0;
					GameConfig.resumeState = 0;
					exitState(4);
					unloadImages();
					changeScreen(1, true);
				}
				GameConfig.scoreEntry.keyPressed(key);
				GameConfig.scoreEntry.update();
				System.out.println("33333333333333333333333333");
				loadLevelImage0();
				resetLevel();
				break;
			// Key 29 skips score entry and returns to screen 1.
			case 29:
				System.out.println("2222222222222222222222");
				loadLevelImage0();
				resetLevel();
				SaveState.slot = 0;
				GameConfig.resumeState = 0;
				exitState(4);
				unloadImages();
				changeScreen(1, true);
				return;
			default:
				break;
			}
			// Keys 16 to 25 become the character codes of '0' to '9', key 10 becomes '*' and key 3
			// becomes '#'; for example key 20 becomes 52, the code of '4'.
			if (key == 16)
			{
				key = 48;
			}
			if (key == 17)
			{
				key = 49;
			}
			if (key == 18)
			{
				key = 50;
			}
			if (key == 19)
			{
				key = 51;
			}
			if (key == 20)
			{
				key = 52;
			}
			if (key == 21)
			{
				key = 53;
			}
			if (key == 22)
			{
				key = 54;
			}
			if (key == 23)
			{
				key = 55;
			}
			if (key == 24)
			{
				key = 56;
			}
			if (key == 25)
			{
				key = 57;
			}
			if (key == 10)
			{
				key = 42;
			}
			if (key == 3)
			{
				key = 35;
				GameConfig.scoreEntry.hashPressed = true;
			}
			GameConfig.scoreEntry.keyPressed(key);
		}
		else
		{
			if (levelTicks > 15 && running)
			{
				switch (GameConfig.currentScreen)
				{
				case 4:
					switch (key)
					{
					// In cheat mode the star key ends the level at once and raises cheatLevel;
					// outside cheat mode it returns before the second switch.
					case 10:
						if (GameConfig.cheatMode)
						{
							System.out.println("star key hitttttttteddddddddddddddd");
							System.out.println("cheatLevelCnt--------------> " + cheatLevel);
							levelEndPending = true;
							cheatLevel++;
							break;
						}
						return;
					case 17:
						{
							// Keys 17..22 fire at slots 1..6: the top row is left, centre, right,
							// and the bottom row is the same. At level 4 with weapon 2 loaded, the
							// car sequence starts first. carSlot below 3 sends it to the front
							// row.
							leftShot = true;
							rightShot = false;
							crosshair.centerAim = false;
							if (!levelEndPending && !levelOver && inputEnabled)
							{
								if (level == 4 && weaponIndex == 2 && ammo[weaponIndex] > 0)
								{
									reloading = true;
									animFrame = 0;
									carSlot = 0;
									carColumn = 0;
									inputEnabled = false;
								}
								// Once the car sequence is armed, the shot still goes through
								// fireAt at once; if the current weapon is empty, the press only
								// falls back to weapon 0 and fires nothing.
								if (ammo[weaponIndex] <= 0)
								{
									weaponIndex = 0;
								}
								else
								{
									fireAt(1);
								}
							}
						}
						break;
					case 18:
						{
							crosshair.centerAim = true;
							leftShot = false;
							rightShot = false;
							if (!levelEndPending && !levelOver && inputEnabled)
							{
								if (level == 4 && weaponIndex == 2 && ammo[weaponIndex] > 0)
								{
									reloading = true;
									animFrame = 0;
									carSlot = 1;
									carColumn = 1;
									inputEnabled = false;
								}
								if (ammo[weaponIndex] <= 0)
								{
									weaponIndex = 0;
								}
								else
								{
									fireAt(2);
								}
							}
						}
						break;
					case 19:
						{
							rightShot = true;
							crosshair.centerAim = false;
							leftShot = false;
							if (!levelEndPending && !levelOver && inputEnabled)
							{
								if (level == 4 && weaponIndex == 2 && ammo[weaponIndex] > 0)
								{
									reloading = true;
									animFrame = 0;
									carSlot = 2;
									carColumn = 2;
									inputEnabled = false;
								}
								if (ammo[weaponIndex] <= 0)
								{
									weaponIndex = 0;
								}
								else
								{
									fireAt(3);
								}
							}
						}
						break;
					case 20:
						{
							leftShot = true;
							rightShot = false;
							crosshair.centerAim = false;
							if (!levelEndPending && !levelOver && inputEnabled)
							{
								if (level == 4 && weaponIndex == 2 && ammo[weaponIndex] > 0)
								{
									reloading = true;
									animFrame = 0;
									carSlot = 3;
									carColumn = 0;
									inputEnabled = false;
								}
								if (ammo[weaponIndex] <= 0)
								{
									weaponIndex = 0;
								}
								else
								{
									fireAt(4);
								}
							}
						}
						break;
					case 21:
						{
							crosshair.centerAim = true;
							leftShot = false;
							rightShot = false;
							if (!levelEndPending && !levelOver && inputEnabled)
							{
								if (level == 4 && weaponIndex == 2 && ammo[weaponIndex] > 0)
								{
									reloading = true;
									animFrame = 0;
									carSlot = 4;
									carColumn = 1;
									inputEnabled = false;
								}

								if (!levelOver)
								{
									if (ammo[weaponIndex] <= 0)
									{
										weaponIndex = 0;
									}
									else
									{
										fireAt(5);
									}
								}
							}
							// Key 21 doubles as the continue key once the level is over or the
							// last level is done: with a score it submits it and opens score
							// entry, otherwise it resets and returns to screen 1. This runs even
							// while input is locked.
							if (!levelOver && !lastLevelDone)
							{
								break;
							}
							host.stopSounds();
							System.out.println("Game Overrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrr");
							if (score > 0)
							{
								GameConfig.scoreEntry.submit(GameConfig.totalTime);
								GameConfig.currentScreen = 7;
								break;
							}
							SaveState.slot = 0;
							GameConfig.resumeState = 0;
							resetLevel();
							unloadImages();
							changeScreen(1, true);
						}
						break;
					case 22:
						{
							rightShot = true;
							crosshair.centerAim = false;
							leftShot = false;
							if (!levelEndPending && !levelOver && inputEnabled)
							{
								if (level == 4 && weaponIndex == 2 && ammo[weaponIndex] > 0)
								{
									reloading = true;
									animFrame = 0;
									carSlot = 5;
									carColumn = 2;
									inputEnabled = false;
								}
								if (ammo[weaponIndex] <= 0)
								{
									weaponIndex = 0;
								}
								else
								{
									fireAt(6);
								}
							}
						}
						break;
					// weapon switch
					case 23:
						{
							// Example on level 4 with ammo[1] at 0: weapon 0 switches to 2, and
							// from 2 the loop skips the empty weapon 1 and lands on 0. An empty
							// startWeapon is still selected, and the next updateGame ammo check
							// falls back to 0.
							if (!levelEndPending && !levelOver)
							{
								if (weaponIndex == 0)
								{
									weaponIndex = startWeapon;
								}
								else if (weaponIndex > 0)
								{
									weaponIndex--;
									while (weaponIndex > 0 && ammo[weaponIndex] == 0)
									{
										weaponIndex--;
									}
								}
								else if (level == 4)
								{
									weaponIndex = weaponCount - 1;
								}
							}
						}
						break;
					case 24:
						{
							// Refills only weapon 0, and only while it is selected; the other
							// weapons have no manual reload.
							if (!levelEndPending && !levelOver && weaponIndex == 0)
							{
								ammo[weaponIndex] = ammoPerWeapon[weaponIndex];
								outOfAmmoVisible = false;
								blinkCounter = 0;
							}
						}
						break;
					default:
						break;
					}
					break;
				default:
					break;
				}
			}

			// Keys 1 or 18 and 6 or 24 scroll the help text on screen 3, keys 8, 21 and 27 confirm
			// on the current screen, and key 29 goes back.
			switch (key)
			{
			case 1:
			case 18:
				if (GameConfig.currentScreen == 3)
				{
					host.scroller.scroll(true);
				}
				break;

			case 6:
			case 24:
				if (GameConfig.currentScreen == 3)
				{
					host.scroller.scroll(false);
				}
				break;
			case 8:
			case 21:
			case 27:
				switch (GameConfig.currentScreen)
				{
				case 3:
					GameConfig.currentScreen = 4;
					break;
				// On the game screen only key 27 opens the pause menu, and only after the intro
				// while no level end is pending.
				case 4:
					System.out.println("Hesdgfsdgjkshgjkhsdkjghksdhgjnhsgjk");
					if (levelTicks > 15 && !levelEndPending && key == 27)
					{
						setMenuState(0, true);
						GameConfig.currentScreen = 2;
						onStateChanged(0, GameConfig.currentScreen);
					}
					break;
				// Leaving the info screen resets the level and starts play on screen 4.
				case 5:
					{
						unloadInfoImage();
						loadLevelImage0();
						resetLevel();
						GameConfig.currentScreen = 4;
					}
					break;
				// Writes the score under StoreKeys.scoreKey only when it has not been sent and a
				// player name exists; the store is opened and closed around the write.
				case 9:
					{
						if (!PrefStore.scoreSent.equals("YES"))
						{
							renderer.recordStore.open();
							if (PrefStore.playerName != null && PrefStore.playerName.length() > 0)
							{
								renderer.recordStore.put(StoreKeys.scoreKey, "" + score);
							}
							renderer.recordStore.close();
						}
					}
					break;
				// On screen 11, key 27 opens the score screen in mode 12; keys 8 and 21 only drop
				// the pending request.
				case 11:
					{
						GameConfig.pendingRequest = null;
						if (key != 8 && key != 21)
						{
							GameConfig.currentScreen = 12;
							ScoreScreen.screenMode = 12;
							scoreScreen.start();
						}
						else
							return;
					}
					break;
				// Restarts from scratch: timers, level state and every image are released and
				// loading begins again. Clearing endHandled makes loading repeat the one-time
				// score entry preparation.
				case 15:
					{
						if (key == 21 || key == 8)
							return;
						exitState(4);
						GameConfig.menuRequested = false;
						resetTimers();
						endHandled = false;
						resetLevel();
						System.out.println("444444444444444444444444");
						unloadImages();
						unloadLevelImage0();
						unloadLevelImage1();
						unloadLevelImage2();
						unloadLevelImage3();
						GameConfig.loading = true;
						GameConfig.loadCounter = 0;
					}
					break;
				case 16:
					GameConfig.confirmPending = false;
					GameConfig.currentScreen = 7;
					break;
				case 17:
					if (key == 21 || key == 8)
						return;
					break;
				// Leaving screen 20 submits a positive score to score entry and frees the bonus
				// image and the remaining level art.
				case 20:
					{
						if (score > 0)
						{
							GameConfig.scoreEntry.submit(GameConfig.totalTime);
							GameConfig.currentScreen = 7;
						}
						pendingRestart = false;
						unloadImages();
						unloadLevelImage3();
						exitState(20);
					}
					break;
				// Rebuilds menu page 0; the level is kept when there is a score and returns to 1
				// otherwise.
				case 21:
					{
						setMenuState(0, true);
						if (score > 0)
						{
							level = level;
						}
						else
						{
							level = 1;
						}
					}
					break;
				default:
					break;
				}
				break;
			case 29:
				// Back key per screen: screens 9 and 12 abandon the score submission, 11 drops the
				// pending request, 15 drops all images and 17 clears the elapsed time, and each of
				// them returns to screen 1.
				switch (GameConfig.currentScreen)
				{
				case 9:
					{
						GameConfig.submitState = 0;
						scoreScreen.active = false;
						scoreScreen.request = null;
						GameConfig.submitDone = true;
						SaveState.slot = 0;
						GameConfig.resumeState = 0;
						resetLevel();
						exitState(4);
						unloadImages();
						changeScreen(1, true);
					}
					break;
				case 11:
					{
						GameConfig.pendingRequest = null;
						SaveState.slot = 0;
						GameConfig.resumeState = 0;
						exitState(4);
						unloadImages();
						changeScreen(1, true);
					}
					break;
				case 12:
					{
						GameConfig.submitState = 0;
						scoreScreen.active = false;
						scoreScreen.request = null;
						GameConfig.submitDone = true;
						SaveState.slot = 0;
						GameConfig.resumeState = 0;
						exitState(4);
						unloadImages();
						changeScreen(1, true);
					}
					break;
				case 15:
					{
						unloadImages();
						unloadLevelImage0();
						unloadLevelImage1();
						unloadLevelImage2();
						unloadLevelImage3();
						changeScreen(1, true);
					}
					break;
				case 17:
					SaveState.slot = 0;
					GameConfig.resumeState = 0;
					resetElapsed();
					exitState(4);
					unloadImages();
					changeScreen(1, true);
					break;
				default:
					break;
				}
				break;
			default:
				break;
			}

		}
	}

	/**
	 * Up and down move through the page, or scroll the text on page 2; keys 21 and 27 select, and
	 * key 29 goes back.
	 */
	public void handleMenuKey(int key)
	{
		switch (key)
		{
		case 1:
		case 18:
			if (menuState == 2/* credits */)
			{
				host.scroller.scroll(true);
			}
			else
			{
				menu.previous(menuState);
			}
			break;
		case 6:
		case 24:
			if (menuState == 2/* credits */)
			{
				host.scroller.scroll(false);
			}
			else
			{
				menu.next(menuState);
			}
			break;
		case 21:
		case 27:
			{
				handleMenuSelection(key);
			}
			break;
		case 29:
			confirmMenuItem();
			break;
		default:
			break;
		}
	}

	/**
	 * Back navigation: when the page has a back target, it opens that page without resetting it.
	 */
	void confirmMenuItem()
	{
		if (menu.hasBack(menuState))
		{
			setMenuState(menu.backPage(menuState), false);
		}
	}

	/**
	 * On page 0, action 10 turns music off and relabels the entry 11, action 11 turns music on and
	 * plays sound 3, and action 21 resets the frame timer and resumes the game on screen 4. Page 3
	 * quits to screen 1 on any key except 8 and 21, releasing all images. Unless the game resumed,
	 * the page's select target is opened next, and reset only when it is a different page.
	 */
	public void handleMenuSelection(int key)
	{
		boolean softKey = false;
		switch (menuState)
		{
		case 0:
			if (menu.items[menu.pages[menuState].selected].action != -1
					&& menu.items[menu.pages[menuState].selected].action != -2)
			{
				switch (menu.items[menu.pages[menuState].selected].action)
				{
				case 10:
					GameConfig.musicOption = 11;
					AppContext.musicOn = false;
					host.stopSounds();
					break;
				case 11:
					GameConfig.musicOption = 10;
					AppContext.musicOn = true;
					host.stopSounds();
					host.playSound((byte) 3);
					break;
				case 21:
					softKey = true;
					GameConfig.frameTimer.reset();
					menu.deactivate();
					GameConfig.currentScreen = 4;
					break;
				default:
					break;
				}
			}
			break;
		case 3:
			{
				if (key == 8 || key == 21)
				{
					return;
				}
				else
				{
					GameConfig.menuRequested = true;
					unloadLevelImage0();
					unloadLevelImage1();
					unloadLevelImage2();
					unloadLevelImage3();
					unloadImages();

					SaveState.slot = 0;
					GameConfig.resumeState = 0;
					changeScreen(1, true);
					exitState(4);
					exitState(2);
				}
			}
			break;
		default:
			break;
		}

		if (!softKey)
		{
			if (menu.hasSelect(menuState))
			{
				int next = menu.selectPage(menuState);
				setMenuState(next, (next != menuState));
			}
		}
	}

	/**
	 * Releasing any key on the game screen returns the gun to its idle image.
	 */
	public void onKeyReleased(int code)
	{
		switch (GameConfig.currentScreen)
		{
		case 4:
			showingShot = false;
			break;
		default:
			break;
		}
	}

	/**
	 * Black screen with message 6 centred 10 pixels above the middle, plus soft keys 2 and 3.
	 */
	void drawEndScreen(Graphics g)
	{
		int marginYEnd = 10;

		g.setColor(0x000000);
		g.fillRect(0, 0, GameConfig.gameWidth, GameConfig.gameHeight);
		AppContext.font.drawString(g, host.getMessage(6), GameConfig.gameWidth >> 1, (GameConfig.gameHeight >> 1) - marginYEnd * 1, Graphics.TOP | Graphics.HCENTER);

		g.setClip(0, 0, GameConfig.gameWidth, GameConfig.gameHeight);
		renderer.drawSoftKeys(2, 3, g, false);
	}

	/**
	 * Title text 16 at the top, with the scroller painted below it and offset by the header
	 * height.
	 */
	public void drawHelpScreen(Graphics g)
	{
		int cY = 8;
		g.setColor(0x000000);
		g.fillRect(0, 0, GameConfig.gameWidth, GameConfig.gameHeight);

		String help = AppContext.strings.get(16);
		AppContext.font.setFont(AppContext.titleFont);
		AppContext.font.drawString(g, help, GameConfig.gameWidth >> 1, cY, Graphics.TOP | Graphics.HCENTER);
		host.scroller.paint(g, 15 + GameConfig.headerHeight + cY, true);

		g.setClip(0, 0, GameConfig.gameWidth, GameConfig.gameHeight);
		renderer.drawSoftKeys(57, -1, g, false);
	}

	/**
	 * Per-frame draw dispatch on GameConfig.currentScreen. loadImages runs first on every frame,
	 * which costs little once the sprites are loaded, and cheat mode also keeps the cheat level's
	 * background loaded.
	 */
	void drawCurrentState(Graphics g)
	{
		loadImages();
		if (GameConfig.cheatMode)
		{
			switch (cheatLevel)
			{
				case 1:
					loadLevelImage0();
					break;
				case 2:
					loadLevelImage1();
					break;
				case 3:
					loadLevelImage2();
					break;
				case 4:
					loadLevelImage3();
					break;
			}
		}

		switch (GameConfig.currentScreen)
		{
		case 1:
			drawCurrentScreen(g);
			break;
		case 2:
			{
				if (menuState == 1 || menuState == 3)
				{
					drawCurrentScreen(g);
				}
				menu.paint(g, menuState);
				break;
			}
		case 3: // help
			drawHelpScreen(g);
			break;
		case 4:
			{
				// The game screen adds half of softKeyImage at a bottom corner. Both branches clip
				// to half the image width and place the image so that its right half shows, at the
				// bottom-left unless the soft keys are on the right; the left variant is hidden
				// during level transitions.
				int offset = 2;
				unloadInfoImage();
				drawCurrentScreen(g);

				if (!GameMIDlet.rightSoftKeys)
				{
					if (!levelStarting)
					{
						g.setClip(offset, (GameConfig.gameHeight - GameConfig.softKeyImage.getHeight())
								- offset, (GameConfig.softKeyImage.getWidth() >> 1), GameConfig.softKeyImage.getHeight());
						g.drawImage(GameConfig.softKeyImage, (-(GameConfig.softKeyImage.getWidth() >> 1) + offset)
								, GameConfig.gameHeight - offset, Graphics.BOTTOM | Graphics.LEFT);
					}
				}
				else
				{
					g.setClip((GameConfig.gameWidth - (GameConfig.softKeyImage.getWidth() >> 1)) - offset,
							(GameConfig.gameHeight - GameConfig.softKeyImage.getHeight()) - offset, (GameConfig.softKeyImage.getWidth() >> 1),
							GameConfig.softKeyImage.getHeight());
					g.drawImage(GameConfig.softKeyImage, GameConfig.gameWidth - offset, GameConfig.gameHeight - offset,
							Graphics.BOTTOM | Graphics.RIGHT);
				}
				break;
			}
		// The info screen frees the level 1 background while it shows.
		case 5:
			loadInfoImage();
			unloadLevelImage0();
			drawInfoScreen(g);
			break;
		case 7:
			renderer.fillBox(g, 0, 0, GameConfig.gameWidth, GameConfig.gameHeight, 0x000000);
			GameConfig.scoreEntry.update();
			GameConfig.scoreEntry.paint(g);
			break;
		case 9:
			g.setColor(0x000000);
			g.fillRect(0, 0, GameConfig.gameWidth, GameConfig.gameHeight);
			GameConfig.scoreEntry.paintScreen(g, GameConfig.currentScreen, menuData.pages[SaveState.slot].text);
			break;
		case 11:
			g.setColor(0x000000);
			g.fillRect(0, 0, GameConfig.gameWidth, GameConfig.gameHeight);
			drawEndScreen(g);
			break;
		case 12:
			g.setColor(0x000000);
			g.fillRect(0, 0, GameConfig.gameWidth, GameConfig.gameHeight);
			scoreScreen.paint(g);
			break;
		case 15: // loading
			g.setColor(0x000000);
			g.fillRect(0, 0, GameConfig.gameWidth, GameConfig.gameHeight);
			drawMessage(g, AppContext.strings.get(12));
			break;
		case 16:
			{
				g.setColor(0x000000);
				g.fillRect(0, 0, GameConfig.gameWidth, GameConfig.gameHeight);

				AppContext.font.setFont(AppContext.normalFont);
				AppContext.textBox.wrap(AppContext.font, AppContext.strings.get(62), GameConfig.gameWidth);
				int cMenuItemHeight = AppContext.font.stringHeight("A") << 1;
				int cIndY = (GameConfig.gameHeight >> 1) - (cMenuItemHeight >> 1);
				renderer.fillBox(g, 0, cIndY, GameConfig.gameWidth, cMenuItemHeight, 0x38105C);
				AppContext.textBox.draw(g, (GameConfig.gameWidth - AppContext.textBox.maxLineWidth()) >> 1, cIndY + (AppContext.font.charHeight('R') >> 1)
						, Graphics.TOP | Graphics.HCENTER);
				renderer.drawSoftKeys(64, -1, g, false);
				break;
			}
		case 17:
			drawCurrentScreen(g);
			drawMessage(g, AppContext.strings.get(58));
			break;
		case 18:
			drawCurrentScreen(g);
			drawOverlay(g);
			renderer.drawSoftKeys(39, -1, g, false);
			break;
		// On the first frame with pendingRestart the bonus image is loaded and the sprites and
		// level 4 background are freed; the flag is then cleared so this happens once.
		case 20:
			if (pendingRestart)
			{
				loadBonusImage();
				unloadImages();
				unloadLevelImage3();
			}
			g.setColor(0x000000);
			g.fillRect(0, 0, GameConfig.gameWidth, GameConfig.gameHeight);
			g.drawImage(bonusImage, GameConfig.gameWidth >> 1, GameConfig.gameHeight >> 1, Graphics.VCENTER
					| Graphics.HCENTER);
			renderer.drawSoftKeys(39, -1, g, false);
			pendingRestart = false;
			break;
		case 21:
			drawInstructions(g);
			break;
		default:
			break;
		}
	}

	/**
	 * Unlike the other boxes, this one wraps to the width minus two margins rather than four, and
	 * it also draws soft keys 2 and 3.
	 */
	public void drawMessage(Graphics g, String str)
	{
		AppContext.textBox.wrap(AppContext.font, str, GameConfig.gameWidth - (MenuModel.margin << 1));
		AppContext.font.setFont(AppContext.normalFont);
		MenuModel.boxHeight = ((AppContext.font.stringHeight("A") * AppContext.textBox.lineCount()) << 1) + (MenuModel.margin << 1);
		MenuModel.boxY = (GameConfig.gameHeight - MenuModel.boxHeight) >> 1;
		renderer.fillBox(g, 0, MenuModel.boxY - MenuModel.margin, GameConfig.gameWidth, MenuModel.boxHeight, 0);
		AppContext.textBox.draw(g, MenuModel.margin, MenuModel.boxY
				+ ((MenuModel.boxHeight - AppContext.font.stringHeight("A") * AppContext.textBox.lineCount()) >> 2),
				Graphics.TOP | Graphics.HCENTER);
		renderer.drawSoftKeys(2, 3, g, false);
	}

	public void drawOverlay(Graphics g)
	{
	}

	/**
	 * Only screen 4 runs updateGame; other screens do not advance the game.
	 */
	void updateCurrentState()
	{
		switch (GameConfig.currentScreen)
		{
		case 4:
			updateGame();
			break;
		default:
			break;
		}
	}

	/**
	 * Centres infoImage and draws the soft keys; loadInfoImage must run first, as it does in
	 * drawCurrentState.
	 */
	void drawInfoScreen(Graphics g)
	{
		g.fillRect(0, 0, GameConfig.gameWidth, GameConfig.gameHeight);
		g.setColor(0xFFFF00);
		g.drawImage(infoImage, GameConfig.gameWidth >> 1, GameConfig.gameHeight >> 1, Graphics.VCENTER
				| Graphics.HCENTER);

		g.setClip(0, 0, GameConfig.gameWidth, GameConfig.gameHeight);
		renderer.drawSoftKeys(39, -1, g, false);
	}

	/**
	 * Screens that show the game behind them (1, 2 on pages 1 and 3, 4, 17 and 18) draw it through
	 * paintGame.
	 */
	void drawCurrentScreen(Graphics g)
	{
		paintGame(g);
	}
}
