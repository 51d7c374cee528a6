package me.vellaVel.RandomLocation;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Reads the plugin's RSS feed of files and logs whether a newer version is there. Nothing is
 * downloaded.
 */
public class Updater {

	/**
	 * Six hours, in ticks, between two checks of delayedCheck.
	 */
	private static final long INTERVAL = 6 * 60 * 60 * 20L;

	private RandomLocation plugin;
	private String feed;

	public Updater(RandomLocation plugin, String feed) {
		this.plugin = plugin;
		this.feed = feed;
	}

	/**
	 * Compares the version in the title of the feed's entry number entry (0 is the newest file)
	 * with the plugin's own. A feed that cannot be read or parsed only gives a warning.
	 */
	public void checkForUpdate(int entry) {
		String current = plugin.getDescription().getVersion();
		try {
			URLConnection connection = new URL(feed).openConnection();
			// Without these a feed that never answers would block the calling thread indefinitely.
			connection.setConnectTimeout(5000);
			connection.setReadTimeout(5000);
			InputStream in = connection.getInputStream();
			Document document;
			try {
				document = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in);
			} finally {
				// Closed even when parsing throws.
				in.close();
			}
			Element item = (Element) document.getElementsByTagName("item").item(entry);
			if (item == null) {
				throw new IOException("the feed has no entry " + entry);
			}
			// A missing title or link makes item(0) null. The NullPointerException is caught below
			// as a warning.
			String title = item.getElementsByTagName("title").item(0).getTextContent();
			String link = item.getElementsByTagName("link").item(0).getTextContent();
			// The first dotted number in the title, so "RandomLocation v1.10" gives "1.10".
			Matcher version = Pattern.compile("\\d+(\\.\\d+)*").matcher(title);
			if (!version.find()) {
				throw new IOException("no version in the title \"" + title + "\"");
			}
			if (isNewer(version.group(), current)) {
				plugin.getLogger().info("An update is available: v" + version.group()
						+ " (you have v" + current + "), get it at " + link);
			} else {
				plugin.getLogger().info("RandomLocation is up to date (v" + current + ")");
			}
		} catch (Exception e) {
			// Also catches a NumberFormatException from isNewer, for example when a version has a
			// non-numeric part.
			plugin.getLogger().warning("Could not check for updates: " + e);
		}
	}

	/**
	 * Runs checkForUpdate(0) again every six hours, off the main thread.
	 */
	public void delayedCheck() {
		// The first check runs only after one INTERVAL, not at once.
		plugin.getServer().getScheduler().runTaskTimerAsynchronously(plugin, new Runnable() {

			@Override
			public void run() {
				checkForUpdate(0);
			}

		}, INTERVAL, INTERVAL);
	}

	/**
	 * Compares dotted versions number by number, so 1.10 is newer than 1.9.
	 */
	private boolean isNewer(String latest, String current) {
		String[] a = latest.split("\\.");
		String[] b = current.split("\\.");
		for (int i = 0; i < Math.max(a.length, b.length); i++) {
			// Missing parts count as 0, so 1.0 and 1 are equal and neither is newer.
			int x = i < a.length ? Integer.parseInt(a[i]) : 0;
			int y = i < b.length ? Integer.parseInt(b[i]) : 0;
			if (x != y) {
				return x > y;
			}
		}
		return false;
	}
}
