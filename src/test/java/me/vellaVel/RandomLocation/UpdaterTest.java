/*
 * Serves a two-item RSS feed from a local HTTP server and checks what Updater logs. The handler
 * records every log line from the plugin's logger, and check clears that list before each run and
 * requires exactly one entry. The newest item's title is set per test; the second item is a fixed
 * older release.
 */
package me.vellaVel.RandomLocation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

public class UpdaterTest extends ServerTest {

	private final List<LogRecord> logs = new ArrayList<LogRecord>();
	private final Handler handler = new Handler() {
		public void publish(LogRecord record) {
			logs.add(record);
		}

		public void flush() {
		}

		public void close() {
		}
	};
	private HttpServer http;
	private String newestTitle;

	@Before
	public void serveFeed() throws Exception {
		plugin.getLogger().addHandler(handler);
		// Port 0 lets the system choose a free port, which the test reads back from getAddress.
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		http.createContext("/files.rss", new HttpHandler() {
			public void handle(HttpExchange exchange) throws java.io.IOException {
				// The title is placed raw into the XML, so it must not contain markup.
				byte[] feed = ("<rss><channel><item><title>" + newestTitle + "</title><link>http://127.0.0.1/new</link>"
						+ "</item><item><title>RandomLocation v0.9</title><link>http://127.0.0.1/old</link></item>"
						+ "</channel></rss>").getBytes(StandardCharsets.UTF_8);
				exchange.sendResponseHeaders(200, feed.length);
				exchange.getResponseBody().write(feed);
				exchange.close();
			}
		});
		http.start();
	}

	@After
	public void stopFeed() {
		http.stop(0);
		plugin.getLogger().removeHandler(handler);
	}

	private String check(String url) {
		logs.clear();
		new Updater(plugin, url).checkForUpdate(0);
		// Each path of checkForUpdate logs exactly one line: an update, up to date, or a warning.
		assertEquals(1, logs.size());
		return logs.get(0).getLevel() + " " + logs.get(0).getMessage();
	}

	@Test
	public void aNewerFileIsReportedAndTheSameVersionIsUpToDate() throws Exception {
		String feed = "http://127.0.0.1:" + http.getAddress().getPort() + "/files.rss";
		// Against the plugin's 1.0, the first numbers tie at 1 and the second compare 10 against
		// 0, so 1.10 counts as newer.
		newestTitle = "RandomLocation v1.10";
		String newer = check(feed);
		assertTrue(newer, newer.startsWith("INFO An update is available: v1.10 (you have v1.0)"));
		assertTrue(newer, newer.endsWith("http://127.0.0.1/new"));
		// The same version has no differing number, so isNewer gives false.
		newestTitle = "RandomLocation v1.0";
		assertEquals("INFO RandomLocation is up to date (v1.0)", check(feed));
	}

	@Test
	public void aFeedThatDoesNotAnswerGivesAWarning() throws Exception {
		// Binding port 0 and closing at once yields a port where nothing listens, so the
		// connection fails and only the warning is logged.
		ServerSocket socket = new ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1"));
		int closed = socket.getLocalPort();
		socket.close();
		assertTrue(check("http://127.0.0.1:" + closed + "/files.rss").startsWith(Level.WARNING + " Could not check"));
	}
}
