package unnamed;

import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Graphics;

import main.GameMIDlet;

/**
 * Online score submission (screen 12): sends the player's name and score to GameMIDlet.onlineUrl
 * over HTTP in its own thread, and shows it going, then the server's answer or the failure.
 */
public class ScoreScreen implements Runnable
{
	public static int	screenMode;

	/** True while the request is on its way. */
	public boolean		active;
	/** The thread of the request; leaving the screen drops it, and its answer with it. */
	public Thread		request;
	GameConfig			canvas;
	String				answer	= "";

	public ScoreScreen(GameConfig canvas)
	{
		this.canvas = canvas;
	}

	public void start()
	{
		active = true;
		// Each start makes a new thread; an older one's result is dropped by the check at the end
		// of run.
		request = new Thread(this);
		request.start();
	}

	public void run()
	{
		String result;
		try
		{
			HttpConnection connection = (HttpConnection) Connector.open(GameMIDlet.onlineUrl + "?name="
					+ encode(PrefStore.playerName) + "&score=" + GameConfig.scoreEntry.score);
			try
			{
				// Any status but 200 counts as a failure.
				if (connection.getResponseCode() != HttpConnection.HTTP_OK)
				{
					throw new Exception("HTTP " + connection.getResponseCode());
				}
				InputStream in = connection.openInputStream();
				StringBuffer body = new StringBuffer();
				for (int c = in.read(); c != -1; c = in.read())
				{
					// Each byte is taken as one character.
					body.append((char) c);
				}
				in.close();
				result = body.toString();
				// Set only once the whole answer is read.
				PrefStore.scoreSent = "YES";
			}
			finally
			{
				// The connection is closed on failure too.
				connection.close();
			}
		}
		catch (Exception error)
		{
			System.out.println(error);
			result = "THE SCORE COULD NOT BE SENT";
		}
		// Only the latest request sets the answer and ends the sending state.
		if (request == Thread.currentThread())
		{
			answer = result;
			active = false;
		}
	}

	/** Letters and digits as they are, any other character as %XX. */
	static String encode(String text)
	{
		StringBuffer encoded = new StringBuffer();
		for (int index = 0; index < text.length(); index++)
		{
			char c = text.charAt(index);
			if ((c >= 'A' && c <= 'Z') || (c >= 'a' && c <= 'z') || (c >= '0' && c <= '9'))
			{
				encoded.append(c);
			}
			else
			{
				// The 0x100 bit forces two hex digits: a space (0x20) gives "120", then "20", so
				// "%20".
				encoded.append('%').append(Integer.toHexString(0x100 | (c & 0xFF)).substring(1));
			}
		}
		return encoded.toString();
	}

	public void paint(Graphics g)
	{
		AppContext.font.setFont(AppContext.normalFont);
		// Wrapped again on every frame, so a new answer shows at once.
		AppContext.textBox.wrap(AppContext.font, active ? "SENDING THE SCORE..." : answer, GameConfig.gameWidth - (MenuModel.margin << 2));
		AppContext.textBox.draw(g, MenuModel.margin, GameConfig.gameHeight >> 1, Graphics.TOP | Graphics.HCENTER);
		canvas.drawSoftKeys(-1, 1, g, false);
	}
}
