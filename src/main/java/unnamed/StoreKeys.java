package unnamed;

/** Keys of GameConfig.recordStore. */
public class StoreKeys
{
	/**
	 * Differs from ScoreEntry's "table", so the two values stay apart in the one record.
	 */
	public static final String	scoreKey	= "score";
}
