/*
 * Reads the resource as UTF-8 one char at a time, dropping each '\r' and handing every finished
 * line to add. The last line goes to add too, even without a final new line. get then finds each
 * text by its number.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Hashtable;

/** The game's texts, read from one plain text resource of "id=text" lines. */
public class StringTable
{
	Hashtable	texts	= new Hashtable();

	public StringTable(String resource)
	{
		try
		{
			InputStreamReader reader = new InputStreamReader(getClass().getResourceAsStream(resource), "UTF-8");
			StringBuffer line = new StringBuffer();
			for (int c = reader.read(); c != -1; c = reader.read())
			{
				if (c == '\n')
				{
					add(line.toString());
					line.setLength(0);
				}
				else if (c != '\r')
				{
					line.append((char) c);
				}
			}
			add(line.toString());
			reader.close();
		}
		catch (IOException error)
		{
			System.out.println(error);
		}
	}

	void add(String line)
	{
		int split = line.indexOf('=');
		// Skips blank lines and lines with no id before the '='. Only the first '=' splits, so a
		// text may itself hold '='.
		if (split > 0)
		{
			texts.put(Integer.valueOf(line.substring(0, split)), line.substring(split + 1));
		}
	}

	public String get(int id)
	{
		// An id with no line gives null.
		return (String) texts.get(new Integer(id));
	}
}
