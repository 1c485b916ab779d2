package unnamed;

import javax.microedition.lcdui.Graphics;

/** A text taller than its view: the lines that fit, from firstLine on, moved a line at a time. */
public class TextScroller
{
	TextBox	box	= new TextBox();
	int		viewHeight;
	int		firstLine;

	/** Shows the text from its first line. flag is false on every call and is not used. */
	public void setText(String text, int viewHeight, boolean flag)
	{
		AppContext.font.setFont(AppContext.normalFont);
		box.wrap(AppContext.font, text, GameConfig.gameWidth - (MenuModel.margin << 2));
		this.viewHeight = viewHeight;
		firstLine = 0;
	}

	int visibleLines()
	{
		// viewHeight is in pixels: 200 with a 16 px font gives 12 lines.
		return viewHeight / AppContext.normalFont.getHeight();
	}

	public void scroll(boolean up)
	{
		if (up && firstLine > 0)
		{
			firstLine--;
		}
		else if (!up && firstLine < box.lineCount() - visibleLines())
		{
			firstLine++;
		}
	}

	/** Each line centred on the screen. flag is true on every call and is not used. */
	public void paint(Graphics g, int y, boolean flag)
	{
		AppContext.font.setFont(AppContext.normalFont);
		int lineHeight = AppContext.normalFont.getHeight();
		for (int index = firstLine; index < box.lineCount() && index < firstLine + visibleLines(); index++)
		{
			AppContext.font.drawString(g, box.line(index), GameConfig.gameWidth >> 1, y + (index - firstLine) * lineHeight,
					Graphics.TOP | Graphics.HCENTER);
		}
	}
}
