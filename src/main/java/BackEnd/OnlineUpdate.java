/*
 * Holds a version string with a list of URLs, plus static helpers that split a URL at its slashes.
 */
package BackEnd;

import java.util.ArrayList;

public class OnlineUpdate {
	private String version;
	private ArrayList<String> urls;

	public OnlineUpdate(String version) {
		this.version = version;
		urls = new ArrayList<String>();
	}

	/**
	 * @return the urls
	 */
	public ArrayList<String> getUrls() {
		return urls;
	}

	public void addUrl(String url) {
		urls.add(url);
	}

	/**
	 * @return the version
	 */
	public String getVersion() {
		return version;
	}

	/**
	 * @param version
	 *            the version to set
	 */
	public void setVersion(String version) {
		this.version = version;
	}

	/**
	 * Returns the text after the last slash, or the whole string if there is none; "a/b/c.txt"
	 * gives "c.txt".
	 */
	public static String getFileName(String url) {
		int lastsep = -1;
		for (int x = 0; x < url.length(); x++) {
			if (url.charAt(x) == '/')
				lastsep = x;
		}
		return url.substring(lastsep + 1);
	}

	/**
	 * Returns the last directory name; "a/b/c.txt" gives "b", and a URL without a slash makes
	 * substring throw, giving "".
	 */
	public static String getTopPath(String url) {
		try {
			String path = url.substring(0, url.lastIndexOf('/'));
			return path.substring(path.lastIndexOf('/') + 1);
		} catch (Exception e) {
			return "";
		}
	}
}
