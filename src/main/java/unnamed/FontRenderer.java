package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/** Draws and measures text in one lcdui font at a time, in white. */
public class FontRenderer
{
	Font	font	= Font.getDefaultFont();

	public void setFont(Font font)
	{
		this.font = font;
	}

	/**
	 * Every text is one line high, whatever it holds.
	 */
	public int stringHeight(String text)
	{
		return font.getHeight();
	}

	public int charHeight(char c)
	{
		return font.getHeight();
	}

	public int stringWidth(String text)
	{
		return font.stringWidth(text);
	}

	public void drawString(Graphics g, String text, int x, int y, int anchor)
	{
		g.setFont(font);
		// Always white: a colour set on g before the call is overwritten.
		g.setColor(0xFFFFFF);
		g.drawString(text, x, y, anchor);
	}
}
