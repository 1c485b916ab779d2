package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * The high-score entry (screen 7): the finished game's score and time, the name typed on the
 * keypad, and the table of the best scores kept in the record store.
 * 
 * A digit key types the first of its letters; pressed again within a second it turns that letter
 * into the next one (2: A, B, C, 2). # ends the letter at once, so the same key types a new one;
 * * deletes the last letter. The confirm code (27) saves the name once per game.
 */
public class ScoreEntry
{
	/**
	 * Indexed by digit; key 0 types a space first, then 0.
	 */
	static final String[]	KEY_LETTERS	= { " 0", "1", "ABC2", "DEF3", "GHI4", "JKL5", "MNO6", "PQRS7", "TUV8", "WXYZ9" };
	static final int		TABLE_SIZE	= 5;
	static final int		NAME_LENGTH	= 8;
	static final long		TAP_TIME	= 1000;
	static final String		TABLE_KEY	= "table";

	public boolean			hashPressed;
	GameConfig				canvas;
	int						score;
	long					time;
	StringBuffer			name		= new StringBuffer();
	/** The digit whose letter is being typed, -1 for none. */
	int						letterKey	= -1;
	int						letterIndex;
	long					lastPress;
	boolean					saved;
	int						count;
	String[]				names		= new String[TABLE_SIZE];
	int[]					scores		= new int[TABLE_SIZE];
	long[]					times		= new long[TABLE_SIZE];

	public ScoreEntry(GameConfig canvas)
	{
		this.canvas = canvas;
	}

	/** An empty table and name. */
	public void prepare()
	{
		count = 0;
		name.setLength(0);
		letterKey = -1;
	}

	/** Reads the saved table, "score,time,name" lines, from the record store. */
	public void loadEntries()
	{
		// Entries are added after count, so prepare must come first or the table grows twice over.
		canvas.recordStore.open();
		String table = canvas.recordStore.get(TABLE_KEY);
		canvas.recordStore.close();
		// Each line must end in '\n', as save writes it; start then moves past that '\n'.
		for (int start = 0; table != null && start < table.length(); start = table.indexOf('\n', start) + 1)
		{
			int comma = table.indexOf(',', start);
			int second = table.indexOf(',', comma + 1);
			// The name runs from the second comma to the line's end, so a comma in the name
			// survives.
			names[count] = table.substring(second + 1, table.indexOf('\n', start));
			scores[count] = Integer.parseInt(table.substring(start, comma));
			times[count] = Long.parseLong(table.substring(comma + 1, second));
			count++;
		}
	}

	/** The finished game's score and time, for a new name. */
	public void submit(long totalTime)
	{
		score = ShootingScreen.score;
		time = totalTime;
		name.setLength(0);
		letterKey = -1;
		saved = false;
	}

	public void keyPressed(int code)
	{
		if (code >= '0' && code <= '9')
		{
			String letters = KEY_LETTERS[code - '0'];
			// The same key again cycles the last letter: key 2 pressed five times gives A, B, C,
			// 2, then A again.
			if (code == letterKey)
			{
				letterIndex = (letterIndex + 1) % letters.length();
				name.setCharAt(name.length() - 1, letters.charAt(letterIndex));
			}
			else if (name.length() < NAME_LENGTH)
			{
				letterKey = code;
				letterIndex = 0;
				name.append(letters.charAt(0));
			}
			// Every digit press restarts the second for cycling.
			lastPress = System.currentTimeMillis();
		}
		else if (code == '*' && name.length() > 0)
		{
			name.setLength(name.length() - 1);
			// After a delete the next press types a new letter, even on the same key.
			letterKey = -1;
		}
		else if (code == 27 && !saved)
		{
			saved = true;
			// Kept for ScoreScreen, which sends this name.
			PrefStore.playerName = name.toString();
			add(PrefStore.playerName, score, time);
			save();
		}
	}

	/** Ends the letter being typed once # is pressed or its second has passed. */
	public void update()
	{
		// hashPressed is set by the caller when # is pressed.
		if (hashPressed || System.currentTimeMillis() - lastPress >= TAP_TIME)
		{
			letterKey = -1;
			hashPressed = false;
		}
	}

	/** Puts the entry in its place by score, after those of equal score; past the table's size it drops out. */
	void add(String entryName, int entryScore, long entryTime)
	{
		int place = 0;
		// >= puts a new entry after those of equal score: with 50, 40, 40 a new 40 takes place 3.
		while (place < count && scores[place] >= entryScore)
		{
			place++;
		}
		// A full table whose scores all reach the new one keeps it out.
		if (place == TABLE_SIZE)
		{
			return;
		}
		// A full table keeps its size; the shift below pushes the last entry out.
		if (count < TABLE_SIZE)
		{
			count++;
		}
		for (int index = count - 1; index > place; index--)
		{
			names[index] = names[index - 1];
			scores[index] = scores[index - 1];
			times[index] = times[index - 1];
		}
		names[place] = entryName;
		scores[place] = entryScore;
		times[place] = entryTime;
	}

	void save()
	{
		StringBuffer table = new StringBuffer();
		for (int index = 0; index < count; index++)
		{
			// The same "score,time,name" lines that loadEntries reads.
			table.append(scores[index]).append(',').append(times[index]).append(',').append(names[index]).append('\n');
		}
		canvas.recordStore.open();
		canvas.recordStore.put(TABLE_KEY, table.toString());
		canvas.recordStore.close();
	}

	public void paint(Graphics g)
	{
		AppContext.font.setFont(AppContext.normalFont);
		int lineHeight = AppContext.font.stringHeight("A");
		int x = GameConfig.gameWidth >> 1;
		int y = lineHeight;
		// The time is kept in ms and shown in whole seconds: 65432 shows as 65s.
		AppContext.font.drawString(g, "SCORE " + score + "   TIME " + (time / 1000) + "s", x, y, Graphics.TOP | Graphics.HCENTER);
		y += lineHeight << 1;
		AppContext.font.drawString(g, "NAME", x, y, Graphics.TOP | Graphics.HCENTER);
		y += lineHeight;
		// Inset by margin * 8 on each side: with margin 4, 32 px, so the box is gameWidth - 64
		// wide.
		canvas.fillBox(g, MenuModel.margin << 3, y, GameConfig.gameWidth - (MenuModel.margin << 4), lineHeight + 4, 0x38105C);
		// The cursor shows until the name is saved.
		AppContext.font.drawString(g, name + (saved ? "" : "_"), x, y + 2, Graphics.TOP | Graphics.HCENTER);
		y += lineHeight << 1;
		AppContext.font.drawString(g, "HIGH SCORES", x, y, Graphics.TOP | Graphics.HCENTER);
		for (int index = 0; index < count; index++)
		{
			y += lineHeight;
			AppContext.font.drawString(g, (index + 1) + ". " + names[index] + "  " + scores[index] + "  " + (times[index] / 1000) + "s", x,
					y, Graphics.TOP | Graphics.HCENTER);
		}
		canvas.drawSoftKeys(39, 1, g, false);
	}

	/** Draws the text in the middle of the screen. */
	public void paintScreen(Graphics g, int screen, String text)
	{
		AppContext.font.setFont(AppContext.normalFont);
		AppContext.font.drawString(g, text, GameConfig.gameWidth >> 1, GameConfig.gameHeight >> 1, Graphics.TOP | Graphics.HCENTER);
	}
}
