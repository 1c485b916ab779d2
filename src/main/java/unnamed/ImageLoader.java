package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Image;

/** The game's images: one PNG resource per id, /id.png. */
public class ImageLoader
{
	public static Image getImage(int id)
	{
		try
		{
			return Image.createImage("/" + id + ".png");
		}
		catch (IOException error)
		{
			System.out.println(error);
			// A missing or unreadable image gives null after the error is printed.
			return null;
		}
	}
}
