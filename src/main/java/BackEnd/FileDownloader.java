package BackEnd;

import DataTree.DataTree;
import DataTree.TreeNode;

import FrontEnd.Main;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

/**
 * Downloads file from the web server and stores it to the local file system
 *
 */
public class FileDownloader {

	/**
	 * Downloads the file at the specified url and saves it to the given path.
	 *
	 * @param url
	 * @param path
	 * @return true if the download was successful false otherwise
	 */
	public static boolean downloadFile(String url, String path) {
		return downloadFile(url, path, null);
	}

	/**
	 * Downloads the file at the specified url, saves it to the given path and
	 * returns success.
	 *
	 * @param url
	 *            This is the url of a file that needs to be downloaded
	 * @param path
	 *            This is the path to save the file too
	 * @param progressListener
	 *            This ActionListener will recieve update as to the percentage of
	 *            the file that has been downloaded, on completion the percentage
	 *            = -1
	 * @return true if the download was successful false otherwise
	 */
	public static boolean downloadFile(String url, String path, ActionListener progressListener) {
		try {
			// This connection is used only to read the content length; the bytes come from a
			// second stream opened on the same url.
			URLConnection u = new URL(url).openConnection();
			int l = u.getContentLength();
			BufferedInputStream in = new BufferedInputStream(new URL(url).openStream());
			FileOutputStream fos = new FileOutputStream(path);
			BufferedOutputStream bout = new BufferedOutputStream(fos, 1024);
			byte[] data = new byte[1024];
			// Seeded positive so the loop body runs at least once; the loop ends when read returns
			// -1.
			int count = 1024;
			int s = 0;
			while (count > 0) {
				count = in.read(data, 0, 1024);
				if (count > 0) {
					bout.write(data, 0, count);
				}
				s += count;
				if (progressListener != null) {
					// The percentage is bytes so far over the reported length, e.g. 512 of 2048
					// bytes gives 25.
					progressListener.actionPerformed(new ActionEvent(url, (int) (100.0 * s / l), ""));
				}
			}
			if (progressListener != null) {
				// An id of -1 tells the listener the download has finished.
				progressListener.actionPerformed(new ActionEvent(url, -1, ""));
			}
			// Closing flushes the up to 1024 bytes still held in the buffer to the file.
			bout.close();
			in.close();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * This method checks web server information for the available versions of
	 * SMC4387
	 *
	 * @param url
	 * @return the update read from the url, or null if it could not be read
	 */
	public static OnlineUpdate getOnlineUpdate(String url) {
		URLConnection conn = null;
		BufferedReader data = null;
		try {
			conn = new URL(url).openConnection();
			conn.connect();
			data = new BufferedReader(new InputStreamReader(conn.getInputStream()));
			// The first line is the version; each following line is a url, up to the first empty
			// line or end of stream.
			String version = data.readLine();
			OnlineUpdate ou = new OnlineUpdate(version);
			String vurl = data.readLine();
			while (vurl != null && !vurl.isEmpty()) {
				ou.addUrl(vurl);
				vurl = data.readLine();
			}
			return ou;
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Reads a version tree from the url and collects the urls of all versions
	 * listed after the current one; the last of those becomes the newest version.
	 *
	 * @param url
	 * @return the update read from the url, or null if it could not be read
	 */
	public static OnlineUpdate getOnlineUpdateTree(String url) {
		try {
			DataTree versionTree = new DataTree(new URL(url));

			boolean found = false;
			ArrayList<String> urls = new ArrayList<String>();
			String version;
			String newestVersion = null;
			for (int x = 0; x < versionTree.getRoot().getChildrenCount(); x++) {
				TreeNode<String> v = versionTree.getRoot().getChild(x);
				version = v.getElement();
				// Only versions after the current one contribute urls, because found is set after
				// this check.
				if (found) {
					for (int y = 0; y < v.getChildrenCount(); y++) {
						// A url listed under several versions is kept once, in first-seen order.
						if (!urls.contains(v.getChild(y).getElement())) {
							urls.add(v.getChild(y).getElement());
						}
					}
					// The last entry after the current version is treated as the newest.
					newestVersion = version;
				}
				if (version.compareTo(Main.VERSION_STRING) == 0) {
					found = true;
				}

			}

			// If the current version is absent or last, the result carries the current version and
			// no urls.
			if (newestVersion == null) {
				return new OnlineUpdate(Main.VERSION_STRING);
			}
			OnlineUpdate out = new OnlineUpdate(newestVersion);
			for (int x = 0; x < urls.size(); x++) {
				out.addUrl(urls.get(x));
			}

			return out;
		} catch (Exception e) {
			return null;
		}
	}
}
