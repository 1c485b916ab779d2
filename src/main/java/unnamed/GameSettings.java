package unnamed;

/** Set once the game screen is made. */
public class GameSettings
{
	public static boolean	enabled;
}
