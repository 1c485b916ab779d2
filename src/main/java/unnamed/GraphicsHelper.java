package unnamed;

import javax.microedition.lcdui.Graphics;

/** Drawing and text helpers of the game; AppContext is one. */
public class GraphicsHelper
{
	public static void fillRoundRect(Graphics g, int x, int y, int width, int height, int arcWidth, int arcHeight)
	{
		g.fillRoundRect(x, y, width, height, arcWidth, arcHeight);
	}

	public String getMessage(int id)
	{
		// The same table as AppContext.strings; an unknown id gives null.
		return AppContext.strings.get(id);
	}
}
