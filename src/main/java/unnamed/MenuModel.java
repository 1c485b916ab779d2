package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * The in-game menu: pages, and the items of the page that shows, each item's label and action an
 * id of AppContext.strings. A page with items shows them with the selection, a page with a title
 * shows it over the scroller's text, each on a cleared screen; a page with neither shows the
 * question in textBox over the game.
 */
public class MenuModel
{
	/**
	 * Also the spacing unit of the score entry, the score screen and the scroller.
	 */
	public static int	margin	= 4;
	/**
	 * The question box of a page with neither items nor title, set by the caller.
	 */
	public static int	boxHeight;
	public static int	boxY;

	public Page[]		pages;
	public Item[]		items;
	GameConfig			canvas;
	boolean				active;
	int					padding;
	int					scrollOffset;
	int					spacing;

	public static class Page
	{
		public int		selected;
		public String	text;
		/**
		 * Indexed by selected; a page with no items may leave it unset.
		 */
		int[]			nextPages;
		int				title;
		int				count;
		int				backPage;
		int				leftSoftKey;
		int				rightSoftKey;

		public void reset()
		{
			selected = 0;
		}
	}

	public static class Item
	{
		public int	action;
	}

	public MenuModel(GameConfig canvas)
	{
		this.canvas = canvas;
	}

	/**
	 * The items are shared by every page: setLabels overwrites them, so they hold only the labels
	 * of the page that shows.
	 */
	public void init(int pageCount, int itemCount)
	{
		pages = new Page[pageCount];
		for (int index = 0; index < pageCount; index++)
		{
			pages[index] = new Page();
		}
		items = new Item[itemCount];
		for (int index = 0; index < itemCount; index++)
		{
			items[index] = new Item();
		}
	}

	/**
	 * nextPages[i] is the page that item i selects (-1: none); backPage -1 has no way back; the
	 * soft keys are label ids (-1: none). The labels go to setLabels; unusedA and unusedB are -1 on
	 * every call and are not used.
	 */
	public void setPage(int page, int[] labels, int[] nextPages, int title, int unusedA, int count, int unusedB,
			int backPage, int leftSoftKey, int rightSoftKey)
	{
		Page target = pages[page];
		target.nextPages = nextPages;
		target.title = title;
		target.count = count;
		target.backPage = backPage;
		target.leftSoftKey = leftSoftKey;
		target.rightSoftKey = rightSoftKey;
	}

	public void setLabels(int page, int[] labels, int count)
	{
		// Writes from item 0 on; count must not pass the itemCount given to init.
		for (int index = 0; index < count; index++)
		{
			items[index].action = labels[index];
		}
	}

	/** The selection wraps from the first item to the last. */
	public void previous(int page)
	{
		Page target = pages[page];
		// A page with no items keeps its selection at 0.
		if (target.count > 0)
		{
			// Adding count - 1 keeps the value positive before %: from 0 with 4 items, (0 + 3) % 4
			// = 3.
			target.selected = (target.selected + target.count - 1) % target.count;
		}
	}

	/** The selection wraps from the last item to the first. */
	public void next(int page)
	{
		Page target = pages[page];
		if (target.count > 0)
		{
			target.selected = (target.selected + 1) % target.count;
		}
	}

	public boolean hasBack(int page)
	{
		return pages[page].backPage >= 0;
	}

	public int backPage(int page)
	{
		return pages[page].backPage;
	}

	public boolean hasSelect(int page)
	{
		// count is tested first, so nextPages is never read for a page without items.
		return pages[page].count > 0 && selectPage(page) >= 0;
	}

	public int selectPage(int page)
	{
		// selected must lie within nextPages.
		return pages[page].nextPages[pages[page].selected];
	}

	public void activate()
	{
		active = true;
	}

	public void deactivate()
	{
		active = false;
	}

	public void setPadding(int padding)
	{
		this.padding = padding;
	}

	public void setScrollOffset(int scrollOffset)
	{
		this.scrollOffset = scrollOffset;
	}

	public void setSpacing(int spacing)
	{
		this.spacing = spacing;
	}

	/** Draws the page while the menu is active. */
	public void paint(Graphics g, int page)
	{
		if (!active)
		{
			return;
		}
		Page target = pages[page];
		AppContext.font.setFont(AppContext.normalFont);
		int lineHeight = AppContext.font.stringHeight("A");
		g.setClip(0, 0, GameConfig.gameWidth, GameConfig.gameHeight);
		// Only item and title pages clear the screen; a question page leaves the game showing
		// around its box.
		if (target.count > 0 || target.title >= 0)
		{
			canvas.fillBox(g, 0, 0, GameConfig.gameWidth, GameConfig.gameHeight, 0x000000);
		}
		if (target.count > 0)
		{
			int itemHeight = lineHeight + spacing;
			// With 3 items, a line of 16, spacing 4 and padding 6: 3 * 20 + 12 = 72 px high.
			int height = target.count * itemHeight + (padding << 1);
			// Centred, then raised by scrollOffset: a screen 320 high puts the 72 px box at 124 -
			// scrollOffset.
			int y = ((GameConfig.gameHeight - height) >> 1) - scrollOffset;
			canvas.fillBox(g, margin, y, GameConfig.gameWidth - (margin << 1), height, 0x38105C);
			for (int index = 0; index < target.count; index++)
			{
				int itemY = y + padding + index * itemHeight;
				if (index == target.selected)
				{
					// The highlight spans the box less the padding on both sides, one line high.
					canvas.fillBox(g, margin + padding, itemY, GameConfig.gameWidth - ((margin + padding) << 1), lineHeight, 0xC02020);
				}
				AppContext.font.drawString(g, AppContext.strings.get(items[index].action), GameConfig.gameWidth >> 1, itemY,
						Graphics.TOP | Graphics.HCENTER);
			}
		}
		else if (target.title >= 0)
		{
			AppContext.font.setFont(AppContext.titleFont);
			AppContext.font.drawString(g, AppContext.strings.get(target.title), GameConfig.gameWidth >> 1, padding,
					Graphics.TOP | Graphics.HCENTER);
			// The scroller's text starts 15 px plus the title height plus the padding below the
			// top.
			AppContext.instance.scroller.paint(g, 15 + GameConfig.headerHeight + padding, true);
		}
		else
		{
			canvas.fillBox(g, 0, boxY - margin, GameConfig.gameWidth, boxHeight, 0x000000);
			// The text starts a quarter of the free space down: boxHeight 60 and 2 lines of 16
			// give (60 - 32) >> 2 = 7.
			AppContext.textBox.draw(g, margin, boxY + ((boxHeight - lineHeight * AppContext.textBox.lineCount()) >> 2),
					Graphics.TOP | Graphics.HCENTER);
		}
		// Every kind of page draws its soft keys.
		canvas.drawSoftKeys(target.leftSoftKey, target.rightSoftKey, g, false);
	}
}
