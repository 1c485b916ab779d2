package unnamed;

/**
 * One of the six slots where a goon (type 1) or a hostage (type 0) shows, or the crosshair. A goon
 * fires once shootTimer reaches shootDelay, and every actor leaves once its age reaches lifetime.
 */
public class Actor
{
	/**
	 * Three columns, each with a front and a back slot.
	 */
	public static final int	slotCount			= 6;
	/** One frame of the goon and hostage strips; the clip shows its upper half. */
	public static int		frameWidth			= 36;
	public static int		frameHeight			= 80;
	/** The frames of the far row of levels 3 and 4. */
	public static int		smallFrameWidth		= 24;
	public static int		smallFrameHeight	= 56;
	public static int		goonFrameOffset		= 0;
	public static int		hostageFrameOffset	= 0;
	/**
	 * In ticks. One actor holds a column (a front and a back slot) at a time, so a new one needs one
	 * of three columns free: a lifetime below three spawn delays of 5 (level 4), less the two ticks
	 * a kill takes to be scored, frees a column before every spawn.
	 */
	static final int		LIFETIME			= 12;
	/**
	 * Below LIFETIME, so a goon whose timer counts up with its age fires before it leaves.
	 */
	static final int		SHOOT_DELAY			= 7;

	public int				x;
	public int				y;
	public boolean			active;
	public boolean			alive;
	public boolean			dying;
	public boolean			dead;
	public int				type;
	public int				goonFrame;
	public int				hostageFrame;
	public int				hitPoints;
	public int				age;
	public int				lifetime;
	public boolean			canShoot;
	public int				shootTimer;
	public int				shootDelay;
	public int				shotsFired;
	public boolean			hasShot;
	public boolean			goonHit;
	public boolean			hostageHit;
	public boolean			flashing;
	public int				flashTimer;
	public boolean			frontRow;
	public int				leaveState;
	public boolean			ammoBonus;
	public boolean			healthBonus;
	public boolean			weaponBonus;
	/** The crosshair's aim: the centre column. */
	public boolean			centerAim			= true;

	/** The crosshair. */
	public Actor(ShootingScreen screen)
	{
	}

	/** A free slot. */
	public Actor(byte slot)
	{
		init();
	}

	/** Frees the slot. */
	public void init()
	{
		active = false;
		// A free slot counts as alive; active alone tells whether it is in play.
		alive = true;
		dying = false;
		dead = false;
		canShoot = false;
		hasShot = false;
		goonHit = false;
		hostageHit = false;
		flashing = false;
		frontRow = false;
		ammoBonus = false;
		healthBonus = false;
		weaponBonus = false;
		goonFrame = -1;
		hostageFrame = -1;
		hitPoints = 0;
		age = 0;
		shootTimer = 0;
		shotsFired = 0;
		flashTimer = 0;
		leaveState = 0;
		// Every freed slot starts again from the default lifetime and shoot delay.
		lifetime = LIFETIME;
		shootDelay = SHOOT_DELAY;
	}
}
