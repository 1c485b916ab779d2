package unnamed;

/** The saved game's slot. */
public class SaveState
{
	public static int	slot;
}
