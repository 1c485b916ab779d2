package unnamed;

/**
 * Counts the play time into GameConfig.totalTime and elapsedTime: the time between two frames is
 * added while the game screen (4) shows.
 */
public class FrameTimer
{
	long	last	= System.currentTimeMillis();

	public void tick()
	{
		long now = System.currentTimeMillis();
		if (GameConfig.currentScreen == 4)
		{
			GameConfig.totalTime += now - last;
			GameConfig.elapsedTime += now - last;
		}
		// last moves on every frame, even off screen 4, so time spent on other screens is never
		// counted.
		last = now;
	}

	/** Play goes on from now. */
	public void reset()
	{
		last = System.currentTimeMillis();
	}
}
