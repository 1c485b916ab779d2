/*
 * Stand-in for the game's score server, which is not rebuilt here. It keeps the scores it is sent,
 * in memory while it runs, and answers each with its rank among them.
 *
 * Run it with the JDK (11 or later): java stubs/ScoreServer.java [port]   (port 8765 by default)
 * It serves GET http://localhost:<port>/score?name=<name>&score=<score> and answers, as plain text,
 * "<NAME>: RANK <rank> OF <count>", rank 1 being the highest score; a request without a whole
 * number for score gets 400.
 */

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.Arrays;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

public class ScoreServer implements HttpHandler
{
	int[]	scores	= new int[16];
	int		count;

	public static void main(String[] args) throws IOException
	{
		int port = (args.length > 0) ? Integer.parseInt(args[0]) : 8765;
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
		server.createContext("/score", new ScoreServer());
		server.start();
		System.out.println("score server: http://localhost:" + port + "/score");
	}

	public void handle(HttpExchange exchange) throws IOException
	{
		String name = "";
		String score = "";
		String query = exchange.getRequestURI().getRawQuery();
		String[] pairs = (query == null) ? new String[0] : query.split("&");
		for (int index = 0; index < pairs.length; index++)
		{
			String[] pair = pairs[index].split("=", 2);
			String value = (pair.length > 1) ? URLDecoder.decode(pair[1], "UTF-8") : "";
			if (pair[0].equals("name"))
			{
				name = value;
			}
			else if (pair[0].equals("score"))
			{
				score = value;
			}
		}
		int status = 200;
		String answer;
		try
		{
			int points = Integer.parseInt(score);
			int rank = 1;
			synchronized (this)
			{
				for (int index = 0; index < count; index++)
				{
					if (scores[index] > points)
					{
						rank++;
					}
				}
				if (count == scores.length)
				{
					scores = Arrays.copyOf(scores, count * 2);
				}
				scores[count++] = points;
				answer = name + ": RANK " + rank + " OF " + count;
			}
		}
		catch (NumberFormatException error)
		{
			status = 400;
			answer = "score must be a whole number";
		}
		byte[] body = answer.getBytes("UTF-8");
		exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=UTF-8");
		exchange.sendResponseHeaders(status, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}
}
