package unnamed;

/** The player's name from the score entry, and "YES" once the score is sent online. */
public class PrefStore
{
	/**
	 * Empty until the score entry saves a name; ScoreScreen sends this name.
	 */
	public static String	playerName	= "";
	/**
	 * Stays empty unless a send reads the server's whole answer.
	 */
	public static String	scoreSent	= "";
}
