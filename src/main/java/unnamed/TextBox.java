package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/** A text wrapped into lines of a width, drawn one line under another. */
public class TextBox
{
	FontRenderer	font;
	Vector			lines	= new Vector();

	/** Breaks the text at its new lines, and between words where a line would pass width. */
	public void wrap(FontRenderer font, String text, int width)
	{
		this.font = font;
		lines.removeAllElements();
		int start = 0;
		// <= makes an empty text one empty line, and a text ending in '\n' ends with an empty
		// line.
		while (start <= text.length())
		{
			int end = text.indexOf('\n', start);
			if (end < 0)
			{
				end = text.length();
			}
			String line = "";
			int word = start;
			while (word < end)
			{
				int space = text.indexOf(' ', word);
				// A space past the new line belongs to the next line.
				if (space < 0 || space > end)
				{
					space = end;
				}
				String next = text.substring(word, space);
				// A single word wider than width keeps a line of its own, unbroken.
				if (line.length() > 0 && font.stringWidth(line + " " + next) > width)
				{
					lines.addElement(line);
					line = next;
				}
				else
				{
					line = (line.length() > 0) ? line + " " + next : next;
				}
				word = space + 1;
			}
			lines.addElement(line);
			start = end + 1;
		}
	}

	public int lineCount()
	{
		return lines.size();
	}

	public String line(int index)
	{
		return (String) lines.elementAt(index);
	}

	public int maxLineWidth()
	{
		int width = 0;
		for (int index = 0; index < lines.size(); index++)
		{
			// Measured with the font of the last wrap.
			width = Math.max(width, font.stringWidth(line(index)));
		}
		return width;
	}

	/** With HCENTER each line is centred on the screen, x being the margin on both sides. */
	public void draw(Graphics g, int x, int y, int anchor)
	{
		if ((anchor & Graphics.HCENTER) != 0)
		{
			// The given x is replaced by the screen's centre.
			x = GameConfig.gameWidth >> 1;
		}
		for (int index = 0; index < lines.size(); index++)
		{
			font.drawString(g, line(index), x, y + index * font.stringHeight("A"), anchor);
		}
	}
}
